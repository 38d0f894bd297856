/*
 * Tests login end to end against the test server: phone login with its login code, the checks in
 * the mobile dialog, WeChat login through WXEntryActivity's callback, and logout when a session
 * expires. Each test starts MainActivity and drives the dialogs through the AppTestBase helpers.
 * Replies arrive asynchronously, so results are polled with waitFor. Global state such as
 * App.isLogin and the nickname stored by SpHelper is checked together with the text shown in the
 * drawer.
 */
package com.zaldara.pythonclass.ui.activity.Main;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zaldara.pythonclass.AppTestBase;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.tools.localdata.SpHelper;
import com.zaldara.pythonclass.ui.dialog.CreditDialog;
import com.zaldara.pythonclass.ui.dialog.LoginDialog;
import com.zaldara.pythonclass.ui.dialog.LoginMobileDialog;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zaldara.pythonclass.ui.activity.common.CreditRecordsActivity;
import com.zaldara.pythonclass.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void phoneLoginStoresTheUserAndShowsNicknameAndCredit() {
        MainActivity main = start(MainActivity.class, new Intent());
        // Whatever loginByPhone returns must no longer be showing once the login has gone through.
        assertFalse(loginByPhone("13912345678").isShowing());
        // The expected nickname is 用户 followed by the last four digits of the number, so
        // 13912345678 gives 用户5678.
        waitFor("the nickname in the drawer", () -> drawerText(main, R.id.tv_main_left_title).equals("用户5678"));
        assertEquals("用户5678", SpHelper.getNickName());
        // the first login of the day signs in: 10 credits, and the balance is asked for again
        waitFor("the sign-in credits", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CreditDialog));
        // The balance is requested again so that the drawer shows the credit after the sign-in
        // reward.
        main.loadDataCredit();
        waitFor("the credit", () -> drawerText(main, R.id.tv_pcoin).equals("10.00"));
    }

    @Test
    public void shortNumberKeepsSendOffAndWrongCodeShowsTheError() {
        start(MainActivity.class, new Intent());
        click(latestDialog(LoginDialog.class).findViewById(R.id.tv_mobile));
        LoginMobileDialog dialog = latestDialog(LoginMobileDialog.class);
        EditText mobile = dialog.findViewById(R.id.et_mobile);
        // Ten digits is one short of a full number, so send stays disabled and the error line is
        // visible.
        mobile.setText("1391234567");
        assertFalse(dialog.findViewById(R.id.tv_done).isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_error).getVisibility());
        // With the eleventh digit added, the same dialog enables send.
        mobile.setText("13912345678");
        assertTrue(dialog.findViewById(R.id.tv_done).isEnabled());
        click(dialog.findViewById(R.id.tv_done));
        waitFor("the login code", () -> server.loginCode("13912345678") != null);
        // Picks a code that cannot match the one the server issued: 111111 if the real code is
        // 000000, otherwise 000000.
        String wrong = server.loginCode("13912345678").equals("000000") ? "111111" : "000000";
        ((EditText) dialog.findViewById(R.id.et_code)).setText(wrong);
        // Nothing is pressed after the code is typed, so entering it alone is expected to submit
        // it.
        waitFor("the error line", () -> dialog.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        // A rejected code leaves the user logged out, with the dialog still open for another try.
        assertFalse(App.isLogin());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void wechatLoginWithoutWechatShowsItsToastAndItsCallbackLogsIn() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(latestDialog(LoginDialog.class).findViewById(R.id.tv_wechat));
        // The test environment has no WeChat client, so the button only raises this toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        WXEntryActivity entry = start(WXEntryActivity.class, new Intent());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wechat-auth-code";
        // The result is handed straight to onResp, as if the client had returned an auth code.
        entry.onResp(resp);
        waitFor("the WeChat login", App::isLogin);
        // The entry activity finishes itself once it has passed on the code.
        assertTrue(entry.isFinishing());
        waitFor("the main screen logged in", () -> drawerText(main, R.id.tv_main_left_title).equals("微信用户"));
        // A successful WeChat login also opens the sandbox.
        waitFor("the sandbox", main::isSandBoxOpen);
    }

    @Test
    public void expiredSessionLogsOutOnA401AndOnTheSchedulersCode() {
        MainActivity main = loggedInMain();
        CreditRecordsActivity records = start(CreditRecordsActivity.class, new Intent());
        // From here the server rejects current sessions, so the next page of credit records comes
        // back as a 401.
        server.expireSessions();
        records.onLoadMore(null);
        waitFor("the logout", () -> !App.isLogin());
        // The logout closes the open screen, shows the login dialog again and resets the drawer
        // title to 登录.
        assertTrue(records.isFinishing());
        assertTrue(latestDialog(LoginDialog.class).isShowing());
        assertEquals("登录", drawerText(main, R.id.tv_main_left_title));

        loginByPhone("13800000000");
        waitFor("the sandbox", main::isSandBoxOpen);
        // Second case: after a new login, the session is expired again and the sandbox is
        // initialised, and the scheduler's reply must log out too.
        server.expireSessions();
        main.loadIniSandBox();
        waitFor("the logout by the scheduler's code", () -> !App.isLogin());
    }
}
