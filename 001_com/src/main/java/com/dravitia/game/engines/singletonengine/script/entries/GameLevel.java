/*
 * Holds one level: a start point, a background resource id, an object path, and the level's placed
 * objects plus the joints between them.
 */
package com.dravitia.game.engines.singletonengine.script.entries;

import com.dravitia.game.engines.singletonengine.script.entries.subentries.JointObject;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.LevelObject;

import java.util.ArrayList;
import java.util.HashMap;

public class GameLevel extends GameDefineBase{
	public float StartPointX;
	public float StartPointY;
	public String BackgroudResourceId;
	public String ObjectPath;
	public ArrayList<LevelObject> ObjectsList;
	/**
	 * Keyed lookup of level objects kept beside ObjectsList; the two are separate collections and
	 * nothing here links them.
	 */
	public HashMap<String, LevelObject> ObjectsMap;
	public ArrayList<JointObject> JointtList;
	public GameLevel(){
		StartPointX=0;
		StartPointY=0;
		BackgroudResourceId="";
		ObjectPath="";
		ObjectsList=new ArrayList<LevelObject>();
		ObjectsMap=new HashMap<String, LevelObject>();
		JointtList=new ArrayList<JointObject>();
	}
}
