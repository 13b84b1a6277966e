/*
 * Mutable holder for a business-card message: a title, an identifier and an avatar URL, with a
 * plain getter and setter for each and no checks.
 */
package com.selsaza.mooc.helper;

/**
 * 个人名片消息（自定义消息 "[个人名片]" 的内容）
 */
public class BusinessCardMessage {

    private String title;
    private String identifier;
    private String avatarUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
