/*
 * Binds the fragment's avatar row, name field and description field from its inflated view and
 * routes clicks on the avatar row to onViewClicked; unbind clears those references and the click
 * listener again.
 */
package com.selsaza.mooc.ui.officialAccount.apply;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.selsaza.mooc.widgets.LinesEditView;

public class OfficialAccountApplyFragment_ViewBinding implements Unbinder {
  private OfficialAccountApplyFragment target;

  /**
   * Kept so unbind can remove the click listener, since target.llAvatar is nulled first.
   */
  private View llAvatarView;

  public OfficialAccountApplyFragment_ViewBinding(final OfficialAccountApplyFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_avatar, "field 'llAvatar' and method 'onViewClicked'");
    target.llAvatar = Utils.castView(view, R.id.ll_avatar, "field 'llAvatar'", LineWidgetView.class);
    llAvatarView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until its posted re-enable
    // runs, so a quick double tap starts the picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtInfo = Utils.findRequiredViewAsType(source, R.id.edt_info, "field 'edtInfo'", LinesEditView.class);
  }

  @Override
  public void unbind() {
    OfficialAccountApplyFragment target = this.target;
    // A null target marks bindings already cleared, so a second unbind fails here instead of
    // touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAvatar = null;
    target.edtName = null;
    target.edtInfo = null;

    llAvatarView.setOnClickListener(null);
    llAvatarView = null;
  }
}
