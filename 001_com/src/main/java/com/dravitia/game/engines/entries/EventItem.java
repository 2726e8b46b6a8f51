package com.dravitia.game.engines.entries;

/**
 * 事件用实体类
 * 
 */
public class EventItem {
	/**
	 * ID
	 */
	public String id = "";

	/**
	 * 碰撞到的ＩＤ
	 */
	public String beCrashedId = "";

	/**
	 * 类型
	 */
	public String type = "";

	/**
	 * 角度
	 */
	public float angle = 0;

	/**
	 * 中心X
	 */
	public float centerX = 0;

	/**
	 * 中心Y
	 */
	public float centerY = 0;

	/**
	 * 速度 Vx
	 */
	public float velocityX = 0;

	/**
	 * 速度 Vy
	 */
	public float velocityY = 0;

}
