/*
 * Read-only holder for one official account item's detail response: a code, a message and a
 * DataBean. The DataBean has its own id, an official_account_id, a name, a cover address, a price
 * and an int role, all read through getters.
 */
package com.selsaza.mooc.model.officialAccount;

/**
 * 公众号内容详情（OfficialAccount/getDetail）
 */
public class OfficialAccountDetail {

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
        private String official_account_id;
        private String name;
        private String cover_url;
        private double course_price;
        /**
         * The role is a bare int with no named values here, so callers compare raw numbers.
         */
        private int role;

        public String getId() {
            return id;
        }

        public String getOfficial_account_id() {
            return official_account_id;
        }

        public String getName() {
            return name;
        }

        public String getCover_url() {
            return cover_url;
        }

        public double getCourse_price() {
            return course_price;
        }

        public int getRole() {
            return role;
        }
    }
}
