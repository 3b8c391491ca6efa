/*
 * Member screen that shows the saved account name, password, expiry and binding state, read from
 * SpUtils preferences on every resume. While unbound, tapping the account text opens BindActivity.
 * The login button either clears the bound flag and asks LoginPresenter to register, or opens
 * LoginActivity. The presenter reports back through ILoginView, and registerSuccess reruns
 * onResume so the labels follow the new state.
 */
package org.dy.project2.fragment;

import static org.dy.project2.utils.Consts.SP_BINDED;
import static org.dy.project2.utils.Consts.SP_PWD;
import static org.dy.project2.utils.Consts.SP_USERNAME;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.R;
import org.dy.project2.activity.BindActivity;
import org.dy.project2.activity.LoginActivity;
import org.dy.project2.activity.MainActivity;
import org.dy.project2.base.fragment.FullScreenFragment;
import org.dy.project2.presenter.LoginPresenter;
import org.dy.project2.utils.SpUtils;
import org.dy.project2.widget.CommonTitleView;
import org.dy.project2.widget.LoadingDialog;

public class AccountFragment extends FullScreenFragment implements LoginPresenter.ILoginView {

    @BindView(R.id.tv_account)
    TextView accountTv;
    @BindView(R.id.tv_expire)
    TextView expireTv;
    @BindView(R.id.tv_name)
    TextView nameTv;
    @BindView(R.id.view_title)
    CommonTitleView commonTitleView;
    @BindView(R.id.btn_login)
    Button loginBtn;
    private View view;
    /**
     * Cached by initData from the SP_BINDED preference; onClick branches on it, so it reflects the
     * value read at the latest resume.
     */
    private boolean isBinded;

    LoginPresenter loginPresenter;
    LoadingDialog.LoadingDialogDelegate loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_account, null);
        ButterKnife.bind(this, view);
        // Built here, before onViewCreated creates the presenter, so the dialog exists by the time
        // the presenter can call showLoading or dissmissLoading.
        loadingDialog = new LoadingDialog.LoadingDialogDelegate(getContext(), "处理中");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Created after initView; onHiddenChanged dereferences this field, so it relies on the
        // view having been created first.
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter is reinitialised only when the fragment becomes visible and MainActivity's
        // lastPosition equals 1.
        if (!hidden && MainActivity.lastPosition == 1) {
            loginPresenter.init();
        }
    }

    private void initData() {
        // Missing keys fall back to the defaults given here: empty strings for name, expiry and
        // password, and false for the bound flag. The casts expect SpUtils to return the same type
        // as the default.
        String name = (String) SpUtils.getInstance().getParam(SP_USERNAME, "");
        String expire = (String) SpUtils.getInstance().getParam("expiretime", "");
        String accountText = "帐号：" + name + "    密码：" + SpUtils.getInstance().getParam(SP_PWD, "");
        nameTv.setText(accountText);
        expireTv.setText(expire);
        isBinded = (boolean) SpUtils.getInstance().getParam(SP_BINDED, false);
        // The two branches set both labels together, so the account text and the button text
        // always describe the same binding state.
        if (isBinded) {
            accountTv.setText("帐号已绑定");
            loginBtn.setText("退出绑定帐号");
        } else {
            accountTv.setText("绑定帐号");
            loginBtn.setText("使用帐号密码登录");
        }
    }

    private void initView() {
        commonTitleView.setTitleText("会员");
    }

    @OnClick({R.id.tv_account, R.id.btn_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_account:
                // When already bound, a tap on the account text does nothing.
                if (!isBinded) {
                    Intent intent = new Intent(getContext(), BindActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_login:
                //注销
                if (isBinded) {
                    // The flag is cleared before register is called, so the next initData shows
                    // the unbound labels whatever the presenter later reports.
                    SpUtils.getInstance().setParam(SP_BINDED, false);
                    loginPresenter.register();
                } else {
                    //登录
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // The extra tells LoginActivity it was opened from this screen for a login.
                    intent.putExtra("isLogin", true);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void registerSuccess() {
        // Calls onResume directly to rerun initData and reload every label from preferences;
        // super.onResume runs again as part of it.
        onResume(); //重置
    }

    @Override
    public void showLoading() {
        loadingDialog.showLoadingDialog();
    }

    @Override
    public void dissmissLoading() {
        loadingDialog.dismissLoadingDialog();
    }
}
