package com.dravitia.game.engines.baseengine.animationfilter;

/**
 * Callbacks identify the affected item and its animation.
 */
public interface AnimationFrameListener {
	/**
	 * 动画的一次循环完成事件
	 * 
	 * @param itemId
	 *            -> 实体ID
	 */
	public void AnimationOneLoopFinished(String itemId, String animationID);

	/**
	 * 动画发生帧变化的事件
	 * 
	 * @param itemId
	 *            -> 实体ID
	 */
	public void AnimationFrameChaneged(String itemId, String animationID);

}
