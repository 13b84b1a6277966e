/*
 * Holds the public fields that say which post and comment the comment box is for, and whether it
 * replies.
 */
package com.kathline.friendcircle.bean;

/**
 * 评论输入框的配置：评论哪一条动态，公开评论还是回复某条评论
 */
public class CommentConfig {

    public enum Type {
        PUBLIC, REPLY
    }

    public int circlePosition;
    public int commentPosition;
    public Type commentType;
    public User replyUser;
}
