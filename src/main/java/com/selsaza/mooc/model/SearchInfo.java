/*
 * Wraps a global search response: a code, a message and one data object that holds a separate
 * result list for each of eight kinds of hit, namely parents, students, teachers, official
 * accounts, live courses, courses, series courses and articles. Each list is filled only when its
 * key is present, so any of them may be null while others hold results. The three person beans
 * have identical fields but are distinct types. The live course, course and article beans each
 * nest their own KnowledgePointBean class, so these are not interchangeable.
 */
package com.selsaza.mooc.model;

import java.util.List;

public class SearchInfo {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the data object, null when the response had none, so every list getter must be
     * reached through a null check.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * A null list means the key was absent and an empty one means no hits, so a check for no
     * results should cover both.
     */
    public static class DataBean {
        private List<ParentBean> parent;
        private List<StudentBean> student;
        private List<TeacherBean> teacher;
        private List<OfficialAccountBean> official_account;
        private List<LiveCourseBean> live_course;
        private List<CourseBean> course;
        private List<SeriesCourseBean> series_course;
        private List<ArticleBean> article;

        public List<ParentBean> getParent() {
            return parent;
        }

        public List<StudentBean> getStudent() {
            return student;
        }

        public List<TeacherBean> getTeacher() {
            return teacher;
        }

        public List<OfficialAccountBean> getOfficial_account() {
            return official_account;
        }

        public List<LiveCourseBean> getLive_course() {
            return live_course;
        }

        public List<CourseBean> getCourse() {
            return course;
        }

        public List<SeriesCourseBean> getSeries_course() {
            return series_course;
        }

        public List<ArticleBean> getArticle() {
            return article;
        }

        /**
         * Parent, student and teacher hits each carry id, avatar_url, customer_name and user_name;
         * customer_name and user_name are separate values, so display code must choose which one
         * to show.
         */
        public static class ParentBean {
            private String id;
            private String avatar_url;
            private String customer_name;
            private String user_name;

            public String getId() {
                return id;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public String getCustomer_name() {
                return customer_name;
            }

            public String getUser_name() {
                return user_name;
            }
        }

        /**
         * A separate type from ParentBean with the same four fields, so a student hit cannot be
         * passed where a parent is expected without copying.
         */
        public static class StudentBean {
            private String id;
            private String avatar_url;
            private String customer_name;
            private String user_name;

            public String getId() {
                return id;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public String getCustomer_name() {
                return customer_name;
            }

            public String getUser_name() {
                return user_name;
            }
        }

        /**
         * The teacher list's entry, again with the same four fields; the list it came from, not
         * any field, tells which role a hit has.
         */
        public static class TeacherBean {
            private String id;
            private String avatar_url;
            private String customer_name;
            private String user_name;

            public String getId() {
                return id;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public String getCustomer_name() {
                return customer_name;
            }

            public String getUser_name() {
                return user_name;
            }
        }

        /**
         * Official account hit: its avatar key is head_portrait_url, not avatar_url, and it adds a
         * description, so display code written for person hits does not fit it directly.
         */
        public static class OfficialAccountBean {
            private String id;
            private String head_portrait_url;
            private String name;
            private String description;

            public String getId() {
                return id;
            }

            public String getHead_portrait_url() {
                return head_portrait_url;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }
        }

        /**
         * Live course hit with teacher, subject labels, access rule, price and knowledge points;
         * access_right and course_price arrive as Strings, unlike the int course_price of
         * MoocLiveCourseDetail.
         */
        public static class LiveCourseBean {
            private String id;
            private String avatar_url;
            private String customer_name;
            private String textbook_version_text;
            private String grade_text;
            private String subject_text;
            private String name;
            /**
             * start_class_time has no counterpart in CourseBean, which carries no time at all.
             */
            private String start_class_time;
            private String access_right;
            private String course_price;
            private List<KnowledgePointBean> knowledge_point;

            public String getId() {
                return id;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public String getCustomer_name() {
                return customer_name;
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

            public String getName() {
                return name;
            }

            public String getStart_class_time() {
                return start_class_time;
            }

            public String getAccess_right() {
                return access_right;
            }

            public String getCourse_price() {
                return course_price;
            }

            public List<KnowledgePointBean> getKnowledge_point() {
                return knowledge_point;
            }

            /**
             * Holds just a name, and is a different class from the other KnowledgePointBean
             * classes, so points cannot be shared across bean types without copying.
             */
            public static class KnowledgePointBean {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }

        /**
         * Course hit: the same fields as LiveCourseBean minus start_class_time, with no cover
         * image, only the teacher avatar.
         */
        public static class CourseBean {
            private String id;
            private String avatar_url;
            private String customer_name;
            private String textbook_version_text;
            private String grade_text;
            private String subject_text;
            private String name;
            private String access_right;
            private String course_price;
            /**
             * Holds CourseBean's own KnowledgePointBean type, not LiveCourseBean's, even though
             * both have a single name field.
             */
            private List<KnowledgePointBean> knowledge_point;

            public String getId() {
                return id;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public String getCustomer_name() {
                return customer_name;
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

            public String getName() {
                return name;
            }

            public String getAccess_right() {
                return access_right;
            }

            public String getCourse_price() {
                return course_price;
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

        /**
         * Series course hit: shows official_account_avatar and official_account_name rather than
         * teacher fields, counts lessons in total_course and uses article_price rather than
         * course_price.
         */
        public static class SeriesCourseBean {
            private String id;
            private String official_account_avatar;
            private String official_account_name;
            private String name;
            private String description;
            /**
             * total_course is an int, so a missing key reads as 0, unlike the String fields around
             * it, which read as null.
             */
            private int total_course;
            private String access_right;
            private String article_price;

            public String getId() {
                return id;
            }

            public String getOfficial_account_avatar() {
                return official_account_avatar;
            }

            public String getOfficial_account_name() {
                return official_account_name;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public int getTotal_course() {
                return total_course;
            }

            public String getAccess_right() {
                return access_right;
            }

            /**
             * article_price is a String, so a value such as "9.90" must be parsed before
             * comparison or sums.
             */
            public String getArticle_price() {
                return article_price;
            }
        }

        /**
         * Article hit: has a cover_url but no teacher fields, and, like the series hit, uses
         * article_price for its price.
         */
        public static class ArticleBean {
            private String id;
            private String cover_url;
            private String name;
            private String textbook_version_text;
            private String grade_text;
            private String subject_text;
            private String access_right;
            private String article_price;
            /**
             * Null when the key is absent, so guard it before iterating.
             */
            private List<KnowledgePointBean> knowledge_point;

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

            public String getAccess_right() {
                return access_right;
            }

            public String getArticle_price() {
                return article_price;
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
}
