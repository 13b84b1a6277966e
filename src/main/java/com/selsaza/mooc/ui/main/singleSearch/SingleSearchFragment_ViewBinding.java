/*
 * Butter Knife binding for SingleSearchFragment. It fills six view fields from the source layout
 * and sends clicks on the back icon and on the cancel text to the fragment's onViewClicked through
 * debouncing listeners. The two clickable views are kept on the binding so unbind can remove their
 * listeners. unbind sets every field to null and may run only once.
 */
package com.selsaza.mooc.ui.main.singleSearch;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class SingleSearchFragment_ViewBinding implements Unbinder {
  private SingleSearchFragment target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  private View imgBackView;

  private View tvCancelView;

  public SingleSearchFragment_ViewBinding(final SingleSearchFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // DebouncingOnClickListener ignores taps that arrive before it re-enables after the previous
    // one, so onViewClicked sees one click per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainTitleBar = Utils.findRequiredViewAsType(source, R.id.main_title_bar, "field 'mainTitleBar'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SingleSearchFragment target = this.target;
    // A second unbind throws instead of quietly running against fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tvType = null;
    target.edtSearch = null;
    target.tvCancel = null;
    target.mainTitleBar = null;
    target.recyclerView = null;

    // Removing the listeners releases the anonymous classes that hold a reference to target.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
