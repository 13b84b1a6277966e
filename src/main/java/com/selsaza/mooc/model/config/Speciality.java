/*
 * Holds the speciality list in two levels: a code, then categories that each carry a name and a
 * list of specialities.
 */
package com.selsaza.mooc.model.config;

import java.util.List;

/**
 * 特长列表：分类及其下的特长
 */
public class Speciality {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private List<ChildrenBean> children;

        public String getName() {
            return name;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }
    }

    /**
     * Declared beside DataBean rather than inside it; its id is an int, unlike the string ids in
     * the other list responses.
     */
    public static class ChildrenBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
