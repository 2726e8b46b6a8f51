/*
 * Plain holder for one key event's code and its down and up flags.
 */
package com.dravitia.game.events;

public class KeyEvent {
	int KeyCode = 0;
	boolean KeyDown = false;
	boolean KeyUp = false;
}
