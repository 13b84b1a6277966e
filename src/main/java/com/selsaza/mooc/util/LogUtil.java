/*
 * Writes info, debug and error log lines under one tag, turning a null message into the text null.
 */
package com.selsaza.mooc.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    private static final String TAG = "mooc";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
