/*
 * Runs a raid selection screen that lists raid instances, or the stages of one chosen instance, in
 * a scrolling list. The constructor registers the draw engines, and Initialize lays out the
 * backgrounds and headers, then plays the entering animation. Only once that animation finishes is
 * the instance data requested; the reply reaches onUpdateData, which stores mRaids, mData and
 * mLastCount and builds the rows through doList. Each frame, step sends touches to the back
 * button, the list and the main menu. Tapping a raid row opens its stage view, and a stage's
 * challenge button goes through checkCount before a battle request is prepared and the scene
 * animates out.
 */
package com.dravitia.card.gamelogic.daily;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.BaseDialog;
import com.dravitia.card.dialog.BuyDialog;
import com.dravitia.card.dialog.CommonDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.data.imRaid.ImInstanceData;
import com.dravitia.card.gamelogic.data.imRaid.ImStageData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamelogic.recharge.RechargeLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager.GameScene;
import com.dravitia.card.tool.CardUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen logic for the raid list, driven frame by frame through step and fed by server replies
 * through onUpdateData.
 */
public class ImRaidLogic extends BaseGameLogic {

	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private GameBtnEngine mSelBtnEngine = null;
	private GameBtnEngine mBtnsEngine = null;
	private InfoEngine mInfoEngine = null;

	/**
	 * Engines handed to ScenesAnim for the entering and leaving animations; mBGEngine is left out,
	 * so the full-screen background does not take part in them.
	 */
	private ArrayList<EngineInterface> engs = null;

	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;

	private UIList mList = null;

	/**
	 * Running suffix that makes each row and sub-item Id unique; clearList resets it to 0, and it
	 * only advances after a row is added without an exception.
	 */
	private int mIndex = 0;

	/**
	 * Battle request built when a challenge passes checkCount, with mSender naming this scene; it
	 * stays null until then and is exposed by getPostEntity.
	 */
	private PostEntity mPost = null;

	/**
	 * Instance whose stages are shown; -1 until a raid row is tapped or a saved FubenID is
	 * restored.
	 */
	private int mFubenID = -1;

	/**
	 * Instance array from the Close.GetInstance reply; the show methods skip doList while it is
	 * still null.
	 */
	private JSONArray mRaids = null;
	/**
	 * The ICDaily object from the server, read for Rts, Rbts, Price and Gold.
	 */
	private JSONObject mData = null;

	/**
	 * Remaining challenges (Rts); any value of 0 or below sends checkCount into the purchase
	 * dialogs.
	 */
	private int mLastCount = -1;

	/**
	 * Chooses which rows doList builds and whether the back button returns to the raid list or
	 * leaves the screen.
	 */
	private boolean mIsStageShow = false;

	/**
	 * Static carrier of the open instance across scene changes: set before leaving for battle or
	 * recharge, then consumed by init so the next entry reopens that stage view.
	 */
	public static int FubenID = -1;

	public ImRaidLogic(GameApplication app, SceneInterface scene, int sceneType)
			throws GameException {
		super(app, scene);
		mMainMenu = new MainMenuLogic(mApp, scene, -3);

		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();

		// All five engines are registered with the draw engine, but only the engs subset is
		// animated.
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);

		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mBtnsEngine);
		engs.add(mSelBtnEngine);
		engs.add(mInfoEngine);

		mScenesAnim = new ScenesAnim(engs, sceneType);

	}

	@Override
	public void Initialize() {
		// The backgrounds live in mBGEngine and mBGEngine2, which resetView never clears, so they
		// survive every switch between the raid and stage views.
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 320f;
		mBackground.WorldCenterY = 480f;

		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596f;
		mBg1.Height = 665f;
		mBg1.WorldCenterX = 320f;
		mBg1.WorldCenterY = 475f;

		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);

		// Runs before the headers and menu are shown; at this point mRaids is still null, so only
		// the title, logo and back button appear.
		init();

		MainHeadLogic.getInstance().show();
		mMainMenu.show();

		// The data request is deferred to doWhenDoneComing, so the list fills in only after the
		// entering animation has completed.
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {

			@Override
			public void doWhenDoneComing() {

				// The reply comes back through onUpdateData under the same command name.
				PostEntity pe = new PostEntity("Close.GetInstance",
						((Cardstart) mApp).USERID + "", "1", "1");
				sendMsg(pe);

			}

			@Override
			public void doWhenDoneOuting() {

			}

		});
	}

	private void init() {
		// Two arguments are written as offsets from 806, giving 424 and 358; showLogo and doList
		// place their header text against the same 806 base.
		mList = new UIList(580, 806 - 382, 320, 806 - 448, 124, 580, false);

		// A positive saved ID is consumed and reset to -1 straight away, so only the first entry
		// after leaving reopens the stage view.
		if (FubenID > 0) {
			mFubenID = FubenID;
			FubenID = -1;
			showStageList();
		} else {
			showRaidList();
		}

	}

	/**
	 * Centers the title around x = 320 by subtracting half of the rendered width; a 200-wide title
	 * starts at 220. The font resource is recorded in mFontRes with the others.
	 */
	private void setTitle(String title) {
		String res = CardUtil.getFontRes(title, 28);
		mFontRes.add(res);
		try {
			mInfoEngine
					.setInfoText(
							"imRaidTitle",
							res,
							title,
							Util.colorFromHex(0xffffffff),
							320 - CardUtil.getBitmapFontWidth(res, title) / 2f,
							790, 0, 0);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * mBtnsEngine is cleared by resetView, so every view switch must re-create this button; stepUI
	 * recognizes it by the "back_btn" Id.
	 */
	private void createBackBtn() {
		DrawItem backBtn = new DrawItem();
		backBtn.Id = "back_btn";
		backBtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		backBtn.Width = 136f;
		backBtn.Height = 52f;
		backBtn.WorldCenterX = 132;
		backBtn.WorldCenterY = 776f;
		backBtn.BtnTextGameResourceID = "ty_all28";
		backBtn.BtnText = "返回";
		backBtn.BtnTextColor = Util.colorFromHex(0xfff1ecc4);
		backBtn.BtnDownTextColor = Util.colorFromHex(0xff5be1ff);
		backBtn.EnableTouched = true;
		mBtnsEngine.addToDrawList(backBtn);
	}

	/**
	 * Rebuilds the header for the raid view; the rows are rebuilt only if instance data has
	 * already arrived.
	 */
	private void showRaidList() {
		resetView();
		createBackBtn();
		setTitle("亲密副本");

		mIsStageShow = false;

		showLogo();

		if (mRaids != null) {
			try {
				doList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws the banner and the label of the remaining-count line; the number itself is drawn by
	 * doList at x = 258 on the same 806 - 79 baseline.
	 */
	private void showLogo() {
		// top logo
		DrawItem top = new DrawItem();
		top.Id = "newYearRaidTopImg";
		top.GameResourceId = "imRaid_huodong12_top";
		top.Width = 563f;
		top.Height = 166f;
		top.WorldCenterX = 320f;
		top.WorldCenterY = 806 - 146;
		mBtnsEngine.addToDrawList(top);
		String text = "今日剩余挑战次数:";
		String res = CardUtil.getFontRes(text, 24);
		mFontRes.add(res);
		mInfoEngine.setInfoText("lastCountTips", res, text,
				Util.colorFromHex(0xff00e4ff), 55, 806 - 79, 0, 0);
	}

	/**
	 * The title comes from ImInstanceInfoMap, so mFubenID must be a key of that map when this
	 * runs.
	 */
	private void showStageList() {

		resetView();
		createBackBtn();

		setTitle(GamingScenes.UserInfo.ImInstanceInfoMap.get(mFubenID).name);

		mIsStageShow = true;

		showLogo();

		if (mRaids != null) {
			try {
				doList();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Clears text, buttons and rows, but not the two background engines.
	 */
	private void resetView() {
		mInfoEngine.Reset();
		mBtnsEngine.Reset();
		mSelBtnEngine.Reset();
	}

	/**
	 * Linear scan of mRaids by InstanceID; returns null when no entry matches or a JSON read
	 * fails.
	 */
	private JSONObject findRaid(int id) {
		try {
			int len = mRaids.length();
			for (int i = 0; i < len; i++) {
				JSONObject o = mRaids.getJSONObject(i);
				if (id == o.getInt("InstanceID"))
					return o;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Rebuilds every row from the stored data and redraws the remaining count; it is called after
	 * each data change and each view switch.
	 */
	private void doList() throws Exception {

		clearList();

		mInfoEngine.setInfoText("lastCountText", "ty_all24",
				String.valueOf(mLastCount), Util.colorFromHex(0xffffffff), 258,
				806 - 79, 0, 0);

		if (mIsStageShow) {
			JSONArray stages = findRaid(mFubenID).getJSONArray("Stages");

			int len = stages.length();

			// Stages are added from last to first, so with three stages the rows are added for
			// indexes 2, 1, then 0.
			for (int i = len - 1; i >= 0; i--) {
				addStageOneSelSlot(stages.getJSONObject(i));
			}

		} else {
			int len = mRaids.length();
			for (int i = 0; i < len; i++) {
				addRaidOneSelSlot(mRaids.getJSONObject(i));
			}
		}
	}

	/**
	 * A raid row is touchable only when its State is above 0. The raid object is kept as UserData
	 * so that stepList can read its InstanceID. The stencil fields clip the row to the list
	 * bounds.
	 */
	private void addRaidOneSelSlot(JSONObject raid) throws JSONException {
		// Read outside the try, so a missing State throws out of doList and stops the remaining
		// rows from being added.
		int state = raid.getInt("State");
		DrawItem oneselslot = new DrawItem();

		try {
			oneselslot.Id = "cardselslotid_" + mIndex;
			oneselslot.GameResourceId = "tybg_fuben_liebiao";
			oneselslot.Width = 563f;
			oneselslot.Height = 117f;
			oneselslot.ZCWidth = 563f;
			oneselslot.ZCHeight = 117f;
			oneselslot.WorldCenterX = 320f;
			oneselslot.EnableTouched = state > 0;

			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();

			oneselslot.UserData = raid;

			DrawItem[] subs = new DrawItem[3];

			// name
			ImInstanceData data = GamingScenes.UserInfo.ImInstanceInfoMap
					.get(raid.getInt("InstanceID"));

			subs[0] = new DrawItem();
			subs[0].Id = "imInstancename" + mIndex;
			subs[0].Text = data.name;
			String fontRes = CardUtil
					.getFontRes(subs[0].Text);
			mFontRes.add(fontRes);
			subs[0].GameResourceId = fontRes;
			subs[0].SubCenterX = -260f;
			subs[0].SubCenterY = 27f;
			subs[0].color = Util.colorFromHex(0xffffffff);

			subs[1] = new DrawItem();
			subs[1].Id = "tabid" + mIndex;

			// State 0 also swaps the row background for the gray one; a value other than 0, 1 or 2
			// leaves the status text unset.
			switch (state) {
			case 0:
				subs[1].Text = "未开启";
				oneselslot.GameResourceId = "tybg_fuben_liebiao_gray";
				subs[1].color = Util.colorFromHex(0xffff720b);
				break;

			case 1:
				subs[1].Text = "开启中";
				subs[1].color = Util.colorFromHex(0xff00FF00);
				break;

			case 2:
				subs[1].Text = "已通关";
				subs[1].color = Util.colorFromHex(0xff00e4ff);
				break;
			}

			subs[1].GameResourceId = "ty_all22";
			subs[1].SubCenterX = 181.0f;
			subs[1].SubCenterY = 15f;

			subs[2] = new DrawItem();
			subs[2].Id = "lootDes" + mIndex;
			subs[2].Text = "掉落:" + data.des;
			fontRes = CardUtil.getFontRes(subs[2].Text, 24);
			mFontRes.add(fontRes);
			subs[2].GameResourceId = fontRes;
			subs[2].color = Util.colorFromHex(0xff00e4ff);
			subs[2].SubCenterX = -260f;
			subs[2].SubCenterY = -3f;
			oneselslot.SubDraws = subs;
			// Adding to the list positions the row for scrolling, while adding to mSelBtnEngine
			// makes it drawable and touchable.
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);

			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a stage row with name, status, gold cost, gold icon and a challenge button. The stage
	 * object goes on the button's UserData, not on the row, so stepList acts on the button.
	 */
	private void addStageOneSelSlot(JSONObject stage) throws JSONException {
		int state = stage.getInt("State");
		DrawItem oneselslot = new DrawItem();

		try {
			oneselslot.Id = "cardselslotid_" + mIndex;
			oneselslot.GameResourceId = "tybg_fuben_liebiao";
			oneselslot.Width = 563f;
			oneselslot.Height = 117f;
			oneselslot.ZCWidth = 563f;
			oneselslot.ZCHeight = 117f;
			oneselslot.WorldCenterX = 320f;

			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();

			DrawItem[] subs = new DrawItem[5];

			// name
			ImStageData data = GamingScenes.UserInfo.ImStageInfoMap
					.get(stage.getInt("StageID"));

			subs[0] = new DrawItem();
			subs[0].Id = "stagename" + mIndex;
			subs[0].Text = data.name;
			String fontRes = CardUtil
					.getFontRes(subs[0].Text);
			mFontRes.add(fontRes);
			subs[0].GameResourceId = fontRes;
			subs[0].SubCenterX = -260f;
			subs[0].SubCenterY = -5f;
			subs[0].color = Util.colorFromHex(0xffffffff);

			subs[1] = new DrawItem();
			subs[1].Id = "tabid";

			switch (state) {
			case 0:
				subs[1].Text = "未开启";
				oneselslot.GameResourceId = "tybg_fuben_liebiao_gray";
				subs[1].color = Util.colorFromHex(0xffff720b);
				break;

			case 1:
				subs[1].Text = "开启中";
				subs[1].color = Util.colorFromHex(0xff00FF00);
				break;

			case 2:
				subs[1].Text = "已通关";
				subs[1].color = Util.colorFromHex(0xff00e4ff);
				break;
			}

			subs[1].GameResourceId = "ty_all22";
			subs[1].SubCenterX = -260f;
			subs[1].SubCenterY = 26;

			// One gold price from ICDaily applies to every stage; the button is enabled, and the
			// cost shown in the normal color, only when CardUtil reports enough gold.
			int needGold = mData.getInt("Gold");
			boolean isGoldEnough = CardUtil.isGoldEnoughToBuy(needGold);

			subs[3] = new DrawItem();
			subs[3].Id = "zd_sub" + mIndex;
			subs[3].GameResourceId = isGoldEnough ? "tybtn_qinmidu_btn"
					: "tybtn_qinmidu_btn_gray";
			subs[3].ZCWidth = 126f;
			subs[3].ZCHeight = 63f;
			subs[3].SubCenterX = 210f;
			subs[3].SubCenterY = 0f;
			subs[3].BtnText = "挑 战";
			subs[3].BtnTextGameResourceID = "ty_all26";
			subs[3].SubEnableTouched = isGoldEnough;
			subs[3].UserData = stage;

			subs[2] = new DrawItem();
			subs[2].Id = "GoldCost" + mIndex;
			subs[2].Text = needGold + "";
			subs[2].GameResourceId = "ty_all22";
			subs[2].color = Util.colorFromHex(isGoldEnough ? 0xfffedc56
					: 0xffff720b);
			// Right-aligns the cost so that it ends at x = 135: a number 30 wide gets SubCenterX =
			// 105.
			subs[2].SubCenterX = 135 - CardUtil.getBitmapFontWidth(
					subs[2].GameResourceId, subs[2].Text);
			subs[2].SubCenterY = 6;

			subs[4] = new DrawItem();
			subs[4].Id = "goldIcon" + mIndex;
			subs[4].GameResourceId = "tybg_tubiao_youxibi";
			subs[4].ZCWidth = 49f;
			subs[4].ZCHeight = 37f;
			// Places the icon half its width to the left of the cost; with the example above, 105
			// - 24.5 gives 80.5.
			subs[4].SubCenterX = subs[2].SubCenterX - subs[4].ZCWidth / (float)2;
			subs[4].SubCenterY = 0;

			oneselslot.SubDraws = subs;
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);

			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties both the touch engine and the scroll list and restarts the Id counter, so the rows
	 * are never duplicated across rebuilds.
	 */
	private void clearList() {
		mSelBtnEngine.removeAll();
		mList.clearList();
		mIndex = 0;
	}

	/**
	 * On touch up, every released item in mBtnsEngine plays the button sound. The back button
	 * returns to the raid list from the stage view, and otherwise switches to the Daily scene.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> list = mBtnsEngine.TouchedUpItems(te.TouchX,
					te.TouchY);
			try {
				for (DrawItem item : list) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					if (item.Id.contains("back_btn")) {

						if (mIsStageShow) {
							showRaidList();
							// The continue skips the scene switch, so the back button leaves the
							// screen only from the raid view.
							continue;
						}

						setToWhichScene(GameScene.Daily);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mBtnsEngine.step(te, ke);
	}

	/**
	 * The list scrolls first, then released rows and sub-buttons in mSelBtnEngine are handled;
	 * touch down and drag need nothing beyond the list's own scrolling.
	 */
	private void stepList(TouchEvent te, KeyEvent ke) {
		if (mList != null) {
			mList.stepList(te, ke);
		}
		if (te != null && te.IsTouchDown) {

		} else if (te != null && te.IsTouchDragged) {

		} else if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> list = mSelBtnEngine.TouchedUpItems(te.TouchX,
					te.TouchY);

			try {

				for (DrawItem item : list) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// A challenge button is checked first and breaks out of the loop, so no other
					// released item is processed after a challenge tap.
					if (item.Id.contains("zd_sub")) {
						JSONObject stage = (JSONObject) item.UserData;

						if (checkCount()) {

							// Passing checkCount prepares the battle request, targets the Position
							// scene and starts the leaving animation; FubenID is saved so that
							// returning reopens this instance's stages.
							mPost = new PostEntity("Close.Battle",
									((Cardstart) mApp).USERID + "", "1", "1");

							mPost.addNameValuePair("stageID",
									String.valueOf(stage.getInt("StageID")));
							mPost.mSender = GameScene.ImRaid.name();
							mWhichScene = GameScene.Position;
							mScenesAnim.IsStartOut = true;

							FubenID = mFubenID;
						}
						break;
					} else if (item.Id.contains("cardselslotid_")) {
						// Tapping a raid row opens its stages; since mRaids is already loaded,
						// showStageList rebuilds the rows at once.
						mFubenID = ((JSONObject) item.UserData)
								.getInt("InstanceID");

						showStageList();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		mSelBtnEngine.step(te, ke);
	}

	/**
	 * Returns true only when challenges remain. Otherwise it shows one of four dialogs and returns
	 * false. With no purchases left, a player below max VIP is offered the VIP page and a max-VIP
	 * player gets a plain notice. With purchases left, the player's Coin is compared with Price:
	 * for Rts 0, Rbts 2, Price 50 and Coin 40, the recharge dialog appears.
	 */
	private boolean checkCount() throws JSONException, GameException {
		if (mLastCount <= 0) {
			int remainBuyTimes = mData.getInt("Rbts");
			if (remainBuyTimes <= 0) {

				if (!CardUtil.isMaxVipLevel()) {
					BaseDialog dialog = new CommonDialog(2);
					DrawItem item = new DrawItem();
					item.Id = "dialogcontent1";
					item.Text = "今日可购买挑战次数已用完,成为高级VIP可享受更多特权";
					String res = CardUtil
							.getFontRes(item.Text);
					mFontRes.add(res);
					item.GameResourceId = res;
					item.WorldCenterX = -223f;
					item.WorldCenterY = 60f;
					item.TextWrapWidth = 450f;
					((CommonDialog) dialog).addDrawItem(item);
					((CommonDialog) dialog).setLeftBtnText("查看VIP");
					dialog.setLeftBtnListener(new DialogClickListener() {

						@Override
						public void onClick() {
							// Opens the recharge scene on its privilege view and saves the
							// instance so the stage view comes back afterwards.
							mWhichScene = GameScene.Recharge;
							mScenesAnim.IsStartOut = true;
							RechargeLogic.ShowPrivilege = true;

							FubenID = mFubenID;
						}
					}).show();
				} else {

					BaseDialog dialog = new CommonDialog(1);
					DrawItem item = new DrawItem();
					item.Id = "dialogcontent1";
					item.Text = "今日可购买挑战次数已用完，休息休息吧。";
					String res = CardUtil
							.getFontRes(item.Text);
					mFontRes.add(res);
					item.GameResourceId = res;
					// Centers the one-line message by offsetting it half its rendered width to the
					// left.
					item.WorldCenterX = -CardUtil
							.getBitmapFontWidth(res, item.Text) / 2f;
					item.WorldCenterY = 28f;
					((CommonDialog) dialog).addDrawItem(item);
					dialog.show();

				}

			} else {
				int price = mData.getInt("Price");
				if (GamingScenes.UserInfo.User.getInt("Coin") >= price) {
					BaseDialog dialog = new BuyDialog("当前挑战次数已用完,是否花费/Z"
							+ price + "额外购买一次", remainBuyTimes);
					dialog.setRightBtnListener(new DialogClickListener() {

						@Override
						public void onClick() {
							PostEntity pe = new PostEntity(
									"Close.BuyBattleTimes",
									((Cardstart) mApp).USERID + "",
									"1", "1");
							// The reply updates Coin and the remaining count in onUpdateData,
							// which then rebuilds the rows.
							sendMsg(pe);
						}
					}).show();
				} else {
					BaseDialog dialog = new BuyDialog("挑战次数已用完,花费/Z"
							+ price + "可购买一次挑战次数。但是钻石不够哦,是否立即充值？",
							remainBuyTimes);
					((BuyDialog) dialog).setRightBtnText("充 值");
					dialog.setRightBtnListener(new DialogClickListener() {

						@Override
						public void onClick() {
							// Leaves for recharge with animation type 2, keeping the instance for
							// the return.
							mWhichScene = GameScene.Recharge;
							mScenesAnim.IsStartOut = true;
							mScenesAnim.setAnimtype(2);

							FubenID = mFubenID;
						}
					}).show();
				}
			}
			return false;
		}

		return true;
	}

	/**
	 * Each frame is in one of three phases: the entering animation, the leaving animation (which
	 * sets isOver once stepOuting reports completion), or normal input. The draw engine is asked
	 * to draw in every phase.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else if (mScenesAnim.IsStartOut) {
				if (mScenesAnim.stepOuting()) {
					this.isOver = true;
				}
				DrawEngine.getInstance().Draw();
			} else {
				stepUI(te, ke);
				stepList(te, ke);
				mMainMenu.step(te, ke);

				// Any main-menu result other than null or Show leaves the screen; Main uses
				// animation type 0, and every other scene uses type 2.
				if (mMainMenu.getResult() != null
						&& mMainMenu.getResult() != GameScene.Show) {
					mScenesAnim.IsStartOut = true;
					this.mWhichScene = mMainMenu.getResult();

					if (mWhichScene == GameScene.Main) {
						mScenesAnim.setAnimtype(0);
					} else {
						mScenesAnim.setAnimtype(2);
					}
				}
				DrawEngine.getInstance().Draw();

			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUpdateData(ResponseEntity response) throws JSONException {
		JSONObject resjson = response.getResponseJSONObj();
		// A reply with an Error field is passed to ErrorProcess and its command is not handled
		// further.
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(
					resjson.getString("Error"), mApp);

		} else if (response.getCmd().equals("Close.GetInstance")) {
			// Stores the instance list and the daily counters, then builds the rows for whichever
			// view is current.
			mRaids = resjson.getJSONArray("Instances");
			mData = resjson.getJSONObject("ICDaily");
			mLastCount = mData.getInt("Rts");
			try {
				doList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (response.getCmd().equals("User.BuyAP")) {
			// Replaces the cached user, refreshes the header and rebuilds the stage view.
			GamingScenes.UserInfo.User = resjson.getJSONObject("User");
			MainHeadLogic.getInstance().initUserInfo(true);
			showStageList();
		} else if (response.getCmd().equals("Close.BuyBattleTimes")) {
			// Only the Coin field of the cached user is updated, then the counters are refreshed
			// and the list is rebuilt so that the count and the gold-dependent buttons reflect the
			// purchase.
			GamingScenes.UserInfo.User.put("Coin", resjson.getInt("Coin"));
			MainHeadLogic.getInstance().initUserInfo(false);
			mData = resjson.getJSONObject("ICDaily");
			mLastCount = mData.getInt("Rts");

			// refresh
			try {
				doList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null until a challenge has passed checkCount.
	 */
	public PostEntity getPostEntity() {
		return mPost;
	}

}
