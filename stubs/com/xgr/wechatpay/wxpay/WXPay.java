// Stand-in for com.xgr.wechatpay.wxpay.WXPay (EasyPay's WeChat Pay module, a paid service not
// available here). It always answers unpaid: the payment fails on the main thread, as when
// WeChat can't take the order; success is never reported.
package com.xgr.wechatpay.wxpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

public class WXPay implements IPayStrategy<WXPayInfoImpli> {

    /** The error code of a payment WeChat could not take. */
    private static final int CODE_UNSUPPORTED = -2;

    private static WXPay instance;

    private WXPay() {
    }

    public static synchronized WXPay getInstance() {
        if (instance == null) {
            instance = new WXPay();
        }
        return instance;
    }

    @Override
    public void pay(Activity activity, WXPayInfoImpli payInfo, final IPayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.failed(CODE_UNSUPPORTED, "微信支付不可用");
                }
            }
        });
    }
}
