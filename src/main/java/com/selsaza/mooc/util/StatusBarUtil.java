/*
 * Hides the status bar over a dialog by setting the fullscreen flag on its window, and does
 * nothing when the dialog has no window.
 */
package com.selsaza.mooc.util;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏
 */
public class StatusBarUtil {

    /**
     * 全屏弹窗隐藏状态栏
     */
    public static void statusBarHide(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
