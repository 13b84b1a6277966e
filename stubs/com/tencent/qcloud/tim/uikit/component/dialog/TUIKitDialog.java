/* Stand-in for the IM UI kit's TUIKitDialog (the kit is not served): a confirm dialog with a title and two buttons. */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class TUIKitDialog {
    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitleView;
    private Button mNegativeButton;
    private Button mPositiveButton;
    private float mWidthRatio = 0.8f;

    public TUIKitDialog(Context context) {
        mContext = context;
    }

    public TUIKitDialog builder() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(ScreenUtil.getPxByDp(8));
        root.setBackground(bg);
        int pad = ScreenUtil.getPxByDp(20);
        mTitleView = new TextView(mContext);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setPadding(pad, pad, pad, pad);
        root.addView(mTitleView);
        LinearLayout buttons = new LinearLayout(mContext);
        mNegativeButton = button();
        mPositiveButton = button();
        buttons.addView(mNegativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mPositiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        mDialog.setContentView(root);
        return this;
    }

    private Button button() {
        Button b = new Button(mContext);
        b.setBackgroundColor(Color.TRANSPARENT);
        b.setTextColor(Color.parseColor("#357CFF"));
        b.setVisibility(View.GONE);
        return b;
    }

    public TUIKitDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public TUIKitDialog setCancelOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public TUIKitDialog setTitle(String title) {
        mTitleView.setText(title);
        return this;
    }

    /** Width as a share of the screen width. */
    public TUIKitDialog setDialogWidth(float ratio) {
        mWidthRatio = ratio;
        return this;
    }

    public TUIKitDialog setPositiveButton(String text, final View.OnClickListener listener) {
        setButton(mPositiveButton, text, listener);
        return this;
    }

    public TUIKitDialog setNegativeButton(String text, final View.OnClickListener listener) {
        setButton(mNegativeButton, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                mDialog.dismiss();
            }
        });
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) (ScreenUtil.getScreenWidth(mContext) * mWidthRatio),
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
