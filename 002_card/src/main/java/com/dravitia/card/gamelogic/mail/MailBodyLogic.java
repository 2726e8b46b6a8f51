/*
 * Shows one mail's detail screen and handles its back and delete actions. The constructor builds
 * the background panel, the back and delete buttons and the empty engines without registering
 * anything. show(mail) stores the mail JSON, fills the header through initUserInfo, registers the
 * engines with DrawEngine and picks a renderer by the mail's "Type". Each renderer fills the
 * InfoEngine, a ScrollView or a UIList. Step is called per frame to route touch and key events,
 * and getResult reports 0 while open and 1 once the screen should close. Fonts obtained from
 * CardUtil.getFontRes are recorded in mFontRes so that remove() can recycle them through doDispose
 * after unregistering the engines.
 */
package com.dravitia.card.gamelogic.mail;

import android.os.Message;
import android.util.Log;

import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.Cardstart;
import com.dravitia.card.LoadingLogic;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.BaseDialog;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.GameLogic;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.boss.BossInfoData;
import com.dravitia.card.gamelogic.data.boss.PCardData;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.data.guardQueen.GqItemData;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.ScrollView;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 邮件详情逻辑代码
 * 
 * 
 */
public class MailBodyLogic implements GameLogic {
	/**
	 * Cast to Cardstart when a delete request is sent, for USERID and UIHandler.
	 */
	protected GameApplication mApp = null;
	/**
	 * Attached to each outgoing PostEntity in sendMsg.
	 */
	private SceneInterface msf = null;
	private CardInfoLogic mCardInfoLogic = null;
	/**
	 * Holds only the background panel mBG.
	 */
	private GameObjectsEngine mBGEngine = null;
	// 等待画面图元的加入
	private GameObjectsEngine mWaitEngine = null;
	// 透明度控制
	private AnimationFilterEngine mWaitingAnimationFilterEngine;
	/**
	 * Holds the back and delete buttons; it is the only engine hit-tested in stepUI.
	 */
	private GameBtnEngine mBtnEngine = null;
	/**
	 * Holds the price-settlement pane and the list bottom line, so it stays empty for mail types
	 * other than 1 and 2.
	 */
	private GameBtnEngine mSelBtnEngine = null;
	/**
	 * Text entries keyed by name ("title", "time", "body" and so on); setting an existing key
	 * again presumably replaces that entry.
	 */
	private InfoEngine mInfoEngine = null;
	/**
	 * Icon layer filled by showReward for the guard-queen mail.
	 */
	private GameObjectsEngine mBGEngine2 = null;
	// 顶部横幅背景条
	private DrawItem mBG = null;
	/**
	 * Suffix for pane ids in addPricePane, incremented after each pane is added successfully.
	 */
	private int mIndex = 0;
	private DrawItem mBackbtn = null;
	private DrawItem mDeletebtn = null;
	/**
	 * Set to 0 by show, to 1 by the back button, by a successful Letter.Delete response and by
	 * remove; the caller reads it through getResult.
	 */
	private int mResult = -1; // 0-未结束重画， 1-退出
	private String mMailTitle = null;
	/**
	 * Engines exposed through getEngs; show appends five engines, and showBossBattleInfo appends
	 * the scroll view's engine.
	 */
	private ArrayList<EngineInterface> engs = null;
	/**
	 * Font resource ids to recycle in doDispose.
	 */
	private ArrayList<String> mFontRes = null;
	/**
	 * The mail being shown, set by show before any renderer reads it.
	 */
	private JSONObject mMail = null;
	/**
	 * Height of the single price pane, set to 360 by doSelfPriceInfo and used for all of the
	 * pane's sub-item offsets.
	 */
	private int mListitemH = 0;
	/**
	 * Created only for mail types 1 and 2; Step drives it only when it is non-null.
	 */
	private UIList mUilist = null;
	/**
	 * Created only for boss mails; remove hides it and sets it back to null.
	 */
	private ScrollView mScrollView;

	/**
	 * Only builds objects here; nothing is drawn until show registers the engines.
	 */
	public MailBodyLogic(GameApplication app, SceneInterface mf, String mailTitle) {
		try {
			mApp = app;
			msf = mf;
			mMailTitle = mailTitle;
			mBGEngine = new GameObjectsEngine();
			// 初始化等待画面的加入
			mWaitEngine = new GameObjectsEngine();
			mBtnEngine = new GameBtnEngine();
			// 创建结算列表的
			mSelBtnEngine = new GameBtnEngine();
			// 创建信息说明的
			mInfoEngine = new InfoEngine();
			// 创建奖励图标层
			mBGEngine2 = new GameObjectsEngine();
			// 设置背景
			mBG = new DrawItem();
			// Background panel of 596x665 centred at (320, 475) in world coordinates.
			mBG.Id = "mainheadbgid"; // 标识
			mBG.GameResourceId = "mail_jingjichang_bg";// 标签条背景
			mBG.Width = 596;
			mBG.Height = 665;
			mBG.WorldCenterX = 320;
			mBG.WorldCenterY = 475;
			mBGEngine.addToDrawList(mBG);

			// Back button near the top of the screen; stepUI matches a touch to it by Id.
			mBackbtn = new DrawItem();
			mBackbtn.Id = "backsel_btn"; // 标识
			mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
			mBackbtn.Width = 136;
			mBackbtn.Height = 52;
			mBackbtn.WorldCenterX = 132;
			mBackbtn.WorldCenterY = 776;
			mBackbtn.EnableTouched = true;
			mBackbtn.BtnTextGameResourceID = "ty_all28";
			mBackbtn.BtnText = "返回";
			mBackbtn.BtnTextColor = Util.colorFromHex(0xffffffff);

			// Delete button; stepUI also matches it by Id, so both Ids must stay distinct.
			mDeletebtn = new DrawItem();
			mDeletebtn.Id = "sell_btn"; // 标识
			mDeletebtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
			mDeletebtn.Width = 134;
			mDeletebtn.Height = 55;
			mDeletebtn.WorldCenterX = 528;
			mDeletebtn.WorldCenterY = 187;
			mDeletebtn.EnableTouched = true;
			mDeletebtn.BtnTextGameResourceID = "ty_all26";
			mDeletebtn.BtnText = "删  除";
			mDeletebtn.BtnTextOffsetX = 3;
			mDeletebtn.BtnTextOffsetY = 1;

			// Both buttons go into mBtnEngine so that TouchedUpItems can report them.
			mBtnEngine.addToDrawList(mBackbtn);
			mBtnEngine.addToDrawList(mDeletebtn);

			// Filled later, by show and the renderers.
			engs = new ArrayList<EngineInterface>();
			mFontRes = new ArrayList<String>();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化用户信息
	 */
	private void initUserInfo() {
		try {
			// Centres the sender label on x = 320 by subtracting half its bitmap-font width; for
			// example, a width of 56 gives x = 292.
			mInfoEngine.setInfoText(
					"zzszsnxz",
					"ty_all28",
					"系统",
					Util.colorFromHex(0xffffffff),
					320f - CardUtil.getBitmapFontWidth("ty_all28", "系统") / 2f,
					787f, 0f, 0f);
			// The mail type chooses where the title comes from: template table, boss table,
			// guard-queen table, fixed text or the mail's own FreeContentBody.
			int mailType = mMail.getInt("Type");
			String title = "";
			Color subTitleColor = Util.colorFromHex(0xff7ce4ff);
			// Types 1 to 4, which include the price-settlement mails, take the title from the
			// LetterInfoMap template.
			if (mailType <= 4) {
				title = GamingScenes.UserInfo.LetterInfoMap
						.get(mailType).title;
			} else if (mailType == 5) {
				// boss
				JSONObject bossObject = mMail.getJSONObject("BossBody");
				int bossID = bossObject.getInt("BossID");
				BossInfoData bossInfoData = GamingScenes.UserInfo.bossInfoDataMap
						.get(bossID);
				title = bossInfoData.name;
			} else if (mailType == 6) {
				JSONObject GQObject = mMail.getJSONObject("GuardQueenBody");
				int itemID = GQObject.getInt("ItemID");
				GqItemData gqItemData = GamingScenes.UserInfo.guardQueenItemMap
						.get(itemID);
				title = gqItemData.name;
			} else if (mailType == 7) {
				// 保卫女王排名
				title = "爱的试炼排名奖励";
			} else if (mailType == 9) {
				// 被抢卡
				title = "被抢啦~";
			} else if (mailType == 10) {
				JSONObject freeContentBody = mMail
						.getJSONObject("FreeContentBody");
				title = freeContentBody.getString("Title");
			}
			// A font sized 24 is built for the exact title text and recorded for recycling.
			String fontRes = CardUtil.getFontRes(title, 24);
			mFontRes.add(fontRes);
			mInfoEngine.setInfoText("title", fontRes, title, subTitleColor,
					80f, 724f, 0f, 0f);
			// SendTime is reformatted to month/day and hour:minute for the right side of the
			// header.
			String timeText = Util.toFormateDate(
					mMail.getString("SendTime"), "MM/dd     HH:mm");
			mInfoEngine.setInfoText("time", "ty_all26", timeText,
					Util.colorFromHex(0xffffffff), 405f, 724f, 0f, 0f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置显示
	 */
	public void show(JSONObject mail) {
		try {
			// The screen counts as open from this point, before any content is built.
			mResult = 0;
			mMail = mail;
			// * 设置用户信息
			initUserInfo();
			// The five base engines are registered in this order; mWaitEngine is not registered
			// here.
			DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
			DrawEngine.getInstance().RegisterFilterEngine(
					mWaitingAnimationFilterEngine);

			// The same five engines are handed to the caller through getEngs.
			engs.add(mBGEngine);
			engs.add(mSelBtnEngine);
			engs.add(mBtnEngine);
			engs.add(mInfoEngine);
			engs.add(mBGEngine2);

			// Dispatch on Type; types 1 and 2 share the price layout and differ only by the isUp
			// flag inside addPricePane.
			int mailType = mMail.getInt("Type");
			if (mailType == 1 || mailType == 2) {
				// 身价结算
				doSelfPriceInfo();
			} else if (mailType == 5) {
				// BOSS
				showBossBattleInfo();
			} else if (mailType == 6) {
				// 保卫女王
				showGuardQueenInfo();
			} else if (mailType == 7) {
				// 保卫女王排名
				showGuardQueenRankReward();
			} else if (mailType == 9) {
				// 被抢
				showGrabInfo();
			} else if (mailType == 10) {
				// 自定义内容邮件
				showFreeContentInfo();
			} else {
				// Any type not handled above uses the generic template body from LetterInfoMap.
				doNormalInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示自定义内容的邮件
	 */
	private void showFreeContentInfo() {
		try {
			// Body text is rendered in a font sized 26 at the same position that doNormalInfo
			// uses.
			JSONObject freeContentBody = mMail.getJSONObject("FreeContentBody");
			String body = freeContentBody.getString("Content");
			String fontRes = CardUtil.getFontRes(body, 26);
			mFontRes.add(fontRes);
			mInfoEngine.setInfoText("body", fontRes, body,
					Util.colorFromHex(0xffffffff), 77f, 650f, 484f, 0f, 0f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示被抢卡的邮件
	 * @throws GameException 
	 * @throws JSONException 
	 */
	private void showGrabInfo() throws JSONException, GameException {
		// RobCardBody supplies the robbing user and the card ID, which is resolved through
		// CardInfoMap for its rank and name.
		JSONObject robCardBody = mMail.getJSONObject("RobCardBody");
		String user = robCardBody.getString("RobUser");
		int cardID = robCardBody.getInt("CardID");
		
		CardData cardData = GamingScenes.UserInfo.CardInfoMap.get(cardID);
		// $ markers enclose the user name and the rank-plus-name part, the two segments that
		// setSpecialColor colours.
		String body = "$"+user+"$"+"抢走了您的$"+cardData.rank+"星"+cardData.Name+"$卡牌碎片，碎片又"+
				"减少了，赶紧使用替身碎片吧！";
		String fontRes = CardUtil.getFontRes(body);
		mFontRes.add(fontRes);
		mInfoEngine.setInfoText("grabTips", fontRes, fontRes,Util.colorFromHex(0xffffffff), 58f, 657f, 521f, 0f, 0f);
		// Two colours, a fixed one first and then the colour that MedalData.colormap gives for the
		// card's rank.
		List<Color> cList = new ArrayList<Color>();
		cList.add(Util.colorFromHex(0xff78defa));
		cList.add(Util.colorFromHex(MedalData.colormap.get(cardData.rank)));
		CardUtil.setSpecialColor(mInfoEngine.getDrawFont("grabTips"), fontRes, cList);
	}

	/**
	 * 显示BOSS邮件
	 * @throws JSONException 
	 * @throws GameException 
	 */
	private void showBossBattleInfo() throws GameException, JSONException {
		// The boss layout is a scrollable column; its engine joins engs instead of being
		// registered with DrawEngine here.
		mScrollView = new ScrollView(320,448,640,470);
		engs.add(mScrollView.getEngine());
		JSONObject bossBody = mMail.getJSONObject("BossBody");
		int bossID =  bossBody.getInt("BossID");
		// Boss data comes from bossInfoDataMap by BossID; the name appears twice, and only the
		// first copy is wrapped in $ for colouring.
		final BossInfoData boosInfo = GamingScenes.UserInfo.bossInfoDataMap.get(bossID);
		String bossName = boosInfo.name;
		String bossName1 = "$【"+bossName+"】$";
		StringBuilder bodyST = new StringBuilder();
		bodyST.append("亲爱的玩家,您参与的击杀");
		bodyST.append(bossName1);
		bodyST.append("活动已经结束。");
		String bossName2 = "【"+bossName+"】";
		// The key is read with the spelling "WIn"; its value chooses the defeated or not-defeated
		// sentence.
		boolean win = bossBody.getBoolean("WIn");
		if(win){
			bodyST.append(bossName2);
			bodyST.append("被成功击败！");
		}else{
			bodyST.append("很遗憾，");
			bodyST.append(bossName2);
			bodyST.append("未被击败。");
		}
		String body = bodyST.toString();
		//第一段
		String fontRes = CardUtil.getFontRes(body);
		mFontRes.add(fontRes);
		 // Every scroll item gets X = 65 and Y = 0, and is appended in order; the second
		 // addDrawItem argument is -30 for the two opening paragraphs, -28 before each reward
		 // header and 0 otherwise.
		 DrawItem body1 = new DrawItem();
		 body1.Id = "body1";
		 body1.GameResourceId = fontRes;
		 body1.Text = body;
		 body1.WorldCenterX =  65;  
		 body1.WorldCenterY = 0;  
		 body1.TextWrapWidth = 515;
		 body1.Height = 72;
		// The highlight colour is MedalData.colormap looked up at bossID + 1.
		CardUtil.setSpecialColor(body1, body,
				Util.colorFromHex(MedalData.colormap.get(boosInfo.bossID+1)));
		 mScrollView.addDrawItem(body1,-30);
		//第二段
		body = "您的战斗结算如下:";
		fontRes = CardUtil.getFontRes(body);
		mFontRes.add(fontRes);
		DrawItem body4 = new DrawItem();
		body4.Id = "body4";
		body4.GameResourceId = fontRes;
		body4.Text = body;
		body4.WorldCenterX = 65;  
		body4.WorldCenterY = 0;  
		body4.Height = 36;
		mScrollView.addDrawItem(body4,-30);
		//攻击次数
		body = "击杀次数  "+bossBody.getInt("AtkTimes");
		fontRes = CardUtil.getFontRes(body);
		mFontRes.add(fontRes);
		 DrawItem body6 = new DrawItem();
		 body6.Id = "body6";
		 body6.GameResourceId = fontRes;
		 body6.Text = body;
		 body6.WorldCenterX = 65;  
		 body6.WorldCenterY = 0;  
		 body6.Height = 36;
		 mScrollView.addDrawItem(body6,0);
		 //击杀伤害
		 body = "击杀伤害  "+bossBody.getInt("Dmg")+"("+bossBody.getString("Percent")+")";
		 fontRes = CardUtil.getFontRes(body);
		 mFontRes.add(fontRes);
		 DrawItem body7 = new DrawItem();
		 body7.Id = "body7";
		 body7.GameResourceId = fontRes;
		 body7.Text = body;
		 body7.WorldCenterX = 65;  
		 body7.WorldCenterY = 0;  
		 body7.Height = 36;
		 mScrollView.addDrawItem(body7,0);
		//全服击杀排名
		 body = "全服击杀排名  "+bossBody.getInt("Rank");
		 fontRes = CardUtil.getFontRes(body);
		 mFontRes.add(fontRes);
		  DrawItem body8 = new DrawItem();
		  body8.Id = "body8";
		  body8.GameResourceId = fontRes;
		  body8.Text = body;
		  body8.WorldCenterX = 65;  
		  body8.WorldCenterY = 0;  
		  body8.Height = 36;
		  mScrollView.addDrawItem(body8,0);
		  
		//获得了最后一击
		boolean critKill = bossBody.getBoolean("CritKill");
		if(critKill){
			body = "获得了最后一击!";
			fontRes = CardUtil.getFontRes(body);
			mFontRes.add(fontRes);
			DrawItem body9 = new DrawItem();
			body9.Id = "body9";
			body9.GameResourceId = fontRes;
			body9.Text = body;
			body9.WorldCenterX = 65;  
			body9.WorldCenterY = 0;  
			body9.Height = 36;
		    mScrollView.addDrawItem(body9,0);
		}
		//获得击杀成功奖励
		if(bossBody.has("KReward") && win){
			body = "获得击杀成功奖励:";
			fontRes = CardUtil.getFontRes(body);
			mFontRes.add(fontRes);
			DrawItem body10 = new DrawItem();
			body10.Id = "body10";
			body10.GameResourceId = fontRes;
			body10.Text = body;
			body10.WorldCenterX = 65;  
			body10.WorldCenterY = 0;  
			body10.Height = 36;
			mScrollView.addDrawItem(body10,-28);
			//展示击杀成功的奖励
			JSONObject kReward = bossBody.getJSONObject("KReward");
			showBossReward(kReward);
		}
		// The damage reward depends only on the Reward key being present.
		if(bossBody.has("Reward")){
			body = "获得伤害奖励:";
			fontRes = CardUtil.getFontRes(body);
			mFontRes.add(fontRes);
			DrawItem body11 = new DrawItem();
			body11.Id = "body11";
			body11.GameResourceId = fontRes;
			body11.Text = body;
			body11.WorldCenterX = 65;  
			body11.WorldCenterY = 0;  
			body11.Height = 36;
			mScrollView.addDrawItem(body11,-28);
			JSONObject reward = bossBody.getJSONObject("Reward");
			showBossReward(reward);
		}
		// The last-hit reward needs both the CReward key and CritKill true.
		if(bossBody.has("CReward") && bossBody.getBoolean("CritKill")){
			body = "获得最后一击奖励:";
			fontRes = CardUtil.getFontRes(body);
			mFontRes.add(fontRes);
			DrawItem body12 = new DrawItem();
			body12.Id = "body12";
			body12.GameResourceId = fontRes;
			body12.Text = body;
			body12.WorldCenterX = 65;  
			body12.WorldCenterY = 0;  
			body12.Height = 36;
			mScrollView.addDrawItem(body12,-28);
			JSONObject criData = bossBody.getJSONObject("CReward");
			showBossReward(criData);
		}
		if(bossBody.has("RReward")){
			body = "获得排名奖励:";
			fontRes = CardUtil.getFontRes(body);
			mFontRes.add(fontRes);
			DrawItem body13 = new DrawItem();
			body13.Id = "body13";
			body13.GameResourceId = fontRes;
			body13.Text = body;
			body13.WorldCenterX = 65;  
			body13.WorldCenterY = 0;  
			body13.Height = 36;
			mScrollView.addDrawItem(body13,-28);
			JSONObject reward = bossBody.getJSONObject("RReward");
			showBossReward(reward);
		}
		// Called after all items are added, so the scroll view sees the complete list.
		mScrollView.show();
	}
	

	/**
	 * 保卫女王-文字说明
	 * @throws JSONException 
	 * @throws GameException 
	 */
	private void showGuardQueenRankReward() throws GameException, JSONException {
		// The rank mail reads ItemID, JoinTime, Rank and Reward.Coin from GuardQueenRankBody.
		JSONObject gqRankBody = mMail
				.getJSONObject("GuardQueenRankBody");
		int itemID = gqRankBody.getInt("ItemID");
		GqItemData gqItemData = GamingScenes.UserInfo.guardQueenItemMap
				.get(itemID);
		String title = gqItemData.name;
		String times = Util.toFormateDate(gqRankBody.getString("JoinTime"),
				"MM月dd日HH:mm:ss");
		//第一段
		String body = "亲爱的玩家:\n\b\b\u60a8\u4e8e"+times+"参加$【爱的试炼-"+title+"】$活动，全服排名"+gqRankBody.getInt("Rank")+";";
		// Indexed by itemID - 1, so only ItemID 1 to 4 have a colour; any other ID throws after
		// body2 is set, and the catch in show ends the rendering.
		long[] colorMap = { 0xff6beb52, 0xff407fff, 0xffdc3bff, 0xffda7b00 };
		String fontRes = CardUtil.getFontRes(body);
		mFontRes.add(fontRes);
		mInfoEngine.setInfoText("body2:", fontRes, body,
				Util.colorFromHex(0xffffffff), 70f, 657f, 510f, 0f, 0f);
		CardUtil.setSpecialColor(mInfoEngine.getDrawFont("body2:"), body,
				Util.colorFromHex(colorMap[itemID-1]));
		//第二段
		JSONObject reward = gqRankBody.getJSONObject("Reward");
		int coin = reward.getInt("Coin");
		// The $ markers enclose the label so that it alone takes the highlight colour, and the
		// diamond amount stays white.
		body = "$可获得排名奖励 : $"+coin+"钻石";
		fontRes = CardUtil.getFontRes(body);
		mFontRes.add(fontRes);
		mInfoEngine.setInfoText("body3:", fontRes, body,
				Util.colorFromHex(0xffffffff), 70f, 508f, 510f, 0f, 0f);
		CardUtil.setSpecialColor(mInfoEngine.getDrawFont("body3:"), body,
				Util.colorFromHex(0xff47f0ff));
		
		//第三段
		body = "以上奖励已发放。";
		fontRes = CardUtil.getFontRes(body);
		mFontRes.add(fontRes);
		mInfoEngine.setInfoText("body5:", fontRes, body,
				Util.colorFromHex(0xffffffff), 70f, 430f, 0f, 0f);
	}

	/**
	 * 保卫女王显示
	 * @throws GameException
	 * @throws JSONException 
	 */
	private void showGuardQueenInfo() throws GameException, JSONException {
		// GuardQueenBody supplies ItemID for the name and colour, JoinTime, Win, PassAmount,
		// RemainHP and the optional Reward.
		JSONObject GQObject = mMail.getJSONObject("GuardQueenBody");
		int itemID = GQObject.getInt("ItemID");
		GqItemData gqItemData = GamingScenes.UserInfo.guardQueenItemMap
				.get(itemID);
		String title = gqItemData.name;
		String times = Util.toFormateDate(GQObject.getString("JoinTime"),
				"MM月dd日HH:mm分");
		//第一段
		String bossName = "$【"+title+"】$";
		StringBuilder sb = new StringBuilder();;
		sb.append("亲爱的玩家，您于"+times+"参与的"+bossName+"活动已经结束。");
		// A loss appends one extra sentence; a win adds nothing.
		boolean win = GQObject.getBoolean("Win");
		if(!win){
			sb.append("很遗憾，您未顺利保卫女王，继续努力吧！");
		}
		String body = sb.toString();
		String fontRes = CardUtil.getFontRes(body);
		mFontRes.add(fontRes);
		mInfoEngine.setInfoText("body1:", fontRes, body,
				Util.colorFromHex(0xffffffff), 77f, 657f, 500f, 0f, 0f);
		// The same itemID - 1 colour indexing as the rank mail, with the same limit of IDs 1 to 4.
		long[] colorMap = { 0xff6beb52, 0xff407fff, 0xffdc3bff, 0xffda7b00 };
		CardUtil.setSpecialColor(mInfoEngine.getDrawFont("body1:"), body,
				Util.colorFromHex(colorMap[itemID-1]));
		//第二段
		body = "保卫战结算";
		// The fixed lines use the shared font ty_all24, so nothing is recorded for recycling.
		mInfoEngine.setInfoText("body4:", "ty_all24", body,
				Util.colorFromHex(0xffffffff), 77f, 535f, 0f, 0f);
		
		//第三段
		body = "通过副本数量 : "+GQObject.getInt("PassAmount");
		mInfoEngine.setInfoText("body5:", "ty_all24", body,
				Util.colorFromHex(0xffffffff), 77f, 496f, 0f, 0f);
		
		//第四段
		body = "女王剩余血量 : "+GQObject.getInt("RemainHP");
		mInfoEngine.setInfoText("body6:", "ty_all24", body,
				Util.colorFromHex(0xffffffff), 77f, 460f, 0f, 0f);
		
		//第五段
		body = "获得保卫奖励";
		mInfoEngine.setInfoText("body7:", "ty_all24", body,
				Util.colorFromHex(0xffffffff), 77f, 394f, 0f, 0f);

		// Rewards start at y = 361, below the "获得保卫奖励" line at 394.
		showReward(GQObject, 361);
	}

	/**
	 * 奖励图文混排
	 * 
	 * @param obj
	 * @param posY
	 * @return
	 * @throws JSONException
	 */
	private int showReward(JSONObject obj, int posY)
			throws JSONException {
		// Counts how many of card, gold and diamond are positive, shows "无" when none are, and
		// otherwise stacks rows downward 42 units apart in the order gold, card, diamond.
		int nRewardType = 0;
		// A missing Reward object is shown the same way as a reward whose amounts are all zero.
		if (!obj.has("Reward")) {
			mInfoEngine.setInfoText("rewardNone:", "ty_all24", "无",
					Util.colorFromHex(0xffffffff), 100f, posY - 5, 0f, 0f);
		} else {

			JSONObject reward = obj.getJSONObject("Reward");


			int cardCount = 0;
			JSONArray pcards = null;
			// PCards is optional, but Gold and Coin must be present, or getInt throws to the
			// caller.
			if (reward.has("PCards")) {
				pcards = reward.getJSONArray("PCards");
				cardCount = pcards.length();
			}
			int gold = reward.getInt("Gold");
			int coin = reward.getInt("Coin");

			if (cardCount > 0) {
				nRewardType++;
			}
			if (gold > 0) {
				nRewardType++;
			}
			if (coin > 0) {
				nRewardType++;
			}
			
			if (nRewardType == 0) {
				mInfoEngine.setInfoText("rewardNone:", "ty_all24", "无",
						Util.colorFromHex(0xffffffff), 100f, posY - 5, 0f, 0f);
			} else {
				// 1、游戏币
				if (gold > 0) {
					DrawItem goldIcon = new DrawItem();
					goldIcon.Id = "goldIcon";
					goldIcon.GameResourceId = "tybg_tubiao_youxibi";
					goldIcon.Width = 45;
					goldIcon.Height = 31;
					goldIcon.WorldCenterX = 100;
					goldIcon.WorldCenterY = posY - goldIcon.Height / 2f;
					mBGEngine2.addToDrawList(goldIcon);

					mInfoEngine.setInfoText("rewardGold:", "ty_all24", ""
							+ gold, Util.colorFromHex(0xffffffff), 120f,
							posY - 5, 0f, 0f);
					posY -= 42;
				}
				// 2、角色卡
				if (cardCount > 0) {
					// Only the first card entry is drawn; the count is the array length, so three
					// entries read "name +3" with the first card's name.
					JSONObject card = pcards.getJSONObject(0);
					String pCardID = card.getString("PCardID");
					PCardData pCardData = GamingScenes.UserInfo.PCardInfoMap
							.get(pCardID);

					DrawItem pCardIcon = new DrawItem();
					pCardIcon.Id = "pCardIcon";
					// The icon resource name is built from the PCardID string.
					pCardIcon.GameResourceId = "tybg_" + pCardID + "s";
					pCardIcon.Width = 31;
					pCardIcon.Height = 31;
					pCardIcon.WorldCenterX = 100;
					pCardIcon.WorldCenterY = posY - pCardIcon.Height / 2f ;
					mBGEngine2.addToDrawList(pCardIcon);
					String str = pCardData.Name + " +" + cardCount;
					String fontRes = CardUtil.getFontRes(str, 24);
					mFontRes.add(fontRes);
					mInfoEngine.setInfoText("pcardCount:", fontRes, str,
							Util.colorFromHex(0xffffffff), 120f, posY - 3, 0f,
							0f);

					posY -= 42;
				}
				// 3、钻石
				if (coin > 0) {
					DrawItem coinIcon = new DrawItem();
					coinIcon.Id = "coinIcon";
					coinIcon.GameResourceId = "tybg_shangcheng_tubiao";
					coinIcon.Width = 49;
					coinIcon.Height = 37;
					coinIcon.WorldCenterX = 100;
					coinIcon.WorldCenterY = posY - coinIcon.Height / 2f ;
					mBGEngine2.addToDrawList(coinIcon);

					mInfoEngine.setInfoText("rewardCoin:", "ty_all24", ""
							+ coin, Util.colorFromHex(0xffffffff), 120f,
							posY - 3, 0f, 0f);

				}
			}
		}
		// The diamond row does not lower posY, so the value returned is the Y of the last row
		// drawn rather than the row below it.
		return posY;
	}
	
	/**
	 * Adds one boss reward block to the scroll view in the order snowball, gold, cards; Gold, Coin
	 * and Snow are required keys, and PCards is optional.
	 */
	private void showBossReward(JSONObject reward) throws JSONException{
		int cardCount = 0;
		JSONArray pcards = null;
		if (reward.has("PCards")) {
			pcards = reward.getJSONArray("PCards");
			cardCount = pcards.length();
		}
		int gold = reward.getInt("Gold");
		reward.getInt("Coin");
		int snowball = reward.getInt("Snow");
		// 1雪球
		int posX = 65;
		if(snowball > 0){
			DrawItem goldIcon = new DrawItem();
			// The id includes the scroll view's current height so that icons added by different
			// reward blocks get different ids.
			goldIcon.Id = "goldIcon"+mScrollView.getCurrentHeight();
			goldIcon.GameResourceId = "tybg_xueqiu";
			goldIcon.Width = 33;
			goldIcon.Height = 31;
			goldIcon.WorldCenterX = posX+goldIcon.Width/2f +8;
			goldIcon.WorldCenterY = goldIcon.Height / 2f;
			// The amount is drawn as button text offset to the right of the icon.
			goldIcon.BtnText = "x"+snowball;
			goldIcon.BtnTextGameResourceID = "ty_all24";
			goldIcon.BtnTextPosition = 1;
			goldIcon.BtnTextOffsetX = 50;
			goldIcon.BtnTextOffsetY = 0;
			mScrollView.addDrawItem(goldIcon,0);
		}
		// 2、游戏币
		if (gold > 0) {
			DrawItem goldIcon = new DrawItem();
			goldIcon.Id = "goldIcon"+mScrollView.getCurrentHeight();
			goldIcon.GameResourceId = "tybg_tubiao_youxibi";
			goldIcon.Width = 45;
			goldIcon.Height = 31;
			goldIcon.WorldCenterX = posX+goldIcon.Width/2f +2;  
			goldIcon.WorldCenterY = goldIcon.Height / 2f;
			goldIcon.BtnText = gold+"";
			goldIcon.BtnTextGameResourceID = "ty_all24";
			goldIcon.BtnTextPosition = 1;
			goldIcon.BtnTextOffsetX = 50;
			goldIcon.BtnTextOffsetY = 0;
			mScrollView.addDrawItem(goldIcon,0);
		}
		// 3、角色卡，按卡牌ID合并数量
		if(cardCount > 0){
			// A LinkedHashMap merges repeated card IDs and keeps the order in which they were
			// first seen; for example, [A, B, A] yields rows "A+2" then "B+1".
			LinkedHashMap<String,Integer> cardIdMap = new LinkedHashMap<String, Integer>();
			for (int i = 0; i < cardCount; i++) {
				JSONObject card = pcards.getJSONObject(i);
				String pCardID = card.getString("PCardID");
				if(cardIdMap.containsKey(pCardID)){
					cardIdMap.put(pCardID,cardIdMap.get(pCardID)+1);
				}else{
					cardIdMap.put(pCardID,1);
				}
			}
			for (Map.Entry<String, Integer> iterable_element : cardIdMap.entrySet()) {
				// A card ID missing from PCardInfoMap makes pCardData null, and reading Name
				// throws.
				PCardData pCardData = GamingScenes.UserInfo.PCardInfoMap
				.get(iterable_element.getKey());
				DrawItem pCardIcon = new DrawItem();
				pCardIcon.Id = "pCardIcon"+mScrollView.getCurrentHeight()+iterable_element.getKey();
				pCardIcon.GameResourceId = "tybg_" + iterable_element.getKey() + "s";
				pCardIcon.Width = 31;
				pCardIcon.Height = 31;
				pCardIcon.WorldCenterX = posX+pCardIcon.Width/2f +9;
				pCardIcon.WorldCenterY = pCardIcon.Height / 2f;
				pCardIcon.BtnText = pCardData.Name+"+"+iterable_element.getValue();
				// Each card label gets its own font sized 24, recorded for recycling.
				String fontRes = CardUtil.getFontRes(pCardIcon.BtnText,24);
				mFontRes.add(fontRes);
				pCardIcon.BtnTextGameResourceID = fontRes ;
				pCardIcon.BtnTextOffsetX = 41;
				pCardIcon.BtnTextOffsetY = 0;
				pCardIcon.BtnTextPosition = 1;
				mScrollView.addDrawItem(pCardIcon,0);
			}
		}
	}

	/**
	 * Returns the live list, so it reflects engines added by show and by the boss renderer.
	 */
	public ArrayList<EngineInterface> getEngs() {
		return engs;
	}

	/**
	 * 展示通用内容
	 */
	private void doNormalInfo() {
		try {
			// Generic mails show the template body that LetterInfoMap holds for their type, in a
			// font sized 26.
			int mailType = mMail.getInt("Type");
			String body = GamingScenes.UserInfo.LetterInfoMap
					.get(mailType).body;
			String fontRes = CardUtil.getFontRes(body, 26);
			mFontRes.add(fontRes);
			mInfoEngine.setInfoText("body", fontRes, body,
					Util.colorFromHex(0xffffffff), 77f, 650f, 484f, 0f, 0f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示身价结算邮件内容
	 */
	private void doSelfPriceInfo() {
		try {
			// The single pane is 360 units tall; the sub-item offsets in addPricePane are measured
			// from its half-height of 180.
			mListitemH = 320;
			mListitemH += 40;
			// 创建列表
			mUilist = new UIList(570f, 442f, 320f, 458f, mListitemH, 565f, false);
			// 添加身价结算信息
			addPricePane(mUilist);
			// 加入列表底线
			mSelBtnEngine.addToDrawList(mUilist.getBottomLine());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加一条身价结算信息
	 * 
	 * @param ul
	 *            列表
	 */
	private DrawItem addPricePane(UIList ul) {
		// Builds one list pane holding 16 sub-items placed by SubCenterX/Y relative to the pane
		// centre, adds it to the list and to mSelBtnEngine, and returns it.
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "pane" + mIndex;
			oneselslot.GameResourceId = "";
			oneselslot.Width = 565;
			oneselslot.Height = mListitemH;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = mListitemH;
			oneselslot.WorldCenterX = 320;
			// The stencil is sized and centred to the list area, presumably so the pane is clipped
			// to the visible list while it scrolls.
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = ul.getmListWidth();
			oneselslot.StencilHeight = ul.getmListHeight();
			oneselslot.StencilWorldCenterX = ul.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = ul.getListWorldCenterY();
			int size = 14;
			size += 2;
			Log.d("MailBody", "size~~~ " + size);
			// Type 1 is the rising case, which gets the friend text, the income row and the up
			// arrow; type 2 gets the falling text and arrow.
			boolean isUp = mMail.getInt("Type") == 1;

			// 子项
			DrawItem[] subs = new DrawItem[size];
			// 身价结算
			subs[0] = new DrawItem();
			subs[0].Id = "info1";
			subs[0].Text = isUp ? "身价结算" : "身价结算";
			subs[0].GameResourceId = "ty_all26";
			subs[0].SubCenterX = -242;
			// With mListitemH = 360, the title sits at 180 - 20 = 160 and the old-price row at
			// 100.
			subs[0].SubCenterY = mListitemH / 2 - 20;

			subs[1] = new DrawItem();
			subs[1].Id = "info2";
			subs[1].Text = isUp ? "原身价" : "原身价";
			subs[1].GameResourceId = "ty_all26";
			subs[1].SubCenterX = -242;
			subs[1].SubCenterY = mListitemH / 2 - 80;

			subs[2] = new DrawItem();
			subs[2].Id = "info3";
			subs[2].GameResourceId = "tybg_tubiao_youxibi";
			subs[2].SubCenterX = -105;
			// Icons sit 12 units lower than the text on the same row.
			subs[2].SubCenterY = mListitemH / 2 - 80 - 12;
			subs[2].ZCWidth = 49;
			subs[2].ZCHeight = 37;

			// 原身价数值
			subs[3] = new DrawItem();
			subs[3].Id = "info4";
			// LastPrice, Income and NowPrice are read from PriceBody; a missing key throws and
			// leaves the pane unfinished and not added.
			subs[3].Text = ""
					+ mMail.getJSONObject("PriceBody").getInt("LastPrice");
			subs[3].GameResourceId = "ty_all26";
			subs[3].SubCenterX = -75;
			subs[3].SubCenterY = mListitemH / 2 - 80;

			// 分割线
			subs[4] = new DrawItem();
			subs[4].Id = "info5";
			subs[4].GameResourceId = "mail_xinjian_fengexian";
			subs[4].SubCenterX = 0;
			subs[4].SubCenterY = mListitemH / 2 - 120;
			subs[4].ZCWidth = 478;
			subs[4].ZCHeight = 7;

			// 描述
			subs[5] = new DrawItem();
			subs[5].Id = "info6";
			if (isUp) {
				String str = mMail.getJSONObject("PriceBody").getString("Fname");
				subs[5].Text = "好友" + str
						+ "邀请你协助战斗,辛勤付出总有回报";
			} else {
				subs[5].Text = "真悲催，今天你被好友邀请参加战斗少于5次...";
			}
			// The description gets its own font, wrapped at 476 units.
			String fontRes = CardUtil.getFontRes(subs[5].Text);
			mFontRes.add(fontRes);
			
			subs[5].GameResourceId = fontRes;
			subs[5].TextWrapWidth = 476;
			subs[5].SubCenterX = -242;
			subs[5].SubCenterY = mListitemH / 2 - 160;

			// 你获得了：
			subs[6] = new DrawItem();
			subs[6].Id = "info7";
			subs[6].Text = "";
			subs[6].GameResourceId = "ty_all26";
			subs[6].SubCenterX = -242;
			subs[6].SubCenterY = mListitemH / 2 - 240;
			if (isUp) {
				subs[6].Text = "你获得了:";
			}

			// 描述
			subs[7] = new DrawItem();
			subs[7].Id = "info8";
			subs[7].Text = "";
			subs[7].GameResourceId = "";
			subs[7].SubCenterX = -242;
			subs[7].SubCenterY = mListitemH / 2 - 200;

			// The rising case shifts the lower rows down one 40-unit step: add1 / 2 is 1 when isUp
			// and 0 otherwise.
			int add1 = 0;
			if (isUp) {
				add1 += 2;
			}
			// 分割线
			subs[8] = new DrawItem();
			subs[8].Id = "line2";
			subs[8].GameResourceId = "";
			subs[8].SubCenterX = 0;
			// For example, line2 sits at 180 - 6*40 = -60 when rising and at 180 - 5*40 = -20 when
			// falling.
			subs[8].SubCenterY = mListitemH / 2 - (5 + add1 / 2) * 40;
			subs[8].ZCWidth = 478;
			subs[8].ZCHeight = 7;

			// 税后报酬
			subs[9] = new DrawItem();
			subs[9].Id = "gsy";
			String st = "税后报酬";
			String mfontRes = CardUtil.getFontRes(st, 26);
			// In the falling case the income label, its icon and its number are blank, but they
			// keep their array slots.
			subs[9].Text = isUp ? st : "";
			subs[9].GameResourceId = mfontRes;
			mFontRes.add(mfontRes);
			subs[9].SubCenterX = -242;
			subs[9].SubCenterY = mListitemH / 2 - (6 + add1 / 2) * 40;

			// 当前身价
			subs[10] = new DrawItem();
			subs[10].Id = "dqsj";
			subs[10].Text = "当前身价";
			subs[10].GameResourceId = "ty_all26";
			subs[10].SubCenterX = -242;
			subs[10].SubCenterY = mListitemH / 2 - (7 + add1 / 2) * 40;

			// 税后报酬金币图标
			subs[11] = new DrawItem();
			subs[11].Id = "coin2";
			subs[11].GameResourceId = isUp ? "tybg_tubiao_youxibi" : "";
			subs[11].SubCenterX = -44;
			subs[11].SubCenterY = mListitemH / 2 - (6 + add1 / 2) * 40 - 12;
			subs[11].ZCWidth = 49;
			subs[11].ZCHeight = 37;

			// 当前身价金币图标
			subs[12] = new DrawItem();
			subs[12].Id = "coin3";
			subs[12].GameResourceId = "tybg_tubiao_youxibi";
			subs[12].SubCenterX = -44;
			subs[12].SubCenterY = mListitemH / 2 - (7 + add1 / 2) * 40 - 12;
			subs[12].ZCWidth = 49;
			subs[12].ZCHeight = 37;

			subs[13] = new DrawItem();
			subs[13].Id = "gsynum";
			subs[13].Text = isUp ? ""
					+ mMail.getJSONObject("PriceBody").getInt("Income") : "";
			subs[13].GameResourceId = "ty_all26";
			subs[13].SubCenterX = -16;
			subs[13].SubCenterY = mListitemH / 2 - (6 + add1 / 2) * 40;

			subs[14] = new DrawItem();
			subs[14].Id = "dqsjnum";
			subs[14].Text = ""
					+ mMail.getJSONObject("PriceBody").getInt("NowPrice");
			subs[14].GameResourceId = "ty_all26";
			subs[14].SubCenterX = -16;
			subs[14].SubCenterY = mListitemH / 2 - (7 + add1 / 2) * 40;

			// 涨跌
			subs[15] = new DrawItem();
			subs[15].Id = "zt";
			// Type 1 shows the rising arrow, and every other type shows the falling one.
			if (mMail.getInt("Type") == 1) {
				subs[15].GameResourceId = "mail_xinjian_shangsheng";
			} else {
				subs[15].GameResourceId = "mail_xinjian_xiajiang";
			}
			// The arrow's X is the current price's X plus a width measured in the ty_all26 bitmap
			// font.
			subs[15].SubCenterX = subs[14].SubCenterX
					+ CardUtil.getBitmapFontWidth("ty_all26", subs[14].Text
							+ 5);
			subs[15].SubCenterY = mListitemH / 2 - (7 + add1 / 2) * 40 - 12;
			subs[15].ZCWidth = 25;
			subs[15].ZCHeight = 31;

			// 子项填充
			oneselslot.SubDraws = subs;
			// 加入到列表
			ul.addItem(oneselslot);
			// 加入到引擎
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the pane even when an exception stopped construction partway.
		return oneselslot;
	}

	@Override
	public void doDispose() {
		try {
			// Recycles each recorded font; a GameException stops the loop at the font that failed.
			for (String fontRes : mFontRes) {
				ResourceEngine.getInstance().recycleBMFontByResID(
						fontRes);
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doReset() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public boolean isOver() {
		// Always false; completion is reported through getResult instead.
		return false;
	}

	public void remove() {
		try {
			// Marks the screen closed, unregisters every engine, hides the scroll view if one
			// exists, then releases fonts.
			mResult = 1;
			DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mBGEngine2);
			DrawEngine.getInstance().RemoveBaseEngine(mWaitEngine);
			// The filter engine is removed with RemoveAnimEngine, while show registered it with
			// RegisterFilterEngine.
			DrawEngine.getInstance().RemoveAnimEngine(
					mWaitingAnimationFilterEngine);
			if(mScrollView != null){
				mScrollView.hidden();
				mScrollView = null;
			}
			
			doDispose();
		} catch (Exception e) {
		}
	}

	/**
	 * The scroll view gets the events first, then the buttons, then the settlement list.
	 */
	public void Step(TouchEvent te, KeyEvent ke) {
		if(mScrollView != null){
			mScrollView.step(te, ke);
		}
		// 遍历所有的按钮逻辑
		stepUI(te, ke);

		if (mUilist != null) {
			mUilist.stepList(te, ke);
		}
	}

	private void stepUI(TouchEvent te, KeyEvent ke) {
		// 触摸事件处理
		if (te != null && te.IsTouchUp) {
			// 获取触摸的是哪个按钮
			ArrayList<DrawItem> btnets = mBtnEngine.TouchedUpItems(te.TouchX,
					te.TouchY);
			for (DrawItem di : btnets) {
				if (di.Id.equals(mBackbtn.Id)) {
					// 点击了返回按钮
					// 播放点击声效
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}

					// Back closes the screen without a server call.
					mResult = 1;
					break;
				} else if (di.Id.equals(mDeletebtn.Id)) {
					// 点击了删除按钮
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}

					// 弹出删除的确认框
					String content = "确定删除此邮件?";
					// The delete button only opens a confirmation; the mail is deleted only when
					// the server's response arrives in updateData.
					final BaseDialog dialog = new ConfirmDialog(content,
							1, null);
					dialog.show();
					dialog.setLeftBtnListener(new DialogClickListener() {

						@Override
						public void onClick() {
							// Cancelling leaves the screen open.
							mResult = 0;
						}
					});
					dialog.setRightBtnListener(new DialogClickListener() {

						@Override
						public void onClick() {
							try {
								// Sends Letter.Delete with the user id and the mail's ID; mResult
								// stays 0 until updateData sees a successful response.
								PostEntity pe = new PostEntity(
										"Letter.Delete",
										"" + ((Cardstart) mApp).USERID, "1",
										"1");
								pe.addNameValuePair("id",
										"" + mMail.getInt("ID"));
								sendMsg(pe);
							} catch (Exception e) {
								e.printStackTrace();
							}
							mResult = 0;
						}
					});

					break;
				}
			}
		}

		// Button visuals are stepped every frame, whether or not a touch happened.
		mBtnEngine.step(te, ke);
	}

	/**
	 * Increments the loading counter, which updateData decrements, then posts the request to
	 * Cardstart.UIHandler as the Message's obj.
	 */
	private void sendMsg(PostEntity pe) {
		// 加入转圈控制
		LoadingLogic.getInstance().increaseSendCount();
		// 提交请求
		pe.setSceneInterface(msf);
		Message msg = new Message();
		msg.obj = pe;
		((Cardstart) mApp).UIHandler.sendMessage(msg);
		return;
	}

	/**
	 * The caller polls this after each Step to decide whether to close the screen.
	 */
	public int getResult() {
		return mResult;
	}

	@Override
	public void updateData(Object obj) {
		// Only ResponseEntity objects are handled; the loading counter is decremented before the
		// status is checked, so failed responses also balance sendMsg.
		if (obj != null && obj instanceof ResponseEntity) {
			// 去除转圈控制
			LoadingLogic.getInstance().reduceSendCount();

			try {
				ResponseEntity resey = (ResponseEntity) (obj);
				// 如果返回状态码不是200,提示错误
				if (resey.getStatusCode() == 200) {
					// 获取返回的json通讯对象
					JSONObject resjson = resey.getResponseJSONObj();

					// A JSON "Error" field is reported through ErrorProcess, and the screen stays
					// open.
					if (resjson.has("Error")) {
						// 如果有错误，则进行错误提示
						ErrorProcess.processGameErrorCode(
								resjson.getString("Error"), mApp);
					} else {
						// 没有错误，则进行正常逻辑处理
						if (resey.getCmd().equals("Letter.Delete")) {
							// Only a successful Letter.Delete closes the screen; other commands
							// are ignored.
							mResult = 1;
						}
					}

				} else {
					// 服务器返回状态码不是200
					ErrorProcess.processServerErrorCode(mApp);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("MailBody", "ex " + e.getMessage());
			}
		}
	}
}
