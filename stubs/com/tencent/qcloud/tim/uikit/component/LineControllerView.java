/*
 * Stand-in for the IM UI kit's LineControllerView (the kit is not served): a settings row with a name on
 * the left, a value on the right and an arrow when the row leads somewhere. In XML the name is taken from
 * android:text.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class LineControllerView extends LinearLayout {
    private final TextView mNameView;
    private final TextView mContentView;
    private final TextView mNavArrow;

    public LineControllerView(Context context) {
        this(context, null);
    }

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ScreenUtil.getPxByDp(50));
        int pad = ScreenUtil.getPxByDp(16);
        setPadding(pad, 0, pad, 0);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        mNameView = new TextView(context);
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mNameView.setTextColor(Color.BLACK);
        addView(mNameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mContentView = new TextView(context);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mContentView.setTextColor(Color.GRAY);
        mContentView.setGravity(Gravity.END);
        mContentView.setSingleLine();
        mContentView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams contentParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        contentParams.leftMargin = pad;
        addView(mContentView, contentParams);
        mNavArrow = new TextView(context);
        mNavArrow.setText("›");
        mNavArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mNavArrow.setTextColor(Color.LTGRAY);
        mNavArrow.setPadding(ScreenUtil.getPxByDp(8), 0, 0, 0);
        mNavArrow.setVisibility(GONE);
        addView(mNavArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence name = a.getText(0);
            a.recycle();
            if (name != null) {
                mNameView.setText(name);
            }
        }
    }

    public void setName(String name) {
        mNameView.setText(name);
    }

    public void setContent(String content) {
        mContentView.setText(content);
    }

    public String getContent() {
        return mContentView.getText().toString();
    }

    /** Shows the arrow that tells the row opens something. */
    public void setCanNav(boolean canNav) {
        mNavArrow.setVisibility(canNav ? VISIBLE : GONE);
    }
}
