/*
 * Eagerly created singleton that shares one Gson instance with default settings.
 */
package com.pingan.networklib.utils;

import com.google.gson.Gson;

/**
 * 共用的 Gson 实例
 */
public class GsonUtils {

    private static final GsonUtils sInstance = new GsonUtils();
    /**
     * Gson is thread-safe, so this one instance can serve all callers.
     */
    private final Gson gson = new Gson();

    private GsonUtils() {

    }

    public static GsonUtils getInstance() {
        return sInstance;
    }

    public Gson getGson() {
        return gson;
    }
}
