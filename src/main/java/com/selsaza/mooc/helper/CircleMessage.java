/*
 * Message whose id, content and type are set once in the constructor, with no setters. The nested
 * content bean stays mutable. The type string tells readers which content fields to use.
 */
package com.selsaza.mooc.helper;

/**
 * 学习圈或收藏消息（自定义消息 "[学习圈或收藏]" 的内容）；type 为 "[文本]"、"[图片]"、"[视频]"
 */
public class CircleMessage {

    private int id;
    private ContentBean content;
    private String type;

    /**
     * Does no checks, so null content or a null type is stored as given.
     */
    public CircleMessage(int id, ContentBean content, String type) {
        this.id = id;
        this.content = content;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public ContentBean getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    /**
     * One bean covers text, image and video content. Fields that a given type does not use keep
     * their defaults, null or 0.
     */
    public static class ContentBean {

        private String text;
        private String cover_url;
        private String video_url;
        private int width;
        private int height;
        private int duration;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
