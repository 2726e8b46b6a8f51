/*
 * Holds one font entry: file, type, size, style and colour.
 */
package com.dravitia.game.engines.singletonengine.script.entries.subentries;

import com.badlogic.gdx.graphics.Color;

public class FontObject {
	public String Id;
	public String FontFile;
	public String FontType;
	public int FontSize;
	public String Style;
	public Color FontColor;
	public FontObject(){
		Id="";
		FontFile="";
		FontType="";
		FontSize=0;
		// Unlike the empty strings, style defaults to plain and colour to the libGDX white
		// constant.
		Style="plain";
		FontColor=Color.WHITE;
	}
}
