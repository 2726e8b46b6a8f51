/*
 * Turns a card draw item into a new card over five phases, one step per stepAnimation call, until
 * that method returns true. The constructor adds a transparent white overlay as the last sub-draw
 * and builds four helper items at (320,480), which init puts on the draw list. The card first
 * centres and grows, which starts two frame animations and a camera shake. The overlay then fades
 * in, a third animation starts at half opacity, and the new card's detail is applied at full
 * opacity. Finally the overlay fades out while the card enlarges and drops to Y 551.
 */
package com.dravitia.card.gamelogic.animations.hetianim;

import android.util.Log;

import com.dravitia.card.gamelogic.animations.animationmanager.AnimationAction;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.exception.GameException;

import org.json.JSONObject;

public class Hetianim1 extends AnimationAction {
	
	private DrawItem[] OrdrawItems=null;
	private JSONObject mNewCard=null;
	/**
	 * Current phase, 0 to 4; it only ever moves forward.
	 */
	private int step;
	private DrawItem mAnim1=null;
	private DrawItem mAnim11=null;
	private DrawItem mAnim2=null;
	private DrawItem mAnim3=null;
	/**
	 * Set once the third frame animation is registered, so phase 2 starts it at most once, even
	 * after it finishes.
	 */
	private boolean baozha=false;

	public Hetianim1(DrawItem di,JSONObject newcard) {
		super(di);
		
		OrdrawItems=mDrawItem.SubDraws;
		mNewCard=newcard;
		
		int orsize=mDrawItem.SubDraws.length;
		
		// The copy is one slot longer so the overlay is always the last sub-draw; phases 2 and 3
		// reach it through SubDraws.length-1. SubDraws must be non-null here.
		DrawItem[] subs=new DrawItem[orsize+1];
		for(int i=0;i<mDrawItem.SubDraws.length;i++){
			subs[i]=mDrawItem.SubDraws[i];
		}
		subs[orsize]=new DrawItem();
		subs[orsize].Id="white_sub";
		subs[orsize].GameResourceId="whitecard_CardDetail-white";
		// The overlay is 30 units smaller than the card's ZC size in each dimension and starts
		// fully transparent.
		subs[orsize].ZCWidth=mDrawItem.ZCWidth-30;
		subs[orsize].ZCHeight=mDrawItem.ZCHeight-30;
		subs[orsize].SubCenterX=0;
		subs[orsize].SubCenterY=0;
		subs[orsize].Alpha=0;
		mDrawItem.SubDraws=subs;
		
		mAnim1=new DrawItem();
		mAnim1.Id="anim1_id";
		// Each helper item starts with an empty resource; stepAnimation registers frame animations
		// against their Ids.
		mAnim1.GameResourceId="";
		mAnim1.WorldCenterX=320;
		mAnim1.WorldCenterY=480;
		
		mAnim11=new DrawItem();
		mAnim11.Id="anim11_id";
		mAnim11.GameResourceId="";
		mAnim11.WorldCenterX=320;
		mAnim11.WorldCenterY=480;
		
		mAnim2=new DrawItem();
		mAnim2.Id="anim2_id";
		mAnim2.GameResourceId="";
		mAnim2.WorldCenterX=320;
		mAnim2.WorldCenterY=480;
		
		mAnim3=new DrawItem();
		mAnim3.Id="anim3_id";
		mAnim3.GameResourceId="";
		mAnim3.WorldCenterX=320;
		mAnim3.WorldCenterY=480;
		
		
		step=0;
	}
	
	@Override
	public void init(){
		// Without an objects engine the helper items are never added to a draw list.
		if(mGameObjectsEngine!=null){
			this.mGameObjectsEngine.addToDrawList(mAnim1);
			this.mGameObjectsEngine.addToDrawList(mAnim11);
			this.mGameObjectsEngine.addToDrawList(mAnim2);
			this.mGameObjectsEngine.addToDrawList(mAnim3);
		}
	}

	@Override
	public boolean stepAnimation() {
		if(step==0){
			this.mDrawItem.WorldCenterX-=10;
			this.mDrawItem.WorldCenterY-=10;
			this.mDrawItem.Width+=8;
			this.mDrawItem.Height+=11.52;
			
			// Each value is clamped at its target, and the phase ends only when all four sit at
			// their targets; a card starting at X 400 needs 8 calls for X alone.
			if(this.mDrawItem.WorldCenterX<=320) this.mDrawItem.WorldCenterX=320;
			if(this.mDrawItem.WorldCenterY<=480) this.mDrawItem.WorldCenterY=480;
			if(this.mDrawItem.Width>=350) this.mDrawItem.Width=350;
			if(this.mDrawItem.Height>=503) this.mDrawItem.Height=503;
			
			if(this.mDrawItem.WorldCenterX==320&&this.mDrawItem.WorldCenterY==480&&this.mDrawItem.Width==350&&this.mDrawItem.Height==503){
				step=1;
				Log.d("zbh", "to step "+step);
				
				//添加动画并震屏
				try {
					// This runs once, because step becomes 1 in the same call.
					mAnimationFilterEngine.registFrameAnimation(mAnim1.Id,"hetid_animation");
					mAnimationFilterEngine.registFrameAnimation(mAnim11.Id,"hetiitem_animation");
					
					DrawEngine.getInstance().getCamera().startShake(2, 10);
				} catch (GameException e) {
					e.printStackTrace();
				}
			}
		}else if(step==1){
			step=2;
			Log.d("zbh", "to step "+step);
		}else if(step==2){
			//alpha增加直到为1
			this.mDrawItem.SubDraws[this.mDrawItem.SubDraws.length-1].Alpha+=0.01f;
			
			// At 0.01 per call, the overlay reaches 0.5 about 50 calls into phase 2.
			if(this.mDrawItem.SubDraws[this.mDrawItem.SubDraws.length-1].Alpha>=0.5f){
				//添加爆炸动画
				if(mAnimationFilterEngine.queryAnimationByItem(mAnim2.Id)==null){
					try {
						if(!baozha){
							mAnimationFilterEngine.registFrameAnimation(mAnim2.Id,"hetibz_animation");
							baozha=true;
						}
					} catch (GameException e) {
						e.printStackTrace();
					}
				}
			}
			
			if(this.mDrawItem.SubDraws[this.mDrawItem.SubDraws.length-1].Alpha>=1){
				this.mDrawItem.SubDraws[this.mDrawItem.SubDraws.length-1].Alpha=1;
				//换成新卡
				try {
				 	// Old card resources are released before the new card's detail is applied.
				 	// SubDraws[2] needs at least three sub-draws afterwards. Any failure is only
				 	// printed, and the phase still moves to 3.
				 	CardUtil.recycleCardRes(this.mDrawItem);
					CardUtil.setCardDetail(mNewCard, this.mDrawItem);
					
					this.mDrawItem.SubDraws[2].ZCWidth=586;
					this.mDrawItem.SubDraws[2].ZCHeight=802;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				step=3;
				Log.d("zbh", "to step "+step);
			}
		}else if(step==3){
			// At 0.03 per call, the overlay goes from 1 to 0 in about 34 calls.
			this.mDrawItem.SubDraws[this.mDrawItem.SubDraws.length-1].Alpha-=0.03f;
			if(this.mDrawItem.SubDraws[this.mDrawItem.SubDraws.length-1].Alpha<=0){
				this.mDrawItem.SubDraws[this.mDrawItem.SubDraws.length-1].Alpha=0;
				
				step=4;
			}
		}else if(step==4){
			// From 350x503 the width needs 15 calls to reach 466, while Y moves from 480 to 551 in
			// 4 calls. True is returned only once all three are clamped.
			this.mDrawItem.Width+=8;
			this.mDrawItem.Height+=11.52f;

			if(this.mDrawItem.Width>=466) this.mDrawItem.Width=466;
			if(this.mDrawItem.Height>=673) this.mDrawItem.Height=673;
			

			this.mDrawItem.WorldCenterY+=20;
			if(this.mDrawItem.WorldCenterY>=551) this.mDrawItem.WorldCenterY=551;
				
			if(this.mDrawItem.Width==466&&this.mDrawItem.Height==673&&this.mDrawItem.WorldCenterY==551){
				Log.d("zbh", "hhhhhhhhhhhhh222222 "+this.mDrawItem.SubDraws[2].ZCWidth);
				return true;
			}	
		}
		
		// False keeps the action running for another call.
		return false;
	}

}
