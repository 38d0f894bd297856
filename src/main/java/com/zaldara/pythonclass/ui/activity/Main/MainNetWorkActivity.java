/*
 * Drives cloud mode against a remote sandbox, on top of the local-mode activity. startCloudModel
 * acts as a small state machine: without an endpoint and token it asks the server to set up a
 * sandbox (tag 33). Once both are known, it uploads the local-mode files one at a time if that has
 * not been done yet, and otherwise refreshes the slide list. The upload is a queue in
 * localFileList drained by upLoadLocalReal, and each create or put reply (tags 36 and 37) triggers
 * the next item. Edited files are written to a local network-mode copy and are also pushed to the
 * sandbox while it is open.
 */
package com.zaldara.pythonclass.ui.activity.Main;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.core.Config;
import com.zaldara.pythonclass.pojos.result.MainFileTreeFileResult;
import com.zaldara.pythonclass.tools.java.FileUtil;
import com.zaldara.pythonclass.tools.java.StrUtil;
import com.zaldara.pythonclass.tools.localdata.AppSharedper;
import com.zaldara.pythonclass.tools.localdata.SpHelper;
import com.zaldara.pythonclass.tools.localdata.UserSharedper;
import com.zaldara.pythonclass.tools.net.NetHelper;
import com.zaldara.pythonclass.tools.net.NetUrl;
import com.zaldara.pythonclass.tools.net.RequestPackageParams;
import com.zaldara.pythonclass.tools.net.ResponseParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主界面的联网数据区域
 */
@SuppressLint("Registered")
public class MainNetWorkActivity extends MainLocalActivity {


    /**
     * Base address and token for every sandbox file call; both start empty, and isSandBoxOpen
     * treats either one being empty as not connected.
     */
    protected String sandBoxEndpoint = "";
    protected String sandBoxToken = "";

    protected long sandBoxIniTime = 0; //保存上次请求初始化沙箱的时间

    @Override
    protected void iniView() {
        super.iniView();
    }

    /**
     * 初始化联网模式
     */
    protected void startCloudModel() {

        if (isSandBoxOpen()) {
            // 如果是为true 的话说明已经连接到沙箱了，则不用再重复请求
            if (isUpLoadLocal()) {
                logE("获取服务器数据---");
                upDateSlideList();
            } else {
                logE("开始同步本地模式文件---");
                upLoadLocal();
            }

        } else {
            logE("开始初始化沙盒---");
            sandBoxIniTime = System.currentTimeMillis();
            loadIniSandBox();
        }

    }

    /**
     * 沙箱地址和token是否都已获取
     */
    protected boolean isSandBoxOpen() {
        return !TextUtils.isEmpty(sandBoxEndpoint) && !TextUtils.isEmpty(sandBoxToken);
    }

    /**
     * 本地模式文件是否已同步到服务器
     */
    protected boolean isUpLoadLocal() {
        return UserSharedper.getInstance().getBoolean("IsFirstUpLoadLocal", false);
    }

    /**
     * Upload queue, filled by setLocalFileList and consumed from the front by upLoadLocalReal.
     */
    List<MainFileTreeFileResult> localFileList;


    /**
     * 刷新主界面slider中的列表数据
     * 由子类复写
     */
    protected void upDateSlideList() {

    }

    /**
     * Set only by loadServerFileTree, to the path of the latest tree request.
     */
    String lastPath = "";

    /**
     * 请求文件夹文件树
     */
    protected void loadServerFileTree(String path) {
        logE("请求文件树----");
        lastPath = path;
        loadSandBoxFile(path, 30);
    }

    /**
     * 请求指定文件的文件
     */
    protected void loadServerFile(String path) {
        loadSandBoxFile(path, 31);
    }

    /**
     * 根据沙箱地址请求文件，path为空字符串表示文件树
     */
    protected void loadSandBoxFile(String path, int tag) {
        // A non-empty path gets a leading slash, so src/a.py becomes /src/a.py; an empty path
        // stays empty. Tag 30 is a tree request and tag 31 a single file.
        if (path.length() > 0 && !path.startsWith("/")) {
            path = "/" + path;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", sandBoxToken);
        params.put(NetHelper.TempStr + "path", path);
        loadDataBase(sandBoxEndpoint + NetUrl.UrlSandBoxFileTree + path, params, null, tag, false, RequestPackageParams.Get, this);
    }

    /**
     * 请求删除文件
     */
    protected void loadSandBoxFileDelete(String path) {
        // Uses the same path rule as loadSandBoxFile but is sent as a DELETE with tag 38.
        if (path.length() > 0 && !path.startsWith("/")) {
            path = "/" + path;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", sandBoxToken);
        params.put(NetHelper.TempStr + "path", path);
        loadDataBase(sandBoxEndpoint + NetUrl.UrlSandBoxFileTree + path, params, null, 38, false, RequestPackageParams.Delete, this);
    }

    /**
     * 获取沙盒初始化的实际url，就是在服务器第一次返回数据保存的
     */
    private String getSandBoxUrl() {
        String url = UserSharedper.getInstance().getString("SandBoxUrl", "");

        // A stored address is used only if it starts with http, and init is appended unless it
        // already contains runtime. For example, a stored address ending in /box/ becomes
        // /box/init?token=, and loadIniSandBox then adds the JWT and &wrapper=0.
        if (!StrUtil.isEmpty(url) && url.startsWith("http")) {

            if (!url.contains("runtime")) {
                url = url + "init";
            }


        } else {
            // Without a usable stored address, the built-in SandBoxHttpRoot is used without the
            // init suffix.
            url = NetUrl.SandBoxHttpRoot;
        }

        url += "?token=";

        return url;
    }

    /**
     * 请求沙盒初始化
     */
    protected void loadIniSandBox() {
        setLoadingTxt();
        HashMap<String, String> params = new HashMap<>();
        String iniUrl = getSandBoxUrl() + SpHelper.getJwt() + "&wrapper=0";
        loadDataBase(iniUrl, params, null, 33, false, RequestPackageParams.Get, this);
    }

    /**
     * 在服务器创建文件或文件夹
     */
    protected void loadCreateFile(boolean type, String path) {
        // Tag 34 marks a create started from here; the local upload uses tag 36 through the
        // three-argument form.
        loadCreateFile(type, path, 34);
    }

    /**
     * 向服务器放置文件数据
     */
    protected void putPyToServer(String body) {
        // The text is encoded with StrUtil.baseEncode and put to the path SpHelper returns for the
        // last network file, with tag 39.
        String content = StrUtil.baseEncode(body);

        MainFileTreeFileResult mainFileTreeFileResult = new MainFileTreeFileResult();
        mainFileTreeFileResult.setContent(content);

        String jsonStr = NetHelper.toJson(mainFileTreeFileResult);
        if (jsonStr == null) return;
        loadPutFile(SpHelper.getLastNetWorkFilePath(), jsonStr, 39);
    }

    /**
     * 向服务器放置文件数据
     */
    protected void putFileToServer(String content, String path, String fileName) {
        // Unlike putPyToServer, the content is sent exactly as passed in, with no encoding here.
        MainFileTreeFileResult mainFileTreeFileResult = new MainFileTreeFileResult();
        mainFileTreeFileResult.setContent(content);
        mainFileTreeFileResult.setName(fileName);
        String jsonStr = NetHelper.toJson(mainFileTreeFileResult);
        if (jsonStr == null) return;
        loadPutFile(path, jsonStr, 35);
    }

    protected void loadCreateFile(boolean type, String path, int tag) {

        // true creates a directory and false a file. The type goes in the JSON body, the token
        // goes both in the map passed to loadDataBase and in the query string, and path is
        // appended after a slash as given.
        String url = type ? "directory" : "file";
        HashMap<String, String> head = new HashMap<>();
        head.put("token", sandBoxToken);
        String body = "{\"type\":\"" + url + "\"}";

        loadDataBase(sandBoxEndpoint + NetUrl.UrlSandBoxFileTree + "/" + path + "?token=" + sandBoxToken, head, body, tag, false, RequestPackageParams.Post, this);
    }

    protected void loadPutFile(String path, String body, int tag) {

        HashMap<String, String> head = new HashMap<>();

        // PUT with a prepared JSON body; callers in this class pass tag 35, 37 or 39.
        loadDataBase(sandBoxEndpoint + NetUrl.UrlSandBoxFileTree + "/" + path + "?token=" + sandBoxToken, head, body, tag, false, RequestPackageParams.Put, this);
    }


    @Override
    public void onResponse(ResponseParams params, RequestPackageParams requestParams) {
        super.onResponse(params, requestParams);

        // Any reply to an upload step (36 or 37) sends the next queued item, regardless of its
        // HTTP status.
        switch (requestParams.getTag()) {
            case 36:
                // 创建文件回调
            case 37:
                // putFile上传 放置文件
                upLoadLocalReal();
                break;

            default:
                break;
        }
    }

    /**
     * 如果是联网模式，则保存本地的文件操作，并且上传到服务器
     */
    protected void saveNetWorkFile(String fileContent) {

        logE("文件变化--联网模式的本地实时保存");
        // The local copy is written first and the upload follows only while a sandbox is open, so
        // edits made without one still reach the local file.
        saveNetWorkLocalFile(fileContent);
        putFileIfNeed(fileContent);

    }


    /**
     * 如果已请求了沙箱的数据则上传
     */
    protected void putFileIfNeed(String fileContent) {
        if (isSandBoxOpen()) {
            putPyToServer(fileContent);
        }
    }

    /**
     * 保存联网模式最后打开的文件路径
     */
    protected void saveLastNetWorkFilePath(String fileName) {

        // A single leading slash is removed, so /src/main.py is stored as src/main.py.
        String localName = fileName.startsWith("/") ? fileName.replaceFirst("/", "") : fileName;

        AppSharedper.getInstance().putString("NetWorkLastFile", localName);
    }

    /**
     * 获取联网模式本地的文件路径
     */
    protected String getLastNetWorkFilePath() {
        // Returns empty when no last file is stored; otherwise it returns that stored relative
        // name appended to the network-mode root.
        if (StrUtil.isEmpty(SpHelper.getLastNetWorkFilePath())) {
            return "";
        }
        return getNetWorkLocalRoot() + SpHelper.getLastNetWorkFilePath();
    }

    /**
     * 获取联网模式本地的根目录
     *
     * @return path
     */
    private String getNetWorkLocalRoot() {
        return App.getInstance().getExPath(Config.File.NetWorkModelPath);
    }

    /**
     * 在联网模式下保存文件到本地
     */
    protected void saveNetWorkLocalFile(String fileConetnt) {
        String filePath = getLastNetWorkFilePath();
        // No file path stored yet: there is no file to save into.
        if (StrUtil.isEmpty(filePath)) return;

        File localPyFile = new File(filePath);
        logE(filePath);

        // Parent folders and the file are created as needed; a createNewFile failure is only
        // logged, and the write is still attempted.
        if (!localPyFile.getParentFile().exists())
            localPyFile.getParentFile().mkdirs();
        if (!localPyFile.exists()) {
            try {
                localPyFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileUtil.writeTextFile(filePath, fileConetnt);
    }


    /**
     * 获取所有的本地文件，上传服务器
     */
    private void upLoadLocal() {
        String localPath = getLocalRoot();
        // A new list is made each time, so a repeated call starts the upload from scratch.
        localFileList = new ArrayList<>();

        setLocalFileList(localPath);
        upLoadLocalReal();
    }

    /**
     * 实际上传调用
     */
    private void upLoadLocalReal() {

        // An empty queue means every item was sent. The flag is stored and startCloudModel runs
        // again, which with the sandbox still open now refreshes the slide list. For example, with
        // two files queued, two calls send them and the third finds the list empty.
        if (localFileList.size() == 0) {
            logE("本地文件同步成功---");
            UserSharedper.getInstance().putBoolean("IsFirstUpLoadLocal", true);

            startCloudModel();
            return;
        }

        // The head item is removed only after its request is issued, and the reply to tag 36 or 37
        // then calls back here for the next one.
        MainFileTreeFileResult mainFileTreeFileResult = localFileList.get(0);

        if (mainFileTreeFileResult.isIs_dir()) {
            loadCreateFile(mainFileTreeFileResult.isIs_dir(), mainFileTreeFileResult.getPath(), 36);
        } else {
            String params = NetHelper.toJson(mainFileTreeFileResult);
            loadPutFile(mainFileTreeFileResult.getPath(), params, 37);
        }

        localFileList.remove(0);
    }

    /**
     * 递归获取所有本地文件
     */
    private void setLocalFileList(String parentPath) {
        File parentFile = new File(parentPath);
        File[] fileArray = parentFile.listFiles();

        // A folder that cannot be listed, or is empty, adds nothing.
        if (fileArray == null || fileArray.length == 0) return;

        String rootPath = getLocalRoot();

        for (File file : fileArray) {
            // Only empty folders are queued as directory entries; non-empty folders are walked
            // instead, so their files are queued but the folders themselves are not.
            if (file.isDirectory()) {

                if (file.listFiles().length == 0) {

                    MainFileTreeFileResult mainFileTreeFileResult = new MainFileTreeFileResult();

                    mainFileTreeFileResult.setIs_dir(true);
                    mainFileTreeFileResult.setName(file.getName());
                    mainFileTreeFileResult.setPath(file.getAbsolutePath());
                    // The stored path is the absolute path with the local root string removed, so
                    // root plus /demo/a.py becomes /demo/a.py.
                    mainFileTreeFileResult.setPath(mainFileTreeFileResult.getPath().replaceFirst(rootPath, ""));

                    localFileList.add(mainFileTreeFileResult);
                } else {
                    setLocalFileList(file.getAbsolutePath());
                }
            } else {

                MainFileTreeFileResult mainFileTreeFileResult = new MainFileTreeFileResult();
                mainFileTreeFileResult.setIs_dir(false);
                mainFileTreeFileResult.setName(file.getName());
                mainFileTreeFileResult.setPath(file.getAbsolutePath());

                String content = FileUtil.readTextFile(file.getAbsolutePath());
                // The file text is Base64 encoded without line breaks, from its bytes in the
                // platform default charset.
                mainFileTreeFileResult.setContent(new String(Base64.encode(content.getBytes(), Base64.NO_WRAP)));
                mainFileTreeFileResult.setPath(mainFileTreeFileResult.getPath().replaceFirst(rootPath, ""));

                localFileList.add(mainFileTreeFileResult);
            }
        }
    }


    protected void onSandBoxStatusChange() {

    }
}
