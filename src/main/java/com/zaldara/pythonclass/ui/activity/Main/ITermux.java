/*
 * Declares what a terminal-hosting activity offers its callers: its activity, preferences,
 * service, terminal view and extra-keys view, plus creating, switching, renaming and removing
 * terminal sessions, pasting, font size, and sandbox reinitialization and availability notices.
 * Only the contract is declared here, and each implementer supplies the behavior.
 */
package com.zaldara.pythonclass.ui.activity.Main;

import android.app.Activity;

import com.termux.app.ExtraKeysView;
import com.termux.app.TermuxPreferences;
import com.termux.app.TermuxService;
import com.termux.terminal.TerminalSession;
import com.termux.view.TerminalView;

public interface ITermux {

    void reinitializeSandbox();
    void updateBackgroundColor();
    void doPaste();
    void renameSession(TerminalSession session);
    Activity getOwnActivity();
    TermuxPreferences getTermuxPreferences();
    TerminalSession getCurrentTermSession();
    void addNewSession(String failSafe);
    void changeFontSize(boolean radius);
    void switchToSession(boolean radius);
    TermuxService getTermuxService();
    void switchToSession(TerminalSession term);
    void notifyReinitializeSandbox();
    void notifySandboxUnavailable();
    TerminalView getTerminalView();
    ExtraKeysView getExtraKeysView();
    void removeFinishedSession(TerminalSession term);

}
