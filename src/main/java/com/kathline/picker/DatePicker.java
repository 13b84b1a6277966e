/*
 * Shows year, month and day NumberPicker columns over a range held in one shared DateWheels, and
 * reports the chosen date when confirmed. The range and selection setters only store values, and
 * onPrepare then clamps the selection and fills all three wheels. Scrolling the year or month
 * writes the new value into DateWheels and refills the month and day wheels, because their allowed
 * values depend on it. Every scroll reaches any OnWheelListener, and onConfirm hands the stored
 * year, month and day to the OnYearMonthDayPickListener.
 */
package com.kathline.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import com.selsaza.mooc.R;

import java.util.List;

/**
 * 日期选择器：年、月、日三列，确定时回调补零后的年、月、日字符串（如 "1990"、"05"、"12"）
 */
public class DatePicker extends BasePicker {

    /**
     * Holds both the range and the current selection, and every wheel listener and getter reads or
     * writes it.
     */
    private final DateWheels date = new DateWheels();
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private String yearLabel = "";
    private String monthLabel = "";
    private String dayLabel = "";
    /**
     * Value lists last built by refresh; each wheel index is turned into a value through them, so
     * they are rebuilt whenever a wheel is refilled.
     */
    private List<Integer> years;
    private List<Integer> months;
    private List<Integer> days;
    private OnYearMonthDayPickListener onDatePickListener;
    private OnWheelListener onWheelListener;

    public DatePicker(Activity activity) {
        super(activity);
        yearWheel = createWheel(R.id.picker_wheel_1);
        monthWheel = createWheel(R.id.picker_wheel_2);
        dayWheel = createWheel(R.id.picker_wheel_3);
        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The index is turned into a year through the list that filled the wheel, and
                // refresh(false) then rebuilds months and days, which may clamp them, e.g.
                // 2024-02-29 becomes 2023-02-28 after scrolling to 2023.
                date.year = years.get(newVal);
                refresh(false);
                if (onWheelListener != null) {
                    onWheelListener.onYearWheeled(newVal, getSelectedYear());
                }
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                date.month = months.get(newVal);
                refresh(false);
                if (onWheelListener != null) {
                    onWheelListener.onMonthWheeled(newVal, getSelectedMonth());
                }
            }
        });
        dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // No column depends on the day, so no refresh is needed here.
                date.day = days.get(newVal);
                if (onWheelListener != null) {
                    onWheelListener.onDayWheeled(newVal, getSelectedDay());
                }
            }
        });
    }

    /**
     * Only stored; nothing is clamped or redrawn until refresh runs.
     */
    public void setRangeStart(int year, int month, int day) {
        date.startYear = year;
        date.startMonth = month;
        date.startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        date.endYear = year;
        date.endMonth = month;
        date.endDay = day;
    }

    /**
     * Values outside the range are accepted here and pulled to the nearest bound by
     * DateWheels.clamp during refresh.
     */
    public void setSelectedItem(int year, int month, int day) {
        date.year = year;
        date.month = month;
        date.day = day;
    }

    /**
     * 接在每列文字后面的单位，如 "年"
     */
    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
        this.yearLabel = yearLabel != null ? yearLabel : "";
        this.monthLabel = monthLabel != null ? monthLabel : "";
        this.dayLabel = dayLabel != null ? dayLabel : "";
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(date.year);
    }

    public String getSelectedMonth() {
        return DateWheels.fillZero(date.month);
    }

    public String getSelectedDay() {
        return DateWheels.fillZero(date.day);
    }

    @Override
    protected void onPrepare() {
        refresh(true);
    }

    /**
     * 按当前选中的日期重算月、日两列（withYear 时连年一起）
     */
    private void refresh(boolean withYear) {
        // Clamping first lets each indexOf below find the selected value, because the lists are
        // rebuilt from the already clamped year and month.
        date.clamp();
        years = date.years();
        months = date.months();
        days = date.days();
        // The year list depends only on the range, so scrolls skip refilling the year wheel.
        if (withYear) {
            fillWheel(yearWheel, texts(years, yearLabel, false), years.indexOf(date.year));
        }
        fillWheel(monthWheel, texts(months, monthLabel, true), months.indexOf(date.month));
        fillWheel(dayWheel, texts(days, dayLabel, true), days.indexOf(date.day));
    }

    /**
     * Years stay unpadded while months and days are padded, e.g. 2024 with label 年 gives 2024年 and
     * 5 with label 月 gives 05月.
     */
    private static String[] texts(List<Integer> values, String label, boolean fillZero) {
        String[] texts = new String[values.size()];
        for (int i = 0; i < texts.length; i++) {
            int value = values.get(i);
            texts[i] = (fillZero ? DateWheels.fillZero(value) : String.valueOf(value)) + label;
        }
        return texts;
    }

    @Override
    protected void onConfirm() {
        // Reads the stored selection rather than the wheels, so the reported values are the last
        // clamped or scrolled ones.
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }

    public interface OnYearMonthDayPickListener {

        void onDatePicked(String year, String month, String day);
    }

    /**
     * Each call carries the wheel index and the same string that onConfirm would report for that
     * column.
     */
    public interface OnWheelListener {

        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }
}
