// Stand-in for com.xgr.easypay.callback.IPayCallback (EasyPay, not served): how a payment ended.
package com.xgr.easypay.callback;

public interface IPayCallback {

    void success();

    void failed(int code, String message);

    void cancel();
}
