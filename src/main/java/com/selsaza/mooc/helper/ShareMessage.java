/*
 * One mutable bean serves both the course-share message and the link message. The type field tells
 * them apart.
 */
package com.selsaza.mooc.helper;

/**
 * 分享慕课 / 链接消息（自定义消息 "[分享慕课]"、"[链接]" 的内容）
 */
public class ShareMessage {

    private int id;
    private String title;
    private String desc;
    private String coverUrl;
    /**
     * The amount is kept as text exactly as received, so it must be parsed before any arithmetic
     * or numeric comparison.
     */
    private String amount;
    /**
     * A free-form string. No set of allowed values is checked here.
     */
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
