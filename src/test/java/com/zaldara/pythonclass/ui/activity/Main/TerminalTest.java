/*
 * Drives the editor and terminal over a workspace prepared by openWorkspace: running a file,
 * typing commands, clear and close, and recovery after a dropped terminal connection or a lost
 * network. Terminal output is matched line by line through showsLine. Pager item 1 holds the
 * terminal, and closing it goes back to item 0. Recovery is confirmed by the sandbox being open,
 * the terminal enabled and a prompt present.
 */
package com.zaldara.pythonclass.ui.activity.Main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.termux.terminal.TerminalSession;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.ui.dialog.LoginDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TerminalTest extends MainScreenTestBase {

    @Test
    public void runSavesTheFileAndShowsItsOutputInTheTerminal() throws IOException {
        openWorkspace();
        // Written before the project is opened, so the editor loads this content.
        write("hello/main.py", "print(6*7)\n");
        openProject("hello");
        openFile("main.py");
        waitFor("the code in the editor", () -> editorText().equals("print(6*7)\n"));
        // Appended through the inner EditText, so the change exists only in the editor; the final
        // file read proves that run saved it.
        editor().getText().append("print(6*9)\n");
        waitForTerminal();
        click(main.findViewById(R.id.tv_run));
        // Run switches the pager to the terminal page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        // 6*7 and 6*9 print 42 and 54 on lines of their own.
        waitFor("42 and 54 in the terminal", () -> showsLine("42") && showsLine("54"));
        assertEquals("print(6*7)\nprint(6*9)\n", read("hello/main.py"));
    }

    /**
     * The CodeEditor's inner EditText, which takes edits as typed input.
     */
    private android.widget.EditText editor() {
        return ((com.github.dalvevio.editor.widget.CodeEditor) main.findViewById(R.id.editor)).getEditor();
    }

    @Test
    public void runNeedsAPythonFileAndALogin() throws IOException {
        openWorkspace();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Closed without animation; no Python file has been opened, so run has nothing to execute.
        drawer.closeDrawer(GravityCompat.START, false);
        clearToasts();
        // With no file open, run answers with a toast, and, as the wait below shows, it also opens
        // the drawer.
        click(main.findViewById(R.id.tv_run));
        assertEquals("请打开一个Python文件", latestToast());
        View window = main.getWindow().getDecorView();
        // Sized from the decor view, which has been laid out by this point, because
        // Bitmap.createBitmap rejects a zero width or height.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // the drawer slides in as the screen is drawn
        waitFor("the drawer open", () -> {
            window.draw(canvas);
            return drawer.isDrawerOpen(GravityCompat.START);
        });

        // Logs out through the activity's handler, which brings up the login dialog.
        main.onLoginOutListener(null);
        LoginDialog login = latestDialog(LoginDialog.class);
        // Dismissed so that the next assertion proves run itself shows the dialog again when no
        // one is logged in.
        login.dismissAnyway();
        click(main.findViewById(R.id.tv_run));
        assertTrue(login.isShowing());
    }

    @Test
    public void typedCommandShowsItsOutputAndClearAndCloseWork() throws IOException {
        openWorkspace();
        waitForTerminal();
        // Opening the terminal through its handler moves the pager to item 1.
        main.onTerminalListener(null);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        // $((6*9)) is shell arithmetic, so the echo prints 54.
        type("echo $((6*9))");
        waitFor("54 in the terminal", () -> showsLine("54"));
        main.onTerminalClearListener(null);
        // After clearing, no terminal line reads 54 any more.
        waitFor("a cleared terminal", () -> !showsLine("54"));
        main.onCloseRightListener(null);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void droppedConnectionReconnectsThenInitialisesTheSandboxAgain() throws IOException {
        openWorkspace();
        waitForTerminal();
        // Kept so that a new session object can be told apart from this one after reconnecting.
        TerminalSession first = main.getCurrentTermSession();
        int schedulerCalls = server.schedulerCalls();
        // Connections are refused before all are dropped, so the app cannot simply reconnect and
        // has to ask the scheduler again.
        server.terminals().setRefusing(true);
        server.terminals().dropAll();
        waitFor("the editor and terminal turned off", () -> !main.isSandBoxOpen() && !terminal().isEnabled());
        waitFor("the scheduler asked again", () -> server.schedulerCalls() > schedulerCalls);
        // Once connections are accepted again, the re-initialised sandbox opens a fresh terminal
        // session.
        server.terminals().setRefusing(false);
        waitFor("a new terminal", () -> main.isSandBoxOpen() && main.getCurrentTermSession() != first
                && terminal().isEnabled() && terminal().getText().length() > 0);
        assertEquals(1f, main.findViewById(R.id.tv_run).getAlpha(), 0f);
    }

    @Test
    public void networkLossTearsTheSandboxDownAndItsReturnRestartsIt() throws IOException {
        openWorkspace();
        waitForTerminal();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is saved so it can be restored afterwards.
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        clearToasts();
        // Each callback the app registered is invoked by hand with a lost network.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        // One idle pass is enough for the teardown: sandbox closed, no-internet toast, footer
        // hidden, terminal disabled.
        idle();
        assertFalse(main.isSandBoxOpen());
        assertEquals(main.getString(R.string.error_no_internet), latestToast());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.view_foot).getVisibility());
        assertFalse(terminal().isEnabled());

        // Restored before onAvailable, so whatever the app reads during the callback reports a
        // connected network.
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        waitFor("the sandbox back", () -> main.isSandBoxOpen() && terminal().isEnabled());
        waitForTerminal();
    }
}
