/*
 * Builds and runs a menu scene of tappable list rows. The constructor creates four object engines,
 * registers them with the shared DrawEngine and passes three of them to a ScenesAnim. Initialize
 * lays out two backgrounds, a UIList, a title and one row per Entry. Each step plays the entry
 * animation, then routes input to the rows and the shared bottom menu, and once an exit is
 * requested runs the exit animation until it reports done and sets isOver. A tapped row's
 * EntryType, kept in its UserData, picks the next scene or a handler message.
 */
package com.dravitia.card.gamelogic.more;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scene for the "more" menu: a scrolling list of seven entries, each opening another scene or
 * sending a handler message.
 */
public class MoreLogic extends BaseGameLogic {

	/**
	 * Registered for drawing but not added to engs, so the full-screen background is not handed to
	 * ScenesAnim.
	 */
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private InfoEngine mInfoEngine = null;
	private GameBtnEngine mSelBtnEngine = null;
	private MainMenuLogic mMainMenu = null;
	
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	
	private UIList mList = null;
	private ArrayList<EngineInterface> engs = null;
	
	/**
	 * Suffix for row and sub-item Ids; clearList resets it and each built row advances it, so
	 * seven entries give morebtn_0 to morebtn_6.
	 */
	private int mIndex = 0;
	/**
	 * Insertion order here is the row order on screen, since doList walks this list front to back.
	 */
	private List<Entry> mEntryList = new ArrayList<MoreLogic.Entry>();
	
	public MoreLogic(GameApplication app, SceneInterface scene,
			int scenestype) throws GameException {
		super(app, scene);
		mMainMenu = new MainMenuLogic(mApp, scene, -3);
		
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mInfoEngine = new InfoEngine();
		mSelBtnEngine = new GameBtnEngine();
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		
		// Only these three engines go to ScenesAnim, which step drives through stepComing and
		// stepOuting.
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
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
		mBg1.Id = "morebgid";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596f;
		mBg1.Height = 665f;
		mBg1.WorldCenterX = 320.0f;
		mBg1.WorldCenterY = 475.0f;
		
		// The two backgrounds go to separate engines so that only mBg1, via mBGEngine2, is part of
		// engs.
		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		
		// Rows built later take their X centre and their stencil size and centre from this list's
		// getters, so its geometry must exist before initMore runs.
		mList = new UIList(570.0f, 570.0f, 320.0f, 
				445.0f,
				121.0f, 570.0f,
				false);
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		
		initMore();
		
		mScenesAnim.initComing();
		
		// Both callbacks are empty; step instead polls IsComingFinish and the return value of
		// stepOuting.
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			
			@Override
			public void doWhenDoneOuting() {
			}
			
			@Override
			public void doWhenDoneComing() {
			}
		});
	}

	private void initMore() {
		try {
			
			// The x position centres the text on x = 320, the middle of the 640-wide background: a
			// 100-wide string starts at 320 - 50 = 270.
			mInfoEngine.setInfoText("moreTitle", 
					"ty_all28", 
					"更    多", 
					Util.colorFromHex(0xFFFFFFFF), 
					320.0f - 
					(CardUtil.getBitmapFontWidth("ty_all28", "更    多") / 2.0f), 
					787f, 
					0f, 0f);
			
			// Entries must exist before doList, which builds exactly one row per entry.
			initEntryList();
			
			doList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void initEntryList() {
		Entry strategy = new Entry();
		strategy.name = "攻\b\b略";
		strategy.icon = "more_gengduo_btn1";
		strategy.type = EntryType.Strategy;
		
		mEntryList.add(strategy);
		
		Entry userCenter = new Entry();
		userCenter.name = "用户中心";
		userCenter.icon = "more_gengduo_btn2";
		userCenter.type = EntryType.UserCenter;
		
		mEntryList.add(userCenter);
		
		Entry sysSet = new Entry();
		sysSet.name = "设\b\b置";
		sysSet.icon = "more_gengduo_btn3";
		sysSet.type = EntryType.SysSet;
		
		mEntryList.add(sysSet);
		
		Entry codeExchange = new Entry();
		codeExchange.name = "激活码兑换";
		codeExchange.icon = "more_gengduo_btn4";
		codeExchange.type = EntryType.CodeExchange;
		
		mEntryList.add(codeExchange);
		
		Entry userProtocol = new Entry();
		userProtocol.name = "用户协议";
		userProtocol.icon = "more_gengduo_btn5";
		userProtocol.type = EntryType.UserProtocol;
		
		mEntryList.add(userProtocol);
		
		Entry account = new Entry();
		account.name = "切换服务器";
		// Account and Feedback reuse the same icon resource as UserCenter; only their EntryType
		// tells them apart on tap.
		account.icon = "more_gengduo_btn2";
		account.type = EntryType.Account;
		
		mEntryList.add(account);
		
		Entry feedback = new Entry();
		feedback.name = "意见反馈";
		feedback.icon = "more_gengduo_btn2";
		feedback.type = EntryType.Feedback;
		
		mEntryList.add(feedback);
		
	}

	/**
	 * Runs the list first so its scrolling sees the event, then checks for a tap on a row, and
	 * steps the button engine last.
	 */
	private void stepUI(TouchEvent touchEvent, KeyEvent keyEvent) {
   	 	mList.stepList(touchEvent, keyEvent);
   	 	
		// a release only counts when it isn't also reported as a press
		if(touchEvent != null && !touchEvent.IsTouchDown && touchEvent.IsTouchUp)
		{
			// Rows whose bounds contain the release point.
			ArrayList<DrawItem> at = mSelBtnEngine.TouchedUpItems(touchEvent.TouchX, touchEvent.TouchY);
			
			for (DrawItem di : at) {
				// The break after the switch stops at the first matching row, so one release fires
				// at most one action.
				if(di.Id.contains("morebtn_"))
				{

					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// UserData was set to the entry's EntryType in addOneSelSlot, so every
					// morebtn_ row carries one.
					EntryType type = (EntryType) di.UserData;
					switch (type) {
					case Strategy:
						this.setToWhichScene(GameScene.Gonglue);
						break;
					case UserCenter:
						((Cardstart)mApp).myHandler.sendEmptyMessage(Cardstart.APIFEEDBACK);
						break;
					case SysSet:
						this.setToWhichScene(GameScene.Setting);
						break;
					case CodeExchange:
						this.setToWhichScene(GameScene.KeyCodeExchange);
						break;
					case UserProtocol:
						this.setToWhichScene(GameScene.UserProtocol);
						break;
					case Account:
						this.setToWhichScene(GameScene.Account);
						break;
					case Feedback:
						this.setToWhichScene(GameScene.Feedback);
						break;

					default:
						break;
					}
					break;
				}
			}
		}
		
		mSelBtnEngine.step(touchEvent, keyEvent);
	}
	
	@Override
	public void step(TouchEvent touchEvent, KeyEvent keyEvent) {
		try {
			// Three phases per frame: entry animation, then either exit animation or normal input,
			// each ending in a Draw call.
			if(!mScenesAnim.IsComingFinish)
			{
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			}
			else
			{

				if(mScenesAnim.IsStartOut)
				{
					// True once the exit animation has finished; only then does the scene report
					// isOver.
					if(mScenesAnim.stepOuting())
					{
						isOver = true;
					}
					DrawEngine.getInstance().Draw();
				}
				else
				{
					stepUI(touchEvent, keyEvent);
					
						
					mMainMenu.step(touchEvent, keyEvent);
					// A null or Show result means the menu made no choice this frame.
					if(mMainMenu.getResult() != null && mMainMenu.getResult() != GameScene.Show)
					{
						mWhichScene = mMainMenu.getResult();
						if(mWhichScene != GameScene.More)
						{
							mScenesAnim.IsStartOut = true;
							// Going to Main uses animation type 0; every other target uses type 2.
							if (mWhichScene == GameScene.Main) {
								mScenesAnim.setAnimtype(0);
							} 
							else {
								mScenesAnim.setAnimtype(2);
							}

						}
						else
						{
							// Choosing this same scene is treated as no choice: the result resets
							// to Show and no exit starts.
							mWhichScene = GameScene.Show;
							mScenesAnim.IsStartOut = false;
						}
					}
				
					DrawEngine.getInstance().Draw();
				}
			}
			
		} catch (GameException e) {
			e.printStackTrace();
		}
			

	}

	/**
	 * Clearing first also resets mIndex, so rebuilding gives the same Ids again.
	 */
	private void doList() throws Exception {
		clearList();
		
		for (Entry entry : mEntryList) {
			addOneSelSlot(entry);
		}

	}
	
	private DrawItem addOneSelSlot(Entry entry)
	{
		DrawItem oneselslot = new DrawItem();
		try {
			// The morebtn_ prefix is what stepUI checks to recognise a row.
			oneselslot.Id = "morebtn_" + this.mIndex;
			oneselslot.GameResourceId = "tybg_fuben_liebiao";
			oneselslot.Width = 565.0f;
			oneselslot.Height = 117.0f;
			oneselslot.ZCWidth = 565.0f;
			oneselslot.ZCHeight = 117.0f;
			
			oneselslot.WorldCenterX = mList.getListWorldCenterX();
			// The stencil is sized and centred on the list rather than on the row.
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = this.mList.getmListWidth();
			oneselslot.StencilHeight = this.mList.getmListHeight();
			oneselslot.StencilWorldCenterX = this.mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = this.mList.getListWorldCenterY();
			
			oneselslot.EnableTouched = true;
			oneselslot.UserData = entry.type;
			
			{			
				DrawItem[] subs = new DrawItem[2];
				{
					subs[0] = new DrawItem();
					
					subs[0].Id = "iconid_" + this.mIndex;
					subs[0].GameResourceId = entry.icon;
					// Offsets are from the row centre: the row is 565 wide, so its left edge is at
					// -282.5, and the 86-wide icon at -223 spans -266 to -180, 16.5 inside that
					// edge.
					subs[0].SubCenterX = -223f;
					subs[0].SubCenterY = 0f;
					subs[0].ZCWidth = 86f;
					subs[0].ZCHeight = 86f;
				}
				
				{
					subs[1] = new DrawItem();
					subs[1].Id = "name_" + this.mIndex;
					subs[1].Text = entry.name;
					subs[1].GameResourceId = CardUtil.getFontRes(subs[1].Text, 28);
					// mFontRes comes from BaseGameLogic; each row's font resource Id is added to
					// it.
					this.mFontRes.add(subs[1].GameResourceId);
					subs[1].SubCenterX = -167f;
					subs[1].SubCenterY = 14f;
				}
				oneselslot.SubDraws = subs;
			}
	
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return oneselslot;
	}
	
	private void clearList()
	{
		// Empties both the button engine and the list so that no stale rows stay touchable or
		// drawn.
		mSelBtnEngine.removeAll();
		mList.clearList();
		
		mIndex = 0;
	}
	
	/**
	 * Each value maps to one case in stepUI's switch.
	 */
	private enum EntryType
	{
		Strategy,
		UserCenter,
		SysSet,
		CodeExchange,
		UserProtocol,
		Account,
		Feedback
	}
	
	/**
	 * Plain holder used only to build rows; its type ends up in each row's UserData.
	 */
	private class Entry 
	{
		public String name;
		public String icon;
		public EntryType type;
	}

	@Override
	protected void onUpdateData(ResponseEntity response) throws JSONException {
		JSONObject resjson = response.getResponseJSONObj();
		
		if(resjson.has("Error"))
		{
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		}
	}

}
