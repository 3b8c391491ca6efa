/*
 * Base activity that hosts a BrowserView under a configurable title bar. onCreate inflates the
 * layout, binds the views, then reads the url and showTitle extras, applies title visibility,
 * installs the default callback and starts loading, all before a subclass's own onCreate code
 * runs. The default callback drives the progress bar and the title text, and chainable setters let
 * subclasses configure the left and right title views. Back walks the web history before leaving
 * the screen.
 */
package org.dy.project2.base.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.networklib.utils.Logger;

import org.R;
import org.dy.project2.widget.webview.BrowserView;
import org.dy.project2.widget.webview.BrowserViewCallback;

public abstract class BaseBrowserActivity extends BaseActivity {

    private static final String TAG = BaseBrowserActivity.class.getSimpleName();
    private static final String DEVICE_VERSION = "equipment=Android&sysVersion=" + Build.VERSION.SDK_INT;

    /**
     * Intent extra keys shared with subclasses and with callers that build the start intent.
     */
    protected static final String EXTRA_URL = "url";
    protected static final String EXTRA_SHOW_TITLE = "showTitle";

    private View mTitleView;
    private FrameLayout mContentLayout;
    private TextView mTitleTv;
    private TextView mLeftTv;
    private TextView mRightTv;
    private ProgressBar mLoadPb;
    private BrowserView mContainerBv;

    protected String mTargetUrl;
    protected boolean mShowTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initBaseBrowserView, because findViewById returns null until the layout
        // is set.
        setContentView(R.layout.activity_base_browser);
        initBaseBrowserView();
        // Runs after the views are bound because it uses mTitleView and mContainerBv.
        initBaseBrowserData();
    }

    private void initBaseBrowserView() {
        mContentLayout = findViewById(R.id.content);
        mTitleView = findViewById(R.id.rl_title);
        mTitleTv = findViewById(R.id.tv_title);
        mLeftTv = findViewById(R.id.tv_left);
        mRightTv = findViewById(R.id.tv_right);
        mContainerBv = findViewById(R.id.bv_container);
        mLoadPb = findViewById(R.id.loading_view);
    }

    private void initBaseBrowserData() {
        // Null when the extra is absent; the value is passed to loadUrl unchanged.
        mTargetUrl = getIntent().getStringExtra(EXTRA_URL);
        mShowTitle = getIntent().getBooleanExtra(EXTRA_SHOW_TITLE, false);
        showTitle(mShowTitle);
        // The callback field is assigned by its initializer when the object is built, so it is
        // already set here.
        mContainerBv.setCallback(callback);
        mContainerBv.loadUrl(mTargetUrl);
    }

    public void setContentLayout(int layoutId) {
        // Ids of zero or below are ignored without any error.
        if (layoutId > 0) {
            // Inflating with a null root discards the layout's own root params;
            // setContentLayout(View) assigns new ones.
            View view = LayoutInflater.from(this).inflate(layoutId, null);
            setContentLayout(view);
        }
    }

    public void setContentLayout(View view) {
        // Replaces any earlier content, sizes the new view to wrap its content both ways, and
        // makes the container visible.
        mContentLayout.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        mContentLayout.addView(view);
        mContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns this so that calls chain, for example setLeftText("Back").setRightText("More").
     */
    protected BaseBrowserActivity setTitle(String title) {
        mTitleTv.setText(title);
        return this;
    }

    protected void showTitle(boolean showTitle) {
        // Keeps the field in step with what is shown, so later reads see the latest state.
        mShowTitle = showTitle;
        if (!mShowTitle) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    /**
     * Only stores the value; call loadTargetUrl to actually load a page.
     */
    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    protected BaseBrowserActivity setLeftText(String text) {
        mLeftTv.setVisibility(View.VISIBLE);
        mLeftTv.setText(text);
        return this;
    }

    /**
     * Places the drawable to the left of the text at its intrinsic size and makes the view
     * visible.
     */
    protected BaseBrowserActivity setLeftImg(int resId) {
        mLeftTv.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(resId);
        mLeftTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    protected BaseBrowserActivity setLeftTvVisible(int visible) {
        mLeftTv.setVisibility(visible);
        return this;
    }

    public BaseBrowserActivity setOnLeftClickListener(View.OnClickListener listener) {
        mLeftTv.setOnClickListener(listener);
        return this;
    }

    protected BaseBrowserActivity setRightText(String text) {
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(text);
        return this;
    }

    public TextView getRightTv() {
        return mRightTv;
    }

    /**
     * Places the drawable to the right of the text, the opposite side from setLeftImg.
     */
    public BaseBrowserActivity setRightImg(int resId) {
        mRightTv.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(resId);
        mRightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    protected BaseBrowserActivity setRightTvVisible(int visible) {
        mRightTv.setVisibility(visible);
        return this;
    }

    public BaseBrowserActivity setOnRightClickListener(View.OnClickListener listener) {
        mRightTv.setOnClickListener(listener);
        return this;
    }

    /**
     * Replaces the default callback, so progress and title updates stop unless the new callback
     * handles them.
     */
    protected BaseBrowserActivity setCallback(BrowserViewCallback callback) {
        mContainerBv.setCallback(callback);
        return this;
    }

    protected BaseBrowserActivity loadTargetUrl(String url) {
        Logger.i(TAG, "load url: %s", url);
        mContainerBv.loadUrl(url);
        return this;
    }

    protected BaseBrowserActivity reload() {
        mContainerBv.reload();
        return this;
    }

    /**
     * Default page callback; the progress bar is shown when a page starts and hidden only once
     * progress reaches 100.
     */
    protected BrowserViewCallback callback = new BrowserViewCallback() {

        @Override
        public void onPageStarted() {
            mLoadPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished() {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns false for every URL, leaving the navigation to the BrowserView.
            return false;
        }

        @Override
        public void onReceivedTitle(String title) {
            mTitleTv.setText(title);
        }

        @Override
        public void onProgressChanged(int progress) {
            // Progress 40 shows the bar at 40; progress 100 hides it.
            if (progress == 100) {
                mLoadPb.setVisibility(View.GONE);
            } else {
                mLoadPb.setVisibility(View.VISIBLE);
                mLoadPb.setProgress(progress);
            }
        }

        @Override
        public void stopLoadingWhileSslErrorOccurred() {

        }
    };

    @Override
    public void onBackPressed() {
        // After two pages have been visited, the first back returns to page one and the second
        // leaves the activity.
        if (mContainerBv.canGoBack()) {
            mContainerBv.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The BrowserView is destroyed only after the superclass teardown has run.
        mContainerBv.destroy();
    }

}
