/*
 * Attaches ComplaintSubmitFragment's counter text, photo grid and description box. The constructor
 * finds each view by id in the inflated layout and assigns it to the fragment's field, and unbind,
 * called from the fragment's onDestroy, clears them again.
 */
package com.selsaza.mooc.ui.contact.complaintSubmit;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.LinesEditView;
import com.lwkandroid.widget.ninegridview.NineGridView;

public class ComplaintSubmitFragment_ViewBinding implements Unbinder {
  private ComplaintSubmitFragment target;

  public ComplaintSubmitFragment_ViewBinding(ComplaintSubmitFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids fails when the fragment binds.
    target.tvPhotoNum = Utils.findRequiredViewAsType(source, R.id.tv_photo_num, "field 'tvPhotoNum'", TextView.class);
    target.mNineGridView = Utils.findRequiredViewAsType(source, R.id.ninegridview, "field 'mNineGridView'", NineGridView.class);
    target.edtInfo = Utils.findRequiredViewAsType(source, R.id.edt_info, "field 'edtInfo'", LinesEditView.class);
  }

  @Override
  public void unbind() {
    ComplaintSubmitFragment target = this.target;
    // Throws on a second call, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhotoNum = null;
    target.mNineGridView = null;
    target.edtInfo = null;
  }
}
