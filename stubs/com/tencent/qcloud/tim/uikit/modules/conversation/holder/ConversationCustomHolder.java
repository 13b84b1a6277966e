/* Stand-in for the IM UI kit's ConversationCustomHolder (a modified TUIKit class): a conversation-list row the app draws into. */
package com.tencent.qcloud.tim.uikit.modules.conversation.holder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class ConversationCustomHolder extends RecyclerView.ViewHolder {
    private final FrameLayout mContent;

    public ConversationCustomHolder(FrameLayout itemView) {
        super(itemView);
        mContent = itemView;
    }

    /** Shows view as the row's content (replacing what was drawn before). */
    public void addMessageContentView(View view) {
        mContent.removeAllViews();
        mContent.addView(view);
    }
}
