package com.dravitia.card;

import com.badlogic.gdx.Gdx;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.exception.GameException;

/**
 * 网络等待画面
 * Counts the requests that still wait for their reply. While the count is above 0 the scene is not
 * stepped and takes no touches (GameState), and show() draws the dimmed backdrop with the turning
 * waiting_wangluo1..10 frames over everything else.
 */
public class LoadingLogic {

	private static LoadingLogic mInstance = null;

	/** Seconds each of the ten spinner frames stays on screen. */
	private static final float FRAME_TIME = 0.1f;

	private int mSendCount = 0;

	private GameObjectsEngine mWaitEngine = null;
	private DrawItem mWait = null;
	private DrawItem mWaitBg = null;

	private int mFrame = 1;
	private float mFrameTimer = 0;

	private LoadingLogic() {
		mWaitEngine = new GameObjectsEngine();

		mWaitBg = new DrawItem();
		mWaitBg.Id = "wait_128_bg";
		mWaitBg.GameResourceId = "bg_black";
		// Width 640 centred on x 320 spans 0 to 640. Height 1140 centred on y 480 spans -90 to
		// 1050.
		mWaitBg.Width = 640f;
		mWaitBg.Height = 1140f;
		mWaitBg.WorldCenterX = 320f;
		mWaitBg.WorldCenterY = 480f;
		mWaitBg.Alpha = 0.6f;

		mWait = new DrawItem();
		mWait.Id = "wait_128_wait";
		mWait.GameResourceId = "waiting_wangluo" + mFrame;
		mWait.Width = 157f;
		mWait.Height = 185f;
		mWait.WorldCenterX = 320f;
		mWait.WorldCenterY = 480f;

		// The backdrop is added first, so the spinner is drawn on top of it.
		mWaitEngine.addToDrawList(mWaitBg);
		mWaitEngine.addToDrawList(mWait);
		mWaitEngine.IsNoNeedToDraw = true;
	}

	public static LoadingLogic getInstance() {
		if (mInstance == null) {
			mInstance = new LoadingLogic();
		}
		return mInstance;
	}

	/**
	 * Called by every logic right after DrawEngine.Reset(), which dropped the overlay engine with
	 * all others. Replies to requests of the scene that was left are not delivered to the new
	 * scene, so the count starts again at 0.
	 */
	public void register() {
		mSendCount = 0;
		mWaitEngine.IsNoNeedToDraw = true;
		try {
			DrawEngine.getInstance().RemoveBaseEngine(mWaitEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mWaitEngine);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	public void increaseSendCount() {
		mSendCount++;
	}

	/**
	 * Every reply calls this, also replies to requests that were sent without raising the count,
	 * so the count stops at 0.
	 */
	public void reduceSendCount() {
		if (mSendCount > 0) {
			mSendCount--;
		}
	}

	public boolean isLoading() {
		return mSendCount > 0;
	}

	/**
	 * Runs once a frame after the scene step. While loading, the scene is not stepped and so does
	 * not draw itself: the overlay is moved to the end of the engine list (drawn last, on top of
	 * the scene and its dialogs), the spinner advances by the frame time, and the frame is drawn
	 * here. Otherwise the scene draws in its own step and the overlay stays hidden.
	 */
	public void show() {
		try {
			if (mSendCount > 0) {
				mFrameTimer += Gdx.graphics.getDeltaTime();
				while (mFrameTimer >= FRAME_TIME) {
					mFrameTimer -= FRAME_TIME;
					mFrame = mFrame % 10 + 1;
				}
				mWait.GameResourceId = "waiting_wangluo" + mFrame;
				mWaitEngine.IsNoNeedToDraw = false;

				DrawEngine.getInstance().RemoveBaseEngine(mWaitEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mWaitEngine);
				DrawEngine.getInstance().Draw();
			} else if (!mWaitEngine.IsNoNeedToDraw) {
				// The last reply came in during this frame's scene step, which therefore did not
				// draw: the frame is drawn here once more, without the overlay.
				mWaitEngine.IsNoNeedToDraw = true;
				mFrame = 1;
				mFrameTimer = 0;
				DrawEngine.getInstance().Draw();
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
}
