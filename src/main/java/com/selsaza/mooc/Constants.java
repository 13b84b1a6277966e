/*
 * Holds app-wide values: the save folders under the public Pictures and Movies directories, the
 * search tab labels, and a mapping from content type to web type. setFilterMoney adds a watcher
 * that rewrites an EditText through filterMoney and reports only text that has already passed the
 * filter.
 */
package com.selsaza.mooc;

import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.File;

/**
 * 全局常量
 */
public class Constants {

    /**
     * 下载保存目录
     */
    public static final String SAVE_IMAGE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "mooc";
    public static final String SAVE_VIDEO = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + File.separator + "mooc";

    /**
     * 搜索分类，下标即搜索接口的 type（0 为全部）
     */
    public static final String[] searchType = {"全部", "家长", "学生", "教师", "公众号", "直播课", "视频课", "系列课程", "文章课"};

    /**
     * 内容类型（收藏、分享到学习圈等接口使用）转为网页类型（JsWebViewFragment 的 type）：
     * 12 文章 → 2，13 视频 → 3，10 慕课 → 4，14 系列课程 → 6，其它不变
     */
    public static int toWebType(int type) {
        switch (type) {
            case 12:
                return 2;
            case 13:
                return 3;
            case 10:
                return 4;
            case 14:
                return 6;
            default:
                return type;
        }
    }

    public interface CallBack {
        void onChange(String money);
    }

    /**
     * 金额输入：只保留数字（isInteger 为 false 时允许一个小数点和两位小数），去掉多余的前导 0
     */
    public static void setFilterMoney(final EditText editText, final boolean isInteger, final CallBack callBack) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String filtered = filterMoney(text, isInteger);
                // Replacing the text fires afterTextChanged again with the filtered value, which
                // then matches. Returning here means the callback runs once, from that nested
                // call. Empty text passes through as "".
                if (!filtered.equals(text)) {
                    s.replace(0, s.length(), filtered);
                    return;
                }
                if (callBack != null) {
                    callBack.onChange(filtered);
                }
            }
        });
    }

    /**
     * Keeps the digits and, unless isInteger is true, the first dot; dot holds the index of that
     * dot in sb. A leading dot gets a 0 in front, so ".5" becomes "0.5". Later dots and all other
     * characters are dropped.
     */
    static String filterMoney(String text, boolean isInteger) {
        StringBuilder sb = new StringBuilder();
        int dot = -1;
        for (char c : text.toCharArray()) {
            if (c >= '0' && c <= '9') {
                // Digits after the second decimal place are skipped. In "00.1234", the "3" arrives
                // when sb is "00.12": length 5, dot 2, and 5 - 2 = 3 > 2.
                if (dot >= 0 && sb.length() - dot > 2) {
                    continue;
                }
                sb.append(c);
            } else if (c == '.' && !isInteger && dot < 0) {
                dot = sb.length();
                if (dot == 0) {
                    sb.append('0');
                    dot = 1;
                }
                sb.append(c);
            }
        }
        // Leading zeros are removed unless a dot follows, so "00.12" becomes "0.12" and "007"
        // becomes "7". A lone "0" stays.
        while (sb.length() > 1 && sb.charAt(0) == '0' && sb.charAt(1) != '.') {
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }
}
