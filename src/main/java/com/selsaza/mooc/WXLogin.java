/*
 * A singleton that registers the app with WeChat and starts an authorization request. The
 * resulting code arrives elsewhere, not as a return value.
 */
package com.selsaza.mooc;

import android.content.Context;

import com.selsaza.mooc.util.LogUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录：向微信注册应用并发起授权；授权码由 wxapi.WXEntryActivity 通过 LiveDataBus "wx_code" 发出
 */
public class WXLogin {

    private static final WXLogin instance = new WXLogin();
    private IWXAPI api;

    public static WXLogin getInstance() {
        return instance;
    }

    /**
     * 注册到微信
     */
    public void regToWx(Context context) {
        // Must run before login, which uses the api set here. The application context keeps the
        // singleton from holding on to the Activity passed in.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WXScanLogin.WeChatAppID, true);
        api.registerApp(WXScanLogin.WeChatAppID);
    }

    /**
     * 拉起微信授权登录
     */
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        // Only says whether the request was handed to WeChat, and the value is just logged.
        boolean sent = api.sendReq(req);
        LogUtil.i("WXLogin sendReq: " + sent);
    }
}
