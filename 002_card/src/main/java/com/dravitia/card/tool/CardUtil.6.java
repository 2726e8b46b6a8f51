package com.dravitia.card.tool;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.game.engines.entries.DrawItem;
import com.jaltanex.api.API;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardUtil {
		
	/*
	 * 通过卡牌的ID信息，得到一张卡牌的JSON对象
	 */
	public static JSONObject getCardByCardID(int pCard_ID, boolean pIsMax, int pEliteLevel){
		// Any failure, such as an unknown card ID, is only logged, so callers get whatever keys
		// were set before it, possibly an empty object.
		JSONObject aResult = new JSONObject();
		try {
			aResult.put("Career", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).Career);
			aResult.put("IM", 0);
			aResult.put("IMLevel", 1);
	    	aResult.put("CardID", pCard_ID);
			aResult.put("StarLevel", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).rank);		       
			aResult.put("Class", -1);
			aResult.put("Sex", -1);
			aResult.put("SLCap", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).starlevelcap);
			aResult.put("Elite", false);
			aResult.put("EliteLevel", pEliteLevel);
	        if (pIsMax)
				aResult.put("Level", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).levelcap);
	        else
	        	aResult.put("Level", 1);
	        if(pEliteLevel>0){
	        	if(pEliteLevel==1)
	        		aResult.put("LevelCap", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).e1levelcap);
	        	if(pEliteLevel==2)
	        		aResult.put("LevelCap", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).e2levelcap);
	        }else{
	        	aResult.put("LevelCap", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).levelcap);
	        }
			aResult.put("HP", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).HP);
			aResult.put("ATK", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).atk);
			aResult.put("DEF", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).def);
			aResult.put("Dodge", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).dodge);
			aResult.put("Hit", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).hit);
			aResult.put("Critical", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).critical);
			aResult.put("Resilience", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).resil);
			aResult.put("SkillID", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).Skill);
			aResult.put("Name", GamingScenes.UserInfo.CardInfoMap.get(pCard_ID).Name);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return aResult;
	}
	
	public static void recharge(){
		ErrorProcess.processGameErrorCode("封测版本暂不支持充值", Cardstart.mApp);
	}
	
	public static void rechargeForSDK(){
		try{
			API.payUI(Cardstart.mApp, PayTool.getPayInfo());
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public static void annouce(){
		try{
	    	String strSID = ""+GamingScenes.UserAccountInfo.Server.getInt("ID");	    	
			// The nickname is UTF-8 encoded so that non-ASCII names survive in the query string.
			String strUN = URLEncoder.encode(GamingScenes.UserAccountInfo.Nickname, "utf-8");			
			Uri uri = Uri.parse("http://m.paysite.example/payindex.aspx?sid="+strSID+"&uname="+strUN);			  
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);   
	    	Cardstart.mApp.startActivity(intent);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public static boolean isLockScreenOn() {
	    KeyguardManager mKeyguardManager = (KeyguardManager)Cardstart.mApp.getSystemService(Context.KEYGUARD_SERVICE);  
	    return mKeyguardManager.inKeyguardRestrictedInputMode();  
	}
	
	/**
	 * An empty name passes: it fails the single-character match, the loop never runs, and true is
	 * returned.
	 */
	public static boolean isValide(String name){
		boolean flag = true;  
	    // matches() needs the whole string to be one character in this range, so only
	    // single-character Chinese names take this branch. Longer Chinese names pass through the
	    // loop instead, because isLetterOrDigit also accepts CJK characters.
	    Pattern p = Pattern.compile("[\u4e00-\u9fa5]");  
	    Matcher m = p.matcher(name);
	    if (!m.matches()) {  
	    	  char[] ch = name.toCharArray();  
	          int length = ch.length;  
	          // Any one non-letter, non-digit character rejects the whole name.
	          for (int i = length; --i >= 0;) {  
	             if (!Character.isLetterOrDigit(ch[i])) {  
	                return false;  
	             }  
	          }  
	          return flag;  
	    }else
	    	return true;
	}
	
	public static void setCardDIAlpha(DrawItem pCardDI, float pAlpha){
		pCardDI.Alpha = pAlpha;
		if (pCardDI.SubDraws != null){
			// Only direct sub-draws get the alpha; deeper nested items keep their own.
			for (DrawItem aSubDI : pCardDI.SubDraws){
				aSubDI.Alpha = pAlpha;
			}
		}
	}
	

	public static boolean isOnFormation(int pCardID){
		try {
			JSONArray aGrids = GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");
			for (int j = 0; j< aGrids.length(); j++){
				int aCardID = aGrids.getJSONObject(j).getInt("Card_ID");
				// IDs of zero or below mark empty grid slots, so a non-positive pCardID never
				// counts as placed.
				if (aCardID > 0){
					if (pCardID == aCardID)
						return true;
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
	
	public static boolean isPassStage(int pInstanceID, int pStageID){
		try {
			// A missing instance, a missing stage or a parse error all yield false.
			JSONArray aStages = GamingScenes.UserInfo.InstanceMap.get(pInstanceID).getJSONArray("Stages");
			for(int j =0; j< aStages.length(); j++){
				JSONObject aStage = aStages.getJSONObject(j);
				int aCurStageID = aStage.getInt("StageID");
				if (pStageID == aCurStageID){
					int aState = aStage.getInt("State");
					// 2 表示关卡已通过
					if (aState == 2)
						return true;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static String getCareerName(int pCareer){
		String aResult = "";
		// Unknown careers give an empty string.
		switch (pCareer){
		case 1:
			aResult = "风暴";
			break;
		case 2:
			aResult = "毁灭";
			break;
		case 3:
			aResult = "守护";
			break;
		case 4:
			aResult = "援助";
			break;
		}
		return aResult;
	}
	
	public static String getCareerDescribe(int pCareer){
		String aResult = "";
		switch (pCareer){
		case 1:
			aResult = "她们像风暴一般席卷战场，攻击范围覆盖到任何角落。";
			break;
		case 2:
			aResult = "她们在战场上强力突袭，凝聚能量给予小范围的敌人毁灭一击，雷霆万钧的战斗力甚至能够击破重甲。";
			break;
		case 3:
			aResult = "她们是战场的核心，面临逐步侵袭的敌人依然如泰坦一般稳重，她们的使命就是用坚定的内心守护队友。";
			break;
		case 4:
			aResult = "她们能够干扰敌人的进攻节奏，也能够治愈和增益队友，及时的援助足以让战场局势瞬间反转。";
			break;
		}
		return aResult;
	}
	
	/**
	 * Returns a pipe-separated string with a name and four numbers, or null when no effect
	 * applies.
	 */
	public static String getImEffectOnFormation(){
		try {
			JSONArray aGrids = GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");		
			List<Integer> aLevels = new ArrayList<Integer>();
			int aCounter = 0;
			for (int i = 0; i< aGrids.length(); i++){
				int aID = aGrids.getJSONObject(i).getInt("Card_ID");
				if (aID > 0){
					aCounter++;
					// Note that the cards map is keyed by the ID as a string.
					int aLevel = GamingScenes.UserInfo.CardsMap.get(String.valueOf(aID)).getInt("IMLevel");
					if (aLevel < 7){ //只要有一个卡牌小于7意念，那么不生效
						return null;
					}
					// Only distinct levels are kept, so the list size counts the different levels.
					if (!aLevels.contains(aLevel))
						aLevels.add(Integer.valueOf(aLevel));
				}
			}
			
			//卡牌不够5张，效果也不生效
			if (aCounter < 5)
				return null;
			
			//4种或以上不同，百花争妍
			if (aLevels.size() >= 4){
				return "百花争妍|1000|1000|50|50";
			}else{
				// Two or three distinct levels give no effect, and so does a single level outside
				// 71 to 74.
				if (aLevels.size() == 1)
				{
					int aLevel = aLevels.get(0);
					switch(aLevel){
					case 71:
						return "5恋人|1000|1500|0|0";
					case 72:
						return "5学妹|200|2000|100|0";
					case 73:
						return "5初恋|2000|500|0|0";
					case 74:
						return "5红颜|1500|500|0|100";
					}
				}
			}
			return null;
		}catch (JSONException je){
			je.printStackTrace();
			return null;
		}
	}
}
