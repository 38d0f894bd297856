/*
 * Wraps one private SharedPreferences file, named by the constructor argument. Its typed getters
 * return the caller's default for missing keys, and its setters write each change with commit.
 */
package com.zaldara.pythonclass.core.base;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSharedper {

    private SharedPreferences share;

    public BaseSharedper(Context mContext, String NAME) {
        //      1. name：”config“是指存储单元的名字，保存的xml文件位于/data/data/应用包名/shared_prefs中，之后就应该是config.xml
        share = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key stored with a different type makes these getters throw ClassCastException.
     */
    public String getString(String key, String deVal) {
        return share.getString(key, deVal);
    }

    public Boolean getBoolean(String key, boolean deVal) {
        return share.getBoolean(key, deVal);
    }

    public int getInt(String key, int deVal) {
        return share.getInt(key, deVal);
    }

    public long getLong(String key, long deVal) {
        return share.getLong(key, deVal);
    }

    /**
     * commit writes to disk synchronously before returning, so each put blocks the calling thread;
     * its boolean result is not checked.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = share.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = share.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = share.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 清除key
     */
    public void clearInfo(String key) {
        SharedPreferences.Editor editor = share.edit();
        editor.remove(key);//方法用于清理指定key下面的值
        editor.commit();
    }

    /**
     * 清除全部
     */
    public void clearAllInfo() {
        // Removes every key in this preference file only, leaving other preference files
        // untouched.
        SharedPreferences.Editor editor = share.edit();
        editor.clear();
        editor.commit();
    }


}
