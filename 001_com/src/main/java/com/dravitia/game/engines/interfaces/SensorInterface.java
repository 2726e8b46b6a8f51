/*
 * Callbacks for sensor accuracy changes and three-axis x, y, z readings.
 */
package com.dravitia.game.engines.interfaces;

/**
 * 游戏中用的SENSOR事件 {陀螺用的类(LOGIC 作者} 需要实现的方法
 */
public interface SensorInterface {

	public void accuracyChanged(int accuracy);

	public void sensorChanged(float x, float y, float z);

}
