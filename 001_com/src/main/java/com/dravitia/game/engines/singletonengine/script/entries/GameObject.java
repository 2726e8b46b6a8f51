/*
 * Holds an object template: size, shape, collision and line-point flags, a resource id and
 * optional physics settings.
 */
package com.dravitia.game.engines.singletonengine.script.entries;

import com.dravitia.game.engines.singletonengine.script.entries.subentries.PhysicsObject;

public class GameObject extends GameDefineBase{
	public float Width;
	public float Height;
	public String shape;
	public boolean collision;
	public boolean isLinePoint;
	public String ResourceId;
	/**
	 * Null until physics settings are assigned, so readers must check for null.
	 */
	public PhysicsObject Physics;
	public GameObject(){
		Width=0;
		Height=0;
		shape="";
		collision=false;
		isLinePoint=false;
		ResourceId="";
		Physics=null;
	}
}
