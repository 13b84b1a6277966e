/*
 * Builds styled text piece by piece for one TextView and sets it there on create. append and
 * appendLine record where the newest piece starts, and setClickSpan marks from that point to the
 * current end as clickable. create installs the link handling those clicks need, then sets the
 * text. Calls must follow that order, since a span applies to the piece appended just before it.
 */
package com.selsaza.mooc.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * 拼接富文本：append 一段文字后，setClickSpan 作用于刚追加的那一段
 */
public class SpanUtils {

    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Start of the most recent piece; setClickSpan covers from here to the end.
     */
    private int lastStart;
    private boolean hasClickSpan;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        lastStart = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils appendLine(CharSequence text) {
        lastStart = builder.length();
        // The recorded start is before the text, so a following click span includes the newline.
        builder.append(text).append('\n');
        return this;
    }

    public SpanUtils setClickSpan(@ColorInt final int color, final boolean underline, final View.OnClickListener listener) {
        hasClickSpan = true;
        // Text must have been appended first, because setSpan rejects an empty range with
        // SPAN_EXCLUSIVE_EXCLUSIVE.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Replaces the default link color and underline with the given ones.
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        if (hasClickSpan) {
            // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.
            // Highlight color 0 is fully transparent, so no colored box flashes on tap.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(0);
        }
        textView.setText(builder);
        return builder;
    }
}
