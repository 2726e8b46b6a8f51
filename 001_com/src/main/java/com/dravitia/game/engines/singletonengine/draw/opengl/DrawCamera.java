/*
 * Tracks a 2D camera offset as the sum of a target-following part and a manual part, which
 * getOffsetX and getOffsetY return. movePerFrameByTag advances the following part only once the
 * target passes a start threshold, and never lets it go below zero. move adds to the manual part
 * with no clamp. shake and shakeX jiggle the camera through move, one step per call, until the
 * count given to startShake runs out. reSet returns offsets, motion and shake state to their start
 * values.
 */
package com.dravitia.game.engines.singletonengine.draw.opengl;

import android.graphics.PointF;

public class DrawCamera{


	/** 镜头 放大***/
	public float mZoom =1f;

	/**引擎对上次镜头 参考点位置的缓存  */
	protected PointF mPreCameraTagPoint =null;

	/**跟随目标时的镜头移动和偏移  */
	private float mMoveXPerFrameByTag;
	private float mMoveYPerFrameByTag;
	private float mOffsetXByTag;
	private float mOffsetYByTag;
	private float mTagStartFollowX;
	private float mTagStartFollowY;
	/** 镜头跟随的目标ID */
	private String mTagID=null;

	/**手动移动使用**/
	private float mMoveXPerFrameByManual;
	private float mMoveYPerFrameByManual;
	private float mOffsetXByManual;
	private float mOffsetYByManual;

	private float shakeStep=0;
	private float shakeOffset=0;

	private boolean isup =false;
	private boolean isShaking=false;
	private boolean isShakingX=false;
	private float shackdeep=1.5f;
	private int shakecount =1;

	
	public DrawCamera(int resolutionwidth ,int resolutionheight){
		// (-1,-1) marks that no earlier reference point is cached; reSet restores the same pair.
		mPreCameraTagPoint =new PointF(-1,-1);
		mZoom=1;
		// 目标越过这个位置之后镜头才开始跟随
		mTagStartFollowX=resolutionwidth * 1/4;
		// Integer math truncates before widening to float: (w*1)/4 and (h*3)/4, so 1280x720 gives
		// thresholds 320 and 540.
		mTagStartFollowY=resolutionheight * 3/4;
	}

	public void setTag(String objID){
		mTagID=objID;
	}

	public void setTagStartX(float mTagStartX){
		mTagStartFollowX=mTagStartX;
	}
	public void setTagStartY(float mTagStartY){
		mTagStartFollowY=mTagStartY;
	}
	public void setStartOffsetX(float sx){
		mOffsetXByTag=sx;
	}
	public void setStartOffsetY(float sy){
		mOffsetYByTag=sy;
	}
	public String getTagID(){
		return mTagID;
	}
	public void dropTag(){
		mTagID=null;
	}

	/**
	 * 镜头移动
	 *
	 * @param MoveXPerFrame
	 * @param MoveYPerFrame
	 */
	protected final  void movePerFrameByTag(float MoveXPerFrame, float MoveYPerFrame, float tagCenterX,
			float tagCenterY) {
		mMoveXPerFrameByTag=MoveXPerFrame;
		mMoveYPerFrameByTag=MoveYPerFrame;

		// 处理一开始视野初始点 加一个 调整 
		if (MoveXPerFrame >=0 && tagCenterX <= mTagStartFollowX) {
			// The target is not yet past the X threshold while the move is rightward or zero, so
			// the camera holds still in X.
			mMoveXPerFrameByTag = 0;
		}

		if (MoveYPerFrame >=0 && tagCenterY <= mTagStartFollowY) {
			mMoveYPerFrameByTag = 0;
		}

		if (MoveXPerFrame > 0 && (tagCenterX - mTagStartFollowX) > 0 && (tagCenterX
				- mTagStartFollowX) < MoveXPerFrame) {
			// The target crossed the threshold by less than one step, so only the overshoot is
			// moved: threshold 320, target 323, step 5 gives 3.
			mMoveXPerFrameByTag =  tagCenterX	- mTagStartFollowX;
		}
		if (MoveYPerFrame > 0 && (tagCenterY - mTagStartFollowY) > 0 && (tagCenterY
				- mTagStartFollowY) < MoveYPerFrame) {
			mMoveYPerFrameByTag =  tagCenterY	- mTagStartFollowY;
		}

		if (MoveXPerFrame < 0 && (tagCenterX - mTagStartFollowX) < 0 && (tagCenterX
				- mTagStartFollowX) > MoveXPerFrame) {
			// Moving left with the target less than one step below the threshold shortens the
			// move: step -5, target 318 against 320 gives -5-(-2) = -3.
			mMoveXPerFrameByTag = MoveXPerFrame - (tagCenterX - mTagStartFollowX);
		}

		if (MoveYPerFrame < 0 && (tagCenterY - mTagStartFollowY) < 0 && (tagCenterY
				- mTagStartFollowY) > MoveYPerFrame) {
			mMoveYPerFrameByTag = MoveYPerFrame - (tagCenterY - mTagStartFollowY);
		}
		mOffsetXByTag=mOffsetXByTag+mMoveXPerFrameByTag;
		mOffsetYByTag=mOffsetYByTag+mMoveYPerFrameByTag;

		// 偏移不能小于0
		if(mOffsetXByTag<0){
			// Clamping at zero also shrinks the reported move to match: offset 2 plus move -5
			// gives -3, so the move becomes -2 and the offset 0.
			mMoveXPerFrameByTag =mMoveXPerFrameByTag-mOffsetXByTag;
			mOffsetXByTag =0;
		}
		if(mOffsetYByTag<0){
			mMoveYPerFrameByTag =mMoveYPerFrameByTag-mOffsetYByTag;
			mOffsetYByTag= 0;
		}


	}




	/**
	 * 镜头移动
	 *
	 * @param MoveXPerFrame
	 * @param MoveYPerFrame
	 */
	public void move(float MoveXPerFrame, float MoveYPerFrame){

		// Manual movement builds up with no threshold or clamp, and getMoveXPerFrame adds it to
		// the tag move.
		mMoveXPerFrameByManual=MoveXPerFrame;
		mMoveYPerFrameByManual=MoveYPerFrame;
		mOffsetXByManual=mOffsetXByManual+mMoveXPerFrameByManual;
		mOffsetYByManual=mOffsetYByManual+mMoveYPerFrameByManual;
	}
	
	
	public void startShake(float deep,int count) {
		// Sets how many down-up cycles shake will run and the step size that ends each half cycle.
		shakecount=count;
		isShakingX = false;
		isShaking=true;
		this.shackdeep =deep;
	}
	
	public void startShakeX(float deep,int count) {
		shakecount=count;
		isShakingX = true;
		isShaking=true;
		this.shackdeep =deep;
	}

	/**
	 * @return isShakingX
	 */
	public boolean isShakingX() {
		return isShakingX;
	}
	
	/**
	 * @return isShacking
	 */
	public boolean isShacking() {
		return isShaking;
	}

	/**
	 * @return 颤抖 深度
	 */
	public float getShackdeep() {
		return shackdeep;
	}


	public void shake(){
		// Each call grows the step by 1 and moves that far. With depth 1.5 the moves are +1, +2,
		// -1, -2, so one cycle takes four calls, nets zero and decrements shakecount.
		shakeStep+=1;
		if(isup){
			move(0,-shakeStep);
			shakeOffset-=shakeStep;
		}else{
			move(0,shakeStep);
			shakeOffset+=shakeStep;
		}
		// A half cycle is done: the direction flips, and after the upward half the cycle ends,
		// stopping once shakecount reaches zero.
		if(shakeStep>=shackdeep){
			shakeStep=0;
			if(!isup){
				isup=true;
			}else{
				isup=false;
				shakecount--;
				if(shakecount<=0){
					isShaking=false;
					shakeOffset=0;
				}
			}
		}
	}
	
	/**
	 * Same pattern as shake, moving along X instead of Y.
	 */
	public void shakeX(){
		shakeStep+=1;
		if(isup){
			move(-shakeStep,0);
			shakeOffset-=shakeStep;
		}else{
			move(shakeStep,0);
			shakeOffset+=shakeStep;
		}
		if(shakeStep>=shackdeep){
			shakeStep=0;
			if(!isup){
				isup=true;
			}else{
				isup=false;
				shakecount--;
				if(shakecount<=0){
					isShaking=false;
					shakeOffset=0;
				}
			}
		}
	}

	public void setOffsetX(float offsetX){
		// Drops the following part so the total X offset becomes exactly offsetX.
		mOffsetXByTag=0;
		mOffsetXByManual=offsetX;
	}

	public void setOffsetY(float offsetY){
		mOffsetYByTag=0;
		mOffsetYByManual= offsetY;
	}

	public float getOffsetX() {

		// The total offset is the following part plus the manual part.
		return mOffsetXByTag+mOffsetXByManual;
	}

	public float getOffsetY() {

		return mOffsetYByTag+mOffsetYByManual;
	}

	public float getMoveXPerFrame(){
		// Sum of the latest tag step and the latest manual step; both persist until the next call
		// sets them.
		return mMoveXPerFrameByTag+mMoveXPerFrameByManual;
	}

	public float getMoveYPerFrame(){
		return mMoveYPerFrameByTag+mMoveYPerFrameByManual;
	}


	/**
	 * Leaves shakecount and the follow thresholds unchanged; startShake sets the count again.
	 */
	public void reSet(){

		shakeStep=0;
		shakeOffset=0;
		isup=false;
		isShaking =false;
		this.shackdeep =1.5f;

		mOffsetXByTag=0;
		mOffsetYByTag=0;
		mOffsetXByManual=0;
		mOffsetYByManual=0;
		mMoveXPerFrameByTag=0;
		mMoveYPerFrameByTag=0;
		mMoveXPerFrameByManual=0;
		mMoveYPerFrameByManual=0;
		mTagID=null;
		mPreCameraTagPoint.x=-1;
		mPreCameraTagPoint.y=-1;
		
		mZoom=1f;
	}

}
