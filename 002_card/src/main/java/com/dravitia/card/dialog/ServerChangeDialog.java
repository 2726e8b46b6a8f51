/*
 * Shows a list dialog of game servers taken from GamingScenes.UserInfo.Servers, with one touchable
 * row per server showing a status icon, the server name and a separator line. Each row is added
 * both to a scrolling UIList and to a button engine that does the touch hit tests. show registers
 * the background engine and the row engine with the draw engine. step recolors the name of a
 * pressed row and, when a row is released, stores that row's server JSON, removes both engines,
 * plays a sound and sets the result to 1. Callers poll getResult and then read getNewServer.
 */
package com.dravitia.card.dialog;

import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ServerChangeDialog extends BaseDialog{
	/**
	 * Stays -1 until show sets it to 0, and becomes 1 once a server row is released.
	 */
	private int result = -1;
	
	/**
	 * 弹出界面绘制引擎
	 */
	private GameObjectsEngine mDialogEg = null;
	private GameBtnEngine mSelBtnEngine = null;

	/**
	 * 服务器列表
	 */
	private UIList mUIList=null;
	
	
	/**
	 * 当前按下的列表项
	 */
	private DrawItem mTouch = null;
	
	/**
	 * 列表项序号
	 */
	private int mIndex;
	/**
	 * 选中的新服务器
	 */
	private JSONObject mNewServer;

	public ServerChangeDialog() {
		mDialogEg = new GameObjectsEngine();
		mSelBtnEngine = new GameBtnEngine();
		//背景
		DrawItem listBg = new DrawItem();
		listBg.Id = "serverListBg";
		listBg.GameResourceId = "open_fuwuqi_bg2";
		listBg.Width = 517;
		listBg.Height = 267;
		listBg.WorldCenterX = 320;
		listBg.WorldCenterY = 172;
		mDialogEg.addToDrawList(listBg);
		
		mUIList=new UIList(517, 245, 320,172,66,517,false);
		// List-building failures are only printed, so the dialog is still built, possibly with
		// fewer rows.
		try {
			doList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		result = 0;
		try {
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.show();
	}

	/**
	 * Clears old rows and resets the index, then adds rows in array order; a failing getJSONObject
	 * stops the loop and throws to the constructor.
	 */
	private void doList() throws Exception {
		clearList();
		for (int j = 0; j < GamingScenes.UserInfo.Servers
				.length(); j++) {
			JSONObject cards=GamingScenes.UserInfo.Servers.getJSONObject(j);
			addOneSelSlot(cards);
			
		}
	}
	
	/**
	 * 添加一个服务器列表项
	 * @param server
	 * @return
	 */
	private DrawItem addOneSelSlot(JSONObject server) {
		DrawItem oneSelSlot = new DrawItem();

		try {
			
			// If StatusID or Name is missing, the getter throws and the catch skips the row: it is
			// not added to either engine and mIndex does not advance.
			int status = server.getInt("StatusID");
			// step recognises rows by this prefix, and mIndex keeps each row id unique.
			oneSelSlot.Id = "cardselslotidMT_"+mIndex;
			oneSelSlot.GameResourceId = "";
			oneSelSlot.Width = 517;
			oneSelSlot.Height = 66;
			oneSelSlot.ZCWidth = 517;
			oneSelSlot.ZCHeight = 66;
			oneSelSlot.WorldCenterX = 320;
			
			// The stencil covers the list's own area, so rows scrolled outside it are masked.
			oneSelSlot.StencilRes = "mask_masksq";
			oneSelSlot.StencilWidth =mUIList.getmListWidth();
			oneSelSlot.StencilHeight = mUIList.getmListHeight();
			oneSelSlot.StencilWorldCenterX = mUIList.getListWorldCenterX();
			oneSelSlot.StencilWorldCenterY =mUIList.getListWorldCenterY();

			// UserData is what getNewServer returns after a release; UserDataInt4 keeps the status
			// so the name color can be restored on touch up.
			oneSelSlot.UserData=server;
			oneSelSlot.EnableTouched = true;
			
			oneSelSlot.UserDataInt4 = status;
			
			DrawItem[] subs = new DrawItem[3];
			subs[0] = new DrawItem();
			subs[0].Id = "statue_id"+mIndex;
			subs[0].GameResourceId = getStatusRes(status);
			subs[0].SubCenterX = -134;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 51;
			subs[0].ZCHeight = 34;			
			
			subs[1] = new DrawItem();
			subs[1].Id = "name_id"+mIndex;
			subs[1].Text = server.getString("Name");
			subs[1].GameResourceId =CardUtil.getFontRes(subs[1].Text,30);
			// The name's font resource is registered with the current state's game logic.
			addFontRes(subs[1].GameResourceId);
			subs[1].SubCenterX = -104;
			subs[1].SubCenterY = 14;
			subs[1].color =getStatusColor(status);
			
			subs[2] = new DrawItem();
			subs[2].Id = "fenggeLine" + mIndex;

			subs[2].GameResourceId = "open_fuwuqi_line";
			subs[2].SubCenterX = 0;
			subs[2].SubCenterY = -28;
			subs[2].ZCWidth = 640;
			subs[2].ZCHeight = 2;
			oneSelSlot.SubDraws = subs;
			
			mUIList.addItem(oneSelSlot);
			mSelBtnEngine.addToDrawList(oneSelSlot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oneSelSlot;
	}

	/**
	 * Status 0 gives the new icon and 2, 3 or 4 give the hot icon; any other value, for example 1,
	 * gives an empty resource id.
	 */
	public static String getStatusRes(int status) {
		// 0 为 new，2、3、4 为 hot
		return status== 0 ? "open_fuwuqi_new" 
				: ((status == 2 || status == 3 || status == 4) ? "open_fuwuqi_hot" : "");
	}
	/**
	 * Uses the same status groups as getStatusRes, and any other status falls to the third color.
	 */
	public static Color getStatusColor(int status) {
		// 0 为 new，2、3、4 为 hot
		return status== 0 ? Util.colorFromHex(0xfffcff00) 
				:( (status == 2 || status == 3 || status == 4)? Util.colorFromHex(0xffffbf35) : Util.colorFromHex(0xffffffff));
	}
	
	private void clearList(){
		mSelBtnEngine.removeAll();
        mUIList.clearList();
	
		// Resetting the index makes row ids restart at 0 after a rebuild.
		mIndex = 0;
	}
	
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		// On touch down, every pressed row has its name recolored, and mTouch keeps the last one
		// found.
		if (te != null && te.IsTouchDown) {
			ArrayList<DrawItem> at1 = mSelBtnEngine.TouchedDownItems(te.TouchX,
					te.TouchY);
			for (DrawItem di : at1) {
				if (di.Id.contains("cardselslotidMT_")) {
					//按下时改变名称颜色
					di.SubDraws[1].color = Util.colorFromHex(0xffaeb4ce);
					mTouch = di;
				}
			}
		} else if (te != null && te.IsTouchUp) {
			// On any release, even away from the row, the pressed row's name goes back to its
			// status color.
			if (mTouch != null) {
				mTouch.SubDraws[1].color = getStatusColor(mTouch.UserDataInt4);
			}
			ArrayList<DrawItem> at1 = mSelBtnEngine.TouchedUpItems(te.TouchX,
					te.TouchY);
			// 只处理第一个抬起的列表项
			Iterator<DrawItem> iterator = at1.iterator();
			// Only the first released item is checked, even if several overlap.
			if (iterator.hasNext()) {
				DrawItem di = iterator.next();
				if (di.Id.contains("cardselslotidMT_")) {
					mNewServer = ((JSONObject) di.UserData);
					try {
						// The engines are removed before result becomes 1, so the dialog is no
						// longer drawn once the caller sees the choice.
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mSelBtnEngine);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					result = 1;
				} 
			}
		}
		// The list steps only when it has rows.
		if(mUIList.getUIItemList().size()>0){
			mUIList.stepList(te, ke);
		}
		mSelBtnEngine.step(te, ke);
	}
	
	public JSONObject getNewServer() {
		return mNewServer;
	}
	
	@Override
	public int getResult() {
		return result;
	}
	
	/**
	 * 将字体资源登记到当前场景的逻辑中
	 * @param res
	 */
	private void addFontRes(String res) {
		GameStateManager.getInstance().getCurrentState().
				getGameLogic().addFontRes(res);
	}

}
