/*
 * Drives the login screen. The constructor reads the first-install flag and then clears it, and
 * init chooses between registering the device and logging in with stored credentials. Login and
 * register both store the parsed UserInfo in ApplicationManager.userInfo through their response
 * listeners. On success they save the username, password and expiry through SpUtils and notify the
 * view, on failure they show the error text as a toast, and onFinish hides the loading state.
 */
package org.dy.project2.presenter;

import static org.dy.project2.utils.Consts.SP_BINDED;
import static org.dy.project2.utils.Consts.SP_EXPIRE_TIME;
import static org.dy.project2.utils.Consts.SP_FIRST_INSTALL;
import static org.dy.project2.utils.Consts.SP_PWD;
import static org.dy.project2.utils.Consts.SP_USERNAME;

import com.pingan.networklib.GsonRequest;
import com.pingan.networklib.INetworkCallback;

import java.io.IOException;

import org.dy.project2.bean.UserInfo;
import org.dy.project2.bean.response.ServerListResponse;
import org.dy.project2.manager.ApiManager;
import org.dy.project2.manager.ApplicationManager;
import org.dy.project2.utils.SpUtils;
import org.dy.project2.utils.ToastUtils;

public class LoginPresenter {

    /**
     * True only for the first presenter built after install, because it is read before the stored
     * flag is overwritten.
     */
    boolean isFirstInstall;
    private ILoginView mLoginView;

    public LoginPresenter(ILoginView loginView) {
        mLoginView = loginView;
        isFirstInstall = (Boolean) SpUtils.getInstance().getParam(SP_FIRST_INSTALL, true);
        // The flag is set to false right after it is read, so a later construction sees false even
        // if registration in this run fails.
        SpUtils.getInstance().setParam(SP_FIRST_INSTALL, false);
    }

    public void init() {
        boolean isBinded = (Boolean) SpUtils.getInstance().getParam(SP_BINDED, false);
        String username = (String) SpUtils.getInstance().getParam(SP_USERNAME, "");
        String pwd = (String) SpUtils.getInstance().getParam(SP_PWD, "");

        // Register on a first install or when no binding is stored, and log in only otherwise.
        // Example: first_install false and binded true lead to login(username, pwd).
        if (isFirstInstall) {
            register();
        } else {
            if (!isBinded) {
                register();
            } else {
                login(username, pwd);
            }
        }
    }

    public void login(String username, String pwd) {
        mLoginView.showLoading();
        ApiManager.login(username, pwd, null, new GsonRequest.HandlerResponseListener<UserInfo>() {
            @Override
            public void handleResponse(UserInfo response) throws IOException {
                // Stores the parsed user in ApplicationManager.userInfo so other code can read it.
                ApplicationManager.userInfo = response;
            }
        }, new INetworkCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo response) {
                // A reply without a username shows a toast. Only a reply with a username notifies
                // the view and saves the binding and credentials, and the view is notified before
                // the values are written.
                if (response.username == null) {
                    ToastUtils.toastMsg("失败");
                } else {
                    mLoginView.registerSuccess();
                    // Only this path writes SP_BINDED as true, which makes init choose login on
                    // later starts.
                    SpUtils.getInstance().setParam(SP_BINDED, true);
                    SpUtils.getInstance().setParam(SP_USERNAME, response.username);
                    SpUtils.getInstance().setParam(SP_PWD, response.password);
                    SpUtils.getInstance().setParam(SP_EXPIRE_TIME, response.expiration);
                }
            }

            @Override
            public void onFailure(UserInfo response, String errorMsg) {
                ToastUtils.toastMsg(errorMsg);
            }

            @Override
            public void onFinish() {
                // Hides the loading state that login showed.
                mLoginView.dissmissLoading();
            }
        });
    }

    public void register() {
        mLoginView.showLoading();
        ApiManager.register(null, new GsonRequest.HandlerResponseListener<UserInfo>() {
            @Override
            public void handleResponse(UserInfo response) throws IOException {
                ApplicationManager.userInfo = response;
            }
        }, new INetworkCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo response) {
                // The returned credentials are saved as they come and SP_BINDED is left unchanged,
                // so init keeps choosing register until a login succeeds.
                SpUtils.getInstance().setParam(SP_USERNAME, response.username);
                SpUtils.getInstance().setParam(SP_PWD, response.password);
                SpUtils.getInstance().setParam(SP_EXPIRE_TIME, response.expiration);
                mLoginView.registerSuccess();
            }

            @Override
            public void onFailure(UserInfo response, String errorMsg) {
                ToastUtils.toastMsg(errorMsg);
            }

            @Override
            public void onFinish() {
                mLoginView.dissmissLoading();
            }
        });
    }

    /**
     * Requests the server list and only signals the view through registerSuccess. The list itself
     * is not read here.
     */
    public void getServers() {
        mLoginView.showLoading();
        ApiManager.getServerList(null, new INetworkCallback<ServerListResponse>() {
            @Override
            public void onSuccess(ServerListResponse response) {
                mLoginView.registerSuccess();
            }

            @Override
            public void onFailure(ServerListResponse response, String errorMsg) {
                ToastUtils.toastMsg(errorMsg);
            }

            @Override
            public void onFinish() {
                mLoginView.dissmissLoading();
            }
        });
    }

    /**
     * Callbacks the login screen implements. The presenter calls showLoading before each request
     * and dissmissLoading from onFinish.
     */
    public interface ILoginView {
        void showLoading();

        void dissmissLoading();

        void registerSuccess();
    }

}
