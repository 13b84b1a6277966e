/*
 * Fills the custom official-account row's views from a ConversationInfo: icon, title, content
 * rendered as HTML, time, and an unread badge. Text sizes are taken from the list adapter so the
 * row matches the normal rows; the fragment creates a new holder on each draw.
 */
package com.selsaza.mooc.ui.main;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selsaza.mooc.R;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.Date;

public class ConversationOfficialAccountHolder {
    protected View itemView;
    protected ConversationIconView conversationIconView;
    protected TextView titleText;
    protected TextView messageText;
    protected TextView timelineText;
    protected TextView unreadText;

    protected ConversationListAdapter mAdapter;

    public ConversationOfficialAccountHolder(ConversationListAdapter adapter, View itemView) {
        mAdapter = adapter;
        this.itemView = itemView;
        conversationIconView = itemView.findViewById(R.id.conversation_icon);
        titleText = itemView.findViewById(R.id.conversation_title);
        messageText = itemView.findViewById(R.id.conversation_last_msg);
        timelineText = itemView.findViewById(R.id.conversation_time);
        unreadText = itemView.findViewById(R.id.conversation_unread);
    }

    /**
     * Title, content and time are set only when the extra is a ConversationMessage. The badge and
     * the text sizes are applied in every case.
     */
    public void layoutViews(ConversationInfo conversation) {
        Object extra = conversation.getExtra();
        if (extra instanceof ConversationMessage) {
            ConversationMessage conversationMessage = (ConversationMessage) extra;
            String content = conversationMessage.getContent();
            conversationIconView.setConversation(conversation);
            titleText.setText(conversation.getTitle());
            // The text is cleared before the new values are set, so nothing from a reused view
            // stays if the formatting below throws.
            messageText.setText("");
            timelineText.setText("");
            messageText.setText(Html.fromHtml(content));
            messageText.setTextColor(itemView.getResources().getColor(R.color.list_bottom_text_bg));
            // The last-message time is treated as seconds and multiplied by 1000 for Date's
            // milliseconds; for example, 1500 becomes 1,500,000 ms.
            timelineText.setText(DateTimeUtil.getTimeFormatText(new Date(conversation.getLastMessageTime() * 1000L)));
        }
        // Example: 5 unread shows "5"; 150 shows "99+"; 0 or a negative count hides the badge.
        if (conversation.getUnRead() > 0) {
            unreadText.setVisibility(View.VISIBLE);
            if (conversation.getUnRead() > 99) {
                unreadText.setText("99+");
            } else {
                unreadText.setText("" + conversation.getUnRead());
            }
        } else {
            unreadText.setVisibility(View.GONE);
        }
        // A size of 0 from the adapter means none was set, so the text size from the layout is
        // kept.
        if (mAdapter.getItemDateTextSize() != 0) {
            timelineText.setTextSize(mAdapter.getItemDateTextSize());
        }

        if (mAdapter.getItemBottomTextSize() != 0) {
            messageText.setTextSize(mAdapter.getItemBottomTextSize());
        }

        if (mAdapter.getItemTopTextSize() != 0) {
            titleText.setTextSize(mAdapter.getItemTopTextSize());
        }
    }
}
