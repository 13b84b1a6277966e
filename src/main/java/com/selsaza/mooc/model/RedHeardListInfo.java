/*
 * Wraps the list of red-heart senders, one entry per heart sent, so one user can appear many
 * times; entries compare by customer_id.
 */
package com.selsaza.mooc.model;

import java.util.List;

/**
 * 送心用户列表（Customer/getRedHeardList），每送一次心一条
 */
public class RedHeardListInfo {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String customer_id;
        private String avatar_url;

        public String getAvatar_url() {
            return avatar_url;
        }

        /**
         * 同一个送心用户视为相同
         */
        @Override
        public boolean equals(Object o) {
            // Ignores avatar_url, and an entry whose id is null matches no entry; for ids "7", "7"
            // and "9", a HashSet keeps two entries.
            return o instanceof DataBean && customer_id != null && customer_id.equals(((DataBean) o).customer_id);
        }

        @Override
        public int hashCode() {
            return customer_id == null ? 0 : customer_id.hashCode();
        }
    }
}
