/*
 * Holds game-wide settings: name, update and version text, frame rate, world and screen sizes, a
 * resource-load flag, and the paths of the other definition files.
 */
package com.dravitia.game.engines.singletonengine.script.entries;

public class GameConfig extends GameDefineBase{
	//Game config
	public String GameName;
	public String LastUpdate;
	public String Version;
	//Game Base Info
	public int FPS;
	public int WorldWidth;
	public int WorldHeight;
	public int ResolutionX;
	public int ResolutionY;
	
	public boolean Resourceload;
	
	//Path info
	public String ObjectDefinePath;
	public String MovePathDefinePath;
	public String AnimationDefinePath;
	public String LevelDefinePath;
	public String MenuDefinePath;
	public String ResourceDefinePath;
	
	/**
	 * Every string starts empty, every number at zero and Resourceload false, so unset fields read
	 * as blank rather than null.
	 */
	public GameConfig(){
		GameName="";
		LastUpdate="";
		Version="";
		FPS=0;
		WorldWidth=0;
		WorldHeight=0;
		ResolutionX=0;
		ResolutionY=0;
		Resourceload=false;
		ObjectDefinePath="";
		MovePathDefinePath="";
		AnimationDefinePath="";
		LevelDefinePath="";
		MenuDefinePath="";
		ResourceDefinePath="";
	}
}
