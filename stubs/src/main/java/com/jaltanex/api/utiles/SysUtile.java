package com.jaltanex.api.utiles;

// Stand-in for the jaltanex platform SDK: its system helper.

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SysUtile {
	/** The current time in GMT+8, as "yyyy-MM-dd HH:mm:ss". */
	public static String getGMT8Time() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format.format(new Date());
	}
}
