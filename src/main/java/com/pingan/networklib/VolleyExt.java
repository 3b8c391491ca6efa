/*
 * Builds and starts a Volley RequestQueue whose disk cache is the volley folder under the app
 * cache directory. When no stack is passed, it makes a HurlStack from HttpsProtocal. If
 * certificates are present, they become a custom SSLSocketFactory through HttpsUtils. If host name
 * patterns are present, they replace the default hostname check on HTTPS connections.
 */
package com.pingan.networklib;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.pingan.networklib.utils.HttpsUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * 建立 Volley 请求队列；没有给出 HTTP 栈时用 Volley 自带的 HurlStack，并带上 HttpsProtocal 的 HTTPS 设置
 */
public class VolleyExt {

    private static final String DEFAULT_CACHE_DIR = "volley";

    public static RequestQueue newRequestQueue(Context context, BaseHttpStack stack, HttpsProtocal httpsProtocal) {
        // A stack supplied by the caller, such as OkHttpStack, is used as is, and httpsProtocal is
        // then ignored.
        if (stack == null) {
            stack = newHurlStack(httpsProtocal);
        }
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(stack));
        // The queue is returned already running, so callers only need to add requests.
        queue.start();
        return queue;
    }

    private static HurlStack newHurlStack(HttpsProtocal httpsProtocal) {
        // With no HTTPS settings, this is a plain HurlStack with the platform's default socket
        // factory and hostname verifier.
        if (httpsProtocal == null) {
            return new HurlStack();
        }
        // Stays null when no certificates are given, and HurlStack then keeps the default factory.
        SSLSocketFactory sslSocketFactory = null;
        if (httpsProtocal.getCertificates() != null) {
            sslSocketFactory = HttpsUtils.getSslSocketFactory(httpsProtocal.getCertificates(),
                    httpsProtocal.getBksFile(), httpsProtocal.getPassword());
        }
        final String[] hostNames = httpsProtocal.getVertifyHostName();
        return new HurlStack(null, sslSocketFactory) {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                HttpURLConnection connection = super.createConnection(url);
                // Plain HTTP connections and a null pattern array keep the default verification.
                if (hostNames != null && connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // 同 NetworkBuilder：主机名匹配任一正则，且证书是签给该主机的
                            for (String vh : hostNames) {
                                if (hostname.matches(vh) && OkHostnameVerifier.INSTANCE.verify(hostname, session)) {
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
                return connection;
            }
        };
    }
}
