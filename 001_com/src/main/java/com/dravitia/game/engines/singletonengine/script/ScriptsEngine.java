/*
 * Holds the game's parsed script definitions as a process-wide singleton built by Initialize,
 * which reads the config folder and selects one GameConfig by id. LoadScripts and loadAnimScrips
 * then use the folders named in that config to fill the path, level, menu, resource and animation
 * maps through their readers. LoadLevelObjects reads the object folder of one chosen level, so it
 * needs LoadScripts first. The getters hand out these maps and throw while one is still unloaded.
 * Reset clears everything including the config, while Dispose also drops the instance so that
 * Initialize can build a new one.
 */
package com.dravitia.game.engines.singletonengine.script;

import android.app.Application;
import android.util.Log;

import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.script.entries.GameAnimation;
import com.dravitia.game.engines.singletonengine.script.entries.GameConfig;
import com.dravitia.game.engines.singletonengine.script.entries.GameDefineBase;
import com.dravitia.game.engines.singletonengine.script.entries.GameLevel;
import com.dravitia.game.engines.singletonengine.script.entries.GameMenu;
import com.dravitia.game.engines.singletonengine.script.entries.GameObject;
import com.dravitia.game.engines.singletonengine.script.entries.GamePath;
import com.dravitia.game.engines.singletonengine.script.entries.GameResource;
import com.dravitia.game.exception.GameException;

import java.util.HashMap;

public class ScriptsEngine implements EngineInterface {
	/**
	 * Set by Initialize and set back to null only by Dispose.
	 */
	private static ScriptsEngine mScriptsEngine = null;

	private ConfigReader mConfigReader = null;
	private ObjectsReader mObjectsReader = null;
	private MovePathReader mMovePathReader = null;
	private LevelReader mLevelReader = null;
	private AnimationReader mAnimationReader = null;
	private MenuReader mMenuReader = null;
	private ResourceReader mResourceReader = null;

	/**
	 * Chosen by the constructor; its DefinePath fields name the folders read by the load methods.
	 */
	private GameConfig mConfig = null;

	private HashMap<String, GameObject> mGameObjectMap = null;
	private HashMap<String, GamePath> mGamePathMap = null;
	private HashMap<String, GameAnimation> mGameAnimationMap = null;
	private HashMap<String, GameLevel> mGameLevelMap = null;
	private HashMap<String, GameMenu> mGameMenuMap = null;
	private HashMap<String, GameResource> mGameResourceMap = null;
	/**
	 * Free key/value strings set at runtime through setGameOtherConfig, not read from script
	 * files.
	 */
	private HashMap<String, String> mGameOtherConfigMap = null;

	/**
	 * Reader construction errors and config parse errors are both rewrapped as GameException. A
	 * missing id is thrown inside the second try, so its message reaches the caller prefixed with
	 * "Parse config file fail".
	 */
	private ScriptsEngine(Application gapp, String filename, String configid) throws GameException {
		try {
			mConfigReader = new ConfigReader(gapp);

			mObjectsReader = new ObjectsReader(gapp);
			mMovePathReader = new MovePathReader(gapp);
			mLevelReader = new LevelReader(gapp);
			mAnimationReader = new AnimationReader(gapp);
			mMenuReader = new MenuReader(gapp);
			mResourceReader = new ResourceReader(gapp);
			mGameOtherConfigMap = new HashMap<String, String>();
		} catch (Exception e) {
			throw new GameException("ScriptsEngine.ScriptsEngine", "Parse config file fail " + e.getMessage());
		}
		// Checked after the readers are built, so an empty folder name or id fails here before any
		// file is read.
		if (filename == null || filename.equals("") || configid == null || configid.equals("") || mConfigReader == null){
			throw new GameException("ScriptsEngine.ScriptsEngine", "Parse config file fail ");
		}
		try {
			HashMap<String, GameDefineBase> gameconfigmap = mConfigReader.readScriptsFolder(filename);
			if (gameconfigmap != null && gameconfigmap.get(configid) != null) {
				// The cast assumes ConfigReader produces GameConfig entries; a failed cast is
				// rewrapped by the catch below.
				mConfig = (GameConfig) gameconfigmap.get(configid);
			} else {
				throw new GameException("ScriptsEngine.Initialize", "can't find config with id : " + configid);
			}
		}catch(Exception e){
			throw new GameException("ScriptsEngine.Initialize", "Parse config file fail " + e.getMessage());
		}
	}

	/**
	 * Returns true only on the call that builds the instance. Later calls return false and ignore
	 * their arguments until Dispose runs.
	 */
	public static boolean Initialize(Application gapp,String filename, String configid) throws GameException {
		boolean flag = false;
		if (mScriptsEngine == null) {
			Log.d("ScriptsEngine", "new ScriptsEngine");
			mScriptsEngine = new ScriptsEngine(gapp,filename, configid);
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	public static ScriptsEngine getInstance() throws GameException {
		if (mScriptsEngine == null) {
			throw new GameException("ScriptsEngine.getInstance", "ScriptsEngine not initialized");
		}
		return mScriptsEngine;
	}

	/**
	 * Needs a loaded config. The map is replaced first, so a blank path or a parse failure leaves
	 * it empty rather than null.
	 */
	public void loadAnimScrips() throws GameException {
		mGameAnimationMap = new HashMap<String, GameAnimation>();
		try {
			if (mConfig.AnimationDefinePath != null && !mConfig.AnimationDefinePath.equals("")) {
				HashMap<String, GameDefineBase> gamegdbmap = mAnimationReader.readScriptsFolder(mConfig.AnimationDefinePath);
				for (GameDefineBase gdb : gamegdbmap.values()) {
					GameAnimation ga = (GameAnimation) gdb;
					mGameAnimationMap.put(ga.Id, ga);
				}
			}
		} catch (Exception e) {
			throw new GameException("ScriptsEngine.LoadScripts", "Parse animation file fail " + e.getMessage());
		}
	}

	/**
	 * Checks every reader used here; mObjectsReader is left to LoadLevelObjects, which checks it
	 * itself.
	 */
	public void LoadScripts() throws GameException {
		if (mLevelReader == null
				|| mAnimationReader == null
				|| mMovePathReader == null
				|| mMenuReader == null
				|| mResourceReader == null) {
			throw new GameException("ScriptsEngine.LoadScripts", "Scripts reader is null");
		}
		if (mConfig == null) {
			throw new GameException("ScriptsEngine.LoadScripts", "GameConfig is null");
		}

		// Each section builds a fresh map before reading. A failed section leaves its own map
		// empty and stops the sections after it, which keep their previous maps.
		mGamePathMap = new HashMap<String, GamePath>();
		try {
			if (mConfig.MovePathDefinePath != null && !mConfig.MovePathDefinePath.equals("")) {
				HashMap<String, GameDefineBase> gamegdbmap = mMovePathReader.readScriptsFolder(mConfig.MovePathDefinePath);
				for (GameDefineBase gdb : gamegdbmap.values()) {
					GamePath gp = (GamePath) gdb;
					mGamePathMap.put(gp.Id, gp);
				}
			}
		}catch (Exception e) {
			throw new GameException("ScriptsEngine.LoadScripts", "Parse path file fail " + e.getMessage());
		}

		mGameLevelMap = new HashMap<String, GameLevel>();
		try {
			if (mConfig.LevelDefinePath != null && !mConfig.LevelDefinePath.equals("")) {
				HashMap<String, GameDefineBase> gamegdbmap = mLevelReader.readScriptsFolder(mConfig.LevelDefinePath);
				for (GameDefineBase gdb : gamegdbmap.values()) {
					GameLevel gl = (GameLevel) gdb;
					// At most ten levels are kept, and which ten depends on the iteration order of
					// the reader's HashMap; twelve level files, for example, give ten entries.
					if(mGameLevelMap.size() < 10){
						mGameLevelMap.put(gl.Id, gl);
					}
				}
			}
		}catch (Exception e) {
			throw new GameException("ScriptsEngine.LoadScripts", "Parse level file fail " + e.getMessage());
		}

		mGameMenuMap = new HashMap<String, GameMenu>();
		try {
			if (mConfig.MenuDefinePath != null && !mConfig.MenuDefinePath.equals("")) {
				HashMap<String, GameDefineBase> gamegdbmap = mMenuReader.readScriptsFolder(mConfig.MenuDefinePath);
				for (GameDefineBase gdb : gamegdbmap.values()) {
					GameMenu gm = (GameMenu) gdb;
					mGameMenuMap.put(gm.Id, gm);
				}
			}		
		}catch (Exception e) {
			throw new GameException("ScriptsEngine.LoadScripts", "Parse menu file fail " + e.getMessage());
		}

		mGameResourceMap = new HashMap<String, GameResource>();
		try {
			if (mConfig.ResourceDefinePath != null && !mConfig.ResourceDefinePath.equals("")) {
				HashMap<String, GameDefineBase> gamegdbmap = mResourceReader.readScriptsFolder(mConfig.ResourceDefinePath);
				for (GameDefineBase gdb : gamegdbmap.values()) {
					GameResource gr = (GameResource) gdb;
					mGameResourceMap.put(gr.Id, gr);
				}
			}
		}catch (Exception e) {
			throw new GameException("ScriptsEngine.LoadScripts", "Parse resource file fail " + e.getMessage());
		}
	}

	/**
	 * Replaces the object map with the objects found in the chosen level's ObjectPath folder.
	 */
	public void LoadLevelObjects(String levelid) throws GameException {
		if (mGameObjectMap == null) {
			mGameObjectMap = new HashMap<String, GameObject>();
		}
		// Cleared before validation, so even a rejected call leaves no objects from the previous
		// level.
		mGameObjectMap.clear();
		if (mObjectsReader == null) {
			throw new GameException("ScriptsEngine.LoadLevelObjects", "Scripts reader is null");
		}
		if (levelid == null || levelid.equals("")) {
			throw new GameException("ScriptsEngine.LoadLevelObjects", "Level id is null");
		}
		// An empty level map means LoadScripts has not run or found no level files.
		if(mGameLevelMap == null || mGameLevelMap.size() <= 0){
			throw new GameException("ScriptsEngine.LoadLevelObjects", "Level defines is not loaded");
		}
		// Ids dropped by the ten-level cap are rejected here as well, along with levels that have
		// an empty ObjectPath.
		if(mGameLevelMap.get(levelid) == null || mGameLevelMap.get(levelid).ObjectPath.equals("")){
			throw new GameException("ScriptsEngine.LoadLevelObjects", "Level id not defined");
		}
		try {
			HashMap<String, GameDefineBase> gamegdbmap = mObjectsReader.readScriptsFolder(mGameLevelMap.get(levelid).ObjectPath);
			for (GameDefineBase gdb : gamegdbmap.values()) {
				GameObject go = (GameObject) gdb;
				mGameObjectMap.put(go.Id, go);
			}
		}catch (Exception e) {
			throw new GameException("ScriptsEngine.LoadScripts", "Parse object file fail " + e.getMessage());
		}
		
	}

	public final GameConfig getGameConfig() throws GameException {
		if (mConfig == null) {
			throw new GameException("ScriptsEngine.getConfig() ",
					"Config is null");
		}
		return mConfig;
	}

	/**
	 * Like the other getters, returns the engine's own map, so a later Reset or LoadLevelObjects
	 * also empties what callers hold.
	 */
	public final HashMap<String, GameObject> getGameObjectMap()
			throws GameException {
		if (mGameObjectMap == null) {
			throw new GameException("ScriptsEngine.getGameObjectMap() ",
					"ObjectMap is null");
		}
		return mGameObjectMap;
	}

	public final HashMap<String, GamePath> getGamePathMap()
			throws GameException {
		if (mGamePathMap == null) {
			throw new GameException("ScriptsEngine.getGamePathMap() ",
					"PathMap is null");
		}
		return mGamePathMap;
	}

	public final HashMap<String, GameAnimation> getGameAnimationMap()
			throws GameException {
		if (mGameAnimationMap == null) {
			throw new GameException("ScriptsEngine.getGameAnimationMap() ",
					"AnimationMap is null");
		}
		return mGameAnimationMap;
	}

	public final HashMap<String, GameLevel> getGameLevelMap()
			throws GameException {
		if (mGameLevelMap == null) {
			throw new GameException("ScriptsEngine.getGameLevelList() ",
					"LevelList is null");
		}
		return mGameLevelMap;
	}

	public final HashMap<String, GameMenu> getGameMenuMap()
			throws GameException {
		if (mGameMenuMap == null) {
			throw new GameException("ScriptsEngine.getGameMenuMap() ",
					"MenuMap is null");
		}
		return mGameMenuMap;
	}

	public final HashMap<String, GameResource> getGameResourceMap()
			throws GameException {
		if (mGameResourceMap == null) {
			throw new GameException("ScriptsEngine.getGameResourceMap() ",
					"ResourceMap is null");
		}
		return mGameResourceMap;
	}

	/**
	 * Returns null for an unknown key.
	 */
	public final String getGameOtherConfig(String key){
		String value = null;
		if(mGameOtherConfigMap.get(key) != null){
			value = mGameOtherConfigMap.get(key);
		}
		return value;
	}

	/**
	 * Null or empty keys and values are ignored, so an entry can be replaced but not removed.
	 */
	public final void setGameOtherConfig(String key, String value){
		if(key != null && value != null && !key.equals("") && !value.equals("")){
			mGameOtherConfigMap.put(key, value);
		}
	}

	/**
	 * Clears all scripts and drops the singleton; getInstance throws until Initialize runs again.
	 */
	@Override
	public void Dispose() {
		clearScripts();
		mScriptsEngine = null;
	}

	@Override
	public void Pause() {

	}

	/**
	 * Keeps the instance but nulls mConfig, so LoadScripts and getGameConfig throw afterwards
	 * until Dispose and Initialize run.
	 */
	@Override
	public void Reset() {
		clearScripts();
	}

	@Override
	public void Resume() {

	}

	/**
	 * Loaded maps are cleared, not nulled, so their getters return them empty instead of throwing.
	 */
	private void clearScripts() {
		if (mConfig != null) {
			mConfig = null;
		}
		if(mGameObjectMap != null){
			mGameObjectMap.clear();
		}
		if(mGamePathMap != null){
			mGamePathMap.clear();
		}
		if(mGameAnimationMap != null){
			mGameAnimationMap.clear();
		}
		if(mGameLevelMap != null){
			mGameLevelMap.clear();
		}
		if(mGameMenuMap != null){
			mGameMenuMap.clear();
		}
		if(mGameResourceMap != null){
			mGameResourceMap.clear();
		}
		if(mGameOtherConfigMap != null){
			mGameOtherConfigMap.clear();
		}
	}

	@Override
	public void move(float x, float y) {

	}

	@Override
	public void scroll(float x, float y) {

	}

}
