/*
 * Keeps a stack of open dialogs and a queue of touch events. Each step hands at most one queued
 * touch to the newest dialog, until that dialog reports a nonzero result; the dialog is then
 * popped and the listener for that result is run.
 */
package com.dravitia.card.dialog;

import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DialogManager {

	private static DialogManager mManager;

	public static DialogManager getInstance() {
		if (mManager == null) {
			mManager = new DialogManager();
		}
		return mManager;
	}

	private LinkedList<BaseDialog> mDialogList;
	private List<TouchEvent> mTouchEventList;

	private DialogManager() {
		mDialogList = new LinkedList<BaseDialog>();
		mTouchEventList = Collections
				.synchronizedList(new LinkedList<TouchEvent>());
	}

	public void addDialog(BaseDialog dialog) {
		mDialogList.addFirst(dialog);
	}

	public boolean isDialogShow() {
		return !mDialogList.isEmpty();
	}

	/**
	 * A drag is queued only when the queue is empty, so drags arriving behind pending events are
	 * dropped; every other event is always queued.
	 */
	public void addTouchEvent(TouchEvent te) {
		if (te.IsTouchDragged) {
			if (mTouchEventList.isEmpty()) {
				mTouchEventList.add(te);
			}
		} else {
			mTouchEventList.add(te);
		}
	}

	public void step() {
		TouchEvent te = null;
		if (mTouchEventList.size() > 0) {
			te = mTouchEventList.remove(0);
		}
		step(te, null);
	}

	/**
	 * Key input is always null from the public step. The dialog is removed before its listener
	 * runs, so a dialog the listener adds becomes the new top.
	 */
	private void step(TouchEvent te, KeyEvent ke) {
		if (!mDialogList.isEmpty()) {
			BaseDialog dialog = mDialogList.getFirst();
			int result = dialog.getResult();
			if (result == 0) {
				dialog.step(te, ke);
			} else {
				mDialogList.removeFirst();
				DialogClickListener listener = dialog
						.getBtnListener(result);
				if (listener != null) {
					listener.onClick();
				}
			}
		}
	}
}
