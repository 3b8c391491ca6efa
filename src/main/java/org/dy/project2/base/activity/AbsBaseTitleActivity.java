/*
 * An abstract activity base that adds a switchable loading flag to BaseActivity and requires
 * subclasses to supply the title view. showLoading and dismissLoading act only when
 * enableLoading() is true and getCommonTitleView() returns a non-null view.
 */
package org.dy.project2.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import org.dy.project2.view.ILoadingView;
import org.dy.project2.widget.CommonTitleView;

public abstract class AbsBaseTitleActivity extends BaseActivity implements ILoadingView {

    /**
     * Starts true, so loading is enabled unless setFlag(false) is called.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return this.flag;
    }

    /**
     * Returns the flag as it stands; subclasses may override this to decide per screen.
     */
    public boolean enableLoading() {
        return flag;
    }

    @Override
    public void showLoading() {
        if (enableLoading() && getCommonTitleView() != null) {
        }
    }

    @Override
    public void dismissLoading() {
        if (enableLoading() && getCommonTitleView() != null) {
        }
    }

    public abstract CommonTitleView getCommonTitleView();
}
