/*
 * Places an object template in a level, with its own id, centre, size, angle, resource and move
 * path.
 */
package com.dravitia.game.engines.singletonengine.script.entries.subentries;

public class LevelObject {
	public String Id;
	public String ObjectId;
	public float CenterX;
	public float CenterY;
	public float Width;
	public float Height;
	public String Gameresource;
	public float Angle;
	public String MovePathId;
	public LevelObject(){
		Id="";
		ObjectId="";
		CenterX=0;
		CenterY=0;
		Width=0;
		Height=0;
		// Only this field starts null; the other strings start empty.
		Gameresource=null;
		Angle=0;
		MovePathId="";
	}
}
