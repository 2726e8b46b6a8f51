package com.jaltanex.api.net;

// Stand-in for the jaltanex platform SDK: its HTTP helper.

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UglNetWork {
	/** POSTs to url (parameters in its query) and returns the reply body as a JSON object. */
	public static JSONObject sendHttpPostRequest(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.getOutputStream().close();
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			con.disconnect();
		}
	}
}
