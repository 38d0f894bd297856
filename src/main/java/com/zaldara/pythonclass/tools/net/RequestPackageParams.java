/*
 * Holds the settings for one outgoing request: a base URL, either a key/value parameter map or a
 * body string, a tag that tells the caller's requests apart, a quick flag and a load type. The
 * first constructor takes a parameter map and the second takes a body string with an empty map.
 * getUrlFull builds the query URL through getUrl on first use and caches it.
 */
package com.zaldara.pythonclass.tools.net;

import java.util.HashMap;
import java.util.Set;

/****
 * 就是指定发送一个请求,里面的一些方式,要发送什么内容,有没有优先权
 */
public class RequestPackageParams {
    public static final int Get = 0;
    public static final int Put = 1;
    public static final int Post = 2;
    public static final int Delete = 4;

    /***
     * 请求的地址
     */
    private String url;
    /***
     * 请求的参数
     */
    private HashMap<String, String> params;
    /***
     * 标签,用来区分用户的哪一个请求
     */
    private int Tag;
    public boolean workToQuick;
    private String urlFull;
    private String content;
    private int loadType;

    /**
     * A null params argument keeps the fresh empty map, so getParams never returns null for
     * objects built here. A non-null map is kept by reference, not copied.
     */
    public RequestPackageParams(String url, HashMap<String, String> params, int what,
                         boolean workToQuick, int loadType) {
        this.content = "";
        this.params = new HashMap<String, String>();
        this.url = url;
        if (null != params) {
            this.params = params;
        }
        this.Tag = what;
        this.workToQuick = workToQuick;
        this.loadType = loadType;
    }

    /**
     * The params map is left empty, so getUrlFull returns the base URL unchanged for objects built
     * this way.
     */
    public RequestPackageParams(String url, int what, boolean workToQuick,
                                String content, int loadType) {
        this.content = "";
        this.params = new HashMap<String, String>();
        this.url = url;
        this.workToQuick = workToQuick;
        this.Tag = what;
        this.content = content;
        this.loadType = loadType;
    }

    public int getTag() {
        return Tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The URL is computed on the first call only, and later calls return the cached string.
     */
    public String getUrlFull() {
        if (urlFull == null) {
            urlFull = getUrl(url, params);
        }
        return urlFull;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Returns null when the key is absent.
     */
    public String getParams(String key) {
        return params.get(key);
    }

    public String getUrl(String url, HashMap<String, String> p_map) {
        StringBuffer p_strBuffer = null;
        if (p_map != null && !p_map.isEmpty()) {
            Set<String> set = p_map.keySet();
            for (String key : set) {
                // Keys containing NetHelper.TempStr are left out of the query. If every key is
                // skipped, the URL comes back with no "?".
                if (key.contains(NetHelper.TempStr)) {
                    continue;
                }
                String value = p_map.get(key);
                if (p_strBuffer == null) {
                    p_strBuffer = new StringBuffer();
                    p_strBuffer.append("?");
                } else {
                    p_strBuffer.append("&");
                }
                p_strBuffer.append(key);
                p_strBuffer.append("=");
                p_strBuffer.append(value);
            }
            if (p_strBuffer != null) {
                url += p_strBuffer.toString();
            }
        }
        return url;
    }

    public int getLoadType() {
        return loadType;
    }

}
