/*
 * Performs the ButterKnife view binding for UpdatePwdFragment. The constructor assigns the two
 * password fields from the inflated layout and throws if either id is missing or has another type.
 * unbind clears both fields.
 */
package com.selsaza.mooc.ui.profile.updatePwd;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class UpdatePwdFragment_ViewBinding implements Unbinder {
  private UpdatePwdFragment target;

  @UiThread
  public UpdatePwdFragment_ViewBinding(UpdatePwdFragment target, View source) {
    this.target = target;

    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.edtSecondPassword = Utils.findRequiredViewAsType(source, R.id.edt_second_password, "field 'edtSecondPassword'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePwdFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPassword = null;
    target.edtSecondPassword = null;
  }
}
