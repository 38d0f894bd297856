/*
 * Collects fixed settings in nested static classes: app identity and build switches, server
 * environment codes, base URLs for each environment, shared names and timing values, and relative
 * storage folder paths. App.ServerType holds one of the Constant codes. Each Url array lists its
 * roots in the same order as those codes, so a code can serve as an array index.
 */
package com.zaldara.pythonclass.core;

public class Config {
    /**
     * 运行时的一些配置
     */
    public  static class App{
        /**
         * Not final, unlike DEBUG, so it can be reassigned at runtime; it defaults to ServerProd
         * (4), the last entry of each URL array.
         */
        public static int ServerType = Constant.ServerProd;//在这里切换
        public final   static boolean DEBUG = true;//在这里切换
        public final static String VERSION_NAME = "1.6.1";
        public final static String Package = "com.zaldara.pythonclass";
        public final static String WxAppId = "YOUR_WX_APP_ID";
        public final static String BuglyAppId = "YOUR_BUGLY_APP_ID";
    }
    /**
     * Codes run from 0 to 4 in the order Eolinker, Dev, Test, Stage, Prod, matching the positions
     * in the Url arrays.
     */
    public static class Constant{
        public static int ServerTest = 2;
        public static int ServerEolinker = 0;
        public static int ServerDev = 1;
        public static int ServerStage = 3;
        public static  int ServerProd = 4;
    }
    /**
     * 请求的路径
     */
    public static class Url{

        public static final String eolinkerRoot = "http://result.eolinker.com/YOUR_EOLINKER_PROJECT_KEY?uri=";
        /**
         * Five entries: index 0 is the Eolinker root, followed by dev, test, stage and prod.
         */
        public static final String[] GoHttpUrls ={

                eolinkerRoot,//Eo
                "https://dev.api-host.example/app-client/py-jam-backend-feature-add-from-version/",//Dev
                "https://test.api-host.example/app-client/py-jam-backend/",
                "https://stage.api-host.example/app-client/py-jam-backend/",
                "https://prod.api-host.example/app-client/py-jam-backend/"
        };

        public static final String[] PythonHttpUrls ={
                eolinkerRoot,//Eo
                "https://dev.api-host.example/app-client/py-jam-flask-feature-share-official-website/",
                "https://test.api-host.example/app-client/py-jam-flask/",
                "https://stage.api-host.example/app-client/py-jam-flask-release-1-3-0/",
                "https://prod.api-host.example/app-client/py-jam-flask/"
        };
        public static final String[] SandBoxHttpUrls ={
                "https://test.api-host.example/runtime/scheduler/sandboxes/1",
                "https://test.api-host.example/runtime/scheduler/sandboxes/1",
                "https://test.api-host.example/python-class-fos/sandbox-scheduler/",
                "https://runtime.api-host.example/runtime/scheduler/sandboxes/1",
                "https://runtime.api-host.example/runtime/scheduler/sandboxes/1"
        };
    }

    /**
     * 公共配置
     */
    public static class Common{
        public static final  String SHARE_USER_NAME = "user";
        public static final  String SHARE_APP_NAME = "app";
        public static final String SHARE_ICON = "https://app.share-host.example/ic_launcher.png";
        public static final int TOAST_TIME = 2000;//toast 的时长
        /**
         * App uses this both as the common header's name and as the first segment of its value.
         */
        public static final String HTTP_HEAD_KEY = "pythonclass";
        public static final int CnnTime = 60000;//网络超时时间
    }

    public static class File {
        /**
         * Each path ends with a separator so a file name can be appended directly; App resolves
         * them under the external files directory.
         */
        public static final String TempDataPath = "temp"+java.io.File.separator;
        public static final String LocalModelPath = "LocalModel"+java.io.File.separator;
        public static final String NetWorkModelPath= "NetWork"+java.io.File.separator;
        public static final String SDPath = "PyJam"+java.io.File.separator;
    }
}
