/*
 * Shows one loading dialog at a time, built in code as a rounded dark panel with a spinner and a
 * message line. showLoading first closes any dialog already open, then builds a new one on the
 * given activity. setMessage changes the current dialog's text, and hideLoading closes it and
 * drops both references. The shared instance holds the dialog between these calls.
 */
package com.selsaza.mooc.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 全局唯一的加载中弹窗
 */
public class LoadingDialogUtil {

    private static final LoadingDialogUtil instance = new LoadingDialogUtil();
    private Dialog dialog;
    private TextView messageView;

    public static LoadingDialogUtil getInstance() {
        return instance;
    }

    public void showLoading(Activity activity) {
        // Hiding first means a second call never leaves an earlier dialog on screen with no
        // reference to close it.
        hideLoading();
        // A finishing activity cannot show a dialog, so the call ends with nothing shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int padding = DensityUtil.dip2px(activity, 16);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DensityUtil.dip2px(activity, 8));
        content.setBackground(background);
        content.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        messageView.setText("加载中...");
        content.addView(messageView);

        dialog = new Dialog(activity);
        dialog.setContentView(content);
        // Not cancelable, so the back button leaves it open; only hideLoading closes it.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // Makes the window area around the rounded panel see-through.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                //所在页面已关闭
            }
        }
        // References are cleared even when the dialog was already gone, so the old activity's
        // views are not held.
        dialog = null;
        messageView = null;
    }
}
