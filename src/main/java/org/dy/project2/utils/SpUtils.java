/*
 * Typed get and set over the private SharedPreferences file named config. getParam picks the
 * getter from the default value's runtime type. setParam picks the putter from the value's type
 * and saves with apply.
 */
package org.dy.project2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.dy.project2.manager.ApplicationManager;

/**
 * SharedPreferences 读写，值的类型由默认值（读）或值（写）决定
 */
public class SpUtils {

    private static final String FILE_NAME = "config";
    /**
     * Eager singleton; it holds no state beyond the file name.
     */
    private static SpUtils sInstance = new SpUtils();

    public static SpUtils getInstance() {
        return sInstance;
    }

    // 每次取当前的 Application，不缓存 SharedPreferences
    private SharedPreferences getSp() {
        // Needs ApplicationManager.init to have run first, or the context is null and this call
        // throws.
        return ApplicationManager.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public Object getParam(String key, Object defaultObject) {
        SharedPreferences sp = getSp();
        // Reading a key stored under a different type throws ClassCastException from
        // SharedPreferences.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A null default, or one of another type such as Double, returns null without reading.
        return null;
    }

    public void setParam(String key, Object object) {
        SharedPreferences.Editor editor = getSp().edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Anything else is cast to String. null removes the key, and other types such as
            // Double throw ClassCastException.
            editor.putString(key, (String) object);
        }
        // apply writes to disk in the background, while the new value is visible in memory at
        // once.
        editor.apply();
    }
}
