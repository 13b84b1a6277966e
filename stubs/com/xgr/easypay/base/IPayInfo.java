// Stand-in for com.xgr.easypay.base.IPayInfo (EasyPay, not served): the order data of one payment.
package com.xgr.easypay.base;

public interface IPayInfo {
}
