/*
 * Package purchase screen. It inflates fragment_pkg and binds the title and web view with Butter
 * Knife. In onViewCreated it sets the title and loads the purchase page for the saved user name.
 * The URL is the BUY base followed directly by that name.
 */
package org.dy.project2.fragment;

import static org.dy.project2.utils.Consts.SP_USERNAME;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.R;
import org.dy.project2.base.fragment.FullScreenFragment;
import org.dy.project2.utils.SpUtils;
import org.dy.project2.utils.URLConfiguration;
import org.dy.project2.widget.CommonTitleView;

public class PkgFragment extends FullScreenFragment {

    /**
     * view根布局
     */
    private View view;

    @BindView(R.id.view_title)
    CommonTitleView commonTitleView;
    @BindView(R.id.bv_container)
    WebView browserView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root's XML layout params are not applied and the
        // container supplies defaults.
        view = inflater.inflate(R.layout.fragment_pkg, null);
        // The fields must be bound here, because initView runs from onViewCreated, after this
        // method returns.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        commonTitleView.setTitleText("套餐");
        //购买页面，带上当前帐号
        browserView.loadUrl(URLConfiguration.BUY + SpUtils.getInstance().getParam(SP_USERNAME, ""));
    }
}
