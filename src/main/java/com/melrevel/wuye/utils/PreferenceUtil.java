package com.melrevel.wuye.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrevel.wuye.App;

/**
 * The app's key-value settings, kept in one SharedPreferences file. get() is the store that
 * App.getPreferenceUtil() holds, so both accessors read and write the same keys.
 */
public class PreferenceUtil {

    private final SharedPreferences sp;

    public PreferenceUtil(Context context, String prefName) {
        sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static PreferenceUtil get() {
        return App.getPreferenceUtil();
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    // A null value removes the key.
    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void setLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
