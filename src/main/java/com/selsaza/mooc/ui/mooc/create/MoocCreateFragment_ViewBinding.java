/*
 * Connects a MoocCreateFragment to the views of its inflated layout. The constructor looks up each
 * required view under source, stores it in the matching fragment field, and gives seven clickable
 * rows a listener that forwards to the fragment's onViewClicked. The View references for those
 * seven are also kept here, so unbind can detach their listeners after the fragment's fields are
 * cleared. Construction must come before any use of the fragment's view fields, and unbind may run
 * only once per binding, because it nulls target and a second call throws.
 */
package com.selsaza.mooc.ui.mooc.create;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.ExpandLayout;
import com.selsaza.mooc.widgets.FlowLayout;
import com.selsaza.mooc.widgets.RatioLayout;

public class MoocCreateFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields this binding fills; unbind sets it to null, and that null is what
     * marks the binding as cleared.
     */
    private MoocCreateFragment target;

    /**
     * Raw views that received click listeners, kept apart from the fragment's typed fields so
     * their listeners can still be removed in unbind after those fields are nulled.
     */
    private View coverView;
    private View regionView;
    private View gradeView;
    private View subjectView;
    private View textbookVersionView;
    private View orderTimeView;
    private View startMoocView;

    /**
     * Every lookup here is required: with ButterKnife's Utils a missing id throws
     * IllegalStateException naming the field given in the description string, so the layout must
     * contain all of these ids, and a view of the wrong class fails at the cast.
     */
    public MoocCreateFragment_ViewBinding(final MoocCreateFragment target, View source) {
        this.target = target;

        target.rbTypeSync = Utils.findRequiredViewAsType(source, R.id.rb_type_sync, "field 'rbTypeSync'", RadioButton.class);
        target.rbTypeSpecialSubject = Utils.findRequiredViewAsType(source, R.id.rb_type_special_subject, "field 'rbTypeSpecialSubject'", RadioButton.class);
        target.rbTypeKnowledgePoint = Utils.findRequiredViewAsType(source, R.id.rb_type_knowledge_point, "field 'rbTypeKnowledgePoint'", RadioButton.class);
        target.rgCourseType = Utils.findRequiredViewAsType(source, R.id.rg_course_type, "field 'rgCourseType'", RadioGroup.class);
        // Clickable rows are looked up as plain Views first and cast afterwards, because the
        // uncast View is what gets stored in coverView and receives the listener.
        View llCover = Utils.findRequiredView(source, R.id.ll_cover, "field 'llCover' and method 'onViewClicked'");
        target.llCover = Utils.castView(llCover, R.id.ll_cover, "field 'llCover'", RelativeLayout.class);
        coverView = llCover;
        // DebouncingOnClickListener drops rapid repeat clicks; all seven listeners call the same
        // onViewClicked, so the fragment has to tell the rows apart from the View it receives.
        llCover.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // Plain bindings with no listener; only the views whose description mentions onViewClicked
        // get click handling.
        target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", ImageView.class);
        target.ratioLayout = Utils.findRequiredViewAsType(source, R.id.ratioLayout, "field 'ratioLayout'", RatioLayout.class);
        target.edtCourseName = Utils.findRequiredViewAsType(source, R.id.edt_course_name, "field 'edtCourseName'", EditText.class);
        target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
        View llRegion = Utils.findRequiredView(source, R.id.ll_region, "field 'llRegion' and method 'onViewClicked'");
        target.llRegion = Utils.castView(llRegion, R.id.ll_region, "field 'llRegion'", RelativeLayout.class);
        regionView = llRegion;
        llRegion.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
        View llGrade = Utils.findRequiredView(source, R.id.ll_grade, "field 'llGrade' and method 'onViewClicked'");
        target.llGrade = Utils.castView(llGrade, R.id.ll_grade, "field 'llGrade'", RelativeLayout.class);
        gradeView = llGrade;
        llGrade.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tvSubject'", TextView.class);
        View llSubject = Utils.findRequiredView(source, R.id.ll_subject, "field 'llSubject' and method 'onViewClicked'");
        target.llSubject = Utils.castView(llSubject, R.id.ll_subject, "field 'llSubject'", RelativeLayout.class);
        subjectView = llSubject;
        llSubject.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvTextbookVersion = Utils.findRequiredViewAsType(source, R.id.tv_textbook_version, "field 'tvTextbookVersion'", TextView.class);
        View llTextbookVersion = Utils.findRequiredView(source, R.id.ll_textbook_version, "field 'llTextbookVersion' and method 'onViewClicked'");
        target.llTextbookVersion = Utils.castView(llTextbookVersion, R.id.ll_textbook_version, "field 'llTextbookVersion'", RelativeLayout.class);
        textbookVersionView = llTextbookVersion;
        llTextbookVersion.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.edtPoint = Utils.findRequiredViewAsType(source, R.id.edt_point, "field 'edtPoint'", EditText.class);
        target.flowLayoutPoint = Utils.findRequiredViewAsType(source, R.id.flowLayout_point, "field 'flowLayoutPoint'", FlowLayout.class);
        target.rbStatusStartNow = Utils.findRequiredViewAsType(source, R.id.rb_status_start_now, "field 'rbStatusStartNow'", RadioButton.class);
        target.rbStatusOrder = Utils.findRequiredViewAsType(source, R.id.rb_status_order, "field 'rbStatusOrder'", RadioButton.class);
        target.rgCourseStatus = Utils.findRequiredViewAsType(source, R.id.rg_course_status, "field 'rgCourseStatus'", RadioGroup.class);
        target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
        // The order-time row is the only clickable view in the status section; the two status
        // radio buttons and their group above are bound without listeners.
        View llOrderTime = Utils.findRequiredView(source, R.id.ll_order_time, "field 'llOrderTime' and method 'onViewClicked'");
        target.llOrderTime = Utils.castView(llOrderTime, R.id.ll_order_time, "field 'llOrderTime'", RelativeLayout.class);
        orderTimeView = llOrderTime;
        llOrderTime.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.edtOrderDuration = Utils.findRequiredViewAsType(source, R.id.edt_order_duration, "field 'edtOrderDuration'", EditText.class);
        target.rbAuthFree = Utils.findRequiredViewAsType(source, R.id.rb_auth_free, "field 'rbAuthFree'", RadioButton.class);
        target.rbAuthPassword = Utils.findRequiredViewAsType(source, R.id.rb_auth_password, "field 'rbAuthPassword'", RadioButton.class);
        target.rbAuthCharge = Utils.findRequiredViewAsType(source, R.id.rb_auth_charge, "field 'rbAuthCharge'", RadioButton.class);
        target.rgCourseAuth = Utils.findRequiredViewAsType(source, R.id.rg_course_auth, "field 'rgCourseAuth'", RadioGroup.class);
        target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
        target.llPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'llPassword'", LinearLayout.class);
        target.edtMoney = Utils.findRequiredViewAsType(source, R.id.edt_money, "field 'edtMoney'", EditText.class);
        target.llMoney = Utils.findRequiredViewAsType(source, R.id.ll_money, "field 'llMoney'", RelativeLayout.class);
        target.flowLayoutAdd = Utils.findRequiredViewAsType(source, R.id.flowLayout_add, "field 'flowLayoutAdd'", FlowLayout.class);
        target.flowLayoutWhiteList = Utils.findRequiredViewAsType(source, R.id.flowLayout_white_list, "field 'flowLayoutWhiteList'", FlowLayout.class);
        // tvStartMooc is the only TextView that gets a listener, and like the rows it routes to
        // onViewClicked.
        View tvStartMooc = Utils.findRequiredView(source, R.id.tv_start_mooc, "field 'tvStartMooc' and method 'onViewClicked'");
        target.tvStartMooc = Utils.castView(tvStartMooc, R.id.tv_start_mooc, "field 'tvStartMooc'", TextView.class);
        startMoocView = tvStartMooc;
        tvStartMooc.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // These three are bound last and without listeners, so clicks on the more-title row or the
        // exchange image are not forwarded by this binding.
        target.imgExchange = Utils.findRequiredViewAsType(source, R.id.img_exchange, "field 'imgExchange'", ImageView.class);
        target.llMoreTitle = Utils.findRequiredViewAsType(source, R.id.ll_more_title, "field 'llMoreTitle'", RelativeLayout.class);
        target.expandedMenu = Utils.findRequiredViewAsType(source, R.id.expanded_menu, "field 'expandedMenu'", ExpandLayout.class);
    }

    @Override
    public void unbind() {
        // Reads target into a local first so the fields can still be cleared after this.target is
        // set to null.
        MoocCreateFragment target = this.target;
        // A repeated call finds null here and throws instead of clearing the fields a second time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling every field lets the fragment outlive its view hierarchy without holding the old
        // views; any fragment code that reads these fields after unbind gets null.
        target.rbTypeSync = null;
        target.rbTypeSpecialSubject = null;
        target.rbTypeKnowledgePoint = null;
        target.rgCourseType = null;
        target.llCover = null;
        target.imgCover = null;
        target.ratioLayout = null;
        target.edtCourseName = null;
        target.tvRegion = null;
        target.llRegion = null;
        target.tvGrade = null;
        target.llGrade = null;
        target.tvSubject = null;
        target.llSubject = null;
        target.tvTextbookVersion = null;
        target.llTextbookVersion = null;
        target.edtPoint = null;
        target.flowLayoutPoint = null;
        target.rbStatusStartNow = null;
        target.rbStatusOrder = null;
        target.rgCourseStatus = null;
        target.tvOrderTime = null;
        target.llOrderTime = null;
        target.edtOrderDuration = null;
        target.rbAuthFree = null;
        target.rbAuthPassword = null;
        target.rbAuthCharge = null;
        target.rgCourseAuth = null;
        target.edtPassword = null;
        target.llPassword = null;
        target.edtMoney = null;
        target.llMoney = null;
        target.flowLayoutAdd = null;
        target.flowLayoutWhiteList = null;
        target.tvStartMooc = null;
        target.imgExchange = null;
        target.llMoreTitle = null;
        target.expandedMenu = null;

        // Listeners are removed through the kept Views because each anonymous listener captures
        // target; left attached, they would keep the fragment reachable from the old views. Each
        // kept View reference is then dropped too.
        coverView.setOnClickListener(null);
        coverView = null;
        regionView.setOnClickListener(null);
        regionView = null;
        gradeView.setOnClickListener(null);
        gradeView = null;
        subjectView.setOnClickListener(null);
        subjectView = null;
        textbookVersionView.setOnClickListener(null);
        textbookVersionView = null;
        orderTimeView.setOnClickListener(null);
        orderTimeView = null;
        startMoocView.setOnClickListener(null);
        startMoocView = null;
    }
}
