/*
 * Stand-in for the sign-in SDKs of Sina Weibo, Tencent Weibo and Renren: the player signs in to
 * the platform and the app gets back that platform's user id and an access token, as the result
 * Intent of the platform's sign-in screen. There is no platform to ask here, so each platform
 * gets one user id per device (made at the first sign-in and kept in the app's preferences) and
 * every sign-in a new random token. The answer is posted on the main looper, as the SDKs answer
 * when their sign-in screen closes.
 */
package com.dravitia.stubs.social;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

public final class PlatformSignIn {

	public static final String SINA = "sina";
	public static final String TENCENT = "tencent";
	public static final String RENREN = "renren";

	/** Extras of the result Intent. */
	public static final String EXTRA_UID = "uid";
	public static final String EXTRA_TOKEN = "access_token";

	public interface Callback {
		void onSignInResult(Intent result);
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	private PlatformSignIn() {
	}

	/**
	 * Signs the player in to platform (SINA, TENCENT or RENREN) and answers callback once with
	 * an Intent holding EXTRA_UID and EXTRA_TOKEN.
	 */
	public static void signIn(Context context, final String platform, final Callback callback) {
		SharedPreferences prefs = context.getSharedPreferences("platformsignin",
				Context.MODE_PRIVATE);
		String uid = prefs.getString(platform, null);
		if (uid == null) {
			uid = String.valueOf(1000000000L + (RANDOM.nextLong() >>> 1) % 9000000000L);
			prefs.edit().putString(platform, uid).commit();
		}
		final Intent result = new Intent();
		result.putExtra(EXTRA_UID, uid);
		result.putExtra(EXTRA_TOKEN, randomHex(16));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onSignInResult(result);
			}
		});
	}

	private static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
