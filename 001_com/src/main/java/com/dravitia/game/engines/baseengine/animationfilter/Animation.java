/*
 * Holds one entity's playback state for a scripted animation, advanced by
 * AnimationFilterEngine.Step.
 */
package com.dravitia.game.engines.baseengine.animationfilter;

import com.dravitia.game.engines.singletonengine.script.entries.GameAnimation;

/**
 * 动画
 */
public class Animation {
	// ------------------------动画的属性--------------------------//
	public String AnimationID;// 动画ID
	public String ItemID;// 实体ID
	public int Loop = 0;// 已完成的动画循环次数
	public int CurrectFrame = 0;// 动画当前帧
	public float CurrectFrameTime = 0;// 动画当前帧所维持的时间
	public float TimeRate = 1;// 动画时间速率，与每帧时长相乘
	/**
	 * Script definition supplying the frame list and the loop limit.
	 */
	public GameAnimation mGameAnimation = null;

}
