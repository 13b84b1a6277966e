/*
 * ReactiveAndroid model for a push message from an official account, stored across two tables of
 * AppDatabase. The outer row holds the message envelope (account, read flag, event, request id,
 * push time) and refers to one DataBean row in OfficialAccountPushInfoData. That row carries the
 * course details as text columns plus a list of KnowledgePointBean entries. Both models inherit
 * their persistence from the ReactiveAndroid Model base class and add only fields with plain
 * getters and setters, so nothing is converted or validated on the way in or out.
 */
package com.selsaza.mooc.model;

import com.selsaza.mooc.AppDatabase;
import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.ForeignKeyAction;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.util.List;

/**
 * The table name is given explicitly, so renaming the class does not rename the stored table.
 */
@Table(database = AppDatabase.class, name = "OfficialAccountPushInfo")
public class OfficialAccountPushInfo extends Model {
    /**
     * This is a boxed Long, so the key can be null, which a primitive long could not express.
     */
    @PrimaryKey
    private Long id;
    @Column(name = "account")
    private String account;

    /**
     * As a primitive boolean this is false, meaning unread, until setRead(true) is called. The
     * column keeps the is prefix while the accessors follow the isX/setX bean pattern.
     */
    @Column(name = "isRead")
    private boolean isRead;
    @Column(name = "event")
    private String event;
    /**
     * The column holds a key into the OfficialAccountPushInfoData table rather than the bean's own
     * columns. With CASCADE, deleting that DataBean row also deletes every push row that points at
     * it.
     */
    @Column(name = "OfficialAccountPushInfoData", onDelete = ForeignKeyAction.CASCADE)
    private DataBean data;
    @Column(name = "requestId")
    private String requestId;
    /**
     * A nullable Long, so a message without a push time is stored as NULL rather than 0.
     */
    @Column(name = "push_time")
    private Long push_time;

    public String getAccount() {
        return account;
    }

    /**
     * Accepts null as well as any string, since no check is made before assignment.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * Returns the held instance itself, so changing fields through it changes this message's data.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The request id is stored as given, and nothing here enforces uniqueness, so two pushes may
     * carry the same one.
     */
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * This may return null, and unboxing that result into a long throws a NullPointerException.
     */
    public Long getPush_time() {
        return push_time;
    }

    public void setPush_time(Long push_time) {
        this.push_time = push_time;
    }

    /**
     * DataBean extends Model and has its own table, which is what lets the outer data column refer
     * to it by key.
     */
    @Table(database = AppDatabase.class, name = "OfficialAccountPushInfoData")
    public static class DataBean extends Model {
        /**
         * Every course field is a String column, even counts and prices, so SQL comparisons on
         * them are textual: ordering by course_price puts "10" before "9".
         */
        @Column(name = "course_id")
        private String course_id;
        @Column(name = "head_portrait_url")
        private String head_portrait_url;
        @Column(name = "official_account_name")
        private String official_account_name;
        @Column(name = "name")
        private String name;
        @Column(name = "description")
        private String description;
        /**
         * Each *_id column sits beside a matching *_text column, and the two are set
         * independently, so nothing here keeps a label in step with its id.
         */
        @Column(name = "grade_id")
        private String grade_id;
        @Column(name = "grade_text")
        private String grade_text;
        @Column(name = "subject_id")
        private String subject_id;
        @Column(name = "subject_text")
        private String subject_text;
        @Column(name = "textbook_version_id")
        private String textbook_version_id;
        @Column(name = "textbook_version_text")
        private String textbook_version_text;
        @Column(name = "course_type")
        private String course_type;
        @Column(name = "cover_url")
        private String cover_url;
        @Column(name = "access_right")
        private String access_right;
        @Column(name = "course_price")
        private String course_price;
        @Column(name = "province_id")
        private String province_id;
        @Column(name = "province_text")
        private String province_text;
        @Column(name = "city_id")
        private String city_id;
        @Column(name = "city_text")
        private String city_text;
        @Column(name = "area_id")
        private String area_id;
        @Column(name = "area_text")
        private String area_text;
        @Column(name = "total_course")
        private String total_course;
        @Column(name = "course_state")
        private String course_state;
        @Column(name = "audition")
        private String audition;
        @Column(name = "live_time")
        private String live_time;
        @Column(name = "course_duration")
        private String course_duration;
        @Column(name = "knowledge_point")
        private List<KnowledgePointBean> knowledge_point;
        /**
         * This is the data row's own primary key, by which the outer data column refers to it.
         */
        @PrimaryKey
        private Long id;

        public String getCourse_id() {
            return course_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public String getHead_portrait_url() {
            return head_portrait_url;
        }

        public void setHead_portrait_url(String head_portrait_url) {
            this.head_portrait_url = head_portrait_url;
        }

        public String getOfficial_account_name() {
            return official_account_name;
        }

        public void setOfficial_account_name(String official_account_name) {
            this.official_account_name = official_account_name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public void setGrade_id(String grade_id) {
            this.grade_id = grade_id;
        }

        public String getGrade_text() {
            return grade_text;
        }

        public void setGrade_text(String grade_text) {
            this.grade_text = grade_text;
        }

        public String getSubject_id() {
            return subject_id;
        }

        public void setSubject_id(String subject_id) {
            this.subject_id = subject_id;
        }

        public String getSubject_text() {
            return subject_text;
        }

        public void setSubject_text(String subject_text) {
            this.subject_text = subject_text;
        }

        public String getTextbook_version_id() {
            return textbook_version_id;
        }

        public void setTextbook_version_id(String textbook_version_id) {
            this.textbook_version_id = textbook_version_id;
        }

        public String getTextbook_version_text() {
            return textbook_version_text;
        }

        public void setTextbook_version_text(String textbook_version_text) {
            this.textbook_version_text = textbook_version_text;
        }

        public String getCourse_type() {
            return course_type;
        }

        public void setCourse_type(String course_type) {
            this.course_type = course_type;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public String getAccess_right() {
            return access_right;
        }

        public void setAccess_right(String access_right) {
            this.access_right = access_right;
        }

        public String getCourse_price() {
            return course_price;
        }

        public void setCourse_price(String course_price) {
            this.course_price = course_price;
        }

        public String getProvince_id() {
            return province_id;
        }

        public void setProvince_id(String province_id) {
            this.province_id = province_id;
        }

        public String getProvince_text() {
            return province_text;
        }

        public void setProvince_text(String province_text) {
            this.province_text = province_text;
        }

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getCity_text() {
            return city_text;
        }

        public void setCity_text(String city_text) {
            this.city_text = city_text;
        }

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getArea_text() {
            return area_text;
        }

        public void setArea_text(String area_text) {
            this.area_text = area_text;
        }

        public String getTotal_course() {
            return total_course;
        }

        public void setTotal_course(String total_course) {
            this.total_course = total_course;
        }

        public String getCourse_state() {
            return course_state;
        }

        public void setCourse_state(String course_state) {
            this.course_state = course_state;
        }

        public String getAudition() {
            return audition;
        }

        public void setAudition(String audition) {
            this.audition = audition;
        }

        public String getLive_time() {
            return live_time;
        }

        public void setLive_time(String live_time) {
            this.live_time = live_time;
        }

        public String getCourse_duration() {
            return course_duration;
        }

        public void setCourse_duration(String course_duration) {
            this.course_duration = course_duration;
        }

        /**
         * The getter and setter pass this list by reference, so editing the returned list edits
         * the bean's own list.
         */
        public List<KnowledgePointBean> getKnowledge_point() {
            return knowledge_point;
        }

        public void setKnowledge_point(List<KnowledgePointBean> knowledge_point) {
            this.knowledge_point = knowledge_point;
        }

        /**
         * A plain holder of one knowledge point's id and name, both Strings. Unlike DataBean, it
         * neither extends Model nor marks its fields with Column.
         */
        @Table(database = AppDatabase.class, name = "OfficialAccountPushInfoPointData")
        public static class KnowledgePointBean {
            /**
             * The id is a String, unlike the Long keys of the two outer classes, so ids compare as
             * text.
             */
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
