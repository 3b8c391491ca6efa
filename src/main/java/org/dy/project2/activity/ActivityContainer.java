/*
 * Keeps one static list of activities for the whole process. Callers register activities with add
 * and unregister them with remove, so that finishActivitys can finish every one still listed.
 */
package org.dy.project2.activity;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import com.pingan.networklib.utils.Logger;

/**
 * Activity容器  用于关闭所有打开的Activity
 */
public class ActivityContainer {

    private static final String TAG = "ActivityContainer";
    /*表示所有已经打开的Activity*/
    private static List<AppCompatActivity> mActivitys = new ArrayList<AppCompatActivity>();

    /**
     * Duplicates are not checked, so adding the same activity twice lists it twice; act must not
     * be null, because its class name is logged.
     */
    public static void add(AppCompatActivity act) {
        mActivitys.add(act);
        Logger.d(TAG, "add %s", act.getLocalClassName());
    }

    public static void remove(AppCompatActivity act) {
        mActivitys.remove(act);
        Logger.d(TAG, "remove %s", act.getLocalClassName());
    }

    /**
     * Finishes only entries that are non-null and not already finishing; the list is not cleared
     * here, and entries stay until remove is called.
     */
    public static void finishActivitys() {
        for (AppCompatActivity act : mActivitys) {
            if (act != null && !act.isFinishing()) {
                act.finish();
                Logger.d(TAG, "finish %s", act.getLocalClassName());
            }
        }
    }
}
