// Stand-in for com.lgh.uvccamera.utils.LogUtil (lgh UVCCamera, not served): the library's log.
package com.lgh.uvccamera.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "UVCCamera";

    private LogUtil() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
