/*
 * Holds a status code, a message and a list of DataBean records, each a flat set of fields read
 * and written through plain getters and setters. No method checks or converts its input, so values
 * come back exactly as they were set. Before any setter runs, code and every int field are 0,
 * while each String and the list are null. DataBean is a static nested class, so its records can
 * be built without an enclosing MicroCourse instance.
 */
package com.selsaza.mooc.model;

import java.util.List;

public class MicroCourse {

    private int code;
    private String message;
    /**
     * Stays null until setData runs, so callers reading getData must handle null as well as an
     * empty list.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list also
     * show through getData; null is stored as is.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The identifier and count fields mix types: to_customer_id, gold_coin_num and used_time
         * are int, while id, from_customer_id and red_heart_num are String and are never parsed
         * here.
         */
        private String id;
        private String from_customer_id;
        private String from_customer_name;
        private String from_avatar_url;
        private int to_customer_id;
        private String to_customer_name;
        private String to_avatar_url;
        private String access_right;
        private int gold_coin_num;
        /**
         * This is a String, whereas OfficialAccountInfo.DataBean holds red_heart_num as an int, so
         * moving a value between the two needs a conversion.
         */
        private String red_heart_num;
        /**
         * start_time is held as a String with no format check, and used_time is an int. No code
         * here ties the two together or derives one from the other.
         */
        private String start_time;
        private int used_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFrom_customer_id() {
            return from_customer_id;
        }

        public void setFrom_customer_id(String from_customer_id) {
            this.from_customer_id = from_customer_id;
        }

        public String getFrom_customer_name() {
            return from_customer_name;
        }

        public void setFrom_customer_name(String from_customer_name) {
            this.from_customer_name = from_customer_name;
        }

        public String getFrom_avatar_url() {
            return from_avatar_url;
        }

        public void setFrom_avatar_url(String from_avatar_url) {
            this.from_avatar_url = from_avatar_url;
        }

        public int getTo_customer_id() {
            return to_customer_id;
        }

        public void setTo_customer_id(int to_customer_id) {
            this.to_customer_id = to_customer_id;
        }

        public String getTo_customer_name() {
            return to_customer_name;
        }

        public void setTo_customer_name(String to_customer_name) {
            this.to_customer_name = to_customer_name;
        }

        public String getTo_avatar_url() {
            return to_avatar_url;
        }

        public void setTo_avatar_url(String to_avatar_url) {
            this.to_avatar_url = to_avatar_url;
        }

        public String getAccess_right() {
            return access_right;
        }

        public void setAccess_right(String access_right) {
            this.access_right = access_right;
        }

        public int getGold_coin_num() {
            return gold_coin_num;
        }

        public void setGold_coin_num(int gold_coin_num) {
            this.gold_coin_num = gold_coin_num;
        }

        public String getRed_heart_num() {
            return red_heart_num;
        }

        public void setRed_heart_num(String red_heart_num) {
            this.red_heart_num = red_heart_num;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public int getUsed_time() {
            return used_time;
        }

        public void setUsed_time(int used_time) {
            this.used_time = used_time;
        }
    }
}
