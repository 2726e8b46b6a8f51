/*
 * Holds one menu item: id, text, note, resource id, and the centre and size of its area, all
 * starting empty or zero.
 */
package com.dravitia.game.engines.singletonengine.script.entries.subentries;

public class MenuObject {
	public String menuid;
	public String text;
	public String note;
	public String resourceid;
	public float  centerx;
	public float  centery;
	public float  width;
	public float  height;
	public MenuObject(){
		menuid="";
		text="";
		note="";
		resourceid="";
		centerx=0;
		centery=0;
		width=0;
		height=0;
	}
}
