// Stand-in for com.xgr.alipay.alipay.AliPay (EasyPay's Alipay module, a paid service not available
// here). It always answers unpaid: the payment fails on the main thread, as when Alipay can't
// take the order; success is never reported.
package com.xgr.alipay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

public class AliPay implements IPayStrategy<AlipayInfoImpli> {

    /** Alipay's result code for a payment that failed ("4000"). */
    private static final int CODE_FAIL = 4000;

    @Override
    public void pay(Activity activity, AlipayInfoImpli payInfo, final IPayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.failed(CODE_FAIL, "支付宝支付不可用");
                }
            }
        });
    }
}
