/*
 * Base for server replies: Gson fills code and msg from the errorCode and errorMsg JSON fields.
 * The NetworkResponse overrides return them, so success is a string match on "0" and empty data is
 * a match on "100".
 */
package org.dy.project2.bean.response;

import com.google.gson.annotations.SerializedName;
import com.pingan.networklib.NetworkResponse;

/**
 * 服务器返回消息 基类
 */
public class BaseResponse extends NetworkResponse {

    public static final String SUCCESS_CODE = "0"; //成功
    public static final String EMPTY_CODE = "100"; //空数据
    @SerializedName("errorCode")
    public String code;
    @SerializedName("errorMsg")
    public String msg;

    @Override
    public Object getResultCode() {
        return code;
    }

    @Override
    public String getResultMsg() {
        return msg;
    }

    @Override
    public boolean isSuccess() {
        return SUCCESS_CODE.equals(getResultCode());
    }

    /**
     * The comparison is called on the constant, so a null code gives false rather than throwing.
     */
    public boolean isEmptyCode(){
        return EMPTY_CODE.equals(getResultCode());
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
