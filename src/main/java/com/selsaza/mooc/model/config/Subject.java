/*
 * Holds the subject list response: a code and a list of id and name entries. The entries have
 * setters, so code can create or rename one directly, while the code and the list themselves stay
 * read-only.
 */
package com.selsaza.mooc.model.config;

import java.util.List;

/**
 * 学科列表
 */
public class Subject {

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
