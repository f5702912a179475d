package com.jalralio.util.http;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.base.Request;

/**
 * A String callback that shows a progress dialog on the activity while the request runs.
 */
public abstract class StringDialogCallback extends StringCallback {
    private final ProgressDialog dialog;

    public StringDialogCallback(Activity activity) {
        dialog = createDialog(activity);
    }

    static ProgressDialog createDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请求网络中...");
        return dialog;
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        dialog.show();
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }
}
