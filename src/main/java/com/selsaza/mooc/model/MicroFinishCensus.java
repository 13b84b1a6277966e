/*
 * Holds the summary shown when a micro-lesson ends, shared by the teacher and the student queries:
 * a code, a message and one data object with a name, an avatar, the minutes used and the totals.
 */
package com.selsaza.mooc.model;

/**
 * 微课结束后的统计（Course/getLiveCourseStatisticsForTeacher、ForStudent）
 */
public class MicroFinishCensus {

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

    public static class DataBean {
        private String avatar_url;
        private String customer_name;
        /**
         * 本次课程用时（分钟）
         */
        private int end_time;
        /**
         * 老师：课程收入；学生：本次花费（金币）
         */
        private String total;
        /**
         * Counts come in mixed types: coins are an int that reads as 0 when absent, while hearts
         * and the total are Strings that read as null, so each needs its own handling.
         */
        private int gold_coin_num;
        private String red_heart_num;

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public int getEnd_time() {
            return end_time;
        }

        public String getTotal() {
            return total;
        }

        public int getGold_coin_num() {
            return gold_coin_num;
        }

        public String getRed_heart_num() {
            return red_heart_num;
        }
    }
}
