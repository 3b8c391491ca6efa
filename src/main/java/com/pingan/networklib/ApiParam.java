/*
 * Holds one name/value pair sent with a GET or POST request, and exposes it through the HTTP
 * client's NameValuePair interface so request classes can read it. The two-argument constructor
 * transforms a value named "jsonData"; the three-argument constructor does not.
 */
package com.pingan.networklib;

import com.pingan.networklib.utils.Des3Util;
import com.pingan.networklib.utils.Logger;

import java.io.Serializable;

import org.apache.http.NameValuePair;

/**
 * 完成POST或者GET请求时传递给服务器的参数
 */
public class ApiParam implements NameValuePair, Serializable {

    private static final String TAG = ApiParam.class.getSimpleName();
    private final String name;
    private final Object value;

    public ApiParam(String name, Object value) {
        this.name = name;
        // For the name "jsonData", the value's string form is passed through Des3Util.encode; a
        // null value here throws NullPointerException from toString. Any other name keeps the
        // object as given.
        this.value = "jsonData".equals(name)? Des3Util.encode(value.toString()) : value;
        Logger.d(TAG, "request >>> param :%s", value);
    }

    /**
     * @param isSercet 是否安全认证
     */
    public ApiParam(String name, Object value, boolean isSercet) {
        // Stores the value as given, without the "jsonData" encoding that the two-argument
        // constructor applies.
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        // A null value reads as an empty string, so toString gives "name=" rather than
        // "name=null".
        return value == null ? "" : value.toString();
    }

    @Override
    public String toString() {
        return new StringBuilder(name).append("=").append(getValue()).toString();
    }

}
