/*
 * A bottom sheet fragment that, each time it starts, sizes the sheet to getHeight(), uses that as
 * the peek height and expands the sheet. Subclasses override getHeight to change the size, which
 * defaults to the full display height.
 */
package com.selsaza.mooc.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selsaza.mooc.util.DensityUtil;

/**
 * 底部弹出的对话框，高度由 getHeight() 决定，打开即完全展开
 */
public class BaseBottomSheetDialog extends BottomSheetDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The sheet container exists only once the dialog's content is set, hence this runs in
        // onStart after super; a missing dialog or container leaves the defaults in place.
        View sheet = dialog == null ? null : dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.getLayoutParams().height = getHeight();
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
            behavior.setPeekHeight(getHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    protected int getHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtil.getStatusBarHeight(context);
    }
}
