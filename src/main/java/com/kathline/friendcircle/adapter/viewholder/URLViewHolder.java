/*
 * Supplies the list row for circle items whose type is "url": it inflates the shared circle item
 * layout, lets the shared CircleViewHolder bind the common parts, then fills in a link preview.
 * The preview body comes from a view stub that the anonymous CircleViewHolder subclass inflates
 * with the URL body layout and caches in the Holder fields. The settings stored on this creator
 * are pushed into each row's CircleViewHolder on every bind, before the common binding runs. A
 * click on the preview goes first to the presenter and, if that does not handle it, to UrlUtils.
 */
package com.kathline.friendcircle.adapter.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kathline.friendcircle.R;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.multitype.ViewTypeCreator;
import com.kathline.friendcircle.mvp.presenter.CirclePresenter;
import com.kathline.friendcircle.utils.UrlUtils;

public class URLViewHolder extends ViewTypeCreator<CircleItem, URLViewHolder.Holder> {

    /**
     * The presenter, like type, allowComment and errorId, is copied into a row only when the row
     * is bound, so changing any of them through the setters affects only rows bound afterwards.
     */
    private CirclePresenter presenter;
    private Holder holder;
    private int type;
    private boolean allowComment = true;
    /**
     * Default drawable for failed avatar loads, replaceable through setErrorAvatarRes.
     */
    private int errorId = R.drawable.im_skin_icon_imageload_failed;
    private Activity activity;

    public URLViewHolder(Activity activity) {
        this.activity = activity;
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
        // The shared settings must be set before this call so the common binding uses them; the
        // link preview is filled in only after it.
        holder.viewHolder.onBindViewHolder(holder, position, circleItem);

        String linkImgUrl = circleItem.getLinkImg();
        String linkImgTitle = circleItem.getLinkTitle();
        // Glide loads the preview image asynchronously into the row's image view.
        Glide.with(activity).load(linkImgUrl).into(holder.urlImageIv);
        holder.urlContentTv.setText(linkImgTitle);
        holder.urlBody.setVisibility(View.VISIBLE);
        holder.urlBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter gets the first chance to open the link; when there is no
                // presenter, or openUrl returns false, UrlUtils opens it with this activity
                // instead.
                boolean isOpen = false;
                if (holder.viewHolder.presenter != null) {
                    isOpen = holder.viewHolder.presenter.openUrl(position, circleItem.getLinkTitle(), circleItem.getLinkUrl());
                }
                if (!isOpen) {
                    UrlUtils.openUrl(activity, circleItem.getLinkUrl());
                }
            }
        });
    }


    @Override
    public boolean match(CircleItem circleItem) {
        // Only the exact, case-sensitive type "url" matches; a null type throws
        // NullPointerException here.
        return circleItem.getType().equals("url");
    }

    /**
     * Holds the preview views found in the inflated stub; they stay null if the inflated layout
     * has no urlBody view.
     */
    static class Holder extends RecyclerView.ViewHolder {
        private final CircleViewHolder viewHolder;

        public LinearLayout urlBody;
        public ImageView urlImageIv;
        public TextView urlContentTv;

        public Holder(View itemView) {
            super(itemView);
            viewHolder = new CircleViewHolder(itemView) {
                @Override
                public void initSubView(ViewStub viewStub) {
                    // A missing stub is rejected at once, before any layout is set or inflated.
                    if (viewStub == null) {
                        throw new IllegalArgumentException("viewStub is null...");
                    }
                    viewStub.setLayoutResource(R.layout.viewstub_urlbody);// this viewStub must be a instance of ViewStub
                    View rootView = viewStub.inflate();
                    LinearLayout body = (LinearLayout) rootView.findViewById(R.id.urlBody);
                    if (body != null) {
                        urlBody = body;
                        urlImageIv = (ImageView) rootView.findViewById(R.id.urlImageIv);
                        urlContentTv = (TextView) rootView.findViewById(R.id.urlContentTv);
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
}
