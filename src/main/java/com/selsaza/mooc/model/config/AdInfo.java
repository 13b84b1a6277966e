/*
 * Read-only holder for one ad slot's carousel response: a code and a list of entries, each with a
 * picture address and a target address.
 */
package com.selsaza.mooc.model.config;

import java.util.List;

/**
 * 某个广告位的轮播图
 */
public class AdInfo {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String pic_url;
        private String url;

        public String getPic_url() {
            return pic_url;
        }

        public String getUrl() {
            return url;
        }
    }
}
