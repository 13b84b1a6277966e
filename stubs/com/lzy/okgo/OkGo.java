// Stands in for OkGo (com.lzy.okgo), which is not served: just the members the app calls, doing
// real HTTP through OkHttp. With the system property "mooc.server" set (e.g. http://127.0.0.1:12345),
// every request goes to that base address instead of the host written in the code (path and query kept);
// so does every call made through getOkHttpClient() (e.g. the classroom's socket.io connection).
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkGo {

    /** The setting that sends every request to the server stand-in on this machine. */
    public static final String SERVER_PROPERTY = "mooc.server";

    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient okHttpClient;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient.newBuilder().addInterceptor(ROUTE).build();
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().addInterceptor(ROUTE).build();
        }
        return okHttpClient;
    }

    /** Cancels the calls sent with this tag that are waiting or running; their callbacks are not called. */
    public void cancelTag(Object tag) {
        Dispatcher dispatcher = getOkHttpClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static final Interceptor ROUTE = chain -> {
        Request request = chain.request();
        String url = request.url().toString();
        String to = route(url);
        return chain.proceed(to.equals(url) ? request : request.newBuilder().url(to).build());
    };

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** The address a request for {@code url} is sent to: the "mooc.server" base when set. */
    public static String route(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(url);
        HttpUrl server = HttpUrl.parse(base);
        if (target == null || server == null) {
            return url;
        }
        String prefix = server.encodedPath();
        if (prefix.endsWith("/")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        return server.newBuilder()
                .encodedPath(prefix + target.encodedPath())
                .encodedQuery(target.encodedQuery())
                .build()
                .toString();
    }
}
