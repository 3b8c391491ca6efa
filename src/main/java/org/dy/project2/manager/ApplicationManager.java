/*
 * Static holder for the application Context and the current user.
 */
package org.dy.project2.manager;

import android.content.Context;

import org.dy.project2.bean.UserInfo;

/**
 * 全局的应用上下文与当前用户
 */
public class ApplicationManager {

    private static Context sContext;
    /**
     * 最近一次登录或注册返回的用户
     */
    public static UserInfo userInfo;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not retained.
        sContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
