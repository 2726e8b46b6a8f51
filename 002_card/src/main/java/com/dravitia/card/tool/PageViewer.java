/*
 * Horizontal pager that clips draw items to a stencil rectangle centred at (mX, mY) and swipes
 * between pages one mWidth apart. addDrawItem places each item on its page inside a button engine,
 * while guide arrows and page-index dots go into a second engine. show positions the requested
 * page and registers both engines with DrawEngine, and hidden removes them. step runs once per
 * frame: it turns touch down, drag and up into scrolling, snaps to a page with a decelerating
 * animation, and hides items outside the viewport.
 */
package com.dravitia.card.tool;

import android.util.Log;

import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.guide.GuideArea;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;

import java.util.ArrayList;
import java.util.List;

public class PageViewer {
	/**
	 * Distance scrolled from the first page: page p rests at (p - mMinPageIndex) * mWidth. It
	 * changes opposite to the items' X shift.
	 */
	private float mScrollOffsetX;
	/**
	 * Last drag delta, halved when pulling past either end; its sign also picks the direction of a
	 * fast flick.
	 */
	private float mCanMoveX = 0;
	/**
	 * Remaining distance of the snap animation; zero means at rest.
	 */
	private float mNeedMoveX;
	
	private float mCurDragX;
	private float mPreDragX = Float.MIN_VALUE;
	private int mCurPageIndex;
	/**
	 * Start inverted so the first addDrawItem sets both; at least one item must be added before
	 * show, or the page arithmetic uses these extreme values.
	 */
	private int mMaxPageIndex;
	private int mMinPageIndex;
	private float mSpeed;
	private boolean mIsShow; 
	private DrawItem mLeft;
	private DrawItem mRight;
	private final GameBtnEngine mEngine;
	private final GameObjectsEngine mEngine2;
	private final ArrayList<EngineInterface> mEngList;
	private boolean isViewArea;
	
	private final int mX;
	private final int mY;
	private final int mWidth;
	private final int mHeight;
	
	public PageViewer(int x, int y, int width, int height) {
		mEngine = new GameBtnEngine();
		mEngine2 = new GameObjectsEngine();
		mEngList = new ArrayList<EngineInterface>();
		mEngList.add(mEngine);
		mEngList.add(mEngine2);
		mMaxPageIndex = Integer.MIN_VALUE;
		mMinPageIndex = Integer.MAX_VALUE;
		mCurPageIndex = 0;
		mScrollOffsetX = 0;
		mCanMoveX = 0;
		mCurDragX = 0;
		mPreDragX = Float.MIN_VALUE;
		mNeedMoveX = 0;
		mSpeed = 0;
		mIsShow = false;
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
	} 
	
	/**
	 * Offset of the page-index dots from mY - mHeight / 2; a negative value means no dots are
	 * built.
	 */
	private int mIndexOffsetY = -1;
	private List<DrawItem> mIndexList = new ArrayList<DrawItem>();
	public void setPageIndexViewShow(int y){
		mIndexOffsetY = y;
	}
	
	
	/**
	 * Shifts the item by whole page widths relative to the current page: an item for page 2 added
	 * while page 0 is current moves 2 * mWidth to the right. The stencil then clips it to the
	 * viewport.
	 */
	public void addDrawItem(DrawItem item, int pageIndex) {
		mMaxPageIndex = Math.max(mMaxPageIndex, pageIndex);
		mMinPageIndex = Math.min(mMinPageIndex, pageIndex);
		item.WorldCenterX += (pageIndex - mCurPageIndex) * mWidth;
		item.StencilRes = "mask_masksq";
		item.StencilWidth = mWidth;
		item.StencilHeight = mHeight;
		item.StencilWorldCenterX = mX;
		item.StencilWorldCenterY = mY;
		mEngine.addToDrawList(item);
	}
	
	/**
	 * Returns an empty list when the touch began outside the viewport or the gesture was a drag or
	 * a press shorter than 60 ms, so a swipe never fires a button.
	 */
	public ArrayList<DrawItem> getTouchUpItems(TouchEvent te, KeyEvent ke) {
		ArrayList<DrawItem> list = mEngine.TouchedUpItems(te.TouchX, te.TouchY);
		if(!isViewArea || isCancelClick){
			return new ArrayList<DrawItem>();
		} else {
			return list;
		}
	}
	
	
	
	public List<EngineInterface> getEngineList( ){
		return mEngList;
	}
	
	public void setLeftGuide(DrawItem left){
		mLeft = left;
		mEngine2.addToDrawList(mLeft);
	}
	
	public void setRightGuide(DrawItem right){
		mRight = right;
		mEngine2.addToDrawList(mRight);
	} 
	
	public void show() {
		show(0);
	}
	
	/**
	 * Shifts items so the requested page is in view; going from page 0 to 2 with width 400 moves
	 * them by -800. The scroll offset is then set to match.
	 */
	public void show(int curPageIndex) {
		scrollX( - (curPageIndex - mCurPageIndex) * mWidth);
		mScrollOffsetX = (curPageIndex - mMinPageIndex) * mWidth;
		mCurPageIndex = curPageIndex;
		updateGuideView();
		showPageIndexView();
		try {
			DrawEngine.getInstance().RegisterBaseEngine(mEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mEngine2);
		} catch (GameException e) {
			e.printStackTrace();
			Log.d("ScrollView", "Error in DrawEngine.getInstance()！");
		}
		
		mIsShow = true;
	}
	
	private void showPageIndexView(){
		if(mIndexOffsetY < 0) return;
		// Dots are 25 apart and centred on mX: three pages give start mX - 37.5 and centres mX -
		// 25, mX and mX + 25. UserDataInt4 keeps each dot's slot for updatePageIndexView.
		int count = (mMaxPageIndex - mMinPageIndex) + 1;
		float interval = 25;
		float start = mX - (count * interval / 2 );
		for(int i = 0; i<count; ++i){
			boolean isCurrentPageIndex = ((mMinPageIndex+i) == mCurPageIndex);
			DrawItem index = new DrawItem();
			index.Id = "pageIndex_" + i;
			index.GameResourceId = isCurrentPageIndex ? "tybg_zhuye_yemian2" : "tybg_zhuye_yemian1";
			index.Width = 19.2f; 
			index.Height = 16f;
			index.WorldCenterX = start + (interval / 2) + (i * interval);
			index.WorldCenterY = mY - (mHeight / 2) + mIndexOffsetY;
			index.UserDataInt4 = i;
			mIndexList.add(index);
			mEngine2.addToDrawList(index);
		}
	}
	
	private void updatePageIndexView(){
		for(DrawItem item : mIndexList){
			if(item.UserDataInt4 + mMinPageIndex == mCurPageIndex){
				item.GameResourceId = "tybg_zhuye_yemian2";
			}else{
				item.GameResourceId = "tybg_zhuye_yemian1";
			}
		}
	}
	
	/**
	 * An arrow is visible only when a page exists on its side.
	 */
	private void updateGuideView() {
		if(mLeft !=  null) {
			mLeft.Alpha = (mMinPageIndex < mCurPageIndex) ? 1 : 0;
		}
		if(mRight != null) {
			mRight.Alpha = (mMaxPageIndex > mCurPageIndex) ? 1 : 0;
		}
	}

	public void hidden() {
		try {
			mIndexList.clear();
			DrawEngine.getInstance().RemoveBaseEngine(mEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mEngine2);
		} catch (GameException e) {
			e.printStackTrace();
			Log.d("ScrollView", "Error in DrawEngine.getInstance()！");
		}
		mIsShow = false;
	}
	
	public boolean isShow() {
		return mIsShow;
	}

	public int getCurPageIndex() {
		return mCurPageIndex;
	}
	
	public int getPageWidth() {
		return mWidth;
	}
	
	
	private int downX;
	private long downTime;
	private boolean isCancelClick;
	public void step(TouchEvent touchEvent, KeyEvent keyEvent) {
		// While the guide overlay is up, only GuideArea decides which touches reach the buttons,
		// and nothing scrolls.
		if(GuideArea.isShow) {
			if(touchEvent != null && touchEvent.IsTouchDown) {
				isViewArea = GuideArea.isInArea(touchEvent.TouchX, touchEvent.TouchY);
				isCancelClick = false;
			}
			mEngine.step(touchEvent, keyEvent);
			return;
		}
		
		// With a single page there is nothing to swipe, so touches only go to the buttons.
		if(mMaxPageIndex == mMinPageIndex){
			if(touchEvent != null && touchEvent.IsTouchDown){
				isViewArea = checkViewArea(touchEvent);
			}
			mEngine.step(touchEvent, keyEvent);
			return;
		}
		
		if(touchEvent != null && touchEvent.IsTouchUp && isViewArea) {
			if(System.currentTimeMillis() - downTime < 60){
				isCancelClick = true;
			}
			mPreDragX = Float.MIN_VALUE;
			// The cast applies to mScrollOffsetX before the division, so both values use whole
			// pixels.
			int multiLeft = (int)mScrollOffsetX / mWidth;
			int remainder = (int)mScrollOffsetX % mWidth;
			// Width 400, offset 650: multiLeft 1 and remainder 250 reach half the width, so
			// mNeedMoveX is -150 and the offset moves on to 800; a remainder of 150 gives +150,
			// back to 400. Past the last page the whole overshoot is undone.
			if(mScrollOffsetX >= 0) {
				if(multiLeft >= (mMaxPageIndex - mMinPageIndex)) {
					mNeedMoveX = mScrollOffsetX - mWidth * Math.abs(mMaxPageIndex - mMinPageIndex);
				} else {
					if(remainder >= mWidth / 2) {
						mNeedMoveX = remainder - mWidth;
					} else {
						mNeedMoveX = remainder;
					}
					// A flick whose last drag delta exceeds 7 overrides the halfway rule: a
					// rightward delta returns to the lower page, a leftward one goes on to the
					// next.
					if(isFastMove()) {
						if(mCanMoveX > 0) {
							mNeedMoveX = remainder;
						} else {
							mNeedMoveX = remainder - mWidth;
						}
					}
				}
			} else {
				// A negative offset means the view was pulled before the first page; truncation
				// makes multiLeft 0 here, so the full overshoot is undone.
				if(multiLeft <= 0) {
					mNeedMoveX = mScrollOffsetX;
				} else {
					if((-remainder) >= mWidth / 2) {
						mNeedMoveX = mWidth + remainder;
					} else {
						mNeedMoveX = remainder;
					}
					if(isFastMove()) {
						if(mCanMoveX > 0) {
							mNeedMoveX = mWidth + remainder;
						} else {
							mNeedMoveX = remainder;
						}
					}
				}
			}
			
			Log.d("SamLee", "mScrollOffsetX:"+mScrollOffsetX + " " + mNeedMoveX);
			// Each snap starts at 180 per frame toward the target; an offset that is already
			// aligned updates the page at once.
			mSpeed = 180;
			if(mNeedMoveX < 0) {
				mSpeed = -mSpeed;
			}
			if(mNeedMoveX == 0) {
				updatePageIndex();
			}
			
		} else if(touchEvent != null && touchEvent.IsTouchDown) {
			// A new press resets drag and animation state and records where and when it began, for
			// click cancelling.
			isViewArea = checkViewArea(touchEvent);
			mCanMoveX = 0;
			mNeedMoveX = 0;
			mPreDragX = touchEvent.TouchX;
			downX = touchEvent.TouchX;
			isCancelClick = false;
			downTime = System.currentTimeMillis();
		} else if(touchEvent != null && touchEvent.IsTouchDragged && isViewArea) {
			if(Math.abs(downX - touchEvent.TouchX) > 7 ){
				isCancelClick = true;
			}
			
			mCurDragX = touchEvent.TouchX;
			mCanMoveX  = mCurDragX - mPreDragX;
			// Dragging beyond the first or last page moves the items at half the finger's speed.
			if( (mCurPageIndex == mMaxPageIndex && mCanMoveX < 0) || (mCurPageIndex == mMinPageIndex && mCanMoveX > 0) ) {
				mCanMoveX = mCanMoveX / 2;
			}
			scrollX(mCanMoveX);
			mScrollOffsetX -= mCanMoveX;
			mPreDragX = mCurDragX;
		}
		
		if(isViewArea){
			mEngine.step(touchEvent, keyEvent);
		}
		
		if(mNeedMoveX != 0) {
	
			// Clamping the last step to the remaining distance makes mNeedMoveX reach exactly 0,
			// which the equality checks rely on.
			if(Math.abs(mNeedMoveX) < Math.abs(mSpeed)) {
				mSpeed = mNeedMoveX;
			}
			scrollX(mSpeed);
			mScrollOffsetX -= mSpeed;
			mNeedMoveX -= mSpeed;
			
			if(mNeedMoveX == 0) {
				updatePageIndex();
			}
			// Speed drops by 2 per frame until it is about 10, so long snaps slow down and still
			// finish.
			if(Math.abs(mSpeed) > 10) {
				if(mSpeed > 0) {
					mSpeed = mSpeed - 2;
				} else {
					mSpeed = mSpeed + 2;
				}
			}
		}
		// Items outside the viewport rectangle are not drawn; items with Text or BtnText keep
		// their IsDraw flag.
		for(DrawItem di : mEngine.getDrawList()) {
			if(di.Text != null || di.BtnText != null) {
				continue;
			}
			if(di.WorldCenterX + di.Width / 2.0f > (mX - mWidth / 2) && di.WorldCenterX - di.Width / 2.0f < (mX + mWidth / 2)
			&& di.WorldCenterY + di.Height / 2.0f > (mY - mHeight / 2) && di.WorldCenterY - di.Height / 2.0f < (mY + mHeight / 2)) {
				di.IsDraw = true;
			} else {
				di.IsDraw = false;
			}
		}
	}

	private boolean isFastMove() {
		return Math.abs(mCanMoveX) > 7;
	}

	private boolean checkViewArea(TouchEvent touchEvent) {
		boolean isViewArea = true;
		boolean flag1 = touchEvent.TouchY > (mY - mHeight / 2) && touchEvent.TouchY < (mY + mHeight / 2);
		boolean flag2 = touchEvent.TouchX > (mX - mWidth / 2) && touchEvent.TouchX < (mX + mWidth / 2);
		if(flag1 && flag2){
			isViewArea =  true;
		}else{
			isViewArea = false;
		}
		return isViewArea;
	}

	private void scrollX(float x) {
		for(final DrawItem item : mEngine.getDrawList()) {
			item.WorldCenterX += x;
		}
	}
	
	private void updatePageIndex() {
		// Integer division turns the offset into a page: offset 800, width 400 and minimum 0 give
		// page 2.
		mCurPageIndex = (int)mScrollOffsetX / mWidth + mMinPageIndex;
		updatePageIndexView();
		updateGuideView();
		Log.d("SamLee", "curPageIndex: " + mCurPageIndex);
	}
	
	public void setNoNeedDraw(boolean flag) {
		mEngine.IsNoNeedToDraw = flag;
		mEngine2.IsNoNeedToDraw = flag;
	}
	
}
