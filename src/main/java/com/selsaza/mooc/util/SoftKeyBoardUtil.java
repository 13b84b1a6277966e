/*
 * Shows, hides and toggles the soft keyboard through the system InputMethodManager. Showing waits
 * on a timer thread and then moves onto the UI thread; hiding uses either the activity's decor
 * view window token or a token the caller passes in.
 */
package com.selsaza.mooc.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class SoftKeyBoardUtil {
    /**
     * 延迟显示键盘
     *
     * @param context
     */
    public static void showSoftInput(final Context context, final EditText et) {
        // The context must be an Activity, because the timer task casts it to call runOnUiThread;
        // any other Context throws ClassCastException on the timer thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside this one-shot task lets the Timer's background thread end
                // after its single run.
                timer.cancel();
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // View work has to run on the UI thread, which is why focus is set and the
                        // keyboard shown here and not on the timer thread.
                        et.setFocusable(true);
                        et.setFocusableInTouchMode(true);
                        et.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et, 2);
                    }
                });
            }
        }, 200);//延迟200ms执行
    }

    /**
     * 关闭键盘
     */
    public static void closeKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // The decor view's token stands for the activity's whole window, so no particular
            // focused view is needed.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    /**
     * 隐藏输入法
     *
     * @param activity
     */
    public static void hideKeyBoard(Activity activity) {
        // 隐藏软键盘

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()){
            imm.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getWindowToken(), 0);
        }


    }

    /**
     * 隐藏键盘
     *
     * @param context
     * @param windowToken
     */
    public static void hideKeyBoard(Context context, IBinder windowToken) {
        // 隐藏软键盘
        if (windowToken != null) {
            // A null token, such as one from a view that is not attached to a window, returns
            // without touching the input method.
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive())
                imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * 切换键盘
     */
    public static void toggleKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Shows a hidden keyboard with SHOW_IMPLICIT, or hides a visible one with no hide flags.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }


}
