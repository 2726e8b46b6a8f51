/*
 * Describes a physics joint between two objects named by id, using the Box2D joint type.
 */
package com.dravitia.game.engines.singletonengine.script.entries.subentries;

import com.badlogic.gdx.physics.box2d.JointDef.JointType;

public class JointObject {
	public String Id;
	public JointType type;
	public boolean CollideConnected;
	public String Object1Id;
	public String Object2Id;
	public boolean endableLimit;
	public JointObject(){
		Id="";
		// Starts as Unknown, so an entry that was never filled holds no real joint kind.
		type=JointType.Unknown;
		CollideConnected=false;
		Object1Id="";
		Object2Id="";
		endableLimit=false;
	}
}
