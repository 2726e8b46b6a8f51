/*
 * Shows a modal reward dialog over a half-transparent black backdrop, with one icon for each
 * reward and an OK button. The constructor flattens the reward JSON into one list of icon resource
 * IDs. show() registers the three engines with the DrawEngine singleton and builds a parent draw
 * item whose sub-draws hold the background pieces, the button and the icons, laid out in rows of
 * up to five. step() waits for a touch-up on the OK button, sets the result to 1 and unregisters
 * the engines. getResult() recycles the listed fonts whenever the result is not 0.
 */
package com.dravitia.card.dialog;

import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowRewardDialog extends BaseDialog{
	/**
	 * -1 before show(), 0 while the dialog is shown, 1 once OK has been released on.
	 */
	private int result = -1;
	private ArrayList<String> mFontRes = null;

	JSONObject mReward = null;
	JSONArray mRewards = null;
	JSONArray mPCards = null;
	JSONArray mCloseItems = null;
	JSONArray mUnburdenItems = null;
	/**
	 * Cached from mRewards after parsing; show() uses it to size the rows and the sub-draw array.
	 */
	int count = 0;//道具个数

	private GameObjectsEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;
	private InfoEngine mInfoEngine = null;
	private DrawItem mblackbg = null;
	// constructor
	public ShowRewardDialog(JSONObject reward) {
		try {
			mFontRes = new ArrayList<String>();
			mRewards = new JSONArray();

			mReward = reward;
			// The engines are built first, so a reward entry without its ID still leaves a dialog
			// that can show and close.
			mDialogEg = new GameObjectsEngine();
			mDialogBtnEg = new GameBtnEngine();
			mInfoEngine = new InfoEngine();

			initRewardInfo();
			if (mRewards != null) {
				count = mRewards.length();
			}

			mblackbg = new DrawItem();
			mblackbg.Id = "dialog_bbg";
			mblackbg.GameResourceId = "tybg_black";
			mblackbg.Width = 640;
			mblackbg.Height = 1140;
			mblackbg.WorldCenterX = 320.0F;
			mblackbg.WorldCenterY = 480.0F;
			mblackbg.Alpha = 0.5F;
			mDialogEg.addToDrawList(mblackbg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends one {"resID": ...} entry to mRewards for each element, in a fixed order: PCards
	 * first, then UnburdenItems, then CloseItems. That order is the order the icons appear in,
	 * left to right and row by row. A missing key is skipped, but a present element without its ID
	 * field throws and stops the parsing.
	 */
	private void initRewardInfo() throws JSONException {
		if (mReward.has("PCards")) {
			mPCards = mReward.getJSONArray("PCards");
			for (int i = 0; i < mPCards.length(); i++) {
				String pcardid = mPCards.getJSONObject(i).getString("PCardID");
				JSONObject jo = new JSONObject();
				jo.put("resID", pcardid);
				mRewards.put(jo);
			}
		}
		if (mReward.has("UnburdenItems")) {
			mUnburdenItems = mReward.getJSONArray("UnburdenItems");
			for (int i = 0; i < mUnburdenItems.length(); i++) {
				int itemID = mUnburdenItems.getJSONObject(i).getInt("ItemID");
				JSONObject jo = new JSONObject();
				// Item rewards take a category prefix plus the numeric ID, so UnburdenItems ItemID
				// 3 becomes "biaobaidaoju3". drawRewardItem later adds "item_" in front of it.
				jo.put("resID", "biaobaidaoju" + itemID);
				mRewards.put(jo);
			}
		}
		if (mReward.has("CloseItems")) {
			mCloseItems = mReward.getJSONArray("CloseItems");
			for (int i = 0; i < mCloseItems.length(); i++) {
				int itemID = mCloseItems.getJSONObject(i).getInt("ItemID");
				JSONObject jo = new JSONObject();
				jo.put("resID", "qinmidaoju" + itemID);
				mRewards.put(jo);
			}
		}
	}

	//添加对话框背景、确定按钮和道具图标
	private DrawItem[] addSubsBgDraw(int rows,int count) throws JSONException{
		// Slots 0 to 3 are fixed: middle background, top cap, bottom cap and OK button. Reward k
		// goes in slot k + 4, so count 0 yields just these four.
		DrawItem[] subs = new DrawItem[count + 4];
		int add = 4;//前4个位置是背景和按钮,道具从位置4开始

		subs[0] = new DrawItem();
		subs[0].Id = "bgmiddle_id";
		subs[0].GameResourceId =  "qmshop_huodong5_huode2";
		subs[0].ZCWidth = 640;
		// The middle strip grows by 110 per row, matching the vertical pitch of the icons.
		subs[0].ZCHeight = rows * 110; 
		subs[0].SubCenterX = 0;
		subs[0].SubCenterY = 0;
		
		subs[1] = new DrawItem();
		subs[1].Id = "bgtop_id";
		subs[1].GameResourceId =  "qmshop_huodong5_huode1";
		subs[1].ZCWidth = 640;
		subs[1].ZCHeight = 164; 
		subs[1].SubCenterX = 0;
		// 82 is half of the cap's 164 height, so the cap's edge meets the strip's top edge. With
		// rows = 2 the strip spans -110..110 and the cap is centred at 192.
		subs[1].SubCenterY = rows * 110 / 2 + 82;
		
		subs[2] = new DrawItem();
		subs[2].Id = "bgbottom_id";
		subs[2].GameResourceId =  "qmshop_huodong5_huode3";
		subs[2].ZCWidth = 640;
		subs[2].ZCHeight = 164; 
		subs[2].SubCenterX = 0;
		subs[2].SubCenterY = -rows * 110 / 2 -82;
		
		subs[3] = new DrawItem();
		subs[3].Id = "okBtn_id";
		subs[3].GameResourceId =  "tybtn_tanchu_btn_tongyong";
		subs[3].ZCWidth = 142;
		subs[3].ZCHeight = 56; 
		subs[3].SubEnableTouched = true; 
		subs[3].BtnTextGameResourceID = "ty_all28";
		subs[3].BtnText = "确 定";
		subs[3].BtnTextOffsetY = 2.0F;
		subs[3].SubCenterX = 0;
		// The button sits 10 below the strip's bottom edge, inside the bottom cap.
		subs[3].SubCenterY = -rows * 110 / 2 - 10;

		
		drawRewardItem(subs,add,rows,count);
		
		return subs;
	}

	//每行最多5个道具
	private void drawRewardItem(DrawItem[] subs,int add,int rows,int count) throws JSONException{
		// `add` is the next free slot, and `j - 4` maps a slot back to its index in mRewards. Full
		// rows take five entries each; the first row with (i+1)*5 >= count takes what is left.
		// With count 7: row 0 fills slots 4..8, row 1 fills slots 9..10 (rewards 5 and 6).
		for(int i= 0;i<rows;i++){
			//第i行
			if((i+1)*5>=count){
				for(int j = add;j<count-i*5+add;j++){
					//第j个
					String resID = ((JSONObject)mRewards.get(j - 4)).getString("resID");
					subs[j] = new DrawItem();
					subs[j].Id = "rewardItem_" + (j - 4);
					subs[j].GameResourceId =  "item_"+resID;
					subs[j].ZCWidth = 100;
					subs[j].ZCHeight = 100; 
					// j - add is the column, so the x offsets are -220, -110, 0, 110, 220. A short
					// last row is left-aligned, not centred.
					subs[j].SubCenterX = (j-add)*110-220;
					if(rows%2 != 0){
						// With an odd row count the middle row is at y 10. For rows = 3 the rows
						// land at 230, 120 and 10.
						subs[j].SubCenterY = ((rows-1)/2-i)*110+10;
					}else{
						// With an even row count the rows step by 100, not 110. For rows = 2 they
						// land at 65 and -35.
						subs[j].SubCenterY = (rows/2-1)*110-i*100+65;
					}
				}
				// This moves add past the partial row, though no later row uses it.
				add+=count-i*5;
			}else{
				for(int j = add;j<add+5;j++){
					//第j个
					String resID = ((JSONObject)mRewards.get(j - 4)).getString("resID");
					subs[j] = new DrawItem();
					subs[j].Id = "rewardItem_" + (j - 4);
					subs[j].GameResourceId =  "item_"+resID;
					subs[j].ZCWidth = 100;
					subs[j].ZCHeight = 100; 
					subs[j].SubCenterX = (j-add)*110-220;
					if(rows%2 != 0){
						subs[j].SubCenterY = ((rows-1)/2-i)*110+10;
					}else{
						subs[j].SubCenterY = (rows/2-1)*110-i*100+65;
					}
				}
				add+=5;
			}
		}
	}
	//0是对话框中心位置大概是屏幕中心
	private DrawItem addFatherDraw() {
		DrawItem oneselslot = new DrawItem();
		oneselslot.Id = "oneselslot_id";
		oneselslot.Width = 640;
		oneselslot.Height = 960;
		oneselslot.ZCWidth = 640;
		oneselslot.ZCHeight = 960;
		oneselslot.WorldCenterX = 320.0F;
		oneselslot.WorldCenterY = 480.0F;
		return oneselslot;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dravitia.card.dialog.BaseDialog#getResult()
	 */
	@Override
	public int getResult() {
		// Any non-zero result recycles the fonts, including -1 before show(), so callers polling
		// an unshown dialog trigger this as well.
		if (result != 0)
			doDispose();
		return result;
	}

	/**
	 * recycle temp bmfont
	 */
	private void doDispose() {
		try {
			// A GameException from any one font ends the loop, so the IDs after it are not
			// recycled.
			for (String res : mFontRes)
				ResourceEngine.getInstance().recycleBMFontByResID(res);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dravitia.card.dialog.BaseDialog#show()
	 */
	@Override
	public void show() {
		result = 0;
		try {
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);

			// Ceiling of count/5: 7 rewards give 2 rows, 10 give 2, and 0 gives 0.
			int rows = 0;
			if(count%5 == 0)
				rows = count/5;
			else
				rows = count/5 + 1;
			DrawItem FatherDraw = addFatherDraw();
			DrawItem[] subs= addSubsBgDraw(rows,count);
			// Sub-draws are placed by their SubCenter offsets relative to this 640x960 parent
			// centred at (320,480).
			FatherDraw.SubDraws = subs;
			mDialogBtnEg.addToDrawList(FatherDraw);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (GameException e) {
			e.printStackTrace();
		}
		// This runs even when building the layout threw, so the dialog can come up with no icons.
		super.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dravitia.card.dialog.BaseDialog#step(com.dravitia.game.events.TouchEvent,
	 * com.dravitia.game.events.KeyEvent)
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		if (te == null || !te.IsTouchDown) {
			if (te != null && te.IsTouchUp) 
			{
				// Only touch-up events are examined; touch-down or no event goes straight to the
				// engine step.
				ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
				for(DrawItem di:at)
				{
					if(di.Id.contains("okBtn_id"))
					{
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						// Every touched item whose Id contains "okBtn_id" repeats this, but each
						// pass sets the same result and removes the same engines.
						result  = 1;
						try {
							DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
							DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
							DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
						} catch (GameException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// This steps only the button engine, then issues the global Draw itself on every frame,
		// including the frame that closed the dialog.
		mDialogBtnEg.step(te, ke);
		try {
			DrawEngine.getInstance().Draw();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

}
