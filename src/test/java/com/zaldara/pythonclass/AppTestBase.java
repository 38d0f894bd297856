package com.zaldara.pythonclass;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.termux.app.TermuxService;
import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.core.Config;
import com.zaldara.pythonclass.tools.android.AppManager;
import com.zaldara.pythonclass.tools.android.CommonUtil;
import com.zaldara.pythonclass.tools.localdata.AppSharedper;
import com.zaldara.pythonclass.tools.localdata.SpHelper;
import com.zaldara.pythonclass.tools.localdata.UserSharedper;
import com.zaldara.pythonclass.tools.net.NetUrl;
import com.zaldara.pythonclass.ui.activity.Main.MainActivity;
import com.zaldara.pythonclass.ui.dialog.LoginDialog;
import com.zaldara.pythonclass.ui.dialog.LoginMobileDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server for each test, points the app at it, and does the host's part:
 * binds the terminal service and runs the main looper while waiting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected StandInServer server;
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = startStandIn(app, folder.newFolder("server"));
        AppSharedper.getInstance().clearAllInfo();
        UserSharedper.getInstance().clearAllInfo();
        OkGo.getInstance().getCommonHeaders().headersMap.remove("Authorization");
    }

    @After
    public void stopAll() throws IOException {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) controllers.get(i).pause().stop().destroy();
        }
        for (Activity a = AppManager.getInstance().currentActivity(); a != null; a = AppManager.getInstance().currentActivity()) {
            AppManager.getInstance().finishActivity(a);
        }
        server.shutdown();
    }

    /**
     * The host's part: starts the stand-in server, points the URL entries of the current server
     * type at it, and binds TermuxService as Android would.
     */
    public static StandInServer startStandIn(Application app, File dataDir) throws IOException {
        StandInServer server = new StandInServer(dataDir, CommonUtil.getVersionCode(app));
        server.start();
        Config.Url.GoHttpUrls[Config.App.ServerType] = server.goRoot();
        Config.Url.PythonHttpUrls[Config.App.ServerType] = server.pythonRoot();
        Config.Url.SandBoxHttpUrls[Config.App.ServerType] = server.schedulerRoot();
        NetUrl.iniConfig();
        TermuxService service = Robolectric.setupService(TermuxService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TermuxService.class), service.onBind(null));
        return server;
    }

    /**
     * Types the number into the phone login, sends the code, and types the code the server made.
     */
    protected LoginMobileDialog loginByPhone(String mobile) {
        click(latestDialog(LoginDialog.class).findViewById(R.id.tv_mobile));
        LoginMobileDialog dialog = latestDialog(LoginMobileDialog.class);
        ((EditText) dialog.findViewById(R.id.et_mobile)).setText(mobile);
        click(dialog.findViewById(R.id.tv_done));
        waitFor("the login code", () -> server.loginCode(mobile) != null);
        ((EditText) dialog.findViewById(R.id.et_code)).setText(server.loginCode(mobile));
        waitFor("the login", App::isLogin);
        return dialog;
    }

    /**
     * The main screen after a phone login, once the sandbox runs and holds the local workspace.
     * The first-run guide is marked as seen.
     */
    protected MainActivity loggedInMain() {
        AppSharedper.getInstance().putBoolean("Guide", true);
        MainActivity main = start(MainActivity.class, new Intent());
        loginByPhone("13800000000");
        waitFor("the workspace uploaded to the sandbox", SpHelper::isLocalUpload);
        return main;
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // the window in front has the input focus, as on a phone
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
        controllers.add(controller);
        // a finger on the screen, as on a phone
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return controller.get();
    }

    /**
     * The user leaves the activity and comes back to it (paused, then resumed).
     */
    protected void leaveAndReturn(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) controller.pause().resume();
        }
        idle();
    }

    /**
     * Starts the activity that the app asked to start last, as Android would.
     */
    protected <T extends Activity> T startNext(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to be started, got " + intent);
        }
        return start(cls, intent);
    }

    /**
     * Lets 100 ms of the app's time pass on the main looper, and a little real time for the
     * network.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (System.nanoTime() < end) {
            idle();
            if (condition.getAsBoolean()) return;
        }
        fail("timed out waiting for " + what);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T latestDialog(Class<T> cls) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!cls.isInstance(dialog)) fail("expected a " + cls.getSimpleName() + ", got " + dialog);
        return (T) dialog;
    }

    /**
     * Forgets the toasts shown so far and waits the 2 s (real time) after which the app shows the
     * next.
     */
    protected static void clearToasts() {
        ShadowToast.reset();
        try {
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static String latestToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        TextView title = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_title);
        return title.getText().toString();
    }

    /**
     * A text of the drawer; the terminal page reuses some of its ids.
     */
    protected static String drawerText(Activity main, int id) {
        android.view.ViewGroup drawer = main.findViewById(R.id.drawer_layout);
        return ((TextView) drawer.getChildAt(1).findViewById(id)).getText().toString();
    }

    /**
     * Clicks row position of a list, as a finger would.
     */
    protected static void clickItem(RecyclerView list, int position, boolean longClick) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        if (longClick) {
            row.performLongClick();
            idle();
        } else {
            click(row);
        }
    }

    /**
     * Clicks the view below root that shows text.
     */
    protected static void clickText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) fail("no \"" + text + "\" shown");
        click(found.get(0));
    }

    /**
     * Stands in for WeChat's SDK object in App.api: records the requests the app sends, as the
     * WeChat app would receive them; WeChat counts as not installed.
     */
    protected static List<BaseReq> recordWechatRequests() {
        List<BaseReq> requests = new ArrayList<>();
        App.api = (IWXAPI) java.lang.reflect.Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) requests.add((BaseReq) args[0]);
                    return method.getReturnType() == boolean.class ? method.getName().equals("sendReq") : null;
                });
        return requests;
    }

    /**
     * The page address in the last WeChat share request.
     */
    protected static String sharedUrl(List<BaseReq> requests) {
        SendMessageToWX.Req req = (SendMessageToWX.Req) requests.get(requests.size() - 1);
        return ((WXWebpageObject) req.message.mediaObject).webpageUrl;
    }

    protected static void click(View view) {
        if (!view.performClick()) fail("nothing handled the click on " + view);
        idle();
    }
}
