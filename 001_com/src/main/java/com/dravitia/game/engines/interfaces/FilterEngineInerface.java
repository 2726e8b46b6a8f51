package com.dravitia.game.engines.interfaces;

import com.dravitia.game.engines.entries.DrawItem;

import java.util.ArrayList;

/**
 * 预处理所有的动态怪物NPC一下等办法用的{预处理DrawItem用的,DesignEngine 作者
 * 
 */
public interface FilterEngineInerface {
	/**
	 * 预处理所有的动态怪物NPC一下等办法用的{预处理DrawItem用的,DesignEngine 作者
	 */
	public void processDrawItem(DrawItem Item);

	/**
	 * 预处理DrawItem列表
	 */
	public void processDrawItemList(ArrayList<DrawItem> ItemList);
}
