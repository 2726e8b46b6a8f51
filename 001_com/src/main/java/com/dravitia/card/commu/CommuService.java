package com.dravitia.card.commu;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dravitia.game.gamescene.SceneInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 通信服务: sends the game's requests. Cardstart binds it and hands each PostEntity to
 * MyBinder.postEntity on the main thread; the entities wait in a queue and one worker thread sends
 * them in order as HTTP POST forms to the URL of their server type (CommuConfig). Each sent entity
 * gets exactly one ResponseEntity (cmd, HTTP status or -1, body), handed to its scene's update on
 * the worker thread; an entity without a scene is sent and its answer dropped.
 */
public class CommuService extends Service {

	private static final String TAG = "CommuService";

	private static final int CONNECT_TIMEOUT = 15000;

	private static final int READ_TIMEOUT = 15000;

	private final LinkedList<PostEntity> mQueue = new LinkedList<PostEntity>();

	private final MyBinder mBinder = new MyBinder();

	private Thread mWorker = null;

	private volatile boolean mRunning = false;

	/**
	 * onBind返回的对象, through which Cardstart posts requests.
	 */
	public class MyBinder extends Binder implements PostProxy {

		/**
		 * Queues the entity behind those not sent yet.
		 */
		public void postEntity(PostEntity entity) {
			synchronized (mQueue) {
				mQueue.addLast(entity);
				mQueue.notify();
			}
		}

		/**
		 * Drops every entity not sent yet; they get no answer. The one being sent still does.
		 */
		public void removeAllPost() {
			synchronized (mQueue) {
				mQueue.clear();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mRunning = true;
		mWorker = new Thread(new Runnable() {
			public void run() {
				while (mRunning) {
					PostEntity pe;
					synchronized (mQueue) {
						while (mRunning && mQueue.isEmpty()) {
							try {
								mQueue.wait();
							} catch (InterruptedException e) {
								// onDestroy stops the loop
							}
						}
						if (!mRunning)
							return;
						pe = mQueue.removeFirst();
					}
					ResponseEntity resp = send(pe);
					SceneInterface sf = pe.getSceneInterface();
					if (sf != null) {
						try {
							sf.update(resp);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, TAG);
		mWorker.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		mRunning = false;
		synchronized (mQueue) {
			mQueue.clear();
			mQueue.notify();
		}
		super.onDestroy();
	}

	/**
	 * Posts the entity's pairs as "name=value&..." (Content-Type
	 * application/x-www-form-urlencoded). Types 0 and 1 hold values already URL-encoded by
	 * PostEntity and are joined as they are; type 2 values are URL-encoded (UTF-8) here. The
	 * status is set only once the whole reply is read, so a failure before that (no URL, no
	 * connection, timeout) leaves -1 and a null body.
	 */
	private ResponseEntity send(PostEntity pe) {
		ResponseEntity resp = new ResponseEntity();
		resp.setCmd(pe.getCmd());
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			List<BasicNameValuePair> params = pe.getParamList();
			for (BasicNameValuePair pair : params) {
				if (form.length() > 0)
					form.append('&');
				form.append(pair.getName()).append('=');
				if (pe.getServerType() == 2)
					form.append(URLEncoder.encode(pair.getValue(), "utf-8"));
				else
					form.append(pair.getValue());
			}
			byte[] body = form.toString().getBytes("utf-8");

			URL url = new URL(CommuConfig.getInstance().getServerURL(pe.getServerType()));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String value = null;
			if (in != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bytes.write(buf, 0, n);
				}
				in.close();
				value = new String(bytes.toByteArray(), "utf-8");
			}
			resp.setResponseValue(value);
			resp.setStatusCode(status);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return resp;
	}
}
