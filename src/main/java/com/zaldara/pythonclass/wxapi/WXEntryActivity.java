/*
 * Receives the WeChat SDK's login and share callbacks. Each incoming intent goes to
 * App.api.handleIntent, which calls back onResp. Denied, cancelled, failed and shared results
 * close the activity at once. A login result's code is posted to the token URL instead, and the
 * activity stays open until onResponse gets the reply. On success, onResponse stores the token,
 * avatar, nickname and optional sandbox URL, marks the user logged in and broadcasts a login
 * event.
 */
package com.zaldara.pythonclass.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.core.base.BaseActivity;
import com.zaldara.pythonclass.pojos.constant.LiveEventType;
import com.zaldara.pythonclass.tools.android.LogUtil;
import com.zaldara.pythonclass.tools.event.LiveBusJam;
import com.zaldara.pythonclass.tools.java.StrUtil;
import com.zaldara.pythonclass.tools.localdata.AppSharedper;
import com.zaldara.pythonclass.tools.localdata.UserSharedper;
import com.zaldara.pythonclass.tools.net.NetCode;
import com.zaldara.pythonclass.tools.net.NetHelper;
import com.zaldara.pythonclass.tools.net.NetUrl;
import com.zaldara.pythonclass.tools.net.RequestPackageParams;
import com.zaldara.pythonclass.tools.net.ResponseParams;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

/**
 * desc：微信回调页面，微信登录、分享回调页面
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Compared against resp.getType() to tell login results from share results.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    private static final String TAG = "WXEntryActivity";


    /**
     * Bus key sent on a successful share. It is public so a caller can set it before sharing, and
     * it is reset to TAG after each successful share.
     */
    public static String liveKey = TAG;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        doIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() in doIntent would still return the intent that first
        // started the activity.
        setIntent(intent);
        doIntent();
    }

    private void doIntent() {
        // Starts true, so an exception from handleIntent leaves the activity open. Only an
        // explicit false return closes it.
        Boolean resb = true;
        try {
            resb = App.api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (!resb) {

            finish();
        }
    }


    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.e("错误码 : " + resp.errCode + "===返回信息：" + resp.errStr);
        switch (resp.errCode) {
            // Denied and cancelled results share one branch. The toast reports a share failure or
            // a login failure depending on the response type.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (RETURN_MSG_TYPE_SHARE == resp.getType()) {
                    showShortToast("分享失败");
                } else {
                    showShortToast("登录失败");
                }
                finish();
                break;
            // On success, a response type that is neither login nor share matches no case and
            // leaves the activity open.
            case BaseResp.ErrCode.ERR_OK:
                // 成功
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //拿到了微信返回的code,立即请求access_token
                        String code = ((SendAuth.Resp) resp).code;
                        LogUtil.e("成功获取微信code");
                        loadData(code);
                        break;

                    case RETURN_MSG_TYPE_SHARE:
                        // The listener registered under the current liveKey is notified, and then
                        // the key goes back to TAG.
                        LiveBusJam.sendLiveBus(liveKey);
                        liveKey = TAG;
                        showShortToast("微信分享成功");
                        finish();
                        break;
                }
                break;
            // Any other error code closes the activity with no toast.
            default:
                finish();
                break;
        }
    }

    //登录，获取uid，保存
    private void loadData(String code) {
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("code", code);
        // This activity is passed as the callback, so the server's reply arrives in onResponse
        // below.
        loadDataBase(NetUrl.UrlGetToken, mHashMap, null, 0, false, RequestPackageParams.Post, this);
    }


    @Override
    public void onResponse(ResponseParams responseParams, RequestPackageParams params) {
        super.onResponse(responseParams, params);
        if (responseParams.getHttpCode() == NetCode.HTTP_SUCCESS) {
            String body = responseParams.getBody();
            // A 200 body counts only if the text "token" appears anywhere in it. Otherwise nothing
            // is stored and the login fails.
            if (!TextUtils.isEmpty(body) && body.contains("token")) {
                String token = NetHelper.getStringByJson(body, "token");
                String avatar = NetHelper.getStringByJson(body, "avatar");
                String nickName = NetHelper.getStringByJson(body, "nickname");
                UserSharedper.getInstance().putString("Jwt", token);
                UserSharedper.getInstance().putString("Avatar", avatar);
                UserSharedper.getInstance().putString("NickName", nickName);
                String sandBoxUrl = NetHelper.getStringByJson(body, "sandboxUrl");
                // The sandbox URL is written only when it is non-empty and starts with http.
                // Otherwise the stored key is not touched.
                if (!StrUtil.isEmpty(sandBoxUrl) && sandBoxUrl.startsWith("http"))
                    UserSharedper.getInstance().putString("SandBoxUrl", sandBoxUrl);
                
                // The user values above are written before the login flag is set, App.setAuth runs
                // and the login event goes out.
                AppSharedper.getInstance().putBoolean("isLogin", true);
                App.setAuth();

                LiveBusJam.sendLiveBus(LiveEventType.User.LIVE_LOGIN_WX, LiveEventType.User.KEY);


                finish();
                return;
            }
        }
        // Reached for a non-success HTTP code, an empty body, or a body without "token".
        showShortToast("登录失败");
        finish();


    }
}
