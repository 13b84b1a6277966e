/*
 * Read-only holder for an official account's live course list: a code and a list of courses. Each
 * course has a cover, a name, an access right, a price, textbook, grade and subject texts,
 * knowledge points, a status text and a live time string.
 */
package com.selsaza.mooc.model.officialAccount;

import java.util.List;

/**
 * 公众号直播课列表（OfficialAccount/liveCourseList）
 */
public class LiveCourse {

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
        private String access_right;
        /**
         * The price is named course_price here, while the article, series and video lists use
         * article_price, so shared display code must call getCourse_price for this bean.
         */
        private double course_price;
        private String textbook_version_text;
        private String grade_text;
        private String subject_text;
        private List<KnowledgePointBean> knowledge_point;
        private String status_text;
        /**
         * The live time is a plain string that nothing here parses, so sorting by it compares
         * text, not time.
         */
        private String live_time;

        public String getId() {
            return id;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getName() {
            return name;
        }

        public String getAccess_right() {
            return access_right;
        }

        public double getCourse_price() {
            return course_price;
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

        public String getStatus_text() {
            return status_text;
        }

        public String getLive_time() {
            return live_time;
        }

        public static class KnowledgePointBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
