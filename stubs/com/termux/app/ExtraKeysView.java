/*
 * Stand-in for Termux's ExtraKeysView: a grid of buttons for the keys a phone keyboard lacks;
 * a tap writes the key's characters to the current session of the terminal screen.
 */
package com.termux.app;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridLayout;

import com.termux.terminal.TerminalSession;
import com.zaldara.pythonclass.ui.activity.Main.ITermux;

import java.util.HashMap;
import java.util.Map;

public final class ExtraKeysView extends GridLayout {

    /**
     * How a key name shows on its button; names not in it show as they are.
     */
    public static final Map<String, String> defaultCharDisplay = new HashMap<>();
    private static final Map<String, String> keyCodes = new HashMap<>();

    static {
        defaultCharDisplay.put("LEFT", "←");
        defaultCharDisplay.put("RIGHT", "→");
        defaultCharDisplay.put("UP", "↑");
        defaultCharDisplay.put("DOWN", "↓");
        defaultCharDisplay.put("CTRL-C", "^C");
        keyCodes.put("ESC", "\u001b");
        keyCodes.put("TAB", "\t");
        keyCodes.put("CTRL-C", "\u0003");
        keyCodes.put("UP", "\u001b[A");
        keyCodes.put("DOWN", "\u001b[B");
        keyCodes.put("RIGHT", "\u001b[C");
        keyCodes.put("LEFT", "\u001b[D");
        keyCodes.put("HOME", "\u001b[H");
        keyCodes.put("END", "\u001b[F");
        keyCodes.put("DEL", "\u001b[3~");
    }

    public ExtraKeysView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reload(String[][] keys, Map<String, String> charDisplay) {
        removeAllViews();
        setRowCount(keys.length);
        setColumnCount(keys[0].length);
        for (int row = 0; row < keys.length; row++) {
            for (int col = 0; col < keys[row].length; col++) {
                String key = keys[row][col];
                Button button = new Button(getContext(), null, android.R.attr.buttonBarButtonStyle);
                button.setText(charDisplay.containsKey(key) ? charDisplay.get(key) : key);
                button.setTextColor(Color.WHITE);
                button.setAllCaps(false);
                button.setTextSize(12);
                button.setMinHeight(0);
                button.setMinimumHeight(0);
                button.setOnClickListener(v -> send(key));
                LayoutParams params = new LayoutParams(spec(row), spec(col, 1f));
                params.width = 0;
                addView(button, params);
            }
        }
    }

    private void send(String key) {
        TerminalSession session = ((ITermux) getContext()).getCurrentTermSession();
        if (session == null || !isEnabled()) return;
        session.write(keyCodes.containsKey(key) ? keyCodes.get(key) : key);
    }
}
