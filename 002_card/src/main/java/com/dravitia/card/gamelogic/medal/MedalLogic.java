/*
 * Builds and runs the medal screen, which has two views. The collected view lists medals in State
 * 2, with the equipped one first. The to-claim view lists every other medal and shows the overall
 * completion bar and skill-damage buff. The constructor registers the engines with the DrawEngine,
 * and Initialize builds the collected view. step then runs the incoming animation, per-frame
 * input, and the outgoing animation once the main menu picks another scene. Slot buttons send
 * Title.Receive or User.ChangeTitle requests. onUpdateData writes the reply into the shared
 * GamingScenes.UserInfo, rebuilds the matching view and recomputes the static PriceUp and ExpUp
 * multipliers.
 */
package com.dravitia.card.gamelogic.medal;

import android.graphics.PointF;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedalLogic extends BaseGameLogic{

	/**
	 * Static multipliers that other code can read; updateMedalEffect resets them to 1 and then
	 * rebuilds them from the equipped medal's effects, e.g. an effect value of 20 gives (100 + 20)
	 * / 100 = 1.2.
	 */
	public static float PriceUp = 1f;
	public static float ExpUp = 1f;
	public static boolean LOADED = false;
	 /**背景图Engine*/
	private GameObjectsEngine mBGEngine = null;
	/**
	 * Holds the inner panel; unlike mBGEngine it is placed in the list handed to ScenesAnim below.
	 */
	private GameObjectsEngine mBGEngine2 = null;
	 /**按钮Engine*/
	private GameBtnEngine mBtnsEngine = null;
	/**选列表Engine*/
	private GameBtnEngine mSelBtnEngine = null;
	/**文字信息Engine*/
	private InfoEngine mInfoEngine = null;
	
	private MainMenuLogic mMainMenu = null;
	/**背景图*/
	private DrawItem mBackground = null,mBg1 = null;
    /**
     * Running number that makes slot Ids unique; it grows by one for each fully built slot and
     * clearList sets it back to 0.
     */
    private int mIndex = 0;
	/**
	 * Stays null until a view builds a list, and step skips stepList while it is null.
	 */
	private UIList mMedalList = null;
	private ArrayList<EngineInterface> engs = null;
	
	/**
	 * Touch-down position, compared on drag so that a scroll gesture can cancel the tap that its
	 * release would otherwise make.
	 */
	private PointF downV = new PointF();
	private boolean isCancelClick = false;
	
	public MedalLogic(GameApplication mApp, SceneInterface mf,int scenestype) throws GameException {
		super(mApp,mf);
		this.mMainMenu = new MainMenuLogic(this.mApp,mf,-3);
		this.mBGEngine = new GameObjectsEngine();
		this.mBGEngine2 = new GameObjectsEngine();
		this.mBtnsEngine = new GameBtnEngine();
		this.mSelBtnEngine = new GameBtnEngine();
		this.mInfoEngine = new InfoEngine();
		
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		
		// mBGEngine is left out of this list, so ScenesAnim gets only the panel, the slot list,
		// the buttons and the text.
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);
		mScenesAnim = new ScenesAnim(engs,scenestype);
	}
	/**
	 * Builds the two backgrounds in 640-wide world coordinates, fills the collected view, shows
	 * the header and menu, and then starts the incoming animation. The listener bodies are empty,
	 * so step polls the animation flags itself.
	 */
	@Override
	public void Initialize() {
		this.mBackground = new DrawItem();
		this.mBackground.Id = "formationbg";
		this.mBackground.GameResourceId = "tybg_bg";
		this.mBackground.Width = 640;
		this.mBackground.Height = 1140;
		this.mBackground.WorldCenterX = 320;
		this.mBackground.WorldCenterY = 480;
		
		this.mBg1 = new DrawItem();
		this.mBg1.Id = "formationbg1";
		this.mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		this.mBg1.Width = 596;
		this.mBg1.Height = 665;
		this.mBg1.WorldCenterX = 320;
		this.mBg1.WorldCenterY = 475;
		
		this.mBGEngine.addToDrawList(mBackground);
		this.mBGEngine2.addToDrawList(mBg1);

		// A failure while building the collected view is only printed, so the header, menu and
		// animation still start.
		try {
		showGotMedals();
		} catch (Exception e) {
			e.printStackTrace();
		}
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		mScenesAnim.initComing();
		
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			@Override
			public void doWhenDoneOuting() {
			}
			@Override
			public void doWhenDoneComing() {
			}
		});
	}
	
	/**
	 * Centres the title on x 320 by starting it half its width to the left, e.g. a text 112 wide
	 * starts at 264. The font resource is recorded in mFontRes like every other text font on this
	 * screen.
	 */
	private void setTitle(String title)throws GameException{
		String res = CardUtil.getFontRes(title, 28);
		mFontRes.add(res);
		float left = 320 - CardUtil.getBitmapFontWidth(res,title)/2f;
		mInfoEngine.setInfoText("hz",res, title, Util.colorFromHex(-1L), left, 787, 0, 0);
	}
	
	/**
	 * Clears the view and adds the team power bar, the section header and the getMedalBtn claim
	 * button that stepUI listens for. It then adds a badge counting claimable medals, the
	 * completion percentage, and either the collected list or a notice.
	 */
	private void showGotMedals()throws GameException{
		resetView();
		DrawItem power = new DrawItem();
		power.Id = "formation_power";
		power.GameResourceId = "medal_huizhang_zhandouli";
		power.Width = 554;
		power.Height = 51;
		power.WorldCenterX = 320;
		power.WorldCenterY = 714;
		power.BtnText = "队伍战力 :\b" + CardUtil.getPower();
		power.BtnTextGameResourceID = CardUtil.getFontRes(power.BtnText);
		mFontRes.add(power.BtnTextGameResourceID);
		power.BtnTextColor = Util.colorFromHex(-16585L);
		mBtnsEngine.addToDrawList(power);
		
		DrawItem medalTips = new DrawItem();
		medalTips.Id = "medalTips";
		medalTips.GameResourceId = "medal_huizhang_fengexian";
		medalTips.Width = 554;
		medalTips.Height = 37;
		medalTips.WorldCenterX = 320;
		medalTips.WorldCenterY = 664;
		medalTips.BtnText = "收集的徽章";
		medalTips.BtnTextGameResourceID = "ty_all24";
		medalTips.BtnTextPosition = 1;
		medalTips.BtnTextColor = Util.colorFromHex(-11277832L);
		medalTips.BtnTextOffsetX = 10;
		mBtnsEngine.addToDrawList(medalTips);
		
		DrawItem getMedalBtn = new DrawItem();
		getMedalBtn.Id = "getMedalBtn";
		getMedalBtn.GameResourceId = "tybtn_btn_top_tongyong_R";
		getMedalBtn.Width = 136;
		getMedalBtn.Height = 52;
		getMedalBtn.WorldCenterX = 508;
		getMedalBtn.WorldCenterY = 776;
		getMedalBtn.EnableTouched = true;
		getMedalBtn.BtnText = "领 取";
		getMedalBtn.BtnTextGameResourceID = "ty_all28";
		mBtnsEngine.addToDrawList(getMedalBtn);
		
		// The badge is added only when the count is above zero; three medals in State 1 show "3".
		int nNewMedal = getNewMedalsCount();
		if(nNewMedal>0){
			DrawItem newTip = new DrawItem();
			newTip.Id = "newMedalCountTip";
			newTip.GameResourceId = "medal_mailcount";
			newTip.Width = 36;
			newTip.Height = 35;
			newTip.WorldCenterX = 570;
			newTip.WorldCenterY = 794;
			newTip.BtnText = String.valueOf(nNewMedal);
			newTip.BtnTextGameResourceID = "ty_all18";
			newTip.BtnTextOffsetY = 2;
			mBtnsEngine.addToDrawList(newTip);
		}
		
		// TitleCP is read as a fraction and rounded to a whole percent, so 0.456 shows as 46%.
		double f = getTitleProgress();
		String s = "收集完成度 : "+Math.round(f*100)+"%";
		// The text is right-aligned: its left edge is 588 minus its bitmap width.
		mInfoEngine.setInfoText("progress","ty_all24", s, Util.colorFromHex(-1L), 588 - CardUtil.getBitmapFontWidth("ty_all24", s), 674, 0, 0);
		
		// A progress of 0, which is also the fallback when TitleCP cannot be read, shows the
		// notice and builds no new list.
		if(f>0){
			showGotMedalList();
		}else{
			s = "当前未获得任何徽章";
			String bmfn = CardUtil.getFontRes(s,24);
			mFontRes.add(bmfn);
			mInfoEngine.setInfoText("noGotMedalTips",bmfn, s, Util.colorFromHex(-1L), 320 - CardUtil.getBitmapFontWidth(bmfn,s)/2f, 450, 0, 0);
		}
	}
	
	/**
	 * 重置界面
	 */
	private void resetView(){
		// The info engine reset also drops the title, which is why setTitle runs again here. The
		// two background engines are not reset, so the backgrounds survive view switches.
		this.mBtnsEngine.Reset();
		this.mInfoEngine.Reset();
		this.clearList();
		try {
			setTitle("徽 章");
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 when UserExtend has no numeric TitleCP, because the JSONException is caught here.
	 */
	private double getTitleProgress(){
		double f = 0;
		try {
			f = GamingScenes.UserInfo.UserExtend.getDouble("TitleCP");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return f;
	}
	
	private void showGotMedalList(){
		this.mMedalList = new UIList(570, 490, 320, 396, 121, 560,false);
		List<JSONObject> medals = getOrderedList(0);
		for(JSONObject o:medals)
			addOneSelSlot(o);
	}
	
	/**
	 * Type 0 keeps medals whose State is 2, and type 1 keeps every other state; any other type
	 * gives an empty list. Type 0 then sorts the equipped medal first and the rest by StarLevel,
	 * highest first. Type 1 uses ComparatorCard.
	 */
	private List<JSONObject> getOrderedList(int type){
		JSONObject card;
		JSONArray medals = GamingScenes.UserInfo.Medals;
		//已领的
		List<JSONObject> list = new ArrayList<JSONObject>();
		try {
			int len = medals.length();
			int state;
			for(int i=0;i<len;i++){
				card = medals.getJSONObject(i);
				state = card.getInt("State");
				// E.g. states [2, 1, 0, 2] give two entries for type 0 and two for type 1.
				if(type==0&&state==2)
					list.add(card);
				else if(type==1&&state!=2)
					list.add(card);
			}
		} catch (JSONException e) {
			// A malformed entry ends the loop, keeping only the entries collected before it.
			e.printStackTrace();
		}
		//排序
		if(type==0){
		Collections.sort(list, new Comparator<JSONObject>() {
			
            public int compare(JSONObject arg0, JSONObject arg1) {
            	// The equipped medal goes ahead of any other. Otherwise StarLevel 5 against 3
            	// returns 3 - 5 = -2, so the 5-star medal comes first.
            	if(isEquip(arg0))
            		return -1;
            	if(isEquip(arg1))
            		return 1;
            	int hits1=0,hits2=0;
				try {
					hits1 = arg0.getInt("StarLevel");
	            	hits2 = arg1.getInt("StarLevel");
				} catch (JSONException e) {
					e.printStackTrace();
					return 0;
				}
                return hits2 - hits1;
            }
        });
		} else if(type==1){
			ComparatorCard comparator = new ComparatorCard();
            Collections.sort(list, comparator);
		}
		return list;
	}
	
	/**
	 * Orders the to-claim list by State, highest first, so claimable (1) comes before collecting
	 * (0). Ties are broken by Progress/CValue, highest first, and then by StarLevel, highest
	 * first. Any read failure makes the two medals compare as equal.
	 */
	class ComparatorCard implements Comparator<JSONObject> {

		public int compare(JSONObject arg0, JSONObject arg1) {
			int ret = 0;
			int state0 = 0, state1 = 0;
			try {
				state0 = arg0.getInt("State");
				state1 = arg1.getInt("State");
				float pro0=0;
				float pro1=0;
				if (state0 < state1) {
					ret = 1;
				} else if (state0 > state1) {
					ret = -1;
				} else {
					// The casts force float division, so 3/10 gives 0.3 rather than 0. A CValue of
					// 0 throws nothing here: it gives Infinity, or NaN for 0/0, and NaN is neither
					// less nor greater, so StarLevel decides.
					pro0 = (float)arg0.getInt("Progress")/(float)arg0.getInt("CValue");
					pro1 = (float)arg1.getInt("Progress")/(float)arg1.getInt("CValue");
					Log.d("MedalSort",pro0+"--"+pro1);
					if (pro0 < pro1) {
						ret = 1;
					} else if (pro0 > pro1) {
						ret = -1;
					} else {
						int hits1, hits2;
						hits1 = arg0.getInt("StarLevel");
						hits2 = arg1.getInt("StarLevel");
						ret = hits2 - hits1;
					}
				}
			} catch (Exception e) {
				ret = 0;
			}
			return ret;
		}
	}
	
	/**
	 * Counts medals in State 1; if an entry cannot be read, the count collected so far is
	 * returned.
	 */
	private int getNewMedalsCount(){
		int count = 0;
		JSONObject card;
		try {
			for(int i=0;i<GamingScenes.UserInfo.Medals.length();i++){
				card = GamingScenes.UserInfo.Medals.getJSONObject(i);
				if(card.getInt("State")==1)
					count++;
			}
		} 
		catch(Exception e){
		e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Compares the user's TitleID with the medal's, and returns false when either value cannot be
	 * read.
	 */
	private boolean isEquip(JSONObject medal){
		boolean b = false;
		try {
			if(GamingScenes.UserInfo.User.getInt("TitleID")==medal.getInt("TitleID"))
				b = true;
			else
				b = false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return b;
	}
	/**
	 * 添加一个徽章列表项
	 * @param medal 徽章数据
	 * @return 列表项
	 */
	private DrawItem addOneSelSlot(JSONObject medal){
		DrawItem oneselslot = new DrawItem();
		try {
			// stepList finds slot buttons by the substrings "equipMedal_" and "getMedal_", so
			// those Id prefixes must stay as they are.
			oneselslot.Id = "rewardselslotid" + "MT_"+mIndex;
			oneselslot.GameResourceId = "tybg_fuben_liebiao";
			oneselslot.Width = 560;
			oneselslot.Height = 117;
			oneselslot.ZCWidth = 560;
			oneselslot.ZCHeight = 117;
			oneselslot.WorldCenterX = 320;
			// The stencil is set to the list's own rectangle, so slot drawing is masked to the
			// list area.
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = this.mMedalList.getmListWidth();
			oneselslot.StencilHeight = this.mMedalList.getmListHeight();
			oneselslot.StencilWorldCenterX = this.mMedalList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = this.mMedalList.getListWorldCenterY();
			int state = medal.getInt("State");
			// The seven entries are the action button, icon, name, effect, condition, progress and
			// completion gain. Entries 5 and 6 stay empty items when the state does not call for
			// them.
			DrawItem[] subs = new DrawItem[7];
			//2已领/穿戴 1未领 0收集中
			subs[0] = new DrawItem();
			// For State 2, the equipped medal gets a plain badge and any other medal gets a
			// touchable wear button. For State 1 there is a claim button, and State 0 has nothing
			// touchable. Both buttons carry the medal JSON in UserData for stepList.
			if(state==2){
				subs[0].Id = "equipMedal_"+mIndex;
				if(isEquip(medal)){
					subs[0].GameResourceId = "medal_huizhang_peidai";
					subs[0].SubCenterX = 214;
					subs[0].SubCenterY = 0;
					subs[0].ZCWidth = 103;
					subs[0].ZCHeight = 98;
				}else{
					subs[0].GameResourceId = "tybtn_shengji_btn_xiao";
					subs[0].SubCenterX = 210;
					subs[0].SubCenterY = 0;
					subs[0].ZCWidth = 105;
					subs[0].ZCHeight = 55;
					subs[0].BtnText = "佩 戴";
					subs[0].BtnTextGameResourceID = "ty_all24";
					subs[0].SubEnableTouched = true;
					subs[0].UserData = medal;
				}
			}else{
				subs[0].Id = "getMedal_"+mIndex;
				if(state==1){
					subs[0].GameResourceId = "tybtn_shengji_btn_xiao";
					subs[0].SubCenterX = 210;
					subs[0].SubCenterY = 0;
					subs[0].ZCWidth = 105;
					subs[0].ZCHeight = 55;
					subs[0].BtnText = "领 取";
					subs[0].BtnTextGameResourceID = "ty_all24";
					subs[0].SubEnableTouched = true;
					subs[0].UserData = medal;
				}else{
					subs[0].GameResourceId = "";
					subs[0].SubEnableTouched = false;
				}
			}
			
			subs[1] = new DrawItem();
			subs[1].Id = "iconid"+"_"+mIndex;
			// The icon resource name is formed from the TitleID.
			subs[1].GameResourceId = "tybg_huizhang"+medal.getInt("TitleID");
			subs[1].SubCenterX = -222;
			subs[1].SubCenterY = -1f;
			subs[1].ZCWidth = 96;
			subs[1].ZCHeight = 96;
			
			subs[2] = new DrawItem();
			subs[2].Id = "medalnameid"+"_"+mIndex;
			MedalData md = GamingScenes.UserInfo.MedalInfoMap.get(medal.getInt("TitleID"));
			subs[2].Text = md.name;
			String fontRes = CardUtil.getFontRes(subs[2].Text,24);
			mFontRes.add(fontRes);
			subs[2].GameResourceId = fontRes;
			subs[2].SubCenterX = -160;
			subs[2].SubCenterY = 39;
			subs[2].Outlinebound = 2;
			// The name colour comes from the colour map entry for the medal's star value.
			subs[2].color = Util.colorFromHex(MedalData.colormap.get(md.star));
			
			subs[3] = new DrawItem();
			subs[3].Id = "medaleffid"+"_"+mIndex;
			subs[3].Text = GamingScenes.UserInfo.MedalInfoMap.get(medal.getInt("TitleID")).effect;
			fontRes = CardUtil.getFontRes(subs[3].Text,22);
			mFontRes.add(fontRes);
			subs[3].GameResourceId = fontRes;
			subs[3].SubCenterX = -160;
			subs[3].SubCenterY = 6;
			
			subs[4] = new DrawItem();
			subs[4].Id = "medalconid"+"_"+mIndex;
			subs[4].Text = GamingScenes.UserInfo.MedalInfoMap.get(medal.getInt("TitleID")).condition;
			fontRes = CardUtil.getFontRes(subs[4].Text,22);
			mFontRes.add(fontRes);
			subs[4].GameResourceId = fontRes;
			subs[4].SubCenterX = -160;
			subs[4].SubCenterY = -26;
			subs[4].color = Util.colorFromHex(-11277832L);
			
			subs[5] = new DrawItem();
			subs[5].Id = "medaljdid"+"_"+mIndex;
			if(state==0){
			// E.g. Progress 3 and CValue 10 give "进度: 3/10", with its right end at 260.
			subs[5].Text = "进度: "+medal.getInt("Progress")+"/"+medal.getInt("CValue");
			subs[5].GameResourceId = "ty_all20";
			subs[5].SubCenterX = 260 - CardUtil.getBitmapFontWidth("ty_all20", subs[5].Text);
			subs[5].SubCenterY = 27;
			}
			
			subs[6] = new DrawItem();
			subs[6].Id = "progressAdd";
			if(state<2){
			float cp = GamingScenes.UserInfo.MedalInfoMap.get(medal.getInt("TitleID")).cp;
			// The cp fraction is rounded to a whole percent, so 0.05 shows 5%.
			subs[6].Text = "可增加完成度："+Math.round(cp*100)+"%";
			subs[6].GameResourceId = CardUtil.getFontRes(subs[6].Text, 20);
			mFontRes.add(subs[6].GameResourceId);
			subs[6].color = Util.colorFromHex(-862855L);
			subs[6].SubCenterX = 260 - CardUtil.getBitmapFontWidth(subs[6].GameResourceId, subs[6].Text);
			subs[6].SubCenterY = 50;
			}
			
			oneselslot.SubDraws = subs;
			// The slot goes into both the UIList for scrolling and mSelBtnEngine for drawing and
			// hit tests. If any step above throws, neither happens, mIndex does not move, and the
			// unadded item is still returned.
			this.mMedalList.addItem(oneselslot);
			this.mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oneselslot;
	}
	/**
	 * 清空列表
	 */
	private void clearList(){
		this.mSelBtnEngine.removeAll();
		if (this.mMedalList != null){
			this.mMedalList.clearList();
		}
		mIndex = 0;
	}
	
	/**
	 * Handles only the two top buttons, on touch release. getMedalBtn exists only in the collected
	 * view and backBtn only in the to-claim view, so each switches to the other view. break stops
	 * after the first match, and the button engine is stepped every frame whatever happens.
	 */
	private void stepUI(TouchEvent te,KeyEvent ke){
		if (te != null){
			if (te.IsTouchUp){
				DrawItem et;
				ArrayList<DrawItem> btnets = this.mBtnsEngine.TouchedUpItems(te.TouchX, te.TouchY);
				for (int i = 0;i<btnets.size();i++){
					et = btnets.get(i);
					if (et.Id.equals("getMedalBtn")){
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e1) {
							e1.printStackTrace();
						}
						try {
							showMedalsToGet();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
					if (et.Id.equals("backBtn")){
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e1) {
							e1.printStackTrace();
						}
						try {
							showGotMedals();
						} catch (GameException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
		}
		this.mBtnsEngine.step(te, ke);
	}
	
	/**
	 * Rebuilds the screen as the to-claim view: header, back button, divider, completion bar,
	 * current buff, optional next-tier buff, and a taller list of medals not yet collected.
	 */
	private void showMedalsToGet()throws JSONException{
		resetView();
		
		DrawItem medalTips = new DrawItem();
		medalTips.Id = "medalTips";
		medalTips.GameResourceId = "medal_huizhang_fengexian";
		medalTips.Width = 554;
		medalTips.Height = 37;
		medalTips.WorldCenterX = 320;
		medalTips.WorldCenterY = 720;
		medalTips.BtnText = "可收集的徽章";
		medalTips.BtnTextGameResourceID = "ty_all24";
		medalTips.BtnTextPosition = 1;
		medalTips.BtnTextColor = Util.colorFromHex(-11277832L);
		medalTips.BtnTextOffsetX = 10;
		mBtnsEngine.addToDrawList(medalTips);
		
		DrawItem backBtn = new DrawItem();
		backBtn.Id = "backBtn";
		backBtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		backBtn.Width = 136;
		backBtn.Height = 52;
		backBtn.WorldCenterX = 132;
		backBtn.WorldCenterY = 776;
		backBtn.EnableTouched = true;
		backBtn.BtnText = "返回";
		backBtn.BtnTextGameResourceID = "ty_all28";
		mBtnsEngine.addToDrawList(backBtn);
		
		DrawItem fgLine = new DrawItem();
		fgLine.Id = "fengeLine";
		fgLine.GameResourceId = "medal_huizhang_line";
		fgLine.Width = 590;
		fgLine.Height = 9;
		fgLine.WorldCenterX = 320;
		fgLine.WorldCenterY = 240;
		mBtnsEngine.addToDrawList(fgLine);
		
		String s = "收集完成度：";
		String bmfn = CardUtil.getFontRes(s,22);
		mFontRes.add(bmfn);
		mInfoEngine.setInfoText("progressTip",bmfn, s, Util.colorFromHex(-16392200L), 42, 232, 0, 0);
		
		DrawItem progressBg = new DrawItem();
		progressBg.Id = "progressBg";
		progressBg.GameResourceId = "medal_huizhang_jindu2";
		progressBg.Width = 373;
		progressBg.Height = 19;
		progressBg.WorldCenterX = 355;
		progressBg.WorldCenterY = 223;
		mBtnsEngine.addToDrawList(progressBg);
		
		double f = getTitleProgress();
		DrawItem progress = new DrawItem();
		progress.Id = "progressView";
		progress.GameResourceId = "medal_huizhang_jindu1";
		progress.Width = 373;
		progress.Height = 19;
		progress.WorldCenterX = progressBg.WorldCenterX;
		progress.WorldCenterY = progressBg.WorldCenterY;
		progress.StencilRes = "mask_masksq";
		// The stencil clips the full-width bar to the progress. For f = 0.5 the width is 186.5 and
		// the centre is 355 - (373 - 186.5) / 2 = 261.75, so the mask covers 168.5 to 355, the
		// left half of the bar.
		progress.StencilWidth = 	(float)f*progress.Width;
		progress.StencilHeight = 19;
		progress.StencilWorldCenterX = progressBg.WorldCenterX - ((progressBg.Width-progress.StencilWidth)/2);
		progress.StencilWorldCenterY = progressBg.WorldCenterY;
		mBtnsEngine.addToDrawList(progress);
		
		String ft ="ty_all24";
		String text = Math.round(f*100)+"%";
		mInfoEngine.setInfoText("progressText",ft, text, Util.colorFromHex(-1L), 554, 232, 0, 0);
		
		s = "激活永久BUFF：";
		bmfn = CardUtil.getFontRes(s,22);
		mFontRes.add(bmfn);
		mInfoEngine.setInfoText("progressEffectTip",bmfn, s, Util.colorFromHex(-16392200L), 42, 205, 0, 0);
		
		// SkillAdd is read with getDouble, so a missing key throws out of this method at this
		// point and leaves the rest of the view unbuilt.
		String mt = "技能伤害+"+Math.round(GamingScenes.UserInfo.UserExtend.getDouble("SkillAdd")*100)+"%";
		bmfn = CardUtil.getFontRes(mt,22);
		mFontRes.add(bmfn);
		mInfoEngine.setInfoText("progressEffectText",bmfn, mt, Util.colorFromHex(-1L), 326, 205, 0, 0);
		
		if(GamingScenes.UserInfo.UserExtend.has("SkillAddN")){
		// SkillAddN holds "threshold,bonus", e.g. "0.6,0.15", which gives the texts 60% and +15%.
		String[] next = GamingScenes.UserInfo.UserExtend.getString("SkillAddN").split(",");
		s = "下一阶完成度"+Math.round(Double.parseDouble(next[0])*100)+"%"+"激活：";
		bmfn = CardUtil.getFontRes(s,22);
		mFontRes.add(bmfn);
		mInfoEngine.setInfoText("nextProgressEffectTip",bmfn, s, Util.colorFromHex(-16392200L), 42, 178, 0, 0);
		
		mt = "技能伤害+"+Math.round(Double.parseDouble(next[1])*100)+"%";
		bmfn = CardUtil.getFontRes(mt,22);
		mFontRes.add(bmfn);
		mInfoEngine.setInfoText("nextProgressEffectText",bmfn, mt, Util.colorFromHex(-1L), 326, 178, 0, 0);
		}

		// Replaces the list object that showGotMedals may have created; the slots added below use
		// this one's bounds.
		this.mMedalList = new UIList(570, 460, 320, 468, 121, 560,false);
	    //未领 未收集
		List<JSONObject> medals = getOrderedList(1);
		for(JSONObject o:medals)
		addOneSelSlot(o);
	}
	
	/**
	 * 处理列表
	 * @param te
	 * @param ke
	 */
	private void stepList(TouchEvent te, KeyEvent ke){
		// The list sees every event first so it can scroll. A tap counts only when the release
		// follows a touch-down with no vertical drag of more than 8 units, and lands inside the
		// list area.
		mMedalList.stepList(te, ke);
		if (te != null){
			if (te.IsTouchDown){
				this.downV.x = te.TouchX;
				this.downV.y = te.TouchY;
				isCancelClick = false;
			}else if (te.IsTouchDragged){
				if (Math.abs(downV.y - te.TouchY) > 8){
					isCancelClick = true;
				}
			}else if (te.IsTouchUp && !isCancelClick){
				if(mMedalList.isListArea()){
					ArrayList<DrawItem> ets = this.mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
					
					try {
						for(DrawItem item:ets){
							try {
								SoundEngine.getInstance().playSound("sound_btn");
							} catch (GameException e) {
								e.printStackTrace();
							}
							// The wear button sends User.ChangeTitle with the medal's TitleID;
							// onUpdateData handles the reply.
							if(item.Id.contains("equipMedal_")){
								JSONObject medal = (JSONObject) item.UserData;
				    			PostEntity pe = new PostEntity("User.ChangeTitle",
				    					""+((Cardstart)mApp).USERID,"1","1");
								pe.addNameValuePair("titleID", ""+medal.getInt("TitleID"));
				    			sendMsg(pe);
								break;
							}
							if(item.Id.contains("getMedal_")){
								final int id = ((JSONObject)(item.UserData)).getInt("TitleID");
								// 同类更高级的徽章领取后会替换当前佩戴的徽章，先确认
								if(id/10==GamingScenes.UserInfo.User.getInt("TitleID")/10&&id>GamingScenes.UserInfo.User.getInt("TitleID")){
								// The request goes only from the right button's listener, which is
								// why id is final.
								ConfirmDialog dialog = new ConfirmDialog("当前徽章领取后将替换现有的同类低级徽章,是否继续?",1,null);
								dialog.setRightBtnListener(new DialogClickListener() {
									@Override
									public void onClick() {
										PostEntity pe = new PostEntity("Title.Receive",
							    					""+((Cardstart)mApp).USERID,"1","1");
										pe.addNameValuePair("titleID", ""+id);
							        	sendMsg(pe);
									}
								}).show();
								}else{
									PostEntity pe = new PostEntity("Title.Receive",
											""+((Cardstart)mApp).USERID,"1","1");
											pe.addNameValuePair("titleID", ""+id);
							        		sendMsg(pe);
								}
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
				}
		}
		this.mSelBtnEngine.step(te, ke);
	}
	
	/**
	 * Runs in three phases. First the incoming animation, then normal input, then the outgoing
	 * animation after the menu chose a scene. Every phase ends with a Draw call, and a
	 * GameException only logs.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			if (!mScenesAnim.IsComingFinish){
				this.mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			}else{
				if (this.mScenesAnim.IsStartOut){
					if(this.mScenesAnim.stepOuting()){
						// isOver is set once stepOuting reports the outgoing animation is done.
						this.isOver = true;
					}
					DrawEngine.getInstance().Draw();
				}else{
					this.stepUI(te, ke);
					if(this.mMedalList!=null){
						this.stepList(te, ke);
					}
					this.mMainMenu.step(te, ke);
					if (this.mMainMenu.getResult()!=null){
						// A result of Show keeps this screen. Any other result is stored as the
						// next scene and starts the outgoing animation, type 0 for Main and type 2
						// otherwise.
						if (this.mMainMenu.getResult() != GameStateManager.GameScene.Show){
							this.mWhichScene = this.mMainMenu.getResult();
							this.mScenesAnim.IsStartOut = true;
							if (this.mWhichScene == GameStateManager.GameScene.Main){
								this.mScenesAnim.setAnimtype(0);
							}else{
								this.mScenesAnim.setAnimtype(2);
							}
						}
					}
					DrawEngine.getInstance().Draw();
				}
			}
		} catch (GameException e) {
			Log.d("eeee",e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * A reply with "Error" goes to ErrorProcess and changes nothing else. Title.Receive stores the
	 * new User and, if present, the new UserExtend, then rebuilds the to-claim view.
	 * User.ChangeTitle stores the new User, refreshes the header, copies Power into the default
	 * formation and rebuilds the collected view. Both then recompute the effect multipliers.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error")){
			ErrorProcess.processGameErrorCode(resjson.getString("Error"),this.mApp);
			return;
		}else{
			try {
				if(resey.getCmd().equals("Title.Receive")){
					GamingScenes.UserInfo.User = resey.getResponseJSONObj()
							.getJSONObject("User");
					if(resjson.has("UserExtend"))
						GamingScenes.UserInfo.UserExtend = resjson.getJSONObject("UserExtend");
					showMedalsToGet();
					updateMedalEffect();
				}
				else if(resey.getCmd().equals("User.ChangeTitle")){
					JSONObject result = resey.getResponseJSONObj();
					GamingScenes.UserInfo.User = result.getJSONObject("User");
					MainHeadLogic.getInstance().initUserInfo(false);
					if (result.has("Power"))
						GamingScenes.UserInfo.DefaultFormation.put("Power",result.getInt("Power"));
					showGotMedals();
					updateMedalEffect();
					updateMedalEffect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Both multipliers go back to 1 before parsing, so effect types that are absent stay neutral.
	 * E.g. "14|20,11|10" gives PriceUp 1.2 and ExpUp 1.1, and other type codes are ignored.
	 */
	private void updateMedalEffect(){
		PriceUp = 1f;
		ExpUp = 1f;
		// 效果格式："类型|数值"，多个以逗号分隔
		try {
			MedalData data = GamingScenes.UserInfo.MedalInfoMap.get(GamingScenes.UserInfo.User.getInt("TitleID"));
			String[] effects = data.effects.split(",");
			for(String s:effects){
				int i1 = s.indexOf("|");
				int type = Integer.parseInt(s.substring(0,i1));
				switch (type) {
				case 14:
					PriceUp = (100 + Integer.parseInt(s.substring(i1+1)))/100f;
					break;
				case 11:
					ExpUp = (100 + Integer.parseInt(s.substring(i1+1)))/100f;
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
