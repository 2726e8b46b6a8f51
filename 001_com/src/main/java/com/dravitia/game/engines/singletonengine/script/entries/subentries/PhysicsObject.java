/*
 * Holds physics settings for an object: body type text, friction, restitution, density, a sensor
 * flag, a group index, and three flags for contact, timeout and range handling.
 */
package com.dravitia.game.engines.singletonengine.script.entries.subentries;

public class PhysicsObject {
	public	String PhysicalType;
	public  float PhysicalFriction;
	public  float PhysicalRestitution;
	public  float PhysicalDensity;
	public  boolean PhysicalIsSensor;
	public  short PhysicalGroupIndex;
	public  boolean NeedContact;
	public  boolean NeedTimeout;
	public  boolean NeedRange;
	public PhysicsObject(){
		PhysicalType="";
		PhysicalFriction=0;
		PhysicalRestitution=0;
		PhysicalDensity=0;
		PhysicalIsSensor=false;
		PhysicalGroupIndex=0;
		NeedContact=false;
		NeedTimeout=false;
		NeedRange=false;
	}
}
