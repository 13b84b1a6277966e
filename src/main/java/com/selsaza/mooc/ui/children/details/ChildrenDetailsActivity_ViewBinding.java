/*
 * Connects the child-details layout to ChildrenDetailsActivity's annotated fields and its
 * onViewClicked handler. The constructor finds each required view by id and stores it in the
 * activity, and gives each clickable row a debouncing listener that forwards the tapped view. It
 * also keeps its own references to the clickable views. unbind() uses these to clear the
 * activity's fields and detach the listeners, and it can run only once.
 */
package com.selsaza.mooc.ui.children.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.LineWidgetView;

/**
 * target is non-null from construction until unbind(), and that null is how a second unbind is
 * detected.
 */
public class ChildrenDetailsActivity_ViewBinding implements Unbinder {
  private ChildrenDetailsActivity target;

  /**
   * These copies of the clickable views let unbind() remove their listeners after the activity's
   * fields have been cleared.
   */
  private View llAvatar;

  private View llName;

  private View llPassword;

  private View llRegion;

  private View llMore;

  private View llAuthentication;

  private View llTask;

  private View llHistoryCourse;

  private View tvRemoveChildren;

  public ChildrenDetailsActivity_ViewBinding(ChildrenDetailsActivity target) {
    // With no root given, views are searched for in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ChildrenDetailsActivity_ViewBinding(final ChildrenDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the field and method if the layout lacks the
    // id, so the layout must contain every bound id.
    view = Utils.findRequiredView(source, R.id.ll_avatar, "field 'llAvatar' and method 'onViewClicked'");
    target.llAvatar = Utils.castView(view, R.id.ll_avatar, "field 'llAvatar'", LineWidgetView.class);
    llAvatar = view;
    // The debouncing listener drops quick repeat clicks and passes the clicked view on, so
    // onViewClicked can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_name, "field 'llName' and method 'onViewClicked'");
    target.llName = Utils.castView(view, R.id.ll_name, "field 'llName'", LineWidgetView.class);
    llName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Account and the two total TextViews are only displayed, so they get no click listener and no
    // local copy.
    target.llAccount = Utils.findRequiredViewAsType(source, R.id.ll_account, "field 'llAccount'", LineWidgetView.class);
    view = Utils.findRequiredView(source, R.id.ll_password, "field 'llPassword' and method 'onViewClicked'");
    target.llPassword = Utils.castView(view, R.id.ll_password, "field 'llPassword'", LineWidgetView.class);
    llPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_region, "field 'llRegion' and method 'onViewClicked'");
    target.llRegion = Utils.castView(view, R.id.ll_region, "field 'llRegion'", LineWidgetView.class);
    llRegion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more, "field 'llMore' and method 'onViewClicked'");
    target.llMore = Utils.castView(view, R.id.ll_more, "field 'llMore'", LineWidgetView.class);
    llMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_authentication, "field 'llAuthentication' and method 'onViewClicked'");
    target.llAuthentication = Utils.castView(view, R.id.ll_authentication, "field 'llAuthentication'", LineWidgetView.class);
    llAuthentication = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvConsumerTotal = Utils.findRequiredViewAsType(source, R.id.tv_consumer_total, "field 'tvConsumerTotal'", TextView.class);
    target.tvCurMonthConsumer = Utils.findRequiredViewAsType(source, R.id.tv_cur_month_consumer, "field 'tvCurMonthConsumer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_task, "field 'llTask' and method 'onViewClicked'");
    target.llTask = Utils.castView(view, R.id.ll_task, "field 'llTask'", LineWidgetView.class);
    llTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_history_course, "field 'llHistoryCourse' and method 'onViewClicked'");
    target.llHistoryCourse = Utils.castView(view, R.id.ll_history_course, "field 'llHistoryCourse'", LineWidgetView.class);
    llHistoryCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remove_children, "field 'tvRemoveChildren' and method 'onViewClicked'");
    target.tvRemoveChildren = Utils.castView(view, R.id.tv_remove_children, "field 'tvRemoveChildren'", TextView.class);
    tvRemoveChildren = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ChildrenDetailsActivity target = this.target;
    // A second call throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first, then listeners are detached through the local copies; the order
    // works because the copies are separate references.
    target.llAvatar = null;
    target.llName = null;
    target.llAccount = null;
    target.llPassword = null;
    target.llRegion = null;
    target.llMore = null;
    target.llAuthentication = null;
    target.tvConsumerTotal = null;
    target.tvCurMonthConsumer = null;
    target.llTask = null;
    target.llHistoryCourse = null;
    target.tvRemoveChildren = null;

    llAvatar.setOnClickListener(null);
    llAvatar = null;
    llName.setOnClickListener(null);
    llName = null;
    llPassword.setOnClickListener(null);
    llPassword = null;
    llRegion.setOnClickListener(null);
    llRegion = null;
    llMore.setOnClickListener(null);
    llMore = null;
    llAuthentication.setOnClickListener(null);
    llAuthentication = null;
    llTask.setOnClickListener(null);
    llTask = null;
    llHistoryCourse.setOnClickListener(null);
    llHistoryCourse = null;
    tvRemoveChildren.setOnClickListener(null);
    tvRemoveChildren = null;
  }
}
