/*
 * Binds the views of a SearchFragment layout to that fragment's fields and sends clicks on seven
 * of them to its single onViewClicked method. The constructor looks up each required view by
 * resource id inside source, casts it to the field's type and assigns it. For each clickable view
 * it also keeps its own reference, so unbind can still remove the listener after the fragment's
 * fields are cleared. unbind is meant to run once after construction: it nulls every target field,
 * detaches each listener and clears the stored references, and a second call throws
 * IllegalStateException.
 */
package com.selsaza.mooc.ui.main.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.spinner.MySpinner;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards, which is how a repeated unbind is
   * detected.
   */
  private SearchFragment target;

  /**
   * This and the six View fields below keep the clickable views apart from the fragment's fields,
   * because unbind nulls those fields before it removes the listeners.
   */
  private View imgBackView;

  private View tvCancelView;

  private View llSearchRegionView;

  private View llSearchGradeView;

  private View llSearchSubjectView;

  private View llSearchCourseVersionView;

  private View tvRestartView;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method so that a missing id fails here with a
    // readable message, instead of leaving a null field to fail later.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // DebouncingOnClickListener runs doClick only when no other debounced click is being handled,
    // so rapid taps across these views reach onViewClicked once; the fragment tells the views
    // apart by p0's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in one step and need no stored reference.
    target.mySpinner = Utils.findRequiredViewAsType(source, R.id.mySpinner, "field 'mySpinner'", MySpinner.class);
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
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb1, "field 'rb1'", RadioButton.class);
    target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb2, "field 'rb2'", RadioButton.class);
    target.rb3 = Utils.findRequiredViewAsType(source, R.id.rb3, "field 'rb3'", RadioButton.class);
    // rgBox is bound after its three buttons, so rb1 to rb3 and their group are all available to
    // the fragment at once.
    target.rgBox = Utils.findRequiredViewAsType(source, R.id.rg_box, "field 'rgBox'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.ll_search_region, "field 'llSearchRegion' and method 'onViewClicked'");
    target.llSearchRegion = Utils.castView(view, R.id.ll_search_region, "field 'llSearchRegion'", LinearLayout.class);
    llSearchRegionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search_grade, "field 'llSearchGrade' and method 'onViewClicked'");
    target.llSearchGrade = Utils.castView(view, R.id.ll_search_grade, "field 'llSearchGrade'", LinearLayout.class);
    llSearchGradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search_subject, "field 'llSearchSubject' and method 'onViewClicked'");
    target.llSearchSubject = Utils.castView(view, R.id.ll_search_subject, "field 'llSearchSubject'", LinearLayout.class);
    llSearchSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search_course_version, "field 'llSearchCourseVersion' and method 'onViewClicked'");
    target.llSearchCourseVersion = Utils.castView(view, R.id.ll_search_course_version, "field 'llSearchCourseVersion'", LinearLayout.class);
    llSearchCourseVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_restart, "field 'tvRestart' and method 'onViewClicked'");
    target.tvRestart = Utils.castView(view, R.id.tv_restart, "field 'tvRestart'", TextView.class);
    tvRestartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views are display-only targets, such as the labels showing the chosen region,
    // grade, subject and version, and the result list.
    target.llSelect = Utils.findRequiredViewAsType(source, R.id.ll_select, "field 'llSelect'", LinearLayout.class);
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tvSubject'", TextView.class);
    target.tvCourseVersion = Utils.findRequiredViewAsType(source, R.id.tv_course_version, "field 'tvCourseVersion'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llResult = Utils.findRequiredViewAsType(source, R.id.ll_result, "field 'llResult'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // The first call nulls target, so any later call fails fast here instead of touching views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, so the fragment keeps no reference to this layout's
    // views after unbinding.
    target.imgBack = null;
    target.mySpinner = null;
    target.edtSearch = null;
    target.tvCancel = null;
    target.rlSearch = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
    target.rgBox = null;
    target.llSearchRegion = null;
    target.llSearchGrade = null;
    target.llSearchSubject = null;
    target.llSearchCourseVersion = null;
    target.tvRestart = null;
    target.llSelect = null;
    target.tvRegion = null;
    target.tvGrade = null;
    target.tvSubject = null;
    target.tvCourseVersion = null;
    target.recyclerView = null;
    target.llResult = null;

    // Listeners are removed through the stored references because the fragment's fields are
    // already null; each anonymous listener captures target, so leaving it attached would keep the
    // fragment reachable from the view.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    llSearchRegionView.setOnClickListener(null);
    llSearchRegionView = null;
    llSearchGradeView.setOnClickListener(null);
    llSearchGradeView = null;
    llSearchSubjectView.setOnClickListener(null);
    llSearchSubjectView = null;
    llSearchCourseVersionView.setOnClickListener(null);
    llSearchCourseVersionView = null;
    tvRestartView.setOnClickListener(null);
    tvRestartView = null;
  }
}
