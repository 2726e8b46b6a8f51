package com.dravitia.game.engines.advanceengine.background;

import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.entries.EventItem;
import com.dravitia.game.engines.interfaces.BaseEngineInterface;
import com.dravitia.game.engines.interfaces.EngineInterface;

import java.util.ArrayList;

/**
 * 多个基本引擎组装后形成的模块引擎
 */

public abstract class BaseModuleEngine implements BaseEngineInterface, EngineInterface{
	
	/*释放资源*/
	@Override
	public abstract void Dispose();
	
	/*查询事件信息*/
	@Override
	public abstract ArrayList<EventItem> QueryItems(float worldCenterX,float worldCenterY,float mapWidth,float mapHeight);
	
	/*查询绘画信息*/
	@Override
	public abstract ArrayList<DrawItem> QueryItemsForDraw(float x,float y,float width,float height);
	
	/*重置状态*/
	@Override
	public abstract void Reset();
	
	/*通过绘画信息的id获得相应的DrawItem*/
	public abstract DrawItem getDrawItemByID(String id);
	
	/*返回动画过滤引擎*/
	public abstract AnimationFilterEngine getAnimationFilterEngine();
	
}
