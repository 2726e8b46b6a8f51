/*
 * Gives each definition entry an Id and a Type, both starting empty.
 */
package com.dravitia.game.engines.singletonengine.script.entries;

public abstract class GameDefineBase {
	public String Id;
	public String Type;
	
	public GameDefineBase(){
		Id="";
		Type="";
	}
}
