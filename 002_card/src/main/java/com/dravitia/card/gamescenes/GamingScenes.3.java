package com.dravitia.card.gamescenes;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.dravitia.card.Cardstart;
import com.dravitia.card.OpenActivity;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.gamelogic.guardQueen.DefendActivityLogic;
import com.dravitia.card.gamelogic.loginlogic.LoginLogic;
import com.dravitia.card.gamelogic.momo.MoMoLogic;
import com.dravitia.card.gamelogic.raid.RaidLogic;
import com.dravitia.card.gamescenes.scenes.GameBossBattle;
import com.dravitia.card.gamescenes.scenes.GameFuben;
import com.dravitia.card.gamescenes.scenes.GameGuardQueen;
import com.dravitia.card.gamescenes.scenes.GameLogin;
import com.dravitia.card.gamescenes.scenes.GameMoMo;
import com.dravitia.card.gamescenes.scenes.GameRecharge;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.interfaces.SensorInterface;
import com.dravitia.game.engines.interfaces.TouchInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.script.ScriptsEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamingScenes implements ApplicationListener,TouchInterface,SensorInterface{

	public static int mScreenW = 0;										//屏幕宽/高
	public static int mScreenH = 0;
	private static GameApplication mApp = null;						    //主程序
	private SceneInterface mScene = null;								//当前场景
	private boolean mIsDestroyed = false;								//是否已经销毁了
	private boolean isFirst;
	
	/**
	 * 写配置
	 */
	public static void WriteSettings(GameApplication context, String fName, String szData) {
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;
		try {
			File f = context.getFileStreamPath(fName);
			if (!f.exists()) {
				f.createNewFile();
			}
			
			// MODE_PRIVATE replaces any earlier content instead of appending to it.
			fOut=context.openFileOutput(fName, Context.MODE_PRIVATE);
			osw = new OutputStreamWriter(fOut);
			osw.write(szData);
			osw.flush();
		} catch (Exception e) {
				e.printStackTrace();
		}finally {
				try {
					// The writer is closed before the stream it wraps. A failure closing the
					// writer skips closing fOut.
					if (osw != null) {
						osw.close();
					}
					if (fOut != null) {
						fOut.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	
	/**
	 * Returns null when the file is missing or reading fails. Errors are printed and never thrown.
	 */
	public static String ReadSettings(GameApplication context, String fName, int maxlen) {
		FileInputStream fin = null;
		InputStreamReader isr = null;
		char[]inputBuffer=new char[maxlen];
		String szData = null;
		
		File f = context.getFileStreamPath(fName);
		if (f.exists()) {
			try {
				fin = context.openFileInput(fName);
				isr = new InputStreamReader(fin);
				// Only one read call is made, so at most maxlen chars are taken. The String is
				// always maxlen long, and any unread slots stay as '\0'.
				isr.read(inputBuffer);
				szData = new String(inputBuffer);
				Log.d("ReadSettings",fName+":"+szData);
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				try {
					if (isr != null) {
						isr.close();
					}
					if (fin != null) {
						fin.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return szData;
	}
	
	
	/**
	 * 显示屏触摸按下事件
	 */
	public boolean touchDown(int x, int y,int pointer) {
		try {
			if (mScene != null){
				PointF lPos = com.dravitia.game.util.Util.converScreenXYToGameXY(x, y, mScreenW, mScreenH);
					// The scale offset is removed first and then the result is divided by the
					// scale, e.g. lPos.x=700, offset 20, scale 2 gives 340.
					int tx = (int)((lPos.x-DrawEngine.getInstance().getScaleOffsetX())/DrawEngine.getInstance().getScaleX());
					int ty = (int)((lPos.y-DrawEngine.getInstance().getScaleOffsetY())/DrawEngine.getInstance().getScaleY());
					// Only scaleX is tested, yet the result selects the path for both axes. With
					// scale 1 the offset-adjusted values are passed without dividing.
					if (DrawEngine.getInstance().getScaleX() != 1) {
						mScene.touchDown(tx, ty,pointer);
					}else {
						mScene.touchDown((int)(lPos.x-DrawEngine.getInstance().getScaleOffsetX()), (int)(lPos.y-DrawEngine.getInstance().getScaleOffsetY()),pointer);
					}
				return true;
			}
		}
		catch(GameException e) {
			return true;
		}
		return false;
	}

	/**
	 * 显示屏触消事件
	 */
	public boolean touchUp(int x, int y,int pointer) {
		try {
			if (mScene != null){
				PointF lPos = com.dravitia.game.util.Util.converScreenXYToGameXY(x, y, mScreenW, mScreenH);
					int tx = (int)((lPos.x-DrawEngine.getInstance().getScaleOffsetX())/DrawEngine.getInstance().getScaleX());
					int ty = (int)((lPos.y-DrawEngine.getInstance().getScaleOffsetY())/DrawEngine.getInstance().getScaleY());
					if (DrawEngine.getInstance().getScaleX() != 1) {
						mScene.touchUp(tx,ty,pointer);
					}else {
						mScene.touchUp((int)(lPos.x-DrawEngine.getInstance().getScaleOffsetX()), (int)(lPos.y-DrawEngine.getInstance().getScaleOffsetY()),pointer);
					}
				return true;
			}
		}
		catch(GameException e) {
			return true;
		}
		return false;
	}
	
	/**
	 * 显示屏拖拽事件
	 */
	public boolean touchDragged(int x, int y,int pointer) {
		try {
			if (mScene != null){
				PointF lPos = com.dravitia.game.util.Util.converScreenXYToGameXY(x, y, mScreenW, mScreenH);
					int tx = (int)((lPos.x-DrawEngine.getInstance().getScaleOffsetX())/DrawEngine.getInstance().getScaleX());
					int ty = (int)((lPos.y-DrawEngine.getInstance().getScaleOffsetY())/DrawEngine.getInstance().getScaleY());
					if (DrawEngine.getInstance().getScaleX() != 1) {
						mScene.touchDragged(tx,ty,pointer);
					}else {
						mScene.touchDragged((int)(lPos.x-DrawEngine.getInstance().getScaleOffsetX()), (int)(lPos.y-DrawEngine.getInstance().getScaleOffsetY()),pointer);
					}
				return true;
			}
		}
		catch(GameException e) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns false and ignores the zoom when no scene is set.
	 */
	public boolean zoom(float ratio_x,float ratio_y) {
		if (mScene != null) {
			mScene.zoom(ratio_x,ratio_y);
			return true;
		}
		return false;
	}
	
	public static class UserAccountInfo{
		public static boolean  SDKLoginLocked = false;
		public static String SDKTokenId = null;
		public static String SDKNNuid = null;
		public static String SDKChannelId = null;
		public static String SDKRegisterTime = null;
		public static String SDKInfo = null;
		public static String SDKState = null;
		
		public static String GameVersion = "";
		public static String Nickname = "";
		public static String Token = null;
		public static long Timestamp;
		
		public static JSONObject Role = null;
		public static JSONObject Account = null;
		public static JSONObject Server = null;
		public static JSONArray  Messages = null;
		
		/**
		 * Evaluated once, when UserAccountInfo is first used, with whatever mApp holds at that
		 * moment.
		 */
		public static SharedPreferences Useracount = mApp.getSharedPreferences("useraccount", Context.MODE_PRIVATE);
		
	};
	
	public  void resize(int width, int height) {
		Log.d("GamingScenes", "surfaceChanged");
	}

	public  void create() {
		Log.d("zbh", "surfaceCreated " + Gdx.graphics.getWidth() + " " + Gdx.graphics.getHeight());
		mScreenW = Gdx.graphics.getWidth();
		mScreenH = Gdx.graphics.getHeight();
		
		// Keeps the shorter side as mScreenW so the surface is always handled as portrait, e.g. a
		// 1920x1080 landscape report becomes W=1080, H=1920.
		if(mScreenW > mScreenH){
			int temp = mScreenH;
			mScreenH = mScreenW;
			mScreenW = temp;
		}
		try{
            // init() runs only when getInstance throws GameException, so script, sound and
            // settings setup happen once and are skipped when the scripts engine already exists.
            ScriptsEngine.getInstance();
        }catch(GameException e){
            init();
        }
		
		try {
			// The first two arguments are fixed and paired with the swapped screen size, so this
			// must run after the swap above.
			DrawEngine.Initialize(640,960,mScreenW,mScreenH,false);
			boolean openfirst = mApp.getSharedPreferences("openvideo", Context.MODE_PRIVATE).getBoolean("first", true);
			
			// The first launch opens OpenActivity instead, so ResourceEngine is not initialized by
			// this method on that path.
			if (openfirst) {
				Intent intent = new Intent(mApp,OpenActivity.class);
				mApp.startActivity(intent);
				Log.d("open", "openvideo~~~~~~~~~");
			}else {
				ResourceEngine.Initialize(mApp.getApplication(),DrawEngine.getInstance().getScaleX(),DrawEngine.getInstance().getScaleY());
			}
			
			
			// Marks the next resume() as the first after create(), so that call skips the sync
			// requests.
			isFirst = true;
			LoginLogic.HasLoaded = false;
		} catch (GameException ex) {
			ex.printStackTrace();
		}
	}
	
	private void init() {
		try {
			ScriptsEngine.Initialize(mApp.getApplication(),"scripts/configs","config1");
			SoundEngine.Initialize(mApp.getApplication(), false);
			SharedPreferences settings = mApp.getSharedPreferences("gamesetting", Context.MODE_PRIVATE);
			boolean music = settings.getBoolean("music", true);
			boolean sound = settings.getBoolean("sound", true);
				if (music) {
					SoundEngine.getInstance().setOnMusic(true);
				}else {
					SoundEngine.getInstance().setOnMusic(false);	
				}
				
				if (sound) {
					SoundEngine.getInstance().setOnSound(true);
				}else {
					SoundEngine.getInstance().setOnSound(false);
				}
				ScriptsEngine.getInstance().loadAnimScrips();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public  void dispose() {
		Log.d("zbh", "surfaceDispose");
		try {
			// A second dispose() does nothing. The flag also stops pause() from touching engines
			// that are already disposed.
			if (!mIsDestroyed) {
				mIsDestroyed = true;
				// Textures are recycled before ResourceEngine itself is disposed, and the exit
				// request comes last.
				ResourceEngine.getInstance().recycleAll();
				ScriptsEngine.getInstance().Dispose();
				DrawEngine.getInstance().Dispose();
				ResourceEngine.getInstance().Dispose();
				SoundEngine.getInstance().Dispose();
				((Cardstart)mApp).unbindServiceRun();
				((Cardstart)mApp).myHandler.sendEmptyMessage(515);
				Gdx.app.exit();
			}
		} catch (GameException e) {
			Log.e(e.function,e.message);

		}
	}

	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Acts only on the first back press, not on key repeats. The handler gets message 9, and
		// false is always returned.
		if(keycode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			System.gc();
	        ((Cardstart) mApp).myHandler.sendEmptyMessage(9);
			
			return false;
		}
		return false;
	}
	public void accuracyChanged(int accuracy) {
	}

	public void sensorChanged(float indexX, float indexY, float indexZ) {
		if (mScene != null) {
			mScene.sensorChanged(indexX,indexY,indexZ);
		}
	}

	public  void pause() {
		try {
			Log.d("zbh", "surfacePause");
			// Skipped after dispose(), because the engines are gone by then.
			if (!mIsDestroyed) {
				
				ScriptsEngine.getInstance().Pause();
				DrawEngine.getInstance().Pause();
				ResourceEngine.getInstance().Pause();
				
				if (mScene != null) {
					mScene.pause();
				}
				
				System.gc();
			}
		} catch (GameException e) {
			Log.e(e.function,e.message);
		}
	}

	public  void resume() {
		Log.d("zbh", "surfaceResume");
		
		// Cleared on every resume, even when the engines fail to resume below.
		UserAccountInfo.SDKLoginLocked = false;
		
		try {
			ScriptsEngine.getInstance().Resume();
			DrawEngine.getInstance().Resume();
			ResourceEngine.getInstance().Resume();

		}catch(GameException e) {
			Log.e(e.function,e.message);
			// Returning here leaves isFirst unchanged, so the next successful resume still follows
			// the same first/later rule.
			return;
		}
		// The first resume after create() sends nothing. Later resumes resync the user unless the
		// scene is GameLogin or there is no scene.
		if (!isFirst) {
			// Replies for these three scenes go back to the current scene. For other scenes they
			// go to CardUtil.listener.
			if (mScene != null && (mScene instanceof GameMoMo || mScene instanceof GameBossBattle || mScene instanceof GameRecharge)) {
				PostEntity pe = new PostEntity("User.Sync",((Cardstart)mApp).USERID+"","1","1");
				sendMsg(pe,mScene);
			}else if(mScene != null && !(mScene instanceof GameLogin)){
				PostEntity pe = new PostEntity("User.Sync",((Cardstart)mApp).USERID+"","1","1");
				sendMsg(pe);
			}
			// Timer and guard requests go through the scene's own game logic, which relies on
			// these scenes also being GameState.
			if (mScene != null && mScene instanceof GameFuben && RaidLogic.HasCountDown) {
				PostEntity pe = new PostEntity("User.GetTimers",((Cardstart)mApp).USERID+"","1","1");
				((GameState)mScene).getGameLogic().sendMsg(pe,false);
			}
			
			if (mScene != null && mScene instanceof GameMoMo && MoMoLogic.HasCountDown) {
				PostEntity pe = new PostEntity("Lottery.Get",((Cardstart)mApp).USERID+"","1","1");
				sendMsg(pe);
			}
			
			if (mScene != null && mScene instanceof GameGuardQueen && DefendActivityLogic.CoolSeconds > 0) {
				PostEntity pe = new PostEntity("GuardQueen.Get",((Cardstart)mApp).USERID+"","1","1");
				((GameState)mScene).getGameLogic().sendMsg(pe,false);
			}
			Log.d("zbh", "syn Resume");
		}
		Log.d("zbh", "surfaceResume2");
		isFirst= false;
	}
	
	private void sendMsg(PostEntity pe) {
		// Replies to this request go to the shared CardUtil.listener rather than to a scene.
		pe.setSceneInterface(CardUtil.listener);
		Message msg = new Message();
		msg.obj = pe;
		((Cardstart)mApp).UIHandler.sendMessage(msg);
	}
	
	private void sendMsg(PostEntity pe,SceneInterface sf) {
		// The reply target must be set before the entity is posted to UIHandler.
		pe.setSceneInterface(sf);
		Message msg = new Message();
		msg.obj = pe;
		((Cardstart)mApp).UIHandler.sendMessage(msg);
	}
	
	public static void loadLogin() throws GameException{
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","fuwuqi_bg1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","fuwuqi_bg2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","fuwuqi_hot");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","fuwuqi_line");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","fuwuqi_new");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","loading_btn");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","loading_jindu0");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","loading_jindu1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","loading_jindu2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("loginloading","loading");
	}
	
	/**
	 * Drops the whole "open" and "loginloading" packs that loadLogin fills, so the two lists must
	 * stay in step.
	 */
	public static void recycleLogin() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("open");
		ResourceEngine.getInstance().recycleTexturePackByResID("loginloading");
	}
	
	public static void loadMain() throws GameException{
		// Loads zhujiemian_btn1 to zhujiemian_btn13 inclusive.
		for (int i = 1; i <= 13; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhujiemian_btn"+i);
		}
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_changyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_changyong@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_kapai_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_kapai_suoding_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_zhanzhen_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_jiangli");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_zhenxing2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_zhenxing3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_zhenxing5");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_zhenxing6");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_kuaijie");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_liaotian");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_libao");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_kuanian");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_zaixian");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_xianshi1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_xianshi2");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_xianshi1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_xianshi2");
		
		// Loads jiesuo1 to jiesuo7. The bound is exclusive.
		for (int i = 1; i < 8; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("unlockanim", "jiesuo"+i);
		}
	}
	
	/**
	 * Frees the "main" and "unlockanim" packs that loadMain fills.
	 */
	public static void recycleMain() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("main");
		ResourceEngine.getInstance().recycleTexturePackByResID("unlockanim");
	}
	
	public static void loadFormation()throws GameException {
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen_zhongjian_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen_guding");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen_sel");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen_suoding");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen_huadong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen5");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen6");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhuye_kapai_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhuye_zhanzhen_btn");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhuye_zhanzhen_btn@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","btn_top_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","btn_top_tongyong@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","tubiao_gong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","tubiao_xue");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","tubiao_xing");

		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen000");
		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen001");
		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen002");
		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen003");
		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen004");
		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen_moren");
		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen_sel");
		
	}
	
}
