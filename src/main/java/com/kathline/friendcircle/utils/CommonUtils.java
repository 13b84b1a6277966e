/*
 * Shows or hides the on-screen keyboard for the given view, using the InputMethodManager obtained
 * from the given context.
 */
package com.kathline.friendcircle.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtils {

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding works through the view's window token, so the view has to be attached to a window
        // for the token to match one.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
