/*
 * Downloads a picture into the activity's external cache directory, then shows a ShareDialog. When
 * the user picks WeChat chat or timeline, it decodes the file and hands it to ShareUtil.shareImg.
 * The static pic field blocks a second download of the same URL while one is in progress.
 */
package com.zaldara.pythonclass.tools.share;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.zaldara.pythonclass.ui.dialog.ShareDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

public class SharePic {

    /**
     * URL of the download in progress. It is cleared again in both onSuccess and onError.
     */
    static String pic = "";

    public static void sharePic(Activity activity,String picUrl){

        // A repeat request for the URL still downloading is dropped. A different URL replaces the
        // pending one.
        if(pic.equals(picUrl)){
            return;
        }
        pic = picUrl;

        // A millisecond timestamp gives each download its own file name.
        final String name = String.valueOf(System.currentTimeMillis())+".jpg";
        final String path = activity.getExternalCacheDir().getAbsolutePath();

        OkGo.<File>get(picUrl)
                .tag(picUrl)
                .execute(new FileCallback(path, name) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        // Cleared before the activity check, so the same URL can be shared again
                        // even if the screen has gone.
                        pic = "";
                        if(activity == null || activity.isDestroyed() || activity.isFinishing()){
                            return;
                        }
                        ShareDialog shareDialog = new ShareDialog(activity);
                        shareDialog.show();
                        shareDialog.setOnDialogListener((baseDialog, msg) -> {
                            // Results other than the two WeChat choices do nothing.
                            switch (msg.getResult()) {
                                case ShareUtil.RESULT_WECHAT:
                                case ShareUtil.RESULT_CIRCLE:
                                    ShareUtil.shareImg(BitmapFactory.decodeFile(response.body().getAbsolutePath()), msg.getResult());
                                    break;
                            }
                        });
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        pic = "";
                    }
                });
    }

}
