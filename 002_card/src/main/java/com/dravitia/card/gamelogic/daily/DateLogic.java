/*
 * Runs a dating screen: the player picks a card, picks a venue, waits out a countdown, then says
 * goodbye to collect intimacy. After the entry animation finishes it sends "Engage.Get".
 * onUpdateData then shows the in-progress date view or the initial view, or reopens the venue
 * chooser after a return from recharge. Each show*View method first calls resetView and then
 * rebuilds its items in mBtnEngine, mInfoEngine, mSelBtnEngine or a PageViewer. step routes
 * touches to the card popup, the page viewer, the list and the buttons, in that order.
 * mCurChooseID is the selection shared by the list, the ready view, the venue request and the
 * goodbye reply.
 */
package com.dravitia.card.gamelogic.daily;

import android.graphics.PointF;

import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.BuyDialog;
import com.dravitia.card.dialog.CommonDialog;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.imdata.DateSceneData;
import com.dravitia.card.gamelogic.data.imdata.ImTypeData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager.GameScene;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.CutData;
import com.dravitia.card.tool.PageViewer;
import com.dravitia.card.tool.UserInfoUtil;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateLogic extends BaseGameLogic{
	/**
	 * Being static, it outlives this instance: the recharge listener stores mCurChooseID here, and
	 * the next "Engage.Get" reply reads any value above 0, copies it back and resets this to -1.
	 */
	public static int CurrentID=-1;//充值返回后恢复选中的卡牌
	/**
	 * Holds only the full-screen background; unlike the other engines it is not put in engs, so
	 * the scene transition does not animate it.
	 */
	private GameObjectsEngine mBGEngine=null;//UI 引擎
	private GameBtnEngine mBGEngine2=null;//UI 引擎
	private GameBtnEngine mBtnEngine=null;//Btn 引擎
	/**
	 * Text items here are addressed by string ids such as "dateTitle" and "lastTime";
	 * onDateFinished and stepCD fetch them again by those ids, so the ids must stay in step.
	 */
	private InfoEngine mInfoEngine=null;
	private GameBtnEngine mSelBtnEngine=null;
	private MainMenuLogic mMainMenu=null;
	private DrawItem mBackground=null;
	private DrawItem mBg0=null;
	private DrawItem mBg1=null;
	/**
	 * Engines animated by mScenesAnim; the PageViewer's engines are added to and removed from this
	 * list at runtime by showSceneChooseView.
	 */
	private ArrayList<EngineInterface> engs=null;
	private CardInfoLogic mCardInfoLogic=null;
	private JSONObject mDateInfo=null;//如果此对象不为空，表示有约会,即正在约会中
	/**
	 * Created only in showGirlChooseView and never set back to null, so after the first visit
	 * stepList runs on every frame; resetView only empties it.
	 */
	private UIList mList=null;
	/**
	 * Running row counter used to build unique sub-item ids in addOneSelSlot; resetView sets it
	 * back to 0.
	 */
	private int mIndex=0;
	private PageViewer mPageView=null;
	
	/**
	 * Seconds left as reported by the server at the moment mTimeGet was taken; stepCD counts down
	 * only while this is above 0, and onDateFinished sets it to -1.
	 */
	private double mLastTime=-1;
	private long mTimeGet=0;
	
	private int mCurChooseID=-1;//选中卡牌id
	/**
	 * Background sub-item of the currently selected list row; stepList restores its pressed look
	 * after each touch-up.
	 */
	private DrawItem mCurChooseSub=null;
	/**
	 * Produces today's month and day to compare with a card's "EngageAt" in canDate; the year is
	 * not part of the comparison.
	 */
	private SimpleDateFormat formatter=new SimpleDateFormat("MMdd", Locale.CHINA);
	/**
	 * Touch-down point and drag flag: a vertical move of more than 8 px after touch-down turns the
	 * next touch-up into a scroll instead of a tap.
	 */
	private PointF downV=new PointF();
	private boolean isCancelClick=false;
	/**
	 * Registers five engines with DrawEngine and hands four of them to ScenesAnim, whose animation
	 * style comes from scenestype.
	 */
	public DateLogic(GameApplication app, SceneInterface mf, int scenestype)
			throws GameException {
		super(app, mf);
		mMainMenu=new MainMenuLogic(mApp, mf, 2);
		mBGEngine=new GameObjectsEngine();
		mBGEngine2=new GameBtnEngine();
		mBtnEngine=new GameBtnEngine();
		mInfoEngine=new InfoEngine();
		mSelBtnEngine=new GameBtnEngine();
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		engs=new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mBtnEngine);
		engs.add(mSelBtnEngine);
		engs.add(mInfoEngine);
		mScenesAnim=new ScenesAnim(engs, scenestype);
	}

	/**
	 * Builds the three fixed layers, shows the header and the menu, and starts the entry
	 * animation. The first server request waits for that animation to finish.
	 */
	@Override
	public void Initialize() {
		mBackground=new DrawItem();
		mBackground.Id="formationbg";
		mBackground.GameResourceId="tybg_bg";
		mBackground.Width=640;
		mBackground.Height=1140;
		mBackground.WorldCenterX=320;
		mBackground.WorldCenterY=480;
		
		mBg0=new DrawItem();
		mBg0.Id="dateSceneView";
		// Starts with no texture; showDateView assigns the venue picture and sets Alpha to 1, and
		// resetView sets Alpha back to 0.
		mBg0.GameResourceId="";
		mBg0.Width=592;
		mBg0.Height=622;
		mBg0.WorldCenterX=320;
		mBg0.WorldCenterY=455;
		
		mBg1=new DrawItem();
		mBg1.Id="morebgid";
		mBg1.GameResourceId="tybg_meizhi_zhongjian_bg";
		mBg1.Width=596;
		mBg1.Height=665;
		mBg1.WorldCenterX=320;
		mBg1.WorldCenterY=475;
		
		mBGEngine.addToDrawList(mBackground);
		
		mBGEngine2.addToDrawList(mBg0);
		mBGEngine2.addToDrawList(mBg1);
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		
		setTitle("我们约会吧");
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			@Override
			public void doWhenDoneOuting() {
				
			}
			@Override
			public void doWhenDoneComing() {
				// Asks the server for the current engagement; onUpdateData picks the first real
				// view from the reply.
				PostEntity pe = new PostEntity("Engage.Get", ""+((Cardstart)mApp).USERID, "1", "1");
				sendMsg(pe);
			}
		});
	}
	/**
	 * Makes a 28-size font resource for the text, records it in mFontRes, and centres the title on
	 * x=320 by starting it half its width to the left, e.g. at 220 for a 200-wide title.
	 */
	private void setTitle(String title){
		String fontRes=CardUtil.getFontRes(title,28);
		mFontRes.add(fontRes);
		try {
			mInfoEngine.setInfoText("dateTitle", fontRes, title, Util.colorFromHex(0xFFffffff), 320-CardUtil.getBitmapFontWidth(fontRes, title)/2, 790, 0, 0);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The listener rides in UserData; stepUI casts it back and calls onClick, so each view decides
	 * where "back" leads.
	 */
	private void createBackBtn(final OnBackBtnClickListener listener){
		DrawItem item=new DrawItem();
		item.Id="back_btn";
		item.GameResourceId="tybtn_btn_top_tongyong_L";
		item.Width=136;
		item.Height=52;
		item.WorldCenterX=132;
		item.WorldCenterY=776;
		
		item.BtnTextGameResourceID="ty_all28";
		item.BtnText="返回";
		item.BtnTextColor=Util.colorFromHex(0xFFf1ecc4);
		item.BtnDownTextColor=Util.colorFromHex(0xFF5be1ff);
		
		item.EnableTouched=true;
		item.UserData=listener;
		
		mBtnEngine.addToDrawList(item);
	}
	private interface OnBackBtnClickListener{
		void onClick();
	}
	
	/**
	 * Clears everything a view creates. Resetting mBtnEngine and mInfoEngine also removes the back
	 * button and the title, so every show* method must recreate them. The PageViewer is only
	 * hidden, and its engines stay in engs until the next showSceneChooseView. mCurChooseID and
	 * mDateInfo are left untouched.
	 */
	private void resetView(){
		mBg1.GameResourceId="tybg_meizhi_zhongjian_bg";
		mBg0.Alpha=0f;
		
		mSelBtnEngine.Reset();
		if(mList!=null){
			mList.clearList();
		}
		mIndex=0;
		mCurChooseSub=null;
		
		mInfoEngine.Reset();
		mBtnEngine.Reset();
		if(mPageView!=null){
			mPageView.hidden();
		}
	}
	//显示初始界面
	private void showInitView(){
		resetView();
		setTitle("我们约会吧");
		// From the initial view, back leaves for the Daily scene.
		createBackBtn(new OnBackBtnClickListener() {
			@Override
			public void onClick() {
				setToWhichScene(GameScene.Daily);
			}
		});
		
		DrawItem viewBg=new DrawItem();
		viewBg.Id="initViewBg";
		viewBg.GameResourceId="date_qinmidu_bg1s";
		viewBg.Width=572;
		viewBg.Height=608;
		viewBg.WorldCenterX=320;
		viewBg.WorldCenterY=454;
		mBtnEngine.addToDrawList(viewBg);
		
		DrawItem girl=new DrawItem();
		girl.Id="initGirl";
		girl.GameResourceId="date_qinmidu_bg1";
		girl.Width=369;
		girl.Height=545;
		girl.WorldCenterX=190;
		girl.WorldCenterY=425;
		mBtnEngine.addToDrawList(girl);
		

		DrawItem talk=new DrawItem();
		talk.Id="initGirlTalk";
		talk.GameResourceId="date_huodong6_duihua0";
		talk.Width=272;
		talk.Height=144;
		talk.WorldCenterX=440;
		talk.WorldCenterY=572;
		mBtnEngine.addToDrawList(talk);
		
		// Tapping this id opens the card list through stepUI; the ready view reuses the same id
		// for its change-girl button.
		DrawItem girlChoooseBtn=new DrawItem();
		girlChoooseBtn.Id="girl_choose_btn";
		girlChoooseBtn.GameResourceId="date_qinmidu_btn1";
		girlChoooseBtn.Width=126;
		girlChoooseBtn.Height=63;
		girlChoooseBtn.WorldCenterX=463;
		girlChoooseBtn.WorldCenterY=413;
		
		girlChoooseBtn.EnableTouched=true;

		girlChoooseBtn.BtnText="选妹纸";
		girlChoooseBtn.BtnTextGameResourceID=CardUtil.getFontRes(girlChoooseBtn.BtnText,26);
		mFontRes.add(girlChoooseBtn.BtnTextGameResourceID);
		
		mBtnEngine.addToDrawList(girlChoooseBtn);
	}
	//显示约会中界面
	private void showDateView() throws Exception{
		// Needs mDateInfo to hold "SceneID", "CardID" and "LeftSeconds"; a missing field throws
		// out of this method, and the caller prints the error.
		resetView();
		setTitle("我们约会吧");
		createBackBtn(new OnBackBtnClickListener() {
			@Override
			public void onClick() {
				setToWhichScene(GameScene.Daily);
			}
		});
		
		mBg1.GameResourceId="date_huodong6_yuehui_bg0";
		int sceneID=mDateInfo.getInt("SceneID");
		// The texture is loaded under the venue's base name together with "dateScene", and mBg0
		// refers to it by the joined id s.
		String s="huodong6_yuehui_bg"+sceneID+"_dateScene";
		mImgRes.add(s);
		ResourceEngine.getInstance().loadTextureByResID("huodong6_yuehui_bg"+sceneID, "dateScene", 1, 1, 615, 668);
		mBg0.GameResourceId=s;
		mBg0.Alpha=1;
		
		
		// The selection is taken from the engagement itself, so a later "Engage.SayGoodbye" reply
		// looks up this same card.
		mCurChooseID=mDateInfo.getInt("CardID");
		JSONObject card=GamingScenes.UserInfo.CardsMap.get(String.valueOf(mCurChooseID));
		
		//girl view
		createGirlView(card);
		createHeadAndImInfo(card);
		
		//date info
		DateSceneData sceneInfo=GamingScenes.UserInfo.DateSceneInfoMap.get(sceneID);
		String text=sceneInfo.name;
		String fontRes=CardUtil.getFontRes(text,30);
		mFontRes.add(fontRes);
		// Right-aligned: the text starts at 596 minus its width, so its right end sits at x=596;
		// the other date texts use the same rule.
		mInfoEngine.setInfoText("dateSceneName", fontRes, text, Util.colorFromHex(0xFFacd9ff), 596-CardUtil.getBitmapFontWidth(fontRes, text), 320, 0, 0);
		
		text="2小时获得"+sceneInfo.value+"点亲密度";
		fontRes=CardUtil.getFontRes(text,26);
		mFontRes.add(fontRes);
		mInfoEngine.setInfoText("dateEffectDescribe", fontRes, text, Util.colorFromHex(0xFFffffff), 596-CardUtil.getBitmapFontWidth(fontRes, text), 283, 0, 0);
		
		// stepCD subtracts the time elapsed since mTimeGet from mLastTime. For example, with
		// LeftSeconds 7200 and 90 s later, 7110 seconds are shown.
		mTimeGet=System.currentTimeMillis();
		mLastTime=mDateInfo.getDouble("LeftSeconds");
		text=Util.toTimeFormate1((int)Math.round(mLastTime));
		mInfoEngine.setInfoText("lastTime", "ty_all24", text, Util.colorFromHex(0xFF00ff00), 596-CardUtil.getBitmapFontWidth("ty_all24", text), 210, 0, 0);
		
		text="你正在这里泡MM呢";
		fontRes=CardUtil.getFontRes(text,26);
		mFontRes.add(fontRes);
		mInfoEngine.setInfoText("dateDescribe", fontRes, text, Util.colorFromHex(0xFF00e4ff), 596-CardUtil.getBitmapFontWidth(fontRes, text), 187, 0, 0);
		
		// If the server already reports no time left, the finished state is built at once, because
		// stepCD ignores values of 0 or less.
		if(mLastTime<=0){
			onDateFinished();
		}
	}
	//显示约会准备界面
	private void showReadyView() throws JSONException{
		// Expects mCurChooseID to have been set by a list tap or by the recharge restore; the card
		// is looked up in CardsMap by its id as a string.
		resetView();
		setTitle("我们约会吧");
		createBackBtn(new OnBackBtnClickListener() {
			@Override
			public void onClick() {
				setToWhichScene(GameScene.Daily);
			}
		});
		
		DrawItem viewBg=new DrawItem();
		viewBg.Id="readyViewBg";
		viewBg.GameResourceId="date_qinmidu_bg1s";
		viewBg.Width=572;
		viewBg.Height=608;
		viewBg.WorldCenterX=320;
		viewBg.WorldCenterY=454;
		mBtnEngine.addToDrawList(viewBg);
		
		//girl view
		JSONObject card=GamingScenes.UserInfo.CardsMap.get(String.valueOf(mCurChooseID));
		createGirlView(card);
		createHeadAndImInfo(card);

		DrawItem talk=new DrawItem();
		talk.Id="curGirlTalk";
		talk.GameResourceId="date_huodong6_duihua1";
		talk.Width=271;
		talk.Height=145;
		talk.WorldCenterX=440;
		talk.WorldCenterY=518;
		mBtnEngine.addToDrawList(talk);
		
		DrawItem girlChoooseBtn=new DrawItem();
		girlChoooseBtn.Id="girl_choose_btn";
		girlChoooseBtn.GameResourceId="date_qinmidu_btn1";
		girlChoooseBtn.Width=126;
		girlChoooseBtn.Height=63;
		girlChoooseBtn.WorldCenterX=160;
		girlChoooseBtn.WorldCenterY=188;
		
		girlChoooseBtn.EnableTouched=true;

		// Same id as the initial view's button, so stepUI reopens the card list from here.
		girlChoooseBtn.BtnText="换妹纸";
		girlChoooseBtn.BtnTextGameResourceID=CardUtil.getFontRes(girlChoooseBtn.BtnText,26);
		mFontRes.add(girlChoooseBtn.BtnTextGameResourceID);
		
		mBtnEngine.addToDrawList(girlChoooseBtn);
		
		DrawItem sceneChooseBtn=new DrawItem();
		sceneChooseBtn.Id="scene_choose_btn";
		sceneChooseBtn.GameResourceId="tybtn_qinmidu_btn";
		sceneChooseBtn.Width=126;
		sceneChooseBtn.Height=63;
		sceneChooseBtn.WorldCenterX=464;
		sceneChooseBtn.WorldCenterY=188;
		
		sceneChooseBtn.EnableTouched=true;

		// Handled in stepUI, which opens showSceneChooseView.
		sceneChooseBtn.BtnText="选约会地";
		sceneChooseBtn.BtnTextGameResourceID=CardUtil.getFontRes(sceneChooseBtn.BtnText,26);
		mFontRes.add(sceneChooseBtn.BtnTextGameResourceID);
		mBtnEngine.addToDrawList(sceneChooseBtn);
	}
	
	private void showSceneChooseView(){
		resetView();
		setTitle("选择约会地点");
		// From the venue chooser, back returns to the ready view with the current selection.
		createBackBtn(new OnBackBtnClickListener() {
			@Override
			public void onClick() {
				try {
					showReadyView();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		//创建滚动View
		if(mPageView!=null){
			for(EngineInterface ei:mPageView.getEngineList()){
				engs.remove(ei);
			}
		}
		mPageView=new PageViewer(320, 445, 572, 576);
		// Venue ids 1 to 3 become page keys. A missing map entry throws inside addSceneView, and
		// the break then stops any further pages from being added.
		for(int i=1;i<=3;i++){
			try {
				addSceneView(GamingScenes.UserInfo.DateSceneInfoMap.get(i));
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		//左右箭头
		DrawItem item0=new DrawItem();
		item0.Id="leftGuide";
		item0.GameResourceId="date_yuehui_huadong2";
		item0.Width=60;
		item0.Height=64;
		item0.WorldCenterX=56;
		item0.WorldCenterY=458;
		mPageView.setLeftGuide(item0);
		
		DrawItem item1=new DrawItem();
		item1.Id="rightGuide";
		item1.GameResourceId="date_yuehui_huadong1";
		item1.Width=60;
		item1.Height=64;
		item1.WorldCenterX=585;
		item1.WorldCenterY=458;
		mPageView.setRightGuide(item1);
		
		// The new viewer's engines join engs so the exit animation also moves the pages.
		for(EngineInterface ei:mPageView.getEngineList()){
			engs.add(ei);
		}
		// Opens on the page keyed 1, the first venue.
		mPageView.show(1);
	}
	/**
	 * Adds one page keyed by the venue id: picture, name, intimacy gain, then either the price and
	 * select button or a lock image, depending on the VIP level.
	 */
	private void addSceneView(DateSceneData data) throws GameException{
		int id=data.id;
		//背景图
		String s="huodong6_yuehui_bg"+id+"_dateScene";
		mImgRes.add(s);
		ResourceEngine.getInstance().loadTextureByResID("huodong6_yuehui_bg"+id, "dateScene", 1, 1, 615, 668);
		DrawItem item0=new DrawItem();
		item0.Id="dateSceneImg"+id;
		item0.GameResourceId=s;
		item0.Width=572;
		item0.Height=576;
		item0.WorldCenterX=320;
		item0.WorldCenterY=445;
		mPageView.addDrawItem(item0, id);
		
		//地点名称
		DrawItem item1=new DrawItem();
		item1.Id="sceneName"+id;
		item1.Text=data.name;
		String res=CardUtil.getFontRes(item1.Text,28);
		item1.GameResourceId=res;
		mFontRes.add(res);
		item1.color=getSceneNameColor(id);
		// Name and gain text are right-aligned to x=565 by subtracting their widths.
		item1.WorldCenterX=565-CardUtil.getBitmapFontWidth(res, item1.Text);
		item1.WorldCenterY=713;
		mPageView.addDrawItem(item1, id);
		
		//增加亲密度
		DrawItem item2=new DrawItem();
		item2.Id="sceneEffect"+id;
		item2.Text="2小时获得"+data.value+"点亲密度";
		res=CardUtil.getFontRes(item2.Text,24);
		mFontRes.add(res);
		item2.GameResourceId=res;
		item2.WorldCenterX=565-CardUtil.getBitmapFontWidth(res, item2.Text);
		item2.WorldCenterY=666;
		mPageView.addDrawItem(item2, id);
		
		//VIP等级足够时显示选择按钮，否则显示锁定图标
		if(CardUtil.getUserVipLevel()>=data.vipLevel){
			if(data.coin>0){
				//需要钻石
				DrawItem item3=new DrawItem();
				item3.Id="needCoin"+id;
				item3.Text=data.coin+"";
				item3.GameResourceId="ty_all24";
				// Text width plus the 34-wide icon is centred on 320. For a 40-wide price, w=74,
				// the icon centre is 320-37+17=300 and the text starts at 317.
				float w=CardUtil.getBitmapFontWidth("ty_all24", item3.Text)+34;
				item3.WorldCenterX=320-w/2+34;
				item3.WorldCenterY=266;
				mPageView.addDrawItem(item3, id);

				DrawItem item4=new DrawItem();
				item4.Id="coinIcon"+id;
				item4.GameResourceId="tybtn_huodong_zuanshi";
				item4.Width=34;
				item4.Height=28;
				item4.WorldCenterX=320-w/2+item4.Width/2;
				item4.WorldCenterY=256;
				mPageView.addDrawItem(item4, id);
			}
			DrawItem item3=new DrawItem();
			item3.Id="ensureChooseBtn"+id;
			item3.GameResourceId="tybtn_qinmidu_btn";
			item3.Width=126;
			item3.Height=63;
			item3.WorldCenterX=320;
			item3.WorldCenterY=208;
			
			item3.EnableTouched=true;
			
			item3.BtnText="选 择";
			item3.BtnTextGameResourceID=CardUtil.getFontRes(item3.BtnText,26);
			// The venue data rides on the button so stepPageView can read its cost, id and name.
			item3.UserData=data;
			mFontRes.add(item3.BtnTextGameResourceID);
			
			mPageView.addDrawItem(item3, id);
		}else{
			DrawItem item3=new DrawItem();
			item3.Id="lockIcon"+id;
			// vipLevel 4 gets one lock image; every other level gets the other.
			item3.GameResourceId=data.vipLevel==4?"date_vip_jiesuo1":"date_vip_jiesuo2";
			item3.Width=187;
			item3.Height=116;
			item3.WorldCenterX=515;
			item3.WorldCenterY=210;
			mPageView.addDrawItem(item3, id);
		}
	}
	/**
	 * Venues 1 to 3 each have their own name colour; any other id is drawn white.
	 */
	private Color getSceneNameColor(int id){
		Color color=null;
		switch (id) {
		case 1:
			color=Util.colorFromHex(0xFFacd9ff);
			break;
		case 2:
			color=Util.colorFromHex(0xFF6fcfff);
			break;
		case 3:
			color=Util.colorFromHex(0xFF92ff00);
			break;
		default:
			color=Util.colorFromHex(0xFFffffff);
			break;
		}
		return color;
	}
	
	//头像加亲密度信息 
	private void createHeadAndImInfo(JSONObject card) throws JSONException{
		// The head frame has no texture of its own; its looks come from the sub-items that
		// setSubCardProperty fills, starting at index 0 of subs.
		DrawItem head=new DrawItem();
		head.Id="dateGirlHeadImg";
		head.GameResourceId="";
		head.WorldCenterX=335;
		head.WorldCenterY=682;
		head.Width=89;
		head.Height=98;
		head.ZCWidth=head.Width;
		head.ZCHeight=head.Height;
		mBtnEngine.addToDrawList(head);
		DrawItem[] subs=new DrawItem[5];
		subs[0]=new DrawItem();
		subs[0].Id="girlheadBg";
		subs[0].GameResourceId="";
		subs[0].SubCenterX=0;
		subs[0].SubCenterY=0;
		subs[0].ZCWidth=head.ZCWidth;
		subs[0].ZCHeight=head.ZCHeight;
		
		subs[0].SubEnableTouched=true;
		subs[0].UserData=card;
		
		CardUtil.setSubCardProperty(subs, card, 0);
		
		head.SubDraws=subs;
		
		//imType info
		DrawItem girlInfoBg=new DrawItem();
		girlInfoBg.Id="dateGirlInfoBg";
		girlInfoBg.GameResourceId="date_huodong6_xinxi";
		girlInfoBg.Width=215;
		girlInfoBg.Height=83;
		girlInfoBg.WorldCenterX=492;
		girlInfoBg.WorldCenterY=head.WorldCenterY;
		mBtnEngine.addToDrawList(girlInfoBg);
		
		// IMLevel selects the ImTypeData whose name, level and ceil are shown next to the head.
		int imLevel=card.getInt("IMLevel");
		ImTypeData imTypeData=GamingScenes.UserInfo.ImTypeInfoMap.get(imLevel);
		String text="情感关系:";
		String fontRes=CardUtil.getFontRes(text,24);
		mFontRes.add(fontRes);
		mInfoEngine.setInfoText("imTypeInfo1", fontRes, text, Util.colorFromHex(0xFFff6a33), 392, 705, 0, 0);
		mInfoEngine.getDrawFont("imTypeInfo1").IsOutLine=false;
		
		text=imTypeData.name;
		fontRes=CardUtil.getFontRes(text,23);
		mFontRes.add(fontRes);
		mInfoEngine.setInfoText("imTypeInfo11", fontRes, text, getImLevelColor(imTypeData.level), 500, 704, 0, 0);
		
		text="("+imTypeData.level+"阶)";
		fontRes=CardUtil.getFontRes(text,20);
		mFontRes.add(fontRes);
		mInfoEngine.setInfoText("imTypeInfo2", fontRes, text, getImLevelColor(imTypeData.level), 546, 702, 0, 0);
		
		// Shows current IM against the level's ceil, with the count wrapped in $ marks and passed
		// to setSpecialColor with a second colour.
		text="亲密度: $"+card.getInt("IM")+"/"+imTypeData.ceil+"$";
		fontRes=CardUtil.getFontRes(text,24);
		mFontRes.add(fontRes);
		mInfoEngine.setInfoText("imTypeInfo3", fontRes, text, Util.colorFromHex(0xFFff6a33), 392, 675, 0, 0);
		DrawItem info3=mInfoEngine.getDrawFont("imTypeInfo3");
		info3.IsOutLine=false;
		CardUtil.setSpecialColor(info3, text, Util.colorFromHex(0xFFff9000));
		
	}
	
	//创建妹纸立绘
	private void createGirlView(JSONObject card) throws JSONException{
		// There are two layouts. A card with "FriendImageID" gets a fixed 586x802 frame built from
		// a sex-based background plus a photo. Any other card uses its crop data from GirlCutMap.
		int cardid=card.getInt("CardID");
		DrawItem girl=new DrawItem();
		girl.Id="girl_id";
		if(card.has("FriendImageID")){
			girl.Width=586;
			girl.Height=802;
			girl.ZCWidth=586;
			girl.ZCHeight=802;
			DrawItem[] subs=new DrawItem[2];
			
			int sex=card.getInt("Sex");
			subs[0]=new DrawItem();
			subs[0].Id="haoyoubg_id";
			subs[0].ZCWidth=525;
			subs[0].ZCHeight=726;
			subs[0].SubCenterX=0;
			subs[0].SubCenterY=10;
			// Sex is offset by one, so Sex 0 selects background 1 and Sex 1 selects background 2.
			subs[0].GameResourceId="kapai_haoyou_bg"+(sex+1)+"_sex";
			
			subs[1]=new DrawItem();
			subs[1].Id="photoid";
			subs[1].ZCWidth=120;
			subs[1].ZCHeight=120;
			subs[1].SubCenterX=2;
			subs[1].SubCenterY=104;
			subs[1].GameResourceId=CardUtil.getCardRes(card);
			girl.SubDraws=subs;
			girl.WorldCenterX=158;
			girl.WorldCenterY=480;
			mImgRes.add(subs[0].GameResourceId);
			mImgRes.add(subs[1].GameResourceId);
		}else{
			// The crop size is scaled by sc percent and then by 0.986, and the centre is offset so
			// the picture's corner sits at (34,151). For example, w=400 and sc=150 gives a width
			// of 591.6 and a centre x of 329.8.
			CutData cd=CardUtil.GirlCutMap.get(cardid);
			if(cd!=null){
				girl.GameResourceId=CardUtil.LoadGirlChipRes(cardid, cd.cx, cd.cy, cd.w, cd.h);
				mImgRes.add(girl.GameResourceId);
				girl.Width=cd.w*cd.sc/100f*0.986f;
				girl.Height=cd.h*cd.sc/100f*0.986f;
				girl.WorldCenterX=34f+girl.Width/2f;
				girl.WorldCenterY=151f+girl.Height/2f;
			}else{
				// Without crop data the item is added with an empty resource.
				girl.GameResourceId="";
			}
		}
		mBtnEngine.addToDrawList(girl);
	}
	
	/**
	 * Stops the countdown by clearing mLastTime and mTimeGet, moves the date texts up, swaps the
	 * description text, and adds the goodbye button. It relies on the text ids created in
	 * showDateView still being in mInfoEngine.
	 */
	private void onDateFinished(){
		mLastTime=-1;
		mTimeGet=0;
		mInfoEngine.getDrawFont("dateSceneName").WorldCenterY=407;
		mInfoEngine.getDrawFont("dateEffectDescribe").WorldCenterY=369;
		
		DrawItem item1=mInfoEngine.getDrawFont("lastTime");
		item1.Text="00:00:00";
		item1.WorldCenterY=300;
		
		DrawItem item2=mInfoEngine.getDrawFont("dateDescribe");
		String text="约会结束了";
		String res=CardUtil.getFontRes(text,26);
		mFontRes.add(res);
		item2.Text=text;
		item2.GameResourceId=res;
		try {
			item2.WorldCenterX=596-CardUtil.getBitmapFontWidth(res, text);
		} catch (GameException e) {
			e.printStackTrace();
		}
		item2.WorldCenterY=273;
		
		// Tapping this id in stepUI sends "Engage.SayGoodbye"; the reply opens the result dialog.
		DrawItem item3 = new DrawItem();
		item3.Id = "kiss_btn";
		item3.GameResourceId = "tybtn_qinmidu_btn";
		item3.Width = 126;
		item3.Height = 63;
		item3.WorldCenterX = 528;
		item3.WorldCenterY = 189;

		item3.EnableTouched = true;

		item3.BtnText = "吻 别";
		item3.BtnTextGameResourceID = CardUtil.getFontRes(item3.BtnText, 24);
		mFontRes.add(item3.BtnTextGameResourceID);

		mBtnEngine.addToDrawList(item3);
	}
	
	/**
	 * Levels 1 and 2 are white; 3 and 4 share a colour; 5 and 6 each have their own; 71 to 74
	 * share one; any other value is white.
	 */
	private Color getImLevelColor(int imLevel){
		Color color=null;
		switch (imLevel) {
		case 1:
		case 2:
			color=Util.colorFromHex(0xFFffffff);
			break;
		case 3:
		case 4:
			color=Util.colorFromHex(0xFF81f969);
			break;
		case 5:
			color=Util.colorFromHex(0xFF2ea5f1);
			break;
		case 6:
			color=Util.colorFromHex(0xFFe56cff);
			break;
		case 71:
		case 72:
		case 73:
		case 74:
			color=Util.colorFromHex(0xFFffa724);
			break;

		default:
			color=Util.colorFromHex(0xFFffffff);
			break;
		}
		return color;
	}
	/**
	 * 选择女朋友
	 */
	private void showGirlChooseView(){
		resetView();
		setTitle("选择妹纸");
		// If a card is already selected (id above 0), back returns to the ready view; otherwise it
		// goes to the initial view.
		createBackBtn(new OnBackBtnClickListener() {
			@Override
			public void onClick() {
				if(mCurChooseID>0){
					try {
						showReadyView();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					showInitView();
				}
			}
		});
		mList=new UIList(570, 580, 320, 450, 126, 565, false);
		
		//排序一下,按照当前选中，可约会，上阵，战斗力，怪兽，等级，卡id
		List<JSONObject> list=getOrderedCardList();
		
		//添加子项
		for(JSONObject o:list){
			// Rows are added in sorted order, so mIndex in the ids follows the display order.
			addOneSelSlot(o);
		}
	}
	/**
	 * Builds one list row. A card already dated today (canDate false) gets the fixed background,
	 * is not touchable, and shows the dated stamp. Row sub-ids start with "headid_" and
	 * "cardselslotid_", which stepList matches with contains; the parent id "cardselslotidMT_"
	 * does not contain "cardselslotid_".
	 */
	private void addOneSelSlot(JSONObject card){
		boolean hasDated=false;
		if(!canDate(card)){
			hasDated=true;
		}
		try {
			DrawItem item;
			int id=card.getInt("ID");
			item=new DrawItem();
			item.Id="cardselslotidMT_"+(mIndex);
			item.GameResourceId="";
			item.Width=565;
			item.Height=125;
			item.ZCWidth=565;
			item.ZCHeight=125;
			item.WorldCenterX=320;
			
			// The stencil takes the list's size and centre, so rows are drawn only inside the list
			// rectangle while scrolling.
			item.StencilRes="mask_masksq";
			item.StencilWidth=mList.getmListWidth();
			item.StencilHeight=mList.getmListHeight();
			item.StencilWorldCenterX=mList.getListWorldCenterX();
			item.StencilWorldCenterY=mList.getListWorldCenterY();
			
			// Indexes 5 to 10 are filled here; the lower slots are left to setSubCardProperty,
			// which is given index 0.
			DrawItem[] subs=new DrawItem[11];
			subs[0]=new DrawItem();
			subs[0].Id="headid_"+mIndex;
			subs[0].GameResourceId="";
			subs[0].SubCenterX=-223;
			subs[0].SubCenterY=0;
			subs[0].ZCWidth=112;
			subs[0].ZCHeight=118;
			subs[0].SubEnableTouched=true;
			subs[0].UserData=card;

			boolean isCurChoose=id==mCurChooseID;
			CardUtil.setSubCardProperty(subs, card, 0);
			
			subs[5]=new DrawItem();
			subs[5].Id="cardselslotid_"+mIndex;
			// The resource depends on the row state: the selected card looks pressed, a dated card
			// gets the fixed style, and any other card gets the normal style.
			subs[5].GameResourceId=isCurChoose?"tybtn_liebiao_tongyong@down":(hasDated?"tybtn_liebiao_tongyong_guding":"tybtn_liebiao_tongyong");
			subs[5].SubCenterX=4;
			subs[5].SubCenterY=-3;
			subs[5].ZCWidth=565;
			subs[5].ZCHeight=125;
			subs[5].SubEnableTouched=!hasDated;
			subs[5].FatherDraw=item;
			subs[5].UserData=card;
			// Holds the card's "ID"; stepList copies it into mCurChooseID when the row is tapped.
			subs[5].UserDataInt0=id;
			if(isCurChoose){
				mCurChooseSub=subs[5];
			}
			
			subs[6]=new DrawItem();
			subs[6].Id="nameid";
			subs[6].Text=CardUtil.getCardName(card, subs[6])+"  Lv."+card.getInt("Level");
			subs[6].SubCenterX=-145;
			subs[6].SubCenterY=34;
			
			int imLevel=card.getInt("IMLevel");
			ImTypeData data=GamingScenes.UserInfo.ImTypeInfoMap.get(imLevel);
			subs[7]=new DrawItem();
			subs[7].Id="imDes"+mIndex;
			subs[7].Text="情感关系 : $"+data.name+" ("+imLevel+"阶)$";
			subs[7].GameResourceId=CardUtil.getFontRes(subs[7].Text, 22);
			mFontRes.add(subs[7].GameResourceId);
			subs[7].color=Util.colorFromHex(0xFF00e4ff);
			CardUtil.setSpecialColor(subs[7], subs[7].Text, getImLevelColor(imLevel));
			subs[7].SubCenterX=-145;
			subs[7].SubCenterY=-10;
			
			
			subs[8]=new DrawItem();
			subs[8].Id="imNum"+mIndex;
			// Below level 7 the row shows IM against the level's ceil; from level 7 only the IM
			// value is shown.
			if(imLevel<7){
				subs[8].Text=card.getInt("IM")+"/"+data.ceil;
			}else{
				//7阶及以上只显示亲密度数值
				subs[8].Text=card.getInt("IM")+"";
			}
			subs[8].GameResourceId="ty_all22";
			// The count is right-aligned to 271 and the icon is centred half its width to the left
			// of the count. For a 50-wide count, the text starts at 221 and the icon centre is at
			// 204.
			subs[8].SubCenterX=271-CardUtil.getBitmapFontWidth("ty_all22", subs[8].Text);
			subs[8].SubCenterY=-10;
			
			subs[9]=new DrawItem();
			subs[9].Id="imIcon"+mIndex;
			subs[9].GameResourceId="tybg_xiangqing_xue";
			subs[9].ZCWidth=34;
			subs[9].ZCHeight=30;
			subs[9].SubCenterX=subs[8].SubCenterX-subs[9].ZCWidth/2;
			subs[9].SubCenterY=-18;
			
			
			subs[10]=new DrawItem();
			subs[10].Id="hasDatedIcon"+mIndex;
			// subs[10] is always created, but it gets a resource and size only for dated cards.
			if(hasDated){
				subs[10].GameResourceId="date_qinmidu_yiyuehui";
				subs[10].ZCWidth=97;
				subs[10].ZCHeight=94;
				subs[10].SubCenterX=110;
				subs[10].SubCenterY=0;
			}
			
			item.SubDraws=subs;
			mList.addItem(item);
			mSelBtnEngine.addToDrawList(item);
			
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Keeps only cards whose type from CardInfoMap is neither 3 nor 4, whose IMLevel is at most 6,
	 * and whose IM is below the level's ceil. A JSONException while filtering skips the sort and
	 * returns whatever was collected so far.
	 */
	private List<JSONObject> getOrderedCardList(){
		List<JSONObject> list=new ArrayList<JSONObject>();
		try {
			//过滤掉类型为3、4的卡，和亲密度已满的卡
			for(int j=0;j<GamingScenes.UserInfo.CardList.length();j++){
				JSONObject card=GamingScenes.UserInfo.CardList.getJSONObject(j);
				int cardtype=GamingScenes.UserInfo.CardInfoMap.get(card.getInt("CardID")).cardtype;
				int im=card.getInt("IM");
				int imLevel=card.getInt("IMLevel");
				ImTypeData data=GamingScenes.UserInfo.ImTypeInfoMap.get(imLevel);
				
				if(!(cardtype==4 || cardtype==3 || imLevel>6 || im>=data.ceil)){	
					list.add(card);
				}
			}
			// Sort order: current selection first, then cards dateable today, then cards in the
			// default formation, then DP high to low, with CardType 5 after the others. Ties fall
			// back to Level and then CardID, both high to low. For DP 3000 against 2500, dpR-dpL
			// is -500, so the 3000 card comes first.
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject lhs, JSONObject rhs) {
					int i;
					try {
						//如果是当前选中，返回负数
						int idL=lhs.getInt("ID");
						if(idL==mCurChooseID){
							i=-1;
						}else{
							int idR=rhs.getInt("ID");
							if(idR==mCurChooseID){
								i=1;
							}else{
								//不是当前选中再比较
								//可约会的排在前面
								boolean canDateL=canDate(lhs);
								boolean canDateR=canDate(rhs);
								if(canDateL^canDateR){
									i=canDateL?-1:1;
								}else{
									//上阵的排在前面
									boolean isOnFormL=isOnFormation(lhs.getInt("ID"));
									boolean isOnFormR=isOnFormation(rhs.getInt("ID"));
									if(isOnFormL^isOnFormR){
										i=isOnFormL?-1:1;
									}else{
										//战斗力,由高到低
										int dpL=lhs.getInt("DP");
										int dpR=rhs.getInt("DP");
										if(dpL==dpR){
											//怪兽卡排在后面
											boolean isMonsterL=(lhs.getInt("CardType")==5)?true:false;
											boolean isMonsterR=(rhs.getInt("CardType")==5)?true:false;
											if(isMonsterL^isMonsterR){
												i=isMonsterL?1:-1;
											}else{
												//卡等级由高到低
												int levelL=lhs.getInt("Level");
												int levelR=rhs.getInt("Level");
												if(levelL==levelR){
													//卡id由高到低
													int cardidL=lhs.getInt("CardID");
													int cardidR=rhs.getInt("CardID");
													i=cardidR-cardidL;
												}else{
													i=levelR-levelL;
												}
											}
										}else{
											i=dpR-dpL;
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A card with a missing field compares as equal to the other card.
						i=0;
					}
					return i;
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * A card with no "EngageAt" can always be dated. Otherwise it can be dated unless its value
	 * equals today's MMdd; if reading the string fails, cardDate stays "" and the card counts as
	 * dateable.
	 */
	private boolean canDate(JSONObject card){
		boolean canDate=true;
		Date date=new Date(System.currentTimeMillis());
		String curDate=formatter.format(date);
		
		String cardDate="";
		try {
			if(!card.has("EngageAt")){
				return canDate;//如果字段没有，则表示没约过
			}
			cardDate=card.getString("EngageAt");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(cardDate.equals(curDate)){
			canDate=false;
		}
		return canDate;
	}
	/**
	 * Scans the "Grids" of the default formation for a matching "Card_ID"; grid values of 0 or
	 * less are skipped. Any exception makes the result false.
	 */
	private boolean isOnFormation(int cid){
		try {
			boolean isOnFormation=false;
			JSONArray gs=GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");
			for(int j=0;j<gs.length();j++){
				int id=gs.getJSONObject(j).getInt("Card_ID");
				if(id>0){
					if(cid==id){
						isOnFormation=true;
						break;
					}
				}
			}
			return isOnFormation;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Only the first item under the touch-up point is handled. The back, choose-girl and
	 * choose-venue buttons play a click sound; the goodbye button sends its request without one.
	 * mBtnEngine.step runs on every call whatever was touched.
	 */
	private void stepUI(TouchEvent te,KeyEvent ke){
		if(te!=null && te.IsTouchUp){
			ArrayList<DrawItem> at=mBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			if(!at.isEmpty()){
				DrawItem di=at.get(0);
				if(di.Id.equals("back_btn")){
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					((OnBackBtnClickListener)di.UserData).onClick();
				}else if(di.Id.equals("girl_choose_btn")){
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					showGirlChooseView();
				}else if(di.Id.equals("scene_choose_btn")){
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					showSceneChooseView();
				}else if(di.Id.equals("kiss_btn")){
					PostEntity pe = new PostEntity("Engage.SayGoodbye", ""+((Cardstart)mApp).USERID, "1", "1");
					sendMsg(pe);
				}
			}
		}
		mBtnEngine.step(te, ke);
	}

	
	/**
	 * Runs in three phases: the entry animation, the exit animation (which sets isOver once done),
	 * and play. During play the card popup takes all input while open, and the countdown keeps
	 * running. The popup is dropped on the first frame after it reports over, and that frame steps
	 * nothing else.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			if(!mScenesAnim.IsComingFinish){
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			}else if(mScenesAnim.IsStartOut){
				if(mScenesAnim.stepOuting()){
					isOver=true;
				}
				DrawEngine.getInstance().Draw();
			}
			else
			{
				stepCD();
				if(mCardInfoLogic!=null && !mCardInfoLogic.isOver()){
					mCardInfoLogic.step(te, ke);
				}
				else if(mCardInfoLogic!=null && mCardInfoLogic.isOver()){
					mCardInfoLogic=null;
				}
				else{
					stepPageView(te, ke);
					stepList(te, ke);
					stepUI(te,ke);
					
					mMainMenu.step(te, ke);
					//一个场景逻辑结束了，判断一下跳转到哪个场景类
					if(mMainMenu.getResult()!=null && mMainMenu.getResult()!=GameScene.Show){
						mWhichScene=mMainMenu.getResult();
						mScenesAnim.IsStartOut=true;
						if(mWhichScene==GameScene.Main){
							mScenesAnim.setAnimtype(0);
						}else{
							mScenesAnim.setAnimtype(2);
						}
					}
				}
				DrawEngine.getInstance().Draw();
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Acts only while the page viewer is visible. A tap on a page's select button compares the
	 * user's "Coin" with the venue cost; if the coin value cannot be read it counts as 0. With
	 * enough coin, a paid venue opens a buy dialog and a free one a confirm dialog, and both send
	 * "Engage.Engage". With too little, for example 50 coin against a cost of 100, a recharge
	 * dialog is offered instead.
	 */
	private void stepPageView(TouchEvent te,KeyEvent ke){
		if(mPageView!=null && mPageView.isShow()){
			mPageView.step(te, ke);
			if(te!=null && te.IsTouchUp){
				ArrayList<DrawItem> tiList=mPageView.getTouchUpItems(te, null);
				for(DrawItem ti:tiList){
					if(ti.Id.contains("ensureChooseBtn")){
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e1) {
							e1.printStackTrace();
						}
						final DateSceneData data=(DateSceneData) ti.UserData;
						
						int coin=0;
						try {
							coin = GamingScenes.UserInfo.User.getInt("Coin");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (coin >= data.coin) {
							//选择
							DialogClickListener listener=new DialogClickListener() {
								@Override
								public void onClick() {
									PostEntity pe=new PostEntity("Engage.Engage", ""+((Cardstart)mApp).USERID, "1", "1");
									// The request pairs the selected card with the venue id; the
									// reply is handled in onUpdateData.
									pe.addNameValuePair("cardId", String.valueOf(mCurChooseID));
									pe.addNameValuePair("sceneId", String.valueOf(data.id));
									sendMsg(pe);
								}
							};
							if(data.coin>0){
								//需要支付钻石
								BuyDialog dialog=new BuyDialog("花费/Z"+data.coin+"可选择$"+data.name+"$跟妹纸约会，是否继续？", -1);
								dialog.setRightBtnText("确 定");
								dialog.setRightBtnListener(listener).show();
							}else{
								//不需要支付钻石
								ConfirmDialog dialog=new ConfirmDialog("选择$"+data.name+"$跟妹纸约会？", 1, null);
								dialog.setRightBtnListener(listener).show();
							}
						} else {
							//提示钻石不足
							BuyDialog dialog=new BuyDialog("花费/Z"+data.coin+"可选择$"+data.name+"$跟妹纸约会，但是钻石不足哦，是否立即充值？", -1);
							dialog.setRightBtnText("充 值");
							dialog.setRightBtnListener(new DialogClickListener() {
								@Override
								public void onClick() {
									mWhichScene=GameScene.Recharge;
									mScenesAnim.IsStartOut=true;
									mScenesAnim.setAnimtype(2);
									// Saves the selection in the static field so that, after
									// recharge, the "Engage.Get" reply can restore it and reopen
									// the venue chooser.
									CurrentID=mCurChooseID;
								}
							}).show();
						}
					}
				}
			}
		}
	}
	/**
	 * Tells taps from scrolls. On every touch-up the selected row is put back to its pressed look
	 * and its Down and BtndownId state is cleared. A tap counts only without a drag of more than 8
	 * px and inside the list area. The first matching item wins: a row background selects the card
	 * and opens the ready view, and a head opens the card popup.
	 */
	private void stepList(TouchEvent te,KeyEvent ke){
		if(mList!=null){
			mList.stepList(te, ke);
			if(te!=null && te.IsTouchDown){
				downV.x=te.TouchX;
				downV.y=te.TouchY;
				isCancelClick=false;
			}else if(te!=null && te.IsTouchDragged){
				if(Math.abs(downV.y-te.TouchY)>8){
					isCancelClick=true;
				}
			}else if(te !=null && te.IsTouchUp){
				ArrayList<DrawItem> at=mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				if(mCurChooseSub!=null){
					mCurChooseSub.GameResourceId="tybtn_liebiao_tongyong@down";
					mCurChooseSub.Down=false;
					mCurChooseSub.BtndownId=null;
				}
				if(!isCancelClick && mList.isListArea()){
					try {
						for (DrawItem i : at) {
							try {
								// The click sound plays for each item checked, including items
								// before the match.
								SoundEngine.getInstance().playSound("sound_btn");
							} catch (GameException e) {
								e.printStackTrace();
							}
							if (i.Id.contains("cardselslotid_")) {
								mCurChooseID=i.UserDataInt0;
								showReadyView();
								break;
							}
							if (i.Id.contains("headid_")) {
								mCardInfoLogic=new CardInfoLogic(mApp);
								mCardInfoLogic.show((JSONObject)i.UserData, null, -1);
								break;
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			mSelBtnEngine.step(te, ke);
		}
	}
	
	/**
	 * 约会倒计时
	 */
	private void stepCD(){
		if(mLastTime>0){
			long d=System.currentTimeMillis()-mTimeGet;
			double remain=mLastTime-(d/1000f);
			if(remain<=0){
				//结束了
				onDateFinished();
			}else{
				DrawItem item=mInfoEngine.getDrawFont("lastTime");
				item.Text=Util.toTimeFormate1((int)Math.round(remain));
				try {
					item.WorldCenterX=596-CardUtil.getBitmapFontWidth("ty_all24", item.Text);
				} catch (GameException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * An "Error" field goes to ErrorProcess, and no view is changed. Otherwise the reply is
	 * dispatched by command: Get picks the starting view, SayGoodbye shows the result dialog, and
	 * Engage starts the date view.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson=resey.getResponseJSONObj();
		if(resjson.has("Error")){
			//处理错误
			ErrorProcess.processGameErrorCode(resjson.getString("Error"),mApp);
		}else{
			//不同cmd对应不同结果
			if(resey.getCmd().equals("Engage.Get")){
				// A pending CurrentID from recharge takes priority over any engagement in the
				// reply.
				if(CurrentID>0){
					//充值返回后，恢复选中的卡牌并显示选地点界面
					mCurChooseID=CurrentID;
					CurrentID=-1;
					showSceneChooseView();
				}else{
					if(resjson.has("Engagement")){
						//取得约会信息，有，就显示约会中
						mDateInfo=resjson.getJSONObject("Engagement");
						try {
							showDateView();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						//否则显示无约会状态
						showInitView();
					}
				}
			}
			else if(resey.getCmd().equals("Engage.SayGoodbye")){
				// The old IM is read from the cached card before updateCard replaces it, so the
				// dialog can show the change from before to after.
				JSONObject oldCard=GamingScenes.UserInfo.CardsMap.get(String.valueOf(mCurChooseID));
				int oldIM=oldCard.getInt("IM");
				
				JSONObject newCard=resjson.getJSONObject("Card");
				int newIM=newCard.getInt("IM");
				
				//更新此卡牌数据
				UserInfoUtil.updateCard(newCard);
				
				showDateFinishDialog(newCard, oldIM, newIM);
			}
			else if(resey.getCmd().equals("Engage.Engage")){
				
				// When the reply includes the user, it replaces the cached user and refreshes the
				// header, so a paid venue's cost shows at once.
				if (resjson.has("User")) {
					GamingScenes.UserInfo.User = resjson.getJSONObject("User");
					MainHeadLogic.getInstance().initUserInfo(false);
				}
				
				mDateInfo=resjson.getJSONObject("Engagement");
				JSONObject card=GamingScenes.UserInfo.CardsMap.get(String.valueOf(mDateInfo.getInt("CardID")));
				// Marks the cached card as "Engaging" and stores it back before the date view is
				// built.
				card.put("Engaging", true);
				UserInfoUtil.updateCard(card);

				try {
					showDateView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Builds the goodbye dialog: a closing message, the card head, the relationship name and
	 * level, and the IM change from oldIM to newIM. Confirming clears the selection to -1 and
	 * returns to the initial view.
	 */
	private void showDateFinishDialog(JSONObject card,int oldIM,int newIM) throws JSONException{
		CommonDialog dialog=new CommonDialog(1);
		
		DrawItem i1=new DrawItem();
		i1.Id="finishtips";
		i1.Text="美好的时光总是短暂的，下次再见哦~";
		i1.GameResourceId=CardUtil.getFontRes(i1.Text);
		mFontRes.add(i1.GameResourceId);
		i1.WorldCenterX=-214;
		i1.WorldCenterY=71;
		dialog.addDrawItem(i1);
		
		DrawItem head=new DrawItem();
		head.Id="dateGirlHeadImg";
		head.GameResourceId="";
		head.WorldCenterX=-160;
		head.WorldCenterY=-20;
		head.Width=89;
		head.Height=98;
		head.ZCWidth=head.Width;
		head.ZCHeight=head.Height;
		dialog.addDrawItem(head);
		DrawItem[] subs=new DrawItem[5];
		subs[0]=new DrawItem();
		subs[0].Id="girlheadBg";
		subs[0].GameResourceId="";
		subs[0].SubCenterX=0;
		subs[0].SubCenterY=0;
		subs[0].ZCWidth=head.ZCWidth;
		subs[0].ZCHeight=head.ZCHeight;
		subs[0].SubEnableTouched=true;
		subs[0].UserData=card;
		CardUtil.setSubCardProperty(subs, card, 0);
		head.SubDraws=subs;

		int imLevel=card.getInt("IMLevel");
		ImTypeData imTypeData=GamingScenes.UserInfo.ImTypeInfoMap.get(imLevel);
		String text="情感关系 : $"+imTypeData.name+"$";
		DrawItem i2=new DrawItem();
		i2.Id="finishInfoImLevelName";
		i2.Text=text;
		i2.GameResourceId=CardUtil.getFontRes(i2.Text);
		mFontRes.add(i2.GameResourceId);
		i2.WorldCenterX=-103;
		i2.WorldCenterY=15;
		i2.color=Util.colorFromHex(0xFF00e4ff);
		CardUtil.setSpecialColor(i2, text, Color.WHITE);
		dialog.addDrawItem(i2);
		
		DrawItem i3=new DrawItem();
		i3.Id="levelText";
		i3.Text="("+imTypeData.level+"阶)";
		i3.GameResourceId=CardUtil.getFontRes(i3.Text,22);
		mFontRes.add(i3.GameResourceId);
		i3.WorldCenterX=75;
		i3.WorldCenterY=10;
		dialog.addDrawItem(i3);
		
		DrawItem i4=new DrawItem();
		i4.Id="imChangeDes";
		i4.Text="亲密度 : $"+oldIM+"$→$"+newIM+"$";
		List<Color> cList=new ArrayList<Color>();
		cList.add(Color.WHITE);
		cList.add(Util.colorFromHex(0xFF00ff2a));
		CardUtil.setSpecialColor(i4, i4.Text, cList);
		i4.GameResourceId=CardUtil.getFontRes(i4.Text);
		mFontRes.add(i4.GameResourceId);
		i4.WorldCenterX=-103;
		i4.WorldCenterY=-26;
		dialog.addDrawItem(i4);
		
		dialog.setRightBtnListener(new DialogClickListener() {
			@Override
			public void onClick() {
				// 清空当前选中的卡牌
				mCurChooseID = -1;
				showInitView();
			}
		}).show();
	}
}
