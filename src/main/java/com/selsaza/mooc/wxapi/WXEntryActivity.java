/*
 * Lets the WeChat open SDK parse each incoming intent, both in onCreate and in onNewIntent, and
 * pass it to onReq or onResp. Every path ends in finish, so the activity shows nothing of its own.
 */
package com.selsaza.mooc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selsaza.mooc.WXScanLogin;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页：授权成功后把 code 发到 LiveDataBus "wx_code"
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXScanLogin.WeChatAppID, false);
        // If the SDK does not handle the intent, no callback will come, so the activity closes
        // here.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent while this activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.i("WXEntryActivity onResp: " + baseResp.errCode);
        // Only an auth response with ERR_OK carries a usable code. Any other response or error
        // code is only logged.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            LiveDataBus.get().postValue("wx_code", ((SendAuth.Resp) baseResp).code);
        }
        finish();
    }
}
