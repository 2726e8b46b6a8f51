/*
 * Holds an animation definition: a loop setting and an ordered list of frames, with loop starting
 * at zero and the list empty.
 */
package com.dravitia.game.engines.singletonengine.script.entries;

import com.dravitia.game.engines.singletonengine.script.entries.subentries.AnimationObject;

import java.util.ArrayList;

public class GameAnimation extends GameDefineBase {
	public int loop;
	public ArrayList<AnimationObject> AnimationList;

	public GameAnimation() {
		loop=0;
		AnimationList=new ArrayList<AnimationObject>();
	}
}
