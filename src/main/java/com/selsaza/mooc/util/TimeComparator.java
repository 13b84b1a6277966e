/*
 * Sorts circle items newest first by the date part of their creation time, and offers helpers that
 * parse server time strings into a Date or epoch seconds.
 */
package com.selsaza.mooc.util;

import com.kathline.friendcircle.bean.CircleItem;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeComparator implements Comparator<CircleItem> {
    @Override
    public int compare(CircleItem circleItem, CircleItem circleItem2) {

        // The arguments are swapped so later dates sort first. Only yyyy-MM-dd is read, so items
        // from the same day compare equal, and unparseable times count as 0 and sort last.
        Date date1 = parseServerTime(circleItem2.getCreateTime(), "yyyy-MM-dd");
        Date date2 = parseServerTime(circleItem.getCreateTime(), "yyyy-MM-dd");

        return Long.compare(date1 == null ? 0 : date1.getTime(), date2 == null ? 0 : date2.getTime());
    }



    public static long date2TimeStamp(String date_str, String format) {

        try {

            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Gives milliseconds divided by 1000, or -1 on any parse failure, using the default
            // time zone and locale.
            return sdf.parse(date_str).getTime() / 1000;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;

    }


    /**
     * 预处理服务器数据
     */
    public static Date parseServerTime(String serverTime, String serverTimeFormat) {
        if (serverTimeFormat == null || serverTimeFormat.isEmpty())
            serverTimeFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat serverDateFormat = new SimpleDateFormat(serverTimeFormat, Locale.CHINESE);
        // Server times are read as UTC+8 whatever the device zone; any failure, a null string
        // included, returns null.
        serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date date = null;
        try {
            date = serverDateFormat.parse(serverTime);
        } catch (Exception ignore) {
        }
        return date;
    }



}
