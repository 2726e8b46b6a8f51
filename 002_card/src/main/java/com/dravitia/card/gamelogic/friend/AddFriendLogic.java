/*
 * Shows the friend requests sent to the player as a scrolling list of rows, each with a head icon,
 * level, name, medal and accept and refuse buttons. The constructor registers the engines at once,
 * Initialize builds the fixed items and starts the entry animation, and the rows are built only
 * when that animation ends. Each frame, step either runs an animation or passes input to the list,
 * stepUI and the bottom menu. A tap on a row button posts the answer through sendMsg, and
 * onUpdateData rebuilds every row from the open requests the reply carries. Leaving sets
 * mWhichScene and starts the exit animation; isOver is set when that animation ends.
 */
package com.dravitia.card.gamelogic.friend;

import android.graphics.PointF;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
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
 * 添加游戏好友
 * Lists the friend requests other players sent with Friend.Apply (UserInfo.GameFriends, the
 * "Applies" of Friend.Get that InviteLogic keeps for this screen) and lets the player accept
 * (Friend.Accept) or refuse (Friend.Refuse) each one. Both replies carry the remaining "Applies".
 * Back returns to Invite.
 */
public class AddFriendLogic extends BaseGameLogic {

	/**
	 * Bottom menu bar, built with type -3; a getResult other than null or Show makes this screen
	 * leave for that scene.
	 */
	private MainMenuLogic mMainMenu = null;

	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	/**
	 * Holds only the back button; the rows get their own engine so clearList can empty them
	 * without touching it.
	 */
	private GameBtnEngine mBtnEngine = null;
	/**
	 * Draws the request rows and hit-tests their sub buttons; clearList empties it with removeAll.
	 */
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;

	/**
	 * Rows added since the last clearList; it numbers the Ids of each row and its sub items and
	 * picks the alternating background.
	 */
	private int mIndex = 0;
	private DrawItem mBackbtn = null;
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	/**
	 * Scrolling area of the rows; its size and centre also clip every row through the row's
	 * stencil.
	 */
	private UIList mApplyUIList = null;

	/** The requests shown, as last given by InviteLogic or by a reply. */
	private JSONArray mApplies = null;

	private ArrayList<EngineInterface> engs = null;

	/**
	 * Set by a vertical drag of more than 10 px after touch-down and cleared on the next
	 * touch-down.
	 */
	private boolean isCancelClick = false;
	private PointF downV = new PointF();

	/**
	 * scenestype is handed to ScenesAnim and selects the kind of entry animation.
	 */
	public AddFriendLogic(GameApplication currentApp, SceneInterface mfsence, int scenestype) throws GameException {
		super(currentApp, mfsence);
		mMainMenu = new MainMenuLogic(mApp, mfsence, -3);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBtnEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();

		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);

		// mBGEngine is left out of engs, so the full-screen background stays still while the rest
		// slides in and out.
		engs = new ArrayList<EngineInterface>();
		// Only these engines are given to ScenesAnim, so only their items are moved by the scene
		// animation.
		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mBtnEngine);
		engs.add(mInfoEngine);

		mScenesAnim = new ScenesAnim(engs, scenestype);
	}

	@Override
	public void Initialize() {
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640.0f;
		mBackground.Height = 1140.0f;
		mBackground.WorldCenterX = 320.0f;
		mBackground.WorldCenterY = 480.0f;

		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596.0f;
		mBg1.Height = 665.0f;
		mBg1.WorldCenterX = 320.0f;
		mBg1.WorldCenterY = 475.0f;

		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);

		// 返回
		mBackbtn = new DrawItem();
		mBackbtn.Id = "backsel_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132.0f;
		mBackbtn.WorldCenterY = 776.0f;
		mBackbtn.EnableTouched = true;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(-1L);
		mBtnEngine.addToDrawList(mBackbtn);

		// Only this list's size and centre getters are read back here, to clip each row.
		mApplyUIList = new UIList(570f, 492f, 320f, 476f, 126f, 565f, false);

		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		// Writes the title and a request count of "0"; doList replaces the count once the rows
		// exist.
		initUserInfo();
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {

			@Override
			public void doWhenDoneOuting() {

			}

			@Override
			public void doWhenDoneComing() {
				// The list is built after the entry animation from the requests Invite fetched.
				mApplies = GamingScenes.UserInfo.GameFriends;
				try {
					doList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initUserInfo() {
		try {
			// The title is centred on x = 320 by moving it left by half its bitmap-font width.
			mInfoEngine.setInfoText("zzszsnxz", "ty_all28", "添加好友", Util.colorFromHex(-1L), 320 - CardUtil.getBitmapFontWidth("ty_all28", "添加好友") / 2.0f, 787.0f, 0.0f, 0.0f);
			mInfoEngine.setInfoText("qq", "ty_all24", "好友请求:", Util.colorFromHex(-10755585L), 43f, 195.0f, 0.0f, 0.0f);
			mInfoEngine.setInfoText("qqnum", "ty_all24", "0", Util.colorFromHex(-1L), 146f, 195.0f, 0.0f, 0.0f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds one row per request. With none, a notice is shown in the middle of the list.
	 */
	private void doList() throws Exception {
		// Clearing first keeps rows from doubling when a reply rebuilds the list and restarts
		// mIndex at 0, so Ids run from 0 again.
		clearList();
		// A null array counts as no requests, so the empty notice shows instead of failing.
		int count = mApplies != null ? mApplies.length() : 0;
		for (int i = 0; i < count; i++) {
			addOneSelSlot(mApplies.getJSONObject(i));
		}
		// clearList's removeAll also dropped the bottom line, so it is added again after the rows
		// on every rebuild.
		mSelBtnEngine.addToDrawList(mApplyUIList.getBottomLine());

		mInfoEngine.setInfoText("qqnum", "ty_all24", "" + count, Util.colorFromHex(-1L), 146f, 195.0f, 0.0f, 0.0f);
		if (count <= 0) {
			mInfoEngine.setInfoText("empty", "ty_all26", "暂无好友请求", Util.colorFromHex(-1L), 320 - CardUtil.getBitmapFontWidth("ty_all26", "暂无好友请求") / 2.0f, 490.0f, 0.0f, 0.0f);
		} else {
			// Needed because doList runs again after each reply: a list that had no requests
			// earlier would otherwise keep the notice over its new rows.
			mInfoEngine.removeInfoText("empty");
		}
	}

	/**
	 * Reads Level, Pname, TitleID and ID from the request; if one is missing the JSONException is
	 * caught before addItem, so that row is skipped and mIndex is not advanced.
	 */
	private void addOneSelSlot(JSONObject apply) {
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "rewardselslotidMT_" + mIndex;
			// Odd rows draw the divider, so rows alternate.
			if (mIndex % 2 == 0) {
				// Row 0 gets an empty resource, row 1 the divider, row 2 empty again, and so on.
				oneselslot.GameResourceId = "";
			} else {
				oneselslot.GameResourceId = "tybg_jiangli_fenge";
			}
			oneselslot.Width = 560;
			oneselslot.Height = 121;
			// With Width equal to ZCWidth the scale GameBtnEngine uses for sub items is 560 / 560
			// = 1, so the sub sizes and offsets below are hit-tested as written.
			oneselslot.ZCWidth = 560;
			oneselslot.ZCHeight = 121;
			oneselslot.WorldCenterX = 320f;

			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mApplyUIList.getmListWidth();
			oneselslot.StencilHeight = mApplyUIList.getmListHeight();
			oneselslot.StencilWorldCenterX = mApplyUIList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mApplyUIList.getListWorldCenterY();

			// The request itself stays on the row; stepUI passes it to CardUtil.getFriendRes to
			// pick the head icon.
			oneselslot.UserData = apply;

			DrawItem secp[] = new DrawItem[7];

			secp[0] = new DrawItem();
			secp[0].Id = "headIcon" + mIndex;
			// Filled by stepUI once the row is drawn.
			secp[0].GameResourceId = "";
			secp[0].ZCWidth = 86;
			secp[0].ZCHeight = 86;
			secp[0].SubCenterX = -226;
			secp[0].SubCenterY = 0;

			secp[1] = new DrawItem();
			secp[1].Id = "iconBoard" + mIndex;
			secp[1].GameResourceId = "tybg_haoyou_touxiang_bg2";
			secp[1].ZCWidth = 96;
			secp[1].ZCHeight = 96;
			secp[1].SubCenterX = -226;
			secp[1].SubCenterY = 0;

			secp[2] = new DrawItem();
			secp[2].Id = "userLevel" + mIndex;
			secp[2].Text = "Lv." + apply.getInt("Level");
			secp[2].GameResourceId = "ty_all18";
			// Right-aligned so that the level text ends at -186.
			secp[2].SubCenterX = -186 - CardUtil.getBitmapFontWidth(secp[2].GameResourceId, secp[2].Text);
			secp[2].SubCenterY = -28f;

			secp[3] = new DrawItem();
			secp[3].Id = "userName" + mIndex;
			secp[3].Text = apply.getString("Pname");
			// Filled by stepUI once the row is drawn.
			secp[3].GameResourceId = "";
			secp[3].SubCenterX = -164;
			secp[3].SubCenterY = 30;

			secp[4] = new DrawItem();
			secp[4].Id = "TitleIcon" + mIndex;
			secp[4].GameResourceId = "tybg_huizhang-" + apply.getInt("TitleID");
			secp[4].ZCWidth = 36;
			secp[4].ZCHeight = 32;
			secp[4].SubCenterX = -151;
			secp[4].SubCenterY = -10f;

			MedalData md = GamingScenes.UserInfo.MedalInfoMap.get(apply.getInt("TitleID"));
			if (md == null) {
				// The icon keeps its resource id but is drawn fully transparent when the medal is
				// unknown.
				secp[4].Alpha = 0.0f;
			}

			secp[5] = new DrawItem();
			secp[5].Id = "agree_id" + mIndex;
			secp[5].GameResourceId = "tybtn_shengji_btn_xiao";
			secp[5].ZCWidth = 101f;
			secp[5].ZCHeight = 60f;
			secp[5].SubCenterX = 120f;
			secp[5].SubCenterY = 0f;
			secp[5].SubEnableTouched = true;
			secp[5].BtnText = "同意";
			secp[5].BtnTextGameResourceID = "ty_all24";
			secp[5].BtnTextOffsetY = 1f;
			// The request's ID rides on the button and is sent back as "id".
			secp[5].UserDataInt0 = apply.getInt("ID");

			secp[6] = new DrawItem();
			secp[6].Id = "refuse_id" + mIndex;
			secp[6].GameResourceId = "tybtn_shengji_btn_xiao";
			secp[6].ZCWidth = 101f;
			secp[6].ZCHeight = 60f;
			secp[6].SubCenterX = 227f;
			secp[6].SubCenterY = 0f;
			secp[6].SubEnableTouched = true;
			secp[6].BtnText = "拒绝";
			secp[6].BtnTextGameResourceID = "ty_all24";
			secp[6].BtnTextOffsetY = 1f;
			// Both buttons carry the same request ID, so either answer names the same request.
			secp[6].UserDataInt0 = apply.getInt("ID");

			oneselslot.SubDraws = secp;

			// The list needs the row to scroll it and mark it drawn, the engine to draw it and
			// hit-test its buttons.
			mApplyUIList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);

			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearList() {
		mSelBtnEngine.removeAll();
		mApplyUIList.clearList();
		mIndex = 0;
	}

	private void stepUI(TouchEvent te, KeyEvent ke) {
		try {
			// load head icons and name fonts only for rows that are drawn
			for (DrawItem di : mApplyUIList.getUIItemList()) {
				if (di.IsDraw) {
					// An empty string means not loaded yet; once filled the id is no longer empty,
					// so each icon and font is made at most once per row.
					if (di.SubDraws[0].GameResourceId != null
							&& di.SubDraws[0].GameResourceId.length() <= 0) {
						di.SubDraws[0].GameResourceId = CardUtil
								.getFriendRes((JSONObject) di.UserData);
					}
					if (di.SubDraws[3].GameResourceId != null
							&& di.SubDraws[3].GameResourceId.length() <= 0) {
						di.SubDraws[3].GameResourceId = CardUtil
								.getFontRes(di.SubDraws[3].Text);
						// Recorded in mFontRes so the font can be released later.
						mFontRes.add(di.SubDraws[3].GameResourceId);
					}
				}
			}
			if (te != null && te.IsTouchUp) {
				ArrayList<DrawItem> at = mBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				if (at != null && at.size() > 0) {
					if (at.get(0).Id.equals(mBackbtn.Id)) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						// Back leaves for Invite with exit animation type 1.
						mWhichScene = GameStateManager.GameScene.Invite;
						mScenesAnim.IsStartOut = true;
						mScenesAnim.setAnimtype(1);
					}
				}
				// A touch-up on a row button counts only if the finger did not drag more than 10
				// px vertically since touch-down, so scrolling never answers a request.
				if (!isCancelClick && mApplyUIList.isListArea()) {
					doClick(te);
				} else {
					// A drag or a touch outside the list still calls TouchedUpItems here, which
					// ends the pressed look of row buttons without answering any request.
					mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				}
			} else if (te != null && te.IsTouchDown) {
				// Only the y of the touch-down is compared later; x is stored but not used.
				downV.x = te.TouchX;
				downV.y = te.TouchY;
				isCancelClick = false;
			} else if (te != null && te.IsTouchDragged) {
				if (Math.abs(downV.y - te.TouchY) > 10f) {
					isCancelClick = true;
				}
			}
			// Runs after the touch-up checks; on touch-down it gives the touched buttons their
			// pressed look, which the touch-up checks end again.
			mBtnEngine.step(te, ke);
			mSelBtnEngine.step(te, ke);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first touched row button is handled.
	 */
	private void doClick(TouchEvent te) throws Exception {
		// Rows set no EnableTouched, so the hits here are only sub items with SubEnableTouched,
		// which are the agree and refuse buttons.
		ArrayList<DrawItem> theads = mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
		if (theads != null) {
			for (DrawItem t : theads) {
				// Matched by Id prefix, since every row numbers its button Ids with its index.
				if (t.Id.contains("agree_id")) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					sendAnswer("Friend.Accept", t.UserDataInt0);
					break;
				} else if (t.Id.contains("refuse_id")) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					sendAnswer("Friend.Refuse", t.UserDataInt0);
					break;
				}
			}
		}
	}

	private void sendAnswer(String cmd, int id) {
		// The user id comes from the running Cardstart; the reply arrives in onUpdateData under
		// the same command name.
		PostEntity pe = new PostEntity(cmd, "" + ((Cardstart) mApp).USERID, "1", "1");
		pe.addNameValuePair("id", "" + id);
		sendMsg(pe);
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// The entry animation runs first, then the exit animation once IsStartOut is set, and
			// input is handled only in between.
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else if (mScenesAnim.IsStartOut) {
				if (mScenesAnim.stepOuting()) {
					this.isOver = true;
				}
				DrawEngine.getInstance().Draw();
			} else {
				mApplyUIList.stepList(te, ke);
				stepUI(te, ke);

				mMainMenu.step(te, ke);

				// A result of Show means the menu keeps this screen.
				if (mMainMenu.getResult() != null
						&& mMainMenu.getResult() != GameStateManager.GameScene.Show) {
					mWhichScene = mMainMenu.getResult();
					mScenesAnim.IsStartOut = true;
					// Main uses animation type 0 and the other menu targets type 2.
					if (mWhichScene == GameStateManager.GameScene.Main) {
						mScenesAnim.setAnimtype(0);
					} else {
						mScenesAnim.setAnimtype(2);
					}
				}
				DrawEngine.getInstance().Draw();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		// On an error reply only the message is shown and the rows stay as they were.
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		} else {
			try {
				if (resey.getCmd().equals("Friend.Accept") || resey.getCmd().equals("Friend.Refuse")) {
					// The server returns the requests still open, and the rows are rebuilt from
					// them. Invite counts them from GameFriends.
					mApplies = resjson.getJSONArray("Applies");
					GamingScenes.UserInfo.GameFriends = mApplies;
					doList();
					// Only an accepted request shows a notice; a refusal just removes the row.
					if (resey.getCmd().equals("Friend.Accept")) {
						ErrorProcess.processGameErrorCode("已添加为好友！", mApp);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
