package com.dravitia.card.tool;

import android.util.Log;
import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.util.Util;
import org.json.JSONObject;

public class CardUtil {
	
	/**
	 * Fills mCardInfo with a card-detail layout. It builds a 14-item friend layout when
	 * FriendImageID is present and a 12-item layout otherwise. All JSON fields are read first, so
	 * a missing or unconvertible field throws before mCardInfo is changed.
	 */
	public static void setCardDetail(JSONObject jcard,DrawItem mCardInfo)throws Exception{
		int cardid = jcard.getInt("CardID");
		int rank = jcard.getInt("StarLevel");			
		int sex = jcard.getInt("Sex");
		int slcap = jcard.getInt("SLCap");
		String skillid = jcard.getString("SkillID");
		int elitelevel = jcard.getInt("EliteLevel");
		int career = jcard.getInt("Career");
		int im = jcard.getInt("IM");
		
		// Same 586x802 size as the frame texture loaded below.
		mCardInfo.ZCWidth = 586;
		mCardInfo.ZCHeight = 802;
		GamingScenes.loadCardDetail();
		// Elite cards below rank 5 use the "s" frame variant. Rank 5 and above always uses the
		// plain frame, whatever the elite level.
		if(elitelevel > 0 && rank < 5){
			ResourceEngine.getInstance().loadTextureByResID("kapai_biankuang"+rank+"s","bk",0,0,586,802);//背景边框
		}else{
			ResourceEngine.getInstance().loadTextureByResID("kapai_biankuang"+rank,"bk",0,0,586,802);//背景边框			
		}
		if(jcard.has("FriendImageID") && jcard.getString("FriendImageID") != null){
			// Sex is offset by one, so a value of 0 selects the resources numbered 1.
			ResourceEngine.getInstance().loadTextureByResID("kapai_haoyou_bg"+(sex+1),"sex",0,0,466,673);//好友背景
			ResourceEngine.getInstance().loadTextureByResID("kapai_haoyou"+(sex+1),"sex",0,0,466,673);//好友
			// The friend layout needs 14 slots, so a shorter array left by an earlier call is
			// dropped and rebuilt. An array of 14 or more is overwritten in place.
			if(mCardInfo.SubDraws != null && mCardInfo.SubDraws.length < 14){
				mCardInfo.SubDraws = null;
			}
			if(mCardInfo.SubDraws == null ){
				int subnum = 14;
				// built in a local array and only attached once complete
				DrawItem[] subs = new DrawItem[subnum];
				
				subs[0] = new DrawItem();
				subs[0].Id = "haoyoubg_id";
				subs[0].ZCWidth = 525;
				subs[0].ZCHeight = 726;			
				subs[0].SubCenterX = 0;
				subs[0].SubCenterY = 10;
				subs[0].GameResourceId = "kapai_haoyou_bg"+(sex+1)+"_sex";			
			
				subs[1] = new DrawItem();
				subs[1].Id = "photoid";
				subs[1].ZCWidth = 120;
				subs[1].ZCHeight = 120;
				subs[1].SubCenterX = 2;
				subs[1].SubCenterY = 104;
				subs[1].GameResourceId =getCardRes(jcard);
				
				subs[2] = new DrawItem();
				subs[2].Id = "sexid";
				subs[2].ZCWidth = 466;
				subs[2].ZCHeight = 673;			
				subs[2].SubCenterX = 0;
				subs[2].SubCenterY = 0;
				subs[2].GameResourceId = "kapai_haoyou"+(sex+1)+"_sex";
				
				subs[3] = new DrawItem();
				subs[3].Id = "cardqinmidu_id";
				subs[3].ZCWidth = 57;
				subs[3].ZCHeight = 45;			
				subs[3].SubCenterX = -217;
				subs[3].SubCenterY = -297;
				subs[3].GameResourceId = "carddetail_qinmidu";
				subs[3].BtnText = im+"";
				subs[3].BtnTextGameResourceID = "ty_all24";
				
				subs[4] = new DrawItem();
				subs[4].Id = "cardbiankuang_id";
				subs[4].ZCWidth = 586;
				subs[4].ZCHeight = 802;
				
				subs[4].SubCenterX = 0;
				subs[4].SubCenterY = 0;
				// This id names the frame texture loaded above under group "bk". The elite test
				// here must stay the same as the one that chose which texture to load.
				subs[4].GameResourceId = "kapai_biankuang"+rank+"_bk";//背景边框
				if(elitelevel > 0 && rank < 5){
					subs[4].GameResourceId = "kapai_biankuang"+rank+"s_bk";//背景边框
				}
				
				subs[5] = new DrawItem();
				subs[5].Id = "nameid";
				subs[5].Text = getCardName40(jcard,subs[5])+"";
				subs[5].coloroutline = getBKColor(rank);
				subs[5].SubCenterX = -245;
				subs[5].SubCenterY = -337;
			
				subs[6] = new DrawItem();//jineng
				subs[6].Id = "cardskill_id";
				subs[6].ZCWidth = 60;
				subs[6].ZCHeight = 60;
				subs[6].SubCenterX = 136;
				subs[6].SubCenterY = -331;
				subs[6].GameResourceId = "carddetail_jineng"+skillid;
				
				subs[7] = new DrawItem();//zhiye
				subs[7].Id = "cardzhiye_id";
				subs[7].ZCWidth = 80;
				subs[7].ZCHeight = 80;
				subs[7].SubCenterX = 215;
				subs[7].SubCenterY = -318;
				subs[7].GameResourceId = "carddetail_xiangqing-zhenying"+career;
				
				subs[8] = new DrawItem();//huabian
				subs[8].Id = "cardhuabian_id";//jingying	
				subs[8].ZCWidth =66;
				subs[8].ZCHeight =331;
				subs[8].SubCenterX = 260;
				subs[8].SubCenterY =-238;
				subs[8].GameResourceId = "carddetail_kapai_biankuang_jingying"+elitelevel;
				
				// Five star slots, with star number n = i - 8 running 1..5, spaced 37 apart from y
				// 345 down to 197. Stars up to the rank use xing0 and the rest use the rank's own
				// image. Any star above SLCap gets an empty resource id. Example: rank 3 with
				// SLCap 4 gives xing0, xing0, xing0, xing3 and an empty fifth slot.
				for(int i = 9;i < subnum ;i++)
				{				
				subs[i] = new DrawItem();
				subs[i].Id = "xingid"+i;
				
				subs[i].ZCWidth = 42;
				subs[i].ZCHeight = 42;
				subs[i].SubCenterX = -248;
				subs[i].SubCenterY = 345 - (i - 9) * 37;
				if((i-8) <= rank){
					subs[i].GameResourceId = "carddetail_xiangqing-xing0";
				}else{
					subs[i].GameResourceId = "carddetail_xiangqing-xing"+rank;
				}
				if((i-8) > slcap){
					subs[i].GameResourceId = "";
				}			
				}
				mCardInfo.SubDraws = subs;
			}else{
				// Reuse path: every slot from 0 to 13 gets a fresh DrawItem, so no field set for
				// an earlier card carries over into these entries.
				mCardInfo.SubDraws[0] = new DrawItem();
				mCardInfo.SubDraws[0].Id = "haoyoubg_id";
				mCardInfo.SubDraws[0].ZCWidth = 525;
				mCardInfo.SubDraws[0].ZCHeight = 726;			
				mCardInfo.SubDraws[0].SubCenterX = 0;
				mCardInfo.SubDraws[0].SubCenterY = 10;
				mCardInfo.SubDraws[0].GameResourceId = "kapai_haoyou_bg"+(sex+1)+"_sex";			
			
				mCardInfo.SubDraws[1] = new DrawItem();
				mCardInfo.SubDraws[1].Id = "photoid";
				mCardInfo.SubDraws[1].ZCWidth = 120;
				mCardInfo.SubDraws[1].ZCHeight = 120;
				mCardInfo.SubDraws[1].SubCenterX = 2;
				mCardInfo.SubDraws[1].SubCenterY = 104;
				mCardInfo.SubDraws[1].GameResourceId =getCardRes(jcard);
				
				mCardInfo.SubDraws[2] = new DrawItem();
				mCardInfo.SubDraws[2].Id = "sexid";
				mCardInfo.SubDraws[2].ZCWidth = 466;
				mCardInfo.SubDraws[2].ZCHeight = 673;			
				mCardInfo.SubDraws[2].SubCenterX = 0;
				mCardInfo.SubDraws[2].SubCenterY = 0;
				mCardInfo.SubDraws[2].GameResourceId = "kapai_haoyou"+(sex+1)+"_sex";
				
				mCardInfo.SubDraws[3] = new DrawItem();
				mCardInfo.SubDraws[3].Id = "cardqinmidu_id";
				mCardInfo.SubDraws[3].ZCWidth = 57;
				mCardInfo.SubDraws[3].ZCHeight = 45;			
				mCardInfo.SubDraws[3].SubCenterX = -217;
				mCardInfo.SubDraws[3].SubCenterY = -297;
				mCardInfo.SubDraws[3].GameResourceId = "carddetail_qinmidu";
				mCardInfo.SubDraws[3].BtnText = im+"";
				mCardInfo.SubDraws[3].BtnTextGameResourceID = "ty_all24";
				
				mCardInfo.SubDraws[4] = new DrawItem();
				mCardInfo.SubDraws[4].Id = "cardbiankuang_id";
				mCardInfo.SubDraws[4].ZCWidth = 586;
				mCardInfo.SubDraws[4].ZCHeight = 802;
				
				mCardInfo.SubDraws[4].SubCenterX = 0;
				mCardInfo.SubDraws[4].SubCenterY = 0;
				mCardInfo.SubDraws[4].GameResourceId = "kapai_biankuang"+rank+"_bk";//背景边框
				if(elitelevel > 0 && rank < 5){
					mCardInfo.SubDraws[4].GameResourceId = "kapai_biankuang"+rank+"s_bk";//背景边框
				}
				mCardInfo.SubDraws[5] = new DrawItem();
				mCardInfo.SubDraws[5].Id = "nameid";
				mCardInfo.SubDraws[5].Text = getCardName40(jcard,mCardInfo.SubDraws[5])+"";
				mCardInfo.SubDraws[5].coloroutline = getBKColor(rank);
				mCardInfo.SubDraws[5].SubCenterX = -245;
				mCardInfo.SubDraws[5].SubCenterY = -337;
				
				mCardInfo.SubDraws[6] = new DrawItem();//jineng
				mCardInfo.SubDraws[6].Id = "cardskill_id";
				mCardInfo.SubDraws[6].ZCWidth = 60;
				mCardInfo.SubDraws[6].ZCHeight = 60;
				mCardInfo.SubDraws[6].SubCenterX = 136;
				mCardInfo.SubDraws[6].SubCenterY = -331;
				mCardInfo.SubDraws[6].GameResourceId = "carddetail_jineng"+skillid;
				
				mCardInfo.SubDraws[7] = new DrawItem();//zhiye
				mCardInfo.SubDraws[7].Id = "cardzhiye_id";
				mCardInfo.SubDraws[7].ZCWidth = 80;
				mCardInfo.SubDraws[7].ZCHeight = 80;
				mCardInfo.SubDraws[7].SubCenterX = 215;
				mCardInfo.SubDraws[7].SubCenterY = -318;
				mCardInfo.SubDraws[7].GameResourceId = "carddetail_xiangqing-zhenying"+career;
				
				mCardInfo.SubDraws[8] = new DrawItem();//huabian
				mCardInfo.SubDraws[8].Id = "cardhuabian_id";//jingying		
				mCardInfo.SubDraws[8].ZCWidth =66;
				mCardInfo.SubDraws[8].ZCHeight =331;
				mCardInfo.SubDraws[8].SubCenterX = 260;
				mCardInfo.SubDraws[8].SubCenterY =-238;
				mCardInfo.SubDraws[8].GameResourceId = "carddetail_kapai_biankuang_jingying"+elitelevel;
				
				// Same star rule and positions as the fresh-array loop above, applied to the
				// reused array.
				for(int i = 9;i < 14 ;i++)
				{				
				mCardInfo.SubDraws[i] = new DrawItem();
				mCardInfo.SubDraws[i].Id = "xingid"+i;
				
				mCardInfo.SubDraws[i].ZCWidth = 42;
				mCardInfo.SubDraws[i].ZCHeight = 42;
				mCardInfo.SubDraws[i].SubCenterX = -248;
				mCardInfo.SubDraws[i].SubCenterY = 345 - (i - 9) * 37;
				if((i-8) <= rank){
					mCardInfo.SubDraws[i].GameResourceId = "carddetail_xiangqing-xing0";
				}else{
					mCardInfo.SubDraws[i].GameResourceId = "carddetail_xiangqing-xing"+rank;
				}
				
				if((i-8) > slcap){
					mCardInfo.SubDraws[i].GameResourceId = "";
				}			
				}
				
			}
			
			
		}else{	

		// The resource id is the texture name plus "_" plus the group passed to the load on the
		// next line. The two must change together.
		String mCardRes= "CardDetail-"+cardid+"_cardres";
		ResourceEngine.getInstance().loadTextureByResID("CardDetail-"+cardid,"cardres",0,0,525,726);		
		// The plain layout uses 12 slots, so a longer array, such as one left by a friend card, is
		// dropped and rebuilt instead of keeping its extra entries.
		if(mCardInfo.SubDraws != null && mCardInfo.SubDraws.length > 12){
			mCardInfo.SubDraws = null;
		}
		if(mCardInfo.SubDraws == null )
		{
			int subnum = 12;
			// built in a local array and only attached once complete
			DrawItem[] subs = new DrawItem[subnum];
			
			subs[0] = new DrawItem();
			subs[0].Id = "carddetail_id";
			subs[0].ZCWidth = 525;
			subs[0].ZCHeight = 726;			
			subs[0].SubCenterX = 0;
			subs[0].SubCenterY = 10;
			subs[0].GameResourceId = mCardRes;
			
			subs[1] = new DrawItem();
			subs[1].Id = "cardqinmidu_id";
			subs[1].ZCWidth = 57;
			subs[1].ZCHeight = 45;			
			subs[1].SubCenterX = -217;
			subs[1].SubCenterY = -297;
			subs[1].GameResourceId = "carddetail_qinmidu";
			subs[1].BtnText = im+"";
			subs[1].BtnTextGameResourceID = "ty_all24";
			
			subs[2] = new DrawItem();
			subs[2].Id = "cardbiankuang_id";
			subs[2].ZCWidth = 586;
			subs[2].ZCHeight = 802;
			
			subs[2].SubCenterX = 0;
			subs[2].SubCenterY = 0;
			subs[2].GameResourceId = "kapai_biankuang"+rank+"_bk";//背景边框
			if(elitelevel > 0 && rank < 5){
				subs[2].GameResourceId = "kapai_biankuang"+rank+"s_bk";//背景边框
			}
			
			subs[3] = new DrawItem();
			subs[3].Id = "nameid";
			subs[3].Text = getCardName40(jcard,subs[3])+"";
			subs[3].coloroutline = getBKColor(rank);
			subs[3].SubCenterX = -245;
			subs[3].SubCenterY = -337;
		
			subs[4] = new DrawItem();//jineng
			subs[4].Id = "cardskill_id";
			subs[4].ZCWidth = 60;
			subs[4].ZCHeight = 60;
			subs[4].SubCenterX = 136;
			subs[4].SubCenterY = -331;
			subs[4].GameResourceId = "carddetail_jineng"+skillid;
			
			subs[5] = new DrawItem();//zhiye
			subs[5].Id = "cardzhiye_id";
			subs[5].ZCWidth = 80;
			subs[5].ZCHeight = 80;
			subs[5].SubCenterX = 215;
			subs[5].SubCenterY = -318;
			subs[5].GameResourceId = "carddetail_xiangqing-zhenying"+career;
			
			subs[6] = new DrawItem();//huabian
			subs[6].Id = "cardhuabian_id";//jingying		
			subs[6].ZCWidth =66;
			subs[6].ZCHeight =331;
			subs[6].SubCenterX = 260;
			subs[6].SubCenterY =-238;
			subs[6].GameResourceId = "carddetail_kapai_biankuang_jingying"+elitelevel;
			
			// Same star rule as the friend layout, shifted by two slots. Here n = i - 6, so
			// indices 7..11 hold stars 1..5 at y 345, 308, 271, 234, 197.
			for(int i = 7;i < subnum ;i++)
			{				
			subs[i] = new DrawItem();
			subs[i].Id = "xingid"+i;
			
			subs[i].ZCWidth = 42;
			subs[i].ZCHeight = 42;
			subs[i].SubCenterX = -248;
			subs[i].SubCenterY = 345 - (i - 7) * 37;
			if((i-6) <= rank){
				subs[i].GameResourceId = "carddetail_xiangqing-xing0";
			}else{
				subs[i].GameResourceId = "carddetail_xiangqing-xing"+rank;
			}
			
			if((i-6) > slcap){
				subs[i].GameResourceId = "";
			}			
			}
			mCardInfo.SubDraws = subs;
		}else{
			mCardInfo.SubDraws[0] = new DrawItem();
			mCardInfo.SubDraws[0].Id = "carddetail_id";
			mCardInfo.SubDraws[0].ZCWidth = 525;
			mCardInfo.SubDraws[0].ZCHeight = 726;			
			mCardInfo.SubDraws[0].SubCenterX = 0;
			mCardInfo.SubDraws[0].SubCenterY = 10;
			mCardInfo.SubDraws[0].GameResourceId = mCardRes;
			
			mCardInfo.SubDraws[1] = new DrawItem();
			mCardInfo.SubDraws[1].Id = "cardqinmidu_id";
			mCardInfo.SubDraws[1].ZCWidth = 57;
			mCardInfo.SubDraws[1].ZCHeight = 45;			
			mCardInfo.SubDraws[1].SubCenterX = -217;
			mCardInfo.SubDraws[1].SubCenterY = -297;
			mCardInfo.SubDraws[1].GameResourceId = "carddetail_qinmidu";
			mCardInfo.SubDraws[1].BtnText = im+"";
			mCardInfo.SubDraws[1].BtnTextGameResourceID = "ty_all24";
			
			mCardInfo.SubDraws[2] = new DrawItem();
			mCardInfo.SubDraws[2].Id = "cardbiankuang_id";
			mCardInfo.SubDraws[2].ZCWidth = 586;
			mCardInfo.SubDraws[2].ZCHeight = 802;
			
			mCardInfo.SubDraws[2].SubCenterX = 0;
			mCardInfo.SubDraws[2].SubCenterY = 0;
			mCardInfo.SubDraws[2].GameResourceId = "kapai_biankuang"+rank+"_bk";//背景边框
			if(elitelevel > 0 && rank < 5){
				mCardInfo.SubDraws[2].GameResourceId = "kapai_biankuang"+rank+"s_bk";//背景边框
			}
			Log.d("CardUtil","hhhhhhhhhhhhh "+mCardInfo.SubDraws[2].ZCWidth);
			mCardInfo.SubDraws[3] = new DrawItem();
			mCardInfo.SubDraws[3].Id = "nameid";
			mCardInfo.SubDraws[3].Text = getCardName40(jcard,mCardInfo.SubDraws[3])+"";
			mCardInfo.SubDraws[3].coloroutline = getBKColor(rank);
			mCardInfo.SubDraws[3].SubCenterX = -245;
			mCardInfo.SubDraws[3].SubCenterY = -337;
			
			mCardInfo.SubDraws[4] = new DrawItem();//jineng
			mCardInfo.SubDraws[4].Id = "cardskill_id";
			mCardInfo.SubDraws[4].ZCWidth = 60;
			mCardInfo.SubDraws[4].ZCHeight = 60;
			mCardInfo.SubDraws[4].SubCenterX = 136;
			mCardInfo.SubDraws[4].SubCenterY = -331;
			mCardInfo.SubDraws[4].GameResourceId = "carddetail_jineng"+skillid;
			
			mCardInfo.SubDraws[5] = new DrawItem();//zhiye
			mCardInfo.SubDraws[5].Id = "cardzhiye_id";
			mCardInfo.SubDraws[5].ZCWidth = 80;
			mCardInfo.SubDraws[5].ZCHeight = 80;
			mCardInfo.SubDraws[5].SubCenterX = 215;
			mCardInfo.SubDraws[5].SubCenterY = -318;
			mCardInfo.SubDraws[5].GameResourceId = "carddetail_xiangqing-zhenying"+career;
			
			mCardInfo.SubDraws[6] = new DrawItem();//huabian
			mCardInfo.SubDraws[6].Id = "cardhuabian_id";//jingying		
			mCardInfo.SubDraws[6].ZCWidth =66;
			mCardInfo.SubDraws[6].ZCHeight =331;
			mCardInfo.SubDraws[6].SubCenterX = 260;
			mCardInfo.SubDraws[6].SubCenterY =-238;
			mCardInfo.SubDraws[6].GameResourceId = "carddetail_kapai_biankuang_jingying"+elitelevel;
			
			for(int i = 7;i < 12 ;i++)
			{				
			mCardInfo.SubDraws[i] = new DrawItem();
			mCardInfo.SubDraws[i].Id = "xingid"+i;
			
			mCardInfo.SubDraws[i].ZCWidth = 42;
			mCardInfo.SubDraws[i].ZCHeight = 42;
			mCardInfo.SubDraws[i].SubCenterX = -248;
			mCardInfo.SubDraws[i].SubCenterY = 345 - (i - 7) * 37;
			if((i-6) <= rank){
				mCardInfo.SubDraws[i].GameResourceId = "carddetail_xiangqing-xing0";
			}else{
				mCardInfo.SubDraws[i].GameResourceId = "carddetail_xiangqing-xing"+rank;
			}
			
			if((i-6) > slcap){
				mCardInfo.SubDraws[i].GameResourceId = "";
			}			
			}
		}
		}
	}
	
	/**
	 * Outline colour for the card name for ranks 1..5. Any other rank falls back to the rank 1
	 * colour.
	 */
	private static Color getBKColor(int rank){
		Util.colorFromHex(0xFF303030);
		 Color bkcolor;
		switch (rank) {
		case 1:
			bkcolor = Util.colorFromHex(0xFF303030);
			break;
		case 2:
			bkcolor = Util.colorFromHex(0xFF0B2A00);
			break;
		case 3:
			bkcolor = Util.colorFromHex(0xFF002E6A);
			break;
		case 4:
			bkcolor = Util.colorFromHex(0xFF670074);
			break;
		case 5:
			bkcolor = Util.colorFromHex(0xFF5A3900);
			break;
		default:
			bkcolor = Util.colorFromHex(0xFF303030);
			break;
		}
		return bkcolor;
	}
	
	/**
	 * Delegates to the three-argument overload with false and 0.
	 */
	public static JSONObject getCardByCardID(int cardid){
		return getCardByCardID(cardid, false, 0);
	}	
	
	
}
