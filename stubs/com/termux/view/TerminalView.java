/*
 * Stand-in for Termux's TerminalView: shows the screen text of the attached session, scrolled to
 * its end, and sends what the soft keyboard types to the session. Keys go through the
 * View.OnKeyListener (TermuxViewClient).
 */
package com.termux.view;

import android.content.Context;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.termux.terminal.TerminalSession;

public final class TerminalView extends TextView {
    private TerminalSession session;

    public TerminalView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setGravity(Gravity.BOTTOM | Gravity.START);
        setMovementMethod(new ScrollingMovementMethod());
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void attachSession(TerminalSession session) {
        this.session = session;
        onScreenUpdated();
    }

    public void onScreenUpdated() {
        setText(session == null ? "" : session.getEmulator().getScreenText());
    }

    /**
     * Here only an enabled view counts as a text editor, while Termux's view always does.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return isEnabled();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_NULL;
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                if (session != null && isEnabled()) session.write(text.toString().replace('\n', '\r'));
                return true;
            }
        };
    }
}
