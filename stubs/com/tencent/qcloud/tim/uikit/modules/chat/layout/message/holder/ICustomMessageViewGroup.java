/* Stand-in for the IM UI kit's ICustomMessageViewGroup: the chat row the app draws a custom message into. */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    /** Replaces the whole row (no head, no bubble); the view gets RelativeLayout.LayoutParams. */
    void addMessageItemView(View view);

    /** Puts the view in the row's bubble (a FrameLayout). */
    void addMessageContentView(View view);
}
