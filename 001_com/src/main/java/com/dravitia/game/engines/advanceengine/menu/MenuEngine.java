/*
 * Keeps a menu's drawables in two ordered lists, background images and selectable items, and
 * answers hit tests and draw queries against them. Entries are inserted or replaced by Id through
 * the add methods, or built in bulk by createMenu from the script engine's menu definitions. Query
 * methods reuse instance lists that are cleared on each call, so a returned list only holds until
 * the next query of the same kind.
 */
package com.dravitia.game.engines.advanceengine.menu;

import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.entries.EventItem;
import com.dravitia.game.engines.interfaces.BaseEngineInterface;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.script.ScriptsEngine;
import com.dravitia.game.engines.singletonengine.script.entries.GameMenu;
import com.dravitia.game.engines.singletonengine.script.entries.subentries.MenuObject;
import com.dravitia.game.exception.GameException;

import java.util.ArrayList;
import java.util.UUID;

public class MenuEngine implements BaseEngineInterface, EngineInterface {
	// 绘制列表
	private ArrayList<DrawItem> mMenuDrawList = null;
	private ArrayList<DrawItem> mMenuItemDrawList = null;
	private ArrayList<DrawItem> mMenuBackgroundDrawList = null;
	/**
	 * Reused as the result of QueryItems; QueryEventItem, Reset and clearAllMenu also empty it.
	 */
	private ArrayList<EventItem> mMenuEventList = null;
	private String uuid;

	public MenuEngine() {
		mMenuDrawList = new ArrayList<DrawItem>();
		mMenuItemDrawList = new ArrayList<DrawItem>();
		mMenuBackgroundDrawList = new ArrayList<DrawItem>();
		mMenuEventList = new ArrayList<EventItem>();

		uuid = UUID.randomUUID().toString();
	}

	public String getUUID() {
		return uuid;
	}

	@Override
	public void Pause() {

	}

	@Override
	public void Resume() {
	}

	@Override
	public void Dispose() {

	}

	/**
	 * Returns every selectable item whose box contains the point (lowerX, lowerY), in list order;
	 * the result is the shared event list, so it is cleared and refilled by later queries.
	 */
	public ArrayList<EventItem> QueryItems(float lowerX, float lowerY, float upperX, float upperY) {
		mMenuEventList.clear();
		for (DrawItem it : mMenuItemDrawList) {
			// 计算点中区域
			int left = (int) it.WorldCenterX - (int) it.Width / 2;
			int right = left + (int) it.Width;
			// Y grows upward: top is center plus half height and bottom lies below. Sizes are cast
			// to int before halving, so center (100, 50), width 41, height 20 gives left 80, right
			// 121, top 60, bottom 40, with inclusive edges.
			int top = (int) it.WorldCenterY + (int) it.Height / 2;
			int bottom = top - (int) it.Height;

			if (lowerX >= left && lowerX <= right && lowerY >= bottom && lowerY <= top) {
				EventItem ei = new EventItem();
				ei.id = it.Id;
				ei.type = "menu";
				mMenuEventList.add(ei);
			}
		}

		return mMenuEventList;
	}

	/**
	 * Same box test as QueryItems, but returns a new EventItem for the first hit in list order, or
	 * null if none; it still clears the shared event list.
	 */
	public EventItem QueryEventItem(float x, float y) {
		mMenuEventList.clear();
		for (DrawItem it : mMenuItemDrawList) {
			// 计算点中区域
			int left = (int) it.WorldCenterX - (int) it.Width / 2;
			int right = left + (int) it.Width;
			int top = (int) it.WorldCenterY + (int) it.Height / 2;
			int bottom = top - (int) it.Height;

			if (x >= left && x <= right && y >= bottom && y <= top) {
				EventItem ei = new EventItem();
				ei.id = it.Id;
				ei.type = "menu";
				return ei;
			}
		}

		return null;
	}

	/**
	 * Rebuilt on each call with all backgrounds placed before all items.
	 */
	public ArrayList<DrawItem> QueryItemsForDraw(float x, float y, float width, float height) {
		mMenuDrawList.clear();

		mMenuDrawList.addAll(mMenuBackgroundDrawList);
		mMenuDrawList.addAll(mMenuItemDrawList);

		return mMenuDrawList;
	}

	public void Reset() {
		mMenuDrawList.clear();
		mMenuBackgroundDrawList.clear();
		mMenuItemDrawList.clear();
		mMenuEventList.clear();
	}

	/**
	 * Upserts by Id: a matching entry is replaced at its own index, keeping its draw order,
	 * otherwise the new one is appended. Only the first match is replaced, and stored Ids must be
	 * non-null because equals is called on them.
	 */
	public void addMenuBackImage(String menuitemID, String resID, float width, float height, float centerX, float centerY) {
		int updateFlag = 0;
		for (int i = 0; i < mMenuBackgroundDrawList.size(); i++) {
			if (mMenuBackgroundDrawList.get(i).Id.equals(menuitemID)) {
				mMenuBackgroundDrawList.remove(i);
				DrawItem di = new DrawItem();
				di.GameResourceId = resID;
				di.Id = menuitemID;
				di.Width = width;
				di.Height = height;
				di.WorldCenterX = centerX;
				di.WorldCenterY = centerY;
				di.OpositeCoefficientX = 0;
				di.OpositeCoefficientY = 0;
				mMenuBackgroundDrawList.add(i, di);
				updateFlag = 1;
				break;
			}
		}

		if (updateFlag == 0) {
			DrawItem di = new DrawItem();
			di.GameResourceId = resID;
			di.Id = menuitemID;
			di.Width = width;
			di.Height = height;
			di.WorldCenterX = centerX;
			di.WorldCenterY = centerY;
			di.OpositeCoefficientX = 0;
			di.OpositeCoefficientY = 0;
			mMenuBackgroundDrawList.add(di);
		}
	}

	/**
	 * Same upsert as addMenuBackImage, on the selectable item list.
	 */
	public void addMenuToDraw(String menuitemID, String resID, float width, float height, float centerX, float centerY) {
		int updateFlag = 0;
		for (int i = 0; i < mMenuItemDrawList.size(); i++) {
			if (mMenuItemDrawList.get(i).Id.equals(menuitemID)) {
				mMenuItemDrawList.remove(i);
				DrawItem di = new DrawItem();
				di.GameResourceId = resID;
				di.Id = menuitemID;
				di.Width = width;
				di.Height = height;
				di.WorldCenterX = centerX;
				di.WorldCenterY = centerY;
				di.OpositeCoefficientX = 0;
				di.OpositeCoefficientY = 0;
				mMenuItemDrawList.add(i, di);
				updateFlag = 1;
				break;
			}
		}

		if (updateFlag == 0) {
			DrawItem di = new DrawItem();
			di.GameResourceId = resID;
			di.Id = menuitemID;
			di.Width = width;
			di.Height = height;
			di.WorldCenterX = centerX;
			di.WorldCenterY = centerY;
			di.OpositeCoefficientX = 0;
			di.OpositeCoefficientY = 0;
			mMenuItemDrawList.add(di);
		}
	}

	/**
	 * 按ID查找已有项，找到则原位替换，否则直接加
	 */
	public void addMenuToDraw(DrawItem di) {
		int updateFlag = 0;
		for (int i = 0; i < mMenuItemDrawList.size(); i++) {
			if (mMenuItemDrawList.get(i).Id.equals(di.Id)) {
				mMenuItemDrawList.remove(i);
				mMenuItemDrawList.add(i, di);
				updateFlag = 1;
				break;
			}
		}

		if (updateFlag == 0)
			mMenuItemDrawList.add(di);
	}

	/**
	 * 按ID查找已有项，找到则原位替换，否则直接加
	 */
	public void addMenuBackImage(DrawItem di) {
		int updateFlag = 0;
		for (int i = 0; i < mMenuBackgroundDrawList.size(); i++) {
			if (mMenuBackgroundDrawList.get(i).Id.equals(di.Id)) {
				mMenuBackgroundDrawList.remove(i);
				mMenuBackgroundDrawList.add(i, di);
				updateFlag = 1;
				break;
			}
		}

		if (updateFlag == 0)
			mMenuBackgroundDrawList.add(di);
	}

	/**
	 * @param id
	 *            : 实体ID
	 * @param resID
	 *            : 待替换的资源ID
	 */
	public void changeResourceID(String id, String resID) {
		// Changes only the first selectable item with that Id, in place; backgrounds are not
		// searched and an unknown Id does nothing.
		for (int i = 0; i < mMenuItemDrawList.size(); i++) {
			DrawItem dim = mMenuItemDrawList.get(i);
			if (dim.Id.equals(id)) {
				dim.GameResourceId = resID;
				break;
			}
		}
	}

	public void clearAllMenu() {
		mMenuDrawList.clear();
		mMenuItemDrawList.clear();
		mMenuBackgroundDrawList.clear();
		mMenuEventList.clear();
	}

	/**
	 * Starts from empty lists, then adds the entries of the menu registered under mainType in
	 * their listed order; mainType must exist in the menu map.
	 */
	public void createMenu(String mainType) throws GameException {
		clearAllMenu();

		GameMenu gm = (GameMenu) ScriptsEngine.getInstance().getGameMenuMap().get(mainType);
		for (MenuObject mo : gm.MenuList) {
			// Width and height are truncated to int first, so 40.7 becomes 40.0; centers keep
			// their fractions.
			addMenuToDraw(mo.menuid, mo.resourceid, (int) mo.width, (int) mo.height, mo.centerx, mo.centery);
		}
	}

	@Override
	public void move(float dx, float dy) {
	}

	/**
	 * Searches the combined list from the last QueryItemsForDraw call, so entries added since then
	 * are not found and a replaced entry may still be returned.
	 */
	public DrawItem getDrawItemByID(String id) {
		for (DrawItem di : mMenuDrawList) {
			if (di.Id.equals(id)) {
				return di;
			}
		}
		return null;
	}

	@Override
	public void scroll(float dx, float dy) {
		
		
	}
}
