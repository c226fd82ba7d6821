/*
 * Regex checks for numbers and mobile numbers, plus typed parsing of numeric strings with a
 * fallback value.
 */
package com.selvora.common;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 字符串解析、校验
 */
public class StringUtils {

    /**
     * Allows an optional sign, digits, and an optional fraction with at least one digit. "-3.5"
     * and "+12" match; ".5", "1." and "1e3" do not.
     */
    private static final Pattern NUMERIC = Pattern.compile("^[-+]?\\d+(\\.\\d+)?$");

    /**
     * Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为数字(整数或小数, 可带符号)
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str.trim()).matches();
    }

    /**
     * 是否为手机号(11位, 1开头)
     */
    public static boolean isPhone(String str) {
        return str != null && PHONE.matcher(str.trim()).matches();
    }

    /**
     * 字符串转为与默认值同类型的数字, 为空或不是数字时返回默认值
     * 如 string2Num("6.00", 0) 得 6, string2Num("6.5", 0f) 得 6.5f
     */
    @SuppressWarnings("unchecked")
    public static <T extends Number> T string2Num(String str, T defValue) {
        // The input is trimmed before both the check and the parse.
        if (TextUtils.isEmpty(str) || !isNumeric(str)) {
            return defValue;
        }
        try {
            BigDecimal value = new BigDecimal(str.trim());
            Number result;
            // The runtime type of the default picks the conversion. Integer kinds drop the
            // fraction, so "6.9" with a default of 0 gives 6, and a default of any other Number
            // type is returned as is.
            if (defValue instanceof Integer) {
                result = value.intValue();
            } else if (defValue instanceof Long) {
                result = value.longValue();
            } else if (defValue instanceof Float) {
                result = value.floatValue();
            } else if (defValue instanceof Double) {
                result = value.doubleValue();
            } else if (defValue instanceof Short) {
                result = value.shortValue();
            } else if (defValue instanceof Byte) {
                result = value.byteValue();
            } else {
                return defValue;
            }
            return (T) result;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
