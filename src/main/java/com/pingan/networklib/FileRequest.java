/*
 * Downloads a URL with Volley and writes the response bytes to a target file. When the method is
 * GET, the parameters are appended to the URL. Volley calls parseNetworkResponse on a worker
 * thread, which copies response.data into targetFile and yields that File. The result then reaches
 * the callback through deliverResponse, or a failure reaches it through deliverError. Each
 * callback path ends with onFinish.
 */
package com.pingan.networklib;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pingan.networklib.utils.FileUtils;
import com.pingan.networklib.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileRequest extends Request<File> {

    private INetworkCallback<File> networkCallback;
    private Map<String, String> headers;
    private List<ApiParam> params;
    private File targetFile;

    public FileRequest(String url, Map<String, String> headers, List<ApiParam> params, File targetFile, INetworkCallback<File> networkCallback) {
        // Passes a null Volley error listener; failures reach the caller only through the
        // overridden deliverError.
        super(Method.GET, url, null);
        this.headers = headers;
        this.params = params;
        this.targetFile = targetFile;
        this.networkCallback = networkCallback;
        // Caching is turned off, so every request fetches the file again instead of reusing a
        // cached response.
        setShouldCache(false);
    }

    @Override
    public String getUrl() {
        String url;
        // The constructor always sets GET, so whenever params is non-empty they are appended to
        // the URL through Utils.getFullUrl.
        if(params != null && !params.isEmpty() && getMethod() == Method.GET) {
            url = Utils.getFullUrl(super.getUrl(), params, true);
        } else {
            url = super.getUrl();
        }
        return url;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Null headers are sent as an empty map, not null.
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params;
        // If two params share a name, the HashMap keeps the later value.
        if (this.params != null && !this.params.isEmpty()) {
            params = new HashMap<>();
            for (ApiParam param : this.params) {
                params.put(param.getName(), param.getValue());
            }
        } else {
            params = super.getParams();
        }
        return params;
    }

    @Override
    protected void deliverResponse(File response) {
        if(networkCallback != null) {
            // On success, onSuccess always runs before onFinish.
            networkCallback.onSuccess(response);
            networkCallback.onFinish();
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (error != null) {
            error.printStackTrace();
        }
        if(networkCallback != null) {
            // No file exists on failure, so onFailure always receives a null response; only the
            // message from VolleyErrorHelper describes the error.
            networkCallback.onFailure(null, VolleyErrorHelper.getErrorMsg(error));
            networkCallback.onFinish();
        }
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        // Stays null when the response or its data is null, so no Response is returned in those
        // cases.
        Response<File> res = null;
        if(response != null) {
            try {
                if (response.data != null) {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = new ByteArrayInputStream(response.data);
                        // Creates the parent directories first so that FileOutputStream can open
                        // the target path.
                        FileUtils.mkdirs(targetFile.getParentFile());
                        out =  new BufferedOutputStream(new FileOutputStream(targetFile));
                        // Copies the in-memory body into the file in chunks of 2018 bytes until
                        // read returns -1.
                        byte data[] = new byte[2018];
                        int count;
                        while ((count = in.read(data)) != -1) {
                            out.write(data, 0, count);
                        }
                        out.flush();
                        // Returns the same targetFile passed to the constructor, together with
                        // cache headers parsed from the response.
                        res = Response.success(targetFile, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A write failure becomes a ParseError, which Volley sends to
                        // deliverError.
                        res = Response.error(new ParseError(e));
                    }
                    finally {
                        if(out != null) {
                            // The output stream is closed before the input stream. The close calls
                            // sit in finally and can throw IOException, which the outer catch
                            // handles.
                            out.close();
                        }
                        if(in != null) {
                            in.close();
                        }
                    }
                }
            } catch (Exception e) {
                // Also catches exceptions thrown by close in the finally block. If that happens
                // after a successful copy, res is replaced with a ParseError.
                e.printStackTrace();
                res = Response.error(new ParseError(e));
            }
        }
        return res;
    }

}
