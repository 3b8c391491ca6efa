/*
 * Uploads files and text params as a multipart POST and parses the JSON reply with Gson into an
 * IResponse class. Files can come from a single key and path, from one list key shared by many
 * paths, or from parallel lists of keys and paths. getBody rebuilds the multipart entity from
 * these fields, and getBodyContentType reads that entity's boundary, so the two stay in step. The
 * response succeeds only when isSuccess is true. The result and any failure reach the
 * INetworkCallback, followed by onFinish.
 */
package com.pingan.networklib;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pingan.networklib.utils.DateUtils;
import com.pingan.networklib.utils.GsonUtils;
import com.pingan.networklib.utils.SHA256Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultiRequest<T extends IResponse> extends Request<T> {

    public static final String TAG = "MultiRequest";

    private final Class<T> clazz;
    private List<ApiParam> params;
    private INetworkCallback<T> networkCallback;
    /**
     * The initial instance gives getBodyContentType a value before getBody has run.
     */
    MultipartEntity entity = new MultipartEntity();
    private final Gson gson = GsonUtils.getInstance().getGson();
    private GsonRequest.HandlerResponseListener mResponseListener;
    /**
     * Volatile because it is written on the parse thread and read in deliverError.
     */
    private volatile T networkResponseData;
    private String key;
    private String file;
    private List<String> fileList;
    private String listkey;
    private List<String> keyList;
    public static final int USE_SHA = 1;

    public MultiRequest(String url, Class<T> clazz, List<ApiParam> params, String key,
            String file, INetworkCallback<T> networkCallback) {
        // Single-file form: one part named key holding the file at the path in file.
        this(url, clazz, params, key, file, null, null, networkCallback);
    }

    public MultiRequest(String url, Class<T> clazz, List<ApiParam> params, String listkey,
            List<String> fileList, INetworkCallback<T> networkCallback) {
        // List form: every path in fileList is uploaded under the same listkey.
        this(url, clazz, params, null, null, listkey, fileList, networkCallback);
    }

    /**
     * Pairs keyList and pathList by index; key and listkey stay null, so only the keyList branch
     * of getBody adds files.
     */
    public MultiRequest(String url,
            Class<T> clazz,
            List<ApiParam> params,
            List<String> keyList,
            List<String> pathList,
            INetworkCallback<T> networkCallback) {
        super(Method.POST, url, null);
        this.clazz = clazz;
        this.params = params;
        this.keyList = keyList;
        this.fileList = pathList;
        this.networkCallback = networkCallback;
    }

    public MultiRequest(String url, Class<T> clazz, List<ApiParam> params, String key, String file, String listkey, List<String> fileList, INetworkCallback<T> networkCallback){
        super(Method.POST, url, null);
        this.clazz = clazz;
        this.params = params;
        this.key = key;
        this.file = file;
        this.listkey = listkey;
        this.fileList = fileList;
        this.networkCallback = networkCallback;
    }
    public MultiRequest(String url, Class<T> clazz, List<ApiParam> params, String key, String file, String listkey, List<String> fileList, INetworkCallback<T> networkCallback,int sha){
        super(Method.POST, url, null);
        // Appends sign and timestamp to the caller's list, so params must be non-null and
        // modifiable. The sign is SHA256Util's encoding of the formatted current time, and the
        // timestamp param carries that same string.
        String timeStamp = DateUtils.getLongToDate(System.currentTimeMillis());
        params.add(new ApiParam("sign", SHA256Util.getSHA256Encode(timeStamp)));
        params.add(new ApiParam("timestamp", timeStamp));
        this.clazz = clazz;
        this.params = params;
        this.key = key;
        this.file = file;
        this.listkey = listkey;
        this.fileList = fileList;
        this.networkCallback = networkCallback;
    }

    /**
     * Each call, a retry's too, builds a new entity, whose boundary getBodyContentType then reads.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        entity = new MultipartEntity();
        if (params == null) {
            // A null params list is replaced with an empty list before the part-building steps
            // below.
            params = new ArrayList<>();
        }
        // Both key and file must be non-empty, or the single-file part is skipped.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(file)) {
            Log.e(TAG, "filePath: " + file);
            entity.addPart(key, new FileBody(new File(file)));
        }
        if (fileList != null
                && !fileList.isEmpty()
                && !TextUtils.isEmpty(listkey)) {
            for (int i = 0; i < fileList.size(); i++) {
                // Each path adds its own part, so the body holds repeated parts with the same
                // listkey name.
                entity.addPart(listkey, new FileBody(new File(fileList.get(i))));
            }
        }
        // Needs equal list sizes: for example, 3 paths and 2 keys adds no file parts at all, and
        // no error is raised.
        if (fileList != null && !fileList.isEmpty()
                && keyList != null && !keyList.isEmpty()
                && fileList.size() == keyList.size()) {
            for (int i = 0; i < fileList.size(); i++) {
                entity.addPart(keyList.get(i), new FileBody(new File(fileList.get(i))));
            }
        }
        if (params != null && !params.isEmpty()) {
            for (ApiParam param : params) {
                try {
                    // Params with empty values are left out of the body. getValue returns an empty
                    // string for a null value, so null values are left out too.
                    if (param.getValue() != null && !TextUtils.isEmpty(param.getValue())) {
                        entity.addPart(param.getName(),
                                new StringBody(param.getValue(), Charset.forName("UTF-8")));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            // A write failure, such as an unreadable file, fails the request.
            entity.writeTo(bo);
        } catch (Exception e) {
            e.printStackTrace();
            // getBody may only throw AuthFailureError, so the write failure is wrapped in that
            // type to fail the request.
            throw new AuthFailureError(e.getMessage(), e);
        }
        return bo.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        // Reads the boundary of the entity built by the latest getBody call.
        return entity.getContentType().getValue();
    }

    @Override
    public int getMethod() {
        // Always reports POST, whatever the superclass holds.
        return Method.POST;
    }

    public void setHandlerResponseListener(GsonRequest.HandlerResponseListener listener) {
        this.mResponseListener = listener;
    }

    @Override
    protected void deliverResponse(T response) {
        if (networkCallback != null) {
            networkCallback.onSuccess(response);
            networkCallback.onFinish();
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (networkCallback != null) {
            // Unlike GsonRequest, the error is neither printed nor logged. For example, when the
            // server's isSuccess is false, onFailure receives the parsed body and its resultMsg.
            networkCallback.onFailure(networkResponseData, VolleyErrorHelper.getErrorMsg(error));
            networkCallback.onFinish();
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> resultResponse;
        try {
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.e(TAG, jsonString);
            T parsedGSON = gson.fromJson(jsonString, clazz);
            networkResponseData = parsedGSON;
            // Both conditions are needed: a body that parses but has isSuccess false goes to the
            // error branch. networkResponseData still holds that body for onFailure.
            if (parsedGSON != null && parsedGSON.isSuccess()) {
                resultResponse =
                        Response.success(parsedGSON, HttpHeaderParser.parseCacheHeaders(response));
                if (mResponseListener != null) {
                    try {
                        // The listener is raw-typed and runs on the parse thread before delivery;
                        // an IOException it throws is only printed.
                        mResponseListener.handleResponse(resultResponse.result);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String resultMsg = "";
                if(parsedGSON != null) {
                    resultMsg = parsedGSON.getResultMsg();
                }
                resultResponse = Response.error(new VolleyError(resultMsg));
            }
        } catch (UnsupportedEncodingException e) {
            resultResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            // Malformed JSON becomes a ParseError, and networkResponseData keeps its previous
            // value.
            resultResponse = Response.error(new ParseError(je));
        }
        return resultResponse;
    }

}
