/*
 * Connects a WebView page to native code. The constructor enables JavaScript and exposes this
 * object to the page as NativeBridge, and registerHandler fills a map from name to handler. When
 * the page calls callHandler, the work is posted to the main thread and the named handler gets the
 * data string. The handler's JSON result goes back to the page by evaluating bridgeCallback. Page
 * start and finish events are passed on to an optional CallBack.
 */
package com.selsaza.mooc;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selsaza.mooc.util.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页与客户端的桥：页面脚本调用 NativeBridge.callHandler(name, data, callbackId)，
 * 客户端按 name 交给注册的处理器（主线程），处理器的结果通过页面的 bridgeCallback(callbackId, result) 回传
 */
public class BridgeClient extends WebViewClient {

    public interface CallBack {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }

    public interface BridgeHandler {
        void request(Object data, BridgeCallback callback);
    }

    public interface BridgeCallback {
        void callback(JSONObject result);
    }

    private final WebView webView;
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CallBack callBack;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public BridgeClient(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // "NativeBridge" is the global name page scripts use, and only methods marked
        // @JavascriptInterface, such as callHandler, can be reached through it.
        webView.addJavascriptInterface(this, "NativeBridge");
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * 页面脚本调用（JS 线程）
     */
    @JavascriptInterface
    public void callHandler(final String name, final String data, final String callbackId) {
        // This method runs on a WebView background thread. Posting moves the handler lookup, the
        // handler code and evaluateJavascript onto the main thread, where WebView calls must
        // happen.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = handlers.get(name);
                // An unknown name is only logged, so the page's callback for that callbackId is
                // never called.
                if (handler == null) {
                    LogUtil.i("no bridge handler: " + name);
                    return;
                }
                handler.request(data, new BridgeCallback() {
                    @Override
                    public void callback(JSONObject result) {
                        // The id is quoted as a JS string and the result is inserted as its JSON
                        // text. For example, id 7 and {"ok":1} give bridgeCallback("7",{"ok":1}).
                        webView.evaluateJavascript("bridgeCallback(" + JSONObject.quote(callbackId) + "," + result + ")", null);
                    }
                });
            }
        });
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (callBack != null) {
            callBack.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callBack != null) {
            callBack.onPageFinished(view, url);
        }
    }
}
