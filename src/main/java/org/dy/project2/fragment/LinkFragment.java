/*
 * Connect screen that runs a VPN link to the saved or chosen server. On view creation it binds
 * VpnStateService, loads certificates in the background and builds the VpnProfile and profile
 * Bundle from server fields stored in SpUtils. A tap on the status icon checks expiry and route,
 * asks VpnService.prepare for consent, then starts CharonVpnService or disconnects.
 * VpnStateService calls stateChanged, and updateView mirrors state and errors onto the icon,
 * mStatus and toasts.
 */
package org.dy.project2.fragment;

import static org.dy.project2.utils.Consts.SP_SERVERIP;
import static org.dy.project2.utils.Consts.SP_S_NAME;
import static org.dy.project2.utils.Consts.SP_S_PWD;
import static org.dy.project2.utils.Consts.SP_S_USERNAME;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.R;
import org.dy.project2.activity.MainActivity;
import org.dy.project2.activity.ServerListActivity;
import org.dy.project2.base.fragment.FullScreenFragment;
import org.dy.project2.bean.Server;
import org.dy.project2.presenter.LoginPresenter;
import com.pingan.networklib.utils.Logger;
import org.dy.project2.utils.SpUtils;
import org.dy.project2.utils.ToastUtils;
import org.dy.project2.widget.CommonTitleView;
import org.dy.project2.widget.LoadingDialog;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.TrustedCertificateManager;
import org.strongswan.android.logic.VpnStateService;

public class LinkFragment extends FullScreenFragment implements VpnStateService.VpnStateListener, LoginPresenter.ILoginView {

    private static final String TAG = "LinkFragment";
    /**
     * VPN 授权请求码
     */
    private static final int PREPARE_VPN_SERVICE = 0;

    /**
     * Bundle keys for the profile name and for whether the VPN type needs a username and password;
     * refreshServerData fills them, and they travel to CharonVpnService as extras.
     */
    private static final String PROFILE_NAME = "org.strongswan.android.MainActivity.PROFILE_NAME";

    private static final String PROFILE_REQUIRES_PASSWORD = "org.strongswan.android.MainActivity.REQUIRES_PASSWORD";

    /**
     * 连接服务器的状态
     */
    private VpnStateService.State mStatus;
    /**
     * Set when the state service binding connects and cleared when it disconnects; updateView and
     * the CONNECTED branch of onClick dereference it.
     */
    private VpnStateService mService;

    @BindView(R.id.tv_route)
    TextView mServerTv;
    @BindView(R.id.iv_status)
    ImageView mStatusIv;
    @BindView(R.id.view_title)
    CommonTitleView commonTitleView;
    @BindView(R.id.tv_expire)
    TextView expireTv;

    /**
     * 连接配置
     */
    private VpnProfile mVpnProfile;
    /**
     * 当前已连接的配置
     */
    private VpnProfile mConnectedVpnProfile;
    /**
     * 连接 信息
     */
    private Bundle mProfileInfo;
    /**
     * view根布局
     */
    private View view;

    /**
     * Current route. It is null until one is saved in SpUtils or returned by ServerListActivity,
     * and onClick refuses to connect while it is null.
     */
    private Server server;

    /**
     * 登录与注销
     */
    private LoginPresenter loginPresenter;

    /**
     * 加载框
     */
    private LoadingDialog.LoadingDialogDelegate loadingDialogDelegate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //将view中的注解绑定到框架中
        view = inflater.inflate(R.layout.fragment_link, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        // The presenter is created only after initData has started binding the service, so
        // onHiddenChanged relies on onViewCreated having run.
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // server is null when no route is saved, so the route label keeps its layout text in that
        // case.
        if (server != null) {
            mServerTv.setText(server.name);
        }
        // Re-read on every resume, so an expiry value saved elsewhere while the fragment was
        // paused is shown on return.
        expireTv.setText("您的账户有效期:" + SpUtils.getInstance().getParam("expiretime", ""));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && MainActivity.lastPosition == 1) {
            loginPresenter.init();
        }
    }

    /**
     * 初始化
     */
    private void initView(View view) {
        commonTitleView.setTitleText("连接");
        // This reassigns the field Butter Knife already bound to the same id.
        mStatusIv = view.findViewById(R.id.iv_status);
        // The dialog is dismissed in onServiceConnected once the state service binding is up.
        loadingDialogDelegate = new LoadingDialog.LoadingDialogDelegate(getActivity());
        mServerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ServerListActivity.class);
                // The picker is launched through the activity with request code 1, so the result
                // goes to the activity's onActivityResult; case 1 here runs only if the activity
                // passes it on.
                getActivity().startActivityForResult(intent, 1);
            }
        });
    }

    @OnClick(R.id.iv_status)
    public void onClick() {
        // The checks run in order: expiry, then route, then state. A null mStatus means idle, so
        // only then does a tap start the consent and connect path.
        if (isExpire()) {
            ToastUtils.toastMsg("已过期,请续费");
            return;
        }
        //选择线路
        if (server == null) {
            ToastUtils.toastMsg("请选择线路");
            return;
        }
        if (mStatus == null) {
            prepareVpnService(mProfileInfo);
            return;
        }
        // DISABLED only resets mStatus, so the next tap reconnects. CONNECTED disconnects only
        // when the service's active profile has the same id as the selected one. Other states,
        // such as CONNECTING, ignore the tap.
        switch (mStatus) {
            case DISABLED:
                mStatus = null;
                break;
            case CONNECTED:
                if (mConnectedVpnProfile != null
                        && mConnectedVpnProfile.getId() == mVpnProfile.getId())
                    mService.disconnect();
                break;
        }

    }

    /**
     * 数据
     */
    private void initData() {
        //绑定连接状态服务
        getActivity().bindService(new Intent(getActivity(), VpnStateService.class),
                mServiceConnection, Service.BIND_AUTO_CREATE);
        // Runs on the shared thread pool, so certificate loading stays off the UI thread while the
        // task toggles the activity's progress indicator.
        new LoadCertificatesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        //线路
        server = getServer();
        if (server != null) {
            mVpnProfile = Server.getVpnProfile(server.username, server.password, server.serverIp);
            refreshServerData();
        }
    }

    /**
     * Registering the fragment as a listener in onServiceConnected is what makes stateChanged
     * fire. After a disconnect, mService is null until the next connection.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((VpnStateService.LocalBinder) service).getService();
            mService.registerListener(LinkFragment.this);
            loadingDialogDelegate.dismissLoadingDialog();
        }

    };

    /**
     * An empty saved server IP means no route, so the method returns null. Otherwise it reads the
     * name, username and password with empty-string defaults.
     */
    private Server getServer() {
        Server server = new Server();
        server.serverIp = (String) SpUtils.getInstance().getParam(SP_SERVERIP, "");
        if (TextUtils.isEmpty(server.serverIp)) {
            server = null;
        } else {
            server.name = (String) SpUtils.getInstance().getParam(SP_S_NAME, "");
            server.username = (String) SpUtils.getInstance().getParam(SP_S_USERNAME, "");
            server.password = (String) SpUtils.getInstance().getParam(SP_S_PWD, "");
        }
        return server;
    }

    /**
     * 刷新服务器数据
     */
    private void refreshServerData() {
        // A fresh Bundle is built on each call. It holds the profile id, credentials, name and
        // whether the profile's VPN type has the USER_PASS feature. onActivityResult later passes
        // it as extras to CharonVpnService.
        mProfileInfo = new Bundle();
        mProfileInfo.putLong("_id", mVpnProfile.getId());
        mProfileInfo.putString("username", mVpnProfile.getUsername());
        mProfileInfo.putString("password", mVpnProfile.getPassword());
        mProfileInfo.putBoolean(PROFILE_REQUIRES_PASSWORD, mVpnProfile.getVpnType().has(VpnType.VpnTypeFeature.USER_PASS));
        mProfileInfo.putString(PROFILE_NAME, mVpnProfile.getName());
    }

    /**
     * 更新VIEW
     */
    public void updateView() {
        // State and error are read together from the service on each call. mStatus first copies
        // the state; DISABLED then resets both mStatus and the connected profile to null.
        VpnStateService.State state = mService.getState();
        VpnStateService.ErrorState error = mService.getErrorState();
        mStatus = state;
        switch (state) {
            case DISABLED:
                mConnectedVpnProfile = null;
                mStatus = null;
                mStatusIv.setImageResource(R.mipmap.ic_call_connect);
                Logger.i(TAG, "disabled");
                break;
            case CONNECTING:
                mStatus = mService.getState();
                mStatusIv.setImageResource(R.mipmap.ic_call_connecting);
                Logger.i(TAG, "Connecting");
                break;
            case CONNECTED:
                // The icon switches to disconnect and the service's profile is stored; onClick
                // compares its id with the selected profile before disconnecting.
                setViewConnected();
                break;
            case DISCONNECTING:
                Logger.i(TAG, "disconnecting");
                break;
        }
        // The error switch runs after the state switch, so AUTH_FAILED overrides the icon and
        // mStatus set above. The other listed errors only show a toast, and unlisted values change
        // nothing.
        switch (error) {
            case AUTH_FAILED:
                mStatus = null;
                mStatusIv.setImageResource(R.mipmap.ic_call_connect);
                ToastUtils.toastMsg(getActivity(), R.string.error_auth_failed);
                break;
            case PEER_AUTH_FAILED:
                ToastUtils.toastMsg(getActivity(), R.string.error_peer_auth_failed);
                break;
            case LOOKUP_FAILED:
                ToastUtils.toastMsg(getActivity(), R.string.error_lookup_failed);
                break;
            case UNREACHABLE:
                ToastUtils.toastMsg(getActivity(), R.string.error_unreachable);
                break;
        }
    }

    /**
     * 显示连接成功
     */
    private void setViewConnected() {
        //将按钮设置为连接状态
        mStatusIv.setImageResource(R.mipmap.ic_call_disconnect);
        //保存当前连接
        mConnectedVpnProfile = mService.getProfile();
    }

    @Override
    public void stateChanged() {
        // Called by VpnStateService after each change; the whole view is re-derived from the
        // service rather than from the change itself.
        updateView();
    }

    /**
     * 请求VPN 服务
     *
     * @param profileInfo Bundle with profile info used to connect
     */
    protected void prepareVpnService(Bundle profileInfo) {
        Intent intent;
        try {
            // prepare returns an Intent while the user still has to grant VPN consent, and null
            // when consent already exists. An IllegalStateException aborts with a toast before
            // anything is stored.
            intent = VpnService.prepare(getActivity());
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            ToastUtils.toastMsg("无法启动VPN服务");
            return;
        }
        // Stored before the consent screen opens, so onActivityResult can read the Bundle when the
        // result arrives.
        mProfileInfo = profileInfo;
        // A null intent skips the consent screen and calls onActivityResult directly with
        // RESULT_OK and no data, so the start path is the same either way.
        if (intent != null) {
            try {
                startActivityForResult(intent, PREPARE_VPN_SERVICE);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                ToastUtils.toastMsg("无法启动VPN服务");
            }
        } else {
            //已授权，直接按成功处理
            onActivityResult(PREPARE_VPN_SERVICE, Activity.RESULT_OK, null);
        }
    }

    @Override
    public void registerSuccess() {
        // After the presenter reports success, only the expiry label is refreshed from
        // preferences.
        expireTv.setText("您的账户有效期:" + SpUtils.getInstance().getParam("expiretime", ""));
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dissmissLoading() {

    }

    /**
     * Loads the TrustedCertificateManager singleton's certificate store in doInBackground, off the
     * UI thread. The activity's indeterminate progress is shown before the load and hidden
     * afterwards.
     */
    private class LoadCertificatesTask extends
            AsyncTask<Void, Void, TrustedCertificateManager> {

        @Override
        protected void onPreExecute() {
            getActivity().setProgressBarIndeterminateVisibility(true);
        }
        @Override
        protected TrustedCertificateManager doInBackground(Void... params) {
            return TrustedCertificateManager.getInstance().load();
        }

        @Override
        protected void onPostExecute(TrustedCertificateManager result) {
            getActivity().setProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PREPARE_VPN_SERVICE:
                // Both a granted result and a prepared Bundle are required. The profile object
                // itself goes in separately under the vpnProfile extra.
                if (resultCode == Activity.RESULT_OK && mProfileInfo != null) {
                    Intent service = new Intent(getActivity(), CharonVpnService.class);
                    service.putExtras(mProfileInfo);
                    service.putExtra("vpnProfile", mVpnProfile);
                    getActivity().startService(service);
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen Server comes back as a Serializable extra. Its fields are then
                    // written to the same preference keys getServer reads, so the choice is
                    // restored on the next initData.
                    server = (Server) data.getSerializableExtra("server");
                    if (server != null) {
                        mVpnProfile = Server.getVpnProfile(server.username, server.password, server.serverIp);
                        refreshServerData();
                    }
                    SpUtils.getInstance().setParam(SP_SERVERIP, server.serverIp);
                    SpUtils.getInstance().setParam(SP_S_NAME, server.name);
                    SpUtils.getInstance().setParam(SP_S_USERNAME, server.username);
                    SpUtils.getInstance().setParam(SP_S_PWD, server.password);
                    mServerTv.setText(server.name);
                }
                break;
            default:
                // Request codes other than 0 and 1 go to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //退出时停止
        Intent service = new Intent(getActivity(), CharonVpnService.class);
        service.putExtra("vpnProfile", mVpnProfile);
        getActivity().stopService(service);
        //注销
        getActivity().unbindService(mServiceConnection);
        if (mService != null) {
            mService.unregisterListener(this);
            Intent intent = new Intent(getActivity(), VpnStateService.class);
            getActivity().stopService(intent);
        }
    }

    /**
     * 是否过期（未保存有效期时视为过期）
     * @return
     */
    private boolean isExpire(){
        // Expects a year-month-day string split on "-". Today is taken in GMT+8, with the 0-based
        // month shifted to 1-based, then year, month and day are compared in that order. Example:
        // expiry month 5, day 10 against today month 5, day 11 in the same year gives y=0, m=0,
        // d=-1, so the result is expired; the expiry day itself still counts as valid.
        String time = (String) SpUtils.getInstance().getParam("expiretime", "");
        if(!TextUtils.isEmpty(time)) {
            int expireYear = Integer.parseInt(time.split("-")[0]);
            int expireMonth = Integer.parseInt(time.split("-")[1]);
            int expireDay = Integer.parseInt(time.split("-")[2]);
            Time timeNow = new Time("GMT+8");
            timeNow.setToNow();
            int currentYear = timeNow.year;
            int currentMonth = timeNow.month + 1;
            int currentDay = timeNow.monthDay;
            int y = expireYear - currentYear;
            int m = expireMonth - currentMonth;
            int d = expireDay - currentDay;
            // A later year returns false straight away, whatever the month and day differences
            // are.
            if (y < 0) {
                //年份过期
                return true;
            } else {
                if (y == 0) {
                    if (m < 0) {
                        //月份过期
                        return true;
                    } else {
                        if (m == 0) {
                            if (d < 0) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }
}
