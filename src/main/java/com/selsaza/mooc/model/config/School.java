/*
 * Read-only holder for a school search result: a code and a list of matching schools, each a
 * string id and a name.
 */
package com.selsaza.mooc.model.config;

import java.util.List;

/**
 * 学校搜索结果（config/school）
 */
public class School {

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
