/*
 * Shows the kill leaderboard for one boss. The constructor registers the draw engines and the
 * scene transition, and Initialize builds the background, back button and scrolling list. Once the
 * entry animation finishes, Initialize's listener requests the board from the server. onUpdateData
 * receives the reply and rebuilds one list row per entry of its "Billboard" array. Each frame,
 * step runs the entry animation, then normal input, then the exit animation, after which
 * toWhichScene reports the chosen destination.
 */
package com.dravitia.card.gamelogic.bossbattle;

import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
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

public class BossRankLogic extends BaseGameLogic {

	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	
	private InfoEngine mInfoEngine = null;
	private GameBtnEngine mSelBtnEngine = null;
	private GameBtnEngine mBtnEngine = null;
	
	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBackbtn = null;
	
	/**
	 * Holds the "Billboard" array from the latest server reply. It is null until that reply
	 * arrives, so doList must only run after onUpdateData has set it.
	 */
	private JSONArray mOneBossBoard = null;
	/**
	 * The boss passed in by the caller; its "BossID" is sent with the board request.
	 */
	private JSONObject mBossItem = null;
	
	private UIList mPlayerList = null;
	
	private SceneInterface msf=null;
	
	private ArrayList<EngineInterface> engs = null;

	/**
	 * All five engines are registered with the shared DrawEngine, so each Draw call renders them.
	 * engs leaves out mBGEngine, so the full-screen background is not part of the transition
	 * animation that scenestype selects.
	 */
	public BossRankLogic(final GameApplication app, final JSONObject bossitem,final SceneInterface mf, int scenestype) throws GameException {
		super(app,mf);
		mBossItem = bossitem;
		msf = mf;
		mMainMenu = new MainMenuLogic(mApp, msf,2);
		// 游戏物体管理者
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();

		mInfoEngine = new InfoEngine();

		mSelBtnEngine = new GameBtnEngine();
		mBtnEngine = new GameBtnEngine();

		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);

		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		//特效列表
		this.engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mBtnEngine);
		engs.add(mInfoEngine);
		mScenesAnim = new ScenesAnim(this.engs,scenestype);
	}
	
	@Override
	public void Initialize() {

		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 640 / 2;
		mBackground.WorldCenterY = 480;
		
		mBg1 = new DrawItem();
		mBg1.Id = "arenabg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 640 / 2;
		mBg1.WorldCenterY = 475;

		mBackbtn = new DrawItem();
		mBackbtn.Id = "back_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.EnableTouched=true;
		
		mBackbtn.BtnTextGameResourceID ="ty_all28";
	    mBackbtn.BtnText ="返回";
	    mBackbtn.BtnTextColor = Util.colorFromHex(0xFFF1ECC4);
	    mBackbtn.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);
		mBtnEngine.addToDrawList(mBackbtn);
		
		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		
		// The values 59 and 560 match the Height and Width that addOneSelSlot gives each row.
		mPlayerList = new UIList(570, 566, 640/2, 442, 59, 560, false);

		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		initInfo();
		mScenesAnim.initComing();
		// The board request waits for doWhenDoneComing, so it is only sent after the entry
		// animation ends. Any exception, such as a missing BossID, is swallowed and leaves the
		// list empty.
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			@Override
			public void doWhenDoneComing() {
				try {
					PostEntity pe = new PostEntity(
							"BossBattle.Billboard",((Cardstart) mApp).USERID + "", "1", "1");
					pe.addNameValuePair("bossID", (mBossItem.getInt("BossID")) + "");
					sendMsg(pe);
				}catch (Exception e) {}
			}

			@Override
			public void doWhenDoneOuting() {

			}
		});
	}
	
	private void initInfo() {
		try {
			// Centres the title on x 320 by subtracting half its rendered width; for example, a
			// 120-pixel-wide title starts at x 260.
			mInfoEngine.setInfoText("jjc", "ty_all28", "击杀榜", Util.colorFromHex(0xFFFFFFFF), 320 - CardUtil.getBitmapFontWidth("ty_all28", "击杀榜") / 2.0F, 787, 0, 0);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Touch-down is ignored. On touch-up only the first released button is checked, and the back
	 * button starts exit animation type 2 toward the BossBattle scene.
	 */
	private void stepUI(final TouchEvent te, final KeyEvent ke) {
		if (te != null && te.IsTouchDown) {
		}else if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> at = mBtnEngine.TouchedUpItems(te.TouchX,
					te.TouchY);
			Iterator<DrawItem> iterator = at.iterator();
			if (iterator.hasNext()) {
				DrawItem di = iterator.next();
				if (di.Id.equals(mBackbtn.Id)) {
					mScenesAnim.IsStartOut = true; 
					mWhichScene = GameStateManager.GameScene.BossBattle;
					mScenesAnim.setAnimtype(2);
				}
			}
		}

		// Runs on every frame after the hit test, including frames with no release.
		mBtnEngine.step(te, ke);
	}
	
	public JSONObject getBossItem() {
		return mBossItem;
	}

	@Override
	public void step(final TouchEvent te, final KeyEvent ke) {
		try {
			// A frame is either entry animation, exit animation, or normal input handling, tried
			// in that order.
			if(!this.mScenesAnim.IsComingFinish){ //进入场景动画
				this.mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			}else{
				if (mScenesAnim.IsStartOut) {   //退出场景动画
					if (mScenesAnim.stepOuting()){
						this.isOver = true;
					}
					DrawEngine.getInstance().Draw();
				} else {   //正常逻辑部分			
					stepUI(te, ke);
					// The list is stepped only when it has rows, so input is skipped while the
					// board is still empty.
					if (mPlayerList.getUIItemList().size() > 0) {
						mPlayerList.stepList(te, ke);
					}
					mMainMenu.step(te, ke);
					// A result of Show means stay on this screen; any other non-null result starts
					// the exit. Going to Main uses animation 0, and every other destination uses
					// 2.
					if (mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show) {
						this.mWhichScene = mMainMenu.getResult();
						mScenesAnim.IsStartOut = true;
						if (mWhichScene == GameStateManager.GameScene.Main) {
							mScenesAnim.setAnimtype(0);
						}else {
							mScenesAnim.setAnimtype(2);
						}
					}
					DrawEngine.getInstance().Draw();
				}
			}
		} catch (GameException e) {
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public GameStateManager.GameScene toWhichScene() {
		// NeedUpdate ends up true only when the destination is BossBattle and false for any other
		// scene.
		BossBeatLogic.NeedUpdate = true;
		if(mWhichScene != GameStateManager.GameScene.BossBattle){
			 BossBeatLogic.NeedUpdate = false;
		}
		return mWhichScene;
	}
	
	/**
	 * Clears the old rows, then adds one per board entry in order. A row that fails inside
	 * addOneSelSlot is skipped, but a getJSONObject failure aborts the loop and is caught by
	 * updateBoard.
	 */
	private void doList() throws Exception {
		clearList();
		for (int j = 0; j < mOneBossBoard.length(); j++) {
			JSONObject player = mOneBossBoard.getJSONObject(j);
			addOneSelSlot(player);
		}
	}
	
	/**
	 * Row counter used for item IDs and alternating styles. clearList resets it, and it only
	 * advances after a row is fully built, so a failed row's index goes to the next one.
	 */
	private int mIndex = 0;

	private DrawItem addOneSelSlot(JSONObject player) {
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "rewardselslotidMT_" + mIndex;
			// Even rows have no background and odd rows get the separator image, which gives the
			// striping.
			if(mIndex%2==0){
				oneselslot.GameResourceId = "";
			}else{
				oneselslot.GameResourceId = "tybg_jiangli_fenge";
			}

			oneselslot.Width = 560;
			oneselslot.Height = 59;
			oneselslot.ZCWidth = 560;
			oneselslot.ZCHeight = 59;
			oneselslot.WorldCenterX = 640 / 2;
			oneselslot.StencilRes = "mask_masksq";
			// The stencil matches the list bounds, so rows are clipped to the list viewport while
			// scrolling.
			oneselslot.StencilWidth = mPlayerList.getmListWidth();
			oneselslot.StencilHeight = mPlayerList.getmListHeight();
			oneselslot.StencilWorldCenterX =  mPlayerList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY =  mPlayerList.getListWorldCenterY();
			oneselslot.UserData = player;

			DrawItem[] subs = new DrawItem[3];
			subs[0] = new DrawItem();
			subs[0].Id = "numid_" + mIndex;
			// Ranks above 4 share image 4 and show the number as text; rank 7, for example, gives
			// image 4 with "7". Ranks 1 to 3 use their own image with no text, and rank 4 uses
			// image 4 with "4".
			int rankres = player.getInt("Rank");
			if(player.getInt("Rank")>4){
				rankres = 4;
			}
			subs[0].GameResourceId = "tybg_jingjichang_paiming"+rankres;
			if(player.getInt("Rank")<4){
				subs[0].BtnText = "";
			}else{
				subs[0].BtnText = player.getInt("Rank")+"";
			}
			subs[0].BtnTextGameResourceID = "ty_all26";
			subs[0].SubCenterX = -240;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 56;
			subs[0].ZCHeight = 45;
			
			subs[1] = new DrawItem();
			subs[1].Id = "name_" + mIndex;
			subs[1].Text = player.getString("Name");
			subs[1].SubCenterX = -196;
			subs[1].SubCenterY = 13;
			// The font resource is chosen from the name's characters and is also recorded in the
			// inherited mFontRes list.
			String fontRes = CardUtil.getFontRes(subs[1].Text);
			mFontRes.add(fontRes);
			subs[1].GameResourceId = fontRes;
			if(mIndex%2==0){
				subs[1].color = Util.colorFromHex(0xFFFFFFFF);
			}else{
				subs[1].color = Util.colorFromHex(0xFFB3C8F0);
			}
			
			subs[2] = new DrawItem();
			subs[2].Id = "dmg_" + mIndex;
			// With Dmg 1500 and Percent "12%", this gives "伤害 1500(12%)".
			subs[2].Text = "伤害 " + player.getInt("Dmg")+"("+player.getString("Percent") + ")";
			subs[2].GameResourceId = "ty_all26";
			subs[2].SubCenterX = -30;
			subs[2].SubCenterY = 13;
			if(mIndex%2==0){
				subs[2].color = Util.colorFromHex(0xFFFFFFFF);
			}else{
				subs[2].color = Util.colorFromHex(0xFFB3C8F0);
			}
			
			oneselslot.SubDraws = subs;

			mPlayerList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);

			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The slot is returned even when building it failed partway; doList ignores the return
		// value.
		return oneselslot;
	}
	
	private void clearList() {
		// Rows live in both the button engine and the list, so both are emptied to stay in step.
		mSelBtnEngine.removeAll();
		mPlayerList.clearList();
		mIndex = 0;
	}
	
	private void updateBoard() {
		try {
			doList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUpdateData(final ResponseEntity resey)throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		// An error reply goes to the shared error handler, and the board is left unchanged. Only
		// an error-free reply for this command rebuilds the list.
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"),mApp);
		}else if (resey.getCmd().equals("BossBattle.Billboard")) {
			mOneBossBoard = resey.getResponseJSONObj().getJSONArray("Billboard");
			updateBoard();
		}
	}
}
