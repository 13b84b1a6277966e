/*
 * Performs the ButterKnife view binding for MyQrCodeFragment. The constructor looks up the four
 * views by id in the inflated layout and assigns them to the fragment's fields. unbind clears
 * those fields again.
 */
package com.selsaza.mooc.ui.profile.myQrCode;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class MyQrCodeFragment_ViewBinding implements Unbinder {
  private MyQrCodeFragment target;

  @UiThread
  public MyQrCodeFragment_ViewBinding(MyQrCodeFragment target, View source) {
    this.target = target;

    // A missing id, or a view of another type, makes the lookup throw with the field named in the
    // message.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.imgQrCode = Utils.findRequiredViewAsType(source, R.id.img_qr_code, "field 'imgQrCode'", ImageView.class);
    target.llQrCode = Utils.findRequiredViewAsType(source, R.id.ll_qr_code, "field 'llQrCode'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyQrCodeFragment target = this.target;
    // A second unbind throws, so the binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.tvName = null;
    target.imgQrCode = null;
    target.llQrCode = null;
  }
}
