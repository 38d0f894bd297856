/*
 * Shows one store project's details under a collapsing header and runs its download and sharing
 * through requests that all answer in onResponse, told apart by tag: 0 loads the detail, 1
 * downloads, 2 fetches a share token, 3 reports a finished share. iniData reads the intent extras,
 * then iniView builds the layout and sends the detail request. Each download response clears the
 * in-flight flag and reloads the detail, so the buttons are redrawn from the server's state.
 * Sharing runs in two stages: the share dialog posts tag 2, whose response passes a link to
 * ShareUtil, and a later KEY_SHARE_STORE live-bus message sends tag 3, whose credit reward appears
 * in a dialog.
 */
package com.zaldara.pythonclass.ui.activity.store;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.base.BaseActivity;
import com.zaldara.pythonclass.pojos.constant.LiveEventType;
import com.zaldara.pythonclass.pojos.result.StoreDetailResult;
import com.zaldara.pythonclass.tools.android.AppManager;
import com.zaldara.pythonclass.tools.android.DipUtil;
import com.zaldara.pythonclass.tools.android.ViewUtil;
import com.zaldara.pythonclass.tools.event.LiveBusJam;
import com.zaldara.pythonclass.tools.event.LiveEventMessage;
import com.zaldara.pythonclass.tools.image.ImageLoadUtil;
import com.zaldara.pythonclass.tools.java.StrUtil;
import com.zaldara.pythonclass.tools.localdata.SpHelper;
import com.zaldara.pythonclass.tools.net.NetCode;
import com.zaldara.pythonclass.tools.net.NetHelper;
import com.zaldara.pythonclass.tools.net.NetUrl;
import com.zaldara.pythonclass.tools.net.RequestPackageParams;
import com.zaldara.pythonclass.tools.net.ResponseParams;
import com.zaldara.pythonclass.tools.share.ShareUtil;
import com.zaldara.pythonclass.ui.dialog.CommonDialog;
import com.zaldara.pythonclass.ui.dialog.CreditDialog;
import com.zaldara.pythonclass.ui.dialog.ShareDialog;
import com.zaldara.pythonclass.wxapi.WXEntryActivity;
import com.github.dalvevio.editor.widget.CodeEditor;

import java.util.HashMap;

public class CodeDetailActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Project id as text from the intent; it is appended to the detail URL and sent as pid when
     * sharing.
     */
    String id;
    StoreDetailResult mResult;
    CodeEditor codeEditor;

    View viewHead, viewTitle;

    /**
     * Starts from the intent and becomes true after a successful download; together with
     * has_downloaded it decides whether the main button opens the project or fetches it again.
     */
    boolean isHaveNow = false;
    /**
     * Endpoint and sandBoxToken are not used locally; they are only forwarded in the download
     * request body.
     */
    String endpoint = "";
    String sandBoxToken = "";

    /**
     * Filled from the tag-2 response and placed in the share link's query string.
     */
    String shareToken = "";

    @Override
    protected void iniData() {
        super.iniData();
        id = getIntent().getStringExtra("id");
        isHaveNow = getIntent().getBooleanExtra("isHaveNow", false);
        endpoint = getIntent().getStringExtra("endpoint");
        sandBoxToken = getIntent().getStringExtra("sandBoxToken");
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_code_detail);

        AppBarLayout layout = findViewById(R.id.app_bar);
        layout.addOnOffsetChangedListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        codeEditor = findViewById(R.id.et_code);

        viewHead = findViewById(R.id.view_head);
        viewTitle = findViewById(R.id.view_title);

        // Registered against this activity, so share-completion messages reach mainCallBack while
        // it is registered.
        LiveBusJam.registerLiveBus(LiveEventType.KEY_SHARE_STORE, this, (message) -> mainCallBack(message));

        loadData();
    }

    private void mainCallBack(LiveEventMessage message) {
        if (message.getKey().equals(LiveEventType.KEY_SHARE_STORE)) {
            loadDataShareCallback();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The offset is 0 when expanded and grows negative while collapsing, e.g. range 200 and
        // offset -50 give alpha 0.25: title at 25% opacity, header at 75%.
        float alpha = Math.abs(i) / (float) appBarLayout.getTotalScrollRange();
        viewTitle.setAlpha(alpha);
        viewHead.setAlpha(1 - alpha);
    }

    private void loadDataShareCallback() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("type", "store");
        // Tag 3; its response is only read for the share credit reward.
        loadDataBase(NetUrl.UrlShareCallback, maps, null, 3, false, RequestPackageParams.Get, this);
    }

    private void loadData() {
        // Tag 0; the response fills mResult and redraws the whole screen.
        HashMap maps = new HashMap();
        maps.put("type", "store");
        loadDataBase(NetUrl.UrlStoreDetail + id, maps, null, 0, false, RequestPackageParams.Get, this);
    }

    /**
     * Guards against duplicate download requests: set before the request, cleared in the tag-1
     * response, and read by resetButton to swap the buttons for progress bars.
     */
    boolean isClickDownload = false;

    private void loadDataDownload(int projectId) {
        if (isClickDownload) return;
        isClickDownload = true;

        HashMap maps = new HashMap();
        maps.put("endPoint", endpoint);
        maps.put("sandbox_token", sandBoxToken);
        loadDataBase(NetUrl.UrlStoreDownload + projectId, maps, null, 1, false, RequestPackageParams.Post, this);
    }

    private void loadDataShare(int shareResult) {
        HashMap map = new HashMap<>();
        // shareResult rides in the request params under a NetHelper.TempStr-prefixed key so the
        // tag-2 response can read it back with params.getParams.
        map.put(NetHelper.TempStr + "shareResult", shareResult + "");
        map.put("type", "store");
        map.put("pid", id);
        loadDataBase(NetUrl.UrlShare, map, null, 2, false, RequestPackageParams.Post, this);
    }

    @Override
    public void onResponse(ResponseParams response, RequestPackageParams params) {
        super.onResponse(response, params);
        int code = response.getHttpCode();
        if (params.getTag() == 0) {
            //详情加载回调
            mResult = NetHelper.fromJson(response.getBody(), StoreDetailResult.class);
            if (mResult == null) return;

            // A price of 0 marks a free project, which never shows the coin price button.
            boolean isFree = mResult.getPrice() == 0;

            ViewUtil.setTvData(this, R.id.tv_head_project_name, mResult.getName());
            ViewUtil.setTvData(this, R.id.tv_title_project_name, mResult.getName());

            // The done label and the coin download button use complementary conditions, so exactly
            // one pair is in play: the label when free or already downloaded, the coin button
            // otherwise.
            ViewUtil.setInVisibility(findViewById(R.id.tv_head_done), isFree || mResult.isHas_downloaded());
            ViewUtil.setInVisibility(findViewById(R.id.tv_title_done), isFree || mResult.isHas_downloaded());

            ViewUtil.setInVisibility(findViewById(R.id.view_head_coin_download), !isFree && !mResult.isHas_downloaded());
            ViewUtil.setInVisibility(findViewById(R.id.view_title_coin_download), !isFree && !mResult.isHas_downloaded());

            // A redraw from fresh detail means no download is in flight, so the progress bars are
            // hidden.
            ViewUtil.setVisibility(findViewById(R.id.pb_head_download), false);
            ViewUtil.setVisibility(findViewById(R.id.pb_title_download), false);

            // Label choice: downloaded and present gives the open label; downloaded but absent
            // gives the fetch-again label; not downloaded and free gives the get label; paid shows
            // the price, e.g. 5 as "5.00".
            if (mResult.isHas_downloaded()) {
                if (isHaveNow) {
                    ViewUtil.setTvData(this, R.id.tv_head_done, "打开");
                    ViewUtil.setTvData(this, R.id.tv_title_done, "打开");
                } else {
                    ViewUtil.setTvData(this, R.id.tv_head_done, "重新获取");
                    ViewUtil.setTvData(this, R.id.tv_title_done, "重新获取");
                }
            } else {
                ViewUtil.setVisibility(findViewById(R.id.iv_head_coin), !isFree);
                ViewUtil.setVisibility(findViewById(R.id.iv_title_coin), !isFree);

                if (isFree) {
                    ViewUtil.setTvData(this, R.id.tv_head_done, "获取");
                    ViewUtil.setTvData(this, R.id.tv_title_done, "获取");
                } else {
                    ViewUtil.setTvData(this, R.id.tv_head_coin_price, mResult.getPrice() + ".00");
                    ViewUtil.setTvData(this, R.id.tv_title_coin_price, mResult.getPrice() + ".00");
                }
            }

            // The expanded header icon gets a larger corner and padding than the small
            // collapsed-title icon.
            setIcon((ImageView) findViewById(R.id.iv_head_project_icon), 8, 16);
            setIcon((ImageView) findViewById(R.id.iv_title_project_icon), 2, 5);

            ImageView iv_avatar = findViewById(R.id.iv_avatar);
            ImageLoadUtil.loadCircleImg(this, mResult.getAvatar(), iv_avatar);

            ImageView iv_result = findViewById(R.id.iv_result);
            ImageLoadUtil.loadImg(this, mResult.getShow_img(), iv_result);

            ViewUtil.setTvData(this, R.id.tv_author, mResult.getAuthor() + "");
            ViewUtil.setTvData(this, R.id.tv_desc, mResult.getDesc() + "");

            // The code is displayed read-only.
            codeEditor.setText(mResult.getCode());
            codeEditor.setEditViewEnable(false);
        } else if (params.getTag() == 1) {
            //下载回调
            if (code != NetCode.HTTP_SUCCESS) {
                showShortToast("\"" + mResult.getName() + "\"获取失败");
            } else {
                isHaveNow = true;
                showShortToast("\"" + mResult.getName() + "\"下载成功");
            }
            //重新加载界面
            isClickDownload = false;
            // Reloading the detail redraws the buttons from has_downloaded, which the server now
            // reports.
            loadData();
        } else if (params.getTag() == 2) {
            //分享请求的回调
            if (code != NetCode.HTTP_SUCCESS) return;
            // Tag 2; the token ties the shared link to this share request.
            shareToken = NetHelper.getStringByJson(response.getBody(), "token");
            int shareResult = StrUtil.nullToInt0(params.getParams(NetHelper.TempStr + "shareResult"));
            // The link carries type, token and project id, e.g. token abc and id 7 give
            // "?type=store&token=abc&pid=7".
            String shareUrl = NetUrl.H5ShareCode + "?type=store&token=" + shareToken + "&pid=" + id;
            ShareUtil.shareText("你收到了一份来自" + SpHelper.getNickName() + "的Python代码，点击查看。",
                    "", shareUrl, this, shareResult, "https://static.example/ic_launcher.png");
        } else if (params.getTag() == 3) {
            //分享成功后的积分奖励
            if (code != NetCode.HTTP_SUCCESS) return;
            // Tag 3; a reward of 0 shows no dialog.
            int credit = NetHelper.getIntByJson(response.getBody(), "share_credits");
            if (credit == 0) return;
            CreditDialog dialog = new CreditDialog(this);
            dialog.setContent("分享成功", "+" + credit + ".00");
            dialog.show();
        }
    }

    //设置logo
    private void setIcon(ImageView iv, int corner, int padding) {
        // A cover starting with "http" is loaded with rounded corners on a transparent background
        // with no padding; anything else shows the default icon padded in dp (converted to px) on
        // a coloured rounded background.
        if (mResult.getCover().startsWith("http")) {
            ImageLoadUtil.loadRoundImg(CodeDetailActivity.this, mResult.getCover(), iv, corner);
            iv.setPadding(0, 0, 0, 0);
            iv.setBackgroundResource(R.color.tran);
        } else {
            iv.setImageResource(R.drawable.ic_svg_apps_default);
            int temp = DipUtil.dip2px(this, padding);
            iv.setPadding(temp, temp, temp, temp);
            iv.setBackgroundResource(R.drawable.round_705aff_12);
        }
    }

    public void onShareListener(View view) {
        ShareDialog dialog = new ShareDialog(this);
        dialog.show();
        dialog.setOnDialogListener((baseDialog, message) -> {
            WXEntryActivity.liveKey = LiveEventType.KEY_SHARE_STORE;
            // liveKey is set for every dialog result, but only results 101 and 102 request a share
            // token.
            if (message.getResult() == 101 || message.getResult() == 102)
                loadDataShare(message.getResult());
        });
    }

    public void onDoneListener(View view) {
        if (mResult == null) return;

        // Three cases: present locally opens it in the main screen; paid and never downloaded asks
        // for confirmation first; everything else downloads straight away.
        if (mResult.isHas_downloaded() && isHaveNow) {
            // The store list is finished and the main screen is told which bundle to open before
            // this screen closes.
            AppManager.getInstance().finishActivity(CodeStoreActivity.class);
            //返回到main界面
            LiveBusJam.sendLiveBus(LiveEventType.Main.LIVE_OpenProject, LiveEventType.Main.KEY, mResult.getBundle_id());

            onBackPressed();
        } else if (mResult.getPrice() > 0 && !mResult.isHas_downloaded()) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.getContentTv().setText("是否花费" + mResult.getPrice() + ".00积分下载" + mResult.getName());
            dialog.getContentTv().setGravity(Gravity.CENTER_HORIZONTAL);
            dialog.show();
            dialog.setOnDialogListener((baseDialog, message) -> {
                if (message.getResult() == 1) {
                    downloadProject();
                }
            });
        } else {
            // Free projects and ones downloaded before but no longer present are fetched without
            // confirmation.
            downloadProject();
        }
    }

    /**
     * Shows progress bars in place of both button pairs while a download is in flight, and the
     * reverse otherwise.
     */
    void resetButton() {
        ViewUtil.setVisibility(findViewById(R.id.tv_head_done), !isClickDownload);
        ViewUtil.setVisibility(findViewById(R.id.tv_title_done), !isClickDownload);

        ViewUtil.setVisibility(findViewById(R.id.view_head_coin_download), !isClickDownload);
        ViewUtil.setVisibility(findViewById(R.id.view_title_coin_download), !isClickDownload);

        ViewUtil.setVisibility(findViewById(R.id.pb_head_download), isClickDownload);
        ViewUtil.setVisibility(findViewById(R.id.pb_title_download), isClickDownload);
    }

    private void downloadProject() {
        // loadDataDownload sets isClickDownload first, so resetButton right after shows the
        // progress bars; if a download is already running, the request is skipped and the flag is
        // still true.
        loadDataDownload(mResult.getId());

        resetButton();
    }

    @Override
    public void onBackListener(View view) {
        // Result code 11 is not RESULT_OK, so CodeStoreActivity's onActivityResult does not finish
        // on this return.
        setResult(11, null);
        finish();
        overridePendingTransition(0, R.anim.anim_right_out);
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same path as the back button, with the same result code and exit
        // animation.
        onBackListener(null);
    }
}
