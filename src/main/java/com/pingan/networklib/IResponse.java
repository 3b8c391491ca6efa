/*
 * Contract for parsed response bodies: a result code, a message used as the error text, and a
 * success flag that MultiRequest checks.
 */
package com.pingan.networklib;

public interface IResponse {
	Object getResultCode();

	/**
	 * 获取返回的通用错误信息，由服务器返回
	 *
	 * @return 错误信息
	 */
	String getResultMsg();

	boolean isSuccess();
}
