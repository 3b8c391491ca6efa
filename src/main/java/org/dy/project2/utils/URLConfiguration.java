/*
 * Builds every server endpoint by appending a fixed path to one root address, which is read once
 * when the class loads.
 */
package org.dy.project2.utils;

public class URLConfiguration {

	// 服务器地址，可由系统属性 app.server 指定
	private static final String ROOT = System.getProperty("app.server", "http://app-service.example");
	public static final String LOGIN = ROOT + "/androidapi/login.php";
	public static final String REGISTER = ROOT + "/androidapi/reg.php";
	public static final String USE = ROOT + "/androidapi/help-1.html";
	public static final String ABOUT = ROOT + "/androidapi/help-2.html";
	public static final String QUESTION = ROOT + "/androidapi/help-3.html";
	public static final String CANNOT_CONNECT = ROOT + "/androidapi/help-4.html";
	public static final String SERVER = ROOT + "/androidapi/server.json";
	/**
	 * BUY ends with "username=", so callers append the username to complete the query.
	 */
	public static final String BUY = ROOT + "/androidapi/pay.asp?username=";

}
