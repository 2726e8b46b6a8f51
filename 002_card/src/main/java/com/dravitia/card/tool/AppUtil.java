/*
 * Lazily reads device identifiers from the application's telephony and Wi-Fi services and caches
 * them in static fields. It also maps the current network type to an integer code.
 */
package com.dravitia.card.tool;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.NetWorkUtil;

public class AppUtil {

	private static String IMEI = null;
	private static String IMSI = null;
	private static String Mac = null;

	public static String getIMEI(){
		if(IMEI == null){
			IMEI = ((TelephonyManager) Cardstart.mApp.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		return IMEI;
	}

	public static String getIMSI(){
		if(IMSI == null){
			IMSI = ((TelephonyManager) Cardstart.mApp.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		}
		// A null IMSI is reported as an empty string and stays uncached, so each call queries the
		// service again.
		return IMSI == null ? "" : IMSI;
	}

	public static String getMac(){
		if(Mac == null){
			WifiManager wifi = (WifiManager) Cardstart.mApp.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			Mac = info.getMacAddress();
		}
		return Mac;
	}

	public static int getNetworkType(){
		int networkType = 1;
		NetWorkUtil.NetWorkType type = NetWorkUtil.checkNetworkType(Cardstart.mApp);
		// Tests run in order on the type's name: WIFI gives 2, 3G or 2G give 1, WAP gives 3, and
		// anything else gives 0.
		if(type.name().contains("WIFI")){
			networkType = 2;
		}else if(type.name().contains("3G")){
			networkType = 1;
		}else if(type.name().contains("WAP")){
			networkType = 3;
		}else if(type.name().contains("2G")){
			networkType = 1;
		}else{
			networkType = 0;
		}
		return networkType;
	}

}
