/*
 * Builds WeChat SDK SendMessageToWX requests for web pages, mini programs and images, and sends
 * them through App.api. For web-page and image shares, RESULT_WECHAT picks the chat scene and
 * RESULT_CIRCLE the timeline. Any other value leaves the scene as the new Req holds it. A web-page
 * share with a thumbnail URL first downloads the thumbnail with OkGo. If that fails, it calls
 * itself again with an empty thumbnail URL, which uses the bundled logo instead.
 */
package com.zaldara.pythonclass.tools.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.tools.android.ImageUtil;
import com.zaldara.pythonclass.tools.android.LogUtil;
import com.zaldara.pythonclass.tools.java.StrUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

public class ShareUtil {

    public static final int RESULT_WECHAT = 101;
    public static final int RESULT_CIRCLE = 102;
    public static final int THUMB_SIZE = 150;

    /**
     * Passes a null thumbnail URL, which leads to the bundled-logo branch.
     */
    public static void shareText(String title, String description, String url, Context context,int req) {
        shareText(title, description, url, context, req,null);
    }


    /**
     * Passes a null transaction. The download branch would send that null as the request's
     * transaction.
     */
    public static void shareText(String title, String description, String url, Context context,int req,String thumbUrl){
        shareText(title,description,url,context,req,thumbUrl,null);
    }

    public static void shareText(String title, String description, String url, Context context,
                                 int shareType,String thumbUrl,String transaction) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = title;
        mediaMessage.description = description;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();

        // With no thumbnail URL, the request is built and sent at once, with the app logo as
        // thumbnail and a generated transaction id.
        if(StrUtil.isEmpty(thumbUrl)){
            //默认的icon
            mediaMessage.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo), true);
            req.transaction = buildTransaction("webpage");
            req.message = mediaMessage;
            if (shareType == RESULT_WECHAT) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (shareType == RESULT_CIRCLE) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            App.api.sendReq(req);
        }else {
            // The caller's transaction is used as given, and may be null from the shorter
            // overload.
            req.transaction = transaction;
            final String path = context.getExternalCacheDir().getAbsolutePath();
            // The fixed file name means each thumbnail download overwrites the previous one in the
            // cache directory.
            final String name = "share_icon.png";

            OkGo.<File>get(thumbUrl)
                    .tag(context)
                    .execute(new FileCallback(path, name) {
                        @Override
                        public void onSuccess(Response<File> response) {
                            File thumbFile = response.body();
                            // On fallback, the logo branch builds a new request with a generated
                            // transaction, so the caller's transaction is not used.
                            if(!thumbFile.exists()){
                                shareText(title,description,url,context,shareType,"",null);
                                return;
                            }
                            LogUtil.e("下载成功:"+thumbFile.getAbsolutePath());
                            // Reads the whole downloaded file, from offset 0 to its length, into
                            // the thumbnail bytes.
                            mediaMessage.thumbData = Util.readFromFile(thumbFile.getAbsolutePath(), 0, (int) thumbFile.length());
                            req.message = mediaMessage;
                            if (shareType == RESULT_WECHAT) {
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                            } else if (shareType == RESULT_CIRCLE) {
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            }
                            App.api.sendReq(req);
                        }

                        @Override
                        public void onError(Response<File> response) {
                            super.onError(response);
                            // A failed download falls back to the logo share in the same way as a
                            // missing file.
                            shareText(title,description,url,context,shareType,"",null);
                        }
                    });
        }
    }


    /**
     * 微信小程序
     */
    public static void shareMini(String title, String description, String webUrl, String miniProgramId, String path, Context context, String thumbTemp) {

        // Always shares the release build of the mini program to the chat scene. The thumbnail
        // comes from thumbTemp through Util.getHtmlByteArray when that is non-empty.
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webUrl;
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgram.userName = miniProgramId;     // 小程序原始id
        miniProgram.path = path;            //小程序页面路径；
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc
        if(!StrUtil.isEmpty(thumbTemp)){
            msg.thumbData = Util.getHtmlByteArray(thumbTemp);                      // 小程序消息封面图片
        }
        // Uses the logo when thumbTemp was empty or the conversion produced no bytes.
        if(msg.thumbData == null){
            msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo), true);          // 默认的封面图片
        }



        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
        App.api.sendReq(req);
    }


    /**
     * If the resource cannot be decoded, the null bitmap makes shareImg return without sending.
     */
    public static void shareImg(int resImg, Context context, int shareType) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resImg);
        shareImg(bitmap, shareType);
    }

    public static void shareImg(Bitmap bitmap, int shareType) {
        if(bitmap == null){
            return;
        }

        //初始化 WXImageObject 和 WXMediaMessage 对象
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage mediaMsg = new WXMediaMessage(imageObject);
        mediaMsg.mediaObject = imageObject;
        //设置缩略图
        Bitmap thumbBmp = ImageUtil.getThumbBmp(bitmap);
        bitmap.recycle();
        mediaMsg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = mediaMsg;
        if (shareType == RESULT_WECHAT) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (shareType == RESULT_CIRCLE) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        //调用api接口，发送数据到微信
        App.api.sendReq(req);
    }

    /**
     * 分享打包对应id
     */
    private static String buildTransaction(final String type) {
        // The millisecond clock makes ids distinct between calls. For example, type "img" at time
        // 1234 gives "img1234", and a null type gives just "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
