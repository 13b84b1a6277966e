/*
 * Describes a circle user with an id, display name, avatar url, self flag and IM account. It is
 * Serializable so it can travel inside posts, comments and likes.
 */
package com.kathline.friendcircle.bean;

import java.io.Serializable;

/**
 * 朋友圈用户；imId 为 IM 账号
 */
public class User implements Serializable {

    private String id;
    private String name;
    private String headUrl;
    private boolean isSelf;
    private String imId;

    /**
     * Leaves every field null and the self flag false, for code that fills the fields with
     * setters.
     */
    public User() {
    }

    /**
     * The IM account is not set here and stays null until setImId is called.
     */
    public User(String id, String name, String headUrl, boolean isSelf) {
        this.id = id;
        this.name = name;
        this.headUrl = headUrl;
        this.isSelf = isSelf;
    }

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

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }
}
