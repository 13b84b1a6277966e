/*
 * Shows a list of CircleItem posts as full-screen video pages, with one ViewHolder binding each
 * page. Each bind fills in the author's avatar and name, the follow and add-friend buttons, the
 * cached video player, the caption, the like and comment counts, and a row of up to five liker
 * avatars. User actions are handed to the optional VideoPresenter along with the page position.
 * The adapter owns its data list: setDatas replaces it, addData appends to it, and both redraw
 * every row.
 */
package com.selsaza.mooc.ui.circle.tikTok;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.ui.circle.main.VideoPresenter;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.CommentConfig;
import com.kathline.friendcircle.bean.CommentItem;
import com.kathline.friendcircle.bean.FavoriteItem;
import com.kathline.friendcircle.bean.User;
import com.selsaza.mooc.util.DensityUtil;
import com.kathline.friendcircle.utils.UrlUtils;
import com.kathline.friendcircle.widgets.SignalLineView;
import com.kathline.friendcircle.widgets.video.AutoPlayItem;
import com.kathline.friendcircle.widgets.video.Jzvd;
import com.kathline.friendcircle.widgets.video.JzvdStd;
import com.kathline.friendcircle.widgets.video.VideoCache;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    /**
     * Set after construction through setCirclePresenter. Every click handler checks it for null,
     * so until it is set, taps on buttons do nothing.
     */
    private                 VideoPresenter        presenter;
    private                 AppCompatActivity     activity;
    /**
     * Created once in the constructor and only changed in place afterwards. getDatas returns this
     * same instance, so any outside change to it alters what is shown without a notify call.
     */
    private                 List<CircleItem>      data;
    /**
     * Each holder is passed to its bindListener once, when the holder is created, not again on
     * rebind.
     */
    private final BaseAdapterHelper adapterHelper;

    public void setCirclePresenter(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    public VideoAdapter(AppCompatActivity activity) {
        this.activity = activity;
        this.data = new ArrayList<>();
        adapterHelper = new BaseAdapterHelper();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fullscreen_video_data, parent, false));
        adapterHelper.bindListener(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // All binding happens in setPosition, which reads the item at this index from data.
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public BaseAdapterHelper getAdapterHelper() {
        return adapterHelper;
    }

    public void recycle() {
        // releaseAllVideos is a static call on Jzvd, so it stops every player, not only this
        // adapter's pages.
        Jzvd.releaseAllVideos();
    }

    public void setDatas(List<CircleItem> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends and then redraws every row instead of notifying just the inserted range.
     */
    public void addData(List<CircleItem> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public List<CircleItem> getDatas() {
        return data;
    }

    /**
     * A non-static inner class, so each holder reads the adapter's data, presenter and activity
     * directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements AutoPlayItem {

        private LinearLayout  ll_bottom_box;
        private LinearLayout  ll_content_box;
        private ImageView     img_avatar;
        private TextView      tv_avatar_name;
        private TextView      tv_add_friend;
        private TextView      tv_follow;
        private JzvdStd       videoView;
        private ScrollView    scrollView;
        private TextView      contentTv;
        private TextView      tv_collection_chat;
        private TextView      tv_share_chat;
        private TextView      tv_likes_chat;
        private TextView      tv_comment_chat;
        private LinearLayout  ll_likes;
        private SignalLineView multiImageView;
        private TextView      tv_likes_desc;
        /**
         * Both fields are reset on every bind. Listeners that read circleItem get the current item
         * at click time.
         */
        private int           position;
        private CircleItem    circleItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_bottom_box = itemView.findViewById(R.id.ll_bottom);
            ll_content_box = itemView.findViewById(R.id.ll_content_box);
            img_avatar = itemView.findViewById(R.id.img_avatar);
            tv_avatar_name = itemView.findViewById(R.id.tv_avatar_name);
            tv_add_friend = itemView.findViewById(R.id.tv_add_friend);
            tv_follow = itemView.findViewById(R.id.tv_follow);
            videoView = itemView.findViewById(R.id.video_view);
            scrollView = itemView.findViewById(R.id.scrollView);
            contentTv = itemView.findViewById(R.id.contentTv);
            tv_collection_chat = itemView.findViewById(R.id.tv_collection_chat);
            tv_share_chat = itemView.findViewById(R.id.tv_share_chat);
            tv_likes_chat = itemView.findViewById(R.id.tv_likes_chat);
            tv_comment_chat = itemView.findViewById(R.id.tv_comment_chat);
            ll_likes = itemView.findViewById(R.id.ll_likes);
            multiImageView = itemView.findViewById(R.id.multiImageView);
            tv_likes_desc = itemView.findViewById(R.id.tv_likes_desc);
        }

        public void setPosition(int position) {
            this.position = position;
            // Throws if position is outside data, so data must not shrink before RecyclerView
            // rebinds.
            circleItem = data.get(position);
            // The current user is fetched on every bind. Its id is compared with the author's id
            // further down to hide the social buttons on the user's own posts.
            User curUser = ConstantRequest.getUser(activity);
            String circleId = circleItem.getId();
            String content = circleItem.getContent();
            List<FavoriteItem> favoriterItems = circleItem.getFavoriters();
            List<CommentItem> commentsDatas = circleItem.getComments();
            GlideEngine.loadCornerImage(img_avatar, circleItem.getUser().getHeadUrl(), R.mipmap.default_avatar, null, ScreenUtil.getPxByDp(5f));
            tv_avatar_name.setText(circleItem.getUser().getName());
            //是否已关注
            if (circleItem.getIs_follow() == 1) {
                // A value of 1 means already followed and shows the blue icon. Any other value
                // shows the plain icon.
                Drawable img_off = ContextCompat.getDrawable(activity, R.mipmap.ico_watch_video_blue);
                tv_follow.setCompoundDrawablesWithIntrinsicBounds(img_off, null, null, null);
            } else {
                Drawable img_off = ContextCompat.getDrawable(activity, R.mipmap.ico_watch_video);
                tv_follow.setCompoundDrawablesWithIntrinsicBounds(img_off, null, null, null);
            }
            //是否已是好友
            if (circleItem.getIs_friend() == 1) {
                tv_add_friend.setVisibility(View.GONE);
            } else {
                tv_add_friend.setVisibility(View.VISIBLE);
            }
            // Reset to visible on every bind because a recycled holder may still have it hidden
            // from an earlier post by the current user.
            tv_follow.setVisibility(View.VISIBLE);
            //作者自己则不能有添加好友|关注按钮显示
            if (circleItem.getUser().getId().equals(curUser.getId())) {
                tv_add_friend.setVisibility(View.GONE);
                tv_follow.setVisibility(View.GONE);
            }
            tv_add_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.addFriend(position);
                    }
                }
            });
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        // Reads circleItem when the tap happens. After the presenter updates
                        // is_follow and the page is rebound, the next tap does the opposite
                        // action.
                        if (circleItem.getIs_follow() == 1) {
                            presenter.deleteFollow(position);
                        } else {
                            presenter.addFollow(position);
                        }
                    }
                }
            });
            img_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.clickAvatar(circleItem.getUser());
                    }
                }
            });
            // The URL goes through the VideoCache proxy, so the player streams through the local
            // cache. It is given an empty title and screen mode 0.
            videoView.setUp(VideoCache.getProxy(activity).getProxyUrl(circleItem.getVideoUrl()), "", 0);
            videoView.setListener(new JzvdStd.Listener() {
                @Override
                public boolean singleClick() {
                    // A single tap on the video shows or hides the bottom overlay with the author,
                    // caption and actions.
                    if (ll_bottom_box.getVisibility() == View.VISIBLE) {
                        ll_bottom_box.setVisibility(View.GONE);
                    } else {
                        ll_bottom_box.setVisibility(View.VISIBLE);
                    }
                    return false;
                }

                @Override
                public void doubleClick() {
                    if (videoView != null) {
                        // The inline player is reset before the presenter opens full screen with
                        // the whole list and this position. The fullscreen button below does the
                        // same two steps.
                        videoView.reset();
                    }
                    if (presenter != null) {
                        presenter.fullScreen(data, position);
                    }
                }
            });
            Glide.with(videoView.getContext()).load(circleItem.getVideoImgUrl()).into(videoView.posterImageView);
            // Empty BitmapDrawables replace the default backgrounds of the player's top and bottom
            // bars.
            videoView.topContainer.setBackgroundDrawable(new BitmapDrawable());
            videoView.bottomContainer.setBackgroundDrawable(new BitmapDrawable());
            // Touches are passed to onTouchVideo with their local coordinates. Returning true
            // consumes each event, so the container handles nothing else.
            videoView.textureViewContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();
                    videoView.onTouchVideo(v, event, x, y);
                    return true;
                }
            });
            // The fullscreen button shows the shrink icon, and its click is replaced with the
            // presenter's full-screen flow.
            videoView.fullscreenButton.setImageResource(R.drawable.jz_shrink);
            videoView.fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView != null) {
                        videoView.reset();
                    }
                    if (presenter != null) {
                        presenter.fullScreen(data, position);
                    }
                }
            });
            // BOTTOM_TOP puts the first color at the bottom. It fades from near-black at about 70%
            // opacity (alpha 0xB3 = 179 of 255) to fully transparent at the top, so white text
            // stays readable over the video.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.parseColor("#B3030000"), Color.parseColor("#00030000")});
            ll_bottom_box.setBackground(gd);
            //文字描述如果为空时，则隐藏这个控件，都有内容的话就显示
            if (!TextUtils.isEmpty(content)) {
                scrollView.setVisibility(View.VISIBLE);
                contentTv.setText(UrlUtils.formatUrlString(content));
                // Posted so both heights are read after layout. If the text is shorter, the scroll
                // view shrinks to fit it: with a 300 px scroll view and 120 px of text, the height
                // becomes 120. Longer text keeps the height and scrolls.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = scrollView.getHeight();
                        int height1 = contentTv.getHeight();
                        if (height1 < height) {
                            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                            layoutParams.height = height1;
                            scrollView.setLayoutParams(layoutParams);
                        }
                    }
                });
            } else {
                // Hidden when there is no content; shown again above when content is present.
                scrollView.setVisibility(View.GONE);
            }
            // Visibility follows content on every bind.
            contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long click unconsumed.
                    if (presenter != null) presenter.onLongClickContent(contentTv, position);
                    return false;
                }
            });
            tv_collection_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        // circleId is captured at bind time, not read again when the button is
                        // clicked.
                        presenter.collectionCircle(position, circleId);
                    }
                }
            });
            tv_share_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.shareCircle(position, circleId);
                    }
                }
            });
            // Both counters show the raw list sizes, turned into strings by concatenation.
            tv_likes_chat.setText("" + favoriterItems.size());
            tv_comment_chat.setText("" + commentsDatas.size());
            if (favoriterItems.size() > 0) {
                ll_likes.setVisibility(View.VISIBLE);
            } else {
                ll_likes.setVisibility(View.GONE);
            }
            // Scans the likers for the first user flagged isSelf and stops there. That user's id
            // is used to look up the current user's like on this post.
            String curUserId = "";
            for (FavoriteItem item : favoriterItems) {
                if (item.getUser().isSelf()) {
                    curUserId = item.getUser().getId();
                    break;
                }
            }
            //点赞信息
            String curUserFavortId = circleItem.getCurUserFavoriteId(curUserId);
            // The like button's selected state records whether the current user has liked the
            // post, and the click handler below branches on it.
            if (!TextUtils.isEmpty(curUserFavortId)) {
                tv_likes_chat.setSelected(true);
            } else {
                tv_likes_chat.setSelected(false);
            }
            tv_likes_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        // Checked when the tap happens. A selected button removes the like using
                        // the id captured at bind time; otherwise a new like is added.
                        if (tv_likes_chat.isSelected()) {
                            presenter.deleteFavort(position, curUserFavortId);
                        } else {
                            presenter.addFavort(position);
                        }
                    }
                }
            });
            tv_comment_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        // A new config is built on each tap, carrying this page's position and the
                        // PUBLIC type, and is passed together with the comment list captured at
                        // bind time.
                        CommentConfig config = new CommentConfig();
                        config.circlePosition = position;
                        config.commentType = CommentConfig.Type.PUBLIC;
                        presenter.showCommentList(commentsDatas, config);
                    }

                }
            });
            String firstName = "";
            // Caps the avatar row at five. With 3 likes, maxLength becomes 3 and the description
            // shows. With 5 or 7 likes, it stays 5 and the description is hidden, because 5 > 5 is
            // false. With 0 likes the loop does not run, but ll_likes is already hidden.
            int maxLength = 5;
            if (maxLength > circleItem.getFavoriters().size()) {
                maxLength = circleItem.getFavoriters().size();
                tv_likes_desc.setVisibility(View.VISIBLE);
            } else {
                tv_likes_desc.setVisibility(View.GONE);
            }
            List<String> urlList = new ArrayList<>();
            for (int i = 0; i < maxLength; i++) {
                // Only the first liker's name is kept, for the description. Each of the first
                // maxLength likers adds its avatar URL in list order.
                List<FavoriteItem> items = circleItem.getFavoriters();
                if (i == 0) {
                    firstName = items.get(i).getUser().getName();
                }
                urlList.add(items.get(i).getUser().getHeadUrl());
            }
            // Each avatar gets a 5 dp right margin. The cast assumes SignalLineView lays out its
            // image views with LinearLayout params.
            multiImageView.setINineGridImageLoader(new SignalLineView.INineGridImageLoader() {
                @Override
                public void displayNineGridImage(Context context, String url, ImageView imageView) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    params.setMargins(0, 0, DensityUtil.dip2px(activity, 5), 0);
                    imageView.setLayoutParams(params);
                    GlideEngine.loadCornerImage(imageView, url, R.mipmap.default_avatar, null, ScreenUtil.getPxByDp(4f));
                }
            });
            // The maximum count is set before the list, so the row shows no more than maxLength
            // avatars.
            multiImageView.setMaxCount(maxLength);
            multiImageView.setList(urlList);
            // Formats the first liker's name with the total number of likes, not with the capped
            // avatar count.
            tv_likes_desc.setText(String.format("%s等%d个朋友点赞", firstName, favoriterItems.size()));

        }

        /**
         * Tests whether a point lies inside the scroll view's on-screen bounds, edges included. x
         * and y must be raw screen coordinates, because loc comes from getLocationOnScreen and the
         * size is the measured size.
         */
        public boolean isTouchNsv(float x, float y) {
            int[] loc = new int[2];
            scrollView.getLocationOnScreen(loc);
            int width = scrollView.getMeasuredWidth();
            int height = scrollView.getMeasuredHeight();
            return x >= loc[0] && x <= loc[0] + width && y >= loc[1] && y <= loc[1] + height;
        }

        /**
         * Nothing happens on activation or deactivation. Auto-play reaches the player only through
         * getAutoPlayView.
         */
        @Override
        public void setActive() {

        }

        @Override
        public void deactivate() {

        }

        @Override
        public View getAutoPlayView() {
            // Gives the auto-play logic this page's JzvdStd player.
            return videoView;
        }
    }
}
