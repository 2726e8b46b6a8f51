/*
 * Holds a menu definition: a background name and its list of menu items, which starts empty.
 */
package com.dravitia.game.engines.singletonengine.script.entries;

import com.dravitia.game.engines.singletonengine.script.entries.subentries.MenuObject;

import java.util.ArrayList;

public class GameMenu extends GameDefineBase{
	public String BackGround;
	public ArrayList<MenuObject> MenuList;
	public GameMenu(){
		BackGround="";
		MenuList=new ArrayList<MenuObject>();
	}
}
