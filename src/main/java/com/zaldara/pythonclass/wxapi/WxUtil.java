/*
 * Static helpers that build WeChat SDK requests, a login authorization and a one-time subscribe
 * message, and send them through the shared App.api.
 */
package com.zaldara.pythonclass.wxapi;

import android.widget.Toast;

import com.zaldara.pythonclass.core.App;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WxUtil {

    //微信
    public static final String mWxTemplateID = "";
    public static final int WX_MEETASSISTANT = 100;  // 进入会议小助手
    public static boolean isSendOneMsg = false;
    //微信入群
    public static final int WX_JOINGROUP = 101;  //进入微信群


    /**
     * 封装的微信登录请求
     */
    public static void wxLogin() {
        // If the client is not installed, a toast is shown and no request is sent.
        if (!App.api.isWXAppInstalled()) {
            Toast.makeText(App.getInstance(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "pythonclass_wx_login";
        App.api.sendReq(req);
    }

    public static void wxSendOneMessage(int scene){
        SubscribeMessage.Req req = new SubscribeMessage.Req();

        req.scene = scene;    // 订阅场景值
        req.templateID = mWxTemplateID;  // 模版ID
        try {
            // The reserved field is the fixed prefix plus the scene number, URL-encoded. If
            // encoding throws, the request is still sent without it.
            req.reserved = URLEncoder.encode("pandaclass"+scene, "utf-8") ;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        App.api.sendReq(req);
        // Set once the request has been handed to the SDK, whatever the user then does in the
        // client.
        isSendOneMsg = true;
    }
}
