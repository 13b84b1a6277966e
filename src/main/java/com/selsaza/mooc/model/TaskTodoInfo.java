/*
 * Read-only holder for the to-do task list response: a code and a list of task entries. Each entry
 * is a Serializable DataBean with an id, a name, a status, time texts, a remark, a picture address
 * and minutes used, all read through getters.
 */
package com.selsaza.mooc.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的任务列表（Customer/getMyTaskList）
 */
public class TaskTodoInfo {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一条任务，经 Bundle 传给任务详情，所以可序列化
     */
    public static class DataBean implements Serializable {

        /**
         * Every field is a String or an int, both serializable, which is what lets the bean go
         * into a Bundle; a new field of a non-serializable type would make that fail at runtime.
         */
        private String id;
        private String name;
        /**
         * 0 进行中，77 进行中且已超过计划时间，1/3 已完成，2 超时完成
         */
        private String status;
        private String plan_time_text;
        private String start_time_text;
        private String create_time_text;
        private String remark;
        private String pic_url;
        /**
         * 用时（分钟）
         */
        private int use_time;
        private String really_time_text;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * The status is a String, so compare with "77".equals(getStatus()), not with == or as an
         * int.
         */
        public String getStatus() {
            return status;
        }

        public String getPlan_time_text() {
            return plan_time_text;
        }

        public String getStart_time_text() {
            return start_time_text;
        }

        public String getCreate_time_text() {
            return create_time_text;
        }

        public String getRemark() {
            return remark;
        }

        public String getPic_url() {
            return pic_url;
        }

        public int getUse_time() {
            return use_time;
        }

        public String getReally_time_text() {
            return really_time_text;
        }
    }
}
