/*
 * Account-binding screen. The user types a name and a password, and the button passes them to
 * LoginPresenter.login. The presenter then drives the screen through the ILoginView callbacks: it
 * shows or hides a loading dialog and, on success, opens MainActivity and closes this screen.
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
import org.dy.project2.utils.ToastUtils;
import org.dy.project2.widget.CommonTitleView;
import org.dy.project2.widget.LoadingDialog;

public class BindActivity extends AppCompatActivity implements LoginPresenter.ILoginView {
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
        setContentView(R.layout.activity_bind);
        // Must follow setContentView so the annotated fields can be found in the inflated layout;
        // initView then uses those fields.
        ButterKnife.bind(this);
        initView();
        // The presenter is created after initView, which works because the button listener reads
        // loginPresenter only when the button is tapped.
        loginPresenter = new LoginPresenter(this);

    }

    private void initView() {
        loadingDialogDelegate = new LoadingDialog.LoadingDialogDelegate(this, "绑定中");
        commonTitleView.setTitleText("绑定帐号").setLeftText("会员")
                .setLeftImg(R.mipmap.ic_title_back).setOnLefClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the text of both fields as entered, including empty strings.
                loginPresenter.login(nameEt.getText().toString(), pwdEt.getText().toString());
            }
        });
    }

    /**
     * Called by the presenter on success: it shows a toast, starts MainActivity and finishes this
     * activity so that Back does not return here.
     */
    @Override
    public void registerSuccess() {
        ToastUtils.toastMsg("绑定成功");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showLoading() {
        loadingDialogDelegate.showLoadingDialog();
    }

    @Override
    public void dissmissLoading() {
        loadingDialogDelegate.dismissLoadingDialog();
    }
}
