/*
 * Shows a full-screen, two-page detail overlay for one card, built from the card's JSON and the
 * lookup maps in GamingScenes.UserInfo, with a PageViewer handling the swipe between pages. The
 * caller runs show, then calls step every frame, then polls isOver until it returns true. isOver
 * frees the resources gathered while the pages were built, and after a share tap it hands a chat
 * message to ChatLogic and switches to the chat scene. When UserInfo.CheckPoint is 5050, step also
 * runs a guide sequence on the goe layer, moving CheckPoint to 5060 and then 5070.
 */
package com.dravitia.card.gamelogic.cardinfo;

import android.util.Log;

import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.chat.ChatLogic;
import com.dravitia.card.gamelogic.data.carddata.SkillData;
import com.dravitia.card.gamelogic.data.imdata.ImTypeData;
import com.dravitia.card.gamelogic.reward.RewardLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.PageViewer;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInfoLogic {
	private GameApplication mApp = null;

	private DrawItem mCardInfoBG = null;

	private DrawItem mLine1 = null, mLine2 = null, mLine3 = null;

	private DrawItem mExit = null;

	private DrawItem mShare = null;

	private DrawItem[] mGirlsLay1 = null, mGirlsLay2 = null;

	private DrawItem mRight = null, mLeft = null;

	/**
	 * 背景层引擎
	 */
	private GameObjectsEngine mCardInfoBGEngine = null;

	/**
	 * Guide layer for the cover image, swipe hint and tap tip; show registers it after the page
	 * viewer, and removeSlideAnim and the first touch-up clear it with Reset.
	 */
	private GameObjectsEngine goe = new GameObjectsEngine();

	/**
	 * 精灵动画层
	 */
	private AnimationFilterEngine mAnimationFilterEngine = null;

	/**
	 * Starts true, turns false only when show builds both pages, and turns true again on an exit
	 * or share tap or on Reset; while it is true, every isOver() call runs doDispose.
	 */
	private boolean isOver = true;

	private PageViewer mPageView = null;



	/**
	 * Card passed to show; later read to recycle its resources on exit and to build the share
	 * message.
	 */
	private JSONObject mCard = null;

	private ArrayList<JSONObject> mCardList = null;

	private String mCardRes = null;

	/**
	 * True while the CheckPoint 5050 cover is up; step then keeps input from the page viewer until
	 * the next touch-up.
	 */
	private boolean mIsShowCardDetailGuard = false;

	/**
	 * True during the swipe hint; exit taps are ignored while it is set, so a guided user must
	 * reach page 2 first.
	 */
	private boolean mIsShowSlideAnim = false;

	private DrawItem mSlideItem = null;

	/**
	 * Strings recorded while the pages are built; doDispose passes each one to
	 * recycleBMFontByResID unless mNotNeedDipose is set.
	 */
	private ArrayList<String> mFontRes;

	private boolean isShare = false;

	/**
	 * Index passed to show; the value 100 suppresses the share button on page 2.
	 */
	private int mIndex;
	
	/**
	 * When true, doDispose skips font recycling and an exit tap skips CardUtil.recycleCardRes,
	 * leaving both for the caller.
	 */
	private boolean mNotNeedDipose;
	
	public void setNotNeedDipose(boolean mNotNeedDipose) {
		this.mNotNeedDipose = mNotNeedDipose;
	}

	/**
	 * Only builds the dimmed background (640x1140, alpha 0.85) in its own engine; the pages are
	 * built later by show, so this object can be built before the card is known.
	 */
	public CardInfoLogic(GameApplication app) {
		this.mApp = app;
		this.mFontRes = new ArrayList<String>();

		this.isOver = true;
		mCardInfoBGEngine = new GameObjectsEngine();

		this.mPageView = new PageViewer(320, 480, 640, 960);

		mCardInfoBG = new DrawItem();
		mCardInfoBG.Id = "CardInfoBG_ci";
		mCardInfoBG.GameResourceId = "tybg_black";
		mCardInfoBG.Width = 640;
		mCardInfoBG.Height = 1140;
		mCardInfoBG.WorldCenterX = 320;
		mCardInfoBG.WorldCenterY = 480;
		mCardInfoBG.Alpha = 0.85f;
		mCardInfoBGEngine.addToDrawList(mCardInfoBG);
	}

	/**
	 * Builds page 1: the large card image, rank name, HP and ATK, level, dialogue and a full-page
	 * exit area. Each getInt or getBoolean throws JSONException when its key is missing, and show
	 * catches that.
	 */
	private void initFirstPage(JSONObject card) throws Exception {
		DrawItem mCardInfo = new DrawItem();
		mCardInfo.Id = "CardInfo";
		mCardInfo.GameResourceId = "";
		mCardInfo.Width = 586;
		mCardInfo.Height = 802;
		mCardInfo.ZCWidth = 586;
		mCardInfo.ZCHeight = 802;
		mCardInfo.WorldCenterX = 320;
		mCardInfo.WorldCenterY = 569;

		CardUtil.setCardDetail(card, mCardInfo);

		// 阶层
		int imLevel = card.getInt("IMLevel");
		// If the map has no entry for this level, data is null and data.name below throws, which
		// aborts show.
		ImTypeData data = GamingScenes.UserInfo.ImTypeInfoMap.get(imLevel);
		DrawItem closeInfo = new DrawItem();
		closeInfo.Id = "closeInfo_id";
		closeInfo.GameResourceId = "";
		// Levels above 6 are shown divided by 10, so 5 reads "(5阶)" and 72 reads "(7阶)" after
		// integer division.
		if (imLevel <= 6) {
			closeInfo.Text = data.name + "(" + imLevel + "阶)";
		} else {
			closeInfo.Text = data.name + "(" + imLevel / 10 + "阶)";
		}
		// The bitmap font is generated for this exact text at size 28, and its resource ID is
		// recorded so doDispose can free it.
		closeInfo.GameResourceId = CardUtil
				.getFontRes(closeInfo.Text, 28);
		mFontRes.add(closeInfo.GameResourceId);
		closeInfo.color = getImLevelColor(imLevel);
		closeInfo.WorldCenterX = 146;
		closeInfo.WorldCenterY = 280;

		// 血
		DrawItem xueIcon = new DrawItem();
		xueIcon.Id = "xiangqing_xue_1";
		xueIcon.GameResourceId = "tybg_tubiao_xue";
		xueIcon.Width = 28;
		xueIcon.Height = 29;
		xueIcon.WorldCenterX = 76;
		xueIcon.WorldCenterY = 158;
		xueIcon.BtnText = card.getInt("HP") + "";
		xueIcon.BtnTextGameResourceID = "ty_all28";
		xueIcon.BtnTextPosition = 1;
		xueIcon.BtnTextOffsetX = 30;

		// 攻
		DrawItem gongIcon = new DrawItem();
		gongIcon.Id = "xiangqing_gong_1";
		gongIcon.GameResourceId = "tybg_tubiao_gong";
		gongIcon.Width = 28;
		gongIcon.Height = 29;
		gongIcon.WorldCenterX = 255;
		gongIcon.WorldCenterY = 158;
		gongIcon.BtnText = card.getInt("ATK") + "";
		gongIcon.BtnTextGameResourceID = "ty_all28";
		gongIcon.BtnTextPosition = 1;
		gongIcon.BtnTextOffsetX = 30;

		// 等级
		DrawItem level = new DrawItem();
		level.Id = "level_1";
		level.Text = "Lv." + card.getInt("Level");
		level.WorldCenterX = 505;
		level.WorldCenterY = 172;
		level.GameResourceId = "ty_all28";

		// 分隔
		DrawItem saybg = new DrawItem();
		saybg.Id = "saybg_1";
		saybg.GameResourceId = "carddetail_xiangqing-fenge2";
		saybg.Width = 530;
		saybg.Height = 92;
		saybg.WorldCenterX = 320;
		saybg.WorldCenterY = 72;

		// 台词
		DrawItem say = new DrawItem();
		say.Id = "say_1";
		// Cards with a FriendImageID get one of two fixed lines, chosen by SelfCard; all other
		// cards use roleDialogue from CardInfoMap, looked up by CardID.
		if (card.has("FriendImageID")) {
			if (card.getBoolean("SelfCard")) {
				say.Text = "我的一生历经艰险，为的就是后宫中的你们啊！";
			} else {
				say.Text = "让我们并肩作战吧！";
			}
		} else {
			say.Text = GamingScenes.UserInfo.CardInfoMap
					.get(card.getInt("CardID")).roleDialogue;
		}
		say.TextWrapWidth = 510;
		say.GameResourceId = CardUtil.getFontRes(say.Text, 28);
		mFontRes.add(say.Text);
		say.WorldCenterX = 68;
		say.WorldCenterY = 100;

		// Invisible full-page touch target; step treats any touched Id containing "exit" as a
		// close request, so a tap anywhere on page 1 closes.
		DrawItem all = new DrawItem();
		all.Id = "exit1";
		all.GameResourceId = "";
		all.Width = 640;
		all.Height = 960;
		all.WorldCenterX = 320;
		all.WorldCenterY = 480;
		all.EnableTouched = true;

		mPageView.addDrawItem(mCardInfo, 1);
		mPageView.addDrawItem(closeInfo, 1);
		mPageView.addDrawItem(xueIcon, 1);
		mPageView.addDrawItem(gongIcon, 1);
		mPageView.addDrawItem(level, 1);
		mPageView.addDrawItem(saybg, 1);
		mPageView.addDrawItem(say, 1);
		mPageView.addDrawItem(all, 1);
	}

	/**
	 * Builds page 2: the head image, name, description, labels with career, HP, ATK, skill icon
	 * and text, five stats, how the card is obtained, an exit area and an optional share button.
	 * The skill lookup must succeed, because data.name and data.des are read below.
	 */
	private void initSecondPage(JSONObject card) throws Exception {
		SkillData data = GamingScenes.UserInfo.SkillInfoMap.get(card
				.getString("SkillID"));

		DrawItem mCardHead = new DrawItem();
		mCardHead.Id = "cardhead_id";
		mCardHead.GameResourceId = "";
		mCardHead.Width = 151.2f;
		mCardHead.Height = 159.3f;
		mCardHead.ZCWidth = mCardHead.Width;
		mCardHead.ZCHeight = mCardHead.Height;
		mCardHead.WorldCenterX = 142;
		mCardHead.WorldCenterY = 777;

		CardUtil.setCardProperty(mCardHead, card);

		mPageView.addDrawItem(mCardHead, 2);

		// 名字
		DrawItem rwname = new DrawItem();
		rwname.Id = "rename_id";
		rwname.Text = card.getString("Name");
		// The "_" suffix is part of the font key, and the same suffixed string is recorded at once
		// so the recorded entry matches the text the font was built from.
		rwname.GameResourceId = CardUtil.getFontRes(rwname.Text + "_", 28);
		mFontRes.add(rwname.Text + "_");
		rwname.WorldCenterX = 246;
		rwname.WorldCenterY = 848;
		rwname.color = Util.colorFromHex(-22748L);

		mPageView.addDrawItem(rwname, 2);

		// 描述
		DrawItem des = new DrawItem();
		des.Id = "rwdes_id";
		if (card.has("FriendImageID")) {
			if (card.getBoolean("SelfCard")) {
				des.Text = "不知道什么原因掉落到恰噗岛上的男人。身为外来者却没有害羞的样子，很快的融入到妹子中，帮助妹子们抵御来自塔库人的侵略。";
			} else {
				des.Text = "朋友是生命力最棒的礼赞，当你需要他们时，他们永远都在你的身旁。";
			}
		} else {
			des.Text = GamingScenes.UserInfo.CardInfoMap
					.get(card.getInt("CardID")).roleDescribe;
		}
		des.GameResourceId = CardUtil.getFontRes(des.Text, 24);
		des.TextWrapWidth = 336;
		mFontRes.add(des.Text);
		des.WorldCenterX = 246;
		des.WorldCenterY = 817;
		mPageView.addDrawItem(des, 2);

		// bg
		DrawItem bg = new DrawItem();
		bg.Id = "bg_id";
		bg.GameResourceId = "carddetail_xiangqing-fenge1";
		bg.Width = 530;
		bg.Height = 537;
		bg.WorldCenterX = 320;
		bg.WorldCenterY = 400;
		mPageView.addDrawItem(bg, 2);

		// 职业
		DrawItem zhiye = new DrawItem();
		zhiye.Id = "carddetail2_1id";
		zhiye.Text = "职业：";
		zhiye.GameResourceId = "ty_all28";
		zhiye.WorldCenterX = 69;
		zhiye.WorldCenterY = 626;
		zhiye.color = Util.colorFromHex(-22748L);
		mPageView.addDrawItem(zhiye, 2);
		// 属性
		DrawItem shuxing = new DrawItem();
		shuxing.Id = "carddetail2_2id";
		shuxing.Text = "属性：";
		shuxing.GameResourceId = "ty_all28";
		shuxing.WorldCenterX = 69;
		shuxing.WorldCenterY = 567;
		shuxing.color = Util.colorFromHex(-22748L);
		mPageView.addDrawItem(shuxing, 2);
		// 技能
		DrawItem jineng = new DrawItem();
		jineng.Id = "carddetail2_3id";
		jineng.Text = "技能：";
		jineng.GameResourceId = "ty_all28";
		jineng.WorldCenterX = 69;
		jineng.WorldCenterY = 504;
		jineng.color = Util.colorFromHex(-22748L);
		mPageView.addDrawItem(jineng, 2);
		// 天赋
		DrawItem tianfu = new DrawItem();
		tianfu.Id = "carddetail2_4id";
		tianfu.Text = "天赋：";
		tianfu.GameResourceId = "ty_all28";
		tianfu.WorldCenterX = 69;
		tianfu.WorldCenterY = 377;
		tianfu.color = Util.colorFromHex(-22748L);
		mPageView.addDrawItem(tianfu, 2);
		// 获取描述
		DrawItem hqtj = new DrawItem();
		hqtj.Id = "carddetail2_5id";
		hqtj.Text = "获取途径：";
		hqtj.GameResourceId = "ty_all28";
		hqtj.WorldCenterX = 69;
		hqtj.WorldCenterY = 236;
		hqtj.color = Util.colorFromHex(-22748L);
		mPageView.addDrawItem(hqtj, 2);

		// 职业内容
		DrawItem zhiyeIcon = new DrawItem();
		zhiyeIcon.Id = "carddetail2_6id";
		// The icon resource is chosen by appending the integer Career to a fixed prefix, and the
		// same integer gives the label text through CardUtil.getCareerName.
		zhiyeIcon.GameResourceId = "carddetail_xiangqing-zhenying"
				+ card.getInt("Career");
		zhiyeIcon.Width = 35;
		zhiyeIcon.Height = 36;
		zhiyeIcon.WorldCenterX = 158;
		zhiyeIcon.WorldCenterY = 616;
		zhiyeIcon.BtnText = CardUtil.getCareerName(card.getInt("Career"));
		zhiyeIcon.BtnTextGameResourceID = "ty_all24";
		zhiyeIcon.BtnTextPosition = 1;
		zhiyeIcon.BtnTextOffsetX = 41;
		mPageView.addDrawItem(zhiyeIcon, 2);

		// 血量内容
		DrawItem xueIcon = new DrawItem();
		xueIcon.Id = "carddetail2_7id";
		xueIcon.GameResourceId = "tybg_tubiao_xue";
		xueIcon.Width = 35;
		xueIcon.Height = 36;
		xueIcon.WorldCenterX = 158;
		xueIcon.WorldCenterY = 557;
		xueIcon.BtnText = "血量 " + card.getInt("HP");
		xueIcon.BtnTextGameResourceID = "ty_all24";
		xueIcon.BtnTextPosition = 1;
		xueIcon.BtnTextOffsetX = 41;
		mPageView.addDrawItem(xueIcon, 2);

		// 攻击力内容
		DrawItem gongIcon = new DrawItem();
		gongIcon.Id = "carddetail2_8id";
		gongIcon.GameResourceId = "tybg_tubiao_gong";
		gongIcon.Width = 35;
		gongIcon.Height = 36;
		gongIcon.WorldCenterX = 350;
		gongIcon.WorldCenterY = 557;
		gongIcon.BtnText = "攻击 " + card.getInt("ATK");
		gongIcon.BtnTextGameResourceID = "ty_all24";
		gongIcon.BtnTextPosition = 1;
		gongIcon.BtnTextOffsetX = 41;
		mPageView.addDrawItem(gongIcon, 2);

		// 技能内容
		DrawItem jinengIcon = new DrawItem();
		jinengIcon.Id = "carddetail2_9id";
		jinengIcon.GameResourceId = "carddetail_jineng"
				+ card.getString("SkillID");
		jinengIcon.Width = 36;
		jinengIcon.Height = 36;
		jinengIcon.WorldCenterX = 158;
		jinengIcon.WorldCenterY = 494;
		jinengIcon.BtnText = data.name;
		// The skill name gets its own size-24 font under the "_"-suffixed key, the same way the
		// name does above.
		jinengIcon.BtnTextGameResourceID = CardUtil.getFontRes(
				jinengIcon.BtnText + "_", 24);
		mFontRes.add(jinengIcon.BtnText + "_");
		jinengIcon.BtnTextPosition = 1;
		jinengIcon.BtnTextOffsetX = 41;
		jinengIcon.BtnTextOffsetY = -2f;
		mPageView.addDrawItem(jinengIcon, 2);

		DrawItem jinengdes = new DrawItem();
		jinengdes.Id = "carddetail2_10id";
		jinengdes.Text = data.des;
		jinengdes.GameResourceId = CardUtil.getFontRes(jinengdes.Text, 24);
		mFontRes.add(jinengdes.Text);
		jinengdes.TextWrapWidth = 498;
		jinengdes.WorldCenterX = 69;
		jinengdes.WorldCenterY = 467;
		mPageView.addDrawItem(jinengdes, 2);

		// 天赋
		DecimalFormat df = new DecimalFormat("0.0");
		DrawItem shuxing1 = new DrawItem();
		shuxing1.Id = "carddetail2_11id";
		shuxing1.GameResourceId = "carddetail_xiangqing-f1";
		shuxing1.Width = 35;
		shuxing1.Height = 36;
		shuxing1.WorldCenterX = 84;
		shuxing1.WorldCenterY = 328;
		shuxing1.BtnText = "防御+" + df.format(card.getDouble("DEF"));
		shuxing1.BtnTextGameResourceID = "ty_all24";
		shuxing1.BtnTextPosition = 1;
		shuxing1.BtnTextOffsetX = 35;
		mPageView.addDrawItem(shuxing1, 2);

		DrawItem shuxing2 = new DrawItem();
		shuxing2.Id = "carddetail2_12id";
		shuxing2.GameResourceId = "carddetail_xiangqing-d1";
		shuxing2.Width = 35;
		shuxing2.Height = 36;
		shuxing2.WorldCenterX = 258;
		shuxing2.WorldCenterY = 328;
		shuxing2.BtnText = "闪避+" + df.format(card.getDouble("Dodge"));
		shuxing2.BtnTextGameResourceID = "ty_all24";
		shuxing2.BtnTextPosition = 1;
		shuxing2.BtnTextOffsetX = 35;
		mPageView.addDrawItem(shuxing2, 2);

		DrawItem shuxing3 = new DrawItem();
		shuxing3.Id = "carddetail2_13id";
		shuxing3.GameResourceId = "carddetail_xiangqing-i1";
		shuxing3.Width = 35;
		shuxing3.Height = 36;
		shuxing3.WorldCenterX = 432;
		shuxing3.WorldCenterY = 328;
		shuxing3.BtnText = "命中+" + df.format(card.getDouble("Hit"));
		shuxing3.BtnTextGameResourceID = "ty_all24";
		shuxing3.BtnTextPosition = 1;
		shuxing3.BtnTextOffsetX = 35;
		mPageView.addDrawItem(shuxing3, 2);

		DrawItem shuxing4 = new DrawItem();
		shuxing4.Id = "carddetail2_14id";
		shuxing4.GameResourceId = "carddetail_xiangqing-c1";
		shuxing4.Width = 35;
		shuxing4.Height = 36;
		shuxing4.WorldCenterX = 84;
		shuxing4.WorldCenterY = 291;
		shuxing4.BtnText = "暴击+" + df.format(card.getDouble("Critical"));
		shuxing4.BtnTextGameResourceID = "ty_all24";
		shuxing4.BtnTextPosition = 1;
		shuxing4.BtnTextOffsetX = 35;
		mPageView.addDrawItem(shuxing4, 2);

		DrawItem shuxing5 = new DrawItem();
		shuxing5.Id = "carddetail2_15id";
		shuxing5.GameResourceId = "carddetail_xiangqing-r1";
		shuxing5.Width = 35;
		shuxing5.Height = 36;
		shuxing5.WorldCenterX = 258;
		shuxing5.WorldCenterY = 291;
		shuxing5.BtnText = "韧性+" + df.format(card.getDouble("Resilience"));
		shuxing5.BtnTextGameResourceID = "ty_all24";
		shuxing5.BtnTextPosition = 1;
		shuxing5.BtnTextOffsetX = 35;
		mPageView.addDrawItem(shuxing5, 2);

		// 获取方式描述
		DrawItem rootdes = new DrawItem();
		rootdes.Id = "carddetail2_16id";
		// The lootWay lookup runs for friend cards too, so every CardID passed in must exist in
		// CardInfoMap.
		rootdes.Text = GamingScenes.UserInfo.CardInfoMap
				.get(card.getInt("CardID")).lootWay;
		if (card.has("FriendImageID")) {
			if (card.getBoolean("SelfCard")) {
				rootdes.Text = "绑定社交平台任务奖励";
			} else {
				// Friend cards that are not the player's own show lootWay without its last three
				// characters.
				rootdes.Text = rootdes.Text.substring(0,
						rootdes.Text.length() - 3);
			}
		}
		rootdes.GameResourceId = CardUtil.getFontRes(rootdes.Text, 24);
		mFontRes.add(rootdes.Text);
		rootdes.WorldCenterX = 69;
		rootdes.WorldCenterY = 202;
		mPageView.addDrawItem(rootdes, 2);

		// Same full-page exit target as page 1, so a tap anywhere on page 2 also closes unless an
		// item earlier in the touched list is the share button.
		DrawItem all = new DrawItem();
		all.Id = "exit2";
		all.GameResourceId = "";
		all.Width = 640;
		all.Height = 960;
		all.WorldCenterX = 320;
		all.WorldCenterY = 480;
		all.EnableTouched = true;
		mPageView.addDrawItem(all, 2);

		// The share button appears only when the index is not 100 and RewardLogic.CurMission is
		// null; its Id contains "share", which step matches before it looks for exit.
		if (mIndex != 100 && RewardLogic.CurMission == null) {
			DrawItem share = new DrawItem();
			share.Id = "share_2";
			share.GameResourceId = "carddetail_liaotian";
			share.Width = 212;
			share.Height = 47;
			share.WorldCenterX = 477.5f;
			share.WorldCenterY = 44f;
			share.EnableTouched = true;

			mPageView.addDrawItem(share, 2);
		}
	}

	/**
	 * 获取阶层对应的颜色
	 */
	private Color getImLevelColor(int imLevel) {
		Color color = null;
		switch (imLevel) {
		case 1:
		case 2:
			color = Util.colorFromHex(-1L);
			break;
		case 3:
		case 4:
			color = Util.colorFromHex(-8259223L);
			break;
		case 5:
			color = Util.colorFromHex(-13720079L);
			break;
		case 6:
			color = Util.colorFromHex(-1741569L);
			break;
		case 71:
		case 72:
		case 73:
		case 74:
			color = Util.colorFromHex(-22748L);
			break;
		default:
			color = Util.colorFromHex(-1L);
		}

		return color;
	}

	/**
	 * Any exception while the pages are built is logged and swallowed. isOver then keeps its
	 * earlier value (true after the constructor), so the caller's next isOver() disposes at once.
	 */
	public void show(JSONObject card, ArrayList<JSONObject> cardlist, int index) {
		try {
			this.mCardList = cardlist;
			this.mIndex = index;
			this.mCard = card;

			initFirstPage(card);
			initSecondPage(card);

			this.isOver = false;

			// The order is background engine, then page 1 of the viewer, then the guide layer.
			DrawEngine.getInstance().RegisterBaseEngine(mCardInfoBGEngine);
			mPageView.show(1);
			DrawEngine.getInstance().RegisterBaseEngine(goe);
			
			// Guide entry point: this cuts a 575x1024 region of the "yindao_wenzi" texture into
			// the resource named "yindao_wenzi_conver" and lays it over the whole screen until the
			// next touch-up.
			if(GamingScenes.UserInfo.CheckPoint == 5050){
				ResourceEngine.getInstance().loadTextureByResID("yindao_wenzi", "conver", 0,
						0, 575, 1024);
				DrawItem conver = new DrawItem();
				conver.Id = "cardinfo_converid";
				conver.GameResourceId = "yindao_wenzi_conver";
				conver.Width = 640;
				conver.Height = 1140;
				conver.WorldCenterX = 320;
				conver.WorldCenterY = 480;
				goe.addToDrawList(conver);
				mIsShowCardDetailGuard = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("CardInfo", "eee " + e.getMessage());
		}
	}

	/**
	 * Starts the swipe hint: it loads 24 frames and a tip image from the "cardSlideAnim" atlas and
	 * adds a half-dark layer, the animated item and two text lines to goe. It also creates the
	 * only AnimationFilterEngine this class uses, so showClickToExit, the animation steps in step
	 * and doDispose all rely on this having run.
	 */
	private void showSlideAnim() {
		try {
			for (int i = 1; i <= 24; i++) {
				ResourceEngine.getInstance().loadTextureAtlasResByID(
						"cardSlideAnim", "huadong" + i);
			}
			ResourceEngine.getInstance().loadTextureAtlasResByID("cardSlideAnim",
					"yindao_dianji");
			DrawItem bg = new DrawItem();
			bg.Id = "slideAnimBg";
			bg.GameResourceId = "tybg_black";
			bg.Width = 640;
			bg.Height = 1140;
			bg.WorldCenterX = 320;
			bg.WorldCenterY = 480;
			bg.Alpha = 0.5f;
			goe.addToDrawList(bg);
			
			mSlideItem = new DrawItem();
			mSlideItem.Id = "Slide_Anim";
			// Atlas entries are addressed as atlas name, underscore, entry name, so this is the
			// first of the loaded huadong frames.
			mSlideItem.GameResourceId = "cardSlideAnim_huadong1";
			mSlideItem.Width = 415;
			mSlideItem.Height = 145;
			mSlideItem.WorldCenterX = 320;
			mSlideItem.WorldCenterY = 480;

			goe.addToDrawList(mSlideItem);
			
			DrawItem t1 = new DrawItem();
			t1.Id = "t1_id";
			t1.Text = "轻轻的抚摸你的屏幕O(∩_∩)O";
			t1.GameResourceId = CardUtil.getFontRes(t1.Text, 24);
			mFontRes.add(t1.GameResourceId);
			t1.WorldCenterX = 320 - CardUtil.getBitmapFontWidth(t1.GameResourceId, t1.Text) / 2;
			t1.WorldCenterY = 480 - 85;
			goe.addToDrawList(t1);
			
			DrawItem t2 = new DrawItem();
			t2.Id = "t2_id";
			t2.Text = "（向左滑动）";
			t2.GameResourceId = CardUtil.getFontRes(t2.Text, 24);
			mFontRes.add(t2.GameResourceId);
			t2.WorldCenterX = 320 - CardUtil.getBitmapFontWidth(t2.GameResourceId, t2.Text) / 2;
			t2.WorldCenterY = 480 - 107;
			goe.addToDrawList(t2);

			mAnimationFilterEngine = new AnimationFilterEngine();
			DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);

			mAnimationFilterEngine.registFrameAnimation(mSlideItem.Id,
					"card_slide_animation");
			mIsShowSlideAnim = true;
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the whole guide layer along with the animation; showClickToExit adds its own items
	 * back afterward.
	 */
	public void removeSlideAnim() {
		goe.Reset();
		mAnimationFilterEngine.Reset();
		mIsShowSlideAnim = false;
	}

	/**
	 * Detaches both engines and hides the pages, and ignores any failure; unlike the exit tap it
	 * does not recycle card resources or set isOver.
	 */
	public void remove() {
		try {
			DrawEngine.getInstance().RemoveBaseEngine(mCardInfoBGEngine);
			mPageView.hidden();
			DrawEngine.getInstance().RemoveBaseEngine(goe);
		} catch (Exception e) {
		}
	}

	/**
	 * Per-frame input and animation driver. While the cover is up, input never reaches the page
	 * viewer; the swipe phase runs until page 2 is shown; the tap-tip phase then runs its
	 * animation; touch-ups are checked for share first and exit second.
	 */
	public void step(TouchEvent te, KeyEvent ke) {
		if (!mIsShowCardDetailGuard) {
		mPageView.step(te, ke);
		}

		// A null query result means the frame animation is no longer registered, so it is
		// registered again, which keeps the hint looping.
		if (mIsShowSlideAnim) {
			// 动画不存在时重新注册
			if (mAnimationFilterEngine.queryAnimationByItem(mSlideItem.Id) == null) {
				try {
					mAnimationFilterEngine.registFrameAnimation(mSlideItem.Id,
							"card_slide_animation");
				} catch (GameException e) {
					e.printStackTrace();
				}
			}

			mAnimationFilterEngine.Step(5.0f);

			// Reaching page 2 ends the swipe phase, shows the tap tip and moves CheckPoint to
			// 5070, all in one frame.
			int pageIndex = mPageView.getCurPageIndex();
			if (pageIndex == 2) {
				removeSlideAnim();
				showClickToExit();
				GamingScenes.UserInfo.CheckPoint = 5070;
			}
		}
		
		if (isShowClickTips) {
			// 动画不存在时重新注册
			if (mAnimationFilterEngine.queryAnimationByItem("guide_girl") == null) {
				try {
					mAnimationFilterEngine.registFrameAnimation("guide_girl",
							"guide_animation");
				} catch (GameException e) {
					e.printStackTrace();
				}
			}

			mAnimationFilterEngine.Step(0.2f);
		}

		// Only a touch release acts; press events fall through and do nothing.
		if (te != null && te.IsTouchUp) {
			try {
				// The first release while the cover is up frees its texture and starts the swipe
				// hint. The same release then reaches the checks below, but exit is ignored
				// because mIsShowSlideAnim was just set.
				if (mIsShowCardDetailGuard) {
					ResourceEngine.getInstance().recycleTextureByResID(
							"yindao_wenzi");
					ResourceEngine.getInstance().removeTextureRegionByGameResID(
							"yindao_wenzi_conver");
					goe.Reset();
					showSlideAnim();
					GamingScenes.UserInfo.CheckPoint = 5060;
					mIsShowCardDetailGuard = false;
				}

				// Share is checked in a separate loop before exit. It only sets flags and leaves
				// the engines registered; isOver() then disposes and switches to the chat scene.
				ArrayList<DrawItem> tis = mPageView.getTouchUpItems(te, ke);
				for (DrawItem di : tis) {
					if (di.Id.contains("share")) {
						isShare = true;
						isOver = true;
						break;
					}
				}

				for (DrawItem di : tis) {
					if (di.Id.contains("exit")) {
						// Exit removes the background engine, hides the pages and removes goe
						// here, then sets isOver so the caller's next poll disposes the rest.
						if (!mIsShowSlideAnim) {
							DrawEngine.getInstance().RemoveBaseEngine(
									mCardInfoBGEngine);
							mPageView.hidden();
							DrawEngine.getInstance().RemoveBaseEngine(goe);

							if (!mNotNeedDipose) {
								if (mCard != null) {
									CardUtil.recycleCardRes(mCard);
								}
							}

							isOver = true;
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (te != null) {
				if (te.IsTouchDown) {
				} else {
				}
			}
		}
	}
	
	private boolean isShowClickTips;
	/**
	 * Adds the tap tip and a mirrored guide character with no image resource of its own; its
	 * frames come from "guide_animation". isShowClickTips is set only if that registration
	 * succeeds, so a failure leaves the tip still and unanimated.
	 */
	private void showClickToExit() {
		DrawItem bg = new DrawItem();
		bg.Id = "clickToExitTips";
		bg.GameResourceId = "cardSlideAnim_yindao_dianji";
		bg.Width = 249;
		bg.Height = 35;
		bg.WorldCenterX = 320;
		bg.WorldCenterY = 480 - 375;
		bg.Alpha = .8f;
		goe.addToDrawList(bg);
		
		DrawItem girl = new DrawItem();
		girl.Id = "guide_girl";
		girl.GameResourceId = "";
		girl.WorldCenterX = 480;
		girl.WorldCenterY = 480 - 300;
		girl.FlipX = true;
		goe.addToDrawList(girl);
		try {
			mAnimationFilterEngine.registFrameAnimation(girl.Id,
					"guide_animation");
			isShowClickTips = true;
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the chat text: a star-count sentence, then a JSON object {"Type":2,"Data":card}
	 * between "$^" and "^$", then a closing question. For StarLevel 4 it reads
	 * "我有4星卡牌$^{...}^$，你们有木有？". A JSONException returns whatever was appended so far.
	 */
	private String formatSendMsg() {
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("我有");
			sb.append(mCard.getInt("StarLevel"));
			sb.append("星卡牌");
			sb.append("$^");
			JSONObject info = new JSONObject();
			info.put("Type", 2);
			info.put("Data", mCard);
			sb.append(info.toString());
			sb.append("^$，你们有木有？");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Marks the view over and hides it, but leaves goe and the animation engine registered until
	 * doDispose.
	 */
	public void Reset() {
		this.isOver = true;
		try {
			DrawEngine.getInstance().RemoveBaseEngine(mCardInfoBGEngine);
			mPageView.hidden();

		} catch (Exception e) {
		}
	}

	// 释放已经读入内存的资源
	public void doDispose() {
		// A GameException from any step skips the steps after it, so a failed font recycle also
		// leaves goe and the animation engine registered.
		try {
			if (!mNotNeedDipose) {
				for (String res : mFontRes) {
					ResourceEngine.getInstance().recycleBMFontByResID(res);
				}
			}

			DrawEngine.getInstance().RemoveBaseEngine(goe);
			DrawEngine.getInstance().RemoveAnimEngine(mAnimationFilterEngine);
			ResourceEngine.getInstance().recycleTexturePackByResID("cardSlideAnim");
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Not a plain getter: each call while isOver is true runs doDispose again. Each call while
	 * isShare is true rebuilds the share message and requests the chat scene again, whatever
	 * isOver is.
	 */
	public boolean isOver() {
		if (this.isOver) {
			doDispose();
		}

		if (this.isShare) {
			ChatLogic.NeedSendMsg = formatSendMsg();
			GameStateManager.getInstance().getCurrentState().getGameLogic()
					.setToWhichScene(GameStateManager.GameScene.Chat);
		}
		return this.isOver;
	}

	private int mResult;
	private int mType;

	public int getResult() {
		return this.mResult;
	}
}
