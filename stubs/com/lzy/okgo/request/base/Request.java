/* Stand-in for OkGo 3's request: sends the call through OkHttp
 * and reports start, result and finish to the callback on the main thread. */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class Request<T, R extends Request> {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
    private final String method;
    private final String url;
    private final HttpParams params = new HttpParams();
    private final Map<String, List<File>> fileParams = new LinkedHashMap<>();
    private boolean multipart;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request<T, R> tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public Request<T, R> headers(HttpHeaders headers) {
        if (headers != null) headers.forEach(builder::header);
        return this;
    }

    public Request<T, R> params(HttpParams params) {
        if (params != null) this.params.putAll(params);
        return this;
    }

    public Request<T, R> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public Request<T, R> addFileParams(String key, List<File> files) {
        fileParams.put(key, files);
        return this;
    }

    public void execute(final AbsCallback<T> callback) {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        if (method.equals("GET")) params.forEach(httpUrl::addQueryParameter);
        else builder.post(body());
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        CLIENT.newCall(builder.url(httpUrl.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, callback, new Response<T>(-1, null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                T body = null;
                Throwable error = null;
                try (raw) {
                    if (raw.isSuccessful()) body = callback.convertResponse(raw);
                    else error = new IOException("HTTP " + raw.code());
                } catch (Throwable e) {
                    error = e;
                }
                deliver(main, callback, new Response<>(raw.code(), body, error));
            }
        });
    }

    private RequestBody body() {
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            params.forEach(form::add);
            return form.build();
        }
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        params.forEach(parts::addFormDataPart);
        fileParams.forEach((key, files) -> {
            for (File file : files)
                parts.addFormDataPart(key, file.getName(), RequestBody.create(file, null));
        });
        return parts.build();
    }

    private void deliver(Handler main, AbsCallback<T> callback, Response<T> response) {
        main.post(() -> {
            if (response.getException() == null) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
