/* Stand-in for TUIKit's DateTimeUtil: the short time labels of message and conversation lists. */
package com.tencent.qcloud.tim.uikit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Today "HH:mm", yesterday "昨天", within the week the weekday, this year "MM/dd", else "yyyy/MM/dd". */
    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return "";
        }
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        long t = date.getTime();
        if (t >= today) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (t >= today - 24L * 3600 * 1000) {
            return "昨天";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (t >= today - 6L * 24 * 3600 * 1000) {
            return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        }
        if (c.get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM/dd", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(date);
    }
}
