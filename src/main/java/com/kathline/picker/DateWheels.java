/*
 * Keeps a date range and a selected year, month and day, and derives each column's allowed values
 * from the columns above it. Callers set the fields directly, then call clamp before reading the
 * lists so the selection lies inside them.
 */
package com.kathline.picker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年、月、日三列的取值：由起止日期限定，月随年变，日随年月变，选中的日期总在范围内
 */
final class DateWheels {

    /**
     * Default range is 1900-01-01 to 2100-12-31 until a picker overwrites these fields.
     */
    int startYear = 1900;
    int startMonth = 1;
    int startDay = 1;
    int endYear = 2100;
    int endMonth = 12;
    int endDay = 31;
    int year;
    int month;
    int day;

    DateWheels() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, hence the +1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    List<Integer> years() {
        return range(startYear, Math.max(startYear, endYear));
    }

    List<Integer> months() {
        // Only the start and end years are cut short, e.g. start 1990-05 gives months 5 to 12 in
        // 1990 and 1 to 12 later.
        int from = year == startYear ? startMonth : 1;
        int to = year == endYear ? endMonth : 12;
        return range(from, Math.max(from, to));
    }

    List<Integer> days() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int from = year == startYear && month == startMonth ? startDay : 1;
        // getActualMaximum gives the real month length, e.g. 29 for February 2024.
        int to = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == endYear && month == endMonth) {
            to = Math.min(to, endDay);
        }
        // Math.max keeps at least one element, which clampTo's get(0) needs.
        return range(from, Math.max(from, to));
    }

    /**
     * 把选中的年、月、日依次挪进各自的范围
     */
    void clamp() {
        // Order matters since months depend on the clamped year and days on both, e.g. 2023-02-31
        // ends as 2023-02-28.
        year = clampTo(year, years());
        month = clampTo(month, months());
        day = clampTo(day, days());
    }

    private static int clampTo(int value, List<Integer> values) {
        int first = values.get(0);
        int last = values.get(values.size() - 1);
        return Math.max(first, Math.min(value, last));
    }

    static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    static String fillZero(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
