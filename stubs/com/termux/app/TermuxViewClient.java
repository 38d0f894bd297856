/*
 * Stand-in for Termux's TermuxViewClient: turns the keys pressed on the terminal view into what a
 * terminal sends (Enter is a carriage return, Delete is DEL) and writes them to the session.
 */
package com.termux.app;

import android.view.KeyEvent;
import android.view.View;

import com.termux.terminal.TerminalSession;
import com.zaldara.pythonclass.ui.activity.Main.ITermux;

public final class TermuxViewClient implements View.OnKeyListener {
    private final ITermux activity;

    public TermuxViewClient(ITermux activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        TerminalSession session = activity.getCurrentTermSession();
        if (session == null || !view.isEnabled() || event.getAction() != KeyEvent.ACTION_DOWN) return false;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            session.write("\r");
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            session.write("\u007f");
        } else {
            int c = event.getUnicodeChar();
            if (c == 0) return false;
            session.write(new String(Character.toChars(c)));
        }
        return true;
    }
}
