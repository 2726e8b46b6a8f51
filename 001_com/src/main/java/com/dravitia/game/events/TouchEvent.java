/*
 * Holds one touch input: position, pointer, zoom distances and down, up, drag and zoom flags;
 * unset coordinates read -1.
 */
package com.dravitia.game.events;

public class TouchEvent {
	public int TouchX = -1;
	public int TouchY = -1;
	public float zoomA1  = -1f;
	public float zoomA2  = -1f;
	public int pointer;
	public boolean IsTouchDown = false;
	public boolean IsTouchUp = false;
	public boolean IsTouchDragged = false;
	public boolean IsZoom = false;
	public boolean IsSteped = true;
}
