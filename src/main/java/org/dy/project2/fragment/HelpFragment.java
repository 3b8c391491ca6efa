/*
 * Help screen whose layout has a title and four entries. Each entry opens a fixed help page in
 * SimpleBrowserActivity. Butter Knife binds the title view in onCreateView and sends clicks on the
 * four entry views to onClick, which picks the page by view id.
 */
package org.dy.project2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.R;
import org.dy.project2.base.activity.SimpleBrowserActivity;
import org.dy.project2.base.fragment.FullScreenFragment;
import org.dy.project2.widget.CommonTitleView;

public class HelpFragment extends FullScreenFragment {

    /**
     * view根布局
     */
    private View view;

    @BindView(R.id.view_title)
    CommonTitleView commonTitleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //将view中的注解绑定到框架中
        view = inflater.inflate(R.layout.fragment_help, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views, so commonTitleView is already set when the
        // title text is applied.
        initView();
    }

    private void initView() {
        commonTitleView.setTitleText("帮助");
    }

    /**
     * 事件监听-单击事件
     * @param view
     */
    @OnClick({R.id.view_question, R.id.view_use, R.id.view_connect, R.id.view_about})
    public void onClick(View view) {
        // Each of the four ids maps to exactly one page. Every case passes the same true flag to
        // SimpleBrowserActivity.actionStart, and ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.view_about:
                SimpleBrowserActivity.actionStart(getActivity(), "http://www.app.example/androidapi/help-2.html", true);
                break;
            case R.id.view_connect:
                SimpleBrowserActivity.actionStart(getActivity(), "http://www.app.example/androidapi/help-4.html", true);
                break;
            case R.id.view_question:
                SimpleBrowserActivity.actionStart(getActivity(), "http://www.app.example/androidapi/help-3.html", true);
                break;
            case R.id.view_use:
                SimpleBrowserActivity.actionStart(getActivity(), "http://www.app.example/androidapi/help-1.html", true);
                break;
        }
    }
}
