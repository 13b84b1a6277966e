/*
 * Stacks the content TextView above a toggle TextView. setText shows the full text, then counts
 * its lines later: the toggle appears only when there are more than MAX_LINES, and setExpand then
 * caps or lifts the line limit. The isExpand flag is kept across setText, so a view reused for new
 * text keeps its expanded or collapsed state.
 */
package com.kathline.friendcircle.widgets;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的正文：超过 MAX_LINES 行时收起，并显示“全文”/“收起”切换
 */
public class ExpandTextView extends LinearLayout {

    private static final int MAX_LINES = 6;

    private final TextView contentText;
    private final TextView textPlus;
    /**
     * Only matters while the toggle is visible; short text is always shown in full.
     */
    private boolean isExpand;
    private ExpandStatusListener expandStatusListener;

    public interface ExpandStatusListener {
        void statusChange(boolean isExpand);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentText.setTextColor(0xFF444444);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        textPlus = new TextView(context);
        textPlus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textPlus.setTextColor(0xFF375793);
        textPlus.setVisibility(GONE);
        textPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips first, so the listener receives the new value.
                setExpand(!isExpand);
                if (expandStatusListener != null) {
                    expandStatusListener.statusChange(isExpand);
                }
            }
        });
        addView(contentText);
        addView(textPlus);
    }

    public void setText(final CharSequence content) {
        // Lifts any earlier cap so the new text is laid out whole before its lines are counted.
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setText(content);
        // Posted so the lines are counted later, once the new text has had a chance to be laid
        // out; before any layout, getLineCount returns 0.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                textPlus.setVisibility(contentText.getLineCount() > MAX_LINES ? VISIBLE : GONE);
                setExpand(isExpand);
            }
        });
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // The cap applies only when collapsed and the toggle is visible. For example, ten lines
        // shown collapsed display six.
        contentText.setMaxLines(isExpand || textPlus.getVisibility() != VISIBLE ? Integer.MAX_VALUE : MAX_LINES);
        textPlus.setText(isExpand ? "收起" : "全文");
    }

    public void setExpandStatusListener(ExpandStatusListener listener) {
        this.expandStatusListener = listener;
    }

    /**
     * Exposed so callers can configure the inner text view directly.
     */
    public TextView getContentText() {
        return contentText;
    }
}
