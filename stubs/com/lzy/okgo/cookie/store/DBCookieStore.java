/*
 * Stand-in for OkGo 3's DBCookieStore: keeps the cookies per host so that they outlive the
 * process, here in a private preferences file instead of OkGo's database.
 */
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieStore {
    private final SharedPreferences prefs;

    public DBCookieStore(Context context) {
        prefs = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) saveCookie(url, cookie);
    }

    /**
     * A cookie replaces the one of the same name, domain and path.
     */
    @Override
    public synchronized void saveCookie(HttpUrl url, Cookie cookie) {
        Set<String> kept = new HashSet<>();
        for (Cookie old : read(url.host())) {
            if (!(old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path()))) {
                kept.add(old.toString());
            }
        }
        kept.add(cookie.toString());
        // Session cookies are written to the file too, so they outlive the process, unlike the
        // library, which keeps them only in memory.
        prefs.edit().putStringSet(url.host(), kept).commit();
    }

    @Override
    public synchronized List<Cookie> getCookie(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Cookie cookie : read(url.host())) {
            // Expired cookies are skipped but stay stored, unlike the library, which deletes them
            // when reading.
            if (cookie.expiresAt() > System.currentTimeMillis()) cookies.add(cookie);
        }
        return cookies;
    }

    @Override
    public synchronized List<Cookie> getAllCookie() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            cookies.addAll(read(entry.getKey()));
        }
        return cookies;
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl url) {
        return prefs.edit().remove(url.host()).commit();
    }

    @Override
    public synchronized boolean removeAllCookie() {
        return prefs.edit().clear().commit();
    }

    private List<Cookie> read(String host) {
        List<Cookie> cookies = new ArrayList<>();
        HttpUrl url = new HttpUrl.Builder().scheme("http").host(host).build();
        for (String text : prefs.getStringSet(host, new HashSet<>())) {
            Cookie cookie = Cookie.parse(url, text);
            if (cookie != null) cookies.add(cookie);
        }
        return cookies;
    }
}
