/*
 * Wraps the list of followed official accounts: a code and entries with id, name, avatar and a pin
 * flag.
 */
package com.selsaza.mooc.model;

import java.util.List;

/**
 * 我关注的公众号（OfficialAccount/getMyFocusOn）
 */
public class MyOfficialAccountList {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String official_account_id;
        private String name;
        private String head_portrait_url;
        /**
         * "1" 置顶
         */
        private String is_top;

        public String getOfficial_account_id() {
            return official_account_id;
        }

        public String getName() {
            return name;
        }

        public String getHead_portrait_url() {
            return head_portrait_url;
        }

        /**
         * is_top is a String, so a pinned check compares with "1", and "1".equals on a missing,
         * null flag gives false.
         */
        public String getIs_top() {
            return is_top;
        }
    }
}
