/*
 * Builds and runs a scrolling screen that lists nine upgrade stages, each with its fusion items,
 * how many full item sets the player holds, and the card materials it needs. The constructor
 * creates the engines, registers three with the shared DrawEngine and passes the button, info and
 * scroll-view engines to a ScenesAnim. Initialize lays out the fixed art and fills the scroll view
 * through doList. step then runs the entry animation, then the input phase (stepUI plus the main
 * menu), then the exit animation until isOver is set. Layout reads the GamingScenes.UserInfo maps,
 * so they must be filled before Initialize runs.
 */
package com.dravitia.card.gamelogic.more;

import android.util.Log;

import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.ScrollView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合体道具收集界面逻辑
 * 
 */
public class ItemCollectionLogic extends BaseGameLogic{

	/**
	 * Holds only the full-screen background; it is registered for drawing but left out of the
	 * animated engine list.
	 */
	private GameObjectsEngine mBGEngine = null;
	/**
	 * Holds the centre panel and the back button; touch hit-testing for the back button runs
	 * against this engine.
	 */
	private GameBtnEngine mBGEngine2 = null;
	private InfoEngine mInfoEngine = null;
	private MainMenuLogic mMainMenu = null;
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBackbtn = null;
	private ScrollView mScrollView = null;
	/**
	 * Engines handed to ScenesAnim, so only their items move during the entry and exit animations.
	 */
	private ArrayList<EngineInterface> engs = null;
	/**
	 * Nothing in this class assigns it, so getArenaPostEntity returns whatever the field holds,
	 * initially null.
	 */
	private PostEntity mPostEntity = null;

	/**
	 * 构造方法
	 * 
	 * @param app
	 * @param form
	 * @param scenestype
	 * 
	 */
	public ItemCollectionLogic(GameApplication app, SceneInterface form,int scenestype)
			throws GameException {
		super(app, form);
		mMainMenu= new MainMenuLogic(mApp,form,-3);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mScrollView = new ScrollView(295, 447, 595, 546);
		
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		// mBGEngine is left out of this list, so the background stays fixed while the panel, title
		// and list animate.
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mInfoEngine);
		engs.add(mScrollView.getEngine());
		
		mScenesAnim=new ScenesAnim(engs,scenestype);
	}

	@Override
	public void Initialize() {
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640f;
		mBackground.Height = 1140f;
		mBackground.WorldCenterX = 320f;
		mBackground.WorldCenterY = 480f;

		mBg1 = new DrawItem();
		mBg1.Id = "morebgid";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596f;
		mBg1.Height = 665f;
		mBg1.WorldCenterX = 320f;
		mBg1.WorldCenterY = 475f;

		mBackbtn = new DrawItem();
		mBackbtn.Id = "backsel_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136f;
		mBackbtn.Height = 52f;
		mBackbtn.WorldCenterX = 132f;
		mBackbtn.WorldCenterY = 776f;
		mBackbtn.EnableTouched = true;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xFFFFFFFF);

		// The back button is not added here; doList appends it after the list is built.
		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		MainHeadLogic.getInstance().show();
		mMainMenu.show();

		// The list and title are created before initComing, so they already exist when the entry
		// animation is set up.
		initMore();
		mScenesAnim.initComing();
	}

	private void initMore() {
		// 标题
		try {
			// The x value centres the title on x=320 by subtracting half its bitmap-font width.
			mInfoEngine.setInfoText(
					"jjc",
					"ty_all28",
					"合体道具",
					Util.colorFromHex(0xFFFFFFFF),
					320 - CardUtil.getBitmapFontWidth("ty_all28", "合体道具") / 2,
					787, 0, 0);
			doList();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	private void stepUI(TouchEvent te, KeyEvent ke) {

		// Acts only on a release that is not also a press, so every tap is handled once.
		if (te != null && !te.IsTouchDown && te.IsTouchUp) {
			// 返回按钮
			ArrayList<DrawItem> at0 = mBGEngine2.TouchedUpItems(te.TouchX,
					te.TouchY);
			for (DrawItem di : at0) {
				if (di.Id.equals(mBackbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound(
								"sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}

					// Only records the target scene and starts the exit animation; step sets
					// isOver once stepOuting reports it is finished.
					mWhichScene = GameStateManager.GameScene.Heti;
					mScenesAnim.IsStartOut=true;
					mScenesAnim.setAnimtype(2);
					break;
				}
			}
			// 道具按钮，只处理第一个被点中的项
			ArrayList<DrawItem> at = mScrollView.getTouchUpItems(te, ke);
			for (DrawItem di : at) {
				// Only icons that have an owned entry get SubEnableTouched and UserDataInt3 in
				// showItems, which is the item id used for the lookup below.
				if (di.Id.contains("itemid_")) {
					// 显示道具获得说明
					try {
						SoundEngine.getInstance().playSound(
								"sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					String loot = GamingScenes.UserInfo.FitItemsInfoMap
							.get(di.UserDataInt3).loot;
					// Passes the item's loot text, with the application, to
					// ErrorProcess.processGameErrorCode.
					ErrorProcess.processGameErrorCode(loot, mApp);
				}
				// The break sits outside the if, so only the first returned item is examined, even
				// when it is not an item icon.
				break;
			}
		}

		// Both engines are stepped every frame, including frames with no touch, after the hit
		// tests above.
		mScrollView.step(te, ke);
		mBGEngine2.step(te, ke);

	}

	public PostEntity getArenaPostEntity() {
		return mPostEntity;
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// Three phases in order: entry animation, normal input, exit animation; every branch
			// draws the frame.
			if (mScenesAnim.IsComingFinish==false) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else {
				if (mScenesAnim.IsStartOut==true) {
					if (mScenesAnim.stepOuting()) {
						this.isOver = true;
					}
					DrawEngine.getInstance().Draw();
				} else {
					stepUI(te, ke);

					mMainMenu.step(te, ke);
					// A null result or Show keeps this screen; going to Main uses animation type
					// 0, and any other target uses type 2.
					if (mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show) {
						mWhichScene = mMainMenu.getResult();
						mScenesAnim.IsStartOut=true;
						if(mWhichScene==GameStateManager.GameScene.Main){
							mScenesAnim.setAnimtype(0);
						}else{
							mScenesAnim.setAnimtype(2);
						}
					}
					DrawEngine.getInstance().Draw();
				}
			}
		} catch (GameException e1) {
			// Exceptions are logged and swallowed, so a failed frame does not end the scene.
			Log.d("eeee",e1.getMessage());
			e1.printStackTrace();
		}

	}

	private void doList() throws Exception {

		// Stages 0 to 8 inclusive, matching the nine cases of every lookup method below.
		for (int i = 0; i <= 8; i++) {
			// 标题
			addItemTitle(i);
			// 道具列表
			showItems(i);
			// 卡片列表
			showCards(i);

		}
		// Added after all list rows, so it comes after mBg1 in mBGEngine2's draw list.
		mBGEngine2.addToDrawList(mBackbtn);
		mScrollView.show();
	}

	/**
	 * 道具需要卡片部分
	 * 
	 * @param i
	 */
	private void showCards(int i) {
		// Stages 0 and 1 get 0 here, so they show no card section at all.
		int n = getNeedCardsNumber(i);
		if (n > 0) {
			// 0-3为3星，4-6为4星，7-8为5星
			int star = i > 3 ? (i > 6) ? 5 : 4 : 3;
			DrawItem cardAll = new DrawItem();
			cardAll.Id = "cardDetail_" + i;
			cardAll.GameResourceId = "";
			cardAll.Width = 535;
			cardAll.Height = 178;
			cardAll.ZCWidth = cardAll.Width;
			cardAll.ZCHeight = cardAll.Height;
			cardAll.WorldCenterX = 320;
			cardAll.WorldCenterY = cardAll.Height / 2;

			// Slot 0 is the header, slots 1–2 the two card category labels, slot 3 the own-card
			// line, and slots 4–7 the four career lines.
			DrawItem[] subs = new DrawItem[8];

			// 描述头
			subs[0] = new DrawItem();
			subs[0].Id = "carddetailTip" + i;
			subs[0].Text = "卡牌材料:";
			subs[0].GameResourceId = CardUtil.getFontRes(subs[0].Text);
			mFontRes.add(subs[0].GameResourceId);
			subs[0].SubCenterX = -260;
			subs[0].SubCenterY = 88;
			subs[0].color = Util.colorFromHex(0xFFFFDC93);
			// 卡片大类需求
			for (int j = 0; j < 2; j++) {
				subs[j + 1] = new DrawItem();
				subs[j + 1].Id = "cardDetailTip" + i + j;
				subs[j + 1].Text = getCardTypeName(j);
				subs[j + 1].GameResourceId = CardUtil.getFontRes(
						subs[j + 1].Text, 24);
				mFontRes.add(subs[j + 1].GameResourceId);
				subs[j + 1].SubCenterX = -258;
				subs[j + 1].SubCenterY = 60 - j * 30;
				subs[j + 1].color = Util.colorFromHex(0xFF75DBF4);
			}
			// 系统卡
			subs[3] = new DrawItem();
			subs[3].Id = "sysCardDes" + i;
			// Stages 3, 5 and 8 get 精英 and stage 6 gets 英雄; for example stage 6 with n=1 and star
			// 4 yields "1张4星英雄自身卡牌".
			String jy="";
			if(i==3||i==5||i==8){
				jy="精英";
			}else if(i==6){
				jy="英雄";
			}
			subs[3].Text = n
					+ "张" + (star) + "星"+jy+"自身卡牌";
			subs[3].GameResourceId = CardUtil.getFontRes(subs[3].Text, 24);
			mFontRes.add(subs[3].GameResourceId);
			// The own-card line shares y=60 with the first category label at x=-258, but sits to
			// its right at x=-180.
			subs[3].SubCenterX = -180;
			subs[3].SubCenterY = 60;
			// 特殊卡牌
			for (int j = 1; j <= 4; j++) {
				subs[j+3] = new DrawItem();
				subs[j+3].Id = "speCardDes" + i+j;
				// Careers 1–4 are listed at y 30, 0, -30 and -60; getCardDes throws if a card id
				// is not in CardInfoMap, which ends doList early.
				subs[j+3].Text = getCardDes(j, star, n,jy);
				subs[j+3].GameResourceId = CardUtil.getFontRes(
						subs[j+3].Text, 24);
				mFontRes.add(subs[j+3].GameResourceId);
				subs[j+3].SubCenterX = -180;
				subs[j+3].SubCenterY = 60-j*30;
			}
			cardAll.SubDraws = subs;
			mScrollView.addDrawItem(cardAll, -20);
		}
	}

	private void showItems(int i) {
		// 指定道具
		DrawItem jtIt = new DrawItem();
		jtIt.Id = "item_Tips" + i;

		// Chooses between the labelled header alone and a header marked 无, and decides whether the
		// item panel is built.
		boolean needItems=getLoot(i).length()>0;
		
		if(needItems){
			jtIt.Text="$道具材料:$";
		}else{
			jtIt.Text="$道具材料:$无";
		}
		
		jtIt.GameResourceId = CardUtil.getFontRes(jtIt.Text);
		mFontRes.add(jtIt.GameResourceId);
		jtIt.WorldCenterX = 56;
		jtIt.WorldCenterY = 0;
		jtIt.Height = 35;
		CardUtil.setSpecialColor(jtIt, jtIt.Text, Util.colorFromHex(0xFFFFDC93));
		mScrollView.addDrawItem(jtIt, -10);
		if(needItems){
		DrawItem jtcIt = new DrawItem();
		jtcIt.Id = "item_Count" + i;
		// Starts at Integer.MAX_VALUE so the first owned amount replaces it through Math.min.
		int count = Integer.MAX_VALUE;

		DrawItem itAll = new DrawItem();
		try {
			itAll.Id = "itemDetail_" + i;
			itAll.GameResourceId = "";
			itAll.Width = 588;
			itAll.Height = 190;
			itAll.ZCWidth = itAll.Width;
			itAll.ZCHeight = itAll.Height;
			itAll.WorldCenterX = 320;
			itAll.WorldCenterY = itAll.Height / 2;

			DrawItem[] subs = new DrawItem[12];
			// 道具
			for (int j = 0; j < 5; j++) {
				subs[j] = new DrawItem();
				subs[j].Id = "itemid_" + i + "_" + j;
				subs[j].GameResourceId = getItemRes(i, j);
				// Icons sit 110 apart starting at x=-214: -214, -104, 6, 116 and 226.
				subs[j].SubCenterX = j * 110 - 214;
				subs[j].SubCenterY = 13;
				subs[j].ZCWidth = 96;
				subs[j].ZCHeight = 96;
				// 已有道具数
				JSONObject fititem = GamingScenes.UserInfo.FitItemsMap
						.get(getItemID(i, j));

				// Owned amounts of 3, 5, 2 and 4 in four slots with an empty fifth slot give 2
				// sets; any slot that has an icon but no owned entry forces the count to 0.
				if (fititem != null) {
					int amount = fititem.getInt("Amount");
					count = Math.min(amount, count);
					subs[j].BtnText = "" + amount;
					subs[j].BtnTextGameResourceID = "ty_all22";
					subs[j].BtnTextOffsetY = -28;
					subs[j].BtnTextPosition = 2;
					subs[j].BtnTextOffsetX = -10;
					subs[j].BtnTextColor = Util.colorFromHex(0xFF74FF4E);
					subs[j].SubEnableTouched = true;
					subs[j].UserDataInt3 = getItemID(i, j);
				} else if (getItemRes(i, j).length() > 0) {
					count = 0;
				}
				// 道具名
				subs[j + 5] = new DrawItem();
				subs[j + 5].Id = "itemnameid_" + i + "_" + j;
				if (GamingScenes.UserInfo.FitItemsInfoMap
						.get(getItemID(i, j)) != null) {
					subs[j + 5].Text = GamingScenes.UserInfo.FitItemsInfoMap
							.get(getItemID(i, j)).name;
				} else {
					subs[j + 5].Text = "";
				}
				String fontRes = CardUtil.getFontRes(subs[j + 5].Text, 24);
				mFontRes.add(fontRes);
				// An empty name keeps the default SubCenterX; otherwise the name is centred under
				// its icon's x.
				if (subs[j + 5].Text.length() > 0) {
					subs[j + 5].SubCenterX = -214
							- CardUtil.getBitmapFontWidth(fontRes,
									subs[j + 5].Text) / 2 + j * 110;
				}
				subs[j + 5].GameResourceId = fontRes;
				subs[j + 5].SubCenterY = -40;
				subs[j + 5].color = Util.colorFromHex(0xFF75DBF4);
			}
			// 获取道具来源
			// 来源tip
			subs[10] = new DrawItem();
			subs[10].Id = "hdlyid_" + i;
			subs[10].SubCenterX = -263;
			subs[10].SubCenterY = -71;
			subs[10].Text = "道具获得来源:";
			subs[10].GameResourceId = "ty_all24";
			subs[10].color = Util.colorFromHex(0xFF75DBF4);
			// 来源描述
			subs[11] = new DrawItem();
			subs[11].Id = "hdlydesid_" + i;
			subs[11].SubCenterX = -112;
			subs[11].SubCenterY = -71;
			subs[11].Text = getLoot(i);
			subs[11].GameResourceId = "ty_all24";

			itAll.SubDraws = subs;
			// 收集数量
			jtcIt.Text = ("已收集" + count + "套");
			jtcIt.GameResourceId = CardUtil.getFontRes(jtcIt.Text);
			mFontRes.add(jtcIt.GameResourceId);
			// Right-aligns the count text so that it ends at x=578.
			jtcIt.WorldCenterX = 578 - CardUtil.getBitmapFontWidth(jtcIt.GameResourceId, jtcIt.Text);
			jtcIt.WorldCenterY = 0;
			jtcIt.Height = 35;
			jtcIt.color = Util.colorFromHex(0xFF12FF00);
			// Both rows are added only after every sub-item is built; a JSONException from getInt
			// drops them, while the header added above remains.
			mScrollView.addDrawItem(jtcIt, 35);
			mScrollView.addDrawItem(itAll, 30);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
	
	private void addItemTitle(int i) {
		DrawItem doTitle = new DrawItem();
		doTitle.Id = "itemTitle" + i;
		doTitle.GameResourceId = "itemcoll_huizhang_fengexian";
		doTitle.Width = 525;
		doTitle.Height = 50;
		doTitle.ZCWidth = doTitle.Width;
		doTitle.ZCHeight = doTitle.Height;
		doTitle.WorldCenterX = 318;
		doTitle.WorldCenterY = doTitle.Height / 2;
		DrawItem[] subs = new DrawItem[1];
		subs[0] = new DrawItem();
		subs[0].Id = "titleTips" + i;
		subs[0].Text = getName(i);
		String res = CardUtil.getFontRes(subs[0].Text, 30);
		subs[0].GameResourceId = res;
		subs[0].color = Util.colorFromHex(0xFFFFDC93);
		mFontRes.add(res);
		subs[0].SubCenterX = -255;
		subs[0].SubCenterY = 12;
		doTitle.SubDraws = subs;
		// The first title gets no offset; every later title is added with -20.
		mScrollView.addDrawItem(doTitle, (i != 0) ? -20 : 0);
	}

	/**
	 * 获取具体道具图片资源
	 * 
	 * @param index
	 * @param id
	 * @return
	 */
	private String getItemRes(int index, int id) {
		String res = "";
		// Slot ids count up from a stage base: stage 0 gives item_daoju1–5, and stage 2 gives
		// item_daoju101–105.
		switch (index) {
		case 0:
			res = "item_daoju" + (id + 1);
			break;
		case 1:
			res = "item_daoju" + (id + 6);
			break;
		case 2:
			res = "item_daoju" + (id + 101);
			break;
		case 3:
			res = "item_daoju" + (id + 11);
			// Stages 3, 6, 7 and 8 have only four items, so slot 4 gets an empty resource name.
			if (id == 4)
				res = "";
			break;
		case 4:
			res = "item_daoju" + (id + 106);
			break;
		case 5:
			res = "item_daoju" + (id + 106);
			break;
		case 6:
			res = "item_daoju" + (id + 16);
			if (id == 4)
				res = "";
			break;
		case 7:
			res = "item_daoju" + (id + 21);
			if (id == 4)
				res = "";
			break;
		case 8:
			res = "item_daoju" + (id + 21);
			if (id == 4)
				res = "";
			break;
		}
		return res;
	}

	/**
	 * 获取具体道具id
	 * 
	 * @param index
	 * @param id
	 * @return
	 */
	private int getItemID(int index, int id) {
		int fid = 0;
		// Uses the same bases as getItemRes, but slot 4 still yields an id (for example 15 for
		// stage 3), so the FitItemsMap lookup in showItems runs for the hidden slot too.
		switch (index) {
		case 0:
			fid = id + 1;
			break;
		case 1:
			fid = id + 6;
			break;
		case 2:
			fid = id + 101;
			break;
		case 3:
			fid = id + 11;
			break;
		case 4:
			fid = id + 106;
			break;
		// Stages 4 and 5 share ids 106–110, and stages 7 and 8 share ids 21–25, so their set
		// counts match.
		case 5:
			fid = id + 106;
			break;
		case 6:
			fid = id + 16;
			break;
		case 7:
			fid = id + 21;
			break;
		case 8:
			fid = id + 21;
			break;
		}
		return fid;
	}

	/**
	 * 获取升级阶段名称
	 * 
	 * @param index
	 * @return
	 */
	private String getName(int index) {
		// Titles for the nine stage headers; an index outside 0–8 returns an empty string.
		String fid = "";
		switch (index) {
		case 0:
			fid = "1星升级2星";
			break;
		case 1:
			fid = "2星升级3星";
			break;
		case 2:
			fid = "3星升级3星精英";
			break;
		case 3:
			fid = "3星精英升级4星";
			break;
		case 4:
			fid = "4星升级4星精英";
			break;
		case 5:
			fid = "4星精英升级4星英雄";
			break;
		case 6:
			fid = "4星英雄升级5星";
			break;
		case 7:
			fid = "5星升级5星精英";
			break;
		case 8:
			fid = "5星精英升级5星英雄";
			break;
		}
		return fid;
	}
	
	/**
	 * 获取道具获取来源描述
	 * 
	 * @param index
	 * @return
	 */
	private String getLoot(int index) {
		// The shared source text for stages 4/5 and 7/8 matches their shared item ids; the
		// non-empty result also turns on the item panel in showItems.
		String fid = "";
		switch (index) {
		case 0:
			fid = "在第二章到第三章副本掉落";
			break;
		case 1:
			fid = "在第四章到第八章副本掉落";
			break;
		case 2:
			fid = "在第九章到第十章副本掉落";
			break;
		case 3:
			fid = "在第十一章到第十四章副本掉落";
			break;
		case 4:
			fid = "在第十五章到十八章副本掉落";
			break;
		case 5:
			fid = "在第十五章到十八章副本掉落";
			break;
		case 6:
			fid = "在第十九章到第二十二章副本掉落";
			break;
		case 7:
			fid = "在第二十三章到第二十六章副本掉落";
			break;
		case 8:
			fid = "在第二十三章到第二十六章副本掉落";
			break;
		}
		return fid;
	}

	// 需要几张指定卡片材料
	private int getNeedCardsNumber(int index) {
		// Stages 2–8 need one card; stages 0, 1 and any other index need none.
		int n = 0;
		switch (index) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			n = 1;
			break;
		case 3:
			n = 1;
			break;
		case 4:
			n = 1;
			break;
		case 5:
		case 6:
			n = 1;
			break;
		case 7:
			n = 1;
			break;
		case 8:
			n = 1;
			break;
		}
		return n;
	}

	/**
	 * 获取卡大类名称
	 * 
	 * @param i
	 * @return
	 */
	private String getCardTypeName(int i) {
		// Indices 0 and 1 are the two category labels drawn in showCards; any other index gives an
		// empty string.
		String fid = "";
		switch (i) {
		case 0:
			fid = "妹纸卡";
			break;
		case 1:
			fid = "好友卡";
			break;
		}
		return fid;
	}

	/**
	 * 获取具体卡片描述
	 * 
	 * @param career
	 * @param star
	 * @param number
	 * @param jy
	 * @return
	 */
	private String getCardDes(int career, int star, int number,String jy) {
		String fid = "";
		// For career 2, star 4, one card and 精英, the result reads careerName+"职业-1张4星精英[" + name
		// of card 4133 + "]".
		String careerName = CardUtil.getCareerName(career);
		String s="星"+jy+"[";
		int cardIDForFit = getCardIDForFit(career, star);
		// Requires a CardInfoMap entry for the mapped id; getCardIDForFit returns 0 for unmapped
		// careers or stars.
		String name=GamingScenes.UserInfo.CardInfoMap.get(cardIDForFit).Name;
		fid = careerName + "职业-" + number + "张" + star+s + name + "]";
		return fid;
	}

	// 指定卡片id
	private int getCardIDForFit(int career, int star) {
		// Fixed card ids for careers 1–4 at stars 3, 4 and 5; showCards only passes these stars
		// and careers.
		int id = 0;
		if (star == 3) {
			switch (career) {
			case 1:
				id = 3106;
				break;
			case 2:
				id = 3103;
				break;
			case 3:
				id = 3105;
				break;
			case 4:
				id = 3104;
				break;
			}
		} else if (star == 4) {
			switch (career) {
			case 1:
				id = 4137;
				break;
			case 2:
				id = 4133;
				break;
			case 3:
				id = 4139;
				break;
			case 4:
				id = 4235;
				break;
			}
		} else if (star == 5) {
			switch (career) {
			case 1:
				id = 5115;
				break;
			case 2:
				id = 5127;
				break;
			case 3:
				id = 5123;
				break;
			case 4:
				id = 5122;
				break;
			}
		}
		return id;
	}

	/**
	 * Ignores server responses; the screen is built only from data already held in
	 * GamingScenes.UserInfo.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {

	}


}
