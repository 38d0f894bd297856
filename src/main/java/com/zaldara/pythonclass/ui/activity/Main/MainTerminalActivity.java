package com.zaldara.pythonclass.ui.activity.Main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.zaldara.pythonclass.websocket.WSTerminal;
import com.termux.app.ExtraKeysView;
import com.termux.app.TermuxPreferences;
import com.termux.app.TermuxService;
import com.termux.terminal.TerminalSession;
import com.termux.view.TerminalView;

/**
 * 主界面的终端区域：沙箱打开后，终端页通过沙箱的终端 WebSocket 连接远程 shell
 */
@SuppressLint("Registered")
public class MainTerminalActivity extends MainNetWorkActivity implements ITermux, ServiceConnection {

    protected TermuxService termuxService;
    protected TerminalView terminalView;
    protected ExtraKeysView mExtraKeysView;
    protected TermuxPreferences termuxPreferences;
    protected final SoundPool mBellSoundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(
            new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()).build();
    protected int mBellSoundId;
    protected ConnectivityManager.NetworkCallback networkCallback;
    protected boolean isNetworkAvailable = false;
    /**
     * Set when the terminal connection broke, until a new sandbox terminal is made.
     */
    protected boolean recoveringFromError = false;

    private TerminalSession currentSession;
    private String sessionEndpoint = "";
    private String sessionToken = "";

    private final TerminalSession.SessionChangedCallback sessionCallback = new TerminalSession.SessionChangedCallback() {
        @Override
        public void onTextChanged(TerminalSession changedSession) {
            if (changedSession == currentSession) terminalView.onScreenUpdated();
        }

        @Override
        public void onBell(TerminalSession session) {
            mBellSoundPool.play(mBellSoundId, 1f, 1f, 1, 0, 1f);
        }

        @Override
        public void onSandboxUnavailable(TerminalSession session) {
            if (session == currentSession) notifySandboxUnavailable();
        }

        @Override
        public void onReinitializeSandbox(TerminalSession session) {
            if (session == currentSession) notifyReinitializeSandbox();
        }
    };

    /**
     * Makes the terminal of the open sandbox: one remote session whose I/O is the sandbox's
     * terminal WebSocket. Nothing happens while no sandbox is open or the service is not bound,
     * or when the session of this sandbox exists already and the service still holds it.
     */
    protected void registerSandboxTerminal() {
        if (!isSandBoxOpen() || termuxService == null) return;
        if (currentSession != null && termuxService.getSessions().contains(currentSession) && sessionEndpoint.equals(sandBoxEndpoint) && sessionToken.equals(sandBoxToken)) return;
        closeCurrentSession();
        sessionEndpoint = sandBoxEndpoint;
        sessionToken = sandBoxToken;
        recoveringFromError = false;
        TerminalSession.setWssUrl(sandBoxEndpoint.replaceFirst("^http", "ws"));
        TerminalSession session = new TerminalSession(sessionCallback);
        WSTerminal wsTerminal = new WSTerminal(session, sandBoxEndpoint, sandBoxToken);
        wsTerminal.setSession(session);
        session.setTerminal(wsTerminal);
        termuxService.getSessions().add(session);
        currentSession = session;
        terminalView.attachSession(session);
        wsTerminal.init();
    }

    /**
     * Closes the sandbox terminal and forgets the sandbox's endpoint and token.
     */
    protected void hardRemoveSandbox() {
        closeCurrentSession();
        sandBoxEndpoint = "";
        sandBoxToken = "";
    }

    private void closeCurrentSession() {
        if (currentSession == null) return;
        if (termuxService != null) {
            termuxService.removeTermSession(currentSession);
        } else {
            currentSession.finishIfRunning();
        }
        currentSession = null;
        sessionEndpoint = "";
        sessionToken = "";
    }

    protected void execCommand(String command) {
        if (currentSession != null) currentSession.write(command);
    }

    /**
     * Sends one control character, e.g. 1 for Ctrl-A.
     */
    protected void enterKey(int code) {
        if (currentSession != null) currentSession.write(new byte[]{(byte) code});
    }

    protected void enableTerminal() {
        terminalView.setEnabled(true);
        mExtraKeysView.setEnabled(true);
        mExtraKeysView.setAlpha(1f);
    }

    protected void disableTerminal() {
        terminalView.setEnabled(false);
        mExtraKeysView.setEnabled(false);
        mExtraKeysView.setAlpha(0.3f);
    }

    protected void checkForFontAndColors() {
        terminalView.setTypeface(Typeface.MONOSPACE);
        terminalView.setTextColor(Color.WHITE);
        updateBackgroundColor();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        termuxService = ((TermuxService.LocalBinder) service).service;
        registerSandboxTerminal();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        termuxService = null;
    }

    @Override
    protected void onDestroy() {
        closeCurrentSession();
        if (termuxService != null) unbindService(this);
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        mBellSoundPool.release();
        super.onDestroy();
    }

    /**
     * The connection broke: the sandbox counts as closed, so the editor and terminal turn off
     * with the error toast, while the session keeps trying to reconnect.
     */
    @Override
    public void notifySandboxUnavailable() {
        recoveringFromError = true;
        sandBoxToken = "";
        onSandBoxStatusChange();
    }

    /**
     * Reconnecting failed too often: the session is given up and the scheduler is asked for the
     * sandbox again, whose terminal is then made anew.
     */
    @Override
    public void notifyReinitializeSandbox() {
        closeCurrentSession();
        reinitializeSandbox();
    }

    @Override
    public void reinitializeSandbox() {
        loadIniSandBox();
    }

    @Override
    public void updateBackgroundColor() {
        terminalView.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void doPaste() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip() && currentSession != null) {
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(this);
            currentSession.write(text.toString());
        }
    }

    /**
     * The one remote session has no name to change.
     */
    @Override
    public void renameSession(TerminalSession session) {
    }

    @Override
    public Activity getOwnActivity() {
        return this;
    }

    @Override
    public TermuxPreferences getTermuxPreferences() {
        return termuxPreferences;
    }

    @Override
    public TerminalSession getCurrentTermSession() {
        return currentSession;
    }

    /**
     * Sessions are made by the sandbox, not by hand: this makes the sandbox's one if it is missing.
     */
    @Override
    public void addNewSession(String failSafe) {
        registerSandboxTerminal();
    }

    @Override
    public void changeFontSize(boolean increase) {
        int size = Math.max(8, Math.min(32, termuxPreferences.getFontSize() + (increase ? 1 : -1)));
        termuxPreferences.setFontSize(size);
        terminalView.setTextSize(size);
    }

    /**
     * There is only one session to switch to.
     */
    @Override
    public void switchToSession(boolean forward) {
    }

    @Override
    public TermuxService getTermuxService() {
        return termuxService;
    }

    @Override
    public void switchToSession(TerminalSession term) {
        terminalView.attachSession(term);
    }

    @Override
    public TerminalView getTerminalView() {
        return terminalView;
    }

    @Override
    public ExtraKeysView getExtraKeysView() {
        return mExtraKeysView;
    }

    @Override
    public void removeFinishedSession(TerminalSession term) {
        if (term == currentSession) {
            closeCurrentSession();
        } else if (termuxService != null) {
            termuxService.removeTermSession(term);
        }
    }
}
