/*
 * Wraps one MOOC course's detail: a code, a message and a single data object with labels, access
 * rule, price, buyer role, live status, schedule, teacher and uploaded courseware. The data object
 * and its knowledge points are serialisable, so the whole detail can travel in serialised form.
 */
package com.selsaza.mooc.model;

import java.io.Serializable;
import java.util.List;

/**
 * 慕课详情（Course/getLiveCourseDetail）
 */
public class MoocLiveCourseDetail {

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

    public static class DataBean implements Serializable {

        private String id;
        private String name;
        private String cover_url;
        private String textbook_version_text;
        private String grade_text;
        private String subject_text;
        private List<KnowledgePointBean> knowledge_point;
        /**
         * 0：免费；1：密码；2：收费
         */
        private String access_right;
        /**
         * access_right and status are numeric codes held as Strings, while course_price and role
         * are ints, so a paid-course check compares with "2" but a bought check compares with 1.
         */
        private int course_price;
        private String course_duration;
        /**
         * 1：已购买
         */
        private int role;
        /**
         * 1：预约中；2：直播中；3：已结束
         */
        private String status;
        private String live_time;
        private String start_time;
        private String customer_id;
        private String customer_name;
        private String avatar_url;
        /**
         * 已上传的 PDF 课件
         */
        private List<String> courseware;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover_url() {
            return cover_url;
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

        public List<KnowledgePointBean> getKnowledge_point() {
            return knowledge_point;
        }

        public String getAccess_right() {
            return access_right;
        }

        public int getCourse_price() {
            return course_price;
        }

        public String getCourse_duration() {
            return course_duration;
        }

        public int getRole() {
            return role;
        }

        public String getStatus() {
            return status;
        }

        public String getLive_time() {
            return live_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getCustomer_id() {
            return customer_id;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        /**
         * Returns the list itself, which is null when no courseware key came back.
         */
        public List<String> getCourseware() {
            return courseware;
        }

        /**
         * Must stay serialisable, because it sits in a list inside the serialisable data object; a
         * non-serialisable element makes writing the detail fail.
         */
        public static class KnowledgePointBean implements Serializable {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
