/*
 * Plays a full-screen reveal animation for a newly obtained card, then hands control to
 * CardInfoLogic for the card's detail view. show(card) registers an object engine and two filter
 * engines, loads five frame atlases, builds the animated DrawItems and fills mAnimD3 with the
 * card's details. step() then advances stepAnim() each frame until the sequence settles, waits for
 * a touch-up, and slides the card with moveup() before opening CardInfoLogic. When that view
 * reports isOver, result becomes 1 and the engines are removed. getResult() recycles the atlases
 * whenever result is nonzero.
 */
package com.dravitia.card.dialog;

import com.dravitia.card.Cardstart;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;

import org.json.JSONObject;

public class ShowNewCardDialog extends BaseDialog
{

	/**
	 * -1 before show(), 0 while running, 1 once the card info view has finished.
	 */
	private int result = -1;
	/**
	 * mIsShowAnim is true from loadMomoAnim() until the slide ends; ismoveup stays latched after a
	 * touch-up on the settled animation.
	 */
	private boolean mIsShowAnim, ismoveup;

	private GameObjectsEngine mAnimEninge = null;
	private AnimationFilterEngine mAnimationFilterEngine = null;
	private AnimationFilterEngine mAnimationFilterEngine2 = null;
	private DrawItem mAnimD0 = null;
	private DrawItem mAnimD1 = null;
	private DrawItem mAnimD2 = null;
	private DrawItem mAnimD3 = null;
	private DrawItem mAnimD4 = null;
	private DrawItem mAnimD5 = null;
	private DrawItem mAnimD6 = null;
	private DrawItem mAnimD7 = null;

	private DrawItem mblackbg = null;
	private JSONObject mJGetCard = null;
	private CardInfoLogic mCardInfoLogic = null;

	public ShowNewCardDialog()
	{
		mAnimEninge = new GameObjectsEngine();
		mAnimationFilterEngine = new AnimationFilterEngine();
		mAnimationFilterEngine2 = new AnimationFilterEngine();
		mblackbg = new DrawItem();
		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640f;
		mblackbg.Height = 1140f;
		mblackbg.WorldCenterX = 320f;
		mblackbg.WorldCenterY = 480f;
		mblackbg.Alpha = 0.85f;
		
	}

	/**
	 * Selects the phase in stepAnim(): 0 runs the reveal sequence and 1 animates mAnimD6. moveup()
	 * forces it to 0.
	 */
	private int animstep = 0;

	public void show(JSONObject card)
	{
		result = 0;
		try
		{
			DrawEngine.getInstance().RegisterBaseEngine(mAnimEninge);
			DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);
			DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine2);

			mJGetCard = card;
			// mAnimD7 is created before loadMomoAnim() so that its non-null check adds it to the
			// draw list.
			mAnimD7 = new DrawItem();
			mAnimD7.Id = "combo_id";
			mAnimD7.GameResourceId = "";
			mAnimD7.Width = 154f;
			mAnimD7.Height = 151f;
			mAnimD7.ZCWidth = 154f;
			mAnimD7.ZCHeight = 151f;
			mAnimD7.WorldCenterX = 468f;
			mAnimD7.WorldCenterY = 729f;
			loadMomoAnim();
			// Must follow loadMomoAnim(), which creates a fresh mAnimD3.
			CardUtil.setCardDetail(mJGetCard, mAnimD3);
			// The badge item is drawn only for new cards. A card without a "New" key makes
			// getBoolean throw; the exception is printed and super.show() still runs.
			if (mJGetCard.getBoolean("New"))
			{
				mAnimEninge.addToDrawList(mAnimD5);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		super.show();
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke)
	{
		try
		{
			if (mIsShowAnim)
			{
				if (stepAnim())
				{
					// Touches count only once stepAnim() reports the sequence has settled; earlier
					// touches are ignored.
					if (te != null && te.IsTouchUp)
					{
						ismoveup = true;
					}
					if (ismoveup)
					{
						animstep = 0;
						if (moveup())
						{
							// When the slide ends, the animation items are cleared and the detail
							// view opens for the same card JSON.
							mAnimEninge.removeAll();
							DrawEngine.getInstance().RemoveBaseEngine(mAnimEninge);
							mCardInfoLogic = new CardInfoLogic(Cardstart.mApp);
							mCardInfoLogic.show(mJGetCard, null, 100);
							mIsShowAnim = false;
							ismoveup = false;
							mblackbg.Alpha = 0.6f;
						}
					}
				}

				// The filter engine advances by a fixed 0.02 every frame, whether or not the
				// sequence has settled.
				mAnimationFilterEngine.Step(0.02f);
			}
			else
			{
				// After the animation, input goes to CardInfoLogic until it reports isOver; then
				// the dialog finishes and removes its engines.
				if (mCardInfoLogic != null && !mCardInfoLogic.isOver())
				{
					mCardInfoLogic.step(te, ke);
				}
				else if(mCardInfoLogic != null && mCardInfoLogic.isOver()) 
				{
					mCardInfoLogic = null;
					result = 1;
					DrawEngine.getInstance().RemoveBaseEngine(mAnimEninge);
					DrawEngine.getInstance().RemoveAnimEngine(mAnimationFilterEngine);
					DrawEngine.getInstance().RemoveAnimEngine(mAnimationFilterEngine2);
				}
			}
		}
		catch (GameException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each UserDataBln0 flag marks an animation already started, so it is registered only once. D0
	 * and D1 start together. When D1's animation ends (the query returns null), the card D3
	 * appears and D2 starts. D3 then grows 55 in width per frame, with height 1.44 × width, capped
	 * at 466×673. From 100×144, frame 7 gives 485 and 698.4, so both clamp on the same frame.
	 */
	private boolean stepAnim()
	{
		try
		{
			if (animstep == 0)
			{
				if (!mAnimD0.UserDataBln0)
				{
					mAnimationFilterEngine.registFrameAnimation(mAnimD0.Id,
							"momohb_animation");
					mAnimD0.UserDataBln0 = true;
				}
				if (!mAnimD1.UserDataBln0)
				{
					mAnimationFilterEngine.registFrameAnimation(mAnimD1.Id,
							"momokp_animation");
					mAnimD1.UserDataBln0 = true;
				}

				if (!mAnimD2.UserDataBln0)
				{
					if (mAnimD1.UserDataBln0
							&& mAnimationFilterEngine.queryAnimationByItem(mAnimD1.Id) == null)
					{
						mAnimD3.IsDraw = true;
						mAnimationFilterEngine.registFrameAnimation(mAnimD2.Id,
								"hetibz_animation");
						mAnimD2.UserDataBln0 = true;
						mAnimD3.UserDataBln0 = true;
					}
				}

				int w = 466;
				int h = 673;
				if (mAnimD3.UserDataBln0)
				{
					mAnimD3.Width += 55;
					mAnimD3.Height = mAnimD3.Width * 1.44f;

					if (mAnimD3.Width >= w)
					{
						mAnimD3.Width = w;
					}
					if (mAnimD3.Height >= h)
					{
						mAnimD3.Height = h;
					}
				}

				// The sequence is settled once D2 has finished and D3 is at full size. From then
				// on, D4 and D5 are re-registered whenever their loops end, D4 fades in by 0.05
				// per frame, and true is returned every frame.
				if (mAnimD2.UserDataBln0
						&& mAnimationFilterEngine.queryAnimationByItem(mAnimD2.Id) == null
						&& mAnimD3.Width == w && mAnimD3.Height == h)
				{
					mAnimD1.GameResourceId = "";

					if (mAnimationFilterEngine.queryAnimationByItem(mAnimD4.Id) == null)
					{
						mAnimationFilterEngine.registFrameAnimation(mAnimD4.Id,
								"momoxx_animation");
					}
					if (mAnimationFilterEngine.queryAnimationByItem(mAnimD5.Id) == null)
					{
						mAnimationFilterEngine.registFrameAnimation(mAnimD5.Id,
								"momonew_animation");
					}
					
					final float maxAlpha = 1.0f;
					mAnimD4.Alpha = mAnimD4.Alpha + 0.05f;

					if (mAnimD4.Alpha >= maxAlpha)
					{
						mAnimD4.Alpha = maxAlpha;
					}
					mAnimD7.GameResourceId = "";
					return true;
				}
			}
			if (animstep == 1)
			{
				// Phase 1: alpha rises 0.06 per frame and height grows 20 toward ZCHeight. X moves
				// by an accelerating step (20, 40, 60, ...) until it is clamped at 320. The method
				// returns true only when all three reach their targets.
				mAnimD6.Alpha += 0.06f;
				if (mAnimD6.Alpha >= 1.0f)
				{
					mAnimD6.Alpha = 1.0f;
				}
				mAnimD6.Height += 20f;
				if (mAnimD6.Height >= mAnimD6.ZCHeight)
				{
					mAnimD6.Height = mAnimD6.ZCHeight;
				}
				mAnimD6.UserDataFlt0 += 20f;
				mAnimD6.WorldCenterX += mAnimD6.UserDataFlt0;
				if (mAnimD6.WorldCenterX >= 320f)
				{
					mAnimD6.WorldCenterX = 320f;
				}
				if (mAnimationFilterEngine.queryAnimationByItem(mAnimD4.Id) == null)
				{
					mAnimationFilterEngine.registFrameAnimation(mAnimD4.Id,
							"momoxx_animation");
				}
				if (mAnimD6.Alpha == 1.0f && mAnimD6.Height == mAnimD6.ZCHeight && mAnimD6.WorldCenterX == 320f)
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// False while the sequence is still running or after an exception.
		return false;
	}

	/**
	 * Shifts D3, D4, D5 and D7 by 25 in Y per call and snaps all four to 551. From 480 this takes
	 * three calls (505, 530, 555 → 551). Clearing the flags afterwards lets a later show() restart
	 * the sequence.
	 */
	private boolean moveup()
	{
		mAnimD3.WorldCenterY += 25f;
		mAnimD4.WorldCenterY += 25f;
		mAnimD5.WorldCenterY += 25f;
		mAnimD7.WorldCenterY += 25f;

		if (mAnimD3.WorldCenterY >= 551)
		{
			mAnimD3.WorldCenterY = 551;
			mAnimD4.WorldCenterY = 551;
			mAnimD5.WorldCenterY = 551;
			mAnimD7.WorldCenterY = 551;
		}

		if (mAnimD3.WorldCenterY == 551)
		{
			mAnimD0.UserDataBln0 = false;
			mAnimD1.UserDataBln0 = false;
			mAnimD2.UserDataBln0 = false;
			mAnimD3.UserDataBln0 = false;
			mAnimD4.UserDataBln0 = false;
			mAnimD5.UserDataBln0 = false;
			mAnimD7.UserDataBln0 = false;
			return true;
		}
		return false;
	}

	/**
	 * Any nonzero result, including the initial -1, recycles the five atlases on every call.
	 */
	@Override
	public int getResult()
	{
		if(result!=0)
			doDispose();
		return result;
	}
	
	public void doDispose()
	{
		try
		{
			// Releases the five texture packs loaded in loadMomoAnim().
			ResourceEngine.getInstance().recycleTexturePackByResID("momokp");
			ResourceEngine.getInstance().recycleTexturePackByResID("momohb");
			ResourceEngine.getInstance().recycleTexturePackByResID("momoxx");
			ResourceEngine.getInstance().recycleTexturePackByResID("momonew");
			ResourceEngine.getInstance().recycleTexturePackByResID("heti2bg");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Loads 24, 20, 35, 29 and 25 frames into the five atlases, resets the filter engine and
	 * rebuilds D0–D5. D3 starts hidden at 100×144, keeping the 1.44 ratio used when it grows. D4
	 * starts transparent so it can fade in. D5 is not added here; show() adds it only for new
	 * cards.
	 */
	private void loadMomoAnim() throws Exception
	{
		{
			for (int i = 0; i <= 23; i++)
			{
				ResourceEngine.getInstance().loadTextureAtlasResByID("heti2bg",
						"baozha-" + i);
			}
		}
		{
			for (int i = 0; i <= 19; i++)
			{
				ResourceEngine.getInstance().loadTextureAtlasResByID("momokp",
						"kp-" + i);
			}
		}
		{
			for (int i = 0; i <= 34; i++)
			{
				ResourceEngine.getInstance().loadTextureAtlasResByID("momohb",
						"hb-" + i);
			}
		}
		{
			for (int i = 0; i <= 28; i++)
			{
				ResourceEngine.getInstance().loadTextureAtlasResByID("momoxx",
						"xx-" + i);
			}
		}
		{
			for (int i = 0; i <= 24; i++)
			{
				ResourceEngine.getInstance().loadTextureAtlasResByID("momonew",
						"new-" + i);
			}
		}

		mAnimationFilterEngine.Reset();
		
		mAnimD0 = new DrawItem();
		mAnimD0.Id = "anim0_id";
		mAnimD0.WorldCenterX = 320f;
		mAnimD0.WorldCenterY = 480f;
		mAnimD1 = new DrawItem();
		mAnimD1.Id = "anim1_id";
		mAnimD1.WorldCenterX = 320f;
		mAnimD1.WorldCenterY = 480f;
		mAnimD2 = new DrawItem();
		mAnimD2.Id = "anim2_id";
		mAnimD2.WorldCenterX = 300f;
		mAnimD2.WorldCenterY = 480f;
		mAnimD3 = new DrawItem();
		mAnimD3.Id = "anim3_id";
		mAnimD3.WorldCenterX = 320f;
		mAnimD3.WorldCenterY = 480f;
		mAnimD3.Width = 100;
		mAnimD3.Height = 144;
		mAnimD3.IsDraw = false;
		mAnimD4 = new DrawItem();
		mAnimD4.Id = "anim4_id";
		mAnimD4.WorldCenterX = 320f;
		mAnimD4.WorldCenterY = 480f;
		mAnimD4.GameResourceId = "";
		mAnimD4.Alpha = 0.0f;
		mAnimD4.AnimAlphaOn = true;
		mAnimD5 = new DrawItem();
		mAnimD5.Id = "anim5_id";
		mAnimD5.WorldCenterX = 500f;
		mAnimD5.WorldCenterY = 668f;
		mAnimD5.GameResourceId = "";
		// show() already registered this engine; it is removed and registered again here before
		// its draw list is rebuilt.
		DrawEngine.getInstance().RemoveBaseEngine(mAnimEninge);
		DrawEngine.getInstance().RegisterBaseEngine(mAnimEninge);
		mAnimEninge.removeAll();
		mAnimEninge.addToDrawList(mblackbg);
		mAnimEninge.addToDrawList(mAnimD0);
		mAnimEninge.addToDrawList(mAnimD1);
		// D2 is added after D3, so the D2 animation draws over the card.
		mAnimEninge.addToDrawList(mAnimD3);
		mAnimEninge.addToDrawList(mAnimD2);
		mAnimEninge.addToDrawList(mAnimD4);
		if(mAnimD6!=null)
			mAnimEninge.addToDrawList(mAnimD6);
		if(mAnimD7!=null)
			mAnimEninge.addToDrawList(mAnimD7);

		mIsShowAnim = true;

	}

}
