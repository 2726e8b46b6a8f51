/*
 * One path step: a time and the x and y velocity for it.
 */
package com.dravitia.game.engines.singletonengine.script.entries.subentries;

public class PathObject {
	public float time;
	public float velocityx;
	public float velocityy;
	public PathObject(){
		time=0;
		velocityx=0;
		velocityy=0;
	}
}
