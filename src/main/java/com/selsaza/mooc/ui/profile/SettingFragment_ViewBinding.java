/*
 * Wires the settings screen's rows to SettingFragment's fields when constructed, and tears them
 * down in unbind. The constructor finds each required view under source and casts it into the
 * target's field. For clickable rows it also keeps the view in a private field and attaches a
 * debouncing listener. Every listener forwards to the one target.onViewClicked, so that method
 * must tell rows apart by view id. unbind must run once after construction: it nulls the target's
 * fields and detaches the listeners from the held views, and a second call throws.
 */
package com.selsaza.mooc.ui.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.kathline.friendcircle.widgets.TitleBar;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null here marks the bindings as already cleared.
   */
  private SettingFragment target;

  /**
   * Keeps the clicked row so unbind can remove its listener; each of the eight view fields below
   * pairs with one clickable row in the same way.
   */
  private View view7f090274;

  private View view7f09031e;

  private View view7f0902bd;

  private View view7f0902a6;

  private View view7f0902df;

  private View view7f09031d;

  private View view7f090290;

  private View view7f090327;

  /**
   * Construction fails if any id is absent from source or its view is not of the declared type,
   * because findRequiredView and castView are the required variants; the description strings only
   * feed their error messages.
   */
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_about_we, "field 'llAboutWe' and method 'onViewClicked'");
    target.llAboutWe = Utils.castView(view, R.id.ll_about_we, "field 'llAboutWe'", LineWidgetView.class);
    view7f090274 = view;
    // ButterKnife's debouncing listener ignores a click that follows another before its reset runs
    // on the main thread, so a quick double tap on a row reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_version, "field 'llVersion' and method 'onViewClicked'");
    target.llVersion = Utils.castView(view, R.id.ll_version, "field 'llVersion'", LineWidgetView.class);
    view7f09031e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help, "field 'llHelp' and method 'onViewClicked'");
    target.llHelp = Utils.castView(view, R.id.ll_help, "field 'llHelp'", LineWidgetView.class);
    view7f0902bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "field 'llFeedback' and method 'onViewClicked'");
    target.llFeedback = Utils.castView(view, R.id.ll_feedback, "field 'llFeedback'", LineWidgetView.class);
    view7f0902a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_privacy_agreement, "field 'llPrivacyAgreement' and method 'onViewClicked'");
    target.llPrivacyAgreement = Utils.castView(view, R.id.ll_privacy_agreement, "field 'llPrivacyAgreement'", LineWidgetView.class);
    view7f0902df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_agreement, "field 'llUserAgreement' and method 'onViewClicked'");
    target.llUserAgreement = Utils.castView(view, R.id.ll_user_agreement, "field 'llUserAgreement'", LineWidgetView.class);
    view7f09031d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clear_chat_msg, "field 'llClearChatMsg' and method 'onViewClicked'");
    // This row and the logout row are cast to TextView, unlike the LineWidgetView rows above, so
    // the layout must declare views of matching types under these ids.
    target.llClearChatMsg = Utils.castView(view, R.id.ll_clear_chat_msg, "field 'llClearChatMsg'", TextView.class);
    view7f090290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_btn, "field 'logoutBtn' and method 'onViewClicked'");
    target.logoutBtn = Utils.castView(view, R.id.logout_btn, "field 'logoutBtn'", TextView.class);
    view7f090327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title bar is bound with no listener, so no view is held for it and unbind only clears
    // its target field.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // Stops a second unbind; the local copy lets the target's fields be cleared after this.target
    // is set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the fragment's references into the view hierarchy once the bindings are
    // released.
    target.llAboutWe = null;
    target.llVersion = null;
    target.llHelp = null;
    target.llFeedback = null;
    target.llPrivacyAgreement = null;
    target.llUserAgreement = null;
    target.llClearChatMsg = null;
    target.logoutBtn = null;
    target.titleBar = null;

    // Listeners are removed through the held views, not through the target fields just nulled,
    // which is why the views are kept separately.
    view7f090274.setOnClickListener(null);
    view7f090274 = null;
    view7f09031e.setOnClickListener(null);
    view7f09031e = null;
    view7f0902bd.setOnClickListener(null);
    view7f0902bd = null;
    view7f0902a6.setOnClickListener(null);
    view7f0902a6 = null;
    view7f0902df.setOnClickListener(null);
    view7f0902df = null;
    view7f09031d.setOnClickListener(null);
    view7f09031d = null;
    view7f090290.setOnClickListener(null);
    view7f090290 = null;
    view7f090327.setOnClickListener(null);
    view7f090327 = null;
  }
}
