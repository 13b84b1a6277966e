/*
 * Builds the local objects for a friend-circle post, comment or like, each tied to the user that
 * ConstantRequest.getUser returns for the given context. The three post factories share one
 * pattern. Each sets the current time, formatted by TimeUtils, as the create time, and attaches
 * that user and the user's id. Each also sets empty like and comment lists and a type string of
 * "video", "text" or "image". ImagePagerFragment later compares against those type strings.
 */
package com.selsaza.mooc.ui.circle;

import android.content.Context;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.util.TimeUtils;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.CommentItem;
import com.kathline.friendcircle.bean.FavoriteItem;
import com.kathline.friendcircle.bean.PhotoInfo;
import com.kathline.friendcircle.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建朋友圈条目、评论与点赞对象的工具
 */
public class CircleDataUtils {

    /**
     * Type keys for official-account posts; the post factories below set only "video", "text" and
     * "image", not these.
     */
    public static final String TYPE_OFFICIAL_ACCOUNT_SERIES_COURSE = "official_account_series_course";
    public static final String TYPE_OFFICIAL_ACCOUNT_VIDEO = "official_account_video";
    public static final String TYPE_OFFICIAL_ACCOUNT_ARTICLE = "official_account_article";

    /**
     * 获取当前用户的点赞对象
     * @param context
     * @return 返回当前用户的点赞对象
     */
    public static FavoriteItem createCurUserFavortItem(Context context) {
        // The like reuses the current user's id as its own id, so its id and its user always
        // match.
        User user = ConstantRequest.getUser(context);
        FavoriteItem item = new FavoriteItem();
        item.setId(user.getId());
        item.setUser(user);
        return item;
    }
    /**
     * Builds a top-level comment with only id, content and author set; leaving the reply target
     * unset is what separates it from createReplyComment.
     */
    public static CommentItem createPublicComment(Context context,String id, String content) {
        CommentItem comment = new CommentItem();
        comment.setId(id);
        comment.setContent(content);
        comment.setUser(ConstantRequest.getUser(context));
        return comment;
    }
    /**
     * Same as createPublicComment plus the user being answered; the author is still the current
     * user, not replyUser.
     */
    public static CommentItem createReplyComment(Context context,String id, User replyUser, String content) {
        CommentItem comment = new CommentItem();
        comment.setId(id);
        comment.setContent(content);
        comment.setUser(ConstantRequest.getUser(context));
        comment.setToReplyUser(replyUser);
        return comment;
    }
    /**
     * 建立一条即将发送的视频朋友圈
     */
    public static CircleItem createVideoItem(Context context, String url, int duration, String content){
        // The create time is taken when the item is built, so it reflects the moment of calling
        // this factory.
        String createTime = TimeUtils.getTime(TimeUtils.getCurrentTimeInLong());
        User user = ConstantRequest.getUser(context);
        CircleItem item=new CircleItem();
        // Like the other post factories, the item id is set to the author's user id.
        item.setId(user.getId());
        item.setUser(user);
        item.setContent(content);
        item.setCreateTime(createTime);
        // Empty lists make both counts start at zero, so callers such as ImagePagerFragment can
        // call size() on them straight away and show 0.
        item.setFavoriters(new ArrayList<>(1));
        item.setComments(new ArrayList<>(1));
        item.setType("video");
        item.setVideoUrl(url);
        // The poster URL is set to the same URL as the video, and ImagePagerFragment loads its
        // poster image from this field.
        item.setVideoImgUrl(url);
        return item;
    }

    /**
     * 建立一条即将发送的文字朋友圈
     */
    public static CircleItem createTxtItem(Context context, String content){
        String createTime = TimeUtils.getTime(TimeUtils.getCurrentTimeInLong());
        User user = ConstantRequest.getUser(context);
        CircleItem item=new CircleItem();
        item.setId(user.getId());
        item.setUser(user);
        item.setContent(content);
        item.setCreateTime(createTime);
        item.setFavoriters(new ArrayList<>(1));
        item.setComments(new ArrayList<>(1));
        item.setType("text");
        return item;
    }

    /**
     * 建立一条即将发送的图片朋友圈
     */
    public static CircleItem createPictureItem(Context context, List<PhotoInfo> picList, String content){
        String createTime = TimeUtils.getTime(TimeUtils.getCurrentTimeInLong());
        User user = ConstantRequest.getUser(context);
        CircleItem item=new CircleItem();
        item.setId(user.getId());
        item.setUser(user);
        item.setContent(content);
        item.setCreateTime(createTime);
        item.setFavoriters(new ArrayList<>(1));
        item.setComments(new ArrayList<>(1));
        item.setType("image");
        // ImagePagerFragment later reads each PhotoInfo url from this list, in order, to fill its
        // pager.
        item.setPhotos(picList);
        return item;
    }

}
