/*
 * Holds shared constants: share texts, the keys under which SpUtils stores user and server
 * settings, and the request method codes that ApiManager passes to GsonRequest.
 */
package org.dy.project2.utils;

public class Consts {

	public static final String SHARE_TITLE = "彩虹桥云加速";
	public static final String SHARE_CONENT = "注册送一天免费体验,畅游互联网";
	public static final String SHARE_URL = "http://android.myapp.com/";
	public static final String WX_ID  = "YOUR_WX_APP_ID";

	/**
	 * Each value is the name the setting is stored under, so renaming one means values saved under
	 * the old name are no longer found.
	 */
	public static final String SP_USERNAME = "username";
	public static final String SP_PWD = "password";
	public static final String SP_NICK_NAME = "nickname";
	public static final String SP_BINDED = "binded";
	public static final String SP_EMAIL = "email";
	public static final String SP_PHONE_NO = "phoneNo";
	public static final String SP_S_USERNAME = "s_username";
	public static final String SP_S_PWD = "s_pwd";
	public static final String SP_S_NAME = "s_name";
	public static final String SP_SERVERIP = "server_ip";
	public static final String SP_FIRST_INSTALL = "first_install";
	public static final String SP_EXPIRE_TIME = "expiretime";


	/**
	 * Method codes passed as the first GsonRequest argument. GET is used for register and the
	 * server list, and POST for login.
	 */
	public static final int    GET                = 0;
	public static final int    POST               = 1;



}
