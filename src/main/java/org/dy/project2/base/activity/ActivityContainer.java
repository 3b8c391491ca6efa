/*
 * Keeps a process-wide static list of activities so that every one still open can be finished in
 * one call. add and remove are meant to be called from lifecycle callbacks, and each logs the
 * activity's local class name.
 */
package org.dy.project2.base.activity;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import com.pingan.networklib.utils.Logger;

public class ActivityContainer {

    private static final String TAG = "ActivityContainer";

    /**
     * Holds strong references until remove is called and is not synchronized; adding the same
     * activity twice stores it twice, and each remove drops one occurrence.
     */
    private static List<AppCompatActivity> mActivitys = new ArrayList<>();

    public static void add(AppCompatActivity activity) {
        mActivitys.add(activity);
        Logger.d(TAG, "add %s", activity.getLocalClassName());
    }

    public static void remove(AppCompatActivity activity) {
        mActivitys.remove(activity);
        Logger.d(TAG, "remove %s", activity.getLocalClassName());
    }

    /**
     * 结束所有未结束的Activity
     */
    public static void finishActivitys() {
        for (AppCompatActivity act : mActivitys) {
            // Skips nulls and activities already finishing; entries stay in the list until remove
            // is called for them.
            if (act != null && !act.isFinishing()) {
                act.finish();
                Logger.d(TAG, "finish %s", act.getLocalClassName());
            }
        }
    }

}
