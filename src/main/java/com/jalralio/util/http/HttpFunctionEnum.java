/*
 * Turns an action name from a CC component call into one of the enum constants below, whose
 * callbackJsData starts an asynchronous OkGo request (GET, POST, image download, file download or
 * multipart upload) and later reports the outcome through EventBusHelper.sendMessage.
 * getValueByAction picks the constant and falls back to UNKNOWN. Each request constant checks its
 * required keys with EventBusHelper.checkKeys, then builds url, headers and params, through
 * ParseParams except for the upload. Results carry code 0 for success and -1 for failure. Each
 * callbackJsData returns true at once while the network work continues on OkGo's callbacks.
 */
package com.jalralio.util.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.ImageUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.jessyan.armscomponent.commonres.xview.EventBusHelper;
import me.jessyan.art.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum HttpFunctionEnum {

    HTTP_GET("HttpGet") {
        @Override
        public boolean callbackJsData(CC cc) {
            // The reply key is the component name followed by the action name: component "net"
            // with action "HttpGet" gives "netHttpGet". Every later sendMessage for this call uses
            // the same key.
            final String jsCallback = cc.getComponentName() + cc.getActionName();

            // When checkKeys reports true, no request is made and the method still returns true.
            if (EventBusHelper.checkKeys(jsCallback, cc.getParams(), "url", "params")) return true;

            // invoke() must run before the getters, since the url, headers and params fields stay
            // null until it fills them.
            final ParseParams parseParams = new ParseParams(cc).invoke();
            Context context = cc.getContext();
            String url = parseParams.getUrl();
            HttpHeaders headers = parseParams.getHeaders();
            HttpParams params = parseParams.getParams();
            // The context is cast to Activity for the dialog callback, so this action needs an
            // Activity context, or the cast throws ClassCastException. The context is also the
            // OkGo tag for the request.
            OkGo.<String>get(url).tag(context).headers(headers).params(params).execute(new StringDialogCallback((Activity) context) {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    super.onSuccess(response);
                    LogUtils.debugInfo(HttpFunctionEnum.class.getSimpleName(), response.body());
                    // An empty body counts as a failure. A body that is not a JSON object (plain
                    // text or a JSON array) throws JSONException below and is also reported with
                    // -1.
                    if (TextUtils.isEmpty(response.body())) {
                        EventBusHelper.sendMessage(jsCallback, -1, "请求失败", response.body());
                    } else {
                        try {
                            EventBusHelper.sendMessage(jsCallback, 0, "请求成功", new JSONObject(response.body()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            EventBusHelper.sendMessage(jsCallback, -1, "请求失败", response.body());
                        }
                    }
                }

                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    super.onError(response);
                    LogUtils.debugInfo(HttpFunctionEnum.class.getSimpleName(), response.body());
                    EventBusHelper.sendMessage(jsCallback, -1, "请求失败", response.body());
                }
            });

            return true;
        }
    },
    HTTP_POST("HttpPost") {
        @Override
        public boolean callbackJsData(final CC cc) {
            final String jsCallback = cc.getComponentName() + cc.getActionName();

            if (EventBusHelper.checkKeys(jsCallback, cc.getParams(), "url", "params"))
                return true;

            Context context = cc.getContext();
            final ParseParams parseParams = new ParseParams(cc).invoke();
            String url = parseParams.getUrl();
            HttpHeaders headers = parseParams.getHeaders();
            HttpParams params = parseParams.getParams();
            // The POST takes the same path as HTTP_GET: same key check, same ParseParams parsing
            // and the same success and failure reporting.
            OkGo.<String>post(url).tag(context).headers(headers).params(params).execute(new StringDialogCallback((Activity) context) {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    super.onSuccess(response);
                    LogUtils.debugInfo(HttpFunctionEnum.class.getSimpleName(), response.body());
                    if (TextUtils.isEmpty(response.body())) {
                        EventBusHelper.sendMessage(jsCallback, -1, "请求失败", response.body());
                    } else {
                        try {
                            EventBusHelper.sendMessage(jsCallback, 0, "请求成功", new JSONObject(response.body()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            EventBusHelper.sendMessage(jsCallback, -1, "请求失败", response.body());
                        }
                    }
                }

                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    super.onError(response);
                    LogUtils.debugInfo(HttpFunctionEnum.class.getSimpleName(), response.body());
                    EventBusHelper.sendMessage(jsCallback, -1, "请求失败", response.body());
                }
            });

            return true;
        }
    },
    BITMAP_DOWNLOAD("ImageDownload") {
        @Override
        public boolean callbackJsData(CC cc) {
            final String jsCallback = cc.getComponentName() + cc.getActionName();
            final Map map = cc.getParams();
            // Only "url" is required here; "params" and "headers" stay optional because
            // ParseParams tolerates their absence.
            if (EventBusHelper.checkKeys(jsCallback, map, "url")) return true;
            final Context context = cc.getContext();
            final ParseParams parseParams = new ParseParams(cc).invoke();
            String url = parseParams.getUrl();
            HttpHeaders headers = parseParams.getHeaders();
            HttpParams params = parseParams.getParams();
            OkGo.<Bitmap>get(url).tag(context).headers(headers).params(params).execute(new BitmapDialogCallback((Activity) context) {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<Bitmap> response) {
                    super.onSuccess(response);
                    if (response.body() != null) {
                        Bitmap bitmap = response.body();

                        // Images go under external storage in a folder named after the package:
                        // for package com.example.app the path is <external
                        // storage>/com.example.app/image/. mkdirs creates the whole chain when it
                        // is missing.
                        String savePath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/image/";
                        File savePathFile = new File(savePath);
                        if (!savePathFile.exists()) savePathFile.mkdirs();

                        // The file name is everything after the last slash, and the extension is
                        // everything after the last dot. For ".../cat.PNG" this gives "cat.PNG"
                        // and "PNG". For "cat" with no dot, lastIndexOf gives -1, so the whole
                        // name becomes the extension.
                        String imageName = url.substring(url.lastIndexOf("/") + 1, url.length());
                        String extensionName = imageName.substring(imageName.lastIndexOf(".") + 1, imageName.length());
                        final File imageFile = new File(savePath, imageName);

                        // A non-blank "text" entry adds a white watermark, with text size 8 drawn
                        // at x 5, y 10. The watermark is drawn on the original response bitmap.
                        if (map.containsKey("text") && !TextUtils.isEmpty(map.get("text").toString().trim())){
                            String text = map.get("text").toString().trim();
                            bitmap = ImageUtils.addTextWatermark(response.body(), text, 8, Color.WHITE, 5, 10);
                        }

                        // The body was already checked as non-null, so a null here can only come
                        // from the watermark step. That failure still reports the intended file
                        // path.
                        if (bitmap == null)
                            EventBusHelper.sendMessage(jsCallback, -1, "保存图片到相册失败", imageFile.getAbsolutePath());
                        else {

                            // Only a lowercase-insensitive "png" extension is saved as PNG. Any
                            // other extension, including "gif" or a missing one, is written as
                            // JPEG under the original file name.
                            boolean imgSaveResult = false;
                            if (extensionName.toLowerCase().equals("png")) {
                                imgSaveResult = ImageUtils.save(bitmap, imageFile, Bitmap.CompressFormat.PNG);
                            } else {
                                imgSaveResult = ImageUtils.save(bitmap, imageFile, Bitmap.CompressFormat.JPEG);
                            }
                            // The gallery insertion runs only after a successful save, and the
                            // absolute path is sent back as the success payload. A failed save
                            // sends "{}".
                            if (imgSaveResult) {
                                ComponentNet.insertImageToGallery(context, imageFile);
                                EventBusHelper.sendMessage(jsCallback, 0, "保存图片到相册成功", imageFile.getAbsolutePath());
                            } else
                                EventBusHelper.sendMessage(jsCallback, -1, "保存图片到相册失败", "{}");
                        }
                    } else
                        EventBusHelper.sendMessage(jsCallback, -1, "保存图片到相册失败", "{}");

                }

                @Override
                public void onError(com.lzy.okgo.model.Response<Bitmap> response) {
                    super.onError(response);
                    // A network error sends a fixed error string rather than the response body.
                    EventBusHelper.sendMessage(jsCallback, -1, "保存图片到相册失败", "网路错误");
                }
            });
            return true;
        }
    },
    FILE_DOWNLOAD("FileDownload") {
        @Override
        public boolean callbackJsData(CC cc) {

            final String jsCallback = cc.getComponentName() + cc.getActionName();
            if (EventBusHelper.checkKeys(jsCallback, cc.getParams(), "url")) return true;

            final Context context = cc.getContext();
            final ParseParams parseParams = new ParseParams(cc).invoke();
            String url = parseParams.getUrl();
            HttpHeaders headers = parseParams.getHeaders();
            HttpParams params = parseParams.getParams();
            // A plain FileCallback is used, not a dialog callback, so this constant never casts
            // the context to Activity. The file is stored where FileCallback's default constructor
            // places it, and success reports that file's absolute path.
            OkGo.<File>get(url).tag(context).headers(headers).params(params).execute(new FileCallback() {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                    LogUtils.debugInfo(HttpFunctionEnum.class.getSimpleName(), response.toString());
                    EventBusHelper.sendMessage(jsCallback, 0, "下载成功", response.body().getAbsolutePath());
                }

                @Override
                public void onError(com.lzy.okgo.model.Response<File> response) {
                    LogUtils.debugInfo(HttpFunctionEnum.class.getSimpleName(), response.toString());
                    EventBusHelper.sendMessage(jsCallback, -1, "下载失败", "{}");
                }

                @Override
                public void downloadProgress(Progress progress) {
                    // Progress is only logged as readable sizes from Formatter.formatFileSize; the
                    // caller gets no progress messages.
                    String downloadLength = Formatter.formatFileSize(context, progress.currentSize);
                    String totalLength = Formatter.formatFileSize(context, progress.totalSize);
                    LogUtils.debugInfo(HttpFunctionEnum.class.getSimpleName(), "downloadLength = " + downloadLength + "-->totalLength =" + totalLength);
                }

                @Override
                public void onStart(Request<File, ? extends Request> request) {
                }

            });
            return true;
        }
    },
    FILE_UPLOAD("FileUpload") {
        @Override
        public boolean callbackJsData(CC cc) {
            final String jsCallback = cc.getComponentName() + cc.getActionName();
            final Map map = cc.getParams();
            // Upload needs "url", "params" and "files" together, and parses them inline instead of
            // through ParseParams.
            if (EventBusHelper.checkKeys(jsCallback, map, "url", "params", "files"))
                return true;

            // The casts require "headers" and "params" to be JSONObject and "files" to be a
            // JSONArray; another type throws ClassCastException. Unlike ParseParams, headers and
            // params stay null when their objects are absent.
            final JSONObject headersJsonObject = map.containsKey("headers") ? (JSONObject) map.get("headers") : null;
            final JSONObject paramsJsonObject = (JSONObject) map.get("params");
            final String url = map.get("url").toString();
            JSONArray filesArray = (JSONArray) map.get("files");
            List<File> filesList = new ArrayList<>();
            if (filesArray != null && filesArray.length() > 0) {
                for (int i = 0; i < filesArray.length(); i++) {
                    // Blank entries are skipped, but the kept path is not trimmed: [" ", "
                    // /a.jpg"] yields one File named " /a.jpg".
                    if (!TextUtils.isEmpty(filesArray.optString(i).trim()))
                        filesList.add(new File(filesArray.optString(i)));
                }
            }


            HttpHeaders headers = null;
            if (headersJsonObject != null) {
                headers = new HttpHeaders();
                for (Iterator iter = headersJsonObject.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    headers.put(key, headersJsonObject.optString(key));
                }
            }

            HttpParams params = null;
            if (paramsJsonObject != null) {
                params = new HttpParams();
                for (Iterator iter = paramsJsonObject.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    params.put(key, paramsJsonObject.optString(key));
                }
            }

            final Context context = cc.getContext();
            // This is a multipart POST. Every file is attached under the single part name "files",
            // in the order of the JSON array.
            OkGo.<String>post(url).tag(context).isMultipart(true).headers(headers).params(params).addFileParams("files", filesList).execute(new StringDialogCallback((Activity) context) {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                }

                @Override
                public void uploadProgress(Progress progress) {

                }

                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    super.onError(response);
                    EventBusHelper.sendMessage(jsCallback, -1, "上传失败", response.body());
                }

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    super.onSuccess(response);
                    // There is no empty-body check here, but new JSONObject("") throws
                    // JSONException, so an empty reply still ends in the -1 branch.
                    try {
                        EventBusHelper.sendMessage(jsCallback, 0, "上传成功", new JSONObject(response.body()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        EventBusHelper.sendMessage(jsCallback, -1, "上传失败", response.body());
                    }
                }
            });
            return true;
        }
    },
    UNKNOWN("unknown") {
        @Override
        public boolean callbackJsData(CC cc) {
            // Any action that getValueByAction could not match lands here and is answered with -1
            // and "unknown Action", so callers always get a reply.
            EventBusHelper.sendMessage(cc.getComponentName() + cc.getActionName(), -1, "unknown Action", "{}");
            return true;
        }
    };

    /**
     * This is the action string a caller must send exactly, compared case-sensitively, for example
     * "HttpGet".
     */
    private String mAction;

    HttpFunctionEnum(String action) {
        mAction = action;
    }

    /**
     * The method does a linear scan over all constants. A null action never matches, because
     * equals(null) is false, so it returns UNKNOWN, as does "httpget" in the wrong case.
     */
    public static HttpFunctionEnum getValueByAction(String action) {
        for (HttpFunctionEnum value : HttpFunctionEnum.values())
            if (value.mAction.equals(action)) return value;
        return UNKNOWN;
    }

    /**
     * Each constant starts its work and returns true; results arrive later through EventBusHelper
     * under the component-plus-action key.
     */
    protected abstract boolean callbackJsData(CC cc);

    /**
     * ParseParams is a one-shot parser that turns the CC params map into the url, headers and
     * params OkGo needs. It keeps its results in fields that are read after invoke().
     */
    private static class ParseParams {
        private CC mCc;
        private String mUrl;
        private HttpHeaders mHeaders;
        private HttpParams mParams;

        public ParseParams(CC cc) {
            mCc = cc;
        }

        public String getUrl() {
            return mUrl;
        }

        public HttpHeaders getHeaders() {
            return mHeaders;
        }

        public HttpParams getParams() {
            return mParams;
        }

        public ParseParams invoke() {
            Map map = mCc.getParams();
            // "headers" and "params" are optional and must be JSONObject when present. "url" must
            // exist, or toString() throws NullPointerException, which is why callers check for it
            // first.
            JSONObject headersJson = map.containsKey("headers") ? (JSONObject) map.get("headers") : null;
            JSONObject paramsJson = map.containsKey("params") ? (JSONObject) map.get("params") : null;
            mUrl = map.get("url").toString();
            // Fresh empty containers are always created, so after invoke() the getters return
            // non-null headers and params even when the map has neither key.
            mHeaders = new HttpHeaders();
            mParams = new HttpParams();
            if (headersJson != null)
                for (Iterator iter = headersJson.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    // optString stringifies non-string values, so a number 5 is sent as "5" and a
                    // nested object as its JSON text.
                    String value = headersJson.optString(key);
                    mHeaders.put(key, value);
                }
            if (paramsJson != null)
                for (Iterator iter = paramsJson.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    String value = paramsJson.optString(key);
                    mParams.put(key, value);
                }
            // Returning this allows the new ParseParams(cc).invoke() chain the constants use.
            return this;
        }
    }
}
