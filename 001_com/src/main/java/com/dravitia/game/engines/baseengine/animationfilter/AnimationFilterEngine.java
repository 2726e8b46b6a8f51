/*
 * Plays frame animations for drawable entities: registFrameAnimation binds one scripted animation
 * per entity Id, Step advances every binding by elapsed time, and processDrawItemList copies the
 * current frame's resource, size and alpha onto draw items. Step has to run each tick before draw
 * processing for frames to change. Pause only halts Step; draw processing keeps applying the
 * frozen frame.
 */
package com.dravitia.game.engines.baseengine.animationfilter;

import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.interfaces.FilterEngineInerface;
import com.dravitia.game.engines.singletonengine.script.ScriptsEngine;
import com.dravitia.game.engines.singletonengine.script.entries.GameAnimation;
import com.dravitia.game.exception.GameException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 动画引擎
 * 
 * @功能: 处理一切所需 动画
 * 
 */
public class AnimationFilterEngine implements EngineInterface, FilterEngineInerface {
	// 动画列表
	private HashMap<String, Animation> mAllAnimations = null;
	// 动画帧事件侦听器
	private AnimationFrameListener mFrameListener = null;
	/**
	 * Entity Id paired with the frame listener; Reset and Dispose clear both together.
	 */
	private String mRegistItemID = null;
	private boolean mPaused;

	public AnimationFilterEngine() {
		mAllAnimations = new HashMap<String, Animation>();
		mPaused = false;
	}

	/**
	 * 引擎销毁
	 */
	@Override
	public void Dispose() {
		mAllAnimations.clear();
		mFrameListener = null;
		mRegistItemID = null;
	}

	/**
	 * 引擎重置
	 */
	@Override
	public void Reset() {
		mAllAnimations.clear();
		mFrameListener = null;
		mRegistItemID = null;
	}

	/**
	 * 一步动画
	 */
	public void Step(float time_sec) {
		// time_sec is seconds while frame Duration is milliseconds scaled by TimeRate: Duration
		// 100 with TimeRate 2 lasts 0.2 s. At most one frame advances per call and leftover time
		// is dropped when the timer resets.
		if (mPaused)
			return;

		if (time_sec <= 0)
			return;

		Iterator<Map.Entry<String, Animation>> it = mAllAnimations.entrySet().iterator();
		while (it.hasNext()) {
			Animation anim = it.next().getValue();
			anim.CurrectFrameTime += time_sec;
			if (anim.mGameAnimation != null) {
				if (1000 * anim.CurrectFrameTime >= (anim.mGameAnimation.AnimationList.get(anim.CurrectFrame).Duration) * anim.TimeRate) {
					// 当前帧时间已经过了，切换为下一帧
					if (anim.CurrectFrame < anim.mGameAnimation.AnimationList.size() - 1) {
						anim.CurrectFrame += 1;
					} else {
						// 如果无限循环
						if (anim.mGameAnimation.loop == 0) {
							anim.CurrectFrame = 0;
						} else {
							// With loop 2, Loop reaches 1 after the first pass and 2 after the
							// second, when the entry is removed; loop 0 repeats forever.
							anim.Loop += 1;
							anim.CurrectFrame = 0;
							// Removing through the iterator keeps the running map iteration valid.
							if (anim.Loop >= anim.mGameAnimation.loop && anim.mGameAnimation.loop != 0) {
								// 循环次数已经满了，移除此动画
								it.remove();
							}
						}
					}
					anim.CurrectFrameTime = 0;
				}
			}
		}
	}

	/**
	 * 处理绘制链表中的项目
	 */
	public void processDrawItem(DrawItem item) {
		// Only entities with a bound animation change; Ids containing "_sub" receive the frame
		// size in ZCWidth/ZCHeight instead of Width/Height.
		if (mAllAnimations.get(item.Id) != null) {
			Animation anim = mAllAnimations.get(item.Id);
			item.GameResourceId = anim.mGameAnimation.AnimationList.get(anim.CurrectFrame).ResourceId;
			if (item.Id.contains("_sub")) {
				item.ZCWidth = anim.mGameAnimation.AnimationList.get(anim.CurrectFrame).Width;
				item.ZCHeight = anim.mGameAnimation.AnimationList.get(anim.CurrectFrame).Height;
			} else {
				item.Width = anim.mGameAnimation.AnimationList.get(anim.CurrectFrame).Width;
				item.Height = anim.mGameAnimation.AnimationList.get(anim.CurrectFrame).Height;
			}
			if (item.AnimAlphaOn) {
				// Frame alpha 0–255 maps to 0–1, so 128 gives about 0.502.
				item.Alpha = anim.mGameAnimation.AnimationList.get(anim.CurrectFrame).Alpha / 255f;
			}
		}
	}

	/**
	 * 处理绘制链表中的项目
	 */
	public void processDrawItemList(ArrayList<DrawItem> itemlist) {
		// Sub draws are matched by their own Id, so each needs its own registration to animate.
		for (DrawItem item : itemlist) {
			processDrawItem(item);
			// 同时处理子绘制项
			if (item.SubDraws != null) {
				for (int i = 0; i < item.SubDraws.length; i++) {
					processDrawItem(item.SubDraws[i]);
				}
			}
		}
	}

	/**
	 * 设置动画帧事件侦听器及其关注的实体ID
	 */
	public void setFrameAnimationListener(AnimationFrameListener afl, String itemid) {
		mFrameListener = afl;
		mRegistItemID = itemid;
	}

	/**
	 * The rate applies only when the entity's current animation is animID; otherwise nothing
	 * changes.
	 */
	public void setAnimationTimeRate(String itemID, String animID, float rate) {
		Animation anim = mAllAnimations.get(itemID);
		if (anim != null && anim.AnimationID.equals(animID)) {
			anim.TimeRate = rate;
		}
	}

	/**
	 * 注册帧动画
	 */
	public boolean registFrameAnimation(String itemID, String animID) throws GameException {
		// An unknown animID returns false and leaves any existing binding untouched; otherwise a
		// fresh Animation replaces the entity's previous one, restarting at frame 0 with TimeRate
		// back to 1.
		boolean result = false;
		Animation anim = null;
		if (ScriptsEngine.getInstance().getGameAnimationMap().get(animID) != null) {
			anim = new Animation();
			anim.AnimationID = animID;
			anim.ItemID = itemID;
			anim.CurrectFrame = 0;
			anim.CurrectFrameTime = 0;
			anim.Loop = 0;
			anim.mGameAnimation = (GameAnimation) ScriptsEngine.getInstance().getGameAnimationMap().get(animID);
			mAllAnimations.put(itemID, anim);
			result = true;
		}
		return result;
	}

	/**
	 * 解绑帧动画
	 */
	public boolean unregistFrameAnimation(String itemID) {
		boolean result = false;
		if (mAllAnimations.remove(itemID) != null)
			result = true;
		return result;
	}

	/**
	 * 根据 实体ID 查询动画
	 */
	public Animation queryAnimationByItem(String itemid) {
		if (mAllAnimations.get(itemid) != null)
			return mAllAnimations.get(itemid);
		return null;
	}

	/**
	 * 根据 某一动画 查询此动画 及 此动画作用 的所有实体
	 */
	public ArrayList<Animation> queryAnimationByAnimation(String animationid) {
		// Builds a new list each call; order follows HashMap iteration and is not fixed.
		ArrayList<Animation> list = new ArrayList<Animation>();
		for (Animation anim : mAllAnimations.values()) {
			if (anim.AnimationID.equals(animationid))
				list.add(anim);
		}
		return list;
	}

	/**
	 * 根据实体ID 和 动画 查询 这某实体上的，某动画
	 */
	public Animation queryAnimationByItemAndAnimation(String itemid, String animationid) {
		if (mAllAnimations.get(itemid) != null
				&& mAllAnimations.get(itemid).AnimationID.equals(animationid))
			return mAllAnimations.get(itemid);
		return null;
	}

	@Override
	public void Pause() {
		// Only Step checks this flag.
		mPaused = true;
	}

	@Override
	public void Resume() {
		mPaused = false;
	}

	@Override
	public void move(float dx, float dy) {

	}

	@Override
	public void scroll(float dx, float dy) {
		
	}
}
