/*
 * Wraps the account balance response, whose data object carries only the recharge amount, held as
 * a String and shown as received.
 */
package com.selsaza.mooc.model;

/**
 * 我的账户余额（customer/getCustomerMoneyInfo）
 */
public class MyMoneyInfo {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String recharge_amount_text;

        public String getRecharge_amount_text() {
            return recharge_amount_text;
        }
    }
}
