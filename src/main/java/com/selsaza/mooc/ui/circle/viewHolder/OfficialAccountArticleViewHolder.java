/*
 * Shows feed entries of type "official_account_article" as a shared circle item plus a link card
 * with a cover image and a title. match picks the entries, onCreateViewHolder inflates
 * adapter_circle_item into a Holder, and onBindViewHolder hands the presenter, like type, comment
 * flag and error avatar to the Holder's CircleViewHolder before filling the card. The setters only
 * store values, which take effect on the next bind.
 */
package com.selsaza.mooc.ui.circle.viewHolder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selsaza.mooc.R;
import com.kathline.friendcircle.adapter.viewholder.CircleViewHolder;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.multitype.ViewTypeCreator;
import com.kathline.friendcircle.mvp.presenter.CirclePresenter;
import com.kathline.friendcircle.utils.UrlUtils;

public class OfficialAccountArticleViewHolder extends ViewTypeCreator<CircleItem,OfficialAccountArticleViewHolder.Holder> {
    /**
     * Owner of the Glide requests and the context for the UrlUtils fallback when a link is opened.
     */
    private Activity activity;
    private CirclePresenter presenter;
    private int type;
    private boolean allowComment = true;
    private int errorId = R.drawable.im_skin_icon_imageload_failed;
    private Holder holder;

    public OfficialAccountArticleViewHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBindViewHolder(final Holder holder, final int position, final CircleItem circleItem) {
        // These settings are copied on every bind, so a setter called after the row was created
        // still reaches rows bound later.
        holder.viewHolder.setCirclePresenter(presenter);
        holder.viewHolder.setLikeType(type);
        holder.viewHolder.allowComment(allowComment);
        holder.viewHolder.setErrorAvatarRes(errorId);
        holder.viewHolder.onBindViewHolder(holder, position, circleItem);

        ColorDrawable cd = new ColorDrawable(Color.GRAY);
        final String url = circleItem.getLinkImg();
        final String content = circleItem.getLinkTitle();

        holder.urlContentTv.setText(content);
        holder.urlBody.setVisibility(View.VISIBLE);
        // The presenter gets the link first; UrlUtils opens it only when the presenter is null or
        // openUrl returns false, so a presenter returning true handles the tap on its own.
        holder.urlBody.setOnClickListener(v -> {
            if (presenter != null ? !presenter.openUrl(position, circleItem.getLinkTitle(), circleItem.getLinkUrl()) : true) {
                UrlUtils.openUrl(activity, circleItem.getLinkUrl());
            }
        });

        // The same gray drawable shows while the image loads and stays if the load fails;
        // centerCrop fills the view and crops the overflow.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(cd)
                .error(cd);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(holder.urlImageIv);

        // A view keeps only one click listener, so this lambda replaces the one set above and is
        // the one that runs.
        holder.urlBody.setOnClickListener(v -> {
            if (presenter != null ? !presenter.openUrl(position, circleItem.getLinkTitle(), circleItem.getLinkUrl()) : true) {
                UrlUtils.openUrl(activity, circleItem.getLinkUrl());
            }
        });
    }

    @Override
    public boolean match(CircleItem circleItem) {
        // Exact, case-sensitive match; a null type throws NullPointerException because equals is
        // called on it.
        return circleItem.getType().equals("official_account_article");
    }

    @Override
    protected Holder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflated without attaching to the parent, as RecyclerView requires.
        holder = new Holder(layoutInflater.inflate(R.layout.adapter_circle_item, viewGroup, false));
        return holder;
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

    static class Holder extends RecyclerView.ViewHolder {
        public LinearLayout urlBody;
        public ImageView urlImageIv;
        public TextView urlContentTv;

        private final CircleViewHolder viewHolder;

        public Holder(View itemView) {
            super(itemView);
            // Wraps the same itemView, so the common item parts and the link card live in one row.
            viewHolder = new CircleViewHolder(itemView) {
                @Override
                public void initSubView(ViewStub viewStub) {
                    // A null stub throws; the three card fields are assigned only when the
                    // inflated layout contains an urlBody view, otherwise they stay null.
                    if (viewStub == null) {
                        throw new IllegalArgumentException("viewStub is null...");
                    } else {
                        viewStub.setLayoutResource(R.layout.viewstub_urlbody);
                        View contextTv = viewStub.inflate();
                        LinearLayout urlBody = contextTv.findViewById(R.id.urlBody);
                        if (urlBody != null) {
                            Holder.this.urlBody = urlBody;
                            Holder.this.urlImageIv = contextTv.findViewById(R.id.urlImageIv);
                            Holder.this.urlContentTv = contextTv.findViewById(R.id.urlContentTv);
                        }
                    }
                }
            };
        }
    }
}
