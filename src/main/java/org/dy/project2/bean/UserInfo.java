/*
 * Response for login and registration: the account, its password and its expiry date.
 */
package org.dy.project2.bean;

import org.dy.project2.bean.response.BaseResponse;

/**
 * 登录与注册的返回
 */
public class UserInfo extends BaseResponse {

    public String username;
    public String password;
    /**
     * 有效期 yyyy-MM-dd
     */
    public String expiration;
}
