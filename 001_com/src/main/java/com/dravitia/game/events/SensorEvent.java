/*
 * Holds one sensor reading as three float axis values, initially zero.
 */
package com.dravitia.game.events;

public class SensorEvent {
	public float SensorX = 0;
	public float SensorY = 0;
	public float SensorZ = 0;
}
