/*
 * Declares both sides of the video feed's view–presenter pairing. The adapter calls Presenter
 * methods from row click handlers, and VideoPresenter forwards each call to a View method; most
 * take the row's index in the adapter list, while deleting a post takes its id.
 */
package com.selsaza.mooc.ui.circle.main;

import android.widget.TextView;

import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.CommentConfig;
import com.kathline.friendcircle.bean.CommentItem;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.mvp.contract.BasePresenter;
import com.kathline.friendcircle.mvp.contract.BaseView;

import java.util.List;

public interface VideoContract {
    interface View extends BaseView {

        void update2DeleteCircle(String circleId);

        void update2AddFavorite(int circlePosition);

        void update2DeleteFavorite(int circlePosition, String favoriteId);

        /**
         * Reached through VideoPresenter.addComment, which takes the position from the
         * CommentConfig; that method is not declared on Presenter.
         */
        void update2AddComment(int circlePosition, String content, CommentConfig commentConfig);

        void update2DeleteComment(int circlePosition, String commentId);

        /**
         * Its result is returned unchanged by Presenter.openUrl.
         */
        boolean openUrl2(int position, String url, String title);

        /**
         * Receives the refresh type and items exactly as passed to Presenter.loadData.
         */
        void update2loadData(int pullToRefresh, List<CircleItem> circleItems);

        void collectionCircle(int position, String id);

        void shareCircle(int position, String id);

        void addFriend(int position);

        void addFollow(int position);

        void deleteFollow(int position);

        void clickAvatar(User user);

        void onLongClickContent(TextView contentTv, int position);

        void fullScreen(List<CircleItem> data, int position);

        void showCommentList(List<CommentItem> commentItems, CommentConfig commentConfig);

        /**
         * Reached through VideoPresenter.showEditTextBody, which is not declared on Presenter and
         * passes View.VISIBLE.
         */
        void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);

    }

    interface Presenter extends BasePresenter {

        void loadData(int refreshType, List<CircleItem> circleItems);

        void deleteCircle(String circleId);

        void collectionCircle(int position, String id);

        void shareCircle(int position, String id);

        void addFavort(int circlePosition);

        void deleteFavort(int circlePosition, String favortId);

        boolean openUrl(int position, String url, String title);

        void deleteComment(int circlePosition, String commentId);

        void clickAvatar(User user);

        void onLongClickContent(TextView contentTv, int position);

        void fullScreen(List<CircleItem> datas, int position);

        void showCommentList(List<CommentItem> commentItems, CommentConfig commentConfig);

        void addFriend(int position);

        void addFollow(int position);

        void deleteFollow(int position);
    }
}
