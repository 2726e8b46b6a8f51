package com.dravitia.card.dialog;

import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;

/**
 * Call step each frame, then poll getResult; both dialogs report nonzero after a button tap.
 */
public interface DialogInterface {
	/**
	 * 0 都不点击 大于0 点击 1右2左
	 * 
	 * @return result
	 */
	public abstract int getResult();

	/**
	 * 弹框方法
	 */
	public abstract void show();

	/**
	 * 后续操作
	 * 
	 * @param te
	 * @param ke
	 */
	public abstract void step(TouchEvent te, KeyEvent ke);
}
