package org.dy.project2.utils;

public class URLConfiguration {

	public static final String LOGIN = "http://app-service.example/androidapi/login.php";
	public static final String REGISTER = "http://app-service.example/androidapi/reg.php";
	public static final String USE = "http://app-service.example/androidapi/help-1.html";
	public static final String ABOUT = "http://app-service.example/androidapi/help-2.html";
	public static final String QUESTION = "http://app-service.example/androidapi/help-3.html";
	public static final String CANNOT_CONNECT = "http://app-service.example/androidapi/help-4.html";
	public static final String SERVER = "http://app-service.example/androidapi/server.json";
	public static final String BUY = "http://app-service.example/androidapi/pay.asp?username=";

}
