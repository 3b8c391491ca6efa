/*
 * Adapts Volley's BaseHttpStack to OkHttp. executeRequest copies the Volley request's URL, headers
 * and method into an OkHttp request and runs it synchronously on the injected client. It then
 * turns the status, headers and body stream back into a Volley HttpResponse. createBody supplies
 * the payload for POST, PUT and PATCH.
 */
package com.pingan.networklib;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley 的 HTTP 栈：每个请求都经 OkHttpClient 发出
 */
public class OkHttpStack extends BaseHttpStack {

    /**
     * The client passed in; its settings apply to every call made here.
     */
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        // Request headers go in first, then additionalHeaders. builder.header replaces an earlier
        // value with the same name, so an additional header of that name wins.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // Volley method constants map to OkHttp verbs. OPTIONS and TRACE go through method() with
        // a null body. Any other value throws IllegalStateException before a network call is made.
        switch (request.getMethod()) {
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.POST:
                builder.post(createBody(request));
                break;
            case Request.Method.PUT:
                builder.put(createBody(request));
                break;
            case Request.Method.PATCH:
                builder.patch(createBody(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }

        // 超时用 NetworkBuilder 设给 OkHttpClient 的
        Response response = client.newCall(builder.build()).execute();
        int code = response.code();
        List<Header> headers = new ArrayList<>();
        Headers responseHeaders = response.headers();
        // Copies headers by index, so a repeated name such as Set-Cookie stays as separate
        // entries.
        for (int i = 0; i < responseHeaders.size(); i++) {
            headers.add(new Header(responseHeaders.name(i), responseHeaders.value(i)));
        }
        ResponseBody body = response.body();
        // HEAD、1xx、204、304 没有响应体
        if (request.getMethod() == Request.Method.HEAD || (code >= 100 && code < 200)
                || code == 204 || code == 304) {
            // Closed here because no body stream is handed to Volley, which releases the
            // connection.
            response.close();
            return new HttpResponse(code, headers);
        }
        // The body stream stays open for Volley to read and close. contentLength is -1 when the
        // length is unknown.
        return new HttpResponse(code, headers, (int) body.contentLength(), body.byteStream());
    }

    private static RequestBody createBody(Request<?> request) throws AuthFailureError {
        // getBody may throw AuthFailureError, which passes straight out of executeRequest.
        byte[] body = request.getBody();
        // 没有请求体时发空体，也不带 Content-Type（同 HurlStack）
        return body == null ? RequestBody.create(null, new byte[0])
                : RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}
