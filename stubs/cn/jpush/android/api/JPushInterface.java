/*
 * Plain stand-in for the JPush push service's entry point: the push service cannot be had here,
 * so nothing is registered and no message arrives.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (debug) Log.d("JPush", "push stand-in: no push service for " + context.getPackageName());
    }
}
