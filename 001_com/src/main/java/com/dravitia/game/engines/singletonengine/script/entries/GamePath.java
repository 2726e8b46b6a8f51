/*
 * Holds a movement path: a loop setting and an ordered list of timed velocity steps.
 */
package com.dravitia.game.engines.singletonengine.script.entries;

import com.dravitia.game.engines.singletonengine.script.entries.subentries.PathObject;

import java.util.ArrayList;

public class GamePath extends GameDefineBase {
	public int Loop;
	public ArrayList<PathObject> PathList;
	public GamePath(){
		Loop=0;
		PathList=new ArrayList<PathObject>();
	}
}
