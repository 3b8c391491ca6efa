/*
 * Wraps one activity's support FragmentManager to switch FullScreenFragments inside fl_container.
 * startFragment reuses the fragment tagged with its class name, or creates a new one. It hides
 * every other visible FullScreenFragment, shows or adds the target, and executes the transaction
 * at once. The back key pops its back stack. Each getInstance call creates a new wrapper, and
 * wrappers share only the activity's FragmentManager.
 */
package org.dy.project2.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import org.R;

/**
 * 在主容器 fl_container 中切换 FullScreenFragment：每个类一个实例，以类名为 tag，
 * 显示一个时隐藏其余的（onHiddenChanged 因此会被调用）
 */
public class FragmentManagerEx implements FragmentManager.OnBackStackChangedListener {

    private FragmentActivity mActivity;
    private FragmentManager mFragmentManager;

    private FragmentManagerEx(FragmentActivity activity) {
        mActivity = activity;
        mFragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * Not a singleton: each call returns a fresh wrapper.
     */
    public static FragmentManagerEx getInstance(FragmentActivity activity) {
        return new FragmentManagerEx(activity);
    }

    public FragmentManager getSupportFragmentManager() {
        return mFragmentManager;
    }

    public FullScreenFragment startFragment(Class<? extends FullScreenFragment> clz, Bundle argument, CharSequence breadCrumbTitle, boolean canRepeat, int animation, boolean addToBackStack) {
        // canRepeat skips the lookup, so another instance of the same class is added under the
        // same tag.
        Fragment fragment = canRepeat ? null : mFragmentManager.findFragmentByTag(clz.getName());
        if (fragment == null) {
            // argument only reaches a new instance; a reused fragment keeps its earlier arguments.
            fragment = Fragment.instantiate(mActivity, clz.getName(), argument);
        }
        startFragment((FullScreenFragment) fragment, addToBackStack);
        return (FullScreenFragment) fragment;
    }

    public void startFragment(FullScreenFragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // 隐藏当前显示的
        for (Fragment f : mFragmentManager.getFragments()) {
            // Only visible FullScreenFragments other than the target are hidden; other fragment
            // types are left alone.
            if (f != fragment && f instanceof FullScreenFragment && !f.isHidden()) {
                ft.hide(f);
            }
        }
        String tag = fragment.getClass().getName();
        // An added fragment, even a hidden one, is shown rather than added again.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fl_container, fragment, tag);
        }
        if (addToBackStack) {
            // Adding to the back stack lets a pop reverse the whole hide, show or add set at once.
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
        // 立即执行，连续切换时 isAdded() 与 getFragments() 已是最新
        mFragmentManager.executePendingTransactions();
    }

    @Override
    public void onBackStackChanged() {
        // 出栈时 FragmentManager 自行撤销 hide/show，无需处理
    }

    public void noteStateNotSaved() {
        // 提交都用 commitAllowingStateLoss，没有需要重置的保存状态
    }

    public void onDestroy() {
        mFragmentManager.removeOnBackStackChangedListener(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先弹出自己的回退栈
        if (keyCode == KeyEvent.KEYCODE_BACK && mFragmentManager.getBackStackEntryCount() > 0) {
            // popBackStack runs asynchronously, after this method returns.
            mFragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * This and the other key hooks below never consume an event, so the activity handles them.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return false;
    }
}
