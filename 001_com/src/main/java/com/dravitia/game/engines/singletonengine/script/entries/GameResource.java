/*
 * Gathers the resources to load: plain file paths, fonts, sound effects, music and particle
 * entries, each in its own list that starts empty.
 */
package com.dravitia.game.engines.singletonengine.script.entries;

import com.dravitia.game.engines.singletonengine.script.entries.subentries.FontObject;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.ParticalObject;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.SoundObject;

import java.util.ArrayList;

public class GameResource extends GameDefineBase{
	public ArrayList<String> ResourcePathList;
	public ArrayList<FontObject> ResourceFontsList;
	public ArrayList<SoundObject> ResourceSoundList;
	/**
	 * Music entries use the same SoundObject type as sound effects; only the list they sit in
	 * tells them apart.
	 */
	public ArrayList<SoundObject> ResourceMusicList;
	public ArrayList<ParticalObject> ResourceParticalList;
	
	public GameResource(){
		ResourcePathList=new ArrayList<String>();
		ResourceFontsList=new ArrayList<FontObject>();
		ResourceSoundList=new ArrayList<SoundObject>();
		ResourceMusicList=new ArrayList<SoundObject>();
		ResourceParticalList=new ArrayList<ParticalObject>();
	}
}
