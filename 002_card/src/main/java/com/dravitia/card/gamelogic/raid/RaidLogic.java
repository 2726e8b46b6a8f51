/*
 * Drives the instance list screen and hands off to a stage-selection child once an instance is
 * opened. The constructor creates and registers the draw engines and works out which instance to
 * open directly, using the static Fuben_ID and NeedToLoadNewInstance one-shot flags. Initialize
 * builds the background and a scrollable UIList of instance rows from GamingScenes.UserInfo, then
 * sets a listener that fires when the entry animation finishes. That listener may show checkpoint
 * dialogs or guides and request timers. Each step runs the entry or exit animation, or handles
 * countdowns and input for either the list or StageSelLogic, whose result codes pick the next
 * scene. Timer replies arriving through updateData/onUpdateData refill the countdown texts.
 */
package com.dravitia.card.gamelogic.raid;

import android.graphics.PointF;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.MissionDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.data.instancedata.InstanceData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.guide.GuideArea;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.refactor.GameStateManager.GameScene;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaidLogic extends BaseGameLogic{
	
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private GameBtnEngine mBtnsEngine = null;
	/**
	 * Holds the touchable instance rows and the list's bottom line; clearList empties it before
	 * every rebuild.
	 */
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;
	/**
	 * Holds the countdown tips and timers; it is kept in engs in both list and stage-select modes,
	 * so the countdowns animate with whichever view is shown.
	 */
	private InfoEngine mInfoEngineCD = null;
	/**
	 * The engines handed to ScenesAnim for entry and exit animations; its contents switch between
	 * this screen's list engines and the stage selector's engines.
	 */
	private ArrayList<EngineInterface> engs = null;

	private MainMenuLogic mMainMenu = null;
	private StageSelLogic mStageSelLogic = null;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBackbtn = null;

    private UIList mList = null;
    /**
     * Running counter that gives each row and enemy icon a unique Id; clearList resets it to 0.
     */
    private int mIndex = 0;
    /**
     * -1 means no instance should be opened directly on entry.
     */
    private int mFuBenID = -1;
    /**
     * Touch-down position; together with isCancelClick it turns a release into a scroll instead of
     * a click once the finger has moved vertically more than 8 units.
     */
    private PointF downV = new PointF();
    private boolean isCancelClick = false;
    
    /**
     * True while StageSelLogic is on screen; step routes input by this flag.
     */
    private boolean mIsSelectStage=false;
    
    private AnimationFilterEngine mAnimationFilterEngine = null;
    
    /**
     * Seconds remaining on the two countdowns, reduced each frame by the frame delta; any value of
     * 0 or less means that countdown is inactive.
     */
    private float expCD = -1;
    private float imCD = -1;
    
	public RaidLogic(GameApplication app, SceneInterface mf, int fubenid,
			int scenestype) throws GameException {
		super(app, mf);
		mFuBenID = fubenid;
		
		// With no id passed in, the static Fuben_ID is consumed once and reset to -1, so later
		// constructions do not reopen it. Example: fubenid 0 and Fuben_ID 3 give mFuBenID 3 and
		// Fuben_ID -1.
		if(mFuBenID <= 0 && Fuben_ID > 0) {
			mFuBenID = Fuben_ID;
			Fuben_ID = -1;
		}
		
		// Advances to the following instance id, so 3 becomes 4. The flag is cleared whether or
		// not it was used, which makes it one-shot.
		if(NeedToLoadNewInstance && mFuBenID > 0) {
			mFuBenID++;
		}
		NeedToLoadNewInstance = false;
		
		mMainMenu = new MainMenuLogic(mApp, mf,1);
		mStageSelLogic=new StageSelLogic(mApp,mf);
		addChild(mStageSelLogic);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mInfoEngineCD=new InfoEngine();
		mAnimationFilterEngine = new AnimationFilterEngine();
		
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngineCD);
		DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);
		
		mEnemyItemList = new ArrayList<>();

		// mBGEngine, the full-screen background, is left out of engs, so ScenesAnim animates only
		// the engines listed here.
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);
		engs.add(mInfoEngineCD);
		mScenesAnim = new ScenesAnim(engs, scenestype);

	}

	@Override
	public void Initialize() {
		
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 320;
		mBackground.WorldCenterY = 480;
		
		
		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;
				
		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		
		mBackbtn = new DrawItem();
		mBackbtn.Id = "back_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.Alpha = 0;
		
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xFFF1ECC4);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);


		// The list's size and position depend on the static HasCountDown left by an earlier
		// stepCD: 500 and 480 with a countdown, 544 and 450 without. The smaller list leaves room
		// for the countdown lines at y 179.
		mList = new UIList(570, HasCountDown ? 500 : 544, 320, HasCountDown ? 480 : 450, 121, 570, false);
		// Must run after mList exists, because addOneSelSlot reads the list's size and centre for
		// each row's stencil.
		initFormation();
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		// If initFormation already opened stage selection, the animation must run over the stage
		// selector's engines. The list returned by getEngs is used directly, so mInfoEngineCD is
		// appended to that list.
		if(mIsSelectStage)
		{
		    engs.clear();
		    engs=mStageSelLogic.getEngs();
		    engs.add(mInfoEngineCD);
		    mScenesAnim.setEngs(engs);
		}
		
		mScenesAnim.initComing();
		// These callbacks fire later, from mScenesAnim.stepComing inside step, after initComing
		// has been set up.
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			
			@Override
			public void doWhenDoneOuting() {
			}
			
			@Override
			public void doWhenDoneComing() {
				
				// Runs only when coming back from a battle with an instance id. It scans stages
				// for cleared ones (State 2) with ids 1005, 1004, 1002 or 1001, each paired with
				// one checkpoint. The checkpoint is advanced before the dialog shows, so the
				// dialog fires once. Example: stage 1002 with State 2 and CheckPoint 4010 sets
				// CheckPoint to 4020, shows the dialog and stops the scan.
				if(mFuBenID!=-1&&mIsReturnFromBattle){
					Log.d("zbh", "cp~~~~~"+GamingScenes.UserInfo.CheckPoint);
					try {
						//以下为关卡通关对话
						JSONObject fuben=GamingScenes.UserInfo.InstanceMap.get(1);
						
						// Reads the entry under key 1 of InstanceMap whatever mFuBenID is. A
						// missing entry or key throws and is caught below, which also skips the
						// later guide checks.
						JSONArray sgs=fuben.getJSONArray("Stages");
						for (int j = 0; j < sgs.length(); j++) {
							JSONObject stage=sgs.getJSONObject(j);
							if(stage.getInt("StageID")==1005&&stage.getInt("State")==2){
								//通关了，可以触发一个对话
								if(GamingScenes.UserInfo.CheckPoint==9040){
									GamingScenes.UserInfo.CheckPoint=9050;
									//弹出对话框
									MissionDialog cd=new MissionDialog();
									cd.setRightBtnListener(new DialogClickListener() {
										
										@Override
										public void onClick() {
											// The dialog's right button starts the exit animation
											// toward the Reward scene; step sees IsStartOut on the
											// next frame.
											mWhichScene=GameStateManager.GameScene.Reward;
							      			mScenesAnim.IsStartOut=true;
										}
									});
									cd.show();
									break;
								}
							}
							if(stage.getInt("StageID")==1004&&stage.getInt("State")==2){
								//通关了，可以触发一个对话
								if(GamingScenes.UserInfo.CheckPoint==7010){
									GamingScenes.UserInfo.CheckPoint=7020;
									//弹出对话框
									MissionDialog cd=new MissionDialog();
									cd.setRightBtnListener(new DialogClickListener() {
										
										@Override
										public void onClick() {
											mWhichScene=GameStateManager.GameScene.Reward;
							      			mScenesAnim.IsStartOut=true;
										}
									});
									cd.show();
									break;
								}
							}
							if(stage.getInt("StageID")==1002&&stage.getInt("State")==2){
								//通关了，可以触发一个对话
								if(GamingScenes.UserInfo.CheckPoint==4010){
									GamingScenes.UserInfo.CheckPoint=4020;
									//弹出对话框
									MissionDialog cd=new MissionDialog();
									cd.setRightBtnListener(new DialogClickListener() {
										
										@Override
										public void onClick() {
											mWhichScene=GameStateManager.GameScene.Reward;
							      			mScenesAnim.IsStartOut=true;
										}
									});
									cd.show();
									break;
								}
							}
							if(stage.getInt("StageID")==1001&&stage.getInt("State")==2){
								//通关了，可以触发一个对话
								if(GamingScenes.UserInfo.CheckPoint==2080){
									GamingScenes.UserInfo.CheckPoint=2090;
									//弹出对话框
									MissionDialog cd=new MissionDialog();
									cd.setRightBtnListener(new DialogClickListener() {
										
										@Override
										public void onClick() {
											mWhichScene=GameStateManager.GameScene.Reward;
							      			mScenesAnim.IsStartOut=true;
										}
									});
									cd.show();
									break;
								}
							}
						}
						
						// Checked after the stage scan, so a checkpoint just advanced in the loop
						// cannot match the values tested here.
						if(GamingScenes.UserInfo.CheckPoint==5020){
							GuideActionLogic.getIns().showGuid5020();
						}
						
						if(GamingScenes.UserInfo.CheckPoint==2072){
							GuideActionLogic.getIns().showGuid2072();
						}
						
						//副本完结战后对话
						if(GamingScenes.UserInfo.CheckPoint==10070){
							GamingScenes.UserInfo.CheckPoint=10080;
							//弹出对话框
							MissionDialog cd=new MissionDialog();
							cd.setRightBtnListener(new DialogClickListener() {
								
								@Override
								public void onClick() {
									mWhichScene=GameStateManager.GameScene.Reward;
					      			mScenesAnim.IsStartOut=true;
								}
							});
							cd.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					//通关副本后--触发引导
					if((GamingScenes.UserInfo.CheckPoint==2071)){
						GuideActionLogic.getIns().showGuid2071();
					}
				}
				//这里需要刷新全屏的CD
				if(HasCountDown) {
					PostEntity pe = new PostEntity("User.GetTimers", ((Cardstart)mApp).USERID+"", "1", "1");
					sendMsg(pe);
				}
			}
		});
		
	}

	private void initFormation() {
		try {
			// Centres the title at x 320 by subtracting half its bitmap-font width.
			mInfoEngine.setInfoText("szsjsn", "ty_all28", "副    本", Util
					.colorFromHex(0xFFFFFFFF),320-CardUtil.getBitmapFontWidth("ty_all28","副    本")/2,787, 0, 0);
		    doList();
		    
		    // Opens stage selection directly only for an instance that checkFubenCanJoin accepts.
		    // A missing InstanceMap entry throws into the outer catch, leaving the list shown.
		    if(mFuBenID!=-1 && checkFubenCanJoin(mFuBenID)) {
		    	
		    	// Hides the list's engines while the stage selector is shown; step turns them back
		    	// on when the selector returns result 1 or 100.
		    	mBGEngine2.IsNoNeedToDraw=true;
				mSelBtnEngine.IsNoNeedToDraw=true;
				mBtnsEngine.IsNoNeedToDraw=true;
				mInfoEngine.IsNoNeedToDraw=true;
				try {
					// The same remove, show, register sequence around StageSelLogic.show is used
					// in doClickSel.
					DrawEngine.getInstance().RemoveBaseEngine(mInfoEngineCD);
					mStageSelLogic.show(mFuBenID,GamingScenes.UserInfo.InstanceMap.get(mFuBenID).getJSONArray("Stages"));
					DrawEngine.getInstance().RegisterBaseEngine(mInfoEngineCD);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mIsSelectStage=true;
		    }
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * State 2 is always joinable. State 1 is joinable only when UnlockLevel is at most the user's
	 * level, and any other state is not. Example: UnlockLevel 20 with Level 18 gives false; with
	 * Level 20 it gives true.
	 */
	private boolean checkFubenCanJoin(int id) throws JSONException {
		JSONObject instance = GamingScenes.UserInfo.InstanceMap.get(id);
		int s = instance.getInt("State");
		boolean z = true;
		if (s != 2) {
			if (s == 1) {
				int unlevel = instance.getInt("UnlockLevel");
				int userlevel = GamingScenes.UserInfo.User.getInt("Level");
				z = !(unlevel > userlevel);
			} else {
				z = false;
			}
		}
		return z;
	}
	
	/**
	 * Rebuilds every row from InstanceList, iterating from the last entry to the first so the last
	 * instance becomes the first row. Only states 1 and 2 get a row.
	 */
	private void doList() throws Exception {
	    
	    clearList();
	    
	    JSONArray instanceList = GamingScenes.UserInfo.InstanceList;
	    
	    int nInstance = instanceList.length();

	    for(int i=nInstance-1;i>=0;i--) {
		JSONObject instance = instanceList.getJSONObject(i);
		int state = instance.getInt("State");
		
		if(state==1 || state==2) {
		    addOneSelSlot(instance);
		}
	    }
	    // The threshold counts every instance in InstanceList, including those skipped above.
	    if(nInstance>=5) {
		mSelBtnEngine.addToDrawList(mList.getBottomLine());
	    }
	    
	}
	
	/**
	 * Ids of enemy icons that step animates with a frame animation.
	 */
	private ArrayList<String> mEnemyItemList;
	
	/**
	 * Builds one row. The instance JSON is stored in UserData and clickability in UserDataBln0,
	 * both read by doClickSel. Exceptions inside the try are only logged and the possibly partial
	 * row is still returned. Reading "Enemy" happens before the try, so a missing key propagates
	 * to the caller.
	 */
	private DrawItem addOneSelSlot(JSONObject instance) throws JSONException {
	    
	    boolean hasEnemy = instance.getBoolean("Enemy");
	    
	    DrawItem oneselslot = new DrawItem();
	    
	    try {
		oneselslot.Id = "cardselslotid_" + mIndex;
		oneselslot.GameResourceId = "tybg_fuben_liebiao";
		oneselslot.Width = 565;
		oneselslot.Height = 117;
		
		oneselslot.ZCWidth = 565;
		oneselslot.ZCHeight = 117;
		
		oneselslot.WorldCenterX = 320;
		
		oneselslot.EnableTouched = true;

		// The stencil matches the list's area, so rows scrolled outside the list are clipped.
		oneselslot.StencilRes = "mask_masksq";
		oneselslot.StencilWidth = mList.getmListWidth();
		oneselslot.StencilHeight = mList.getmListHeight();
		oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
		oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
		oneselslot.UserData = instance;
		
		DrawItem[] subs = new DrawItem[3];
		
		subs[0] = new DrawItem();
		subs[0].Id = "fubenname";
		int insId = instance.getInt("InstanceID");
		InstanceData ind = GamingScenes.UserInfo.InstanceInfoMap.get(insId);
		// Falls back to the numeric instance id as the label when InstanceInfoMap has no entry for
		// it.
		if(ind==null) {
			subs[0].Text = "" + insId;
		} else {
			subs[0].Text = ind.Name;
		}
		String fontRes = CardUtil.getFontRes(subs[0].Text, 28);
		mFontRes.add(fontRes);
		subs[0].GameResourceId = fontRes;
		subs[0].SubCenterX = -256;
		subs[0].SubCenterY = 14;

		subs[1] = new DrawItem();
		subs[1].Id = "tabid";
		subs[1].IsOutLine = false;
		
		// doList passes only states 1 and 2, so one branch always sets the label. A level-locked
		// row gets a gray background and is not clickable.
		int s = instance.getInt("State");
		if (s == 2) {//通关
			subs[1].Text = "已通关";
			oneselslot.UserDataBln0 = true;
			subs[1].color = Util.colorFromHex(0xFF53E9F8);
		} else if (s == 1){//未通
		    int unlevel = instance.getInt("UnlockLevel");
		    int userlevel = GamingScenes.UserInfo.User.getInt("Level");
		    if(unlevel > userlevel) {
		    	oneselslot.UserDataBln0 = false;
		    	subs[1].Text = unlevel + "级开启";
		    	oneselslot.GameResourceId = "tybg_fuben_liebiao_gray";
				subs[1].color = Util.colorFromHex(0xFFFFFFFF);
			} else {
			    oneselslot.UserDataBln0 = true;
			    subs[1].Text = "开启中";
			    subs[1].color = Util.colorFromHex(0xFF74FF4E);
			}
		}
		// An enemy overrides the label and makes the row clickable even when it is level-locked; a
		// gray background set above stays.
		if(hasEnemy) {
		    subs[1].Text = "敌人逆袭";
		    oneselslot.UserDataBln0 = true;
		    subs[1].color = Util.colorFromHex(0xFFFF720B);
		}
		subs[1].GameResourceId = "ty_all24";
		// As with the title, x is offset by the font width, so labels of any length end at the
		// same place.
		subs[1].SubCenterX = 240-CardUtil.getBitmapFontWidth("ty_all24", subs[1].Text);
		subs[1].SubCenterY = 12;

		subs[2] = new DrawItem();
		subs[2].Id = "EnemyTipsIcon"+mIndex;
		subs[2].GameResourceId = "fuben_nixi_tubiao4";
		subs[2].SubCenterX = 112;
		subs[2].SubCenterY = -5;
		subs[2].ZCWidth = 68;
		subs[2].ZCHeight = 68;
		// The icon is added to every row and only hidden through Alpha when there is no enemy. The
		// Id carries mIndex so each animation targets one row.
		subs[2].Alpha = hasEnemy?1:0;
		if(hasEnemy)
			mEnemyItemList.add(subs[2].Id);
		
		oneselslot.SubDraws = subs;
		
		mList.addItem(oneselslot);
		mSelBtnEngine.addToDrawList(oneselslot);
		mIndex++;
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
	    
	    return oneselslot;
	}



	private void clearList() {
		mSelBtnEngine.removeAll();
		mList.clearList();
	    mIndex = 0;
	}
	
	/**
	 * Acts only on a row whose UserDataBln0 is true. It plays a sound, hides the list engines,
	 * consumes guide step 2071, opens StageSelLogic with the row's InstanceID and Stages, and
	 * switches engs to the stage view.
	 */
	private void doClickSel(TouchEvent te) {
	    
	    ArrayList<DrawItem> set = mSelBtnEngine.TouchedUpItems(te.TouchX,
			    te.TouchY);
	    
	    // only the first touched item is considered
	    for(int i=0;i<set.size();i++) {
		
		DrawItem di = set.get(i);
		
		if(di.UserDataBln0) {
		    
			try {
				SoundEngine.getInstance().playSound("sound_btn");
			} catch (GameException e) {
				e.printStackTrace();
			}
			
			mBGEngine2.IsNoNeedToDraw=true;
			mSelBtnEngine.IsNoNeedToDraw=true;
			mBtnsEngine.IsNoNeedToDraw=true;
			mInfoEngine.IsNoNeedToDraw=true;
			
				// While the guide is showing, checkpoint 2071 moves to 2072 and the guide is
				// removed; the 2072 guide is then shown once the stage view is up.
				if(GuideArea.isShow)
				{
					if((GamingScenes.UserInfo.CheckPoint==2071)){
				    	GamingScenes.UserInfo.CheckPoint=2072;
				    }
					GuideActionLogic.getIns().remove();
				}
			    
			    
			JSONObject ins = (JSONObject)di.UserData;
		    
			try {
				DrawEngine.getInstance().RemoveBaseEngine(mInfoEngineCD);
				mStageSelLogic.show(ins.getInt("InstanceID"),ins.getJSONArray("Stages"));
				DrawEngine.getInstance().RegisterBaseEngine(mInfoEngineCD);
				MainHeadLogic.getInstance().show();
				mMainMenu.show();
				// The stage selector's engine list, plus mInfoEngineCD, becomes the animated set,
				// so a later exit animation acts on the stage view.
				engs=null;
				engs=mStageSelLogic.getEngs();
				engs.add(mInfoEngineCD);
				mScenesAnim.setEngs(engs);
				
				if((GamingScenes.UserInfo.CheckPoint==2072)){//显示引导
			    	GuideActionLogic.getIns().showGuid2072();
			    }

				
			} catch (Exception e) {
				e.printStackTrace();
			}
			mIsSelectStage=true;
		}
		break;
	    }
	}
	
	/**
	 * A release counts as a click only if it was not cancelled by dragging and lies in the list
	 * area. Otherwise it is still passed to TouchedUpItems with the result discarded. The cancel
	 * flag is recomputed on each drag from the down point: down at y 300, then 310 cancels (10 >
	 * 8), and moving back to 305 un-cancels (5).
	 */
	private void stepFubenClick(TouchEvent te,KeyEvent ke) {
	    if(te!=null && te.IsTouchUp) {
			if (!isCancelClick && mList.isListArea()) {
		    	doClickSel(te);
			} else {
				mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			}
		} else if (te!=null && te.IsTouchDown) {
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		} else if(te!=null && te.IsTouchDragged) {
			if(Math.abs(downV.y - te.TouchY)>8) isCancelClick = true;
			else isCancelClick = false;
		}
	    
	    mSelBtnEngine.step(te, ke);
	}
	
	private void stepUI(TouchEvent te, KeyEvent ke) {
	    if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> ti = mBtnsEngine.TouchedUpItems(te.TouchX,
					te.TouchY);
			
			for (DrawItem item : ti) {
			    
			}
		} else
		if (te != null && te.IsTouchDown) {
		    
		} else
		if (te != null && te.IsTouchDragged) {
		    
		}
		
		// Stepped every frame, whatever the event type.
		mBtnsEngine.step(te, ke);
	}

	/**
	 * Each frame runs one of three phases: the entry animation, the exit animation (setting isOver
	 * once stepOuting returns true), or interaction. DrawEngine.Draw is called in all three.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();

			} else if (mScenesAnim.IsStartOut) {
				if(mScenesAnim.stepOuting()) isOver = true;
				DrawEngine.getInstance().Draw();
			} else {
				
			    stepCD();
			    
			    // Each enemy icon's frame animation is registered once, when the query finds none,
			    // and then advanced by a fixed 0.015 rather than the frame delta.
			    if(!mEnemyItemList.isEmpty()) {
					for(String s : mEnemyItemList) {
					    if(mAnimationFilterEngine.queryAnimationByItem(s) == null) {
					    	mAnimationFilterEngine.registFrameAnimation(s, "nixi_animation");
						}
					}
					mAnimationFilterEngine.Step(0.015f);
			    }
				
				if(!mIsSelectStage)
				{
				        
				    // stepList runs only when the list has at least one row.
				    if(mList.getUIItemList().size()>0)
				    mList.stepList(te, ke);
				    
				    stepFubenClick(te, ke);
				     
				    stepUI(te, ke);
				    
				}else{
                            mStageSelLogic.Step(te, ke);
                            // Results 1 and 100 both go back to the list; 1 keeps mInfoEngineCD in
                            // the animated engines and 100 leaves it out. Result 2 exits to
                            // Position, copying stage, area, battle report and reward for toStage,
                            // toArea and the getters.
                            if(mStageSelLogic.getResult()==1){
                            	mStageSelLogic.remove();
                            	engs.clear();
                            	engs.add(mBGEngine2);
            					engs.add(mSelBtnEngine);
            					engs.add(mBtnsEngine);
            					engs.add(mInfoEngine);
            					engs.add(mInfoEngineCD);
                            	mScenesAnim.setEngs(engs);
                            	
                            	mBGEngine2.IsNoNeedToDraw=false;
                            	mSelBtnEngine.IsNoNeedToDraw=false;
                            	mBtnsEngine.IsNoNeedToDraw=false;
                            	mInfoEngine.IsNoNeedToDraw=false;
                            	mIsSelectStage=false;
                               }
                            else if(mStageSelLogic.getResult()==100){
                            	mStageSelLogic.remove();
                            	engs.clear();
                            	engs.add(mBGEngine2);
            					engs.add(mSelBtnEngine);
            					engs.add(mBtnsEngine);
            					engs.add(mInfoEngine);
                            	mScenesAnim.setEngs(engs);
                            	
                            	mBGEngine2.IsNoNeedToDraw=false;
                            	mSelBtnEngine.IsNoNeedToDraw=false;
                            	mBtnsEngine.IsNoNeedToDraw=false;
                            	mInfoEngine.IsNoNeedToDraw=false;
                            	mIsSelectStage=false;
                               }
                            else if(mStageSelLogic.getResult()==2){
                                mScenesAnim.IsStartOut = true;
                                mScenesAnim.setAnimtype(2);
                                mWhichScene = GameScene.Position;                               
                                mstage = mStageSelLogic.getStageid();
                                marea = mStageSelLogic.getAreaID();
                                mBattlReport = mStageSelLogic.getBattlReport();
                                mReward = mStageSelLogic.getReward();
                               } 
						else if (mStageSelLogic.getResult() == 3) {
							mScenesAnim.IsStartOut = true;
							mScenesAnim.setAnimtype(2);
							mWhichScene = GameScene.Girls;
						}
						else if(mStageSelLogic.getResult()==4){
						    mScenesAnim.IsStartOut = true;
						    mScenesAnim.setAnimtype(2);
						    mWhichScene = GameScene.Update;
						}
						else if(mStageSelLogic.getResult()==5){
						    mScenesAnim.IsStartOut = true;
						    mScenesAnim.setAnimtype(2);
						    mWhichScene = GameScene.Recharge;
						    
						    // Stores the selector's area id in the static Fuben_ID, which the next
						    // RaidLogic constructor reads to reopen this instance directly.
						    Fuben_ID = mStageSelLogic.getAreaID();
						}
					}
					// The main menu is stepped in both modes. Any result other than null or Show
					// starts the exit, which checkWitchScene may cancel. Main uses animation type
					// 0 and every other result uses 2.
					mMainMenu.step(te, ke);
				    
				    if (mMainMenu.getResult() != null
					    && mMainMenu.getResult()!=GameScene.Show) {
					mScenesAnim.IsStartOut = true;
					mWhichScene = mMainMenu.getResult();
					checkWitchScene();
					if(mWhichScene!=GameScene.Main){
					    mScenesAnim.setAnimtype(2);
					}else{
					    mScenesAnim.setAnimtype(0);
					}
				    }
				    
				    DrawEngine.getInstance().Draw();
			}
		}  catch (GameException e) {
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Counts each active countdown down by the frame delta in seconds and redraws it rounded, e.g.
	 * 1.2 minus 0.016 leaves 1.184, shown as 1. When a countdown reaches 0 or less, its texts are
	 * removed and timers are requested again.
	 */
	private void stepCD() {
	    
	    if(expCD > 0) {
		    mInfoEngineCD.setInfoText("expCDText", "ty_all24",
					"限时"+Util.toTimeFormate1(Math.round((expCD -= Gdx.graphics.getDeltaTime()))), Util
							.colorFromHex(0xFFFEDC56),450, 179, 0, 0);
			if(expCD <= 0) {
				mInfoEngineCD.removeInfoText("expCDTip");
				mInfoEngineCD.removeInfoText("expCDText");
				
				PostEntity pe = new PostEntity("User.GetTimers", ((Cardstart)mApp).USERID+"", "1", "1");
				sendMsg(pe);
			}
	    }
	    if(imCD > 0) {
		    mInfoEngineCD.setInfoText("imCDText", "ty_all24",
					"限时"+Util.toTimeFormate1(Math.round((imCD -= Gdx.graphics.getDeltaTime()))), Util
							.colorFromHex(0xFFFEDC56),450, 179, 0, 0);
		    
			if(imCD <= 0) {
				mInfoEngineCD.removeInfoText("imCDTip");
				mInfoEngineCD.removeInfoText("imCDText");
				PostEntity pe = new PostEntity("User.GetTimers", ((Cardstart)mApp).USERID+"", "1", "1");
				sendMsg(pe);
				
				// When the intimacy countdown ends while the experience texts remain, those texts
				// move down 30, undoing the +30 that onUpdateData applies when both countdowns are
				// active.
				if(mInfoEngineCD.hasInfo("expCDTip")) {
					mInfoEngineCD.getDrawFont("expCDTip").WorldCenterY -= 30;
					mInfoEngineCD.getDrawFont("expCDText").WorldCenterY -= 30;
				}
			} else {
				if(mInfoEngineCD.hasInfo("expCDTip")) {
					mInfoEngineCD.getDrawFont("expCDText").WorldCenterY += 30;
				}
			}
	    }
	    // Recomputed every frame. Because it is static, it carries over to the next RaidLogic,
	    // where Initialize sizes the list and the entry listener decides whether to request
	    // timers.
	    HasCountDown = (expCD > 0 || imCD > 0);
	}
	
	/**
	 * Rebuilds whichever list is visible; doList clears the old rows first through clearList.
	 */
	public void updateViewOnShareForAp() {
	    try {
		if(!mIsSelectStage) {
		    doList();
		} else {
		    mStageSelLogic.doList();
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

    /**
     * Choosing Fuben from the main menu while the instance list is already shown cancels the exit
     * and clears the menu result. In stage-select mode the exit proceeds.
     */
    private void checkWitchScene() {
        if(GameScene.Fuben==mWhichScene && !mIsSelectStage){
            mScenesAnim.IsStartOut = false;
            mWhichScene = null;
            mMainMenu.clearResult();
        }
    }

	/**
	 * Filled from StageSelLogic on result 2 and read by the caller through toStage, toArea,
	 * getBattlReport and getReward.
	 */
	private int marea;
	private int mstage;
	private JSONObject mBattlReport;
	private JSONObject mReward; 
    /**
     * Read only when the entry animation finishes, so it must be set before that point.
     */
    private boolean mIsReturnFromBattle;
    
    /**
     * One-shot flag consumed by the constructor; it makes a set instance id advance by one.
     */
    public static boolean NeedToLoadNewInstance = false;
    public void setReturnFromBattle(boolean mIsReturnFromBattle) {
        this.mIsReturnFromBattle = mIsReturnFromBattle;
    }
    public int toStage() throws GameException {
        return mstage;
    }

    public int toArea() throws GameException {
        return marea;
    }
    public JSONObject getBattlReport(){
        return mBattlReport;
    }
    
    public JSONObject getReward(){
        return mReward;
    }
    
    /**
     * One-shot instance id consumed by the constructor when no id is passed in; set on result 5.
     */
    public static int Fuben_ID = -1;
    public static boolean HasCountDown = false;
    
    /**
     * Null and non-ResponseEntity objects are ignored. User.BuyAP replies go only to the stage
     * selector; other commands go to the base implementation.
     */
    @Override
	public void updateData(Object obj) {
		if (obj == null || !(obj instanceof ResponseEntity)) {
			return;
		}
		ResponseEntity resey = (ResponseEntity) obj;
		
		if (resey.getCmd().equals("User.BuyAP")) {
			if(mStageSelLogic != null) mStageSelLogic.updateData(obj);
		} else {
			super.updateData(obj);
		}
	}
    
    @Override
    protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error")) {
			// 处理错误代码
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		} else {
			if(resey.getCmd().equals("Instance.GetActivity")) {
				JSONObject result = resey.getResponseJSONObj();
				if (result.has("InstanceActivitys")) {

					GamingScenes.UserInfo.ActiveInstanceList = result
							.getJSONArray("InstanceActivitys");
					mScenesAnim.IsStartOut = true;
					mWhichScene = GameScene.Daily;
					mScenesAnim.setAnimtype(2);
					// 每日任务
				}
			} else if(resey.getCmd().equals("User.GetTimers")) {
				JSONObject result = resey.getResponseJSONObj();
				JSONObject info = result.getJSONObject("UserDaily");
				//处理经验CD
				if((expCD=info.getInt("StageExpRs")) > 0) {	//-------------CD倒计时
					String tip = "战斗胜利经验+"+(Math.round(info.getDouble("StageExpAdd")*100))+"%";
					String res = CardUtil.getFontRes(tip, 24);
					mFontRes.add(res);
					mInfoEngineCD.setInfoText("expCDTip", res, tip, Util
							.colorFromHex(0xFF12FF00),50, 179, 0, 0);
					mInfoEngineCD.setInfoText("expCDText", "ty_all24",
							"限时"+Util.toTimeFormate1(Math.round(expCD)), Util
									.colorFromHex(0xFFFEDC56),450, 179, 0, 0);
				}
				//处理亲密CD
				if((imCD = info.getInt("IMRs")) > 0) {	//-------------CD倒计时
					// When both countdowns are active, the experience line moves up 30, since both
					// lines are placed at y 179.
					if(mInfoEngineCD.hasInfo("expCDTip")) {
						mInfoEngineCD.getDrawFont("expCDTip").WorldCenterY += 30;
						mInfoEngineCD.getDrawFont("expCDText").WorldCenterY += 30;
					}
					String tip = "战斗胜利亲密度+"+(Math.round(info.getDouble("IMAdd")*100))+"%";
					String res = CardUtil.getFontRes(tip, 24);
					mFontRes.add(res);
					mInfoEngineCD.setInfoText("imCDTip", res, tip, Util
							.colorFromHex(0xFF12FF00),50, 179, 0, 0);
					mInfoEngineCD.setInfoText("imCDText", "ty_all24",
							"限时"+Util.toTimeFormate1(Math.round(imCD)), Util
									.colorFromHex(0xFFFEDC56),450, 179, 0, 0);
				}
			}
		}
    }
}
