// Stand-in for com.xgr.easypay.base.IPayStrategy (EasyPay, not served): one way of paying.
package com.xgr.easypay.base;

import android.app.Activity;

import com.xgr.easypay.callback.IPayCallback;

public interface IPayStrategy<T extends IPayInfo> {

    void pay(Activity activity, T payInfo, IPayCallback callback);
}
