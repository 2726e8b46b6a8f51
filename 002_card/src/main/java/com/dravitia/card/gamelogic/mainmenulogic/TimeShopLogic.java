/*
 * Runs a limited-time shop screen: after the entry animation it asks the server for the shop's
 * items with TimeStore.Get, then filters and sorts them into a scrollable list of slots, each with
 * a name, a price, a description, an icon, a buy button and a stock line. step() moves through
 * three phases in order (entry animation, normal interaction, exit animation) and redraws every
 * frame. A tap on a buy button records the item in mBuyType, mBuyID and mBuyIndex, and the
 * server's TimeStore.Buy reply reads those fields back to refresh that one slot's stock. A
 * countdown driven by MainLogic's shop timer is redrawn each frame and closes the shop at zero.
 */
package com.dravitia.card.gamelogic.mainmenulogic;

import android.graphics.PointF;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.ShopBuyDialog;
import com.dravitia.card.dialog.SkillInfoDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.boss.PCardData;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.UserInfoUtil;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen logic for the shop; the constructor registers the draw engines, Initialize builds the
 * static UI, and onUpdateData fills the list from server replies.
 */
public class TimeShopLogic extends BaseGameLogic
{
	/**
	 * Holds only the full-screen background, and is deliberately left out of the engine list given
	 * to ScenesAnim.
	 */
	private GameObjectsEngine mBGEngine = null;
	/**
	 * Holds the inner panel and the back button; stepUI reads touches from it.
	 */
	private GameBtnEngine mBGEngine2 = null;
	/**
	 * Holds every list slot; clearList empties it before the list is rebuilt.
	 */
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;

	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;

	/**
	 * Position of the next slot in the sorted list; it goes into each slot's Id and buy button
	 * UserDataInt2, so updateCount can find the slot again by the same number.
	 */
	private int mIndex = 0;

	private UIList mList = null;

	private ArrayList<EngineInterface> engs = null;

	private CardInfoLogic mCardInfoLogic = null;

	//"Activity":{"Items":[...]}，每项含 Type、ItemID、Price、Num、Limit
	private JSONArray mItems = null;
	
	//记录全局变量，供购买消息回来之后使用
	private int mBuyType;
	/**
	 * Set when a buy button is tapped and read both by the confirm listener and by the
	 * TimeStore.Buy reply, so they describe the item from the most recent tap.
	 */
	private String mBuyID;
	private int mBuyIndex;

	public TimeShopLogic(GameApplication app, SceneInterface parentScene, int scenestype) throws GameException
	{
		super(app, parentScene);

		// The menu is built here but shown in Initialize; its result is polled in step to leave
		// the screen.
		mMainMenu = new MainMenuLogic(mApp, parentScene, -3);
		
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();

		// All four engines are drawn by the shared DrawEngine, in the order they are registered
		// here.
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);

		// Only these three engines are handed to ScenesAnim for the entry and exit animations;
		// mBGEngine, the background, is not included.
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mInfoEngine);

		mScenesAnim = new ScenesAnim(engs, scenestype);
	}


	/**
	 * Builds the background, the title, the back button and the empty list, then starts the entry
	 * animation; the item request is only sent once that animation finishes.
	 */
	@Override
	public void Initialize()
	{
		//底
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 320;
		mBackground.WorldCenterY = 480;

		//底1
		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;

		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);

		setTitle("活动商城");

		DrawItem backBtn = new DrawItem();
		backBtn.Id = "back_btn";
		backBtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		backBtn.Width = 136;
		backBtn.Height = 52;
		backBtn.WorldCenterX = 132;
		backBtn.WorldCenterY = 776;
		backBtn.BtnTextGameResourceID = "ty_all28";
		backBtn.BtnText = "返回";
		backBtn.BtnTextColor = Util.colorFromHex(0xFFF1ECC4);
		backBtn.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);
		backBtn.EnableTouched = true;
		mBGEngine2.addToDrawList(backBtn);

		// The list starts empty and is filled by doList when the TimeStore.Get reply arrives.
		mList = new UIList(570, 535, 320, 468, 129, 560, false);

		//前景右上角
		MainHeadLogic.getInstance().show();
		mMainMenu.show();

		//进入动画
		mScenesAnim.initComing();
		// Sending TimeStore.Get from doWhenDoneComing means the list and countdown labels are
		// built only after the entry animation has ended.
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener()
		{
			public void doWhenDoneComing()
			{
				//立马就发送获取界面信息
				PostEntity pe = new PostEntity("TimeStore.Get", "" + ((Cardstart) mApp).USERID, "1", "1");
				sendMsg(pe);
			}
			
			@Override
			public void doWhenDoneOuting() {}
		});
	}

	/**
	 * Centres the title on x = 320 by subtracting half its rendered width; the font resource is
	 * added to mFontRes along with the other generated fonts.
	 */
	private void setTitle(String t)
	{
		String fontres = CardUtil.getFontRes(t, 28);
		mFontRes.add(fontres);

		try
		{
			mInfoEngine.setInfoText("titleText", fontres, t, Util.colorFromHex(0xFFFFFFFF), 320 - CardUtil.getBitmapFontWidth(fontres, t) / 2, 790, 0, 0);
		}
		catch (GameException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 商品数据到达后生成界面
	 */
	private void initFormation()
	{
		String t = "剩余时间";
		
		//剩余时间
		String fontres = CardUtil.getFontRes(t, 24);
		mFontRes.add(fontres);
		mInfoEngine.setInfoText("lastOpenTimeTip", fontres, t, Util.colorFromHex(0xFF67EFFF), 385, 181, 0, 0);
		// The value label sits 107 px to the right of the caption and starts empty; stepCD writes
		// the time into it every frame.
		mInfoEngine.setInfoText("lastOpenTimeText", "ty_all24", "", Util.colorFromHex(0xFFFFFFFF), 385 + 107, 181, 0, 0);
		
		//先把list加满
		try
		{
			doList();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the whole list from mItems: it clears the old slots, drops type 7 entries for users
	 * below level 25, sorts what remains, adds one slot per item and then the bottom line.
	 */
	private void doList() throws JSONException
	{
		clearList();
		
		//去掉不符合自己等级的，重新排序
		List<JSONObject> temp = new ArrayList<JSONObject>();
		
		//过滤等级
		int len = mItems.length();
		// Every element of mItems must be an object with an integer Type, or getJSONObject or
		// getInt throws and the whole rebuild stops in initFormation's catch.
		for (int i = 0; i < len; i++)
		{
			JSONObject o = mItems.getJSONObject(i);
			//技能芯片，高于25级才行
			if (o.getInt("Type") == 7 && CardUtil.getUserLevel() < 25){}
			else temp.add(o);
		}
		
		//排序 先按照type排序 7 8 4 11
		Collections.sort(temp, new Comparator<JSONObject>(){
			// Types are ordered 7, 8, 4, 11, and within one type by ascending Price. For example,
			// entries (4,50), (7,30), (11,5), (8,10) and (7,20) sort to 7/20, 7/30, 8/10, 4/50,
			// 11/5. A type that is not in the rule gets index -1 and so sorts before all of them.
			int[] rule = new int[]{7,8,4,11};
			@Override
			public int compare(JSONObject lhs, JSONObject rhs)
			{
				int sub = 0;
				// If either object lacks Type or Price, the pair compares as equal because sub
				// stays 0.
				try
				{
					int t1 = lhs.getInt("Type");
					int t2 = rhs.getInt("Type");
					int type1index = getIndex(t1);
					int type2index = getIndex(t2);
					if (type1index != type2index) sub = type1index - type2index;
					else sub = lhs.getInt("Price") - rhs.getInt("Price");
				}
				catch (JSONException e)
				{}
				
				return sub;
			}
			private int getIndex(int type)
			{
				int index = -1;
				int len = rule.length;
				for (int i = 0; i < len; i++)
				{
					if (rule[i] == type)
					{
						index = i;
						break;
					}
				}
				return index;
			}
		});

		// Slots are added in sorted order, so mIndex, and with it each slot's Id, follows the
		// sorted position and not the position in mItems.
		len = temp.size();
		for (int i = 0; i < len; i++)
		{
			addOneSelSlot(temp.get(i));
		}


		//最下边的线条
		mSelBtnEngine.addToDrawList(mList.getBottomLine());
	}

	/**
	 * Resets mIndex along with the engine and the list, so the slot Ids start again at 0 after a
	 * rebuild.
	 */
	private void clearList()
	{
		mSelBtnEngine.removeAll();
		mList.clearList();
		mIndex = 0;
	}

	/*
	 * 背景,
	 * -- 名字,
	 * -- 单价,
	 * -- 描述,
	 * -- 钻石icon,
	 * -- 购买btn,
	 * -- 剩余库存
	 * 头像（复合头像）
	 */
	private DrawItem addOneSelSlot(JSONObject data)
	{
		DrawItem oneselslot = new DrawItem();
		try
		{
			int price = data.getInt("Price");
			int count = data.getInt("Num");
			// A Limit of 0 or below means unlimited stock; in that case the button stays enabled
			// whatever Num says.
			int max = data.getInt("Limit");//最大限量，0表示不限量
			boolean hasLimit = (max > 0) ? true : false;//是否限量

			oneselslot.Id = "rewardselslotidMT_" + mIndex;
			oneselslot.GameResourceId = "tybg_fuben_liebiao";
			oneselslot.Width = 560;
			oneselslot.Height = 117;
			oneselslot.ZCWidth = 560;
			oneselslot.ZCHeight = 117;
			oneselslot.WorldCenterX = 320;

			//按列表区域剪切
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();

			// Returns one part for types 7 and 8, five for type 4, six for type 11, and none for
			// any other type; the sub-draw array is sized to match.
			DrawItem[] subIcon = getIconSubDraws(data);//有可能为0长度

			int sublen = 6 + subIcon.length;
			DrawItem[] subs = new DrawItem[sublen];
			float w;

			subs[0] = new DrawItem();
			subs[0].Id = "goodsName" + mIndex;
			subs[0].Text = getName(data);
			// The name font is generated from the text plus a '+' character.
			subs[0].GameResourceId = CardUtil.getFontRes(subs[0].Text + '+');
			mFontRes.add(subs[0].GameResourceId);
			subs[0].color = Util.colorFromHex(0xFF67EEFE);
			subs[0].SubCenterX = -171;
			subs[0].SubCenterY = 42;

			subs[1] = new DrawItem();
			subs[1].Id = "goodsPrice" + mIndex;
			subs[1].Text = String.valueOf(price);//默认是钻石
			subs[1].GameResourceId = "ty_all22";
			// w is the 34 px diamond icon plus the price text width, and both parts are shifted
			// left by w / 2 around x = 210, the button's x. For example, a text width of 40 gives
			// w = 74, the icon at 190 and the price at 207.
			w = 34 + CardUtil.getBitmapFontWidth("ty_all22", subs[1].Text);
			subs[1].SubCenterX = 210 - w / 2 + 34;
			subs[1].SubCenterY = 36;
			subs[1].color = Util.colorFromHex(0xFF67EEFE);

			subs[2] = new DrawItem();
			subs[2].Id = "goodsDes" + mIndex;
			subs[2].Text = getDes(data);
			subs[2].GameResourceId = CardUtil.getFontRes(subs[2].Text, 24);
			mFontRes.add(subs[2].GameResourceId);
			subs[2].SubCenterX = subs[0].SubCenterX;
			subs[2].SubCenterY = 12;

			subs[3] = new DrawItem();
			subs[3].Id = "diamondIcon" + mIndex;
			subs[3].GameResourceId = "tybtn_huodong_zuanshi";
			subs[3].SubCenterX = 210 - w / 2 + 17;
			subs[3].SubCenterY = 28;
			subs[3].ZCWidth = 34;
			subs[3].ZCHeight = 28;

			subs[4] = new DrawItem();
			subs[4].Id = "buyBtn" + mIndex;
			subs[4].GameResourceId = count > 0 ? "tybtn_shengji_btn_xiao" : "tybtn_shengji_btn_xiao_gray";
			subs[4].SubCenterX = 210;
			subs[4].SubCenterY = -19;
			subs[4].ZCWidth = 106;
			subs[4].ZCHeight = 57;
			subs[4].BtnText = "购 买";
			subs[4].BtnTextGameResourceID = "ty_all26";
			subs[4].SubEnableTouched = count > 0;
			// The buy button carries everything the tap handler needs: the item JSON, the price,
			// the stock, the slot index and whether stock is limited.
			subs[4].UserData = data;
			subs[4].UserDataInt0 = price;
			subs[4].UserDataInt1 = count;//库存数
			subs[4].UserDataInt2 = mIndex;
			subs[4].UserDataBln0 = hasLimit;//是否限量

			subs[5] = new DrawItem();
			subs[5].Id = "lastCount" + mIndex;

			if (hasLimit)
			{
				//有的话，看限量数
				if (count > 0)
				{
					subs[5].Text = "库存：" + count;
					// A limited item counts as low stock when it has fewer than ceil(10% of Limit)
					// left. For example, Limit 25 gives ceil(2.5) = 3, so 1 or 2 left is orange
					// and 3 or more is green. When Limit is 10 or less the threshold is 1, so a
					// positive count is always green.
					if (count < Math.ceil(max * 0.1)) subs[5].color = Util.colorFromHex(0xFFFF720B);
					else subs[5].color = Util.colorFromHex(0xFF00FF00);
				}
				else
				{
					subs[5].Text = "该商品已售完！";
					subs[5].color = Util.colorFromHex(0xFFA9A8AA);
				}
			}
			else
			{
				//不限量
				subs[4].GameResourceId = "tybtn_shengji_btn_xiao";//不限量的时候必须亮着
				subs[4].SubEnableTouched = true;
				subs[5].Text = "库存：不限量";
				subs[5].color = Util.colorFromHex(0xFF00FF00);
			}

			subs[5].GameResourceId = CardUtil.getFontRes(subs[5].Text, 22);
			mFontRes.add(subs[5].GameResourceId);
			subs[5].SubCenterX = -171;
			subs[5].SubCenterY = -19;

			//头像组合
			for (int i = 0; i < subIcon.length; i++)
			{
				// Icon parts are appended after the six fixed sub-draws, which keeps indices 0 to
				// 5 stable for updateOneSelSlot.
				subs[6 + i] = subIcon[i];
			}

			oneselslot.SubDraws = subs;

			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);

			mIndex++;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return oneselslot;
	}
	
	/**
	 * 数据重新更新，刷新display
	 */
	private void updateOneSelSlot(String id, JSONObject data)
	{
		DrawItem oneselslot = mSelBtnEngine.getDrawItem(id);

		try
		{
			int price = data.getInt("Price");
			int count = data.getInt("Num");
			int max = data.getInt("Limit");//最大限量，0表示不限量
			boolean hasLimit = (max > 0) ? true : false;//是否限量

			DrawItem[] subs = oneselslot.SubDraws;
			float w;

			subs[0].Text = getName(data);
			subs[0].GameResourceId = CardUtil.getFontRes(subs[0].Text + '+');
			mFontRes.add(subs[0].GameResourceId);
			subs[0].color = Util.colorFromHex(0xFF67EEFE);
			subs[0].SubCenterX = -171;
			subs[0].SubCenterY = 42;

			subs[1].Text = String.valueOf(price);//默认是钻石
			subs[1].GameResourceId = "ty_all22";
			w = 34 + CardUtil.getBitmapFontWidth("ty_all22", subs[1].Text);
			subs[1].SubCenterX = 210 - w / 2 + 34;
			subs[1].SubCenterY = 36;
			subs[1].color = Util.colorFromHex(0xFF67EEFE);

			subs[2].Text = getDes(data);
			subs[2].GameResourceId = CardUtil.getFontRes(subs[2].Text, 24);
			mFontRes.add(subs[2].GameResourceId);
			subs[2].SubCenterX = subs[0].SubCenterX;
			subs[2].SubCenterY = 12;

			subs[3].GameResourceId = "tybtn_huodong_zuanshi";
			subs[3].SubCenterX = 210 - w / 2 + 17;
			subs[3].SubCenterY = 28;

			// The button turns grey and stops taking touches when stock reaches 0, unless the
			// unlimited branch below turns it back on.
			subs[4].GameResourceId = count > 0 ? "tybtn_shengji_btn_xiao" : "tybtn_shengji_btn_xiao_gray";
			subs[4].BtnText = "购 买";
			subs[4].BtnTextGameResourceID = "ty_all26";
			subs[4].SubEnableTouched = count > 0;
			subs[4].UserData = data;
			subs[4].UserDataInt0 = price;
			subs[4].UserDataInt1 = count;//库存数
			subs[4].UserDataBln0 = hasLimit;//是否限量
			
			//限量与不限量的处理
			if (hasLimit)
			{
				if (count > 0)
				{
					subs[5].Text = "库存：" + count;
					if (count < Math.ceil(max * 0.1)) subs[5].color = Util.colorFromHex(0xFFFF720B);
					else subs[5].color = Util.colorFromHex(0xFF00FF00);
				}
				else
				{
					subs[5].Text = "该商品已售完！";
					subs[5].color = Util.colorFromHex(0xFFA9A8AA);
				}
				
				subs[5].GameResourceId = CardUtil.getFontRes(subs[5].Text, 22);
				mFontRes.add(subs[5].GameResourceId);
				subs[5].SubCenterX = -171;
				subs[5].SubCenterY = -19;
			}
			else
			{
				//不限量
				subs[4].GameResourceId = "tybtn_shengji_btn_xiao";//不限量的时候必须亮着
				subs[4].SubEnableTouched = true;

				subs[0].SubCenterY = 25;
				subs[2].SubCenterY = -10;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Looks the ItemID up by Type: 7 in SkillInfoMap, 8 in PCardInfoMap, and 4 and 11 in
	 * CardInfoMap with the ID parsed as an int. Any other type returns an empty string. The ID
	 * must be present in the map it is looked up in.
	 */
	private String getName(JSONObject data) throws JSONException
	{
		String s = "";

		String id = data.getString("ItemID");

		switch (data.getInt("Type"))
		{
		case 7:
			s = GamingScenes.UserInfo.SkillInfoMap.get(id).name;
			break;
		case 8:
			s = GamingScenes.UserInfo.PCardInfoMap.get(id).Name;
			break;
		case 4:
			s = GamingScenes.UserInfo.CardInfoMap.get(Integer.parseInt(id)).Name;
			break;
		case 11:
			s = GamingScenes.UserInfo.CardInfoMap.get(Integer.parseInt(id)).Name;
			break;
		}

		return s;
	}

	/**
	 * Uses the same type-to-map lookup as getName. Type 8 joins the entry's Des and value with
	 * '+', and the other types append a suffix to the level or rank.
	 */
	private String getDes(JSONObject data) throws JSONException
	{
		String s = "";

		String id = data.getString("ItemID");

		switch (data.getInt("Type"))
		{
		case 7:
			s = GamingScenes.UserInfo.SkillInfoMap.get(id).level + "级技能芯片";
			break;
		case 8:
			PCardData pe = GamingScenes.UserInfo.PCardInfoMap.get(id);
			s = (pe.Des + '+' + pe.value);
			break;
		case 4:
			s = GamingScenes.UserInfo.CardInfoMap.get(Integer.parseInt(id)).rank + "星卡牌";
			break;
		case 11:
			s = GamingScenes.UserInfo.CardInfoMap.get(Integer.parseInt(id)).rank + "星卡牌碎片";
			break;
		}

		return s;
	}

	/**
	 * Type 7 and 8 get a single 96x96 icon, and only the type 7 icon takes touches, carrying its
	 * ID in UserDataStr0. Types 4 and 11 get a touchable head part at index 0 holding the card
	 * JSON, and the rest of the array is filled by CardUtil.setSubCardProperty, whose last
	 * argument is true only for type 11.
	 */
	private DrawItem[] getIconSubDraws(JSONObject data) throws JSONException
	{
		DrawItem[] subs = new DrawItem[0];

		int type = data.getInt("Type");//4卡牌，11卡牌碎片，7技能芯片
		String id = data.getString("ItemID");

		if (type == 7 || type == 8)
		{
			subs = new DrawItem[1];
			subs[0] = new DrawItem();
			subs[0].Id = "goodsIcon" + mIndex;
			if (type == 7) subs[0].GameResourceId = "item_jineng_xinpian" + id;
			else subs[0].GameResourceId = "item_" + id;
			subs[0].SubCenterX = -225;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 96;
			subs[0].ZCHeight = 96;
			
			if (type == 7)
			{
				//不传数据，直接用id到map中取
				subs[0].SubEnableTouched = true;
				subs[0].UserDataStr0 = id;
			}
		}
		else if (type == 4)
		{
			//卡片头像组合
			subs = new DrawItem[5];

			subs[0] = new DrawItem();
			subs[0].Id = "headid_" + mIndex;
			// The resource is left empty here and the card parts are left to setSubCardProperty.
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = -225;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 85;
			subs[0].ZCHeight = 90;
			subs[0].SubEnableTouched = true;//卡片可以点击

			JSONObject card = CardUtil.getCardByCardID(Integer.parseInt(id));
			subs[0].UserData = card;

			//显示其他
			CardUtil.setSubCardProperty(subs, card, 0, false);
		}
		else if (type == 11)
		{
			//卡牌碎片头像组合
			subs = new DrawItem[6];

			subs[0] = new DrawItem();
			subs[0].Id = "headid_" + mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = -225;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 85;
			subs[0].ZCHeight = 90;
			subs[0].SubEnableTouched = true;//卡片可以点击

			JSONObject card = CardUtil.getCardByCardID(Integer.parseInt(id));
			subs[0].UserData = card;

			//显示其他
			CardUtil.setSubCardProperty(subs, card, 0, true);
		}

		return subs;
	}

	/**
	 * downV keeps the touch-down point, and isCancelClick becomes true once the finger has moved
	 * more than 8 px vertically, so a scroll is not taken as a tap.
	 */
	private PointF downV = new PointF();
	private boolean isCancelClick = false;
	/**
	 * Lets the list scroll first, then handles a tap on the first touched item of a slot. A buy
	 * button opens the purchase dialog, a head part opens card info and a skill icon opens skill
	 * info. The slot engine is stepped last.
	 */
	private void stepList(TouchEvent te, KeyEvent ke)
	{
		mList.stepList(te, ke);

		//滑动，按住，滚动的时候，不接受点击
		if (te != null && te.IsTouchDown)
		{
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		}
		else if (te != null && te.IsTouchDragged)
		{
			// Only vertical movement counts, because the list scrolls vertically; a drag of 8 px
			// or less still allows the click.
			if (Math.abs(downV.y - te.TouchY) > 8) isCancelClick = true;
			else isCancelClick = false;
		}
		else if (te != null && te.IsTouchUp)
		{
			ArrayList<DrawItem> at = mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);

			if (!isCancelClick)
			{
				// Taps outside the list's visible area are ignored, so clipped rows can't be
				// bought.
				if (mList.isListArea())
				{
					try
					{
						//任何时候都是第0个，后边的都是图片和别的
						DrawItem item = at.get(0);
						
						try
						{
							SoundEngine.getInstance().playSound("sound_btn");
						}
						catch (GameException e)
						{
							e.printStackTrace();
						}
						
						if (item.Id.contains("buyBtn"))
						{
							final ShopBuyDialog dialog = new ShopBuyDialog(null);
							
							final DrawItem item2 = item;
							JSONObject data = (JSONObject) item2.UserData;
							// Stored in fields rather than captured, because the TimeStore.Buy
							// reply arrives later in onUpdateData and needs the type, the ID and
							// the slot index.
							mBuyType = data.getInt("Type");
							mBuyID = data.getString("ItemID");
							mBuyIndex = item2.UserDataInt2;
							
							dialog.setRightBtnListener(new DialogClickListener(){
								@Override
								public void onClick()
								{
									int count = dialog.getCount();
									// Stock is only checked against the chosen amount when the
									// item is limited. For example, a stock of 3 and an amount of
									// 5 shows the stock error and sends nothing.
									if (item2.UserDataBln0 && count > item2.UserDataInt1)
									{
										ErrorProcess.processGameErrorCode("库存不足哦~少买点试试！", mApp);
									}
									else
									{
										// The diamond total from the dialog is checked on the
										// client before sending; if it is too low, the recharge
										// prompt is shown instead of a request.
										if (CardUtil.isCoinEnoughToBuy(dialog.getZs()))
										{
											PostEntity pe = new PostEntity("TimeStore.Buy", "" + ((Cardstart) mApp).USERID, "1", "1");
											pe.addNameValuePair("type", String.valueOf(mBuyType));
											pe.addNameValuePair("itemID", mBuyID);
											pe.addNameValuePair("amount", String.valueOf(count));
											sendMsg(pe);
										}
										else
										{
											//钻石不足，询问是否前往充值
											ConfirmDialog cd = new ConfirmDialog("钻石不够啦，是否立即充值？", 1, null);
											cd.setOKBtnText("充 值");
											cd.setRightBtnListener(new DialogClickListener(){
												@Override
												public void onClick()
												{
													//跳转到充值界面
													mWhichScene = GameStateManager.GameScene.Recharge;
													mScenesAnim.IsStartOut = true;
													mScenesAnim.setAnimtype(2);
												}
											}).show();
										}
									}
								}
							});
							// The dialog gets the unit price and the stock.
							dialog.show(item2.UserDataInt0, item2.UserDataInt1);
						}
						else if (item.Id.contains("headid_"))
						{
							//查看卡片，卡片信息
							mCardInfoLogic = new CardInfoLogic(mApp);
							mCardInfoLogic.show((JSONObject)item.UserData, null, 100);
						}
						else if (item.Id.contains("goodsIcon"))
						{
							//查看技能芯片
							SkillInfoDialog dialog = new SkillInfoDialog();
							dialog.show(GamingScenes.UserInfo.SkillInfoMap.get(item.UserDataStr0));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		mSelBtnEngine.step(te, ke);
	}

	/**
	 * Per frame it plays the entry animation, then handles normal interaction, then plays the exit
	 * animation. isOver is set only when stepOuting reports that the exit is done. The scene is
	 * drawn once per frame in every phase.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke)
	{
		try
		{
			if (!mScenesAnim.IsComingFinish)
			{
				//进入动画没有完成的话，刷新绚丽的样式
				mScenesAnim.stepComing();

				DrawEngine.getInstance().Draw();
			}
			else if (mScenesAnim.IsStartOut)
			{
				//开始的退出动画，同样直接刷新即可
				boolean ret = mScenesAnim.stepOuting();

				if (ret) isOver = true;

				DrawEngine.getInstance().Draw();
			}
			else
			{
				stepCD();
				
				//对话框必须在全局响应，点击不能穿透
				if (mCardInfoLogic != null && !mCardInfoLogic.isOver())
				{
					mCardInfoLogic.step(te, ke);
				}
				else if (mCardInfoLogic != null && mCardInfoLogic.isOver())
				{
					mCardInfoLogic = null;
				}
				else
				{
					stepUI(te, ke);
					stepList(te, ke);
	
					mMainMenu.step(te, ke);
	
					// Any menu result other than null or Show leaves the screen. Main uses exit
					// animation 0 and every other target uses 2.
					if (mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show)
					{
						mWhichScene = mMainMenu.getResult();
						mScenesAnim.IsStartOut = true;
	
						if (mWhichScene == GameStateManager.GameScene.Main)
						{
							mScenesAnim.setAnimtype(0);
						}
						else
						{
							mScenesAnim.setAnimtype(2);
						}
					}
				}

				DrawEngine.getInstance().Draw();
			}
		}
		catch (GameException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Handles the back button, which returns to the scene of the last state recorded in
	 * GameStateManager, then steps mBGEngine2 so its buttons update.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke)
	{
		if (te != null && te.IsTouchUp)
		{
			ArrayList<DrawItem> list = mBGEngine2.TouchedUpItems(te.TouchX, te.TouchY);

			try
			{
				ArrayList<DrawItem> bts = list;

				for (DrawItem item : bts)
				{
					try
					{
						SoundEngine.getInstance().playSound("sound_btn");
					}
					catch (GameException e)
					{
						e.printStackTrace();
					}

					if (item.Id.contains("back_btn"))
					{
						//返回上个界面
						setToWhichScene(GameStateManager.getInstance().getLastState().getScene());
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		mBGEngine2.step(te, ke);
	}

	/**
	 * Remaining seconds are MainLogic.mTimeShopRemainS minus the whole seconds elapsed since
	 * MainLogic.mTimeShopSystemStart. For example, 3600 s left with 90,500 ms elapsed gives 3600 -
	 * 90 = 3510. At zero or below the value is held at 0 and CardUtil.closeTimeShop is called, on
	 * every frame that this holds.
	 */
	private void stepCD()
	{
		long curtime = System.currentTimeMillis();
		long timegone = (curtime - MainLogic.mTimeShopSystemStart);//流逝的时间
		int remains = MainLogic.mTimeShopRemainS - (int)timegone / 1000;//秒

		if (remains <= 0)
		{
			remains = 0;
			
			//关闭时间商城
			CardUtil.closeTimeShop();
		}
		
		if (mInfoEngine.getDrawFont("lastOpenTimeText") != null)
		{
			mInfoEngine.getDrawFont("lastOpenTimeText").Text = Util.toTimeFormate1(remains);
		}
	}
	
	/**
	 * An Error key shows that message and skips the rest. TimeStore.Get stores the items and
	 * builds the list. TimeStore.Buy first updates the slot with the server's Num, then shows
	 * either the server's Toast or a success message; only in the success case does it update
	 * Coin, the header and any SkillChips, PCards, Cards or CardChips.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException
	{
		JSONObject resjson = resey.getResponseJSONObj();

		if (resjson.has("Error"))
		{
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		}
		else
		{
			try
			{
				if (resey.getCmd().equals("TimeStore.Get"))
				{
					mItems = resjson.getJSONObject("Activity").getJSONArray("Items");
					
					initFormation();
				}
				else if (resey.getCmd().equals("TimeStore.Buy"))
				{
					//更新list
					updateCount(mBuyIndex, mBuyType, mBuyID, resjson.getInt("Num"));
					
					if (resjson.has("Toast")) ErrorProcess.processGameErrorCode(resjson.getString("Toast"), mApp);
					else
					{
						ErrorProcess.processGameErrorCode("购买成功！", mApp);
						
						//更新信息
						GamingScenes.UserInfo.User.put("Coin", resjson.getInt("Coin"));
						MainHeadLogic.getInstance().initUserInfo(false);
						
						if (resjson.has("SkillChips")) UserInfoUtil.addSkillChips(resjson.getJSONArray("SkillChips"));
						if (resjson.has("PCards")) UserInfoUtil.addPCards(resjson.getJSONArray("PCards"));
						if (resjson.has("Cards")) UserInfoUtil.addCards(resjson.getJSONArray("Cards"));
						if (resjson.has("CardChips")) UserInfoUtil.addCardChips(resjson.getJSONArray("CardChips"));
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	//在List中更新count数目
	private void updateCount(int index, int type, String id, int count)
	{
		try
		{
			JSONObject o = null;
			int len = mItems.length();
			for (int i = 0; i < len; i++)
			{
				JSONObject item = mItems.getJSONObject(i);
				if (type == item.getInt("Type") && item.getString("ItemID").equals(id))
				{
					//赋值
					item.put("Num", count);
					o = item;
					break;
				}
			}
			
			//更新view层，需顶部传丢回来index
			if (o != null)
			{
				// The index has to be the sorted slot index saved from the buy button; the entry's
				// position in mItems would not match the slot Id.
				updateOneSelSlot("rewardselslotidMT_" + index, o);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
