/*
 * Loads the server list as soon as the presenter is built and hands it to the view. getServers
 * shows loading, requests the list through ApiManager, passes serverList to showServers on
 * success, toasts the error on failure, and hides loading in onFinish.
 */
package org.dy.project2.presenter;

import com.pingan.networklib.INetworkCallback;

import java.util.List;

import org.dy.project2.bean.Server;
import org.dy.project2.bean.response.ServerListResponse;
import org.dy.project2.manager.ApiManager;
import org.dy.project2.utils.ToastUtils;

public class ServerListPresenter {
    private IServerView mServerView;

    public ServerListPresenter(IServerView serverView) {
        mServerView = serverView;
        // The request starts inside the constructor, so the view must already be able to show
        // loading when it creates this presenter.
        getServers();
    }


    public void getServers() {
        mServerView.showLoading();
        ApiManager.getServerList(null, new INetworkCallback<ServerListResponse>() {
            @Override
            public void onSuccess(ServerListResponse response) {
                mServerView.showServers(response.serverList);

            }

            @Override
            public void onFailure(ServerListResponse response, String errorMsg) {
                ToastUtils.toastMsg(errorMsg);
            }

            @Override
            public void onFinish() {
                mServerView.dissmissLoading();
            }
        });
    }

    public interface IServerView {
        void showLoading();

        void dissmissLoading();

        void showServers(List<Server> serverList);
    }
}
