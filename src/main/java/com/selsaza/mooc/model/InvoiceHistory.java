/*
 * Wraps the invoice history response: a result code and a list of past invoice requests, each with
 * its status text, amount and the billing details entered for it. Values can only arrive through
 * reflective filling, since nothing here sets them, and a missing list stays null.
 */
package com.selsaza.mooc.model;

import java.io.Serializable;
import java.util.List;

/**
 * 开票历史（Transaction/getMyInvoiceList）
 */
public class InvoiceHistory {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so any field added must be serialisable too. The amount is held as a String,
     * so arithmetic on it needs parsing first.
     */
    public static class DataBean implements Serializable {

        private String create_time_text;
        private String status_text;
        private String invoice_amount;
        private String company_name;
        private String tax_number;
        private String account_number;
        private String bank_name;
        private String telephone;
        private String address;
        private String email;

        public String getCreate_time_text() {
            return create_time_text;
        }

        public String getStatus_text() {
            return status_text;
        }

        public String getInvoice_amount() {
            return invoice_amount;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getTax_number() {
            return tax_number;
        }

        public String getAccount_number() {
            return account_number;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getAddress() {
            return address;
        }

        public String getEmail() {
            return email;
        }
    }
}
