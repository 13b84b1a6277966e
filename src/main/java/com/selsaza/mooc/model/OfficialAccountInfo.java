/*
 * Holds a status code, a message and a single DataBean record of profile fields, all read and
 * written through plain getters and setters that store values as given. Unlike MicroCourse, data
 * is one object rather than a list, and getData returns null until setData is called. Before any
 * setter runs, int fields are 0 and String fields are null. DataBean is static, so it can be
 * created on its own and then passed to setData.
 */
package com.selsaza.mooc.model;

public class OfficialAccountInfo {

    private int code;
    private String message;
    /**
     * A single record, replaced wholesale by setData; nothing here merges old and new values.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String name;
        private String head_portrait_url;
        private String description;
        /**
         * fans_count and the four content counts are Strings, kept exactly as given with no
         * parsing, so a caller wanting arithmetic must convert them.
         */
        private String fans_count;
        /**
         * red_heart_num and gold_coin_num are ints here, unlike the String red_heart_num in
         * MicroCourse.DataBean.
         */
        private int red_heart_num;
        private int gold_coin_num;
        private String article_count;
        private String video_course_count;
        private String series_course_count;
        private String live_course_count;
        /**
         * focus_on and is_me are plain ints with no range check, so any int value is stored; each
         * reads as 0 until its setter runs.
         */
        private int focus_on;
        private int is_me;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHead_portrait_url() {
            return head_portrait_url;
        }

        public void setHead_portrait_url(String head_portrait_url) {
            this.head_portrait_url = head_portrait_url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFans_count() {
            return fans_count;
        }

        public void setFans_count(String fans_count) {
            this.fans_count = fans_count;
        }

        public int getRed_heart_num() {
            return red_heart_num;
        }

        public void setRed_heart_num(int red_heart_num) {
            this.red_heart_num = red_heart_num;
        }

        public int getGold_coin_num() {
            return gold_coin_num;
        }

        public void setGold_coin_num(int gold_coin_num) {
            this.gold_coin_num = gold_coin_num;
        }

        public String getArticle_count() {
            return article_count;
        }

        public void setArticle_count(String article_count) {
            this.article_count = article_count;
        }

        public String getVideo_course_count() {
            return video_course_count;
        }

        public void setVideo_course_count(String video_course_count) {
            this.video_course_count = video_course_count;
        }

        public String getSeries_course_count() {
            return series_course_count;
        }

        public void setSeries_course_count(String series_course_count) {
            this.series_course_count = series_course_count;
        }

        public String getLive_course_count() {
            return live_course_count;
        }

        public void setLive_course_count(String live_course_count) {
            this.live_course_count = live_course_count;
        }

        public int getFocus_on() {
            return focus_on;
        }

        public void setFocus_on(int focus_on) {
            this.focus_on = focus_on;
        }

        public int getIs_me() {
            return is_me;
        }

        public void setIs_me(int is_me) {
            this.is_me = is_me;
        }
    }
}
