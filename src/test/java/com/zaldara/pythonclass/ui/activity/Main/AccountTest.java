/*
 * Checks the account side of the main screen: daily sign-in credits, sharing code to WeChat, app
 * updates, and the settings menu with logout and a second login. Each test drives MainActivity
 * through its listener methods or by clicking views. It then polls with waitFor until the local
 * server's answers have been shown, and asserts on dialogs, toasts, started Intents and the
 * requests recorded on the WeChat proxy. Credits are counted over every dialog ever shown, so a
 * repeat grant is visible even after the first dialog has closed.
 */
package com.zaldara.pythonclass.ui.activity.Main;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.termux.terminal.TerminalSession;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.tools.net.NetHelper;
import com.zaldara.pythonclass.tools.net.NetUrl;
import com.zaldara.pythonclass.ui.dialog.AboutDialog;
import com.zaldara.pythonclass.ui.dialog.CreditDialog;
import com.zaldara.pythonclass.ui.dialog.LoginDialog;
import com.zaldara.pythonclass.ui.dialog.ShareDialog;
import com.zaldara.pythonclass.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends MainScreenTestBase {

    /**
     * Counts every CreditDialog ever shown, open or dismissed, whose content reads exactly
     * content; a result of 2 means the credit was granted twice.
     */
    private long creditDialogs(String content) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CreditDialog
                && ((TextView) d.findViewById(R.id.tv_content)).getText().toString().equals(content)).count();
    }

    /**
     * Plays WeChat's success reply: an ERR_OK share response is handed straight to the entry
     * activity's onResp.
     */
    private void wechatSharedOk() {
        WXEntryActivity entry = start(WXEntryActivity.class, new Intent());
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(shared);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reloading the config and the credit after the first grant must not grant again; the ten
     * extra idles, 1 s of looper time, give a late second dialog time to show before the count.
     */
    @Test
    public void signInCreditsComeOnceADay() {
        main = loggedInMain();
        waitFor("the sign-in credits", () -> creditDialogs("+10.00") == 1);
        main.loadAppConfig();
        main.loadDataCredit();
        waitFor("the balance", () -> drawerText(main, R.id.tv_pcoin).equals("10.00"));
        for (int i = 0; i < 10; i++) idle();
        assertEquals(1, creditDialogs("+10.00"));
    }

    @Test
    public void shareCodeNeedsAPythonFileGivesCreditsOnceAndCancelSharesNothing() throws IOException {
        List<BaseReq> wechat = recordWechatRequests();
        openWorkspace();
        clearToasts();
        // No file is open yet, so sharing is refused with a toast; clearToasts just before makes
        // latestToast report only this call.
        main.onShareListener(null);
        assertEquals("请打开一个Python文件", latestToast());

        openProject("hello");
        openFile("main.py");
        waitFor("the open file", () -> !editorText().isEmpty());
        main.onShareListener(null);
        click(latestDialog(ShareDialog.class).findViewById(R.id.share_dialog_cancel));
        // After cancel, ten idles give a stray request time to arrive before the recorder is
        // checked for emptiness.
        for (int i = 0; i < 10; i++) idle();
        assertTrue(wechat.isEmpty());

        main.onShareListener(null);
        click(latestDialog(ShareDialog.class).findViewById(R.id.share_dialog_wx));
        waitFor("the WeChat request", () -> !wechat.isEmpty());
        assertTrue(sharedUrl(wechat), sharedUrl(wechat).startsWith(NetUrl.H5ShareCode + "?type=code&token="));
        wechatSharedOk();
        waitFor("the share credits", () -> creditDialogs("+5.00") == 1);

        // A second successful share sends a second request but, checked after 20 idles, adds no
        // second +5.00 dialog.
        main.onShareListener(null);
        click(latestDialog(ShareDialog.class).findViewById(R.id.share_dialog_wx));
        waitFor("the second WeChat request", () -> wechat.size() == 2);
        wechatSharedOk();
        for (int i = 0; i < 20; i++) idle();
        assertEquals(1, creditDialogs("+5.00"));
    }

    @Test
    public void newerVersionOffersTheUpdateAndAForcedOneCannotBeDismissed() {
        // The server offers version 200, not forced: cancel closes the dialog and nothing is
        // downloaded.
        server.setUpdate(200, false);
        main = loggedInMain();
        waitFor("the update dialog", () -> main.dialog != null && main.dialog.isShowing());
        assertEquals("新版本 200", main.dialog.getContentTv().getText().toString());
        click(main.dialog.getmCancelTv());
        assertFalse(main.dialog.isShowing());
        assertEquals(null, main.apk);

        // Version 300 is forced: the cancel view is gone, and back leaves the dialog up.
        server.setUpdate(300, true);
        main.loadUpdate();
        waitFor("the forced update", () -> main.dialog.isShowing() && main.dialog.getContentTv().getText().toString().equals("新版本 300"));
        assertEquals(View.GONE, main.dialog.getmCancelTv().getVisibility());
        main.dialog.onBackPressed();
        assertTrue(main.dialog.isShowing());
        // Kept so that the retry can use the real address after the failed download.
        String apkUrl = main.APK_URL;
        main.APK_URL = server.baseUrl() + "files/missing.apk"; // the download fails
        click(main.dialog.getDoneTv());
        waitFor("the retry offered", () -> main.dialog.getDoneTv().isEnabled());
        assertEquals("下载失败，重试", main.dialog.getDoneTv().getText().toString());
        main.APK_URL = apkUrl;
        // The retry keeps the dialog up while it downloads. The file must be 256 * 1024 = 262144
        // bytes, and an install Intent for an APK must be started.
        click(main.dialog.getDoneTv());
        assertTrue(main.dialog.isShowing());
        waitFor("the download", () -> main.apk != null);
        assertEquals("下载完成", main.dialog.getDoneTv().getText().toString());
        assertEquals(256 * 1024, main.apk.length());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void settingsInstructionsAboutLogoutAndLoginAgain() throws IOException {
        openWorkspace();
        waitForTerminal();
        // Kept to prove, by identity comparison, that logging in again opens a new terminal
        // session.
        TerminalSession before = main.getCurrentTermSession();
        main.onSettingListener(null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lly_setting_pop).getVisibility());
        main.onInstructionListener(null);
        assertEquals(View.GONE, main.findViewById(R.id.lly_setting_pop).getVisibility());
        Intent instructions = shadowOf(app).getNextStartedActivity();
        assertEquals(NetUrl.H5Instruction, instructions.getStringExtra("url"));
        assertEquals("使用说明", instructions.getStringExtra("title"));

        main.onAboutListener(null);
        AboutDialog about = latestDialog(AboutDialog.class);
        TextView content = about.findViewById(R.id.tv_content);
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // spans[0] opens a web page and spans[1] copies an id and shows a toast; their order in
        // the text decides which is which.
        spans[0].onClick(content);
        assertEquals("https://www.pyclass.example/", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        clearToasts();
        spans[1].onClick(content);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wx_demo_helper", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", latestToast());

        // A cookie is saved first, so an empty store after logout shows that the logout cleared
        // it.
        NetHelper.saveCookie("session", "s1");
        main.onLoginOutListener(null);
        assertFalse(App.isLogin());
        assertFalse(main.isSandBoxOpen());
        assertTrue(OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie().isEmpty());
        assertFalse(OkGo.getInstance().getCommonHeaders().headersMap.containsKey("Authorization"));
        assertTrue(latestDialog(LoginDialog.class).isShowing());
        assertEquals("登录", drawerText(main, R.id.tv_main_left_title));
        idle();
        assertEquals(1, projects().getChildCount()); // only the "新建" tile

        loginByPhone("13800000000");
        waitFor("a new terminal", () -> main.getCurrentTermSession() != before && terminal().getText().length() > 0);
        // Shell arithmetic prints 69; the typed line itself holds 23*3, so only the output line
        // can match.
        type("echo $((23*3))");
        waitFor("69 in the terminal", () -> showsLine("69"));
        reload("the projects again", () -> names(projects()).contains("hello"));
        openProject("hello");
        openFile("main.py");
        waitFor("the code in the editor", () -> editorText().startsWith("print"));
        click(main.findViewById(R.id.tv_run));
        waitFor("the program's output", () -> showsLine("Hello, PythonJam"));
    }
}
