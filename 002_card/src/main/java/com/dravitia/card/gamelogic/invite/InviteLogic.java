/*
 * Runs the invite screen, which shows friend counts and one row per social platform plus a row for
 * adding game players, and opens a nested invite list or a bind dialog when a row is tapped. The
 * constructor registers five engines with the shared DrawEngine and gives four of them to
 * ScenesAnim. Initialize builds the fixed items and, once the entry animation ends, requests
 * "Friend.GetList". onUpdateData chains that reply to "Friend.Get" and only then builds the rows
 * in doList. Row data is read from and written to the static GamingScenes.UserInfo fields, which
 * doDispose clears unless the next scene uses them.
 */
package com.dravitia.card.gamelogic.invite;

import android.graphics.PointF;
import android.os.Message;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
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
 * 邀请界面逻辑
 */
public class InviteLogic extends BaseGameLogic {
	/**
	 * Registered for drawing but never put in engs, so ScenesAnim does not animate it and doClick
	 * does not hide it when the invite list opens.
	 */
	private GameObjectsEngine mBGEngine = null;// 背景相关
	private GameObjectsEngine mBGEngine2 = null;// 背景相关
	private GameBtnEngine mBtnsEngine = null;
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;// 信息引擎
	/**
	 * Replaced on each "Friend.GetList" and "FriendUnbound.Refresh" reply. It is counted per
	 * "PlatformType" in getPlatformPs and passed to InviteListLogic.show.
	 */
	private JSONArray mFriendUnBounds = null;// 社交好友列表
	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;// 背景图
	private DrawItem mBg1 = null;// 背景图1
	private DrawItem mBackbtn = null;// 返回
	private DrawItem[] mBindBtn = null;// 绑定按钮
	private DrawItem mInvite = null;
	private DrawItem mRefreshBtn = null;
	private DrawItem mManageBtn = null;
	private int mUIType;// 1-人人,2-新浪，3-腾讯
	/**
	 * Index of the next row to build. It picks the row's platform, text and icon and is stored in
	 * UserDataInt0 for doClick. clearList resets it to 0.
	 */
	private int mIndex = 0;

	private UIList mSocialList = null;
	private BindDialog mBindDialog = null;

	private InviteListLogic mInviteListLogic = null;
	/**
	 * While true, step hands input to mInviteListLogic instead of stepUI and the list.
	 */
	private boolean mIsInviteUI = false;// 是否处于邀请列表界面

	/**
	 * Engines that ScenesAnim animates. While the invite list is open it is the child's list; on
	 * return it is rebuilt in the constructor's order.
	 */
	private ArrayList<EngineInterface> engs = null;

	/**
	 * Touch-down position; only its y is later compared with drag events to decide whether a
	 * release counts as a tap.
	 */
	private PointF downV = new PointF();
	private boolean isCancelClick = false;// 是否可以点击按钮(滚动时按下则不可点击)

	public InviteLogic(GameApplication app, SceneInterface inf,
			int scenestype) throws GameException {
		super(app, inf);
		mMainMenu = new MainMenuLogic(mApp, inf, -3);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();

		// 注册引擎
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);

		// mBGEngine is left out, so the full-screen background stays still while the other layers
		// animate in and out.
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);

		mScenesAnim = new ScenesAnim(engs, scenestype);
	}

	@Override
	public void Initialize() {
		// 背景图
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 320;
		mBackground.WorldCenterY = 480;

		// 背景2
		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;

		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);

		// 返回
		mBackbtn = new DrawItem();
		mBackbtn.Id = "back_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.EnableTouched = true;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(-922428L);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(-10755585L);

		// 刷新
		mRefreshBtn = new DrawItem();
		mRefreshBtn.Id = "refreshbtnid";
		mRefreshBtn.GameResourceId = "tybtn_shengji_btn_xiao";
		mRefreshBtn.Width = 94;
		mRefreshBtn.Height = 50;
		mRefreshBtn.WorldCenterX = 260;
		mRefreshBtn.WorldCenterY = 185;

		mRefreshBtn.BtnText = "刷 新";
		mRefreshBtn.BtnTextGameResourceID = "ty_all26";
		mRefreshBtn.EnableTouched = true;

		// 管理
		mManageBtn = new DrawItem();
		mManageBtn.Id = "managebtnid";
		mManageBtn.GameResourceId = "tybtn_shengji_btn_xiao";
		mManageBtn.Width = 94;
		mManageBtn.Height = 50;
		mManageBtn.WorldCenterX = 545;
		mManageBtn.WorldCenterY = 185;

		mManageBtn.BtnText = "管 理";
		mManageBtn.BtnTextGameResourceID = "ty_all26";
		mManageBtn.EnableTouched = true;

		mBtnsEngine.addToDrawList(mBackbtn);
		mBtnsEngine.addToDrawList(mRefreshBtn);
		mBtnsEngine.addToDrawList(mManageBtn);

		// The 102 and 560 arguments equal the height and width that addOneSelSlot gives each row.
		mSocialList = new UIList(570, 566, 320, 442, 102, 560, false);

		MainHeadLogic.getInstance().show();
		mMainMenu.show();

		initFormation();
		// The request is sent from doWhenDoneComing, so no data is fetched until the entry
		// animation completes. An exception there is swallowed and leaves the screen without rows.
		mScenesAnim.initComing();
		// 调用联网获取数据
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			public void doWhenDoneOuting() {
			}

			public void doWhenDoneComing() {
				try {
					// 获得社交平台好友信息
					PostEntity pe = new PostEntity("Friend.GetList", ""
							+ ((Cardstart) mApp).USERID, "1", "1");
					sendMsg(pe);
				} catch (Exception e) {
				}

			}
		});
	}

	private void initFormation() {
		try {
			// 邀请好友
			mInfoEngine.setInfoText("jl", "ty_all28", "邀请好友",
					Util.colorFromHex(-1L), 320 - CardUtil
							.getBitmapFontWidth("ty_all28", "邀请好友") / 2, 787,
					0, 0);

			// 社交好友:
			mInfoEngine.setInfoText("sjhy", "ty_all24", "社交好友:", Util
					.colorFromHex(5628415L), 43, 194, 0, 0);

			// 游戏好友:
			mInfoEngine.setInfoText("yxhy", "ty_all24", "游戏好友:", Util
					.colorFromHex(5628415L), 320, 194, 0, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts entries whose "Type" equals type. Any exception, including a null array, keeps the
	 * count reached so far. For type 0 one is subtracted and the result is clamped at zero: three
	 * Type 0 entries give 2, none give 0.
	 */
	private int getFriendCountByType(JSONArray boundfriend, int type) {
		int count = 0;
		try {
			for (int i = 0; i < boundfriend.length(); i++) {
				if (boundfriend.getJSONObject(i).getInt("Type") == type) {

					count++;

				}
			}

		} catch (Exception e) {
		}
		if (type == 0) {
			count--;
			if (count <= 0) {
				count = 0;
			}
		}
		return count;
	}

	/**
	 * 拼装列表
	 */
	private void doList() throws Exception {
		// Clearing first lets the repeated replies (Friend.Get, Refresh, Unbind) rebuild the four
		// rows instead of appending new ones.
		clearList();

		for (int j = 0; j < 4; j++) {
			addOneSelSlot();
		}
		mInfoEngine.setInfoText("sjhysl", "ty_all24",
				getFriendCountByType(GamingScenes.UserInfo.BoundFriends,
						0) + "", Util.colorFromHex(16777215L), 153, 194, 0,
				0);
		// Shows game friends as a count over the limit, e.g. "5/20". A missing "FriendLimit"
		// throws after the rows are already built, and onUpdateData catches it.
		mInfoEngine.setInfoText("yxhysl", "ty_all24",
				getFriendCountByType(GamingScenes.UserInfo.BoundFriends,
						1)
						+ "/"
						+ GamingScenes.UserInfo.User.getInt("FriendLimit"),
				Util.colorFromHex(16777215L), 430, 194, 0, 0);
	}

	private DrawItem addOneSelSlot() {
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "rewardselslotidMT_" + mIndex;
			// Even rows get no background resource and odd rows get the separator image, so rows
			// alternate.
			if (mIndex % 2 == 0) {
				oneselslot.GameResourceId = "";
			} else {
				oneselslot.GameResourceId = "tybg_jiangli_fenge";
			}
			oneselslot.Width = 560;
			oneselslot.Height = 102;
			oneselslot.ZCWidth = 560;
			oneselslot.ZCHeight = 102;

			oneselslot.WorldCenterX = 320;
			oneselslot.EnableTouched = true;

			// 蒙版
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mSocialList.getmListWidth();
			oneselslot.StencilHeight = mSocialList.getmListHeight();
			oneselslot.StencilWorldCenterX = mSocialList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mSocialList.getListWorldCenterY();

			oneselslot.UserDataInt0 = mIndex;
			DrawItem[] subs = new DrawItem[4];

			subs[0] = new DrawItem();
			subs[0].Id = "lineid_" + mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = 0;
			subs[0].SubCenterY = 51;
			subs[0].ZCWidth = 544;
			subs[0].ZCHeight = 6;

			subs[1] = new DrawItem();
			subs[1].Id = "numid" + mIndex;
			subs[1].color = Util.colorFromHex(-210612L);

			// Rows 0, 1 and 2 use platform codes 2, 3 and 1, the same codes doClick passes on. A
			// missing bind flag throws before addItem, so the row is not added and mIndex is not
			// advanced.
			if (mIndex == 0) {
				if (GamingScenes.UserInfo.User.getBoolean("XLbindState")) {
					subs[1].Text = getPlatformPs(2) + "人";
				} else {
					subs[1].Text = "未绑定";
				}
			}
			if (mIndex == 1) {
				if (GamingScenes.UserInfo.User.getBoolean("TXbindState")) {
					subs[1].Text = getPlatformPs(3) + "人";
				} else {
					subs[1].Text = "未绑定";
				}
			}
			if (mIndex == 2) {
				if (GamingScenes.UserInfo.User.getBoolean("RRbindState")) {
					subs[1].Text = getPlatformPs(1) + "人";
				} else {
					subs[1].Text = "未绑定";
				}
			}
			if (mIndex == 3) {
				// When GameFriends is null the count text is left empty.
				if (GamingScenes.UserInfo.GameFriends != null) {
					subs[1].Text = GamingScenes.UserInfo.GameFriends.length()
							+ "人";
				} else {
					subs[1].Text = "";

				}
			}
			subs[1].GameResourceId = "ty_all26";
			subs[1].SubCenterX = 192;
			// Offsets the text down by half its rendered height.
			subs[1].SubCenterY = CardUtil.getBitmapFontHeight("ty_all26",
					subs[1].Text) / 2;

			subs[2] = new DrawItem();
			subs[2].Id = "iconid" + mIndex;

			// Icon resources are numbered from 1, so rows 0 to 3 use suffixes 1 to 4.
			subs[2].GameResourceId = "invite_yaoqing_tubiao" + (mIndex + 1);

			subs[2].SubCenterX = -208;
			subs[2].SubCenterY = 0;
			subs[2].ZCWidth = 86;
			subs[2].ZCHeight = 87;

			subs[3] = new DrawItem();
			// Unlike the other sub-items, this Id does not include the row index.
			subs[3].Id = "desid";
			String des = "";
			if (mIndex == 0) {
				des = "邀请新浪微博好友";
			} else if (mIndex == 1) {
				des = "邀请腾讯微博好友";
			} else if (mIndex == 2) {
				des = "邀请人人网好友";
			} else if (mIndex == 3) {
				des = "添加游戏玩家为好友";

			}
			subs[3].Text = des;
			subs[3].GameResourceId = "ty_all26";
			subs[3].SubCenterX = -148;
			subs[3].SubCenterY = CardUtil.getBitmapFontHeight("ty_all26",
					subs[3].Text) / 2;

			oneselslot.SubDraws = subs;

			mSocialList.addItem(oneselslot);

			mSelBtnEngine.addToDrawList(oneselslot);

			// Only reached when nothing above threw, so a failed row reuses the same index on the
			// next call.
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oneselslot;
	}

	/**
	 * 清空列表
	 */
	private void clearList() {
		// Empties both the engine that draws the rows and the list that scrolls them, so the two
		// stay in step.
		mSelBtnEngine.removeAll();
		mSocialList.clearList();
		mIndex = 0;
	}

	/**
	 * 各按钮UI事件
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {

		if (te != null && te.IsTouchUp) {// 按下区域还必须弹起，才为有效点击

			// Only the first matching button is handled; each branch ends with break.
			ArrayList<DrawItem> btnets = mBtnsEngine.TouchedUpItems(te.TouchX,
					te.TouchY);
			for (int i = 0; i < btnets.size(); i++) {
				DrawItem et = btnets.get(i);
				if (et.Id.equals(mBackbtn.Id)) {

					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// Back leaves toward the Friend scene using animation type 2; step runs the
					// exit on later frames.
					mWhichScene = GameStateManager.GameScene.Friend;
					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(2);
					break;
				}

				if (et.Id.equals(mRefreshBtn.Id)) {

					try {
						SoundEngine.getInstance().playSound("sound_btn");

						// The player's own head image file is deleted before the refresh request.
						// The reply handler then deletes friends' cached images.
						if (GamingScenes.UserInfo.User.has("HeadFileName")) {
							try {
								CardUtil.deleteHeadImageFromFile(GamingScenes.UserInfo.User
										.getString("HeadFileName"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						PostEntity pe = new PostEntity(
								"FriendUnbound.Refresh",
								"" + ((Cardstart) mApp).USERID, "1", "1");
						sendMsg(pe);
					} catch (GameException e) {
						e.printStackTrace();
					}
					break;
				}

				if (et.Id.equals(mManageBtn.Id)) {

					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mWhichScene = GameStateManager.GameScene.FriendManage;
					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(2);
					break;
				}
			}

			// A row tap is processed only if the finger did not drag and the release is inside the
			// list area. Otherwise the row engine is still queried and its result is ignored.
			if (!isCancelClick && mSocialList.isListArea()) {
				try {
					doClick(te);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			}

		} else if (te != null && te.IsTouchDown) {
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		} else if (te != null && te.IsTouchDragged) {
			// A vertical move of more than 8 units marks the touch as a scroll. Moving back within
			// 8 units makes it a tap again.
			if (Math.abs(downV.y - te.TouchY) > 8.0F) {// 滑动时不可点
				isCancelClick = true;
			} else {
				isCancelClick = false;
			}
		}

		// Both button engines get every event after the checks above.
		mBtnsEngine.step(te, ke);
		mSelBtnEngine.step(te, ke);

	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// Each frame is in one of three phases: entry animation, exit animation (which sets
			// isOver when done), or normal input. Every phase ends with a draw.
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else if (mScenesAnim.IsStartOut) {
				if (mScenesAnim.stepOuting()) {
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
			} else {
				mMainMenu.step(te, ke);
				// A menu result of Show means stay here; any other result starts the exit, with
				// animation type 0 for Main and type 2 otherwise.
				if (mMainMenu.getResult() != null
						&& mMainMenu.getResult() != GameStateManager.GameScene.Show) {
					mWhichScene = mMainMenu.getResult();
					mScenesAnim.IsStartOut = true;
					if (mWhichScene == GameStateManager.GameScene.Main) {
						mScenesAnim.setAnimtype(0);
					} else {
						mScenesAnim.setAnimtype(2);
					}
					cancelAllMsg();
				}

				if (!mIsInviteUI) {
					stepUI(te, ke);
					mSocialList.stepList(te, ke);
				} else {
					if (mInviteListLogic != null) {
						// A result of 0 means the invite list is still active. Any other value
						// restores this screen's engines, discards the child and points ScenesAnim
						// back at the rebuilt engs.
						if (mInviteListLogic.getResult() == 0) {

							mInviteListLogic.Step(te, ke);
						} else {
							mBGEngine2.IsNoNeedToDraw = false;
							mBtnsEngine.IsNoNeedToDraw = false;
							mSelBtnEngine.IsNoNeedToDraw = false;
							mInfoEngine.IsNoNeedToDraw = false;

							mIsInviteUI = false;
							mInviteListLogic.remove();
							mInviteListLogic = null;
							engs.clear();
							engs.add(mBGEngine2);
							engs.add(mSelBtnEngine);
							engs.add(mBtnsEngine);
							engs.add(mInfoEngine);
							mScenesAnim.setEngs(engs);
						}
					}
				}
				DrawEngine.getInstance().Draw();
			}
		} catch (GameException e) {
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * 执行点击(只处理第一个被点中的项)
	 * 
	 * @param te
	 */
	private void doClick(TouchEvent te) throws Exception {

		// Only the first touched row is handled, because the loop ends with break after its sound.
		ArrayList<DrawItem> theads = mSelBtnEngine.TouchedUpItems(te.TouchX,
				te.TouchY);
		if (theads != null) {

			for (DrawItem t : theads) {
				// A bound platform hides this screen's four animated engines, opens
				// InviteListLogic with the platform code and hands its engines to ScenesAnim. An
				// unbound one opens a BindDialog instead.
				if (t.UserDataInt0 == 0) {
					if (GamingScenes.UserInfo.User.getBoolean("XLbindState")) {
						mBGEngine2.IsNoNeedToDraw = true;
						mBtnsEngine.IsNoNeedToDraw = true;
						mSelBtnEngine.IsNoNeedToDraw = true;
						mInfoEngine.IsNoNeedToDraw = true;
						mIsInviteUI = true;
						mInviteListLogic = new InviteListLogic(mApp, mInterface,
								2);
						mInviteListLogic.show(mFriendUnBounds);

						// 显示头部与主菜单
						MainHeadLogic.getInstance().show();
						mMainMenu.show();

						engs = null;
						engs = mInviteListLogic.getEngs();
						mScenesAnim.setEngs(engs);
					} else {
						mBindDialog = new BindDialog(2, "xl");
						mBindDialog.show();
						// 回调接口
						mBindDialog
								.setRightBtnListener(new DialogClickListener() {
									// Pressing the dialog's right button posts the platform's auth
									// message to the app handler, with mInterface as the message
									// object.
									public void onClick() {
										Message msg = new Message();
										msg.what = Cardstart.SinaWeiboAuth;
										msg.obj = mInterface;
										((Cardstart) mApp).myHandler
												.sendMessage(msg);
									}
								});
					}

				} else if (t.UserDataInt0 == 1) {

					if (GamingScenes.UserInfo.User.getBoolean("TXbindState")) {
						mBGEngine2.IsNoNeedToDraw = true;
						mBtnsEngine.IsNoNeedToDraw = true;
						mSelBtnEngine.IsNoNeedToDraw = true;
						mInfoEngine.IsNoNeedToDraw = true;
						mIsInviteUI = true;
						mInviteListLogic = new InviteListLogic(mApp, mInterface,
								3);
						mInviteListLogic.show(mFriendUnBounds);

						// 显示头部与主菜单
						MainHeadLogic.getInstance().show();
						mMainMenu.show();

						engs = null;
						engs = mInviteListLogic.getEngs();
						mScenesAnim.setEngs(engs);
					} else {
						mBindDialog = new BindDialog(3, "tx");
						mBindDialog.show();
						// 回调接口
						mBindDialog
								.setRightBtnListener(new DialogClickListener() {
									public void onClick() {
										Message msg = new Message();
										msg.what = Cardstart.TXWeiboAuth;
										msg.obj = mInterface;
										((Cardstart) mApp).myHandler
												.sendMessage(msg);
									}
								});

					}

				} else if (t.UserDataInt0 == 2) {

					if (GamingScenes.UserInfo.User.getBoolean("RRbindState")) {
						mBGEngine2.IsNoNeedToDraw = true;
						mBtnsEngine.IsNoNeedToDraw = true;
						mSelBtnEngine.IsNoNeedToDraw = true;
						mInfoEngine.IsNoNeedToDraw = true;
						mIsInviteUI = true;
						mInviteListLogic = new InviteListLogic(mApp, mInterface,
								1);
						// In this branch the child is also registered through addChild before
						// show.
						addChild(mInviteListLogic);
						mInviteListLogic.show(mFriendUnBounds);

						// 显示头部与主菜单
						MainHeadLogic.getInstance().show();
						mMainMenu.show();

						engs = null;
						engs = mInviteListLogic.getEngs();
						mScenesAnim.setEngs(engs);

					} else {

						mBindDialog = new BindDialog(1, "rr");
						mBindDialog.show();
						// 回调接口
						mBindDialog
								.setRightBtnListener(new DialogClickListener() {
									public void onClick() {
										Message msg = new Message();
										msg.what = Cardstart.RenrenAuth;
										msg.obj = mInterface;
										((Cardstart) mApp).myHandler
												.sendMessage(msg);
									}
								});
					}

				} else if (t.UserDataInt0 == 3) {
					// The add-friend row leaves the screen without setting an animation type, so
					// ScenesAnim keeps its current one.
					mWhichScene = GameStateManager.GameScene.AddFriend;
					mScenesAnim.IsStartOut = true;
				}

				try {
					SoundEngine.getInstance().playSound("sound_btn");
				} catch (GameException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Posts an empty message with what = 0 to the app's UIHandler2.
	 */
	private void cancelAllMsg() {
		((Cardstart) mApp).UIHandler2.sendEmptyMessage(0);

	}

	/**
	 * Counts unbound friends whose "PlatformType" equals platform; two Sina entries make row 0
	 * show "2人". A null list gives 0, and an exception returns the partial count.
	 */
	private int getPlatformPs(int platform) {
		int ps = 0;
		try {
			if (mFriendUnBounds != null) {
				for (int i = 0; i < mFriendUnBounds.length(); i++) {
					if (mFriendUnBounds.getJSONObject(i).getInt("PlatformType") == platform) {
						ps++;
					}
				}
				return ps;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ps;
	}

	private JSONObject mJReward = null;

	public JSONObject getJReward() {
		return mJReward;
	}

	private JSONObject mJBattleReport = null;

	public JSONObject getJBattleReport() {
		return mJBattleReport;
	}

	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();

		// Any reply containing "Error" goes to ErrorProcess and is not dispatched by command.
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"),
					mApp);
		} else {

			try {
				// Stores both friend lists, then chains "Friend.Get", so doList runs only after
				// game friends have also arrived.
				if (resey.getCmd().equals("Friend.GetList")) {// 社交好友列表
					JSONObject result = resey.getResponseJSONObj();
					mFriendUnBounds = result.getJSONArray("FriendUnbounds");
					GamingScenes.UserInfo.BoundFriends = result
							.getJSONArray("FriendBounds");
					// 获取游戏好友
					PostEntity pe = new PostEntity("Friend.Get", ""
							+ ((Cardstart) mApp).USERID, "1", "1");
					sendMsg(pe);
				} else if (resey.getCmd().equals("Friend.Get")) {// 游戏好友列表

					JSONObject result = resey.getResponseJSONObj();

					// Without "Applies" the previous GameFriends is kept.
					if (result.has("Applies")) {
						GamingScenes.UserInfo.GameFriends = result
								.getJSONArray("Applies");
					}
					doList();

				} else if (resey.getCmd().equals("FriendUnbound.Refresh")) {// 刷新列表

					JSONObject result = resey.getResponseJSONObj();
					// Both lists are replaced. Then each cached head image named by
					// "FriendImageID" is deleted, the rows are rebuilt and a notice is shown
					// through ErrorProcess.
					mFriendUnBounds = result.getJSONArray("FriendUnbounds");
					GamingScenes.UserInfo.BoundFriends = result
							.getJSONArray("FriendBounds");

					try {
						for (int i = 0; i < mFriendUnBounds.length(); i++) {
							JSONObject f = mFriendUnBounds.getJSONObject(i);
							if (f.has("FriendImageID")) {
								CardUtil.deleteHeadImageFromFile(f
										.getString("FriendImageID"));
							}
						}

						for (int i = 0; i < GamingScenes.UserInfo.BoundFriends
								.length(); i++) {
							JSONObject f = GamingScenes.UserInfo.BoundFriends
									.getJSONObject(i);
							if (f.has("FriendImageID")) {
								CardUtil.deleteHeadImageFromFile(f
										.getString("FriendImageID"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					doList();

					ErrorProcess.processGameErrorCode("社交平台好友已刷新，如有延迟，请稍后再刷新",
							mApp);

				} else if (resey.getCmd().equals("FriendUnbound.SendInvite")) {// 邀请好友
					// Invite replies are only relevant to the nested invite list, so they are
					// ignored when it is not open.
					resey.getResponseJSONObj();
					if (mInviteListLogic != null) {
						mInviteListLogic.updateData(resey);
					}
				} else if (resey.getCmd().equals("User.Binding")) {
					JSONObject result = resey.getResponseJSONObj();
					Log.d("zbh", "bind~~~~~~~~~~~~~~~~~~~~");
					// The new User object carries the bind flags, and the screen then leaves
					// toward the Invite scene.
					GamingScenes.UserInfo.User = result.getJSONObject("User");
					mWhichScene = GameStateManager.GameScene.Invite;
					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(2);

				} else if (resey.getCmd().equals("User.Unbind")) {
					// Forwards the reply to the open invite list, then rebuilds the rows.
					if (mInviteListLogic != null) {
						mInviteListLogic.updateData(resey);
					}
					doList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void doDispose() {
		super.doDispose();
		if (mWhichScene != GameStateManager.GameScene.AddFriend) {
			GamingScenes.UserInfo.GameFriends = null;
		}

		if (mWhichScene != GameStateManager.GameScene.FriendManage) {
			GamingScenes.UserInfo.BoundFriends = null;
		}
	}
}
