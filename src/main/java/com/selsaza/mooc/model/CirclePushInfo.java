/*
 * Two ReactiveAndroid tables for study-circle push events. A CirclePushInfo row holds the account,
 * a read flag, the event name, the push time and a link to one CirclePushInfoData row, which holds
 * the study id, the actor and content details. Only account has a setter here; the other fields
 * are read through getters. The detail row is a separate model, so it is stored in its own table
 * and linked by key.
 */
package com.selsaza.mooc.model;

import com.selsaza.mooc.AppDatabase;
import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.ForeignKeyAction;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

/**
 * 学习圈推送消息（点赞 study_heart、评论 study_comment、回复 study_comment_reply），保存在本地数据库
 */
@Table(database = AppDatabase.class, name = "CirclePushInfo")
public class CirclePushInfo extends Model {
    /**
     * A boxed Long, so it can be null for a row that has no key yet.
     */
    @PrimaryKey
    private Long id;
    /**
     * Set through the only setter in this class; it records which account a row belongs to.
     */
    @Column(name = "account")
    private String account;

    /**
     * No accessor here, so read state is tracked only through this column.
     */
    @Column(name = "isRead")
    private boolean isRead;
    @Column(name = "event")
    private String event;
    /**
     * A foreign-key column pointing to a CirclePushInfoData row. With CASCADE, deleting that
     * detail row also deletes this push row, and the detail row must exist for the link to
     * resolve.
     */
    @Column(name = "CirclePushInfoData", onDelete = ForeignKeyAction.CASCADE)
    private DataBean data;
    /**
     * A boxed Long, so it is null when no time was stored. The getter returns it unboxed-free, so
     * callers must check for null before using it as a long.
     */
    @Column(name = "push_time")
    private Long push_time;

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEvent() {
        return event;
    }

    public DataBean getData() {
        return data;
    }

    public Long getPush_time() {
        return push_time;
    }

    /**
     * Detail row for one push. It has its own primary key and is linked from CirclePushInfo.data.
     */
    @Table(database = AppDatabase.class, name = "CirclePushInfoData")
    public static class DataBean extends Model {
        @Column(name = "study_id")
        private String study_id;
        @Column(name = "study_type")
        private String study_type;
        @Column(name = "customer_name")
        private String customer_name;
        @Column(name = "avatar_url")
        private String avatar_url;
        @Column(name = "content")
        private String content;
        /**
         * The name of the user who was replied to; it matters for reply events.
         */
        @Column(name = "parent_customer_name")
        private String parent_customer_name;
        @Column(name = "description")
        private String description;
        @Column(name = "pic_url")
        private String pic_url;
        /**
         * Key that CirclePushInfo's foreign-key column refers to.
         */
        @PrimaryKey
        private Long id;

        public String getStudy_id() {
            return study_id;
        }

        public String getStudy_type() {
            return study_type;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getContent() {
            return content;
        }

        public String getParent_customer_name() {
            return parent_customer_name;
        }

        public String getDescription() {
            return description;
        }

        public String getPic_url() {
            return pic_url;
        }
    }
}
