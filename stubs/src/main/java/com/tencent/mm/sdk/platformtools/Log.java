package com.tencent.mm.sdk.platformtools;

// Stand-in for the WeChat SDK: its log helper, writing to the Android log.

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
