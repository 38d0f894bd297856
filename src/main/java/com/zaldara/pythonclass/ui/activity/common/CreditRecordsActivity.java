/*
 * Shows the user's credit balance and a paged list of credit records, and lets the user share a
 * record link that can earn more credit. Every request goes through loadDataBase with an integer
 * tag: 0 for a records page, 1 for the share link, 2 for the share callback and 3 for the balance.
 * onResponse branches on that tag. currentPage holds the last page the server confirmed, and each
 * records request asks for the page after it. A share runs as follows: the dialog result calls
 * loadDataShare, the response shares a URL carrying the token, and a KEY_SHARE_RECORD event on the
 * live bus triggers loadDataShareCallback.
 */
package com.zaldara.pythonclass.ui.activity.common;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.base.BaseActivity;
import com.zaldara.pythonclass.pojos.constant.LiveEventType;
import com.zaldara.pythonclass.pojos.result.CreditRecordsResult;
import com.zaldara.pythonclass.tools.android.ActivitySkipUtil;
import com.zaldara.pythonclass.tools.android.ViewUtil;
import com.zaldara.pythonclass.tools.event.LiveBusJam;
import com.zaldara.pythonclass.tools.event.LiveEventMessage;
import com.zaldara.pythonclass.tools.java.StrUtil;
import com.zaldara.pythonclass.tools.net.NetCode;
import com.zaldara.pythonclass.tools.net.NetHelper;
import com.zaldara.pythonclass.tools.net.NetUrl;
import com.zaldara.pythonclass.tools.net.RequestPackageParams;
import com.zaldara.pythonclass.tools.net.ResponseParams;
import com.zaldara.pythonclass.tools.share.ShareUtil;
import com.zaldara.pythonclass.ui.adapter.CreditRecordsAdapter;
import com.zaldara.pythonclass.ui.dialog.CreditDialog;
import com.zaldara.pythonclass.ui.dialog.ShareDialog;
import com.zaldara.pythonclass.ui.views.loadMore.LoadMoreAdapter;
import com.zaldara.pythonclass.ui.views.loadMore.LoadMoreWrapper;
import com.zaldara.pythonclass.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**<P>
 * 积分记录
 *
 */
public class CreditRecordsActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, LoadMoreAdapter.OnLoadMoreListener {

    /**
     * Backing list shared with the adapter; it is cleared when page 1 arrives and appended to for
     * later pages.
     */
    List<CreditRecordsResult.ListBean> data;
    CreditRecordsAdapter adapter;
    LoadMoreWrapper loadMoreWrapper;
    RecyclerView recyclerView;
    View viewBg;
    /**
     * Page number last accepted from the server, or 0 before any load; requests ask for
     * currentPage + 1.
     */
    private int currentPage = 0;
    ViewGroup viewHead;
    CreditRecordsResult mResult;
    /**
     * Balance text shown in tv_p_coin; it is replaced by the intent extra and later by each tag 3
     * response.
     */
    String credit = "0.00";

    @Override
    protected void iniData() {
        super.iniData();
        data = new ArrayList<>();
        // Overwrites the default; getStringExtra gives null when the caller passed no "credit"
        // extra.
        credit = getIntent().getStringExtra("credit");
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_credit_records);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Fades the header background as the app bar collapses; see onOffsetChanged.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onOffsetChanged);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        viewHead = findViewById(R.id.view_head);
        viewBg = findViewById(R.id.view_bg);
        ViewUtil.setTvData((TextView) findViewById(R.id.tv_p_coin), credit);
        recyclerView = findViewById(R.id.recyclerview);

        adapter = new CreditRecordsAdapter(data);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        loadMoreWrapper = new LoadMoreWrapper(adapter);
        // The footer calls onLoadMore when it is reached, and no "no more" footer is shown once
        // paging stops.
        loadMoreWrapper.setShowNoMoreEnabled(false).setListener(this).into(recyclerView);
        loadMoreWrapper.setTvColor(getResources().getColor(R.color.color_70ffffff));
        // Listens for KEY_SHARE_RECORD with this activity as owner; each such event requests the
        // share callback.
        LiveBusJam.registerLiveBus(LiveEventType.KEY_SHARE_RECORD, this, liveEventMessage -> {
            mainCallBack(liveEventMessage);
        });

        // First load; with currentPage at 0 this asks for page 1.
        loadData();
    }

    private void mainCallBack(LiveEventMessage liveEventMessage) {
        // Key check so that only share-record events trigger the callback request.
        if (liveEventMessage.getKey().equals(LiveEventType.KEY_SHARE_RECORD)) {
            loadDataShareCallback();
        }

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Alpha is the scrolled distance over two thirds of the scroll range. For example, with a
        // range of 300 and an offset of -100, the alpha is 100 / 200 = 0.5. At -200 it reaches 1,
        // and further scrolling gives values above 1.
        float abs = Math.abs(verticalOffset);
        float space_bg = appBarLayout.getTotalScrollRange();
        float v_head = abs / (space_bg * 2 / 3);
        viewBg.setAlpha(v_head);
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // Tag 0, GET, with the page in the query string; for example, currentPage 2 requests
        // page=3.
        loadDataBase(NetUrl.UrlCreditRecords + "?page=" + (currentPage + 1), params, null, 0, false, RequestPackageParams.Get, this);
    }

    private void loadDataShare(int shareResult) {
        HashMap<String, String> params = new HashMap<>();
        // Stores the share target under the TempStr prefix so onResponse can read it back from the
        // request package. This is tag 1.
        params.put(NetHelper.TempStr + "shareResult", shareResult + "");
        params.put("type", "record");
        loadDataBase(NetUrl.UrlShare, params, null, 1, false, RequestPackageParams.Post, this);
    }

    private void loadDataShareCallback() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "record");
        // Tag 2: asks the server how much credit the share earned.
        loadDataBase(NetUrl.UrlShareCallback, params, null, 2, false, RequestPackageParams.Get, this);
    }

    protected void loadDataCredit() {
        HashMap<String, String> params = new HashMap<>();
        // Tag 3: refreshes the balance after a share earns credit.
        loadDataBase(NetUrl.UrlCredit, params, null, 3, false, RequestPackageParams.Get, this);
    }

    @Override
    public void onResponse(ResponseParams responseParams, RequestPackageParams requestPackage) {
        super.onResponse(responseParams, requestPackage);
        int httpCode = responseParams.getHttpCode();
        if (requestPackage.getTag() == 0) {
            mResult = NetHelper.fromJson(responseParams.getBody(), CreditRecordsResult.class);
            if (mResult == null || mResult.getList() == null) {
                return;
            }
            int current_page = mResult.getCurrent_page();
            int total_page = mResult.getTotal_page();
            //如果当前页和之前的相同则返回。
            if (currentPage == current_page) {
                return;
            }
            currentPage = current_page;
            // Stops paging once the last page is reached; a credited share turns paging back on.
            if (currentPage >= total_page) {
                loadMoreWrapper.setLoadMoreEnabled(false);
            }
            // Page 1 replaces the list, which is what happens after a refresh from a credited
            // share.
            if (currentPage == 1) {
                data.clear();
            }
            data.addAll(mResult.getList());
            adapter.notifyDataSetChanged();
        } else if (requestPackage.getTag() == 1) {
            //请求分享接口     获取分享链接
            if (httpCode == NetCode.HTTP_SUCCESS) {
                String stringByJson = NetHelper.getStringByJson(responseParams.getBody(), "token");
                // Recovers the share target sent in loadDataShare so that the same target is used
                // for the share.
                int shareResult = StrUtil.nullToInt0(requestPackage.getParams(NetHelper.TempStr + "shareResult"));
                // Shares a link built from the token, for example
                // H5WebOfficialMobile?type=record&token=abc.
                ShareUtil.shareText("Android手机上的Python编辑器", "让Python学习可以随时随地进行！", NetUrl.H5WebOfficialMobile + "?type=record&token=" + stringByJson, this, shareResult, "https://static.example/ic_launcher.png");
            }

        } else if (requestPackage.getTag() == 2) {
            //请求分享回调接口
            if (httpCode == NetCode.HTTP_SUCCESS) {
                int result = NetHelper.getIntByJson(responseParams.getBody(), "share_credits");
                // A share that earns nothing only shows a toast. A share that earns credit shows
                // the amount, for example 5 shows "+5.00", and then reloads the records and the
                // balance.
                if (result == 0) {
                    showShortToast("分享成功");
                } else {
                    CreditDialog creditDialog = new CreditDialog(this);
                    creditDialog.setContent("分享成功", "+" + result + ".00");
                    creditDialog.show();
                    // Resets currentPage to 0 and re-enables paging so that loadData fetches page
                    // 1, which clears the list and shows the new record.
                    currentPage = 0;
                    loadMoreWrapper.setLoadMoreEnabled(true);
                    loadData();
                    loadDataCredit();
                }
            }
        } else if (requestPackage.getTag() == 3) {
            //积分接口
            if (httpCode != NetCode.HTTP_SUCCESS) {
                return;
            }
            // Appends ".00" to the integer credit, so 25 becomes "25.00".
            credit = NetHelper.getIntByJson(responseParams.getBody(), "credit")+".00";
            ViewUtil.setTvData((TextView) findViewById(R.id.tv_p_coin), credit);
        }
    }

    public void onRuleListener(View view) {
        // Opens WebviewActivity with the "url" and "title" extras it reads in iniData.
        ActivitySkipUtil.skipAct(this, WebviewActivity.class, "url", NetUrl.H5Credit, "title", "P币规则");
        overridePendingTransition(R.anim.anim_right_in, 0);
    }

    public void onShareListener(View view) {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show();
        shareDialog.setOnDialogListener((dialog, message) -> {
            // Sets the key this activity listens for, so the share result comes back as
            // KEY_SHARE_RECORD.
            WXEntryActivity.liveKey=LiveEventType.KEY_SHARE_RECORD;
            // Only results 101 and 102 request a share link; any other dialog result does nothing.
            if (message.getResult() == 101 || message.getResult() == 102) {
                loadDataShare(message.getResult());
            }
        });
    }

    @Override
    public void onLoadMore(LoadMoreAdapter.Enabled enabled) {
        // Fetches the page after currentPage.
        loadData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.anim_right_out);
    }
}
