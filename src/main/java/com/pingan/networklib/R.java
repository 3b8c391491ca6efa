package com.pingan.networklib;

public final class R {
	public static final class string 
	{
		public static final int app_name = 0x7f0c001f;

		public static final int network_error = 0x7f0c0031;
		public static final int network_timeout_error = 0x7f0c0032;

		public static final int server_error = 0x7f0c0034;
		public static final int unknow_error = 0x7f0c0036;
	}


}
