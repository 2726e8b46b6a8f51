package com.jaltanex.api;

// Stand-in for the jaltanex platform SDK: the values its statistics beans read. API.initApi sets
// appId and appChannelId; the rest keep their defaults.

public class Constants {
	public static int appId = 0;
	public static int appChannelId = 0;
	public static String clientVersion = null;
	public static String imei = null;
	public static String mac = null;
	public static String ua = null;
	public static String serverIp = null;
	public static boolean isFirstLogIn = false;
}
