/*
 * Holds the single process-wide Volley request queue. The transport flag and HTTPS settings must
 * be set before init(Context), which builds the queue either on an OkHttpStack wrapping
 * OkHttpClientManager's client or on a null stack passed to VolleyExt. Requests are added and
 * cancelled by tag through that one queue.
 */
package com.pingan.networklib;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class VolleyManager {
	/**
	 * Volatile, so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile VolleyManager sInstance;
	private RequestQueue mRequestQueue;

	private VolleyManager() {

	}

	public static VolleyManager getInstance() {
		if (sInstance == null) {
			synchronized (VolleyManager.class) {
				if (sInstance == null) {
					sInstance = new VolleyManager();
				}
			}
		}
		return sInstance;
	}

	private boolean enableOkHttpTransport = true;
	private HttpsProtocal httpsProtocal;

	/**
	 * Re-running init replaces the queue, and earlier queued requests stay on the old one.
	 */
	public void init(Context context) {
		if (enableOkHttpTransport) {
			mRequestQueue = VolleyExt.newRequestQueue(context.getApplicationContext(),
					new OkHttpStack(OkHttpClientManager.getInstance().getOkHttpClient()),
					httpsProtocal);
		} else {
			mRequestQueue = VolleyExt.newRequestQueue(context.getApplicationContext(), null, httpsProtocal);
		}
	}

	public void setEnableOkHttpTransport(boolean enableOkHttpTransport) {
		this.enableOkHttpTransport = enableOkHttpTransport;
	}

	public void setHttpsProtocal(final HttpsProtocal httpsProtocal) {
		this.httpsProtocal = httpsProtocal;
	}

	/**
	 * 将请求加入队列
	 */
	public void addRequest(Request<?> request) {
		// Requires init to have run, since synchronizing on a null queue throws
		// NullPointerException.
		synchronized (mRequestQueue) {
			mRequestQueue.add(request);
		}
	}

	/**
	 * The tag set here is what cancel(Object) later matches against.
	 */
	public void addRequest(Request<?> request, Object cancelTag) {
		request.setTag(cancelTag);
		addRequest(request);
	}

	/**
	 * 取消某个请求
	 */
	public void cancel(Object cancelTag) {
		mRequestQueue.cancelAll(cancelTag);
	}

}
