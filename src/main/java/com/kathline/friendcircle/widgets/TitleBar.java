/*
 * Builds a bar of three children: a left row of action views, a centered single-line title, and a
 * right row of action views. Each action becomes a TextView or ImageView whose click calls the
 * action's performAction with that view. onMeasure sizes the title from the wider of the two rows
 * so it stays centered, and onLayout pins the rows to the padded edges and centers the title
 * between them. setImmersive only changes the top padding, which both measuring and layout read.
 */
package com.kathline.friendcircle.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kathline.friendcircle.R;
import com.selsaza.mooc.util.DensityUtil;

/**
 * 标题栏：左边一排动作、居中的标题、右边一排动作。
 * 文字动作显示为 TextView，图片动作显示为 ImageView，点击时调用动作的 performAction。
 * setImmersive(true) 时把状态栏高度加在顶部内边距里。
 */
public class TitleBar extends ViewGroup {

    private static final int BAR_HEIGHT_DP = 48;
    private static final int ACTION_PADDING_DP = 12;

    private final LinearLayout leftLayout;
    private final LinearLayout rightLayout;
    private final TextView titleView;
    /**
     * Default content height, 48dp in pixels; used only when the parent does not give an exact
     * height.
     */
    private final int barHeight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = DensityUtil.dip2px(context, BAR_HEIGHT_DP);

        leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(getResources().getColor(R.color.color_44));

        // Child order is left row, title, right row; onMeasure and onLayout reach them through the
        // fields, not by index.
        addView(leftLayout);
        addView(titleView);
        addView(rightLayout);
    }

    /**
     * 沉浸式：状态栏高度作为顶部内边距
     */
    public void setImmersive(boolean immersive) {
        // Turning immersion off sets the top padding to 0, dropping any top padding set before.
        int top = immersive ? DensityUtil.getStatusBarHeight(getContext()) : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * 加到左边动作的末尾，返回显示它的 View
     */
    public View addLeftAction(Action action) {
        View view = createActionView(action);
        // Wrapped width and full row height, so each action's tap area spans the bar's content
        // height.
        leftLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * 加到右边动作的末尾，返回显示它的 View（文字动作是 TextView，图片动作是 ImageView）
     */
    public View addRightAction(Action action) {
        View view = createActionView(action);
        rightLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private View createActionView(final Action action) {
        View view;
        // Any Action that is neither a TextAction nor an ImageAction gets an ImageView with no
        // image.
        if (action instanceof TextAction) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(((TextAction) action).text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(getResources().getColor(R.color.color_44));
            view = textView;
        } else {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (action instanceof ImageAction) {
                imageView.setImageResource(((ImageAction) action).drawable);
            }
            view = imageView;
        }
        // Horizontal-only 12dp padding widens the tap target; the height comes from the row.
        int padding = DensityUtil.dip2px(getContext(), ACTION_PADDING_DP);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        // Without an exact height the bar adds its padding to barHeight: 48dp at density 3 is
        // 144px, and a 72px status-bar top padding makes the bar 216px tall.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = barHeight + getPaddingTop() + getPaddingBottom();
        }
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int contentHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        // Every child is forced to the full content height, so onLayout can place all three at the
        // top padding.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
        leftLayout.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), childHeightSpec);
        rightLayout.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), childHeightSpec);
        // 标题居中，两边让出较宽一侧动作的宽度
        int side = Math.max(leftLayout.getMeasuredWidth(), rightLayout.getMeasuredWidth());
        // Example: content width 1080, left row 150 and right row 300 give side 300 and a title
        // 480 wide; a content width under twice the wider row clamps the title to 0.
        titleView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth - 2 * side), MeasureSpec.EXACTLY), childHeightSpec);
        // Width is always the spec size, whatever its mode, so the bar takes all the width it is
        // offered.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        leftLayout.layout(left, top, left + leftLayout.getMeasuredWidth(), top + leftLayout.getMeasuredHeight());
        rightLayout.layout(right - rightLayout.getMeasuredWidth(), top, right, top + rightLayout.getMeasuredHeight());
        // Centering within the padded box: with padding 0 and right 1080, a 480-wide title starts
        // at 300, matching the space reserved on both sides.
        int titleLeft = left + (right - left - titleView.getMeasuredWidth()) / 2;
        titleView.layout(titleLeft, top, titleLeft + titleView.getMeasuredWidth(), top + titleView.getMeasuredHeight());
    }

    /**
     * 标题栏上的一个动作
     */
    public static abstract class Action {

        /**
         * Called from the click listener with the TextView or ImageView that shows this action.
         */
        public abstract void performAction(View view);
    }

    /**
     * 显示一张图片的动作
     */
    public static abstract class ImageAction extends Action {

        /**
         * Drawable resource id passed to ImageView.setImageResource when the view is built.
         */
        private final int drawable;

        public ImageAction(int drawable) {
            this.drawable = drawable;
        }
    }

    /**
     * 显示一段文字的动作
     */
    public static abstract class TextAction extends Action {

        /**
         * Text shown at 15sp in the action's TextView.
         */
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }
    }
}
