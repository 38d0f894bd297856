/*
 * Stand-in for Termux's TermuxPreferences: the terminal's font size, kept in the preferences, and
 * the extra keys shown under it.
 */
package com.termux.app;

import android.content.Context;
import android.content.SharedPreferences;

public final class TermuxPreferences {
    private static final String FONT_SIZE = "fontsize";
    private static final int DEFAULT_FONT_SIZE = 14;

    public final String[][] mExtraKeys = {
            {"ESC", "TAB", "CTRL-C", "UP", "DOWN", "LEFT", "RIGHT"},
            {"-", "/", "|", "~", "HOME", "END", "DEL"}
    };
    private final SharedPreferences prefs;

    public TermuxPreferences(Context context) {
        prefs = context.getSharedPreferences("termux", Context.MODE_PRIVATE);
    }

    /**
     * In sp.
     */
    public int getFontSize() {
        return prefs.getInt(FONT_SIZE, DEFAULT_FONT_SIZE);
    }

    public void setFontSize(int size) {
        prefs.edit().putInt(FONT_SIZE, size).apply();
    }
}
