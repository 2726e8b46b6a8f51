package com.dravitia.game.engines.interfaces;

import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.entries.EventItem;

import java.util.ArrayList;

/**
 * 
 * BaseEngineInterface
 * 
 */
public interface BaseEngineInterface {

	/**
	 * 引擎的引擎动的ID的头
	 */
	public String getUUID();

	/**
	 * 查询是否有DrawItem 重叠交差
	 */
	public ArrayList<EventItem> QueryItems(float Lx, float Ly, float Rx,
			float Ry);

	/**
	 * 查询是否有DrawItem 重叠交差
	 */
	public ArrayList<DrawItem> QueryItemsForDraw(float Lx, float Ly, float Rx,
			float Ry);

}
