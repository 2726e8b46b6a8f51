/*
 * Holds a touch event's id and type, both null until assigned.
 */
package com.dravitia.game.engines.entries;

/**
 * 各种触摸有关的TouchItem {点击,拖动,放开,滚界面,多点中缩放}
 * 
 */
public class TouchItem {
	public String id = null;
	public String type = null;
}
