/*
 * Callback through which the request classes report their outcome: onSuccess or onFailure, then
 * always onFinish.
 */
package com.pingan.networklib;

public interface INetworkCallback<T> {
	/**
	 * 服务器返回正常数据
	 * @param response
	 */
	void onSuccess(T response);
	/**
	 * 其它情况 解析错误，网络错误等
	 */
	void onFailure(T response, String erroMsg);
	/**
	 * 全部结束
	 */
	void onFinish();

	/**
	 * No-op implementation, so callers can override only the methods they need.
	 */
	class Stub<T> implements INetworkCallback<T> {
		@Override
		public void onSuccess(T response) {

		}

		@Override
		public void onFailure(T response, String erroMsg) {

		}

		@Override
		public void onFinish() {

		}
	}
}
