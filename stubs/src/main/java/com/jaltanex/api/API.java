package com.jaltanex.api;

// Stand-in for the jaltanex platform SDK: sign-in, update check, pay and the user center. It
// answers through the ApiCallBack given to initApi, on the main looper like the real
// (asynchronous) SDK. The update check asks the server named by updateURL in the app's asset
// server.properties; sign-in hands out a fresh token; nothing is ever paid; the user center can
// sign out, to switch account.

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jaltanex.api.modules.loginAndReg.beans.LoginResult;
import com.jaltanex.api.modules.loginAndReg.beans.UpdateClientResult;
import com.jaltanex.api.modules.loginAndReg.beans.UpdateResource;
import com.jaltanex.api.modules.pay.beans.PayInfo;
import com.jaltanex.api.modules.pay.beans.PayResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.UUID;

public class API {
	private static final String TAG = "jaltanex";

	private static Activity mActivity;
	private static ApiCallBack mCallBack;
	private static Handler mHandler;
	private static String mServerId;
	private static String mRoleName;

	/**
	 * Keeps the activity and the callback, and reports onSdkInited(true, ..) once, posted on the
	 * main looper. orientation is not used by the stand-in.
	 */
	public static void initApi(Activity activity, ApiCallBack callBack, int appId, String appKey,
			int channelId, int orientation) {
		mActivity = activity;
		mCallBack = callBack;
		mHandler = new Handler(Looper.getMainLooper());
		Constants.appId = appId;
		Constants.appChannelId = channelId;
		final ApiCallBack cb = callBack;
		mHandler.post(new Runnable() {
			public void run() {
				cb.onSdkInited(true, "init done");
			}
		});
	}

	/**
	 * On a background thread, fetches the server's file list (GET updateURL/list) and answers
	 * onCheckedNewVersion once with result 1 and the offered files whose name is not in the
	 * client's list or whose MD5 differs. If the list cannot be fetched, the answer offers no
	 * files.
	 */
	public static void updateClientVersion(final String version,
			final ArrayList<UpdateResource> resources, final String resVersion) {
		final ApiCallBack cb = mCallBack;
		new Thread(new Runnable() {
			public void run() {
				ArrayList<UpdateResource> differ = new ArrayList<UpdateResource>();
				try {
					JSONArray offered = new JSONArray(httpGet(readUpdateURL() + "/list"));
					HashMap<String, String> local = new HashMap<String, String>();
					for (UpdateResource ur : resources) {
						local.put(ur.fileName, ur.MD5);
					}
					for (int i = 0; i < offered.length(); i++) {
						JSONObject o = offered.getJSONObject(i);
						String name = o.getString("name");
						String md5 = o.getString("md5");
						if (!md5.equals(local.get(name))) {
							UpdateResource ur = new UpdateResource();
							ur.fileName = name;
							ur.MD5 = md5;
							ur.resUrl = o.getString("url");
							differ.add(ur);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "update list not fetched: " + e);
					differ.clear();
				}
				UpdateClientResult r = new UpdateClientResult();
				r.result = 1;
				r.version = version;
				r.forcedUpdate = false;
				r.resVersion = resVersion;
				r.resUrl = differ;
				cb.onCheckedNewVersion(r);
			}
		}).start();
	}

	/** The stand-in has no upgrade statistics to report. */
	public static void setUpgradStatus(int status) {
	}

	/** Signs in at once: answers onLoginFinish with result 1 and a fresh token. */
	public static void loginUI(Activity activity) {
		final ApiCallBack cb = mCallBack;
		mHandler.post(new Runnable() {
			public void run() {
				LoginResult r = new LoginResult();
				r.result = 1;
				r.tokenId = "token-" + UUID.randomUUID();
				r.msg = "login done";
				cb.onLoginFinish(r);
			}
		});
	}

	/** Keeps the server and role the game entered with, for the user center. */
	public static void setGameInfoWhenLoginDone(String serverId, String roleName) {
		mServerId = serverId;
		mRoleName = roleName;
	}

	/** Signs out: answers onLoginOut. */
	public static void onLogout() {
		final ApiCallBack cb = mCallBack;
		mHandler.post(new Runnable() {
			public void run() {
				cb.onLoginOut();
			}
		});
	}

	/** The stand-in holds nothing to release. */
	public static void onExitSDK() {
	}

	/**
	 * The user center: a dialog with the signed-in server and role; its "切换账号" signs out
	 * (onLogout), "返回" closes it.
	 */
	public static void gameCenterUI(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("用户中心")
				.setMessage("服务器：" + mServerId + "\n角色：" + mRoleName)
				.setPositiveButton("切换账号", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onLogout();
					}
				}).setNegativeButton("返回", null).show();
	}

	/** Takes no payment: answers onPayDone with a not-paid result. */
	public static void payUI(Activity activity, PayInfo payInfo) {
		final ApiCallBack cb = mCallBack;
		mHandler.post(new Runnable() {
			public void run() {
				PayResult r = new PayResult();
				r.result = 0;
				cb.onPayDone(r);
			}
		});
	}

	private static String readUpdateURL() throws Exception {
		Properties p = new Properties();
		InputStream in = mActivity.getAssets().open("server.properties");
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p.getProperty("updateURL");
	}

	private static String httpGet(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			con.disconnect();
		}
	}
}
