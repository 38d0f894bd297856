package com.zaldara.pythonclass.ui.activity.Main;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zaldara.pythonclass.AppTestBase;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.tools.localdata.SpHelper;
import com.zaldara.pythonclass.ui.dialog.LoginDialog;
import com.zaldara.pythonclass.ui.dialog.LoginMobileDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void phoneLoginStoresTheUserAndShowsNicknameAndCredit() {
        MainActivity main = start(MainActivity.class, new Intent());
        assertFalse(loginByPhone("13912345678").isShowing());
        waitFor("the nickname in the drawer", () -> drawerText(main, R.id.tv_main_left_title).equals("用户5678"));
        assertEquals("用户5678", SpHelper.getNickName());
        // the first login of the day signs in: 10 credits
        waitFor("the credit", () -> drawerText(main, R.id.tv_pcoin).equals("10.00"));
    }

    @Test
    public void shortNumberKeepsSendOffAndWrongCodeShowsTheError() {
        start(MainActivity.class, new Intent());
        click(latestDialog(LoginDialog.class).findViewById(R.id.tv_mobile));
        LoginMobileDialog dialog = latestDialog(LoginMobileDialog.class);
        EditText mobile = dialog.findViewById(R.id.et_mobile);
        mobile.setText("1391234567");
        assertFalse(dialog.findViewById(R.id.tv_done).isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_error).getVisibility());
        mobile.setText("13912345678");
        assertTrue(dialog.findViewById(R.id.tv_done).isEnabled());
        click(dialog.findViewById(R.id.tv_done));
        waitFor("the login code", () -> server.loginCode("13912345678") != null);
        String wrong = server.loginCode("13912345678").equals("000000") ? "111111" : "000000";
        ((EditText) dialog.findViewById(R.id.et_code)).setText(wrong);
        waitFor("the error line", () -> dialog.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        assertFalse(App.isLogin());
        assertTrue(dialog.isShowing());
    }
}
