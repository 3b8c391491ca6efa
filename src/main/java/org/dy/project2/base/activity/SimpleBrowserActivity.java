/*
 * General-purpose browser screen built on BaseBrowserActivity. Static actionStart helpers put the
 * url, the title flag and optional page-name and share fields into intent extras. onCreate reads
 * them back, wires a back arrow that finishes the activity, and loads the url again with title
 * visibility reapplied after the parent's own load. A PopupMenu anchored to the right title view
 * reports item clicks back to this activity.
 */
package org.dy.project2.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import org.R;

/**
 * 通用浏览器
 */
public class SimpleBrowserActivity extends BaseBrowserActivity implements PopupMenu.OnMenuItemClickListener {

    private static final String TAG = SimpleBrowserActivity.class.getSimpleName();
    private static final String LIVE_SCHEME = "live.example";

    private static final String EXTRA_ENABLE_SHARE = "enableShare";
    private static final String EXTRA_SHARE_TITLE = "shareTitle";
    private static final String EXTRA_SHARE_SUMMARY = "shareSummary";
    private static final String EXTRA_SHARE_IMAGE = "shareImage";
    protected static final String EXTRA_PAGE_NAME = "pageName";

    private boolean mEnableShare;
    private String mUrl;
    private String mShareTitle;
    private String mShareSummary;
    private String mShareImage;
    private PopupMenu mPopupMenu;
    /**
     * Shadows the parent's mShowTitle; showTitle() updates the parent's field, not this one.
     */
    private boolean mShowTitle;
    private String pageName;

    /**
     * Sends no share extras, so onCreate reads mEnableShare as false.
     */
    public static void actionStart(Context context, String url, boolean showTitle) {
        Intent intent = new Intent(context, SimpleBrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, String url, boolean showTitle, String pageName) {
        Intent intent = new Intent(context, SimpleBrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PAGE_NAME, pageName);
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        context.startActivity(intent);
    }

    /**
     * The mShareImage parameter is stored under EXTRA_SHARE_IMAGE.
     */
    public static void actionStart(Context context, String url, boolean showTitle, boolean enableShare, String shareTitle, String shareSummary, String mShareImage, String pageName) {
        Intent intent = new Intent(context, SimpleBrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PAGE_NAME, pageName);
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        intent.putExtra(EXTRA_ENABLE_SHARE, enableShare);
        intent.putExtra(EXTRA_SHARE_TITLE, shareTitle);
        intent.putExtra(EXTRA_SHARE_SUMMARY, shareSummary);
        intent.putExtra(EXTRA_SHARE_IMAGE, mShareImage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Absent string extras read as null and absent boolean extras as false.
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        mShowTitle = getIntent().getBooleanExtra(EXTRA_SHOW_TITLE, false);
        pageName = getIntent().getStringExtra(EXTRA_PAGE_NAME);
        mEnableShare = getIntent().getBooleanExtra(EXTRA_ENABLE_SHARE, false);
        mShareTitle = getIntent().getStringExtra(EXTRA_SHARE_TITLE);
        mShareSummary = getIntent().getStringExtra(EXTRA_SHARE_SUMMARY);
        mShareImage = getIntent().getStringExtra(EXTRA_SHARE_IMAGE);

        // setLeftImg returns this, so the listener chains on. The arrow finishes the activity
        // directly, unlike system back, which first walks the web history.
        setLeftImg(R.mipmap.ic_title_back).setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (mEnableShare) {
        }

        // The parent's onCreate already loaded this same url extra, so this issues a second load.
        loadTargetUrl(mUrl);
        showTitle(mShowTitle);
        // Reinstalls the parent's default callback.
        setCallback(callback);
        // getRightTv is already bound by the parent's onCreate, so the anchor is non-null.
        mPopupMenu = new PopupMenu(this, getRightTv());
        mPopupMenu.setOnMenuItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false reports that the item was not handled.
        return false;
    }



}
