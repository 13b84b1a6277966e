/*
 * Carries one friend request as a serialisable, mutable bean: identity, nickname, avatar, request
 * type, source, wording and time. Unlike the response beans, every field here has a setter, so the
 * bean is filled field by field before use.
 */
package com.selsaza.mooc.model;

import java.io.Serializable;

/**
 * 好友申请（未决）：type 1 别人发给我的，2 我发出的等待验证，3 已同意
 */
public class TIMFriendPendencyBean implements Serializable {

    private String identifier;
    private String nickname;
    /**
     * A plain int; values other than the three listed for the class are accepted without checks.
     */
    private int type;
    private String addSource;
    private String addWording;
    private long addTime;
    private String faceUrl;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAddSource(String addSource) {
        this.addSource = addSource;
    }

    public String getAddWording() {
        return addWording;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
