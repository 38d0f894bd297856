/*
 * Stand-in for OkGo 3's logger switch.
 */
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {
    /**
     * Logging starts off here, while OkGo's logger starts on.
     */
    private static boolean isLogEnable = false;

    public static void debug(boolean enable) {
        isLogEnable = enable;
    }

    public static void printStackTrace(Throwable t) {
        if (isLogEnable && t != null) Log.w("OkGo", t);
    }
}
