package com.jalralio.util.http;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.billy.cc.core.component.CC;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The start, doing the host app's part (its CC bus and the page's bridge) for one call under Robolectric:
 * mvn -q test -Dtest=ComponentNetExample -Daction=HttpGet -Dparams='{"url":"http://127.0.0.1:8000/a.json"}'
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentNetExample {
    private JSONObject message;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        System.out.println(call(System.getProperty("action"), System.getProperty("params", "{}")));
    }

    /** Returns the message sent to the page, or null when none came. */
    JSONObject call(String action, String paramsJson) throws Exception {
        JSONObject json = new JSONObject(paramsJson);
        Map<String, Object> params = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, json.get(key));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CC cc = CC.obtainBuilder("ComponentNet").setContext(activity).setActionName(action).setParams(params).build();
        message = null;
        EventBus.getDefault().register(this);
        try {
            new ComponentNet().onCall(cc);
            long deadline = System.currentTimeMillis() + 15000;
            while (message == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            EventBus.getDefault().unregister(this);
        }
        return message;
    }

    @Subscribe
    public void onMessage(JSONObject message) {
        this.message = message;
    }
}
