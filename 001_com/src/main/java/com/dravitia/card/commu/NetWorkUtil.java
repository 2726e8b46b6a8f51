package com.dravitia.card.commu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Tells what kind of network the device is on now.
 */
public class NetWorkUtil {

	public enum NetWorkType {
		TYPE_NONE, // 无网络
		TYPE_WIFI, // wifi
		TYPE_WAP, // 手机网络,经wap接入点
		TYPE_2G, // 2G手机网络
		TYPE_3G // 3G及更快的手机网络
	}

	/**
	 * TYPE_NONE when there is no connected network. A mobile network whose access point name
	 * contains "wap" (cmwap, uniwap, ctwap...) is TYPE_WAP; otherwise GPRS, EDGE, CDMA, 1xRTT,
	 * iDEN and GSM are TYPE_2G and every other mobile type is TYPE_3G.
	 */
	public static NetWorkType checkNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetWorkType.TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetWorkType.TYPE_WIFI;
		}
		String apn = info.getExtraInfo();
		if (apn != null && apn.toLowerCase().contains("wap")) {
			return NetWorkType.TYPE_WAP;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GSM:
			return NetWorkType.TYPE_2G;
		default:
			return NetWorkType.TYPE_3G;
		}
	}
}
