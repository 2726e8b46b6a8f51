/*
 * Builds the PayInfo for a payment from the logged-in account in GamingScenes.UserAccountInfo,
 * then sets an amount field according to the channel ID. getChannelID reads the digits of the
 * channelID asset and caches them in the static ChannelID, returning 0 when none are found.
 */
package com.dravitia.card.tool;

import android.text.TextUtils;

import com.dravitia.card.Cardstart;
import com.dravitia.card.gamescenes.GamingScenes;
import com.jaltanex.api.modules.pay.beans.PayInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PayTool {
    public static int  ChannelID = -1;

	public static PayInfo getPayInfo() {
		PayInfo info = new PayInfo();
		try {
			info.roleId = GamingScenes.UserAccountInfo.Role.getInt("ID");
			info.nnUid = GamingScenes.UserAccountInfo.SDKNNuid;
			info.roleName = GamingScenes.UserAccountInfo.Nickname;
			info.serverId = GamingScenes.UserAccountInfo.Server.getString("ID");
			info.serverName = GamingScenes.UserAccountInfo.Server.getString("Name");
			info.token = GamingScenes.UserAccountInfo.SDKTokenId;
			info.payId = PayInfo.TO_GAME;
			info.payType = 1;
			// Fields are set by reflection because their type differs by channel: setInt for int
			// fields, set with "0" for String ones. A missing field or a type mismatch lands in
			// the catch below, and the partly filled info is still returned; unlisted channels get
			// no change.
			Class<?> classType = Class.forName("com.jaltanex.api.modules.pay.beans.PayInfo");
			switch (getChannelID()) {
			case 100024:
				classType.getField("amount").setInt(info, 0);
				 break; 
			case 100025:
				classType.getField("amount").setInt(info, 0);
				 break; 
			case 100026:
				classType.getField("amount").setInt(info, 0);
				 break; 
			case 100003:
				classType.getField("money").setInt(info, 0);
				classType.getField("productName").set(info, "游戏币");
				 break;
			case 100005: 
				classType.getField("money").set(info, "0");
				 break;
			case 100007: 
				classType.getField("amount").setInt(info, 0);
				 break;
			case 100008:
				classType.getField("amount").set(info, "0");
				 break;
			case 100011:
				classType.getField("amount").setInt(info, 0);
				 break; 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public static int  getChannelID() {
		// Only a positive cached value skips the read; a missing asset or one without digits
		// leaves -1, so every call retries the asset.
		if (ChannelID<=0) {
			BufferedReader breader = null;
			try {
				InputStream in = Cardstart.mApp.getResources().getAssets().open("channelID");  
				InputStreamReader inputStreamReader = new InputStreamReader(in);  
				breader = new BufferedReader(inputStreamReader);  
				String line;  
				String retText = "";  
				while ((line = breader.readLine()) != null)  
				    retText += line;
				breader.close();
				// Keeps only digits across all lines, so id: 100024 becomes 100024; more digits
				// than an int holds make parseInt throw, which the catch below handles.
				retText = retText.replaceAll("[^0-9]", "");
				if (!TextUtils.isEmpty(retText)) {
					ChannelID = Integer.parseInt(retText);
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (breader!=null) {
						breader.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} 
		}
		// Callers get 0 in place of the -1 start value.
		return ChannelID>0?ChannelID:0;
	}
}
