/*
 * Forwards every presenter call straight to the bound VideoContract.View, renaming where the two
 * contracts differ, for example addFavort to update2AddFavorite and openUrl to openUrl2. No state
 * is kept besides the view reference. Each method checks the view for null first, so after recycle
 * every call does nothing and openUrl returns false.
 */
package com.selsaza.mooc.ui.circle.main;

import android.view.View;
import android.widget.TextView;

import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.CommentConfig;
import com.kathline.friendcircle.bean.CommentItem;
import com.kathline.friendcircle.bean.User;

import java.util.List;

public class VideoPresenter implements VideoContract.Presenter {


    /**
     * The contract's View, not android.view.View; set in the constructor and cleared by recycle.
     */
    private VideoContract.View view;

    /**
     * A null view is accepted and makes every method a no-op.
     */
    public VideoPresenter(VideoContract.View view) {
        this.view = view;
    }

    @Override
    public void loadData(int refreshType, List<CircleItem> circleItems) {
        if (null != view) {
            view.update2loadData(refreshType, circleItems);
        }
    }

    @Override
    public void deleteCircle(String circleId) {
        if (null != view) {
            view.update2DeleteCircle(circleId);
        }
    }

    @Override
    public void collectionCircle(int position, String id) {
        if (null != view) {
            view.collectionCircle(position, id);
        }
    }

    @Override
    public void shareCircle(int position, String id) {
        if (null != view) {
            view.shareCircle(position, id);
        }
    }

    @Override
    public void addFavort(int circlePosition) {
        if (null != view) {
            view.update2AddFavorite(circlePosition);
        }
    }

    @Override
    public void deleteFavort(int circlePosition, String favortId) {
        if (null != view) {
            view.update2DeleteFavorite(circlePosition, favortId);
        }
    }

    public void addComment(String content, CommentConfig commentConfig) {
        // A null config is dropped before the view check, since the row position is read from it.
        if (commentConfig == null) return;
        if (null != view) {
            view.update2AddComment(commentConfig.circlePosition, content, commentConfig);
        }
    }

    @Override
    public void deleteComment(int circlePosition, String id) {
        if (null != view) {
            view.update2DeleteComment(circlePosition, id);
        }
    }

    @Override
    public boolean openUrl(int position, String url, String title) {
        if (null != view) {
            return view.openUrl2(position, url, title);
        } else {
            // Without a view the call reports false.
            return false;
        }
    }


    @Override
    public void clickAvatar(User user) {
        if (null != view) {
            view.clickAvatar(user);
        }
    }

    @Override
    public void onLongClickContent(TextView contentTv, int position) {
        if (null != view) {
            view.onLongClickContent(contentTv, position);
        }
    }

    @Override
    public void fullScreen(List<CircleItem> datas, int position) {
        if (null != view) {
            view.fullScreen(datas, position);
        }
    }

    @Override
    public void showCommentList(List<CommentItem> commentItems, CommentConfig commentConfig) {
        if (null != view) {
            view.showCommentList(commentItems, commentConfig);
        }
    }

    @Override
    public void addFriend(int position) {
        if (null != view) {
            view.addFriend(position);
        }
    }

    @Override
    public void addFollow(int position) {
        if (null != view) {
            view.addFollow(position);
        }
    }

    @Override
    public void deleteFollow(int position) {
        if (null != view) {
            view.deleteFollow(position);
        }
    }

    public void showEditTextBody(CommentConfig commentConfig) {
        if (null != view) {
            // The bare View here is android.view.View, used for its VISIBLE constant; the
            // contract's View is always written qualified in this class.
            view.updateEditTextBodyVisible(View.VISIBLE, commentConfig);
        }
    }

    public void recycle() {
        // After this every method is a no-op, and with no setter a new presenter is needed to
        // reach a view again.
        view = null;
    }

}
