/*
 * Stand-in for TUIKit's PinyinUtils (which rests on pinyin4j): the pinyin initial of each common Chinese
 * character, found from its GB2312 code (level-1 characters are ordered by pinyin); other characters are
 * kept as they are.
 */
package com.tencent.qcloud.tim.uikit.utils;

import java.nio.charset.Charset;

public class PinyinUtils {
    private static final int[] BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /** e.g. "张三abc" -> "zsabc". */
    public static String getFirstSpell(String text) {
        if (text == null) {
            return "";
        }
        Charset gb2312 = Charset.isSupported("GB2312") ? Charset.forName("GB2312") : null;
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(c > 127 && gb2312 != null ? initial(c, gb2312) : c);
        }
        return sb.toString();
    }

    private static char initial(char c, Charset gb2312) {
        byte[] b = String.valueOf(c).getBytes(gb2312);
        if (b.length != 2) {
            return c;
        }
        int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
