/*
 * Tests the code store screens opened from the main screen. CodeStoreActivity covers paging, free
 * and paid items, a refusal when credits fall short, and opening a got item in the drawer.
 * CodeDetailActivity covers read-only code, getting and sharing. The older SourceStoreActivity
 * returns a result code and a path. A got item is checked as a folder with main.py in the sandbox
 * folder the server keeps for the screen's sandBoxToken. The result for the main screen is
 * delivered by hand through receiveResult.
 */
package com.zaldara.pythonclass.ui.activity.store;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.dalvevio.editor.widget.CodeEditor;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.pojos.result.StoreResult;
import com.zaldara.pythonclass.ui.activity.Main.MainScreenTestBase;
import com.zaldara.pythonclass.ui.dialog.CommonDialog;
import com.zaldara.pythonclass.ui.dialog.CreditDialog;
import com.zaldara.pythonclass.ui.dialog.ShareDialog;
import com.zaldara.pythonclass.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreTest extends MainScreenTestBase {
    /**
     * Opens the store through the main screen's handler and returns the activity that was started.
     */
    private CodeStoreActivity openStore() {
        main.onStoreListener(null);
        return startNext(CodeStoreActivity.class);
    }

    private StoreResult.ListBean item(List<StoreResult.ListBean> data, String name) {
        for (StoreResult.ListBean bean : data) {
            if (bean.getName().equals(name)) return bean;
        }
        throw new AssertionError("no " + name);
    }

    /**
     * Scrolls and then waits, because a RecyclerView only has a holder for a position once that
     * row is bound; returns the child with the given id.
     */
    private View row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void storePagesGetsFreeAndPaidItemsAndOpensAGotOne() {
        main = loggedInMain();
        CodeStoreActivity store = openStore();
        RecyclerView list = store.findViewById(R.id.recyclerview);
        waitFor("the first page", () -> store.data.size() >= 10);
        waitFor("the credit count", () -> ((TextView) store.findViewById(R.id.tv_title_coin_price)).getText().toString().equals("10.00"));
        list.scrollToPosition(10);
        // Twelve items: a full first page of ten and a last page of two.
        waitFor("the last page", () -> store.data.size() == 12);
        // Extra idle passes give a further page request time to land, which the counts below rule
        // out.
        for (int i = 0; i < 10; i++) idle();
        assertEquals(12, store.data.size());
        assertEquals(12, list.getAdapter().getItemCount());

        // Item 0 is free, so it is got without a confirmation dialog.
        click(row(list, 0, R.id.view_coin_download));
        waitFor("the free item got", () -> store.data.get(0).isHaveNow());
        File sandbox = server.sandboxFolder(store.sandBoxToken);
        assertTrue(new File(sandbox, "store1/main.py").isFile());
        // A got item's button reads 打开.
        assertEquals("打开", ((TextView) row(list, 0, R.id.tv_done)).getText().toString());

        click(row(list, 4, R.id.view_coin_download));
        CommonDialog expensive = latestDialog(CommonDialog.class);
        // The item costs 25.00 against a balance of 10.00, yet a confirmation is still asked for.
        assertEquals("是否花费25.00积分下载温度换算", expensive.getContentTv().getText().toString());
        clearToasts();
        click(expensive.getDoneTv());
        // After confirming, the server refuses and a toast names the item.
        waitFor("the refusal", () -> "\"温度换算\"获取失败".equals(latestToast()));
        assertFalse(store.data.get(4).isHaveNow());
        StoreResult.ListBean refused = store.data.get(4);
        leaveAndReturn(store);
        // Returning reloads the list with new bean objects and only the first page of ten.
        waitFor("the list reloaded", () -> store.data.get(4) != refused);
        assertEquals(10, store.data.size());
        assertFalse(store.data.get(4).isHaveNow());

        // Item 1 is paid but within the balance, so confirming gets it.
        click(row(list, 1, R.id.view_coin_download));
        click(latestDialog(CommonDialog.class).getDoneTv());
        waitFor("the paid item got", () -> store.data.get(1).isHaveNow());
        assertTrue(new File(sandbox, "store2/main.py").isFile());

        // Opening a got item finishes the store with RESULT_OK.
        click(row(list, 0, R.id.tv_done));
        assertTrue(store.isFinishing());
        // The request the main screen started is fetched so its result can be delivered to it by
        // hand.
        ShadowActivity.IntentForResult launched = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        shadowOf(main).receiveResult(launched.intent, Activity.RESULT_OK, null);
        waitFor("store1 open in the drawer", () -> ((TextView) main.findViewById(R.id.tv_project_name)).getText().toString().equals("store1")
                && main.findViewById(R.id.left_file_tree_root).getVisibility() == View.VISIBLE);
    }

    @Test
    public void detailShowsTheCodeGetsAndSharesForCredits() throws IOException {
        List<BaseReq> wechat = recordWechatRequests();
        openWorkspace();
        openProject("hello"); // 打开 below opens the item, not the project open before
        CodeStoreActivity store = openStore();
        waitFor("the first page", () -> store.data.size() >= 10);
        RecyclerView list = store.findViewById(R.id.recyclerview);
        // Called only to scroll row 2 into view and wait for it to bind; the returned view is not
        // needed.
        row(list, 2, R.id.tv_title);
        click(list.findViewHolderForAdapterPosition(2).itemView);
        CodeDetailActivity detail = startNext(CodeDetailActivity.class);
        // mResult is set once the detail has arrived.
        waitFor("the detail", () -> detail.mResult != null);
        assertEquals("斐波那契", ((TextView) detail.findViewById(R.id.tv_head_project_name)).getText().toString());
        assertEquals("斐波那契的 Python 示例", ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("获取", ((TextView) detail.findViewById(R.id.tv_head_done)).getText().toString());
        CodeEditor code = detail.findViewById(R.id.et_code);
        assertEquals("# 斐波那契\nprint(\"斐波那契\", 3 * 3)\n", code.getText());
        // The code in the detail is read-only.
        assertFalse(code.isEditViewEnable());

        // Getting from the detail turns its button to 打开 and writes store3 into the sandbox.
        detail.onDoneListener(null);
        waitFor("the item got and openable", () -> ((TextView) detail.findViewById(R.id.tv_head_done)).getText().toString().equals("打开"));
        assertTrue(new File(server.sandboxFolder(store.sandBoxToken), "store3/main.py").isFile());
        leaveAndReturn(store);
        // Back on the store, row 2 shows as downloaded and the list is down to one page again.
        waitFor("the store's row refreshed", () -> store.data.get(2).isHas_downloaded());
        assertEquals(10, store.data.size());

        detail.onShareListener(null);
        click(latestDialog(ShareDialog.class).findViewById(R.id.share_dialog_wx));
        waitFor("the WeChat request", () -> !wechat.isEmpty());
        // The share link points to the store share page with a token and pid=3, which matches
        // store3.
        assertTrue(sharedUrl(wechat), sharedUrl(wechat).matches("https://web\\.example/.*share-details\\?type=store&token=[\\w-]+&pid=3"));
        WXEntryActivity entry = start(WXEntryActivity.class, new Intent());
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(shared);
        waitFor("the share credits", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof CreditDialog);
        assertEquals("+5.00", ((TextView) latestDialog(CreditDialog.class).findViewById(R.id.tv_content)).getText().toString());

        // 打开 finishes both the detail and the store, and store3 replaces the project that was open
        // before.
        detail.onDoneListener(null);
        assertTrue(detail.isFinishing());
        assertTrue(store.isFinishing());
        waitFor("store3 open in the drawer", () -> ((TextView) main.findViewById(R.id.tv_project_name)).getText().toString().equals("store3"));
    }

    @Test
    public void olderStoreScreenListsGetsAndReturnsTheBundleId() {
        main = loggedInMain();
        main.onStoreListener(null);
        // The extras of the intent the main screen started are copied onto an intent for the older
        // screen.
        Intent sandbox = shadowOf(app).getNextStartedActivity();
        Intent intent = new Intent(app, SourceStoreActivity.class).putExtras(sandbox);
        SourceStoreActivity store = start(SourceStoreActivity.class, intent);
        RecyclerView list = store.findViewById(R.id.recyclerview);
        waitFor("the first page", () -> store.data.size() >= 10);
        click(row(list, 3, R.id.view_coin_download));
        waitFor("the item got", () -> store.data.get(3).isHasDownload());
        assertTrue(new File(server.sandboxFolder(store.sandBoxToken), "store4/main.py").isFile());
        click(row(list, 4, R.id.view_coin_download));
        // Item 4 is refused; the wait ends once it is no longer marked as downloading.
        waitFor("the refusal", () -> !store.data.get(4).isDownloading());
        click(row(list, 3, R.id.tv_done));
        assertTrue(store.isFinishing());
        // The older screen finishes with result code 10 and passes the item's folder name as path.
        assertEquals(10, shadowOf(store).getResultCode());
        assertEquals("store4", shadowOf(store).getResultIntent().getStringExtra("path"));
        // A new instance reloads from the server: item 3 stays got and item 4 does not.
        SourceStoreActivity again = start(SourceStoreActivity.class, intent);
        waitFor("the first page again", () -> again.data.size() >= 10);
        assertTrue(again.data.get(3).isHasDownload());
        assertFalse(again.data.get(4).isHasDownload());
    }
}
