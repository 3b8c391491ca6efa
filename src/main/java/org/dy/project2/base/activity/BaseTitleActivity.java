/*
 * Title-bar base built on AbsBaseTitleActivity. onCreate sets a layout with a CommonTitleView and
 * a content frame, binds both, and creates a loading dialog delegate. Subclasses then fill the
 * frame with a layout id, a view or a fragment. getCommonTitleView returns the bound view, which
 * is what the parent's loading checks test.
 */
package org.dy.project2.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.R;
import org.dy.project2.widget.CommonTitleView;
import org.dy.project2.widget.LoadingDialog;

public abstract class BaseTitleActivity extends AbsBaseTitleActivity {

    /**
     * Tag given to the content fragment so it can be found again with findFragmentByTag.
     */
    public static final String FRAGMENT_TAG = "fragment_tag";

    private CommonTitleView mCommonTitleView;
    private FrameLayout mContentLayout;
    protected LoadingDialog.LoadingDialogDelegate loadingDialogDelegate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_title);
        initBaseView();
    }

    @Override
    public CommonTitleView getCommonTitleView() {
        return mCommonTitleView;
    }

    /**
     * If a subclass overrides this without calling super, mCommonTitleView stays null and
     * getCommonTitleView returns null.
     */
    protected void initBaseView() {
        mCommonTitleView = findViewById(R.id.title);
        mContentLayout = findViewById(R.id.content);
        // show loading
        loadingDialogDelegate = new LoadingDialog.LoadingDialogDelegate(this);
    }

    public void setContentLayout(int layoutId) {
        if (layoutId > 0) {
            View view = LayoutInflater.from(this).inflate(layoutId, null);
            setContentLayout(view);
        }
    }

    public void setContentLayout(Fragment fragment){
        // Swaps out whatever fragment sits in the content frame. commit is applied later, and it
        // throws if called after the activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, FRAGMENT_TAG).commit();
    }

    public void setContentLayout(View view) {
        // Clears the frame first, so only the new view is shown.
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
    }

}
