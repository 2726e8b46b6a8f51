/*
 * Shows the settings screen with three on/off switches: background music, sound effects and
 * keeping the screen on. Their state is loaded from and saved to the "gamesetting"
 * SharedPreferences under the keys music, sound and lock, and each defaults to true. Initialize
 * lays out the background, panel, back button and one row per switch. Each row has a touchable
 * track in mBtnbgs and a knob in mBtns; the knob's UserDataBln0 holds the current value and its x
 * position shows it. stepUI flips a switch when its track is tapped, applies the change and saves
 * it at once. step runs coming animation, input, then outgoing animation.
 */
package com.dravitia.card.gamelogic.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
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

import org.json.JSONException;

public class SettingLogic extends BaseGameLogic {
	
	/**游戏背后的engineA*/
	private GameObjectsEngine mBGEngine = null;
	/**游戏背后的engineB*/
	private GameObjectsEngine mBGEngine2 = null;
	/** 主界面的信息 */
	private InfoEngine mInfoEngine = null;
	
	/** 按钮组件 */
	private GameBtnEngine mBtnEngine = null;
	/** 底部的按钮组件 */
	private MainMenuLogic mMainMenu = null;
	
	/** 
	 * 成员变量*/
	private DrawItem mBackbtn = null;
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	
	/**
	 * Parallel arrays of length 3 indexed by row: 0 is music, 1 is sound, 2 is screen lock. stepUI
	 * relies on this index mapping when it matches tapped track Ids.
	 */
	private DrawItem mBGs[] = null;
	private DrawItem mBtnbgs[] = null;
	private DrawItem mBtns[] = null;
	
	/**引擎集*/
	private ArrayList<EngineInterface> engs = null;
	
	/**
	 * 子场景的布局
	 */
	
	public SettingLogic(GameApplication app, SceneInterface mf, int scenestype)
			throws GameException {
		super(app, mf);
		
		mMainMenu = new MainMenuLogic(mApp, mf, -3);
		
		mBGEngine = new GameObjectsEngine(); 
		mBGEngine2 = new GameObjectsEngine();
		
		mInfoEngine = new InfoEngine();
		
		mBtnEngine = new GameBtnEngine();
		
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
		
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		
		/** 加入引擎动画队列*/
		
		engs = new ArrayList<EngineInterface>();
		
		// The full-screen background engine mBGEngine is not passed to ScenesAnim; the panel,
		// button and text engines are.
		engs.add(mBGEngine2);
		engs.add(mBtnEngine);
		engs.add(mInfoEngine);
		
		mScenesAnim = new ScenesAnim(engs, scenestype);
	}

	/**
	 * 场景初始化
	 */
	@Override
	public void Initialize() {
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height =1140;
		mBackground.WorldCenterX = 640/2.0f;
		mBackground.WorldCenterY = 960/2.0f;
		
		mBackbtn = new DrawItem();
		mBackbtn.Id = "backsel_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height =52;
		mBackbtn.WorldCenterX = 64 + 68;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.EnableTouched = true;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xffffffff);
		
		mBtnEngine.addToDrawList(mBackbtn);
		
		mBg1 = new DrawItem();
		mBg1.Id = "morebgid";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height =665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;
		
		mBGEngine.addToDrawList(mBackground);
		
		mBGEngine2.addToDrawList(mBg1);
		
		mBGs = new DrawItem[3];
		mBtnbgs = new DrawItem[3];
		mBtns = new DrawItem[3];
		
		for (int i = 0; i < mBGs.length; i++) {
			mBGs[i] = new DrawItem();
			mBGs[i].Id = "bgs_" + i;
			mBGs[i].GameResourceId = "";
			// Only the middle row is given a resource id here.
			if (i == 1) mBGs[i].GameResourceId = "tybg_jiangli_fenge";
			
			mBGs[i].Width = 588;
			mBGs[i].Height = 129;
			mBGs[i].WorldCenterX = 320;
			// Rows are 130 apart: i = 0, 1, 2 give y 655, 525 and 395, and each row's background,
			// track and knob share that y.
			mBGs[i].WorldCenterY = 655 -
					i * 130;
			
			
			
			mBtnbgs[i] = new DrawItem();
			mBtnbgs[i].Id = "btnbgs_" + i;
			mBtnbgs[i].GameResourceId = "tybtn_shezhi_huadong";
			mBtnbgs[i].Width = 156;
			mBtnbgs[i].Height = 68;
			mBtnbgs[i].WorldCenterX = 530;
			mBtnbgs[i].WorldCenterY = 655 -
				i * 130;
			mBtnbgs[i].EnableTouched = true;
			
			
			mBtns[i] = new DrawItem();
			mBtns[i].Id = "btns_" + i;
			mBtns[i].GameResourceId = "tybtn_shezhi_huadong3";
			mBtns[i].Width = 71;
			mBtns[i].Height = 70;
			mBtns[i].WorldCenterX = 530 + 26;
			mBtns[i].WorldCenterY = 655 -
				i * 130;
			// This default is replaced by the stored value in the branches below, since every
			// index from 0 to 2 has a branch.
			mBtns[i].UserDataBln0 = true;
			
			
			// The preferences are read again on each iteration; a missing key counts as on.
			SharedPreferences setting = 
				mApp.getSharedPreferences("gamesetting", Context.MODE_PRIVATE);
			boolean music = setting.getBoolean("music", true);
			boolean sound = setting.getBoolean("sound", true);
			boolean lock = setting.getBoolean("lock", true);
			
			// the knob sits right of the track centre when the option is on
			if (i == 0) {
				// On gives knob x 556 and off gives 504, one on each side of the track centred at
				// 530.
				mBtns[i].WorldCenterX = 530 + (music?1:-1) * 26;
				
				mBtns[i].UserDataBln0 = music;
			} else if (i == 1) {
				mBtns[i].WorldCenterX = 530 + (sound?1:-1) * 26;
				
				mBtns[i].UserDataBln0 = sound;
			} else if (i == 2) {
				mBtns[i].WorldCenterX = 530 + (lock?1:-1) * 26;
				
				mBtns[i].UserDataBln0 = lock;
			}
			
			mBGEngine2.addToDrawList(mBGs[i]);
			
			mBtnEngine.addToDrawList(mBtnbgs[i]);
			mBtnEngine.addToDrawList(mBtns[i]);
		}
		
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();

		initMore();
		
		mScenesAnim.initComing();
	}
	
	private void initMore() {
		try {
			String settingtext = "设置";
			// Each row has two labels, one 29 above and one 3 below the row's centre y: 684 and
			// 652 for 655, 554 and 522 for 525, 424 and 392 for 395.
			mInfoEngine.setInfoText("jjc", 
					"ty_all28", 
					settingtext,
					Util.colorFromHex(0xffffffff),
					640f/2 - CardUtil.getBitmapFontWidth("ty_all28", settingtext)/2.0f,
					787,
					0, 0);
			String yyres = "游戏音乐";
			mInfoEngine.setInfoText("jjc1", 
					"ty_all26", 
					yyres,
					Util.colorFromHex(0xff75dbf4),
					68,
					684,
					0, 0);
			
			mInfoEngine.setInfoText("jjc2", 
					"ty_all26", 
					"点击开启/关闭游戏音乐",
					Util.colorFromHex(0xffffffff),
					68,
					652,
					0, 0);
			
			String yxres = "游戏音效";
			mInfoEngine.setInfoText("jjc3", 
					"ty_all26", 
					yxres,
					Util.colorFromHex(0xff75dbf4),
					68,
					554,
					0, 0);
			mInfoEngine.setInfoText("jjc4", 
					"ty_all26", 
					"点击开启/关闭游戏音效",
					Util.colorFromHex(0xffffffff),
					68,
					522,
					0, 0);
			
			String pmres = "屏幕锁定";
			mInfoEngine.setInfoText("jjc5", 
					"ty_all26", 
					pmres,
					Util.colorFromHex(0xff75dbf4),
					68,
					424,
					0, 0);
			mInfoEngine.setInfoText("jjc6", 
					"ty_all26", 
					"点击保持/取消屏幕长亮",
					Util.colorFromHex(0xffffffff),
					68,
					392,
					0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理用户的一些UI处理
	 * 
	 * @param te
	 *            触屏的事件
	 * @param ke
	 *            控制建事件
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		// Only a non-null touch-up that is not also a touch-down is handled.
		if ((te == null || !te.IsTouchDown) && te != null && te.IsTouchUp) {
			ArrayList<DrawItem> item = mBtnEngine.TouchedUpItems(te.TouchX,
					te.TouchY);
			
			Iterator<DrawItem> itr = item.iterator();
			// Only the first item returned by TouchedUpItems is examined on a given touch-up.
			if (itr.hasNext()) {
				DrawItem i = itr.next();
				if (i.Id.equals(mBackbtn.Id)) {
					
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e1) {
						e1.printStackTrace();
					}
					// Back targets GameScene.More with animation type 2; the scene ends when step
					// finishes the outgoing animation.
					mWhichScene = GameStateManager.GameScene.More;
					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(2);
				} else if (i.Id.equals(mBtnbgs[0].Id)) {
					// Each toggle updates the knob position, the UserDataBln0 flag, the engine or
					// handler, and the stored preference together. This keeps the on-screen knob,
					// the live setting and the value Initialize will read in agreement.
					if (mBtns[0].UserDataBln0) {
						mBtns[0].WorldCenterX = 530 - 26;
						
						mBtns[0].UserDataBln0 = false;
						
						try {
							SoundEngine.getInstance().setOnMusic(false);
							SoundEngine.getInstance().stopBackGround();
							
						} catch (GameException e1) {
							e1.printStackTrace();
						}
						
						SharedPreferences setting = 
							mApp.getSharedPreferences("gamesetting", Context.MODE_PRIVATE);
						// commit() writes synchronously, so the new value is stored before the
						// next Initialize reads it.
						setting.edit().putBoolean("music", false).commit();
						
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
					} else {
						mBtns[0].WorldCenterX = 530 + 26;
						mBtns[0].UserDataBln0 = true;
						
						try {
							SoundEngine.getInstance().setOnMusic(true);
							
							// Turning music back on always starts "music_main", whichever track
							// was stopped.
							SoundEngine.getInstance().playBackGround("music_main", true);
							
						} catch (GameException e1) {
							e1.printStackTrace();
						}
						
						SharedPreferences setting = 
							mApp.getSharedPreferences("gamesetting", Context.MODE_PRIVATE);
						setting.edit().putBoolean("music", true).commit();
						
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
					}
				} else if (i.Id.equals(mBtnbgs[1].Id)) {
					if (mBtns[1].UserDataBln0) {
						mBtns[1].WorldCenterX = 530 - 26;
						
						mBtns[1].UserDataBln0 = false;
						
						try {
							// Only the sound-effects flag changes; background music is left as it
							// is.
							SoundEngine.getInstance().setOnSound(false);
							
						} catch (GameException e1) {
							e1.printStackTrace();
						}
						
						SharedPreferences setting = 
							mApp.getSharedPreferences("gamesetting", Context.MODE_PRIVATE);
						setting.edit().putBoolean("sound", false).commit();
						
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						
					} else {
						mBtns[1].WorldCenterX = 530 + 26;
						mBtns[1].UserDataBln0 = true;
						
						try {
							SoundEngine.getInstance().setOnSound(true);
							
						} catch (GameException e1) {
							e1.printStackTrace();
						}
						
						SharedPreferences setting = 
							mApp.getSharedPreferences("gamesetting", Context.MODE_PRIVATE);
						setting.edit().putBoolean("sound", true).commit();
						
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
					}
					
				} else if (i.Id.equals(mBtnbgs[2].Id)) {
					if (mBtns[2].UserDataBln0) {
						mBtns[2].WorldCenterX = 530 - 26;
						
						// The screen-lock row does not touch SoundEngine; it sends SCREENNOTLOCK
						// or SCREENLOCK as an empty message to the activity's handler.
						mBtns[2].UserDataBln0 = false;
						((Cardstart) mApp).myHandler.sendEmptyMessage(Cardstart.SCREENNOTLOCK);
						
						SharedPreferences setting = 
							mApp.getSharedPreferences("gamesetting", Context.MODE_PRIVATE);
						setting.edit().putBoolean("lock", false).commit();
						
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
					} else {
						mBtns[2].WorldCenterX = 530 + 26;
						mBtns[2].UserDataBln0 = true;
						((Cardstart) mApp).myHandler.sendEmptyMessage(Cardstart.SCREENLOCK);
						
						SharedPreferences setting = 
							mApp.getSharedPreferences("gamesetting", Context.MODE_PRIVATE);
						setting.edit().putBoolean("lock", true).commit();
						
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}
		
		// The button engine is stepped on every interactive frame, not only on touch-up.
		mBtnEngine.step(te, ke);
	}
	
	
	@Override
	public void updateData(Object obj) {
		
	}
	
	private PostEntity mPostEntity = null;
	
	public PostEntity getArenaPostEntity() {
		return mPostEntity;
	}
	
	/**
	 * 步进
	 * @param te
	 * @param ke
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// Input is ignored until the coming animation finishes and again once IsStartOut is
			// set; isOver is raised only when stepOuting reports completion.
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else if (mScenesAnim.IsStartOut) {
				
				if (mScenesAnim.stepOuting()) {
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
			} else {
				
				stepUI(te, ke);
				
				mMainMenu.step(te, ke);
				
				// A null result or Show keeps this scene. Any other scene from the bottom menu
				// becomes the target, with animation type 0 for Main and 2 for the rest.
				if (mMainMenu.getResult() != null &&
						mMainMenu.getResult() != GameStateManager.GameScene.Show) {
					mWhichScene = mMainMenu.getResult();
					mScenesAnim.IsStartOut = true;
					
					if (mWhichScene == GameStateManager.GameScene.Main) {
						mScenesAnim.setAnimtype(0);
					} else {
						mScenesAnim.setAnimtype(2);
					}
				}
				
				DrawEngine.getInstance().Draw();
			}
		} catch (GameException e) {
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		
	}
}
