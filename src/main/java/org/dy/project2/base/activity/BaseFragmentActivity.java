package org.dy.project2.base.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import org.R;
import org.dy.project2.base.fragment.FragmentManagerEx;
import org.dy.project2.base.fragment.FullScreenFragment;
import org.dy.project2.utils.ToastUtils;

/**
 * @Description: 用来承载Fragment
 */
public abstract class BaseFragmentActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //use the extend fragment manager
        fragmentManagerEx = FragmentManagerEx.getInstance(this);
        // Registered so the manager hears every push and pop on the support back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(fragmentManagerEx);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fragmentManagerEx is set in onCreate, so it is non-null here.
        fragmentManagerEx.onDestroy();
    }

    protected FragmentManagerEx fragmentManagerEx;//核心模块。保证本类正常运行不可去除！！！
    //------------------------------------------------------------------------------------------
    // 规范Activity的启动行为
    //------------------------------------------------------------------------------------------
    boolean isStartCalled = false;

    @Override
    protected void onStart() {
        isStartCalled = true;
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isStartCalled) {
            isStartCalled = false;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragmentManagerEx.noteStateNotSaved();
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The manager sees each key event first. The activity's default runs only when the manager
        // returns false; the same applies to the handlers below.
        return (fragmentManagerEx.onKeyDown(keyCode, event)) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (fragmentManagerEx.onKeyUp(keyCode, event)) ? true : super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return (fragmentManagerEx.onKeyLongPress(keyCode, event)) ? true : super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return (fragmentManagerEx.onKeyMultiple(keyCode, repeatCount, event)) ? true : super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return (fragmentManagerEx.onKeyShortcut(keyCode, event)) ? true : super.onKeyShortcut(keyCode, event);
    }


    private long lastTime = 0L;

    @Override
    public void onBackPressed() {
        long clickTime = System.currentTimeMillis();
        // Double press to quit, with an 800 ms window. Example: a toast at 1000 ms, then a press
        // at 1500 ms exits. A press at 1900 ms instead toasts again and moves the window to 1900.
        // A gap of exactly 800 ms exits because the test is strictly greater. lastTime starts at
        // 0, so the first press always toasts.
        if (clickTime - lastTime > 800) {
            ToastUtils.toastMsg(this, R.string.double_click_quit);
            lastTime = clickTime;
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 启动fragment
     *
     * @param argument        clz的参数
     * @param breadCrumbTitle 导航的标题
     * @throws IllegalArgumentException
     */
    public FullScreenFragment startFragment(Class<? extends FullScreenFragment> clz, Bundle argument, CharSequence breadCrumbTitle) throws IllegalArgumentException {
        // Defaults: no repeats, animation 0, and the fragment is kept on the back stack.
        return startFragment(clz, argument, breadCrumbTitle, false, 0, true);
    }

    /**
     * 启动fragment
     *
     * @param argument        clz的参数
     * @param breadCrumbTitle 导航的标题
     * @param canRepeat       是否允许启动多个相同的Fragment
     * @throws IllegalArgumentException
     */
    public FullScreenFragment startFragment(Class<? extends FullScreenFragment> clz, Bundle argument, CharSequence breadCrumbTitle, boolean canRepeat) throws IllegalArgumentException {
        // Unlike the other overloads, this one passes animation -1 and does not add to the back
        // stack.
        return startFragment(clz, argument, breadCrumbTitle, canRepeat, -1, false);
    }

    /**
     * 启动fragment
     *
     * @param argument        clz的参数
     * @param breadCrumbTitle 导航的标题
     * @param animation       切换Fragment的动画
     * @throws IllegalArgumentException
     */
    public FullScreenFragment startFragment(Class<? extends FullScreenFragment> clz, Bundle argument, CharSequence breadCrumbTitle, int animation) throws IllegalArgumentException {
        return startFragment(clz, argument, breadCrumbTitle, false, animation, true);
    }

    /*
     * "true" to save the back state and allow it to be reverted using the back key, "false" to remove all back states and once this fragment is replaced it cannot be restored
     */
    public FullScreenFragment startFragment(Class<? extends FullScreenFragment> clz, Bundle argument, CharSequence breadCrumbTitle, int animation, boolean addToBackStack) throws IllegalArgumentException {
        return startFragment(clz, argument, breadCrumbTitle, false, animation, addToBackStack);
    }

    /**
     * 启动fragment
     *
     * @param argument        clz的参数
     * @param breadCrumbTitle 导航的标题
     * @param canRepeat       是否允许启动多个相同的Fragment
     * @param animation       切换Fragment的动画
     * @param addToBackStack  "true" to save the back state and allow it to be reverted using the back key, "false" to remove all back states and once this fragment is replaced it cannot be restored
     * @throws IllegalArgumentException
     */
    public FullScreenFragment startFragment(Class<? extends FullScreenFragment> clz, Bundle argument, CharSequence breadCrumbTitle, boolean canRepeat, int animation, boolean addToBackStack) throws IllegalArgumentException {
        return fragmentManagerEx.startFragment(clz, argument, breadCrumbTitle, canRepeat, animation, addToBackStack);
    }

    public void startFragment(FullScreenFragment fragment, boolean addToBackStack) {
        fragmentManagerEx.startFragment(fragment, addToBackStack);
    }

    public Fragment findFragmentByTag(String tag) {
        // Looks in the manager's own support FragmentManager and returns null when no fragment has
        // this tag.
        return fragmentManagerEx.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
