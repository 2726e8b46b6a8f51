/*
 * Shows a scrolling list of gift packs from the user data and lets the player claim each unclaimed
 * one through a "User.DrawFCGift" server request. Initialize builds the fixed artwork and the
 * list, and step first plays the entry animation, then handles touches and the main menu, then
 * plays the exit animation once a menu result asks to leave. A claim tap either sends a recharge
 * prompt, a confirmation dialog, or the request itself. onUpdateData then stores the returned
 * claimed-gift array, cards, lotteries and extended user data in GamingScenes.UserInfo and
 * rebuilds the list, so claimed rows show a label instead of a button.
 */
package com.dravitia.card.gamelogic.reward;

import android.graphics.PointF;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.ThreeBtnDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.data.taskdata.GiftData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamelogic.momo.MoMoLogic;
import com.dravitia.card.gamelogic.raid.RaidLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.application.GameApplication;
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
 * @Description: 首充礼包
 */
public class FirstGiftLogic extends BaseGameLogic {

	/**
	 * Holds the full-screen background. It is the only engine left out of the list handed to
	 * ScenesAnim.
	 */
	private GameObjectsEngine mBGEngine = null;

	private GameObjectsEngine mBGEngine2 = null;

	private GameBtnEngine mSelBtnEngine = null;

	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;

	private DrawItem mBg1 = null;

	/**
	 * Number of rows added since the last clearList; it gives slot and button Ids their suffix and
	 * picks which rows get the divider.
	 */
	private int mIndex = 0;

	private UIList mRewardList = null;

	/**
	 * Engines driven by the scene animation: the centre panel and titles, plus the list rows and
	 * buttons.
	 */
	private ArrayList<EngineInterface> engs = null;

	/**
	 * Id of the gift whose claim was last sent; onUpdateData reads it to pick the toast and the
	 * follow-up flags, and it stays -1 until the first claim.
	 */
	private int mCurGetID = -1;

	/**
	 * @param application
	 * @param whichscene
	 * @param animtype
	 * @throws GameException
	 */
	public FirstGiftLogic(GameApplication application, SceneInterface whichscene, int animtype)
			throws GameException {
		super(application, whichscene);
		this.mMainMenu = new MainMenuLogic(this.mApp, whichscene,-3);
		this.mBGEngine = new GameObjectsEngine();

		this.mBGEngine2 = new GameObjectsEngine();
		this.mSelBtnEngine = new GameBtnEngine();
		// Only mBGEngine is registered here; mBGEngine2 and mSelBtnEngine are registered later, in
		// Initialize.
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		engs = new ArrayList<EngineInterface>();
		engs.add(this.mBGEngine2);
		engs.add(this.mSelBtnEngine);

		mScenesAnim = new ScenesAnim(engs, animtype);
	}

	@Override
	public void Initialize() {
		// 背景
		mBackground = new DrawItem();

		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		// Positions are in a 640-wide world space, so 640 / 2 centres an item horizontally.
		mBackground.WorldCenterX = 640 / 2;
		mBackground.WorldCenterY = 480;

		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 640 / 2;
		mBg1.WorldCenterY = 475;

		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		// 标题
		DrawItem tip = new DrawItem();
		tip.Id = "firstGiftTitle";
		tip.GameResourceId = "firstGift_libao_biaoti";
		tip.Width = 475;
		tip.Height = 120;
		tip.WorldCenterX = 320;
		tip.WorldCenterY = 776;
		mBGEngine2.addToDrawList(tip);

		DrawItem tip2 = new DrawItem();
		tip2.Id = "firstGiftTitle2";
		tip2.GameResourceId = "firstGift_libao_shouchongfanbei";
		tip2.Width = 589;
		tip2.Height = 182;
		tip2.WorldCenterX = 320;
		tip2.WorldCenterY = 638;
		mBGEngine2.addToDrawList(tip2);

		// 礼包列表
		mRewardList = new UIList(570,
				395, 640 / 2,
				700 / 2, 122, 640 - 80, false);
		MainHeadLogic.getInstance().show();
		this.mMainMenu.show();
		try {
			DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
			DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);			
		} catch (GameException e) {
			// A registration failure is only logged; setup carries on without that engine drawn.
			e.printStackTrace();
		}

		initFormation();

		// Sets up the entry animation that step runs through stepComing before any touch is
		// handled.
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {

			@Override
			public void doWhenDoneComing() {

			}

			@Override
			public void doWhenDoneOuting() {

			}
		});

	}

	private void initFormation() {
		updateView();
	}

	private void updateView() {
		try {
			// Any exception from doList is only logged, so the list may be left partly filled.
			doList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearList() {
		mSelBtnEngine.removeAll();
		mRewardList.clearList();
		mIndex = 0;
	}
	
	private void doList() throws Exception {
		// Clearing first lets doList be called again after a claim without duplicating rows or
		// button Ids.
		clearList();
		int len = GamingScenes.UserInfo.FirstGiftDataMap.size();
		for (int i = 0; i < len; i++){
			// Rows appear in the map's index order, one per entry.
			addOneSelSlot((GiftData) GamingScenes.UserInfo.FirstGiftDataMap.valueAt(i));	
		}			
	}

	/**
	 * @Title: addOneSelSlot
	 * @Description: 添加礼包
	 */
	private DrawItem addOneSelSlot(GiftData giftData) {
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "rewardselslotidMT_" + mIndex;
			 // Rows alternate, and only odd indices get the divider resource.
			 if (mIndex % 2 == 0){
				 oneselslot.GameResourceId = "";
			 } else {
				 oneselslot.GameResourceId = "tybg_jiangli_fenge";
			 }
			
			oneselslot.Width = 640 - 80;
			oneselslot.Height = 122;
			oneselslot.ZCWidth = 640 - 80;
			oneselslot.ZCHeight = 122;
			oneselslot.WorldCenterX = 640 / 2;

			// Every row's stencil takes the list's own size and centre, so all rows are masked by
			// the same list area.
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mRewardList.getmListWidth();
			oneselslot.StencilHeight = mRewardList.getmListHeight();
			oneselslot.StencilWorldCenterX = mRewardList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mRewardList.getListWorldCenterY();

			DrawItem[] subs = new DrawItem[5];

			subs[0] = new DrawItem();
			subs[0].Id = "giftIcon";
			// The icon resource comes from the gift id, e.g. id 3 gives "firstGift_libao3"; only
			// id 2 gets an icon 86 tall instead of 82.
			subs[0].GameResourceId = "firstGift_libao" + giftData.id;
			subs[0].ZCWidth = 82;
			subs[0].ZCHeight = giftData.id == 2 ? 86 : 82;
			subs[0].SubCenterX = -230;
			subs[0].SubCenterY = 0;

			subs[1] = new DrawItem();
			subs[1].Id = "giftName";
			subs[1].Text = giftData.name;
			subs[1].GameResourceId = CardUtil
					.getFontRes(subs[1].Text);
			// Generated text resources are collected in mFontRes for the inherited logic.
			mFontRes.add(subs[1].GameResourceId);
			subs[1].color = Util.colorFromHex(0xffffdc93);
			subs[1].SubCenterX = -175;
			subs[1].SubCenterY = 35;

			subs[2] = new DrawItem();
			subs[2].Id = "giftDes";
			subs[2].Text = giftData.des;
			subs[2].GameResourceId = CardUtil
					.getFontRes(subs[2].Text, 22);
			mFontRes.add(subs[2].GameResourceId);
			subs[2].SubCenterX = subs[1].SubCenterX;
			subs[2].SubCenterY = 6;

			subs[3] = new DrawItem();
			subs[3].Id = "giftVipDes";
			subs[3].Text = giftData.vipDes;
			subs[3].GameResourceId = CardUtil.getFontRes(subs[3].Text,
					22);
			mFontRes.add(subs[3].GameResourceId);
			subs[3].SubCenterX = subs[1].SubCenterX;
			subs[3].SubCenterY = -20;
			subs[3].color = Util.colorFromHex(0xff00ff00);
			
			// 领取
			subs[4] = new DrawItem();
			subs[4].Id = "getGiftBtn" + mIndex;
			// Only the unclaimed branch enables touch and stores the GiftData in UserData, which
			// the claim handler in stepList casts back.
			if (hasGot(giftData.id)) {
				subs[4].Text = "已领取";
				subs[4].GameResourceId = CardUtil.getFontRes(subs[4].Text,
						24);
				mFontRes.add(subs[4].GameResourceId);
				subs[4].SubEnableTouched = false;
				subs[4].SubCenterX = 180;
				subs[4].SubCenterY = 10;
				subs[4].color = Util.colorFromHex(0xffaeb4ce);
			} else {
				subs[4].GameResourceId = "tybtn_shengji_btn_xiao";
				subs[4].SubCenterX = 220;
				subs[4].SubCenterY = 0;
				subs[4].ZCWidth = 106;
				subs[4].ZCHeight = 57;

				subs[4].BtnText = "领 奖";
				subs[4].BtnTextGameResourceID = "ty_all24"; // 按钮的字体

				subs[4].SubEnableTouched = true;
				subs[4].UserData = giftData;
			}
			// With no VIP text, the name moves from 35 to 25 and the description from 6 to -14,
			// closing the gap left by the empty VIP line.
			if (giftData.vipDes.length() <= 0){
				subs[1].SubCenterY -= 10;
				subs[2].SubCenterY -= 20;
			}
			oneselslot.SubDraws = subs;

			mRewardList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			
			// Reached only on success, so a row that throws does not advance the index.
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return oneselslot;
	}

	/**
	 * Scans the claimed-gift array for a matching "GiftID". A JSON error is logged and gives
	 * false, so the gift is shown as claimable.
	 */
	private boolean hasGot(int giftID) {
		try {
			JSONArray gifts = GamingScenes.UserInfo.firstGifts;
			int len = gifts.length();
			for (int i = 0; i < len; i++) {
				if (giftID == gifts.getJSONObject(i).getInt("GiftID")) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * @Title: stepList
	 * @Description: 操作UI
	 */
	private PointF downV = new PointF();
	/**
	 * Set when the current drag has moved vertically more than 8 from the touch-down point. For
	 * example, down at y=400 and dragged to 409 gives 9, which cancels the tap; moving back within
	 * 8 clears it again.
	 */
	private boolean isCancelClick = false;
	private void stepList(TouchEvent te, KeyEvent ke) {
		// The list sees every event first so it can scroll.
		mRewardList.stepList(te, ke);
		if (te != null && te.IsTouchDown) {
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		} else if (te != null && te.IsTouchDragged) {
			if (Math.abs(downV.y - te.TouchY) > 8) {
				isCancelClick = true;
			} else {
				isCancelClick = false;
			}
		} else if (te != null && te.IsTouchUp) {
			// A tap counts only if it did not turn into a drag and ended inside the list area.
			if (!isCancelClick && mRewardList.isListArea()) {
				ArrayList<DrawItem> list = mSelBtnEngine.TouchedUpItems(
						te.TouchX, te.TouchY);
				try {
					// only the first touched item is handled
					for (DrawItem temp : list) {
						try {
							// The button sound plays for the first touched item, whether or not it
							// is a claim button.
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}

						if (temp.Id.contains("getGiftBtn")) {
							// Without the "PU" flag, no request is sent; the dialog's right button
							// only switches to the recharge scene.
							if (!GamingScenes.UserInfo.User.getBoolean("PU")) {
								ConfirmDialog dialog = new ConfirmDialog("您还不是充值玩家哦，充值$任意金额$的钻石就可以领取$首充礼包$，是否立即充值？", 1, null);
								dialog.setSpecialColor(Util.colorFromHex(0xff00e4ff));
								dialog.setOKBtnText("充  值");
								dialog.setRightBtnListener(new DialogClickListener() {
									
									@Override
									public void onClick() {
										setToWhichScene(GameStateManager.GameScene.Recharge);
									}
								}).show();
							} else {
								GiftData giftData = (GiftData) temp.UserData;
								// Below VIP1, gifts that carry VIP text ask for confirmation
								// first; all other claims are sent straight away.
								if (CardUtil.getUserVipLevel() < 1 && giftData.vipDes.length() > 0) {
									showDialog(giftData.id);
								} else {
									PostEntity postEntity = new PostEntity(
											"User.DrawFCGift",
											""
													+ ((Cardstart) mApp).USERID,
											"1", "1");
									postEntity.addNameValuePair("giftID", String.valueOf(giftData.id));
									// Stored before sending so the response handler can look up
									// the same gift.
									mCurGetID = giftData.id;
									sendMsg(postEntity);
								}								
							}

						}
						// The loop always stops after the first touched item, whether or not it
						// was a claim button.
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// The touched items are fetched but ignored, so cancelled taps and taps outside
				// the list claim nothing.
				mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			}
		}
		mSelBtnEngine.step(te, ke);
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// Three phases: the entry animation, then interaction, then the exit animation once
			// IsStartOut is set.
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else if (mScenesAnim.IsStartOut) {
				if (mScenesAnim.stepOuting()) {
					// The scene is marked over only when the exit animation reports completion.
					this.isOver = true;
				}
				DrawEngine.getInstance().Draw();
			} else {
				stepList(te, ke);
				this.mMainMenu.step(te, ke);
				// A Show result keeps the screen open; any other result starts the exit, using
				// animation type 0 for Main and 2 for every other target.
				if (mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show) {							
					mWhichScene = mMainMenu.getResult();
					mScenesAnim.IsStartOut = true;
					if (mWhichScene == GameStateManager.GameScene.Main){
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
	
	private void showDialog(final int id) { 
		String tip = "";
		// Ids 1, 2, 4 and 5 each have their own prompt text.
		switch(id) {
		case 1:
			tip = "VIP获得经验奖励翻5倍哦，您还未达到VIP1，是否继续领奖？";
			break;
		case 2:
			tip = "VIP获得金币奖励翻5倍哦，您还未达到VIP1，是否继续领奖？";
			break;
		case 4:
			tip = "VIP获得战斗经验翻倍哦，您还未达到VIP1，是否继续领奖？";
			break;
		case 5:
			tip = "VIP下一次高级摸摸十连摸7折哦，您还未达到VIP1，是否继续领奖？";
			break;
		}
		ThreeBtnDialog dialog = new ThreeBtnDialog(tip);
		dialog.setRightBtnText("继续领奖");
		dialog.setRightBtnListener(new DialogClickListener() {
			
			@Override
			public void onClick() {
				PostEntity postEntity = new PostEntity(
						"User.DrawFCGift",
						""
								+ ((Cardstart) mApp).USERID,
						"1", "1");
				postEntity.addNameValuePair("giftID", String.valueOf(id));
				// Sets the pending id just as the direct claim path does, so the response is
				// handled the same way.
				mCurGetID = id;
				sendMsg(postEntity);
			}
		});
		dialog.setMiddleBtnText("充  值");
		dialog.setMiddleBtnListener(new DialogClickListener() {
			
			@Override
			public void onClick() {
				setToWhichScene(GameStateManager.GameScene.Recharge);
			}
		}).show();
	}
	
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		// On an error the shared user data and the list are left untouched.
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"),
					mApp);
		} else {
			try {
				if (resey.getCmd().equals("User.DrawFCGift")) {
					// The toast is the VIP variant at VIP level 1 or above, and it is shown
					// through the same error-code display.
					GiftData giftData = GamingScenes.UserInfo.FirstGiftDataMap.get(mCurGetID);
					String toast = "";
					if (CardUtil.getUserVipLevel() >= 1) {
						toast = giftData.vipToast;
					} else {
						toast = giftData.toast;
					}
					ErrorProcess.processGameErrorCode(toast, mApp);
					// Replacing the claimed array is what makes hasGot report the new gift as
					// claimed when doList runs below.
					GamingScenes.UserInfo.firstGifts = resjson.getJSONArray("FCGifts");
					// Claiming gift 4 sets RaidLogic.HasCountDown, and gift 5 sets
					// MoMoLogic.HasCountDown.
					if (mCurGetID == 4) {
						RaidLogic.HasCountDown = true;
					} else if (mCurGetID == 5) {
						MoMoLogic.HasCountDown = true;
					}
					// 处理卡牌
					if (resjson.has("Cards")) {
						JSONArray jobjscd = resjson.getJSONArray("Cards");
						GamingScenes.UserInfo.CardList = jobjscd;
						// The card map is rebuilt from scratch from the returned array, keyed by
						// each card's "ID" as a string.
						GamingScenes.UserInfo.CardsMap.clear();
						for (int i = 0; i < jobjscd.length(); i++) {
							JSONObject jobj = jobjscd.getJSONObject(i);
							GamingScenes.UserInfo.CardsMap.put(""
									+ jobj.getInt("ID"), jobj);
						}
					}
					
					if (resjson.has("Lotteries"))
						GamingScenes.UserInfo.Lotteries = resjson
								.getJSONArray("Lotteries");
					
					if (resjson.has("UserExtend"))
						GamingScenes.UserInfo.UserExtend = resjson
								.getJSONObject("UserExtend");
				

					// Rebuilding turns the claimed gift's button into the claimed label.
					doList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
