/*
 * Animates a card draw item in stages, each stage advanced by one stepAnimation call. The item
 * slides toward the point 320,480 while it grows to 350 by 503. After one idle frame, it waits for
 * the alpha of its last sub-draw to reach 1. The step field holds the stage between calls, and
 * stepAnimation returns false until stage 3.
 */
package com.dravitia.card.gamelogic.animations.updateanim;

import android.util.Log;

import com.dravitia.card.gamelogic.animations.animationmanager.AnimationAction;
import com.dravitia.game.engines.entries.DrawItem;

import org.json.JSONObject;

public class UpdateAnim1 extends AnimationAction {

	private DrawItem[] OrdrawItems = null;

	private JSONObject mNewCard = null;

	private DrawItem mAnim1 = null;
	private DrawItem mAnim2 = null;
	private DrawItem mAnim3 = null;

	private int step;

	/**
	 * Builds three extra draw items at the same point, each with an empty resource id.
	 */
	public UpdateAnim1(DrawItem item, JSONObject newcard) {
		super(item);

		mAnim1 = new DrawItem();
		mAnim1.Id = "anim1_id";
		mAnim1.GameResourceId = "";
		mAnim1.WorldCenterX = 320.0F;
		mAnim1.WorldCenterY = 480.0F;

		mAnim2 = new DrawItem();
		mAnim2.Id = "anim2_id";
		mAnim2.GameResourceId = "";
		mAnim2.WorldCenterX = 320.0F;
		mAnim2.WorldCenterY = 480.0F;

		mAnim3 = new DrawItem();
		mAnim3.Id = "anim3_id";
		mAnim3.GameResourceId = "";
		mAnim3.WorldCenterX = 320.0F;
		mAnim3.WorldCenterY = 480.0F;

		step = 0;

	}

	@Override
	public void init() {
		// The extra items are only added to the draw list when an engine is set.
		if (mGameObjectsEngine != null) {

			mGameObjectsEngine.addToDrawList(mAnim1);
			mGameObjectsEngine.addToDrawList(mAnim2);
			mGameObjectsEngine.addToDrawList(mAnim3);

		}
	}

	@Override
	public boolean stepAnimation() {
		// only step 3 finishes the animation
		boolean b = true;

		// Each frame moves the item 10 units on each axis and grows it 8 by 11.52. For example,
		// X=400 reaches 320 after 8 frames. Values that pass a target are clamped to it.
		if (step == 0) {
			this.mDrawItem.WorldCenterX -= 10;
			this.mDrawItem.WorldCenterY -= 10;

			this.mDrawItem.Width += 8;
			this.mDrawItem.Height += 11.52;

			if (this.mDrawItem.WorldCenterX <= 320.0F) {
				this.mDrawItem.WorldCenterX = 320.0F;
			}
			if (this.mDrawItem.WorldCenterY <= 480.0F) {
				this.mDrawItem.WorldCenterY = 480.0F;
			}
			if (this.mDrawItem.Width >= 350.0F) {
				this.mDrawItem.Width = 350.0F;
			}
			if (this.mDrawItem.Height >= 503.0F) {
				this.mDrawItem.Height = 503.0F;
			}
			// Exact float equality holds here because the clamps above assign the exact target
			// values.
			if (this.mDrawItem.WorldCenterX == 320.0F
					&& this.mDrawItem.WorldCenterY == 480.0F
					&& this.mDrawItem.Width == 350.0F
					&& this.mDrawItem.Height == 503.0F) {

				step = 1;
				Log.d("zbh", "to step " + step);
			}
			b = false;
		} else if (step == 1) {

			// Spends one frame doing nothing before the fade check starts.
			step = 2;
			Log.d("zbh", "to step " + step);
			b = false;

		} else if (step == 2) {
			// The last sub-draw's alpha is never raised here. This stage only checks it, caps it
			// at 1, and moves on.
			if (this.mDrawItem.SubDraws[this.mDrawItem.SubDraws.length - 1].Alpha >= 1) {
				this.mDrawItem.SubDraws[this.mDrawItem.SubDraws.length - 1].Alpha = 1;

				step = 3;
				Log.d("zbh", "to step " + step);
			}
			b = false;
		} else if (step == 3) {

		}
		return b;

	}

}
