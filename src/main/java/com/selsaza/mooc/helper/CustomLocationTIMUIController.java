/*
 * Renders a location custom message with a title, a description and a rounded cover image. Tapping
 * it opens BaiduMapActivity in display mode at the message's coordinates, unless isChat is true.
 */
package com.selsaza.mooc.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.util.AppContext;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.tencent.qcloud.tim.uikit.component.map.BaiduMapActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

/**
 * 自定义消息地址类
 */

public class CustomLocationTIMUIController {
    private static final String TAG = CustomLocationTIMUIController.class.getSimpleName();

    /**
     * Static and stateless. It inflates the location layout into the bubble, fills it from data,
     * and attaches the map-opening handler.
     */
    public static void onDraw(ICustomMessageViewGroup parent, final LocationMessage data, boolean isChat) {
        final boolean blockClick = isChat;
        View holderView = LayoutInflater.from(AppContext.getAppContext())
                .inflate(R.layout.test_custom_message_location_layout, null, false);
        parent.addMessageContentView(holderView);
        TextView titleText = (TextView) holderView.findViewById(R.id.tv_title);
        TextView descText = (TextView) holderView.findViewById(R.id.tv_desc);
        ImageView imgView = (ImageView) holderView.findViewById(R.id.img_location);
        titleText.setText(data.getTitle());
        descText.setText(data.getDesc());
        // Uses the default image-loading drawable while loading and the failure drawable on error,
        // with a 4 dp corner size converted to pixels.
        Glide.with(holderView.getContext())
                .load(data.getCoverUrl())
                .placeholder(R.drawable.im_skin_icon_imageload_default)
                .error(R.drawable.im_skin_icon_imageload_failed)
                .into(new CircleBitmapTarget(imgView, DensityUtil.dip2px(holderView.getContext(), 4)));
        holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blockClick) {
                    return;
                }
                Context context = view.getContext();
                // The map screen reads these keys: "mode" set to "show", "latLng" from the
                // message's latitude and longitude, and the title and description as the address
                // lines.
                Bundle bundle = new Bundle();
                bundle.putString("mode", "show");
                // Latitude comes first, matching the LatLng constructor's order.
                bundle.putParcelable("latLng", new LatLng(data.getLatitude(), data.getLongitude()));
                bundle.putString("Address", data.getTitle());
                bundle.putString("blackName", data.getDesc());
                Intent intent = new Intent(context, BaiduMapActivity.class);
                intent.putExtras(bundle);
                // setFlags replaces any existing flags with NEW_TASK, which is needed when the
                // view's context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
