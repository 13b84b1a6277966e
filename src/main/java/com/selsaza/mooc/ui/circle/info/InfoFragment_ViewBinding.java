/*
 * Connects an InfoFragment to the views inside a given root view and later releases them. The
 * constructor looks up each required view by id and assigns it to a fragment field. For five
 * container views it also keeps the view in a field here and attaches a click listener that
 * forwards to the fragment's single onViewClicked method. unbind clears every fragment field and
 * removes those five listeners, and a second call throws.
 */
package com.selsaza.mooc.ui.circle.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.kathline.friendcircle.widgets.SignalLineView;

/**
 * Implements Butter Knife's Unbinder, so the owner can drop all view references with one call.
 */
public class InfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a repeated call.
   */
  private InfoFragment target;

  /**
   * Holds the clickable view itself so unbind can remove its listener after the fragment field has
   * been cleared; the next four fields play the same role for the other clickable views.
   */
  private View view7f09028f;

  private View view7f0902d6;

  private View view7f0902fd;

  private View view7f0902fc;

  private View view7f090277;

  /**
   * If any required id is missing from source, or its view has the wrong type, the lookup throws,
   * and the quoted description names the field in the message. The layout must therefore contain
   * all twenty-two views.
   */
  public InfoFragment_ViewBinding(final InfoFragment target, View source) {
    this.target = target;

    View view;
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.imgSex = Utils.findRequiredViewAsType(source, R.id.img_sex, "field 'imgSex'", ImageView.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.llAccount = Utils.findRequiredViewAsType(source, R.id.ll_account, "field 'llAccount'", LinearLayout.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.llRegion = Utils.findRequiredViewAsType(source, R.id.ll_region, "field 'llRegion'", LinearLayout.class);
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
    target.tvHeart = Utils.findRequiredViewAsType(source, R.id.tv_heart, "field 'tvHeart'", TextView.class);
    target.llHeart = Utils.findRequiredViewAsType(source, R.id.ll_heart, "field 'llHeart'", LinearLayout.class);
    target.tvCup = Utils.findRequiredViewAsType(source, R.id.tv_cup, "field 'tvCup'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    target.tvCircleName = Utils.findRequiredViewAsType(source, R.id.tv_circle_name, "field 'tvCircleName'", TextView.class);
    target.multiImageView = Utils.findRequiredViewAsType(source, R.id.multiImageView, "field 'multiImageView'", SignalLineView.class);
    // The view is fetched untyped first because it serves both the cast field and the listener,
    // and the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.ll_circle, "field 'llCircle' and method 'onViewClicked'");
    target.llCircle = Utils.castView(view, R.id.ll_circle, "field 'llCircle'", LinearLayout.class);
    view7f09028f = view;
    // The debouncing listener suppresses rapid repeat clicks before calling doClick. All five
    // listeners pass the clicked view to the same method, so onViewClicked must tell them apart by
    // the view, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_official_account, "field 'llOfficialAccount' and method 'onViewClicked'");
    target.llOfficialAccount = Utils.castView(view, R.id.ll_official_account, "field 'llOfficialAccount'", LineWidgetView.class);
    view7f0902d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // llFriend gets no listener, so it is not kept in a field here and unbind only nulls it.
    target.llFriend = Utils.findRequiredViewAsType(source, R.id.ll_friend, "field 'llFriend'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_send_msg, "field 'llSendMsg' and method 'onViewClicked'");
    target.llSendMsg = Utils.castView(view, R.id.ll_send_msg, "field 'llSendMsg'", LinearLayout.class);
    view7f0902fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_send_live, "field 'llSendLive' and method 'onViewClicked'");
    target.llSendLive = Utils.castView(view, R.id.ll_send_live, "field 'llSendLive'", LinearLayout.class);
    view7f0902fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_friend, "field 'llAddFriend' and method 'onViewClicked'");
    target.llAddFriend = Utils.castView(view, R.id.ll_add_friend, "field 'llAddFriend'", LinearLayout.class);
    view7f090277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling this.target first means a second unbind finds null and throws
    // IllegalStateException instead of touching the fragment again.
    InfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.tvNickName = null;
    target.imgSex = null;
    target.llName = null;
    target.tvName = null;
    target.llAccount = null;
    target.tvAccount = null;
    target.llRegion = null;
    target.tvRegion = null;
    target.tvHeart = null;
    target.llHeart = null;
    target.tvCup = null;
    target.tvLevel = null;
    target.llInfo = null;
    target.tvCircleName = null;
    target.multiImageView = null;
    target.llCircle = null;
    target.llOfficialAccount = null;
    target.llFriend = null;
    target.llSendMsg = null;
    target.llSendLive = null;
    target.llAddFriend = null;

    // Listeners are removed through the stored views rather than through the target fields, which
    // were set to null just above.
    view7f09028f.setOnClickListener(null);
    view7f09028f = null;
    view7f0902d6.setOnClickListener(null);
    view7f0902d6 = null;
    view7f0902fd.setOnClickListener(null);
    view7f0902fd = null;
    view7f0902fc.setOnClickListener(null);
    view7f0902fc = null;
    view7f090277.setOnClickListener(null);
    view7f090277 = null;
  }
}
