/*
 * Keeps an ordered list of DrawItem objects for one scene and serves it for drawing, shifting,
 * fading and touch hit-testing. addToDrawList inserts an item, or, if an item with the same Id is
 * already listed, copies its position, size and resource fields onto the stored one.
 * QueryItemsForDraw records the camera corners that getCameraPosition later returns, and it hands
 * out the live internal list rather than a copy. TouchedUpItems refills one shared result list on
 * each call, so a caller holding an earlier result sees it change. When IsNoNeedToDraw is true,
 * drawing returns null and touch queries return an empty list.
 */
package com.dravitia.card.gameengine;

import android.util.Log;

import com.dravitia.card.conversation.ConversationManager;
import com.dravitia.card.guide.GuideArea;
import com.dravitia.game.engines.advanceengine.background.BaseEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.entries.EventItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.exception.GameException;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 场景引擎
 * 具体实现场景中绘制元素的管理
 */
public class GameObjectsEngine extends BaseEngine {

    /**
     * Set to true by FadeIn on the call that completes the fade; nothing in this class sets it
     * back to false.
     */
    public boolean isFadeFinish;
    public boolean IsNoNeedToDraw;

    private float mCameraLowerX, mCameraLowerY;//摄像机左下角世界坐标
    private float mCameraUpperX, mCameraUpperY;//摄像机右上角世界坐标
    private ArrayList<DrawItem> mDrawList = null;  //要绘制的物体DrawItem
    /**
     * Reused as the return value of TouchedUpItems and cleared at the start of each query.
     */
    private ArrayList<DrawItem> mTouchItemList = null;  //被点击到的物体DrawItem

    public GameObjectsEngine() {
        mDrawList = new ArrayList<DrawItem>();
        mTouchItemList = new ArrayList<DrawItem>();
        // A random id is made per instance and only exposed through getUUID.
        uuid = UUID.randomUUID().toString();
    }

    private String uuid;

    public String getUUID() {
        return uuid;
    }

    @Override
    public void Step() throws GameException {

    }

    /**
     * 在游戏中增加DrawItem到后台绘制列表中，已存在同Id的物体时更新其属性
     *
     * @param di
     */
    public void addToDrawList(DrawItem di) {

        // Lookup is a linear scan by Id, done twice when the item exists. On update the passed
        // object is not stored, its list position is kept, and fields other than the seven copied
        // here, such as Alpha or IsDraw, keep their stored values.
        if (isContainsDrawItem(di.Id)) {
            //更新
            DrawItem drawitem = getDrawItem(di.Id);
            drawitem.GameResourceId = di.GameResourceId;
            drawitem.Width = di.Width;
            drawitem.Height = di.Height;
            drawitem.WorldCenterX = di.WorldCenterX;
            drawitem.WorldCenterY = di.WorldCenterY;
            drawitem.OpositeCoefficientX = di.OpositeCoefficientX;
            drawitem.OpositeCoefficientY = di.OpositeCoefficientY;
        } else {
            mDrawList.add(di);
        }
    }

    /**
     * goindex counts positions after the removal: with [A,B,C], index 0 and goindex 2, the list
     * becomes [B,C] and then [B,C,A]. The inserted object is di, whatever was at index.
     * Out-of-range indexes throw IndexOutOfBoundsException.
     */
    public void moveToPosition(int goindex, int index, DrawItem di) {
        Log.d("battle", "move to ~~" + goindex + " " + index);
        mDrawList.remove(index);
        mDrawList.add(goindex, di);
    }

    /**
     * Meant to be called once per frame until it returns true. UserDataFlt0 holds each item's
     * target alpha and UserDataBln0 marks it done. For a target of 1.0, the first call sets alpha
     * to 0, the second to 0.5 and the third to 1.0, so the method returns true on the third call
     * and then clears the scratch fields.
     */
    public boolean FadeIn() {
        for (DrawItem di : mDrawList) {
            if (!di.IsFade) {
                di.UserDataFlt0 = di.Alpha;
                di.Alpha = 0f;
                di.IsFade = true;
            } else {
                di.Alpha += di.UserDataFlt0 / 2f;
                if (di.Alpha >= di.UserDataFlt0) {
                    di.Alpha = di.UserDataFlt0;
                    di.UserDataBln0 = true;
                }
            }
        }
        // An empty list never counts as finished, so FadeIn keeps returning false.
        boolean isfinish = !mDrawList.isEmpty();

        for (DrawItem di : mDrawList) {
            isfinish = isfinish && di.UserDataBln0;
        }
        if (isfinish) {
            for (DrawItem di : mDrawList) {
                di.IsFade = false;
                di.UserDataFlt0 = 0;
                di.UserDataBln0 = false;
            }
            isFadeFinish = true;
            return true;
        }

        return false;
    }

    public boolean isContainsDrawItem(String id) {
        for (DrawItem di : mDrawList) {
            if (di.Id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    public DrawItem getDrawItem(String id) {
        for (DrawItem di : mDrawList) {
            if (di.Id.equals(id)) {
                return di;
            }
        }
        return null;
    }

    /**
     * 移动所有场景物体
     */
    @Override
    public void move(float x, float y) {
        // Only items with IsDraw set are shifted, so hidden items fall out of step with the rest.
        // A stencil centre moves along with its item so the mask stays aligned.
        for (DrawItem di : mDrawList) {
            if (di.IsDraw) {
                di.WorldCenterX += x;
                di.WorldCenterY += y;
                if (di.StencilRes != null) {
                    di.StencilWorldCenterX += x;
                    di.StencilWorldCenterY += y;
                }
            }
        }
    }

    /**
     * 滚动所有场景物体(无移动范围限制)
     *
     * @param x
     * @param y
     */
    public void scroll(float x, float y) {
        // Works like move, but stencil centres are left in place.
        for (DrawItem di : mDrawList) {
            if (di.IsDraw) {
                di.WorldCenterX += x;
                di.WorldCenterY += y;
            }
        }
    }

    /**
     * 在游戏中移除列表中的物体
     *
     * @param di
     */
    public void remove(DrawItem di) {
        // Removes the first matching entry and does nothing if the item is absent.
        mDrawList.remove(di);
    }

    /**
     * 移除所有绘制物体
     */
    public void removeAll() {
        // Same effect as Reset: the list is emptied and the camera corners are zeroed, but the
        // touch result list is kept.
        mDrawList.clear();
        mCameraLowerX = 0;
        mCameraLowerY = 0;
        mCameraUpperX = 0;
        mCameraUpperY = 0;
    }

    /**
     * 记录摄像机位置并返回要绘制的物体
     *
     * @param arg_camera_lowerX
     * @param arg_camera_lowerY
     * @param arg_camera_upperX
     * @param arg_camera_upperY
     */
    public ArrayList<DrawItem> QueryItemsForDraw(float arg_camera_lowerX,
                                                 float arg_camera_lowerY,
                                                 float arg_camera_upperX,
                                                 float arg_camera_upperY) {
        // The corners are stored before the IsNoNeedToDraw check, so getCameraPosition stays
        // current even while nothing is drawn.
        mCameraLowerX = arg_camera_lowerX;
        mCameraLowerY = arg_camera_lowerY;
        mCameraUpperX = arg_camera_upperX;
        mCameraUpperY = arg_camera_upperY;

        if (IsNoNeedToDraw) {
            return null;
        }

        return mDrawList;
    }

    @Override
    public ArrayList<EventItem> QueryItems(float arg_camera_lowerX, float arg_camera_lowerY, float arg_camera_upperX, float arg_camera_upperY) {
        // This engine serves no event items.
        return null;
    }

    @Override
    public void Pause() {

    }

    @Override
    public void Resume() {

    }

    @Override
    public void Dispose() {

    }

    @Override
    public void Reset() {
        mDrawList.clear();

        mCameraLowerX = 0;
        mCameraLowerY = 0;
        mCameraUpperX = 0;
        mCameraUpperY = 0;
    }

    /**
     * Hit-tests in camera space by subtracting the camera offset, with y growing upward. For a
     * centre of (300,200), a size of 100x50 and an offset of (100,0), the bounds are left 150,
     * right 250, bottom 175 and top 225, so a touch at (200,200) hits. Edges count as hits.
     */
    public ArrayList<DrawItem> TouchedUpItems(float arg_x, float arg_y) {
        if (IsNoNeedToDraw) {
            mTouchItemList.clear();
            return mTouchItemList;
        }
        // While the guide is shown, a touch outside its area yields no items, and a touch inside
        // goes on to the checks below.
        if (GuideArea.isShow) {
            mTouchItemList.clear();
            if (!GuideArea.isInArea(arg_x, arg_y)) {
                return mTouchItemList;
            }
        }
        if (ConversationManager.ISSHOW) {
            mTouchItemList.clear();
            return mTouchItemList;
        }
        try {
            mTouchItemList.clear();
            float left, right, top, bottom;
            for (DrawItem di : mDrawList) {
                if (di.EnableTouched) {
                    left = di.WorldCenterX - DrawEngine.getInstance().getCamera().getOffsetX() - di.Width / 2;
                    right = left + di.Width;
                    top = di.WorldCenterY - DrawEngine.getInstance().getCamera().getOffsetY() + di.Height / 2;
                    bottom = top - di.Height;

                    if (arg_x >= left && arg_x <= right && arg_y >= bottom && arg_y <= top) {
                        mTouchItemList.add(di);
                    }
                }
            }
            return mTouchItemList;
        } catch (Exception e) {

        }
        // On an exception the caller gets null rather than an empty list.
        return null;
    }

    //获取摄像机当前位置
    public float[] getCameraPosition() {
        // A new array is returned each call, in the order lowerX, lowerY, upperX, upperY, and it
        // is all zeros after a reset.
        return new float[]{mCameraLowerX, mCameraLowerY, mCameraUpperX, mCameraUpperY};
    }
}
