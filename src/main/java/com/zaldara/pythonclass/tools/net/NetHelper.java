/*
 * Static helpers for the HTTP layer: reading fields from JSON bodies with org.json, converting
 * objects through one lazily created shared Gson, copying and looking up cookies in OkGo's cookie
 * store, and checking connectivity. The JSON readers swallow parse errors and fall back to 0, an
 * empty string or null, so a missing field and a malformed body look alike.
 */
package com.zaldara.pythonclass.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.CookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONObject;

public class NetHelper {
    private final static String DESC = "message";
    private final static String Content = "data";

    /**
     * Key of the status code in response bodies; NetUtil also reads it under the literal "code".
     */
    public static final String RESULT = "code";

    /**
     * Any request parameter name containing this marker is left out by NetUtil.createHttpParams.
     */
    public final static String TempStr = "temp321654987";

    private static Gson mGson;

    /**
     * 创建返回的错误 json数据
     */
    public static String createErrorJson(int result, String desc) {
        // Keys are unquoted, e.g. {code:408,message:"timeout"}; org.json's lenient parser still
        // reads this back through getResultByJson. The message is quoted and escaped as JSON.
        return "{" + RESULT + ":" + result + ",message:" + JSONObject.quote(desc) + "}";
    }

    /**
     * 获取js里面的result
     *
     * @param json json
     */
    public static int getResultByJson(String json) {
        // A body without a readable code yields 0, the same value as NetCode.SUCCESS.
        return (int) getDataByJson(json, RESULT, true);
    }

    /**
     * 获取描述的string
     */
    public static String getDescByJson(String json) {
        return (String) getDataByJson(json, DESC, false);
    }

    public static int getIntByJson(String json, String key) {
        return (int) getDataByJson(json, key, true);
    }

    /**
     * 获取指定关键字的String
     *
     * @param json json
     * @param key  关键字
     */
    public static String getStringByJson(String json, String key) {
        return (String) getDataByJson(json, key, false);
    }

    /**
     * isInt selects optInt or optString; the boxed result is cast back by each caller.
     */
    private static Object getDataByJson(String json, String key, boolean isInt) {
        try {
            // Trims to the outermost braces, so "x{...}y" becomes "{...}". With no brace,
            // substring throws and the untrimmed string is parsed instead. A null json is caught
            // in both blocks and gives the defaults.
            json = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = "";
        int i = 0;
        try {
            JSONObject js = new JSONObject(json);
            if (isInt) {
                i = js.optInt(key);
            } else {
                result = js.optString(key);
            }
        } catch (Exception e) {
        }
        return isInt ? i : result;
    }

    public static JSONObject getObjectInData(String json, String key) {
        JSONObject js = null;
        try {
            // When data is absent, optJSONObject returns null and the chained call throws, which
            // the catch turns into a null result.
            js = new JSONObject(json).optJSONObject(Content).optJSONObject(key);
        } catch (Exception e) {
        }
        return js;
    }

    public static String getStringInData(String json, String key) {
        // Null or empty input returns "" before parsing; a body without data also ends as ""
        // through the caught exception.
        if (TextUtils.isEmpty(json)) return "";
        String s = "";
        try {
            s = new JSONObject(json).optJSONObject(Content).optString(key);
        } catch (Exception e) {
        }
        return s;
    }

    public static int getIntInData(String json, String key) {
        if (TextUtils.isEmpty(json)) return 0;
        try {
            JSONObject js = new JSONObject(json).optJSONObject(Content);
            // Returns 0 directly when data is missing, rather than going through an exception.
            if (js == null) return 0;
            return js.optInt(key);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * json to obj
     */
    public static <T> T fromJson(String json, Class<T> tClass) {
        try {
            // Whichever of fromJson or toJson runs first builds the shared Gson. If toJson runs
            // first, the instance lacks serializeNulls and this branch is skipped from then on.
            if (mGson == null) {
                GsonBuilder gsonb = new GsonBuilder();
                // 序列化 null
                gsonb.serializeNulls();
                mGson = gsonb.create();
            }
            return mGson.fromJson(json, tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * bean to json
     */
    public static String toJson(Object object) {
        try {
            if (mGson == null) {
                GsonBuilder gsonb = new GsonBuilder();
                mGson = gsonb.create();
            }
            return mGson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveCookie(String cookieName, String cookieValue, String url) {
        HttpUrl theUrl = HttpUrl.parse(url);
        CookieStore cookieStore = OkGo.getInstance().getCookieJar().getCookieStore();
        Cookie cookie = new Cookie.Builder().name(cookieName).value(cookieValue).domain(theUrl.host()).build();
        cookieStore.saveCookie(theUrl, cookie);
    }

    public static void saveCookie(String cookieName, String cookieValue) {
        // Stores the same cookie for both the Python and Go roots, so requests to either host
        // carry it.
        saveCookie(cookieName, cookieValue, NetUrl.PythonHttpRoot);
        saveCookie(cookieName, cookieValue, NetUrl.GoHttpRoot);
    }

    /**
     * Copies the cookies for url, or every stored cookie when url is empty, onto the Python root.
     * The root's old cookies are removed first, so the list replaces them rather than merging.
     */
    public static void saveCookieToRoot(String url) {
        CookieStore cookieStore = OkGo.getInstance().getCookieJar().getCookieStore();
        List<Cookie> list;
        if (TextUtils.isEmpty(url)) {
            list = cookieStore.getAllCookie();
        } else {
            list = cookieStore.getCookie(HttpUrl.parse(url));
        }
        HttpUrl httpUrl = HttpUrl.parse(NetUrl.PythonHttpRoot);
        cookieStore.removeCookie(httpUrl);
        cookieStore.saveCookie(httpUrl, list);
    }

    /**
     * Returns the first cookie whose name matches key exactly. It searches url's cookies, or all
     * stored cookies when url is empty, and returns null when none matches.
     */
    public static Cookie getCookieByKey(String key, String url) {
        CookieStore cookieStore = OkGo.getInstance().getCookieJar().getCookieStore();
        List<Cookie> list;
        if (TextUtils.isEmpty(url)) {
            list = cookieStore.getAllCookie();
        } else {
            list = cookieStore.getCookie(HttpUrl.parse(url));
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name().equals(key)) return list.get(i);
        }
        return null;
    }

    /**
     * True only when an active network exists and reports connected.
     */
    public static boolean checkNetState(Context c) {
        ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            return true;
        }
        return false;
    }
}
