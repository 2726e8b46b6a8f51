package com.dravitia.game.engines.interfaces;

/**
 * 游戏 执行类一般是 动画或者逻辑用的类{DESIGN 作者, LOGIC 作者等...} 需要实现的方法
 */
public interface EngineInterface {

	/**
	 * 游戏中能用的MOVE 事件
	 */
	public void move(float Lx, float Ly);

	/**
	 * 用于移动显示元素的scroll 事件
	 */
	public void scroll(float Lx, float Ly);

	/**
	 * 游戏中的SURFACE渲染 resume 事件
	 */
	public void Resume();

	/**
	 * 游戏中的SURFACE渲染 pause 事件
	 */
	public void Pause();

	/**
	 * 游戏中的SURFACE渲染 dispose 事件
	 */
	public void Dispose();

	/**
	 * 游戏中重新开始 游戏时的RESET事件
	 */
	public void Reset();

}
