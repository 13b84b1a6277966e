/*
 * Passes actions from the post list through to the page's CircleContract.View. Each call checks
 * the view first, so after recycle() drops it every call does nothing and openUrl returns false.
 * No call changes data itself.
 */
package com.kathline.friendcircle.mvp.presenter;

import android.view.View;

import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.CommentConfig;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.mvp.contract.CircleContract;

import java.util.List;

/**
 * 把列表条目上的操作转给页面；recycle 之后所有调用都不再生效
 */
public class CirclePresenter {

    /**
     * Set to null by recycle() and never set again, so a recycled presenter stays inert.
     */
    private CircleContract.View view;

    public CirclePresenter(CircleContract.View view) {
        this.view = view;
    }

    public void loadData(int loadType, List<CircleItem> datas) {
        if (view != null) {
            view.update2loadData(loadType, datas);
        }
    }

    public void deleteCircle(String circleId) {
        if (view != null) {
            view.update2DeleteCircle(circleId);
        }
    }

    public void addFavort(int circlePosition) {
        if (view != null) {
            view.update2AddFavorite(circlePosition);
        }
    }

    public void deleteFavort(int circlePosition, String favortId) {
        if (view != null) {
            view.update2DeleteFavorite(circlePosition, favortId);
        }
    }

    /**
     * 评论的动态位置取自 commentConfig，为空时不处理
     */
    public void addComment(String content, CommentConfig commentConfig) {
        // A null config is dropped even while a view is attached, because the post position comes
        // from it.
        if (commentConfig == null) {
            return;
        }
        if (view != null) {
            view.update2AddComment(commentConfig.circlePosition, content, commentConfig);
        }
    }

    public void deleteComment(int circlePosition, String commentId) {
        if (view != null) {
            view.update2DeleteComment(circlePosition, commentId);
        }
    }

    public boolean openUrl(int circlePosition, String title, String url) {
        // Gives false when there is no view; otherwise it returns the view's own answer.
        return view != null && view.openUrl2(circlePosition, title, url);
    }

    public void clickAvatar(User user) {
        if (view != null) {
            view.clickAvatar(user);
        }
    }

    public void showEditTextBody(CommentConfig commentConfig) {
        if (view != null) {
            // This call can only show the comment box, always passing VISIBLE together with the
            // given config.
            view.updateEditTextBodyVisible(View.VISIBLE, commentConfig);
        }
    }

    public void recycle() {
        view = null;
    }
}
