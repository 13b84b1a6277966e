/*
 * Lists the callbacks the circle page must carry out for the presenter: deleting posts, likes and
 * comments, adding likes and comments, showing the comment box, loading data and handling link,
 * avatar and long-press events. Posts are named by their list position, except for deletion, which
 * uses the post id.
 */
package com.kathline.friendcircle.mvp.contract;

import android.widget.TextView;

import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.CommentConfig;
import com.kathline.friendcircle.bean.User;

import java.util.List;

/**
 * 朋友圈列表页面与 CirclePresenter 之间的约定
 */
public interface CircleContract {

    interface View extends BaseView {

        void update2DeleteCircle(String circleId);

        void update2AddFavorite(int circlePosition);

        void update2DeleteFavorite(int circlePosition, String favortId);

        void update2AddComment(int circlePosition, String content, CommentConfig commentConfig);

        void update2DeleteComment(int circlePosition, String commentId);

        void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);

        void update2loadData(int loadType, List<CircleItem> datas);

        /**
         * The boolean result goes straight back to the caller of CirclePresenter.openUrl.
         */
        boolean openUrl2(int circlePosition, String title, String url);

        void clickAvatar(User user);

        void onLongClickContent(TextView contentTv, int circlePosition);
    }
}
