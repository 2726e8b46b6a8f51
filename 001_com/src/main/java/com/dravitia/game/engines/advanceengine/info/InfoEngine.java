/*
 * Stores text and other DrawItems keyed by Id in one list and hands that list to the renderer
 * through QueryItemsForDraw, unless IsNoNeedToDraw is set. setInfoText and addFontDraw update the
 * first item with a matching Id in place or append a new one, so repeating an Id does not grow the
 * list. move and scroll shift only items whose IsDraw is set. FadeIn is called repeatedly: it
 * ramps each item's alpha up to its saved value, and once all are done it clears the fade fields
 * and sets isFadeFinish.
 */
package com.dravitia.game.engines.advanceengine.info;

import android.graphics.Point;

import com.badlogic.gdx.graphics.Color;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.entries.EventItem;
import com.dravitia.game.engines.interfaces.BaseEngineInterface;
import com.dravitia.game.engines.interfaces.EngineInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/**
 * 保存文字等绘画信息的引擎
 */
public class InfoEngine implements BaseEngineInterface, EngineInterface {

    public boolean IsNoNeedToDraw;
	private ArrayList<DrawItem> mItemList = null;
	public boolean isFadeFinish;
	private String uuid;

	public InfoEngine() {
		mItemList = new ArrayList<DrawItem>();
		// Random id returned by getUUID, different for each instance.
		uuid = UUID.randomUUID().toString();
	}
	
	@Override
	public String getUUID(){
		return uuid;
	}
	
	@Override
	public ArrayList<EventItem> QueryItems(float worldCenterX,float worldCenterY,float mapWidth,float mapHeight) {
		// Returns null rather than an empty list.
		return null;
	}

	@Override
	public ArrayList<DrawItem> QueryItemsForDraw(float x,float y,float width,float height) {
        if(IsNoNeedToDraw){
		  return null;
        }else{
          // The field itself is returned, so later additions and removals show up in what the
          // caller holds.
          return mItemList;
        }
        
	}
	
	@Override
	public void Reset() {
		mItemList.clear();
	}

	@Override
	public void Dispose() {
		mItemList.clear();
	}
	public void setInfoText(String id, String resourceid, String text, Color color, float left,
			float bottom, float opositeX,float opositeY) {
		// The existing item is updated field by field, keeping its Alpha, IsDraw and any other
		// fields not set here.
		if (hasInfo(id)) {
			DrawItem drawitem = getDrawFont(id);
			drawitem.Text = text;
			drawitem.color = color;
			drawitem.WorldCenterX = left;
			drawitem.WorldCenterY = bottom;
			drawitem.OpositeCoefficientX = opositeX;
			drawitem.OpositeCoefficientY = opositeY;
			drawitem.GameResourceId = resourceid;
		} else {
			DrawItem di = new DrawItem();
			di.color = color;
			di.WorldCenterX = left;
			di.WorldCenterY = bottom;
			di.OpositeCoefficientX= opositeX;
			di.OpositeCoefficientY= opositeY;

			di.Text = text;

			di.Id = id;
			di.GameResourceId = resourceid;

			mItemList.add(di);

		}
	}
	public void setInfoText(String id, String resourceid, String text, Color color, float left,
			float bottom, float wrapWith,float opositeX,float opositeY) {
		// Same as the overload above but also sets TextWrapWidth.
		if (hasInfo(id)) {
			DrawItem drawitem = getDrawFont(id);
			drawitem.Text = text;
			drawitem.color = color;
			drawitem.WorldCenterX = left;
			drawitem.WorldCenterY = bottom;
			drawitem.OpositeCoefficientX = opositeX;
			drawitem.OpositeCoefficientY = opositeY;
			drawitem.GameResourceId = resourceid;
			drawitem.TextWrapWidth = wrapWith;
		} else {
			DrawItem di = new DrawItem();
			di.color = color;
			di.WorldCenterX = left;
			di.WorldCenterY = bottom;
			di.OpositeCoefficientX = opositeX;
			di.OpositeCoefficientY = opositeY;

			di.Text = text;

			di.Id = id;
			di.GameResourceId = resourceid;
			
			di.TextWrapWidth = wrapWith;

			mItemList.add(di);

		}
	}
	public void setSpecialTextColor(String id,HashMap<Point, Color> colormap){
		// The id must already be present; getDrawFont returns null otherwise.
		DrawItem di = getDrawFont(id);
		di.TextColorSpecialMap = colormap;
	}

	public void addFontDraw(DrawItem di) {
		// When the Id exists the passed item is not stored; its text, position, coefficients,
		// resource, alpha and color are copied onto the existing one.
		if (hasInfo(di.Id)) {
			DrawItem drawitem = getDrawFont(di.Id);
			drawitem.Text = di.Text;
			drawitem.WorldCenterX = di.WorldCenterX;
			drawitem.WorldCenterY = di.WorldCenterY;
			drawitem.OpositeCoefficientX = di.OpositeCoefficientX;
			drawitem.OpositeCoefficientY = di.OpositeCoefficientY;
			drawitem.GameResourceId = di.GameResourceId;
			drawitem.Alpha = di.Alpha;
			drawitem.color = di.color;
		} else {
			mItemList.add(di);
		}
	}

	public void removeInfoText(String id) {
		// Removes only the first match; breaking right after the remove stops iterating over the
		// list it just changed.
		for (DrawItem di : mItemList) {
			if (di.Id.equals(id)) {
				mItemList.remove(di);
				break;
			}
		}
	}

	public boolean hasInfo(String id) {
		for (DrawItem di : mItemList) {
			if (di.Id.equals(id)) {
				return true;
			}
		}
		return false;

	}

	public DrawItem getDrawFont(String id) {
		Iterator<DrawItem> iterator = mItemList.iterator();
		DrawItem ret = null;
		while (iterator.hasNext()) {
			DrawItem di = iterator.next();
			if (di.Id.equals(id)) {
				ret = di;
				break;
			}
		}
		return ret;
	}
	
	
	@Override
	public void move(float x, float y){
		for(DrawItem di : mItemList){
			if(di.IsDraw){
				di.WorldCenterX+=x;
				di.WorldCenterY+=y;

				// Stencil positions follow the item only in move; scroll below leaves them in
				// place.
				if(di.StencilRes!=null){
					di.StencilWorldCenterX += x;
					di.StencilWorldCenterY += y;
				}
			}
		}
	}
	@Override
	public void scroll(float x, float y){
		for(DrawItem di : mItemList){
			if(di.IsDraw){
				di.WorldCenterX+=x;
				di.WorldCenterY+=y;
			}
		}
	}
	
	/**
	 * First call saves each alpha in UserDataFlt0 and sets alpha to 0; later calls add half the
	 * saved value, so 0.8 goes 0, 0.4, 0.8 and finishes on the third call.
	 */
	public boolean FadeIn() {
		for(DrawItem di : mItemList){
			if (!di.IsFade) {
				di.UserDataFlt0 = di.Alpha;
				di.Alpha = 0;
				di.IsFade = true;
			} else {
				
				di.Alpha += (di.UserDataFlt0 / 2);


				if (di.Alpha >= di.UserDataFlt0) {
					
					di.Alpha = di.UserDataFlt0;
					
					
					
					di.UserDataBln0 = true;
				}
			}
		}
		
		boolean isfinish = !mItemList.isEmpty();
		
		// Every item must have finished. An empty list never finishes.
		for (DrawItem di : mItemList) {
			isfinish = isfinish && di.UserDataBln0;
		}
		
		// Clearing the fade fields lets a later FadeIn start over; isFadeFinish stays true, since
		// nothing here sets it back.
		if (isfinish) {
			for (DrawItem di : mItemList) {
				di.IsFade = false;

				di.UserDataFlt0 = 0;
				di.UserDataBln0 = false;
			}
			isFadeFinish = true;
			return true;
		}
		
		return false;
	}

	@Override
	public void Pause() {
		
	}

	@Override
	public void Resume() {
		
	}

}
