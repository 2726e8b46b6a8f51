/*
 * Pairs a sound or music id with the file path to load.
 */
package com.dravitia.game.engines.singletonengine.script.entries.subentries;

public class SoundObject {
	public String Id;
	public String path;
	public SoundObject(){
		Id="";
		path="";
	}
}
