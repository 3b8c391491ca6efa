/*
 * Configures the HTTP layer through a fluent builder. NetworkBuilder collects certificate,
 * host-name, timeout and interceptor settings, and build() pushes them into the shared
 * VolleyManager and OkHttpClientManager singletons. With OkHttp transport enabled, which is the
 * default, the settings become one OkHttpClient handed to OkHttpClientManager. With it disabled,
 * only the HTTPS settings reach VolleyManager. build() must run before init(Context), because init
 * creates the Volley request queue from the transport flag, client and HTTPS settings that build()
 * stored.
 */
package com.pingan.networklib;

import android.content.Context;

import com.pingan.networklib.utils.HttpsUtils;
import com.pingan.networklib.utils.Logger;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

public class NetworkManager {

    public static final String TAG = "NetworkManager";

    public static NetworkBuilder newNetworkBuilder() {
        return new NetworkBuilder();

    }

    private NetworkManager() {
        this(new NetworkBuilder());
    }

    private NetworkManager(final NetworkBuilder builder) {

    }

    /**
     * Registers the application context with AppManager and then creates the Volley request queue,
     * so it depends on build() having already set the transport flag and client.
     */
    public void init(Context context) {
        AppManager.init(context.getApplicationContext());
        VolleyManager.getInstance().init(context);
    }

    public final static class NetworkBuilder {

        /**
         * Created lazily by whichever setter first needs it; the Volley path uses all of its
         * settings, while the OkHttp path reads only its host-name patterns.
         */
        private HttpsProtocal httpsProtocal;
        private boolean enableOkHttpTransport = true;
        private Interceptor interceptor;
        /**
         * Timeout setters write into whatever builder is current, so calling
         * setOkHttpClientBuilder after setConnectTimeout discards timeouts set earlier.
         */
        private OkHttpClient.Builder okHttpClientBuilder;
        private SSLSocketFactory sslSocketFactory;

        public NetworkBuilder() {
            okHttpClientBuilder = new OkHttpClient.Builder();
        }

        public NetworkBuilder setEnableOkHttpTransport(boolean enableOkHttpTransport) {
            this.enableOkHttpTransport = enableOkHttpTransport;
            return this;
        }

        /**
         * Builds the SSL socket factory from trusted certificates alone, with no client keystore,
         * and also records the certificates for the Volley path.
         */
        public NetworkBuilder setCertificates(InputStream... certificates) {
            sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);

            if (httpsProtocal == null) {
                httpsProtocal = new HttpsProtocal();
            }
            httpsProtocal.setCertificates(certificates);
            return this;
        }

        /**
         * Same as the varargs form, but also loads a BKS client keystore unlocked by the given
         * password, and records all three values for the Volley path.
         */
        public NetworkBuilder setCertificates(InputStream[] certificates,
                                              InputStream bksFile, String password) {
            sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, bksFile, password);
            if (httpsProtocal == null) {
                httpsProtocal = new HttpsProtocal();
            }
            httpsProtocal.setCertificates(certificates);
            httpsProtocal.setBksFile(bksFile);
            httpsProtocal.setPassword(password);
            return this;

        }


        public NetworkBuilder setConnectTimeout(int timeout, TimeUnit unit) {
            okHttpClientBuilder.connectTimeout(timeout, unit);
            return this;
        }

        public NetworkBuilder setReadTimeout(int timeout, TimeUnit unit) {
            okHttpClientBuilder.readTimeout(timeout, unit);
            return this;
        }

        public NetworkBuilder setWriteTimeout(int timeout, TimeUnit unit) {
            okHttpClientBuilder.writeTimeout(timeout, unit);
            return this;
        }

        /**
         * Each name is later used as a regular expression that must match the whole request host
         * name, not as a literal string.
         */
        public NetworkBuilder setVertifyHostName(String... hostName) {
            if (httpsProtocal == null) {
                httpsProtocal = new HttpsProtocal();
            }
            httpsProtocal.setVertifyHostName(hostName);
            return this;
        }

        public NetworkBuilder setInterceptor(Interceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }


        public OkHttpClient.Builder getOkHttpClientBuilder() {
            return okHttpClientBuilder;
        }

        /**
         * Passing null is tolerated, because build() creates a fresh builder when none is set.
         */
        public NetworkBuilder setOkHttpClientBuilder(OkHttpClient.Builder builder) {
            okHttpClientBuilder = builder;
            return this;
        }

        public NetworkManager build() {

            // Set first on both paths, because VolleyManager.init later reads this flag to choose
            // its network stack.
            VolleyManager.getInstance().setEnableOkHttpTransport(enableOkHttpTransport);

            if (enableOkHttpTransport) {

                if (okHttpClientBuilder == null) {
                    okHttpClientBuilder = new OkHttpClient.Builder();
                }
                if (sslSocketFactory != null) {
                    okHttpClientBuilder.sslSocketFactory(sslSocketFactory);
                }
                // A host passes only if it fully matches at least one pattern and
                // OkHostnameVerifier also accepts the certificate. For example, the pattern
                // ".*\\.example\\.com" accepts "a.example.com" but rejects "example.com". An empty
                // pattern array rejects every host.
                if (httpsProtocal != null && httpsProtocal.getVertifyHostName() != null) {
                    okHttpClientBuilder.hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            boolean verified = false;
                            String[] hostNames = httpsProtocal.getVertifyHostName();

                            for (String vh : hostNames) {
                                Logger.d(TAG, hostname);
                                if (hostname.matches(vh) && OkHostnameVerifier.INSTANCE.verify(hostname, session)) {
                                    verified = true;
                                    break;
                                }
                            }
                            return verified;
                        }
                    });
                }
                if (interceptor != null) {
                    okHttpClientBuilder.addInterceptor(interceptor);
                }
                // The built client is stored globally, where VolleyManager.init picks it up to
                // wrap in an OkHttpStack.
                OkHttpClientManager.getInstance().initOkHttpClient(okHttpClientBuilder.build());
            } else {
                // Timeouts, the interceptor and the socket factory built here are not applied on
                // this path; only the HTTPS settings reach Volley.
                VolleyManager.getInstance().setHttpsProtocal(httpsProtocal);
            }

            // The returned instance keeps none of the builder's settings; they already live in the
            // singletons.
            return new NetworkManager(this);
        }

    }
}
