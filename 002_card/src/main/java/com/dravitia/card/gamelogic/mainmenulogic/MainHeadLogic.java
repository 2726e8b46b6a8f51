package com.dravitia.card.gamelogic.mainmenulogic;

import com.badlogic.gdx.Gdx;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面头部
 * Header bar at the top of every main screen (MainMenuLogic is the bar at the bottom): name and
 * medal, level and experience bar, AP bar with the time to the next point, gold and diamonds. It
 * also owns the unread-mail badge and the touch area that opens Recharge; both are drawn and
 * touched through MainMenuLogic's button engine, which adds them next to its mail button.
 *
 * One instance lives across scenes (Init on entering the game). Every scene resets the
 * DrawEngine, so each scene calls show() again. step() runs once a frame in every scene and keeps
 * UserInfo.AP and UserInfo.APRESUME (seconds to the next AP point) current.
 *
 * The User object may carry "APRs" (seconds until the next AP point) and "APInterval" (seconds
 * one point takes). Without them the AP shown is the server's value and no recovery is counted.
 */
public class MainHeadLogic {

	private static MainHeadLogic mInstance = null;

	protected GameApplication mApp = null;

	private GameObjectsEngine mBGEngine = null;
	private InfoEngine mInfoEngine = null;

	private DrawItem mBG = null;
	private DrawItem mExpSlot = null;
	private DrawItem mExp = null;
	private DrawItem mAPSlot = null;
	private DrawItem mAP = null;
	private DrawItem mTitleIcon = null;
	private DrawItem mMailCount = null;
	private DrawItem mClickBg = null;

	/**
	 * Fonts built for the player's name and medal name. Static, so that clearTitleRes on the
	 * header created for a new account still recycles the fonts of the previous one.
	 */
	private static ArrayList<String> mTitleRes = new ArrayList<String>();

	private int mAPLimit = 0;
	/** Seconds one AP point takes; 0 while the server has not said. */
	private float mAPInterval = 0;
	/** Whole seconds of the countdown last written, so the label changes once a second. */
	private int mShownResume = -1;

	/** Both bars are this wide when full; the fill is cut with a stencil growing to the right. */
	private static final float BAR_WIDTH = 190f;

	private MainHeadLogic(GameApplication app) {
		mApp = app;

		mBGEngine = new GameObjectsEngine();
		mInfoEngine = new InfoEngine();

		mBG = new DrawItem();
		mBG.Id = "mainheadbg_id";
		mBG.GameResourceId = "mainhead_zhujie_top_bg";
		mBG.Width = 640;
		mBG.Height = 125;
		mBG.WorldCenterX = 320;
		mBG.WorldCenterY = 897.5f;
		mBGEngine.addToDrawList(mBG);

		mTitleIcon = new DrawItem();
		mTitleIcon.Id = "mainheadtitle_id";
		mTitleIcon.GameResourceId = "";
		mTitleIcon.Width = 36;
		mTitleIcon.Height = 32;
		mTitleIcon.WorldCenterX = 0;
		mTitleIcon.WorldCenterY = 936;
		mTitleIcon.IsDraw = false;
		mBGEngine.addToDrawList(mTitleIcon);

		mExpSlot = new DrawItem();
		mExpSlot.Id = "mainheadexpslot_id";
		mExpSlot.GameResourceId = "mainhead_zhujie_top_jindu";
		mExpSlot.Width = BAR_WIDTH;
		mExpSlot.Height = 19;
		mExpSlot.WorldCenterX = 190;
		mExpSlot.WorldCenterY = 896;
		mBGEngine.addToDrawList(mExpSlot);

		mExp = newBar("mainheadexp_id", "mainhead_zhujie_top_jingyan", mExpSlot);
		mBGEngine.addToDrawList(mExp);

		mAPSlot = new DrawItem();
		mAPSlot.Id = "mainheadapslot_id";
		mAPSlot.GameResourceId = "mainhead_zhujie_top_jindu";
		mAPSlot.Width = BAR_WIDTH;
		mAPSlot.Height = 19;
		mAPSlot.WorldCenterX = 445;
		mAPSlot.WorldCenterY = 896;
		mBGEngine.addToDrawList(mAPSlot);

		mAP = newBar("mainheadap_id", "mainhead_zhujie_top_tili", mAPSlot);
		mBGEngine.addToDrawList(mAP);

		// Drawn by MainMenuLogic next to its mail button (603, 924), on the button's top right
		// corner. Hidden while no letter is unread.
		mMailCount = new DrawItem();
		mMailCount.Id = "mainheadmailcount_id";
		mMailCount.GameResourceId = "mainhead_mailcount";
		mMailCount.Width = 36;
		mMailCount.Height = 35;
		mMailCount.WorldCenterX = 630;
		mMailCount.WorldCenterY = 944;
		mMailCount.BtnText = "";
		mMailCount.BtnTextGameResourceID = "ty_all18";
		mMailCount.BtnTextOffsetY = 2;
		mMailCount.IsDraw = false;

		// Invisible touch area over the header left of the mail button; MainMenuLogic opens
		// Recharge when it is released.
		mClickBg = new DrawItem();
		mClickBg.Id = "mainheadClickArea";
		mClickBg.GameResourceId = "";
		mClickBg.Width = 560;
		mClickBg.Height = 125;
		mClickBg.WorldCenterX = 280;
		mClickBg.WorldCenterY = 897.5f;
		mClickBg.EnableTouched = true;
	}

	/**
	 * A fill bar over slot, cut by a stencil whose left edge stays on the slot's left edge (as the
	 * experience bar of BattleResult). setBar sets the visible part.
	 */
	private DrawItem newBar(String id, String res, DrawItem slot) {
		DrawItem bar = new DrawItem();
		bar.Id = id;
		bar.GameResourceId = res;
		bar.Width = slot.Width;
		bar.Height = slot.Height;
		bar.WorldCenterX = slot.WorldCenterX;
		bar.WorldCenterY = slot.WorldCenterY;
		bar.StencilRes = "mask_masksq";
		bar.StencilHeight = slot.Height + 1;
		bar.StencilWorldCenterY = slot.WorldCenterY;
		setBar(bar, slot, 0);
		return bar;
	}

	/**
	 * Shows the part rate (0..1) of the bar, e.g. 0.5 shows the left half.
	 */
	private void setBar(DrawItem bar, DrawItem slot, float rate) {
		if (rate < 0) {
			rate = 0;
		} else if (rate > 1) {
			rate = 1;
		}
		bar.StencilWidth = bar.Width * rate;
		bar.StencilWorldCenterX = slot.WorldCenterX - (slot.Width - bar.StencilWidth) / 2.0f;
	}

	/**
	 * Creates the header, replacing the one of an earlier account.
	 */
	public static void Init(GameApplication app) {
		mInstance = new MainHeadLogic(app);
	}

	/**
	 * Null until Init has run.
	 */
	public static MainHeadLogic getInstance() {
		return mInstance;
	}

	/**
	 * (Re)registers the header's engines; the scene's logic calls it after DrawEngine.Reset().
	 * Each engine is removed before it is registered, so a second call does not draw it twice.
	 */
	public void show() {
		try {
			DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the whole header from UserInfo.User after the caller replaced it: AP state, texts,
	 * bars and the mail badge. The flag is passed by the callers but changes nothing here.
	 */
	public void initUserInfo(boolean flag) {
		updateInfo();
		updateView();
		updateMail();
	}

	/**
	 * Takes the AP state from UserInfo.User without redrawing the header (used while the header
	 * is not shown, before a battle; updateView redraws it afterwards).
	 */
	public void updateInfo() {
		JSONObject user = GamingScenes.UserInfo.User;
		try {
			GamingScenes.UserInfo.AP = user.getInt("AP");
			mAPLimit = user.getInt("APLimit");
			if (user.has("APInterval")) {
				mAPInterval = user.getInt("APInterval");
			}
			if (GamingScenes.UserInfo.AP >= mAPLimit) {
				// Full: nothing to recover.
				GamingScenes.UserInfo.APRESUME = 0;
			} else if (user.has("APRs")) {
				GamingScenes.UserInfo.APRESUME = user.getInt("APRs");
			}
			mShownResume = -1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws name, medal, level, experience, AP, gold and diamonds from UserInfo.User and the AP
	 * state.
	 */
	public void updateView() {
		JSONObject user = GamingScenes.UserInfo.User;
		try {
			// 金币与钻石
			mInfoEngine.setInfoText("mainheadgold", "ty_all22", "金币 " + user.getInt("Gold"),
					Util.colorFromHex(0xFFFFFFFF), 300, 948, 0, 0);
			mInfoEngine.setInfoText("mainheadcoin", "ty_all22", "钻石 " + user.getInt("Coin"),
					Util.colorFromHex(0xFFFFFFFF), 440, 948, 0, 0);

			// 名字
			String name = user.getString("Name");
			String nameRes = CardUtil.getNameRes(name);
			addTitleRes(nameRes);
			mInfoEngine.setInfoText("mainheadname", nameRes, name,
					Util.colorFromHex(0xFFFFFFFF), 22, 948, 0, 0);

			// 徽章: icon and name right of the player's name, hidden without medal data
			float nameRight = 22 + CardUtil.getBitmapFontWidth(nameRes, name);
			MedalData md = GamingScenes.UserInfo.MedalInfoMap.get(user.getInt("TitleID"));
			if (md != null) {
				mTitleIcon.GameResourceId = "tybg_huizhang-" + md.id;
				mTitleIcon.WorldCenterX = nameRight + 28;
				mTitleIcon.IsDraw = true;
				String titleRes = CardUtil.getFontRes(md.name, 24);
				addTitleRes(titleRes);
				mInfoEngine.setInfoText("mainheadtitle", titleRes, md.name,
						Util.colorFromHex(MedalData.colormap.get(md.star)),
						nameRight + 50, 948, 0, 0);
			} else {
				mTitleIcon.IsDraw = false;
				mInfoEngine.removeInfoText("mainheadtitle");
			}

			// 等级与经验
			mInfoEngine.setInfoText("mainheadlevel", "ty_all22", "Lv." + user.getInt("Level"),
					Util.colorFromHex(0xFFFFDC56), 22, 907, 0, 0);
			int upgradeExp = user.getInt("UpgradeExp");
			setBar(mExp, mExpSlot, upgradeExp > 0 ? (float) user.getInt("Exp") / upgradeExp : 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateAP();
	}

	/**
	 * AP bar, "AP/APLimit" and, while a point is recovering, the time left to it.
	 */
	private void updateAP() {
		if (GamingScenes.UserInfo.AP < 0) {
			return;
		}
		try {
			int ap = (int) GamingScenes.UserInfo.AP;
			setBar(mAP, mAPSlot, mAPLimit > 0 ? GamingScenes.UserInfo.AP / mAPLimit : 1);
			mInfoEngine.setInfoText("mainheadaplabel", "ty_all22", "体力",
					Util.colorFromHex(0xFF7CE4FF), 298, 907, 0, 0);
			String aptext = ap + "/" + mAPLimit;
			mInfoEngine.setInfoText("mainheadap", "ty_all22", aptext,
					Util.colorFromHex(0xFFFFFFFF),
					mAPSlot.WorldCenterX - CardUtil.getBitmapFontWidth("ty_all22", aptext) / 2, 907, 0, 0);
			if (GamingScenes.UserInfo.APRESUME > 0) {
				mShownResume = (int) Math.ceil(GamingScenes.UserInfo.APRESUME);
				mInfoEngine.setInfoText("mainheadapresume", "ty_all20",
						Util.toTimeFormate1(mShownResume),
						Util.colorFromHex(0xFFFEDC56), mAPSlot.WorldCenterX - 40, 882, 0, 0);
			} else {
				mShownResume = -1;
				mInfoEngine.removeInfoText("mainheadapresume");
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the unread letters of UserInfo.Letters (null means none) into the mail badge.
	 */
	public void updateMail() {
		int count = 0;
		JSONArray letters = GamingScenes.UserInfo.Letters;
		if (letters != null) {
			try {
				for (int i = 0; i < letters.length(); i++) {
					if (!letters.getJSONObject(i).getBoolean("IsRead")) {
						count++;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mMailCount.BtnText = "" + count;
		mMailCount.IsDraw = count > 0;
	}

	/**
	 * Recycles the fonts built for the name and the medal and removes their texts; called when the
	 * account changes, before the header is filled for the new one.
	 */
	public void clearTitleRes() {
		try {
			for (String res : mTitleRes) {
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
		mTitleRes.clear();
		mInfoEngine.removeInfoText("mainheadname");
		mInfoEngine.removeInfoText("mainheadtitle");
		mTitleIcon.IsDraw = false;
	}

	private void addTitleRes(String res) {
		if (!mTitleRes.contains(res)) {
			mTitleRes.add(res);
		}
	}

	/**
	 * Once a frame in every scene. Counts down the time to the next AP point; when it runs out AP
	 * (also in UserInfo.User) goes up by one and the next point starts, until APLimit is reached.
	 * The other countdowns kept in UserInfo and shown by other screens (free MoMo draw, online
	 * gift) run down here too.
	 */
	public void step() {
		float dt = Gdx.graphics.getDeltaTime();

		if (GamingScenes.UserInfo.APRESUME > 0) {
			GamingScenes.UserInfo.APRESUME -= dt;
			if (GamingScenes.UserInfo.APRESUME <= 0) {
				GamingScenes.UserInfo.AP += 1;
				if (GamingScenes.UserInfo.AP < mAPLimit && mAPInterval > 0) {
					GamingScenes.UserInfo.APRESUME += mAPInterval;
				} else {
					GamingScenes.UserInfo.APRESUME = 0;
				}
				try {
					GamingScenes.UserInfo.User.put("AP", (int) GamingScenes.UserInfo.AP);
				} catch (Exception e) {
					e.printStackTrace();
				}
				updateAP();
			} else if ((int) Math.ceil(GamingScenes.UserInfo.APRESUME) != mShownResume) {
				updateAP();
			}
		}

		for (int i = 0; i < GamingScenes.UserInfo.MoCD.length; i++) {
			if (GamingScenes.UserInfo.MoCD[i] > 0) {
				GamingScenes.UserInfo.MoCD[i] -= dt;
			}
		}
		if (GamingScenes.UserInfo.LastSecondsForOnlineGift > 0) {
			GamingScenes.UserInfo.LastSecondsForOnlineGift -= dt;
		}
	}

	/**
	 * The unread-mail badge; MainMenuLogic adds it to its button engine.
	 */
	public DrawItem getMailCounDraw() {
		return mMailCount;
	}

	/**
	 * The touch area (Id "mainheadClickArea") that MainMenuLogic turns into a switch to Recharge.
	 */
	public DrawItem getClickBg() {
		return mClickBg;
	}
}
