/*
 * Keeps one static Context for the library; init stores whatever it is given, without converting
 * it.
 */
package com.pingan.networklib;

import android.content.Context;

/**
 * 保存应用的 Context，供网络库内部（如错误提示文字）使用
 */
public class AppManager {

    /**
     * Null until init is called.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
