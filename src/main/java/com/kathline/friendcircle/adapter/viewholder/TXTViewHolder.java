/*
 * Creates and binds plain-text feed rows, those whose type equals TYPE_TXT. Each Holder inflates
 * the shared row layout and fills its ViewStub with the text-body layout, without keeping any
 * extra view. Binding pushes this creator's presenter, like type, comment flag and error avatar
 * into the row's CircleViewHolder, then lets it bind the common fields, since the text lives in
 * the shared content view.
 */
package com.kathline.friendcircle.adapter.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.kathline.friendcircle.R;
import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.multitype.ViewTypeCreator;
import com.kathline.friendcircle.mvp.presenter.CirclePresenter;

public class TXTViewHolder extends ViewTypeCreator<CircleItem, TXTViewHolder.Holder> {
    private CirclePresenter presenter;
    private int type;
    private boolean allowComment=true;
    private int errorId = R.drawable.im_skin_icon_imageload_failed;

    private Holder holder;
    private Activity activity;

    public TXTViewHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Every created Holder overwrites the holder field, so it refers only to the latest one.
        return holder = new Holder(inflater.inflate(R.layout.adapter_circle_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(Holder viewHolder, int circlePosition, CircleItem circleItem) {
        // These settings must be applied before the bind call, which reads them while binding.
        viewHolder.viewHolder.setCirclePresenter(presenter);
        viewHolder.viewHolder.setLikeType(type);
        viewHolder.viewHolder.allowComment(allowComment);
        viewHolder.viewHolder.setErrorAvatarRes(errorId);
        viewHolder.viewHolder.onBindViewHolder(viewHolder,circlePosition,circleItem);
    }

    @Override
    public boolean match(CircleItem circleItem) {
        // getType() must be non-null, since equals is called on it.
        return circleItem.getType().equals(CircleViewHolder.TYPE_TXT);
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

    static class Holder extends RecyclerView.ViewHolder {
        private final CircleViewHolder viewHolder;

        public Holder(View itemView) {
            super(itemView);
            viewHolder = new CircleViewHolder(itemView){
                @Override
                public void initSubView(ViewStub viewStub) {
                    // The row layout must contain the stub; otherwise construction fails here.
                    if (viewStub == null) {
                        throw new IllegalArgumentException("viewStub is null...");
                    }
                    viewStub.setLayoutResource(R.layout.viewstub_txtbody);
                    // The inflated body view is not kept, because binding only uses views found by
                    // CircleViewHolder.
                    viewStub.inflate();
                }
            };
        }
    }
}
