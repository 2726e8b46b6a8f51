/*
 * Base class for one animation unit inside an AnimationSequence group. The sequence sets
 * mAnimationFilterEngine and mGameObjectsEngine and then calls init, so those fields are still
 * null in the constructor. The sequence only steps an action while mIsStartAnimation is true, and
 * it clears that flag when stepAnimation returns true; an action that was never started counts as
 * finished.
 */
package com.dravitia.card.gamelogic.animations.animationmanager;

import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
import com.dravitia.game.engines.entries.DrawItem;

/**
 * 动画序列中基本的执行单位动画
 */
public abstract class AnimationAction {

    /** 渲染物体  */
    protected DrawItem mDrawItem = null;
    /** 动画过滤引擎  */
    protected AnimationFilterEngine mAnimationFilterEngine = null;
    /** 场景引擎  */
    protected GameObjectsEngine mGameObjectsEngine = null;
    /** 动画是否开始 */
    protected boolean mIsStartAnimation;
    /** 动画延迟 */
    protected float mDelay;

    public AnimationAction() {

    }

    public AnimationAction(DrawItem drawItem) {
        mDrawItem = drawItem;
    }

    public void init() {

    }

    /**
     * The sequence takes 0.02 off the delay per step, so a delay of 0.1 waits about five steps,
     * give or take float rounding.
     */
    public void startAnimation(float delay) {
        mIsStartAnimation = true;
        mDelay = delay;
    }

    public boolean isStartAnimation() {
        return mIsStartAnimation;
    }

    /**
     * Changes the wait without starting the action.
     */
    public void setDelay(float delay) {
        mDelay = delay;
    }

    /**
     * 动画step，返回true表示动画结束
     */
    public abstract boolean stepAnimation();

}
