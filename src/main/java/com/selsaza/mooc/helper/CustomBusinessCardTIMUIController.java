/*
 * Renders a business-card custom message showing a title, an account line built from the card's
 * identifier, and a rounded avatar loaded by Glide. Tapping it opens the profile screen for that
 * identifier, unless isChat is true.
 */
package com.selsaza.mooc.helper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.util.AppContext;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

/**
 * 自定义消息名片类
 */

public class CustomBusinessCardTIMUIController {
    private static final String TAG = CustomBusinessCardTIMUIController.class.getSimpleName();

    /**
     * Static and stateless. It inflates the card layout into the bubble, fills the views from
     * data, and attaches the click handler.
     */
    public static void onDraw(ICustomMessageViewGroup parent, final BusinessCardMessage data, boolean isChat) {
        final boolean blockClick = isChat;
        View holderView = LayoutInflater.from(AppContext.getAppContext())
                .inflate(R.layout.test_custom_message_business_card_layout, null, false);
        parent.addMessageContentView(holderView);
        TextView titleText = (TextView) holderView.findViewById(R.id.tv_title);
        TextView descText = (TextView) holderView.findViewById(R.id.tv_desc);
        ImageView imgView = (ImageView) holderView.findViewById(R.id.img_avatar);
        titleText.setText(data.getTitle());
        descText.setText(String.format("账号: %s", data.getIdentifier()));
        // Shows the default avatar while loading and the failure drawable on error.
        // CircleBitmapTarget receives a 4 dp corner size converted to pixels for the current
        // screen.
        Glide.with(holderView.getContext())
                .load(data.getAvatarUrl())
                .placeholder(R.mipmap.default_avatar)
                .error(R.drawable.im_skin_icon_imageload_failed)
                .into(new CircleBitmapTarget(imgView, DensityUtil.dip2px(holderView.getContext(), 4)));
        holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blockClick) {
                    return;
                }
                Context context = view.getContext();
                // Only the id is set on the contact bean. The profile screen receives it under
                // "content", with "from" set to "im" so it can tell the request came from chat.
                ContactItemBean bean = new ContactItemBean();
                bean.setId(data.getIdentifier());
                Intent intent = new Intent(context, InfoActivity.class);
                // The view's context may be the application context from the inflater, so NEW_TASK
                // is added before starting the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "im");
                intent.putExtra("content", bean);
                context.startActivity(intent);
            }
        });
    }
}
