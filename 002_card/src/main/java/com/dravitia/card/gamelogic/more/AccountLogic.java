/*
 * Runs an account screen on which the player can bind the current account, log in to another
 * account, or move to another server. Initialize lays out draw items across four engines
 * registered with DrawEngine. Once the coming-in animation ends, it requests the server list. step
 * cycles through three phases: the coming animation, then input via stepUI and the main menu, then
 * the outgoing animation until isOver is set. Dialog callbacks post requests, and onUpdateData
 * dispatches the replies by command name; both login replies chain into a User.Login request whose
 * reply reloads the shared GamingScenes state.
 */
package com.dravitia.card.gamelogic.more;

import android.content.SharedPreferences;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.ModuleLockTool;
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

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountLogic extends BaseGameLogic {
	
	/**
	 * Holds only the full-screen background. It is registered for drawing but left out of engs, so
	 * ScenesAnim never receives it.
	 */
	private GameObjectsEngine mBGEngine=null;
	/**
	 * Holds the central panel and the two row backgrounds. It is the first entry in engs, ahead of
	 * the button and text engines.
	 */
	private GameObjectsEngine mBGEngine2 = null;
	private InfoEngine mInfoEngine=null;
	/**
	 * Owns every touchable item. stepUI hit-tests touches against it and compares the hit item's
	 * Id with mBackbtn and mBtns.
	 */
	private GameBtnEngine mBtnEngine=null;
	private MainMenuLogic mMainMenu=null;
	
	private DrawItem mBackbtn=null;
	private DrawItem mBackground=null;
	private DrawItem mBg1=null;//background
	private DrawItem[] mBGs=null;
	private DrawItem[] mBtns=null;
	/**
	 * Each dialog is kept in a field because its confirm callback reads the entered values back
	 * from it after show(). Each tap creates a new dialog and replaces the field.
	 */
	private AccountBindDialog mConfirmDialog = null;
	private AccountSwitchDialog mSwitchConfirmDialog = null;
	private AccountServerDialog mServerConfirmDialog = null;
	private ArrayList<EngineInterface> engs=null;
	/**
	 * scenestype is passed straight to ScenesAnim and selects the coming-in animation.
	 */
	public AccountLogic(GameApplication app,SceneInterface mf,int scenestype) throws GameException
	{
		super(app, mf);
		
		mMainMenu = new MainMenuLogic(mApp, mf,5);
		mBGEngine=new GameObjectsEngine();
		mBGEngine2=new GameObjectsEngine();
		mInfoEngine=new InfoEngine();
		mBtnEngine=new GameBtnEngine();
		// All four engines are registered with the DrawEngine singleton, so DrawEngine.Draw() in
		// step renders them.
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mBtnEngine);
		engs.add(mInfoEngine);
		mScenesAnim = new ScenesAnim(engs,scenestype);
		
	}

	@Override
	public void Initialize() 
	{

		// Coordinates are world units on a 640-wide layout, so a WorldCenterX of 320 centres an
		// item horizontally.
		mBackground=new DrawItem();
		mBackground.Id="formationbg";
		mBackground.GameResourceId="tybg_bg";
		mBackground.Width=640;
		mBackground.Height=1140;
		mBackground.WorldCenterX=320;
		mBackground.WorldCenterY=480;
		
		
		
		mBackbtn=new DrawItem();
		mBackbtn.Id="backsel_btn";
		mBackbtn.GameResourceId="tybtn_btn_top_tongyong_L";
		mBackbtn.Width=136;
		mBackbtn.Height=52;
		mBackbtn.WorldCenterX=132;
		mBackbtn.WorldCenterY=776;
		mBackbtn.EnableTouched=true;
		mBackbtn.BtnTextGameResourceID="ty_all28";
		mBackbtn.BtnText="返回";
		mBackbtn.BtnTextColor=Util.colorFromHex(0xffFFFFFF);
		mBtnEngine.addToDrawList(mBackbtn);
		
		mBg1=new DrawItem();
		mBg1.Id="morebgid";
		mBg1.GameResourceId="tybg_meizhi_zhongjian_bg";
		mBg1.Width=596;
		mBg1.Height=665;
		mBg1.WorldCenterX=320;
		mBg1.WorldCenterY=475;
		
		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);

		// Both rows use the same centres: (320,655) for backgrounds and (530,655) for buttons.
		// Index 0 gets an empty GameResourceId for both its background and its button. Index 1
		// gets the divider image and the small button image.
		mBGs = new DrawItem[2];
		mBtns = new DrawItem[2];
		for (int i = 0; i < mBGs.length; i++) {
			
			mBGs[i] = new DrawItem();
			mBGs[i].Id="bgs_"+i;
			mBGs[i].GameResourceId="";
			if (i == 1) {
				mBGs[i].GameResourceId="tybg_jiangli_fenge";											
			}
			mBGs[i].Width=588;
			mBGs[i].Height=129;
			mBGs[i].WorldCenterX=320;
			mBGs[i].WorldCenterY=655;		
			
			mBtns[i] = new DrawItem();
			mBtns[i].Id="btns_"+i;
			mBtns[i].GameResourceId="tybtn_shengji_btn_xiao";
			if(i==0){
				mBtns[i].GameResourceId="";
			}
			mBtns[i].Width=107;
			mBtns[i].Height=56;
			mBtns[i].WorldCenterX=530;
			mBtns[i].WorldCenterY=655;
			mBtns[i].UserDataBln0 = true;
			mBtns[i].BtnText = "";
			mBtns[i].BtnTextGameResourceID = "ty_all24";
			
			mBGEngine2.addToDrawList(mBGs[i]);
			mBtnEngine.addToDrawList(mBtns[i]);
		}
		// The flag defaults to false when it has never been stored. It is rewritten after the
		// Account.Bind, Account.Login and Account.APLogin replies.
		boolean istemp = GamingScenes.UserAccountInfo.Useracount.getBoolean("istemp", false);
		if(istemp){
			mBtns[0].BtnText = "绑定";
			mBtns[0].UserDataBln0 = false;
			mBtns[0].BtnText = "";
			mBtns[0].UserDataBln0 = false;
		}else{
			mBtns[0].BtnText = "切换";
			mBtns[0].UserDataBln0 = true;
			mBtns[0].BtnText = "";
			mBtns[0].UserDataBln0 = false;
		}
		
		// mBtns[1] is the server-change button. In this method touch is enabled explicitly only
		// for it.
		mBtns[1].BtnText = "切换";
		mBtns[1].EnableTouched = true;

		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		initMore();
		// The listener is attached right after initComing. doWhenDoneComing therefore fires once
		// the coming phase ends, and that is when Server.GetList is posted.
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			@Override
			public void doWhenDoneOuting() {
				
			}
			@Override
			public void doWhenDoneComing() {
				try {
					PostEntity pe = new PostEntity("Server.GetList","1","1","1",1);
					sendMsg(pe);	

				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		});
		
	
	}
	
	/**
	 * Writes the title and the current-server texts into mInfoEngine under fixed keys, so calling
	 * it again overwrites them. It runs at start and again after a bind. The title is centred: x =
	 * 320 - width/2, so a 140-wide string starts at x = 250. Any exception, such as a missing
	 * "Name", is caught and printed. Texts set before the failing call stay as they are.
	 */
	private void initMore(){
		try{
		
		mInfoEngine.setInfoText("jjc", "ty_all28", "切换服务器", Util.colorFromHex(0xFFFFFFFF),
				320f - CardUtil.getBitmapFontWidth("ty_all28", "切换服务器") / 2.0f, 787f, 0, 0);
		
		mInfoEngine.setInfoText("jjc3", "ty_all26", "当前服务器", Util.colorFromHex(0xFF75DBF4),
				68, 684f, 0, 0);
		mInfoEngine.setInfoText("jjc4", CardUtil.getFontRes(GamingScenes.UserAccountInfo.Server.getString("Name")),GamingScenes.UserAccountInfo.Server.getString("Name"), Util.colorFromHex(0xFFFFFFFF),
				68, 652f, 0, 0);
		
		Log.d("zbh", GamingScenes.UserAccountInfo.Server.getString("Name")+"   "+GamingScenes.UserAccountInfo.Account.getString("UserName"));
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Acts only on a pure touch-up, meaning IsTouchUp is true and IsTouchDown is false.
	 * mBtnEngine.step is called on every frame whether or not a touch was handled.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		if (te != null && !te.IsTouchDown && te.IsTouchUp) {
			
			ArrayList<DrawItem> at = mBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			// only the first touched item is handled
			Iterator<DrawItem> iterator = at.iterator();
			if (iterator.hasNext()) {
				DrawItem di = iterator.next();
				
				if (di.Id.equals(mBackbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// Back sets the target scene and starts the outgoing animation with type 2.
					// step then plays it out and sets isOver when stepOuting reports completion.
					mWhichScene=GameStateManager.GameScene.More;
					mScenesAnim.IsStartOut=true;
					mScenesAnim.setAnimtype(2);
				}else if(di.Id.equals(mBtns[0].Id)){
					// UserDataBln0 chooses the dialog for this button. When it is true, the switch
					// dialog posts Account.Login with the entered credentials. When it is false,
					// the bind dialog posts Account.Bind.
					if(mBtns[0].UserDataBln0){
						mSwitchConfirmDialog = new AccountSwitchDialog(null,1,null);
						mSwitchConfirmDialog.show();
						mSwitchConfirmDialog.setRightBtnListener(new DialogClickListener() {
							@Override
							public void onClick() {
								try {
									// The current USERID from Cardstart goes in as the second
									// PostEntity argument. The username and password are read from
									// the dialog only when its right button is clicked.
									PostEntity pe = new PostEntity("Account.Login","" + ((Cardstart)mApp).USERID,"1","1",1);
									pe.addNameValuePair("v", "1.0.0");
									pe.addNameValuePair("username", mSwitchConfirmDialog.getUserName());
									pe.addNameValuePair("password", mSwitchConfirmDialog.getPassword());
									sendMsg(pe);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
					}else {
						mConfirmDialog = new AccountBindDialog(null,1,null);
						mConfirmDialog.show();
						mConfirmDialog.setRightBtnListener(new DialogClickListener() {
							@Override
							public void onClick() {
								try {
									PostEntity pe = new PostEntity("Account.Bind","" + ((Cardstart)mApp).USERID,"1","1",1);
									pe.addNameValuePair("newusername", mConfirmDialog.getUserName());
									pe.addNameValuePair("newpassword", mConfirmDialog.getPassword());
									// The bind request also carries the ID of the account
									// currently stored in GamingScenes.UserAccountInfo.Account.
									pe.addNameValuePair("accountId", GamingScenes.UserAccountInfo.Account.getInt("ID")+"");
									sendMsg(pe);
									Log.d("zbh", "send bind~~~  "+mConfirmDialog.getUserName());
								} catch (Exception e) {
									e.printStackTrace();
								}	
							}	
						});
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
					}
				}
				else if(di.Id.equals(mBtns[1].Id)){
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// The server dialog's confirm callback posts Account.APLogin. It uses the
					// current account's UserName and the ID of the server returned by
					// getNewServer(). The reply is handled by onAccountAPLogin.
					mServerConfirmDialog = new AccountServerDialog(null,1,null);
					mServerConfirmDialog.show();
					mServerConfirmDialog.setRightBtnListener(new DialogClickListener() {
						@Override
						public void onClick() {
							try {
								JSONObject server = mServerConfirmDialog.getNewServer();
								PostEntity pe = new PostEntity("Account.APLogin","" + ((Cardstart)mApp).USERID,"1","1",1);
								pe.addNameValuePair("v", "1.0.0");
								pe.addNameValuePair("username", GamingScenes.UserAccountInfo.Account.getString("UserName"));
								pe.addNameValuePair("serverId", server.getInt("ID")+"");
								sendMsg(pe);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}	
					});
				}
			}
		}
		
		mBtnEngine.step(te, ke);
		
	}
	
	private  PostEntity mPostEntity=null;

	
	public PostEntity getArenaPostEntity()
	{
		return mPostEntity;
	}

	/**
	 * Error checks come before command dispatch, so a reply carrying "Error", or a "Code" other
	 * than 200, never updates any state. The "Error" key is checked first and takes precedence
	 * over "Code".
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException{
		JSONObject resjson=resey.getResponseJSONObj();
		if (resjson.has("Error")) {
			int code = resjson.getInt("ResponseCode");
			// This one ResponseCode is shown with a fixed message. Every other error shows the
			// server's own "Error" text.
			if(code==100040001){
				ErrorProcess.processGameErrorCode("该账号未绑定或者您输入错误", mApp);
			}else{
				ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
			}
		}else if(resjson.has("Code")&&resjson.getInt("Code")!=200){
			ErrorProcess.processGameErrorCode("出错了！", mApp);
		}
		else if(resey.getCmd().equals("Server.GetList"))
		{
			// Stores the list fetched at the end of the coming animation in shared UserInfo.
			GamingScenes.UserInfo.Servers = resey.getResponseJSONObj().getJSONArray("Servers");
		}else if(resey.getCmd().equals("Account.APLogin")){
			JSONObject result = resey.getResponseJSONObj();
			onAccountAPLogin(result);
		}else if(resey.getCmd().equals("User.Login")){
			// The User.Login reply ends both login chains. It reloads user data and then starts
			// the outgoing animation with type 2. mWhichScene is not set here.
			JSONObject result = resey.getResponseJSONObj();
			onUserLogin(result);
			mScenesAnim.IsStartOut = true;
			mScenesAnim.setAnimtype(2);
		}else if(resey.getCmd().equals("Account.Bind")){
			Log.d("zbh", "bind~~~~~~~~~~~~~~ ");
			// Replaces the stored Account and persists its UserName and Password. It then clears
			// istemp, and each edit() is committed on its own. Reading istemp back therefore gives
			// false, so button 0 switches to account-switch mode. initMore then refreshes the
			// displayed texts.
			GamingScenes.UserAccountInfo.Account = resey.getResponseJSONObj().getJSONObject("Account");
			GamingScenes.UserAccountInfo.Useracount.edit().putString("username", GamingScenes.UserAccountInfo.Account.getString("UserName")).commit();
			GamingScenes.UserAccountInfo.Useracount.edit().putString("password", GamingScenes.UserAccountInfo.Account.getString("Password")).commit();
			GamingScenes.UserAccountInfo.Useracount.edit().putBoolean("istemp", false).commit();
			boolean istemp = GamingScenes.UserAccountInfo.Useracount.getBoolean("istemp", false);
			if(istemp){
				mBtns[0].BtnText = "绑定";
				mBtns[0].UserDataBln0 = false;
			}else {
				mBtns[0].BtnText = "切换";
				mBtns[0].UserDataBln0 = true;
			}
			initMore();
		}else if(resey.getCmd().equals("Account.Login")){
			// Updates the same session fields as onAccountAPLogin. Here, though, istemp is always
			// cleared, and the following User.Login is not marked as a server change.
			JSONObject result = resey.getResponseJSONObj();
			GamingScenes.UserAccountInfo.Token = result.getString("Token");
			GamingScenes.UserAccountInfo.Timestamp = result.getLong("Timestamp");
			
			GamingScenes.UserAccountInfo.Role = result.getJSONObject("Role");
			GamingScenes.UserAccountInfo.Account = result.getJSONObject("Account");
			GamingScenes.UserAccountInfo.Server = result.getJSONObject("Server");
			GamingScenes.UserAccountInfo.Messages = result.getJSONArray("Messages");
			
			((Cardstart)mApp).USERID = String.valueOf(GamingScenes.UserAccountInfo.Role.getInt("ID"));
			
			GamingScenes.UserAccountInfo.Useracount.edit().putString("username", GamingScenes.UserAccountInfo.Account.getString("UserName")).commit();
			GamingScenes.UserAccountInfo.Useracount.edit().putString("password", GamingScenes.UserAccountInfo.Account.getString("Password")).commit();
			GamingScenes.UserAccountInfo.Useracount.edit().putBoolean("istemp", false).commit();
			boolean istemp = GamingScenes.UserAccountInfo.Useracount.getBoolean("istemp", false);
			
			if(istemp){
				mBtns[0].BtnText = "绑定";
				mBtns[0].UserDataBln0 = false;
			}else {
				// Because istemp was just committed as false, only this branch runs after a
				// successful Account.Login.
				mBtns[0].BtnText = "切换";
				mBtns[0].UserDataBln0 = true;
			}
			
			// USERID was already replaced with the new Role ID, so this User.Login is sent for the
			// newly logged-in role.
			PostEntity pe = new PostEntity("User.Login","" + ((Cardstart)mApp).USERID ,"1", "1");
			sendMsg(pe);
		}
	}

	/**
	 * Handles the reply to a server change. It replaces token, timestamp, role, account, server
	 * and messages, then sets USERID from the Role ID. It persists the credentials and marks
	 * istemp true only when the account's CategoryID is 0. It then messages Cardstart's handler
	 * and posts User.Login flagged with setGameServerChanged(true). If any required key is
	 * missing, JSONException stops the method partway, and the fields already assigned keep their
	 * new values.
	 */
	private void onAccountAPLogin(JSONObject result) throws JSONException {
		GamingScenes.UserAccountInfo.Token = result.getString("Token");
		GamingScenes.UserAccountInfo.Timestamp = result.getLong("Timestamp");
		
		GamingScenes.UserAccountInfo.Role = result.getJSONObject("Role");
		GamingScenes.UserAccountInfo.Account = result.getJSONObject("Account");
		GamingScenes.UserAccountInfo.Server = result.getJSONObject("Server");
		GamingScenes.UserAccountInfo.Messages = result.getJSONArray("Messages");
		
		((Cardstart)mApp).USERID = String.valueOf(GamingScenes.UserAccountInfo.Role.getInt("ID"));
		
		GamingScenes.UserAccountInfo.Useracount.edit().putString("username", GamingScenes.UserAccountInfo.Account.getString("UserName")).commit();
		GamingScenes.UserAccountInfo.Useracount.edit().putString("password", GamingScenes.UserAccountInfo.Account.getString("Password")).commit();
		if(GamingScenes.UserAccountInfo.Account.getInt("CategoryID") == 0){
        	GamingScenes.UserAccountInfo.Useracount.edit().putBoolean("istemp", true).commit();
        }else{
        	GamingScenes.UserAccountInfo.Useracount.edit().putBoolean("istemp", false).commit();
        }
        ((Cardstart)mApp).myHandler.sendEmptyMessage(Cardstart.APISETGAMEINFO);
		
		PostEntity pe = new PostEntity("User.Login","" + ((Cardstart)mApp).USERID ,"1", "1");
		pe.setGameServerChanged(true);
		sendMsg(pe);
	}

	/**
	 * 角色登陆
	 */
	private void onUserLogin(JSONObject result) throws JSONException {
		// Reloads the player's data into GamingScenes.UserInfo. Each lookup map is cleared before
		// it is refilled, so entries from a previous role do not remain. Formations, Cards,
		// FitItems, Instances, PCards, CardChips and Stories are read with getJSONArray, which
		// throws if the key is absent. Letters, Lotteries, SkillChips, CheckPointX and GuideUrl
		// are read only when present.
		JSONObject user = result.getJSONObject("User");
		if(user.getBoolean("FAP")){
			ModuleLockTool.trigger(1);
		}
		if(user.getBoolean("FPCard")){
			ModuleLockTool.trigger(2);
		}
		
		GamingScenes.UserInfo.User  = result.getJSONObject("User");
		
		GamingScenes.UserAccountInfo.Nickname = GamingScenes.UserInfo.User.getString("Name");
		JSONArray jobjsft = result.getJSONArray("Formations");
		JSONObject jobj;
		// If several formations have IsDefault true, the last one wins. If none does,
		// DefaultFormation keeps its previous value.
		GamingScenes.UserInfo.FormationsList = jobjsft;
		GamingScenes.UserInfo.FormationsMap.clear();
		for(int i=0; i<jobjsft.length(); i++)
		{
			jobj = jobjsft.getJSONObject(i);
			GamingScenes.UserInfo.FormationsMap.put(jobj.getString("FormationID"), jobj);
			if(jobj.getBoolean("IsDefault"))
				GamingScenes.UserInfo.DefaultFormation = jobj;
		}
		
		//all card
		JSONArray jobjscd = result.getJSONArray("Cards");
		JSONObject jobj3;
		GamingScenes.UserInfo.CardList = jobjscd;
		GamingScenes.UserInfo.CardsMap.clear();
		for(int i=0; i<jobjscd.length(); i++)
		{
			jobj3 = jobjscd.getJSONObject(i);
			// Cards and equipment are keyed by their integer ID converted to a string. FitItems
			// and Instances further down are keyed by the integer itself.
			GamingScenes.UserInfo.CardsMap.put(String.valueOf(jobj3.getInt("ID")), jobj3);
		}
		
		// The map is cleared even when the reply has no Equipments, leaving it empty in that case.
		GamingScenes.UserInfo.EquipmentsMap.clear();
		if(result.has("Equipments"))
		{
			JSONArray jobjsep = result.getJSONArray("Equipments");
			JSONObject jobjesp;
			for(int ep=0; ep<jobjsep.length(); ep++)
			{
				jobjesp=jobjsep.getJSONObject(ep);
				GamingScenes.UserInfo.EquipmentsMap.put(String.valueOf(jobjesp.getInt("ID")), jobjesp);
			}
		}
		
		//fitItems
		JSONArray jobjsfp = result.getJSONArray("FitItems");
		JSONObject jobjfp;
		GamingScenes.UserInfo.FitItemsMap.clear();
		for(int ps=0; ps<jobjsfp.length(); ps++)
		{
			jobjfp = jobjsfp.getJSONObject(ps);
			GamingScenes.UserInfo.FitItemsMap.put(jobjfp.getInt("FitItemID"), jobjfp);
		}
				
		//instance
		JSONArray jobjsin = result.getJSONArray("Instances");
		JSONObject jobjins;
		GamingScenes.UserInfo.InstanceList = jobjsin;
		GamingScenes.UserInfo.InstanceMap.clear();
		for(int ep2=0; ep2<jobjsin.length(); ep2++)
		{
			jobjins =jobjsin.getJSONObject(ep2);
			GamingScenes.UserInfo.InstanceMap.put(jobjins.getInt("InstanceID"), jobjins);
			Log.d("zbh", "insid~"+jobjins.getInt("InstanceID"));
		}
		
		//PCards
		
		GamingScenes.UserInfo.PCardList = result.getJSONArray("PCards");
		
		GamingScenes.UserInfo.CardChipList = result.getJSONArray("CardChips");
		
		if (result.has("Letters")) {
			GamingScenes.UserInfo.Letters = result.getJSONArray("Letters");
		}
		if (result.has("Lotteries")) {
			GamingScenes.UserInfo.Lotteries = result.getJSONArray("Lotteries");
		}
		if(result.has("SkillChips")){
			GamingScenes.UserInfo.Skillchips = result.getJSONArray("SkillChips");
		}
		if(result.has("CheckPointX")){
			GamingScenes.UserInfo.CheckPoint =  result.getJSONObject("CheckPointX").getInt("CheckPoint");
		}
		if(result.has("GuideUrl")){
			GamingScenes.UserInfo.guideUrl =  result.getString("GuideUrl");
		}
		// Each story's flag is stored in the "talkinfo" preferences under SID followed by USERID,
		// so flags are kept per role. A stored true is never overwritten. For example, stored
		// false with Played true becomes true, while stored true with Played false stays true.
		JSONArray stories = result.getJSONArray("Stories");
		for (int i = 0; i < stories.length(); i++) {
			JSONObject story = stories.getJSONObject(i);
			SharedPreferences talkinfo = Cardstart.mApp.getSharedPreferences(
					"talkinfo", android.content.Context.MODE_PRIVATE);
			boolean val = talkinfo.getBoolean(story.getString("SID")+((Cardstart)mApp).USERID, false);
			
			if(!val){
			talkinfo
			.edit()
			.putBoolean(
					story.getString("SID")+((Cardstart)mApp).USERID,
					story.getBoolean("Played")).commit();
			}
		}
	}

	/**
	 * Releases the "serverChange" texture pack before the base class disposal runs. A
	 * GameException from the release is printed and does not stop super.doDispose().
	 */
	@Override
	public void doDispose() {
		try {
			ResourceEngine.getInstance().recycleTexturePackByResID("serverChange");
		} catch (GameException e) {
			e.printStackTrace();
		}
		super.doDispose();
	}
	
	/**
	 * Only one phase runs per frame: coming until IsComingFinish, outgoing once IsStartOut is set,
	 * otherwise normal input. DrawEngine.Draw() runs in every phase.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try
		{
			//先进场
			if(!mScenesAnim.IsComingFinish)
			{
				mScenesAnim.stepComing();
				
				DrawEngine.getInstance().Draw();
			}
			else if(mScenesAnim.IsStartOut)
			{
				if(mScenesAnim.stepOuting())
					isOver=true;
				
				DrawEngine.getInstance().Draw();
			}
			else
			{				
				//按钮事件
				stepUI(te, ke);
				mMainMenu.step(te, ke);
				
				// A non-null result other than Show means the main menu chose another scene. Main
				// leaves with animation type 0, and any other scene leaves with type 2.
				if(mMainMenu.getResult()!=null&&mMainMenu.getResult()!=GameStateManager.GameScene.Show)
				{
					mWhichScene=mMainMenu.getResult();
					
					mScenesAnim.IsStartOut=true;
					if(mWhichScene==GameStateManager.GameScene.Main)
						mScenesAnim.setAnimtype(0);
					else
						mScenesAnim.setAnimtype(2);
				}
				
				//将话渲染出来
				DrawEngine.getInstance().Draw();
			}
		}catch(GameException e)
		{
			// A GameException from any phase is logged and printed. The frame then ends without
			// rethrowing, so the next call to step continues normally.
			Log.d("eeee", e.getMessage());
			
			e.printStackTrace();
		}
	}

}
