/*
 * Scrolls a list of engines vertically in response to touch. step() takes the latest touch event
 * and records drag deltas inside the view's vertical band. It shifts the engines by each delta,
 * clamped, through Util.scrollEngines. After release it keeps scrolling with an impulse that
 * shrinks by 0.5 on each call. mScrollOffsetY tracks how far content has moved and is held between
 * 0 and mtop - mbottom - mViewHeight, so nothing scrolls unless the content is taller than the
 * view. A touch down must come before drags for isViewArea to be set.
 */
package com.dravitia.game.UI;

import android.graphics.PointF;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.util.Util;

import java.util.ArrayList;

/**
* 移动所有绘画 或 所有事件
*/
public class UIScrollView {
	/**
	 * Set on each touch down when the touch Y lies strictly inside the view's vertical extent;
	 * drags and releases are ignored while it is false.
	 */
	private boolean isViewArea;

	private  ArrayList<EngineInterface> mEngs = null;

	private PointF downV=new PointF();
	
	private int mDragReboundDistance = 0;//拖动后的回弹距离
	private Vector2 mUpImpulse = null;//松开后所获得的冲力
	private int mImpulseReboundDistance = 20;//松开后回弹距离
	/**
	 * Last drag position; -999 in both coordinates marks it invalid, so the next drag only records
	 * a position and reports zero movement.
	 */
	private Vector2 mPreDragedV = null;
	private Vector2 mCurDragedV = null;
	/**
	 * Movement between the two most recent drag positions; its y becomes the release impulse.
	 */
	private Vector2 mCaMoveV = null;
	private Vector2 mReBound = null;
	/**
	 * Accumulated content offset, kept within [0, mtop - mbottom - mViewHeight] by step().
	 */
	private float mScrollOffsetY = 0;
    /**
     * With mtop 1000, mbottom 200 and view height 500, the scrollable range is 1000 - 200 - 500 =
     * 300.
     */
    private float  mtop;
    private float  mbottom;
    private boolean misX = false;
    private DrawItem mBottomLine = null;
    private float mViewWidth;//list 宽
	private float mViewHeight;//list 高
    //在world中的view矩形区域的中心位置
	private float mViewWorldCenterX;
	private float mViewWorldCenterY;
    
    public UIScrollView(ArrayList<EngineInterface> engs,float w,float h,float x,float y,float top,float bottom,boolean isX){
        mEngs = engs;
        mtop = top;
        mbottom = bottom;
        mViewWidth=w;
        mViewHeight=h;
        mViewWorldCenterX=x;
        mViewWorldCenterY=y;
        misX = isX;

        mPreDragedV = new Vector2();
        mCurDragedV = new Vector2();
        mCaMoveV = new Vector2();
        mUpImpulse = new Vector2();
        mPreDragedV.x = -999;//初始为无效
        mPreDragedV.y = -999;
        mReBound = new Vector2();
        mReBound.x=50;
        mReBound.y=50;
        
        mBottomLine = new DrawItem();
        mBottomLine.Id="bottomline_id";
        mBottomLine.GameResourceId="tybg_liebiaodi_fengexian";
        mBottomLine.Width = 590;
        mBottomLine.Height = 91;
        mBottomLine.WorldCenterX = 320;
        // Centers the separator 23.5 below the view's bottom edge: view center 600 and height 400
        // give 600 - 200 + 22 - 45.5 = 376.5.
        mBottomLine.WorldCenterY = mViewWorldCenterY - mViewHeight/2 + 22 - 45.5f;
        mBottomLine.Alpha = 1f;
        
    }

	/**
	 * Passes a zero x shift and the given y to Util.scrollEngines for the held engines.
	 */
	private void scroll(float y) {
		/*移动所有绘画*/	
		Util.scrollEngines(mEngs, 0, y);	
		Log.d("zbh","ssssssssssssssssssssss "+y);
	}

	public void setMtop(float mtop) {
		this.mtop = mtop;
	}

	public void setMbottom(float mbottom) {
		this.mbottom = mbottom;
	}

	public void step(TouchEvent te,KeyEvent event) {

		// With no engines the separator's resource id is blanked and no input is processed.
		if (mEngs.size() <= 0) {
            mBottomLine.GameResourceId = "";
            return;
        }

        // Release turns the last drag delta into an impulse clamped to [-80, 80], and deltas under
        // 15 in magnitude give none: 100 becomes 80, 10 becomes 0.
        if (te !=null && te.IsTouchUp && isViewArea) {
            mUpImpulse.y = mCaMoveV.y;
            if (mUpImpulse.y > 80) {
                mUpImpulse.y = 80;
            }else if (mUpImpulse.y < -80) {
                mUpImpulse.y = -80;
            }
            if (Math.abs(mCaMoveV.y) < 15) {
                mUpImpulse.y = 0;
            }
            // Invalidating the previous position keeps the next drag from measuring a jump from
            // where this gesture ended.
            mPreDragedV.x = -999;
            mPreDragedV.y = -999;
        } else if(te!=null && te.IsTouchDown) {
            if((te.TouchY >  (mViewWorldCenterY - mViewHeight/2))
                    &&  (te.TouchY < (mViewWorldCenterY + mViewHeight/2))){
                isViewArea = true;
            }else{
                isViewArea = false;
            }
            // A new touch cancels momentum and clears the last delta, so a tap with no drag gives
            // no impulse on release.
            mUpImpulse.y = 0;
            mCaMoveV.x =0;
            mCaMoveV.y =0;
        }else if (te!=null && te.IsTouchDragged && isViewArea) {
            mCurDragedV.x = te.TouchX;
            mCurDragedV.y = te.TouchY;
            if (mPreDragedV.x !=-999 && mPreDragedV.y !=-999) {//按下拖动
                mCaMoveV.x = mCurDragedV.x - mPreDragedV.x;
                mCaMoveV.y = mCurDragedV.y - mPreDragedV.y;
                // When content is no taller than the view, the delta is still recorded but nothing
                // scrolls.
                if(mtop-mbottom-mViewHeight>0){
                    mScrollOffsetY+=mCaMoveV.y;
                    if (mEngs.size() > 0) {
                        if (mScrollOffsetY<=0) {
                            // Overshoot past 0 is taken off the scroll so content stops at the
                            // edge: offset 5 with delta -12 gives offset -7, so it scrolls -12 -
                            // (-7) = -5 and the offset is set to 0.
                            float sy = mCaMoveV.y-mScrollOffsetY;
                            scroll(sy);
                            mScrollOffsetY=0;
                        }else if (mScrollOffsetY>=mtop-mbottom-mViewHeight) {
                            // Overshoot past the upper limit is taken off the same way: limit 300,
                            // offset 295, delta 10 gives 305, so it scrolls 10 - 5 = 5.
                            float sy = mCaMoveV.y-(mScrollOffsetY-(mtop-mbottom-mViewHeight));
                            scroll(sy);
                            mScrollOffsetY=mtop-mbottom-mViewHeight;
                        }else {
                            scroll(mCaMoveV.y);
                        }
                    }
                }
            }else{
                mCaMoveV.x = 0;
                mCaMoveV.y = 0;
            }
            mPreDragedV.x = mCurDragedV.x;
            mPreDragedV.y = mCurDragedV.y;
        }
        // Each call moves the impulse 0.5 toward zero without crossing it, so 80 lasts 160 calls;
        // each step uses the same edge clamping as dragging.
        if(mUpImpulse.y!=0 && mtop-mbottom-mViewHeight>0){
        	/*滑动结束后移动*/
            if(mUpImpulse.y>0){
                mUpImpulse.y-=0.5;
                if(mUpImpulse.y<0){
                    mUpImpulse.y=0;
                }
            }
            if(mUpImpulse.y<0){
                mUpImpulse.y+=0.5;
                if(mUpImpulse.y>0){
                    mUpImpulse.y=0;
                }
            }
            mScrollOffsetY+=mUpImpulse.y;
            if (mScrollOffsetY<=0) {
                float sy = mUpImpulse.y-mScrollOffsetY;
                scroll(sy);
                mScrollOffsetY=0;
            }else if(mScrollOffsetY>=mtop-mbottom-mViewHeight) {
                float sy = mUpImpulse.y-(mScrollOffsetY-(mtop-mbottom-mViewHeight));
                scroll(sy);
                mScrollOffsetY=mtop-mbottom-mViewHeight;
            }else {
                scroll(mUpImpulse.y);
            }

        }
		
	}

	public DrawItem getBottomLine(){
        return mBottomLine;
    }

	public float getmListHeight() {
		return mViewHeight;
	}

	public float getmListWidth() {
		return mViewWidth;
	}

	public float getListWorldCenterX() {
		return mViewWorldCenterX;
	}

	public float getListWorldCenterY() {
		return mViewWorldCenterY;
	}
	/*改变list中心相对于world原点的位置*/
	public void move(float x ,float y){

        // Only the stored center is moved, which changes the hit band for later touches; the
        // engines and the separator stay where they are.
        mViewWorldCenterX += x;
        mViewWorldCenterY += y;
	}
}
