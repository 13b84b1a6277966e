/*
 * Supplies the list row for circle items whose type is "video": it inflates the shared circle item
 * layout, lets the shared CircleViewHolder bind the common parts, then sets up an inline JzvdStd
 * player. The inline player streams through the VideoCache proxy, and Glide loads the poster
 * image. Clicking the player stops every playing video and opens a VideoHelper overlay for the
 * same item, with tap and long-press callbacks. The latest helper is kept so callers can reach it
 * through getVideoHelper, and listeners set on this creator are read at click time, not at bind
 * time.
 */
package com.kathline.friendcircle.adapter.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kathline.friendcircle.R;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.multitype.ViewTypeCreator;
import com.kathline.friendcircle.mvp.presenter.CirclePresenter;
import com.kathline.friendcircle.widgets.video.AutoPlayItem;
import com.kathline.friendcircle.widgets.video.Jzvd;
import com.kathline.friendcircle.widgets.video.JzvdStd;
import com.kathline.friendcircle.widgets.video.VideoCache;
import com.kathline.friendcircle.widgets.video.VideoHelper;

public class VideoViewHolder extends ViewTypeCreator<CircleItem, VideoViewHolder.Holder> implements AutoPlayItem {

    private CirclePresenter presenter;
    /**
     * Reassigned by every onCreateViewHolder, so it refers to the most recently created row, not
     * to the row being bound.
     */
    private Holder holder;
    private int type;
    private boolean allowComment = true;
    private int errorId = R.drawable.im_skin_icon_imageload_failed;
    private OnWatcherLongPressListener onWatcherLongPressListener;
    private OnImageWatcherListener onImageWatcherListener;
    /**
     * Null until the first click on a video, then replaced by a new helper on every click.
     */
    private VideoHelper videoHelper;
    private Activity activity;

    public VideoViewHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setActive() {
    }

    @Override
    public View getAutoPlayView() {
        // Returns the player of the most recently created holder; this throws NullPointerException
        // if no holder has been created yet.
        return holder.videoView;
    }

    @Override
    public void deactivate() {
    }

    public void setWatcherLongPressListener(OnWatcherLongPressListener onWatcherLongPressListener) {
        this.onWatcherLongPressListener = onWatcherLongPressListener;
    }

    public void setOnImageWatcherListener(OnImageWatcherListener onImageWatcherListener) {
        this.onImageWatcherListener = onImageWatcherListener;
    }

    @Override
    protected Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_circle_item, parent, false);
        return holder = new Holder(view);
    }

    @Override
    protected void onBindViewHolder(final Holder holder, final int position, final CircleItem circleItem) {
        holder.viewHolder.setCirclePresenter(presenter);
        holder.viewHolder.setLikeType(type);
        holder.viewHolder.allowComment(allowComment);
        holder.viewHolder.setErrorAvatarRes(errorId);
        // The shared settings must be pushed in before this call so the common binding uses them.
        holder.viewHolder.onBindViewHolder(holder, position, circleItem);
        final JzvdStd videoView = holder.videoView;
        // The inline player gets the proxied URL with an empty title, while the overlay opened on
        // click receives the item's raw video URL.
        videoView.setUp(VideoCache.getProxy(activity).getProxyUrl(circleItem.getVideoUrl()), "", 0);
        // The flag is static, so setting it here affects every JzvdStd instance, not only this
        // row's.
        JzvdStd.isPreparingShowControl = false;
        Glide.with(videoView.getContext()).load(circleItem.getVideoImgUrl()).into(videoView.posterImageView);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoHelper = VideoHelper.with(activity);
                // Stops every video player, including inline ones in other rows, before the
                // overlay opens, so only the overlay plays.
                Jzvd.releaseAllVideos();
                videoHelper
                        .setVideoImgUrl(circleItem.getVideoImgUrl())
                        .setVideoUrl(circleItem.getVideoUrl(), true)
                        .setOnVideoClickListener(new VideoHelper.OnVideoClickListener() {
                            @Override
                            public void onVideoClick(View view, Uri videoUri, int pos) {
                                // A tap on the overlay video removes the overlay.
                                videoHelper.removeExistingOverlayInView();
                            }
                        }).setOnVideoLongPressListener(new VideoHelper.OnVideoLongPressListener() {
                    @Override
                    public void onVideoLongPress(View view, Uri videoUri, int pos) {
                        if (VideoViewHolder.this.onWatcherLongPressListener != null) {
                            // Passes the row's adapter position as listPos and the helper's own
                            // position as imgPos.
                            VideoViewHolder.this.onWatcherLongPressListener.onLongPress(view, videoUri, position, pos);
                        }
                    }
                }).create();
                // Tells the listener that an overlay is now open; the listener is read at click
                // time, so it may be set after binding.
                if (VideoViewHolder.this.onImageWatcherListener != null) {
                    VideoViewHolder.this.onImageWatcherListener.isOpen(true);
                }
            }
        });
    }


    @Override
    public boolean match(CircleItem item) {
        // Only the exact, case-sensitive type "video" matches; a null type throws
        // NullPointerException.
        return item.getType().equals("video");
    }

    public void recycle() {
        // Releases every video player, not just the ones in rows made by this creator.
        Jzvd.releaseAllVideos();
    }

    static class Holder extends RecyclerView.ViewHolder {
        private final CircleViewHolder viewHolder;

        public JzvdStd videoView;

        public Holder(View itemView) {
            super(itemView);
            viewHolder = new CircleViewHolder(itemView) {
                @Override
                public void initSubView(ViewStub viewStub) {
                    viewStub.setLayoutResource(R.layout.viewstub_videobody);// this viewStub must be a instance of ViewStub
                    View rootView = viewStub.inflate();
                    JzvdStd video = (JzvdStd) rootView.findViewById(R.id.videoView);
                    // videoView stays null if the inflated layout has no videoView id.
                    if (video != null) {
                        videoView = video;
                    }
                }
            };
        }
    }

    public void setCirclePresenter(CirclePresenter presenter) {
        this.presenter = presenter;
    }

    public void setLikeType(int type) {
        this.type = type;
    }

    public void allowComment(boolean allowComment) {
        this.allowComment = allowComment;
    }

    public void setErrorAvatarRes(int errorId) {
        this.errorId = errorId;
    }

    public interface OnWatcherLongPressListener {
        /**
         * listPos is the adapter position of the row; imgPos is the position reported by the
         * VideoHelper overlay.
         */
        void onLongPress(View view, Uri videoUri, int listPos, int imgPos);
    }

    public interface OnImageWatcherListener {
        /**
         * In this class it is only ever called with true, when an overlay opens.
         */
        void isOpen(boolean isOpen);
    }

    public VideoHelper getVideoHelper() {
        // Returns the helper from the latest click, or null if no video has been clicked yet.
        return videoHelper;
    }
}
