/*
 * Converts dp to pixels and reads the screen width from the display metrics.
 */
package com.zaldara.pythonclass.tools.android;

import android.content.Context;

public class DipUtil {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 2.625 gives 7.875 + 0.5, which
        // truncates to 8.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
