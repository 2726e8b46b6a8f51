package com.dravitia.game.engines.advanceengine.background;

import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.entries.EventItem;
import com.dravitia.game.engines.interfaces.BaseEngineInterface;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.exception.GameException;

import java.util.ArrayList;

/**
 * 高级的基本引擎
 */
public abstract class BaseEngine implements BaseEngineInterface, EngineInterface{
	
	/*释放资源*/
	@Override
	public abstract void Dispose();
	
	/*重置状态*/
	@Override
	public abstract void Reset();
	
	/*刷新数据*/
	public abstract void Step() throws GameException;
	
	/*查询事件信息*/
	@Override
	public abstract ArrayList<EventItem> QueryItems(float worldCenterX,float worldCenterY,float mapWidth,float mapHeight);
	
	/*查询绘画信息*/
	@Override
	public abstract ArrayList<DrawItem> QueryItemsForDraw(float x,float y,float width,float height);
	
	/*通过点击获得drawiem*/
	public abstract ArrayList<DrawItem> TouchedUpItems(float TouchX,float TouchY);
	
}
