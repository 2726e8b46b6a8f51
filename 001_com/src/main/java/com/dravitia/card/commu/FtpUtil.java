package com.dravitia.card.commu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * FTP download through the platform's own "ftp://" URL support. connect remembers the server and
 * account; downloadonefile then fetches one file in binary mode and reports its progress in
 * SynchronousResourceHelper.FILESIZE and DOWNLOADSIZE.
 */
public class FtpUtil {

	private static final int TIMEOUT = 15000;

	private static String mHost;

	private static String mUser;

	private static String mPassword;

	/**
	 * 连接FTP服务器: remembers host, user and password and opens the server's root folder once
	 * to check them. A null user logs in anonymously. False when the server cannot be reached or
	 * refuses the login.
	 */
	public static boolean connect(String host, String user, String password) {
		mHost = host;
		mUser = user;
		mPassword = password;
		try {
			URLConnection conn = openConnection("/");
			InputStream in = conn.getInputStream();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 下载一个文件: copies remoteFile (a path on the server connected last) to localFile,
	 * creating its folder if needed. FILESIZE is set to the size the server gives (it keeps its
	 * value when the server gives none) and DOWNLOADSIZE counts the bytes written so far. False on
	 * any failure.
	 */
	public static boolean downloadonefile(String remoteFile, String localFile) {
		InputStream in = null;
		OutputStream out = null;
		try {
			URLConnection conn = openConnection(remoteFile + ";type=i");
			in = conn.getInputStream();
			long size = conn.getContentLength();
			if (size > 0) {
				SynchronousResourceHelper.FILESIZE = size;
			}
			SynchronousResourceHelper.DOWNLOADSIZE = 0;

			File local = new File(localFile);
			if (local.getParentFile() != null && !local.getParentFile().exists()) {
				local.getParentFile().mkdirs();
			}
			out = new FileOutputStream(local);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				SynchronousResourceHelper.DOWNLOADSIZE += n;
			}
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static URLConnection openConnection(String path) throws Exception {
		String login = "";
		if (mUser != null) {
			login = URLEncoder.encode(mUser, "utf-8");
			if (mPassword != null)
				login += ":" + URLEncoder.encode(mPassword, "utf-8");
			login += "@";
		}
		if (!path.startsWith("/"))
			path = "/" + path;
		URLConnection conn = new URL("ftp://" + login + mHost + path).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}
}
