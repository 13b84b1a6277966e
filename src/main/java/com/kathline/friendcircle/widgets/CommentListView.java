/*
 * Shows each comment as its own TextView, stacked vertically. Each row's text is a
 * SpannableStringBuilder holding clickable user names, an optional reply target and the content.
 * setDatas throws away all rows and rebuilds them. Item click and long-click listeners receive the
 * row's index in that list, while a tap on a name reports the User object itself. Listeners are
 * read when the event fires, so they can be set before or after setDatas.
 */
package com.kathline.friendcircle.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kathline.friendcircle.bean.CommentItem;
import com.kathline.friendcircle.bean.User;

import java.util.List;

/**
 * 评论列表，每条一行：“甲: 内容”或“甲 回复 乙: 内容”；点姓名回调该用户
 */
public class CommentListView extends LinearLayout {

    /**
     * Any of these listeners may stay null, and the matching event is then ignored.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemUserClickListener onItemUserClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnItemUserClickListener {
        void onUserClick(User user);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setOnItemUserClickListener(OnItemUserClickListener listener) {
        this.onItemUserClickListener = listener;
    }

    public void setDatas(List<CommentItem> datas) {
        // Rows are rebuilt from scratch on every call, so positions always match the latest list.
        removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            addView(createItem(datas.get(i), i));
        }
    }

    private View createItem(CommentItem item, final int position) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF444444);
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The sender's name is always added and made clickable; only the reply target is optional.
        appendUser(builder, item.getUser());
        User replyUser = item.getToReplyUser();
        // A reply target with no name is left out, so the row reads "A: text".
        if (replyUser != null && !TextUtils.isEmpty(replyUser.getName())) {
            builder.append(" 回复 ");
            appendUser(builder, replyUser);
        }
        // For example, "A 回复 B: hi", where A and B are separate clickable spans.
        builder.append(": ").append(item.getContent());
        textView.setText(builder);
        // LinkMovementMethod is what makes the ClickableSpans react to touches; without it,
        // tapping a name does nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        textView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true only when a listener handled the press, so without one the long
                // press is not consumed.
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, position);
                    return true;
                }
                return false;
            }
        });
        return textView;
    }

    private void appendUser(SpannableStringBuilder builder, final User user) {
        // The span runs from where the name starts to the new length, so it covers just the name.
        // EXCLUSIVE_EXCLUSIVE keeps text added later outside it.
        int start = builder.length();
        builder.append(user.getName());
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (onItemUserClickListener != null) {
                    onItemUserClickListener.onUserClick(user);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the colour is set, which replaces ClickableSpan's default drawing and so
                // leaves out its underline.
                ds.setColor(0xFF375793);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
