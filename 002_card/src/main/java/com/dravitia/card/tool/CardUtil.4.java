package com.dravitia.card.tool;
import android.os.Message;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.engines.entries.ClickItem;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;
import java.util.UUID;
import org.json.JSONObject;

public class CardUtil {
	public static SceneInterface listener = new SceneInterface() {
		
		@Override
		public void cleanScene(boolean clean, JSONObject data, String[] names,
				DrawItem[] drawItems, ClickItem[] clickItems, float[] values, int index,
				boolean flag, String[] extraNames, SceneInterface next) {
			
			
		}
	};

	/**
	 * Fills the six slots after subindex with overlay layers drawn over subs[subindex]. subs needs
	 * at least subindex + 7 entries. Returns 6, the count of slots used, on every path.
	 */
	public static int setSubCardPropertyBattle(DrawItem[] subs, JSONObject card, int subindex) {
		try {
			
			// UserDataBln4 marks the base as already enlarged, so calling again on the same item
			// does not grow it by another 7% each time.
			if (!subs[subindex].UserDataBln4) {
				subs[subindex].ZCWidth = subs[subindex].ZCWidth * 1.07f;
				subs[subindex].ZCHeight = subs[subindex].ZCHeight * 1.07f;
				subs[subindex].UserDataBln4 = true;
			}
			
			int rank = -1;
			boolean elite = false;
			String SkillID = "";
			if (card != null) {
				rank = card.getInt("StarLevel");
				if(card.has("EliteLevel")){
					if(card.getInt("EliteLevel")>0){
						elite = true;
					}
				}
				if (card.has("SkillID")) {
					SkillID = card.getString("SkillID");
				}
			}
			subs[subindex + 1] = new DrawItem();
			subs[subindex + 1].Id = "bound1_sub" + UUID.randomUUID();
			// Friend cards leave this slot empty and draw their frame in slot + 3 instead, above
			// the head.
			if (card != null && card.has("FriendImageID")) {
				subs[subindex + 1].GameResourceId = "";
			} else {
				// Elite cards use the "e" frame variant, except at rank 5, which keeps the plain
				// one.
				if(elite&&rank!=5){
					subs[subindex + 1].GameResourceId = "battle_zhandoue"+ rank;
				}else{
					subs[subindex + 1].GameResourceId = "battle_zhandou"+ rank;
				}
				if(card==null){
					subs[subindex + 1].GameResourceId = "";
				}
			}
			// Copies the base size after the 1.07 scale above, so every layer matches the enlarged
			// base.
			subs[subindex + 1].ZCWidth = subs[subindex].ZCWidth;
			subs[subindex + 1].ZCHeight = subs[subindex].ZCHeight;
			subs[subindex + 1].SubCenterX = subs[subindex].SubCenterX;
			subs[subindex + 1].SubCenterY = subs[subindex].SubCenterY;
			subs[subindex + 1].IsShowDown = true;

			subs[subindex + 2] = new DrawItem();
			subs[subindex + 2].Id = "boundhead_sub" + UUID.randomUUID();
			if (card != null) {
				subs[subindex + 2].GameResourceId = getCardRes(card);
			} else {
				subs[subindex + 2].GameResourceId = "";
			}
			if (card != null && card.has("FriendImageID")) {
				// Friend heads are square, 95% of the base width, and offset 3.5 in Y.
				subs[subindex + 2].ZCWidth = subs[subindex].ZCWidth * 0.95f;
				subs[subindex + 2].ZCHeight = subs[subindex + 2].ZCWidth;
				subs[subindex + 2].SubCenterX = subs[subindex].SubCenterX;
				subs[subindex + 2].SubCenterY = subs[subindex].SubCenterY - 3.5f;
			} else {
				subs[subindex + 2].ZCWidth = subs[subindex].ZCWidth;
				subs[subindex + 2].ZCHeight = subs[subindex].ZCHeight;
				subs[subindex + 2].SubCenterX = subs[subindex].SubCenterX;
				subs[subindex + 2].SubCenterY = subs[subindex].SubCenterY;
			}
			subs[subindex + 2].IsShowDown = true;

			subs[subindex + 3] = new DrawItem();
			subs[subindex + 3].Id = "bound2_sub" + UUID.randomUUID();
			if (card != null && card.has("FriendImageID")) {
				if(elite&&rank!=5){
					subs[subindex + 3].GameResourceId = "battle_zhandoufe"+ rank;
				}else{
					subs[subindex + 3].GameResourceId = "battle_zhandouf"+ rank;
				}				
			} else {
				subs[subindex + 3].GameResourceId = "";
			}
			subs[subindex + 3].ZCWidth = subs[subindex].ZCWidth;
			subs[subindex + 3].ZCHeight = subs[subindex].ZCHeight;
			subs[subindex + 3].SubCenterX = subs[subindex].SubCenterX;
			subs[subindex + 3].SubCenterY = subs[subindex].SubCenterY;
			subs[subindex + 3].IsShowDown = true;
			
			subs[subindex + 4] = new DrawItem();
			subs[subindex + 4].Id = "dibian_sub" + UUID.randomUUID();
			// Filled even when card is null, in which case rank is -1 and becomes part of the
			// name.
			subs[subindex + 4].GameResourceId = "battle_zhandou"+ rank+"d";
			subs[subindex + 4].ZCWidth = subs[subindex].ZCWidth;
			subs[subindex + 4].ZCHeight = subs[subindex].ZCHeight;
			subs[subindex + 4].SubCenterX = 0;
			subs[subindex + 4].SubCenterY = 0;
			subs[subindex + 4].IsShowDown = true;
			
			subs[subindex + 5] = new DrawItem();
			subs[subindex + 5].Id = "leixing_sub" + UUID.randomUUID();
			subs[subindex + 5].GameResourceId = "cardprop_jineng1_xinpian"+ SkillID;
			// Badge size and offset scale with the base width on a 120-unit reference. For a width
			// of 120, the badge is 33 square and sits +44 in X and -46 in Y from the base center.
			subs[subindex + 5].ZCWidth = subs[subindex].ZCWidth /120 *33;
			subs[subindex + 5].ZCHeight = subs[subindex + 5].ZCWidth;
			subs[subindex + 5].SubCenterX = subs[subindex].SubCenterX + 44 * subs[subindex].ZCWidth /120;
			subs[subindex + 5].SubCenterY = subs[subindex].SubCenterY - 46 * subs[subindex].ZCWidth /120;
			subs[subindex + 5].IsShowDown = true;
						
			subs[subindex + 6] = new DrawItem();
			subs[subindex + 6].Id = "huabian_sub" + UUID.randomUUID();
			// If card is null or has no EliteLevel, this call throws, slot subindex + 6 is left
			// unassigned, and the catch still returns 6.
			subs[subindex + 6].GameResourceId = "cardprop_hua"+ card.getInt("EliteLevel");
			subs[subindex + 6].ZCWidth = subs[subindex].ZCWidth*1.16f;
			subs[subindex + 6].ZCHeight = subs[subindex].ZCHeight*1.16f;
			subs[subindex + 6].SubCenterX = 0;
			subs[subindex + 6].SubCenterY = 0;
			subs[subindex + 6].IsShowDown = true;
		
			return 6;
		} catch (Exception e) {
		} 
		return 6;
	}
	
	
	public static String getCardName(JSONObject card, DrawItem di) {
		String res = "";
		try {
			if (card.has("Name")) {
				res = card.getString("Name");
				// An empty name falls back to the catalogue name, drawn with the shared
				// "all_cardnames" resource rather than a generated font.
				if (res.length()==0) {
					int cardid = card.getInt("CardID");
					res = GamingScenes.UserInfo.CardInfoMap.get(cardid).Name;
					di.GameResourceId = "all_cardnames";
				} else {
					// Names longer than 6 become the first 5 plus "..", so "ABCDEFGH" becomes
					// "ABCDE..". The shortened text is also the font key.
					if (res.length() > 6) {
						res = res.substring(0, 5) + "..";
					}
					// One font is built per distinct text and cached under that text. Later calls
					// reuse it.
					if (ResourceEngine.getInstance().getFontBitmapResource(res) == null) {
						BitmapFont bfont = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz")
								.generateFont(Util.getFontSize(32),
										Util.removerepeatedchar(res + "Lv.0123456789"), false);
						bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						Util.mfontsizemap.put(res, 6f / 8f);
						ResourceEngine.getInstance().addFontResource(res, bfont);
					}
					di.GameResourceId = res;
					
					GameStateManager.getInstance().getCurrentState().getGameLogic().addFontRes(res);
					
				}

			} else {
				int cardid = card.getInt("CardID");
				res = GamingScenes.UserInfo.CardInfoMap.get(cardid).Name;
				di.GameResourceId = "all_cardnames";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	public static String getCardName40(JSONObject card, DrawItem di) {
		String res = "";
		try {
			if (card.has("Name")) {
				res = card.getString("Name");
				if (res.length()==0) {
					int cardid = card.getInt("CardID");
					res = GamingScenes.UserInfo.CardInfoMap.get(cardid).Name;
					if(di!=null){
						di.GameResourceId = "all_cardnames40";
					}
				} else {
					if (res.length() > 6) {
						res = res.substring(0, 5) + "..";
					}
					// The "_40" suffix keeps these size-34 fonts apart from the size-32 ones that
					// getCardName caches under the bare text.
					if (ResourceEngine.getInstance().getFontBitmapResource(res+"_40") == null) {
						BitmapFont bfont = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz")
								.generateFont(Util.getFontSize(34),
										Util.removerepeatedchar(res + "Lv.0123456789qwertyuiopasdfghjklmnbcxz"), false);
						bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						Util.mfontsizemap.put(res+"_40", 1f);
						ResourceEngine.getInstance().addFontResource(res+"_40", bfont);
					}
					// di may be null. The name is still returned and the font cached, but no
					// resource is assigned or registered.
					if(di!=null){
						di.GameResourceId = res+"_40";					
						GameStateManager.getInstance().getCurrentState().getGameLogic().addFontRes(di.GameResourceId);
					}
				}

			} else {
				int cardid = card.getInt("CardID");
				res = GamingScenes.UserInfo.CardInfoMap.get(cardid).Name;
				if(di!=null){
					di.GameResourceId = "all_cardnames40";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	public static String getFontRes(String resName) {
		String res = resName;
		try {
			if (ResourceEngine.getInstance().getFontBitmapResource(res) == null) {
				BitmapFont bfont = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz")
						.generateFont(Util.getFontSize(32),
								Util.removerepeatedchar(res + "z^e^1%$0"), false);
				bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put(res, 26f / 32f);
				ResourceEngine.getInstance().addFontResource(res, bfont);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public static String getNameRes(String resName) {
		String res = resName;
		try {
			if (ResourceEngine.getInstance().getFontBitmapResource(res) == null) {
				BitmapFont bfont = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz")
						.generateFont(Util.getFontSize(32),
								Util.removerepeatedchar(res + "Lv.0123456789abcz^e%$"), false);
				bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put(res, 26f / 32f);
				ResourceEngine.getInstance().addFontResource(res, bfont);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	public static String getFontRes(String resName, int fontSize) {
		String res = resName;
		try {
			if (ResourceEngine.getInstance().getFontBitmapResource(res) == null) {
				BitmapFont bfont = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz")
						.generateFont(Util.getFontSize(32),
								Util.removerepeatedchar(res + "z^e^1%$0"), false);
				bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				// The font is always generated at size 32. fontSize only sets the stored scale, so
				// 24 gives 0.75. If the key already has a font, neither the font nor the scale
				// changes, so the first caller's size stays.
				Util.mfontsizemap.put(res, fontSize / 32f);
				ResourceEngine.getInstance().addFontResource(res, bfont);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public static String getFontResForPic(String resName, int fontSize) {
		// The suffix makes the key differ from a plain getFontRes of the same text, and adds those
		// characters to the glyph set.
		return getFontRes(resName+"\b[]", fontSize);
	}
	public static String getFriendName(JSONObject friend) {
		String res = "";
		try {
			if (friend.has("Pname")) {
				res = friend.getString("Pname");
				// Friend names keep 6 characters before "..", one more than card names. They share
				// the bare-text key space with getCardName, so equal strings share one font.
				if (res.length() > 6) {
					res = res.substring(0, 6) + "..";
				}
				if (ResourceEngine.getInstance().getFontBitmapResource(res) == null) {
					BitmapFont bfont = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz")
							.generateFont(Util.getFontSize(32),
									Util.removerepeatedchar(res + "Lv.0123456789"), false);
					bfont.getRegion().getTexture()
							.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					Util.mfontsizemap.put(res, 6f / 8f);
					ResourceEngine.getInstance().addFontResource(res,
							bfont);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	public static String getFriendName10(JSONObject friend) {
		String res = "";
		try {
			if (friend.has("Pname")) {
				res = friend.getString("Pname");
				// Names over 10 characters keep the first 9 plus "..".
				if (res.length() > 10) {
					res = res.substring(0, 9) + "..";
				}
				if (ResourceEngine.getInstance().getFontBitmapResource(res) == null) {
					BitmapFont bfont = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz")
							.generateFont(Util.getFontSize(32),
									Util.removerepeatedchar(res + "Lv.0123456789"), false);
					bfont.getRegion().getTexture()
							.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					Util.mfontsizemap.put(res, 7f / 8f);
					ResourceEngine.getInstance().addFontResource(res,
							bfont);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static void LoadHeadRes(int cardid) {
		try {
			ResourceEngine.getInstance()
					.loadTextureByResID("CardTiny2-" + cardid, "head", 0, 0, 126, 133);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same texture and region as LoadHeadRes. recycleHeadRes or recycleHeadRes2 frees either one.
	 */
	public static void LoadHeadRes2(int cardid) {
		try {
			ResourceEngine.getInstance().loadTextureByResID(
					"CardTiny2-" + cardid, "head", 0, 0, 126, 133);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void recycleHeadRes(int cardid) {
		try {
			ResourceEngine.getInstance().recycleTextureByResID("CardTiny2-" + cardid);
			ResourceEngine.getInstance().removeTextureRegionByGameResID("CardTiny2-" + cardid + "_head");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void recycleHeadRes2(int cardid) {
		try {
			ResourceEngine.getInstance().recycleTextureByResID("CardTiny2-" + cardid);
			ResourceEngine.getInstance().removeTextureRegionByGameResID("CardTiny2-" + cardid + "_head");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String LoadGirlCardRes(int cardid) {
		try {
			ResourceEngine.getInstance().loadTextureByResID("" + cardid, "girl", 0, 0,
					849, 961);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The region id is the resource id plus "_girl". recycleGirlCardRes removes it under the
		// same name.
		return "" + cardid + "_girl";
	}

	public static void recycleGirlCardRes(int cardid) {
		try {
			ResourceEngine.getInstance().recycleTextureByResID("" + cardid);
			ResourceEngine.getInstance().removeTextureRegionByGameResID(cardid + "_girl");
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	/**
	 * The region starts 240 above cy whatever h is, and its height comes from the screen ratio, so
	 * h is not used here.
	 */
	public static String LoadGirlCardChipRes(int cardid, float cx, float cy,
			float w, float h) {
		try {
			// half the screen height, in a 640-wide coordinate space
			float chipHeight = (640 * (DrawEngine
					.getInstance().getScreenHeight() / DrawEngine.getInstance()
					.getScreenWidth())) / 2;
			ResourceEngine.getInstance().loadTextureByResID(
					"CardDetail-" + cardid, "girlchip",
					Math.round(cx - w / 2), Math.round(cy - 240),
					Math.round(w), Math.round(chipHeight));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "CardDetail-" + cardid + "_girlchip";
	}
	

	public static String LoadGirlChipRes(int cardid, float cx, float cy, float w, float h) {
		try {
			ResourceEngine.getInstance().loadTextureByResID(
					"" + cardid, "girlchip",
					Math.round(cx - w / 2), Math.round(cy - h / 2),
					Math.round(w), Math.round(h));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "" + cardid + "_girlchip";
	}
	

	public static String LoadGirlCardChipRes(int cardid, float cx, float cy,
			float w, float h, boolean isFit) {
		// Only the non-fit path uses h for the region height. Both paths share the fixed 240
		// offset.
		if(isFit){
			return LoadGirlCardChipRes(cardid, cx, cy, w, h);
		}else{
			try {
				ResourceEngine.getInstance().loadTextureByResID(
						"CardDetail-" + cardid, "girlchip",
						Math.round(cx - w / 2), Math.round(cy - 240),
						Math.round(w), Math.round(h));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "CardDetail-" + cardid + "_girlchip";	
		}		
	}
		
	public static void recycleGirlCardChipRes(int cardid){
		try {
			ResourceEngine.getInstance().recycleTextureByResID("CardDetail-" + cardid);
			ResourceEngine.getInstance().removeTextureRegionByGameResID("CardDetail-" + cardid + "_girlchip");
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	public static void sendMsg(PostEntity pe) {
		// Attaches the no-op listener above, so any scene callback from this entity does nothing.
		pe.setSceneInterface(listener);
		Message msg = new Message();
		msg.obj = pe;
		Cardstart mApp = (Cardstart) Cardstart.mApp;
		// Hands the entity to the UI thread's handler instead of handling it on the caller's
		// thread.
		mApp.UIHandler.sendMessage(msg);
	}

	public static void recycleCardRes(DrawItem mMainCard) {
		try {
			if (mMainCard.UserData != null) {
				// UserData must hold the card JSONObject. A null UserData makes the call do
				// nothing.
				int cardid = ((JSONObject) mMainCard.UserData).getInt("CardID");
				ResourceEngine.getInstance().recycleTextureByResID("CardDetail-" + cardid);
				ResourceEngine.getInstance().removeTextureRegionByGameResID("CardDetail-" + cardid + "_cardres");

				// A missing StarLevel or Sex throws after the card texture is already released, so
				// the shared frame and background textures are kept.
				int rank = ((JSONObject) mMainCard.UserData).getInt("StarLevel");
				int sex = ((JSONObject) mMainCard.UserData).getInt("Sex");
				
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_haoyou_bg" + (sex + 1));
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_haoyou" + (sex + 1));
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_biankuang" + rank);
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_biankuang"
								+ rank + "s");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_haoyou_bg" + (sex + 1) + "_sex");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_haoyou" + (sex + 1) + "_sex");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_biankuang" + rank + "_bk");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_biankuang"
								+ rank + "s_bk");
				
				// Runs only after every release above has succeeded.
				GamingScenes.recycleCardDetail();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void recycleCardRes(JSONObject card) {
		try {
			if (card != null) {
				int cardid = card.getInt("CardID");
				ResourceEngine.getInstance().recycleTextureByResID("CardDetail-" + cardid);
				ResourceEngine.getInstance().removeTextureRegionByGameResID("CardDetail-" + cardid + "_cardres");
				int rank = card.getInt("StarLevel");
				int sex = card.getInt("Sex");
				
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_haoyou_bg" + (sex + 1));
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_haoyou" + (sex + 1));
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_biankuang" + rank);
				ResourceEngine.getInstance()
						.recycleTextureByResID("kapai_biankuang"
								+ rank + "s");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_haoyou_bg" + (sex + 1) + "_sex");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_haoyou" + (sex + 1) + "_sex");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_biankuang" + rank + "_bk");
				ResourceEngine.getInstance().removeTextureRegionByGameResID(
						"kapai_biankuang"
								+ rank + "s_bk");
				
				GamingScenes.recycleCardDetail();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void loadCardDetailRes(JSONObject jcard) {
		try {
			int cardid = jcard.getInt("CardID");
			int rank = jcard.getInt("StarLevel");
			// Class and SLCap are read only so that a card missing them throws here, before any
			// texture loads.
			jcard.getInt("Class");
			int sex = jcard.getInt("Sex");
			jcard.getInt("SLCap");
			boolean elite = jcard.getBoolean("Elite");
	
			ResourceEngine.getInstance().loadTextureByResID(
					"kapai_biankuang" + rank, "bk", 0, 0,
					586, 802);
			// The frame above is loaded with the real rank. After this, elite cards use background
			// index 0 instead.
			if(elite){
				rank = 0;
			}
			// Friend cards load a background plus a sex overlay in place of their own card art.
			if(jcard.has("FriendImageID")){
				ResourceEngine.getInstance().loadTextureByResID(
						"kapai_haoyou_bg" + rank, "rank", 0,
						0, 466, 673);
				ResourceEngine.getInstance().loadTextureByResID(
						"kapai_haoyou" + (sex + 1), "sex", 0,
						0, 466, 673);
			}else{
				ResourceEngine.getInstance().loadTextureByResID(
						"CardDetail-" + cardid, "cardres",
						0, 0, 466, 673);
			}
			
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
