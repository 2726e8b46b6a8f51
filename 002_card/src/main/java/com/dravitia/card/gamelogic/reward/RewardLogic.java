/*
 * Builds and runs the reward scene, which shows either one guide mission or a sorted, scrollable
 * list of tasks taken from the shared user data. Initialize lays out the static art and calls
 * initFormation, which picks between the two views through updateView. step drives the entry
 * animation, then the interactive phase (main menu, touch handling in stepUI and doClick, list
 * scrolling), then the exit animation. Claim, share and bind actions post requests through
 * sendMsg; onUpdateData takes the replies, updates GamingScenes.UserInfo and the static
 * CurMission, advances the guide CheckPoint and rebuilds the view through initFormation.
 * CurMission is static, so a guide mission chosen here stays current across new instances of this
 * logic until a successful claim or bind clears it.
 */
package com.dravitia.card.gamelogic.reward;

import android.graphics.PointF;
import android.os.Message;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.conversation.ConversationListener;
import com.dravitia.card.conversation.ConversationManager;
import com.dravitia.card.dialog.CareerChooseDialog;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.ShowNewCardDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.battlelogic.BattleResult;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.data.taskdata.TaskData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.guide.GuideArea;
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardLogic extends BaseGameLogic {
	/**
	 * Holds only the full-screen background; it is registered for drawing but kept out of the
	 * animated engine list, so scene transitions leave it still.
	 */
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private GameBtnEngine mBtnsEngine = null;
	/**
	 * Holds the list rows built by addOneSelSlot; touches on it go to doClick, while mBtnsEngine
	 * holds the guide mission's claim button, badges and reward icons.
	 */
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;
	private MainMenuLogic mMainMenu = null;
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBackbtn = null;
	/**
	 * Task array last read from GamingScenes.UserInfo.Tasks or from a server reply; doList and the
	 * Share.Share handler read it.
	 */
	private JSONArray mTasks = null;
	/**
	 * Running row counter, reset by clearList; it makes row ids unique and decides which rows get
	 * the separator background.
	 */
	private int mIndex = 0;
	private ConfirmDialog mShareConfirm = null;

	private UIList mRewardList = null;
	private ArrayList<EngineInterface> engs = null;
	/**
	 * mSID, mType and mShareContent are filled from a Share.GetContent reply and read later by the
	 * share dialog's button listener, so they must stay set until that dialog is answered.
	 */
	private int mSID;
	private int mType;
	private String mShareContent;

	/**
	 * Guide mission currently shown in place of the list; while it is non-null, updateView shows
	 * it again instead of rebuilding the list.
	 */
	public static JSONObject CurMission = null;

	public RewardLogic(GameApplication pGameApp,
			SceneInterface pSceneInterface, int scenestype)
			throws GameException {
		super(pGameApp, pSceneInterface);
		// The main menu is built with this scene's interface so that its result can be polled in
		// step to leave the scene.
		mMainMenu = new MainMenuLogic(mApp, pSceneInterface, -3);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();

		// All five engines are registered with the shared draw engine, but only the four added to
		// engs below are handed to ScenesAnim for the entry and exit animations.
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
		// scenestype comes from the caller and selects the entry animation used by ScenesAnim.
		mScenesAnim = new ScenesAnim(engs, scenestype);
	}

	/**
	 * Must run before the first step call, because it creates mRewardList and the draw items that
	 * stepUI and addOneSelSlot read.
	 */
	public void Initialize() {
		mBackground = new DrawItem(); // 主背景
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 320;
		mBackground.WorldCenterY = 480;

		mBg1 = new DrawItem(); // mengban
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;

		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);

		mBackbtn = new DrawItem(); // 返回按钮
		mBackbtn.Id = "back_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(-922428L);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(-10755585L);

		// The list's width, height and centre are reused as each row's stencil in addOneSelSlot,
		// so rows are clipped to the list area while scrolling.
		mRewardList = new UIList(570, 566, 320, 442, 129, 560, false);

		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		// initFormation must run after mRewardList exists, because doList adds rows to it.
		initFormation();

		// The listener must be set before step starts the entry animation, or the end of the
		// animation would pass without starting the guide.
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			@Override
			public void doWhenDoneOuting() {

			}

			@Override
			public void doWhenDoneComing() {
				// These are the same ten checkpoints that stepUI moves on to the next stage when
				// the guide's claim button is pressed. On arriving at any of them, the guide
				// prompt is shown once the entry animation ends.
				if (GamingScenes.UserInfo.CheckPoint == 1020
						|| GamingScenes.UserInfo.CheckPoint == 2090
						|| GamingScenes.UserInfo.CheckPoint == 3100
						|| GamingScenes.UserInfo.CheckPoint == 4020
						|| GamingScenes.UserInfo.CheckPoint == 5090
						|| GamingScenes.UserInfo.CheckPoint == 6080
						|| GamingScenes.UserInfo.CheckPoint == 7020
						|| GamingScenes.UserInfo.CheckPoint == 8160
						|| GamingScenes.UserInfo.CheckPoint == 9050
						|| GamingScenes.UserInfo.CheckPoint == 10080) {
					GuideActionLogic.getIns().showGuid1020();
				}
			}
		});
	}

	/**
	 * Returns true as soon as one task has Complete set; a missing key or a bad entry ends the
	 * scan, and whatever was found up to that point is returned.
	 */
	private boolean hasNewRewards() {
		boolean hasRewards = false;
		try {
			for (int i = 0; i < GamingScenes.UserInfo.Tasks.length(); i++) {
				JSONObject task = GamingScenes.UserInfo.Tasks.getJSONObject(i);
				if (task.getBoolean("Complete")) {
					hasRewards = true;
					break;
				}
			}
		} catch (Exception e) {
		}
		return hasRewards;
	}

	/**
	 * Clears the info texts and the guide buttons before rebuilding, so that texts and icons from
	 * the previous guide mission do not remain.
	 */
	private void initFormation() {
		mInfoEngine.Reset();
		mBtnsEngine.Reset();
		setTitle();
		updateView();
	}

	private void setTitle() {
		try {
			String content = "奖    励";
			// The title is centred on x 320 by moving its left edge back by half its bitmap font
			// width; for a width of 100 it starts at 270.
			mInfoEngine.setInfoText("jl", "ty_all28", content,
					Util.colorFromHex(0xFFFFFFFF), 320
							- CardUtil.getBitmapFontWidth("ty_all28", content)
							/ 2f, 787, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateView() {
		try {
			// mTasks and the user data share the same array, so the put calls below change the
			// shared task entries as well.
			mTasks = GamingScenes.UserInfo.Tasks;

			if (CurMission == null) {
				// An empty or null task array leaves the view blank, because initFormation has
				// already reset the texts and buttons.
				if (mTasks != null && mTasks.length() > 0) {
					JSONObject ftask = mTasks.getJSONObject(0);
					int id = ftask.getInt("TaskID");
					// Only the first task is checked, and only IDs strictly between 900 and 1000
					// count as guide missions; any other first ID gives the normal list.
					if (id > 900 && id < 1000) {
						// For task 911, Complete and Progress are set from the current social
						// binding state (Progress "1" when bound, "0" otherwise), and the task
						// stays in the normal list instead of becoming CurMission.
						if (id == 911) {
							ftask.put("Complete",
									CardUtil.isBoundToSocialPlatform());
							ftask.put(
									"Progress",
									String.valueOf(CardUtil
											.isBoundToSocialPlatform() ? 1 : 0));
							doList();
						} else {
							CurMission = ftask;
							// Task 901 is marked complete on the client, so its claim button is
							// enabled as soon as it is shown.
							if (id == 901) {
								CurMission.put("Complete", true);
							}
							showGuideMission();
						}
					} else {
						doList();
					}
				}
			} else {
				showGuideMission();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showGuideMission() {
		try {
			mBtnsEngine.removeAll();
			// Complete controls both the claim button (normal art and touchable, or gray art and
			// not touchable) and the status badge next to the mission.
			boolean canGet = CurMission.getBoolean("Complete");

			DrawItem di = new DrawItem();
			di.Id = "linjiang_id";
			di.GameResourceId = canGet ? "tybtn_tanchu_btn_tongyong"
					: "tybtn_tanchu_btn_tongyong_gray";
			di.Width = 181;
			di.Height = 55;
			di.WorldCenterX = 320;
			di.WorldCenterY = 184;
			di.EnableTouched = canGet;
			di.BtnText = "领  取";
			di.BtnTextGameResourceID = "ty_all28";
			// The mission object rides on the button so that stepUI can read its TaskID when the
			// button is released.
			di.UserData = CurMission;

			DrawItem di2 = new DrawItem();
			di2.Id = "lingjiang_id";
			if (canGet) {
				di2.GameResourceId = "reward_jiangli_wancheng";
			} else {
				di2.GameResourceId = "reward_jiangli_jinxingzhong";
			}
			di2.Width = 118;
			di2.Height = 117;
			di2.WorldCenterX = 519;
			di2.WorldCenterY = 688;

			mBtnsEngine.addToDrawList(di);
			mBtnsEngine.addToDrawList(di2);

			// Name Describe Reward
			TaskData data = GamingScenes.UserInfo.TaskInfoMap.get(CurMission
					.getInt("TaskID"));
			String fontRes = CardUtil.getFontRes(data.Name, 30);
			mFontRes.add(fontRes);
			mInfoEngine.setInfoText("missionName", fontRes, data.Name,
					Util.colorFromHex(0xFFFFFFFF), 70, 705, 0, 0);

			String desTips = "描述：";
			fontRes = CardUtil.getFontRes(desTips, 26);
			mFontRes.add(fontRes);
			mInfoEngine.setInfoText("missionDesTips", fontRes, desTips,
					Util.colorFromHex(-10295297L), 70, 648, 0, 0);
			// The label width is reused twice: the description starts right after its label, and
			// the reward row starts at the same x. For a label width of 60, both begin at x 130.
			float tipW = CardUtil.getBitmapFontWidth(fontRes, desTips);

			String des = data.Des;
			fontRes = CardUtil.getFontRes(des, 26);
			mFontRes.add(fontRes);
			mInfoEngine.setInfoText("missionDescribe", fontRes, des,
					Util.colorFromHex(0xFFFFFFFF), 70 + tipW, 648, 440, 0, 0);

			String rewardTips = "奖励：";
			fontRes = CardUtil.getFontRes(rewardTips, 26);
			mFontRes.add(fontRes);
			mInfoEngine.setInfoText("missionRewardTips", fontRes, rewardTips,
					Util.colorFromHex(-10295297L), 70, 555, 0, 0);
			float offsetX = 70 + tipW;

			// NoviceReward is stored as a JSON string inside the task, so it is parsed separately
			// here.
			JSONObject reward = new JSONObject(
					CurMission.getString("NoviceReward"));
			showMissionReward(reward, offsetX);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays the reward out from left to right. offsetX moves past each icon and each count text, so
	 * only the reward kinds that are present take space. For offsetX 130, a gold icon 34 wide is
	 * centred at 147 and its count text starts at 164.
	 */
	private void showMissionReward(JSONObject reward, float offsetX)
			throws JSONException, GameException {
		// Icons hang down from this top edge: each one is centred at y minus half its height, so
		// the gold icon's centre sits at 545.
		int y = 562;
		Log.d("RewardMission", "MissionReward: " + reward.toString());
		if (reward.has("Gold") && (reward.getInt("Gold") > 0)) {
			DrawItem goldIcon = new DrawItem();
			goldIcon.Id = "goldIconForMissionReward";
			goldIcon.GameResourceId = "tybg_jingbi";
			goldIcon.Width = 34;
			goldIcon.Height = 34;
			goldIcon.WorldCenterX = offsetX + goldIcon.Width / 2f;
			goldIcon.WorldCenterY = y - goldIcon.Height / 2f;
			offsetX += goldIcon.Width;
			mBtnsEngine.addToDrawList(goldIcon);

			String goldCount = String.valueOf(reward.getInt("Gold"));
			mInfoEngine.setInfoText("goldCountForMissionReward", "ty_all26",
					goldCount, Util.colorFromHex(0xFFFFFFFF), offsetX, 555, 0,
					0);
			// Each count leaves a 20-unit gap after its text before the next reward kind starts.
			offsetX += CardUtil.getBitmapFontWidth("ty_all24", goldCount) + 20;
		}

		if (reward.has("Coin") && (reward.getInt("Coin") > 0)) {
			DrawItem coinIcon = new DrawItem();
			coinIcon.Id = "coinIconForMissionReward";
			coinIcon.GameResourceId = "tybg_zuanshi";
			coinIcon.Width = 34;
			coinIcon.Height = 28;
			coinIcon.WorldCenterX = offsetX + coinIcon.Width / 2f;
			// The coin icon is 28 high instead of 34 and is shifted down a further 7 units.
			coinIcon.WorldCenterY = y - coinIcon.Height / 2f - 7f;
			offsetX += coinIcon.Width;
			mBtnsEngine.addToDrawList(coinIcon);

			String coinCount = String.valueOf(reward.getInt("Coin"));
			mInfoEngine
					.setInfoText("coinCountForMissionReward", "ty_all26",
							coinCount, Util.colorFromHex(0xFFFFFFFF), offsetX,
							550, 0, 0);
			offsetX += CardUtil.getBitmapFontWidth("ty_all24", coinCount) + 20;
		}

		if (reward.has("Cards")
				&& (reward.getJSONArray("Cards").length() > 0)) {
			// Only the first card in the Cards array is drawn, always labelled with a count of
			// one.
			int cardid = reward.getJSONArray("Cards").getJSONObject(0)
					.getInt("CardID");
			JSONObject card = CardUtil.getCardByCardID(cardid);

			DrawItem cardIcon = new DrawItem();
			cardIcon.Id = "cardIconForMissionReward";
			cardIcon.GameResourceId = "";
			cardIcon.Width = 112;
			cardIcon.Height = 118.72f;
			cardIcon.WorldCenterX = offsetX + cardIcon.Width / 2f;
			cardIcon.WorldCenterY = y - cardIcon.Height / 2f;
			// The card's visual properties come from its JSON record; the empty resource id here
			// is left for that call to fill in.
			CardUtil.setCardProperty(cardIcon, card);
			offsetX += cardIcon.Width;
			mBtnsEngine.addToDrawList(cardIcon);

			// CardInfoMap must contain the card; a missing entry throws, and the caller's catch
			// skips the rest of the layout.
			CardData data = GamingScenes.UserInfo.CardInfoMap.get(cardid);
			String cardContent = data.Name + "x1";
			String res = CardUtil.getFontRes(cardContent);
			mFontRes.add(res);
			mInfoEngine.setInfoText("cardContentForMissionReward", res,
					cardContent, Util.colorFromHex(0xFFFFFFFF), offsetX, 550, 0,
					0);
		}

		if (reward.has("FitItems")
				&& (reward.getJSONArray("FitItems").length() > 0)) {
			String content = "一星合体道具一套";
			String res = CardUtil.getFontRes(content, 24);
			mFontRes.add(res);
			mInfoEngine.setInfoText("FitItemsForMissionReward", res, content,
					Util.colorFromHex(0xFFFFFFFF), offsetX, 555, 0, 0);

			// The fit items are drawn on their own row at y 478, separate from offsetX. Centres
			// are i × 104 + 110, giving 110, 214 and 318 for the first three items.
			JSONArray items = reward.getJSONArray("FitItems");
			int width = 92;
			for (int i = 0; i < items.length(); i++) {
				int fitid = items.getJSONObject(i).getInt("FitItemID");

				DrawItem fititem = new DrawItem();
				fititem.Id = "fititem_" + i;
				fititem.GameResourceId = "item_daoju" + fitid;
				fititem.Width = 92;
				fititem.Height = 92;
				fititem.WorldCenterX = (i * (width + 12)) + width + 18;
				fititem.WorldCenterY = 478;

				// Items missing from FitItemsInfoMap get a placeholder name instead of failing.
				if (GamingScenes.UserInfo.FitItemsInfoMap.get(fitid) != null) {
					fititem.BtnText = GamingScenes.UserInfo.FitItemsInfoMap
							.get(fitid).name;
				} else {
					fititem.BtnText = "无名";
				}
				fititem.BtnTextGameResourceID = CardUtil.getFontRes(
						fititem.BtnText, 22);
				mFontRes.add(fititem.BtnTextGameResourceID);
				// The name is drawn 65 units below the item's centre, under the 92-high icon.
				fititem.BtnTextOffsetY = -65;
				fititem.BtnTextColor = Util.colorFromHex(-8460545L);

				mBtnsEngine.addToDrawList(fititem);

			}
		}
	}

	/**
	 * Places tasks in priority order: completed tasks first, then the binding tasks 701 to 703,
	 * then the share tasks 704 and 705, then all the rest, each group kept in array order. Each
	 * outer pass takes exactly one unused task, and the last group accepts any unused task, so
	 * every task appears exactly once. Example: tasks [300 open, 400 done, 704 open, 701 open]
	 * come out as 400, 701, 704, 300.
	 */
	private void doList() throws Exception {
		clearList(); // 清除列表

		// Marks the tasks already placed (1) so that no task is added twice across the groups.
		int[] flagArray = new int[mTasks.length()];

		// Records the current group. It only grows, so once a group runs out, later passes never
		// search it again; this is correct because a group is left only after a search in it finds
		// nothing.
		int flag = -1;
		for (int j = 0; j < mTasks.length(); j++) {
			// 排序奖励
			int index = -1;
			if (flag <= 0) {
				flag = 0;
				for (int i = 0; i < mTasks.length(); i++) {
					JSONObject task = mTasks.getJSONObject(i);
					if (flagArray[i] != 1 && task.getBoolean("Complete")) {
						flagArray[i] = 1;
						index = i;
						break;
					}
				}
			}

			if (index == -1 && flag <= 1) {
				// 排序绑定
				flag = 1;
				for (int i = 0; i < mTasks.length(); i++) {
					JSONObject task = mTasks.getJSONObject(i);
					if (flagArray[i] != 1
							&& (task.getInt("TaskID") == 701
									|| task.getInt("TaskID") == 702 || task
									.getInt("TaskID") == 703)) {
						flagArray[i] = 1;
						index = i;
						break;
					}
				}
			}

			if (index == -1 && flag <= 2) {
				// 排序分享
				flag = 2;
				for (int i = 0; i < mTasks.length(); i++) {
					JSONObject task = mTasks.getJSONObject(i);
					if (flagArray[i] != 1
							&& (task.getInt("TaskID") == 704 || task
									.getInt("TaskID") == 705)) {
						flagArray[i] = 1;
						index = i;
						break;
					}
				}
			}

			if (index == -1 && flag <= 3) {
				// 排序其他
				flag = 3;
				for (int i = 0; i < mTasks.length(); i++) {
					JSONObject task = mTasks.getJSONObject(i);
					if (flagArray[i] != 1) {
						flagArray[i] = 1;
						index = i;
						break;
					}
				}
			}
			Log.w("RewardList", "rewarditems--->" + mTasks.length());
			if (index >= 0) {
				// index can only be -1 if every task is already marked, which cannot happen within
				// mTasks.length() passes.
				addOneSelSlot(mTasks.getJSONObject(index));
			}
		}
	}

	/**
	 * Builds one list row as a parent item with child items for the separator, icon, status badge,
	 * name, description and progress. The row is added to both the scrolling list and the touch
	 * engine. Any JSON error is printed and leaves the partly built item unadded, though it is
	 * still returned.
	 */
	private DrawItem addOneSelSlot(JSONObject task) {
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "rewardselslotidMT_" + mIndex;
			// Even rows have no background and odd rows get the separator art; a completed task
			// overrides both with the completed background further down.
			if (mIndex % 2 == 0) {
				oneselslot.GameResourceId = "";
			} else {
				oneselslot.GameResourceId = "tybg_jiangli_fenge";
			}
			oneselslot.Width = 560;
			oneselslot.Height = 122;
			oneselslot.ZCWidth = 560;
			oneselslot.ZCHeight = 122;
			oneselslot.WorldCenterX = 320;
			oneselslot.EnableTouched = true;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mRewardList.getmListWidth();
			oneselslot.StencilHeight = mRewardList.getmListHeight();
			oneselslot.StencilWorldCenterX = mRewardList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mRewardList.getListWorldCenterY();
			oneselslot.UserData = task;

			String count = "";
			String type;
			// The reward type is the first field of the comma-separated Reward string, and the
			// second field is the count or the card ID. For "4,1203", the type is "4" and the card
			// ID is 1203. Tasks 700 and 911 skip parsing and are given types "5" and "3" directly,
			// with an empty count.
			int id = task.getInt("TaskID");
			if (id == 700) {
				type = "5";
			} else if (id == 911) {
				type = "3";
			}else {
				String rewardtype = task.getString("Reward");
				type = rewardtype.split(",")[0];
				count = rewardtype.split(",")[1];
			}

			DrawItem subs[];
			// Card rewards may take extra child slots. With 10 slots, the later children at 2+add
			// through 5+add fit only while add is at most 4; with 6 slots, add stays 0.
			if (type.equals("4")) {
				subs = new DrawItem[10];// 卡牌需要额外的子控件
			} else {
				subs = new DrawItem[6];
			}

			subs[0] = new DrawItem();// 横线
			subs[0].Id = "lineid_" + mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = 0;
			subs[0].SubCenterY = 60;
			subs[0].ZCWidth = 544;
			subs[0].ZCHeight = 6;

			subs[1] = new DrawItem();// icon
			subs[1].Id = "iconid" + mIndex;
			subs[1].SubCenterX = -211;
			subs[1].SubCenterY = -4;
			subs[1].ZCWidth = 100;
			subs[1].ZCHeight = 100;

			// Stays 0 except for card rewards, where it becomes the number of extra children the
			// card helper wrote, shifting every later child by that amount.
			int add = 0;
			// The task IDs 701 to 703 and 1101 have their own icons, checked before the reward
			// type, so they override the type-based icon.
			if (id == 703) {
				subs[1].GameResourceId = "reward_jiangli003";
			} else if (id == 702) {
				subs[1].GameResourceId = "reward_jiangli004";
			} else if (id == 701) {
				subs[1].GameResourceId = "reward_jiangli002";
			} else if (id == 1101) {
				subs[1].GameResourceId = "reward_jiangli009";
			} else if (type.equals("1")) {
				subs[1].GameResourceId = "reward_jiangli008";
			} else if (type.equals("2")) {
				subs[1].GameResourceId = "reward_jiangli005";
			} else if (type.equals("3")) {
				subs[1].GameResourceId = "reward_jiangli006";
			} else if (type.equals("4")) {
				subs[1].GameResourceId = "";
				subs[1].ZCWidth = 94;
				subs[1].ZCHeight = 99.64f;
				// For card rewards, the second Reward field is the card ID passed to the card
				// helper.
				JSONObject card = CardUtil.getCardByCardID(Integer
						.valueOf(count));
				add = CardUtil.setSubCardProperty(subs, card, 1);

			} else if (type.equals("5")) {
				subs[1].GameResourceId = "reward_jiangli007";
			}

			subs[2 + add] = new DrawItem();// 奖励状态icon
			subs[2 + add].Id = "iconid" + mIndex;
			// Completed tasks get the finished badge; open binding and share tasks get their own
			// call-to-action badges instead of the in-progress badge.
			if (task.getBoolean("Complete")) {
				subs[2 + add].GameResourceId = "reward_jiangli_wancheng";
				oneselslot.GameResourceId = "reward_jiangli_yiwancheng";
			} else {
				if (id == 701 || id == 702 || id == 703) {
					subs[2 + add].GameResourceId = "reward_jiangli_bangding";
				} else if (id == 704 || id == 705) {
					subs[2 + add].GameResourceId = "reward_jiangli_fenxiang";
				} else {
					subs[2 + add].GameResourceId = "reward_jiangli_jinxingzhong";
				}
			}
			subs[2 + add].SubCenterX = 210;
			subs[2 + add].SubCenterY = 0;
			subs[2 + add].ZCWidth = 118;
			subs[2 + add].ZCHeight = 117;

			subs[3 + add] = new DrawItem();// 具体的名称
			subs[3 + add].Id = "rewardcontentid";
			subs[3 + add].Text = GamingScenes.UserInfo.TaskInfoMap.get(
					task.getInt("TaskID")).Name;
			// Even task IDs from 302 to 336 have the reward count appended between $ marks. For
			// example, Reward "2,500" turns the name into name + "$500$".
			if (id >= 302 && id <= 336) {
				if (id % 2 == 0) {
					String r = task.getString("Reward");
					String s = r.split(",")[0];
					String r1 = r.split(",")[1];
					subs[3 + add].Text += "$" + r1 + "$";
				}
			}

			// Task 601 replaces the name completely: a fixed title plus, between $ marks, a
			// resource label picked by the first Reward field (1, 2 or 3) followed by the amount.
			// Any other type gives an empty pair of marks.
			if (id == 601) {
				subs[3 + add].Text = "竞技场排名奖励";
				String r = task.getString("Reward");
				String r0 = r.split(",")[0];
				String r1 = r.split(",")[1];
				String suffix = "";
				if (r0.equals("1")) {
					suffix = "体力" + r1;
				} else if (r0.equals("2")) {
					suffix = "金币" + r1;
				} else if (r0.equals("3")) {
					suffix = "钻石" + r1;
				}
				subs[3 + add].Text += "$" + suffix + "$";
			}

			// The text is passed with the $ marks still in it, together with a highlight colour,
			// so the marked part can be coloured differently; the font resource is then built from
			// the same text.
			CardUtil.setSpecialColor(subs[3 + add], subs[3 + add].Text, Util.colorFromHex(-13312L));
			// Each generated font resource is recorded in mFontRes along with the others.
			String fontRes = CardUtil.getFontRes(subs[3 + add].Text, 26);
			mFontRes.add(fontRes);
			subs[3 + add].GameResourceId = fontRes;
			subs[3 + add].SubCenterX = -145;
			subs[3 + add].SubCenterY = 38;
			subs[3 + add].color = Util.colorFromHex(-6561793L);
			subs[3 + add].Outlinebound = 2;

			subs[4 + add] = new DrawItem();// 描述内容
			subs[4 + add].Id = "rewarddesid";
			subs[4 + add].Text = GamingScenes.UserInfo.TaskInfoMap.get(
					task.getInt("TaskID")).Des;

			// For task 601, the description is replaced by the arena rank from SettleArenaRank,
			// giving text such as "第3名".
			if (task.getInt("TaskID") == 601) {
				int mc = task.getInt("SettleArenaRank");
				subs[4 + add].Text = "第" + mc + "名";
			}

			fontRes = CardUtil.getFontRes(subs[4 + add].Text, 24);
			mFontRes.add(fontRes);
			subs[4 + add].GameResourceId = fontRes;
			subs[4 + add].SubCenterX = -145;
			subs[4 + add].SubCenterY = 7;
			subs[4 + add].color = Util.colorFromHex(0xFFFFFFFF);

			subs[5 + add] = new DrawItem();// 进度
			subs[5 + add].Id = "rewardprogressid";
			// Shows Progress/Amount, for example "进度 : 3/10"; both fields must be integers, or the
			// row is dropped by the catch.
			subs[5 + add].Text = "进度 : " + task.getInt("Progress") + "/"
					+ task.getInt("Amount");
			subs[5 + add].GameResourceId = "ty_all22";
			subs[5 + add].SubCenterX = -145;
			subs[5 + add].SubCenterY = -26;
			subs[5 + add].color = Util.colorFromHex(-13172992L);

			oneselslot.SubDraws = subs;
			oneselslot.UserDataBln0 = false;
			mRewardList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			// The counter only advances after a successful add, so ids and the alternating
			// backgrounds follow the rows actually shown.
			mIndex++;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return oneselslot;
	}

	/**
	 * Empties the row engine and the list and restarts the row counter; it must run before doList
	 * adds rows again, or old rows would stay.
	 */
	private void clearList() {
		mSelBtnEngine.removeAll();
		mRewardList.clearList();
		mIndex = 0;
	}

	private void stepUI(TouchEvent te, KeyEvent ke) {
		// On touch up, the guide-level buttons are checked first; then the release goes either to
		// the list or just to the row engine, depending on whether it was a drag.
		if (te != null && te.IsTouchUp) // 点下，送进来，点取按钮等
		{
			PostEntity pe = null;
			ArrayList<DrawItem> btnets = mBtnsEngine.TouchedUpItems(
					te.TouchX, te.TouchY);
			for (int i = 0; i < btnets.size(); i++) {
				DrawItem et = btnets.get(i);
				// The back button is matched by Id; it chooses the main scene and starts the exit
				// animation with type 0.
				if (et.Id.equals(mBackbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}

					mWhichScene = GameStateManager.GameScene.Main;
					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(0);
					break;
				}

				if (et.Id.equals("linjiang_id")) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");

						// While the guide overlay is showing, the current checkpoint is moved to
						// its next stage. No target value is itself a source value, so at most one
						// of these checks fires per press; for example, 1020 becomes 2020.
						if (GuideArea.isShow) {
							// 新手引导
							if (GamingScenes.UserInfo.CheckPoint == 1020) {
								GamingScenes.UserInfo.CheckPoint = 2020;
							}
							if (GamingScenes.UserInfo.CheckPoint == 2090) {
								GamingScenes.UserInfo.CheckPoint = 3010;
							}
							if (GamingScenes.UserInfo.CheckPoint == 3100) {
								GamingScenes.UserInfo.CheckPoint = 4010;
							}
							if (GamingScenes.UserInfo.CheckPoint == 4020) {
								GamingScenes.UserInfo.CheckPoint = 5010;
							}
							if (GamingScenes.UserInfo.CheckPoint == 5090) {
								GamingScenes.UserInfo.CheckPoint = 6010;
							}
							if (GamingScenes.UserInfo.CheckPoint == 6080) {
								GamingScenes.UserInfo.CheckPoint = 7010;
							}
							if (GamingScenes.UserInfo.CheckPoint == 7020) {
								GamingScenes.UserInfo.CheckPoint = 8010;
							}
							if (GamingScenes.UserInfo.CheckPoint == 8160) {
								GamingScenes.UserInfo.CheckPoint = 9010;
							}
							if (GamingScenes.UserInfo.CheckPoint == 9050) {
								GamingScenes.UserInfo.CheckPoint = 10010;
							}
							if (GamingScenes.UserInfo.CheckPoint == 10080) {
								GamingScenes.UserInfo.CheckPoint = 11010;
							}
							// The guide overlay is removed before the claim request goes out.
							GuideActionLogic.getIns().remove();
						}

						// 正常流程
						pe = new PostEntity("Task.GetReward",
								((Cardstart) mApp).USERID + "", "1", "1");
						// Adds CheckPoint to the request only for the ten post-advance values. It
						// sends the value itself, except for 11010, which is sent as 11011; any
						// other checkpoint sends no CheckPoint field.
						if (GamingScenes.UserInfo.CheckPoint == 2020) {
							pe.addNameValuePair("CheckPoint", "2020");
						} else if (GamingScenes.UserInfo.CheckPoint == 3010) {
							pe.addNameValuePair("CheckPoint",
									GamingScenes.UserInfo.CheckPoint + "");
						} else if (GamingScenes.UserInfo.CheckPoint == 4010) {
							pe.addNameValuePair("CheckPoint",
									GamingScenes.UserInfo.CheckPoint + "");
						} else if (GamingScenes.UserInfo.CheckPoint == 5010) {
							pe.addNameValuePair("CheckPoint",
									GamingScenes.UserInfo.CheckPoint + "");
						} else if (GamingScenes.UserInfo.CheckPoint == 6010) {
							pe.addNameValuePair("CheckPoint",
									GamingScenes.UserInfo.CheckPoint + "");
						} else if (GamingScenes.UserInfo.CheckPoint == 7010) {
							pe.addNameValuePair("CheckPoint",
									GamingScenes.UserInfo.CheckPoint + "");
						} else if (GamingScenes.UserInfo.CheckPoint == 8010) {
							pe.addNameValuePair("CheckPoint",
									GamingScenes.UserInfo.CheckPoint + "");
						} else if (GamingScenes.UserInfo.CheckPoint == 9010) {
							pe.addNameValuePair("CheckPoint",
									GamingScenes.UserInfo.CheckPoint + "");
						} else if (GamingScenes.UserInfo.CheckPoint == 10010) {
							pe.addNameValuePair("CheckPoint",
									GamingScenes.UserInfo.CheckPoint + "");
						} else if (GamingScenes.UserInfo.CheckPoint == 11010) {
							pe.addNameValuePair("CheckPoint", "11011");
						}
						// The TaskID comes from the mission object attached to the button in
						// showGuideMission.
						pe.addNameValuePair("taskID",
								((JSONObject) et.UserData).getInt("TaskID")
										+ "");
						sendMsg(pe);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}

			// A release after a drag, or outside the list area, only passes the release to the row
			// engine and opens no row; otherwise doClick handles the tapped row.
			if (isCancelClick
					|| !mRewardList.isListArea()) {
				mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			} else {
				try {
					Log.d("RewardClick", "click~~~~");
					doClick(te);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (te != null && te.IsTouchDown) {
			// The press point is stored so that later drag events can tell a scroll from a tap.
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		} else if (te != null && te.IsTouchDragged) {

			// A vertical move of more than 8 units since the press marks the gesture as a scroll;
			// moving back within 8 clears the mark again.
			if (Math.abs(downV.y - te.TouchY) > 8) {
				isCancelClick = true;
			} else {
				isCancelClick = false;
			}
		}

		// Both engines are stepped for every event, including null ones, after the click handling
		// above.
		mBtnsEngine.step(te, ke);
		mSelBtnEngine.step(te, ke);
	}

	/**
	 * downV and isCancelClick carry gesture state from the down and drag events to the following
	 * touch up.
	 */
	private PointF downV = new PointF();
	private boolean isCancelClick = false;

	/**
	 * Runs one of three phases each frame: the entry animation until it finishes, the exit
	 * animation once IsStartOut is set (setting isOver when it completes), or normal interaction.
	 * Drawing happens at the end of every phase.
	 */
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else {
				if (mScenesAnim.IsStartOut) {
					if (mScenesAnim.stepOuting()) {
						isOver = true;
					}
					DrawEngine.getInstance().Draw();
				} else {
					mMainMenu.step(te, ke);
					// Any main menu result other than Show leaves this scene; going to Main uses
					// exit animation type 0 and every other target uses type 2.
					if ((mMainMenu.getResult() != null)
							&& (mMainMenu.getResult() != GameStateManager.GameScene.Show)) {
						mWhichScene = mMainMenu.getResult();
						mScenesAnim.IsStartOut = true;
						if (mWhichScene == GameStateManager.GameScene.Main) {
							mScenesAnim.setAnimtype(0);
						} else {
							mScenesAnim.setAnimtype(2);
						}
					}

					// UI touches are handled before the list steps, so a tap is judged before the
					// list scrolls for the same event.
					stepUI(te, ke);
					mRewardList.stepList(te, ke);
					DrawEngine.getInstance().Draw();
				}
			}
		} catch (GameException e) {
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Acts only on the first row under the release point. Completed tasks are claimed, sometimes
	 * after a conversation or a confirmation. Open binding and share tasks start binding or
	 * sharing, and other open tasks do nothing.
	 */
	private void doClick(TouchEvent te) throws Exception {
		ArrayList<DrawItem> theads = mSelBtnEngine.TouchedUpItems(te.TouchX,
				te.TouchY);
		DrawItem t;
		if (theads != null) {
			Iterator<DrawItem> iterator = theads.iterator();

			if (iterator.hasNext()) {
				t = iterator.next();
				PostEntity pe = null;
				final JSONObject task = (JSONObject) t.UserData;

				if (task.getBoolean("Complete")) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}

					final int id = task.getInt("TaskID");
					// Task 700 claims through a conversation and then the career dialog, which
					// sends the request itself and sets CheckPoint to 11020 first.
					if (id == 700) {
						ConversationManager.showConversation("guide11020",
								new ConversationListener() {

									@Override
									public void onFinish() {
										ConversationManager.remove();

										GamingScenes.UserInfo.CheckPoint = 11020;
										showCareerChooseDialog();
									}
								});
					} else if (id >= 201
							&& id <= 300
							&& GamingScenes.UserInfo.AP >= 6.0f) {
						ConfirmDialog dialog = new ConfirmDialog(
								"您的体力还未用完，确定要领取该奖励来恢复满体力吗？",
								1, null);
						dialog.setRightBtnListener(new DialogClickListener() {

							@Override
							public void onClick() {
								PostEntity pe = new PostEntity(
										"Task.GetReward", ((Cardstart) mApp).USERID
												+ "", "1", "1");
								pe.addNameValuePair("taskID", id + "");
								sendMsg(pe);
							}
						}).show();
					} else {
						pe = new PostEntity("Task.GetReward",
								((Cardstart) mApp).USERID + "", "1", "1");
						pe.addNameValuePair("taskID",
								task.getInt("TaskID") + "");
						sendMsg(pe);
					}
				} else {
					// The binding tasks hand an authorization message, carrying this scene's
					// interface, to the application's handler instead of posting to the server
					// from here. Each task ID picks its own message constant.
					if (task.getInt("TaskID") == 703) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = Cardstart.RenrenAuth;
						msg.obj = mInterface;
						((Cardstart) mApp).myHandler.sendMessage(msg);
					} else if (task.getInt("TaskID") == 702) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = Cardstart.TXWeiboAuth;
						msg.obj = mInterface;
						((Cardstart) mApp).myHandler.sendMessage(msg);
					} else if (task.getInt("TaskID") == 701) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = Cardstart.SinaWeiboAuth;
						msg.obj = mInterface;
						((Cardstart) mApp).myHandler.sendMessage(msg);
					} else if (task.getInt("TaskID") == 704) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						// Share task 704 needs an existing social binding. Without one, a notice
						// is shown whose button posts a User.Sync request; with one, share content
						// of Type 1 is requested.
						if (!CardUtil.isBoundToSocialPlatform()) {

							ConfirmDialog dialog = new ConfirmDialog(
									"因密码变更或其他原因，您的游戏账号已解除该社交平台的绑定，建议您查看下社交平台的绑定情况。",
									0, null);
							dialog.setRightBtnListener(new DialogClickListener() {

								@Override
								public void onClick() {
									PostEntity pe = new PostEntity("User.Sync",
											((Cardstart) mApp).USERID + "", "1",
											"1");
									CardUtil.sendMsg(pe);
								}
							});
							dialog.show();
						} else {
							pe = new PostEntity("Share.GetContent",
									((Cardstart) mApp).USERID + "", "1", "1");
							pe.addNameValuePair("Type", "1");
							sendMsg(pe);
						}
					} else if (task.getInt("TaskID") == 705) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						// Share task 705 requests share content of Type 2 and does not check the
						// binding.
						pe = new PostEntity("Share.GetContent",
								((Cardstart) mApp).USERID + "", "1", "1");
						pe.addNameValuePair("Type", "2");
						sendMsg(pe);
					}
				}
			}
		}
	}

	/**
	 * Sets CheckPoint to 11030 before the claim is sent; onUpdateData reads that value to show the
	 * new card on success, or to go back to 11020 and reopen this dialog on error. The chosen
	 * index is sent as career together with CheckPoint 11040.
	 */
	protected void showCareerChooseDialog() {
		final CareerChooseDialog dialog = new CareerChooseDialog();
		dialog.setRightBtnListener(new DialogClickListener() {

			@Override
			public void onClick() {
				GamingScenes.UserInfo.CheckPoint = 11030;
				PostEntity pe = new PostEntity("Task.GetReward",
						((Cardstart) mApp).USERID + "", "1", "1");
				pe.addNameValuePair("taskID", "700");
				pe.addNameValuePair("career", String.valueOf(dialog
						.getChooseIndex()));
				pe.addNameValuePair("CheckPoint", "11040");
				sendMsg(pe);
			}
		}).show();
	}

	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();

		// Any Error reply is passed to the shared error handler. Only a failed career claim
		// (checkpoint 11030) is retried: the checkpoint goes back to 11020 and the career dialog
		// is shown again.
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"),
					mApp);

			if (GamingScenes.UserInfo.CheckPoint == 11030) {
				GamingScenes.UserInfo.CheckPoint = 11020;
				showCareerChooseDialog();
			}
		} else {
			try {
				if (resey.getCmd().equals("Task.Get")) {
					JSONObject result = resey.getResponseJSONObj();
				} else if (resey.getCmd().equals("Task.GetReward")) {
					// The checkpoint is read before anything else changes so that the branches
					// below react to the stage at which the claim was sent.
					int cp = GamingScenes.UserInfo.CheckPoint;
					if (cp == 2020) {
						mMainMenu.startUnLockAnim(MainMenuLogic.MenuList.Main);
					} else if (cp == 11010) {
						// At 11010, the activity menu unlock runs only when the claim came from a
						// guide mission, that is, while CurMission is still set; it is cleared a
						// few lines below.
						if (CurMission != null) {
							mMainMenu.updateTouchEnable();
							BattleResult.NewLevel = 1;
							mMainMenu.startUnLockAnim(MainMenuLogic.MenuList.Activity);
						}
					}

					JSONObject result = resey.getResponseJSONObj();
					// The reply's task list replaces the shared one, and CurMission is cleared, so
					// initFormation picks the view again from the new first task.
					GamingScenes.UserInfo.Tasks = result
							.getJSONArray("Tasks");
					CurMission = null;
					initFormation();
					ErrorProcess.processGameErrorCode("成功领取奖励！", mApp);
					if (result.has("User")) {
						GamingScenes.UserInfo.User = result
								.getJSONObject("User");
					}
					MainHeadLogic.getInstance().initUserInfo(true);

					JSONObject self = null;

					// Cards in the reply replace the whole card list and rebuild CardsMap keyed by
					// ID as a string; the entry marked SelfCard is kept for the new-card dialog.
					if (result.has("Cards")) {
						JSONArray jobjscd = result.getJSONArray("Cards");
						GamingScenes.UserInfo.CardList = jobjscd;
						GamingScenes.UserInfo.CardsMap.clear();
						for (int i = 0; i < jobjscd.length(); i++) {
							JSONObject jobj = jobjscd.getJSONObject(i);
							if (jobj.getBoolean("SelfCard")) {
								self = jobj;
							}
							GamingScenes.UserInfo.CardsMap.put(
									String.valueOf(jobj.getInt("ID")), jobj);
						}
					}

					// Fit items are merged into FitItemsMap by FitItemID; entries absent from the
					// reply are kept.
					if (result.has("FitItems")) {
						JSONArray jobjsfp = result.getJSONArray("FitItems");
						for (int i = 0; i < jobjsfp.length(); i++) {
							JSONObject jobj = jobjsfp.getJSONObject(i);
							GamingScenes.UserInfo.FitItemsMap.put(
									jobj.getInt("FitItemID"), jobj);
						}
					}

					// After the career claim, the new card is shown, and closing it starts a
					// conversation that ends by setting CheckPoint to 11040.
					if (cp == 11030) {
						ShowNewCardDialog dialog = new ShowNewCardDialog();
						dialog.setRightBtnListener(
								new DialogClickListener() {
									@Override
									public void onClick() {
										try {
											ConversationManager
													.showConversation(
															"guide11040",
															new ConversationListener() {

																@Override
																public void onFinish() {
																	ConversationManager
																			.remove();

																	GamingScenes.UserInfo.CheckPoint = 11040;
																}
															});
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
						dialog.show(self);
					} else if (cp == 11010) {
						ConversationManager.showConversation("guide11010",
								new ConversationListener() {

									@Override
									public void onFinish() {
										ConversationManager.remove();

										GamingScenes.UserInfo.CheckPoint = 11011;
									}
								});
					} else if (cp == 3010 || cp == 6010 || cp == 8010) {
						mMainMenu.startUnLockAnim(MainMenuLogic.MenuList.Main);
					} else if (cp == 4010 || cp == 5010 || cp == 7010
							|| cp == 9010 || cp == 10010) {
						mMainMenu.startUnLockAnim(MainMenuLogic.MenuList.Raid);
					}
				} else if (resey.getCmd().equals("User.Binding")) {
					JSONObject result = resey.getResponseJSONObj();
					Log.d("RewardClick", "bind~~~~~~~~~~~~~~~~~~~~");
					{
						// A bind reply must carry User; Tasks is optional, and the view is rebuilt
						// either way with CurMission cleared.
						GamingScenes.UserInfo.User = result
								.getJSONObject("User");
						if (result.has("Tasks")) {
							GamingScenes.UserInfo.Tasks = result
									.getJSONArray("Tasks");
							mTasks = result.getJSONArray("Tasks");
						}
						CurMission = null;
						initFormation();
					}
				} else if (resey.getCmd().equals("Share.GetContent")) {
					JSONObject result = resey.getResponseJSONObj();
					// These fields outlive this reply because the dialog's button listener reads
					// them when the player confirms the share.
					mSID = result.getInt("SID");
					mType = result.getInt("Type");
					mShareContent = result.getString("Text");

					mShareConfirm = new ConfirmDialog(mShareContent,
							1, null);
					mShareConfirm.setTitle("分享游戏");
					mShareConfirm.setOKBtnText("分 享");
					mShareConfirm.show();
					mShareConfirm
							.setRightBtnListener(new DialogClickListener() {

								@Override
								public void onClick() {
									// Type 1 posts Share.Share directly. Any other type sends a
									// message to the application's handler with the text, this
									// scene's interface and the prepared Share.Share request in
									// one JSON object, and no request is posted from here.
									if (mType == 1) {
										PostEntity pe = new PostEntity(
												"Share.Share", ((Cardstart) mApp).USERID
														+ "", "1", "1");
										pe.addNameValuePair("type", mType + "");
										pe.addNameValuePair("sid", mSID + "");
										pe.addNameValuePair("text",
												mShareContent + "");
										sendMsg(pe);
									} else {
										try {
											PostEntity pe = new PostEntity(
													"Share.Share", ((Cardstart) mApp).USERID
															+ "", "1", "1");
											pe.addNameValuePair("type", mType
													+ "");
											pe.addNameValuePair("sid", mSID
													+ "");
											pe.addNameValuePair("text",
													mShareContent + "");
											Message msg = new Message();
											msg.what = Cardstart.WeiXinShare;
											JSONObject obj = new JSONObject();
											obj.put("text", mShareContent);
											obj.put("sf", mInterface);
											obj.put("pe", pe);
											msg.obj = obj;
											((Cardstart) mApp).myHandler
													.sendMessage(msg);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
				} else if (resey.getCmd().equals("Share.Share")) {
					JSONObject result = resey.getResponseJSONObj();

					if (result.has("Tasks")) {
						GamingScenes.UserInfo.Tasks = result
								.getJSONArray("Tasks");
						mTasks = result.getJSONArray("Tasks");
					}

					// After a share, the view is redrawn from the first task: the guide mission
					// view if its ID is above 900, otherwise the sorted list.
					if (mTasks != null && mTasks.length() > 0) {
						if (mTasks.getJSONObject(0).getInt("TaskID") > 900) {
							showGuideMission();
						} else {
							doList();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
