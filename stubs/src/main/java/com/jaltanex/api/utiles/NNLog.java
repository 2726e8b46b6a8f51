package com.jaltanex.api.utiles;

// Stand-in for the jaltanex platform SDK: its log helper, writing to the Android log.

import android.util.Log;

public class NNLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
