/*
 * Response for the bill list: a status code plus a list of entries. The fields have no setters and
 * no constructor, so they are filled by reflection-based parsing, and every entry value is kept as
 * a string.
 */
package com.selsaza.mooc.model;

import java.util.List;

/**
 * 账单列表（Transaction/getMyTransactionList）
 */
public class BillInfo {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        /**
         * 秒
         */
        private String create_time;
        /**
         * Display text and remark are shown as received. No mapping from a type code happens here.
         */
        private String transaction_type_text;
        private String remark;
        /**
         * The amount is a string and must be parsed before any arithmetic.
         */
        private String order_amount;

        public String getId() {
            return id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getTransaction_type_text() {
            return transaction_type_text;
        }

        public String getRemark() {
            return remark;
        }

        public String getOrder_amount() {
            return order_amount;
        }
    }
}
