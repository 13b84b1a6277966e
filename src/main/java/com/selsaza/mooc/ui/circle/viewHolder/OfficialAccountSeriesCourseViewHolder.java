/*
 * Shows feed entries of type "official_account_series_course" as a shared circle item with a
 * tappable card that has a cover image and a title. match selects the entries, onCreateViewHolder
 * inflates adapter_circle_item into a Holder whose CircleViewHolder fills a ViewStub with the card
 * layout, and onBindViewHolder passes the stored presenter, like type, comment flag and error
 * avatar to that CircleViewHolder before filling the card. Values given to the setters apply from
 * the next bind onward.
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

public class OfficialAccountSeriesCourseViewHolder extends ViewTypeCreator<CircleItem, OfficialAccountSeriesCourseViewHolder.Holder> {
    /**
     * Used as the Glide lifecycle owner and as the context for UrlUtils when no presenter takes
     * the link.
     */
    private Activity activity;
    private CirclePresenter presenter;
    private int type;
    private boolean allowComment = true;
    private int errorId = R.drawable.im_skin_icon_imageload_failed;
    private Holder holder;

    public OfficialAccountSeriesCourseViewHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBindViewHolder(final Holder holder, final int position, final CircleItem circleItem) {

        // Copied into the shared CircleViewHolder on each bind before it binds the common parts,
        // so later setter calls reach rows bound afterwards.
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
        // With no presenter the condition is true and UrlUtils opens the link; with a presenter,
        // UrlUtils runs only if openUrl returns false.
        holder.urlBody.setOnClickListener(v -> {
            if (presenter != null ? !presenter.openUrl(position, circleItem.getLinkTitle(), circleItem.getLinkUrl()) : true) {
                UrlUtils.openUrl(activity, circleItem.getLinkUrl());
            }
        });

        // One gray ColorDrawable serves as both placeholder and error image, so a missing or
        // failed cover still shows a gray block.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(cd)
                .error(cd);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(holder.urlImageIv);

        // Each view holds a single click listener; this registration replaces the earlier one and
        // decides what a tap does.
        holder.urlBody.setOnClickListener(v -> {
            if (presenter != null ? !presenter.openUrl(position, circleItem.getLinkTitle(), circleItem.getLinkUrl()) : true) {
                UrlUtils.openUrl(activity, circleItem.getLinkUrl());
            }
        });

    }

    @Override
    public boolean match(CircleItem circleItem) {
        // Case-sensitive comparison on the entry type; a null type throws NullPointerException.
        return circleItem.getType().equals("official_account_series_course");
    }

    @Override
    protected Holder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        holder = new Holder(layoutInflater.inflate(R.layout.adapter_circle_item, viewGroup, false));
        return holder;
    }

    /**
     * May stay null; links then open through UrlUtils.
     */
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
            // The anonymous CircleViewHolder shares this itemView and copies the card views it
            // inflates into the public fields of this Holder.
            viewHolder = new CircleViewHolder(itemView) {
                @Override
                public void initSubView(ViewStub viewStub) {
                    // Rejects a null stub; the fields are set only when the inflated layout has an
                    // urlBody view, otherwise they remain null.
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
