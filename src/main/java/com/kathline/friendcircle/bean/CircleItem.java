/*
 * Describes one circle post: its author, text, link, video, photos, likes and comments, plus a
 * generic extra payload. It is Serializable, so serializing a post works only when the runtime
 * types of its lists and of the extra value can also be serialized. The helpers at the end answer
 * whether there are likes or comments, and find the current user's like.
 */
package com.kathline.friendcircle.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 一条朋友圈动态；extra 保存服务器返回的原始数据
 */
public class CircleItem<T> implements Serializable {

    private String id;
    private int customer_id;
    private String user_name;
    private String content;
    private String createTime;
    private String type;
    private String linkImg;
    private String linkTitle;
    private String linkUrl;
    private String videoUrl;
    private String videoImgUrl;
    private int is_follow;
    private int is_friend;
    private int hands_num;
    private int fans_num;
    private List<PhotoInfo> photos;
    private List<FavoriteItem> favoriters;
    private List<CommentItem> comments;
    private User user;
    /**
     * The type parameter T applies only to this field. Because the value is serialized with the
     * post, it has to be Serializable at run time.
     */
    private T extra;
    /**
     * A plain flag that the item only stores. Its default is false.
     */
    private boolean isExpand;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLinkImg() {
        return linkImg;
    }

    public void setLinkImg(String linkImg) {
        this.linkImg = linkImg;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public void setVideoImgUrl(String videoImgUrl) {
        this.videoImgUrl = videoImgUrl;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public int getHands_num() {
        return hands_num;
    }

    public void setHands_num(int hands_num) {
        this.hands_num = hands_num;
    }

    public int getFans_num() {
        return fans_num;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
    }

    public List<FavoriteItem> getFavoriters() {
        return favoriters;
    }

    public void setFavoriters(List<FavoriteItem> favoriters) {
        this.favoriters = favoriters;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public T getExtra() {
        return extra;
    }

    public void setExtra(T extra) {
        this.extra = extra;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean hasFavorite() {
        // A null list and an empty list are both treated as "no likes".
        return favoriters != null && favoriters.size() > 0;
    }

    public boolean hasComment() {
        // A null list and an empty list are both treated as "no comments".
        return comments != null && comments.size() > 0;
    }

    /**
     * 该用户在这条动态上的点赞 id，没有点赞时返回空串
     */
    public String getCurUserFavoriteId(String userId) {
        String favoriteId = "";
        // A null or empty userId, or a post without likes, skips the search and gives the empty
        // string.
        if (!TextUtils.isEmpty(userId) && hasFavorite()) {
            for (FavoriteItem item : favoriters) {
                // Entries with no user are skipped, and the first match wins. Example: likes (f1
                // by u2) and (f2 by u7) with userId u7 give f2, and userId u9 gives "".
                if (item.getUser() != null && userId.equals(item.getUser().getId())) {
                    favoriteId = item.getId();
                    return favoriteId;
                }
            }
        }
        return favoriteId;
    }
}
