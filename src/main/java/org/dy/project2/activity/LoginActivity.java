/*
 * Login screen with the same form and presenter wiring as the binding screen, plus a start-up
 * branch on the isLogin intent extra. When the extra is false or absent, the presenter's init is
 * called. When it is true, the login form is made visible. On success MainActivity is opened and
 * this activity is finished.
 */
package org.dy.project2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.R;
import org.dy.project2.presenter.LoginPresenter;
import org.dy.project2.widget.CommonTitleView;
import org.dy.project2.widget.LoadingDialog;

public class LoginActivity extends AppCompatActivity implements LoginPresenter.ILoginView {
    @BindView(R.id.view_title)
    CommonTitleView commonTitleView;
    @BindView(R.id.et_name)
    EditText nameEt;
    @BindView(R.id.et_pwd)
    EditText pwdEt;
    @BindView(R.id.btn_login)
    Button loginBtn;
    LoginPresenter loginPresenter;
    LoadingDialog.LoadingDialogDelegate loadingDialogDelegate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initView();
        loginPresenter = new LoginPresenter(this);
        // Defaults to false when the launching intent carries no isLogin extra, so a plain launch
        // takes the init path.
        boolean isLogin = getIntent().getBooleanExtra("isLogin", false);
        if (!isLogin) {
            // With isLogin false, view_login and view_splash keep the visibility the layout gives
            // them; neither is changed here.
            loginPresenter.init();
        } else {
            findViewById(R.id.view_login).setVisibility(View.VISIBLE);
        }
        // When it is true, the splash view is hidden so it does not cover the form.
        if (isLogin) {
            findViewById(R.id.view_splash).setVisibility(View.GONE);
        }
    }

    private void initView() {
        loadingDialogDelegate = new LoadingDialog.LoadingDialogDelegate(this, "登录中");
        commonTitleView.setTitleText("帐号登录").setLeftText("会员")
                .setLeftImg(R.mipmap.ic_title_back).setOnLefClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginPresenter.login(nameEt.getText().toString(), pwdEt.getText().toString());
            }
        });
    }

    /**
     * Unlike the binding screen, no toast is shown before moving on to MainActivity.
     */
    @Override
    public void registerSuccess() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void dissmissLoading() {
    }
}
