/*
 * Read-only holder for the complaint or feedback reason list: a code and a list of entries, each a
 * string id with a name.
 */
package com.selsaza.mooc.model.config;

import java.util.List;

/**
 * 投诉 / 反馈原因列表
 */
public class Complaint {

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
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
