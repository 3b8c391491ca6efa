/*
 * Sends a Volley request and parses the JSON reply with Gson into a caller-given IResponse class.
 * GET params go into the URL; other methods send them as a form body, unless a raw requestBody
 * string is given, which is then sent as JSON. Parsing runs on Volley's worker thread: it stores
 * the parsed object, optionally hands it to a HandlerResponseListener, and returns success or an
 * error. Volley then calls deliverResponse or deliverError, and each path ends with onFinish on
 * the INetworkCallback.
 */
package com.pingan.networklib;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pingan.networklib.utils.GsonUtils;
import com.pingan.networklib.utils.Logger;
import com.pingan.networklib.utils.LoggerMask;
import com.pingan.networklib.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonRequest<T extends IResponse> extends Request<T> {

	private static final String TAG = "NetwokLib";
	protected static final String PROTOCOL_CHARSET = "utf-8";
	/**
	 * Content type used only when a raw requestBody is set, for example "application/json;
	 * charset=utf-8".
	 */
	private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

	/**
	 * Hook that runs on the parse thread with the parsed result, before the callback receives it.
	 */
	public interface HandlerResponseListener<T> {
		/**
		 * 处理网络返回的数据
		 * */
		void handleResponse(T response) throws IOException;
	}

	protected final Gson gson;
	/**
	 * Volatile because parseNetworkResponse writes it on a worker thread, while deliverError reads
	 * it to pass to onFailure.
	 */
	protected volatile T networkResponseData;
	protected final Class<T> clazz;
	private Map<String, String> headers;
	private List<ApiParam> params;
	private INetworkCallback<T> networkCallback;

	private ICommonNetworErrorHandler commonNetworErrorHandler;
	protected HandlerResponseListener<T> handlerResponseListener;

	private String requestBody = null;


	public GsonRequest(int method, String url, Map<String, String> headers,
					   Class clazz, List<ApiParam> params, INetworkCallback<T> networkCallback) {
		// Delegates with no raw body and a null Gson, so the shared GsonUtils instance is used.
		this(method,url,headers,clazz,params,null,null,networkCallback);
	}

	public GsonRequest(int method, String url, Map<String, String> headers,
					   Class clazz, List<ApiParam> params, Gson gson, INetworkCallback<T> networkCallback) {
		this(method,url,headers,clazz,params,null,gson,networkCallback);
	}
	public GsonRequest(int method, String url, Map<String, String> headers,
					   Class clazz, List<ApiParam> params,String requestBody, Gson gson,
					   INetworkCallback<T> networkCallback) {
		super(method, url, null);
		this.clazz = clazz;
		this.headers = headers;
		this.params = params;
		this.requestBody = requestBody;
		this.networkCallback = networkCallback;

		// A null gson falls back to the shared instance from GsonUtils.
		if (gson == null)
			this.gson = GsonUtils.getInstance().getGson();
		else
			this.gson = gson;

        // 网络请求时间
        setRetryPolicy(new DefaultRetryPolicy(30*1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Logs the URL and params only when params is non-null. getUrl already appends GET params
        // at this point.
        if (params != null)
        Logger.d(TAG, "request >>> url:%s, params:%s", LoggerMask.getAction(getUrl()),
				LoggerMask.getParam(params));
    }

	public void setHandlerResponseListener(HandlerResponseListener<T> responseListener) {
		this.handlerResponseListener = responseListener;
	}

	/**
	 * 设置异常错误处理器
	 */
	public void setCommonNetworErrorHandler(ICommonNetworErrorHandler commonNetworErrorHandler) {
		this.commonNetworErrorHandler = commonNetworErrorHandler;
	}

    @Override
    public Map<String, String> getHeaders() {
        // Replaces a null map with an empty one on first call, so later calls return the same map.
        this.headers = this.headers == null ? Collections.<String, String>emptyMap() : this.headers;

        return headers;
    }

	@Override
	public String getUrl() {
		String url;
		// GET requests carry params in the query string; other methods get them through getParams,
		// which Volley form-encodes into the body.
		if (params != null && !params.isEmpty() && getMethod() == Method.GET) {
			url = Utils.getFullUrl(super.getUrl(), params, true);
		} else {
			url = super.getUrl();
		}
		return url;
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
	protected void deliverResponse(T response) {
		if (networkCallback != null) {
			// On success, onSuccess always runs before onFinish.
			networkCallback.onSuccess(response);
			networkCallback.onFinish();
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (error != null) {
			error.printStackTrace();
			// Logs the error with the URL passed through LoggerMask.getAction.
			Logger.e(TAG, "NetworkTimeMs:%s,url:%s,error:%s", error.getNetworkTimeMs(),
					LoggerMask.getAction(getUrl()), error.getMessage());
		}
		if (networkCallback != null) {
			// Passes whatever parseNetworkResponse last stored, which is null if nothing was
			// parsed before the error.
			networkCallback.onFailure(networkResponseData, VolleyErrorHelper.getErrorMsg(error));
			networkCallback.onFinish();
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> resultResponse;
		try {
			// Always decodes the body as UTF-8, whatever charset the response headers declare.
			String json = new String(response.data, PROTOCOL_CHARSET);
			// Gson returns null for an empty body, which leads to the error branch below.
			T parsedGSON = gson.fromJson(json, clazz);
			networkResponseData = parsedGSON;
			Logger.d(TAG, "response >>> NetworkTimesMs:%s, url:%s,result:%s", response.networkTimeMs,
					LoggerMask.getAction(getUrl()),
					LoggerMask.getResult(json, parsedGSON));
			// Success depends only on the parse producing an object; isSuccess is not checked
			// here, so a server-side failure still reaches onSuccess.
			if (parsedGSON != null) {

				resultResponse = Response.success(parsedGSON, HttpHeaderParser.parseCacheHeaders(response));
				if (handlerResponseListener != null) {
					try {
						// The listener runs before delivery to the callback; an IOException it
						// throws is only printed, and the response still counts as success.
						handlerResponseListener.handleResponse(resultResponse.result);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				if (parsedGSON != null && commonNetworErrorHandler != null) {
					commonNetworErrorHandler.onErrorHandle((String) parsedGSON.getResultCode());
				}
				// Reached when the parse yields null, so the VolleyError carries an empty message.
				String resultMsg = "";
				if(parsedGSON != null) {
					resultMsg = parsedGSON.getResultMsg();
				}
				resultResponse = Response.error(new VolleyError(resultMsg));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Logger.e(TAG, "UnsupportedEncodingException,url:%s", LoggerMask.getAction(getUrl()));
			resultResponse = Response.error(new ParseError(e));
		} catch (JsonSyntaxException je) {
			je.printStackTrace();
			resultResponse = Response.error(new ParseError(je));
			Logger.e(TAG, je, "JsonSyntaxException,url:%s", LoggerMask.getAction(getUrl()));
		}
		return resultResponse;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		byte[] body = null;
		// A raw requestBody replaces the form-encoded params body and is sent as UTF-8 JSON.
		if(requestBody == null) {
			// With no raw body, Volley builds the form-encoded body from getParams.
			body =  super.getBody();
		} else {
			Logger.e(TAG,"requestBody:%s ",requestBody);
			try {
				body = requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return body;
	}

	@Override
	public String getBodyContentType() {
		// The content type matches the choice made in getBody: JSON when requestBody is set,
		// Volley's form type otherwise.
		return requestBody == null ? super.getBodyContentType() : PROTOCOL_CONTENT_TYPE;
	}

}
