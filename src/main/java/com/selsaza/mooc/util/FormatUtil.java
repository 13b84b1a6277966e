/*
 * Checks user input strings against fixed formats, and measures or cuts text counting each
 * non-ASCII character as two. Each validator returns false for null or empty input before
 * matching. The bank card and ID card checks then run a checksum over the digits.
 */
package com.selsaza.mooc.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class FormatUtil {

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNO(String mobile) {
        // The second digit must be 3 to 9, so 12 followed by nine digits fails.
        return !TextUtils.isEmpty(mobile) && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 密码：6-20 位字母、数字或下划线
     */
    public static boolean isPassWord(String password) {
        // In this pattern \w covers only ASCII letters, digits and underscore.
        return !TextUtils.isEmpty(password) && Pattern.matches("^\\w{6,20}$", password);
    }

    /**
     * 金额：0 或正数，最多两位小数
     */
    public static boolean isMoney(String money) {
        // Leading zeros are rejected: 0.5 and 12.30 pass, but 012 and 1.234 do not.
        return !TextUtils.isEmpty(money) && Pattern.matches("^(0|[1-9]\\d*)(\\.\\d{1,2})?$", money);
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /**
     * 纳税人识别号：15、18 或 20 位数字与大写字母
     */
    public static boolean checkTaxNumber(String taxNumber) {
        return !TextUtils.isEmpty(taxNumber) && Pattern.matches("^[0-9A-Z]{15}$|^[0-9A-Z]{18}$|^[0-9A-Z]{20}$", taxNumber);
    }

    /**
     * 银行卡号：Luhn 校验
     */
    public static boolean checkBankCard(String cardNo) {
        if (TextUtils.isEmpty(cardNo) || !Pattern.matches("^\\d{15,19}$", cardNo)) {
            return false;
        }
        int sum = 0;
        // Digits are counted from the right. n = 0 is the last digit and is kept as is, and every
        // second digit after it is doubled. A doubled result over 9 has 9 taken off, so a digit 8
        // adds 7.
        for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = cardNo.charAt(i) - '0';
            if (n % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * 18 位身份证号：格式与校验位
     */
    public static boolean IDCardValidate(String idCard) {
        if (TextUtils.isEmpty(idCard) || !Pattern.matches("^\\d{17}[\\dXx]$", idCard)) {
            return false;
        }
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] check = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        // sum % 11 indexes the check table: a sum of 12 gives index 1, so the last character must
        // be 0.
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weight[i];
        }
        // A lowercase x is accepted as X.
        return check[sum % 11] == Character.toUpperCase(idCard.charAt(17));
    }

    /**
     * 字符长度：中文等非 ASCII 字符算 2 个
     */
    public static int calculateLength(String text) {
        // "a中" counts as 3.
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    /**
     * 按 calculateLength 的算法截取到最多 maxLength
     */
    public static String cutString(String text, int maxLength) {
        // Stops before the character that would pass maxLength: "a中b" with maxLength 2 gives "a",
        // because 中 brings the count to 3.
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 1 : 2;
            if (length > maxLength) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    /**
     * 手机号中间四位显示为 *
     */
    public static String settingPhone(String phone) {
        // Shorter or null input is returned unchanged. "13800000000" becomes "138****0000", and
        // anything past 11 characters is kept after the stars.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
