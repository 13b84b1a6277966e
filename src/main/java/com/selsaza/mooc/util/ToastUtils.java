/*
 * Shows short or long toasts from text or a string resource, and keeps the last one created in a
 * static field so cancelToast can dismiss it.
 */
package com.selsaza.mooc.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Toast sToast;

    private ToastUtils() {
        // Throwing here also blocks construction through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void showShortToast(Context context, String msg) {
        // Each call makes a new Toast and overwrites the stored reference without cancelling the
        // previous one, so only the latest toast can be cancelled.
        sToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void showShortToast(Context context, int stringId) {
        sToast = Toast.makeText(context, stringId, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void showLongToast(Context context, String msg) {
        sToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        sToast.show();
    }

    public static void showLongToast(Context context, int stringId) {
        sToast = Toast.makeText(context, stringId, Toast.LENGTH_LONG);
        sToast.show();
    }

    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

}
