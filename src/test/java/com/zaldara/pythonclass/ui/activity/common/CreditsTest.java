/*
 * Follows the credits from a logged-in main screen: the daily sign-in reward, the paged credit
 * records with their rules page, and a share to WeChat Moments that earns more. Outgoing WeChat
 * requests are captured by recordWechatRequests. The share result is injected through
 * WXEntryActivity.onResp. Rewards are matched by the content of CreditDialog, so each one can be
 * required to show exactly once.
 */
package com.zaldara.pythonclass.ui.activity.common;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zaldara.pythonclass.AppTestBase;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.tools.net.NetUrl;
import com.zaldara.pythonclass.ui.activity.Main.MainActivity;
import com.zaldara.pythonclass.ui.dialog.CreditDialog;
import com.zaldara.pythonclass.ui.dialog.ShareDialog;
import com.zaldara.pythonclass.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreditsTest extends AppTestBase {

    /**
     * Counts every shown CreditDialog whose content equals the given text, such as "+10.00"; a
     * count of 1 also catches a reward shown twice.
     */
    private long creditDialogs(String content) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CreditDialog
                && ((TextView) d.findViewById(R.id.tv_content)).getText().toString().equals(content)).count();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void signInCreditsRecordsPagedWithRulesAndShareForCredits() {
        List<BaseReq> wechat = recordWechatRequests();
        MainActivity main = loggedInMain();
        waitFor("the sign-in credits", () -> creditDialogs("+10.00") == 1);
        // Leaving and coming back makes the main screen request its balance again.
        leaveAndReturn(main);
        waitFor("the balance", () -> drawerText(main, R.id.tv_pcoin).equals("10.00"));

        // Adds twelve records of +1 and one of -2, as the totals below confirm.
        server.giveCredits("13800000000", 1, 12);
        server.giveCredits("13800000000", -2, 1);
        main.onCreditListener(null);
        CreditRecordsActivity records = startNext(CreditRecordsActivity.class);
        View screen = records.getWindow().getDecorView();
        assertEquals("10.00", text(screen, R.id.tv_p_coin));
        RecyclerView list = records.findViewById(R.id.recyclerview);
        // Pages hold ten rows, so scrolling to row 10 loads the rest: 14 = 1 sign-in + 12 + 1.
        waitFor("the first page", () -> records.data.size() >= 10);
        list.scrollToPosition(10);
        waitFor("the second page", () -> records.data.size() == 14);
        // Newest first: the -2 entry leads and the sign-in is last.
        assertEquals("expense", records.data.get(0).getSign());
        assertEquals("每日签到", records.data.get(13).getDesc());
        list.scrollToPosition(0);
        waitFor("the first row", () -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // An expense row shows the expense icon and the amount without its sign.
        assertEquals(R.drawable.ic_svg_credit_expense, shadowOf(((ImageView) first.findViewById(R.id.tv_sign)).getDrawable()).getCreatedFromResId());
        assertEquals("2.00", text(first, R.id.tv_credit));

        records.onRuleListener(null);
        Intent rule = shadowOf(app).getNextStartedActivity();
        // The rules open in WebviewActivity with the H5 credit URL and its title.
        assertEquals(WebviewActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals(NetUrl.H5Credit, rule.getStringExtra("url"));
        assertEquals("P币规则", rule.getStringExtra("title"));

        records.onShareListener(null);
        click(latestDialog(ShareDialog.class).findViewById(R.id.share_dialog_circle));
        waitFor("the WeChat request", () -> !wechat.isEmpty());
        // The message text carries the shared URL: the official mobile page with type=record and a
        // token, sent to the timeline scene.
        assertTrue(sharedUrl(wechat), sharedUrl(wechat).startsWith(NetUrl.H5WebOfficialMobile + "?type=record&token="));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) wechat.get(0)).scene);
        WXEntryActivity entry = start(WXEntryActivity.class, new Intent());
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(shared);
        waitFor("the share credits", () -> creditDialogs("+5.00") == 1);
        // 25.00 = 10 from the sign-in + 12 - 2 + 5 from the share, and the share record now heads
        // the list.
        waitFor("the records and balance reloaded", () -> records.data.get(0).getDesc().equals("分享奖励")
                && text(screen, R.id.tv_p_coin).equals("25.00"));
        list.scrollToPosition(10);
        // After the reload, paging starts again, and the second page now brings 15 rows, the share
        // included.
        waitFor("the older records again", () -> records.data.size() == 15);
    }
}
