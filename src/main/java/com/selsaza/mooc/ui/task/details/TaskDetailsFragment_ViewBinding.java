/*
 * Connects each view field of TaskDetailsFragment to its view in an inflated layout, and later
 * releases those references. The constructor looks up each id under the given source view and
 * casts it to the field's type. It raises an IllegalStateException naming the field when a view is
 * missing or has another type, so the layout must contain all eighteen ids. unbind clears the held
 * target first and then nulls every field, so a second call fails instead of running twice.
 */
package com.selsaza.mooc.ui.task.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class TaskDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled in; it is set to null by unbind, and that null is how a
     * repeated unbind is detected.
     */
    private TaskDetailsFragment target;

    @UiThread
    public TaskDetailsFragment_ViewBinding(TaskDetailsFragment target, View source) {
        this.target = target;

        // The quoted field name only appears in the error text, so it has to match the actual
        // field for the message to point to the right place.
        target.tvGoingTime = Utils.findRequiredViewAsType(source, R.id.tv_going_time, "field 'tvGoingTime'", TextView.class);
        target.llTaskGoing = Utils.findRequiredViewAsType(source, R.id.ll_task_going, "field 'llTaskGoing'", LinearLayout.class);
        target.tvFinishTime = Utils.findRequiredViewAsType(source, R.id.tv_finish_time, "field 'tvFinishTime'", TextView.class);
        target.llTaskFinish = Utils.findRequiredViewAsType(source, R.id.ll_task_finish, "field 'llTaskFinish'", LinearLayout.class);
        target.tvFinishOverTime = Utils.findRequiredViewAsType(source, R.id.tv_finish_over_time, "field 'tvFinishOverTime'", TextView.class);
        target.llTaskOverTimeFinish = Utils.findRequiredViewAsType(source, R.id.ll_task_over_time_finish, "field 'llTaskOverTimeFinish'", LinearLayout.class);
        target.rbCheck = Utils.findRequiredViewAsType(source, R.id.rb_check, "field 'rbCheck'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvFinishRemarks = Utils.findRequiredViewAsType(source, R.id.tv_finish_remarks, "field 'tvFinishRemarks'", TextView.class);
        target.imgPic = Utils.findRequiredViewAsType(source, R.id.img_pic, "field 'imgPic'", ImageView.class);
        target.llFinishRemarks = Utils.findRequiredViewAsType(source, R.id.ll_finish_remarks, "field 'llFinishRemarks'", LinearLayout.class);
        target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
        target.llCreateTime = Utils.findRequiredViewAsType(source, R.id.ll_create_time, "field 'llCreateTime'", LinearLayout.class);
        target.tvPlanTime = Utils.findRequiredViewAsType(source, R.id.tv_plan_time, "field 'tvPlanTime'", TextView.class);
        target.tvOverTimeTip = Utils.findRequiredViewAsType(source, R.id.tv_over_time_tip, "field 'tvOverTimeTip'", TextView.class);
        target.llPlanTime = Utils.findRequiredViewAsType(source, R.id.ll_plan_time, "field 'llPlanTime'", LinearLayout.class);
        target.tvTaskFinishTime = Utils.findRequiredViewAsType(source, R.id.tv_task_finish_time, "field 'tvTaskFinishTime'", TextView.class);
        target.llFinishTime = Utils.findRequiredViewAsType(source, R.id.ll_finish_time, "field 'llFinishTime'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TaskDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments the released views can be collected, and any later use of a
        // bound field in the fragment finds null.
        target.tvGoingTime = null;
        target.llTaskGoing = null;
        target.tvFinishTime = null;
        target.llTaskFinish = null;
        target.tvFinishOverTime = null;
        target.llTaskOverTimeFinish = null;
        target.rbCheck = null;
        target.tvTitle = null;
        target.tvFinishRemarks = null;
        target.imgPic = null;
        target.llFinishRemarks = null;
        target.tvCreateTime = null;
        target.llCreateTime = null;
        target.tvPlanTime = null;
        target.tvOverTimeTip = null;
        target.llPlanTime = null;
        target.tvTaskFinishTime = null;
        target.llFinishTime = null;
    }
}
