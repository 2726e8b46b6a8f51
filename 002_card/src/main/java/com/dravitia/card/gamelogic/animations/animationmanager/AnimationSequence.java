/*
 * Plays queued groups of AnimationAction one after another, while the actions within a group run
 * side by side. step is called once per frame: it takes the first queued group, counts down each
 * started action's delay by 0.02, runs stepAnimation once the delay reaches zero, and moves on
 * when no action in the group is still started. addAnimationActions gives each action the shared
 * engines and calls its init at queue time. isAllFinish turns true once the queue is empty and no
 * group is current.
 */
package com.dravitia.card.gamelogic.animations.animationmanager;

import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;

import java.util.ArrayList;

/**
 * 动画序列,包含一个或多个动画序列组
 */
public class AnimationSequence {

    /** 动画序列组的集合  */
    private ArrayList<ArrayList<AnimationAction>> mAnimationActionsSequence = null;
    /** 正在执行的动画序列  */
    private ArrayList<AnimationAction> mCurAnimationActions = null;
    /** 动画过滤引擎  */
    private AnimationFilterEngine mAnimationFilterEngine = null;
    /** 场景引擎  */
    private GameObjectsEngine mGameObjectsEngine = null;

    public AnimationSequence(AnimationFilterEngine animationFilterEngine, GameObjectsEngine gameObjectsEngine) {
        mAnimationActionsSequence = new ArrayList<ArrayList<AnimationAction>>();
        mAnimationFilterEngine = animationFilterEngine;
        mGameObjectsEngine = gameObjectsEngine;
    }

    /**
     * The caller's list is stored as is and later emptied by step. Only actions started by the
     * caller or in init are ever stepped.
     */
    public void addAnimationActions(ArrayList<AnimationAction> animationActions) {
        mAnimationActionsSequence.add(animationActions);
        for (AnimationAction animationAction : animationActions) {
            animationAction.mAnimationFilterEngine = mAnimationFilterEngine;
            animationAction.mGameObjectsEngine = mGameObjectsEngine;
            animationAction.init();
        }
    }

    public void step() {
        // 还有待执行的动画序列组
        if (mAnimationActionsSequence.size() > 0) {
            if (mCurAnimationActions == null) {
                mCurAnimationActions = mAnimationActionsSequence.remove(0);
            }

            // A freshly taken group with no started actions is discarded at once. When a group
            // finishes, the next one is taken now but first stepped on the following call.
            if (isCurAnimationActionsFinish()) {
                mCurAnimationActions.clear();
                mCurAnimationActions = null;
                if (mAnimationActionsSequence.size() > 0) {
                    mCurAnimationActions = mAnimationActionsSequence.remove(0);
                }
            } else {
                for (AnimationAction animationAction : mCurAnimationActions) {
                    // 动画开始
                    if (animationAction.isStartAnimation()) {
                        // The countdown is fixed per call, not tied to frame time, and
                        // stepAnimation runs on the same call that the delay reaches zero.
                        animationAction.mDelay -= 0.02f;
                        if (animationAction.mDelay <= 0.0f) {
                            animationAction.mDelay = 0f;
                            // 如果当前动画执行结束
                            if (animationAction.stepAnimation()) {
                                animationAction.mIsStartAnimation = false;
                            }
                        }
                    }
                }
            }
        } else {
            // 如果当前的动画序列执行结束
            if (isCurAnimationActionsFinish()) {
                // The current group may already be null here, because a null group counts as
                // finished.
                if (mCurAnimationActions != null) {
                    mCurAnimationActions.clear();
                    mCurAnimationActions = null;
                }
            } else {
                // Steps the last group, which is not null here since a null group would have
                // counted as finished.
                for (AnimationAction animationAction : mCurAnimationActions) {
                    if (animationAction.isStartAnimation()) {
                        animationAction.mDelay -= 0.02f;
                        if (animationAction.mDelay <= 0.0f) {
                            animationAction.mDelay = 0f;
                            if (animationAction.stepAnimation()) {
                                animationAction.mIsStartAnimation = false;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true for a null group or a group with no started action.
     */
    private boolean isCurAnimationActionsFinish() {
        boolean isFinish = true;
        if (mCurAnimationActions != null) {
            for (AnimationAction animationAction : mCurAnimationActions) {
                if (animationAction.isStartAnimation()) {
                    isFinish = false;
                    break;
                }
            }
        }
        return isFinish;
    }

    public boolean isAllFinish() {
        return mAnimationActionsSequence.size() <= 0 && mCurAnimationActions == null;
    }

    /**
     * Drops all groups without touching the actions' started flags.
     */
    public void reset() {
        mAnimationActionsSequence.clear();
        mCurAnimationActions = null;
    }
}
