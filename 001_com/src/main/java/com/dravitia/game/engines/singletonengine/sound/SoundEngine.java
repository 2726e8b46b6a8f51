/*
 * Plays short sound effects through a five-stream SoundPool and background music through one
 * MediaPlayer, as a single shared instance created by Initialize and fetched with getInstance. The
 * load methods register entries by id: sound effects are loaded into the pool at once, while music
 * only records its path and is opened when played. Each file is read from the game directory on
 * external storage if it exists there, otherwise from the app's assets. Music volume changes
 * happen in step, which must be called regularly: it ramps new music up, fades it to 30 percent,
 * and ramps it down to stop before starting any queued track.
 */
package com.dravitia.game.engines.singletonengine.sound;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Environment;
import android.util.Log;

import com.dravitia.game.contants.GameContants;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.SoundObject;
import com.dravitia.game.exception.GameException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SoundEngine implements EngineInterface {
	/**
	 * Application whose assets serve as the fallback source for sound and music files; replaced on
	 * each Initialize call.
	 */
	private static Application mGApp = null;
	/**
	 * The single shared engine; null before Initialize and again after Dispose.
	 */
	private static SoundEngine mSoundEngine = null;
	/**
	 * Id of the music last started; step, Pause, Resume and stopBackGround act only while this id
	 * is still registered in mMusicPoolMap.
	 */
	private String mCurrectMusicId;
	private boolean mIsGamingPause;
	private boolean mIsLoop;
	private boolean mSoundOn;
	private boolean mMusicOn;

	private ArrayList<SoundObject> mSoundList;
	private ArrayList<SoundObject> mMusicList;

	private HashMap<String, Integer> mSoundPoolMap;
	private HashMap<String, SoundObject> mMusicPoolMap;

	/**
	 * Both players are created in the constructor and released in clear, after which they cannot
	 * be used until a new engine is constructed.
	 */
	private static SoundPool sp_sound = null;
	private static MediaPlayer mp = null;
	/**
	 * Fade-out state: step lowers fadeoutvolscale by 0.05 per call while isfadeOut is set,
	 * stopping at 0.3.
	 */
	private boolean isfadeOut = false;
	private float fadeoutvolscale = 1;
	/**
	 * Stop state: step lowers stopvolscale by 0.03 per call and stops the player once it reaches
	 * 0.1.
	 */
	private boolean isStoping;
	private float stopvolscale;
	/**
	 * Start ramp: step raises startvolscale from 0.1 by 0.05 per call up to full volume.
	 */
	private boolean isStarting;
	private float startvolscale;
	/**
	 * A track requested while a stop fade was running; step plays it once the fade finishes.
	 */
	private boolean isPendingStart;
	private String pendingres;
	private boolean pendingloop;

	/**
	 * Private, so the only instance comes from Initialize; sound and music start on and both maps
	 * empty.
	 */
	private SoundEngine() {
		mSoundOn = true;
		mMusicOn = true;

		mSoundList = new ArrayList<SoundObject>();
		mMusicList = new ArrayList<SoundObject>();

		mSoundPoolMap = new HashMap<String, Integer>();
		mMusicPoolMap = new HashMap<String, SoundObject>();


		sp_sound = new SoundPool(5/* 通道数量 */, AudioManager.STREAM_MUSIC/* 流的类型 */,
				100/* 音效声音的质量(目前无作用) */);
		mp = new MediaPlayer();
	}

	/**
	 * Stores the application on every call but builds the engine only on the first, so later calls
	 * keep the existing players and maps; returns true.
	 */
	public static boolean Initialize(Application gapp, boolean enable)
			throws GameException {
		mGApp = gapp;
		if (mSoundEngine == null) {
			Log.d("SoundEngine", "new SoundEngine");
			mSoundEngine = new SoundEngine();
		}
		return true;
	}

	/**
	 * Throws GameException rather than returning null when Initialize has not run or Dispose has
	 * cleared the instance.
	 */
	public static SoundEngine getInstance() throws GameException {
		if (mSoundEngine == null) {
			throw new GameException("SoundEngine.getInstance",
					"SoundEngine not initialized");
		}
		return mSoundEngine;
	}

	/**
	 * Passing true turns music on; the flag is checked only when a track starts or resumes, so
	 * turning it off does not stop music already playing.
	 */
	public void setOnMusic(boolean mMuteMusic) {
		this.mMusicOn = mMuteMusic;
	}

	/**
	 * Passing true lets playSound play effects; false makes it play nothing.
	 */
	public void setOnSound(boolean mMuteSound) {
		this.mSoundOn = mMuteSound;
	}

	public boolean isMusicOn() {
		return mMusicOn;
	}

	public boolean isSoundOn() {
		return mSoundOn;
	}
	
	/**
	 * Replaces the sound list and loads each entry into the SoundPool, mapping its id to the
	 * pool's sample id; SoundPool loads in the background, so a sound may not be ready at once.
	 * Null or empty input leaves earlier sounds in place.
	 */
	public void LoadSoundResource(ArrayList<SoundObject> list) throws IOException {
		if(list==null||list.size()==0)
			return;
		mSoundList.clear();
		mSoundList.addAll(list);
		if (mSoundPoolMap != null) {
			for (SoundObject object : mSoundList) {
				int soundId;
				// The external-storage copy is preferred to the bundled asset; if the asset cannot
				// be opened, the IOException ends the loop and later entries are not loaded.
				String SDPath=Environment.getExternalStorageDirectory()+GameContants.GameDir+
						object.path;
				File file=new File(SDPath);
				if(file.exists()) soundId = sp_sound.load(SDPath, 1);
				else soundId =sp_sound.load(mGApp.getAssets().openFd(object.path), 1);
				// A duplicate Id overwrites the earlier mapping, so the last entry with that id
				// wins.
				mSoundPoolMap.put(object.Id, soundId);
			}
		}
	}
	
	/**
	 * Replaces the music list and registers each entry by id without opening any file; files are
	 * opened only when a track plays. Null or empty input leaves earlier entries untouched.
	 */
	public void LoadMusicResource(ArrayList<SoundObject> list) throws IOException {
		if(list==null||list.size()<=0)
			return;
		mMusicList.clear();
		mMusicList.addAll(list);
		if (mMusicPoolMap != null) {
			for (SoundObject object : mMusicList) {
				if (mp != null) 
					mMusicPoolMap.put(object.Id, object);
			}
		}
	}

	/**
	 * 载入登入音乐
	 */
	public void loadLoginSound() {
		// Registers one fixed track under a fixed id, replacing any entry with that id and keeping
		// all other music.
		SoundObject so=new SoundObject();
		so.Id="music_login";
		so.path="sound/BGM_login.ogg";
		mMusicPoolMap.put(so.Id, so);
	}

	/**
	 * Returns false, doing nothing, for an unregistered id. While a stop fade runs, the request is
	 * queued for step and false is returned, and a later request replaces an earlier queued one.
	 * Otherwise the player is reset, the track opened, prepared synchronously and started at 10
	 * percent volume for step to raise. With music off, the id is still recorded and true
	 * returned, but nothing plays.
	 */
	public boolean playBackGround(String resourceid, boolean loop) {
		if (resourceid == null||mMusicPoolMap.get(resourceid)==null)
			return false;
		if (isStoping){
			isPendingStart=true;
			pendingres=resourceid;
			pendingloop=loop;
			return false;
		}else{

			// Stops only if the previous track is registered and playing; the reset below runs
			// regardless and returns the player to idle so a new data source can be set.
			if (mCurrectMusicId != null&&mMusicPoolMap.get(mCurrectMusicId)!=null) {
				if (mp.isPlaying()) {
					mp.stop();
				}
			}
			mp.reset();
			mIsLoop = loop;
			mCurrectMusicId = resourceid;
			// Clears any earlier fade-out level so a later stopBackGround fades from full volume.
			fadeoutvolscale = 1;

			if (mMusicOn) {
				mp.setLooping(mIsLoop);
				try {
					SoundObject so=mMusicPoolMap.get(mCurrectMusicId);
					Log.d("zbh", "music path "+ so.path);
					//从SD卡动态读取音乐文件
					String SDPath=Environment.getExternalStorageDirectory() + GameContants.GameDir+so.path;
					File file = new File(SDPath);

					// The stream is closed once setDataSource returns, as the player no longer
					// needs it open.
					if(file.exists()){
						FileInputStream fis = new FileInputStream(file);
						mp.setDataSource(fis.getFD());
						fis.close();
					}else{
						//以下为从assets加载音乐文件
						AssetFileDescriptor afd = mGApp.getAssets().openFd(so.path);
						mp.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(), afd.getLength());
						afd.close();
					}
					// Any failure while opening, preparing or starting is printed and swallowed,
					// so true is still returned with nothing playing.
					mp.prepare();
					mp.start();
					isStarting=true;
					startvolscale=0.1f;
					// Starts quiet; step adds 0.05 per call, so full volume is reached after about
					// 18 calls (0.1 + 18 × 0.05 = 1.0).
					mp.setVolume(startvolscale, startvolscale);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	
	/**
	 * Only marks the fade; step lowers the volume by 0.05 per call from 1 to a floor of 0.3, which
	 * takes about 14 calls.
	 */
	public void fadeOut(){
		fadeoutvolscale=1;
		isfadeOut=true;
	}
	public void fadeIn(){
		
	}
	
	/**
	 * Advances every active volume ramp by one tick and must be called regularly, such as once per
	 * frame; nothing changes while the current music is unregistered or not playing. Start and
	 * fade-out can both run in one call, and each sets the volume, so the fade-out value is
	 * applied last.
	 */
	public void step(){
		if (mCurrectMusicId != null&&mMusicPoolMap.get(mCurrectMusicId)!=null&&mp!=null){
			if (mp.isPlaying()){
				if (isStarting){
					startvolscale+=0.05f;
					// Clamped so the volume never goes above 1 and the ramp ends.
					if(startvolscale>=1){
						startvolscale=1;
						isStarting=false;
					}
					mp.setVolume(startvolscale, startvolscale);
				}
				if (isfadeOut){
					fadeoutvolscale-=0.05f;
					// The floor keeps faded music at 30 percent rather than silent.
					if(fadeoutvolscale<=0.3f){
						fadeoutvolscale=0.3f;
						isfadeOut=false;
					}
					mp.setVolume(fadeoutvolscale, fadeoutvolscale);
				}
				if (isStoping){
					// From full volume, 0.03 per call reaches 0.1 after about 30 calls; from a
					// fade-out level of 0.3 it takes about 7.
					stopvolscale-=0.03f;
					if (stopvolscale<=0.1f){
						stopvolscale=0.1f;
						isStoping=false;
						// After the fade the player is stopped and reset to idle, ready for a new
						// data source.
						mp.stop();
						mp.reset();
						// Plays the track queued by playBackGround during the fade, repeating its
						// load steps with the saved id and loop flag.
						if (isPendingStart){
							isPendingStart=false;
							if (mCurrectMusicId != null&&mMusicPoolMap.get(mCurrectMusicId)!=null) {
								if (mp.isPlaying()) {
									mp.stop();
									mp.reset();
								}
							}
							mIsLoop = pendingloop;
							// The queued id was checked against mMusicPoolMap when playBackGround
							// queued it.
							mCurrectMusicId = pendingres;
							fadeoutvolscale = 1;

							if (mMusicOn) {
								mp.setLooping(mIsLoop);
								try {
									SoundObject so=mMusicPoolMap.get(mCurrectMusicId);
									Log.d("zbh", "music path "+ so.path);
									{//从SD卡动态读取音乐文件
										String SDPath=Environment.getExternalStorageDirectory() + GameContants.GameDir+so.path;
										File file = new File(SDPath);
										if(file.exists()){
											FileInputStream fis = new FileInputStream(file);
											mp.setDataSource(fis.getFD());
											fis.close();
											Log.d("zbh", "music2 path "+ so.path);
										}else{//以下为从assets加载音乐文件
											AssetFileDescriptor afd = mGApp.getAssets().openFd(so.path);
											mp.setDataSource(afd.getFileDescriptor(),
												afd.getStartOffset(), afd.getLength());
											afd.close();
										}
									}
									mp.prepare();
									mp.start();
									isStarting=true;
									startvolscale=0.1f;
									mp.setVolume(startvolscale, startvolscale);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					else mp.setVolume(stopvolscale, stopvolscale);
				}
			}
		}
	}
	
	/**
	 * Starts a fade to stop rather than stopping at once; step does the stopping. Acts only while
	 * the current track is registered and playing. It starts from the fade-out level when that is
	 * between 0 and 1, else from full volume; after fadeOut settles at 0.3 the stop ramp starts at
	 * 0.3, with no jump back to full volume.
	 */
	public void stopBackGround() {
		if (mCurrectMusicId != null&&mMusicPoolMap.get(mCurrectMusicId)!=null&&mp.isPlaying()) {
			isStoping=true;
			if (fadeoutvolscale<1&&fadeoutvolscale>0) stopvolscale=fadeoutvolscale;
			else stopvolscale=1;
		}
	}

	/**
	 * Plays an effect once at full volume and normal rate if sound is on and the id was loaded;
	 * sound off and unknown ids are ignored, and true is returned in every case.
	 */
	public boolean playSound(String resourceid) {
		if (mSoundOn && mSoundPoolMap.get(resourceid)!=null) {
			sp_sound.play(
					mSoundPoolMap.get(resourceid),// 声音资源
					1, // 左声道
					1, // 右声道
					100, // 优先级，0最低
					0, // 循环播放次数，－1为无限循环，0为不循环
					1); // 播放速度，0.5-2.0之间。 0.5为一半的速率，1为正常速率，2.0为2倍速率。
		}
		return true;
	}

	@Override
	public void Dispose() {
		clear();
		mSoundPoolMap = null;
		mMusicPoolMap = null;
		mSoundEngine = null;
	}

	@Override
	public void Pause() {
		if (mCurrectMusicId != null&&mMusicPoolMap.get(mCurrectMusicId)!=null&&mp.isPlaying())
			mp.pause();
		sp_sound.autoPause();
	}

	@Override
	public void Reset() {
		clear();
	}

	@Override
	public void Resume() {
		if (mCurrectMusicId != null  && mp!= null &&mMusicPoolMap.get(mCurrectMusicId)!=null&&
				!mp.isPlaying() && mMusicOn) {
			try {
				mp.start();
				Log.d("zbh", "resume music~");
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		sp_sound.autoResume();
	}

	@Override
	public void scroll(float dx, float dy) {}

	@Override
	public void move(float x, float y) {}
	
	/**
	 * Returns the id of the track last started or requested with music off, even if nothing is
	 * playing now.
	 */
	public String getCurrectMusicId() {
		return mCurrectMusicId;
	}
	
	/**
	 * 重置当前播放的音乐，方便下次重新进入播放
	 */
	public void setMusicNull() {
		mCurrectMusicId = null;
	}

	public void setGamingPause(boolean mIsGamingPause) {
		this.mIsGamingPause = mIsGamingPause;
	}
	
	/**
	 * Stops the music player before releasing it, then empties both maps; neither released player
	 * can be used afterwards.
	 */
	private void clear() {
		sp_sound.release();

		mp.pause();
		mp.stop();
		mp.release();

		mSoundPoolMap.clear();
		mMusicPoolMap.clear();
	}
	
}
