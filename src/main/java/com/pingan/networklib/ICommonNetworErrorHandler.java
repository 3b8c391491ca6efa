/*
 * Hook that receives a server result code so that error handling can be shared across requests.
 */
package com.pingan.networklib;

public interface ICommonNetworErrorHandler {
	void onErrorHandle(String resultCode);
}
