/*
 * Shows a dialog with the layout_upload layout while an upload runs.
 */
package com.kathline.friendcircle.dialog;

import android.app.Dialog;
import android.content.Context;

import com.kathline.friendcircle.R;

/**
 * 上传进度对话框（layout_upload）
 */
public class UpLoadDialog extends Dialog {

    public UpLoadDialog(Context context) {
        super(context);
        setContentView(R.layout.layout_upload);
        // With cancelling turned off, the back key cannot close the dialog, so the code that
        // opened it has to dismiss it.
        setCancelable(false);
    }
}
