/*
 * Connects AuthActivity's annotated fields and its onViewClicked handler to the views of a layout.
 * The constructor looks up each view by id, casts it to the field's type and assigns it. For the
 * five clickable views it also installs a DebouncingOnClickListener that forwards to
 * onViewClicked. Those views are kept in fields so that unbind can detach the listeners; unbind
 * clears all of this and may run only once.
 */
package com.selsaza.mooc.ui.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.lwkandroid.widget.ninegridview.NineGridView;

public class AuthActivity_ViewBinding implements Unbinder {
  private AuthActivity target;

  /**
   * Views that hold click listeners, one per clickable id, kept only so unbind can remove the
   * listeners.
   */
  private View view7f090122;

  private View view7f090127;

  private View view7f090134;

  private View view7f0901f7;

  private View view7f090489;

  public AuthActivity_ViewBinding(AuthActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found; this requires the content view to be set first, as onCreate does before
    // ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public AuthActivity_ViewBinding(final AuthActivity target, View source) {
    this.target = target;

    View view;
    target.tvSkipTip = Utils.findRequiredViewAsType(source, R.id.tv_skip_tip, "field 'tvSkipTip'", TextView.class);
    // The description string names both the field and the method, so the error for a missing view
    // says what needed it. This view serves as a field and as a click source.
    view = Utils.findRequiredView(source, R.id.edt_certificates_type, "field 'edtCertificatesType' and method 'onViewClicked'");
    target.edtCertificatesType = Utils.castView(view, R.id.edt_certificates_type, "field 'edtCertificatesType'", TextView.class);
    view7f090122 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edt_id_number, "field 'edtIdNumber' and method 'onViewClicked'");
    target.edtIdNumber = Utils.castView(view, R.id.edt_id_number, "field 'edtIdNumber'", EditText.class);
    view7f090127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mNineGridView = Utils.findRequiredViewAsType(source, R.id.ninegridview, "field 'mNineGridView'", NineGridView.class);
    target.edtSchool = Utils.findRequiredViewAsType(source, R.id.edt_school, "field 'edtSchool'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edt_subject, "field 'edtSubject' and method 'onViewClicked'");
    target.edtSubject = Utils.castView(view, R.id.edt_subject, "field 'edtSubject'", TextView.class);
    view7f090134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // img_search and submit_btn have no field, only the click handler.
    view = Utils.findRequiredView(source, R.id.img_search, "method 'onViewClicked'");
    view7f0901f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "method 'onViewClicked'");
    view7f090489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AuthActivity target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSkipTip = null;
    target.edtCertificatesType = null;
    target.edtIdNumber = null;
    target.mNineGridView = null;
    target.edtSchool = null;
    target.edtSubject = null;

    // Removing the listeners releases their references to the activity through the captured
    // target.
    view7f090122.setOnClickListener(null);
    view7f090122 = null;
    view7f090127.setOnClickListener(null);
    view7f090127 = null;
    view7f090134.setOnClickListener(null);
    view7f090134 = null;
    view7f0901f7.setOnClickListener(null);
    view7f0901f7 = null;
    view7f090489.setOnClickListener(null);
    view7f090489 = null;
  }
}
