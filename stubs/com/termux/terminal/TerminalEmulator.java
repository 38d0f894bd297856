/*
 * Stand-in for Termux's terminal emulator, with only what this app shows: the text that the
 * remote shell prints, with newlines, carriage returns, backspace and tabs. Escape sequences are
 * dropped, except "clear screen" (ESC [ 2 J or ESC [ 3 J), which empties the screen, and
 * "erase line" (ESC [ K). No full emulator.
 */
package com.termux.terminal;

import java.util.ArrayList;
import java.util.List;

public final class TerminalEmulator {
    private static final int MAX_LINES = 2000;
    private static final int NORMAL = 0, ESCAPE = 1, CSI = 2, OSC = 3;

    private final List<StringBuilder> lines = new ArrayList<>();
    private final StringBuilder csiParams = new StringBuilder();
    private int column;
    private int state = NORMAL;
    private int bells;

    public TerminalEmulator() {
        lines.add(new StringBuilder());
    }

    public synchronized void append(String text) {
        for (int i = 0; i < text.length(); i++) {
            process(text.charAt(i));
        }
    }

    /**
     * How many bells (BEL) came since the last call.
     */
    public synchronized int takeBells() {
        int count = bells;
        bells = 0;
        return count;
    }

    public synchronized String getScreenText() {
        return String.join("\n", lines);
    }

    private void process(char c) {
        switch (state) {
            case ESCAPE:
                state = c == '[' ? CSI : c == ']' ? OSC : NORMAL;
                csiParams.setLength(0);
                return;
            case CSI:
                if (c >= 0x40 && c <= 0x7e) {
                    state = NORMAL;
                    finishCsi(c);
                } else {
                    csiParams.append(c);
                }
                return;
            case OSC:
                // This stub also ends the OSC on a lone backslash. Terminals end it on BEL or on
                // ESC followed by a backslash.
                if (c == 7 || c == '\\') state = NORMAL;
                return;
            default:
                break;
        }
        StringBuilder line = lines.get(lines.size() - 1);
        if (c == 27) {
            state = ESCAPE;
        } else if (c == '\r') {
            column = 0;
        } else if (c == '\n') {
            lines.add(new StringBuilder());
            column = 0;
            if (lines.size() > MAX_LINES) lines.remove(0);
        } else if (c == '\b') {
            column = Math.max(0, column - 1);
        } else if (c == 7) {
            bells++;
        } else if (c == '\t') {
            do {
                put(line, ' ');
            } while (column % 8 != 0);
        } else if (c >= ' ') {
            put(line, c);
        }
    }

    private void put(StringBuilder line, char c) {
        while (line.length() < column) line.append(' ');
        if (column < line.length()) {
            line.setCharAt(column, c);
        } else {
            line.append(c);
        }
        column++;
    }

    private void finishCsi(char command) {
        String params = csiParams.toString();
        // Here both 2 and 3 wipe every line. A terminal clears the screen on 2 and only the
        // scrollback on 3.
        if (command == 'J' && (params.equals("2") || params.equals("3"))) {
            lines.clear();
            lines.add(new StringBuilder());
            column = 0;
        } else if (command == 'K' && (params.isEmpty() || params.equals("0"))) {
            StringBuilder line = lines.get(lines.size() - 1);
            if (column < line.length()) line.setLength(column);
        }
    }
}
