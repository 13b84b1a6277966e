/*
 * New-message banner row for the circle list. The constructor inflates the row and looks up its
 * container, avatar and text; setNewMsg fills them from one batch of pushes and attaches a tap
 * that hands that same list to the registered listener.
 */
package com.selsaza.mooc.ui.circle.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.model.CirclePushInfo;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;

import java.util.List;

/**
 * 朋友圈消息提醒
 */
public class HeaderView {

    /**
     * Kept after inflation so callers can place the row wherever they need through getView.
     */
    private final View itemView;
    private Context context;
    private final TextView img_new_msg_text;
    private final ImageView img_new_msg_avatar;
    private final LinearLayout ll_new_msg;

    // 有信息点击
    public interface OnClickListener {
        void clickNewMsg(List<CirclePushInfo> data);
    }
    private OnClickListener onClickListener;

    public HeaderView(Context context, ViewGroup parent) {
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(R.layout.item_circle_msg_tip, parent, false);
        ll_new_msg = (LinearLayout) itemView.findViewById(R.id.ll_new_msg);
        img_new_msg_avatar = (ImageView) itemView.findViewById(R.id.img_new_msg_avatar);
        img_new_msg_text = (TextView) itemView.findViewById(R.id.img_new_msg_text);
    }

    public View getView() {
        return itemView;
    }

    public void setNewMsg(String pushUrl, final List<CirclePushInfo> data) {
        // The resource string is formatted with the list size, so data must not be null; e.g.
        // three pushes put 3 into the tip text.
        img_new_msg_text.setText(String.format(context.getString(R.string.str_new_msg_tip_s), data.size()));
        // Loads the avatar URL through Glide into a CircleBitmapTarget that wraps the avatar view.
        Glide.with(context).load(pushUrl).into(new CircleBitmapTarget(img_new_msg_avatar));
        // Each call replaces the previous tap handler, so a tap reports the latest list. The
        // listener field is read at tap time, so setOnClickListener may come before or after this.
        ll_new_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.clickNewMsg(data);
                }
            }
        });
    }

    public void setOnClickListener(HeaderView.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
