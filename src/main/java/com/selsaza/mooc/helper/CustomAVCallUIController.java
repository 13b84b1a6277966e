/*
 * Shared controller that keeps track of the current chat layout and draws the body of call
 * messages. setUISender stores a layout and adds an attach listener to it. The listener points
 * mUISender back at the layout when it is attached and clears it when it is detached, so the field
 * is null while that layout is off screen. onDraw inflates a small layout into the message group
 * and sets a fixed label.
 */
package com.selsaza.mooc.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.util.AppContext;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

/**
 * 自定义消息音视频通话类（version 3）
 */
public class CustomAVCallUIController {
    private static final String TAG = CustomAVCallUIController.class.getSimpleName();
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static CustomAVCallUIController mController;

    private ChatLayout mUISender;

    public static CustomAVCallUIController getInstance() {
        if (mController == null) {
            mController = new CustomAVCallUIController();
        }
        return mController;
    }

    public void setUISender(ChatLayout uiSender) {
        this.mUISender = uiSender;
        // Each non-null call adds another listener to the given layout. Passing null only clears
        // the field.
        if (uiSender != null) {
            uiSender.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    mUISender = (ChatLayout) v;
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Clears the field only if the detached view is the current sender, so the
                    // detach of an older layout does not erase a newer one.
                    if (mUISender == v) {
                        mUISender = null;
                    }
                }
            });
        }
    }

    public void onDraw(ICustomMessageViewGroup parent, CustomMessage data) {
        // Inflated with a null parent and attachToRoot false, so the view is added only by
        // addMessageContentView. Layout params on the XML root are not applied.
        View holderView = LayoutInflater.from(AppContext.getAppContext())
                .inflate(R.layout.test_custom_message_layout1, null, false);
        parent.addMessageContentView(holderView);
        TextView textView = holderView.findViewById(R.id.test_custom_message_tv);
        // The data argument is never read, so every call message shows the same text.
        textView.setText("[视频通话]");
    }
}
