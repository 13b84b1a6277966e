/*
 * Wraps the response that lists the user's saved items: a result code and a list of entries, each
 * with its type, source, text and media links. There are no setters or initialisers, so values can
 * only come from reflective filling, such as a JSON parser. A list missing from the response reads
 * as null, not as empty.
 */
package com.selsaza.mooc.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的收藏列表（Customer/getCollectList）
 */
public class CollectionInfo {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一条收藏，经 Bundle 传给收藏详情，所以可序列化
     */
    public static class DataBean implements Serializable {

        /**
         * Every field is a String, including ids and the type code, so a type check compares text,
         * for example against "2" rather than 2. Any field added here must itself be serialisable,
         * or serialising the entry fails.
         */
        private String collect_id;
        /**
         * 1 文本，2 图片，3 视频，12/13/14 公众号的文章、视频课、系列课程
         */
        private String collect_type;
        private String business_id;
        private String content;
        private String pic_url;
        private String cover_url;
        private String video_url;
        private String source_name;
        private String create_time;

        public String getCollect_id() {
            return collect_id;
        }

        public String getCollect_type() {
            return collect_type;
        }

        public String getBusiness_id() {
            return business_id;
        }

        public String getContent() {
            return content;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getSource_name() {
            return source_name;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
