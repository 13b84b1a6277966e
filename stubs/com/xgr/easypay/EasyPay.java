// Stand-in for com.xgr.easypay.EasyPay (the EasyPay wrapper of the WeChat Pay and Alipay SDKs,
// paid services not served here): hands the order to the chosen pay strategy, which answers
// unpaid (see WXPay, AliPay).
package com.xgr.easypay;

import android.app.Activity;

import com.xgr.easypay.base.IPayInfo;
import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

public class EasyPay {

    private EasyPay() {
    }

    public static <T extends IPayInfo> void pay(IPayStrategy<T> payWay, Activity activity, T payInfo, IPayCallback callback) {
        payWay.pay(activity, payInfo, callback);
    }
}
