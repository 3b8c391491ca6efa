// Stand-in for the VPN engine's (strongSwan's) TrustedCertificateManager: loads the platform's CA certificates.
package org.strongswan.android.logic;

import android.util.Log;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class TrustedCertificateManager {

    private static final String TAG = "TrustedCertificateManager";
    private static TrustedCertificateManager sInstance;
    private final Map<String, Certificate> mCACerts = new HashMap<>();

    public static synchronized TrustedCertificateManager getInstance() {
        if (sInstance == null) {
            sInstance = new TrustedCertificateManager();
        }
        return sInstance;
    }

    /**
     * 载入系统证书库（AndroidCAStore）中的 CA 证书
     */
    public synchronized TrustedCertificateManager load() {
        try {
            KeyStore store = KeyStore.getInstance("AndroidCAStore");
            store.load(null, null);
            Enumeration<String> aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                mCACerts.put(alias, store.getCertificate(alias));
            }
        } catch (Exception e) {
            // 没有系统证书库（如 Robolectric 下）
            Log.w(TAG, "no AndroidCAStore: " + e);
        }
        return this;
    }
}
