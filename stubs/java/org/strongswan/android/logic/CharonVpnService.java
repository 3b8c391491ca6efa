// Stand-in for the VPN engine's (strongSwan's) CharonVpnService: builds no tunnel, it only reports
// the connection states of the given profile to VpnStateService.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.logic.VpnStateService.ErrorState;
import org.strongswan.android.logic.VpnStateService.State;

public class CharonVpnService extends VpnService {

    private VpnProfile mProfile;
    private VpnStateService mService;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((VpnStateService.LocalBinder) service).getService();
            mService.setEngine(CharonVpnService.this);
            mService.setState(State.CONNECTING, ErrorState.NO_ERROR, mProfile);
            mService.setState(State.CONNECTED, ErrorState.NO_ERROR, mProfile);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mProfile = (VpnProfile) intent.getSerializableExtra("vpnProfile");
        bindService(new Intent(this, VpnStateService.class), mServiceConnection, Service.BIND_AUTO_CREATE);
        return START_NOT_STICKY;
    }

    /**
     * 断开：停止本服务
     */
    public void disconnect() {
        stopSelf();
        mService.setState(State.DISABLED, ErrorState.NO_ERROR, null);
    }

    @Override
    public void onDestroy() {
        if (mService != null) {
            unbindService(mServiceConnection);
        }
        super.onDestroy();
    }
}
