/*
 * Read-only holder for the region list response: a code, a message and a list of entries, each a
 * string id and a name, all read through getters only.
 */
package com.selsaza.mooc.model.config;

import java.util.List;

/**
 * 地区列表（Other/getRegionList）
 */
public class City {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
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
