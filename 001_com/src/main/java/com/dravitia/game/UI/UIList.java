/*
 * Keeps a scrollable list of DrawItems laid out in fixed slots along one axis, vertical or
 * horizontal, and animates it from touch input one frame at a time. addItem places each item in
 * the next slot and sets its first visibility; stepList, called once per frame with the current
 * touch event or null, hands off to the step for its axis. That step first applies a touch down,
 * drag or release, then advances any rebound or coasting motion and recomputes every item's IsDraw
 * flag. Drags move all items by the finger delta, damped to a third past either end, and a release
 * turns the last delta into a decaying impulse or starts a rebound back to the nearest bound.
 * showTab and removeTab grow or shrink one item's extra space in the vertical list, and the static
 * LOCK freezes dragging and animation for every instance.
 */
package com.dravitia.game.UI;

import android.graphics.PointF;

import com.badlogic.gdx.math.Vector2;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;

import java.util.ArrayList;

/***
 * 列表
 *
 */

public class UIList
{
    /**
     * Shared by all instances: while true, drag events are ignored and the per-frame rebound,
     * impulse, visibility and fade pass is skipped, though touch down and release are still
     * recorded.
     */
    public static boolean LOCK = false;

    /**
     * Items in slot order; index 0 is the reference item whose position decides bounds checks,
     * rebounds and snapping for the whole list.
     */
    private ArrayList<DrawItem> UIItemList = null; // 所有
    /**
     * Set when a drag reaches or passes the far end of the scroll range, or when a rebound settles
     * there; istop starts true because a new list begins at its first slot.
     */
    private boolean isbottom;
    private boolean istop = true;
    private float mListWidth;
    private float mListHeight;
    private float mListWorldCenterX;

    /**
     * At most one of the four rebound modes runs per frame, checked in this order, and coasting on
     * the impulse only runs when none is active.
     */
    private boolean mIsZZReboundUp; // 是否在上回弹中
    private boolean mIsZZReboundDown; // 是否在下回弹中
    private boolean mIsImpulseZZReboundUp; // 是否在上冲量回弹中
    private boolean mIsImpulseZZReboundDown; // 是否在下冲量回弹中

    private float mListWorldCenterY;// 列表中点
    /**
     * Touch-down position, compared with later drag positions to decide when a press has become a
     * drag.
     */
    private PointF downV = new PointF();
    /**
     * Becomes true once a drag strays more than 8 pixels from the down point along the scroll
     * axis, and is cleared on each new touch down.
     */
    private boolean isCancelClick = false;
    /**
     * Whether the last touch down fell strictly inside the list rectangle; release and drag
     * handling only act while it is true.
     */
    private boolean isListArea;

    private float mSlotFirstY; // 列表槽位中心第一个的Y坐标
    private float mSlotSpaceY; // 列表槽Y位空间
    private float mSlotFirstX; // 列表槽位中心第一个的X坐标
    private float mSlotSpaceX; // 列表槽X位空间

    private int mIndex;// 下一个列表项的槽位序号
    /**
     * With zero, drag damping starts exactly when the first item reaches its resting bound.
     */
    private int mDragReboundDistance = 0;
    /**
     * Release velocity per axis in pixels per frame, clamped to ±80 and moved 0.5 toward zero each
     * frame while coasting.
     */
    private Vector2 mUpImpulse = null;
    /**
     * How far past a bound a coasting list may travel before it is clamped there and an impulse
     * rebound takes over.
     */
    private int mImpulseReboundDistance = 20;
    /**
     * Holds -999 on both axes to mark that there is no previous drag point; set at construction,
     * on release and by clearList.
     */
    private Vector2 mPreDragedV = null;// 前一次的拖动坐标
    private Vector2 mCurDragedV = null;// 当前拖动坐标
    /**
     * Finger delta between the two latest drag events; on release it becomes the starting impulse.
     */
    private Vector2 mCaMoveV = null;// 移动向量
    /**
     * Current rebound step, shared by all four rebound modes: it starts at 50, drops by 2 per
     * frame to a floor of 10, and is reset to 50 whenever a rebound finishes.
     */
    private Vector2 mReBound = null;

    private boolean misX = false;// 是否是横向列表

    private DrawItem mBottomLine = null;

    /**
     * Arguments are the list's width, height and world center, then item height before item width,
     * and whether the list scrolls horizontally.
     */
    public UIList(float lw, float lh, float lx, float ly, float itemh, float itemw, boolean isX)
    {
        UIItemList = new ArrayList<DrawItem>();
        mListWidth = lw;
        mListHeight = lh;
        mListWorldCenterX = lx;
        mListWorldCenterY = ly;

        // The first slot sits half an item inside the top or left edge; with center Y 500, height
        // 600 and item height 100 the first slot is at Y 750, and later vertical items step down
        // by 100 each.
        mSlotFirstY = mListWorldCenterY + mListHeight / 2 - itemh / 2;
        mSlotFirstX = mListWorldCenterX - mListWidth / 2 + itemw / 2;
        mSlotSpaceY = itemh;
        mSlotSpaceX = itemw;

        misX = isX;
        mPreDragedV = new Vector2();
        mCurDragedV = new Vector2();
        mCaMoveV = new Vector2();
        mUpImpulse = new Vector2();
        mPreDragedV.x = -999;
        mPreDragedV.y = -999;
        mReBound = new Vector2();
        mReBound.x = 50;
        mReBound.y = 50;

        // 设置底部分割线
        mBottomLine = new DrawItem();
        mBottomLine.Id = "bottomline_id";
        mBottomLine.GameResourceId = "tybg_liebiaodi_fengexian";
        mBottomLine.Width = 590;
        mBottomLine.Height = 91;
        mBottomLine.WorldCenterX = 320;
        // Places the separator relative to the list's bottom edge, 22 above it minus half the
        // line's height of 91; with center Y 500 and height 600 that is 200 + 22 - 45.5 = 176.5.
        mBottomLine.WorldCenterY = mListWorldCenterY - mListHeight / 2 + 22 - 91 / 2.0f;
        mBottomLine.Alpha = 1;
    }

    /**
     * Appends the item at the next slot along the scroll axis, overwriting only that axis's
     * coordinate, and sets its IsDraw from the same visibility window the step methods use.
     */
    public void addItem(DrawItem arg_UIItem)
    {
        UIItemList.add(arg_UIItem);
        // The step methods clear the separator's resource id when they find the list empty, so
        // adding an item restores it.
        if ("".equals(mBottomLine.GameResourceId))
        {
            mBottomLine.GameResourceId = "tybg_liebiaodi_fengexian";
        }

        if (!misX)
        {
            // Slots come from the fixed item size and mIndex alone, so with the example above the
            // item at index 2 lands at 750 - 200 = 550 wherever the list is currently scrolled.
            arg_UIItem.WorldCenterY = mSlotFirstY - mIndex * mSlotSpaceY;
        } else
        {
            arg_UIItem.WorldCenterX = mSlotFirstX + mIndex * mSlotSpaceX;

        }

        mIndex++;

        if (!misX)
        {
            // An item counts as visible when its drawn center lies within half a slot beyond
            // either list edge, with the upper limit raised further by the item's own
            // UserDataFlt0.
            if (arg_UIItem.WorldCenterY + arg_UIItem.DrawOffsetCenterY >= mListWorldCenterY
                    - mListHeight / 2 - mSlotSpaceY / 2
                    && arg_UIItem.WorldCenterY + arg_UIItem.DrawOffsetCenterY <= mListWorldCenterY
                    + mListHeight / 2 + mSlotSpaceY / 2 + arg_UIItem.UserDataFlt0)
            {
                arg_UIItem.IsDraw = true;
            } else
            {
                arg_UIItem.IsDraw = false;
            }

        } else
        {
            if (arg_UIItem.WorldCenterX + arg_UIItem.DrawOffsetCenterX >= mListWorldCenterX
                    - mListWidth / 2 - mSlotSpaceX / 2
                    && arg_UIItem.WorldCenterX + arg_UIItem.DrawOffsetCenterX <= mListWorldCenterX
                    + mListWidth / 2 + mSlotSpaceX / 2 + arg_UIItem.UserDataFlt0)
            {
                arg_UIItem.IsDraw = true;
            } else
            {
                arg_UIItem.IsDraw = false;
            }

        }

    }

    /**
     * Empties the list and returns slot numbering, impulse, rebound flags, drag marker and rebound
     * step to their starting values; istop, isbottom, isListArea and the last move delta keep
     * their current values.
     */
    public void clearList()
    {
        UIItemList.clear();
        mIndex = 0;

        mIsZZReboundUp = false;
        mIsZZReboundDown = false;
        mIsImpulseZZReboundUp = false;
        mIsImpulseZZReboundDown = false;
        mUpImpulse.x = 0;
        mUpImpulse.y = 0;
        mPreDragedV.x = -999;
        mPreDragedV.y = -999;
        mReBound.x = 50;
        mReBound.y = 50;
    }

    public boolean isListArea()
    {
        return isListArea;
    }

    /**
     * Returns the live backing list, so changes made through it affect layout and stepping
     * directly.
     */
    public ArrayList<DrawItem> getUIItemList()
    {
        return UIItemList;
    }

    /**
     * Shifts every item together, which keeps their spacing, so only item 0 needs checking against
     * the bounds.
     */
    private void moveList(float x, float y)
    {
        for (DrawItem item : UIItemList)
        {
            item.WorldCenterX += x;
            item.WorldCenterY += y;
        }
    }

    /**
     * Needs a non-empty list; the step methods return early when it is empty.
     */
    private float getListFirstX()
    {
        return UIItemList.get(0).WorldCenterX;
    }

    /**
     * Rebuilds every X position from the given first position and the fixed slot width, which puts
     * the list exactly on a bound at the end of a rebound.
     */
    private void setListXByFirst(float x)
    {
        for (int i = 0, size = UIItemList.size(); i < size; i++)
        {
            UIItemList.get(i).WorldCenterX = x + i * mSlotSpaceX;
        }
    }

    /**
     * Scroll range in pixels: the mean per-item span (slot width plus each item's UserDataFlt0)
     * times the number of items that do not fit in the list width. With 8 items of width 100 and
     * no extra space in a 500-wide list that is (8 - 5) * 100 = 300; with 4 items the count is
     * negative and the range is 0. It needs at least one item, since the total is divided by the
     * item count.
     */
    private float getScrollLX()
    {
        float space = 0;
        for (DrawItem di : UIItemList)
        {
            space = space + di.UserDataFlt0 + mSlotSpaceX;
        }

        space = space / UIItemList.size();

        float y = UIItemList.size() - mListWidth / space < 0 ? 0
                : UIItemList.size() - mListWidth / space;
        return y * space;
    }

    /*******************************
     * 
     * 横向列表逻辑
     * 
     * @param te
     * @param e
     *******************************/
    public void stepListForX(TouchEvent te, KeyEvent e)
    {
        // An empty list has nothing to move or cull; the resource id cleared here is what addItem
        // later restores.
        if (UIItemList.size() <= 0)
        {
            mBottomLine.GameResourceId = "";
            return;
        }

        // ====================== 手指抬起=========================
        if (te != null && te.IsTouchUp && isListArea)
        {
            // On release the last drag delta becomes the coasting impulse, clamped to ±80 and
            // dropped to 0 when its size is under 15, so a delta of 100 coasts at 80 and a delta
            // of 12 does not coast at all.
            mUpImpulse.x = mCaMoveV.x;
            if (mUpImpulse.x > 80.0f)
            {
                mUpImpulse.x = 80.0f;
            } else if (mUpImpulse.x < -80.0f)
            {
                mUpImpulse.x = -80.0f;
            }

            // 抬手前移动速度过小
            if (Math.abs(mCaMoveV.x) < 15f)
            {
                mUpImpulse.x = 0;
            }

            // 下整体回弹
            if (getListFirstX() > mSlotFirstX)
            {
                // Item 0 lies right of its slot, meaning the list was dragged past its start; this
                // rebound moves it left.
                mIsZZReboundUp = true;
            }
            // 上整体回弹
            else if (getListFirstX() < mSlotFirstX - getScrollLX())
            {
                // Item 0 lies further left than the scroll range allows, so the list is past its
                // end and this rebound moves it right.
                mIsZZReboundDown = true;
            }

            mPreDragedV.x = -999;
            mPreDragedV.y = -999;
        } else
            // ===================== 手指按下 =================================
            if (te != null && te.IsTouchDown)
            {
                // Hit test against the list rectangle with strict comparisons, so a touch exactly
                // on an edge counts as outside.
                if (te.TouchX > (mListWorldCenterX - mListWidth / 2)
                        && te.TouchX < (mListWorldCenterX + mListWidth / 2)
                        && te.TouchY > (mListWorldCenterY - mListHeight / 2)
                        && te.TouchY < (mListWorldCenterY + mListHeight / 2))
                {
                    isListArea = true;
                } else
                {
                    isListArea = false;
                }

                downV.x = te.TouchX;
                downV.y = te.TouchY;
                isCancelClick = false;

                // 无冲量
                mUpImpulse.x = 0;

                // 移动向量
                mCaMoveV.x = 0;
                mCaMoveV.y = 0;

                // Recording the press point here makes the first drag event after a press move the
                // list by its full delta.
                mPreDragedV.x = te.TouchX;
                mPreDragedV.y = te.TouchY;
            } else
                // ===================== 手指拖动 =================================
                if (te != null && te.IsTouchDragged && isListArea && !LOCK)
                {
                    // 当前坐标
                    mCurDragedV.x = te.TouchX;
                    mCurDragedV.y = te.TouchY;

                    // 拖动超过8个像素点为拖动了
                    if (Math.abs(downV.x - te.TouchX) > 8)
                    {
                        isCancelClick = true;
                    }

                    // 移动向量
                    mCaMoveV.x = mCurDragedV.x - mPreDragedV.x;
                    mCaMoveV.y = mCurDragedV.y - mPreDragedV.y;

                    // 移动列表
                    if (UIItemList.size() > 0)
                    {
                        // Past either bound by more than mDragReboundDistance the list follows the
                        // finger at a third of its speed, a rubber-band drag: a 30-pixel finger
                        // move shifts it 10 pixels.
                        if (getListFirstX() >= mSlotFirstX + mDragReboundDistance)
                        {
                            moveList(mCaMoveV.x / 3, 0);
                        } else
                        // 上拉
                        if (getListFirstX() <= mSlotFirstX - getScrollLX()
                                - mDragReboundDistance)
                        {
                            moveList(mCaMoveV.x/ 3, 0);
                        } else
                        // 正常拖动
                        {
                            moveList(mCaMoveV.x, 0);
                        }

                        // TOP / BOTTOM
                        if (getListFirstX() >= mSlotFirstX) {
                            // istop and isbottom are only cleared together while the list is
                            // strictly inside its range, and each is set without clearing the
                            // other.
                            istop = true;
                        } else if (getListFirstX() <= mSlotFirstX - getScrollLX()) {
                            isbottom = true;
                        } else {
                            istop = false;
                            isbottom = false;
                        }
                    }

                    // Storing the current point makes the next delta relative to this event rather
                    // than to the touch down.
                    mPreDragedV.x = mCurDragedV.x;
                    mPreDragedV.y = mCurDragedV.y;
                }

        // Runs every frame, with or without touch input, so rebounds and coasting carry on after
        // the finger lifts.
        if (!LOCK && UIItemList.size() > 0)
        {
            // 上回弹
            if (mIsZZReboundUp)
            {
                // Each frame the step shrinks by 2 before moving, from 48 on the first frame to
                // the floor of 10 after twenty frames, so the rebound slows as it goes.
                mReBound.x = mReBound.x - 2;
                if (mReBound.x < 10)
                {
                    mReBound.x = 10;
                }
                moveList(-mReBound.x, 0);

                // The rebound ends on the first frame that carries item 0 past its slot; snapping
                // through setListXByFirst removes the overshoot of that last step.
                if (getListFirstX() < mSlotFirstX)
                {
                    setListXByFirst(mSlotFirstX);
                    mIsZZReboundUp = false;
                    mUpImpulse.x = 0;
                    mReBound.x = 50;
                    istop = true;
                }
            }
            // 下拉
            else if (mIsZZReboundDown)
            {
                mReBound.x = mReBound.x - 2;
                if (mReBound.x < 10)
                {
                    mReBound.x = 10;
                }
                moveList(mReBound.x, 0);

                // Ends once item 0 comes back inside the end bound, then snaps exactly onto it.
                if (getListFirstX() > mSlotFirstX - getScrollLX())
                {
                    setListXByFirst(mSlotFirstX - getScrollLX());
                    mIsZZReboundDown = false;
                    mUpImpulse.x = 0;
                    mReBound.x = 50;
                    isbottom = true;
                }
            } else
            if (mIsImpulseZZReboundUp)// 抬起后还在继续向上翘
            {
                // Impulse rebounds move and finish the same way as the drag rebounds above; they
                // differ only in which event started them.
                mReBound.x = mReBound.x - 2;
                if (mReBound.x < 10)
                {
                    mReBound.x = 10;
                }
                moveList(-mReBound.x, 0);

                if (getListFirstX() < mSlotFirstX)
                {
                    setListXByFirst(mSlotFirstX);
                    mIsImpulseZZReboundUp = false;
                    mUpImpulse.x = 0;
                    mReBound.x = 50;
                    istop = true;
                }
            } else if (mIsImpulseZZReboundDown)
            {
                mReBound.x = mReBound.x - 2;
                if (mReBound.x < 10)
                {
                    mReBound.x = 10;
                }
                moveList(mReBound.x, 0);

                if (getListFirstX() > mSlotFirstX - getScrollLX())
                {
                    setListXByFirst(mSlotFirstX - getScrollLX());
                    mIsImpulseZZReboundDown = false;
                    mUpImpulse.x = 0;
                    mReBound.x = 50;
                    isbottom = true;
                }
            } else
            // 继续往上冲量
            if (mUpImpulse.x != 0)//渐速度
            {
                // Coasting: the impulse moves 0.5 closer to zero each frame and stops at zero, so
                // a release impulse of 40 reaches zero after 80 frames.
                if (mUpImpulse.x > 0)
                {
                    mUpImpulse.x -= 0.5f;
                    if (mUpImpulse.x < 0)
                    {
                        mUpImpulse.x = 0;
                    }
                }

                if (mUpImpulse.x < 0)
                {
                    mUpImpulse.x += 0.5f;
                    if (mUpImpulse.x > 0)
                    {
                        mUpImpulse.x = 0;
                    }
                }

                moveList(mUpImpulse.x, 0);

                // 冲量回弹
                if (getListFirstX() > mSlotFirstX + mImpulseReboundDistance)
                {
                    // Coasting may overshoot the start by at most mImpulseReboundDistance, 20
                    // pixels; beyond that the list is clamped there and an impulse rebound carries
                    // it back.
                    setListXByFirst(mSlotFirstX + mImpulseReboundDistance);
                    mIsImpulseZZReboundUp = true;
                    mUpImpulse.x = 0;
                }

                if (getListFirstX() < mSlotFirstX - getScrollLX()
                        - mImpulseReboundDistance)
                {
                    setListXByFirst(mSlotFirstX - getScrollLX()
                            - mImpulseReboundDistance);
                    mIsImpulseZZReboundDown = true;
                    mUpImpulse.x = 0;
                }
            }

            // 遍历列表项是否在绘制区域中
            for (int i = 0; i < UIItemList.size(); i++)
            {
                // Recomputed every step because item positions change; the window matches the one
                // in addItem.
                if (UIItemList.get(i).WorldCenterX + UIItemList.get(i).DrawOffsetCenterX >= mListWorldCenterX
                        - mListWidth / 2 - mSlotSpaceX / 2
                        && UIItemList.get(i).WorldCenterX + UIItemList.get(i).DrawOffsetCenterX <= mListWorldCenterX
                        + mListWidth / 2 + mSlotSpaceX / 2
                        + UIItemList.get(i).UserDataFlt0)
                {
                    UIItemList.get(i).IsDraw = true;
                } else
                {
                    UIItemList.get(i).IsDraw = false;
                }
            }
        }

    }

    /**
     * Y of item 0; needs a non-empty list.
     */
    private float getListFirstY()
    {
        return UIItemList.get(0).WorldCenterY;
    }

    /**
     * Vertical slots run downward from the first position, so index i sits i slot heights below
     * it; UserDataFlt0 extras are not added here.
     */
    private void setListYByFirst(float y)
    {
        for (int i = 0, size = UIItemList.size(); i < size; i++)
        {
            UIItemList.get(i).WorldCenterY = y - i * mSlotSpaceY;
        }
    }

    /**
     * Same range calculation as the horizontal one, using slot height and list height; on this
     * axis scrolling raises item 0, so the end bound is mSlotFirstY plus this range.
     */
    private float getScrollLY()
    {
        float space = 0;
        for (DrawItem di : UIItemList)
        {
            space = space + di.UserDataFlt0 + mSlotSpaceY;
        }

        space = space / UIItemList.size();

        float y = UIItemList.size() - mListHeight / space < 0 ? 0
                : UIItemList.size() - mListHeight / space;
        return y * space;
    }

    /**
     * 纵列列表逻辑
     *
     * @param te
     * @param e
     */
    public void stepListForY(TouchEvent te, KeyEvent e)
    {
        if (UIItemList.size() <= 0) {
            mBottomLine.GameResourceId = "";
            return;
        }

        // ====================== 手指抬起=========================
        if (te != null && te.IsTouchUp && isListArea) {
            // Release works as in the horizontal step on the Y delta; a positive impulse moves
            // items toward larger Y, bringing later items into view.
            mUpImpulse.y = mCaMoveV.y;
            if (mUpImpulse.y > 80.0f) {
                mUpImpulse.y = 80.0f;
            } else if (mUpImpulse.y < -80.0f) {
                mUpImpulse.y = -80.0f;
            }

            // 抬手前移动速度过小
            if (Math.abs(mCaMoveV.y) < 15f) {
                mUpImpulse.y = 0;
            }

            // 下整体回弹
            if (getListFirstY() < mSlotFirstY) {
                // Item 0 at a lower Y than its slot means the list was dragged past its start;
                // this rebound raises it back with positive Y steps.
                mIsZZReboundUp = true;
            }
            // 上整体回弹
            else if (getListFirstY() > mSlotFirstY + getScrollLY()) {
                // Item 0 above the end bound means the list was dragged past its end; this rebound
                // lowers it.
                mIsZZReboundDown = true;
            }

            mPreDragedV.x = -999;
            mPreDragedV.y = -999;
        } else
            // ===================== 手指按下 =================================
            if (te != null && te.IsTouchDown) {
                if (te.TouchX > (mListWorldCenterX - mListWidth / 2)
                        && te.TouchX < (mListWorldCenterX + mListWidth / 2)
                        && te.TouchY > (mListWorldCenterY - mListHeight / 2)
                        && te.TouchY < (mListWorldCenterY + mListHeight / 2)) {
                    isListArea = true;
                } else {
                    isListArea = false;
                }

                downV.x = te.TouchX;
                downV.y = te.TouchY;

                isCancelClick = false;

                // 无冲量
                mUpImpulse.y = 0;

                // 移动向量
                mCaMoveV.x = 0;
                mCaMoveV.y = 0;
            } else
                // ===================== 手指拖动 =================================
                if (te != null && te.IsTouchDragged && isListArea && !LOCK) {
                    // 当前坐标
                    mCurDragedV.x = te.TouchX;
                    mCurDragedV.y = te.TouchY;

                    if (Math.abs(downV.y - te.TouchY) > 8) {
                        isCancelClick = true;
                    }

                    // Touch down on this axis does not record a previous point, so after a release
                    // has set -999 the first drag event only stores its position with a zero
                    // delta, and the list starts moving on the second event.
                    if (mPreDragedV.x != -999 && mPreDragedV.y != -999) {
                        // 移动向量
                        mCaMoveV.x = mCurDragedV.x - mPreDragedV.x;
                        mCaMoveV.y = mCurDragedV.y - mPreDragedV.y;

                        // 移动列表
                        if (UIItemList.size() > 0) {
                            // Same rubber-band damping as horizontally: at or past the start, or
                            // past the end, the list moves at a third of the finger delta.
                            if (getListFirstY() <= mSlotFirstY - mDragReboundDistance) {
                                moveList(0, mCaMoveV.y / 3);
                            } else if (getListFirstY() >= mSlotFirstY + getScrollLY()
                                    + mDragReboundDistance) {
                                moveList(0, mCaMoveV.y / 3);
                            } else {
                                moveList(0, mCaMoveV.y);
                            }

                            // TOP / BOTTOM
                            if (getListFirstY() <= mSlotFirstY) {
                                istop = true;
                            } else if (getListFirstY() >= mSlotFirstY + getScrollLY()) {
                                isbottom = true;
                            } else {
                                istop = false;
                                isbottom = false;
                            }
                        }
                    } else {
                        mCaMoveV.x = 0;
                        mCaMoveV.y = 0;
                    }

                    // Storing the current point makes the next delta relative to this event.
                    mPreDragedV.x = mCurDragedV.x;
                    mPreDragedV.y = mCurDragedV.y;
                }


        if (!LOCK && UIItemList.size() > 0) {
            // 上回弹
            if (mIsZZReboundUp) {
                // Same easing as horizontally, 48, 46 and so on down to 10 per frame.
                mReBound.y = mReBound.y - 2;
                if (mReBound.y < 10) {
                    mReBound.y = 10;
                }
                moveList(0, mReBound.y);

                // 下拉
                if (getListFirstY() > mSlotFirstY) {
                    // Once item 0 passes its slot, every item is snapped back onto its slot and
                    // the rebound state reset.
                    setListYByFirst(mSlotFirstY);
                    mIsZZReboundUp = false;
                    mUpImpulse.y = 0;
                    mReBound.y = 50;

                    // TOP
                    istop = true;
                }
            }
            // 下拉
            else if (mIsZZReboundDown) {
                mReBound.y = mReBound.y - 2;
                if (mReBound.y < 10) {
                    mReBound.y = 10;
                }
                moveList(0, -mReBound.y);

                // 上整体回弹
                if (getListFirstY() < mSlotFirstY + getScrollLY()) {
                    // Snaps item 0 exactly onto the end bound and resets the rebound state.
                    setListYByFirst(mSlotFirstY + getScrollLY());
                    mIsZZReboundDown = false;
                    mUpImpulse.y = 0;
                    mReBound.y = 50;
                    // BOT
                    isbottom = true;
                }
            } else
            if (mIsImpulseZZReboundUp)// 抬起后还在继续向上翘
            {
                mReBound.y = mReBound.y - 2;
                if (mReBound.y < 10) {
                    mReBound.y = 10;
                }
                moveList(0, mReBound.y);

                // 下拉
                if (getListFirstY() > mSlotFirstY) {
                    setListYByFirst(mSlotFirstY);
                    mIsImpulseZZReboundUp = false;
                    mUpImpulse.y = 0;
                    mReBound.y = 50;
                    // TOP
                    istop = true;
                }
            } else if (mIsImpulseZZReboundDown) {
                mReBound.y = mReBound.y - 2;
                if (mReBound.y < 10) {
                    mReBound.y = 10;
                }
                moveList(0, -mReBound.y);

                // 上整体回弹
                if (getListFirstY() < mSlotFirstY + getScrollLY()) {
                    setListYByFirst(mSlotFirstY + getScrollLY());
                    mIsImpulseZZReboundDown = false;
                    mUpImpulse.y = 0;
                    mReBound.y = 50;
                    // BOT
                    isbottom = true;
                }
            } else
            // 继续往上冲量
            if (mUpImpulse.y != 0) {
                // Same decay as horizontally, 0.5 per frame toward zero.
                if (mUpImpulse.y > 0) {
                    mUpImpulse.y -= 0.5f;
                    if (mUpImpulse.y < 0) {
                        mUpImpulse.y = 0;
                    }
                }

                if (mUpImpulse.y < 0) {
                    mUpImpulse.y += 0.5f;
                    if (mUpImpulse.y > 0) {
                        mUpImpulse.y = 0;
                    }
                }

                moveList(0, mUpImpulse.y);

                // 冲量回弹
                if (getListFirstY() < mSlotFirstY - mImpulseReboundDistance) {
                    // A coasting list past its start by more than 20 pixels is clamped there and
                    // handed to the impulse rebound.
                    setListYByFirst(mSlotFirstY - mImpulseReboundDistance);
                    mIsImpulseZZReboundUp = true;
                    mUpImpulse.y = 0;
                }

                // The same 20-pixel allowance applies past the end bound.
                if (getListFirstY() > mSlotFirstY + getScrollLY()
                        + mImpulseReboundDistance) {
                    setListYByFirst(mSlotFirstY + getScrollLY()
                            + mImpulseReboundDistance);
                    mIsImpulseZZReboundDown = true;
                    mUpImpulse.y = 0;
                }
            }
            // 遍历列表项是否在绘制区域中
            for (int i = 0; i < UIItemList.size(); i++) {
                // Same window as addItem, on the Y axis.
                if (UIItemList.get(i).WorldCenterY + UIItemList.get(i).DrawOffsetCenterY >= mListWorldCenterY
                        - mListHeight / 2 - mSlotSpaceY / 2
                        && UIItemList.get(i).WorldCenterY + UIItemList.get(i).DrawOffsetCenterY <= mListWorldCenterY
                        + mListHeight / 2 + mSlotSpaceY / 2
                        + UIItemList.get(i).UserDataFlt0) {
                    UIItemList.get(i).IsDraw = true;
                } else {
                    UIItemList.get(i).IsDraw = false;
                }
            }

            // 底部分割线随最后一项与列表底边的距离淡出
            float lasty = UIItemList.get(UIItemList.size() - 1).WorldCenterY + UIItemList.get(UIItemList.size() - 1).DrawOffsetCenterY
                    - (mSlotSpaceY / 2 + UIItemList.get(UIItemList.size() - 1).UserDataFlt0)
                    - (mListWorldCenterY - mListHeight / 2);
            // lasty is the gap from the bottom of the last item, including its extra span, up to
            // the list's bottom edge; the separator is fully shown while that gap is negative,
            // fades linearly across 0 to 25 (a gap of 10 gives alpha 0.6) and is hidden beyond 25.
            if (lasty >= 0 && lasty <= 25) {
                mBottomLine.Alpha = 1 - lasty / 25;
            } else if (lasty > 25) {
                mBottomLine.Alpha = 0;
            } else {
                mBottomLine.Alpha = 1;
            }
        }

    }

    /**
     * Per-frame entry point: pass the frame's touch event or null; the axis is fixed at
     * construction.
     */
    public void stepList(TouchEvent te, KeyEvent ke) {
        if (misX) {
            stepListForX(te, ke);
        } else {
            stepListForY(te, ke);
        }
    }

    /**
     * Reflects the last drag or finished rebound that set or cleared it, not a fresh check of the
     * current position.
     */
    public boolean isbottom() {
        return isbottom;
    }

    public boolean istop() {
        return istop;
    }

    /**
     * Opens extra space of the given height under item idx: every later item's draw offset is
     * lowered by that height and idx's UserDataFlt0 records it, which widens the scroll range and
     * that item's visibility window. World positions stay as they are, so slot snapping still
     * lines up.
     */
    public void showTab(int idx, float height) {
        for (int i = 0; i < UIItemList.size(); i++) {
            if (i > idx) {
                UIItemList.get(i).DrawOffsetCenterY -= height;
            }
        }
        UIItemList.get(idx).UserDataFlt0 = height;
        if (idx == UIItemList.size() - 1) {
            // When the last item opens, an impulse of 30 makes the list coast toward larger Y so
            // the new space comes into view, decaying to zero over 60 frames.
            mUpImpulse.y = 30;
        }
        // If the changed scroll range leaves item 0 outside its bounds, a rebound starts on the
        // next step.
        if (getListFirstY() < mSlotFirstY) {
            mIsZZReboundUp = true;
        } else if (getListFirstY() > mSlotFirstY + getScrollLY()) {
            mIsZZReboundDown = true;
        }
    }

    /**
     * Reverses showTab for the same idx and height: later offsets are raised back and the item's
     * extra span cleared, then a rebound starts if the shorter range leaves item 0 outside its
     * bounds.
     */
    public void removeTab(int idx, float height) {
        for (int i = 0; i < UIItemList.size(); i++) {
            if (i > idx) {
                UIItemList.get(i).DrawOffsetCenterY += height;
            }
        }
        UIItemList.get(idx).UserDataFlt0 = 0;

        if (getListFirstY() < mSlotFirstY) {
            mIsZZReboundUp = true;

        } else if (getListFirstY() > mSlotFirstY + getScrollLY()) {
            mIsZZReboundDown = true;

        }
    }

    /**
     * The separator item, whose Alpha the vertical step updates and whose resource id the steps
     * and addItem clear and restore.
     */
    public DrawItem getBottomLine() {
        return mBottomLine;
    }

    public float getmListHeight() {
        return mListHeight;
    }

    public float getmListWidth() {
        return mListWidth;
    }

    public float getListWorldCenterX() {
        return mListWorldCenterX;
    }

    public float getListWorldCenterY() {
        return mListWorldCenterY;
    }

    /**
     * Moves only the list's center, which the hit test, visibility window and separator fade use;
     * items, slot origins and the separator keep their positions.
     */
    public void move(float x, float y)
    {
        mListWorldCenterX += x;
        mListWorldCenterY += y;
    }
}
