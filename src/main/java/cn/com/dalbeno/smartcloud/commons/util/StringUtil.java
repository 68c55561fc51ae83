package cn.com.dalbeno.smartcloud.commons.util;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Text helpers for values that come from the server as strings.
 */
public class StringUtil {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final String[] CN_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** null → "". */
    public static String nullString(String s) {
        return s == null ? "" : s;
    }

    /** null or blank → "0", so that the value can be shown or parsed as a number. */
    public static String numberString(String s) {
        return s == null || s.trim().length() == 0 ? "0" : s.trim();
    }

    /** The amount with two decimals ("12.5" → "12.50"); an empty or unreadable amount → "0.00". */
    public static String subDotTwo(String s) {
        try {
            return new BigDecimal(numberString(s)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /** The integer part ("120.0" → "120"); empty → "0". */
    public static String subInt(String s) {
        String n = numberString(s);
        int dot = n.indexOf('.');
        if (dot >= 0) {
            n = n.substring(0, dot);
        }
        return n.length() == 0 || "-".equals(n) ? "0" : n;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean validatePhoneNum(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /** A count in Chinese numerals for item titles (1 → "一", 12 → "十二", 25 → "二十五"); from 100 on, digits. */
    public static String int2String(int n) {
        if (n < 0 || n >= 100) {
            return String.valueOf(n);
        }
        if (n < 10) {
            return CN_DIGITS[n];
        }
        int tens = n / 10;
        int units = n % 10;
        return (tens == 1 ? "" : CN_DIGITS[tens]) + "十" + (units == 0 ? "" : CN_DIGITS[units]);
    }
}
