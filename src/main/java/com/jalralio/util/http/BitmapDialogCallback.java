package com.jalralio.util.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.request.base.Request;

/**
 * A Bitmap callback that shows a progress dialog on the activity while the request runs.
 */
public abstract class BitmapDialogCallback extends BitmapCallback {
    private final ProgressDialog dialog;

    public BitmapDialogCallback(Activity activity) {
        dialog = StringDialogCallback.createDialog(activity);
    }

    @Override
    public void onStart(Request<Bitmap, ? extends Request> request) {
        dialog.show();
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }
}
