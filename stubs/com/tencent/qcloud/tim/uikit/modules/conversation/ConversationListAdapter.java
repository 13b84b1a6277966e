/*
 * Stand-in for the IM UI kit's ConversationListAdapter (a modified TUIKit class; the kit is not served):
 * the rows of a conversation list. getDataSource() is the live list the rows show (the app may add its
 * own type-2 rows to it and have ConversationManagerKit sort it). An IM row shows head, title, last
 * message, time and unread badge; its views carry the ids conversation_icon, conversation_title,
 * conversation_last_msg, conversation_time, conversation_unread when the app defines them, so
 * showOrHideView can hide them by id. A type-2 row is drawn by the app's IOnConversationDrawListener.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IOnConversationDrawListener;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows are built in code with views whose ids are looked up by name, so showOrHideView can hide a
 * view only when the app defines that id. The text sizes below are fixed, because this stub has no
 * setters for them; TUIKit lets the app set the top, bottom and date text sizes through its list
 * layout.
 */
public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TOP_TEXT_SIZE = 16;
    private static final int BOTTOM_TEXT_SIZE = 13;
    private static final int DATE_TEXT_SIZE = 12;

    private final List<ConversationInfo> mDataSource = new ArrayList<>();
    private final Set<Integer> mHiddenIds = new HashSet<>();
    private ConversationListLayout mListLayout;
    private IOnConversationDrawListener mDrawListener;
    private boolean mLongClickEnabled = true;

    /** The live list of rows. */
    public List<ConversationInfo> getDataSource() {
        return mDataSource;
    }

    /** Shows or hides, in every IM row, the views with these ids. */
    public void showOrHideView(boolean show, int... viewIds) {
        for (int id : viewIds) {
            if (show) {
                mHiddenIds.remove(id);
            } else {
                mHiddenIds.add(id);
            }
        }
        notifyDataSetChanged();
    }

    /** Text sizes (sp) of the IM rows, so a row the app draws can match them. */
    public int getItemTopTextSize() {
        return TOP_TEXT_SIZE;
    }

    public int getItemBottomTextSize() {
        return BOTTOM_TEXT_SIZE;
    }

    public int getItemDateTextSize() {
        return DATE_TEXT_SIZE;
    }

    void setListLayout(ConversationListLayout layout) {
        mListLayout = layout;
    }

    void setOnCustomDrawListener(IOnConversationDrawListener listener) {
        mDrawListener = listener;
        notifyDataSetChanged();
    }

    void setLongClickEnabled(boolean enabled) {
        mLongClickEnabled = enabled;
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataSource.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ConversationInfo.TYPE_CUSTOM) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            return new ConversationCustomHolder(frame);
        }
        return new CommonHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final ConversationInfo info = mDataSource.get(position);
        if (holder instanceof ConversationCustomHolder) {
            ConversationCustomHolder custom = (ConversationCustomHolder) holder;
            if (mDrawListener != null) {
                mDrawListener.onDraw(custom, info);
            } else {
                TextView title = new TextView(holder.itemView.getContext());
                int pad = ScreenUtil.getPxByDp(16);
                title.setPadding(pad, pad, pad, pad);
                title.setText(info.getTitle());
                custom.addMessageContentView(title);
            }
        } else {
            ((CommonHolder) holder).bind(info);
        }
        holder.itemView.setBackgroundColor(info.isTop() ? Color.parseColor("#F4F4F4") : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListLayout != null && mListLayout.mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mListLayout.mOnItemClickListener.onItemClick(v, pos, mDataSource.get(pos));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mLongClickEnabled && mListLayout != null && mListLayout.mOnItemLongClickListener != null
                        && pos != RecyclerView.NO_POSITION) {
                    mListLayout.mOnItemLongClickListener.OnItemLongClick(v, pos, mDataSource.get(pos));
                    return true;
                }
                return false;
            }
        });
    }

    private static int idByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private class CommonHolder extends RecyclerView.ViewHolder {
        final ConversationIconView icon;
        final TextView title;
        final TextView time;
        final TextView lastMsg;
        final UnreadCountTextView unread;

        CommonHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = ScreenUtil.getPxByDp(12);
            row.setPadding(ScreenUtil.getPxByDp(16), pad, ScreenUtil.getPxByDp(16), pad);
            icon = new ConversationIconView(context);
            icon.setId(idByName(context, "conversation_icon"));
            int size = ScreenUtil.getPxByDp(48);
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, -2, 1);
            columnParams.leftMargin = pad;
            row.addView(column, columnParams);
            LinearLayout top = new LinearLayout(context);
            column.addView(top, new LinearLayout.LayoutParams(-1, -2));
            title = text(context, "conversation_title", TOP_TEXT_SIZE, Color.BLACK);
            top.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
            time = text(context, "conversation_time", DATE_TEXT_SIZE, Color.GRAY);
            top.addView(time, new LinearLayout.LayoutParams(-2, -2));
            LinearLayout bottom = new LinearLayout(context);
            bottom.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(-1, -2);
            bottomParams.topMargin = ScreenUtil.getPxByDp(4);
            column.addView(bottom, bottomParams);
            lastMsg = text(context, "conversation_last_msg", BOTTOM_TEXT_SIZE, Color.GRAY);
            bottom.addView(lastMsg, new LinearLayout.LayoutParams(0, -2, 1));
            unread = new UnreadCountTextView(context);
            unread.setId(idByName(context, "conversation_unread"));
            bottom.addView(unread, new LinearLayout.LayoutParams(-2, -2));
        }

        private TextView text(Context context, String idName, int sp, int color) {
            TextView t = new TextView(context);
            t.setId(idByName(context, idName));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            t.setTextColor(color);
            t.setSingleLine();
            t.setEllipsize(TextUtils.TruncateAt.END);
            return t;
        }

        void bind(ConversationInfo info) {
            icon.setConversation(info);
            title.setText(info.getTitle());
            lastMsg.setText(info.getLastMessage() != null ? String.valueOf(info.getLastMessage().getExtra()) : "");
            time.setText(info.getLastMessageTime() > 0
                    ? DateTimeUtil.getTimeFormatText(new Date(info.getLastMessageTime() * 1000)) : "");
            unread.setText(info.getUnRead() > 99 ? "99+" : String.valueOf(info.getUnRead()));
            unread.setVisibility(info.getUnRead() > 0 ? View.VISIBLE : View.GONE);
            for (View v : new View[]{icon, title, time, lastMsg, unread}) {
                if (mHiddenIds.contains(v.getId())) {
                    v.setVisibility(View.GONE);
                } else if (v != unread) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
