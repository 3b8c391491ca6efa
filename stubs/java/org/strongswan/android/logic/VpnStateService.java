// Stand-in for the VPN engine's (strongSwan's) VpnStateService: holds the connection state that
// CharonVpnService reports and tells the bound listeners on the main thread.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.strongswan.android.data.VpnProfile;

public class VpnStateService extends Service {

    private final List<VpnStateListener> mListeners = new ArrayList<>();
    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private State mState = State.DISABLED;
    private ErrorState mError = ErrorState.NO_ERROR;
    private VpnProfile mProfile;
    /**
     * 报告状态的引擎，disconnect() 交给它
     */
    private CharonVpnService mEngine;

    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
    }

    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        PEER_AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void registerListener(VpnStateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        mListeners.remove(listener);
    }

    public State getState() {
        return mState;
    }

    public ErrorState getErrorState() {
        return mError;
    }

    public VpnProfile getProfile() {
        return mProfile;
    }

    public void disconnect() {
        mEngine.disconnect();
    }

    /**
     * 引擎连上本服务时登记自己
     */
    void setEngine(CharonVpnService engine) {
        mEngine = engine;
    }

    /**
     * 报告状态：在主线程更新并通知监听者
     */
    public void setState(final State state, final ErrorState error, final VpnProfile profile) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mState = state;
                mError = error;
                mProfile = profile;
                for (VpnStateListener listener : mListeners) {
                    listener.stateChanged();
                }
            }
        });
    }
}
