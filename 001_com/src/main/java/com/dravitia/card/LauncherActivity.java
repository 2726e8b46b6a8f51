/*
 * Runs the launch screen: it prepares local code and database files, checks resource files against
 * a server list, downloads changed files and then starts Cardstart. onCreate copies the bundled
 * jar and database from assets if they are missing, builds myHandler on the main looper and calls
 * API.initApi. An APIINIT message starts doCheckUpdate on a worker thread, which loads the
 * engines, rebuilds the local resource config when needed and posts SENDUPDATE with the local file
 * list. The reply arrives as UPDATE or UPDATEERROR, while CHECHUPDATE fades out the logo.
 * mIsUpdateSuccess, mIsUpdateError and mIsCheckUpdateUIInit settle the race between the reply and
 * the end of the fade: whichever happens second calls doUpdateSuccess or doUpdateError.
 */
package com.dravitia.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravitia.card.commu.NetWorkUtil;
import com.dravitia.card.commu.SynchronousResourceHelper;
import com.dravitia.card.resfile.FileMD5;
import com.dravitia.card.resfile.ResFileManager;
import com.dravitia.game.contants.GameContants;
import com.dravitia.game.engines.singletonengine.script.ScriptsEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.jaltanex.api.API;
import com.jaltanex.api.modules.loginAndReg.beans.UpdateClientResult;
import com.jaltanex.api.modules.loginAndReg.beans.UpdateResource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends Activity {
	private ProgressBar pb;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;

	/**
	 * Message codes handled by myHandler. UPDATE and UPDATEERROR expect an UpdateClientResult in
	 * msg.obj, and SENDUPDATE carries the local ArrayList of UpdateResource.
	 */
	public static final int UPDATE = 10001;
	public static final int CHECHUPDATE = 10002;
	public static final int UPDATEERROR = 10003;
	public static final int SENDUPDATE = 10004;
	public static final int JUMP = 10005;
	public static final int APIINIT = 10006;
	/**
	 * downloadedCount is the number of files fully downloaded and is used as the progress value.
	 * downloadedBytes adds up the Content-Length of each successful download and is shown in KB or
	 * MB.
	 */
	private int downloadedCount;
	private int downloadedBytes;

	private String mNewVersion;
	private String mNewUpdateUrl;
	/**
	 * onCreate reassigns this to "carddex_" + mCodeChannel + ".jar", which is "carddex_99.jar"
	 * with the default channel. The same name is used by initDexAndDB, download, the class loading
	 * paths and filterByChannelID.
	 */
	public static String CodeName = "carddex.jar";
	public static final String DBName = "card.db";
	public static String ver = "2232/";
	/**
	 * Static handler created in onCreate before API.initApi. Both showToast overloads post through
	 * it, so it must exist before any failure is reported.
	 */
	public static Handler myHandler = null;
	/**
	 * Server list of files to fetch. filterByChannelID filters it in place, and it is cleared
	 * after a complete update.
	 */
	public static ArrayList<UpdateResource> mListResponse = null;
	public static Activity mApp = null;

	private static final String mAPKInstallPath = Environment
			.getExternalStorageDirectory() + "/Download/aimei_install.apk";

	private NNPlatfomeCallback myApiCallback = null;

	private PackageInfo MPackageInfo;

	private AsyncTask<String, Void, String> mChechUpdateTask = null;
	private AsyncTask<String, Integer, String> mUpdatingTask = null;

	private DecimalFormat df = null;
	/**
	 * Selects both the bundled jar name and which carddex entries survive filterByChannelID.
	 */
	private int mCodeChannel = 99;
	private int mChannelID;

	/**
	 * Set only after loadCheckUpdate has looked up pb and the text views. Until then, UPDATE and
	 * UPDATEERROR only record their flags.
	 */
	private boolean mIsCheckUpdateUIInit = false;

	private boolean mIsUpdateSuccess = false;
	private boolean mIsUpdateError = false;
	private UpdateClientResult mUpdateClientResult = null;
	private FrameLayout mLayout;

	private ImageView	mCheckUpdateView;
	private String		dir="";
	private float		mScreenWidth = 0;
	private float		mScreenHeight = 0;
	/**
	 * Design size in units. calScale maps it onto the real screen, and loadCheckUpdate places
	 * views in these units multiplied by the scale.
	 */
	private int			mResolutionWidth = 640;
	private int			mResolutionHeight = 960;
	private float		mScaleX = 0;
	private float		mScaleY = 0;
	private float		mScaleOffsetX = 0;
	private float		mScaleOffsetY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// GameDir is static and outlives this activity, so the endsWith check keeps a second
		// onCreate in the same process from appending ver twice.
		if (!GameContants.GameDir.endsWith(ver))
			GameContants.GameDir += ver;
		dir = GameContants.GameDir;
		setContentView(R.layout.activity_launcher);

		// ResFileManager is initialised before any version lookup. CodeName and dir are set before
		// initDexAndDB because its paths are built from both.
		ResFileManager.init(this.getApplication());

		mImage = (ImageView) findViewById(R.id.loadingLogo);

		ResFileManager.getCurrentVersion(this.getApplication());
		mChannelID = getChannelID();
		CodeName = "carddex_" + mCodeChannel + ".jar";
		initDexAndDB();
		myApiCallback = new NNPlatfomeCallback();
		df = new DecimalFormat("0.0");
		mApp = this;
		ClassManager.app = this.getApplication();
		// If this lookup throws, MPackageInfo stays null and SENDUPDATE reports the literal "18"
		// as the version code.
		try {
			MPackageInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Bound to the main looper, so handleMessage touches views on the UI thread even when
		// doCheckUpdate's worker thread sends the message.
		myHandler = new Handler(getMainLooper()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == APIINIT) {
					/* API 初始化完成，开始检查更新 */
					doCheckUpdate();
				} else if (msg.what == SENDUPDATE) {
					// Reports the app version code, the local file list with its MD5 values and
					// the current resource version to the server.
					ArrayList<UpdateResource> list = (ArrayList<UpdateResource>) msg.obj;

					if (MPackageInfo != null) {
						API.updateClientVersion(
								MPackageInfo.versionCode + "",
								list,
								ResFileManager
										.getCurrentVersion(LauncherActivity.this
												.getApplication()));
					} else {
						API.updateClientVersion(
								"18",
								list,
								ResFileManager
										.getCurrentVersion(LauncherActivity.this
												.getApplication()));
					}
				} else if (msg.what == UPDATEERROR) {
					// The result is stored even before the UI exists. Once the fade ends and the
					// UI is built, the animation end handler replays it.
					mUpdateClientResult = (UpdateClientResult) msg.obj;
					mIsUpdateError = true;

					if (mIsCheckUpdateUIInit) {
						doUpdateError();
					}
				} else if (msg.what == UPDATE) {
					mUpdateClientResult = (UpdateClientResult) msg.obj;
					mIsUpdateSuccess = true;

					if (mIsCheckUpdateUIInit) {
						doUpdateSuccess();
					}
				} else if (msg.what == CHECHUPDATE) {

					// Fades the logo from opaque to transparent over 1.2 seconds. The decision is
					// taken only when the fade ends, which gives the server reply that long to
					// arrive.
					AlphaAnimation alphaAnimation = new AlphaAnimation(1,
							(float) 0.0);
					alphaAnimation.setRepeatCount(0);
					alphaAnimation.setDuration(1200);
					alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationEnd(Animation arg0) {
							mImage.setVisibility(View.GONE);

							// Jumps straight on only when a successful reply has arrived and its
							// list is null or empty after channel filtering. With no reply yet,
							// the else branch builds the UI and waits for UPDATE or UPDATEERROR.
							boolean isjump = false;

							if (mIsUpdateSuccess) {
								mListResponse = mUpdateClientResult.resUrl;

								if (mListResponse != null) {
									filterByChannelID();

									if (mListResponse.isEmpty()) {
										isjump = true;
									}
								} else {
									isjump = true;
								}
							}

							if (isjump) {
								
								// Loads the classes from the channel jar in the files directory,
								// then starts Cardstart without finishing this activity.
								String codePath = getFilesDir() + dir
										+ "code/" + CodeName;
								String filesDirPath = getFilesDir()
										.getAbsolutePath();
								ClassManager.readAllDexClass(
										LauncherActivity.this, codePath,
										filesDirPath);
								API.setUpgradStatus(2);
								Intent intent = new Intent(
										LauncherActivity.this, Cardstart.class);
								startActivity(intent);
							} else {
							     // Measures the screen before calScale because loadCheckUpdate
							     // sizes every view from the scale factors.
							     DisplayMetrics metric = getResources().getDisplayMetrics();
							     mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
							     mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
							     calScale();
								loadCheckUpdate();
								mIsCheckUpdateUIInit = true;

								if (mIsUpdateSuccess) {
									doUpdateSuccess();
								} else if (mIsUpdateError) {
									doUpdateError();
								}
							}
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationStart(Animation arg0) {

						}

					});

					mImage.startAnimation(alphaAnimation);

				}
			}
		};

		// 初始化 APP
		API.initApi(this, myApiCallback, 4, "APP_ID_PLACEHOLDER", mChannelID, 1);
	}

	/**
	 * Applies a successful reply. A forced update with a different version code opens the install
	 * dialog; otherwise the list is filtered, the progress UI is shown and UpdatingTask starts. A
	 * null or empty list still runs the task, which returns "noupdate" and so also goes on to
	 * Cardstart.
	 */
	private void doUpdateSuccess() {
		mListResponse = mUpdateClientResult.resUrl;
		mNewVersion = mUpdateClientResult.version;
		// Stored here but written to the config only after every required file has downloaded in
		// doInBackground.
		SynchronousResourceHelper.IMGversion = mUpdateClientResult.resVersion;

		boolean isgoon = true;

		// With forcedUpdate set, a server version "25" against versionCode 24 opens the dialog. A
		// server version "24" skips it and the resource update goes ahead.
		if (mUpdateClientResult.forcedUpdate
				&& (!mNewVersion.equals(String.valueOf(MPackageInfo.versionCode)))) {
			mNewUpdateUrl = mUpdateClientResult.updateUrl;
			showEnforcUpdateeDialog();
		} else {
			if (mListResponse != null) {
				for (UpdateResource ur : mListResponse) {
					Log.d("updateresfile", "responselist: " + ur.fileName
							+ "  " + ur.MD5);
				}

				filterByChannelID();

				if (mListResponse.isEmpty()) {
					pb.setVisibility(View.INVISIBLE);
				} else if (NetWorkUtil
						.checkNetworkType(LauncherActivity.this) != NetWorkUtil.NetWorkType.TYPE_WIFI) {
					isgoon = false;
					showNoWifiDialog();
				} else {
					if (pb != null) {
						if (tv1 != null) {
							tv1.setVisibility(View.INVISIBLE);
						}

						pb.setVisibility(View.VISIBLE);
						// The maximum is the number of files, matching downloadedCount as the
						// progress value.
						pb.setMax(mListResponse.size());
						pb.setProgress(0);
					}

					if (tv2 != null) {
						tv2.setVisibility(View.VISIBLE);
					}

					if (tv3 != null) {
						tv3.setVisibility(View.VISIBLE);
					}
				}
			} else {
				pb.setVisibility(View.INVISIBLE);
			}

			if (isgoon) {
				mUpdatingTask = new UpdatingTask(getApplicationContext());
				mUpdatingTask.execute();
			}
		}
	}

	/**
	 * Shows the failure reason in a dialog and in tv1. No update task starts, so the launcher
	 * stays on this screen.
	 */
	private void doUpdateError() {
		showToast(mUpdateClientResult.failedReason);

		if (tv1 != null) {
			tv1.setText(mUpdateClientResult.failedReason);
		}
	}

	/**
	 * Places each view so that its centre sits a fixed number of design units above the screen
	 * bottom. For a 720x1280 screen (scale 1.125, offsetY 100), the background is 720 by 1283
	 * pixels, and its top margin is 1280 - (540+100) - 641 = -1, which centres it 480 units up.
	 */
	private void loadCheckUpdate() {
		mLayout = (FrameLayout) findViewById(R.id.checkupdate);
		mLayout.setVisibility(View.VISIBLE);
		mCheckUpdateView = (ImageView) findViewById(R.id.checkupdate_bg);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mCheckUpdateView
				.getLayoutParams();
		linearParams.width = Math.round(mResolutionWidth * mScaleX);
		linearParams.height = Math.round(1140.772f * mScaleX);
		linearParams.leftMargin = Math.round((mScreenWidth - linearParams.width)) / 2;
		linearParams.topMargin = Math.round((mScreenHeight - (480.0f * mScaleY + mScaleOffsetY) - linearParams.height / 2));
		mCheckUpdateView.setLayoutParams(linearParams);
		mCheckUpdateView.setBackgroundResource(R.drawable.loading);
		
		pb = (ProgressBar) findViewById(R.id.checkupdate_pb);
		LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) pb
				.getLayoutParams();
		// The bar is 517 by 26 design units, centred horizontally, with its centre 80 units above
		// the bottom.
		linearParams2.width = Math.round(517.0f * mScaleX);
		linearParams2.height = Math.round(26.0f * mScaleX);
		linearParams2.leftMargin = Math.round((mScreenWidth - linearParams2.width)) / 2;
		linearParams2.topMargin = Math.round(mScreenHeight - (80.0f * mScaleY + mScaleOffsetY) - linearParams2.height / 2);
		pb.setLayoutParams(linearParams2);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "font/fzcy.jpg");
		
		tv1 = (TextView)findViewById(R.id.checkupdate_text1);
		tv1.setTypeface(tf);		
		LinearLayout.LayoutParams linearParams3 = (LinearLayout.LayoutParams) tv1
				.getLayoutParams();
		linearParams3.width = Math.round(400 * mScaleX);
		linearParams3.height = Math.round(40 * mScaleX);
		linearParams3.leftMargin = Math.round((mScreenWidth - linearParams3.width)) / 2;
		linearParams3.topMargin = Math.round(mScreenHeight - (80.0f * mScaleY + mScaleOffsetY) - linearParams3.height / 2);
		tv1.setLayoutParams(linearParams3);
		
		tv2 = (TextView)findViewById(R.id.checkupdate_text2);
		tv2.setTypeface(tf);
		LinearLayout.LayoutParams linearParams4 = (LinearLayout.LayoutParams) tv2
				.getLayoutParams();
		linearParams4.width = Math.round(400 * mScaleX);
		linearParams4.height = Math.round(40 * mScaleX);
		// tv2 is left-aligned at 78 design units. tv3 below has its right edge at 576 units, so
		// the two labels sit on the same row at opposite sides.
		linearParams4.leftMargin = Math.round(78 * mScaleX);
		linearParams4.topMargin = Math.round(mScreenHeight - (46.0f * mScaleY + mScaleOffsetY) - linearParams4.height / 2);
		tv2.setLayoutParams(linearParams4);
		
		tv3 = (TextView)findViewById(R.id.checkupdate_text3);
		tv3.setTypeface(tf);
		LinearLayout.LayoutParams linearParams5 = (LinearLayout.LayoutParams) tv3
				.getLayoutParams();
		linearParams5.width = Math.round(400 * mScaleX);
		linearParams5.height = Math.round(40 * mScaleX);
		linearParams5.leftMargin = Math.round(576 * mScaleX - linearParams5.width);
		linearParams5.topMargin = Math.round(mScreenHeight - (46.0f * mScaleY + mScaleOffsetY) - linearParams5.height / 2);
		tv3.setLayoutParams(linearParams5);
	}

	/**
	 * mCheckUpdateView and mLayout are both assigned in loadCheckUpdate, so a non-null view means
	 * the layout is set too.
	 */
	private void removeCheckUpdateView() {
		if(mCheckUpdateView != null)
			mLayout.removeAllViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Commits the resource config so that entries recorded by download persist even when the
		// activity is left mid-update.
		super.onDestroy();
		ResFileManager.commitResConfig(this.getApplication());
	}

	/**
	 * Starts the script and sound engines and restores the music and sound switches from the
	 * "gamesetting" preferences, both defaulting to on. Exceptions are only printed, so the update
	 * check still goes ahead.
	 */
	private void init() {
		try {
			ScriptsEngine.Initialize(this.getApplication(), "scripts/configs",
					"config1");

			SoundEngine.Initialize(this.getApplication(), false);

			// 恢复数据
			SharedPreferences setting = getSharedPreferences("gamesetting", 0);

			boolean music = setting.getBoolean("music", true);
			boolean sound = setting.getBoolean("sound", true);

			if (music) {
				SoundEngine.getInstance().setOnMusic(true);
			} else {
				SoundEngine.getInstance().setOnMusic(false);
			}

			if (sound) {
				SoundEngine.getInstance().setOnSound(true);
			} else {
				SoundEngine.getInstance().setOnSound(false);
			}

			ScriptsEngine.getInstance().loadAnimScrips();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doCheckUpdate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				init();

				// Sent after the engines are loaded, so the logo fade begins only once init has
				// finished.
				myHandler.sendEmptyMessage(CHECHUPDATE);

				// The local config is rebuilt in three cases: it is missing, the app version code
				// changed, or the channel ID changed. Each rebuild clears it, rewrites all entries
				// and records the current version and channel.
				if (ResFileManager.hasResConfig(getApplication()) == false) {

					ResFileManager.clearResfileVerConfig(getApplication());

					ResFileManager.writeAllToLocalResConfig(getApplication());

					ResFileManager.recordVersionCode(getApplication(),
							MPackageInfo.versionCode);

					ResFileManager
							.recordChannelID(getApplication(), mChannelID);
				} else if (MPackageInfo.versionCode != ResFileManager
						.getCurrentVersionCode(getApplication())) {

					ResFileManager.clearResfileVerConfig(getApplication());

					ResFileManager.writeAllToLocalResConfig(getApplication());

					ResFileManager.recordVersionCode(getApplication(),
							MPackageInfo.versionCode);

					ResFileManager
							.recordChannelID(getApplication(), mChannelID);
				} else if (mChannelID != ResFileManager
						.getCurrentChannelID(getApplication())) {
					ResFileManager.clearResfileVerConfig(getApplication());

					ResFileManager.writeAllToLocalResConfig(getApplication());

					ResFileManager.recordVersionCode(getApplication(),
							MPackageInfo.versionCode);

					ResFileManager
							.recordChannelID(getApplication(), mChannelID);
				}

				// The local list, with its file names and MD5 values, is what the server compares
				// against to decide what to send back.
				ArrayList<UpdateResource> list = ResFileManager
						.readFromLocalResConfig(getApplication());

				for (UpdateResource ur : list) {
					Log.d("updateresfile",
							"locallist: " + ur.fileName + "  " + ur.MD5);
				}

				Message msg = new Message();
				msg.what = SENDUPDATE;
				msg.obj = list;
				myHandler.sendMessage(msg);
			}

		}).start();
	}

	/**
	 * Downloads one file to a ".tmp" sibling, checks its MD5 and renames it into place. For
	 * example, "/a/b.png" is fetched to "/a/b.tmp" with suffix ".png". A name without a dot makes
	 * substring throw, and doInBackground reports that as a failure. Files whose name contains the
	 * jar or database name go under the app files directory; all others go under external storage.
	 */
	private boolean download(Context mContext, UpdateResource ur)
			throws Exception {

		String filename = ur.fileName;
		// The fixed prefix segment in server paths is replaced with the versioned game directory,
		// so files land under the current ver.
		filename = filename.replace("/_aimei/",dir);

		String urlString = ur.resUrl;

		Log.d("dlog", "downloadurl: " + urlString);

		String md5 = ur.MD5;

		int index = filename.lastIndexOf(".");

		String suffix = filename.substring(index);

		String tmpname = filename.substring(0, index) + ".tmp";

		File baseDir = Environment.getExternalStorageDirectory();

		String downLoadLocal = Environment.getExternalStorageDirectory() + ""
				+ (tmpname);

		if(filename.contains(CodeName)||filename.contains(DBName)){
			baseDir = mContext.getFilesDir();
			downLoadLocal = mContext.getFilesDir() + ""
					+ (tmpname);
		}

		// Both the temporary and the final path must resolve inside baseDir, so names containing
		// ".." segments are refused. The refusal returns false and counts as one failed attempt.
		if (!isInsideDir(baseDir, new File(downLoadLocal))
				|| !isInsideDir(baseDir, new File(baseDir + "" + (filename)))) {
			Log.w("resfile", "invalid file name " + filename);
			return false;
		}

		File pf = new File(downLoadLocal).getParentFile();

		if(!pf.exists())
			pf.mkdirs();

		URL url = new URL(urlString);
		URLConnection con = url.openConnection();
		con.connect();

		InputStream is = con.getInputStream();
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(downLoadLocal);

			// For .xml and .txt files the MD5 below is computed after line-ending conversion, so
			// the server hash must be of that converted form.
			if (suffix.equals(".xml") || suffix.equals(".txt"))
				downloadByReadText(is, os, con.getContentLength());
			else
				downloadByReadByte(is, os, con.getContentLength());
		} finally {
			closeQuietly(os);
			closeQuietly(is);
		}

		String local =  Environment.getExternalStorageDirectory() + ""
				+ (filename);
		if(filename.contains(CodeName)||filename.contains(DBName)){
			local =  mContext.getFilesDir() + ""
					+ (filename);
		}
		File f = new File(local);
		File f2 = new File(downLoadLocal);

		String downFileMD5 = FileMD5.getFileMD5String(f2);

		if (!downFileMD5.equals(md5)) {

			Log.w("resfile", "wrong md5 " + urlString + "  " + downLoadLocal
					+ "  " + downFileMD5 + " " + md5);
			f2.delete();
			return false;
		} else {
			// If the first rename fails, an existing target is deleted and the rename is tried
			// once more. If it fails again, the temporary file is removed and the attempt fails.
			if (!f2.renameTo(f)) {
				if (f.exists()) {
					f.delete();
				}
				if (!f2.renameTo(f)) {
					f2.delete();
					return false;
				}
			}

			// Records the name and hash so that the next SENDUPDATE reports this file as current.
			ResFileManager.putToLocalResConfig(getApplication(), filename, md5);

			++downloadedCount;
			downloadedBytes += con.getContentLength();

			Log.d("dlog", "download: " + downloadedBytes);

			Log.d("updateresfile", "download: " + downloadedCount + "/"
					+ mListResponse.size() + " " + filename + "  " + md5);
			return true;
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Compares canonical paths, which resolves ".." segments. A separator is appended to the base,
	 * so a base of "/data/files" does not accept "/data/files2/x".
	 */
	private static boolean isInsideDir(File baseDir, File target)
			throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return targetPath.startsWith(basePath);
	}

	/**
	 * Reads one byte at a time through buffered streams and writes the converted bytes. Closing
	 * the buffered wrappers also closes the caller's streams, so the closeQuietly calls in
	 * download then act on closed streams.
	 */
	private void downloadByReadText(InputStream ins, OutputStream outS,
			int all_bytes) throws IOException {
		BufferedInputStream buf = new BufferedInputStream(ins);
		BufferedOutputStream outf = new BufferedOutputStream(outS);

		byte b;

		int readall = 0;

		while (true) {
			b = (byte) buf.read();

			if (b == -1) {
				break;
			} else {
				// 去掉 \r，并把 \n 换成 \r\n
				if (b != 13) {

					if (b == 10) {
						outf.write(13);
						outf.write(10);
					} else {
						outf.write(b);
					}

					++readall;
				}
			}
		}

		outf.flush();
		outf.close();
		buf.close();
	}

	/**
	 * Copies in 1 KB chunks until end of stream, then flushes and closes both streams.
	 * initDexAndDB also uses it to copy assets, passing 0 for all_bytes.
	 */
	private void downloadByReadByte(InputStream in, OutputStream out,
			int all_bytes) throws IOException {
		byte[] bs = new byte[1024];
		int nRead;
		BufferedInputStream buf = new BufferedInputStream(in);
		BufferedOutputStream outf = new BufferedOutputStream(out);
		int readall = 0;
		while ((nRead = buf.read(bs)) != -1) {
			outf.write(bs, 0, nRead);
			readall += nRead;
		}

		outf.flush();
		outf.close();
		buf.close();
	}

	private boolean isNeedUpdate() {
		return ((mListResponse != null) && (mListResponse.size() > 0));
	}

	/**
	 * Joins all lines of the "channelID" asset, strips non-digits and parses the rest. For
	 * example, "ch=12" gives 12. A missing asset, no digits, or a number too large for parseInt
	 * all leave the result at 0.
	 */
	private int getChannelID() {
		int result = 0;

		try {
		InputStreamReader inputReader = new InputStreamReader(getResources()
				.getAssets().open("channelID"));
		BufferedReader bufReader = new BufferedReader(inputReader);

		String line = "";
		String Result = "";
		while ((line = bufReader.readLine()) != null) {
			Result += line;
		}
		bufReader.close();
			Result = Result.replaceAll("[^0-9]", "");
			
			if(!TextUtils.isEmpty(Result))
				result = Integer.parseInt(Result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Keeps only the carddex jar for this channel. With mCodeChannel 99, ".../carddex_99.jar"
	 * stays, ".../carddex_12.jar" is dropped and non-code files are untouched. Removals are
	 * collected first because removing inside the for-each would throw
	 * ConcurrentModificationException.
	 */
	private void filterByChannelID() {
		if (mListResponse != null) {
			List<UpdateResource> removelist = new ArrayList<UpdateResource>();

			for (UpdateResource ur : mListResponse) {
				if (ur.fileName.contains("/_aimei/code/carddex")) {
					if(!ur.fileName.endsWith(mCodeChannel + ".jar")){
						removelist.add(ur);
					}
				}
			}

			for (UpdateResource ur : removelist) {
				mListResponse.remove(ur);
			}

			removelist.clear();
		}
	}

	/**
	 * Deletes any earlier APK at mAPKInstallPath, hands the update URL to whichever app handles
	 * ACTION_VIEW, then finishes this activity.
	 */
	private void downloadApk() {
		try {
			if (mNewUpdateUrl != null) {
				File df = new File(mAPKInstallPath);

				if (df.exists()) {
					df.delete();
				}

				
				Uri uri =  Uri.parse(mNewUpdateUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fits the design size to the screen with one uniform scale and centres it with an offset. For
	 * 768x1024 portrait, 1024/768 is below 1.5, so the scale is 1024/960 ≈ 1.067 and offsetX is
	 * (768-682.7)/2 ≈ 42.7. For 720x1280 portrait, the scale is 720/640 = 1.125 and offsetY is
	 * (1280-1080)/2 = 100.
	 */
	private void calScale()
	{
		if(mScreenWidth>=mScreenHeight)
		{
			if(mScreenWidth/mScreenHeight==mResolutionWidth/mResolutionHeight)
			{
				mScaleX = mScreenWidth/mResolutionWidth;
				mScaleY = mScaleX;
				mScaleOffsetX = 0.0f;
				mScaleOffsetY = 0.0f;
			}	
			else if(mScreenWidth/mScreenHeight<mResolutionWidth/mResolutionHeight)
			{
				mScaleY = mScreenHeight/mResolutionHeight;
				mScaleOffsetY = 0.0f;
				mScaleX = mScaleY;
				mScaleOffsetX = (mScreenWidth-mResolutionWidth*mScaleY)/2.0f;
			}
			else
			{
				mScaleY = mScreenHeight/mResolutionHeight;
				mScaleOffsetY = 0.0f;
				mScaleX = mScaleY;
				mScaleOffsetX = (mScreenWidth-mResolutionWidth*mScaleY)/2.0f;			
			}
		}
		else
		{
			if(mScreenHeight/mScreenWidth==(float)mResolutionHeight/mResolutionWidth)
			{
				mScaleY = mScreenHeight/mResolutionHeight;
				mScaleX = mScaleY;
				mScaleOffsetX = 0.0f;
				mScaleOffsetY = 0.0f;
			}	
			else if(mScreenHeight/mScreenWidth<(float)mResolutionHeight/mResolutionWidth)
			{
				mScaleY = mScreenHeight/mResolutionHeight;
				mScaleOffsetY = 0.0f;
				mScaleX = mScaleY;
				mScaleOffsetX = (mScreenWidth-mResolutionWidth*mScaleY)/2.0f;
			}
			else
			{
				mScaleX = mScreenWidth/mResolutionWidth;
				mScaleOffsetX = 0.0f;
				mScaleY = mScaleX;
				mScaleOffsetY = (mScreenHeight-mResolutionHeight*mScaleX)/2.0f;		
			}
		
		}
	}

	/**
	 * Runs the downloads off the UI thread, publishes downloadedCount after each file and, on a
	 * non-null result, loads the code and starts Cardstart.
	 */
	private class UpdatingTask extends AsyncTask<String, Integer, String> {

		private Context mContext;

		public UpdatingTask(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (pb != null) {
				pb.setProgress(values[0].intValue());
			}

			if (tv3 != null) {
				String des = "K";
				// Example: 3,500,000 bytes is 3417.97 K, which is above 1024, so it becomes 3.34
				// and is shown as "3.3M" through df.
				float k = downloadedBytes / 1024.0f;

				if (k > 1024.0f) {
					k /= 1024.0f;
					des = "M";
				}

				tv3.setText("已下载 " + df.format(k) + des);
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			// A null result means failure, and onPostExecute then does nothing. Each file gets up
			// to three tries. An exception from download leaves the loop without a retry and goes
			// to the catch below.
			String result = null;

			try {
				if (isNeedUpdate()) {
					ResFileManager.mkDir(getApplication());

					for (UpdateResource ur : mListResponse) {
						boolean isDownLoadSuccess = false;

						for (int i = 0; i < 3; ++i) {
							isDownLoadSuccess = download(mContext, ur);

							if (isDownLoadSuccess) {
								publishProgress(downloadedCount);
								break;
							}
						}

						if (isDownLoadSuccess) {

						} else {
							// A non-text file that still fails after three tries ends the whole
							// update with null, and the remaining files are not fetched. A failed
							// .xml or .txt file is skipped.
							int index = ur.fileName.lastIndexOf(".");
							String suffix = ur.fileName.substring(index);

							// 文本资源下载失败时不中断更新
							if (suffix.equals(".xml") || suffix.equals(".txt")) {
							} else {
								showToast("更新失败");
								return result;
							}
						}
					}

					// The config is committed before the resource version is recorded, so the
					// version advances only after every required file is in place.
					ResFileManager.commitResConfig(getApplication());

					ResFileManager.recordResVersion(getApplication(),
							SynchronousResourceHelper.IMGversion);

					if(mListResponse!=null)
							mListResponse.clear();

					result = "updatecomplete";
				} else {
					result = "noupdate";
				}

			} catch (Exception e) {
				// Committed here too, so files that finished before the exception stay recorded
				// and are not fetched again.
				ResFileManager.commitResConfig(getApplication());

				showToast("更新失败，请检查网络或存储卡空间");
				e.printStackTrace();
			}

			return result;
		}
		
		private void doClassLoading(){
			String codePath = mContext.getFilesDir()+dir+"code/"+CodeName;
			String filesDirPath = mContext.getFilesDir().getAbsolutePath();
			ClassManager.readAllDexClass(mContext,
					codePath,
					filesDirPath);
		}

		@Override
		protected void onPostExecute(String result) {
			// Both "updatecomplete" and "noupdate" lead to class loading and Cardstart.
			if (result != null) {
				doClassLoading();
				removeCheckUpdateView();
				API.setUpgradStatus(2);
				Intent intent = new Intent(mContext, Cardstart.class);
				startActivity(intent);
			}
		}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Asks for confirmation on the first back press. A repeated key event from holding the
		// button does not open another dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			System.gc();

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setCancelable(false);
			dialog.setTitle("萌酱岛");
			dialog.setIcon(R.drawable.icon);
			dialog.setMessage("确定要退出游戏吗?");
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							exit();
						}

					});
			dialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}

					});
			dialog.show();
		}
		return false;
	}

	/**
	 * Confirm repeats the progress UI setup from doUpdateSuccess and starts the task. Cancel only
	 * changes tv1, so no download runs.
	 */
	private void showNoWifiDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setCancelable(false);
		dialog.setTitle("提示");
		dialog.setMessage("未检测到WIFI连接,是否使用2G/3G网络资源下载新的资源？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (pb != null) {
					if (tv1 != null) {
						tv1.setVisibility(View.INVISIBLE);
					}

					pb.setVisibility(View.VISIBLE);
					pb.setMax(mListResponse.size());
					pb.setProgress(0);
				}

				if (tv2 != null) {
					tv2.setVisibility(View.VISIBLE);
				}

				if (tv3 != null) {
					tv3.setVisibility(View.VISIBLE);
				}

				mUpdatingTask = new UpdatingTask(getApplicationContext());
				mUpdatingTask.execute();
			}

		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (tv1 != null) {
					tv1.setText("请使用WIFI下载资源");
				}
			}

		});
		dialog.show();
	}

	/**
	 * The dialog cannot be dismissed by tapping outside it, so the user must either open the
	 * update URL or quit.
	 */
	private void showEnforcUpdateeDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setCancelable(false);
		dialog.setTitle("提示");
		dialog.setMessage("检测到新版本,请下载更新。");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				downloadApk();
			}

		});
		dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				exit();
			}

		});
		dialog.show();
	}
	
	/**
	 * Copies the bundled jar and database from assets into the files directory when they are
	 * missing. On failure the partial file is deleted, so the next launch copies it again.
	 */
	private void initDexAndDB(){
		
		String codePath = getFilesDir() + dir + "code/" +	CodeName;

		String dbPath = getFilesDir() + dir + "db/"
				+ DBName;
		
		File codeFile = new File(codePath);
		File dbFile = new File(dbPath);
		
		if(!codeFile.exists()){
			InputStream input = null;
			FileOutputStream os = null;
			try{
				File pf = codeFile.getParentFile();
				
				if(!pf.exists())
					pf.mkdirs();
				
				input = this.getResources().getAssets()
						.open(CodeName);
				os = new FileOutputStream(codePath);
				downloadByReadByte(input, os, 0);
				Log.d("dlog", "init dex");
			}catch (Exception e) {
				e.printStackTrace();
				closeQuietly(input);
				closeQuietly(os);
				codeFile.delete();
			}
		}
		
		if(!dbFile.exists()){
			InputStream input = null;
			FileOutputStream os = null;
			try{
				File pf = dbFile.getParentFile();
				
				if(!pf.exists())
					pf.mkdirs();
				
				input = this.getResources().getAssets()
						.open(DBName);
				os = new FileOutputStream(dbPath);
				downloadByReadByte(input, os, 0);
				Log.d("dlog", "init db");
			}catch (Exception e) {
				e.printStackTrace();
				closeQuietly(input);
				closeQuietly(os);
				dbFile.delete();
			}
		}
		
	}

	/**
	 * Despite its name, this shows a modal dialog. The dialog is built inside a runnable posted to
	 * myHandler, so doInBackground can call it from its worker thread.
	 */
	private void showToast(final String toast) {
		myHandler.post(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						LauncherActivity.this);
				dialog.setCancelable(false);
				dialog.setMessage(toast);
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}

						});
				dialog.show();

			}

		});
	}

	/**
	 * Shows a short toast from a string resource ID, also posted to the main thread.
	 */
	private void showToast(final int toastID) {
		myHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(LauncherActivity.this, toastID,
						Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Cancels any running download, commits the resource config, finishes this activity and
	 * Cardstart, then ends the process with System.exit(0).
	 */
	private void exit() {
		if (mUpdatingTask != null) {
			mUpdatingTask.cancel(true);
		}

		ResFileManager.commitResConfig(getApplication());

		finish();

		if (Cardstart.mApp != null) {
			Cardstart.mApp.finish();
		}
		
		System.exit(0);
	}

	
	/**
	 * Appends the text plus CRLF to amlog.txt at the external storage root, creating the file
	 * first if needed. Errors are ignored.
	 */
	private void write(String str){
		try {
			File logtxt = new File(Environment.getExternalStorageDirectory()+"/amlog.txt");
			if(!logtxt.exists()){
				logtxt.createNewFile();
			}
			FileWriter fw = new FileWriter(logtxt,true);
			fw.write(str+"\r\n");
			fw.close();
		} catch (Exception e) {
		}
	}
	/**
	 * The logo view, looked up in onCreate, faded out on CHECHUPDATE and hidden once the fade
	 * ends.
	 */
	private ImageView mImage;
}
