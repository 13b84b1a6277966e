/*
 * Wraps the studied-courses response: a code and one data object with a count for each of the
 * three course kinds and a single list of entries for the kind requested. The entry class is
 * shared across kinds, so a field that a kind does not send stays null, such as the to_* student
 * fields or used_time.
 */
package com.selsaza.mooc.model;

import java.util.List;

/**
 * 已学习课程（Customer/getStudyCourseList）：慕课、微课、视频课各自的数量和当前这一类的一页
 */
public class StudyCourseInfo {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The three counts are Strings; summed as text they concatenate, so "3" and "4" give "34"
         * unless parsed first.
         */
        private String mooc_count;
        private String live_course_count;
        private String course_count;
        /**
         * Holds one page of the current kind only, while the counts cover all kinds, so the list
         * size and the counts need not match.
         */
        private List<ListBean> list;

        public String getMooc_count() {
            return mooc_count;
        }

        public String getLive_course_count() {
            return live_course_count;
        }

        public String getCourse_count() {
            return course_count;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Shared by all three kinds, so any field may be null when the current kind does not
         * include it.
         */
        public static class ListBean {

            private String id;
            private String cover_url;
            private String name;
            private String textbook_version_text;
            private String grade_text;
            private String subject_text;
            private String start_time;
            private List<KnowledgePointBean> knowledge_point;
            /**
             * 主讲老师；微课里 to_* 是听课的学生
             */
            private String avatar_url;
            /**
             * customer_name pairs with avatar_url for the teacher, and to_customer_name pairs with
             * to_avatar_url for the student, so mixing the pairs shows the wrong person.
             */
            private String customer_name;
            private String to_avatar_url;
            private String to_customer_name;
            /**
             * 微课用时（分钟）
             */
            private String used_time;
            /**
             * order_amount, red_heart_num and gift_money are Strings like used_time, so arithmetic
             * on them needs parsing, and a missing key reads as null, not zero.
             */
            private String order_amount;
            private String red_heart_num;
            private String access_right;
            private String gift_money;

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

            public String getTo_avatar_url() {
                return to_avatar_url;
            }

            public String getTo_customer_name() {
                return to_customer_name;
            }

            public String getUsed_time() {
                return used_time;
            }

            public String getOrder_amount() {
                return order_amount;
            }

            public String getRed_heart_num() {
                return red_heart_num;
            }

            public String getAccess_right() {
                return access_right;
            }

            public String getGift_money() {
                return gift_money;
            }

            public static class KnowledgePointBean {

                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
