/*
 * Attaches CallActivity's layout views to its fields by id and routes clicks on the three button
 * rows to onViewClicked; unbind reverses all of it. The constructor looks up each view in source
 * and keeps the clickable ones in its own fields, so their listeners can be removed later. unbind
 * clears every field once, so a second call throws IllegalStateException.
 */
package com.selsaza.mooc.ui.microLecture.call;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class CallActivity_ViewBinding implements Unbinder {
  private CallActivity target;

  private View receiverCancelView;

  private View receiverAnswerView;

  private View callerCancelView;

  /**
   * Uses the window's decor view as the root to search, so the activity's content view must
   * already be set.
   */
  public CallActivity_ViewBinding(CallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallActivity_ViewBinding(final CallActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class, so the layout and the field types must match.
    target.flCamera = Utils.findRequiredViewAsType(source, R.id.fl_camera, "field 'flCamera'", FrameLayout.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.imgCallerCancel = Utils.findRequiredViewAsType(source, R.id.img_caller_cancel, "field 'imgCallerCancel'", ImageView.class);
    target.rlCaller = Utils.findRequiredViewAsType(source, R.id.rl_caller, "field 'rlCaller'", RelativeLayout.class);
    target.imgReceiverCancel = Utils.findRequiredViewAsType(source, R.id.img_receiver_cancel, "field 'imgReceiverCancel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_receiver_cancel, "field 'llReceiverCancel' and method 'onViewClicked'");
    target.llReceiverCancel = Utils.castView(view, R.id.ll_receiver_cancel, "field 'llReceiverCancel'", LinearLayout.class);
    receiverCancelView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.imgReceiverCall = Utils.findRequiredViewAsType(source, R.id.img_receiver_call, "field 'imgReceiverCall'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_receiver_answer, "field 'llReceiverAnswer' and method 'onViewClicked'");
    target.llReceiverAnswer = Utils.castView(view, R.id.ll_receiver_answer, "field 'llReceiverAnswer'", LinearLayout.class);
    receiverAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlReceiver = Utils.findRequiredViewAsType(source, R.id.rl_receiver, "field 'rlReceiver'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_caller_cancel, "field 'llCallerCancel' and method 'onViewClicked'");
    target.llCallerCancel = Utils.castView(view, R.id.ll_caller_cancel, "field 'llCallerCancel'", LinearLayout.class);
    callerCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CallActivity target = this.target;
    // target doubles as the unbound flag: it is nulled before the fields, so a repeated call fails
    // at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flCamera = null;
    target.imgAvatar = null;
    target.tvName = null;
    target.tvDesc = null;
    target.imgCallerCancel = null;
    target.rlCaller = null;
    target.imgReceiverCancel = null;
    target.llReceiverCancel = null;
    target.imgReceiverCall = null;
    target.llReceiverAnswer = null;
    target.rlReceiver = null;
    target.llCallerCancel = null;

    // Listeners are cleared through the kept views because the matching activity fields were
    // already nulled above.
    receiverCancelView.setOnClickListener(null);
    receiverCancelView = null;
    receiverAnswerView.setOnClickListener(null);
    receiverAnswerView = null;
    callerCancelView.setOnClickListener(null);
    callerCancelView = null;
  }
}
