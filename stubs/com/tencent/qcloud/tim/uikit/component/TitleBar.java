/*
 * Stand-in for the IM UI kit's TitleBar (a locally modified TUIKit class; the kit is not served): a bar with
 * a row of left actions, a centred title and a row of right actions. Built in code, usable from XML.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class TitleBar extends FrameLayout {
    private final LinearLayout mLeftLayout;
    private final LinearLayout mRightLayout;
    private final TextView mTitleView;

    /** Something the bar shows at a side; performAction runs on a tap. */
    public abstract static class Action {
        public abstract void performAction(View view);
    }

    public abstract static class ImageAction extends Action {
        private final int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }
    }

    public abstract static class TextAction extends Action {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(ScreenUtil.getPxByDp(48));
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER);
        int side = ScreenUtil.getPxByDp(96);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleParams.leftMargin = side;
        titleParams.rightMargin = side;
        addView(mTitleView, titleParams);
        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLeftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        mRightLayout = new LinearLayout(context);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    /** Returns the view shown for the action: an ImageView for an ImageAction, a TextView for a TextAction. */
    public View addLeftAction(Action action) {
        View view = actionView(action);
        mLeftLayout.addView(view, actionParams());
        return view;
    }

    public View addRightAction(Action action) {
        View view = actionView(action);
        mRightLayout.addView(view, actionParams());
        return view;
    }

    public void removeLeftAllActions() {
        mLeftLayout.removeAllViews();
    }

    public void removeRightAllActions() {
        mRightLayout.removeAllViews();
    }

    private LinearLayout.LayoutParams actionParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    private View actionView(final Action action) {
        View view;
        int pad = ScreenUtil.getPxByDp(12);
        if (action instanceof ImageAction) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(((ImageAction) action).mDrawable);
            // an icon is drawn at most 24 dp wide, so a bar holding several still leaves its title room
            pad = ScreenUtil.getPxByDp(8);
            image.setAdjustViewBounds(true);
            image.setMaxWidth(ScreenUtil.getPxByDp(24) + 2 * pad);
            image.setMinimumWidth(ScreenUtil.getPxByDp(40));
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view = image;
        } else {
            TextView text = new TextView(getContext());
            text.setText(action instanceof TextAction ? ((TextAction) action).mText : "");
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(Color.BLACK);
            text.setGravity(Gravity.CENTER);
            view = text;
        }
        view.setPadding(pad, 0, pad, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        return view;
    }
}
