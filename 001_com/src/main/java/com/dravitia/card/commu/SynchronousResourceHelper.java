/*
 * Keeps static FTP login settings, file names, checksums and download state for resource
 * downloads. hostname, user and password must be set before startDownload, which runs the transfer
 * on a new thread and reports the outcome through the volatile STATE field for other threads to
 * poll.
 */
package com.dravitia.card.commu;

public class SynchronousResourceHelper {
	public static String hostname;
	public static String user;
	public static String password;
	public static long FILESIZE = 1;// 下载文件总大小
	public static volatile long DOWNLOADSIZE;// 已经下载了多少
	public static volatile int STATE;// 下载状态 0下载中，1下载失败，2下载完毕
	public static String dbversion;
	public static String dbfile;
	public static String dbfileMD5;
	public static final String dbfilelocalname = "card.db";
	public static String IMGversion;
	public static String IMGfile;
	public static String IMGfileMD5;
	public static final String IMGfilelocalname = "img.zip";
	public static String Soundversion;
	public static String Soundfile;
	public static String SoundfileMD5;
	public static final String Soundfilelocalname = "sound.zip";

	public static void startDownload(final String remotefilename,
			final String local) {
		new Thread() {
			public void run() {
				boolean status = false;
				status = FtpUtil.connect(hostname, user, password);
				if (status) {
					STATE = 0;
					status = FtpUtil
							.downloadonefile(remotefilename, local);

					if (status) {
						STATE = 2;
					} else {
						STATE = 1;
					}

				} else {
					STATE = 1;
				}
			};
		}.start();
	}
}
