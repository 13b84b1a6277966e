/*
 * Drives the task-creation screen. addTask first asks for calendar read and write permission. Once
 * that is granted, it posts the task's name and planned time and parses the JSON reply. A code of
 * 1 broadcasts TASK_ADD, writes a calendar reminder and calls onSuccess; any other outcome calls
 * fail. showDatePicker opens a bottom date-time picker preset to now and hands the chosen value
 * back to the view as text.
 */
package com.selsaza.mooc.ui.task.create;

import android.Manifest;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.util.CalendarReminderUtils;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.TimeUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.picker.DateTimePicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class TaskCreatePresenter extends BasePresenter implements TaskCreateContract.Presenter {
    TaskCreateContract.View view;
    BaseActivity activity;

    public TaskCreatePresenter(TaskCreateContract.View view) {
        this.view = view;
        // The activity is captured once here, so the view must already be able to return it when
        // the presenter is built.
        this.activity = view.getBaseActivity();

    }


    @Override
    public void addTask(final String content, final String plan_time, final TaskCreateContract.ResponseCallBack callBack) {
        // Permission comes first because the success path writes a calendar event. If permission
        // is refused, no request is sent and the callback is never invoked.
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                , new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        // The loading dialog is shown before the request and hidden in onFinish,
                        // which runs after either outcome.
                        LoadingDialogUtil.getInstance().showLoading(activity);
                        OkGo.<String>post("https://api-server.example/Customer/addMyTask")
                                .params("name", content)
                                .params("plan_time", plan_time)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        String res = response.body();
                                        LogUtil.i("onSucceed: " + res);
                                        try {
                                            // A body that is not JSON, or that lacks "code" or
                                            // "message", throws into the catch below, which calls
                                            // fail and shows the generic error.
                                            JSONObject jsonObject = new JSONObject(res);
                                            int code = jsonObject.getInt("code");
                                            String msg = jsonObject.getString("message");
                                            if (code == 1) {
                                                // Observers of the TASK_ADD key are notified with an
                                                // empty payload. Anything that throws later in this
                                                // block still lands in the catch, so fail can follow
                                                // this post.
                                                LiveDataBus.get().postValue(TaskCreateActivity.TASK_ADD, "");
                                                Date startDate = TimeUtils.parseDate(plan_time, TimeUtils.DEFAULT_DATE_FORMAT);
                                                // plan_time is parsed with
                                                // TimeUtils.DEFAULT_DATE_FORMAT and rewritten as
                                                // "yyyy/MM/dd/HH/mm" for the reminder, which drops
                                                // the seconds.
                                                String s = TimeUtils.getTime(startDate.getTime(), new SimpleDateFormat("yyyy/MM/dd/HH/mm"));
                                                CalendarReminderUtils.addCalendarEvent(activity, s, content, "", 0L);
                                                if (callBack != null)
                                                    callBack.onSuccess();
                                            } else {
                                                if (callBack != null)
                                                    callBack.fail();
                                                ToastUtils.showShortToast(activity, msg);
                                            }
                                        } catch (Exception e) {
                                            if (callBack != null)
                                                callBack.fail();
                                            ToastUtils.showShortToast(activity, R.string.str_unknow_error);
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        LoadingDialogUtil.getInstance().hideLoading();
                                    }
                                });
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        // Only the first refused permission is named in the toast.
                        Toast.makeText(activity, refusedPermissions[0].toString() + " \n is refused you can not do next things"
                                , Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January is 0 and becomes 1 to match the picker's
        // 1-based months.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DATE);
        int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinutes = calendar.get(Calendar.MINUTE);
        int currentSecond = calendar.get(Calendar.SECOND);
        DateTimePicker picker = new DateTimePicker(activity, DateTimePicker.YEAR_MONTH_DAY_HOUR_MINUTE_SECOND);
        picker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        picker.setGravity(Gravity.BOTTOM);
        // Selectable dates run from 1900-01-01 to 2100-01-01, and the preset to now must fall
        // inside that range.
        picker.setDateRangeStart(1900, 1, 1);
        picker.setDateRangeEnd(2100, 1, 1);
        picker.setSelectedItem(currentYear, currentMonth, currentDay, currentHours, currentMinutes, currentSecond);
        picker.setCanLinkage(false);
        picker.setLineSpacing(30f);
        picker.setVisibleItems(5);
        // One flag per column, in order year, month, day, hour, minute and second, so all six
        // columns are shown.
        picker.setShowStatus(new boolean[]{true, true, true, true, true, true});
        picker.setLabel("", "", "", "", "", "");
        // Each pattern formats one column's numbers with its unit character, in the same
        // six-column order.
        picker.setIntegerNeedFormat("%s年", "%s月", "%s日", "%s时", "%s分", "%s秒");
        picker.setTitleText("请选择");
        picker.setWeightEnable(true);
        picker.setCanceledOnTouchOutside(true);
        picker.setOuterLabelEnable(true);
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute, String second) {
                // The six picked strings are joined as "year-month-day hour:minute:second" and
                // keep any padding the picker gives them.
                String date = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
                view.showDatePickerSelected(date);
            }
        });

        picker.show();
    }
}
