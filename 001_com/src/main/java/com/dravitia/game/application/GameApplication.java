/*
 * An AndroidApplication that also acts as libGDX input and gesture listener. It forwards back-key
 * presses, touches from pointers other than 1 and zoom gestures to a TouchInterface set through
 * setTouchListener. Until a listener is set the forwarding does nothing, though the touch and zoom
 * methods still report the event handled. scrolled returns true and every other callback returns
 * false.
 */
package com.dravitia.game.application;

import android.view.KeyEvent;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.dravitia.game.engines.interfaces.TouchInterface;

public class GameApplication extends AndroidApplication  implements InputProcessor, GestureDetector.GestureListener{
	
	private TouchInterface touchListener = null;

	public boolean ISMAIN = true;
	public boolean ISGAMING = false;
	public boolean ISGAMINGPAUSE = false;

	public void initGameApplication(int requestedOrientation) {
		this.setRequestedOrientation(requestedOrientation);
	}

	public void setTouchListener(TouchInterface touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This is the Android activity key callback, not libGDX keyDown; it returns false when no
		// listener is set.
		return touchListener != null ? touchListener.onKeyDown(keyCode, event) : false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return true;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Pointer 1, the second finger in libGDX indexing, is reported unhandled and never reaches
		// the listener; higher pointers still pass.
		if (pointer == 1) {
			return false;
		} else {
			if(touchListener != null) {
				touchListener.touchDown(x, y, pointer);
			}
		}
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (pointer == 1) {
			return false;
		} else {
			if(touchListener != null) {
				touchListener.touchDragged(x, y, pointer);
			}
		}
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (pointer == 1) {
			return false;
		} else {
			if(touchListener != null) {
				touchListener.touchUp(x, y, pointer);
			}
		}
		return true;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1,	Vector2 pointer2) {
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	/**
	 * This float overload comes from GestureListener and is separate from the int InputProcessor
	 * touchDown above.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom(float originalDistance, float currentDistance) {
		// Zoom is forwarded and reported handled even with no listener set.
		if(touchListener != null) {
			touchListener.zoom(originalDistance, currentDistance);
		}
		return true;
	}

}
