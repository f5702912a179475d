package me.jessyan.armscomponent.commonres.xview;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Hands a result to the page's JavaScript bridge: an EventBus message {"callback", "code", "msg", "data"}.
 */
public class EventBusHelper {

    /** @return true, after answering -1, when a key is missing */
    public static boolean checkKeys(String callback, Map params, String... keys) {
        for (String key : keys)
            if (!params.containsKey(key)) {
                sendMessage(callback, -1, "缺少参数: " + key, "{}");
                return true;
            }
        return false;
    }

    public static void sendMessage(String callback, int code, String msg, Object data) {
        JSONObject message = new JSONObject();
        try {
            message.put("callback", callback).put("code", code).put("msg", msg).put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(message);
    }
}
