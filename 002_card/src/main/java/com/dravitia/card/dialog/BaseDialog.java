/*
 * Base for game dialogs: subclasses supply getResult and step, while this class maps integer
 * result codes to click listeners and passes itself to the DialogManager singleton on show.
 * Setters return this so calls can chain.
 */
package com.dravitia.card.dialog;

import android.util.SparseArray;

import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;

public abstract class BaseDialog implements DialogInterface {
	private SparseArray<DialogClickListener> mClickFuncMap = null; 
	public BaseDialog() {
		super();
		mClickFuncMap = new SparseArray<DialogClickListener>();
	}
	@Override
	public void show() {
		DialogManager.getInstance().addDialog(this);
	}

	/**
	 * Left, right and middle buttons use codes 2, 1 and 3; setBtnListener stores any code, and a
	 * repeat call replaces the earlier listener.
	 */
	public BaseDialog setLeftBtnListener(DialogClickListener listener) {
		mClickFuncMap.put(2, listener);
		return this;
	}

	public BaseDialog setRightBtnListener(DialogClickListener listener) {
		mClickFuncMap.put(1, listener);
		return this;
	}

	public BaseDialog setMiddleBtnListener(DialogClickListener listener) {
		mClickFuncMap.put(3, listener);
		return this;
	}
	
	public BaseDialog setBtnListener(int type,DialogClickListener listener){
		mClickFuncMap.put(type, listener);
		return this;
	}

	/**
	 * Returns null when no listener was stored for that code.
	 */
	public DialogClickListener getBtnListener(int result) {
		return mClickFuncMap.get(result);
	}
	
	@Override
	public abstract int getResult();

	@Override
	public abstract void step(TouchEvent te, KeyEvent ke);

}
