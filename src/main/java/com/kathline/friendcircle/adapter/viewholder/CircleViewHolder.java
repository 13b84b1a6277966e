/*
 * Binds one feed entry (avatar, name, time, expandable text, delete button, likes and comments)
 * onto a row's views and routes its clicks to a CirclePresenter. A subclass supplies the row's
 * body by inflating the ViewStub in initSubView, which the constructor calls before it looks up
 * the shared child views. Owners push the presenter, like type, comment flag and error avatar
 * through the setters before each onBindViewHolder, because binding reads those fields. Each
 * holder owns one SnsPopupWindow for its whole life: every bind retitles the popup's first action
 * and installs a fresh PopupItemClickListener that carries the current circle position and like
 * id.
 */
package com.kathline.friendcircle.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kathline.friendcircle.R;
import com.kathline.friendcircle.bean.ActionItem;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.CommentConfig;
import com.kathline.friendcircle.bean.CommentItem;
import com.kathline.friendcircle.bean.FavoriteItem;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.mvp.presenter.CirclePresenter;
import com.kathline.friendcircle.utils.BubblePopupView;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.kathline.friendcircle.utils.UrlUtils;
import com.kathline.friendcircle.widgets.AutoLineView;
import com.kathline.friendcircle.widgets.CommentListView;
import com.kathline.friendcircle.widgets.ExpandTextView;
import com.kathline.friendcircle.widgets.PraiseListView;
import com.kathline.friendcircle.widgets.SnsPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete holders are anonymous subclasses whose initSubView picks the body layout, so a new body
 * kind needs only a new stub layout and a new initSubView.
 */
public abstract class CircleViewHolder {

    public Context context;
    public CirclePresenter presenter;
    public SnsPopupWindow snsPopupWindow;

    public ImageView headIv;
    public TextView nameTv;
    public ExpandTextView contentTv;
    public TextView urlTipTv;
    public TextView timeTv;
    public ImageView snsBtn;
    public TextView deleteBtn;
    public View digLine;
    public PraiseListView praiseListView;
    public AutoLineView autoLineView;
    public CommentListView commentList;
    public LinearLayout digCommentBody;

    /**
     * 0 shows likes in praiseListView; any other value shows them in autoLineView.
     */
    private int likeType = 0;
    /**
     * When false, the comment list stays hidden even if comments exist, but digCommentBody is
     * still shown whenever there are likes.
     */
    private boolean allowComment = true;
    /**
     * Drawable that Glide shows when the avatar fails to load.
     */
    private int errorId = R.drawable.im_skin_icon_imageload_failed;

    /**
     * Values compared with CircleItem.getType() by each creator's match method; for example,
     * ImageViewHolder accepts only items of type TYPE_IMAGE.
     */
    public static final String TYPE_TXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_URL = "url";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_UNKNOWN = "unknown";

    /**
     * Runs inside the constructor before any view field is looked up, with only context set, so
     * implementations must not touch this class's view fields. In Java, fields a subclass declares
     * with initializers are also not yet set at that point.
     */
    public abstract void initSubView(ViewStub viewStub);

    /**
     * contentPosition is the adapter position handed through the bubble popup; position is the
     * index of the chosen menu entry.
     */
    public interface OnPopClickListener {
        void onPopListItemClick(View anchorView, int contentPosition, int position);
    }

    public CircleViewHolder(View convertView) {
        this.context = convertView.getContext();
        // The stub is inflated before the other lookups. If R.id.viewStub is missing, null is
        // passed, and the shown implementations throw IllegalArgumentException.
        initSubView((ViewStub) convertView.findViewById(R.id.viewStub));
        headIv = convertView.findViewById(R.id.headIv);
        nameTv = convertView.findViewById(R.id.nameTv);
        digLine = convertView.findViewById(R.id.lin_dig);
        contentTv = convertView.findViewById(R.id.contentTv);
        urlTipTv = convertView.findViewById(R.id.urlTipTv);
        timeTv = convertView.findViewById(R.id.timeTv);
        deleteBtn = convertView.findViewById(R.id.deleteBtn);
        snsBtn = convertView.findViewById(R.id.snsBtn);
        praiseListView = convertView.findViewById(R.id.praiseListView);
        autoLineView = convertView.findViewById(R.id.autoLineView);
        digCommentBody = convertView.findViewById(R.id.digCommentBody);
        commentList = convertView.findViewById(R.id.commentList);
        // One popup per holder, reused on every bind rather than created per click.
        snsPopupWindow = new SnsPopupWindow(convertView.getContext());
    }

    public void setCirclePresenter(CirclePresenter circlePresenter) {
        this.presenter = circlePresenter;
    }

    public void setLikeType(int type) {
        this.likeType = type;
    }
    public void allowComment(boolean allow) {
        allowComment = allow;
    }

    public void setErrorAvatarRes(int errorId) {
        this.errorId = errorId;
    }

    /**
     * Also changes the window: on API 21 and above it clears the translucent bar flags, lets
     * content lay out behind the status and navigation bars, makes both bars transparent and
     * returns true. Below API 21 it changes nothing and returns false.
     */
    public static boolean isTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x00000000);
            window.setNavigationBarColor(0x00000000);
            return true;
        }
        return false;
    }

    /**
     * Preconditions: circleItem.getUser() must be non-null. The favoriters list must also be
     * non-null, because the loop near the end iterates it without a check. holder is only used to
     * read getAdapterPosition when a comment menu opens; circlePosition is captured by the
     * listeners for presenter calls.
     */
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int circlePosition, final CircleItem circleItem) {
        //获取数据
        final String circleId = circleItem.getId();
        final String name = circleItem.getUser().getName();
        String headImg = circleItem.getUser().getHeadUrl();
        String content = circleItem.getContent();
        String time = circleItem.getCreateTime();
        final List<FavoriteItem> favortDatas = circleItem.getFavoriters();
        final List<CommentItem> commentsDatas = circleItem.getComments();
        boolean hasFavort = circleItem.hasFavorite();
        boolean hasComment = circleItem.hasComment();
        //显示头像

        Object headTag = headIv.getTag();
        // The tag remembers the URL last loaded into this recycled view, so rebinding the same
        // avatar skips Glide; a different URL replaces the tag and reloads.
        if (headTag == null || (headTag != null && !headTag.equals(headImg))) {
            headIv.setTag(headImg);
            Glide.with(context).load(headImg).error(errorId).into(new CircleBitmapTarget(headIv));
        }

        //显示昵称
        nameTv.setText(name);
        timeTv.setText(time);
        // A new listener is set on each bind so the captured circleItem always matches the row's
        // current data; with no presenter the click does nothing.
        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.clickAvatar(circleItem.getUser());
                }
            }
        });
        //显示文字内容
        if (!TextUtils.isEmpty(content)) {
            contentTv.setExpand(circleItem.isExpand());
            contentTv.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                @Override
                public void statusChange(boolean isExpand) {
                    circleItem.setExpand(isExpand);
                }
            });
            contentTv.setText(UrlUtils.formatUrlString(content));
        }
        // Set on both paths so a recycled row that now has no text hides the previous item's
        // content.
        contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        //删除按钮
        if (circleItem.getUser().isSelf()) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.deleteCircle(circleId);
                }
            }
        });

        //显示评论的布局
        if (hasFavort || hasComment) {
            //显示点赞
            if (likeType == 0) {
                if (hasFavort) {
                    praiseListView.setVisibility(View.VISIBLE);
                    autoLineView.setVisibility(View.GONE);
                    praiseListView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            String userName = favortDatas.get(position).getUser().getName();
                            String userId = favortDatas.get(position).getUser().getId();
                        }
                    });
                    praiseListView.setDatas(favortDatas);
                    praiseListView.setVisibility(View.VISIBLE);
                } else {
                    praiseListView.setVisibility(View.GONE);
                }
            } else {
                if (hasFavort) {
                    autoLineView.setVisibility(View.VISIBLE);
                    praiseListView.setVisibility(View.GONE);
                    autoLineView.setOnItemClickListener(new AutoLineView.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            String userName = favortDatas.get(position).getUser().getName();
                            String userId = favortDatas.get(position).getUser().getId();
                        }
                    });
                    autoLineView.setDatas(favortDatas);
                    autoLineView.setVisibility(View.VISIBLE);
                } else {
                    autoLineView.setVisibility(View.GONE);
                }
            }

            //显示评论
            if (hasComment && allowComment) {
                commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        final CommentItem commentItem = commentsDatas.get(position);
                        // Tapping your own comment opens a two-item menu (index 0 copy, index 1
                        // delete). Tapping someone else's comment opens the reply editor instead.
                        if (commentItem.getUser().isSelf()) {//复制或者删除自己的评论
                            // The adapter position is read when the tap happens, not at bind time,
                            // and travels through the popup as contentPosition.
                            showCommentPopWindow(view, commentItem, holder.getAdapterPosition(), new String[]{"复制", "删除"}, new OnPopClickListener() {
                                @Override
                                public void onPopListItemClick(View view, int contentPosition, int position) {
                                    // Index 0 copies the comment text with
                                    // android.text.ClipboardManager; index 1 asks the presenter to
                                    // delete it by circle position and comment id.
                                    if (position == 0) {
                                        if (commentItem != null) {
                                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                            cmb.setText(commentItem.getContent());
                                        }
                                    } else if (position == 1) {
                                        presenter.deleteComment(circlePosition, commentItem.getId());
                                    }
                                }
                            });
                        } else {//回复别人的评论
                            if (presenter != null) {
                                // A REPLY config carries the circle position, the comment's index
                                // in the list and the user being answered, so the presenter can
                                // target the reply.
                                CommentConfig config = new CommentConfig();
                                config.circlePosition = circlePosition;
                                config.commentPosition = position;
                                config.commentType = CommentConfig.Type.REPLY;
                                config.replyUser = commentItem.getUser();
                                presenter.showEditTextBody(config);
                            }
                        }
                    }
                });
                commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(View view, final int position) {
                        // On long press, others' comments get a one-item menu, so index 1 (delete)
                        // can only be chosen on the current user's own comments.
                        final CommentItem commentItem = commentsDatas.get(position);
                        String[] menus;
                        if (commentItem.getUser().isSelf()) {
                            menus = new String[]{"复制", "删除"};
                        } else {
                            menus = new String[]{"复制"};
                        }
                        showCommentPopWindow(view, commentItem, holder.getAdapterPosition(), menus, new OnPopClickListener() {
                            @Override
                            public void onPopListItemClick(View anchorView, int contentPosition, int position) {
                                if (position == 0) {
                                    if (commentItem != null) {
                                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        cmb.setText(commentItem.getContent());
                                    }
                                } else if (position == 1) {
                                    presenter.deleteComment(circlePosition, commentItem.getId());
                                }
                            }
                        });
                    }
                });
                commentList.setOnItemUserClickListener(new CommentListView.OnItemUserClickListener() {
                    @Override
                    public void onUserClick(User user) {

                    }
                });
                commentList.setDatas(commentsDatas);
                commentList.setVisibility(View.VISIBLE);
            } else {
                commentList.setVisibility(View.GONE);
            }
            digCommentBody.setVisibility(View.VISIBLE);
        } else {
            digCommentBody.setVisibility(View.GONE);
        }
        // The divider between likes and comments appears only when both exist; for example, 2
        // likes and 0 comments hide it.
        digLine.setVisibility(hasFavort && hasComment ? View.VISIBLE : View.GONE);
        //判断是否是自己的点赞。是的话就显示取消，不是就显示赞
        String userId = "";
        for (FavoriteItem item : favortDatas) {
            if (item.getUser().isSelf()) {
                userId = item.getUser().getId();
                break;
            }
        }
        String favortId = circleItem.getCurUserFavoriteId(userId);
        if (!TextUtils.isEmpty(favortId)) {
            snsPopupWindow.getmActionItems().get(0).mTitle = context.getString(R.string.str_circle_favort_cancel);
        } else {
            snsPopupWindow.getmActionItems().get(0).mTitle = context.getString(R.string.str_circle_favort_praise);
        }

        snsPopupWindow.update();
        // A fresh listener per bind makes the shared popup act on this row's position and the like
        // id found above.
        snsPopupWindow.setmItemClickListener(new PopupItemClickListener(circlePosition, circleItem, favortId));
        snsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snsPopupWindow.showPopupWindow(view);
            }
        });
        // Always hidden by this bind, whatever the content.
        urlTipTv.setVisibility(View.GONE);

    }

    /**
     * Copies the menu labels into a list for BubblePopupView. position is passed through as the
     * content position and comes back in the click callback along with the chosen index, which is
     * forwarded to listener.
     */
    private void showCommentPopWindow(View view, CommentItem item, int position, String[] menus, final OnPopClickListener listener) {
        List<String> menuList = new ArrayList<String>();
        for (String menuItem : menus) {
            menuList.add(menuItem);
        }

        BubblePopupView bubblePopupWindow = new BubblePopupView(view.getContext());
        bubblePopupWindow.setShowTouchLocation(false);
        bubblePopupWindow.setReversalHeight(0);
        bubblePopupWindow.showPopupListWindow(view, position,
                0F, 0F,
                menuList, new BubblePopupView.PopupListListener() {
                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contentPosition) {
                        // Returns true for every request, with no per-item filtering.
                        return true;
                    }

                    @Override
                    public void onPopupListClick(View contextView, int contentPosition, int position) {
                        if (listener != null) {
                            listener.onPopListItemClick(contextView, contentPosition, position);
                        }
                    }
                });
    }

    /**
     * Holds the values captured at bind time. mLasttime belongs to each instance, so the debounce
     * restarts whenever a bind installs a new listener.
     */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {
        //动态的位置
        private int mCirclePosition;
        private CircleItem mCircleItem;
        private long mLasttime = 0;
        private String mFavorId;

        public PopupItemClickListener(int circlePosition, CircleItem circleItem, String favortId) {
            mFavorId = favortId;
            mCirclePosition = circlePosition;
            mCircleItem = circleItem;
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            switch (position) {
                case 0://考虑到快速点击的问题，所以处理

                    // Ignores taps within 700 ms of the last accepted one; rejected taps do not
                    // move mLasttime. Example: accepted at 1000 ms, a tap at 1500 is dropped (500
                    // < 700), and a tap at 1800 is accepted (800 >= 700).
                    if (System.currentTimeMillis() - mLasttime < 700) {
                        return;
                    } else {
                        mLasttime = System.currentTimeMillis();
                    }
                    if (presenter != null) {
                        String stringFavort = "赞";
                        // Compares the current title with the literal: a match adds a like for
                        // this position; any other title removes the like using the id captured at
                        // bind.
                        if (stringFavort.equals(actionitem.mTitle.toString())) {
                            presenter.addFavort(mCirclePosition);
                        } else {
                            presenter.deleteFavort(mCirclePosition, mFavorId);
                        }
                    }
                    break;
                // Opens a PUBLIC comment editor for the whole circle, with no comment index or
                // reply user set.
                case 1://评论
                    if (presenter != null) {
                        CommentConfig config = new CommentConfig();
                        config.circlePosition = mCirclePosition;
                        config.commentType = CommentConfig.Type.PUBLIC;
                        presenter.showEditTextBody(config);
                    }

                    break;
            }

        }
    }
}
