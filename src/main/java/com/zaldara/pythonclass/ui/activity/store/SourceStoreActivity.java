/*
 * Shows a paged store list of bundles, marks the ones already downloaded, and downloads one when
 * tapped. iniData reads the endpoint and sandbox token from the launching intent before iniView
 * builds the list and requests the first page. Later pages come from the load-more wrapper. Both
 * kinds of request go through loadDataBase and return in onResponse, told apart by tag 0 (list)
 * and tag 1 (download). Downloaded ids are kept in one stored string and matched by substring. The
 * activity result tells the caller whether a bundle was picked or a download was started.
 */
package com.zaldara.pythonclass.ui.activity.store;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.base.BaseActivity;
import com.zaldara.pythonclass.pojos.result.StoreResult;
import com.zaldara.pythonclass.tools.image.ImageLoadUtil;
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
import com.zaldara.pythonclass.ui.views.loadMore.LoadMoreAdapter;
import com.zaldara.pythonclass.ui.views.loadMore.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SourceStoreActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, LoadMoreAdapter.OnLoadMoreListener {
    String endpoint = "";
    String sandBoxToken = "";
    List<StoreResult.ListBean> data;
    StoreListAdapter adapter;
    LoadMoreWrapper loadMoreWrapper;
    RecyclerView recyclerView;
    /**
     * Last page number the server confirmed. 0 means nothing is loaded yet, so the first request
     * asks for page 1.
     */
    private int currentPage = 0;
    /**
     * Set once any download starts, so leaving with back reports RESULT_OK to the caller.
     */
    boolean isClickDownload = false;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_source_store);
        // Both extras are sent unchanged with every download request.
        endpoint = getIntent().getStringExtra("endpoint");
        sandBoxToken = getIntent().getStringExtra("sandBoxToken");
        data = new ArrayList<>();
    }

    @Override
    protected void iniView() {
        super.iniView();
        mTitleHelper.getmLeftIv1().setVisibility(View.GONE);
        mTitleHelper.getmLeftTv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmLeftTv1().setText("关闭");
        mTitleHelper.getmLeftTv1().setOnClickListener(this);
        mTitleHelper.getmRightIv1().setVisibility(View.VISIBLE);
        ImageLoadUtil.loadCircleImg(this, SpHelper.getAvatar(), mTitleHelper.getmRightIv1());
        setTitle("Store");

        recyclerView = findViewById(R.id.recyclerview);
        adapter = new StoreListAdapter(data, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

        loadMoreWrapper = new LoadMoreWrapper(adapter);
        // The wrapper calls onLoadMore when the end of the list is reached, and shows a no-more
        // footer once load-more is disabled.
        loadMoreWrapper.setShowNoMoreEnabled(true).setListener(this).into(recyclerView);

        loadData();
    }

    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        // Tag 0 sends the reply to the list branch of onResponse. The page asked for is always one
        // past the last confirmed page.
        loadDataBase(NetUrl.UrlStoreList + "?page=" + (currentPage + 1), map, null, 0, false, RequestPackageParams.Get, this);
    }

    private void loadDataDownload(int sourceId, int index) {
        HashMap<String, String> map = new HashMap<>();
        // the list index travels with the request so the response can find its item
        map.put(NetHelper.TempStr + "index", String.valueOf(index));

        map.put("endPoint", endpoint);
        map.put("sandbox_token", sandBoxToken);

        // Tag 1 marks this as a download reply. The source id is appended to the download URL
        // path.
        loadDataBase(NetUrl.UrlStoreDownload + sourceId, map, null, 1, false, RequestPackageParams.Post, this);
    }

    @Override
    public void onResponse(ResponseParams thisResponse, RequestPackageParams requestParams) {
        super.onResponse(thisResponse, requestParams);

        int code = thisResponse.getHttpCode();
        if (requestParams.getTag() == 0) {
            StoreResult result = NetHelper.fromJson(thisResponse.getBody(), StoreResult.class);
            if (result == null)
                return;

            int current = result.getCurrent_page();
            int total = result.getTotal_page();
            // A reply for a page that was already applied is dropped, so a repeated load-more
            // cannot add the same items twice.
            if (currentPage == current)
                return;

            currentPage = current;
            // Example: with a total of 3, the reply for page 3 sets currentPage to 3 and turns off
            // further load-more.
            if (currentPage >= total) {
                loadMoreWrapper.setLoadMoreEnabled(false);
            }

            if (result.getList() != null) {
                String ids = SpHelper.getSourceIds();
                for (StoreResult.ListBean item : result.getList()) {
                    // An item counts as downloaded when its converted bundle id appears as a
                    // substring of the stored id string.
                    item.setHasDownload(ids.contains(getId(item.getBundle_id())));
                    data.add(item);
                }
            }
            adapter.notifyDataSetChanged();
        } else if (requestParams.getTag() == 1) {
            int index = StrUtil.nullToInt0(requestParams.getParams(NetHelper.TempStr + "index"));
            // An index outside the current list is ignored. With 5 items, only 0 to 4 get through.
            if (index < 0 || index > data.size() - 1)
                return;

            // The downloading state is cleared whatever the outcome, and the downloaded flag
            // follows the HTTP result.
            data.get(index).setDownloading(false);
            data.get(index).setHasDownload(code == NetCode.HTTP_SUCCESS);
            // Only a download that succeeded records the id; the contains check keeps it from
            // being appended twice.
            String ids = SpHelper.getSourceIds();
            String id = getId(data.get(index).getBundle_id());
            if (code == NetCode.HTTP_SUCCESS && !ids.contains(id))
                UserSharedper.getInstance().putString("DownloadIds", ids + id);
            if (code != NetCode.HTTP_SUCCESS)
                showShortToast("\"" + data.get(index).getName() + "\"获取失败");
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left1:
                onBackListener(v);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After a download was started, back returns RESULT_OK instead of the default cancel, so
        // the caller can refresh.
        if (isClickDownload) {
            setResult(RESULT_OK);
            finish();
        } else
            super.onBackPressed();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // The done label and the coin button share one handler. An item already downloaded is
        // returned to the caller with result code 10 and its bundle id as path; otherwise a
        // download starts.
        if (id == R.id.tv_done || id == R.id.view_coin_download) {
            if (data.get(position).isHasDownload()) {
                Intent intent = getIntent();
                intent.putExtra("path", data.get(position).getBundle_id());
                setResult(10, intent);
                finish();
            } else {
                isClickDownload = true;
                // The row shows its downloading state at once, and onResponse clears it when the
                // reply arrives.
                data.get(position).setDownloading(true);
                adapter.notifyDataSetChanged();

                // The list position is sent along so the reply can find the same row again.
                loadDataDownload(data.get(position).getId(), position);
            }
        }
    }

    /**
     * Converts a bundle id through TempUtil.getBundleIdDes into the form stored in, and matched
     * against, the downloaded id string.
     */
    private String getId(String id) {
        return TempUtil.getBundleIdDes(id);
    }

    @Override
    public void onLoadMore(LoadMoreAdapter.Enabled enabled) {
        // Each load-more call asks for the next page, and onResponse filters out a page that was
        // already applied.
        loadData();
    }

}
