/*
 * Drives the tutorial overlay through one lazily created instance. Each showGuid method writes a
 * highlight rectangle, a stencil resource and a key into the static GuideArea fields, then calls
 * show. show reads those fields back to place a mask sprite and a guide figure, registers the draw
 * and animation engines with DrawEngine, sets GuideArea.isShow and sets UIList.LOCK. While the
 * overlay is shown, step is called repeatedly to advance the figure's frame animation and to
 * register that animation when it is missing. remove undoes show, clears both flags and, for key
 * "9020", releases the large animation atlas.
 */
package com.dravitia.card.guide;

import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.mainmenulogic.MainBtnUtil;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.tencent.mm.sdk.platformtools.Log;

public class GuideActionLogic
{
	/**
	 * Created on the first getIns call; this class never clears it.
	 */
	private static GuideActionLogic mIns = null;
	/**
	 * Holds the mask and figure items; it is emptied at the start of show and in remove, so the
	 * items are re-added fresh on every show.
	 */
	private GameObjectsEngine mEngine = null;
	
	/**
	 * Half-transparent black full-screen item; show copies the current highlight rectangle into
	 * its stencil settings.
	 */
	private DrawItem mBG = null;
	/**
	 * Mask sprite centred on the highlight; show rewrites its resource and size every time for the
	 * current key.
	 */
	private DrawItem mConver = null;
	/**
	 * Guide figure; no resource is set here, because its frames come from the animation that step
	 * registers under this id.
	 */
	private DrawItem mGirl = null;
	/**
	 * Set only in show for key "9020" and cleared only in remove for that key; step reads it to
	 * choose the large animation and load its atlas.
	 */
	private boolean isBigGirlAnim;  //是否使用大引导动画
	
	/**
	 * Animates mGirl; show registers it with DrawEngine and step advances it.
	 */
	private AnimationFilterEngine mGuideAnimationFilterEngine = null;
	
	/**
	 * Defaults to true; while false, step neither advances nor registers the figure animation.
	 */
	private boolean isShowGirlAnim = true;
	
	/**
	 * Builds the three items with fixed starting geometry; mBG centred at 320 with width 640 spans
	 * x 0 to 640.
	 */
	private GuideActionLogic()
	{
		mBG = new DrawItem();
		mBG.Id = "guidebg_id";
		mBG.GameResourceId = "tybg_black";
		mBG.WorldCenterX = 320;
		mBG.WorldCenterY = 480;
		mBG.Width = 640;
		mBG.Height = 1140;
		mBG.Alpha = 0.5f;
		mBG.StencilIsNOTEQP = true;
		
		mConver = new DrawItem();
		mConver.Id = "guidcover_id";
		mConver.GameResourceId = "tybg_yindao_zhezhao";
		mConver.WorldCenterX = 0;
		mConver.WorldCenterY = 0;
		mConver.Width = 127;
		mConver.Height = 127;
		
		mGirl = new DrawItem();
		mGirl.Id = "guideanim_id";
		// Offsets the figure by half the highlight size from its centre; show recomputes this from
		// the current GuideArea values.
		mGirl.WorldCenterX = GuideArea.worldX - GuideArea.width / 2;
		mGirl.WorldCenterY = GuideArea.worldY - GuideArea.height / 2;
		
		mEngine = new GameObjectsEngine();
		mGuideAnimationFilterEngine = new AnimationFilterEngine();
		
	}
	
	public static GuideActionLogic getIns()
	{
		if(mIns == null)
		{
			mIns = new GuideActionLogic();
		}
		return mIns;
	}
	
	private int result;
	/**
	 * Takes every input from GuideArea, so callers must fill it first, as the showGuid methods do;
	 * any exception is printed and the overlay may be left partly set up.
	 */
	public void show(String guideid) 
	{
		result = 0;
		try
		{
			// Copies the highlight rectangle into mBG's stencil so it matches the current guide.
			mBG.StencilRes = GuideArea.stencilRes;
			mBG.StencilWidth = GuideArea.width;
			mBG.StencilHeight = GuideArea.height;
			mBG.StencilWorldCenterX = GuideArea.worldX;
			mBG.StencilWorldCenterY = GuideArea.worldY;
			
			// Clears the previous guide's items before the mask and figure are added again below.
			mEngine.removeAll();
			// Resets flip and position on each call, because a previous key may have flipped or
			// moved the figure.
			mGirl.FlipX = false;
			mGirl.WorldCenterX = GuideArea.worldX - GuideArea.width / 2;
			mGirl.WorldCenterY = GuideArea.worldY - GuideArea.height / 2;
			
			// The first matching branch wins, so width 506 is tested before the checkpoint list;
			// showGuid2071 and showGuid5040 both set width 506 and so put the figure at x 100
			// whatever the checkpoint.
			if (GuideArea.width == 506) {
				mGirl.WorldCenterX = 100;
			} else if (GamingScenes.UserInfo.CheckPoint == 2030 || GamingScenes.UserInfo.CheckPoint == 5020
					|| GamingScenes.UserInfo.CheckPoint == 3050 || GamingScenes.UserInfo.CheckPoint == 8110
					|| GamingScenes.UserInfo.CheckPoint == 8090) {
				// 右边
				mGirl.FlipX = true;
				// The flipped figure sits on the right edge, level with the centre; with
				// checkpoint 2030 and showGuid2030 (x 93, width 127) it lands at 93 + 63.5 =
				// 156.5, y 623.
				mGirl.WorldCenterX = GuideArea.worldX + GuideArea.width / 2;
				mGirl.WorldCenterY = GuideArea.worldY;
			} else if (GuideArea.worldX == 114.5f && GuideArea.worldY == 766.5f) {
				mGirl.FlipX = true;
				mGirl.WorldCenterX = 200;
			} else if (GuideArea.witchShow.equals("4_3")) {
				mGirl.FlipX = true;
				mGirl.WorldCenterX = 188;
			} else if (GuideArea.witchShow.equals("4_9")) {
				mGirl.FlipX = true;
				mGirl.WorldCenterX = 206;
			} else if (GuideArea.witchShow.equals("9020")) {
				// This is the only branch that also overrides Y, and the flag makes step load the
				// large animation.
				isBigGirlAnim = true;
				mGirl.WorldCenterX = 268;
				mGirl.WorldCenterY = 506;
			}
			
			// Resets the mask to a 145 by 145 sprite centred on the highlight before the per-key
			// overrides below.
			mConver.GameResourceId = "tybg_yindao_zhezhao";
			mConver.Width = 145;
			mConver.Height = 145;
			mConver.WorldCenterX = GuideArea.worldX;
			mConver.WorldCenterY = GuideArea.worldY;
			
			if(GuideArea.witchShow.equals("8031"))
			{
				mConver.Width = 565;
				mConver.Height = 212;
				mConver.GameResourceId = "shop_yindao_zhezhao1";
				// Adds 100 to whichever position the figure branch above chose.
				mGirl.WorldCenterX += 100;
				
			}
			else if(GuideArea.witchShow.equals("8130"))
			{
				mConver.Width = 588;
				mConver.Height = 146;
				mConver.WorldCenterX = 320;
				// Moves up from the centre set above, so that step must run first; for 8130 (y
				// 535.5) the mask ends at 530.5.
				mConver.WorldCenterY -= 5;
				mConver.GameResourceId = "mask_yindao_zhezhao2";
				
			}
			else if(GuideArea.witchShow.equals("9020")){
				mConver.GameResourceId="";
			}
			else if(GuideArea.witchShow.equals("2040") || GuideArea.witchShow.equals("2071") || GuideArea.witchShow.equals("3040") || GuideArea.witchShow.equals("3060") 
					|| GuideArea.witchShow.equals("5040") || GuideArea.witchShow.equals("6040"))
			{
				// Uses the same wide mask as the 8130 branch, pinned to x 320; for 2040 (y 665.5)
				// the mask sits at 660.5.
				mConver.GameResourceId = "mask_yindao_zhezhao2";
				mConver.Width = 588;
				mConver.Height = 146;
				mConver.WorldCenterX = 320;
				mConver.WorldCenterY -= 5;
			}
			else
			{
				// Used for every other key; the mask keeps the 145 by 145 size and centre set
				// above.
				mConver.GameResourceId = "mask_yindao_zhezhao";
			}
			
			// The mask is added before the figure.
			mEngine.addToDrawList(mConver);
			mEngine.addToDrawList(mGirl);
			
			DrawEngine.getInstance().RegisterBaseEngine(mEngine);
			DrawEngine.getInstance().RegisterFilterEngine(mGuideAnimationFilterEngine);
			
			// isShow lets step run; remove clears both this flag and the lock.
			GuideArea.isShow = true;
			UIList.LOCK = true;
			Log.d("zbh", "show g~~");
		}
		catch(Exception ex)
		{
			// Exceptions are printed and swallowed, so the caller is not told that show failed.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Meant to be called repeatedly; it returns at once unless a guide is shown.
	 */
	public void step()
	{
		if(!GuideArea.isShow)
		{
			return;
		}
		try
		{	
			if(isShowGirlAnim)
			{
				if(mGuideAnimationFilterEngine != null)
					mGuideAnimationFilterEngine.Step(0.02f);
				// When no animation exists for the figure's id, one is registered, so the first
				// step after show or after re-enabling starts it.
				if(mGuideAnimationFilterEngine != null && mGuideAnimationFilterEngine.queryAnimationByItem(mGirl.Id) == null)
				{
					if(isBigGirlAnim){
						//大引导动画，需先加载图集
						for (int i = 1; i <=18; i++) {
							// Loads regions yindao1 to yindao18 of the guidemoveanim pack before
							// the large animation is registered; remove recycles this pack for key
							// "9020".
							ResourceEngine.getInstance().loadTextureAtlasResByID("guidemoveanim", "yindao" + i);
						}
						mGuideAnimationFilterEngine.registFrameAnimation(mGirl.Id,"guidebig_animation");
					}else{
						mGuideAnimationFilterEngine.registFrameAnimation(mGirl.Id, "guide_animation");
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public boolean isShowGirlAnim() {
		return isShowGirlAnim;
	}

	/**
	 * false unregisters the current animation and hides the figure; true only makes it visible
	 * again.
	 */
	public void setShowGirlAnim(boolean isShowGirlAnim) {
		this.isShowGirlAnim = isShowGirlAnim;
		if(!isShowGirlAnim)
		{
			//取消
			if(mGuideAnimationFilterEngine != null && mGuideAnimationFilterEngine.queryAnimationByItem(mGirl.Id) != null)
			{
				mGuideAnimationFilterEngine.unregistFrameAnimation(mGirl.Id);
			}
			mGirl.IsDraw = false;
		}
		else
		{
			// Nothing is registered here; the next step finds no animation and registers it.
			mGirl.IsDraw = true;
		}
	}

	/**
	 * Each showGuid method follows this pattern: set stencil, size and centre in GuideArea, set
	 * the key, then call show. This one copies the current centre of the main reward button.
	 */
	public void showGuid1010()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 115;
		GuideArea.height = 115;
		
		DrawItem item =	MainBtnUtil.getInstance().getMainBtn(MainBtnUtil.MainBtnType.Reward);
		GuideArea.worldX = item.WorldCenterX;
		GuideArea.worldY = item.WorldCenterY;
		
		GuideArea.witchShow = "1010";
		show(null);
	}
	
	public void showGuid1020()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 100;
		GuideArea.height = 100;
		GuideArea.worldX = 320;
		GuideArea.worldY = 180;
		
		GuideArea.witchShow = "1020";
		show(null);
	}
	
	public void showGuid2010()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 127;
		GuideArea.height = 127;
		GuideArea.worldX = 75;
		GuideArea.worldY = 78;
		
		GuideArea.witchShow = "2010";
		show(null);
	}
	
	public void showGuid2030()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 127;
		GuideArea.height = 127;
		GuideArea.worldX = 93;
		GuideArea.worldY = 623;
		
		GuideArea.witchShow = "2030";
		show(null);
	}
	
	/**
	 * Its key is in show's wide-mask list, so the mask becomes the 588 by 146 wide sprite at x
	 * 320.
	 */
	public void showGuid2040()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 430;
		GuideArea.height = 118;
		GuideArea.worldX = 376;
		GuideArea.worldY = 665.5f;
		
		GuideArea.witchShow = "2040";
		show(null);
	}
	
	public void showGuid2050()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 100;
		GuideArea.height = 100;
		GuideArea.worldX = 532.5f;
		GuideArea.worldY = 181.5f;
		
		GuideArea.witchShow = "2050";
		show(null);
	}
	
	public void showGuid2070()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 100;
		GuideArea.height = 100;
		GuideArea.worldX = 172;
		GuideArea.worldY = 92;
		
		GuideArea.witchShow = "2070";
		show(null);
	}
	/**
	 * Width 506 makes show place the figure at x 100.
	 */
	public void showGuid2071()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 506;
		GuideArea.height = 127;
		GuideArea.worldX = 320;
		GuideArea.worldY = 665.5f;
		
		GuideArea.witchShow = "2071";
		show(null);
	}
	
	public void showGuid2072()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 127;
		GuideArea.height = 127;
		GuideArea.worldX = 530;
		GuideArea.worldY = 665.5f;
		
		GuideArea.witchShow = "2072";
		show(null);
	}
	
	public void showGuid2073()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 100;
		GuideArea.height = 100;
		GuideArea.worldX = 320;
		// Gives y 198.
		GuideArea.worldY = 189 + 9;
		
		GuideArea.witchShow = "2073";
		show(null);
	}
	
	public void showGuid2090()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 100;
		GuideArea.height = 100;
		GuideArea.worldX = 320;
		GuideArea.worldY = 180;
		
		GuideArea.witchShow = "2090";
		show(null);
	}
	
	/**
	 * Centres the highlight on the main update button at the time of the call.
	 */
	public void showGuid3010()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 115;
		GuideArea.height = 115;
		
		DrawItem item =	MainBtnUtil.getInstance().getMainBtn(MainBtnUtil.MainBtnType.Update);
		GuideArea.worldX = item.WorldCenterX;
		GuideArea.worldY = item.WorldCenterY;
		
		GuideArea.witchShow = "3010";
		show(null);
	}

	
	public void showGuid3030()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 127;
		GuideArea.height = 127;
		GuideArea.worldX = 320;
		GuideArea.worldY = 538;
		
		GuideArea.witchShow = "3030";
		show(null);
	}
	
	public void showGuid3040()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 430;
		GuideArea.height = 118;
		GuideArea.worldX = 376;
		GuideArea.worldY = 665.5f;
		
		GuideArea.witchShow = "3040";
		show(null);
	}
	
	/**
	 * The figure flips to the right edge only when the user's checkpoint is 3050; the key alone
	 * does not trigger that.
	 */
	public void showGuid3050()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 127;
		GuideArea.height = 127;
		GuideArea.worldX = 98;
		GuideArea.worldY = 656;
		
		GuideArea.witchShow = "3050";
		show(null);
	}
	
	public void showGuid3060()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 430;
		GuideArea.height = 118;
		GuideArea.worldX = 376;
		GuideArea.worldY = 665.5f;
		
		GuideArea.witchShow = "3060";
		show(null);
	}
	
	public void showGuid3070()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 100;
		GuideArea.height = 100;
		GuideArea.worldX = 532.5f;
		GuideArea.worldY = 181.5f;
		
		GuideArea.witchShow = "3070";
		show(null);
	}
	
	public void showGuid3080()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 100;
		GuideArea.height = 100;
		GuideArea.worldX = 320;
		// Gives y 190.
		GuideArea.worldY = 180 + 10;
		
		GuideArea.witchShow = "3080";
		show(null);
	}
	
	public void showGuid5020()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 100;
		GuideArea.height = 100;
		GuideArea.worldX = 75;
		GuideArea.worldY = 92;
		
		GuideArea.witchShow = "5020";
		show(null);
	}
	
	public void showGuid5030()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 115;
		GuideArea.height = 115;	
		
		// Takes its centre from the main girl button.
		DrawItem item =	MainBtnUtil.getInstance().getMainBtn(MainBtnUtil.MainBtnType.Girl);
		GuideArea.worldX = item.WorldCenterX;
		GuideArea.worldY = item.WorldCenterY;
		
		GuideArea.witchShow = "5030";
		show(null);
	}
	
	public void showGuid5040()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 506;
		GuideArea.height = 127;
		GuideArea.worldX = 320;
		GuideArea.worldY = 665.5f;
		
		GuideArea.witchShow = "5040";
		show(null);
	}
	
	public void showGuid6010()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 115;
		GuideArea.height = 115;	
		
		// Takes its centre from the main fit button.
		DrawItem item =	MainBtnUtil.getInstance().getMainBtn(MainBtnUtil.MainBtnType.Fit);
		GuideArea.worldX = item.WorldCenterX;
		GuideArea.worldY = item.WorldCenterY;
		
		GuideArea.witchShow = "6010";
		show(null);
	}
	
	public void showGuid6030()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 127;
		GuideArea.height = 127;
		GuideArea.worldX = 432;
		GuideArea.worldY = 545;
		
		GuideArea.witchShow = "6030";
		show(null);
	}
	
	public void showGuid6040()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 430;
		GuideArea.height = 118;
		GuideArea.worldX = 376;
		GuideArea.worldY = 665.5f;
		
		GuideArea.witchShow = "6040";
		show(null);
	}
	
	public void showGuid6060()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 100;
		GuideArea.height = 100;
		GuideArea.worldX = 320;
		GuideArea.worldY = 180 + 10;
		
		GuideArea.witchShow = "6060";
		show(null);
	}
	
	public void showGuid8030()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 100;
		GuideArea.height = 100;
		GuideArea.worldX = 458;
		GuideArea.worldY = 92;
		
		GuideArea.witchShow = "8030";
		show(null);
	}
	
	public void showGuid8031()
	{
		// The only guide here that uses the mask_masksq stencil; show pairs its key with the shop
		// mask and moves the figure 100 to the right.
		GuideArea.stencilRes = "mask_masksq";
		GuideArea.width = 572;
		GuideArea.height = 182;
		GuideArea.worldX = 320;
		GuideArea.worldY = 645;
		
		GuideArea.witchShow = "8031";
		show(null);
	}
	
	public void showGuid8050()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 90;
		GuideArea.height = 90;
		GuideArea.worldX = 504;
		GuideArea.worldY = 200;
		
		GuideArea.witchShow = "8050";
		show(null);
	}
	
	public void showGuid8070()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 90;
		GuideArea.height = 90;
		GuideArea.worldX = 320;
		GuideArea.worldY = 200;
		
		GuideArea.witchShow = "8070";
		show(null);
	}
	
	public void showGuid8090()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 90;
		GuideArea.height = 90;
		GuideArea.worldX = 140;
		GuideArea.worldY = 200;
		
		GuideArea.witchShow = "8090";
		show(null);
	}

	public void showGuid8120()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 127;
		GuideArea.height = 127;
		GuideArea.worldX = 207;
		GuideArea.worldY = 598;
		
		GuideArea.witchShow = "8120";
		show(null);
	}
	
	public void showGuid8130()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 430;
		GuideArea.height = 112;
		GuideArea.worldX = 376;
		GuideArea.worldY = 535.5f;
		
		GuideArea.witchShow = "8130";
		show(null);
	}
	/**
	 * This tall 140 by 254 highlight makes show clear the mask resource, fix the figure at 268,
	 * 506 and switch to the large animation.
	 */
	public void showGuid9020()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 140;
		GuideArea.height = 254;
		GuideArea.worldX = 320;
		GuideArea.worldY = 506;
		
		GuideArea.witchShow = "9020";
		show(null);
	}
	public void showGuid9030()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 100;
		GuideArea.height = 100;
		GuideArea.worldX = 320;
		GuideArea.worldY = 189 + 9;
		
		GuideArea.witchShow = "9030";
		show(null);
	}
	
	
	/**
	 * No key-specific branch in show matches this one, so it gets the default mask and figure
	 * position.
	 */
	public void showGuid10030()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 127;
		GuideArea.height = 127;
		GuideArea.worldX = 174;
		GuideArea.worldY = 435;
		
		GuideArea.witchShow = "10030";
		show(null);
	}
	
	public void showGuid10040()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width =  127;
		GuideArea.height = 127;
		GuideArea.worldX = 516;
		GuideArea.worldY = 640;
		
		GuideArea.witchShow = "10040";
		show(null);
	}
	
	public void showGuid10050()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 100;
		GuideArea.height = 100;
		GuideArea.worldX = 320;
		GuideArea.worldY = 189 + 9;
		
		GuideArea.witchShow = "10050";
		show(null);
	}
	
	/**
	 * No key-specific branch in show matches this one either, so the default mask is used.
	 */
	public void showGuid13010()
	{
		GuideArea.stencilRes = "mask_maskcircle";
		GuideArea.width = 100;
		GuideArea.height = 100;
		GuideArea.worldX = 420;
		GuideArea.worldY = 665.5f;
		
		GuideArea.witchShow = "13010";
		show(null);
	}
	
	/**
	 * Reverses show; result is set even if an exception was printed.
	 */
	public void remove()
	{
		try
		{
			mEngine.removeAll();
			DrawEngine.getInstance().RemoveBaseEngine(mEngine);
			// Unregisters the animation engine from DrawEngine, then removes the figure's
			// animation itself, so the next show and step start it fresh.
			DrawEngine.getInstance().RemoveAnimEngine(mGuideAnimationFilterEngine);
			if(mGuideAnimationFilterEngine != null)
			{
				mGuideAnimationFilterEngine.unregistFrameAnimation(mGirl.Id);
			}
			mGirl.GameResourceId = "";
			GuideArea.isShow = false;
			UIList.LOCK = false;
			// Reads the key still stored in GuideArea, so the atlas is recycled only when the
			// guide being removed is "9020".
			if(GuideArea.witchShow.equals("9020")){
				isBigGirlAnim = false;
				ResourceEngine.getInstance().recycleTexturePackByResID("guidemoveanim");
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		result = 1;
	}
	
	
}
