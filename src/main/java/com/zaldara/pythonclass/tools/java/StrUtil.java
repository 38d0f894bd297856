/*
 * String helpers that turn null or empty input into defaults, parse and format numbers, and carry
 * UTF-8 text through Android Base64.
 */
package com.zaldara.pythonclass.tools.java;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class StrUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String nullToStr(String str) {
        return nullToStr(str, "");
    }

    public static String nullToStr(String str, String deVal) {
        // An empty string also gets deVal, not only null.
        return isEmpty(str) ? deVal : str;
    }

    /**
     * "12" gives 12; null, "" or anything that is not a whole number gives 0.
     */
    public static int nullToInt0(String str) {
        try {
            // trim lets " 12 " parse. Null throws and is caught like a non-number, and values
            // outside int range also give 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Two decimals: 12.5f gives "12.50".
     */
    public static String format2f(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static String baseEncode(String text) {
        // NO_WRAP keeps the output on a single line with no inserted newlines.
        return Base64.encodeToString(nullToStr(text).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String baseDecode(String base64) {
        if (isEmpty(base64)) return "";
        // DEFAULT decoding accepts wrapped or unwrapped input, and malformed Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
