package com.dravitia.card.commu;

import com.dravitia.card.Cardstart;
import com.dravitia.card.resfile.ResFileManager;

import java.io.InputStream;
import java.util.Properties;

/**
 * 通信配置: the servers' addresses and the ids sent to the account server. The addresses and the
 * platform id come from the asset "server.properties" (java.util.Properties); the channel id is
 * the one the launcher recorded from the asset "channelID" (ResFileManager.recordChannelID).
 * Built on first use from Cardstart.mApp, so the game activity must exist by then.
 */
public class CommuConfig {

	private static CommuConfig mInstance = null;

	public int platformID; // 平台ID

	public int channelID; // 渠道ID

	public String accountServerURL; // 账号服务器 (type 1)

	public String gameServerURL; // 游戏服务器 (type 0)

	public String sdkVerifyURL; // SDK验证 (type 2)

	public static synchronized CommuConfig getInstance() {
		if (mInstance == null) {
			mInstance = new CommuConfig();
		}
		return mInstance;
	}

	/**
	 * A missing file, key or number is printed and leaves that value null or 0.
	 */
	private CommuConfig() {
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = Cardstart.mApp.getAssets().open("server.properties");
			p.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		accountServerURL = p.getProperty("accountServerURL");
		gameServerURL = p.getProperty("gameServerURL");
		sdkVerifyURL = p.getProperty("sdkVerifyURL");
		try {
			platformID = Integer.parseInt(p.getProperty("platformID").trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		channelID = ResFileManager.getCurrentChannelID(Cardstart.mApp.getApplication());
	}

	/**
	 * The URL a PostEntity of this server type goes to: 0 game server, 1 account server, 2 SDK
	 * verify; null for any other type.
	 */
	public String getServerURL(int serverType) {
		switch (serverType) {
		case 0:
			return gameServerURL;
		case 1:
			return accountServerURL;
		case 2:
			return sdkVerifyURL;
		default:
			return null;
		}
	}
}
