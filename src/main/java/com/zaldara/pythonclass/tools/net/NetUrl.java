/*
 * Server addresses held as mutable static strings. Each of the three roots is picked from a
 * Config.Url array indexed by Config.App.ServerType, and each endpoint is a root plus a path.
 * Endpoints are concatenated once, at class initialisation. Changing ServerType alone therefore
 * leaves them pointing at the old server until iniConfig rebuilds them. NetHelper reads
 * PythonHttpRoot and GoHttpRoot at call time, so its cookie helpers follow a rebuild.
 */
package com.zaldara.pythonclass.tools.net;

import com.zaldara.pythonclass.core.Config;

/**
 * 客户端和服务器交互的地址
 */
public class NetUrl {

    //钉钉推送
    public static final String DdUrl = "https://oapi.dingtalk.com/robot/send?access_token=YOUR_ACCESS_TOKEN";

    //服务器组成
    public static String PythonHttpRoot = Config.Url.PythonHttpUrls[Config.App.ServerType];
    /**
     * The roots must stay above the endpoint fields, because static fields are initialised in
     * textual order and the endpoints concatenate them.
     */
    public static String GoHttpRoot = Config.Url.GoHttpUrls[Config.App.ServerType];
    public static String SandBoxHttpRoot = Config.Url.SandBoxHttpUrls[Config.App.ServerType];

    /**
     * A bare path with no root prepended; iniConfig leaves it as it is.
     */
    public static String UrlSandBoxFileTree = "/api/contents";
    /**
     * Ends in "?token=" so that a token value can be appended.
     */
    public static String UrlSandBoxInit = SandBoxHttpRoot + "?token=";
    public static String UrlPresetFiles = GoHttpRoot + "preset-files";
    public static String UrlLoginCode = GoHttpRoot + "login/mobile/code";
    public static String UrlLoginMobile = GoHttpRoot + "login/mobile";
    public static String UrlGetToken = GoHttpRoot + "login/wechat";
    public static String UrlStoreList = PythonHttpRoot + "store/list";
    /**
     * The trailing slash lets a path segment be appended directly.
     */
    public static String UrlStoreDetail = PythonHttpRoot + "store/detail/";
    public static String UrlStoreDownload = GoHttpRoot + "store/";
    public static String UrlCredit = PythonHttpRoot + "credit";
    public static String UrlCreditRecords = PythonHttpRoot + "credit/records";
    public static String UrlAppUpdate = PythonHttpRoot + "app/update";
    public static String UrlAppConfig = PythonHttpRoot + "app/config";
    public static String UrlShare = PythonHttpRoot + "share";
    public static String UrlShareCallback = PythonHttpRoot + "share/callback";

    // H5 链接
    public static String H5Credit = "https://web.example/app-client/py-jam-frontend/#/p-currency-rule";
    public static String H5ShareCode = "https://web.example/app-client/py-jam-frontend/#/share-details";
    public static String H5Instruction = "https://web.example/app-client/py-jam-frontend/#/instruction";
    /**
     * Stored without a scheme, unlike the other H5 links.
     */
    public static String H5WebOfficial = "site.example";
    public static String H5WebOfficialMobile = "https://web.example/app-client/py-jam-frontend/#/official-website/";

    /**
     * 按当前服务器类型重新生成地址
     */
    public static void iniConfig() {
        PythonHttpRoot = Config.Url.PythonHttpUrls[Config.App.ServerType];
        GoHttpRoot = Config.Url.GoHttpUrls[Config.App.ServerType];
        SandBoxHttpRoot = Config.Url.SandBoxHttpUrls[Config.App.ServerType];
        UrlSandBoxInit = SandBoxHttpRoot + "?token=";
        UrlPresetFiles = GoHttpRoot + "preset-files";
        UrlLoginCode = GoHttpRoot + "login/mobile/code";
        UrlLoginMobile = GoHttpRoot + "login/mobile";

        UrlGetToken = GoHttpRoot + "login/wechat";
        UrlStoreList = PythonHttpRoot + "store/list";
        UrlStoreDownload = GoHttpRoot + "store/";
        UrlAppUpdate = PythonHttpRoot + "app/update";

        UrlStoreDetail = PythonHttpRoot + "store/detail/";
        UrlCredit = PythonHttpRoot + "credit";
        UrlCreditRecords = PythonHttpRoot + "credit/records";
        UrlAppConfig = PythonHttpRoot + "app/config";
        UrlShare = PythonHttpRoot + "share";
        UrlShareCallback = PythonHttpRoot + "share/callback";

    }


}
