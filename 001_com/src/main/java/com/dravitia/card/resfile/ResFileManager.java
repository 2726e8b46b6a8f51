/*
 * Keeps a cache in the "resfile" preferences that maps a key, dir plus the file's relative path,
 * to that file's MD5. Version, version code and channel are kept in a separate "resfileVer"
 * preferences file. init must run first, because writeAllToLocalResConfig, putToLocalResConfig and
 * commitResConfig all write through the static editor it creates. writeAllToLocalResConfig
 * rebuilds the whole cache from bundled assets and local folders. putToLocalResConfig stages one
 * entry, and commitResConfig saves whatever is staged. readFromLocalResConfig turns the saved
 * entries into UpdateResource records.
 */
package com.dravitia.card.resfile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.dravitia.game.contants.GameContants;
import com.jaltanex.api.modules.loginAndReg.beans.UpdateResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResFileManager {
	// 本地文件列表的缓存：key为dir加上相对路径，value为文件的MD5值

	private static String dir = GameContants.GameDir;

	/**
	 * Shared by every cache writer. It stays null until init runs, so writing before then throws
	 * NullPointerException.
	 */
	public static SharedPreferences.Editor editor = null;

	/**
	 * 初始化
	 */
	public static void init(Application app) {
		// dir is read again from GameContants.GameDir here, so all later keys use its value at
		// init time.
		dir = GameContants.GameDir;
		SharedPreferences prefs = app.getSharedPreferences("resfile",
				Context.MODE_PRIVATE);
		// One editor serves the whole app, and staged changes stay pending until something calls
		// commit on it.
		editor = prefs.edit();
	}

	/**
	 * 本地是否已有文件配置
	 */
	public static boolean hasResConfig(Application app) {
		SharedPreferences prefs = app.getSharedPreferences("resfile",
				Context.MODE_PRIVATE);
		// Any saved entry at all counts as an existing configuration; the keys themselves are not
		// checked.
		Map<String, String> all = (Map<String, String>) prefs.getAll();
		if (all.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 扫描本地目录，写入文件配置。这个只有在安装程序时扫描一次就好了
	 */
	public static void writeAllToLocalResConfig(Application app) {
		try {
			SharedPreferences prefs = app.getSharedPreferences("resfile",
					Context.MODE_PRIVATE);
			// Only the direct entries of each asset folder are listed, and each entry is opened
			// below as a file.
			String[] arr1 = app.getAssets().list("data/animation");
			String[] arr2 = app.getAssets().list("data/game");
			String[] arr3 = app.getAssets().list("data/gameanim");
			String[] arr4 = app.getAssets().list("data/battle");
			String[] arr5 = app.getAssets().list("data/cards");
			String[] arr13 = app.getAssets().list("data/girls");
			
			String[] arr6 = app.getAssets().list("data/headx");
			String[] arr7 = app.getAssets().list("data/skillcard");

			String[] arr8 = app.getAssets().list("scripts/animationconfig");
			String[] arr9 = app.getAssets().list("scripts/animations");
			String[] arr10 = app.getAssets().list("scripts/configs");
			String[] arr11 = app.getAssets().list("scripts/resources");
			String[] arr12 = app.getAssets().list("sound");

			List<String> SDData = new ArrayList<String>();
			// Creates the external and app-storage folders first, so the listings below run
			// against existing folders.
			mkDir(app);
			FileUtils.showAllFiles(
					new File(Environment.getExternalStorageDirectory() + dir),
					SDData);
			List<String> AppDB = FileUtils.listFiles(app.getFilesDir() + dir
					+ "db");

			List<String> AppCode = FileUtils.listFiles(app.getFilesDir()
					+ dir + "code");

			// The old cache is cleared and saved before hashing starts. If an exception follows,
			// the entries staged so far stay uncommitted in the shared editor until a later
			// commit.
			editor.clear().commit();
			String file = "";
			String md5 = "";
			// data目录下的文件
			for (String s : arr1) {
				file = "data/animation/" + s;
				md5 = FileMD5.getFileMD5String(app.getAssets().open(file));
				// Asset keys are dir plus the asset path. For example, if dir were "/x/",
				// data/game/a.txt would be keyed "/x/data/game/a.txt".
				editor.putString(dir + file, md5);
			}

			for (String s : arr2) {
				file = "data/game/" + s;
				md5 = FileMD5.getFileMD5String(app.getAssets().open(file));
				editor.putString(dir + file, md5);
			}

			for (String s : arr3) {
				file = "data/gameanim/" + s;
				md5 = FileMD5.getFileMD5String(app.getAssets().open(file));
				editor.putString(dir + file, md5);
			}

			for (String s : arr4) {
				file = "data/battle/" + s;
				md5 = FileMD5.getFileMD5String(app.getAssets().open(file));
				editor.putString(dir + file, md5);
			}

			for (String s : arr5) {
				file = "data/cards/" + s;
				md5 = FileMD5.getFileMD5String(app.getAssets().open(file));
				editor.putString(dir + file, md5);
			}

			for (String s : arr13) {
				file = "data/girls/" + s;
				md5 = FileMD5.getFileMD5String(app.getAssets().open(file));
				editor.putString(dir + file, md5);
			}
			
			for (String s : arr6) {
				file = "data/headx/" + s;
				md5 = FileMD5.getFileMD5String(app.getAssets().open(file));
				editor.putString(dir + file, md5);
			}

			for (String s : arr7) {
				file = "data/skillcard/" + s;
				md5 = FileMD5.getFileMD5String(app.getAssets().open(file));
				editor.putString(dir + file, md5);
			}
			// scripts目录下的文件
			for (String s : arr8) {
				file = "scripts/animationconfig/" + s;
				md5 = FileMD5.getFileMD5String(app.getAssets().open(file));
				editor.putString(dir + file, md5);
			}
			for (String s : arr9) {
				file = "scripts/animations/" + s;
				md5 = FileMD5.getFileMD5String(app.getAssets().open(file));
				editor.putString(dir + file, md5);
			}
			for (String s : arr10) {
				file = "scripts/configs/" + s;
				md5 = FileMD5.getFileMD5String(app.getAssets().open(file));
				editor.putString(dir + file, md5);
			}
			for (String s : arr11) {
				file = "scripts/resources/" + s;
				md5 = FileMD5.getFileMD5String(app.getAssets().open(file));
				editor.putString(dir + file, md5);
			}
			for (String s : arr12) {
				file = "sound/" + s;
				md5 = FileMD5.getFileMD5String(app.getAssets().open(file));
				editor.putString(dir + file, md5);
			}
			// sd卡目录下的文件
			for (String s : SDData) {
				file = s.replace(Environment.getExternalStorageDirectory()
						+ dir, "");
				md5 = FileMD5.getFileMD5String(new File(s));
				editor.putString(dir + file, md5);
			}

			// App-storage files are keyed the same way: filesDir + dir + "db/a" becomes dir +
			// "db/a".
			for (String s : AppDB) {
				file = s.replace(app.getFilesDir() + dir, "");
				md5 = FileMD5.getFileMD5String(new File(s));
				editor.putString(dir + file, md5);
			}

			for (String s : AppCode) {
				file = s.replace(app.getFilesDir() + dir, "");
				md5 = FileMD5.getFileMD5String(new File(s));
				editor.putString(dir + file, md5);
			}
			// One commit saves every staged entry, and it writes synchronously.
			editor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void putToLocalResConfig(Application app, String key,
			String md5) {
		SharedPreferences prefs = app.getSharedPreferences("resfile",
				Context.MODE_PRIVATE);
		// Only stages the entry in the shared editor; it is saved when commitResConfig or another
		// commit runs.
		editor.putString(key, md5);
	}

	public static void commitResConfig(Application app) {
		SharedPreferences prefs = app.getSharedPreferences("resfile",
				Context.MODE_PRIVATE);
		editor.commit();
	}

	/**
	 * 读取本地文件配置
	 */
	public static ArrayList<UpdateResource> readFromLocalResConfig(
			Application app) {

		// Reads only saved entries, so edits still pending in the shared editor are left out. The
		// order follows the map's key set and is not sorted.
		ArrayList<UpdateResource> all = new ArrayList<UpdateResource>();

		SharedPreferences prefs = app.getSharedPreferences("resfile",
				Context.MODE_PRIVATE);
		Map<String, String> maps = (Map<String, String>) prefs.getAll();

		Set<String> keys = maps.keySet();
		UpdateResource updata = null;
		String file;
		String md5;
		for (Iterator<String> it = keys.iterator(); it.hasNext();) {
			file = it.next();
			md5 = maps.get(file);
			updata = new UpdateResource();
			// replace swaps every occurrence of dir, not only the leading one, for the fixed
			// prefix. For example, if dir were "/x/", "/x/data/a" would become that prefix plus
			// "data/a".
			file = file.replace(dir, "/_aimei/");
			updata.fileName = file;
			updata.MD5 = md5;
			all.add(updata);
		}

		return all;
	}

	/**
	 * 记录资源版本号
	 */
	public static void recordResVersion(Application application, String newVer) {
		// The version values live in a file of their own, so clearing the resfile cache keeps
		// them, and clearResfileVerConfig keeps the cache.
		SharedPreferences version = application.getSharedPreferences(
				"resfileVer", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = version.edit();

		editor.putString("resfilever", newVer).commit();
	}

	/**
	 * 获取当前版本号
	 */
	public static String getCurrentVersion(Application application) {
		SharedPreferences version = application.getSharedPreferences(
				"resfileVer", Context.MODE_PRIVATE);
		// Returns "000" when no version has been recorded.
		return version.getString("resfilever", "000");
	}

	/**
	 * 记录Versioncode
	 */
	public static void recordVersionCode(Application application, int newVerCode) {
		SharedPreferences version = application.getSharedPreferences(
				"resfileVer", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = version.edit();

		editor.putInt("resfilevercode", newVerCode).commit();
	}

	/**
	 * 获取当前versioncode
	 */
	public static int getCurrentVersionCode(Application application) {
		SharedPreferences version = application.getSharedPreferences(
				"resfileVer", Context.MODE_PRIVATE);
		// Returns 18 when no version code has been recorded.
		return version.getInt("resfilevercode", 18);
	}

	/**
	 * 记录渠道ID
	 */
	public static void recordChannelID(Application application, int channelid) {
		SharedPreferences version = application.getSharedPreferences(
				"resfileVer", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = version.edit();

		editor.putInt("resfilechannel", channelid).commit();
	}

	/**
	 * 获取当前渠道ID
	 */
	public static int getCurrentChannelID(Application application) {
		SharedPreferences version = application.getSharedPreferences(
				"resfileVer", Context.MODE_PRIVATE);
		// Returns 0 when no channel has been recorded.
		return version.getInt("resfilechannel", 0);
	}

	/**
	 * 清除记录版本号
	 */
	public static void clearResfileVerConfig(Application application) {
		SharedPreferences version = application.getSharedPreferences(
				"resfileVer", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = version.edit();
		// Removes the version, version code and channel together.
		editor.clear().commit();
	}

	/**
	 * Creates up to three folders if they are missing: dir under external storage, and dir + "db"
	 * and dir + "code" under the app's files directory. The names are joined with no separator, so
	 * dir must end in one for db and code to be subfolders.
	 */
	public static void mkDir(Application app) {

		File SDDirectory = new File(Environment.getExternalStorageDirectory()
				+ dir);
		if (!SDDirectory.exists()) {
			SDDirectory.mkdirs();
		}

		File AppDBDirectory = new File(app.getFilesDir() + dir + "db");
		if (!AppDBDirectory.exists()) {
			AppDBDirectory.mkdirs();
		}

		File AppCodeDirectory = new File(app.getFilesDir() + dir + "code");
		if (!AppCodeDirectory.exists()) {
			AppCodeDirectory.mkdirs();
		}
	}
}
