/*
 * Exercises the network library end to end against local MockWebServer instances. Each test queues
 * a GsonRequest, FileRequest or MultiRequest through VolleyManager with a recording Cb, then pumps
 * the Robolectric main looper until the callback logs finish. It then checks what the server
 * recorded (request line, body, headers) against the callback's log, result and error text.
 * Several tests first call init on a NetworkManager builder (timeout, interceptor, certificates,
 * host-name patterns, transport) before the calls it should affect. tearDown shuts down all three
 * servers after every test.
 */
package com.pingan.networklib;

import static com.android.volley.Request.Method.GET;
import static com.android.volley.Request.Method.POST;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.android.volley.Request;
import com.pingan.networklib.utils.Des3Util;
import com.pingan.networklib.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.dy.project2.bean.response.BaseResponse;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The network library's jobs (13-20) against MockWebServer on 127.0.0.1, joined as App joins them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLibTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The servers are one plain HTTP server and two HTTPS servers with different certificates;
     * each test starts only the ones it uses.
     */
    final MockWebServer server = new MockWebServer(), tls = new MockWebServer(), tlsElsewhere = new MockWebServer();
    final HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
    final HeldCertificate elsewhere = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();

    /** Callbacks in order of arrival; a HandlerResponseListener may add to the same log. */
    static class Cb<T> implements INetworkCallback<T> {
        final List<String> log = new CopyOnWriteArrayList<>();
        T res;
        String err;
        public void onSuccess(T r) { res = r; log.add("success"); }
        public void onFailure(T r, String e) { res = r; err = e; log.add("failure"); }
        public void onFinish() { log.add("finish"); }
    }

    /**
     * Runs the main looper's pending tasks every 10 ms so posted deliveries execute on the test
     * thread, and fails with "timed out" once 10 s pass without done becoming true.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns only after "finish" is logged; the tests show finish follows both onSuccess and
     * onFailure, so this waits out both outcomes.
     */
    static <T> Cb<T> send(Request<?> request, Cb<T> cb) throws InterruptedException {
        VolleyManager.getInstance().addRequest(request);
        idleUntil(() -> cb.log.contains("finish"));
        return cb;
    }

    /**
     * The other constructor slots are passed as null.
     */
    static GsonRequest<BaseResponse> gson(int method, String url, List<ApiParam> params, String body, Cb<BaseResponse> cb) {
        return new GsonRequest<>(method, url, null, BaseResponse.class, params, body, null, cb);
    }

    static Cb<BaseResponse> call(int method, String url, List<ApiParam> params, String body) throws InterruptedException {
        Cb<BaseResponse> cb = new Cb<>();
        return send(gson(method, url, params, body, cb), cb);
    }

    /**
     * errorCode "0" is the reply these tests treat as success.
     */
    static MockResponse ok() {
        return new MockResponse().setBody("{\"errorCode\":\"0\"}");
    }

    String base() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return "http://127.0.0.1:" + server.getPort();
    }

    /**
     * Serves the given held certificate over TLS (false means no proxy tunnelling); the client
     * only succeeds if it was told to trust that certificate.
     */
    static String https(MockWebServer s, HeldCertificate c) throws Exception {
        s.useHttps(new HandshakeCertificates.Builder().heldCertificate(c).build().sslSocketFactory(), false);
        s.start(InetAddress.getByName("127.0.0.1"), 0);
        return "https://127.0.0.1:" + s.getPort();
    }

    /**
     * PEM text of the certificate as a stream, the form setCertificates takes.
     */
    static InputStream pem(HeldCertificate c) {
        return new ByteArrayInputStream(c.certificatePem().getBytes());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        tls.shutdown();
        tlsElsewhere.shutdown();
    }

    @Test
    public void gsonGetSendsEncodedQueryParsesReplyAndRunsHandlerFirst() throws Exception {
        String base = base();
        server.enqueue(new MockResponse().setBody("{\"errorCode\":\"0\",\"errorMsg\":\"好\"}"));
        Cb<BaseResponse> cb = new Cb<>();
        GsonRequest<BaseResponse> r = gson(GET, base + "/q", Arrays.asList(new ApiParam("a", "x y&z"), new ApiParam("b", "中")), null, cb);
        r.setHandlerResponseListener(res -> cb.log.add("handle " + res.msg));
        send(r, cb);
        // Traced: "x y&z" encodes to x+y%26z (space becomes '+', '&' becomes %26) and "中" to its
        // UTF-8 bytes %E4%B8%AD, joined with '&'.
        assertEquals("GET /q?a=x+y%26z&b=%E4%B8%AD HTTP/1.1", server.takeRequest().getRequestLine());
        // The handler listener's entry comes before success, so it runs before onSuccess.
        assertEquals("[handle 好, success, finish]", cb.log.toString());
        assertEquals("好", cb.res.msg);
    }

    @Test
    public void gsonPostSendsFormOrRawBody() throws Exception {
        String base = base();
        server.enqueue(ok());
        server.enqueue(ok());
        call(POST, base + "/f", Arrays.asList(new ApiParam("n", "a b")), null);
        assertEquals("[success, finish]", call(POST, base + "/r", Arrays.asList(new ApiParam("n", "1")), "{\"k\":\"中\"}").log.toString());
        RecordedRequest form = server.takeRequest(), raw = server.takeRequest();
        // The form body "n=a+b&" shows each parameter is followed by '&', including the last.
        assertEquals("POST n=a+b& application/x-www-form-urlencoded; charset=UTF-8",
                form.getMethod() + " " + form.getBody().readUtf8() + " " + form.getHeader("Content-Type"));
        // With a raw body given, only that JSON is sent and the params do not appear in it.
        assertEquals("{\"k\":\"中\"} application/json; charset=utf-8", raw.getBody().readUtf8() + " " + raw.getHeader("Content-Type"));
    }

    @Test
    public void errorTexts() throws Exception {
        String base = base();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("{\"error\":\"no such user\"}"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("<html>"));
        server.enqueue(new MockResponse().setBody(""));
        // Traced per status: a bare 500 gives server_error; a 404 with a JSON "error" field gives
        // that text; a non-JSON 404 gives null; an empty 200 gives unknow_error; a refused
        // connection gives network_error.
        assertEquals(ctx.getString(R.string.server_error), call(GET, base, null, null).err);
        assertEquals("no such user", call(GET, base, null, null).err);
        assertNull(call(GET, base, null, null).err); // not JSON: the ServerError's own message, which it has not
        assertEquals(ctx.getString(R.string.unknow_error), call(GET, base, null, null).err); // nothing parsed
        // Binding and then closing a socket yields a port that is most likely unused, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        assertEquals(ctx.getString(R.string.network_error), call(GET, "http://127.0.0.1:" + closed.getLocalPort(), null, null).err);
    }

    @Test
    public void builderReadTimeoutAndInterceptorApply() throws Exception {
        String base = base();
        // NO_RESPONSE keeps the socket open without replying, so the 300 ms read timeout set below
        // is what ends the call.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        List<String> seen = new CopyOnWriteArrayList<>();
        NetworkManager.newNetworkBuilder().setReadTimeout(300, TimeUnit.MILLISECONDS).setInterceptor(chain -> {
            seen.add(chain.request().url().encodedPath());
            return chain.proceed(chain.request());
        }).build().init(ctx);
        assertEquals(ctx.getString(R.string.network_timeout_error), call(GET, base + "/slow", null, null).err);
        // Only the first entry is checked, since a timed-out request may go through the
        // interceptor again on retry.
        assertEquals("/slow", seen.get(0));
    }

    @Test
    public void fileRequestDownloadsIntoNewFolder() throws Exception {
        String base = base();
        // 5000 bytes, written under directories that do not exist yet, so FileRequest must create
        // the parent folders.
        String body = "0123456789".repeat(500);
        server.enqueue(new MockResponse().setBody(body));
        File target = new File(ctx.getCacheDir(), "new/dir/f.txt");
        Cb<File> cb = new Cb<>();
        send(new FileRequest(base + "/f", null, null, target, cb), cb);
        assertEquals(target, cb.res);
        assertEquals(body, new String(Files.readAllBytes(target.toPath()), "UTF-8"));
    }

    @Test
    public void multiRequestPostsFileWithParamsOnceAfterRetryAndFailsUnlessSuccess() throws Exception {
        String base = base();
        File f = new File(ctx.getCacheDir(), "up.txt");
        Files.write(f.toPath(), "file-data".getBytes());
        NetworkManager.newNetworkBuilder().setReadTimeout(300, TimeUnit.MILLISECONDS).build().init(ctx);
        // The four replies are consumed in order: a timeout, then an ok for the retry of the first
        // upload, then errorCode 7 for the second, then an ok that must not turn the missing-file
        // request into a success.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)); // Volley retries after the timeout
        server.enqueue(ok());
        server.enqueue(new MockResponse().setBody("{\"errorCode\":\"7\",\"errorMsg\":\"refused\"}"));
        server.enqueue(ok());
        Cb<BaseResponse> ok = new Cb<>(), bad = new Cb<>(), missing = new Cb<>();
        send(new MultiRequest<>(base + "/u", BaseResponse.class, Arrays.asList(new ApiParam("p", "v")), "up", f.getPath(), ok), ok);
        send(new MultiRequest<>(base + "/u", BaseResponse.class, null, "up", f.getPath(), bad), bad);
        send(new MultiRequest<>(base + "/u", BaseResponse.class, null, "up", f.getPath() + ".gone", missing), missing);
        // This discards the timed-out first attempt; the body checked below is the retry's.
        server.takeRequest();
        RecordedRequest r = server.takeRequest();
        String type = r.getHeader("Content-Type"), body = r.getBody().readUtf8();
        assertTrue(type, type.startsWith("multipart/form-data; boundary="));
        // The boundary is pulled from the Content-Type header by regex, and the body must open
        // with "--" plus that boundary and CRLF.
        assertTrue(body, body.startsWith("--" + type.replaceAll(".*boundary=([^;]+).*", "$1") + "\r\n")
                && body.matches("(?s).*name=\"up\"; filename=\"up.txt\".*?\r\n\r\nfile-data\r\n.*")
                && body.matches("(?s).*name=\"p\".*?\r\n\r\nv\r\n.*"));
        // Each part has one blank line between its headers and content, so the file part and the p
        // part give exactly two separators; a duplicated part would raise the count.
        assertEquals(2, body.split("\r\n\r\n").length - 1); // each part once
        assertEquals("[success, finish]", ok.log.toString());
        // errorCode 7 reaches the callback as res.code and errorMsg as the error text, with
        // failure instead of success.
        assertEquals("[failure, finish] refused 7", bad.log + " " + bad.err + " " + bad.res.code);
        assertEquals("[failure, finish]", missing.log.toString()); // not a truncated upload
    }

    @Test
    public void builderTrustsGivenCertificateAndChecksHostNamePattern() throws Exception {
        String base = https(tls, cert), other = https(tlsElsewhere, elsewhere);
        tls.enqueue(ok());
        tlsElsewhere.enqueue(ok());
        NetworkManager.newNetworkBuilder().setCertificates(pem(cert)).setVertifyHostName("localhost").build().init(ctx);
        assertEquals(ctx.getString(R.string.network_error), call(GET, base, null, null).err);
        // The host-name arguments are regular expressions; "127\\..*" matches the IP host.
        NetworkManager.newNetworkBuilder().setCertificates(pem(cert)).setVertifyHostName("localhost", "127\\..*").build().init(ctx);
        assertEquals("[success, finish]", call(GET, base, null, null).log.toString());
        // a trusted certificate issued to another host fails, though the pattern matches
        NetworkManager.newNetworkBuilder().setCertificates(pem(elsewhere)).setVertifyHostName("127\\..*").build().init(ctx);
        assertEquals(ctx.getString(R.string.network_error), call(GET, other, null, null).err);
    }

    @Test
    public void withoutOkHttpTransportVolleysOwnStackSendsHttpAndHttps() throws Exception {
        String base = base(), secure = https(tls, cert), other = https(tlsElsewhere, elsewhere);
        server.enqueue(ok());
        tls.enqueue(ok());
        tlsElsewhere.enqueue(ok());
        NetworkManager.newNetworkBuilder().setEnableOkHttpTransport(false).build().init(ctx);
        assertEquals("[success, finish]", call(GET, base, null, null).log.toString());
        NetworkManager.newNetworkBuilder().setEnableOkHttpTransport(false).setCertificates(pem(cert))
                .setVertifyHostName("127\\..*").build().init(ctx);
        assertEquals("[success, finish]", call(GET, secure, null, null).log.toString());
        NetworkManager.newNetworkBuilder().setEnableOkHttpTransport(false).setCertificates(pem(elsewhere))
                .setVertifyHostName("127\\..*").build().init(ctx);
        assertEquals(ctx.getString(R.string.network_error), call(GET, other, null, null).err);
        // tlsElsewhere is left out because its handshake failed and it recorded no request;
        // takeRequest on it would wait indefinitely.
        for (MockWebServer s : Arrays.asList(server, tls)) {
            assertFalse(s.takeRequest().getHeader("User-Agent").startsWith("okhttp"));
        }
    }

    @Test
    public void requestCancelledByTagIsNeverDelivered() throws Exception {
        String base = base();
        server.enqueue(ok());
        server.enqueue(ok());
        Object tag = new Object();
        Cb<BaseResponse> cancelled = new Cb<>();
        VolleyManager.getInstance().addRequest(gson(GET, base + "/c", null, null, cancelled), tag);
        // The tag is cancelled right after queueing, before the looper has run any delivery.
        VolleyManager.getInstance().cancel(tag);
        // A second call to /o is used as a marker: once it finishes, the cancelled request has had
        // time to be processed.
        call(GET, base + "/o", null, null);
        // An extra wait and looper pass give any late delivery a chance to reach the cancelled
        // callback before its empty log is asserted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.log.toString(), cancelled.log.isEmpty());
    }

    @Test
    public void jsonDataParamIsSent3DesEncoded() throws Exception {
        String base = base();
        server.enqueue(ok());
        String json = "{\"user\":\"u1\"}", sent = Des3Util.encode(json);
        call(POST, base, Arrays.asList(new ApiParam("jsonData", json)), null);
        assertNotEquals(json, sent);
        // The comparison assumes Des3Util.encode gives the same output for the same input, since
        // the test encodes independently of the request.
        assertEquals("jsonData=" + URLEncoder.encode(sent, "UTF-8") + "&", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void loggerWritesToHourlyFileAfterInit() throws Exception {
        // External storage is marked mounted before Logger.init.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Logger.init(ctx);
        String mark = "mark-" + System.nanoTime();
        Logger.i("T", "line %s", mark);
        File dir = new File(Environment.getExternalStorageDirectory(), "pingan/org/dy/project2");
        // Logging may finish after Logger.i returns, so the test polls for a file whose name ends
        // in four dot-separated two-digit groups and ".log" and that contains the unique mark.
        idleUntil(() -> {
            File[] logs = dir.listFiles((d, name) -> name.matches(".*\\.\\d\\d\\.\\d\\d\\.\\d\\d\\.\\d\\d\\.log"));
            try {
                // listFiles returns null while the directory does not exist yet, which counts as
                // not found.
                for (File log : logs == null ? new File[0] : logs) {
                    if (new String(Files.readAllBytes(log.toPath())).contains(mark)) return true;
                }
                return false;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
