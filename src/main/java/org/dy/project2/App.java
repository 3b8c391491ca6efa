/*
 * Sets up the process once: a local certificate keystore security provider is registered when the
 * class loads, and onCreate then initialises the application manager and the network library. It
 * also stores the application context for static access through getContext and hands it to
 * VpnManager.
 */
package org.dy.project2;

import android.app.Application;
import android.content.Context;

import com.pingan.networklib.NetworkManager;

import java.security.Security;
import java.util.concurrent.TimeUnit;

import org.dy.project2.manager.ApplicationManager;
import org.strongswan.android.VpnManager;
import org.strongswan.android.security.LocalCertificateKeyStoreProvider;

public class App extends Application {
    private static Context mContext;

    static {
        // Runs in the static initialiser, so the provider is registered when the class loads,
        // before onCreate.
        Security.addProvider(new LocalCertificateKeyStoreProvider());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationManager.init(this);
        mContext = getApplicationContext();

        // Each timeout is 30 * 1000 = 30000 milliseconds, which is 30 seconds for connect, read
        // and write.
        NetworkManager.NetworkBuilder builder = new NetworkManager.NetworkBuilder().setEnableOkHttpTransport(true).
                setConnectTimeout(30 * 1000, TimeUnit.MILLISECONDS).
                setReadTimeout(30 * 1000, TimeUnit.MILLISECONDS).
                setWriteTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        NetworkManager manager = builder.build();
        manager.init(getApplicationContext());
        VpnManager.context=mContext;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }
}
