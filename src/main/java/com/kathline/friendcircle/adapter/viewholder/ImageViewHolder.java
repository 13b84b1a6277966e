/*
 * Creates and binds feed rows whose type is image. Each Holder inflates the shared row layout,
 * lets an anonymous CircleViewHolder fill its ViewStub with the image-grid body, and keeps the
 * NineGridLayout found there. On bind, this creator's settings are pushed into the row's
 * CircleViewHolder, the common fields are bound, and the photo paths become Uris for the grid.
 * Tapping a thumbnail builds an ImageWatcher on the activity and shows it, forwarding long presses
 * and an "opened" signal to the listeners set on this creator.
 */
package com.kathline.friendcircle.adapter.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.kathline.friendcircle.R;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.PhotoInfo;
import com.kathline.friendcircle.imagewatcher.GlideImageWatcherLoader;
import com.kathline.friendcircle.imagewatcher.ImageWatcher;
import com.kathline.friendcircle.imagewatcher.ImageWatcherHelper;
import com.kathline.friendcircle.multitype.ViewTypeCreator;
import com.kathline.friendcircle.mvp.presenter.CirclePresenter;
import com.kathline.friendcircle.utils.UrlUtils;
import com.kathline.friendcircle.widgets.NineGridLayout;

import java.util.ArrayList;
import java.util.List;

public class ImageViewHolder extends ViewTypeCreator<CircleItem, ImageViewHolder.Holder> {
    private CirclePresenter presenter;
    private int type;
    private boolean allowComment=true;
    private int errorId = R.drawable.im_skin_icon_imageload_failed;

    /**
     * Null until the first thumbnail tap; after that, it is the watcher built by the most recent
     * tap, exposed through getImageWatcher.
     */
    private ImageWatcher vImageWatcher;
    /**
     * Only the most recently created Holder is kept; each onCreateViewHolder overwrites it.
     */
    private Holder holder;
    private Activity activity;
    private OnWatcherLongPressListener onWatcherLongPressListener;
    private OnImageWatcherListener onImageWatcherListener;

    /**
     * Receives the preview view, the image Uri, the circle position captured at bind and the
     * image's index inside the watcher.
     */
    public interface OnWatcherLongPressListener {
        /**
         * 图片预览中，长按监听
         *
         * @param imageView 预览控件（可直接拿到图片）
         * @param uri 原始地址
         */
        void onLongPress(View imageView, Uri uri,int itempos, int imgPos);
    }

    public interface OnImageWatcherListener {
        void isOpen(boolean isOpen);
    }

    public ImageViewHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return holder = new Holder(inflater.inflate(R.layout.adapter_circle_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(Holder viewHolder, final int circlePosition, final CircleItem circleItem) {
        // The settings must reach the row's CircleViewHolder before it binds, because its
        // onBindViewHolder reads them. Pushing them on every bind also carries later setter
        // changes to recycled rows.
        viewHolder.viewHolder.setCirclePresenter(presenter);
        viewHolder.viewHolder.setLikeType(type);
        viewHolder.viewHolder.allowComment(allowComment);
        viewHolder.viewHolder.setErrorAvatarRes(errorId);
        viewHolder.viewHolder.onBindViewHolder(viewHolder,circlePosition,circleItem);

        List<PhotoInfo> photos = circleItem.getPhotos();
        //显示图片
        if (photos != null && photos.size() > 0) {
            List<Uri> uriList = new ArrayList<Uri>();
            for (PhotoInfo photoInfo : photos) {
                // Each stored url is turned into a Uri through UrlUtils.getMediaUriFromPath with
                // the activity; the same Uri list is then given as both arguments to set.
                uriList.add(UrlUtils.getMediaUriFromPath(activity,photoInfo.url));
            }
            viewHolder.multiImageView.setVisibility(View.VISIBLE);
            viewHolder.multiImageView.set(uriList,uriList);
            viewHolder.multiImageView.setCallback(new NineGridLayout.Callback() {
                @Override
                public void onThumbPictureClick(ImageView view, SparseArray<ImageView> photoList, List<Uri> uriList) {
                    // A new watcher is built on every tap and replaces the one kept in
                    // vImageWatcher.
                    vImageWatcher = ImageWatcherHelper.with(activity)
                            .setErrorImageRes(R.drawable.im_skin_icon_imageload_failed)
                            .setOnPictureLongPressListener(new ImageWatcher.OnPictureLongPressListener() {
                                @Override
                                public void onPictureLongPress(ImageView view, Uri uri, int pos) {
                                    if (ImageViewHolder.this.onWatcherLongPressListener != null){
                                        // Combines circlePosition captured at bind with the
                                        // watcher's image index; for example, the third image of
                                        // row 5 reports 5 and 2.
                                        onWatcherLongPressListener.onLongPress(view,uri,circlePosition,pos);
                                    }
                                }
                            })
                            .setLoader(new GlideImageWatcherLoader())
                            .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                                @Override
                                public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, Uri uri, float animatedValue, int actionFlag) {

                                }

                                @Override
                                public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int actionFlag) {

                                }
                            })
                            .create();
                    vImageWatcher.show(view, photoList, uriList);
                    // Called only after show, so listeners learn of the opening once the watcher
                    // has been asked to display.
                    if (onImageWatcherListener != null)
                        onImageWatcherListener.isOpen(true);
                }
            });
        } else {
            viewHolder.multiImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean match(CircleItem circleItem) {
        // getType() must be non-null, since equals is called on it.
        return circleItem.getType().equals(CircleViewHolder.TYPE_IMAGE);
    }

    public void setCirclePresenter(CirclePresenter circlePresenter) {
        this.presenter = circlePresenter;
    }

    public void setLikeType(int type) {
        this.type = type;
    }
    public void allowComment(boolean allow) {
        allowComment = allow;
    }

    public void setErrorAvatarRes(int errorId) {
        this.errorId = errorId;
    }

    public ImageWatcher getImageWatcher() {
        return vImageWatcher;
    }

    public void setWatcherLongPressListener(OnWatcherLongPressListener listener) {
        this.onWatcherLongPressListener = listener;
    }

    public void setOnImageWatcherListener(OnImageWatcherListener listener) {
        this.onImageWatcherListener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        private final CircleViewHolder viewHolder;
        NineGridLayout multiImageView;

        public Holder(View itemView) {
            super(itemView);
            viewHolder = new CircleViewHolder(itemView){
                @Override
                public void initSubView(ViewStub viewStub) {
                    // The row layout must contain the stub; otherwise the holder cannot be built.
                    if (viewStub == null) {
                        throw new IllegalArgumentException("viewStub is null...");
                    }
                    viewStub.setLayoutResource(R.layout.viewstub_imgbody);
                    View inflate = viewStub.inflate();
                    // This runs during the CircleViewHolder constructor, after super(itemView).
                    // Because the Holder field has no initializer, the value set here is not
                    // overwritten afterwards.
                    multiImageView = inflate.findViewById(R.id.multiImagView);
                }
            };
        }
    }
}
