/*
 * Looks up every view the join fragment needs in the inflated source view, assigns each one to the
 * matching fragment field, and wires four clickable text views so that a tap reaches the
 * fragment's onViewClicked with the tapped view. A lookup that finds no view, or finds a view of
 * another type, fails the whole constructor, so the layout must contain every listed id. The
 * binding holds the fragment and the four clickable views until unbind runs. Unbind nulls the
 * fragment fields and detaches the listeners, so the fragment must not use these fields
 * afterwards.
 */
package com.selsaza.mooc.ui.mooc.joinPre;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.FlowLayout;

/**
 * Binds the fragment's views and routes the four join/close buttons to onViewClicked; unbind()
 * undoes all of it and may run only once.
 */
public class MoocJoinPreFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. Unbind sets it to null, and that null is also how a second
   * unbind is detected.
   */
  private MoocJoinPreFragment target;
  /**
   * The four clickable views are kept apart from the fragment fields, so unbind can still remove
   * their listeners after it has nulled those fields.
   */
  private View tvJionChargeView;
  private View tvJoinPasswordView;
  private View tvEndView;
  private View tvJoinView;

  @UiThread
  public MoocJoinPreFragment_ViewBinding(final MoocJoinPreFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view cannot be cast. The
    // quoted description names the field in that error message.
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'flowLayout'", FlowLayout.class);
    target.llLabel = Utils.findRequiredViewAsType(source, R.id.ll_label, "field 'llLabel'", LinearLayout.class);
    target.tvEdition = Utils.findRequiredViewAsType(source, R.id.tv_edition, "field 'tvEdition'", TextView.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    target.tvCourse = Utils.findRequiredViewAsType(source, R.id.tv_course, "field 'tvCourse'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvExpectTime = Utils.findRequiredViewAsType(source, R.id.tv_expect_time, "field 'tvExpectTime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvFreeDesc = Utils.findRequiredViewAsType(source, R.id.tv_free_desc, "field 'tvFreeDesc'", TextView.class);
    target.llFree = Utils.findRequiredViewAsType(source, R.id.ll_free, "field 'llFree'", LinearLayout.class);
    target.tvChargeDesc = Utils.findRequiredViewAsType(source, R.id.tv_charge_desc, "field 'tvChargeDesc'", TextView.class);
    target.tvChargeMoney = Utils.findRequiredViewAsType(source, R.id.tv_charge_money, "field 'tvChargeMoney'", TextView.class);
    // Clickable views are first looked up as a plain View. The same reference is then cast into
    // the fragment field and also given the click listener. The description also names
    // onViewClicked, so the error text points at both uses.
    view = Utils.findRequiredView(source, R.id.tv_jion_charge, "field 'tvJionCharge' and method 'onViewClicked'");
    target.tvJionCharge = Utils.castView(view, R.id.tv_jion_charge, "field 'tvJionCharge'", TextView.class);
    tvJionChargeView = view;
    // The debouncing listener forwards to doClick but drops further taps until a queued reset has
    // run on the main thread. A fast double tap on a join button therefore reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llCharge = Utils.findRequiredViewAsType(source, R.id.ll_charge, "field 'llCharge'", LinearLayout.class);
    target.llPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'llPassword'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_join_password, "field 'tvJoinPassword' and method 'onViewClicked'");
    target.tvJoinPassword = Utils.castView(view, R.id.tv_join_password, "field 'tvJoinPassword'", TextView.class);
    tvJoinPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.llEnd = Utils.findRequiredViewAsType(source, R.id.ll_end, "field 'llEnd'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_end, "field 'tvEnd' and method 'onViewClicked'");
    target.tvEnd = Utils.castView(view, R.id.tv_end, "field 'tvEnd'", TextView.class);
    tvEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvLastTime is bound as a LinearLayout, so the fragment field must be declared with a type
    // that accepts one.
    target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_last_time, "field 'tvLastTime'", LinearLayout.class);
    target.imgAvatarBig = Utils.findRequiredViewAsType(source, R.id.img_avatar_big, "field 'imgAvatarBig'", ImageView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvAuth = Utils.findRequiredViewAsType(source, R.id.tv_auth, "field 'tvAuth'", TextView.class);
    target.imgGold = Utils.findRequiredViewAsType(source, R.id.img_gold, "field 'imgGold'", ImageView.class);
    target.tvGold = Utils.findRequiredViewAsType(source, R.id.tv_gold, "field 'tvGold'", TextView.class);
    target.llGold = Utils.findRequiredViewAsType(source, R.id.ll_gold, "field 'llGold'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_join, "field 'tvJoin' and method 'onViewClicked'");
    target.tvJoin = Utils.castView(view, R.id.tv_join, "field 'tvJoin'", TextView.class);
    tvJoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MoocJoinPreFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to the view tree, so the views can
    // be released while the fragment itself lives on.
    target.flowLayout = null;
    target.llLabel = null;
    target.tvEdition = null;
    target.tvGrade = null;
    target.tvCourse = null;
    target.tvStartTime = null;
    target.tvExpectTime = null;
    target.tvTitle = null;
    target.imgAvatar = null;
    target.tvName = null;
    target.tvFreeDesc = null;
    target.llFree = null;
    target.tvChargeDesc = null;
    target.tvChargeMoney = null;
    target.tvJionCharge = null;
    target.llCharge = null;
    target.llPassword = null;
    target.tvJoinPassword = null;
    target.edtPassword = null;
    target.llEnd = null;
    target.tvEnd = null;
    target.tvLastTime = null;
    target.imgAvatarBig = null;
    target.tvMoney = null;
    target.tvAuth = null;
    target.imgGold = null;
    target.tvGold = null;
    target.llGold = null;
    target.tvJoin = null;

    // Each anonymous listener captures the fragment, so clearing the listeners removes the views'
    // path back to it. The stored view references are then dropped as well.
    tvJionChargeView.setOnClickListener(null);
    tvJionChargeView = null;
    tvJoinPasswordView.setOnClickListener(null);
    tvJoinPasswordView = null;
    tvEndView.setOnClickListener(null);
    tvEndView = null;
    tvJoinView.setOnClickListener(null);
    tvJoinView = null;
  }
}
