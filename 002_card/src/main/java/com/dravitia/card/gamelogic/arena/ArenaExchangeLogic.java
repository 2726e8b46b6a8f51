/*
 * Runs the arena points-exchange screen. Initialize lays out the backgrounds, the back button and
 * the title and label texts, then starts the coming animation. When that animation ends, it
 * requests "Arena.GetItemList". onUpdateData stores the returned items and shows rank and points
 * from ArenaLogic statics. It then rebuilds a sorted, scrollable list with one slot per item; each
 * slot's sub draws depend on the item Type and on whether the user level reaches UnlockLevel.
 * Tapping an enabled exchange button sends "Arena.Exchange" and remembers the tapped button. The
 * reply adds the rewards to GamingScenes.UserInfo, relabels that slot and greys out buttons the
 * remaining points cannot pay for.
 */
package com.dravitia.card.gamelogic.arena;

import android.graphics.PointF;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.data.boss.PCardData;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.data.carddata.SkillData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArenaExchangeLogic extends BaseGameLogic {

	private MainMenuLogic mMainMenu = null;

	/**
	 * mBGEngine holds only the full-screen background and is the one registered engine left out of
	 * engs, so ScenesAnim never receives it.
	 */
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private InfoEngine mInfoEngine = null;
	private GameBtnEngine mSelBtnEngine = null;
	private GameBtnEngine mBtnsEngine = null;

	private DrawItem mBackbtn = null;
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;

	private UIList mExchangeUIList = null;

	/**
	 * Copy of mArenaItems sorted by ComparatorCard; slot k of the list is built from entry k, in
	 * this order.
	 */
	private ArrayList<JSONObject> mExchangeList = null;
	/**
	 * One entry is appended per slot while the list is built: the slot's exchange button when
	 * unlocked, or null when locked. doClickExchange pairs it with mExchangeList by index.
	 */
	private ArrayList<DrawItem> mExchangebtnList = null;
	private ArrayList<EngineInterface> engs = null;

	/**
	 * Touch-down position; a later drag is measured against its y to tell a scroll from a tap.
	 */
	private PointF downV = new PointF();
	/**
	 * Set when a drag moves far enough vertically, so the matching touch-up scrolls the list
	 * instead of pressing an exchange button.
	 */
	private boolean isCancelClick = false;

	private PostEntity mPostEntity = null;
	private CardData mCardData = null;
	private PCardData mPCardData = null;
	private SkillData mSkillData = null;

	/**
	 * The exchange button from the last tap that sent "Arena.Exchange"; the reply's handler
	 * updates this button's slot.
	 */
	DrawItem mDrawItem = null;

	/**
	 * Running slot number used to build unique sub-draw Ids and to alternate slot backgrounds;
	 * clearList resets it to 0.
	 */
	private int mIndex = 0;
	
	/**
	 * Whole "Arena.Exchange" reply; its "Point" field is taken as the points left after the
	 * exchange.
	 */
	private JSONObject mArenaExchange = null;
	/**
	 * The "ArenaItem" object from the last exchange reply, holding the item's Type, ItemID, Point
	 * cost and remaining count Rts.
	 */
	private JSONObject mExdArenaItem = null;
	
	private JSONArray mArenaItems = null; // 兑换奖励列表

	public ArenaExchangeLogic(GameApplication appin,
			SceneInterface sceneInterface, JSONArray arenaItems, int scenestype)
			throws GameException {
		// The initial item array can come from the caller; the GetItemList reply later replaces it
		// before any list is built.
		super(appin, sceneInterface);
		this.mArenaItems = arenaItems;

		// Engines are registered with the DrawEngine here. Initialize only fills them with items.
		mMainMenu = new MainMenuLogic(mApp, sceneInterface, 3);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mInfoEngine = new InfoEngine();
		mBtnsEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		engs = new ArrayList<EngineInterface>();

		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);
		// scenestype picks the kind of coming animation that ScenesAnim plays over the four
		// engines in engs.
		mScenesAnim = new ScenesAnim(engs, scenestype);

	}

	@Override
	public void Initialize() {
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640f;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 320;
		mBackground.WorldCenterY = 480;

		mBg1 = new DrawItem();
		mBg1.Id = "arenabg1";
		mBg1.GameResourceId = "arena_jingjichang_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;

		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);

		mBackbtn = new DrawItem();
		mBackbtn.Id = "backsel_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.EnableTouched = true;

		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xffffffff);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(0xff5be1ff);
		mBtnsEngine.addToDrawList(mBackbtn);

		// Slots added later copy this list's width, height and centre as their stencil, so rows
		// are clipped to the list window while scrolling.
		mExchangeUIList = new UIList(570, 520, 320, 422, 116, 560, false);
		mExchangeList = new ArrayList<JSONObject>();
		mExchangebtnList = new ArrayList<DrawItem>();

		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		// Only the static labels are drawn here; the rank and point numbers appear after the item
		// list arrives.
		initExchange();

		mScenesAnim.initComing();
		// The item list is requested only after the coming animation finishes, so the list is not
		// rebuilt while the scene is still sliding in.
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {

			@Override
			public void doWhenDoneOuting() {

			}

			@Override
			public void doWhenDoneComing() {
				PostEntity pe = new PostEntity("Arena.GetItemList", ((Cardstart) mApp).USERID + "", "1", "1");
				sendMsg(pe);
			}
		});
	}

	private void initExchange() {
		try {
			String title = "积分兑换";
			String pm = "我的排名：";
			String jf = "我的积分：";
			String tResourceid = CardUtil.getFontRes(title, 28);
			String pResourceid = CardUtil.getFontRes(pm, 24);
			String jResourceid = CardUtil.getFontRes(jf, 24);

			mFontRes.add(tResourceid);
			mFontRes.add(pResourceid);
			mFontRes.add(jResourceid);

			// Centres the title on x = 320: for a title bitmap 112 wide, x = 320 - 56 = 264.
			mInfoEngine.setInfoText(
					"jfdh",
					tResourceid,
					title,
					Util.colorFromHex(0xffffffff),
					320
							- (CardUtil.getBitmapFontWidth(tResourceid, title) / 2),
					787, 0, 0);
			// Labels sit at x 80 and 360; updateExchange later puts the rank value at 200 and the
			// point value at 480 on the same row (y 730).
			mInfoEngine.setInfoText("pm", pResourceid, pm, Util.colorFromHex(0xff7ce4ff), 80,
					730, 0, 0);
			mInfoEngine.setInfoText("jf", jResourceid, jf, Util.colorFromHex(0xff7ce4ff), 360,
					730, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends every item from mArenaItems and sorts the result. It relies on clearList having
	 * emptied mExchangeList first, otherwise items would be duplicated.
	 */
	private void order() throws JSONException {
		for (int i = 0; i < mArenaItems.length(); i++) {
			JSONObject exchange = mArenaItems.getJSONObject(i);
			mExchangeList.add(exchange);
		}
		ComparatorCard comparator = new ComparatorCard();
		Collections.sort(mExchangeList, comparator);
	}

	/**
	 * Called each frame while the scene is idle. Touch-down starts a possible tap. Touch-up checks
	 * the back button, then hands the touch to the list slots unless a drag cancelled it. Both
	 * button engines are stepped on every call, touch or not.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) throws JSONException {
		if (te != null && te.IsTouchDown) {
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		} else if (te != null && te.IsTouchUp) {

			ArrayList<DrawItem> btnets = mBtnsEngine.TouchedUpItems(te.TouchX,
					te.TouchY);
			for (int i = 0; i < btnets.size(); i++) {
				DrawItem et = btnets.get(i);

				// Back goes to the Arena scene; setting IsStartOut makes step play the outgoing
				// animation, which then sets isOver.
				if (et.Id.equals(mBackbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound(
								"sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mWhichScene = GameStateManager.GameScene.Arena;
					mScenesAnim.IsStartOut = true;
					break;
				}
			}

			// An exchange tap needs three things: no cancelling drag, a touch-up inside the list
			// area, and a list that exists. Otherwise the release is passed to the slot engine
			// without acting on it.
			if (mExchangeUIList != null && !isCancelClick
					&& mExchangeUIList.isListArea()) {
				try {
					doClick(te);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			}
		} else if (te != null && te.IsTouchDragged) {
			// Cancels the tap when the finger moves more than 8 units vertically: down at y 400
			// and drag to 409 gives 9 and cancels; drag to 406 gives 6 and keeps the tap.
			if (Math.abs(downV.y - te.TouchY) > 8)
				isCancelClick = true;
		}

		mSelBtnEngine.step(te, ke);
		mBtnsEngine.step(te, ke);
	}

	/**
	 * Only sub draws whose Id contains "dhbtn_id" are exchange buttons, and only unlocked slots
	 * have one. Locked slots therefore never send a request. The first match ends the loop, so a
	 * tap sends at most one exchange.
	 */
	private void doClick(TouchEvent te) throws Exception {
		ArrayList<DrawItem> at = mSelBtnEngine.TouchedUpItems(te.TouchX,
				te.TouchY);
		for (DrawItem di : at) {
			if (!di.Id.contains("dhbtn_id"))
				continue;
			try {
				SoundEngine.getInstance().playSound("sound_btn");
			} catch (GameException e) {
				e.printStackTrace();
			}

			// The item id comes from the parent slot's UserData, which addOneSelSlot set to that
			// slot's exchange JSON object.
			int ID = ((JSONObject) di.FatherDraw.UserData).getInt("ID");
			PostEntity pe = new PostEntity("Arena.Exchange", ((Cardstart) mApp).USERID + "",
					"1", "1");
			pe.addNameValuePair("id", ID + "");
			sendMsg(pe);
			// Saved for onUpdateData, which passes it here once the server replies.
			mDrawItem = di;
			break;
		}
	}

	/**
	 * Relabels the tapped slot from the reply's ArenaItem and greys buttons that cannot be used.
	 * Sub-draw indexes follow the layout from setExchangeSub: name at add+1, cost at add+2, button
	 * at add+3, remaining count at add+4.
	 */
	private void doClickExchange(DrawItem di) throws JSONException {
		String str = di.Id.substring("dhbtn_id_".length());
		Integer.valueOf(str);

		// 更新按钮状态
		if (mArenaExchange == null || mExdArenaItem == null)
			return;

		// add is 4 for type 4 and 5 for type 11, matching the room left by the 9- and 11-element
		// sub arrays. For type 4 the last index is 4 + 4 = 8. Types 8 and 7 keep add 0, with the
		// name at index 1.
		int type = mExdArenaItem.getInt("Type");
		String itemID = mExdArenaItem.getString("ItemID");
		int point = mExdArenaItem.getInt("Point");
		int lCount = mExdArenaItem.getInt("Rts");
		int syPoint = mArenaExchange.getInt("Point");
		int add = 0;
		if (type == 4) {
			add = 4;
			di.FatherDraw.SubDraws[5].Text = GamingScenes.UserInfo.CardInfoMap
					.get(Integer.valueOf(itemID)).Name;
		} else if (type == 8) {
			di.FatherDraw.SubDraws[1].Text = GamingScenes.UserInfo.PCardInfoMap
					.get(itemID).Name;
		} else if (type == 7) {
			di.FatherDraw.SubDraws[1].Text = GamingScenes.UserInfo.SkillInfoMap
					.get(itemID).name;
		} else if (type == 11) {
			add = 5;
			di.FatherDraw.SubDraws[6].Text = GamingScenes.UserInfo.CardInfoMap
					.get(Integer.valueOf(itemID)).Name;
		}
		di.FatherDraw.SubDraws[add + 2].Text = "消耗" + point
				+ "积分可兑换";
		di.FatherDraw.SubDraws[add + 4].Text = "今日剩余数量：" + lCount;
		mInfoEngine.setInfoText("jfnb", "ty_all24", ""
				+ syPoint, Util.colorFromHex(0xffffffff), 480, 730, 0, 0);
		// The tapped button greys out when the remaining points are below its cost, or when no
		// exchanges are left today. It is never re-enabled here.
		if (syPoint < point || lCount == 0) {
			di.FatherDraw.SubDraws[add + 3].GameResourceId = "tybtn_shengji_btn_xiao_gray";
			di.FatherDraw.SubDraws[add + 3].SubEnableTouched = false;
			di.FatherDraw.SubDraws[add + 3].BtnTextColor = Util.colorFromHex(0xffcccccc);
		}
		if (lCount == 0) {
			di.FatherDraw.SubDraws[add + 4].color = Util
					.colorFromHex(0xffff3333);
		}

		// Greys every other button whose cost is above the remaining points, e.g. 300 left greys a
		// 500-point item. Null entries are locked slots with no button.
		for (int j = 0; j < mExchangeList.size(); j++) {
			int mPoint = mExchangeList.get(j).getInt("Point");
			DrawItem mExchangebtn = mExchangebtnList.get(j);
			if (mExchangebtn == null)
				continue;
			if (syPoint < mPoint) {
				mExchangebtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";
				mExchangebtn.SubEnableTouched = false;
				mExchangebtn.BtnTextColor = Util.colorFromHex(0xffcccccc);
			}
		}
	}

	public PostEntity getArenaPostEntity() {
		return mPostEntity;
	}

	/**
	 * The frame runs in three phases. First it steps the coming animation. Next comes normal
	 * input, while IsStartOut is false. Last, it steps the outgoing animation until stepOuting
	 * reports done and isOver is set. Every phase ends by asking DrawEngine to draw one frame.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();// 通知绘制一帧
			} else {
				if (mScenesAnim.IsStartOut) {
					if (mScenesAnim.stepOuting()) {
						isOver = true;
					}
					DrawEngine.getInstance().Draw();// 通知绘制一帧
				} else {
					stepUI(te, ke);
					// The list is only scrolled once it holds at least one slot.
					if (mExchangeUIList.getUIItemList().size() > 0)
						mExchangeUIList.stepList(te, ke);

					mMainMenu.step(te, ke);
					// 如果没有点击MainMenu里面的东西，仍然要继续留在原界面
					if (mMainMenu.getResult() != null
							&& mMainMenu.getResult() != GameStateManager.GameScene.Show) {
						// Any MainMenu result other than Show leaves this scene. Going to Main
						// uses animation type 0; every other target uses type 2.
						mWhichScene = mMainMenu.getResult();
						mScenesAnim.IsStartOut = true;
						if (mWhichScene == GameStateManager.GameScene.Main) {
							mScenesAnim.setAnimtype(0);
						} else {
							mScenesAnim
									.setAnimtype(2);
						}
					}
					DrawEngine.getInstance().Draw();// 通知绘制一帧
				}
			}
		} catch (GameException e) {

			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the list from scratch: clearing first resets mIndex and the engines, so Ids restart
	 * at 0 and old slots disappear.
	 */
	private void doList() throws JSONException {
		clearList();
		order();

		for (int j = 0; j < mExchangeList.size(); j++) {
			JSONObject exchange = mExchangeList.get(j);
			addOneSelSlot(exchange);
		}
	}

	/**
	 * Builds one 560 by 116 row for an exchange item. A row whose UnlockLevel is above the user
	 * level shows the item icon and an unlock text instead of a button. A JSONException leaves the
	 * row out and does not advance mIndex.
	 */
	private void addOneSelSlot(JSONObject exchange) {
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "rewardselslotidMT_" + mIndex;
			// Even rows use an empty resource and odd rows a separator image, so rows alternate in
			// look.
			if (mIndex % 2 == 0) {
				oneselslot.GameResourceId = "";
			} else {
				oneselslot.GameResourceId = "tybg_jiangli_fenge";
			}
			oneselslot.Width = 560;
			oneselslot.Height = 116;
			oneselslot.ZCWidth = 560;
			oneselslot.ZCHeight = 116;
			oneselslot.WorldCenterX = 320;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mExchangeUIList.getmListWidth();
			oneselslot.StencilHeight = mExchangeUIList.getmListHeight();
			oneselslot.StencilWorldCenterX = mExchangeUIList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mExchangeUIList.getListWorldCenterY();

			oneselslot.UserData = exchange;

			int userLevel = CardUtil.getUserLevel();
			int unLockLevel = exchange.getInt("UnlockLevel");
			int type = exchange.getInt("Type");
			String itemID = exchange.getString("ItemID");

			int add = 0;
			// Locked rows use smaller sub arrays: type 4 has 6 (add 4, so the unlock text is at
			// 5), type 11 has 7, and types 8 and 7 have 2.
			if (userLevel < unLockLevel) {
				switch (type) {
				case 4:
					DrawItem[] subs = new DrawItem[6];

					subs[0] = new DrawItem();
					subs[0].Id = "headid_" + mIndex;
					subs[0].GameResourceId = "";
					subs[0].SubCenterX = -223;
					subs[0].SubCenterY = 0;
					subs[0].ZCWidth = 93;
					subs[0].ZCHeight = 98;
					add = CardUtil.setSubCardProperty(subs, CardUtil.getCardByCardID(Integer.valueOf(itemID)), 0);

					subs[add + 1] = new DrawItem();
					subs[add + 1].Id = "locked_id";
					subs[add + 1].Text = "玩家等级达到" + unLockLevel + "级后解锁";
					subs[add + 1].GameResourceId = CardUtil.getFontRes(
							subs[add + 1].Text, 28);
					mFontRes.add(subs[add + 1].GameResourceId);
					subs[add + 1].SubCenterX = -160;
					subs[add + 1].SubCenterY = 10;
					subs[add + 1].color = Util.colorFromHex(0xffbab6b5);
					oneselslot.SubDraws = subs;
					break;
				case 8:
					subs = new DrawItem[2];

					subs[0] = new DrawItem();
					subs[0].Id = "pCardId_" + mIndex;
					subs[0].GameResourceId = "item_" + itemID;
					subs[0].SubCenterX = -223;
					subs[0].SubCenterY = 0;
					subs[0].ZCWidth = 100;
					subs[0].ZCHeight = 100;

					subs[1] = new DrawItem();
					subs[1].Id = "locked_id";
					subs[1].Text = "玩家等级达到" + unLockLevel + "级后解锁";
					subs[1].GameResourceId = CardUtil.getFontRes(
							subs[1].Text, 28);
					mFontRes.add(subs[1].GameResourceId);
					subs[1].SubCenterX = -160;
					subs[1].SubCenterY = 10;
					subs[1].color = Util.colorFromHex(0xffbab6b5);
					oneselslot.SubDraws = subs;
					break;
				case 7:
					subs = new DrawItem[2];

					subs[0] = new DrawItem();
					subs[0].Id = "skillChipsId_" + mIndex;
					subs[0].GameResourceId = "item_jineng_xinpian"
							+ itemID;
					subs[0].SubCenterX = -223;
					subs[0].SubCenterY = 0;
					subs[0].ZCWidth = 100;
					subs[0].ZCHeight = 100;

					subs[1] = new DrawItem();
					subs[1].Id = "locked_id";
					subs[1].Text = "玩家等级达到" + unLockLevel + "级后解锁";
					subs[1].GameResourceId = CardUtil.getFontRes(
							subs[1].Text, 28);
					mFontRes.add(subs[1].GameResourceId);
					subs[1].SubCenterX = -160;
					subs[1].SubCenterY = 10;
					subs[1].color = Util.colorFromHex(0xffbab6b5);

					oneselslot.SubDraws = subs;
					break;
				case 11:
					subs = new DrawItem[7];

					subs[0] = new DrawItem();
					subs[0].Id = "headid_" + mIndex;
					subs[0].GameResourceId = "";
					subs[0].SubCenterX = -223;
					subs[0].SubCenterY = 0;
					subs[0].ZCWidth = 93;
					subs[0].ZCHeight = 98;
					add = CardUtil.setSubCardProperty(subs, CardUtil.getCardByCardID(Integer.valueOf(itemID)), 0, true);

					subs[add + 1] = new DrawItem();
					subs[add + 1].Id = "locked_id";
					subs[add + 1].Text = "玩家等级达到" + unLockLevel + "级后解锁";
					subs[add + 1].GameResourceId = CardUtil.getFontRes(
							subs[add + 1].Text, 28);
					mFontRes.add(subs[add + 1].GameResourceId);
					subs[add + 1].SubCenterX = -160;
					subs[add + 1].SubCenterY = 10;
					subs[add + 1].color = Util.colorFromHex(0xffbab6b5);
					oneselslot.SubDraws = subs;
					break;
				}
				// Records a null so the button list stays index-aligned with the sorted items even
				// though this row has no button.
				mExchangebtnList.add(null);
			} else {
				// Unlocked rows reserve four sub draws after the icon parts for setExchangeSub,
				// plus one more for type 11's fragment label.
				switch (type) {
				case 4:
					DrawItem[] subs = new DrawItem[9];

					subs[0] = new DrawItem();
					subs[0].Id = "headid_" + mIndex;
					subs[0].GameResourceId = "";
					subs[0].SubCenterX = -223;
					subs[0].SubCenterY = 0;
					subs[0].ZCWidth = 93;
					subs[0].ZCHeight = 98;
					add = CardUtil.setSubCardProperty(subs, CardUtil.getCardByCardID(Integer.valueOf(itemID)), 0);

					setExchangeSub(type, oneselslot, subs, add, exchange);
					oneselslot.SubDraws = subs;
					break;
				case 8:
					subs = new DrawItem[5];

					subs[0] = new DrawItem();
					subs[0].Id = "pCardId_" + mIndex;
					subs[0].GameResourceId = "item_" + itemID;
					subs[0].SubCenterX = -223;
					subs[0].SubCenterY = 0;
					subs[0].ZCWidth = 100;
					subs[0].ZCHeight = 100;

					setExchangeSub(type, oneselslot, subs, add, exchange);
					oneselslot.SubDraws = subs;
					break;
				case 7:
					subs = new DrawItem[5];

					subs[0] = new DrawItem();
					subs[0].Id = "skillChipsId_" + mIndex;
					subs[0].GameResourceId = "item_jineng_xinpian"
							+ itemID;

					subs[0].SubCenterX = -223;
					subs[0].SubCenterY = 0;
					subs[0].ZCWidth = 100;
					subs[0].ZCHeight = 100;

					setExchangeSub(type, oneselslot, subs, add, exchange);

					oneselslot.SubDraws = subs;
					break;
				case 11:
					subs = new DrawItem[11];

					subs[0] = new DrawItem();
					subs[0].Id = "headid_" + mIndex;
					subs[0].GameResourceId = "";
					subs[0].SubCenterX = -223;
					subs[0].SubCenterY = 0;
					subs[0].ZCWidth = 93;
					subs[0].ZCHeight = 98;
					add = CardUtil.setSubCardProperty(subs, CardUtil.getCardByCardID(Integer.valueOf(itemID)), 0, true);

					setExchangeSub(type, oneselslot, subs, add, exchange);

					subs[add + 5] = new DrawItem();
					subs[add + 5].Id = "suipianid_" + mIndex;
					subs[add + 5].Text = "（碎片）";
					subs[add + 5].GameResourceId = CardUtil.getFontRes(
							subs[add + 5].Text, 22);
					mFontRes.add(subs[add + 5].GameResourceId);
					// Places the fragment label just after the name, which starts at -160: a
					// 4-character name gives 4 * 25 - 145 = -45.
					subs[add + 5].SubCenterX = (subs[add + 1].Text.length() * 25) - 145;
					subs[add + 5].SubCenterY = 25;
					subs[add + 5].FatherDraw = oneselslot;

					oneselslot.SubDraws = subs;
					break;
				}
			}
			// The row is added both to the UIList, for scrolling, and to mSelBtnEngine, so doClick
			// can find its button by touch.
			mExchangeUIList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);

			++mIndex;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills sub draws add+1 to add+4 with the name, the cost text, the exchange button and today's
	 * remaining count. Any exception, such as a missing JSON key or map entry, is printed and
	 * stops filling the rest.
	 */
	private void setExchangeSub(int type, DrawItem oneselslot, DrawItem[] subs,
			int add, JSONObject exchange) {
		try {
			subs[add + 1] = new DrawItem();
			subs[add + 1].Id = "name_id";

			String itemID = exchange.getString("ItemID");
			// Names come from different maps by type: card ids are parsed to Integer for types 4
			// and 11, while types 8 and 7 look up by the raw string.
			if (type == 4) {
				mCardData = GamingScenes.UserInfo.CardInfoMap.get(Integer
						.valueOf(itemID));
				subs[add + 1].Text = mCardData.Name;
			} else if (type == 11) {
				mCardData = GamingScenes.UserInfo.CardInfoMap.get(Integer
						.valueOf(itemID));
				subs[add + 1].Text = mCardData.Name;
			} else if (type == 8) {
				mPCardData = GamingScenes.UserInfo.PCardInfoMap.get(itemID);
				subs[add + 1].Text = mPCardData.Name;
			} else if (type == 7) {
				mSkillData = GamingScenes.UserInfo.SkillInfoMap.get(itemID);
				subs[add + 1].Text = mSkillData.name;
			}

			subs[add + 1].GameResourceId = CardUtil.getFontRes(subs[add + 1].Text, 28);
			mFontRes.add(subs[add + 1].GameResourceId);
			subs[add + 1].SubCenterX = -160;
			subs[add + 1].SubCenterY = 30;
			subs[add + 1].FatherDraw = oneselslot;

			subs[add + 2] = new DrawItem();
			subs[add + 2].Id = "point_id";
			int point = exchange.getInt("Point");
			subs[add + 2].Text = "消耗" + point + "积分可兑换";
			subs[add + 2].GameResourceId = CardUtil.getFontRes(
					subs[add + 2].Text, 24);
			mFontRes.add(subs[add + 2].GameResourceId);
			subs[add + 2].SubCenterX = -160;
			subs[add + 2].SubCenterY = -8;
			subs[add + 2].color = Util.colorFromHex(0xff75dbf4);
			subs[add + 2].FatherDraw = oneselslot;

			subs[add + 3] = new DrawItem();
			// The "dhbtn_id" prefix is what doClick matches on; the suffix is this row's mIndex.
			subs[add + 3].Id = "dhbtn_id_" + mIndex;
			subs[add + 3].SubCenterX = 225;
			subs[add + 3].SubCenterY = -15;
			subs[add + 3].ZCWidth = 100;
			subs[add + 3].ZCHeight = 55;
			subs[add + 3].BtnText = "兑换";
			subs[add + 3].BtnTextGameResourceID = CardUtil.getFontRes(
					subs[add + 3].BtnText, 24);
			mFontRes.add(subs[add + 3].BtnTextGameResourceID);
			subs[add + 3].BtnTextOffsetY = 2;
			subs[add + 3].FatherDraw = oneselslot;

			mExchangebtnList.add(subs[add + 3]);

			// 积分判断
			if ((ArenaLogic.CURRENT_POINT >= exchange.getInt("Point"))
					&& (exchange.getInt("Rts") != 0)) {
				subs[add + 3].GameResourceId = "tybtn_shengji_btn_xiao";
				subs[add + 3].SubEnableTouched = true;
			} else {
				subs[add + 3].GameResourceId = "tybtn_shengji_btn_xiao_gray";
				subs[add + 3].SubEnableTouched = false;
				subs[add + 3].BtnTextColor = Util.colorFromHex(0xffcccccc);
			}

			subs[add + 4] = new DrawItem();
			subs[add + 4].Id = "defeated_" + mIndex;
			int lCount = exchange.getInt("Rts");
			subs[add + 4].Text = "今日剩余数量：" + lCount;
			subs[add + 4].GameResourceId = CardUtil.getFontRes(
					subs[add + 4].Text, 22);
			mFontRes.add(subs[add + 4].GameResourceId);
			subs[add+4].SubCenterX = 100;
			subs[add+4].SubCenterY = 38;
			// The remaining-count text is red at 0 and green otherwise.
			if(lCount == 0){
				subs[add+4].color = Util.colorFromHex(0xffff3333);
			}else{
				subs[add+4].color = Util.colorFromHex(0xff13f10a);
			}
			subs[add + 4].FatherDraw = oneselslot;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private DrawItem getDrawItem() {
		return mDrawItem;
	}

	/**
	 * Empties both the drawing engine and the scroll list so the next doList starts from an empty
	 * screen.
	 */
	private void clearList() {
		mSelBtnEngine.removeAll();
		mExchangeUIList.clearList();

		mExchangeList.clear();
		mIndex = 0;
	}

	/**
	 * Shows rank and points from the ArenaLogic statics, then rebuilds the list; unlocked rows
	 * also use CURRENT_POINT to decide whether their button is enabled.
	 */
	private void updateExchange() {
		try {
			int rank = ArenaLogic.CURRENT_RANK;
			int point = ArenaLogic.CURRENT_POINT;
			mInfoEngine.setInfoText("pmnb", "ty_all24", ""
					+ rank, Util.colorFromHex(0xffffffff), 200, 730, 0, 0);
			mInfoEngine.setInfoText("jfnb", "ty_all24", ""
					+ point, Util.colorFromHex(0xffffffff), 480, 730, 0, 0);
			doList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Orders items by Type, ascending, except that 8 comes before 7, so types 4, 7, 8, 11 sort as
	 * 4, 8, 7, 11. Equal types are ordered by UnlockLevel. For two type-4 items, ItemID breaks the
	 * remaining ties. Any exception returns whatever i held, 0 if nothing was decided yet.
	 */
	class ComparatorCard implements Comparator<JSONObject> {

		@Override
		public int compare(JSONObject lhs, JSONObject rhs) {
			int i = 0;
			try {
				int unLockLevel0 = lhs.getInt("UnlockLevel");
				int unLockLevel1 = rhs.getInt("UnlockLevel");
				int type0 = lhs.getInt("Type");
				int type1 = rhs.getInt("Type");
				lhs.getInt("Point");
				rhs.getInt("Point");
				int itemID0 = 0;
				int itemID1 = 0;
				// Only type-4 pairs parse ItemID as integers; other types keep both ids at 0.
				if (type0 == 4 && type1 == 4) {
					itemID0 = Integer.valueOf(lhs.getString("ItemID"));
					itemID1 = Integer.valueOf(rhs.getString("ItemID"));
				}
				// When types differ, the result is fixed by type alone; unlock level is not
				// consulted.
				if (type0 < type1) {
					if (type0 == 7 && type1 == 8) {
						return i = 1;
					}
					i = -1;
				} else if (type0 > type1) {
					if (type0 == 8 && type1 == 7) {
						return i = -1;
					}
					i = 1;
				} else {
					if (unLockLevel0 < unLockLevel1) {
						i = -1;
					} else if (unLockLevel0 > unLockLevel1) {
						i = 1;
					} else {
						// Equal keys give 0, and for types other than 4 both item ids are 0. So
						// same-type, same-level entries of those types compare as equal.
						if (itemID0 < itemID1) {
							i = -1;
						} else if (itemID0 > itemID1) {
							i = 1;
						}
					}
				}
			} catch (Exception e) {
				Log.d("wxh", "Exception");
			}
			return i;
		}

	}

	/**
	 * Any "Error" key in a reply goes to ErrorProcess, and none of the reply's data is applied.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		} else {
			if (resey.getCmd().equals("Arena.GetItemList")) {
				// The list reply replaces mArenaItems, and updateExchange rebuilds the whole list
				// from it.
				mArenaItems = resey.getResponseJSONObj().getJSONArray("Items");
				updateExchange();
			}
			if (resey.getCmd().equals("Arena.Exchange")) {
				
				JSONObject result = resey.getResponseJSONObj();
				// Each reward kind is added to the user's data only if the reply has that key.
				if (result.has("Cards")) {
					JSONArray cards = result.getJSONArray("Cards");
					UserInfoUtil.addCards(cards);
				}
				if (result.has("PCards")) {
					JSONArray pcards = result.getJSONArray("PCards");
					for (int i = 0; i < pcards.length(); i++) {
						GamingScenes.UserInfo.PCardList.put((pcards.getJSONObject(i)));
					}
				}
				if (result.has("SkillChips")) {
					JSONArray skillchipss = result.getJSONArray("SkillChips");
					UserInfoUtil.addSkillChips(skillchipss);
				}
				if (result.has("CardChips")) {
					JSONArray cardchipss = result.getJSONArray("CardChips");
					for (int i = 0; i < cardchipss.length(); i++) {
						GamingScenes.UserInfo.CardChipList.put(cardchipss.getJSONObject(i));
					}
				}
				// Both fields must be set before doClickExchange, which returns early while either
				// is null.
				mArenaExchange = result;
				mExdArenaItem = result.getJSONObject("ArenaItem");
				doClickExchange(getDrawItem());
				// The success text is shown through the same ErrorProcess path that error codes
				// use.
				ErrorProcess.processGameErrorCode("兑换成功！", mApp);//兑换成功
			}
		}
	}

	/**
	 * The four engines handed to ScenesAnim for the coming and outgoing animations.
	 */
	public ArrayList<EngineInterface> getEngs() {
		return engs;
	}	

	/**
	 * Switching scenes from outside also starts the outgoing animation, so step plays it out and
	 * then sets isOver.
	 */
	@Override
	public void setToWhichScene(GameStateManager.GameScene scene) {
		mScenesAnim.IsStartOut = true;
		super.setToWhichScene(scene);
	}

}
