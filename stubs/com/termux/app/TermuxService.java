/*
 * Stand-in for Termux's TermuxService: the bound service that keeps the terminal sessions alive
 * while the screen comes and goes. Here the sessions are remote, so it only holds them.
 */
package com.termux.app;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.termux.terminal.TerminalSession;

import java.util.ArrayList;
import java.util.List;

public final class TermuxService extends Service {

    public class LocalBinder extends Binder {
        public final TermuxService service = TermuxService.this;
    }

    private final IBinder binder = new LocalBinder();
    private final List<TerminalSession> sessions = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public List<TerminalSession> getSessions() {
        return sessions;
    }

    /**
     * Ends the session and forgets it; gives the index it had, or -1.
     */
    public int removeTermSession(TerminalSession session) {
        int index = sessions.indexOf(session);
        sessions.remove(session);
        session.finishIfRunning();
        return index;
    }
}
