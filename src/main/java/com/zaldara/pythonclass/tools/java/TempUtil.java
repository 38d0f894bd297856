package com.zaldara.pythonclass.tools.java;

public class TempUtil {

    /**
     * The form a bundle id takes in the stored "DownloadIds" string: ids are appended one after
     * another and found again with contains, so each is closed by brackets and "a" is not found
     * inside "ab".
     */
    public static String getBundleIdDes(String bundleId) {
        return "[" + StrUtil.nullToStr(bundleId) + "]";
    }
}
