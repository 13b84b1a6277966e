/*
 * Draws a share card for a linked item inside a chat bubble, using the same layout and fields as
 * the course-share card. Tapping it opens the in-app web view screen. The click handler turns the
 * share's type string into a number and passes it along with the item id. Messages flagged illegal
 * ignore taps.
 */
package com.selsaza.mooc.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.selsaza.mooc.util.AppContext;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

/**
 * 功能: 链接分享界面
 */
public class LinkShareTIMUIController {
    private static final String TAG = LinkShareTIMUIController.class.getSimpleName();

    private ChatLayout mUISender;
    private static LinkShareTIMUIController mController;

    public static LinkShareTIMUIController getInstance() {
        if (mController == null) {
            mController = new LinkShareTIMUIController();
        }
        return mController;
    }

    public void setUISender(ChatLayout sender) {
        mUISender = sender;
    }

    public void onDraw(ICustomMessageViewGroup parent, final ShareMessage data, final boolean isIllegal) {
        // Inflated with the application context, so the captured context below is not an activity;
        // the launch therefore needs FLAG_ACTIVITY_NEW_TASK.
        View view = LayoutInflater.from(AppContext.getAppContext())
                .inflate(R.layout.test_custom_message_mk_share_layout, null, false);
        parent.addMessageContentView(view);
        final Context parentContext = view.getContext();
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        ImageView imgGroup = view.findViewById(R.id.img_group);
        TextView tvGold = view.findViewById(R.id.tv_gold);

        tvTitle.setText(data.getTitle());
        tvDesc.setText(data.getDesc());
        tvGold.setText(data.getAmount());
        // The gray default avatar serves as both placeholder and error image; the bitmap goes to
        // CircleBitmapTarget with 4 dp converted to pixels.
        Glide.with(view.getContext()).load(data.getCoverUrl()).
                placeholder(R.mipmap.default_avatar_gray).error(R.mipmap.default_avatar_gray)
                .into(new CircleBitmapTarget(imgGroup, DensityUtil.dip2px(view.getContext(), 4)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isIllegal) {
                    return;
                }
                Intent intent = new Intent(parentContext, JsWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id",data.getId());
                // "article" maps to 2, "video" to 3, "seriesCourses" to 6, and any other string
                // keeps 0. The match is exact and case-sensitive, so "Video" also gives 0.
                int type = 0;
                if (data.getType().equals("article")) {
                    type = 2;
                } else if (data.getType().equals("video")) {
                    type = 3;
                } else if (data.getType().equals("seriesCourses")) {
                    type = 6;
                }
                bundle.putInt("type", type);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                parentContext.startActivity(intent);
            }
        });
    }
}
