/*
 * Wires MoreInfoFragment's views with ButterKnife: the constructor finds each required view in the
 * source view, casts it to the fragment field's type, and stores it on the fragment. Most rows
 * also get a debouncing click listener that forwards to the fragment's onViewClicked, and the
 * clicked views are kept in fields here. unbind reverses all of this once: it clears the
 * fragment's fields, detaches every listener, and drops this binding's reference to the fragment.
 * A second unbind throws.
 */
package com.selsaza.mooc.ui.profile.moreInfo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.FlowLayout;
import com.selsaza.mooc.widgets.LineWidgetView;

public class MoreInfoFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value marks the binding as already
     * cleared.
     */
    private MoreInfoFragment target;

    /**
     * Each of these fields keeps one view that received a click listener, so unbind can detach
     * that listener later.
     */
    private View view7f0902ff;
    private View view7f090285;
    private View view7f09027a;
    private View view7f0902a0;
    private View view7f09030a;
    private View view7f0902b8;
    private View view7f0902e5;
    private View view7f090306;
    private View view7f09029c;
    private View view7f0902a3;
    private View view7f0901f7;

    public MoreInfoFragment_ViewBinding(final MoreInfoFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source. The description string appears
        // in that error and names both the field and the click method bound to this view.
        view = Utils.findRequiredView(source, R.id.ll_sex, "field 'llSex' and method 'onViewClicked'");
        // castView checks that the found view really is a LineWidgetView and fails with the field
        // name if not.
        target.llSex = Utils.castView(view, R.id.ll_sex, "field 'llSex'", LineWidgetView.class);
        view7f0902ff = view;
        // The debouncing listener lets a burst of rapid taps produce one onViewClicked call. The
        // fragment then tells the rows apart through the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_birthday, "field 'llBirthday' and method 'onViewClicked'");
        target.llBirthday = Utils.castView(view, R.id.ll_birthday, "field 'llBirthday'", LineWidgetView.class);
        view7f090285 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_age, "field 'llAge' and method 'onViewClicked'");
        target.llAge = Utils.castView(view, R.id.ll_age, "field 'llAge'", LineWidgetView.class);
        view7f09027a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_email, "field 'llEmail' and method 'onViewClicked'");
        target.llEmail = Utils.castView(view, R.id.ll_email, "field 'llEmail'", LineWidgetView.class);
        view7f0902a0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The school row and its text box are bound by type only and get no click listener, so
        // unbind only clears their fields.
        target.llSchool = Utils.findRequiredViewAsType(source, R.id.ll_school, "field 'llSchool'", RelativeLayout.class);
        target.edtSchool = Utils.findRequiredViewAsType(source, R.id.edt_school, "field 'edtSchool'", EditText.class);

        view = Utils.findRequiredView(source, R.id.ll_subject, "field 'llSubject' and method 'onViewClicked'");
        target.llSubject = Utils.castView(view, R.id.ll_subject, "field 'llSubject'", LineWidgetView.class);
        view7f09030a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_grade, "field 'llGrade' and method 'onViewClicked'");
        target.llGrade = Utils.castView(view, R.id.ll_grade, "field 'llGrade'", LineWidgetView.class);
        view7f0902b8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_region, "field 'llRegion' and method 'onViewClicked'");
        target.llRegion = Utils.castView(view, R.id.ll_region, "field 'llRegion'", LineWidgetView.class);
        view7f0902e5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // flowLayout is bound without a listener.
        target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'flowLayout'", FlowLayout.class);

        view = Utils.findRequiredView(source, R.id.ll_speciality, "field 'llSpeciality' and method 'onViewClicked'");
        // Unlike its neighbouring rows, the speciality row is cast to RelativeLayout, so the
        // fragment field must have that type.
        target.llSpeciality = Utils.castView(view, R.id.ll_speciality, "field 'llSpeciality'", RelativeLayout.class);
        view7f090306 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_dream, "field 'llDream' and method 'onViewClicked'");
        target.llDream = Utils.castView(view, R.id.ll_dream, "field 'llDream'", LineWidgetView.class);
        view7f09029c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_excitation, "field 'llExcitation' and method 'onViewClicked'");
        target.llExcitation = Utils.castView(view, R.id.ll_excitation, "field 'llExcitation'", LineWidgetView.class);
        view7f0902a3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The excitation image is bound without a listener; clicks on the row above it go to
        // onViewClicked.
        target.imgExcitation = Utils.findRequiredViewAsType(source, R.id.img_excitation, "field 'imgExcitation'", ImageView.class);

        // The search icon is bound for its click only and gets no field on the fragment, so only
        // the local reference here keeps it for unbind.
        view = Utils.findRequiredView(source, R.id.img_search, "method 'onViewClicked'");
        view7f0901f7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        MoreInfoFragment target = this.target;
        // Guards against double unbinding; target is nulled immediately after, so a second call
        // always lands here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the fragment from holding views after they are torn down.
        target.llSex = null;
        target.llBirthday = null;
        target.llAge = null;
        target.llEmail = null;
        target.llSchool = null;
        target.edtSchool = null;
        target.llSubject = null;
        target.llGrade = null;
        target.llRegion = null;
        target.flowLayout = null;
        target.llSpeciality = null;
        target.llDream = null;
        target.llExcitation = null;
        target.imgExcitation = null;

        // Each listener captures the fragment. Removing it stops the views from keeping the
        // fragment reachable, and nulling the field releases the view.
        view7f0902ff.setOnClickListener(null);
        view7f0902ff = null;
        view7f090285.setOnClickListener(null);
        view7f090285 = null;
        view7f09027a.setOnClickListener(null);
        view7f09027a = null;
        view7f0902a0.setOnClickListener(null);
        view7f0902a0 = null;
        view7f09030a.setOnClickListener(null);
        view7f09030a = null;
        view7f0902b8.setOnClickListener(null);
        view7f0902b8 = null;
        view7f0902e5.setOnClickListener(null);
        view7f0902e5 = null;
        view7f090306.setOnClickListener(null);
        view7f090306 = null;
        view7f09029c.setOnClickListener(null);
        view7f09029c = null;
        view7f0902a3.setOnClickListener(null);
        view7f0902a3 = null;
        view7f0901f7.setOnClickListener(null);
        view7f0901f7 = null;
    }
}
