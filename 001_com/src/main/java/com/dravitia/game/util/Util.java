/*
 * Static helpers for the game: font-size scaling tied to DrawEngine's X scale, screen-to-canvas
 * coordinates, colour parsing, time and date formatting, string cleanup, batch engine moves, a
 * device-derived UUID, MD5 hex, DrawItem copying and gzip decompression. fscale and getFontSize
 * both read DrawEngine.getInstance().getScaleX(), but in opposite directions: fscale enlarges only
 * above scale 1, getFontSize shrinks only below it. mfontsizemap is the only shared state.
 */
package com.dravitia.game.util;

import android.app.Application;
import android.content.Context;
import android.graphics.PointF;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.badlogic.gdx.graphics.Color;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.exception.GameException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class Util {
	/**
	 * Holds fallback ratios for font names that fscale's fixed chain does not know.
	 */
	public static HashMap<String, Float> mfontsizemap = new HashMap<String, Float>();// 字体比例

	/**
	 * Returns the base ratio for a font name times the engine's X scale, but only when that scale
	 * exceeds 1. For the numbered names the ratio is the number over 32, e.g. ty_all24 gives 24/32
	 * = 0.75; at scaleX 1.5 the result is 1.125, at 0.8 it stays 0.75.
	 */
	public static float fscale(String fres) {

		float r = 1f;

		if (fres.equals("ty_all18")) {
			r = 0.5625f;
		} else if (fres.equals("ty_all20")) {
			r = 0.625f;
		} else if (fres.equals("ty_all22")) {
			r = 0.6875f;
		} else if (fres.equals("ty_all24")) {
			r = 0.75f;
		} else if (fres.equals("ty_all26")) {
			r = 0.8125f;
		} else if (fres.equals("ty_all28")) {
			r = 0.875f;
		} else if (fres.equals("all_cardnames")) {
			r = 0.75f;
		} else if (fres.equals("all_cardnames40")) {
			r = 1.25f;
		}
		else if (fres.equals("all_carddes")) {
			r = 0.6875f;
		} else if (fres.equals("all_insnames")) {
			r = 0.875f;
		} else if (fres.equals("all_stagenames")) {
			r = 0.875f;
		} else if (fres.equals("all_skillnames")) {
			r = 0.6875f;
		} else if (fres.equals("all_skillnames35")) {
			r = 1.09375f;
		}else if (fres.equals("all_skilldes")) {
			r = 0.6875f;
		} else if (fres.equals("all_tasknames")) {
			r = 0.8125f;
		} else if (fres.equals("all_taskdes")) {
			r = 0.75f;
		} else if (fres.equals("all_zhanzhennames")) {
			r = 0.875f;
		}else if (fres.equals("all_zhanzhendes")) {
			r = 0.8125f;
		} else if (fres.equals("all_mailtitle")) {
			r = 0.8125f;
		} else if (fres.equals("all_mailbody")) {
			r = 0.8125f;
		} else if (fres.equals("all_medalname")) {
			r = 0.75f;
		}else if (fres.equals("all_medalcon")) {
			r = 0.6875f;
		} else if (fres.equals("all_medaleff")) {
			r = 0.6875f;
		} else if (fres.equals("db_all22")) {
			r = 0.6875f;
		} else if (fres.equals("db_all24")) {
			r = 0.75f;
		}else if (fres.equals("db_all26")) {
			r = 0.8125f;
		}else if (fres.equals("db_all28")) {
			r = 0.875f;
		}else if (fres.equals("feedbackinfo")) {
			r = 0.8125f;
		}else {
			
			// Reached only for names outside the fixed chain; a name missing from the map keeps r
			// = 1.
			try {
				if (mfontsizemap.get(fres) != null) {
					
					r = mfontsizemap.get(fres);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		float rr = 1;
		
		// If the engine instance cannot be obtained, rr stays 1 and the unscaled ratio is
		// returned.
		try {
			if (DrawEngine.getInstance().getScaleX() <= 1.0f) {
				rr = 1;
			}else {
				rr  = DrawEngine.getInstance().getScaleX();
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
		
		return r*rr;
	}

	/* 将屏幕坐标转成GlCanvas内的对应坐标 */
	public static PointF converScreenXYToGameXY(int screenX, int screenY,
			int screenW, int screenH) {
		// Flips Y so the origin moves to the bottom: with screenH 800, screenY 100 gives y 700; X
		// passes through unchanged.
		PointF p = new PointF();
		p.x = screenX;
		p.y = screenH - screenY;
		return p;
	}

	/*
	 * 将彩色返回成灰度 r g b 0~1之间的值
	 */
	public static float Gray(float r, float g, float b) {
		// The weights sum to 1.0, so white (1,1,1) maps to 1.
		return 0.3f * r + 0.59f * g + 0.11f * b;
	}

	/*
	 * size : 屏幕大小设置的基准字体大小
	 */
	public static int getFontSize(int size) {
		try {
			// Uses min(scaleX, 1), so sizes only shrink: 30 at scale 0.5 becomes 15, at scale 2 it
			// stays 30. On any exception the size comes back unchanged.
			size = Math.round((DrawEngine.getInstance().getScaleX()>1.0f? 1 : DrawEngine.getInstance().getScaleX()) * size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 字符去重
	 * 
	 * @param s
	 * @return
	 */
	public static String removerepeatedchar(String s) {
		// Keeps each character's first occurrence in its original order, e.g. abca gives abc; the
		// inner scan makes the cost quadratic in length.
		if (s != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				boolean add = true;
				char c = s.charAt(i);
				for (int j = 0; j < sb.length(); j++) {
					if (sb.charAt(j) == c) {
						add = false;
						break;
					}
				}
				if (add) {
					sb.append(c);
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/** 16进制颜色转成Color **/

	public static Color colorFromHex(long hex) {
		// 0xFF336699 gives alpha 1, red 51/255 = 0.2, green 0.4 and blue 0.6; the long mask keeps
		// alpha from being sign-extended.
		float a = (hex & 0xff000000L) >> 24;
		float r = (hex & 0x00ff0000) >> 16;
		float g = (hex & 0x0000ff00) >> 8;
		float b = (hex & 0x000000ff);
		return new Color(r / 255, g / 255, b / 255, a / 255);
	}

	public static Color colorFromHexString(String s) {
		// The 0x prefix is optional; exactly 8 hex digits must remain, and they are parsed as a
		// long because values above 7FFFFFFF do not fit an int.
		if (s.startsWith("0x")) {
			s = s.substring(2);
		}
		if (s.length() != 8) {
			throw new IllegalArgumentException(
					"String must have the form AARRGGBB");
		}
		return colorFromHex(Long.parseLong(s, 16));
	}

	/**
	 * 
	 * @param seconds
	 *            秒
	 * @return 00:00:00
	 */
	public static String toTimeFormate1(int seconds) {  
		// Each part below 10 gets a leading zero, e.g. 3725 gives 01:02:05; hours of 100 or more
		// print all their digits.
		int hour = seconds / 3600;  
		int minute = (seconds - hour * 3600) / 60;  
		int second = seconds - hour * 3600 - minute * 60;  
		String h = hour+"";
		String m = minute+"";
		String s = second+"";
		if(hour<10){
			h = "0"+h;
		}
		if(minute<10){
			m = "0"+m;
		}
		if(second<10){
			s = "0"+s;
		}
		return h + ":" + m + ":" + s;  
	}  
	
	public static String toTimeFormate3(int seconds) {  
		int hour = seconds / 3600;  
		int minute = (seconds - hour * 3600) / 60;  
		int second = seconds - hour * 3600 - minute * 60;  
		String h = hour+"";
		String m = minute+"";
		String s = second+"";
		if(hour<10){
			h = "0"+h;
		}
		if(minute<10){
			m = "0"+m;
		}
		if(second<10){
			s = "0"+s;
		}
		// Whole days from the hour count: 7200 s gives 02小时, and 90000 s (25 h) gives 1天.
		int day = hour/24;
		if(day == 0)
			return h+"小时";
		else return day+"天";
	}  

	
	/**
	 * 
	 * @param seconds
	 *            秒
	 * @return 00:00
	 */
	public static String toTimeFormate2(int seconds) {  
		int hour = seconds / 3600;  
		int minute = (seconds - hour * 3600) / 60;  
		int second = seconds - hour * 3600 - minute * 60;  
		String h = hour+"";
		String m = minute+"";
		String s = second+"";
		if(hour<10){
			h = "0"+h;
		}
		if(minute<10){
			m = "0"+m;
		}
		if(second<10){
			s = "0"+s;
		}
		// Hours are dropped: 3725 s yields 02:05.
		return m + ":" + s;  
	}  
	
	
	
	/**
	 * 
	 * @param date
	 *            2001-01-01 11:11:11
	 * @param format
	 *            yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String toFormateDate(String date, String format) {
		String s = "";
		try {
			// The input must match this fixed pattern; a parse failure or a bad format returns an
			// empty string. For example, 2001-01-01 11:11:11 with MM/dd gives 01/01.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = sdf1.parse(date);
			SimpleDateFormat sdf2 = new SimpleDateFormat(format);
			s = sdf2.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;

	}
	
	public static void moveEngines(ArrayList<EngineInterface> engs,float x,float y){
		// Applies the same offset to each engine in list order.
		for(EngineInterface ei:engs){
			ei.move(x, y);
		}
	}
	
	public static void scrollEngines(ArrayList<EngineInterface> engs,float x,float y){
		for(EngineInterface ei:engs){
			ei.scroll(x, y);
		}
	}
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// \\s* already matches every whitespace run, so all spaces, tabs and line breaks are
			// removed: a b\tc gives abc.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	
	public static String getDevUUID(Application mApp) {
		 
        final TelephonyManager tm = (TelephonyManager) mApp.getBaseContext()  
              .getSystemService(Context.TELEPHONY_SERVICE);  
 
        final String tmDevice, tmSerial, androidId;  
        // String concatenation turns a null id into the text null, so hashCode still has a value
        // to work on.
        tmDevice = "" + tm.getDeviceId();  
        tmSerial = "" + tm.getSimSerialNumber();  
 
        androidId = ""  
              + android.provider.Settings.Secure.getString(mApp.getContentResolver(),  
                    android.provider.Settings.Secure.ANDROID_ID);  
 
        // Hash codes of the Android ID and of the device and SIM identifiers fill the UUID's two
        // 64-bit halves.
        UUID deviceUuid = new UUID(androidId.hashCode(),  
              ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());  
 
        return deviceUuid.toString();  
  }  
	
	public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        try {
            // A missing MD5 provider ends the whole process with exit code -1.
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Each byte is masked to 0..255 and padded to two hex digits, so 0x0A gives 0a and the
            // result is 32 lowercase characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return md5StrBuff.toString();
    }
	/**
	 * 复制DrawItem
	 * 
	 * @param org
	 *            复制到的地方
	 * @param src
	 *            被复制源
	 */
	public static void copyDrawItem(DrawItem org, DrawItem src) {
		// Copies the top-level resource, size, alpha, angle and centres; Id is not copied, and
		// when src has no SubDraws, org keeps its own.
		org.GameResourceId = src.GameResourceId;
		org.Width = src.Width;
		org.Height = src.Height;
		org.ZCWidth = src.ZCWidth;
		org.ZCHeight = src.ZCHeight;
		org.Alpha = src.Alpha;
		org.AngleDgree = src.AngleDgree;
		org.WorldCenterX = src.WorldCenterX;
		org.ZCWorldCenterX = src.ZCWorldCenterX;
		org.WorldCenterY = src.WorldCenterY;
		org.ZCWorldCenterY = src.ZCWorldCenterY;
		if (src.SubDraws != null) {
			// Sub-items are new objects; each gets its source Id plus _new and only its resource,
			// size, centre and alpha fields.
			org.SubDraws = new DrawItem[src.SubDraws.length];
			for (int i = 0; i < src.SubDraws.length; i++) {
				org.SubDraws[i] = new DrawItem();
				org.SubDraws[i].Id = src.SubDraws[i].Id + "_new";
				org.SubDraws[i].GameResourceId = src.SubDraws[i].GameResourceId;
				org.SubDraws[i].Width = src.SubDraws[i].Width;
				org.SubDraws[i].ZCWidth = src.SubDraws[i].ZCWidth;
				org.SubDraws[i].Height = src.SubDraws[i].Height;
				org.SubDraws[i].ZCHeight = src.SubDraws[i].ZCHeight;
				org.SubDraws[i].SubCenterX = src.SubDraws[i].SubCenterX;
				org.SubDraws[i].SubCenterY = src.SubDraws[i].SubCenterY;
				org.SubDraws[i].ZCSubCenterX = src.SubDraws[i].ZCSubCenterX;
				org.SubDraws[i].ZCSubCenterY = src.SubDraws[i].ZCSubCenterY;
				org.SubDraws[i].Alpha = src.SubDraws[i].Alpha;
			}
		}
	}
	/**
	 * Chunk size for each gzip read.
	 */
	public static final int BUFFER = 1024;

	public static byte[] decompress(byte[] data) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		decompress(bais, baos);

		// The output is taken before the streams close; closing byte-array streams has no effect.
		data = baos.toByteArray();

		baos.flush();
		baos.close();

		bais.close();

		return data;
	}

	public static void decompress(InputStream is, OutputStream os)
			throws Exception {

		// Closing the gzip stream also closes is; os stays open.
		GZIPInputStream gis = new GZIPInputStream(is);

		int count;
		byte data[] = new byte[BUFFER];
		// Reads up to BUFFER bytes at a time until end of stream and writes only the count
		// actually read.
		while ((count = gis.read(data, 0, BUFFER)) != -1) {
			os.write(data, 0, count);
		}

		gis.close();
	}


}
