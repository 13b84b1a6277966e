// Stand-in for com.xgr.alipay.alipay.AlipayInfoImpli (EasyPay's Alipay module, not served): the
// signed order string the server hands out.
package com.xgr.alipay.alipay;

import com.xgr.easypay.base.IPayInfo;

public class AlipayInfoImpli implements IPayInfo {

    private String orderInfo;

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
