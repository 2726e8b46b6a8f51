/*
 * Keeps a vertical, scrolling list of DrawItems clipped to a rectangle centred on (mX, mY).
 * addDrawItem stacks items downward from the top edge, turns their local offsets into world
 * coordinates and hands them to a GameBtnEngine for drawing and hit testing. step is meant to run
 * each frame with the current events: it forwards touches inside the rectangle to the engine,
 * turns drags into moves, and after release runs inertia and bounce-back toward the range 0 to
 * (mTop - mBottom - mHeight). Every move goes through scroll, while mScrollOffsetY tracks the
 * total; show and hidden register and unregister the engine with DrawEngine.
 */
package com.dravitia.card.tool;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能:
 * 滚动显示窗口
 * 使用方法:
 * 1. 填充该窗口内要显示的每项内容
 * 2. 调用ScrollView.setLimit设置显示的条目数目.若设置为100,就是只允许100项最新内容.旧内容会被冲掉
 */
public class ScrollView {

    /* 显示区域中心的坐标*/
    /**
     * 项目的显示区域和坐标
     */
    private int mX, mY;
    //项目显示区域的宽和高
    private int mWidth, mHeight;
    /**
     * Running y of the next item's top line; it starts at the view's top edge and falls by each
     * item's height, so larger y is higher here.
     */
    private int mCurrentHeight;//当前所用高度

    /***
     *显示区域的最顶上的y坐标
     */
    private int mTop;
    /***
     *显示区域的最底下的y坐标
     */
    private int mBottom;
    /**
     * 滚动偏移量
     */
    private int mScrollOffsetY;///当前滚动偏移量
    /**
     * 项目内容全部填满后,项目内容最顶部的y坐标值.因为一开始的时候填充内容的区域是大于显示区域的.所以用这个值来调整,让内容区域刚好能填满显示区域
     * 不需要外界设置
     */
    private float mCachedTop;
    /**
     * 项目内容全部填满后,项目内容最底部的y坐标值.因为一开始的时候填充内容的区域是大于显示区域的.所以用这个值来调整,让内容区域刚好能填满显示区域从底部开始
     * 不需要外界设置
     */
    private float mCachedBottom;

    /* 手指上滑的惯性数值*/
    private Vector2 mUpImpulse = null;
    /* 手指上一次的坐标*/
    private Vector2 mPreDragedV = null;
    private Vector2 mCurDragedV = null;
    /* 手指划过的路径*/
    private Vector2 mCaMoveV = null;
    /* 弹回的值*/
    private Vector2 mReBound = null;
    /* 手指按下的坐标*/
    private Vector2 downV = null;
    /* 判断是否为滑动*/
    private boolean isCancelClick = false;
    /* 判断是否滑到顶部了*/
    private boolean mOverTop = false;
    /* 判断是否滑到底部了*/
    private boolean mOverBottom = false;

    /* 首次显示的判断*/
    private boolean isFirstShow = true;
    /* 显示区域是否显示各项内容*/
    private boolean mIsShow = false;
    /**
     * 点击事件用的判断节点
     */
    private boolean isViewArea;

    /**
     * Bitmap-font resource ids per item Id, recycled through ResourceEngine when that item is
     * trimmed or when the view is hidden.
     */
    private HashMap<String, List<String>> mFontResMap = new HashMap<String, List<String>>();
    /**
     * 总的项目个数
     */
    private int mLimit = Integer.MAX_VALUE;

    /**
     * 填充窗口内容的地方
     * 1. 滚动触摸
     * 2. 填充内容渲染组件引擎
     * 3. 内容渲染列表
     */
    private final GameBtnEngine mEngine = new GameBtnEngine();
    /**
     * Oldest item first; the first and last entries are the top and bottom references in fix,
     * update and step, so those calls need a non-empty list.
     */
    private final LinkedList<DrawItem> mItemList = new LinkedList<>();

    ArrayList<EngineInterface> mEngList = new ArrayList<EngineInterface>();

    /**
     * 创建窗口,默认的是填充窗口的长,属于上下滚动的
     *
     * @param x 入口坐标x
     * @param y 入口坐标y
     * @param w 窗口的宽度
     * @param h 窗口的高度
     */
    public ScrollView(int x, int y, int w, int h) {
        mEngList.add(mEngine);

        mX = x;
        mY = y;
        mWidth = w;
        mHeight = h;
        mPreDragedV = new Vector2();
        mCurDragedV = new Vector2();
        mCaMoveV = new Vector2();
        mUpImpulse = new Vector2();
        mReBound = new Vector2();
        mReBound.x = 50;
        mReBound.y = 50;
        downV = new Vector2();

        //当前内容应该放置的坐标,因为默认是从上到下排列内容
        mCurrentHeight = mY + mHeight / 2;

        // mTop stays at this top edge, so mTop - mBottom is the height the items use; y 400 and
        // height 200 give a top of 500.
        mTop = mCurrentHeight;//当前内容应该放置的坐标,因为默认是从上到下排列内容

        mScrollOffsetY = 0;

        //____int.max
        mCachedTop = Integer.MAX_VALUE;
        //____int.min
        mCachedBottom = Integer.MIN_VALUE;
    }

    /**
     * 填充显示内容
     *
     * @param item    填充的内容项
     * @param spacing 该项与之前的项之间的间隔
     */
    public void addDrawItem(DrawItem item, int spacing) {
        Log.d("AlexLin", "addDrawItem:" + item.Id);

        //将item的X,Y转成本视图的坐标
        mCurrentHeight += spacing;
        item.WorldCenterX = mX - mWidth / 2 + item.WorldCenterX;
        item.WorldCenterY = mCurrentHeight - item.WorldCenterY;
        mCurrentHeight -= item.Height;
        // Only the first item ever added sets the top reference, through the MAX_VALUE sentinel.
        if (mCachedTop == Integer.MAX_VALUE)
            //记录第一项的中心点y坐标值
            mCachedTop = item.WorldCenterY;

        //设置他的模板和模板大小,模板的中心坐标
        item.StencilRes = "mask_masksq";
        item.StencilWidth = mWidth;
        item.StencilHeight = mHeight;
        item.StencilWorldCenterX = mX;
        item.StencilWorldCenterY = mY;

        //填充到内容列表中存着
        mEngine.addToDrawList(item);
        // Before the first show, items keep unscrolled positions and update is left to show;
        // afterwards each new item gets the current scroll offset so it lines up with items
        // already moved.
        mItemList.add(item);

        //如果该显示区域正在显示项目内容,
        if (mIsShow || !isFirstShow) {
            //将这个项目内容的坐标加上当前的滚动偏移量
            item.WorldCenterY += mScrollOffsetY;
            //更新底部坐标
            update();
        }

        //更新是否绘制
        updateIsDraw(item);
        //超过数量限制时
        if (mItemList.size() > mLimit) {
            //移除最旧的
            removeDrawItem(mItemList.removeFirst(), 0);
        }
    }

    /**
     * A second call with the same Id replaces the earlier resource list.
     */
    public void addDrawItem(DrawItem item, int spacing, List<String> fontRes) {
        mFontResMap.put(item.Id, fontRes);
        addDrawItem(item, spacing);
    }

    /**
     * 将某个内容项目移除,防止内容太多
     * 将item前的item向前移动一定距离
     * 再下一个item占据item的位置
     * 然后全部的item向前移动,便于有新的item填充位置
     *
     * @param item
     */
    private void removeDrawItem(DrawItem item, int offsetY) {
        Log.d("AlexLin", "removeDrawItem:" + item.Id);
        mEngine.removeDrawItem(item.Id);
        try {
            List<String> resNames = mFontResMap.remove(item.Id);
            if (resNames != null) {
                for (String name : resNames) {
                    ResourceEngine.getInstance().recycleBMFontByResID(name);
                }
            }
        } catch (GameException e) {
            e.printStackTrace();
        }
        // Remaining items and the next-item line both move up by the removed height, closing the
        // gap at the top; addDrawItem has already taken the item off mItemList, so scroll does not
        // move it, and mTop and mCachedTop stay as they were.
        int h = (int) item.Height + offsetY;
        scroll(0, h);
        mCurrentHeight += h;

        //更新
        update();
    }

    /**
     * 设置显示内容项目个数
     * 超过这个个数的时候,会移除最旧的项目
     *
     * @param nDrawItem
     */
    public void setLimit(int nDrawItem) {
        mLimit = nDrawItem;
    }

    /**
     * !!!会平移显示内容
     * 移动显示内容的坐标
     *
     * @param y void
     */
    public void locateH(int y) {
        // Moves items by the difference to y, with no check against the scroll range.
        int offsetY = y - mScrollOffsetY;
        scroll(0, offsetY);
        mScrollOffsetY += offsetY;

    }

    /**
     * 获得点击的内容的项目
     *
     * @param te
     * @param ke
     * @return ArrayList<DrawItem>
     */
    public ArrayList<DrawItem> getTouchUpItems(TouchEvent te, KeyEvent ke) {
        // The engine is queried first; the result is then dropped when the press began outside the
        // view or the finger moved more than 8 vertically.
        ArrayList<DrawItem> result = mEngine.TouchedUpItems(te.TouchX, te.TouchY);
        if (!isViewArea || isCancelClick) {
            return new ArrayList<DrawItem>();
        }
        return result;
    }

    /**
     * 获取内容渲染引擎,可以对该引擎进行手势的触摸事件
     *
     * @return EngineInterface
     */
    public EngineInterface getEngine() {
        return mEngine;
    }

    /**
     * 返回下一项内容应该放置的y坐标
     *
     * @return int
     */
    public int getCurrentHeight() {
        return mCurrentHeight;
    }

    /**
     * 显示内容之前,先检查是否是一打开就显示的
     * 加人该窗口的渲染引擎到渲染引擎管理中心类,使该引擎起作用去渲染窗口
     */
    public void show() {
        //如果是第一次打开,
        if (!mItemList.isEmpty() && isFirstShow) {
            // addDrawItem skips update before the first show, so mBottom and mCachedBottom are
            // computed here; with no items the flag stays set for a later show.
            update();//那先更新几个参数
            isFirstShow = false;//然后标志是第一次显示了就行了,防止下次不必要的检查
        }
        mIsShow = true;//标志显示了
        try {
            DrawEngine.getInstance().RegisterBaseEngine(mEngine);//加人该窗口的渲染引擎
        } catch (GameException e) {
            Log.d("ScrollView", "Error in DrawEngine.getInstance()！");
        }
    }

    /**
     * 隐藏窗口,不显示的摧毁处理
     */
    public void hidden() {
        mIsShow = false;
        try {
            // Every tracked font resource is recycled and the map cleared, while mItemList keeps
            // its items.
            for (List<String> list : mFontResMap.values()) {
                for (String s : list) {
                    ResourceEngine.getInstance().recycleBMFontByResID(s);
                }
            }
            mFontResMap.clear();
            DrawEngine.getInstance().RemoveBaseEngine(mEngine);
        } catch (GameException e) {
            Log.d("ScrollView", "Error in DrawEngine.getInstance()！");
        }
    }

    /**
     * 滚动窗口中项目内容的具体实现方法.
     * 具体的处理滚动的情况在这个方法内处理.
     * 具体包括触摸的事件,滚回顶部或底部等效果
     * 例如
     * 1. 惯性滑动
     * 2. 滑动到一定长度再松手,滚回顶部或底部的效果
     * 3. 内容填满窗口了
     * 【重要】!!
     * 从这个方法中能知道整个窗口
     * 的大致情况.
     *
     * @param te
     * @param ke void
     */

    public void step(TouchEvent te, KeyEvent ke) {

        //判断是否有触摸事件
        if (te != null && te.IsTouchDown) {
            //会检查这个窗口 是不是触摸事件里面的
            isViewArea = checkViewArea(te);
        }
        //如果是
        if (isViewArea) {
            //窗口引擎 监听到有触摸事件进入
            mEngine.step(te, ke);
        }

        //如果连填充内容高度都比显示区域的高度高的时候.说明出现滑动窗口效果
        if (mItemList.size() > 0 && mTop - mBottom - mHeight > 0) {
            //判断触摸事件类型
            if (te != null && te.IsTouchUp && isViewArea) {
                // On release beyond the top (offset below 0) or the bottom (above mTop - mBottom -
                // mHeight), the impulse becomes the distance back to that edge and a bounce flag
                // is set; inside the range the last drag delta becomes the fling speed.
                if (mScrollOffsetY < 0) {
                    mOverTop = true;
                    mOverBottom = false;
                    //将从现在松手点到上面一个高度
                    mUpImpulse.y = 0 - mScrollOffsetY;
                } else if (mScrollOffsetY > mTop - mBottom - mHeight) {
                    mOverBottom = true;
                    mOverTop = false;
                    mUpImpulse.y = mTop - mBottom - mHeight - mScrollOffsetY;
                } else {
                    mOverTop = false;
                    mOverBottom = false;
                    mUpImpulse.y = mCaMoveV.y;

                }
                // Speed is capped at 80 per frame. Inside the range, anything under 15 is dropped
                // so a slow release does not coast.
                if (mUpImpulse.y > 80) {
                    mUpImpulse.y = 80;
                } else if (mUpImpulse.y < -80) {
                    mUpImpulse.y = -80;
                }

                // A release with a delta of 10 inside the range gives no inertia, while 100 is
                // clamped to 80 and then decays.
                if (!mOverTop && !mOverBottom && Math.abs(mUpImpulse.y) < 15) {
                    mUpImpulse.y = 0;
                }

            } else if (te != null && te.IsTouchDown) {
                // A press inside the view stops running inertia, and the press point is kept for
                // the drag test.
                if (isViewArea)
                    mUpImpulse.y = 0;
                mCaMoveV.x = 0;
                mCaMoveV.y = 0;
                mPreDragedV.x = te.TouchX;
                mPreDragedV.y = te.TouchY;
                downV.x = te.TouchX;
                downV.y = te.TouchY;
                isCancelClick = false;

            } else if (te != null && te.IsTouchDragged && isViewArea) {
                // Vertical travel over 8 from the press marks the gesture as a drag, so
                // getTouchUpItems reports nothing on release.
                if (Math.abs(downV.y - te.TouchY) > 8) {
                    isCancelClick = true;
                }
                mCurDragedV.x = te.TouchX;
                mCurDragedV.y = te.TouchY;
                mCaMoveV.x = mCurDragedV.x - mPreDragedV.x;
                mCaMoveV.y = mCurDragedV.y - mPreDragedV.y;

                //超出范围时拖动距离减半
                float temp = mScrollOffsetY + mCaMoveV.y;
                // Past either end the move is halved: a 10 drag beyond the top shifts content by
                // 5.
                if (temp < 0 || temp > mTop - mBottom - mHeight)
                    mCaMoveV.y /= 2;

                // mScrollOffsetY is an int, so this add drops the fraction that scroll still
                // applies to items; the resting correction below absorbs that drift.
                mScrollOffsetY += mCaMoveV.y;

                scroll(0, mCaMoveV.y);

                mPreDragedV.x = mCurDragedV.x;
                mPreDragedV.y = mCurDragedV.y;
            }//end else if

            //惯性处理
            if (mUpImpulse.y != 0) {
                // Inertia loses 0.5 per frame toward zero; a speed of 20 stops after 40 frames.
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

                mScrollOffsetY += mUpImpulse.y;

                if (mOverTop) {
                    if (mScrollOffsetY > 0) {

                        // If this frame passes 0, items move only by the part that lands the
                        // offset on exactly 0: offset -3 plus impulse 5 gives 2, so sy is 3. The
                        // return skips updateIsDraw for this frame.
                        float sy = mUpImpulse.y - mScrollOffsetY;
                        scroll(0, sy);

                        mScrollOffsetY = 0;
                        mUpImpulse.y = 0;

                        //修复,计算出来的数据不精确,需要修复
                        fix();
                    } else
                        scroll(0, mUpImpulse.y);
                    return;
                } else if (mOverBottom) {
                    if (mScrollOffsetY < mTop - mBottom - mHeight) {
                        // Same landing rule at the bottom edge.
                        float sy = mUpImpulse.y - (mScrollOffsetY - (mTop - mBottom - mHeight));
                        scroll(0, sy);

                        mScrollOffsetY = mTop - mBottom - mHeight;
                        mUpImpulse.y = 0;
                        //修复
                        fix();
                    } else
                        scroll(0, mUpImpulse.y);
                    return;
                } else {


                    // Plain inertia stops at either edge with the same partial move instead of
                    // overshooting.
                    if (mScrollOffsetY <= 0) {//防止越过顶部
                        float sy = mUpImpulse.y - mScrollOffsetY;
                        scroll(0, sy);
                        mUpImpulse.y = 0;
                        mScrollOffsetY = 0;
                    } else if (mScrollOffsetY >= mTop - mBottom - mHeight) {//防止越过底部
                        float sy = mUpImpulse.y - (mScrollOffsetY - (mTop - mBottom - mHeight));
                        scroll(0, sy);
                        mUpImpulse.y = 0;
                        mScrollOffsetY = mTop - mBottom - mHeight;
                    } else {//没到顶部也没到底部的情况
                        scroll(0, mUpImpulse.y);
                    }
                }
            } else {
                //静止时校正顶部或底部的偏差
                float topOffset = mItemList.get(0).WorldCenterY - mCachedTop;
                float bottomOffset = mItemList.get(mItemList.size() - 1).WorldCenterY - mCachedBottom;

                // At rest exactly on an edge, the first or last item is snapped back to its
                // reference centre.
                if (mScrollOffsetY == 0 && topOffset != 0) {
                    scroll(0, -topOffset);
                } else if (mScrollOffsetY == mTop - mBottom - mHeight && bottomOffset != 0) {
                    scroll(0, -bottomOffset);
                }
            }

            //更新
            updateIsDraw();
        }//end (mTop - mBottom - mHeight) > 0
    }//end step

    /**
     * 滚动移动
     *
     * @param x
     * @param y void
     */
    protected void scroll(float x, float y) {

        // Does not touch mScrollOffsetY; callers keep that field in step themselves.
        for (DrawItem di : mItemList) {
            di.WorldCenterX += x;
            di.WorldCenterY += y;
        }
    }

    /**
     * 检测是否点击到这里面来了
     *
     * @param te
     * @return boolean
     */
    private boolean checkViewArea(TouchEvent te) {

        // Strict bounds, so a touch exactly on the edge counts as outside.
        boolean checkY = te.TouchY > mY - mHeight / 2 && te.TouchY < mY + mHeight / 2;
        boolean checkX = te.TouchX > mX - mWidth / 2 && te.TouchX < mX + mWidth / 2;
        if (checkY && checkX) {
            return true;
        }
        return false;
    }

    /**
     * 更新
     * 更新底部坐标,并计算内容滚动到底部时最后一项的中心点y坐标值
     * void
     */
    private void update() {
        mBottom = mCurrentHeight;
        // Last item's centre when the content bottom meets the view bottom: y 400, height 200,
        // mBottom 100 and an unscrolled last centre of 125 give 125 - 100 + 300 = 325, which is
        // 125 plus the full range 200.
        mCachedBottom = mItemList.get(mItemList.size() - 1).WorldCenterY - mBottom + mY - mHeight / 2 - mScrollOffsetY;
    }

    /**
     * 滚动到底部
     *
     * @param speed void
     */
    public void gotoEnd(int speed) {
        // Starts plain inertia at this speed; positive moves toward the bottom, step stops it at
        // the edge, and only when content is taller than the view.
        mOverTop = false;
        mOverBottom = false;
        mUpImpulse.y = speed;
    }

    private void fix() {
        // Run after a bounce lands, it snaps the first or last item so the list matches mCachedTop
        // or mCachedBottom.
        float topOffset = mItemList.get(0).WorldCenterY - mCachedTop;
        float bottomOffset = mItemList.get(mItemList.size() - 1).WorldCenterY - mCachedBottom;

        if (mOverTop && topOffset != 0) {
            scroll(0, -topOffset);
        }
        if (mOverBottom && bottomOffset != 0) {
            scroll(0, -bottomOffset);
        }
    }

    /**
     * 更新是否显示
     *
     * @param item
     */
    private void updateIsDraw(DrawItem item) {
        // Drawn when any part overlaps the view vertically; horizontal position is not checked.
        boolean res1 = item.WorldCenterY - (item.Height / 2) > mY + mHeight / 2;
        boolean res2 = item.WorldCenterY + (item.Height / 2) < mY - mHeight / 2;
        item.IsDraw = !res1 && !res2;
    }

    private void updateIsDraw() {
        for (DrawItem item : mItemList) {
            updateIsDraw(item);
        }
    }
}
