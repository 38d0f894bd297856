/*
 * Wraps Log and System.out so that nothing is written unless Config.App.DEBUG is true.
 */
package com.zaldara.pythonclass.tools.android;

import android.util.Log;

import com.zaldara.pythonclass.core.Config;

/**
 * Logs only while Config.App.DEBUG is on.
 */
public class LogUtil {
    private static final String TAG = "PythonJam";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null".
        if (Config.App.DEBUG) Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (Config.App.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void Systemouts(String msg) {
        if (Config.App.DEBUG) System.out.println(msg);
    }
}
