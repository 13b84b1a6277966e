/*
 * Wires every view that the video activity uses to fields on that activity, and routes clicks on
 * 28 of those views to one handler on it. The constructor looks each view up by its resource id
 * under a root view. It stores views that have no click handling straight into the activity's
 * fields. For clickable views it also keeps a private copy of the view and attaches a debouncing
 * listener that forwards to the activity's onViewClicked. unbind later reverses both steps, and it
 * must run at most once per binding, after construction and before the activity's views are needed
 * again.
 */
package com.selsaza.mooc.ui.mooc.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Holds the bound activity plus one reference per clickable view, so that listeners can be
 * detached from the exact views they were attached to even after the activity's own fields are
 * cleared.
 */
public class MoocVideoActivity_ViewBinding implements Unbinder {
  /**
   * Set once by the constructor and cleared by unbind; a null value means the bindings are already
   * gone, and unbind uses it as its guard against a second call.
   */
  private MoocVideoActivity target;

  /**
   * Each of these 28 fields keeps a clickable view only so that unbind can call
   * setOnClickListener(null) on it; the activity's typed fields cannot serve because unbind nulls
   * them first.
   */
  private View rlMainViewClickView;

  private View imgFullscreenClickView;

  private View liveBtnMuteAudioClickView;

  private View liveBtnImgUploadClickView;

  private View imgDownClickView;

  private View liveBtnFinishClickView;

  private View rlSmallView1PositiveClickView;

  private View rlSmallView1SideClickView;

  private View rlSmallView2PositiveClickView;

  private View rlSmallView2SideClickView;

  private View rlSmallView3PositiveClickView;

  private View rlSmallView3SideClickView;

  private View rlSmallView4PositiveClickView;

  private View rlSmallView4SideClickView;

  private View rlMainViewSmallClickView;

  private View imgDialogClickView;

  private View imgExchange1ClickView;

  private View imgDown1ClickView;

  private View imgExchange2ClickView;

  private View imgDown2ClickView;

  private View imgExchange3ClickView;

  private View imgDown3ClickView;

  private View imgExchange4ClickView;

  private View imgDown4ClickView;

  private View liveBtnReconnectClickView;

  private View liveImgPrePageClickView;

  private View liveImgNextPageClickView;

  private View liveBtnImgPdfClickView;

  /**
   * Convenience constructor for binding an activity to its own content, with the window's decor
   * view as the search root.
   */
  public MoocVideoActivity_ViewBinding(MoocVideoActivity target) {
    // getDecorView contains the activity's content view, so each id below must already be inflated
    // (the content view set) before this runs, or the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Performs every lookup eagerly, top to bottom, so a single missing or mistyped view aborts the
   * whole binding with an exception naming the field, and no partial binding is returned.
   */
  public MoocVideoActivity_ViewBinding(final MoocVideoActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it carries the untyped result of findRequiredView into the
    // cast, the saved reference and the listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is not found under source or
    // the view is not a RelativeLayout; the quoted text only names the field in that error
    // message.
    target.rlBox = Utils.findRequiredViewAsType(source, R.id.rl_box, "field 'rlBox'", RelativeLayout.class);
    target.imgMainIcon = Utils.findRequiredViewAsType(source, R.id.img_main_icon, "field 'imgMainIcon'", ImageView.class);
    target.imgMainBg = Utils.findRequiredViewAsType(source, R.id.img_main_bg, "field 'imgMainBg'", ImageView.class);
    // The description here mentions both the field and onViewClicked, so the error for a missing
    // view names both bindings that depend on it.
    view = Utils.findRequiredView(source, R.id.rl_main_view, "field 'rlMainView' and method 'onViewClicked'");
    // castView checks the already-found view against the field's type; the lookup and the cast are
    // split so the untyped view can still be reused for the listener below.
    target.rlMainView = Utils.castView(view, R.id.rl_main_view, "field 'rlMainView'", RelativeLayout.class);
    // Saved before the listener is set so unbind can find this exact view again.
    rlMainViewClickView = view;
    // The debouncing base class turns off clicks across all such listeners until a posted
    // re-enable runs, so a rapid second tap on this or any other debounced view in the same moment
    // is dropped rather than handled twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Each clickable view reports to the same handler with itself as the argument, so
        // onViewClicked must tell the sources apart, for example by the view's id; the anonymous
        // class captures target, which is why unbind detaches it.
        target.onViewClicked(clickedView);
      }
    });
    // Same find, cast, save and listen sequence as above; every clickable view below follows it.
    view = Utils.findRequiredView(source, R.id.img_fullscreen, "field 'imgFullscreen' and method 'onViewClicked'");
    target.imgFullscreen = Utils.castView(view, R.id.img_fullscreen, "field 'imgFullscreen'", ImageView.class);
    imgFullscreenClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Bound as ImageView, so the layout element for this id must be an ImageView or a subclass,
    // otherwise castView throws.
    view = Utils.findRequiredView(source, R.id.live_btn_mute_audio, "field 'liveBtnMuteAudio' and method 'onViewClicked'");
    target.liveBtnMuteAudio = Utils.castView(view, R.id.live_btn_mute_audio, "field 'liveBtnMuteAudio'", ImageView.class);
    liveBtnMuteAudioClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_btn_img_upload, "field 'liveBtnImgUpload' and method 'onViewClicked'");
    target.liveBtnImgUpload = Utils.castView(view, R.id.live_btn_img_upload, "field 'liveBtnImgUpload'", ImageView.class);
    liveBtnImgUploadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_down, "field 'imgDown' and method 'onViewClicked'");
    target.imgDown = Utils.castView(view, R.id.img_down, "field 'imgDown'", ImageView.class);
    imgDownClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Last of the six top-row clickable views; all six share the single onViewClicked entry point.
    view = Utils.findRequiredView(source, R.id.live_btn_finish, "field 'liveBtnFinish' and method 'onViewClicked'");
    target.liveBtnFinish = Utils.castView(view, R.id.live_btn_finish, "field 'liveBtnFinish'", ImageView.class);
    liveBtnFinishClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Plain lookups like this one set only the activity field and keep no private copy, because
    // nothing needs to be detached from them later.
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottomContainer'", RelativeLayout.class);
    // The ConstraintLayout type comes from the AndroidX constraintlayout library, so the layout
    // must use that class for this id.
    target.clMainView = Utils.findRequiredViewAsType(source, R.id.cl_main_view, "field 'clMainView'", ConstraintLayout.class);
    // Starts the first of four small-view groups, each bound in the same order: positive
    // background image, clickable positive RelativeLayout, its ConstraintLayout, side background
    // image, clickable side RelativeLayout, its ConstraintLayout and a TextView.
    target.imgSmallView1PositiveBg = Utils.findRequiredViewAsType(source, R.id.img_small_view_1_positive_bg, "field 'imgSmallView1PositiveBg'", ImageView.class);
    // Both the positive and the side container of each small view are clickable, giving eight
    // clickable views across the four groups.
    view = Utils.findRequiredView(source, R.id.rl_small_view_1_positive, "field 'rlSmallView1Positive' and method 'onViewClicked'");
    target.rlSmallView1Positive = Utils.castView(view, R.id.rl_small_view_1_positive, "field 'rlSmallView1Positive'", RelativeLayout.class);
    rlSmallView1PositiveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.clSmallView1Positive = Utils.findRequiredViewAsType(source, R.id.cl_small_view_1_positive, "field 'clSmallView1Positive'", ConstraintLayout.class);
    target.imgSmallView1SideBg = Utils.findRequiredViewAsType(source, R.id.img_small_view_1_side_bg, "field 'imgSmallView1SideBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_small_view_1_side, "field 'rlSmallView1Side' and method 'onViewClicked'");
    target.rlSmallView1Side = Utils.castView(view, R.id.rl_small_view_1_side, "field 'rlSmallView1Side'", RelativeLayout.class);
    rlSmallView1SideClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.clSmallView1Side = Utils.findRequiredViewAsType(source, R.id.cl_small_view_1_side, "field 'clSmallView1Side'", ConstraintLayout.class);
    // Label for small view 1, bound as TextView; it closes the group before group 2 starts with
    // the same sequence.
    target.tvSmallView1 = Utils.findRequiredViewAsType(source, R.id.tv_small_view_1, "field 'tvSmallView1'", TextView.class);
    // Group 2 repeats group 1 with ids ending in _2_; changing one group's layout ids means
    // changing the matching line here.
    target.imgSmallView2PositiveBg = Utils.findRequiredViewAsType(source, R.id.img_small_view_2_positive_bg, "field 'imgSmallView2PositiveBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_small_view_2_positive, "field 'rlSmallView2Positive' and method 'onViewClicked'");
    target.rlSmallView2Positive = Utils.castView(view, R.id.rl_small_view_2_positive, "field 'rlSmallView2Positive'", RelativeLayout.class);
    rlSmallView2PositiveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.clSmallView2Positive = Utils.findRequiredViewAsType(source, R.id.cl_small_view_2_positive, "field 'clSmallView2Positive'", ConstraintLayout.class);
    target.imgSmallView2SideBg = Utils.findRequiredViewAsType(source, R.id.img_small_view_2_side_bg, "field 'imgSmallView2SideBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_small_view_2_side, "field 'rlSmallView2Side' and method 'onViewClicked'");
    target.rlSmallView2Side = Utils.castView(view, R.id.rl_small_view_2_side, "field 'rlSmallView2Side'", RelativeLayout.class);
    rlSmallView2SideClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.clSmallView2Side = Utils.findRequiredViewAsType(source, R.id.cl_small_view_2_side, "field 'clSmallView2Side'", ConstraintLayout.class);
    target.tvSmallView2 = Utils.findRequiredViewAsType(source, R.id.tv_small_view_2, "field 'tvSmallView2'", TextView.class);
    // Group 3, same seven bindings in the same order.
    target.imgSmallView3PositiveBg = Utils.findRequiredViewAsType(source, R.id.img_small_view_3_positive_bg, "field 'imgSmallView3PositiveBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_small_view_3_positive, "field 'rlSmallView3Positive' and method 'onViewClicked'");
    target.rlSmallView3Positive = Utils.castView(view, R.id.rl_small_view_3_positive, "field 'rlSmallView3Positive'", RelativeLayout.class);
    rlSmallView3PositiveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.clSmallView3Positive = Utils.findRequiredViewAsType(source, R.id.cl_small_view_3_positive, "field 'clSmallView3Positive'", ConstraintLayout.class);
    target.imgSmallView3SideBg = Utils.findRequiredViewAsType(source, R.id.img_small_view_3_side_bg, "field 'imgSmallView3SideBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_small_view_3_side, "field 'rlSmallView3Side' and method 'onViewClicked'");
    target.rlSmallView3Side = Utils.castView(view, R.id.rl_small_view_3_side, "field 'rlSmallView3Side'", RelativeLayout.class);
    rlSmallView3SideClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.clSmallView3Side = Utils.findRequiredViewAsType(source, R.id.cl_small_view_3_side, "field 'clSmallView3Side'", ConstraintLayout.class);
    target.tvSmallView3 = Utils.findRequiredViewAsType(source, R.id.tv_small_view_3, "field 'tvSmallView3'", TextView.class);
    // Group 4, the last small-view group; its side container is the final clickable view in the
    // groups.
    target.imgSmallView4PositiveBg = Utils.findRequiredViewAsType(source, R.id.img_small_view_4_positive_bg, "field 'imgSmallView4PositiveBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_small_view_4_positive, "field 'rlSmallView4Positive' and method 'onViewClicked'");
    target.rlSmallView4Positive = Utils.castView(view, R.id.rl_small_view_4_positive, "field 'rlSmallView4Positive'", RelativeLayout.class);
    rlSmallView4PositiveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.clSmallView4Positive = Utils.findRequiredViewAsType(source, R.id.cl_small_view_4_positive, "field 'clSmallView4Positive'", ConstraintLayout.class);
    target.imgSmallView4SideBg = Utils.findRequiredViewAsType(source, R.id.img_small_view_4_side_bg, "field 'imgSmallView4SideBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_small_view_4_side, "field 'rlSmallView4Side' and method 'onViewClicked'");
    target.rlSmallView4Side = Utils.castView(view, R.id.rl_small_view_4_side, "field 'rlSmallView4Side'", RelativeLayout.class);
    rlSmallView4SideClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.clSmallView4Side = Utils.findRequiredViewAsType(source, R.id.cl_small_view_4_side, "field 'clSmallView4Side'", ConstraintLayout.class);
    target.tvSmallView4 = Utils.findRequiredViewAsType(source, R.id.tv_small_view_4, "field 'tvSmallView4'", TextView.class);
    // Image, clickable container, ConstraintLayout and label for the small main view are bound
    // here, with the three LinearLayouts between them.
    target.imgMainViewSmall = Utils.findRequiredViewAsType(source, R.id.img_main_view_small, "field 'imgMainViewSmall'", ImageView.class);
    // Another clickable container that sends its clicks to onViewClicked.
    view = Utils.findRequiredView(source, R.id.rl_main_view_small, "field 'rlMainViewSmall' and method 'onViewClicked'");
    target.rlMainViewSmall = Utils.castView(view, R.id.rl_main_view_small, "field 'rlMainViewSmall'", RelativeLayout.class);
    rlMainViewSmallClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Three LinearLayouts bound without listeners; the activity gets only references to them.
    target.llLeft = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'llLeft'", LinearLayout.class);
    target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
    target.llRightBottom = Utils.findRequiredViewAsType(source, R.id.ll_right_bottom, "field 'llRightBottom'", LinearLayout.class);
    target.clMainViewSmall = Utils.findRequiredViewAsType(source, R.id.cl_main_view_small, "field 'clMainViewSmall'", ConstraintLayout.class);
    target.tvMainViewSmall = Utils.findRequiredViewAsType(source, R.id.tv_main_view_small, "field 'tvMainViewSmall'", TextView.class);
    // Chat area views start here; only imgDialog among them gets a click listener.
    target.llChat = Utils.findRequiredViewAsType(source, R.id.ll_chat, "field 'llChat'", LinearLayout.class);
    // Clickable image; its clicks go to the shared handler like the others.
    view = Utils.findRequiredView(source, R.id.img_dialog, "field 'imgDialog' and method 'onViewClicked'");
    target.imgDialog = Utils.castView(view, R.id.img_dialog, "field 'imgDialog'", ImageView.class);
    imgDialogClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Bound as a TextView despite the img prefix, so the layout element must be a TextView and
    // activity code must treat it as one.
    target.imgDot = Utils.findRequiredViewAsType(source, R.id.img_dot, "field 'imgDot'", TextView.class);
    target.rlChat = Utils.findRequiredViewAsType(source, R.id.rl_chat, "field 'rlChat'", RelativeLayout.class);
    // TabLayout from the Material components library and the AndroidX ViewPager are bound as plain
    // fields; any pairing of the two is left to the activity.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // SVGAImageView comes from the SVGA player library; this binding only locates it.
    target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.svgaImageView, "field 'svgaImageView'", SVGAImageView.class);
    // Container for the small views, bound without a listener.
    target.llSmallView = Utils.findRequiredViewAsType(source, R.id.ll_small_view, "field 'llSmallView'", LinearLayout.class);
    // Four exchange and down image pairs follow, numbered 1 to 4, each image clickable, adding
    // eight clickable views.
    view = Utils.findRequiredView(source, R.id.img_exchange1, "field 'imgExchange1' and method 'onViewClicked'");
    target.imgExchange1 = Utils.castView(view, R.id.img_exchange1, "field 'imgExchange1'", ImageView.class);
    imgExchange1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Down image for slot 1; slots 2 to 4 repeat the exchange-then-down order.
    view = Utils.findRequiredView(source, R.id.img_down1, "field 'imgDown1' and method 'onViewClicked'");
    target.imgDown1 = Utils.castView(view, R.id.img_down1, "field 'imgDown1'", ImageView.class);
    imgDown1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_exchange2, "field 'imgExchange2' and method 'onViewClicked'");
    target.imgExchange2 = Utils.castView(view, R.id.img_exchange2, "field 'imgExchange2'", ImageView.class);
    imgExchange2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_down2, "field 'imgDown2' and method 'onViewClicked'");
    target.imgDown2 = Utils.castView(view, R.id.img_down2, "field 'imgDown2'", ImageView.class);
    imgDown2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_exchange3, "field 'imgExchange3' and method 'onViewClicked'");
    target.imgExchange3 = Utils.castView(view, R.id.img_exchange3, "field 'imgExchange3'", ImageView.class);
    imgExchange3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_down3, "field 'imgDown3' and method 'onViewClicked'");
    target.imgDown3 = Utils.castView(view, R.id.img_down3, "field 'imgDown3'", ImageView.class);
    imgDown3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Fourth exchange image, the last numbered pair starts here.
    view = Utils.findRequiredView(source, R.id.img_exchange4, "field 'imgExchange4' and method 'onViewClicked'");
    target.imgExchange4 = Utils.castView(view, R.id.img_exchange4, "field 'imgExchange4'", ImageView.class);
    imgExchange4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_down4, "field 'imgDown4' and method 'onViewClicked'");
    target.imgDown4 = Utils.castView(view, R.id.img_down4, "field 'imgDown4'", ImageView.class);
    imgDown4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Background images for slots 1 to 4, bound without click handling.
    target.imgSmallView1Bg = Utils.findRequiredViewAsType(source, R.id.img_small_view_1_bg, "field 'imgSmallView1Bg'", ImageView.class);
    target.imgSmallView2Bg = Utils.findRequiredViewAsType(source, R.id.img_small_view_2_bg, "field 'imgSmallView2Bg'", ImageView.class);
    target.imgSmallView3Bg = Utils.findRequiredViewAsType(source, R.id.img_small_view_3_bg, "field 'imgSmallView3Bg'", ImageView.class);
    target.imgSmallView4Bg = Utils.findRequiredViewAsType(source, R.id.img_small_view_4_bg, "field 'imgSmallView4Bg'", ImageView.class);
    // LinearLayout containers for slots 1 to 4, also plain lookups.
    target.llSmallView1 = Utils.findRequiredViewAsType(source, R.id.ll_small_view_1, "field 'llSmallView1'", LinearLayout.class);
    target.llSmallView2 = Utils.findRequiredViewAsType(source, R.id.ll_small_view_2, "field 'llSmallView2'", LinearLayout.class);
    target.llSmallView3 = Utils.findRequiredViewAsType(source, R.id.ll_small_view_3, "field 'llSmallView3'", LinearLayout.class);
    target.llSmallView4 = Utils.findRequiredViewAsType(source, R.id.ll_small_view_4, "field 'llSmallView4'", LinearLayout.class);
    // Four more clickable image controls follow, bringing the total of saved click views to 28.
    view = Utils.findRequiredView(source, R.id.live_btn_reconnect, "field 'liveBtnReconnect' and method 'onViewClicked'");
    target.liveBtnReconnect = Utils.castView(view, R.id.live_btn_reconnect, "field 'liveBtnReconnect'", ImageView.class);
    liveBtnReconnectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Previous-page and next-page images both report to onViewClicked, so the handler must compare
    // ids to tell which way to move.
    view = Utils.findRequiredView(source, R.id.live_img_pre_page, "field 'liveImgPrePage' and method 'onViewClicked'");
    target.liveImgPrePage = Utils.castView(view, R.id.live_img_pre_page, "field 'liveImgPrePage'", ImageView.class);
    liveImgPrePageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_img_next_page, "field 'liveImgNextPage' and method 'onViewClicked'");
    target.liveImgNextPage = Utils.castView(view, R.id.live_img_next_page, "field 'liveImgNextPage'", ImageView.class);
    liveImgNextPageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Last clickable view bound; its saved reference is the last one detached in unbind.
    view = Utils.findRequiredView(source, R.id.live_btn_img_pdf, "field 'liveBtnImgPdf' and method 'onViewClicked'");
    target.liveBtnImgPdf = Utils.castView(view, R.id.live_btn_img_pdf, "field 'liveBtnImgPdf'", ImageView.class);
    liveBtnImgPdfClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Plain TextView binding and the final lookup; if it fails, every field above is already set
    // but the constructor still throws.
    target.liveBtnImgPdfPage = Utils.findRequiredViewAsType(source, R.id.live_btn_img_pdf_page, "field 'liveBtnImgPdfPage'", TextView.class);
  }

  /**
   * Breaks the links between the activity, its views and this binding; it needs the constructor to
   * have finished, since it calls methods on every saved click view.
   */
  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the activity fields are reset below.
    MoocVideoActivity target = this.target;
    // A second call finds target null and throws IllegalStateException, so callers must unbind
    // exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other work, so any later call fails the check above even if a step below
    // throws.
    this.target = null;

    // Every view field set in the constructor is reset to null, so activity code that reads one
    // after unbind gets a NullPointerException rather than a stale view.
    target.rlBox = null;
    target.imgMainIcon = null;
    target.imgMainBg = null;
    target.rlMainView = null;
    target.imgFullscreen = null;
    target.liveBtnMuteAudio = null;
    target.liveBtnImgUpload = null;
    target.imgDown = null;
    target.liveBtnFinish = null;
    target.bottomContainer = null;
    target.clMainView = null;
    target.imgSmallView1PositiveBg = null;
    target.rlSmallView1Positive = null;
    target.clSmallView1Positive = null;
    target.imgSmallView1SideBg = null;
    target.rlSmallView1Side = null;
    target.clSmallView1Side = null;
    target.tvSmallView1 = null;
    target.imgSmallView2PositiveBg = null;
    target.rlSmallView2Positive = null;
    target.clSmallView2Positive = null;
    target.imgSmallView2SideBg = null;
    target.rlSmallView2Side = null;
    target.clSmallView2Side = null;
    target.tvSmallView2 = null;
    target.imgSmallView3PositiveBg = null;
    target.rlSmallView3Positive = null;
    target.clSmallView3Positive = null;
    target.imgSmallView3SideBg = null;
    target.rlSmallView3Side = null;
    target.clSmallView3Side = null;
    target.tvSmallView3 = null;
    target.imgSmallView4PositiveBg = null;
    target.rlSmallView4Positive = null;
    target.clSmallView4Positive = null;
    target.imgSmallView4SideBg = null;
    target.rlSmallView4Side = null;
    target.clSmallView4Side = null;
    target.tvSmallView4 = null;
    target.imgMainViewSmall = null;
    target.rlMainViewSmall = null;
    target.llLeft = null;
    target.llRight = null;
    target.llRightBottom = null;
    target.clMainViewSmall = null;
    target.tvMainViewSmall = null;
    target.llChat = null;
    target.imgDialog = null;
    target.imgDot = null;
    target.rlChat = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.svgaImageView = null;
    target.llSmallView = null;
    target.imgExchange1 = null;
    target.imgDown1 = null;
    target.imgExchange2 = null;
    target.imgDown2 = null;
    target.imgExchange3 = null;
    target.imgDown3 = null;
    target.imgExchange4 = null;
    target.imgDown4 = null;
    target.imgSmallView1Bg = null;
    target.imgSmallView2Bg = null;
    target.imgSmallView3Bg = null;
    target.imgSmallView4Bg = null;
    target.llSmallView1 = null;
    target.llSmallView2 = null;
    target.llSmallView3 = null;
    target.llSmallView4 = null;
    target.liveBtnReconnect = null;
    target.liveImgPrePage = null;
    target.liveImgNextPage = null;
    target.liveBtnImgPdf = null;
    // Last activity field cleared; the click listeners are removed only after this point.
    target.liveBtnImgPdfPage = null;

    // Removing the listener drops the anonymous class and the activity reference it captured from
    // the view; the saved field is then cleared too, so this binding stops holding the view.
    rlMainViewClickView.setOnClickListener(null);
    rlMainViewClickView = null;
    imgFullscreenClickView.setOnClickListener(null);
    imgFullscreenClickView = null;
    liveBtnMuteAudioClickView.setOnClickListener(null);
    liveBtnMuteAudioClickView = null;
    liveBtnImgUploadClickView.setOnClickListener(null);
    liveBtnImgUploadClickView = null;
    imgDownClickView.setOnClickListener(null);
    imgDownClickView = null;
    liveBtnFinishClickView.setOnClickListener(null);
    liveBtnFinishClickView = null;
    rlSmallView1PositiveClickView.setOnClickListener(null);
    rlSmallView1PositiveClickView = null;
    rlSmallView1SideClickView.setOnClickListener(null);
    rlSmallView1SideClickView = null;
    rlSmallView2PositiveClickView.setOnClickListener(null);
    rlSmallView2PositiveClickView = null;
    rlSmallView2SideClickView.setOnClickListener(null);
    rlSmallView2SideClickView = null;
    rlSmallView3PositiveClickView.setOnClickListener(null);
    rlSmallView3PositiveClickView = null;
    rlSmallView3SideClickView.setOnClickListener(null);
    rlSmallView3SideClickView = null;
    rlSmallView4PositiveClickView.setOnClickListener(null);
    rlSmallView4PositiveClickView = null;
    rlSmallView4SideClickView.setOnClickListener(null);
    rlSmallView4SideClickView = null;
    rlMainViewSmallClickView.setOnClickListener(null);
    rlMainViewSmallClickView = null;
    imgDialogClickView.setOnClickListener(null);
    imgDialogClickView = null;
    imgExchange1ClickView.setOnClickListener(null);
    imgExchange1ClickView = null;
    imgDown1ClickView.setOnClickListener(null);
    imgDown1ClickView = null;
    imgExchange2ClickView.setOnClickListener(null);
    imgExchange2ClickView = null;
    imgDown2ClickView.setOnClickListener(null);
    imgDown2ClickView = null;
    imgExchange3ClickView.setOnClickListener(null);
    imgExchange3ClickView = null;
    imgDown3ClickView.setOnClickListener(null);
    imgDown3ClickView = null;
    imgExchange4ClickView.setOnClickListener(null);
    imgExchange4ClickView = null;
    imgDown4ClickView.setOnClickListener(null);
    imgDown4ClickView = null;
    liveBtnReconnectClickView.setOnClickListener(null);
    liveBtnReconnectClickView = null;
    liveImgPrePageClickView.setOnClickListener(null);
    liveImgPrePageClickView = null;
    liveImgNextPageClickView.setOnClickListener(null);
    liveImgNextPageClickView = null;
    // Last detach, matching the last listener set in the constructor; after this no view bound
    // here calls back into the activity.
    liveBtnImgPdfClickView.setOnClickListener(null);
    liveBtnImgPdfClickView = null;
  }
}
