/*
 * Shows the player's friends on one social platform who are not yet bound, and lets the player
 * invite each of them or unbind the platform account. show() stores the friend JSON array,
 * registers four draw engines and builds one scrolling row per entry whose PlatformType matches
 * mPlatform. Step() then scrolls the list, fills in name text for visible rows on demand, and
 * routes taps to the row invite buttons and the two top buttons. Requests go out as PostEntity
 * messages on the app's UIHandler, and replies come back through updateData(). mResult tells the
 * caller the state: -1 before show(), 0 while shown, 1 when the screen should close.
 */
package com.dravitia.card.gamelogic.invite;

import android.graphics.PointF;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Vector2;
import com.dravitia.card.Cardstart;
import com.dravitia.card.LoadingLogic;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.GameLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.tool.CardUtil;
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

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteListLogic implements GameLogic {

	/**
	 * Returned by isOver(); nothing in this class sets it, so closing is signalled through
	 * mResult.
	 */
	private boolean isOver = false;
	private int stageid;
	private boolean mIsZZReboundUp;
	private boolean mIsZZReboundDown;
	private boolean mIsImpulseZZReboundUp;
	private boolean mIsImpulseZZReboundDown;
	private GameObjectsEngine mBGEngine=null;
	private GameBtnEngine mBtnsEngine=null;
	private GameBtnEngine mSelBtnEngine=null;
	private GameObjectsEngine mWaitEngine=null;
	private InfoEngine mInfoEngine=null;
	private FreeTypeFontGenerator mFontGtor = null;
	
	protected GameApplication mApp = null;
	private DrawItem mWait=null;
	private DrawItem mWaitBg=null;
	private DrawItem mBg1=null;
	private DrawItem mBackbtn=null;
	private DrawItem mJieChu=null;
	
	private float mSlotFirstY=668.0F;//列表起始位置Y
	private float mSlotSpaceY=115.0F;//列表间间距

	/**
	 * Number of rows added since the last clearList(); used in row Ids and to alternate the row
	 * backgrounds.
	 */
	private int mIndex=0;
	
	private UIList mList=null;
	private int mDragReboundDistance=50;//拖拽反弹距离
	
	private Vector2 mUpImpulse=null; //抬起瞬间的，过来的力力的大小
	private int mImpulseReboundDistance=20;
	private Vector2 mPreDragedV=null;//上一帧拖动的速度
	private Vector2 mCurDragedV=null;//当前拖动的速度
	private Vector2 mCaMoveV=null;
	
	private ConfirmDialog mInviteConfirm=null;
	private ConfirmDialog mJieConfirm=null;
	
	private SceneInterface msf=null;
	/**
	 * Only ever decremented, and only while positive; the wait overlay is removed whenever it is
	 * not positive after a reply.
	 */
	private int mIsSend=0;
	
	private ArrayList<EngineInterface> engs=null;
	
	/**
	 * Bitmap-font resource names created for row name text in Step(), released one by one in
	 * doDispose().
	 */
	private ArrayList<String> mFontRes=new ArrayList<String>();
	
	/**
	 * -1 until show(), 0 while the list is up, 1 after Back, a successful unbind or remove().
	 */
	private int mResult=-1;
	
	
	private JSONArray mFriendUnbindList=null;
	/**
	 * Compared with each entry's PlatformType in doList(); show() maps the values 1 to 3 to a
	 * title.
	 */
	private int mPlatform;//平台类型
	
	private int mAreaID=-1;
	
	/**
	 * Touch-down point; a later drag compares its Y against it to decide whether the gesture is a
	 * scroll or a tap.
	 */
	private PointF downV=new PointF();
	private boolean isCancelClick = false;
	/**
	 * Invite button of the row last tapped; the SendInvite reply restyles this item.
	 */
	private DrawItem InviteDI = null;
	
	private String mWitchScene = null;
	private JSONObject mBattlReport=null;
	private JSONObject mReward=null;
	
	/**
	 * Builds the engines before Initialize() fills them; any exception from Initialize() is
	 * printed and swallowed, so the object is still created.
	 */
	public InviteListLogic(GameApplication app,SceneInterface mf,int platform)
			throws GameException {
		
		mApp=app;
		msf=mf;
		mPlatform=platform;
		mBGEngine=new GameObjectsEngine();
		mBtnsEngine=new GameBtnEngine();
		mSelBtnEngine=new GameBtnEngine();
		mWaitEngine=new GameObjectsEngine();
		mInfoEngine=new InfoEngine();
		engs=new ArrayList<EngineInterface>();
		try {
			Initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the fixed items: a dimmed wait overlay, the panel background, and Back and Unbind
	 * buttons at the same height, all placed around a centre X of 320.
	 */
	private void Initialize() throws GameException {
		
		mWait=new DrawItem();
		mWait.Id="wait_128_wait";
		mWait.GameResourceId="waiting_wangluo9";
		mWait.Width=157;
		mWait.Height=185;
		mWait.WorldCenterX=320;
		mWait.WorldCenterY=480;
		
		mWaitBg=new DrawItem();
		mWaitBg.Id="wait_128_bg";
		mWaitBg.GameResourceId="tybg_black";
		mWaitBg.Width=640;
		mWaitBg.Height=1140;
		mWaitBg.WorldCenterX=320;
		mWaitBg.WorldCenterY=480;
		mWaitBg.Alpha=0.6F;
		
		mWaitEngine.addToDrawList(mWaitBg);
		mWaitEngine.addToDrawList(mWait);

		mBg1=new DrawItem();
		mBg1.Id="formationbg1";
		mBg1.GameResourceId="tybg_meizhi_zhongjian_bg";
		mBg1.Width=596;
		mBg1.Height=665;
		mBg1.WorldCenterX=320;
		mBg1.WorldCenterY=475;
		mBGEngine.addToDrawList(mBg1);
		
		mBackbtn=new DrawItem();
		mBackbtn.Id="stageselback_btn";
		mBackbtn.GameResourceId="tybtn_btn_top_tongyong_L";
		mBackbtn.Width=136;
		mBackbtn.Height=52;
		mBackbtn.WorldCenterX=132;
		mBackbtn.WorldCenterY=776;
		mBackbtn.EnableTouched=true;
		mBackbtn.BtnTextGameResourceID="ty_all28";
		mBackbtn.BtnText="返回";
		mBackbtn.BtnTextColor=Util.colorFromHex(0xfff1ecc4);
		mBackbtn.BtnDownTextColor=Util.colorFromHex(0xff5be1ff);
		mBtnsEngine.addToDrawList(mBackbtn);
		
		mJieChu=new DrawItem();
		mJieChu.Id="jiechu_btn";
		mJieChu.GameResourceId="tybtn_btn_top_tongyong_R";
		mJieChu.Width=136;
		mJieChu.Height=52;
		mJieChu.WorldCenterX=508;
		mJieChu.WorldCenterY=776;
		mJieChu.BtnTextGameResourceID="ty_all28";
		mJieChu.BtnText="解除绑定";
		mJieChu.BtnTextColor=Util.colorFromHex(0xfff1ecc4);
		mJieChu.BtnDownTextColor=Util.colorFromHex(0xff5be1ff);
		mJieChu.EnableTouched=true;
		mBtnsEngine.addToDrawList(mJieChu);
		
		// The fifth argument, 116, equals the row Height used in addOneSelSlot.
		mList=new UIList(570.0F,567.0F,320.0F,448.0F,116.0F,570.0F,false);
		initFormation();
		mPreDragedV=new Vector2();
		mCurDragedV=new Vector2();
		mCaMoveV=new Vector2();
		mUpImpulse=new Vector2();
		mPreDragedV.x=-999.0F;
		mPreDragedV.y=-999.0F;
	}
	
	private void initFormation(){
	}
	
	/**
	 * 列表操作
	 * */
	public void doList() throws Exception {
		
		// Clearing first means calling doList() again rebuilds the rows instead of appending
		// duplicates.
		clearList();
		for(int j=0;j<mFriendUnbindList.length();j++){
			JSONObject friendunbind=mFriendUnbindList.getJSONObject(j);
			// For example, with mPlatform 2 and entries of types 1, 2 and 2, two rows are built; a
			// missing key throws, which stops the loop and leaves the rows already added.
			if(mPlatform==friendunbind.getInt("PlatformType")){
				addOneSelSlot(friendunbind);
			}
		}
	}
	
	/**
	 * Builds one row with five sub-items: a divider, two icon frames, the name text and the invite
	 * button. It adds the row to both the UIList and the row engine, and still returns the item
	 * even if an exception stopped it halfway.
	 */
	private DrawItem addOneSelSlot(JSONObject friendunbind){
		
		DrawItem oneselslot=new DrawItem();
		
		try {
			oneselslot.Id="rewardselslotidMT_"+mIndex;
			// Even rows get no background and odd rows get the separator art, so index 0 is plain,
			// 1 striped, 2 plain.
			if(mIndex%2==0){
				oneselslot.GameResourceId="";
			}else {
				oneselslot.GameResourceId="tybg_jiangli_fenge";
			}
			oneselslot.Width=560;
			oneselslot.Height=116;
			oneselslot.ZCWidth=560;
			oneselslot.ZCHeight=116;
			oneselslot.WorldCenterX=320;
			
			// The stencil matches the list bounds so rows scrolled outside the list are clipped.
			oneselslot.StencilRes="mask_masksq";
			oneselslot.StencilWidth=mList.getmListWidth();
			oneselslot.StencilHeight=mList.getmListHeight();
			oneselslot.StencilWorldCenterX=mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY=mList.getListWorldCenterY();
			
			// The slot keeps the friend JSON so Step() can read the name; the invite button keeps
			// it as well so doClick() can build the request.
			oneselslot.UserData=friendunbind;
			
			DrawItem[] subs=new DrawItem[5];
			subs[0]=new DrawItem();
			subs[0].Id="lineid_"+mIndex;
			subs[0].GameResourceId="";
			subs[0].SubCenterX=0; 
			subs[0].SubCenterY=60; 
			subs[0].ZCWidth=544;
			subs[0].ZCHeight=6;
			
			subs[1]=new DrawItem();
			subs[1].Id="iconid"+mIndex;
			subs[1].GameResourceId="";
			subs[1].SubCenterX=-221; 
			subs[1].SubCenterY=0; 
			subs[1].ZCWidth=90;
			subs[1].ZCHeight=90;
			
			subs[2]=new DrawItem();
			subs[2].Id="icongid"+mIndex;
			subs[2].GameResourceId="";
			subs[2].SubCenterX=-221; 
			subs[2].SubCenterY=0; 
			subs[2].ZCWidth=96;
			subs[2].ZCHeight=96;
			
			subs[3]=new DrawItem();
			subs[3].Id="rewardcontentid";
			// Left empty on purpose; Step() detects the empty resource id and fills the name once
			// the row is visible.
			subs[3].Text="";
			subs[3].GameResourceId="";
			subs[3].SubCenterX=-250;
			subs[3].SubCenterY=14;
			
			subs[4]=new DrawItem();
			subs[4].Id="yq_"+mIndex;
			subs[4].GameResourceId="tybtn_tanchu_btn_tongyong";
			subs[4].SubCenterX=182;
			subs[4].SubCenterY=0; 
			subs[4].ZCWidth=117;
			subs[4].ZCHeight=55;
			subs[4].BtnText="邀  请";
			subs[4].BtnTextGameResourceID="ty_all24";
			subs[4].UserData=friendunbind;
			// A missing Caninvite key throws here, so the row is never added and mIndex is not
			// advanced.
			if(friendunbind.getBoolean("Caninvite")){
				subs[4].GameResourceId="tybtn_tanchu_btn_tongyong";
				subs[4].SubEnableTouched=true;
			}else {
				subs[4].GameResourceId="tybtn_tanchu_btn_tongyong_gray";
				subs[4].SubEnableTouched=false;
			}
			subs[4].BtnTextOffsetY=3;
			
			
			
			oneselslot.SubDraws=subs;
			// The UIList handles scrolling and visibility, while mSelBtnEngine draws the row and
			// hit-tests its button.
			mList.addItem(oneselslot);
			
			
			
			mSelBtnEngine.addToDrawList(oneselslot);
			
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return oneselslot;
	}
	
	public void setFriendUnbindList(JSONArray mFriendUnbindList) {
		this.mFriendUnbindList = mFriendUnbindList;
	}

	public void show(JSONArray mfriendunbind) {
		try {
			mFriendUnbindList = mfriendunbind;

			String title="";//抬头显示平台
			// Any other platform value leaves the title empty.
			if(mPlatform==1){
				title="人人网好友";
			}else if (mPlatform==2) {
				title="新浪微博好友";
			}else if(mPlatform==3){
				title="腾讯微博好友";
			}
			
			// The title is centred on X 320 by subtracting half its rendered width.
			mInfoEngine.setInfoText("title", "ty_all26", title, Util.colorFromHex(0xffffffff),
					320.0F-CardUtil.getBitmapFontWidth("ty_all26", title)/2, 787.0F,0, 0);
			
			try {

				mResult = 0;

				// The same four engines are kept in engs so the caller can reach them through
				// getEngs().
				DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
				engs.add(mBGEngine);
				engs.add(mSelBtnEngine);
				engs.add(mBtnsEngine);
				engs.add(mInfoEngine);
				
				doList();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {

		}
	}

	public ArrayList<EngineInterface> getEngs() {
		return engs;

	}

	/**
	 * Marks the screen finished, unregisters the four engines and releases the name fonts; errors
	 * are swallowed silently.
	 */
	public void remove() {
		
		
		try {

			mResult = 1;
			
			DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mBtnsEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
			doDispose();
		} catch (Exception e) {

		}
	}
	
	/**
	 * Resetting mIndex makes Ids and the striping start from 0 again.
	 */
	private void clearList(){
		mSelBtnEngine.removeAll();
		mList.clearList();
		mIndex=0;
	}
	

	public int getStageid() {
		return stageid;
	}

	public int getAreaID() {
		return mAreaID;
	}
	
	/**
	 * Handles a tap on a row's invite button. It opens an InviteDialog for that friend; the
	 * dialog's right button posts FriendUnbound.SendInvite with the friend's Type, SID and ID and
	 * the dialog text.
	 */
	private void doClick(TouchEvent te){
		
		
		ArrayList<DrawItem> stages=mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
		// only the first touched item is handled
		for (DrawItem di:stages){
			
			if(di.Id.contains("yq_")){
				
				try {
					SoundEngine.getInstance().playSound("sound_btn");
				} catch (GameException e1) {
					e1.printStackTrace();
				}
				try {
					final JSONObject info=(JSONObject)di.UserData;
					final InviteDialog dialog=new InviteDialog(info);
					dialog.setRightBtnListener(new DialogClickListener() {
						@Override
						public void onClick() {
							if(InviteDI!=null){
								try {
									PostEntity pe=new PostEntity("FriendUnbound.SendInvite",((Cardstart)mApp).USERID+"","1","1");
									pe.addNameValuePair("type", info.getInt("Type")+"");
									pe.addNameValuePair("sid", info.getInt("SID")+"");
									// Base64.DEFAULT wraps its output into lines and ends it with
									// a newline, which the server receives as part of the text.
									pe.addNameValuePair("text", Base64.encodeToString((dialog.getContent()).getBytes(), Base64.DEFAULT)+"");
									pe.addNameValuePair("fid", info.getInt("ID")+"");
									sendMsg(pe);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}).show();
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
				// Set after the dialog is shown; the listener reads this field only when its
				// button is clicked, not when it is created.
				InviteDI=di;
			}
			break;
		}
	}
	
	//对场景元素的操作
	private void stepStageClick(TouchEvent te, KeyEvent ke){
		//点击操作
				
		if (te != null && te.IsTouchUp) {
			// A tap counts only if the finger did not drag and the touch is inside the list area.
			if(!isCancelClick && mList.isListArea()){
				doClick(te);
			}else {
				// The row engine still receives the touch-up, but the result is ignored, so no
				// invite opens after a scroll.
				mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			}
		}else if(te!=null && te.IsTouchDown){
			
			downV.x=te.TouchX;
			downV.y=te.TouchY;
			isCancelClick=false;
			
		}else if(te!=null && te.IsTouchDragged){
			// For example, down at Y 300 and a drag to 309 differs by 9, which cancels the tap;
			// dragging back to 305 differs by 5 and makes it a tap again.
			if(Math.abs(downV.y-te.TouchY)>8.0f){
				isCancelClick=true;
			}else {
				isCancelClick=false;
			}
		}
			
			
		// Runs on every frame, with or without a touch, after the click handling.
		mSelBtnEngine.step(te, ke);
	}
	
	public int getResult() {
		return mResult;
	}
	
	public JSONObject getBattlReport() {
		return mBattlReport;
	}

	public JSONObject getReward() {
		return mReward;
	}

	//对UI元素的操作
	private void stepUI(TouchEvent te, KeyEvent ke) {
					
		//点击操作
		if (te != null && te.IsTouchUp) {
			
			//UI按钮点击
			ArrayList<DrawItem> bts = mBtnsEngine.TouchedUpItems(te.TouchX,
					te.TouchY);

			// only the first touched button is handled
			for (DrawItem di : bts) {
				
				// Back closes the screen through mResult and tells the app to stop waiting for
				// server replies.
				if (di.Id.equals(mBackbtn.Id)) {
					
					
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mResult=1;
					//取消监听服务器数据
					cancelAllMsg();
					
				}else if (di.Id.equals(mJieChu.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					
					// Unbinding needs confirmation. The right button posts User.Unbind for
					// mPlatform, and any exception while building the request is dropped.
					mJieConfirm=new ConfirmDialog("解除绑定后,你将不能和好友一起游戏,确定继续?",1,null);
					mJieConfirm.show();
					mJieConfirm.setRightBtnListener(new DialogClickListener() {
						@Override
						public void onClick() {
						
							try {
								PostEntity pe=new PostEntity("User.Unbind",((Cardstart)mApp).USERID+"","1","1");
								pe.addNameValuePair("platformID", mPlatform+"");
								sendMsg(pe);
								
							} catch (Exception e) {
								
							}
							
						}
					});
				}
				break;
			}
		}
		
		mBtnsEngine.step(te, ke);
	
	}

	/**
	 * Runs each frame in a fixed order: scroll the list, fill in missing names, handle row taps,
	 * then the top buttons.
	 */
	public void Step(TouchEvent te, KeyEvent ke) {
		
		
		if (mList.getUIItemList().size() > 0) {
			mList.stepList(te, ke);
			for (DrawItem di : mList.getUIItemList()) {
				if(di.IsDraw){
					//对名称进行屏幕边较长裁剪
					if(di.SubDraws[3].GameResourceId!=null && di.SubDraws[3].GameResourceId.length()<=0){
						String res = CardUtil.getFriendName10((JSONObject)di.UserData);
						di.SubDraws[3].GameResourceId=res;
						mFontRes.add(res);
						di.SubDraws[3].Text=res;
					}
				}
			}
		}
		
		
		stepStageClick(te, ke);
		stepUI(te, ke);
		
	}

	public String toWitchScene() throws GameException {
		return mWitchScene;
	}

	/**
	 * Each request raises LoadingLogic's send count, and updateData() lowers it for every
	 * ResponseEntity. The PostEntity carries msf and is handed to UIHandler as the message object.
	 */
	private void sendMsg(PostEntity pe){
		
		LoadingLogic.getInstance().increaseSendCount();
		pe.setSceneInterface(msf);
		Message msg=new Message();
		msg.obj=pe;
		((Cardstart)mApp).UIHandler.sendMessage(msg);
		
	}
	
	private void cancelAllMsg(){
		((Cardstart)mApp).UIHandler2.sendEmptyMessage(0);
		
	}
	
	/**
	 * Handles server replies; objects that are not a ResponseEntity are ignored. The send count is
	 * lowered before parsing, so it stays balanced even when parsing throws.
	 */
	@Override
	public void updateData(Object obj) {

		if (obj != null) {
			// 返回数据格式是ResponseEntity
			if (obj instanceof ResponseEntity) {
				LoadingLogic.getInstance().reduceSendCount();
				try {
					ResponseEntity resey = (ResponseEntity) obj;
					if (resey.getStatusCode() == 200) {
						// 获得json对象
						JSONObject resjson = resey.getResponseJSONObj();
						// A 200 response can still carry an Error key, which is reported instead
						// of being processed as a command.
						if (resjson.has("Error")) {
							// 有错误信息
							ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
							if (mIsSend > 0) {
								mIsSend--;
							}
						} else {
							// 对json数据处理
							// 取得命令
							if(resey.getCmd().equals("FriendUnbound.SendInvite")){
								
								
								// The returned Caninvite flag restyles the tapped button: enabled
								// with the invite label when true, grayed and relabelled as
								// invited when false.
								final JSONObject friendUnbind=resey.getResponseJSONObj().getJSONObject("FriendUnbound");
								
								if(InviteDI!=null){
									if(friendUnbind.getBoolean("Caninvite")){
										InviteDI.GameResourceId="tybtn_tanchu_btn_tongyong";
										InviteDI.SubEnableTouched=true;
										InviteDI.BtnText="邀  请";
									}else {
										InviteDI.GameResourceId="tybtn_tanchu_btn_tongyong_gray";
										InviteDI.SubEnableTouched=false;
										InviteDI.BtnText="已邀请";
									}
								}
								
								
								if (mIsSend > 0) {
									mIsSend--;
								}
								// The success text is shown through the game error-message path.
								ErrorProcess.processGameErrorCode("发送邀请成功！", mApp);
							}else if(resey.getCmd().equals("User.Unbind")){
								JSONObject result=resey.getResponseJSONObj();
								// Copies the refreshed user and task data into the shared
								// GamingScenes state before closing the screen.
								GamingScenes.UserInfo.User=result.getJSONObject("User");
								GamingScenes.UserInfo.Tasks=result.getJSONArray("Tasks");
								mResult=1;
								if (mIsSend > 0) {
									mIsSend--;
								}
							}
						}
					} else {
						// 服务器处理错误
						ErrorProcess.processServerErrorCode(mApp);
						
						if (mIsSend > 0) {
							mIsSend--;
						}
					}

					// Removes the wait overlay once no replies are pending by this count.
					if (mIsSend <= 0) {
						// 移除等待画面
						DrawEngine.getInstance().RemoveBaseEngine(mWaitEngine);
					}

				} catch (Exception e) {
					// 有错误
					e.printStackTrace();
					Log.d("zbh", "ex "+e.getMessage());
				}
			}
		}	
		
	}

	/**
	 * Recycles each font name collected in Step(); a GameException stops the remaining recycles.
	 */
	@Override
	public void doDispose() {

		
		try {
			
			Iterator<String> itr=mFontRes.iterator();
			while(itr.hasNext()){
				ResourceEngine.getInstance().recycleBMFontByResID(itr.next());
			}
		} catch (GameException e) {
			e.printStackTrace();
		}

			
	}

	@Override
	public boolean isOver() {
		return isOver;
	}

	@Override
	public void doReset() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	


}
