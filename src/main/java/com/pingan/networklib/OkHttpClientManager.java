/*
 * Lazily created, process-wide holder for one OkHttpClient. getInstance builds the single
 * instance, initOkHttpClient stores a client, and getOkHttpClient returns it, which is null before
 * any init.
 */
package com.pingan.networklib;

import okhttp3.OkHttpClient;

/**
 * 持有 NetworkBuilder 建好的 OkHttpClient，VolleyManager 经 OkHttpStack 使用它
 */
public class OkHttpClientManager {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile OkHttpClientManager sInstance;
    private OkHttpClient mOkHttpClient;

    private OkHttpClientManager() {

    }

    public static OkHttpClientManager getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpClientManager();
                }
            }
        }
        return sInstance;
    }

    public void initOkHttpClient(OkHttpClient okHttpClient) {
        // A later call replaces the stored client.
        mOkHttpClient = okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
