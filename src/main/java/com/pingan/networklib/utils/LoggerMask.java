/*
 * Builds log-safe strings for a request's URL, parameters and result, returning "" for null
 * inputs; getResult reports "result = null" whenever the parsed response is null, ignoring the raw
 * text.
 */
package com.pingan.networklib.utils;

import com.pingan.networklib.ApiParam;
import com.pingan.networklib.IResponse;

import java.util.List;

public class LoggerMask {

    public static String getAction(String url) {
        return url == null ? "" : url;
    }

    public static String getParam(List<ApiParam> params) {
        return params == null ? "" : params.toString();
    }

    public static String getResult(String result, IResponse response) {
        return response == null ? "result = null" : result;
    }

}
