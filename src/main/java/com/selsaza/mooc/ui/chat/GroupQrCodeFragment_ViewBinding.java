/*
 * Connects the four view fields of GroupQrCodeFragment to views in the inflated layout and clears
 * them again. The constructor looks up each id in source and fails if a view is missing or has the
 * wrong type, and unbind sets the fields back to null.
 */
package com.selsaza.mooc.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;

public class GroupQrCodeFragment_ViewBinding implements Unbinder {
    private GroupQrCodeFragment target;

    public GroupQrCodeFragment_ViewBinding(
            GroupQrCodeFragment target, View source) {
        this.target = target;

        target.imgAvatar = Utils.findRequiredViewAsType(source, R.id
                .img_avatar, "field 'imgAvatar'", ConversationIconView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name,
                "field 'tvName'", TextView.class);
        target.imgQrCode = Utils.findRequiredViewAsType(source, R.id
                .img_qr_code, "field 'imgQrCode'", ImageView.class);
        target.llQrCode = Utils.findRequiredViewAsType(source, R.id.ll_qr_code,
                "field 'llQrCode'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        GroupQrCodeFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already " +
                "cleared.");
        this.target = null;

        target.imgAvatar = null;
        target.tvName = null;
        target.imgQrCode = null;
        target.llQrCode = null;
    }
}
