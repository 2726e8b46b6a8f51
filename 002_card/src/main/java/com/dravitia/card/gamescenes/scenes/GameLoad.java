/*
 * Implements a load scene that reports itself finished after two frames. step advances the flags
 * mIsFirst, mIsToMenu and mIsOver, and isDone reports mIsOver, so a caller polling isDone sees
 * true once step has run twice. The constructor only stores the application and the screen size.
 */
package com.dravitia.card.gamescenes.scenes;

import android.util.Log;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.gamescene.SceneInterface;

public class GameLoad implements SceneInterface {

	// 第一次进入标志
	private boolean mIsFirst = true;
	// 结束标志
	private boolean mIsOver = false;
	// 进入菜单标志
	private boolean mIsToMenu;
	// 屏幕宽度
	private float mScreenWidth = 0;
	// 屏幕高度
	private float mScreenHeight = 0;
	// 游戏应用
	private GameApplication mApp = null;
	// GAME OBJECT ENGINE
	private GameObjectsEngine mGOEngine = null;
	// GLEE
	private DrawItem mGLEE = null;
	// LOAD
	private DrawItem mLoad = null;
	// START
	private DrawItem mStart = null;
    private boolean mC, mK, mD;
    private FreeTypeFontGenerator mFontGtor;

    public GameLoad(GameApplication app, int width, int height) {
		try {
			mApp = app;
			mScreenWidth = width;
			mScreenHeight = height;
		} catch (Exception e) { e.printStackTrace(); }
	}

	public void update(Object obj) {
	}

	@Override
	public void step() {
		// Trace: the first call only clears mIsFirst. The second call sets mIsToMenu, and the
		// block below then sets mIsOver, so isDone turns true on the second call and stays true
		// after that.
		if (mIsFirst) mIsFirst = false;
		else if (!mIsToMenu) mIsToMenu = true;
		if (mIsToMenu) {
			try {
				mIsOver = true;
			} catch (Exception e) { }
		}
	}

	@Override
	public void pause() {
	}

	public void resume() {
	}

	/**
	 * Each touch handler returns true, so every touch, release and drag counts as handled by this
	 * scene, while the key handlers return false and pass key events on.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer) {

        return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer) {

        return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return true;
	}

	@Override
	public void dispose() {
        Log.d("GameLoad", "dispose");
	}

	@Override
	public boolean isDone() {
		return mIsOver;
	}

	public boolean keyDown(int keycode) {
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public void sensorChanged(float x, float y, float z) {

	}

}
