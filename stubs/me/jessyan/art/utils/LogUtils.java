/* Stand-in for MVPArt's LogUtils: debug lines to android.util.Log. */
package me.jessyan.art.utils;

import android.util.Log;

public class LogUtils {

    public static void debugInfo(String tag, String msg) {
        Log.d(tag, msg);
    }
}
