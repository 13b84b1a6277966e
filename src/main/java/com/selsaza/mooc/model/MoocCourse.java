/*
 * Wraps the list of MOOC courses the user has opened: a result code and one entry per course with
 * cover, subject labels, schedule, pricing and teacher. The course_state split noted above is not
 * a field here, so the entries carry no state of their own.
 */
package com.selsaza.mooc.model;

import java.util.List;

/**
 * 我开的慕课（Course/getMoocCourse）：course_state 1 已开课，2 预约课
 */
public class MoocCourse {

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
        private String cover_url;
        private String name;
        /**
         * The *_text fields hold ready-made labels; knowledge_point is a list of named points that
         * is null when absent.
         */
        private String textbook_version_text;
        private String grade_text;
        private String subject_text;
        /**
         * 课程时长（分钟）
         */
        private String course_duration;
        private String live_time;
        private List<KnowledgePointBean> knowledge_point;
        private String avatar_url;
        private String customer_name;
        private String access_right;
        /**
         * Price, duration and time all arrive as Strings here, whereas MoocLiveCourseDetail reads
         * course_price as an int, so code that moves values between the two must convert them.
         */
        private String course_price;

        public String getId() {
            return id;
        }

        public String getCover_url() {
            return cover_url;
        }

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

        public String getCourse_duration() {
            return course_duration;
        }

        public String getLive_time() {
            return live_time;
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

        public String getAccess_right() {
            return access_right;
        }

        public String getCourse_price() {
            return course_price;
        }

        public static class KnowledgePointBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
