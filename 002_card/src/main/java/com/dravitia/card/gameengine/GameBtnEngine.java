package com.dravitia.card.gameengine;

import com.dravitia.card.conversation.ConversationManager;
import com.dravitia.card.guide.GuideArea;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;

import java.util.ArrayList;

/**
 * 按钮引擎
 * 场景引擎加上按钮的点击判定(含子对象)和按下效果
 */
public class GameBtnEngine extends GameObjectsEngine {

    private final ArrayList<DrawItem> mDrawList;  //要绘制的物体DrawItem
    private final ArrayList<DrawItem> mDownList = new ArrayList<DrawItem>();  //按下中的物体DrawItem

    public GameBtnEngine() {
        // QueryItemsForDraw hands back the live draw list; the camera values it records are the
        // zeros they already are.
        mDrawList = QueryItemsForDraw(0, 0, 0, 0);
    }

    public ArrayList<DrawItem> getDrawList() {
        return mDrawList;
    }

    /**
     * 在游戏中移除指定Id的物体，不存在时什么都不做
     */
    public void removeDrawItem(String id) {
        remove(getDrawItem(id));
    }

    /**
     * 每帧调用：按下时给被点到的按钮加上按下效果，抬起时恢复
     */
    public void step(TouchEvent te, KeyEvent ke) {
        if (te == null) {
            return;
        }
        if (te.IsTouchDown) {
            release();
            try {
                for (DrawItem di : touched(te.TouchX, te.TouchY)) {
                    // A button with an "@down" region in the loaded resources shows that region,
                    // any other item is drawn darker (DrawEngine draws Down at 70% light).
                    if (ResourceEngine.getInstance().getTextureRegionResource(di.GameResourceId + "@down") != null) {
                        di.BtndownId = di.GameResourceId;
                        di.GameResourceId = di.GameResourceId + "@down";
                    } else {
                        di.Down = true;
                    }
                    if (di.BtnDownTextColor != null) {
                        di.BtnTextColorTemp = di.BtnTextColor;
                        di.BtnTextColor = di.BtnDownTextColor;
                    }
                    mDownList.add(di);
                }
            } catch (GameException e) {
                e.printStackTrace();
            }
        } else if (te.IsTouchUp) {
            release();
        }
    }

    /**
     * 抬起：结束所有按下效果，返回被点到的物体
     */
    @Override
    public ArrayList<DrawItem> TouchedUpItems(float arg_x, float arg_y) {
        release();
        return touched(arg_x, arg_y);
    }

    /**
     * 按下：返回被点到的物体
     */
    public ArrayList<DrawItem> TouchedDownItems(float arg_x, float arg_y) {
        return touched(arg_x, arg_y);
    }

    private void release() {
        for (DrawItem di : mDownList) {
            if (di.BtndownId != null) {
                di.GameResourceId = di.BtndownId;
                di.BtndownId = null;
            }
            di.Down = false;
            if (di.BtnTextColorTemp != null) {
                di.BtnTextColor = di.BtnTextColorTemp;
                di.BtnTextColorTemp = null;
            }
        }
        mDownList.clear();
    }

    /**
     * New list of the touchable items under the point, in draw order, each item followed by its
     * SubEnableTouched sub items. Nothing is hit while the engine is hidden or a conversation
     * shows, and only points inside the guide area while the guide shows. The rectangles are the
     * ones DrawEngine draws, in design coordinates with y growing upward.
     */
    private ArrayList<DrawItem> touched(float x, float y) {
        ArrayList<DrawItem> list = new ArrayList<DrawItem>();
        if (IsNoNeedToDraw || ConversationManager.ISSHOW || (GuideArea.isShow && !GuideArea.isInArea(x, y))) {
            return list;
        }
        try {
            float camx = DrawEngine.getInstance().getCamera().getOffsetX();
            float camy = DrawEngine.getInstance().getCamera().getOffsetY();
            for (DrawItem di : mDrawList) {
                if (di.EnableTouched && isIn(x, y,
                        di.DrawOffsetCenterX + di.WorldCenterX - camx * di.OpositeCoefficientX,
                        di.DrawOffsetCenterY + di.WorldCenterY - camy * di.OpositeCoefficientY,
                        di.Width, di.Height)) {
                    list.add(di);
                }
                if (di.SubDraws != null) {
                    // Sub offsets and sizes scale with the father's size over its ZC size.
                    float sx = di.Width / di.ZCWidth;
                    float sy = di.Height / di.ZCHeight;
                    for (DrawItem sub : di.SubDraws) {
                        if (sub.SubEnableTouched && isIn(x, y,
                                di.DrawOffsetCenterX + sub.DrawOffsetCenterX + di.WorldCenterX + sub.SubCenterX * sx - camx * sub.OpositeCoefficientX,
                                di.DrawOffsetCenterY + sub.DrawOffsetCenterY + di.WorldCenterY + sub.SubCenterY * sy - camy * sub.OpositeCoefficientY,
                                sub.ZCWidth * sx, sub.ZCHeight * sy)) {
                            list.add(sub);
                        }
                    }
                }
            }
        } catch (GameException e) {
            e.printStackTrace();
        }
        return list;
    }

    // Edges count as hits.
    private static boolean isIn(float x, float y, float cx, float cy, float w, float h) {
        return x >= cx - w / 2 && x <= cx + w / 2 && y >= cy - h / 2 && y <= cy + h / 2;
    }
}
