/*
 * Mutable holder for the fields of a bill message. It implements Serializable, so a whole message
 * can be passed through Java serialization, for example as an Intent extra.
 */
package com.selsaza.mooc.helper;

import java.io.Serializable;

/**
 * 微课账单消息（自定义消息 "[微课账单]" 的内容）
 */
public class BillMessage implements Serializable {

    private int userId;
    private int billId;
    private int amount;
    private int duration;
    /**
     * Its accessors are isReceive and setReceive, so bean-style tools see the property name as
     * "receive", not "isReceive".
     */
    private boolean isReceive;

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

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isReceive() {
        return isReceive;
    }

    public void setReceive(boolean receive) {
        isReceive = receive;
    }
}
