/*
 * Binds WKFinishActivity to its view tree. It looks up the eleven view fields by id and routes
 * taps on tv_ok to onViewClicked through a debouncing listener. The one-argument constructor binds
 * against the window's decor view. unbind nulls every field and removes the listener.
 */
package com.selsaza.mooc.ui.microLecture;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class WKFinishActivity_ViewBinding implements Unbinder {
  private WKFinishActivity target;

  private View tvOkView;

  @UiThread
  public WKFinishActivity_ViewBinding(WKFinishActivity target) {
    // Using the decor view as the source resolves ids from the activity's whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WKFinishActivity_ViewBinding(final WKFinishActivity target, View source) {
    this.target = target;

    // A lookup throws if the id is absent from the layout or the view's type does not match the
    // field.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCourseMoney = Utils.findRequiredViewAsType(source, R.id.tv_course_money, "field 'tvCourseMoney'", TextView.class);
    target.tvGiftMoney = Utils.findRequiredViewAsType(source, R.id.tv_gift_money, "field 'tvGiftMoney'", TextView.class);
    target.tvGetHeart = Utils.findRequiredViewAsType(source, R.id.tv_get_heart, "field 'tvGetHeart'", TextView.class);
    target.llTeacher = Utils.findRequiredViewAsType(source, R.id.ll_teacher, "field 'llTeacher'", LinearLayout.class);
    target.tvSpendMoney = Utils.findRequiredViewAsType(source, R.id.tv_spend_money, "field 'tvSpendMoney'", TextView.class);
    target.tvSendHeart = Utils.findRequiredViewAsType(source, R.id.tv_send_heart, "field 'tvSendHeart'", TextView.class);
    target.llStudent = Utils.findRequiredViewAsType(source, R.id.ll_student, "field 'llStudent'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    tvOkView = view;
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so a double tap on
    // tv_ok calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WKFinishActivity target = this.target;
    // target doubles as the bound flag. A second call finds it null and throws instead of clearing
    // views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvCourseMoney = null;
    target.tvGiftMoney = null;
    target.tvGetHeart = null;
    target.llTeacher = null;
    target.tvSpendMoney = null;
    target.tvSendHeart = null;
    target.llStudent = null;
    target.tvOk = null;

    // Removing the listener drops the anonymous listener, which holds a reference to the activity.
    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
