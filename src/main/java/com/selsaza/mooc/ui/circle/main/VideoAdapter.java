/*
 * Binds a list of CircleItem posts to RecyclerView rows, each showing an author header, a video
 * player, post text, and like and comment controls. onCreateViewHolder picks a landscape or
 * portrait row layout from isHorizontal, and onBindViewHolder hands the index to
 * ViewHolder.setPosition, which fills every view and installs fresh click handlers. Each handler
 * forwards a user action, with the bound index or post id, to the optional VideoPresenter, so
 * clicks do nothing until setCirclePresenter has been called. The adapter owns its list: setDatas
 * and addData change it and trigger a full rebind, and getDatas exposes that same instance.
 */
package com.selsaza.mooc.ui.circle.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.CommentConfig;
import com.kathline.friendcircle.bean.CommentItem;
import com.kathline.friendcircle.bean.FavoriteItem;
import com.kathline.friendcircle.bean.User;
import com.kathline.friendcircle.utils.UrlUtils;
import com.kathline.friendcircle.widgets.ExpandTextView;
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
     * Created once per adapter, given each new holder in onCreateViewHolder, and exposed through
     * getAdapterHelper.
     */
    private final BaseAdapterHelper adapterHelper;
    private AppCompatActivity activity;
    /**
     * The adapter's own list; setDatas copies into it rather than keeping the caller's list, and
     * fullScreen is handed this same instance.
     */
    private List<CircleItem> data;
    /**
     * Read when rows are inflated and on each avatar tap, so changing it only affects the layout
     * of holders created afterwards.
     */
    private boolean isHorizontal;
    /**
     * May stay null; every click handler checks it before forwarding.
     */
    private VideoPresenter presenter;

    /**
     * Can be called before or after rows are bound, because the handlers read this field at click
     * time instead of capturing it.
     */
    public void setCirclePresenter(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    public VideoAdapter(AppCompatActivity activity) {
        this.activity = activity;
        data = new ArrayList<>();
        adapterHelper = new BaseAdapterHelper();
    }

    public void setIsHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = isHorizontal ? R.layout.item_circle_video_data_land : R.layout.item_circle_video_data;
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        // Registers the holder with the helper once per holder, not on every bind.
        adapterHelper.bindListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds one row's views and, through AutoPlayItem, exposes its player as the view to
     * auto-play.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements AutoPlayItem {
        private int position;
        /**
         * The item from the latest bind; handlers read it at click time, and setPosition compares
         * it with the new item to decide whether the player must be set up again.
         */
        private CircleItem circleItem;
        private LinearLayout ll_box;
        private ImageView img_avatar;
        private TextView tv_avatar_name, tv_add_friend, tv_follow, tv_like_num, tv_fans_num;
        private JzvdStd videoView;
        private ExpandTextView contentTv;
        private TextView tv_collection_chat, tv_share_chat, tv_delete, tv_likes_chat, tv_comment_chat, tv_likes_desc;
        private LinearLayout ll_likes;
        private SignalLineView multiImageView;


        public ViewHolder(View photoView) {
            super(photoView);
            ll_box = (LinearLayout) photoView.findViewById(R.id.ll_box);

            img_avatar = (ImageView) photoView.findViewById(R.id.img_avatar);
            tv_avatar_name = (TextView) photoView.findViewById(R.id.tv_avatar_name);
            tv_like_num = (TextView) photoView.findViewById(R.id.tv_like_num);
            tv_fans_num = (TextView) photoView.findViewById(R.id.tv_fans_num);
            tv_add_friend = (TextView) photoView.findViewById(R.id.tv_add_friend);
            tv_follow = (TextView) photoView.findViewById(R.id.tv_follow);
            videoView = (JzvdStd) photoView.findViewById(R.id.video_view);
            contentTv = (ExpandTextView) photoView.findViewById(R.id.contentTv);
            tv_collection_chat = (TextView) photoView.findViewById(R.id.tv_collection_chat);
            tv_share_chat = (TextView) photoView.findViewById(R.id.tv_share_chat);
            tv_delete = (TextView) photoView.findViewById(R.id.tv_delete);
            tv_likes_chat = (TextView) photoView.findViewById(R.id.tv_likes_chat);
            tv_comment_chat = (TextView) photoView.findViewById(R.id.tv_comment_chat);
            ll_likes = (LinearLayout) photoView.findViewById(R.id.ll_likes);
            multiImageView = (SignalLineView) photoView.findViewById(R.id.multiImageView);
            tv_likes_desc = (TextView) photoView.findViewById(R.id.tv_likes_desc);
        }

        /**
         * Runs on every bind, including rebinds of a recycled holder, so each visibility is set in
         * both directions and every listener is replaced. Handlers capture this position and
         * report it until the holder is bound again.
         */
        public void setPosition(final int position) {
            this.position = position;
            // Saved before overwriting so the video URL check below can compare the old and new
            // items.
            CircleItem previousItem = this.circleItem;
            this.circleItem = data.get(position);
            // The signed-in user, compared by id with the author to hide the friend and follow
            // buttons on one's own posts.
            User u = ConstantRequest.getUser(activity);
            final String circleId = circleItem.getId();                //动态ID
            String content = circleItem.getContent();               //动态
            final List<FavoriteItem> favorters = circleItem.getFavoriters();//点赞列表
            final List<CommentItem> commentsDatas = circleItem.getComments();//评论列表
            // The corner radius is 5dp converted to pixels for the current screen.
            GlideEngine.loadCornerImage(img_avatar, circleItem.getUser().getHeadUrl(), R.mipmap.default_avatar, null, ScreenUtil.getPxByDp(5));
            tv_avatar_name.setText(circleItem.getUser().getName());
            tv_like_num.setText(String.format("%d 获赞", circleItem.getHands_num()));
            tv_fans_num.setText(String.format("%d 粉丝", circleItem.getFans_num()));

            // An is_follow of 1 means already followed; any other value shows the follow action.
            if (circleItem.getIs_follow() == 1) {
                tv_follow.setText("已关注");
                tv_follow.setBackgroundResource(R.drawable.shape_btn_c8c8c8);
            } else {
                tv_follow.setText("关注");
                tv_follow.setBackgroundResource(R.drawable.shape_btn_blue);
            }

            // Reset to visible first, because a recycled holder may still carry GONE from a
            // previous item.
            tv_add_friend.setVisibility(View.VISIBLE);
            tv_follow.setVisibility(View.VISIBLE);
            if (circleItem.getIs_friend() == 1) { //已经是好友
                tv_add_friend.setVisibility(View.GONE);
            }
            // On one's own post both buttons are hidden, even when the friend check above left the
            // follow button visible.
            if (circleItem.getUser().getId().equals(u.getId())) { //自身
                tv_add_friend.setVisibility(View.GONE);
                tv_follow.setVisibility(View.GONE);
            }

            tv_add_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != presenter)
                        presenter.addFriend(position);
                }
            });

            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != presenter) {
                        // Decided from the item at click time, so the toggle follows whatever
                        // follow state the item currently holds.
                        if (circleItem.getIs_follow() == 1) { //已关注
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
                    // Avatar taps are ignored in the landscape layout.
                    if (null != presenter && !isHorizontal) {
                        presenter.clickAvatar(circleItem.getUser());
                    }
                }
            });

            // The player is set up whenever the holder shows another position or video than before.
            if (videoView.positionInList != position || previousItem == null
                    || !TextUtils.equals(previousItem.getVideoUrl(), circleItem.getVideoUrl())) {
                // Example: rebinding position 3 with an item whose video URL is unchanged finds
                // positionInList 3, so setUp is skipped; binding position 4 into the same holder
                // sets it up again. The player receives the cache proxy's URL, not the raw one.
                videoView.setUp(VideoCache.getProxy(activity).getProxyUrl(circleItem.getVideoUrl()), "", 0);
                videoView.positionInList = position;
            }

            videoView.setListener(new JzvdStd.Listener() {
                @Override
                public boolean singleClick() {
                    return false;
                }

                @Override
                public void doubleClick() {
                    if (null != videoView) {
                        // The inline player is reset before the full-screen view is requested, the
                        // same as the full-screen button below.
                        videoView.reset();
                    }
                    if (null != presenter) {
                        presenter.fullScreen(data, position);
                    }
                }
            });


            // The poster is loaded on every bind, whether or not setUp ran above.
            Glide.with(videoView.getContext()).load(circleItem.getVideoImgUrl()).into(videoView.posterImageView);
            videoView.textureViewContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final float x = event.getX();
                    final float y = event.getY();
                    videoView.onTouchVideo(v, event, x, y);
                    // Returning true consumes every touch on the video area after passing it, with
                    // its coordinates, to onTouchVideo.
                    return true;
                }
            });
            videoView.fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != videoView) {
                        videoView.reset();
                    }
                    if (null != presenter) {
                        presenter.fullScreen(data, position);
                    }
                }
            });

            if (!TextUtils.isEmpty(content)) {
                // Expansion state is kept on the item, restored here and written back by the
                // listener, so a recycled row shows each post as the user left it.
                contentTv.setExpand(circleItem.isExpand());
                contentTv.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                    @Override
                    public void statusChange(boolean isExpand) {
                        circleItem.setExpand(isExpand);
                    }
                });
                contentTv.setText(UrlUtils.formatUrlString(content));
            }
            // Null or empty content hides the view; text from an earlier item is not cleared, only
            // hidden.
            contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

            contentTv.getContentText().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null != presenter) {
                        presenter.onLongClickContent(contentTv.getContentText(), position);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            tv_collection_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != presenter) {
                        presenter.collectionCircle(position, circleId);
                    }
                }
            });
            tv_share_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != presenter) {
                        presenter.shareCircle(position, circleId);
                    }
                }
            });


            // The delete button uses the author's isSelf flag rather than the id comparison used
            // above.
            if (circleItem.getUser().isSelf()) {
                tv_delete.setVisibility(View.VISIBLE);
            } else {
                tv_delete.setVisibility(View.GONE);
            }
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != presenter) {
                        presenter.deleteCircle(circleId);
                    }
                }
            });

            final String curUserFavortId;
            tv_likes_chat.setText("" + favorters.size());
            tv_comment_chat.setText("" + commentsDatas.size());
            if (favorters.size() > 0) {
                ll_likes.setVisibility(View.VISIBLE);
            } else {
                ll_likes.setVisibility(View.GONE);
            }

            String curUserId = "";
            // Takes the id of the first liker flagged as the current user; curUserId stays empty
            // when there is none.
            for (FavoriteItem favoriteItem : favorters) {
                if (favoriteItem.getUser().isSelf()) {
                    curUserId = favoriteItem.getUser().getId();
                    break;
                }
            }
            curUserFavortId = circleItem.getCurUserFavoriteId(curUserId);
            // A non-empty like id marks the button selected, and the click handler below uses that
            // state to choose between removing and adding a like.
            if (!TextUtils.isEmpty(curUserFavortId)) {
                tv_likes_chat.setSelected(true);
            } else {
                tv_likes_chat.setSelected(false);
            }
            tv_likes_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != presenter) {
                        if (tv_likes_chat.isSelected()) { //取消赞
                            presenter.deleteFavort(position, curUserFavortId);
                        } else { //添加赞
                            presenter.addFavort(position);
                        }
                    }
                }
            });
            tv_comment_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != presenter) {
                        CommentConfig config = new CommentConfig();
                        config.circlePosition = position;
                        config.commentType = CommentConfig.Type.PUBLIC;
                        presenter.showCommentList(commentsDatas, config);
                    }
                }
            });
            int maxSize = 6;
            // At most six liker avatars: 10 likers give maxSize 6, 2 likers give 2, and with none
            // the loop below does not run.
            maxSize = maxSize > circleItem.getFavoriters().size() ? circleItem.getFavoriters().size() : maxSize;
            String desc = "";
            List<String> headUrls = new ArrayList<>();
            for (int i = 0; i < maxSize; i++) {
                List<FavoriteItem> tempFavoriteItems = circleItem.getFavoriters();
                if (i == 0) {
                    desc = tempFavoriteItems.get(i).getUser().getName();
                }
                headUrls.add(tempFavoriteItems.get(i).getUser().getHeadUrl());
            }
            multiImageView.setINineGridImageLoader(new SignalLineView.INineGridImageLoader() {
                @Override
                public void displayNineGridImage(Context context, String url, ImageView imageView) {
                    Glide.with(context).load(url).into(imageView);
                }
            });
            multiImageView.setMaxCount(maxSize);
            multiImageView.setList(headUrls);
            // Example: a first liker named A among 10 likers gives "A等10个朋友点赞"; with no likers the
            // text gets an empty name and 0 while the likes row is hidden.
            tv_likes_desc.setText(String.format("%s等%d个朋友点赞", desc, favorters.size()));

        }

        @Override
        public View getAutoPlayView() {
            return videoView;
        }

        @Override
        public void setActive() {

        }

        @Override
        public void deactivate() {

        }

    }

    public BaseAdapterHelper getAdapterHelper() {
        return adapterHelper;
    }

    public void recycle() {
        // Releases players through the static Jzvd call rather than through individual holders.
        Jzvd.releaseAllVideos();
    }

    public void setDatas(List<CircleItem> data) {
        // Copying means later changes to the caller's list are not shown until setDatas or addData
        // runs again.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<CircleItem> data) {
        this.data.addAll(data);
        // Appends, then rebinds all rows rather than notifying only the inserted range.
        notifyDataSetChanged();
    }

    public List<CircleItem> getDatas() {
        // Returns the adapter's own list, not a copy; changes made through it need a notify call
        // before the rows update.
        return data;
    }
}
