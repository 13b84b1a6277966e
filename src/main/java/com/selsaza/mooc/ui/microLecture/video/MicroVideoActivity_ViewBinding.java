/*
 * Binds the activity's layout views into its fields and routes taps on seven of them to the
 * activity's single onViewClicked. The constructor looks up every view under a root view. It keeps
 * each clickable view in a private field, because unbind first nulls the activity's fields and
 * still has to detach those listeners. The constructor runs once, and unbind runs once afterwards;
 * a second unbind throws.
 */
package com.selsaza.mooc.ui.microLecture.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.opensource.svgaplayer.SVGAImageView;

public class MicroVideoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null exactly while the bindings are live; unbind clears it and uses its null value to
   * reject a second call.
   */
  private MicroVideoActivity target;

  /**
   * Each of these click-view fields holds the same view that the matching activity field holds, so
   * unbind can still reach it after the activity's fields are set to null.
   */
  private View rlSmallView1ClickView;

  private View rlSmallView2ClickView;

  private View liveBtnMuteAudioClickView;

  private View liveBtnImgUploadClickView;

  private View liveBtnFinishClickView;

  private View rlSmallView3ClickView;

  private View imgDialogClickView;

  /**
   * The window's decor view is the root for every lookup, so the layout must already be in the
   * window when this runs; each lookup is required and fails on a missing id.
   */
  @UiThread
  public MicroVideoActivity_ViewBinding(MicroVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MicroVideoActivity_ViewBinding(final MicroVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted text only names the field in that error.
    target.imgMainIcon = Utils.findRequiredViewAsType(source, R.id.img_main_icon, "field 'imgMainIcon'", ImageView.class);
    target.imgMainBg = Utils.findRequiredViewAsType(source, R.id.img_main_bg, "field 'imgMainBg'", ImageView.class);
    target.rlMainView = Utils.findRequiredViewAsType(source, R.id.rl_main_view, "field 'rlMainView'", RelativeLayout.class);
    target.imgSmallView1Bg = Utils.findRequiredViewAsType(source, R.id.img_small_view_1_bg, "field 'imgSmallView1Bg'", ImageView.class);
    target.imgSmallView1Avatar = Utils.findRequiredViewAsType(source, R.id.img_small_view_1_avatar, "field 'imgSmallView1Avatar'", ImageView.class);
    // Clickable views are found as a plain View first and then cast, so the same object can both
    // fill the typed field and receive the listener.
    view = Utils.findRequiredView(source, R.id.rl_small_view_1, "field 'rlSmallView1' and method 'onViewClicked'");
    target.rlSmallView1 = Utils.castView(view, R.id.rl_small_view_1, "field 'rlSmallView1'", RelativeLayout.class);
    rlSmallView1ClickView = view;
    // The debouncing listener drops a second click that arrives during the same dispatch. All
    // seven listeners call the same onViewClicked, which must tell them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.clSmallView1 = Utils.findRequiredViewAsType(source, R.id.cl_small_view_1, "field 'clSmallView1'", ConstraintLayout.class);
    target.tvSmallName1 = Utils.findRequiredViewAsType(source, R.id.tv_small_name_1, "field 'tvSmallName1'", TextView.class);
    target.imgSmallView2Bg = Utils.findRequiredViewAsType(source, R.id.img_small_view_2_bg, "field 'imgSmallView2Bg'", ImageView.class);
    target.imgSmallView2Avatar = Utils.findRequiredViewAsType(source, R.id.img_small_view_2_avatar, "field 'imgSmallView2Avatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_small_view_2, "field 'rlSmallView2' and method 'onViewClicked'");
    target.rlSmallView2 = Utils.castView(view, R.id.rl_small_view_2, "field 'rlSmallView2'", RelativeLayout.class);
    rlSmallView2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.clSmallView2 = Utils.findRequiredViewAsType(source, R.id.cl_small_view_2, "field 'clSmallView2'", ConstraintLayout.class);
    target.tvSmallName2 = Utils.findRequiredViewAsType(source, R.id.tv_small_name_2, "field 'tvSmallName2'", TextView.class);
    // The mute, upload and finish buttons use the same find, cast, keep and listen steps as the
    // small views.
    view = Utils.findRequiredView(source, R.id.live_btn_mute_audio, "field 'liveBtnMuteAudio' and method 'onViewClicked'");
    target.liveBtnMuteAudio = Utils.castView(view, R.id.live_btn_mute_audio, "field 'liveBtnMuteAudio'", ImageView.class);
    liveBtnMuteAudioClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_btn_img_upload, "field 'liveBtnImgUpload' and method 'onViewClicked'");
    target.liveBtnImgUpload = Utils.castView(view, R.id.live_btn_img_upload, "field 'liveBtnImgUpload'", ImageView.class);
    liveBtnImgUploadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_btn_finish, "field 'liveBtnFinish' and method 'onViewClicked'");
    target.liveBtnFinish = Utils.castView(view, R.id.live_btn_finish, "field 'liveBtnFinish'", ImageView.class);
    liveBtnFinishClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottomContainer'", RelativeLayout.class);
    target.imgSmallView3Bg = Utils.findRequiredViewAsType(source, R.id.img_small_view_3_bg, "field 'imgSmallView3Bg'", ImageView.class);
    target.imgSmallView3Avatar = Utils.findRequiredViewAsType(source, R.id.img_small_view_3_avatar, "field 'imgSmallView3Avatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_small_view_3, "field 'rlSmallView3' and method 'onViewClicked'");
    target.rlSmallView3 = Utils.castView(view, R.id.rl_small_view_3, "field 'rlSmallView3'", RelativeLayout.class);
    rlSmallView3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.clSmallView3 = Utils.findRequiredViewAsType(source, R.id.cl_small_view_3, "field 'clSmallView3'", ConstraintLayout.class);
    target.tvSmallName3 = Utils.findRequiredViewAsType(source, R.id.tv_small_name_3, "field 'tvSmallName3'", TextView.class);
    target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.svgaImageView, "field 'svgaImageView'", SVGAImageView.class);
    target.tvMainName = Utils.findRequiredViewAsType(source, R.id.tv_main_name, "field 'tvMainName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_dialog, "field 'imgDialog' and method 'onViewClicked'");
    target.imgDialog = Utils.castView(view, R.id.img_dialog, "field 'imgDialog'", ImageView.class);
    imgDialogClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // This field is bound as a TextView, so the view with this id must be a TextView or the cast
    // throws.
    target.imgDot = Utils.findRequiredViewAsType(source, R.id.img_dot, "field 'imgDot'", TextView.class);
    target.rlChat = Utils.findRequiredViewAsType(source, R.id.rl_chat, "field 'rlChat'", RelativeLayout.class);
    target.rlBox = Utils.findRequiredViewAsType(source, R.id.rl_box, "field 'rlBox'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before any other work, so a
    // repeated call fails at the check instead of running twice.
    MicroVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so activity code that runs later must not
    // touch them.
    target.imgMainIcon = null;
    target.imgMainBg = null;
    target.rlMainView = null;
    target.imgSmallView1Bg = null;
    target.imgSmallView1Avatar = null;
    target.rlSmallView1 = null;
    target.clSmallView1 = null;
    target.tvSmallName1 = null;
    target.imgSmallView2Bg = null;
    target.imgSmallView2Avatar = null;
    target.rlSmallView2 = null;
    target.clSmallView2 = null;
    target.tvSmallName2 = null;
    target.liveBtnMuteAudio = null;
    target.liveBtnImgUpload = null;
    target.liveBtnFinish = null;
    target.bottomContainer = null;
    target.imgSmallView3Bg = null;
    target.imgSmallView3Avatar = null;
    target.rlSmallView3 = null;
    target.clSmallView3 = null;
    target.tvSmallName3 = null;
    target.svgaImageView = null;
    target.tvMainName = null;
    target.imgDialog = null;
    target.imgDot = null;
    target.rlChat = null;
    target.rlBox = null;

    // Listeners are removed through the saved views, because the activity fields are already null.
    // Removing them also drops the anonymous listeners, which hold a reference to the activity.
    rlSmallView1ClickView.setOnClickListener(null);
    rlSmallView1ClickView = null;
    rlSmallView2ClickView.setOnClickListener(null);
    rlSmallView2ClickView = null;
    liveBtnMuteAudioClickView.setOnClickListener(null);
    liveBtnMuteAudioClickView = null;
    liveBtnImgUploadClickView.setOnClickListener(null);
    liveBtnImgUploadClickView = null;
    liveBtnFinishClickView.setOnClickListener(null);
    liveBtnFinishClickView = null;
    rlSmallView3ClickView.setOnClickListener(null);
    rlSmallView3ClickView = null;
    imgDialogClickView.setOnClickListener(null);
    imgDialogClickView = null;
  }
}
