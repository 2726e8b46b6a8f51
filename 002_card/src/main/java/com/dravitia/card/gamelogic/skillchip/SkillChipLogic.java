/*
 * Shows the player's collected skill chips as a scrolling list and lets them synthesise chips into
 * higher-level ones through a server request. Initialize builds the fixed background, back button
 * and title, then doList reads GamingScenes.UserInfo.Skillchips, sorts the chips and turns each
 * into one list row. Each frame, step either plays the entry or exit scene animation or routes
 * touches through stepUI, which sends row taps to doClick. A confirmed synthesis posts
 * "Skill.Synthesis", and onUpdateData stores the returned chips and medals in UserInfo and
 * rebuilds the list from them.
 */
package com.dravitia.card.gamelogic.skillchip;

import android.graphics.PointF;
import android.util.Log;

import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.data.carddata.SkillData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamelogic.more.SkillDetail;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillChipLogic extends BaseGameLogic {
	/*
	 * 游戏基本要素
	 */

	// 游戏中主要的几个引擎
	private GameObjectsEngine mBGEngine = null;
	/**
	 * Holds only the centre panel, kept apart from mBGEngine so the panel is part of the scene
	 * animation while the full-screen background is not.
	 */
	private GameObjectsEngine mBGEngine2 = null;
	private GameBtnEngine mBtnsEngine = null;
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;
	private AnimationFilterEngine mAnimationFilterEngine = null;

	private MainMenuLogic mMainMenu = null;
	private DrawItem mBackground;
	private DrawItem mBg1;

	private DrawItem mBackbtn;
	/**
	 * Chips for the current list, rebuilt from UserInfo on every doList call and kept in display
	 * order, so row i matches mChips.get(i).
	 */
	private ArrayList<JSONObject> mChips = null;
	/**
	 * Suffix for the Ids of the next row and its parts; it only advances when a row is fully
	 * built, so Ids stay unique within one list build.
	 */
	private int mIndex = 0;
	private UIList mChipList = null;
	private SceneInterface msf = null;

	// 参与场景切换动画的引擎
	private ArrayList<EngineInterface> engs = null;

	// 游戏的初始化
	public SkillChipLogic(GameApplication app, SceneInterface mf, int scenestype) throws GameException {
		super(app, mf);

		mMainMenu = new MainMenuLogic(mApp, mf, -3);

		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mAnimationFilterEngine = new AnimationFilterEngine();
		mChips = new ArrayList<>();

		// 绑定opengl引擎
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);

		// mBGEngine is left out of this list, so ScenesAnim never moves or fades the full-screen
		// background during entry or exit.
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);
		

		mScenesAnim = new ScenesAnim(engs, scenestype);
	}

	@Override
	public void Initialize() {

		// Sizes and centres are world units; 640 / 2 and 960 / 2 put the background centre at
		// (320, 480).
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 640 / 2;
		mBackground.WorldCenterY = 960 / 2;

		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 640 / 2;
		mBg1.WorldCenterY = 950 / 2;

		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);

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
		mBackbtn.BtnTextColor = Util.colorFromHex(0xFFFFFFFF);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(0XFF5BE1FF);
		mBtnsEngine.addToDrawList(mBackbtn);

		// Must exist before initFormation, because every row copies its stencil size and centre
		// from this list.
		mChipList = new UIList(570, 566, 320, 442, 129, 560, false);

		MainHeadLogic.getInstance().show();
		mMainMenu.show();

		initFormation();

		// The entry animation is prepared last, after all draw items are in their engines, so step
		// starts by playing it over the finished layout.
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			@Override
			public void doWhenDoneOuting() {

			}

			@Override
			public void doWhenDoneComing() {

			}
		});

	}
	/**
	 * Any exception while building the title or the list is only printed, so the scene still opens
	 * with whatever was built.
	 */
	private void initFormation() {
		
		try {

			// The x is the screen centre minus half the text's bitmap width; a 112-unit wide title
			// would start at 320 - 56 = 264.
			mInfoEngine.setInfoText("jl", "ty_all28", "技能合成", Util.colorFromHex(0xFFFFFFFF), 320.0f
					- CardUtil.getBitmapFontWidth("ty_all28", "技能合成") / 2.0f, 787, 0, 0);

			doList();
			
		}catch(Exception e) {

			e.printStackTrace();
		}

	}
	/**
	 * Rebuilds the whole list from scratch; it runs at start-up and again after each successful
	 * synthesis, so clearList must come first or rows and chips would pile up.
	 */
	private void doList() throws Exception {
		clearList();
		order();
		
		for(int j=0 ; j < mChips.size(); j++) {
			JSONObject cards = mChips.get(j);
			addOneSelSlot(cards);
		}
		
		// With no chips the hint text is shown; once chips exist it is removed again, so a rebuild
		// after synthesis keeps the hint in step with the data.
		if(mChips.size() <= 0) {
			mInfoEngine.setInfoText("tsmy","ty_all28","还没有收集到技能芯片,从第5个副本开始可掉落哦。",
					Util.colorFromHex(0xFFFFFFFF), 80, 690, 490, 0, 0);
		}else {
			mInfoEngine.removeInfoText("tsmy");
		}
	}
	
	/**
	 * Appends every chip object from UserInfo to mChips, relying on clearList having emptied it
	 * just before.
	 */
	private void order() throws Exception {
		
		for(int j = 0 ; j < GamingScenes.UserInfo.Skillchips.length(); j++) {
			
			JSONObject cards = GamingScenes.UserInfo.Skillchips.getJSONObject(j);
			mChips.add(cards);
		
		}
		//按等级从高到低排序，等级相同时技能ID小的排前面。
		ComparatorCard comparator=new ComparatorCard();
		Collections.sort(mChips, comparator);
	
	}
	
	/**
	 * Builds one list row for a chip with eight parts: action, icon, name, an empty level slot,
	 * the synthesis tip, two labels and the amount. The row is added to both mChipList and
	 * mSelBtnEngine; if reading any key throws, the row is added to neither and the returned item
	 * is only partly filled.
	 */
	private DrawItem addOneSelSlot(JSONObject chip) {
		
		DrawItem oneselslot = new DrawItem();
	
		try {
			
			String id = chip.getString("SkillID");

			int amount = chip.getInt("Amount");
			int synAmount = chip.getInt("SynAmount");
			String nextID =chip.getString("NextSkillID"); 
			// A NextSkillID of "0" marks a chip with no next level; such rows show a plain text
			// note instead of the synthesis button.
			boolean isMaxLevel = nextID.equals("0");
			// Part Ids carry the same index suffix, and doClick tells parts apart only by their
			// prefix, for example "hcid_" for the button.
			oneselslot.Id = "rewardselslotidMT_" + mIndex;
			oneselslot.GameResourceId = "tybg_fuben_liebiao";
			oneselslot.Width = 560;
			oneselslot.Height = 128;
			oneselslot.ZCWidth = 560;
			oneselslot.ZCHeight = 128;
			oneselslot.WorldCenterX = 640 / 2;

			oneselslot.EnableTouched = false;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mChipList.getmListWidth();
			oneselslot.StencilHeight =  mChipList.getmListHeight();
			oneselslot.StencilWorldCenterX = mChipList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mChipList.getListWorldCenterY();

			
			oneselslot.SubDraws = new DrawItem[8];
			
			oneselslot.SubDraws[0] = new DrawItem();
			oneselslot.SubDraws[0].Id = "hcid_" + mIndex;
			// The max-level text has no UserData and is not touchable, while the button below
			// carries the chip JSON that doClick reads.
			if(isMaxLevel) {
				oneselslot.SubDraws[0].Text = "已是最高级";
				oneselslot.SubDraws[0].GameResourceId = CardUtil.getFontRes(oneselslot.SubDraws[0].Text,24);
				mFontRes.add(oneselslot.SubDraws[0].GameResourceId);
				oneselslot.SubDraws[0].SubEnableTouched = false;
				oneselslot.SubDraws[0].SubCenterX = 140;
				oneselslot.SubDraws[0].SubCenterY = 10;
				oneselslot.SubDraws[0].color = Util.colorFromHex(0XFFAEB4CE);
			}else {
				oneselslot.SubDraws[0].GameResourceId = "tybtn_shengji_btn_xiao";
				oneselslot.SubDraws[0].SubCenterX = 195;
				oneselslot.SubDraws[0].SubCenterY = 0;
				oneselslot.SubDraws[0].ZCWidth = 106;
				oneselslot.SubDraws[0].ZCHeight = 57;
				oneselslot.SubDraws[0].BtnText = "合成";
				oneselslot.SubDraws[0].BtnTextGameResourceID = "ty_all24";
				oneselslot.SubDraws[0].SubEnableTouched = true;
				oneselslot.SubDraws[0].UserData = chip;
			}

			oneselslot.SubDraws[1] = new DrawItem();
			oneselslot.SubDraws[1].Id = "iconid_" + mIndex;
			oneselslot.SubDraws[1].GameResourceId = "item_jineng_xinpian" + id ;
			oneselslot.SubDraws[1].SubCenterX = -217;
			oneselslot.SubDraws[1].SubCenterY = 0;
			oneselslot.SubDraws[1].ZCWidth = 96;
			oneselslot.SubDraws[1].ZCHeight = 96;
			oneselslot.SubDraws[1].SubEnableTouched = true;
			// The SkillData for this chip, or null when the map has no entry; doClick passes it to
			// SkillDetail on an icon tap.
			oneselslot.SubDraws[1].UserData = GamingScenes.UserInfo.SkillInfoMap.get(id);
			

			oneselslot.SubDraws[2] = new DrawItem();
			oneselslot.SubDraws[2].Id = "skillnameid_" + mIndex;
			Log.d("chip","chipskillid  " +id);
			SkillData sd = GamingScenes.UserInfo.SkillInfoMap.get(id);
			if(sd!=null)
			oneselslot.SubDraws[2].Text = sd.name;
			else oneselslot.SubDraws[2].Text = "";
			// Each generated font resource id is recorded in mFontRes along with the other text
			// resources of the row.
			String fontRes = CardUtil.getFontRes(oneselslot.SubDraws[2].Text+"_",26);
			mFontRes.add(fontRes);
			oneselslot.SubDraws[2].GameResourceId = fontRes;
			oneselslot.SubDraws[2].SubCenterX = -160;
			oneselslot.SubDraws[2].SubCenterY = 33;
			oneselslot.SubDraws[2].Outlinebound = 2;

			oneselslot.SubDraws[3] = new DrawItem();
			oneselslot.SubDraws[3].Id = "skilllevelid_" + mIndex;
			oneselslot.SubDraws[3].Text = "";
			oneselslot.SubDraws[3].GameResourceId = "";
			oneselslot.SubDraws[3].SubCenterX = -30;
			oneselslot.SubDraws[3].SubCenterY = 33;

			oneselslot.SubDraws[4] = new DrawItem();
			oneselslot.SubDraws[4].Id = "synTips" + mIndex;
			if(nextID.equals("0")) oneselslot.SubDraws[4].Text = "";
			else {
				// Integer division gives the number of next-level chips the current stock makes,
				// e.g. Amount 7 and SynAmount 3 give 2. Any exception in this method (a zero
				// SynAmount or a missing key) skips the rest, so the
				// row is never added and mIndex is not advanced.
				int count = amount / synAmount;
				oneselslot.SubDraws[4].Text = "$"+count+"$个"+getLevel(nextID)+"级"+ (sd != null ? sd.name.split(" ")[0] : "");
				Color c ;
				if(count == 0) {
					c = Util.colorFromHex(0XFFFF720B);
				}else {
					c = Util.colorFromHex(0XFF00FF00);
				}
				CardUtil.setSpecialColor(oneselslot.SubDraws[4], oneselslot.SubDraws[4].Text, c);
			}
			// For max-level chips the tip text is empty, so this asks for a font for empty text.
			oneselslot.SubDraws[4].GameResourceId = CardUtil.getFontRes(oneselslot.SubDraws[4].Text,22);
			mFontRes.add(oneselslot.SubDraws[4].GameResourceId);
			oneselslot.SubDraws[4].SubCenterX = -79;
			oneselslot.SubDraws[4].SubCenterY = 33;


			oneselslot.SubDraws[5] = new DrawItem();
			oneselslot.SubDraws[5].Id = "khc"+mIndex;
			oneselslot.SubDraws[5].Text = "可合成:";
			oneselslot.SubDraws[5].GameResourceId = "ty_all24";
			oneselslot.SubDraws[5].SubCenterX = -160;
			oneselslot.SubDraws[5].SubCenterY = -21;
			oneselslot.SubDraws[5].color = Util.colorFromHex(0XFF53E9F8);

			oneselslot.SubDraws[6] = new DrawItem();
			oneselslot.SubDraws[6].Id = "sl"+mIndex;
			oneselslot.SubDraws[6].Text = "数   量:";
			oneselslot.SubDraws[6].GameResourceId = "ty_all24";
			oneselslot.SubDraws[6].SubCenterX = -160;
			oneselslot.SubDraws[6].SubCenterY = -11;
			oneselslot.SubDraws[6].color = Util.colorFromHex(0XFF53E9F8);

			oneselslot.SubDraws[7] = new DrawItem();
			oneselslot.SubDraws[7].Id = "slnum"+mIndex;
			Color c;
			// Max-level rows show only the stock in white; other rows show stock over the
			// per-synthesis cost, for example Amount 2 and SynAmount 3 give "$2$/3".
			if(isMaxLevel) {
					oneselslot.SubDraws[7].Text = "$"+amount+"$";
					c = Util.colorFromHex(0XFFFFFFFF);
				
			}else {
				oneselslot.SubDraws[7].Text = "$"+amount+"$/"+synAmount;
				// Orange means too few chips for one synthesis; the same amount < synAmount test
				// blocks the tap in doClick.
				if(amount < synAmount) c = Util.colorFromHex(0XFFFF720B);
				else c = Util.colorFromHex(0XFF00FF00);
			}
			oneselslot.SubDraws[7].GameResourceId = "ty_all24";
			CardUtil.setSpecialColor(oneselslot.SubDraws[7], oneselslot.SubDraws[7].Text, c);
			oneselslot.SubDraws[7].SubCenterX = -79;
			oneselslot.SubDraws[7].SubCenterY = -11;
			//有技能合成的提示时调整布局，否则隐藏“可合成”
			if(oneselslot.SubDraws[4].Text.length() > 0) {
				
				// With a tip the name moves from 33 to 41, the amount and its label move to 10,
				// and the tip takes the -21 line beside the "可合成" label.
				oneselslot.SubDraws[2].SubCenterY+=8;
				oneselslot.SubDraws[7].SubCenterY=10;
				oneselslot.SubDraws[6].SubCenterY=10;
				oneselslot.SubDraws[4].SubCenterY=-21;
			}else {
				oneselslot.SubDraws[5].Text = "";
			}
			// The row goes into the scrolling list and into the engine that draws it and reports
			// its touched parts.
			mChipList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
			
		} catch (Exception e) {
			e.printStackTrace();
		}


		return oneselslot;

	}
	
	private String getSynTips(String nextID,int amount,int synAmount) {
		String s ;
		if(nextID.equals("0")) s = "";
		else {

			SkillData data = GamingScenes.UserInfo.SkillInfoMap.get(nextID);
				int count = amount/synAmount;
				s = "$"+count+"$个"+getLevel(nextID)+"级"+data.name.split(" ")[0];
		}
		return s;
	}
	
	/**
	 * Maps the last character of a skill id to a Chinese numeral: '0' to '4' give one to five, for
	 * example "1013" gives "四"; any other final character gives an empty string.
	 */
	private String getLevel(String id) {
		String s ;
		
		switch(id.charAt(id.length()-1)) {
		
			case '0':
				s = "一";
				break;
			case '1':
				s = "二";
				break;
			case '2':
				s = "三";
				break;
			case '3':
				s = "四";
				break;
			case '4':
				s = "五";
				break;
			default:
				s = "";
		}
		return s;
	}

	/**
	 * mIndex goes back to 0, so a rebuilt list reuses the same Id suffixes from the first row.
	 */
	private void clearList() {
		mSelBtnEngine.removeAll();
		mChipList.clearList();
		mChips.clear();;
		mIndex = 0;
	}

	/**
	 * Where the current touch went down; only its y is used, to spot vertical dragging of the
	 * list.
	 */
	private PointF downV = new PointF();
	/**
	 * Set once a drag moves more than 8 units vertically, so releasing after a scroll does not
	 * count as a row tap; each new touch-down clears it.
	 */
	private boolean isCancelClick = false;
	private void stepUI(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchUp) // 如果触屏事件触发
		{
			// The back button is checked on every touch-up, whether or not the touch also falls
			// inside the list.
			ArrayList<DrawItem> btnets = mBtnsEngine.TouchedUpItems(te.TouchX, te.TouchY);
			for (int i = 0; i < btnets.size(); i++) {
				DrawItem et = btnets.get(i);
				if (et.Id.equals(mBackbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					
					// Leaving goes to SkillMain with exit animation type 2; step then plays the
					// exit and sets isOver when it ends.
					mWhichScene = GameStateManager.GameScene.SkillMain;
					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(2);
					break;
				}
			}

			//列表区域内且未拖动时才处理点击
			if(!isCancelClick&&mChipList.isListArea()) {
			
				try {
					doClick(te);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}else {

				// Outside the list, or after a scroll, touched row parts are still collected from
				// the engine, but the result is ignored.
				mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			}
		}else if(te!=null&&te.IsTouchDown) {

			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		}else if(te!=null&&te.IsTouchDragged){

			// Only vertical movement counts, since the list scrolls vertically; a pure horizontal
			// drag still ends as a tap.
			if(Math.abs(downV.y - te.TouchY) > 8) 
				isCancelClick = true;
		}



		// 各个引擎step
		mBtnsEngine.step(te, ke);
		mSelBtnEngine.step(te, ke);

	}

	// 游戏的step循环
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		// Runs one of three phases per frame: the entry animation until it finishes, the exit
		// animation once IsStartOut is set, otherwise normal input handling; every phase ends with
		// a draw.
		try {
			// 判断场景切换动画
			if (!mScenesAnim.IsComingFinish) {

				mScenesAnim.stepComing();

				// 对运算结果进行绘制
				DrawEngine.getInstance().Draw();

			} else if (mScenesAnim.IsStartOut) {
				
				if (mScenesAnim.stepOuting()) {
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
			} else {
				
				stepUI(te, ke);// 控制UI界面
				
				mChipList.stepList(te,ke);
				mMainMenu.step(te, ke);
				
				// Any main menu result other than null or Show starts leaving this scene, with
				// exit type 0 for Main and 2 for every other target.
				if (mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show) {
					mWhichScene = mMainMenu.getResult();
					mScenesAnim.IsStartOut = true;
					if (mWhichScene == GameStateManager.GameScene.Main) {
						mScenesAnim.setAnimtype(0);
					} else {
						mScenesAnim.setAnimtype(2);
					}
				}
				// 对运算结果进行绘制
				DrawEngine.getInstance().Draw();
				
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Handles a tap on a row part: the synthesis button checks stock and medals, then opens
	 * SkillDialog, whose right button posts the request; an icon tap opens SkillDetail for the
	 * chip's skill.
	 */
	private void doClick(TouchEvent te) throws Exception {
		
		ArrayList<DrawItem> theads = mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
		
		if(theads != null) {
			// Ids are matched with contains, so "hcid_" and "iconid_" parts of any row are found
			// whatever their index.
			for(final DrawItem t : theads) {

				if(t.Id.contains("hcid_")) {

					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}

					// Only the synthesis button of a non-max row carries the chip JSON as
					// UserData, which these casts rely on.
					int amount = ((JSONObject)t.UserData).getInt("Amount");
					int synAmount = ((JSONObject)t.UserData).getInt("SynAmount");
					if(amount < synAmount) {
							
						ErrorProcess.processGameErrorCode("数量不足无法合成，继续收集吧！", mApp);
						return;
					}
					// checkMedal shows its own message when it refuses, so this only stops here.
					if(!checkMedal((JSONObject)t.UserData)) {
						return;
					}
					final SkillDialog dialog = new SkillDialog(); 
					dialog.show((JSONObject)t.UserData);
					
					dialog.setRightBtnListener(new DialogClickListener() {


						@Override
						public void onClick() {
							try {

								
								// The request names the chip by SkillID and sends how many chips
								// the dialog has selected; the reply arrives in onUpdateData.
								PostEntity pe = new PostEntity("Skill.Synthesis", ((Cardstart) mApp).USERID + "", "1", "1");
								pe.addNameValuePair("skillID",dialog.getmChip().getString("SkillID"));
								pe.addNameValuePair("chips",dialog.getSelectedAmount()+"");
								sendMsg(pe);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					// After the first synthesis button the method stops, so one tap opens at most
					// one dialog.
					return ;
					
				}  else if(t.Id.contains("iconid_")) {

					try {
						SoundEngine.getInstance().playSound("sound_btn"); // 首先播放声音
					} catch (GameException e) {
						e.printStackTrace();
					}

					SkillDetail dialog = new SkillDetail(null, 1, null);

					dialog.show((SkillData)t.UserData);
				}

			}
		}
	}
	/**
	 * Returns whether the player may synthesise this chip. Below level 3 it always may; level 3
	 * needs a medal with TitleID 22 or 23 and level 4 needs TitleID 23, in both cases with State
	 * of at least 2. Any level above 4 is refused without a message.
	 */
	private boolean checkMedal(JSONObject chip) throws JSONException {
		int level = chip.getInt("Level");
		if(level >= 3) {
			JSONArray medals = GamingScenes.UserInfo.Medals;
			boolean has22 = false;
			boolean has23 = false;
			int len = medals.length();
			for(int i=0; i < len; i++) {
				int state =  medals.getJSONObject(i).getInt("State");
				if(state >= 2) {
					int titleID = medals.getJSONObject(i).getInt("TitleID");
					if(titleID == 22) has22 = true;
					else if(titleID == 23) has23 = true;
				}
			}
			if(level == 3) {
				if(!has23 && !has22) {
					ErrorProcess.processGameErrorCode("需要获得“芯片专家”徽章才能解锁4级芯片合成", mApp);
					return false;
				}
			}else if(level == 4) {
				if(!has23) {
					ErrorProcess.processGameErrorCode("需要获得“芯片大师”徽章才能解锁5级芯片合成", mApp);
					return false;
				}
			}else {
				// Levels 5 and up reach this branch and are refused.
				return false;
			}
		}
		return true;
	}
	@Override
	protected void onUpdateData(final ResponseEntity resey) throws JSONException {
		
		// A reply with an "Error" key shows that text and changes nothing; otherwise only
		// "Skill.Synthesis" replies are acted on.
		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp) ;
		}else {
			if(resey.getCmd().equals("Skill.Synthesis")) {
				JSONObject result = resey.getResponseJSONObj();
				// The returned chip array replaces the user's chips before doList, since doList
				// rebuilds rows from UserInfo and not from the reply.
				GamingScenes.UserInfo.Skillchips = result.getJSONArray("SkillChips");
				try {
					doList();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				ErrorProcess.processGameErrorCode("合成成功", mApp);
				// Medals are refreshed only when the reply has "Titles", so a later checkMedal
				// sees medals earned by this synthesis.
				if(result.has("Titles")) {
					GamingScenes.UserInfo.Medals = result.getJSONArray("Titles");
				}
			}
		}
	}
	/*比较器*/
	class ComparatorCard implements Comparator<JSONObject>{

		@Override
		public int compare(JSONObject chip0, JSONObject chip1) {
			int i = 0;
			try
			{
				int level0 = chip0.getInt("Level");
				int level1 = chip1.getInt("Level");

				int skill0 = Integer.valueOf(chip0.getString("SkillID"));
				int skill1 = Integer.valueOf(chip1.getString("SkillID"));
				
				
				if (level1 == level0)
					i = skill0 - skill1;
				else
					i = level1 - level0;

			}catch(Exception e)
			{}

			// If either chip lacks a key or has a non-numeric SkillID, the result stays 0 and the
			// two count as equal.
			return i;
		}
		
	}
}
