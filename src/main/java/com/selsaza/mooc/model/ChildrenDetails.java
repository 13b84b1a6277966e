/*
 * Response for one child's profile: a code, a message and a data bean. Fields with getters are
 * read directly. The extended profile fields have no getters and reach other screens only when
 * data is serialized as a whole.
 */
package com.selsaza.mooc.model;

import java.util.List;

/**
 * 孩子资料（Customer/childInfo）；data 也原样（Gson）交给 MoreInfoActivity
 */
public class ChildrenDetails {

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

        private String child_id;
        private String customer_name;
        private String avatar_url;
        private String user_name;
        private String region;
        /**
         * 0 未认证，1 已认证，2 认证中，3 已驳回
         */
        private int course_apply_status;
        /**
         * The reject reason is relevant only when course_apply_status is 3. A missing status reads
         * as 0, which counts as not certified.
         */
        private String reject_reason;
        private String course_apply_text;
        /**
         * 累计消费、本月消费
         */
        private String total;
        private String month;
        // 更多资料（MoreInfoFragment 读取）
        private String birthday;
        private String age;
        private String email;
        private String sex_text;
        private String school_text;
        /**
         * A list of plain strings, while speciality_text below is a list of beans, so the two are
         * read differently.
         */
        private List<String> subject_text;
        private String grade_text;
        private List<SpecialityBean> speciality_text;
        private String dream;
        /**
         * Stored as received, like the other extended fields.
         */
        private String video_background_url;

        public String getChild_id() {
            return child_id;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getRegion() {
            return region;
        }

        public int getCourse_apply_status() {
            return course_apply_status;
        }

        public String getReject_reason() {
            return reject_reason;
        }

        public String getCourse_apply_text() {
            return course_apply_text;
        }

        public String getTotal() {
            return total;
        }

        public String getMonth() {
            return month;
        }

        /**
         * Holds only a private name with no accessor, so it is usable only through serialization.
         */
        public static class SpecialityBean {

            private String name;
        }
    }
}
