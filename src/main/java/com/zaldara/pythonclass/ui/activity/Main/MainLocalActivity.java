/*
 * Fills the local-mode root folder with preset files once. CreatePresetFiles picks a source: when
 * the network is up it requests a package address (request tag 20), and otherwise it copies the
 * bundled demo.zip out of the assets. A usable reply leads to downloadZip. Every failure on that
 * path (bad status, unusable address, download error) falls back to the bundled archive. Each
 * route ends in unZip, which extracts into getLocalRoot() and records the LocalSpaceCreate flag on
 * success.
 */
package com.zaldara.pythonclass.ui.activity.Main;

import android.annotation.SuppressLint;

import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.core.Config;
import com.zaldara.pythonclass.tools.android.CommonUtil;
import com.zaldara.pythonclass.tools.android.LogUtil;
import com.zaldara.pythonclass.tools.java.FileUtil;
import com.zaldara.pythonclass.tools.java.ZipUtil;
import com.zaldara.pythonclass.tools.localdata.AppSharedper;
import com.zaldara.pythonclass.tools.localdata.SpHelper;
import com.zaldara.pythonclass.tools.net.NetCode;
import com.zaldara.pythonclass.tools.net.NetHelper;
import com.zaldara.pythonclass.tools.net.NetUrl;
import com.zaldara.pythonclass.tools.net.RequestPackageParams;
import com.zaldara.pythonclass.tools.net.ResponseParams;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.HashMap;

/**
 * 主界面的本地数据区域
 */

@SuppressLint("Registered")
public class MainLocalActivity extends MainLoginActivity {


    /**
     * 创建本地的预制文件
     */
    protected void CreatePresetFiles() {
        // Returns at once when SpHelper reports the local space as already created, so the presets
        // are laid down only once.
        if (SpHelper.isLocalSpaceCreate()) return;
        if (NetHelper.checkNetState(this)) {
            LogUtil.e("加载预制文件接口");
            loadPresetFiles();
        } else {
            useAppPresetFiles();
        }
    }

    /**
     * 使用APP自带的预制文件
     */
    protected void useAppPresetFiles() {
        // The asset is first copied out to a real file under the app's external path, because
        // unZip and ZipUtil work on a file path.
        String zipPath = App.getInstance().getExPath("") + "demo.zip";
        FileUtil.copyAssets2SD(this, "demo.zip", zipPath);
        unZip(zipPath);
    }

    /**
     * 加载预制文件的请求
     */
    protected void loadPresetFiles() {
        HashMap<String, String> params = new HashMap<>();
        loadDataBase(NetUrl.UrlPresetFiles, params, null, 20, false, RequestPackageParams.Get, this);
    }


    @Override
    public void onResponse(ResponseParams params, RequestPackageParams requestParams) {
        super.onResponse(params, requestParams);

        // Only the preset request (tag 20) is handled here, and super.onResponse has already run
        // for this reply.
        if (requestParams.getTag() == 20) {
            if (params.getHttpCode() != NetCode.HTTP_SUCCESS) {
                useAppPresetFiles();
                return;
            }

            String url = NetHelper.getStringByJson(params.getBody(), "package");
            // The package field must look like a download address that starts with http and
            // mentions zip; any other value uses the bundled archive.
            if (url.startsWith("http") && url.contains("zip")) {
                downloadZip(url);
            } else {
                useAppPresetFiles();
            }
        }
    }

    /**
     * 下载ZIP到缓存目录，并且解压
     */
    protected void downloadZip(String url) {
        // The name defaults to a timestamp; when the address has a slash its last segment is used
        // instead, so an address ending in /pkg/v2.zip is saved as v2.zip in the disk cache
        // folder.
        String fileName = System.currentTimeMillis() + ".zip";
        if (url.contains("/")) {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }
        String savePath = CommonUtil.getDiskCacheDir(this);

        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback(savePath, fileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        unZip(response.body().getAbsolutePath());
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        useAppPresetFiles();
                    }
                });
    }

    /**
     * 解压zip，检测解压得到的必要文件是否存在
     *
     * @param filePath zip文件地址
     */
    protected void unZip(String filePath) {
        String rootPath = getLocalRoot();
        FileUtil.createFolder(rootPath);
        File localRoot = new File(rootPath);
        if (!localRoot.exists()) return;
        try {
            ZipUtil.UnZipFolder(filePath, rootPath);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Success is recorded only when the first listed entry is a directory, and File.listFiles
        // promises no order, so with mixed entries the result depends on which comes first. An
        // extraction error returns before this point and leaves the flag unset.
        File[] files = localRoot.listFiles();
        if (files.length > 0 && files[0].isDirectory()) {
            AppSharedper.getInstance().putBoolean("LocalSpaceCreate", true);
        }

    }

    /**
     * 获取本地创建的根目录
     *
     * @return path
     */
    protected String getLocalRoot() {
        return App.getInstance().getExPath(Config.File.LocalModelPath);
    }

}
