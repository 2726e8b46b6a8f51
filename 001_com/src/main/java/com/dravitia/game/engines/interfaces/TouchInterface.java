/*
 * Callbacks for touch down, drag and up with a pointer index, pinch zoom distances and key
 * presses; each returns a boolean.
 */
package com.dravitia.game.engines.interfaces;

import android.view.KeyEvent;

/**
 * 游戏中用的Touch事件使用 {TOUCH有关的类 会用的DESIGN作者, LOGIC 作者等...} 需要实现的方法
 */
public interface TouchInterface {

	public boolean touchDown(int Lx, int Ly, int pointer);

	public boolean touchDragged(int Lx, int Ly, int pointer);

	public boolean touchUp(int Lx, int Ly, int pointer);

	public boolean zoom(float initialDistance, float distance);

	public boolean onKeyDown(int keyCode, KeyEvent event);

}
