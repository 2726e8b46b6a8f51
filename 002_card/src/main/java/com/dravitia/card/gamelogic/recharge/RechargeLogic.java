/*
 * Drives the VIP recharge screen. It shows the player's VIP level, progress toward the next level,
 * a claim-reward or more-privileges button, a recharge button, and a list of privileges, or a
 * scroll view covering every level. The constructor creates and registers the draw engines.
 * Initialize adds the fixed items and then builds one of the two views. step runs the enter and
 * exit animations and routes touches to stepUI, stepList or the scroll view. Both views read the
 * shared GamingScenes.UserInfo, call resetView first and reuse the same layers. onUpdateData
 * rewrites that shared data from server replies and rebuilds the recharge view.
 */
package com.dravitia.card.gamelogic.recharge;

import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.MedalInfoDialog;
import com.dravitia.card.dialog.SkillInfoDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.bossbattle.BossBeatLogic;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.daily.DailyActivityLogic;
import com.dravitia.card.gamelogic.daily.DateLogic;
import com.dravitia.card.gamelogic.daily.QiangNiMeiLogic;
import com.dravitia.card.gamelogic.data.carddata.SkillData;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
import com.dravitia.card.gamelogic.data.userdata.VipData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamelogic.raid.RaidLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.ScrollView;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeLogic extends BaseGameLogic {

	/**
	 * When true, the back button leads to the Shop scene instead of the last state; doDispose sets
	 * it back to false.
	 */
	public static boolean FromHeadClick = false;
	/**
	 * One-shot flag: Initialize opens the all-levels privilege view instead of the recharge view,
	 * then clears it.
	 */
	public static boolean ShowPrivilege = false;

	private GameObjectsEngine mBGEngine = null;// 背景层
	private GameObjectsEngine mBGEngine2 = null;// 装饰层、文字层
	private GameObjectsEngine mBGEngine3 = null;// 装饰层、文字层
	private GameBtnEngine mBtnsEngine = null;// 按钮层
	private GameBtnEngine mBtnsEngine2 = null;// 按钮层
	private GameBtnEngine mSelBtnEngine = null;// 选择按钮层
	private InfoEngine mInfoEngine = null;// 信息层
	private AnimationFilterEngine mAnimationFilterEngine = null;// 动画层

	/**
	 * Engines handed to ScenesAnim for the enter and exit animations; mBGEngine is not in this
	 * list, and loadVipPrivilegeView later appends the scroll view's engine.
	 */
	private ArrayList<EngineInterface> engs = null;

	private MainMenuLogic mMainMenu = null;// 主菜单

	// 背景层
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	// 按钮层
	private DrawItem mBackbtn = null;
	private DrawItem mGetPrivilegeBtn = null;

	private CardInfoLogic mCardInfoLogic = null;// 卡牌详情
	/**
	 * True while the all-levels scroll view is showing; it picks the touch path in step and makes
	 * the back button return to the recharge view.
	 */
	private boolean isPrivilegeShow = false;// 是否显示特权显示
	// 充值
	private boolean mCanGetVipPrivilege = false;// 是否可以领取特权
	private int mCurrentPayAmount = 0;// 当前充值钻石
	private int mNextNeedPayAmount = 0;// 下一级充值钻石
	private int mCurrentLevel = 0;// 当前vip等级
	/**
	 * Claiming is offered while this is below mCurrentLevel, and onUpdateData names the reward for
	 * level mGotLevel + 1.
	 */
	private int mGotLevel = 0;// 已领取特权的最高等级
	// 特权列表
	private ScrollView mScrollView = null;
	private UIList mList = null;// 当前列表
	/**
	 * Running counter that makes slot and button ids unique; it is reset to 0 before each list is
	 * built.
	 */
	private int mIndex = 0;

	private DrawItem mTitle = null;

	// 特权列表排序器
	private Comparator<VipData> mSortPrivileges = new Comparator<VipData>() {
		@Override
		public int compare(VipData lhs, VipData rhs) {
			int reslut = 0;
			try {
				int lhsseq = Integer.parseInt(lhs.des.substring(0, 1));
				int rhsseq = Integer.parseInt(rhs.des.substring(0, 1));
				reslut = lhsseq - rhsseq;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return reslut;
		}

	};

	/**
	 * Builds the main menu and the eight layer engines and registers them with the shared
	 * DrawEngine; scenestype only goes to ScenesAnim.
	 */
	public RechargeLogic(GameApplication app, SceneInterface si, int scenestype)
			throws GameException {
		super(app, si);

		mMainMenu = new MainMenuLogic(mApp, si, -3);

		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBGEngine3 = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mBtnsEngine2 = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mAnimationFilterEngine = new AnimationFilterEngine();

		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine3);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);

		// The filter engine drives the frame animation on the claim button and is cleared by
		// resetView with the other dynamic layers.
		DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);

		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mBGEngine3);
		engs.add(mBtnsEngine);
		engs.add(mBtnsEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mInfoEngine);

		mScenesAnim = new ScenesAnim(engs, scenestype);
	}

	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {

		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error"))// 发生错误,统一弹出错误提示，不在特定的界面处理错误
		{
			String errorcode = "" + resjson.getString("Error");
			ErrorProcess.processGameErrorCode(errorcode, mApp);
		} else {
			try {
				if (resey.getCmd().equals("User.GetVipReward")) {
					Log.d("RechargeDbg", "User.GetVipReward:" + resjson.toString());

					GamingScenes.UserInfo.User = resjson.getJSONObject("User");
					MainHeadLogic.getInstance().initUserInfo(true);

					GamingScenes.UserInfo.CardList = resjson.getJSONArray("Cards");
					JSONArray cardlist = GamingScenes.UserInfo.CardList;

					// Cleared before refilling so the map holds exactly the cards in this reply,
					// keyed by the card ID as a string.
					GamingScenes.UserInfo.CardsMap.clear();
					for (int i = 0; i < cardlist.length(); i++) {
						JSONObject jobj = cardlist.getJSONObject(i);
						GamingScenes.UserInfo.CardsMap.put(String.valueOf(jobj.getInt("ID")), jobj);
					}

					GamingScenes.UserInfo.Skillchips = resjson.getJSONArray("SkillChips");
					if (resjson.has("Titles"))
						GamingScenes.UserInfo.Medals = resjson.getJSONArray("Titles");
					if (resjson.has("Tasks")) {
						GamingScenes.UserInfo.Tasks = resjson.getJSONArray("Tasks");
					}
					// Must run before initView, because mGotLevel still holds the pre-claim level
					// here and initView reloads it from the new User object.
					String content = getVipRewardDes(mGotLevel + 1);
					ErrorProcess.processGameErrorCode(content, mApp);
					initView();
				} else if (resey.getCmd().equals("User.Sync")) {
					GamingScenes.UserInfo.User = resey.getResponseJSONObj().getJSONObject("User");
					MainHeadLogic.getInstance().initUserInfo(true);
					int payAmount = GamingScenes.UserInfo.User.getInt("PayAmount");
					// Rebuilds only when paid diamonds grew: shown 300 and synced 400 rebuilds,
					// synced 300 leaves the view as is.
					if(payAmount > mCurrentPayAmount) {
						initView();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps levels 1 to 13 to a fixed reward message; any other level yields an empty string.
	 */
	public String getVipRewardDes(int newLevel) {
		String s = "";
		switch (newLevel) {
			case 1:
				s = "成功领取1张一小波经验卡和1张一小波金币卡";
				break;
			case 2:
				s = "成功领取1张一波经验卡和1波金币卡";
				break;
			case 3:
				s = "成功领取1张一大波经验卡和1张一大波金币卡";
				break;
			case 4:
				s = "成功领取VIP4特权";
				break;
			case 5:
				s = "成功领取1张四星卡牌苍老师";
				break;
			case 6:
				s = "成功领取VIP6特权";
				break;
			case 7:
				s = "成功领取1张五星卡牌兰兰";
				break;
			case 8:
				s = "成功领取VIP8特权";
				break;
			case 9:
				s = "成功领取VIP9特权";
				break;
			case 10:
				s = "成功领取1张五星卡牌苍老师";
				break;
			case 11:
				s = "成功领取VIP11特权";
				break;
			case 12:
				s = "成功领取VIP12特权";
				break;
			case 13:
				s = "成功领取VIP13特权";
				break;
		}
		return s;
	}

	@Override
	public void Initialize() {

		// 背景层
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		// The 1140-high background is centred at y = 480, so it spreads 570 units above and below
		// that point.
		mBackground.WorldCenterX = 640 / 2;
		mBackground.WorldCenterY = 960 / 2;
		// 背景2
		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 640 / 2;
		mBg1.WorldCenterY = 950 / 2;

		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		// 按钮层
		mBackbtn = new DrawItem();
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
		mBackbtn.EnableTouched = true;
		mBtnsEngine.addToDrawList(mBackbtn);

		// 标题
		mTitle = new DrawItem();
		mTitle.Id = "rechargeTitle";
		mTitle.GameResourceId = "recharge_vip-wenzi";
		mTitle.Width = 109;
		mTitle.Height = 32;
		mTitle.WorldCenterX = 320;
		mTitle.WorldCenterY = 775;

		mBGEngine2.addToDrawList(mTitle);

		MainHeadLogic.getInstance().show();
		mMainMenu.show();

		// A failure while building either view is only printed, so the enter animation below is
		// still set up.
		try {
			if(ShowPrivilege) {
				showMoreVipPrivilege();
				ShowPrivilege = false;
			} else {
				initView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// //////动画相关参数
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


	@Override
	public void doDispose() {
		// Resetting here means the next entry returns to the last state unless a caller sets the
		// flag again.
		FromHeadClick = false;
		super.doDispose();
	}

	private void setTitle(String titleResource) {
		mTitle.GameResourceId = titleResource;
	}

	/**
	 * 初始化充值界面
	 */
	public void initView() throws Exception {
		resetView();
		//初始化title
		setTitle("recharge_vip-wenzi");
		//如果特权界面是打开的，把它收起来
		if(isPrivilegeShow) {
			isPrivilegeShow = false;
			mScrollView.hidden();
		}
		//取用户充值钻石信息
		mCurrentLevel = GamingScenes.UserInfo.User.getInt("VipLevel");
		mCurrentPayAmount = GamingScenes.UserInfo.User.getInt("PayAmount");
		mNextNeedPayAmount = GamingScenes.UserInfo.User.getInt("NVLAmount");
		mGotLevel = GamingScenes.UserInfo.User.getInt("VipLevelGot");
		// For example, level 5 with level 3 claimed can claim; with level 5 claimed, the
		// more-privileges button shows instead.
		mCanGetVipPrivilege = (mGotLevel < mCurrentLevel);
		//是否已经到达最高等级
		boolean isMaxLevel = (mNextNeedPayAmount == 0);
		//显示当前等级
		mInfoEngine.setInfoText("currentLevelText", "ty_all28", "您当前是", Util.colorFromHex(0xFFFFFFFF), 55, 689, 0, 0);
		// vip等级
		DrawItem vipIcon = new DrawItem();
		vipIcon.Id = "vipLevelIcon";
		vipIcon.GameResourceId = "recharge_vip2-" + mCurrentLevel;
		vipIcon.Width = 137;
		vipIcon.Height = 65;
		vipIcon.WorldCenterX = 225;
		vipIcon.WorldCenterY = 695;
		mBGEngine3.addToDrawList(vipIcon);

		if(mCanGetVipPrivilege) {//如果可以领取特权
			mGetPrivilegeBtn = new DrawItem();
			mGetPrivilegeBtn.Id = "getVipPrivilegeBtn";
			mGetPrivilegeBtn.GameResourceId = "recharge_vip-tequan20";
			mGetPrivilegeBtn.Width = 135;
			mGetPrivilegeBtn.Height = 55;
			mGetPrivilegeBtn.WorldCenterX = 523;
			mGetPrivilegeBtn.WorldCenterY = 682;
			mGetPrivilegeBtn.EnableTouched = true;
			mBtnsEngine2.addToDrawList(mGetPrivilegeBtn);
			// step registers this animation again whenever the filter engine no longer holds one
			// for the button.
			mAnimationFilterEngine.registFrameAnimation(mGetPrivilegeBtn.Id, "vip_get_privilege_animation");
		} else {//不可以领取特权的时候，显示查看特权按钮
			DrawItem moreDescribe = new DrawItem();
			moreDescribe.Id = "moreVipDescribe";
			moreDescribe.GameResourceId = "tybtn_shengji_btn_xiao";
			moreDescribe.Width = 136;
			moreDescribe.Height = 55;
			moreDescribe.WorldCenterX = 523;
			moreDescribe.WorldCenterY = 676;
			moreDescribe.BtnTextGameResourceID = "ty_all28";
			moreDescribe.BtnText = "更多特权";
			moreDescribe.EnableTouched = true;
			mBtnsEngine2.addToDrawList(moreDescribe);
		}

		//充值按钮
		DrawItem rechargeBtn = new DrawItem();
		rechargeBtn.Id = "rechargebtn";
		rechargeBtn.GameResourceId = "tybtn_shengji_btn_xiao";
		rechargeBtn.Width = 136;
		rechargeBtn.Height = 55;
		rechargeBtn.WorldCenterX = 523;
		rechargeBtn.WorldCenterY = 583;
		rechargeBtn.BtnTextGameResourceID = "ty_all28";
		rechargeBtn.BtnText = "充  值";
		rechargeBtn.EnableTouched = true;
		mBtnsEngine2.addToDrawList(rechargeBtn);
		//1人民币 = 10钻石文字
		DrawItem priceTip = new DrawItem();
		priceTip.Id = "priceTips";
		priceTip.Text = "1人民币=10钻石";
		priceTip.GameResourceId = CardUtil.getFontRes(priceTip.Text, 22);
		// Every generated font resource is recorded in mFontRes, the shared list this class adds
		// each one to.
		mFontRes.add(priceTip.GameResourceId);
		priceTip.WorldCenterX = 444;
		// 583 + 55/2 + 23 = 583 + 27 + 23 = 633, which places the tip just below the button.
		priceTip.WorldCenterY = rechargeBtn.WorldCenterY + rechargeBtn.Height / 2 +23;
		priceTip.IsOutLine = true;
		priceTip.color = Util.colorFromHex(-9472L);
		priceTip.OutlineColor = Util.colorFromHex(-5943552L);
		priceTip.Outlinebound = 2;
		mBtnsEngine2.addToDrawList(priceTip);
		//如果没有首充信息，显示首充提示
		try {
			// A missing "PU" key throws, but it is caught here so the rest of the view still
			// builds.
			if (!GamingScenes.UserInfo.User.getBoolean("PU")) {
				DrawItem icon = new DrawItem();
				icon.Id = "firstRechargeTip";
				icon.GameResourceId = "recharge_chongzhi_shouchong";
				icon.Width = 174;
				icon.Height = 57;
				icon.WorldCenterX = 519;
				// With integer halves, 583 - 27 - 28 - 5 = 523 sits the badge just above the
				// button.
				icon.WorldCenterY = rechargeBtn.WorldCenterY - rechargeBtn.Height / 2 - icon.Height / 2 - 5;
				mBtnsEngine2.addToDrawList(icon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//是否已经是最大等级
		if (isMaxLevel) {
			// The $ markers surround the amount, and the same text goes to setSpecialColor with a
			// second colour.
			String text = "当前累积充值:\b $" + mCurrentPayAmount +"$";
			String res = CardUtil.getFontRes(text, 28);
			mFontRes.add(res);
			mInfoEngine.setInfoText("rechargeToUpdateLevelTips:", res,
					 text, Util.colorFromHex(0xFFFFFFFF), 55, 600, 0, 0);
			CardUtil.setSpecialColor(mInfoEngine.getDrawFont("rechargeToUpdateLevelTips:"), text, Util.colorFromHex(-9965569L));
			//钻石图标
			DrawItem coinIcon = new DrawItem();
			coinIcon.Id = "coinIcon";
			coinIcon.GameResourceId = "tybg_shangcheng_tubiao";
			coinIcon.Width = 52;
			coinIcon.Height = 46;
			coinIcon.WorldCenterX = 252;
			coinIcon.WorldCenterY = 590;
			mBGEngine3.addToDrawList(coinIcon);
		}
		else
		{
			//充值进度条底
			DrawItem progressBar = new DrawItem();
			progressBar.Id = "progressBarBg";
			progressBar.GameResourceId = "recharge_chongzhitiao2";
			progressBar.Width = 347;
			progressBar.Height = 27;
			progressBar.WorldCenterX = 231;
			progressBar.WorldCenterY = 571;
			mBGEngine3.addToDrawList(progressBar);

			//当前充值比例
			float multiple = (float)mCurrentPayAmount / (float)mNextNeedPayAmount;
			if(multiple > 1)
				multiple = 1;
			//进度条
			DrawItem progress = new DrawItem();
			progress.Id = "current_progress";
			progress.GameResourceId = "recharge_chongzhitiao1";
			progress.Width = 347;
			progress.Height = 27;
			progress.StencilRes = "mask_masksq";
			progress.StencilWidth = progress.Width * multiple;
			progress.StencilHeight = 27;
			progress.StencilWorldCenterX = progressBar.WorldCenterX - (progressBar.Width - progress.StencilWidth) / 2f;
			progress.StencilWorldCenterY = progressBar.WorldCenterY;
			progress.WorldCenterX = progressBar.WorldCenterX;
			progress.WorldCenterY = progressBar.WorldCenterY;
			mBGEngine3.addToDrawList(progress);
			//进度文字
			String progressCount = mCurrentPayAmount + "/" + mNextNeedPayAmount;
			// Subtracting half the text width centres the count horizontally on the bar.
			mInfoEngine.setInfoText("progressCount", "ty_all22", progressCount, Util.colorFromHex(0xFFFFFFFF),
					progressBar.WorldCenterX - CardUtil.getBitmapFontWidth("ty_all22", progressCount) / 2f,
					579, 0, 0);
			//“再充值X钻石，您将成为VIP”
			int needToPay = mNextNeedPayAmount - mCurrentPayAmount;
			// Clamped so a total already past the threshold shows 0 rather than a negative amount.
			if (needToPay <= 0)
				needToPay = 0;

			String text = "再充值\b$" + needToPay +"$,您将成为VIP" + (mCurrentLevel + 1);
			String res = CardUtil.getFontRes(text, 28);
			mFontRes.add(res);
			mInfoEngine.setInfoText("rechargeToUpdateLevelTips:", res,
					text, Util.colorFromHex(0xFFFFFFFF), 55, 617, 0, 0);
			CardUtil.setSpecialColor(mInfoEngine.getDrawFont("rechargeToUpdateLevelTips:"), text, Util.colorFromHex(-9965569L));
			//钻石图标
			DrawItem coinIcon = new DrawItem();
			coinIcon.Id = "coinIcon";
			coinIcon.GameResourceId = "tybg_shangcheng_tubiao";
			coinIcon.Width = 52;
			coinIcon.Height = 46;
			coinIcon.WorldCenterX = 153;
			coinIcon.WorldCenterY = 606;
			mBGEngine3.addToDrawList(coinIcon);

		}
		//根据是否是最大等级，显示当前或下一等级的特权
		showLevelPrivilege(isMaxLevel ? mCurrentLevel : mCurrentLevel + 1);
	}

	/**
	 * 显示等级对应特权描述
	 * @param level VIP等级
	 * @throws JSONException
	 */
	private void showLevelPrivilege(int level) throws JSONException {
		mInfoEngine.setInfoText("LevelPrivilegeTips:", "ty_all28", "成为VIP" + level +",可使用以下特权:", Util.colorFromHex(-13970L), 55, 495, 0, 0);
		ArrayList<VipData> privilegeList = GamingScenes.UserInfo.vipdataMap.get(level);
		mSelBtnEngine.removeAll();
		mList = new UIList(570, 300, 320, 306, 56, 570, false);
		mList.clearList();
		mIndex = 0;
		Collections.sort(privilegeList, mSortPrivileges);
		for(VipData data : privilegeList) {
			DrawItem oneselslot = addOneSelSlot(data);
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex ++;
		}
	}

	/**
	 * 获取达到各级所需钻石
	 * @param level VIP等级
	 * @return 所需钻石数量
	 */
	private int getVipLevelNeedDiamond(int level) {
		int result = 0;
		switch(level) {
			case 1:
				result = 100;
				break;
			case 2:
				result = 300;
				break;
			case 3:
				result = 500;
				break;
			case 4:
				result = 1000;
				break;
			case 5:
				result = 3000;
				break;
			case 6:
				result = 6000;
				break;
			case 7:
				result = 10000;
				break;
			case 8:
				result = 20000;
				break;
			case 9:
				result = 30000;
				break;
			case 10:
				result = 50000;
				break;
			case 11:
				result = 80000;
				break;
			case 12:
				result = 150000;
				break;
			case 13:
				result = 300000;
				break;
		}
		return result;

	}
	/**
	 * 添加一条特权描述
	 * @param data 特权数据
	 * @return 特权描述单元元素
	 */
	private DrawItem addOneSelSlot(VipData data) {
		DrawItem oneselslot = new DrawItem();
		try {
			// The id embeds mIndex, so callers must advance mIndex after each slot to keep ids
			// distinct.
			oneselslot.Id = "cardselslotid" + "MT" + "_" + mIndex;
			oneselslot.GameResourceId = "";
			oneselslot.Width = 570;
			oneselslot.Height = 56;
			oneselslot.ZCWidth = 570;
			oneselslot.ZCHeight = 56;
			oneselslot.WorldCenterX = 640 / 2;
			if (mList != null) {
				// 遮罩
				oneselslot.StencilRes = "mask_masksq";
				oneselslot.StencilWidth = mList.getmListWidth();
				oneselslot.StencilHeight = mList.getmListHeight();
				oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
				oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
			}
			// 子项
			DrawItem[] subs = new DrawItem[2];
			subs[0] = new DrawItem();
			subs[0].Id = "LevelPrivilegeDetail" + mIndex;
			subs[0].Text = data.des;
			subs[0].SubCenterX = -270;
			subs[0].SubCenterY = 13;
			subs[0].GameResourceId = CardUtil.getFontRes(subs[0].Text, 24);
			mFontRes.add(subs[0].GameResourceId);

			// Without an item reference, the check button is made invisible, gets no text and
			// cannot be touched.
			boolean canCheck = (data.item != null && data.item.length() > 0);

			subs[1] = new DrawItem();
			subs[1].Id = "CheckBtn" + mIndex;
			subs[1].GameResourceId = "recharge_vip-chakan";
			subs[1].SubCenterX = 235;
			subs[1].SubCenterY = 3;
			subs[1].ZCWidth = 103;
			subs[1].ZCHeight = 54;
			subs[1].BtnText = canCheck ? "查看" : "";// 查看
			subs[1].BtnTextGameResourceID = "ty_all26";
			subs[1].BtnTextColor = Util.colorFromHex(-10030851L);
			subs[1].IsUnderline = canCheck;
			subs[1].SubEnableTouched = canCheck;
			// Holds "type,id", which the touch handlers split at the comma: "4,1001" opens card
			// 1001 through showDetailInfo.
			subs[1].UserDataStr0 = data.item;

			subs[1].Alpha = (canCheck) ? 1 : 0;

			oneselslot.SubDraws = subs;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return oneselslot;
	}

	/**
	 * 根据Item,显示item详细信息
	 * @param type 详细信息的类型
	 * @param id 详细信息的id
	 * @throws JSONException
	 */
	private void  showDetailInfo(int type, String id) throws JSONException {
		Log.d("RechargeDbg", type + "------" + id);
		switch(type) {
			case 4: {//卡牌信息
				// Kept in a field so step routes all input to the card panel until it reports
				// isOver.
				mCardInfoLogic = new CardInfoLogic(mApp);
				mCardInfoLogic.show(CardUtil.getCardByCardID(Integer.valueOf(id)),
						null, 100);
				break;
			}
			case 10: {//头衔信息
				MedalInfoDialog medalInfoDialog = new MedalInfoDialog();
				MedalData mMedalItem = GamingScenes.UserInfo.MedalInfoMap.get(Integer.valueOf(id));
				medalInfoDialog.show(mMedalItem);
				break;
			}
			case 7: {//技能信息
				SkillInfoDialog skillInfoDialog = new SkillInfoDialog();
				SkillData mSkillItem = GamingScenes.UserInfo.SkillInfoMap.get(id);
				skillInfoDialog.show(mSkillItem);
				break;
			}
		}
	}

	/**
	 * 加载VIP等级数据
	 * @throws GameException
	 */
	private void loadVipPrivilegeView() throws GameException {
		mScrollView = new ScrollView(320, 447, 588, 546);
		engs.add(mScrollView.getEngine());
		mScenesAnim.setEngs(engs);
		mIndex = 0;
		//显示每一级特权
		for(int index = 1; index <= 13; index ++) {
			ArrayList<VipData> privilegeList = GamingScenes.UserInfo.vipdataMap.get(index);
			Collections.sort(privilegeList, mSortPrivileges);
			//显示特权等级Title
			showLevelTitle(index);
			for(VipData data : privilegeList) {
				DrawItem oneselslot = addOneSelSlot(data);
				oneselslot.WorldCenterY = oneselslot.Height / 2;
				// Rows are moved 26 units left of the 320 centre used in the recharge list.
				oneselslot.WorldCenterX = oneselslot.WorldCenterX - 26 ;
				mScrollView.addDrawItem(oneselslot, 0);
				mIndex ++;
			}
		}
	}

	/**
	 * 显示每级特权的标题(例如：充值xxxx，成为Vip3，可使用以下特权)
	 * @param level 等级ID
	 */
	private void showLevelTitle(int level) {
		int price = getVipLevelNeedDiamond(level);
		DrawItem title = new DrawItem();
		title.Id = "levelTitle" + level;
		title.GameResourceId = "";
		title.Width = 525;
		title.Height = 55;
		title.ZCWidth = 525;
		title.ZCHeight = 55;
		title.WorldCenterX = 285;
		title.WorldCenterY = title.Height / 2;

		DrawItem[] subs = new DrawItem[3];
		subs[0] = new DrawItem();
		subs[0].Id = "titlesub0";
		subs[0].Text = "累积充值$" + price + "钻石$成为";
		String res = CardUtil.getFontRes(subs[0].Text, 24);
		subs[0].GameResourceId = res;
		subs[0].color = Util.colorFromHex(-13970L);
		mFontRes.add(res);
		subs[0].SubCenterX = -266;
		subs[0].SubCenterY = 5;
		CardUtil.setSpecialColor(subs[0], subs[0].Text, Util.colorFromHex(-10093825L));

		subs[1] = new DrawItem();
		subs[1].Id = "titlesub1";
		subs[1].GameResourceId = "recharge_vip2-" + level;
		// Two-digit levels get a wider icon box, 85.5 instead of 68.5.
		subs[1].ZCWidth = (level < 10) ? 68.5f : 85.5f;
		subs[1].ZCHeight = 32.5f;
		try {
			subs[1].SubCenterX = subs[0].SubCenterX + CardUtil.getBitmapFontWidth(subs[0].GameResourceId, subs[0].Text) + subs[1].ZCWidth / 2;
		} catch (GameException e) {
			e.printStackTrace();
		}
		subs[1].SubCenterY = 0;

		subs[2] = new DrawItem();
		subs[2].Id = "titlesub2";
		subs[2].Text = ",可使用以下特权:";
		res = CardUtil.getFontRes(subs[2].Text, 24);
		subs[2].GameResourceId = res;
		subs[2].color = subs[0].color;
		mFontRes.add(res);
		subs[2].SubCenterX = subs[1].SubCenterX + subs[1].ZCWidth / 2;
		subs[2].SubCenterY = subs[0].SubCenterY;

		title.SubDraws = subs;
		mScrollView.addDrawItem(title, (level == 1) ? 10 : -25);
	}

	/**
	 * 显示特权列表
	 * @throws GameException
	 */

	public void showMoreVipPrivilege() throws GameException {
		resetView();
		setTitle("recharge_vip-tequan");
		if(mScrollView == null) {
			loadVipPrivilegeView();
		}
		mScrollView.show();
		isPrivilegeShow = true;
	}

	/**
	 * mBGEngine, mBGEngine2 and mBtnsEngine are not reset, so the background, the title and the
	 * back button survive a switch between views.
	 */
	private void resetView() {
		mInfoEngine.Reset();
		mBtnsEngine2.Reset();
		mBGEngine3.Reset();
		mSelBtnEngine.Reset();
		mAnimationFilterEngine.Reset();
	}
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			if (mScenesAnim.IsComingFinish == false) {
				// 执行进场动画
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else if (mScenesAnim.IsStartOut == true) {
				// 执行出场动画
				if (mScenesAnim.stepOuting()) {
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
			} else {
				//领取特权按钮动画
				if(mCanGetVipPrivilege && !isPrivilegeShow) {
					if (mAnimationFilterEngine.queryAnimationByItem(mGetPrivilegeBtn.Id) == null) {
						mAnimationFilterEngine.registFrameAnimation(mGetPrivilegeBtn.Id, "vip_get_privilege_animation");
					}
					mAnimationFilterEngine.Step(0.015f);
				}
				// 角色信息
				if (mCardInfoLogic != null && !mCardInfoLogic.isOver()) {
					mCardInfoLogic.step(te, ke);
				} else if (mCardInfoLogic != null && mCardInfoLogic.isOver()) {
					mCardInfoLogic = null;
				} else {
					stepUI(te, ke);
					//显示列表时，选择按钮
					if (isPrivilegeShow) {
						mScrollView.step(te, ke);
						if (te != null && te.IsTouchUp) {
							// Only the first touched check button opens a detail view; the loop
							// stops there.
							for (DrawItem item : mScrollView.getTouchUpItems(te, ke)) {
								try {
									SoundEngine.getInstance().playSound("sound_btn");
								} catch (GameException e) {
									e.printStackTrace();
								}
								if (item.Id.contains("CheckBtn")) {
									String[] param = item.UserDataStr0.split(",");
									showDetailInfo(Integer.valueOf(param[0]), param[1]);
									break;
								}
							}
						}
						//普通情况下列表滑动
					} else {
						stepList(te, ke);
					}
					mMainMenu.step(te, ke);
					// Any menu choice other than null, Show or Recharge starts the exit. Leaving
					// for Main uses animation type 0, and every other target uses type 2.
					if (mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show && mMainMenu.getResult() != GameStateManager.GameScene.Recharge) {
						mScenesAnim.IsStartOut = true;
						mWhichScene = mMainMenu.getResult();
						// 清除进入下一场景的标志
						cleanEnterParam();
						if (mWhichScene == GameStateManager.GameScene.Main) {
							mScenesAnim.setAnimtype(0);
						} else {
							mScenesAnim.setAnimtype(2);
						}
					}
				}
				DrawEngine.getInstance().Draw();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择按扭，按键处理
	 * @param te
	 * @param ke
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		// 检测Touch事件
		if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> bts = mBtnsEngine.TouchedUpItems(te.TouchX,
					te.TouchY);
			ArrayList<DrawItem> bts2 = mBtnsEngine2.TouchedUpItems(te.TouchX,
					te.TouchY);

			bts.addAll(bts2);
			try {
				Iterator<DrawItem> iterator = bts.iterator();
				while (iterator.hasNext()) {
					DrawItem item = iterator.next();
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					if(item.Id.contains("back_btn")) {
						// Inside the privilege list, back returns to the recharge view instead of
						// leaving the scene.
						if(isPrivilegeShow) {//退出特权列表
							initView();
						} else {//退出充值界面
							if (FromHeadClick) {
								mWhichScene = GameStateManager.GameScene.Shop;
							} else {
								mWhichScene = GameStateManager.getInstance().getLastState().getScene();
							}
							mScenesAnim.IsStartOut = true;
						}
					} else if(item.Id.contains("getVipPrivilegeBtn")) {//领取VIP特权
						// Asks the server for the VIP reward; the reply is handled in
						// onUpdateData, which names the reward and rebuilds the view.
						PostEntity pe = new PostEntity("User.GetVipReward", ""
								+ ((Cardstart) mApp).USERID, "1", "1");

						sendMsg(pe);
					} else if(item.Id.contains("rechargebtn")) {//充值按钮
						CardUtil.rechargeForSDK();
						// Marks in the shared user info that a charge is pending after handing off
						// to the recharge SDK.
						GamingScenes.UserInfo.Pendingcharge = true;
					} else if(item.Id.contains("moreVipDescribe")) {//查看更多特权
						showMoreVipPrivilege();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (te == null || !te.IsTouchDown) {

		} else if (te != null) {
			if (te.IsTouchDragged == true) {

			}
		}
		// Both button engines step every frame, with or without a touch.
		mBtnsEngine.step(te, ke);
		mBtnsEngine2.step(te, ke);
	}

	/**
	 * 显示列表，按键处理
	 * @param te
	 * @param ke
	 */
	private void stepList(TouchEvent te, KeyEvent ke) {
		ArrayList<DrawItem> list = null;
		// 列表滚动
		mList.stepList(te, ke);
		// 如果还在划动则不响应选中
		if ((te != null && te.IsTouchDown)
				|| (te != null && te.IsTouchDragged)) {

		} else if (te != null && te.IsTouchUp) {
			list = mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			try {
				Iterator<DrawItem> iterator = list.iterator();
				while (iterator.hasNext()) {
					DrawItem item = iterator.next();
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					if (item.Id.contains("CheckBtn")) {
						String[] param = item.UserDataStr0.split(",");
						showDetailInfo(Integer.valueOf(param[0]), param[1]);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mSelBtnEngine.step(te, ke);
	}

	@Override
	public GameStateManager.GameScene toWhichScene() {
		// 防止场景切换的时候还有缓存引用
		if (mWhichScene != GameStateManager.GameScene.Fuben)
			RaidLogic.Fuben_ID = -1;
		if (mWhichScene != GameStateManager.GameScene.BossBattle)
			BossBeatLogic.mBossItem_TMP = null;
		if (mWhichScene != GameStateManager.GameScene.Daily)
			DailyActivityLogic.INSTANCE = null;
		if (mWhichScene != GameStateManager.GameScene.QiangNiMei)
			QiangNiMeiLogic.GrabID = -1;
		if (mWhichScene != GameStateManager.GameScene.Date)
			DateLogic.CurrentID = -1;
		return mWhichScene;
	}

	// 清除进入下一场景的标志
	private void cleanEnterParam() {
		if (mWhichScene == GameStateManager.GameScene.BossBattle)
			BossBeatLogic.mBossItem_TMP = null;
		if (mWhichScene == GameStateManager.GameScene.Fuben)
			RaidLogic.Fuben_ID = -1;
		if (mWhichScene == GameStateManager.GameScene.Daily)
			DailyActivityLogic.INSTANCE = null;
	}
}
