/*
 * Covers the first start of MainActivity while logged out. The login dialog shows, the drawer
 * shows the logged-out state, and a preset workspace is laid out under LocalModel. Online it comes
 * from preset files and appears asynchronously. Offline it comes from the bundled zip and is
 * already there when start returns.
 */
package com.zaldara.pythonclass.ui.activity.Main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.zaldara.pythonclass.AppTestBase;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.ui.dialog.LoginDialog;

import com.zaldara.pythonclass.tools.localdata.SpHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void startLoggedOutShowsLoginDialogAndLaysPresetWorkspace() {
        MainActivity main = start(MainActivity.class, new Intent());
        LoginDialog dialog = latestDialog(LoginDialog.class);
        assertTrue(dialog.isShowing());
        assertFalse(App.isLogin());
        assertEquals("登录", drawerText(main, R.id.tv_main_left_title));
        // With no projects loaded, the empty-state image is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_empty).getVisibility());
        File preset = new File(App.getInstance().getExPath("LocalModel/hello/main.py"));
        // The online workspace is written asynchronously, so the test polls for hello/main.py.
        waitFor("the preset workspace from preset-files", preset::exists);
    }

    @Test
    public void firstRunOfflineLaysTheWorkspaceFromTheBundledZip() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network is reported before the activity starts, so start takes the
        // offline path.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        start(MainActivity.class, new Intent());
        // There is no waitFor here: offline, demo/main.py and the created flag must exist as soon
        // as start returns.
        assertTrue(new File(App.getInstance().getExPath("LocalModel/demo/main.py")).isFile());
        assertTrue(SpHelper.isLocalSpaceCreate());
        assertTrue(latestDialog(LoginDialog.class).isShowing());
    }
}
