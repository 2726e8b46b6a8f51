/*
 * Callback a dialog invokes when its confirm button is clicked.
 */
package com.dravitia.card.dialog;

public interface DialogClickListener {

	/**
	 * 被点击了确认按钮调用
	 */
	public abstract void onClick();
}
