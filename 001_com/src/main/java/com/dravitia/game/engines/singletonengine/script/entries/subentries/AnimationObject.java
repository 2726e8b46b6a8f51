/*
 * Holds one animation frame: size, alpha, duration and the resource it shows.
 */
package com.dravitia.game.engines.singletonengine.script.entries.subentries;

public class AnimationObject {
	public float Width,Height,Alpha,Duration;
	public String ResourceId;
	public AnimationObject(){
		Width=0;
		Height=0;
		Alpha=0;
		Duration=0;
		ResourceId="";
	}
}
