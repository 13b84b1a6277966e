/*
 * Mutable holder for a paid-bill message: the user id and bill id, with plain getters and setters.
 */
package com.selsaza.mooc.helper;

/**
 * 已支付微课账单消息（自定义消息 "[已支付微课账单]" 的内容）；userId 为开账单的人
 */
public class PayBillMessage {

    private int userId;
    private int billId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBillId() {
        return billId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }
}
