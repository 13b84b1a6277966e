/*
 * Declares one callback that takes an activity result's request code, result code and returned
 * intent.
 */
package com.kathline.library.ui;

import android.content.Intent;

/**
 * 选择文件页面的结果
 */
public interface ProxyListener {
    void onResult(int requestCode, int resultCode, Intent data);
}
