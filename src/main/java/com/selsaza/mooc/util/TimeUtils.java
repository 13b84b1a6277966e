/*
 * Formats and parses timestamps: getTime renders epoch milliseconds with a given pattern or the
 * shared default one, parseDate turns text back into a Date or null, and format builds a relative
 * label measured against the current clock.
 */
package com.selsaza.mooc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    /**
     * Shared by every getTime(long) call; the pattern is a 24-hour year-month-day
     * hour:minute:second in the device's default locale.
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(timeInMillis));
    }

    public static String getTime(long timeInMillis) {
        return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
    }

    /**
     * @return 解析失败时为 null
     */
    public static Date parseDate(String time, SimpleDateFormat dateFormat) {
        // A ParseException from unparseable text and a NullPointerException from a null time or a
        // null format both end in a null result.
        try {
            return dateFormat.parse(time);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * 友好时间：刚刚、N分钟前、N小时前、N天前，再早显示日期
     */
    public static String format(long timeInMillis) {
        // This is negative when the timestamp lies in the future, so such times fall into the
        // first branch. Example: 90 minutes ago gives diff 5,400,000 ms, which is at least one
        // hour and under one day, so 5,400,000 / 3,600,000 = 1 and the label reads 1 hour ago;
        // integer division always rounds down.
        long diff = getNowTime() - timeInMillis;
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 30 * day) {
            return diff / day + "天前";
        }
        // At 30 days or older only the calendar date is shown, and a new format is built on each
        // call.
        return getTime(timeInMillis, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
    }
}
