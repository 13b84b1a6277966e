/*
 * Fallback renderer for custom messages that have no dedicated view. It inflates a single-text
 * layout into the bubble and sets a fixed notice, without reading anything from data.
 */
package com.selsaza.mooc.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.util.AppContext;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

/**
 * 不支持的自定义消息显示类
 */
public class CustomHelloTIMUIController {
    private static final String TAG = CustomHelloTIMUIController.class.getSimpleName();

    public static void onDraw(ICustomMessageViewGroup parent, CustomMessage data) {
        LayoutInflater inflate = LayoutInflater.from(AppContext.getAppContext());
        // Passing a null root with attachToRoot false means the bubble container supplies the
        // layout parameters when the view is added.
        View holderView = inflate.inflate(R.layout.test_custom_message_layout1, null, false);
        parent.addMessageContentView(holderView);
        TextView textView = holderView.findViewById(R.id.test_custom_message_tv);
        textView.setText("不支持的自定义消息");
    }
}
