/*
 * Builds a white vertical panel: a 48dp header row of cancel, title and confirm, a 1px divider,
 * then a horizontal row of wheels. Subclasses add wheels with createWheel and fill them with
 * fillWheel, normally from onPrepare, which show calls first. show then reapplies the stored
 * settings to every wheel and sizes the window before displaying. Setters other than setTitleText
 * and setCanLoop only store a value; show reads the width, gravity, top padding, weight and sound
 * settings.
 */
package com.kathline.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.kathline.picker.entity.WheelItem;
import com.kathline.picker.utils.ScreenUtils;
import com.selsaza.mooc.R;

/**
 * 底部弹出的滚轮选择框：顶部是取消、标题、确定，下面是一列或多列滚轮（NumberPicker）。
 * 点击确定先回调 onConfirm() 再关闭；点击取消或外部直接关闭。
 */
public abstract class BasePicker extends Dialog {

    protected final Activity activity;
    private final TextView titleView;
    protected final LinearLayout wheelLayout;

    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int gravity = Gravity.BOTTOM;
    protected boolean canLoop = true;
    protected float lineSpacing;
    protected int visibleItems = 5;
    protected boolean soundEffect;
    protected boolean weightEnable = true;
    /**
     * Extra top padding above the wheels, in dp.
     */
    protected int topPadding;

    public BasePicker(Activity activity) {
        super(activity);
        this.activity = activity;
        // Must run before setContentView, which the constructor calls further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelView = createHeaderText(R.id.picker_cancel, "取消", activity.getResources().getColor(R.color.kathline_grey_text));
        titleView = createHeaderText(R.id.picker_title, "", activity.getResources().getColor(R.color.color_44));
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        TextView confirmView = createHeaderText(R.id.picker_confirm, "确定", activity.getResources().getColor(R.color.color_357CFF));
        header.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero width with weight 1 lets the title take all space left by the two buttons.
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        header.addView(confirmView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(activity, 48)));

        View divider = new View(activity);
        divider.setBackgroundColor(activity.getResources().getColor(R.color.color_ee));
        // Divider height is 1 raw pixel, not dp.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        wheelLayout = new LinearLayout(activity);
        wheelLayout.setOrientation(LinearLayout.HORIZONTAL);
        wheelLayout.setGravity(Gravity.CENTER);
        int padding = ScreenUtils.dp2px(activity, 10);
        wheelLayout.setPadding(padding, padding, padding, padding);
        root.addView(wheelLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm runs while the dialog is still showing, so subclasses can read the
                // wheel values before dismiss.
                onConfirm();
                dismiss();
            }
        });
    }

    /**
     * Header items share 16sp text, 16dp side padding and vertical centering; only id, text and
     * colour differ.
     */
    private TextView createHeaderText(int id, String text, int color) {
        TextView textView = new TextView(activity);
        textView.setId(id);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtils.dp2px(activity, 16);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    /**
     * 点击确定时回调选中的内容
     */
    protected abstract void onConfirm();

    /**
     * 显示前按设置填充滚轮
     */
    protected void onPrepare() {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        // Applies at once to existing wheels; show applies it again.
        for (int i = 0; i < wheelLayout.getChildCount(); i++) {
            View child = wheelLayout.getChildAt(i);
            if (child instanceof NumberPicker) {
                ((NumberPicker) child).setWrapSelectorWheel(canLoop);
            }
        }
    }

    /**
     * NumberPicker 没有行距可设，只记下
     */
    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * NumberPicker 固定显示三行，只记下
     */
    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
    }

    public void setSoundEffect(boolean soundEffect) {
        this.soundEffect = soundEffect;
    }

    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    @Override
    public void show() {
        onPrepare();
        int padding = ScreenUtils.dp2px(activity, 10);
        // topPadding is in dp and added to the base 10dp: topPadding 20 gives 30dp above the
        // wheels. This replaces the constructor's padding on each show.
        wheelLayout.setPadding(padding, padding + ScreenUtils.dp2px(activity, topPadding), padding, padding);
        for (int i = 0; i < wheelLayout.getChildCount(); i++) {
            View child = wheelLayout.getChildAt(i);
            // Replaces each child's params, so weightEnable decides final widths: equal shares
            // when true, content widths when false.
            child.setLayoutParams(weightEnable
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            child.setSoundEffectsEnabled(soundEffect);
            if (child instanceof NumberPicker) {
                ((NumberPicker) child).setWrapSelectorWheel(canLoop);
            }
        }
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Clearing decor padding lets the panel reach the window edges; with MATCH_PARENT
            // width it spans the screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(gravity);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }

    /**
     * 新建一列滚轮，放进滚轮区
     */
    protected NumberPicker createWheel(int id) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setId(id);
        // Keeps the NumberPicker's inner edit field from taking focus, so tapping a wheel does not
        // bring up the keyboard.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // These params hold only until show, which replaces them according to weightEnable.
        wheelLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /**
     * 换掉一列滚轮的内容并选中 selected；没有内容时显示一个空行
     */
    protected void fillWheel(NumberPicker wheel, String[] values, int selected) {
        // An empty array becomes one blank row; otherwise the max value would be -1.
        if (values.length == 0) {
            values = new String[]{""};
        }
        // Displayed values are cleared before the range changes so the old array is never checked
        // against the new bounds.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        // Selection is clamped into range: with 3 values, 7 selects 2 and -1 selects 0.
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
        // Reapplied after the range change, since NumberPicker decides from the range whether
        // wrapping is possible.
        wheel.setWrapSelectorWheel(canLoop);
    }

    /**
     * 条目在滚轮上显示的文字
     */
    protected static String wheelText(Object item) {
        if (item instanceof WheelItem) {
            return ((WheelItem) item).getWheelText();
        }
        // Anything else uses String.valueOf, so null shows as "null".
        return String.valueOf(item);
    }
}
