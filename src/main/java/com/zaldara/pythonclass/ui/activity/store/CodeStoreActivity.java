/*
 * Lists store projects page by page in a RecyclerView wrapped for load-more, lets the user
 * download a project from its row, and shows the user's credit in the title. Requests answer in
 * onResponse by tag: 0 for a list page, 1 for a download, 2 for the credit. Tapping a row opens
 * CodeDetailActivity with request code 10, forwarding endpoint and sandbox token, and a RESULT_OK
 * from it is passed up with its "path" extra. Locally present projects are tracked as one string
 * of ids in shared preferences, matched against each row's bundle id through getId.
 */
package com.zaldara.pythonclass.ui.activity.store;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.base.BaseActivity;
import com.zaldara.pythonclass.pojos.constant.LiveEventType;
import com.zaldara.pythonclass.pojos.result.StoreResult;
import com.zaldara.pythonclass.tools.android.ViewUtil;
import com.zaldara.pythonclass.tools.event.LiveBusJam;
import com.zaldara.pythonclass.tools.java.StrUtil;
import com.zaldara.pythonclass.tools.java.TempUtil;
import com.zaldara.pythonclass.tools.localdata.SpHelper;
import com.zaldara.pythonclass.tools.localdata.UserSharedper;
import com.zaldara.pythonclass.tools.net.NetCode;
import com.zaldara.pythonclass.tools.net.NetHelper;
import com.zaldara.pythonclass.tools.net.NetUrl;
import com.zaldara.pythonclass.tools.net.RequestPackageParams;
import com.zaldara.pythonclass.tools.net.ResponseParams;
import com.zaldara.pythonclass.ui.adapter.StoreListAdapter;
import com.zaldara.pythonclass.ui.dialog.CommonDialog;
import com.zaldara.pythonclass.ui.views.loadMore.LoadMoreAdapter;
import com.zaldara.pythonclass.ui.views.loadMore.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CodeStoreActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener, LoadMoreAdapter.OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Number of the last page received; 0 means none yet, and each request asks for currentPage +
     * 1.
     */
    private int currentPage = 0;

    RecyclerView recyclerView;
    StoreListAdapter adapter;
    /**
     * The adapter shows this list directly, so each change is followed by notifyDataSetChanged.
     */
    List<StoreResult.ListBean> data;
    LoadMoreWrapper loadMoreWrapper;

    String endpoint = "";
    String sandBoxToken = "";

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_source_store);
        endpoint = getIntent().getStringExtra("endpoint");
        sandBoxToken = getIntent().getStringExtra("sandBoxToken");
        data = new ArrayList<>();
    }

    @Override
    protected void iniView() {
        super.iniView();
        mTitleHelper.getmLeftIv1().setVisibility(View.GONE);
        mTitleHelper.getmLineView().setVisibility(View.GONE);
        mTitleHelper.getmLeftTv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmLeftTv1().setText("关闭");
        mTitleHelper.getmLeftTv1().setOnClickListener(this::onClick);
        mTitleHelper.getmRootView().setBackgroundColor(getResources().getColor(R.color.color_2d2a34));

        setTitle("Store");

        recyclerView = findViewById(R.id.recyclerview);

        adapter = new StoreListAdapter(data, this);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);

        loadMoreWrapper = new LoadMoreWrapper(adapter);
        // No end-of-list footer is shown; reaching the end calls onLoadMore.
        loadMoreWrapper.setShowNoMoreEnabled(false).setListener(this).into(recyclerView);
        loadMoreWrapper.setTvColor(getResources().getColor(R.color.color_70ffffff));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the detail screen, so the credit count
        // and list are re-requested each time, the list from page one.
        currentPage = 0;
        loadMoreWrapper.setLoadMoreEnabled(true);
        loadData();
        loadDataCredit();
    }

    private void loadData() {
        HashMap params = new HashMap();
        // Tag 0; e.g. currentPage 0 requests page=1, and after page 2 has arrived the next request
        // is page=3.
        loadDataBase(NetUrl.UrlStoreList + "?page=" + (currentPage + 1), params, null, 0, false,
                RequestPackageParams.Get, this);
    }

    private void loadDataCredit() {
        HashMap<String, String> maps = new HashMap<String, String>();
        // Tag 2; the credit response animates the title counter.
        loadDataBase(NetUrl.UrlCredit, maps, null, 2, false,
                RequestPackageParams.Get, this);
    }


    private void loadDataDownload(int projectId, int index) {
        HashMap maps = new HashMap();

        // The row index travels under a NetHelper.TempStr-prefixed key so the tag-1 response knows
        // which row to update.
        maps.put(NetHelper.TempStr + "index", String.valueOf(index));

        maps.put("endPoint", endpoint);
        maps.put("sandbox_token", sandBoxToken);

        loadDataBase(NetUrl.UrlStoreDownload + projectId, maps, null, 1, false, RequestPackageParams.Post, this);
    }

    @Override
    public void onResponse(ResponseParams response, RequestPackageParams params) {
        super.onResponse(response, params);
        int code = response.getHttpCode();
        if (params.getTag() == 0) {
            //加载回调
            StoreResult result = NetHelper.fromJson(response.getBody(), StoreResult.class);
            if (result == null) return;
            int currentPageInt = result.getCurrent_page();
            int totalPageInt = result.getTotal_page();

            // A reply for the page already held is dropped, so two load-more calls for the same
            // page do not add its rows twice.
            if (currentPage == currentPageInt) return;

            currentPage = currentPageInt;
            // Reaching the last page, e.g. 3 of 3, turns load-more off; onResume turns it back on.
            if (currentPage >= totalPageInt) loadMoreWrapper.setLoadMoreEnabled(false);
            // Page one replaces the rows shown before.
            if (currentPage == 1) data.clear();

            if (result.getList() != null) {
                String ids = SpHelper.getSourceIds();

                for (StoreResult.ListBean bean : result.getList()) {
                    // Present locally when the stored id string contains this bundle's id as a
                    // substring.
                    bean.setHaveNow(ids.contains(getId(bean.getBundle_id())));
                    data.add(bean);
                }
            }
            adapter.notifyDataSetChanged();
        } else if (params.getTag() == 1) {
            //下载回调
            int index = StrUtil.nullToInt0(params.getParams(NetHelper.TempStr + "index"));
            // An index outside the list, e.g. after the list was cleared by a reload, is ignored.
            if (index < 0 || index > data.size() - 1) return;
            // The row counts as downloaded whatever the outcome; only a successful download marks
            // it present.
            data.get(index).setDownloading(false);
            data.get(index).setHas_downloaded(true);
            data.get(index).setHaveNow(code == NetCode.HTTP_SUCCESS);
            // Only a download that succeeded records the id, and only once.
            String ids = SpHelper.getSourceIds();
            String id = getId(data.get(index).getBundle_id());
            if (code == NetCode.HTTP_SUCCESS && !ids.contains(id))
                UserSharedper.getInstance().putString("DownloadIds", ids + id);

            if (code != NetCode.HTTP_SUCCESS) showShortToast("\"" + data.get(index).getName() + "\"获取失败");
            adapter.notifyDataSetChanged();
        } else if (params.getTag() == 2) {
            //刷新积分
            if (code != NetCode.HTTP_SUCCESS) return;
            int credit = NetHelper.getIntByJson(response.getBody(), "credit");

            // Counts from the number currently shown to the new credit over 300 ms, e.g. 10.00 to
            // 25 passes through values formatted to two decimals.
            float startValue = Float.valueOf(((TextView) findViewById(R.id.tv_title_coin_price)).getText().toString().trim());
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, credit);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener((animation) -> ViewUtil.setTvData(this, R.id.tv_title_coin_price, StrUtil.format2f((float) animation.getAnimatedValue()) + ""));
            valueAnimator.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left1:
                onBackListener(v);
                break;
            default:
                break;
        }
    }

    /**
     * 下载过，直接返回到插口
     */
    boolean isClickDownload = false;

    /**
     * Once any download has started, back finishes with RESULT_OK; otherwise the default back
     * handling runs. The slide-down exit animation applies both ways.
     */
    @Override
    public void onBackPressed() {
        if (isClickDownload) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
        overridePendingTransition(0, R.anim.anim_bottom_out);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_done:
            case R.id.view_coin_download:
                // This local shadows the data field and is the row at the tapped position.
                StoreResult.ListBean data = this.data.get(position);

                // Same three cases as the detail screen: open if present, confirm a paid first
                // download, else download directly.
                if (data.isHas_downloaded() && data.isHaveNow()) {
                    //返回到main界面
                    LiveBusJam.sendLiveBus(LiveEventType.Main.LIVE_OpenProject, LiveEventType.Main.KEY, data.getBundle_id());

                    onBackPressed();
                } else if (data.getPrice() > 0 && !data.isHas_downloaded()) {
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.getContentTv().setText("是否花费" + data.getPrice() + ".00积分下载" + data.getName());
                    dialog.getContentTv().setGravity(Gravity.CENTER_HORIZONTAL);
                    dialog.show();
                    dialog.setOnDialogListener((baseDialog, message) -> {
                        if (message.getResult() == 1) {
                            downloadProject(data, position);
                        }
                    });
                } else {
                    downloadProject(data, position);
                }
                break;
            default:
                break;
        }
    }

    private void downloadProject(StoreResult.ListBean data, int position) {
        // The flag makes the next back press return RESULT_OK; the row shows its downloading state
        // until the tag-1 response clears it.
        isClickDownload = true;
        data.setDownloading(true);
        adapter.notifyDataSetChanged();

        loadDataDownload(data.getId(), position);
    }

    private String getId(String bundleId) {
        // Converts a bundle id into the form stored in the downloaded-id string, so both sides of
        // the contains check match.
        return TempUtil.getBundleIdDes(bundleId);
    }

    @Override
    public void onLoadMore(LoadMoreAdapter.Enabled enabled) {
        // Requests the page after currentPage; duplicate replies are dropped in onResponse.
        loadData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, CodeDetailActivity.class);
        // The id is sent as text, and the row's present-locally flag decides the detail screen's
        // open label.
        intent.putExtra("id", data.get(position).getId() + "");
        intent.putExtra("isHaveNow", data.get(position).isHaveNow());
        intent.putExtra("endpoint", endpoint);
        intent.putExtra("sandBoxToken", sandBoxToken);
        // Request code 10 is the one onActivityResult checks.
        startActivityForResult(intent, 10);

        overridePendingTransition(R.anim.anim_right_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CodeDetailActivity's own back path returns 11, so returning from it that way leaves this
        // screen open.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            Intent intent = getIntent();
            // The detail screen's "path" extra is copied into this activity's intent and returned
            // with result code 10.
            intent.putExtra("path", data.getStringExtra("path"));
            setResult(10, intent);
            finish();
        }
    }
}
