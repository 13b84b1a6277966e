/*
 * Binds the views of a ChildrenAddActivity layout to the activity's fields and routes clicks on
 * seven of them to the activity's single onViewClicked handler. The constructor looks up every
 * view by id, checks its type, stores it on the target, and attaches a debouncing click listener
 * where a handler is bound. unbind reverses this by clearing the target's fields and detaching
 * every listener. An instance is bound once and unbound once; a second unbind throws.
 */
package com.selsaza.mooc.ui.children.add;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.LineWidgetView;

public class ChildrenAddActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private ChildrenAddActivity target;

  /**
   * Kept only so unbind can remove the click listener set on each clickable view; these are the
   * exact views that received listeners.
   */
  private View llAvatarView;
  private View llBirthdayView;
  private View llRegionView;
  private View llGradeView;
  private View llSpecialityView;
  private View llExcitationView;
  private View imgSearchView;

  public ChildrenAddActivity_ViewBinding(ChildrenAddActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set before this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ChildrenAddActivity_ViewBinding(final ChildrenAddActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout; the description string becomes part
    // of that error message.
    view = Utils.findRequiredView(source, R.id.ll_avatar, "field 'llAvatar' and method 'onViewClicked'");
    // castView fails if the found view is not a LineWidgetView, so a layout change to another
    // widget type breaks binding here.
    target.llAvatar = Utils.castView(view, R.id.ll_avatar, "field 'llAvatar'", LineWidgetView.class);
    llAvatarView = view;
    // ButterKnife's debouncing listener drops clicks that arrive while an earlier click is still
    // being handled, so quick double taps do not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view here calls this same method with the clicked view, so the activity
        // must distinguish them itself.
        target.onViewClicked(v);
      }
    });
    // Plain lookup plus type check in one call, used where the view needs a field but no click
    // handler.
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", RelativeLayout.class);
    target.edtAccount = Utils.findRequiredViewAsType(source, R.id.edt_account, "field 'edtAccount'", EditText.class);
    target.llAccount = Utils.findRequiredViewAsType(source, R.id.ll_account, "field 'llAccount'", RelativeLayout.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.llPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'llPassword'", RelativeLayout.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
    target.llEmail = Utils.findRequiredViewAsType(source, R.id.ll_email, "field 'llEmail'", RelativeLayout.class);
    target.rbMen = Utils.findRequiredViewAsType(source, R.id.rb_men, "field 'rbMen'", RadioButton.class);
    target.rbWomen = Utils.findRequiredViewAsType(source, R.id.rb_women, "field 'rbWomen'", RadioButton.class);
    target.rgSex = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'rgSex'", RadioGroup.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_birthday, "field 'llBirthday' and method 'onViewClicked'");
    target.llBirthday = Utils.castView(view, R.id.ll_birthday, "field 'llBirthday'", RelativeLayout.class);
    llBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edtAge = Utils.findRequiredViewAsType(source, R.id.edt_age, "field 'edtAge'", EditText.class);
    target.llAge = Utils.findRequiredViewAsType(source, R.id.ll_age, "field 'llAge'", RelativeLayout.class);
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_region, "field 'llRegion' and method 'onViewClicked'");
    target.llRegion = Utils.castView(view, R.id.ll_region, "field 'llRegion'", RelativeLayout.class);
    llRegionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edtAddress = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'edtAddress'", EditText.class);
    target.llAddress = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'llAddress'", RelativeLayout.class);
    target.edtSchool = Utils.findRequiredViewAsType(source, R.id.edt_school, "field 'edtSchool'", EditText.class);
    target.llSchool = Utils.findRequiredViewAsType(source, R.id.ll_school, "field 'llSchool'", RelativeLayout.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_grade, "field 'llGrade' and method 'onViewClicked'");
    target.llGrade = Utils.castView(view, R.id.ll_grade, "field 'llGrade'", RelativeLayout.class);
    llGradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSpeciality = Utils.findRequiredViewAsType(source, R.id.tv_speciality, "field 'tvSpeciality'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_speciality, "field 'llSpeciality' and method 'onViewClicked'");
    target.llSpeciality = Utils.castView(view, R.id.ll_speciality, "field 'llSpeciality'", RelativeLayout.class);
    llSpecialityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edtDream = Utils.findRequiredViewAsType(source, R.id.edt_dream, "field 'edtDream'", EditText.class);
    target.llDream = Utils.findRequiredViewAsType(source, R.id.ll_dream, "field 'llDream'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_excitation, "field 'llExcitation' and method 'onViewClicked'");
    // Like ll_avatar, this row is a LineWidgetView rather than a RelativeLayout.
    target.llExcitation = Utils.castView(view, R.id.ll_excitation, "field 'llExcitation'", LineWidgetView.class);
    llExcitationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgExcitation = Utils.findRequiredViewAsType(source, R.id.img_excitation, "field 'imgExcitation'", ImageView.class);
    // img_search is bound only for its click; the activity has no field for it, so imgSearchView
    // is the only reference kept.
    view = Utils.findRequiredView(source, R.id.img_search, "method 'onViewClicked'");
    imgSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChildrenAddActivity target = this.target;
    // Guards against a second unbind, or one after a failed bind that never set target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below so any later call hits the guard above.
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbinding.
    target.llAvatar = null;
    target.edtName = null;
    target.llName = null;
    target.edtAccount = null;
    target.llAccount = null;
    target.edtPassword = null;
    target.llPassword = null;
    target.edtEmail = null;
    target.llEmail = null;
    target.rbMen = null;
    target.rbWomen = null;
    target.rgSex = null;
    target.tvBirthday = null;
    target.llBirthday = null;
    target.edtAge = null;
    target.llAge = null;
    target.tvRegion = null;
    target.llRegion = null;
    target.edtAddress = null;
    target.llAddress = null;
    target.edtSchool = null;
    target.llSchool = null;
    target.tvGrade = null;
    target.llGrade = null;
    target.tvSpeciality = null;
    target.llSpeciality = null;
    target.edtDream = null;
    target.llDream = null;
    target.llExcitation = null;
    target.imgExcitation = null;

    // Detaching listeners removes the views' references to the anonymous listeners, each of which
    // captures the target activity.
    llAvatarView.setOnClickListener(null);
    llAvatarView = null;
    llBirthdayView.setOnClickListener(null);
    llBirthdayView = null;
    llRegionView.setOnClickListener(null);
    llRegionView = null;
    llGradeView.setOnClickListener(null);
    llGradeView = null;
    llSpecialityView.setOnClickListener(null);
    llSpecialityView = null;
    llExcitationView.setOnClickListener(null);
    llExcitationView = null;
    imgSearchView.setOnClickListener(null);
    imgSearchView = null;
  }
}
