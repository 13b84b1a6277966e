/*
 * Builds a settings-style row in code. A horizontal, vertically centred, clickable LinearLayout
 * adds four children in a fixed order: an optional left icon, a single-line name, a weighted
 * content text that fills the remaining width and ellipsizes at its end, and a right icon that
 * defaults to an arrow drawable. Values are read from styled XML attributes once, at construction,
 * while getters expose the inner views and setters change the text and sizes later.
 */
package com.selsaza.mooc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.util.DensityUtil;

/**
 * 一行设置项：左图标（可无）、名称、靠右的内容文字、右图标（默认箭头）。整行可点击。
 * XML 属性见 R.styleable.LineWidgetView。
 */
public class LineWidgetView extends LinearLayout {

    private final ImageView leftIcon;
    private final TextView name;
    private final TextView content;
    private final ImageView rightIcon;

    public LineWidgetView(Context context) {
        this(context, null);
    }

    public LineWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // The row is at least 50dp tall.
        setMinimumHeight(DensityUtil.dip2px(context, 50));
        // The default 16dp horizontal padding applies only when neither side was set; setting
        // either side keeps both as given.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            int padding = DensityUtil.dip2px(context, 16);
            setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        }

        // Attributes are read after the padding check, which already reflects any XML padding
        // applied by the super constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineWidgetView);
        Drawable leftDrawable = typedArray.getDrawable(R.styleable.LineWidgetView_lwv_leftIcon);
        String nameText = typedArray.getString(R.styleable.LineWidgetView_lwv_name);
        String contentText = typedArray.getString(R.styleable.LineWidgetView_lwv_content);
        Drawable rightDrawable = typedArray.getDrawable(R.styleable.LineWidgetView_lwv_rightIcon);
        boolean rightVisible = typedArray.getBoolean(R.styleable.LineWidgetView_lwv_rightIconVisible, true);
        // The right icon shows unless the attribute is false. The size default of -2 is
        // WRAP_CONTENT, so the value goes straight into LayoutParams as both width and height.
        int rightSize = typedArray.getDimensionPixelSize(R.styleable.LineWidgetView_lwv_rightIconSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        typedArray.recycle();

        leftIcon = new ImageView(context);
        leftIcon.setImageDrawable(leftDrawable);
        // Without a left drawable the icon is gone, which also drops its 12dp margin from the row.
        leftIcon.setVisibility(leftDrawable != null ? VISIBLE : GONE);
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.rightMargin = DensityUtil.dip2px(context, 12);
        addView(leftIcon, leftParams);

        name = new TextView(context);
        name.setText(nameText);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setTextColor(getResources().getColor(R.color.color_44));
        name.setSingleLine();
        addView(name, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        content = new TextView(context);
        content.setText(contentText);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.setTextColor(getResources().getColor(R.color.kathline_grey_text));
        content.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        content.setSingleLine();
        content.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 gives the content text all leftover space, so long content is
        // cut with an ellipsis rather than pushing the right icon out; end gravity right-aligns it
        // within that space.
        LayoutParams contentParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        contentParams.leftMargin = DensityUtil.dip2px(context, 12);
        addView(content, contentParams);

        rightIcon = new ImageView(context);
        // CENTER_CROP fills a fixed rightSize square; at wrap content the drawable's own size is
        // used.
        rightIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The arrow drawable is used when no right icon attribute is given.
        rightIcon.setImageDrawable(rightDrawable != null ? rightDrawable : getResources().getDrawable(R.drawable.kathline_arrow_right));
        rightIcon.setVisibility(rightVisible ? VISIBLE : GONE);
        LayoutParams rightParams = new LayoutParams(rightSize, rightSize);
        rightParams.leftMargin = DensityUtil.dip2px(context, 8);
        addView(rightIcon, rightParams);
    }

    /**
     * Direct access to the inner views for styling beyond what the setters below cover.
     */
    public TextView getName() {
        return name;
    }

    public TextView getContent() {
        return content;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    /**
     * Replaces any name text set from XML.
     */
    public void setName(String text) {
        name.setText(text);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    /**
     * 名称字号，单位 sp
     */
    public void setNameSize(int size) {
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 内容字号，单位 sp
     */
    public void setContentSize(int size) {
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
