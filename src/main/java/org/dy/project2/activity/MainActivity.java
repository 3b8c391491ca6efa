/*
 * Hosts four bottom-bar tabs (link, package, help and account) at indexes 0 to 3. A tap on a bar
 * item maps its id to an index. selectTab then resets every icon, records the old and new index,
 * reuses or creates that tab's fragment, highlights its icon and shows the fragment through
 * startFragment. Activity results are forwarded to the link fragment.
 */
package org.dy.project2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import org.R;
import org.dy.project2.base.activity.BaseFragmentActivity;
import org.dy.project2.fragment.AccountFragment;
import org.dy.project2.fragment.HelpFragment;
import org.dy.project2.fragment.LinkFragment;
import org.dy.project2.fragment.PkgFragment;

public class MainActivity extends BaseFragmentActivity {
    /**
     * Static, so every MainActivity instance shares it; it holds the index shown before the latest
     * switch and stays -1 after the first selection, because mPosition was still -1 then.
     */
    public static int lastPosition = -1;
    private AccountFragment accountFragment;
    private LinkFragment linkFragment;
    private PkgFragment pkgFragment;
    private HelpFragment helpFragment;
    private ImageView mLinkIv;
    private ImageView mPkgIv;
    private ImageView mHelpIv;
    private ImageView mAccountIv;
    /**
     * Indexed by tab number (0 link, 1 package, 2 help, 3 account); selectedDrawables follows the
     * same order.
     */
    private int[] normalDrawables = {R.mipmap.ic_link_normal,R.mipmap.ic_package_normal,R.mipmap.ic_help_normal,R.mipmap.ic_account_normal};
    private int[] selectedDrawables = {R.mipmap.ic_link_selected,R.mipmap.ic_package_selected,R.mipmap.ic_help_selected,R.mipmap.ic_account_selected};
    //当前显示的fragemnt
    public int mPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // Opens the link tab first; mPosition starts at -1, so the guard in selectTab lets this
        // first call through.
        selectTab(0);
    }

    private void initView() {
        mHelpIv = findViewById(R.id.iv_help);
        mLinkIv = findViewById(R.id.iv_link);
        mPkgIv = findViewById(R.id.iv_pkg);
        mAccountIv = findViewById(R.id.iv_account);
    }

    /**
     * Maps bar item ids to tab indexes: account 3, help 2, link 0 and package 1; any other id is
     * ignored.
     */
    public void onClickBottombar(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_account:
                selectTab(3);
                break;
            case R.id.ll_help:
                selectTab(2);
                break;
            case R.id.ll_link:
                selectTab(0);
                break;
            case R.id.ll_pkg:
                selectTab(1);
                break;
            default:
                break;
        }
    }

    private void selectTab(int number) {
        // Re-selecting the tab already shown does nothing, so startFragment is not called again
        // for it.
        if (mPosition != number) {
            resetTab();
            // Example: on the help tab (2), tapping account sets lastPosition to 2 and mPosition
            // to 3.
            lastPosition = mPosition;
            mPosition = number;
            switch (number) {
                case 0:
                    if (linkFragment == null) {
                        // Looks the fragment up with its class name as the tag; an existing one is
                        // reused, otherwise a new one is made, and the field caches it so later
                        // visits skip the lookup.
                        Fragment fragment = findFragmentByTag(LinkFragment.class.getName());
                        if (fragment == null) {
                            linkFragment = new LinkFragment();
                        } else {
                            linkFragment = (LinkFragment) fragment;
                        }
                    }
                    mLinkIv.setImageResource(selectedDrawables[number]);
                    startFragment(linkFragment, false);
                    break;
                case 1:
                    if (pkgFragment == null) {
                        Fragment fragment = findFragmentByTag(PkgFragment.class.getName());
                        if (fragment == null) {
                            pkgFragment = new PkgFragment();
                        } else {
                            pkgFragment = (PkgFragment) fragment;
                        }
                    }
                    mPkgIv.setImageResource(selectedDrawables[number]);
                    startFragment(pkgFragment, false);
                    break;
                case 2:
                    if (helpFragment == null) {
                        Fragment fragment = findFragmentByTag(HelpFragment.class.getName());
                        if (fragment == null) {
                            helpFragment = new HelpFragment();
                        } else {
                            helpFragment = (HelpFragment) fragment;
                        }
                    }
                    mHelpIv.setImageResource(selectedDrawables[number]);
                    startFragment(helpFragment, false);
                    break;
                case 3:
                    if (accountFragment == null) {
                        Fragment fragment = findFragmentByTag(AccountFragment.class.getName());
                        if (fragment == null) {
                            accountFragment = new AccountFragment();
                        } else {
                            accountFragment = (AccountFragment) fragment;
                        }
                    }
                    mAccountIv.setImageResource(selectedDrawables[number]);
                    startFragment(accountFragment, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears the highlight on all four icons so that only the tab chosen afterwards shows its
     * selected image.
     */
    private void resetTab() {
        mLinkIv.setImageResource(normalDrawables[0]);
        mPkgIv.setImageResource(normalDrawables[1]);
        mHelpIv.setImageResource(normalDrawables[2]);
        mAccountIv.setImageResource(normalDrawables[3]);
    }

    /**
     * Results go to the link fragment only, and to none of the other three tabs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        linkFragment.onActivityResult(requestCode,resultCode,data);
    }
}
