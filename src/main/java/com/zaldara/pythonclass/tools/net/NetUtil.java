/*
 * Sends one request through OkGo and routes its result to an OnStringCallback. loadBase stores the
 * listener and request in fields, chooses GET, PUT, DELETE or POST from the load type, and
 * registers this object as OkGo's callback. onSuccess and onError both funnel into doResult. That
 * method either triggers logout or passes a ResponseParams to the listener. The fields only ever
 * describe the most recent loadBase call.
 */
package com.zaldara.pythonclass.tools.net;

import android.text.TextUtils;

import com.zaldara.pythonclass.core.Config;
import com.zaldara.pythonclass.pojos.constant.LiveEventType;
import com.zaldara.pythonclass.tools.android.AppManager;
import com.zaldara.pythonclass.tools.android.LogUtil;
import com.zaldara.pythonclass.tools.event.LiveBusJam;
import com.zaldara.pythonclass.ui.activity.Main.MainActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import java.net.HttpURLConnection;
import java.util.Iterator;

public class NetUtil extends StringCallback {

    private RequestPackageParams params;

    private OnStringCallback mOnStringCallback = null;

    public void loadBase(RequestPackageParams params, Object tag) {
        // The tag is both the OkGo request tag and the listener, so it must implement
        // OnStringCallback or this cast throws ClassCastException.
        mOnStringCallback = (OnStringCallback) tag;
        this.params = params;
        // GET and DELETE use getUrlFull, while PUT and POST use getUrl with a body; a load type
        // matching none of the four sends nothing.
        if (params.getLoadType() == RequestPackageParams.Get) {
            ((GetRequest) OkGo.get(params.getUrlFull()).tag(tag)).execute(this);
        } else if (params.getLoadType() == RequestPackageParams.Put) {
            HttpParams hp = createHttpParams(params);
            // Non-empty content goes as a JSON body; otherwise the filtered params are sent as
            // request parameters.
            if (!TextUtils.isEmpty(params.getContent())) {
                ((PutRequest) OkGo.put(params.getUrl()).upJson(params.getContent()).tag(tag)).execute(this);
            } else {
                ((PutRequest) OkGo.put(params.getUrl()).params(hp).tag(tag)).execute(this);
            }
        } else if (params.getLoadType() == RequestPackageParams.Delete) {
            ((DeleteRequest) OkGo.delete(params.getUrlFull()).tag(tag)).execute(this);
        } else if (params.getLoadType() == RequestPackageParams.Post) {
            HttpParams hp = createHttpParams(params);
            if (!TextUtils.isEmpty(params.getContent())) {
                ((PostRequest) OkGo.post(params.getUrl()).upJson(params.getContent()).tag(tag)).execute(this);
            } else {
                ((PostRequest) OkGo.post(params.getUrl()).params(hp).tag(tag)).execute(this);
            }
        }
    }

    /**
     * Without a listener the response is dropped.
     */
    private void doResult(Response<String> response, RequestPackageParams params) {
        if (mOnStringCallback == null) {
            return;
        }
        String str = response.body();
        int code = response.code();
        long nowTime;
        // Prefers the server's Date header. If it is missing or unparseable, getDate returns null
        // or throws, and the device clock is used instead.
        try {
            nowTime = response.headers().getDate("Date").getTime();
        } catch (Exception e) {
            nowTime = System.currentTimeMillis();
        }
        ResponseParams responseParams = new ResponseParams(nowTime, code, str);
        // A 401 status, or a sandbox body code from 400 to 403, finishes activities via AppManager
        // and posts a logout event; the listener is not called.
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED || isJwt4xx(response, params)) {
            //用户离线登录 返回登录页面
            AppManager.getInstance().finishUntilActivity(MainActivity.class);
            LiveBusJam.sendLiveBus(LiveEventType.User.LIVE_LOGINOUT, LiveEventType.User.KEY);
        } else {
            mOnStringCallback.onResponse(responseParams, params);
        }
    }

    /**
     * Skips names containing NetHelper.TempStr; a value that is not a String throws
     * ClassCastException.
     */
    private HttpParams createHttpParams(RequestPackageParams params) {
        HttpParams hp = new HttpParams();
        Iterator it = params.getParams().keySet().iterator();
        String key;
        while (it.hasNext()) {
            key = (String) it.next();
            if (key.contains(NetHelper.TempStr)) continue;
            hp.put(key, (String) params.getParams().get(key));
        }
        return hp;
    }

    @Override
    public void onSuccess(Response<String> response) {
        doResult(response, params);
    }

    @Override
    public void onError(Response<String> response) {
        // Errors take the same path as successes, so the listener tells them apart by the status
        // code in ResponseParams.
        super.onError(response);
        LogUtil.e("onError-" + response.body());
        LogUtil.e("onError-" + response.getRawResponse());
        doResult(response, params);
    }

    /**
     * Both conditions must hold: the URL contains the current sandbox root, and the body code is
     * 400 to 403. A 404 body code, or a 401 body code from another host, does not count.
     */
    private boolean isJwt4xx(Response<String> response, RequestPackageParams params) {
        boolean rt = params.getUrl().contains(Config.Url.SandBoxHttpUrls[Config.App.ServerType]);
        int code = NetHelper.getIntByJson(response.body(), "code");
        return rt && (code >= 400 && code < 404);
    }
}
