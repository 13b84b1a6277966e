/*
 * Response for one user's profile: a code plus a data bean. The bean holds identity, region, like
 * and completion figures kept as strings, a friend flag, and a list of study pictures. The bean
 * and its nested StudyBean implement Serializable, so the whole profile can go into an Intent or
 * Bundle.
 */
package com.selsaza.mooc.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户详情（Customer/getFriendInfo）
 */
public class CircleUserDetails {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String customer_id;
        private String user_name;
        private String customer_name;
        /**
         * Kept separate from customer_name, so a friend name can be shown alongside the user's own
         * name.
         */
        private String friend_name;
        private String avatar_url;
        private String sex;
        private String region;
        /**
         * These figures are strings and must be parsed before any arithmetic. finish_rate_text is
         * a separate display form that is kept as received.
         */
        private String red_heart_num;
        private String finish_rate;
        private String finish_rate_text;
        /**
         * A primitive int, so it reads as 0 if missing from the response.
         */
        private int is_friend;
        /**
         * Never initialized here, so it is null when the response has no study list.
         */
        private List<StudyBean> study;

        public String getCustomer_id() {
            return customer_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public String getFriend_name() {
            return friend_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getSex() {
            return sex;
        }

        public String getRegion() {
            return region;
        }

        public String getRed_heart_num() {
            return red_heart_num;
        }

        public String getFinish_rate() {
            return finish_rate;
        }

        public String getFinish_rate_text() {
            return finish_rate_text;
        }

        public int getIs_friend() {
            return is_friend;
        }

        public List<StudyBean> getStudy() {
            return study;
        }

        /**
         * Only a picture URL, read through getPic_url. It is Serializable so the parent bean stays
         * serializable.
         */
        public static class StudyBean implements Serializable {

            private String pic_url;

            public String getPic_url() {
                return pic_url;
            }
        }
    }
}
