/*
 * Wraps the user's MOOC course list: a code and a list of course entries with the same keys as
 * MoocCourse in a different order. Entries hold only Strings and a knowledge-point list, all
 * filled reflectively with no setters.
 */
package com.selsaza.mooc.model;

import java.util.List;

/**
 * 慕课列表（Course/getMyCourseList）
 */
public class MoocInfo {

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
        private String name;
        private String cover_url;
        private String grade_text;
        private String subject_text;
        private String textbook_version_text;
        /**
         * Duration, time and price are Strings, so sorting or summing them needs parsing; compared
         * as text, "45" sorts after "120".
         */
        private String course_duration;
        private String live_time;
        private String access_right;
        private String course_price;
        private String customer_name;
        private String avatar_url;
        /**
         * Each point carries only a name; the list is null when the key is absent, so callers that
         * join the names must guard it.
         */
        private List<KnowledgePointBean> knowledge_point;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getGrade_text() {
            return grade_text;
        }

        public String getSubject_text() {
            return subject_text;
        }

        public String getTextbook_version_text() {
            return textbook_version_text;
        }

        public String getCourse_duration() {
            return course_duration;
        }

        public String getLive_time() {
            return live_time;
        }

        public String getAccess_right() {
            return access_right;
        }

        public String getCourse_price() {
            return course_price;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public List<KnowledgePointBean> getKnowledge_point() {
            return knowledge_point;
        }

        public static class KnowledgePointBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
