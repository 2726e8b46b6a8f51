/*
 * Builds the parameter list for one server command and computes its signature. The constructor
 * seeds the list with URL-encoded fields chosen by the server type (1, 0 or 2). Callers then
 * append pairs through addNameValuePair or replace the whole list through readParamList. GetSign
 * sorts that same list in place and hashes its values, so it should run after the last pair is
 * added. getParamList and getParams both hand out the live internal list, not a copy.
 */
package com.dravitia.card.commu;

import android.os.Build;

import com.dravitia.card.Cardstart;
import com.dravitia.card.ClassManager;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PostEntity {

	private boolean isGameServerChanged;

	private String mCmd;

	public String mSender;

	private List<BasicNameValuePair> mParamList;

	private SceneInterface mSceneInterface;

	/**
	 * Chooses the initial parameter set in the constructor and whether addNameValuePair
	 * URL-encodes values; type 2 stores values as given.
	 */
	private int mServerType;

	public int getServerType() {
		return mServerType;
	}

	public PostEntity(String commandCmd, String dev_id, String sk, String sig) {
		// Defaults the server type to 0.
		this(commandCmd, dev_id, sk, sig, 0);
	}

	public PostEntity(String commandCmd, String dev_id, String sk, String sig, int servertype) {
		super();
		this.mCmd = commandCmd;
		this.mServerType = servertype;

		mParamList = new ArrayList<BasicNameValuePair>();

			mParamList.clear();
		// Only types 0, 1 and 2 are handled; any other type leaves the list empty. dev_id is read
		// only for type 0, where it becomes userID.
		if(servertype == 1)
		{		
			// A failure partway through is printed and skips the remaining pairs, so the list
			// keeps only the pairs added before it.
			try {
	
				mParamList.add(new BasicNameValuePair("platformID", URLEncoder.encode(CommuConfig.getInstance().platformID+"", "utf-8")));		 //平台ID		
				mParamList.add(new BasicNameValuePair("channelID", URLEncoder.encode(CommuConfig.getInstance().channelID+"", "utf-8")));		 //渠道ID
	
				mParamList.add(new BasicNameValuePair("uuid", URLEncoder.encode(Util.getDevUUID(Cardstart.mApp.getApplication()), "utf-8")));	//设备唯一识别码
				mParamList.add(new BasicNameValuePair("method", URLEncoder.encode(commandCmd, "utf-8")));	//指令
				// A null USERID is sent as roleID "0".
				if(((Cardstart)Cardstart.mApp).USERID == null)
				{
					mParamList.add(new BasicNameValuePair("roleID", URLEncoder.encode("0", "utf-8")));		 // 角色ID	
				}
				else
				{
					mParamList.add(new BasicNameValuePair("roleID", URLEncoder.encode(((Cardstart)Cardstart.mApp).USERID, "utf-8")));		 // 角色ID	
				}
	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(servertype == 0)
		{
			mParamList.clear();
			try {
				// The account values are static fields read by reflection, which is why Field.get
				// is given null instead of an instance.
				Class<?> UserAccountInfoC = ClassManager.getClassByClassName("com.dravitia.card.gamescenes.GamingScenes$UserAccountInfo");
				mParamList.add(new BasicNameValuePair("method", URLEncoder.encode(commandCmd, "utf-8")));	//指令		
				mParamList.add(new BasicNameValuePair("userID", URLEncoder.encode(dev_id, "utf-8")));		 //用户ID		
				
				mParamList.add(new BasicNameValuePair("token", URLEncoder.encode((String)UserAccountInfoC.getDeclaredField("Token").get(null), "utf-8")));	//令牌
				mParamList.add(new BasicNameValuePair("nn_uid", URLEncoder.encode((String)UserAccountInfoC.getDeclaredField("SDKNNuid").get(null), "utf-8")));	//SDK用户ID
				mParamList.add(new BasicNameValuePair("ChannelID", URLEncoder.encode((String)UserAccountInfoC.getDeclaredField("SDKChannelId").get(null), "utf-8")));	//SDK渠道ID
				
			
				// No separator is added, so release "13" is sent as "Android13" before encoding.
				mParamList.add(new BasicNameValuePair("ClientOS", URLEncoder.encode("Android"+Build.VERSION.RELEASE, "utf-8")));	//系统版本		
				mParamList.add(new BasicNameValuePair("ClientModel", URLEncoder.encode(Build.MODEL, "utf-8")));	//设备型号	
				mParamList.add(new BasicNameValuePair("GameVersion", URLEncoder.encode("wzb", "utf-8")));		 //游戏版本	
				mParamList.add(new BasicNameValuePair("ClientVersionID", URLEncoder.encode((String)UserAccountInfoC.getDeclaredField("GameVersion").get(null), "utf-8")));		 //客户端版本
	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(servertype == 2)
		{
			mParamList.clear();
		}
	}

	public List<BasicNameValuePair> getParamList() {
		return mParamList;
	}

	/**
	 * Discards the seeded pairs and copies the given ones into the entity's own list object; a
	 * null argument leaves the list empty.
	 */
	public void readParamList(List<BasicNameValuePair> ParamList) {
		mParamList.clear();
		if (null != ParamList) {
			for (int i = 0; i < ParamList.size(); i++) {
				mParamList.add(ParamList.get(i));
			}
		}
	}

	public void setGameServerChanged(boolean isChanged) {

		this.isGameServerChanged = isChanged;
	}

	public boolean isIsGameServerChanged() {
		return isGameServerChanged;
	}

	/**
	 * Only values are signed, not names. Example: pairs b=2 and A=1 sort to A then b, giving "12",
	 * and secret "s" makes "12s". That text is URL-decoded, so encoded values are signed in
	 * decoded form, and then hashed. If UTF-8 decoding is unsupported, the undecoded text is
	 * hashed.
	 */
	public String GetSign(String secretID) {
		String SecretID = secretID;
		String SignatureText = null;

		if (null != mParamList) {
			Comparator<BasicNameValuePair> comp = new ComparatorPara();
			// Sorting reorders the live list, so callers that read the parameters after signing
			// see them in name order.
			Collections.sort(mParamList, comp);
			String valuePara = "";

			for (Iterator<BasicNameValuePair> off = mParamList.iterator(); off.hasNext();) {
				BasicNameValuePair bvp = off.next();

				valuePara += bvp.getValue();
			}

			valuePara += SecretID;
			SignatureText = valuePara;

			try {
				SignatureText = URLDecoder.decode(valuePara, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return Util.getMD5Str(SignatureText);
		}

		return null;
	}

	/**
	 * Orders pairs by name, ignoring case. Names equal apart from case compare as 0 and keep their
	 * insertion order because Collections.sort is stable. Any exception, such as a null name, also
	 * gives 0.
	 */
	class ComparatorPara implements Comparator<BasicNameValuePair> {
		@Override
		public int compare(BasicNameValuePair object1,
				BasicNameValuePair object2) {
			int result = 0;
			try {
				String name1 = object1.getName();
				String name2 = object2.getName();

				result = name1.compareToIgnoreCase(name2);

			} catch (Exception ex) {

			}

			return result;
		}

	}

	/**
	 * Returns false only when the list is null. If encoding throws, it still returns true, but the
	 * pair is not added. Outside type 2, a value such as "a b" is stored as "a+b".
	 */
	public boolean addNameValuePair(String name, String value) {
		if (this.mParamList == null) {
			return false;
		}
		try {
			if(this.mServerType == 2)
			this.mParamList.add(new BasicNameValuePair(name, value));
			else
			this.mParamList.add(new BasicNameValuePair(name, URLEncoder.encode(value, "utf-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public String getCmd() {
		return this.mCmd;
	}

	public List<BasicNameValuePair> getParams() {
		return this.mParamList;
	}

	public void setSceneInterface(SceneInterface ssf) {
		this.mSceneInterface = ssf;
	}

	public SceneInterface getSceneInterface() {
		return this.mSceneInterface;
	}
}
