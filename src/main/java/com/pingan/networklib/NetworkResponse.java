/*
 * Default response whose result code is always "0", so isSuccess() returns true unless a subclass
 * overrides getResultCode().
 */
package com.pingan.networklib;

public class NetworkResponse implements IResponse {

    public static final String SUCCESS_CODE = "0";

    public Object getResultCode() {
        return SUCCESS_CODE;
    }


    public String getResultMsg() {
        return "";
    }

    public boolean isSuccess() {
        if (SUCCESS_CODE.equals(getResultCode())) {
            return true;
        } else {
            return false;
        }
    }

}
