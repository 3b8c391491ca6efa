/*
 * Turns certificate and keystore streams into an SSLSocketFactory in three steps. First it loads
 * the certificates into an empty trust store. Then it optionally loads a BKS store into key
 * managers. Finally it initialises a TLS SSLContext with both. Any failure is rethrown as a
 * RuntimeException.
 */
package com.pingan.networklib.utils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HttpsUtils {

    /**
     * 只信任给出的 X.509 证书；给出 BKS 文件时以其中的密钥作客户端证书。
     * 能 reset 的流读完后复位，VolleyExt 还要从 HttpsProtocal 再读一次。
     */
    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty store, so no system CAs are trusted through this
            // factory.
            trustStore.load(null);
            // Aliases are the array positions 0, 1, 2 and so on; a null array throws inside the
            // try.
            int index = 0;
            for (InputStream certificate : certificates) {
                // The large read limit keeps the mark valid across a whole certificate; on streams
                // without mark support, the call does nothing.
                certificate.mark(Integer.MAX_VALUE);
                // generateCertificate reads one certificate from the stream.
                trustStore.setCertificateEntry(Integer.toString(index++),
                        certificateFactory.generateCertificate(certificate));
                if (certificate.markSupported()) {
                    certificate.reset();
                }
            }
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);

            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                bksFile.mark(Integer.MAX_VALUE);
                // password must be non-null whenever bksFile is given, or toCharArray throws.
                clientKeyStore.load(bksFile, password.toCharArray());
                if (bksFile.markSupported()) {
                    bksFile.reset();
                }
                KeyManagerFactory keyManagerFactory =
                        KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                // The key entries must share the store's password.
                keyManagerFactory.init(clientKeyStore, password.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();
            }

            // A null keyManagers array means no client certificate is offered.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
