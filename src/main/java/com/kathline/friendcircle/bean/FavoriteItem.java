/*
 * Holds one like on a post: the like's id and the user who gave it, which the post compares by
 * user id.
 */
package com.kathline.friendcircle.bean;

import java.io.Serializable;

/**
 * 点赞
 */
public class FavoriteItem implements Serializable {

    private String id;
    private User user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
