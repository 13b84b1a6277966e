/*
 * Supplies the fallback list row for circle items whose type is "unknown". It inflates the shared
 * circle item layout and lets the shared CircleViewHolder bind the common parts, pushing this
 * creator's presenter, like type, comment flag and error avatar into it on every bind. The body is
 * a text view stub whose box receives one TextView with a fixed placeholder message, styled
 * through covert2HTMLString; nothing from the item itself is put in the body.
 */
package com.kathline.friendcircle.adapter.viewholder;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kathline.friendcircle.R;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.multitype.ViewTypeCreator;
import com.kathline.friendcircle.mvp.presenter.CirclePresenter;

public class UnknownViewHolder extends ViewTypeCreator<CircleItem, UnknownViewHolder.Holder> {

    private CirclePresenter presenter;
    private Holder holder;
    /**
     * Like the presenter, allowComment and errorId, this reaches a row only when the row is bound,
     * so later changes need a rebind to show.
     */
    private int type;
    private boolean allowComment = true;
    private int errorId = R.drawable.im_skin_icon_imageload_failed;
    private Activity activity;

    public UnknownViewHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_circle_item, parent, false);
        return holder = new Holder(view);
    }

    @Override
    protected void onBindViewHolder(final Holder holder, final int position, final CircleItem item) {
        holder.viewHolder.setCirclePresenter(presenter);
        holder.viewHolder.setLikeType(type);
        holder.viewHolder.allowComment(allowComment);
        holder.viewHolder.setErrorAvatarRes(errorId);
        // Only the common parts are bound; the body text is set once when the stub is inflated and
        // does not depend on the item or position.
        holder.viewHolder.onBindViewHolder(holder, position, item);
    }


    @Override
    public boolean match(CircleItem item) {
        // Only the exact, case-sensitive type "unknown" matches; a null type throws
        // NullPointerException.
        return item.getType().equals("unknown");
    }

    static class Holder extends RecyclerView.ViewHolder {
        private final CircleViewHolder viewHolder;

        public Holder(View itemView) {
            super(itemView);
            viewHolder = new CircleViewHolder(itemView) {
                @Override
                public void initSubView(ViewStub viewStub) {
                    if (viewStub == null) {
                        throw new IllegalArgumentException("viewStub is null...");
                    }
                    viewStub.setLayoutResource(R.layout.viewstub_txtbody);// this viewStub must be a instance of ViewStub
                    View rootView = viewStub.inflate();
                    LinearLayout llbox = (LinearLayout) rootView.findViewById(R.id.ll_box);
                    // The placeholder is added only when the inflated layout contains ll_box;
                    // otherwise the body stays as inflated.
                    if (llbox != null) {
                        TextView tv = new TextView(itemView.getContext());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Html.fromHtml turns the font tag into a colored span; the quote
                        // characters added by covert2HTMLString show up as visible text around the
                        // message.
                        tv.setText(Html.fromHtml(covert2HTMLString("[不支持的自定义消息]")));
                        llbox.addView(tv, lp);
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


    /**
     * Wraps the text in a font tag with a fixed color and surrounds the result with literal double
     * quotes; for example "abc" becomes "<font color="#5B6B92">abc</font>" with the outer quotes
     * included.
     */
    public static String covert2HTMLString(String str){
        return "\"<font color=\"#5B6B92\">" + str + "</font>\"";
    }


}
