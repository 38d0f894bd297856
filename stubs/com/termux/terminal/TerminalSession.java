/*
 * Stand-in for Termux's TerminalSession with this app's remote additions: the session's I/O is
 * an ITerminal (the sandbox's terminal WebSocket) instead of a local process. notifyRemoteInput
 * takes what the remote shell printed; notifySandboxUnavailable and notifyReinitializeSandbox pass
 * the connection's state to the client. getWssUrl is the WebSocket root of the open sandbox.
 */
package com.termux.terminal;

import android.os.Handler;
import android.os.Looper;

import com.zaldara.pythonclass.websocket.ITerminal;

import java.nio.charset.StandardCharsets;

public final class TerminalSession {

    public interface SessionChangedCallback {
        void onTextChanged(TerminalSession changedSession);

        void onBell(TerminalSession session);

        void onSandboxUnavailable(TerminalSession session);

        void onReinitializeSandbox(TerminalSession session);
    }

    private static String wssUrl = "";

    private final SessionChangedCallback client;
    private final TerminalEmulator emulator = new TerminalEmulator();
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private ITerminal terminal;
    private volatile boolean running = true;

    public TerminalSession(SessionChangedCallback client) {
        this.client = client;
    }

    public static String getWssUrl() {
        return wssUrl;
    }

    public static void setWssUrl(String url) {
        wssUrl = url;
    }

    public void setTerminal(ITerminal terminal) {
        this.terminal = terminal;
    }

    public TerminalEmulator getEmulator() {
        return emulator;
    }

    public void write(String data) {
        write(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends what is typed to the remote shell.
     */
    public void write(byte[] data) {
        if (running && terminal != null) terminal.write(data);
    }

    /**
     * Called on the socket's thread when remote output is waiting: it is read and shown.
     */
    public void notifyRemoteInput() {
        String text = new String(terminal.read(), StandardCharsets.UTF_8);
        mainThreadHandler.post(() -> {
            if (!running) return;
            emulator.append(text);
            client.onTextChanged(this);
            for (int i = emulator.takeBells(); i > 0; i--) client.onBell(this);
        });
    }

    public void notifySandboxUnavailable() {
        mainThreadHandler.post(() -> {
            if (running) client.onSandboxUnavailable(this);
        });
    }

    public void notifyReinitializeSandbox() {
        mainThreadHandler.post(() -> {
            if (running) client.onReinitializeSandbox(this);
        });
    }

    /**
     * Ends the session: nothing more is sent or shown, and the connection's sender stops.
     */
    public void finishIfRunning() {
        if (!running) return;
        running = false;
        if (terminal != null) terminal.close();
    }
}
