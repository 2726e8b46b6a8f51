/*
 * Pairs a particle effect id with the path it loads from.
 */
package com.dravitia.game.engines.singletonengine.script.entries.subentries;

public class ParticalObject {
	public String Id;
	public String path;
	public ParticalObject(){
		Id="";
		path="";
	}
}
