/*
 * Six-column date-time picker: year, month and day come from a shared DateWheels as in DatePicker,
 * while hour, minute and second are plain fields whose wheels are filled with ranges starting at
 * 0. Setters only store values, and onPrepare clamps the time fields, refills the date wheels
 * through refreshDate and fills the three time wheels. Every scroll lands in onWheeled with its
 * column number, which updates the matching value and refreshes dependent date columns. onConfirm
 * reports all six values from the fields, so hidden columns still contribute their stored values.
 */
package com.kathline.picker;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import com.selsaza.mooc.R;

import java.util.Calendar;
import java.util.List;

/**
 * 日期时间选择器：年、月、日、时、分、秒六列（setShowStatus 可隐藏某列，隐藏的列仍按选中值回调），
 * 确定时回调补零后的各列字符串
 */
public class DateTimePicker extends BasePicker {

    /**
     * 年月日时分秒
     */
    public static final int YEAR_MONTH_DAY_HOUR_MINUTE_SECOND = 3;

    private final int mode;
    /**
     * Shared range and date selection; hour, minute and second live outside it because their
     * ranges never depend on the date.
     */
    private final DateWheels date = new DateWheels();
    /**
     * Start as the current time taken in the constructor until setSelectedItem replaces them.
     */
    private int hour;
    private int minute;
    private int second;
    /**
     * Indexed by column: 0 year, 1 month, 2 day, 3 hour, 4 minute, 5 second; labels and formats
     * use the same indexes.
     */
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final String[] labels = {"", "", "", "", "", ""};
    /**
     * Each entry is a String.format pattern with one %s for the number; the default %s shows the
     * number alone.
     */
    private final String[] formats = {"%s", "%s", "%s", "%s", "%s", "%s"};
    private boolean canLinkage = true;
    private boolean outerLabelEnable;
    private List<Integer> years;
    private List<Integer> months;
    private List<Integer> days;
    private OnYearMonthDayTimePickListener onDateTimePickListener;

    public DateTimePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        int[] ids = {R.id.picker_wheel_1, R.id.picker_wheel_2, R.id.picker_wheel_3,
                R.id.picker_wheel_4, R.id.picker_wheel_5, R.id.picker_wheel_6};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = createWheel(ids[i]);
            // Copied into a final local so each anonymous listener reports its own column.
            final int column = i;
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onWheeled(column, newVal);
                }
            });
        }
    }

    public void setDateRangeStart(int year, int month, int day) {
        date.startYear = year;
        date.startMonth = month;
        date.startDay = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        date.endYear = year;
        date.endMonth = month;
        date.endDay = day;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute, int second) {
        date.year = year;
        date.month = month;
        date.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * 只记下
     */
    public void setCanLinkage(boolean canLinkage) {
        this.canLinkage = canLinkage;
    }

    /**
     * 显示哪几列，依次对应年、月、日、时、分、秒
     */
    public void setShowStatus(boolean[] showStatus) {
        for (int i = 0; i < wheels.length; i++) {
            // A null array, or one shorter than six, leaves the uncovered columns visible, e.g.
            // {true, false} hides only the month wheel.
            boolean show = showStatus == null || i >= showStatus.length || showStatus[i];
            wheels[i].setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 接在每列文字后面的单位
     */
    public void setLabel(String year, String month, String day, String hour, String minute, String second) {
        String[] values = {year, month, day, hour, minute, second};
        for (int i = 0; i < labels.length; i++) {
            labels[i] = values[i] != null ? values[i] : "";
        }
    }

    /**
     * 每列文字的格式，%s 处是补零后的数值，如 "%s年"
     */
    public void setIntegerNeedFormat(String year, String month, String day, String hour, String minute, String second) {
        String[] values = {year, month, day, hour, minute, second};
        for (int i = 0; i < formats.length; i++) {
            // Null falls back to %s so String.format in texts always gets a pattern.
            formats[i] = values[i] != null ? values[i] : "%s";
        }
    }

    /**
     * 只记下
     */
    public void setOuterLabelEnable(boolean outerLabelEnable) {
        this.outerLabelEnable = outerLabelEnable;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.onDateTimePickListener = listener;
    }

    @Override
    protected void onPrepare() {
        // Clamp first because the index passed to fillWheel is the value itself, e.g. hour 25
        // becomes 23 and selects the last of 24 entries.
        hour = Math.max(0, Math.min(hour, 23));
        minute = Math.max(0, Math.min(minute, 59));
        second = Math.max(0, Math.min(second, 59));
        refreshDate(true);
        // These ranges start at 0, so wheel index and value coincide, and onWheeled stores the
        // index directly.
        fillWheel(wheels[3], texts(DateWheels.range(0, 23), 3), hour);
        fillWheel(wheels[4], texts(DateWheels.range(0, 59), 4), minute);
        fillWheel(wheels[5], texts(DateWheels.range(0, 59), 5), second);
    }

    private void onWheeled(int column, int index) {
        switch (column) {
            case 0:
                // A year or month change rebuilds the month and day lists via refreshDate(false),
                // which may clamp the day into a shorter month.
                date.year = years.get(index);
                refreshDate(false);
                break;
            case 1:
                date.month = months.get(index);
                refreshDate(false);
                break;
            case 2:
                date.day = days.get(index);
                break;
            case 3:
                // Index equals value because the time wheels were filled from ranges starting at
                // 0.
                hour = index;
                break;
            case 4:
                minute = index;
                break;
            default:
                second = index;
                break;
        }
    }

    /**
     * 按当前选中的日期重算月、日两列（withYear 时连年一起）
     */
    private void refreshDate(boolean withYear) {
        // Clamping first lets every indexOf below find the selected value.
        date.clamp();
        years = date.years();
        months = date.months();
        days = date.days();
        if (withYear) {
            fillWheel(wheels[0], texts(years, 0), years.indexOf(date.year));
        }
        fillWheel(wheels[1], texts(months, 1), months.indexOf(date.month));
        fillWheel(wheels[2], texts(days, 2), days.indexOf(date.day));
    }

    private String[] texts(List<Integer> values, int column) {
        String[] texts = new String[values.size()];
        for (int i = 0; i < texts.length; i++) {
            int value = values.get(i);
            // Only the year stays unpadded; e.g. minute 7 with format %s分 and an empty label gives
            // 07分, and any label is appended after the formatted text.
            String number = column == 0 ? String.valueOf(value) : DateWheels.fillZero(value);
            texts[i] = String.format(formats[column], number) + labels[column];
        }
        return texts;
    }

    @Override
    protected void onConfirm() {
        if (onDateTimePickListener != null) {
            // Values come from the fields, not the wheels, so hidden columns still report what
            // setSelectedItem or the current time set.
            onDateTimePickListener.onDateTimePicked(String.valueOf(date.year), DateWheels.fillZero(date.month),
                    DateWheels.fillZero(date.day), DateWheels.fillZero(hour), DateWheels.fillZero(minute),
                    DateWheels.fillZero(second));
        }
    }

    public interface OnYearMonthDayTimePickListener {

        void onDateTimePicked(String year, String month, String day, String hour, String minute, String second);
    }
}
