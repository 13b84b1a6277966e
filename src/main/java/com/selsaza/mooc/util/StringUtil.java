/*
 * String and list helpers: joining and splitting delimited strings, removing duplicates from
 * lists, a predicate-based contains, a digit-only check, compact formatting of counts with K, W
 * and M suffixes, and formatting a string resource. formatBigNum relies on isNumeric to reject
 * input before parsing it as a BigDecimal.
 */
package com.selsaza.mooc.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class StringUtil {

    public interface Contrast<T>{
        boolean isEquals(T t);
    }


    public static String listToString(List<String> list) {

        return listToString(list, ",");

    }


    /**
     * Trims each element and puts the separator only between elements, e.g. [" a", "b "] gives
     * "a,b"; an empty list gives an empty string.
     */
    public static String listToString(List<String> list, String splitStr) {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < list.size(); i++) {

            if (i == list.size() - 1) {
                sb.append(list.get(i).toString().trim());
            } else {
                sb.append(list.get(i).toString().trim() + splitStr);
            }

        }

        return sb.toString();

    }


    public static ArrayList<String> stringToList(String value) {
        return stringToList(value, ",");
    }

    public static ArrayList<String> stringToList(String value, String splitStr) {

        ArrayList<String> list = new ArrayList<String>();

        // split reads splitStr as a regular expression and drops trailing empty strings, so
        // "a,b,," gives [a, b], while an empty value gives one empty element.
        String[] values = value.split(splitStr);

        for (int i = 0; i < values.length; i++) {

            list.add(values[i]);

        }

        return list;

    }


    /**
     * 列表去重
     * @param arrayList
     */
    public static <T> List<T> removeDuplicate(List<T> arrayList) {

        // LinkedHashSet keeps the first occurrence of each element in its original order; the
        // argument is cleared and refilled in place, so it must be mutable, and the same list is
        // returned.
        Set<T> set = new LinkedHashSet<T>();
        set.addAll(arrayList);
        arrayList.clear();
        arrayList.addAll(set);

        return arrayList;

    }

    /**
     * 列表去重
     * @param arrayList
     */
    public static <T> List<T> removeDuplicate(List<T> arrayList, Comparator<T> comparator) {

        // Elements the comparator rates equal count as duplicates and the first one added stays;
        // the result is a new list in comparator order, and the input is left unchanged.
        TreeSet<T> set = new TreeSet<T>(comparator);
        set.addAll(arrayList);

        return new ArrayList<T>(set);

    }

    public static <T> boolean contains(List<T> list, Contrast contrast){

        // Stops at the first element the predicate accepts; an empty list gives false.
        for (int i = 0; i < list.size(); i++) {
            if (contrast.isEquals(list.get(i))){
                return true;
            }
        }

        return false;
    }


    /**
     * 验证整数
     * @return
     */
    public static boolean isNumeric(String str) {

        // Scans from the end; an empty string counts as numeric, while a sign or decimal point
        // fails.
        int i = str.length();

        while (--i>= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public static String formatBigNum(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        try {
            StringBuffer sBuffer = new StringBuffer();
            if (!isNumeric(count)) return "0";
            String K = "1000";
            String W = "10000";
            String M = "100000000";
            BigDecimal K_B = new BigDecimal(K);
            BigDecimal W_B = new BigDecimal(W);
            BigDecimal M_B = new BigDecimal(M);
            BigDecimal num = new BigDecimal(count);
            String n = "";
            String cw = "";
            String tail = "";
            // Below 1000 the number is kept as is; [1000, 10000) is divided by 1000 with K,
            // [10000, 100000000) by 10000 with W, and larger values by 100000000 with M. Dividing
            // by a power of ten always ends, so divide is exact here.
            if (num.compareTo(K_B) < 0) {
                sBuffer.append(num.toString());
            } else if (num.compareTo(K_B) == 0 || (num.compareTo(K_B) > 0 && num.compareTo(W_B) < 0)) {
                //获取K以上万以下部分
                n = num.divide(K_B).toString();
                cw = "K";
            } else if (num.compareTo(W_B) == 0 || (num.compareTo(W_B) > 0 && num.compareTo(M_B) < 0)) {
                //获取W以上亿以下的部分
                n = num.divide(W_B).toString();
                cw = "W";
            } else if (num.compareTo(M_B) == 0 || num.compareTo(M_B) > 0) {
                //获取亿以上的部分
                n = num.divide(M_B).toString();
                cw = "M";
            }
            // Keeps one decimal digit by cutting, not rounding, and drops it when it is 0: 12345
            // gives 1.2345 and then "1.2W", 10500 gives 1.05 and then "1W", and 2000 gives "2K".
            if (!"".equals(n)) {
                int tailIndex = n.indexOf(".");
                if (tailIndex == -1) { //表明没有余数
                    sBuffer.append(n);
                    sBuffer.append(cw);
                } else {
                    String t = n.substring(tailIndex + 1, tailIndex + 2);
                    if (!t.equals("0")) { //去除小数点后0的情况
                        tail = n.substring(0, tailIndex + 2);
                        sBuffer.append(tail);
                        sBuffer.append(cw);
                    } else {
                        tail = n.substring(0, tailIndex);
                        sBuffer.append(tail);
                        sBuffer.append(cw);
                    }
                }
            }
            if (sBuffer.length() == 0) {
                return "0";
            } else {
                return sBuffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * 使用String.format构造字符串
     * @param format string resource id of the format
     * @param args   format arguments
     * @return format string
     */
    public static String format(int format, Object... args) {
        // Reads the resource string through the application context, then applies args with the
        // default locale.
        return String.format(AppContext.getAppContext().getResources().getString(format), args);
    }

}
