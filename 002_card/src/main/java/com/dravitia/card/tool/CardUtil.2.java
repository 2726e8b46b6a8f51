package com.dravitia.card.tool;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardUtil {
	/**
	 * Returns true if any activity has Type 5. A malformed entry ends the scan with false.
	 */
	public static boolean isSLMBCC() {
		try {
			if(GamingScenes.UserInfo.OActivities!=null) {
				for(int i = 0;i<GamingScenes.UserInfo.OActivities.length();i++) {
					JSONObject job = GamingScenes.UserInfo.OActivities.getJSONObject(i);
					if(job.getInt("Type") == 5) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	public static boolean isPrayOpen() {
		try {
			if(GamingScenes.UserInfo.OActivities!=null) {
				for(int i = 0;i<GamingScenes.UserInfo.OActivities.length();i++) {
					JSONObject job = GamingScenes.UserInfo.OActivities.getJSONObject(i);
					if(job.getInt("Type") == 9) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	

	public static boolean hasTimeShop(){
		try {
			if(GamingScenes.UserInfo.OActivities!=null) {
				for(int i = 0;i<GamingScenes.UserInfo.OActivities.length();i++) {
					JSONObject job = GamingScenes.UserInfo.OActivities.getJSONObject(i);
					if(job.getInt("Type") == 6) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Every Type 6 entry is changed in place to -1, so hasTimeShop returns false afterwards.
	 */
	public static void closeTimeShop() {
		try {
			if(GamingScenes.UserInfo.OActivities != null) {
				for(int i = 0;i<GamingScenes.UserInfo.OActivities.length();i++) {
					JSONObject job = GamingScenes.UserInfo.OActivities.getJSONObject(i);
					if(job.getInt("Type") == 6) {
						job.put("Type", -1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getPower() {
		int p = 0;
		try {
			p = GamingScenes.UserInfo.DefaultFormation.getInt("Power");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return p;
	}


	public static boolean isNewYearActivityOpen() {
		JSONArray acts = GamingScenes.UserInfo.OActivities;
		if(acts != null) {
			try {
				int len = acts.length();
				for(int i = 0; i < len; i++) {
					JSONObject act = acts.getJSONObject(i);
					if(act.getInt("Type")==4) {
						return true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}


	/**
	 * 是否绑定社交平台
	 */
	public static boolean isBoundToSocialPlatform(){
		try {
			return GamingScenes.UserInfo.User.getInt("BindingState") != 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}


	public static int getUserLevel() {
		int level = 0;
		try {
			level = GamingScenes.UserInfo.User.getInt("Level");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return level;
	}


	public static int getUserVipLevel() {
		int vipLevel = 0;
		try {
			vipLevel = GamingScenes.UserInfo.User.getInt("VipLevel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vipLevel;
	}


	public static boolean isMaxVipLevel() {
		boolean vipLevel = false;
		try {
			// True when NVLAmount is 0, and false if the field is missing.
			vipLevel = GamingScenes.UserInfo.User.getInt("NVLAmount") == 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vipLevel;
	}


	public static boolean isGoldEnoughToBuy(int cost) {
		boolean goldenough = false;
		try {
			// A missing Gold field counts as not enough.
			int gold = GamingScenes.UserInfo.User.getInt("Gold");
			goldenough = gold >= cost;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goldenough;
	}


	public static boolean isCoinEnoughToBuy(int cost) {
		boolean coinenough = false;
		try {
			int coin = GamingScenes.UserInfo.User.getInt("Coin");
			coinenough = coin >= cost;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coinenough;
	}


	public static boolean isCoinEnoughToBuyAP() {
		boolean coinenough = false;
		try {
			// APPrice is the coin cost checked against Coin.
			int needcoin = GamingScenes.UserInfo.User.getInt("APPrice");
			coinenough = isCoinEnoughToBuy(needcoin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coinenough;
	}


	/**
	 * State 2 entries are skipped. The first state 1 boss not yet marked open sets the daily flag
	 * and ends the scan. A state 0 boss that was marked open is cleared and also clears the flag.
	 * Entries below LowLevel are ignored, and a malformed entry stops the scan.
	 */
	public static void handleBossBattleTime(JSONArray bossBattleTimes) {
		int len = bossBattleTimes.length();
		SparseBooleanArray map = GamingScenes.UserInfo.bossBattleStatusMap;
		for(int i = 0; i < len; i++) {
			try {
				JSONObject bossBattleTime = bossBattleTimes.getJSONObject(i);
				if(CardUtil.getUserLevel() >= bossBattleTime.getInt("LowLevel")) {
					int state = bossBattleTime.getInt("State");
					int bossId = bossBattleTime.getInt("BossID");
					if (state == 2) {
						continue;
					}
					if (state == 1) {
						Boolean open = map.get(bossBattleTime.getInt("BossID"));

						if (open == null || !open) {
							GamingScenes.UserInfo.ISNEWDAIILY = true;
							map.put(bossId, true);
							break;
						} else {
							continue;
						}
					}
					if (state == 0) {
						Boolean open = map.get(bossBattleTime.getInt("BossID"));
						if (open == null || !open) {
							continue;
						} else {
							GamingScenes.UserInfo.ISNEWDAIILY = false;
							map.put(bossId, false);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
	}


	public static boolean checkCardsFull(){
		// The card list counts as full at 250 entries.
		return GamingScenes.UserInfo.CardList.length() >= 250;
	}


	/**
	 * sample "xxxxxxx$yyyy$zzzzzz$uuuuu$"
	 */
	public static void setSpecialColor(DrawItem di, String text){
		setSpecialColor(di, text, Util.colorFromHex(-16718593L));
	}


	/**
	 * @sample xxxxxxx$yyyy$zzzzzz$uuuuu$"
	 */
	public static void setSpecialColor(DrawItem di, String text, Color sc) {
		List<Point> pList = findTextWithSpecialColor(text);
		if (!pList.isEmpty()) {
			HashMap<Point, Color> map = new HashMap<Point, Color>();
			for (Point p : pList) {
				map.put(p, sc);
			}
			text = text.replaceAll("\\$", "");
			di.Text = text;
			di.TextColorSpecialMap = map;
		}else{
			di.Text = text;
			di.TextColorSpecialMap = null;
		}
	}


	/**
	 * @sample xxxxxxx$yyyy$zzzzzz$uuuuu$"
	 */
	public static void setSpecialColor(DrawItem di, String text, List<Color> cList) {
		List<Point> pList = findTextWithSpecialColor(text);
		if (!pList.isEmpty()) {
			HashMap<Point, Color> map = new HashMap<Point, Color>();
			int len = pList.size();
			for (int i = 0; i < len; i++) {
				// Spans beyond the color list reuse its last color. The list must hold at least
				// one color whenever a span exists.
				map.put(pList.get(i), cList.get(i > cList.size() - 1? cList.size() - 1 : i));
			}
			text = text.replaceAll("\\$", "");
			di.Text = text;
			di.TextColorSpecialMap = map;
		}else{
			di.Text = text;
			di.TextColorSpecialMap = null;
		}
	}


	/**
	 * Returns one Point per $...$ span, where x is the span's start and y its exclusive end, both
	 * counted in the text after every '$' and every '\n' is removed. For example, "ab$cd$ef$g$"
	 * gives (2,4) and (6,7), which pick out "cd" and "g" in "abcdefg". A span never crosses a line
	 * break because '.' does not match '\n'. "$$" with nothing inside yields no span.
	 */
	public static List<Point> findTextWithSpecialColor(String text){
		List<Point> pList = new ArrayList<Point>();
		Pattern pattern = Pattern.compile("\\$.+?\\$");  
		Matcher match = pattern.matcher(text);
		int start = 0;
		int end = 0;
		int transferCharCount = 0;
		int preEnd = 0;

		while(match.find()){
			start = match.start();
			end = match.end();
			Log.d("JordanLee", "start:" + start + "  end:" + end);
			Log.d("JordanLee", "find:----String:" + text.substring(start, end));
			transferCharCount += getTransferCharCount(text.substring(preEnd, start));

			// Each earlier span removed two '$' characters, so the shift is twice the number of
			// points already found, plus the newlines counted so far.
			int x = match.start() - pList.size() * 2 - transferCharCount;
			transferCharCount += getTransferCharCount(text.substring(start, end));
			int y = match.end() - pList.size() * 2 - 2 - transferCharCount;
			Log.d("JordanLee", "x: " + x + "  y:" + y);
			pList.add(new Point(x, y));
			preEnd = end;
		}
		return pList;
	}


	private static int getTransferCharCount(String str) {
		int count = 0;
		int start = 0;
		int len = str.length();
		while (start < len) {
			if (str.charAt(start) == '\n') {
				count += 1;
			}
			start ++;
		}
		return count;
	}


	/**
	 *  处理文本中的超级链接
	 */
	private static String setTextSuperLink(DrawItem di, String fontres, boolean issub){
		try {
			if(di!=null && di.Text!=null) {
				String tmp = di.Text;
				// Each two-character icon mark becomes a single placeholder, and '$' marks are
				// dropped, so the prefix is measured the way it will render.
				tmp = replaceIconMarkToBlank(tmp);//删除原有的图标标识
				tmp = replaceColorMark(tmp);//删除颜色标识

				int offsetlength=0;

				Pattern p = Pattern.compile("\\^.+?\\^" );
				Matcher m = p.matcher(tmp);
				while(m.find()) {
					// The matcher still scans the first string it was given, while tmp shrinks
					// after every replacement. offsetlength, which is zero or negative, maps old
					// indices into the current tmp. For example, a 40-character link shown as a
					// 4-character name makes it -36, so a later match at 100 is read at 64.
					int start = m.start()+offsetlength;
					int end = m.end()+offsetlength;
					//获取超级链接文字
					String linkcontent0 = tmp.substring(start, end);
					String linkcontent = linkcontent0.replaceAll("\\^","");
					linkcontent = Util.replaceBlank(linkcontent);

					Log.d("super", "3  " + linkcontent);

					JSONObject jobj = new JSONObject(linkcontent);

					Log.d("super", "4  " + linkcontent);

					// The value is discarded. A link without an integer Type throws, and that ends
					// processing of this link and all later ones.
					jobj.getInt("Type");
					JSONObject data = jobj.getJSONObject("Data");
					String name = data.getString("Name");

					String prestr = tmp.substring(0, start);
					float width =  getBitmapFontWidth(fontres, prestr);
					float lh = getBitmapFontLineHeight(fontres);

					float offsetY = (int)(width/di.TextWrapWidth)*lh + getBitmapFontHeight(fontres, name)/2f;
					float offsetX = width%di.TextWrapWidth + getBitmapFontWidth(fontres, name)/2f ;

					//添加新节点到文本内容中
					if(di.TextSuperLinkItems==null) {
						di.TextSuperLinkItems = new ArrayList<DrawItem>();
					}
					DrawItem tsli = new DrawItem();//专用作处理文本超级链接
					if(issub) {
						tsli.SubEnableTouched = true;
						tsli.SubCenterX = di.SubCenterX+offsetX;//1左面的边界，2居中
						tsli.SubCenterY = di.SubCenterY-offsetY;//1表示下面边界，2居中
						tsli.ZCWidth = getBitmapFontWidth(fontres, name);
						tsli.ZCHeight = getBitmapFontHeight(fontres, name);
					}else {
						tsli.EnableTouched = true;
						tsli.WorldCenterX = di.WorldCenterX+offsetX;//1左面的边界，2居中
						tsli.WorldCenterY = di.WorldCenterY-offsetY;//1表示下面边界，2居中

						tsli.Width = getBitmapFontWidth(fontres, name);
						tsli.Height = getBitmapFontHeight(fontres, name);
					}

					tsli.UserData = jobj;
					tsli.Id = "^superlink^" + offsetlength;
					tsli.TextSuperLinkOffsetX = offsetX;
					tsli.TextSuperLinkOffsetY = -offsetY;

					di.TextSuperLinkItems.add(tsli);

					//重置筛选字符串
					offsetlength += name.length()-linkcontent0.length();
					tmp = tmp.replaceFirst("\\^.+?\\^", name);
					// name is used as a regex replacement, so a '$' or '\' in it would be read as
					// a group reference.
					di.Text = di.Text.replaceFirst("\\^.+?\\^", name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return di.Text;
	}


	/**
	 * Replaces the /Z and /G icon marks with a placeholder character.
	 */
	private static String replaceIconMarkToBlank(String text){
		text = text.replaceAll("/Z", "\b");//钻石替换为空字符
		text = text.replaceAll("/G", "\b");//银币替换为空字符

		return text;
	}


	private static String replaceColorMark(String text){
		text = text.replaceAll("\\$", "");

		return text;
	}


	/**
	 * Adds an icon item for every occurrence of the given mark and replaces the marks with a placeholder character.
	 */
	private static String renderPic(DrawItem di, String fontres, String type, boolean isSub) throws Exception{
		String tmp = di.Text;

		tmp = replaceColorMark(tmp);
		String[] str_z = tmp.split(type);
		String prestr = "";
		// The loop gives one icon per mark that is followed by more split text. After each icon, a
		// placeholder is appended to the prefix so later icons are measured past it.
		for(int i=0; i<str_z.length-1; i++) {
			prestr += str_z[i];
			float width =  getBitmapFontWidth(fontres, prestr);

			Log.d("JordanLee", String.valueOf(getBitmapFontLineHeight(fontres)));
			Log.d("JordanLee", String.valueOf(getBitmapFontHeight(fontres, "\b")));

			float lh = getBitmapFontLineHeight(fontres);

			float offsetY = (int)(width/di.TextWrapWidth)*lh + getBitmapFontHeight(fontres, "\b")/2f;
			float offsetX = width%di.TextWrapWidth + getBitmapFontWidth(fontres, "\b")/2f ;

			DrawItem icon = new DrawItem();
			icon.Id = type + "icon_id" + i;
			icon.TextIconOffsetX = offsetX;
			icon.TextIconOffsetY = -offsetY;
			if(isSub) {
				icon.SubCenterX = di.SubCenterX+offsetX;//1左面的边界，2居中
				icon.SubCenterY = di.SubCenterY-offsetY;//1表示下面边界，2居中
				if(type.equals("/Z")) {
					icon.GameResourceId = "tybg_zuanshi";
					icon.ZCWidth = getBitmapFontWidth(fontres, "\b");//icon size equal blank-blank size
					// The diamond keeps a 34:28 width-to-height ratio, while the coin is square.
					// The width equals one placeholder glyph.
					icon.ZCHeight = icon.ZCWidth * 28.0F / 34.0F;
				}else if(type.equals("/G")) {
					icon.GameResourceId = "tybg_jingbi";
					icon.ZCWidth = getBitmapFontWidth(fontres, "\b");//icon size equal blank-blank size
					icon.ZCHeight = icon.ZCWidth;
				}				
			}else {
				icon.WorldCenterX = di.WorldCenterX+offsetX;//1左面的边界，2居中
				icon.WorldCenterY = di.WorldCenterY-offsetY;//1表示下面边界，2居中
				if(type.equals("/Z")) {
					icon.GameResourceId = "tybg_zuanshi";
					icon.Width = getBitmapFontWidth(fontres, "\b");//icon size equal blank-blank size
					icon.Height = icon.Width * 28.0F / 34.0F;
				}else if(type.equals("/G")) {
					icon.GameResourceId = "tybg_jingbi";
					icon.Width = getBitmapFontWidth(fontres, "\b");//icon size equal blank-blank size
					icon.Height = icon.Width;
				}
			}
			// Icons are kept only when the caller has already created TextIcons.
			if(di.TextIcons!=null) {
				di.TextIcons.add(icon);
			}
			prestr += "\b";
		}
		di.Text = di.Text.replaceAll(type, "\b");
		return di.Text;
	}


	private static ArrayList<Color> newColocList(String text, List<Color> preColors)throws JSONException{
		ArrayList<Color> clists = null;

		Pattern pt = Pattern.compile("\\$.+?\\$" );
		Matcher mt = pt.matcher(text);
		int index = 0;
		// A link span gets its own color: Type 1 uses a fixed color, and any other type uses
		// MedalData.colormap keyed by Data.StarLevel. Plain spans take preColors in order, and
		// link spans do not consume a preColor. Plain spans left over after preColors runs out get
		// no entry. Returns null if no color was added.
		while(mt.find()) {
			String stext = text.substring(mt.start(), mt.end());
			Pattern spt = Pattern.compile("\\$.+?\\$" );
			Matcher smt = spt.matcher(stext);
			if(smt.find()) {
				String linkcontent0 = stext.substring(smt.start(), smt.end());
				String linkcontent = linkcontent0.replaceAll("\\$","");
				boolean isLinkContent = linkcontent.matches("\\^.+?\\^");
				if(isLinkContent) {
					linkcontent = linkcontent.replaceAll("\\^","");
					Log.d("super", linkcontent);
					JSONObject jobj = new JSONObject(linkcontent);
					Log.d("super", "2  " + linkcontent);
					int type = jobj.getInt("Type");
					Color c = null;
					if(type==1) {
						c = Util.colorFromHex(-10690049L);//aqua blue
					}else{
						JSONObject data = jobj.getJSONObject("Data");
						int rank = data.getInt("StarLevel");
						c = Util.colorFromHex(MedalData.colormap.get(rank).intValue());
					}

					if(clists==null) {
						clists = new ArrayList<Color>();
					}
					clists.add(c);
				}else {
					if(preColors!=null && preColors.size()>index) {
						Color c = preColors.get(index);
						index++;

						if(clists==null) {
							clists = new ArrayList<Color>();
						}
						clists.add(c);
					}
				}
			}
		}

		return clists;
	}


	/**
	 * 获取文本中叼带的图标与超级链接，返回的是icon与超级链接的集合，没有为null，支持\n换行
	 */
	public static ArrayList<DrawItem> renderPicAndSuperLinkAndColorForText(DrawItem di, String fontres, List<Color> preColors, boolean isSub){	
		try {
			if(di!=null && di.Text!=null) {
				//解析特殊颜色 与 超级链接颜色
				//追加特殊颜色
				ArrayList<Color> list = newColocList(di.Text, preColors);
				//处理超级链接
				di.Text = setTextSuperLink(di, fontres, isSub);
				String text = di.Text;

				if(di.Text.contains("/Z")) {
					if(di.TextIcons==null) {
						di.TextIcons = new ArrayList<DrawItem>();
					}	        
					// /Z runs before /G, so the /G pass measures diamonds as placeholders already.
					text = renderPic(di, fontres, "/Z", isSub);
				}

				if(di.Text.contains("/G")) {
					if(di.TextIcons==null) {
						di.TextIcons = new ArrayList<DrawItem>();
					}
					text = renderPic(di, fontres, "/G", isSub);
				}
				// The text here still holds its '$' marks, because renderPic strips them only from
				// its local copy. setSpecialColor needs them to locate spans.
				setSpecialColor(di, text, list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ArrayList<DrawItem> items = null;

		// di must not be null, since these reads are outside the try.
		if(di.TextIcons!=null) {
			items = new ArrayList<DrawItem>();
			items.addAll(di.TextIcons);
		}

		if(di.TextSuperLinkItems!=null) {
			if(items==null) {
				items = new ArrayList<DrawItem>();
			}
			items.addAll(di.TextSuperLinkItems);
		}

		// Returns null when there are no icons and no links. The list is new on each call, but it
		// holds the same items stored on di.
		return items;	
	}


	/**
	 * 获取文本中叼带的图标与超级链接，返回的是icon与超级链接的集合，没有为null，支持\n换行
	 */
	public static ArrayList<DrawItem> renderPicAndSuperLinkAndColorForText(DrawItem di, String fontres, List<Color> preColors){	
		return renderPicAndSuperLinkAndColorForText(di, fontres, preColors, false);
	}


	public static void updatePicAndSuperLinkPositionForText(DrawItem di, String fontres, boolean isSub){
		try {
			if(di!=null && di.Text!=null) {
				if(di!=null && di.Text!=null) {
					if(di.TextIcons!=null) {
						if(isSub) {
							Iterator<DrawItem> it = di.TextIcons.iterator();
							while(it.hasNext()) {
								DrawItem icon = it.next();
								// The stored offsets already carry the negated Y, so adding them
								// repeats the original placement after the parent moves.
								icon.SubCenterX = di.SubCenterX+icon.TextIconOffsetX;//1左面的边界，2居中
								icon.SubCenterY = di.SubCenterY+icon.TextIconOffsetY;//1表示下面边界，2居中
							}
						}else {
							Iterator<DrawItem> it = di.TextIcons.iterator();
							while(it.hasNext()) {
								DrawItem icon = it.next();
								icon.WorldCenterX = di.WorldCenterX+icon.TextIconOffsetX;//1左面的边界，2居中
								icon.WorldCenterY = di.WorldCenterY+icon.TextIconOffsetY;//1表示下面边界，2居中
							}
						}
					}

					if(di.TextSuperLinkItems!=null) {
						if(isSub) {
							Iterator<DrawItem> it = di.TextSuperLinkItems.iterator();
							while(it.hasNext()) {
								DrawItem tsli = it.next();
								tsli.SubCenterX = di.SubCenterX+tsli.TextSuperLinkOffsetX;//1左面的边界，2居中
								tsli.SubCenterY = di.SubCenterY+tsli.TextSuperLinkOffsetY;//1表示下面边界，2居中
							}
						}else {
							Iterator<DrawItem> it = di.TextSuperLinkItems.iterator();
							while(it.hasNext()) {
								DrawItem tsli = it.next();
								tsli.WorldCenterX = di.WorldCenterX+tsli.TextSuperLinkOffsetX;//1左面的边界，2居中
								tsli.WorldCenterY = di.WorldCenterY+tsli.TextSuperLinkOffsetY;//1表示下面边界，2居中
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static BitmapFont getBitmapFont(String res) throws GameException {
		BitmapFont bf = ResourceEngine.getInstance().getFontBitmapResource(res);
		return bf;
	}


	public static float getBitmapFontLineHeight(String res) throws GameException {
		BitmapFont bf = ResourceEngine.getInstance().getFontBitmapResource(res);
		// The scale is reset on every call, so callers that want an unscaled font should use
		// getBitmapFont. The result is divided by the draw engine's X scale to give layout units.
		bf.setScale(Util.fscale(res));
		return bf.getLineHeight() / DrawEngine.getInstance().getScaleX();
	}


	public static float getBitmapFontWidth(String res, String str) throws GameException {
		BitmapFont bf = ResourceEngine.getInstance().getFontBitmapResource(res);
		bf.setScale(Util.fscale(res));
		return bf.getBounds(str).width / DrawEngine.getInstance().getScaleX();
	}


	public static float getBitmapFontHeight(String res, String str) throws GameException{
		BitmapFont bf = ResourceEngine.getInstance().getFontBitmapResource(res);
		bf.setScale(Util.fscale(res));
		return bf.getBounds(str).height / DrawEngine.getInstance().getScaleX();
	}


	public static float getBitmapFontWrapWidth(String res, String str, int wrapwidth) throws GameException {
		BitmapFont bf = ResourceEngine.getInstance().getFontBitmapResource(res);
		bf.setScale(Util.fscale(res));
		// The wrap width is scaled into screen pixels before measuring, and the result is scaled
		// back.
		return bf.getWrappedBounds(str, wrapwidth*DrawEngine.getInstance().getScaleX()).width / DrawEngine.getInstance().getScaleX();
	}


	public static float getBitmapFontWrapHeight(String res, String str, int wrapwidth) throws GameException {
		BitmapFont bf = ResourceEngine.getInstance().getFontBitmapResource(res);
		bf.setScale(Util.fscale(res));
		return bf.getWrappedBounds(str, wrapwidth*DrawEngine.getInstance().getScaleX()).height / DrawEngine.getInstance().getScaleX();
	}


	public static BitmapFontCache getBitmapFontCatch(String res) throws GameException {
		BitmapFont bf = ResourceEngine.getInstance().getFontBitmapResource(res);
		return new BitmapFontCache(bf);
	}

	public static Pixmap bitmapToPixmap(Bitmap bmp) {  
		byte[] targetb = Bitmap2Bytes(bmp);  
		// This Pixmap constructor decodes an encoded image file, so the bytes must be in such a
		// format.
		return new Pixmap(targetb, 0, targetb.length);  
	} 


	/**
	 *  Returns an image the size of the specified width and height, containing
	 *         the specified position of the screen. Y is flipped if specified.
	 */
	private static Pixmap getScreenshot(int x, int y, int w, int h, boolean flipY) {
		// A pack alignment of 1 keeps rows tightly packed at w*4 bytes, which the copy arithmetic
		// relies on.
		Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
		Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		ByteBuffer pixels = pixmap.getPixels();
		Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);

		final int numBytes = w * h * 4;
		byte[] lines = new byte[numBytes];
		if (flipY) {
			final int numBytesPerLine = w * 4;
			// GL rows start at the bottom, so output row i comes from row h-1-i. For example, with
			// h=3, row 0 is taken from row 2.
			for (int i = 0; i < h; i++) {
				((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
			((Buffer) pixels).clear();
			pixels.put(lines);
		} else {
			((Buffer) pixels).clear();
			pixels.get(lines);
		}

		return pixmap;
	}

}
