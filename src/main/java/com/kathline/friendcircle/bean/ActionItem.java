/*
 * Holds one title for an item in the popup menu of a post.
 */
package com.kathline.friendcircle.bean;

/**
 * 动态弹出菜单（赞 / 评论）的一项
 */
public class ActionItem {

    public CharSequence mTitle;

    public ActionItem(CharSequence title) {
        this.mTitle = title;
    }
}
