/*
 * Base for activities; each instance is registered in ActivityContainer from onCreate until
 * onDestroy.
 */
package org.dy.project2.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity 基类，存活期间登记在 ActivityContainer 中
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityContainer.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the activity here keeps the container from holding activities that have been
        // destroyed.
        ActivityContainer.remove(this);
    }
}
