/*
 * Sets up process-wide services when the application process starts. In onCreate it stores itself
 * as the global instance, creates the app's external folders, and builds the OkGo HTTP client with
 * logging, 60-second timeouts, database-backed cookies and common headers. It then records the
 * version and screen width in static fields, keeps AppManager's activity stack in step with the
 * system, and registers the WeChat and JPush SDKs. The Authorization header is attached at startup
 * only when isLogin reports true. loginOut later removes that header together with the rest of the
 * login state.
 */
package com.zaldara.pythonclass.core;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zaldara.pythonclass.tools.android.AppManager;
import com.zaldara.pythonclass.tools.android.CommonUtil;
import com.zaldara.pythonclass.tools.android.DipUtil;
import com.zaldara.pythonclass.tools.android.LogUtil;
import com.zaldara.pythonclass.tools.java.FileUtil;
import com.zaldara.pythonclass.tools.java.StrUtil;
import com.zaldara.pythonclass.tools.localdata.AppSharedper;
import com.zaldara.pythonclass.tools.localdata.SpHelper;
import com.zaldara.pythonclass.tools.localdata.UserSharedper;
import com.zaldara.pythonclass.tools.net.CustomHttpLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.utils.OkLogger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class App extends Application {

    /**
     * Set first thing in onCreate; getInstance returns null until the Application object has been
     * created.
     */
    private static App mApplication;

    /**
     * Created and registered with Config.App.WxAppId near the end of onCreate, so it is null
     * before that point.
     */
    public static IWXAPI api;
    /**
     * These three static fields are filled by iniConfig during onCreate and hold their defaults (0
     * or null) before it runs.
     */
    public static int VersionCode;
    public static String VersionName;
    public static int Width;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        OkGo.getInstance().init(this);
        OkLogger.debug(true);
        iniFile();
        iniNet();
        iniConfig();
        regActivityLifecycle();
        api = WXAPIFactory.createWXAPI(this, Config.App.WxAppId, true);
        api.registerApp(Config.App.WxAppId);
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);
    }

    /**
     * 获取全局实例
     */
    public static App getInstance() {
        return mApplication;
    }

    private void iniFile() {
        // Each Config.File path already ends with a separator, so the folders created look like
        // "<external files dir>/temp/".
        FileUtil.createFolder(getExPath(Config.File.LocalModelPath));
        FileUtil.createFolder(getExPath(Config.File.NetWorkModelPath));
        FileUtil.createFolder(getExPath(Config.File.TempDataPath));
    }

    /**
     * Joins the app's external files directory with a relative path. A null or empty path yields
     * the directory itself with a trailing separator. For example, "NetWork/" gives
     * "<dir>/NetWork/".
     */
    public String getExPath(String más_pa_n) {
        String sdPath = getExternalFilesDir("").getAbsolutePath();
        if (TextUtils.isEmpty(más_pa_n)) {
            return sdPath + File.separator;
        } else {
            return sdPath + File.separator + más_pa_n;
        }
    }


    //OK-GO网络配置，全局配置
    public void iniNet() {

        //log配置
        CustomHttpLog logInterceptor = new CustomHttpLog("OkGo");
        //log打印级别，决定了log显示的详细程度
        logInterceptor.setPrintLevel(CustomHttpLog.Level.NONE);
        logInterceptor.setPrintLevel(CustomHttpLog.Level.BODY);
        //log颜色级别，决定了log在控制台显示的颜色
        logInterceptor.setColorLevel(Level.INFO);

        //全局的读取超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Read, write and connect timeouts are all 60000 ms, the same value as
        // Config.Common.CnnTime.
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);
        //使用数据库保持cookie，如果cookie不过期，则一直有效
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));

        // As an application interceptor the logger sees each call once, as the caller built it,
        // rather than each network hop of a redirect or retry.
        builder.addInterceptor(logInterceptor);

        // Calling init again makes OkGo use the client built above, with these timeouts, cookie
        // jar and interceptor; caching is turned off for every request, and the common header from
        // iniHttpHeader is added next.
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE);
        //全局统一的请求头
        OkGo.getInstance().addCommonHeaders(iniHttpHeader());

        // Runs after the common header is in place, so when isLogin is already true at launch the
        // Authorization header is added as well.
        setAuth();
    }

    /**
     * Adds the stored "Jwt" value as a common Authorization header only when logged in; otherwise
     * the headers are left as they are. If the user store has no "Jwt", the header is added with
     * an empty value.
     */
    public static void setAuth() {
        if (! isLogin()){
            return;
        }
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", UserSharedper.getInstance().getString("Jwt", ""));
        OkGo.getInstance().addCommonHeaders(headers);
    }
    /**
     * Reads the JPUSH_CHANNEL meta-data value from the manifest and only logs it; a
     * NameNotFoundException is caught and its stack trace printed.
     */
    public void getChanneL() {
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("JPUSH_CHANNEL");
           LogUtil.e("当前渠道号:"+msg);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the string from getHttpHeader under a header whose name is Config.Common.HTTP_HEAD_KEY.
     */
    public HttpHeaders iniHttpHeader() {
        HttpHeaders headers = new HttpHeaders();
        headers.put(Config.Common.HTTP_HEAD_KEY, StrUtil.nullToStr(getHttpHeader()));
        return headers;
    }

    /**
     * Builds a pipe-separated value: the key, the app version name, the platform and the OS
     * release. For example, version 1.6.1 on Android 10 gives "pythonclass|1.6.1|android|10".
     */
    public String getHttpHeader() {
        String mobileOs = StrUtil.nullToStr(android.os.Build.VERSION.RELEASE, "none");
        String versionName = CommonUtil.getVersionName(this);
        StringBuilder sb = new StringBuilder();
        sb.append(Config.Common.HTTP_HEAD_KEY).append("|");
        sb.append(versionName).append("|");
        sb.append("android").append("|").append(mobileOs);
        LogUtil.e("HttpHeader:" + sb.toString());
        return sb.toString();
    }

    public void iniConfig() {
        VersionName = CommonUtil.getVersionName(getApplicationContext());
        VersionCode = CommonUtil.getVersionCode(getApplicationContext());
        Width = DipUtil.getWindowWidth(getApplicationContext());
        LogUtil.e("VersionName:" + VersionName + "----" +
                "VersionCode:" + VersionCode + "----" +
                "Width:" + Width + "----");
    }

    //监听所有activity的生命周期，由于Android开发独有的特点，我们无法左右Activity的生命周期，但是我们有必要知道，现在的App进展到了
    //那个阶段
    private void regActivityLifecycle() {

        // Only created and destroyed events act on AppManager, pushing or removing the activity;
        // every other lifecycle event is ignored.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // 结束Activity &从栈中移除该Activity
                AppManager.getInstance().finishActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                /**
                 * 直接入栈顶
                 */
                AppManager.getInstance().addActivity(activity);
            }
        });
    }



    /**
     * Delegates to SpHelper; setAuth, and through it iniNet, branches on this value.
     */
    public static boolean isLogin() {
        return SpHelper.isLogin();
    }

    /**
     * Clears the login flag, every key in the user store including "Jwt", the Authorization header
     * and all saved cookies.
     */
    public void loginOut() {
        AppSharedper.getInstance().putBoolean("isLogin", false);
        //这里要清空缓存
        UserSharedper.getInstance().clearAllInfo();//退出清空
        // Removes the header that setAuth added, so requests made after logout go out without the
        // token.
        OkGo.getInstance().getCommonHeaders().remove("Authorization");
        OkGo.getInstance().getCookieJar().getCookieStore().removeAllCookie();
    }
}
