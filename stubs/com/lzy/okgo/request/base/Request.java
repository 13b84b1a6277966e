// Stands in for OkGo's Request base class (com.lzy.okgo, not served): url, tag and params of a call, sent
// asynchronously through OkHttp. The callback runs on the Android main thread: onStart, then (after the
// network) uploadProgress / downloadProgress, onSuccess or onError, and onFinish (none of these once
// OkGo.cancelTag has cancelled the call). Like OkGo, a reply with
// HTTP 404 or 5xx counts as an error. A GET sends its params in the query string, a POST as a form, or as
// multipart when a file is among them.
package com.lzy.okgo.request.base;

import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import standin.server.ApiServer;

/**
 * Chained params calls collect into a single HttpParams, and the target URL goes through
 * OkGo.route only when build runs. execute returns at once because even the start is posted to the
 * main thread, where onStart runs before the OkHttp call is built and enqueued. Every later step,
 * reply conversion included, reaches the callback through deliver, which posts it back to the main
 * thread.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final String method;
    protected Object tag;
    protected final HttpParams params = new HttpParams();

    protected Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(String key, float value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(String key, double value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    public HttpParams getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    /** Sends the request; the callback converts the reply (StringCallback: text, FileCallback: a file). */
    public void execute(Callback<?> callback) {
        run(callback);
    }

    private <X> void run(final Callback<X> callback) {
        // ApiServer.track is not part of OkGo and works in pairs: the +1 here is balanced by the
        // -1 in deliver, or by the finally below when onStart, build or enqueue throws before the
        // call is sent.
        ApiServer.track(1);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    callback.onStart((Request<X, ? extends Request>) (Request) Request.this);
                    Call call = OkGo.getInstance().getOkHttpClient().newCall(build(callback));
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            deliver(call, callback, null, e);
                        }

                        @Override
                        public void onResponse(Call call, okhttp3.Response response) {
                            try {
                                int code = response.code();
                                if (code == 404 || code >= 500) {
                                    deliver(call, callback, null, new IOException("HTTP " + code + " for " + response.request().url()));
                                    return;
                                }
                                X body = callback.convertResponse(response);
                                deliver(call, callback, body, null);
                            } catch (Throwable t) {
                                deliver(call, callback, null, t);
                            } finally {
                                response.close();
                            }
                        }
                    });
                    sent = true;
                } finally {
                    if (!sent) {
                        ApiServer.track(-1);
                    }
                }
            }
        });
    }

    private <X> void deliver(final Call call, final Callback<X> callback, final X body, final Throwable error) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (call.isCanceled()) {
                        return;
                    }
                    if (error == null) {
                        callback.onSuccess(Response.success(body));
                    } else {
                        callback.onError(Response.<X>error(error));
                    }
                    callback.onFinish();
                } finally {
                    ApiServer.track(-1);
                }
            }
        });
    }

    private okhttp3.Request build(Callback<?> callback) {
        String target = OkGo.route(url);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if ("GET".equals(method)) {
            HttpUrl parsed = HttpUrl.parse(target);
            if (parsed == null) {
                throw new IllegalArgumentException("bad url: " + target);
            }
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String value : e.getValue()) {
                    urlBuilder.addQueryParameter(e.getKey(), value);
                }
            }
            return builder.url(urlBuilder.build()).get().tag(tag).build();
        }
        RequestBody body;
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String value : e.getValue()) {
                    form.add(e.getKey(), value);
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String value : e.getValue()) {
                    multipart.addFormDataPart(e.getKey(), value);
                }
            }
            for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) {
                for (File file : e.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                    multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(file, mediaType));
                }
            }
            body = multipart.build();
        }
        return builder.url(target).post(new ProgressBody(body, callback)).tag(tag).build();
    }

    /** Reports the bytes written on the main thread through uploadProgress. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback<?> callback;

        ProgressBody(RequestBody delegate, Callback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            ForwardingSink counting = new ForwardingSink(sink) {
                long written;
                long lastPost;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastPost >= 100 || written == total) {
                        lastPost = now;
                        final Progress progress = new Progress(written, total);
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.uploadProgress(progress);
                            }
                        });
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
