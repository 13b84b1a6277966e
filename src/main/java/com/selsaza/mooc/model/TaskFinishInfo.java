/*
 * Read-only holder for the finished-task list response: a code, then a DataBean with the on-time
 * count, the late count and the task entries. Each value sits in a private field read through a
 * getter, and no setters are declared, so nothing in the class changes a value after it is filled.
 */
package com.selsaza.mooc.model;

import java.util.List;

/**
 * 已完成任务列表（Customer/getMyFinishTaskList），按时或逾期
 */
public class TaskFinishInfo {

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
         * 按时完成的任务数
         */
        private String finish_count;
        /**
         * 逾期完成的任务数
         */
        private String delay_count;
        private List<ListBean> list;

        /**
         * Both counts are strings, so parse them before doing arithmetic; for example, "3" and "1"
         * add up to 4 only after Integer.parseInt.
         */
        public String getFinish_count() {
            return finish_count;
        }

        public String getDelay_count() {
            return delay_count;
        }

        /**
         * Returns the list field itself, not a copy, so it is null if never filled, and a caller's
         * changes alter this bean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String name;
            /**
             * 2 为逾期完成
             */
            private String status;
            private String start_time_text;
            private String really_time_text;
            /**
             * 用时（分钟）
             */
            private int use_time;
            private String create_time_text;

            public String getName() {
                return name;
            }

            /**
             * The status is text, so test it with "2".equals(getStatus()) rather than comparing
             * numbers.
             */
            public String getStatus() {
                return status;
            }

            public String getStart_time_text() {
                return start_time_text;
            }

            public String getReally_time_text() {
                return really_time_text;
            }

            public int getUse_time() {
                return use_time;
            }

            public String getCreate_time_text() {
                return create_time_text;
            }
        }
    }
}
