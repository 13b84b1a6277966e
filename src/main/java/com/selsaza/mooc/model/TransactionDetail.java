/*
 * Read-only holder for one bill's detail response: a code, a message and a DataBean whose id, type
 * text, remark, amount and creation time are all strings read through getters only.
 */
package com.selsaza.mooc.model;

/**
 * 账单详情（Transaction/getTransactionDetail）
 */
public class TransactionDetail {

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

        private String id;
        private String transaction_type_text;
        private String remark;
        /**
         * The amount stays text, so parse it first, for example new BigDecimal("12.50"), before
         * doing any arithmetic.
         */
        private String order_amount;
        private String create_time_text;

        public String getId() {
            return id;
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

        public String getCreate_time_text() {
            return create_time_text;
        }
    }
}
