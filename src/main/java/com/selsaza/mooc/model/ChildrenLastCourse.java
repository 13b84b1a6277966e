/*
 * Response for a child's recently studied courses: a code plus course entries. Each entry carries
 * course labels, a start-time value, knowledge points, teacher info and pricing fields, all
 * read-only and mostly strings.
 */
package com.selsaza.mooc.model;

import java.util.List;

/**
 * 孩子最近学习的课程（Customer/getChildStudyCourseList）
 */
public class ChildrenLastCourse {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String textbook_version_text;
        private String grade_text;
        private String subject_text;
        /**
         * 已开课分钟数
         */
        private String start_time;
        /**
         * Each knowledge point is a bean with only a name, so showing them takes a loop over
         * getName.
         */
        private List<KnowledgePointBean> knowledge_point;
        /**
         * 主讲老师
         */
        private String avatar_url;
        private String customer_name;
        /**
         * 0 免费，1 密码，2 付费
         */
        private String access_right;
        /**
         * The price and gift amount are strings, so they must be parsed before any arithmetic.
         */
        private String order_amount;
        private String gift_money;

        public String getName() {
            return name;
        }

        public String getTextbook_version_text() {
            return textbook_version_text;
        }

        public String getGrade_text() {
            return grade_text;
        }

        public String getSubject_text() {
            return subject_text;
        }

        /**
         * Minutes are kept as a string, so they must be parsed before doing arithmetic, for
         * example comparing "90" with 60.
         */
        public String getStart_time() {
            return start_time;
        }

        public List<KnowledgePointBean> getKnowledge_point() {
            return knowledge_point;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        /**
         * The access code is a string, so compare it with "0", "1" and "2" rather than with ints.
         */
        public String getAccess_right() {
            return access_right;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getGift_money() {
            return gift_money;
        }

        /**
         * Nested bean with only a name, read through getName.
         */
        public static class KnowledgePointBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
