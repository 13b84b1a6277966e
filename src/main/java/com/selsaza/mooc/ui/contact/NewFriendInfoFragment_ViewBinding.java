/*
 * Connects NewFriendInfoFragment to its inflated layout. The constructor looks up each annotated
 * view by id and assigns it to the fragment's fields, failing when a required view is missing or
 * has the wrong type. The remark row and the agree button get debounced click listeners that
 * forward to onViewClicked. unbind reverses all of this once and throws if it is called again.
 */
package com.selsaza.mooc.ui.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.LineWidgetView;

public class NewFriendInfoFragment_ViewBinding implements Unbinder {
  private NewFriendInfoFragment target;

  /**
   * Kept so unbind can detach the click listener from the remark row.
   */
  private View view7f0902e8;

  /**
   * Kept so unbind can detach the click listener from the agree button.
   */
  private View view7f090076;

  public NewFriendInfoFragment_ViewBinding(final NewFriendInfoFragment target, View source) {
    this.target = target;

    View view;
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.imgSex = Utils.findRequiredViewAsType(source, R.id.img_sex, "field 'imgSex'", ImageView.class);
    target.tvRegionDesc = Utils.findRequiredViewAsType(source, R.id.tv_region_desc, "field 'tvRegionDesc'", TextView.class);
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
    target.llRegion = Utils.findRequiredViewAsType(source, R.id.ll_region, "field 'llRegion'", LinearLayout.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    target.tvWording = Utils.findRequiredViewAsType(source, R.id.tv_wording, "field 'tvWording'", TextView.class);
    // The remark row is both a field and a click target, so it is found as a plain view first,
    // then cast, and the same view receives the listener.
    view = Utils.findRequiredView(source, R.id.ll_remark, "field 'llRemark' and method 'onViewClicked'");
    target.llRemark = Utils.castView(view, R.id.ll_remark, "field 'llRemark'", LineWidgetView.class);
    view7f0902e8 = view;
    // DebouncingOnClickListener passes the clicked view on to onViewClicked, which tells the two
    // targets apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_agree, "field 'btnAgree' and method 'onViewClicked'");
    target.btnAgree = Utils.castView(view, R.id.btn_agree, "field 'btnAgree'", TextView.class);
    view7f090076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewFriendInfoFragment target = this.target;
    // A null target means unbind already ran; throwing stops a second call from touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.tvNickName = null;
    target.imgSex = null;
    target.tvRegionDesc = null;
    target.tvRegion = null;
    target.llRegion = null;
    target.llInfo = null;
    target.tvWording = null;
    target.llRemark = null;
    target.btnAgree = null;

    // The listeners are detached before the references are dropped, so the views no longer hold
    // callbacks into the fragment.
    view7f0902e8.setOnClickListener(null);
    view7f0902e8 = null;
    view7f090076.setOnClickListener(null);
    view7f090076 = null;
  }
}
