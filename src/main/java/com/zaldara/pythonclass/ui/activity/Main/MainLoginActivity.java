/*
 * Handles sign-in, the sandbox loading animation, the sign-in credit popup and app updates for the
 * main screen. Dialog buttons report numeric result codes to onDialogClick, which starts WeChat
 * login or the phone-number flow. Network calls go through loadDataBase with a numeric tag and
 * this activity as the callback, and onResponse routes each reply by that tag. Any non-success
 * status ends handling early for every tag. Subclasses override onResponse and call super first,
 * so this layer sees each reply before they do, and the update flow shares dialog, APK_URL and apk
 * between the response handler and the download callbacks.
 */
package com.zaldara.pythonclass.ui.activity.Main;

import android.text.TextUtils;
import android.view.View;

import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.core.base.BaseDialog;
import com.zaldara.pythonclass.pojos.result.UpdateResult;
import com.zaldara.pythonclass.tools.android.CommonUtil;
import com.zaldara.pythonclass.tools.android.LogUtil;
import com.zaldara.pythonclass.tools.java.StrUtil;
import com.zaldara.pythonclass.tools.localdata.AppSharedper;
import com.zaldara.pythonclass.tools.localdata.UserSharedper;
import com.zaldara.pythonclass.tools.net.NetCode;
import com.zaldara.pythonclass.tools.net.NetHelper;
import com.zaldara.pythonclass.tools.net.NetUrl;
import com.zaldara.pythonclass.tools.net.RequestPackageParams;
import com.zaldara.pythonclass.tools.net.ResponseParams;
import com.zaldara.pythonclass.ui.activity.common.BasePhotoActivity;
import com.zaldara.pythonclass.ui.dialog.CommonDialog;
import com.zaldara.pythonclass.ui.dialog.CreditDialog;
import com.zaldara.pythonclass.ui.dialog.DialogMessage;
import com.zaldara.pythonclass.ui.dialog.LoadingSandBoxDialog;
import com.zaldara.pythonclass.ui.dialog.LoginDialog;
import com.zaldara.pythonclass.ui.dialog.LoginMobileDialog;
import com.zaldara.pythonclass.ui.dialog.OnDialogListener;
import com.zaldara.pythonclass.wxapi.WxUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.HashMap;

public class MainLoginActivity extends BasePhotoActivity implements OnDialogListener {

    private LoginDialog loginDialog;
    private LoginMobileDialog mobileDialog;

    /**
     * 登录选择弹窗
     */
    private LoginDialog getLoginDialog() {
        // Built once on first use and reused for later shows; the code closes it with
        // dismissAnyway rather than plain dismiss.
        if (loginDialog == null) {
            loginDialog = new LoginDialog(this);
            loginDialog.setClickDismiss(false);
            loginDialog.setOnDialogListener(this);
        }

        return loginDialog;
    }

    /**
     * 手机登录弹窗
     */
    private LoginMobileDialog getMobileDialog() {
        // Unlike the chooser, a fresh phone dialog is built on every call and replaces the field,
        // which case 14 and the tag 11 reply then read.
        mobileDialog = new LoginMobileDialog(this);
        mobileDialog.setOnDialogListener(this);
        // Closing the phone dialog while App.isLogin() is false brings the chooser back, so
        // backing out of phone login returns to it.
        mobileDialog.setOnDismissListener(di -> {
            if (!App.isLogin()) {
                showLoginDialog();
            }
        });
        return mobileDialog;
    }

    private LoadingSandBoxDialog loadingSandBoxDialog;

    /**
     * 显示加载沙箱动画
     */
    public void showLoadingSandBoxDialog() {
        // No dialog is shown once the activity is finishing, and repeated calls reuse the one
        // dialog without showing it twice.
        if (isFinishing()) return;
        if (loadingSandBoxDialog == null) {
            loadingSandBoxDialog = new LoadingSandBoxDialog(this);
        }
        if (!loadingSandBoxDialog.isShowing()) {
            loadingSandBoxDialog.show();
        }

        logE("显示加载动画");
    }


    public void hideLoadingSandBoxDialog() {
        // The field is cleared after dismissal, so the next showLoadingSandBoxDialog builds a new
        // dialog; with no dialog present this method only logs.
        if (loadingSandBoxDialog != null) {
            loadingSandBoxDialog.setClickDismiss(true);
            loadingSandBoxDialog.dismiss();
            loadingSandBoxDialog = null;
        }

        logE("隐藏加载动画");
    }

    public void setLoadingTxt() {
        // Does nothing when no loading dialog exists, so callers such as the login reply and
        // loadIniSandBox need not check first.
        if (loadingSandBoxDialog != null) {
            loadingSandBoxDialog.setNextText();
        }
    }

    public LoadingSandBoxDialog getLoadingSandBoxDialog() {
        return loadingSandBoxDialog;
    }

    /**
     * 请求微信登录认证
     */
    private void loginWechat() {
        showShortToast("微信登录");
        WxUtil.wxLogin();

    }

    /**
     * 登录选择弹窗
     */
    void showLoginDialog() {

        getLoginDialog().show();

        logE("显示登录弹窗");
    }


    @Override
    public void onDialogClick(BaseDialog iDialog, DialogMessage dialogMessage) {

        // Result codes: 11 starts WeChat login, 12 swaps the chooser for the phone dialog, 13
        // requests a code for the number carried in the message, and 14 signs in with the phone
        // dialog's number and the code carried in the message.
        switch (dialogMessage.getResult()) {
            case 11:
                loginWechat();
                break;

            case 12:
                getLoginDialog().dismissAnyway();
                getMobileDialog().show();
                break;

            case 13:
                loadMobileCode(dialogMessage.getMessage());
                break;

            case 14:
                // Depends on mobileDialog having been built by case 12, since only getMobileDialog
                // assigns it.
                loadLoginMobile(mobileDialog.getMobile(), dialogMessage.getMessage());
                break;
        }
    }


    /**
     * 发送手机号验证码
     */
    private void loadMobileCode(String phone) {
        HashMap<String, String> param = new HashMap<>();
        param.put("mobile", phone);
        loadDataBase(NetUrl.UrlLoginCode, param, null, 10, false, RequestPackageParams.Post, this);
    }


    /**
     * 手机号登录
     */
    private void loadLoginMobile(String phone, String code) {

        HashMap<String, String> param = new HashMap<>();
        param.put("mobile", phone);
        param.put("code", code);
        loadDataBase(NetUrl.UrlLoginMobile, param, null, 11, false, RequestPackageParams.Post, this);
    }


    /**
     * 请求更新信息
     */
    protected void loadUpdate() {
        HashMap<String, String> params = new HashMap<>();
        loadDataBase(NetUrl.UrlAppUpdate, params, null, 12, false, RequestPackageParams.Get, this);
    }

    protected void loadAppConfig() {
        HashMap<String, String> params = new HashMap<>();
        loadDataBase(NetUrl.UrlAppConfig, params, null, 13, false, RequestPackageParams.Get, this);
    }

    /**
     * 请求积分
     */
    protected void loadDataCredit() {
        HashMap<String, String> params = new HashMap<>();
        loadDataBase(NetUrl.UrlCredit, params, null, 44, false, RequestPackageParams.Get, this);
    }

    /**
     * State shared by the update reply and downloadApk: the current update dialog, the address
     * from the newest version seen, and the downloaded file, which once set turns the next confirm
     * press into an install.
     */
    CommonDialog dialog;
    String APK_URL = "";
    File apk = null;

    @Override
    public void onResponse(ResponseParams params, RequestPackageParams requestParams) {
        super.onResponse(params, requestParams);

        int httpCode = params.getHttpCode();
        String body = params.getBody();

        // A failed status ends handling for every tag; for the login request (tag 11) the phone
        // dialog is also told the code was wrong.
        if (params.getHttpCode() != NetCode.HTTP_SUCCESS) {
            if (requestParams.getTag() == 11) {
                mobileDialog.setCodeError();
            }
            return;
        }

        if (requestParams.getTag() == 10) {
            // 发送手机验证码回调
            showShortToast("发送成功");
        } else if (requestParams.getTag() == 11) {
            // 登录回调
            if (TextUtils.isEmpty(body) || !body.contains("token")) {
                mobileDialog.setCodeError();
                return;
            }
            setLoadingTxt();
            mobileDialog.dismiss();
            String Jwt = NetHelper.getStringByJson(body, "token");
            String Avatar = NetHelper.getStringByJson(body, "avatar");
            String nickName = NetHelper.getStringByJson(body, "nickname");
            String sandboxUrl = NetHelper.getStringByJson(body, "sandboxUrl");

            // The sandbox address is stored only when it is non-empty and starts with http, so a
            // missing value keeps any SandBoxUrl stored before; getSandBoxUrl in the network layer
            // reads it to build the init address.
            if (!StrUtil.isEmpty(sandboxUrl) && sandboxUrl.startsWith("http")) {
                UserSharedper.getInstance().putString("SandBoxUrl", sandboxUrl);
            }
            UserSharedper.getInstance().putString("Jwt", Jwt);
            UserSharedper.getInstance().putString("Avatar", Avatar);
            UserSharedper.getInstance().putString("NickName", nickName);

            // isLogin is set before App.setAuth() and loginSuccess(), which closes the login
            // dialogs and requests credit (tag 44).
            AppSharedper.getInstance().putBoolean("isLogin", true);
            App.setAuth();

            loginSuccess();

        } else if (requestParams.getTag() == 12) {
            // 请求版本信息
            if (httpCode != NetCode.HTTP_SUCCESS) return;
            UpdateResult result = NetHelper.fromJson(body, UpdateResult.class);
            if (result == null || result.getContent() == null) return;
            UpdateResult.ContentBean content = result.getContent();
            // No dialog unless the server version code is strictly higher than the installed one;
            // for example, server 12 against installed 12 stops here.
            if (content.getVersioncode() <= CommonUtil.getVersionCode(this)) return;

            APK_URL = content.getApkurl();
            // APK_URL is updated first, but an update dialog already on screen is kept rather than
            // duplicated.
            if (dialog != null && dialog.isShowing()) return;
            dialog = new CommonDialog(this);
            dialog.setTitleContent("更新提示", content.getInfo());
            // A forced update turns off click dismissal and hides the cancel button.
            dialog.setClickDismiss(!content.isForce());
            if (content.isForce()) {
                dialog.getmCancelTv().setVisibility(View.GONE);
            }
            dialog.show();
            dialog.setOnDialogListener((iDialog, dialogMessage) -> {
                // Result 1 is the confirm button: the first press starts the download and locks
                // the button with a 0% label; once the download has set apk, a press installs that
                // file instead.
                if (dialogMessage.getResult() == 1) {
                    if (apk == null) {
                        downloadApk();
                        dialog.getDoneTv().setEnabled(false);
                        dialog.getDoneTv().setText("下载中(0%)");
                    } else {
                        CommonUtil.installNew(apk, this);
                    }
                }
            });

        } else if (requestParams.getTag() == 13) {
            if (httpCode != NetCode.HTTP_SUCCESS) return;

            // A value of 0 shows nothing; a value of 5 shows +5.00 and then requests credit again.
            int credit = NetHelper.getIntByJson(body, "sign_credits");
            if (credit == 0) return;

            CreditDialog creditDialog = new CreditDialog(this);
            creditDialog.setContent("签到成功", "+" + credit + ".00");
            creditDialog.show();
            loadDataCredit();
        }
    }

    private void downloadApk() {

        // Each download goes to a new timestamp-named .apk file in the external cache directory.
        String fileName = System.currentTimeMillis() + ".apk";
        String savePath = getExternalCacheDir().getAbsolutePath();

        OkGo.<File>get(APK_URL)
                .tag(this)
                .execute(new FileCallback(savePath, fileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        // The dialog is touched only while it is still on screen; the file is kept
                        // in apk so later presses can reinstall it, and installation starts right
                        // away.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.getDoneTv().setText("下载完成");
                            dialog.getDoneTv().setEnabled(true);
                        }
                        apk = response.body();
                        CommonUtil.installNew(apk, MainLoginActivity.this);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // With a known total, 512000 of 1024000 bytes shows 50%; with no total,
                        // 300000 bytes shows 292K after integer division.
                        super.downloadProgress(progress);
                        // Without a content length the total is unknown, so the size so far shows.
                        String percentStr = progress.totalSize > 0 ? ((progress.currentSize * 100) / progress.totalSize) + "%" : progress.currentSize / 1024 + "K";
                        LogUtil.e("下载进度:" + percentStr);

                        if (dialog != null && dialog.isShowing()) {
                            dialog.getDoneTv().setText("下载中(" + percentStr + ")");
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // The button is given back, so a forced update can be tried again.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.getDoneTv().setText("下载失败，重试");
                            dialog.getDoneTv().setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Common end point for login: phone login calls it from the tag 11 reply, and loginWxSuccess
     * delegates here.
     */
    public void loginSuccess() {
        if (mobileDialog != null) {
            mobileDialog.dismissAnyway();
        }
        if (loginDialog != null) {
            loginDialog.dismissAnyway();
        }
        loadDataCredit();
    }

    public void loginWxSuccess() {
        loginSuccess();
    }
}
