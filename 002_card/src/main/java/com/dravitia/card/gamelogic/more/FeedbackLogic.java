/*
 * Shows the player's feedback messages as a scrolling list, with buttons to go back, write new
 * feedback or clear all. The constructor registers four draw engines with the shared DrawEngine
 * and hands three of them to a ScenesAnim. Initialize lays out the screen from the cached
 * GamingScenes.UserInfo.Feedbacks and fetches a fresh list once the entry animation ends. Each
 * frame, step runs the entry animation, then input, then the exit animation. Server replies arrive
 * in onUpdateData, which replaces the shared Feedbacks array and either rebuilds rows or picks the
 * next scene.
 */
package com.dravitia.card.gamelogic.more;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports its result through the inherited mWhichScene and isOver fields; getFeedback supplies the
 * row chosen before FeedbackDetail is entered.
 */
public class FeedbackLogic extends BaseGameLogic {

	/**
	 * Holds only the full-screen background and is left out of engs, so the scene animation never
	 * moves it.
	 */
	private GameObjectsEngine mBGEngine=null;
	private GameBtnEngine mBGEngine2=null;
	private InfoEngine mInfoEngine=null;
	private GameBtnEngine mSelBtnEngine=null;
	private MainMenuLogic mMainMenu=null;
	private DrawItem mBackground=null;
	private DrawItem mBg1=null;
	private DrawItem mBackbtn=null;
	private DrawItem mNewFeedbtn=null;
	private DrawItem mClearbtn=null;
	/**
	 * Each row added to this list is also added to mSelBtnEngine, which draws it and hit-tests it.
	 */
	private UIList mBtnList=null;
	private SceneInterface msf=null;
	private ArrayList<EngineInterface> engs=null;
	private ConfirmDialog mConfirmDialog=null;
	private JSONArray mfbs=null;
	/**
	 * Set to the tapped row's JSON before Feedback.Read is sent, so getFeedback still returns it
	 * after the scene switches.
	 */
	private JSONObject feedbackd=null;
	
	private PostEntity mPostEntity=null;
	
	/**
	 * Registering with the DrawEngine singleton is what lets its Draw call in step render these
	 * engines; engs lists the engines the scene animation moves.
	 */
	public FeedbackLogic(GameApplication app,JSONArray feedbacks,SceneInterface mf,int scenestype) throws GameException{
		super(app,mf);
		this.mfbs= feedbacks;
		mMainMenu = new MainMenuLogic(mApp,mf,5);
		mBGEngine=new GameObjectsEngine();
		mBGEngine2=new GameBtnEngine();
		mInfoEngine=new InfoEngine();
		mSelBtnEngine=new GameBtnEngine();
		
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		
		engs=new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mInfoEngine);
		mScenesAnim=new ScenesAnim(engs,scenestype);
	}
	/**
	 * Suffix for row and sub-item ids; clearList resets it, so ids restart at feedbackitem_0 on
	 * every rebuild.
	 */
	private int mIndex=0;
	@Override
	public void Initialize() {
		mBackground=new DrawItem();
		mBackground.Id="formationbg";
		mBackground.GameResourceId="tybg_bg";
		mBackground.Width=640;
		mBackground.Height=1140;
		mBackground.WorldCenterX=640/2;
		mBackground.WorldCenterY=480;
		
		mBg1=new DrawItem();
		mBg1.Id="morebgid";
		mBg1.GameResourceId="tybg_meizhi_zhongjian_bg";
		mBg1.Width=596;
		mBg1.Height=665;
		mBg1.WorldCenterX=640/2;
		mBg1.WorldCenterY=475;
		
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
		mBackbtn.BtnTextColor=Util.colorFromHex(-1L);
		
		mClearbtn=new DrawItem();
		mClearbtn.Id="clear_btn";
		mClearbtn.GameResourceId="tybtn_tanchu_btn_tongyong";
		mClearbtn.Width=181;
		mClearbtn.Height=55;
		mClearbtn.WorldCenterX=320;
		mClearbtn.WorldCenterY=190;
		mClearbtn.EnableTouched=true;
		mClearbtn.BtnTextGameResourceID="ty_all28";
		mClearbtn.BtnText="清  空";
		// These override EnableTouched=true above, so Clear starts invisible and untouchable;
		// initMore or a Feedback.Get reply shows it only when feedbacks exist.
		mClearbtn.EnableTouched=false;
		mClearbtn.Alpha=0.0f;
		mClearbtn.BtnTextColorA=0.0f;
		
		
		mNewFeedbtn=new DrawItem();
		mNewFeedbtn.Id="feed_btn";
		mNewFeedbtn.GameResourceId="tybtn_btn_top_tongyong_R";
		mNewFeedbtn.Width=136;
		mNewFeedbtn.Height=52;
		mNewFeedbtn.WorldCenterX=508;
		mNewFeedbtn.WorldCenterY=776;
		mNewFeedbtn.EnableTouched=true;
		mNewFeedbtn.BtnTextGameResourceID="ty_all28";
		mNewFeedbtn.BtnText="新反馈";
		
		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		
		mBGEngine2.addToDrawList(mClearbtn);
		
		mBGEngine2.addToDrawList(mBackbtn);
		mBGEngine2.addToDrawList(mNewFeedbtn);
		// The values 588 and 106 match each row's width and height set in addOneSelSlot.
		mBtnList=new UIList(588,476,640/2,482,106,588,false);
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		// Builds the screen from the cached Feedbacks, so old data shows while the entry animation
		// plays; doWhenDoneComing then requests the current list.
		initMore();
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			@Override
			public void doWhenDoneOuting() {
			}
			@Override
			public void doWhenDoneComing() {
				// Sent only after the entry animation finishes; the reply is handled by the
				// Feedback.Get branch of onUpdateData.
				sendMsg(new PostEntity("Feedback.Get", ((Cardstart)mApp).USERID+"", "1", "1"));
			}
		});
	}
	private void initMore(){
		try{
		// Centres text horizontally: x = 320 - width/2, so a 100-pixel-wide title starts at x =
		// 270.
		mInfoEngine.setInfoText("jjc", "ty_all28", "反    馈", 
				Util.colorFromHex(-1L), 
				640/2.0f-CardUtil.getBitmapFontWidth("ty_all28", "反    馈")/2,
				776+11.0f,0,0);
		
		if(GamingScenes.UserInfo.Feedbacks.length()<=0){
			mInfoEngine.setInfoText("wfk1", "ty_all26", "如果您在游戏中有任何问题或意见，请点击右上", 
					Util.colorFromHex(-9053196L), 
					640/2.0f-CardUtil.getBitmapFontWidth("ty_all26", "如果您在游戏中有任何问题或意见，请点击右上")/2,
					567.0f,0,0);
			mInfoEngine.setInfoText("wfk2", "ty_all26", "角按钮反馈给我们，感谢您的支持！", 
					Util.colorFromHex(-9053196L), 
					640/2.0f-CardUtil.getBitmapFontWidth("ty_all26", "角按钮反馈给我们，感谢您的支持！")/2,
					567-54.0f,0,0);
			mClearbtn.EnableTouched=false;
			mClearbtn.Alpha=0.0f;
			mClearbtn.BtnTextColorA=0.0f;
		}else{
			doList();
			mClearbtn.EnableTouched=true;
			mClearbtn.Alpha=1.0f;
			mClearbtn.BtnTextColorA=1.0f;
		}
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Reacts only to a touch-up event, checking the top buttons before the rows. Back and New
	 * Feedback only record the next scene and start the exit animation (type 2); step changes the
	 * scene once stepOuting completes.
	 */
	private void stepUI(TouchEvent te,KeyEvent ke){
		if(te!=null&&!te.IsTouchDown&&te.IsTouchUp){
				ArrayList<DrawItem> at0=mBGEngine2.TouchedUpItems(te.TouchX, te.TouchY);
				for(DrawItem di:at0){					
						if(di.Id.equals(mBackbtn.Id)){
							try {
								SoundEngine.getInstance().playSound("sound_btn");
							} catch (GameException e) {
								e.printStackTrace();
							}
							mWhichScene=GameStateManager.GameScene.More;
							mScenesAnim.IsStartOut=true;
							mScenesAnim.setAnimtype(2);
							break;
						}
						if(di.Id.equals(mNewFeedbtn.Id)){
							try {
								SoundEngine.getInstance().playSound("sound_btn");
							} catch (GameException e) {
								e.printStackTrace();
							}
							mWhichScene=GameStateManager.GameScene.NewFeedback;
							mScenesAnim.IsStartOut=true;
							mScenesAnim.setAnimtype(2);
							break;
						}
						if(di.Id.equals(mClearbtn.Id)){
							
							try {
								SoundEngine.getInstance().playSound("sound_btn");
							} catch (GameException e) {
								e.printStackTrace();
							}
							// Only the dialog's right button sends Feedback.Empty; the rows are
							// removed when the reply arrives, not here.
							mConfirmDialog=new ConfirmDialog("确定删除全部反馈?", 1, null);
							mConfirmDialog.show();
							mConfirmDialog.setRightBtnListener(new DialogClickListener() {
								@Override
								public void onClick() {
									try
									{
										PostEntity pe=new PostEntity("Feedback.Empty", ((Cardstart)mApp).USERID+"", "1", "1");
										sendMsg(pe);
									}catch(Exception e){					
									}
								}
							});
							break;
						}
				}
			
			ArrayList<DrawItem> at=mSelBtnEngine.TouchedUpItems(te.TouchX,te.TouchY);
			// only the topmost touched item is considered
			for(DrawItem di:at){
				
				// Row taps count only while mBtnList.isListArea() is true. The scene does not
				// switch here: the request carries the row's ID, and the Feedback.Read reply
				// triggers the change.
				if(di.Id.contains("feedbackitem_")&&mBtnList.isListArea()){					
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					
					feedbackd=(JSONObject)di.UserData;
					try {
						PostEntity pe=new PostEntity("Feedback.Read", ((Cardstart)mApp).USERID+"", "1", "1");
						pe.addNameValuePair("id",feedbackd.getInt("ID")+"");
						sendMsg(pe);
		            } catch (Exception e) {
		            }
				}
				break;
			}
		}
		// Both engines are stepped every frame after hit-testing, including frames without a
		// touch.
		mBGEngine2.step(te, ke);
		mSelBtnEngine.step(te, ke);
	}
	


	public JSONObject getFeedback(){
		return feedbackd;
	}
	
	
	public PostEntity getArenaPostEntity(){
		return mPostEntity;
	}
	
	@Override
	public void step(TouchEvent touch, KeyEvent key) {
		try{
		if(!mScenesAnim.IsComingFinish){
			mScenesAnim.stepComing();
			DrawEngine.getInstance().Draw();				
			return;
		}
		if(mScenesAnim.IsStartOut){
			if(mScenesAnim.stepOuting()){
				isOver=true;
			}
			DrawEngine.getInstance().Draw();	
			return;
		}
		stepUI(touch, key);
		if(mBtnList.getUIItemList().size()>0)
		   mBtnList.stepList(touch, key);
		mMainMenu.step(touch, key);
		// Any main-menu result other than null or Show leaves this screen; Main uses animation
		// type 0, all others type 2.
		if(mMainMenu.getResult()!=null&&mMainMenu.getResult()!=GameStateManager.GameScene.Show){
			mWhichScene=mMainMenu.getResult();
			mScenesAnim.IsStartOut=true;
			if(mWhichScene==GameStateManager.GameScene.Main)
				mScenesAnim.setAnimtype(0);
			else
				mScenesAnim.setAnimtype(2);
		}
		DrawEngine.getInstance().Draw();
		}catch(GameException e){
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}				
	}
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {		
			JSONObject resjson=resey.getResponseJSONObj();
			if(resjson.has("Error")){
				ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
			}else{
			try{	
			if(resey.getCmd().equals("Feedback.Get")){
				GamingScenes.UserInfo.Feedbacks=resey.getResponseJSONObj().getJSONArray("Feedbacks");
				// Same choice as in initMore: an empty array gives the two-line hint and hides
				// Clear; otherwise the rows are rebuilt and Clear is shown.
				if(GamingScenes.UserInfo.Feedbacks.length()<=0){
					mInfoEngine.setInfoText("wfk1", "ty_all26", "如果您在游戏中有任何问题或意见，请点击右上", 
							Util.colorFromHex(-9053196L), 
							640/2.0f-CardUtil.getBitmapFontWidth("ty_all26", "如果您在游戏中有任何问题或意见，请点击右上")/2,
							567.0f,0,0);
					mInfoEngine.setInfoText("wfk2", "ty_all26", "角按钮反馈给我们，感谢您的支持！", 
							Util.colorFromHex(-9053196L), 
							640/2.0f-CardUtil.getBitmapFontWidth("ty_all26", "角按钮反馈给我们，感谢您的支持！")/2,
							567-54.0f,0,0);
					mClearbtn.EnableTouched=false;
					mClearbtn.Alpha=0.0f;
					mClearbtn.BtnTextColorA=0.0f;
				}else{
					doList();
					mClearbtn.EnableTouched=true;
					mClearbtn.Alpha=1.0f;
					mClearbtn.BtnTextColorA=1.0f;
				}
			}else if(resey.getCmd().equals("Feedback.Empty")){
				GamingScenes.UserInfo.Feedbacks=resey.getResponseJSONObj().getJSONArray("Feedbacks");
				mInfoEngine.setInfoText("wfk1", "ty_all26", "如果您在游戏中任何问题或意见，请点击右上", 
						Util.colorFromHex(-9053196L), 
						640/2.0f-CardUtil.getBitmapFontWidth("ty_all26", "如果您在游戏中任何问题或意见，请点击右上")/2,
						567.0f,0,0);
				mInfoEngine.setInfoText("wfk2", "ty_all26", "角按钮反馈给我们，感谢您的支持！", 
						Util.colorFromHex(-9053196L), 
						640/2.0f-CardUtil.getBitmapFontWidth("ty_all26", "角按钮反馈给我们，感谢您的支持！")/2,
						567-54.0f,0,0);
				mClearbtn.EnableTouched=false;
				mClearbtn.Alpha=0.0f;
				mClearbtn.BtnTextColorA=0.0f;
				clearList();
			}else if(resey.getCmd().equals("Feedback.Read")){
				GamingScenes.UserInfo.Feedbacks=resey.getResponseJSONObj().getJSONArray("Feedbacks");
				mWhichScene=GameStateManager.GameScene.FeedbackDetail;
				mScenesAnim.IsStartOut=true;
				mScenesAnim.setAnimtype(2);
			}
			}catch(Exception e){
				e.printStackTrace();
			}
			}
	}
	/**
	 * Clears first so rows are not doubled and ids restart at 0; the list's bottom line is added
	 * after the last row.
	 */
	private void doList() throws Exception{
		clearList();
		for(int i=0;i<GamingScenes.UserInfo.Feedbacks.length();i++){
			addOneSelSlot(GamingScenes.UserInfo.Feedbacks.getJSONObject(i));
		}	
		
		mSelBtnEngine.addToDrawList(mBtnList.getBottomLine());
	}
	/**
	 * Builds one 588x106 row whose five sub-items sit at offsets from the row centre. The stencil
	 * takes the list's size and centre. If a JSON key is missing, the error is printed and the
	 * partly built row is returned without being added, and mIndex does not advance.
	 */
	private DrawItem addOneSelSlot(JSONObject feedback){
		 DrawItem oneselslot=new DrawItem();
		 try{
		oneselslot.Id="feedbackitem_"+mIndex;
		// Rows alternate backgrounds: rows 0, 2, 4 have no resource and rows 1, 3 use the
		// separator texture.
		if(mIndex%2==0){
			 oneselslot.GameResourceId="";       
		 }else{
			 oneselslot.GameResourceId="tybg_jiangli_fenge"; 
		}
		oneselslot.Width=588;
		oneselslot.Height=106;	
		oneselslot.ZCWidth=588;
		oneselslot.ZCHeight=106;
		oneselslot.WorldCenterX=mBtnList.getListWorldCenterX();
		oneselslot.EnableTouched=true;
		oneselslot.StencilRes="mask_masksq";
		oneselslot.StencilWidth=mBtnList.getmListWidth();
		oneselslot.StencilHeight=mBtnList.getmListHeight();
		oneselslot.StencilWorldCenterX=mBtnList.getListWorldCenterX();
		oneselslot.StencilWorldCenterY=mBtnList.getListWorldCenterY();
		oneselslot.UserData=feedback;
		
		 //类型
		 DrawItem[] subs=new DrawItem[5];
		
		 subs[0]=new DrawItem();
		 subs[0].Id="sjid_"+mIndex;
		 subs[0].SubCenterX=-262;
		 subs[0].SubCenterY=27;
		 subs[0].Text="";
		 // Type 1, 2 or 3 selects a label; any other value leaves the text empty.
		 int type=feedback.getInt("Type");
		 if(type==1) subs[0].Text="充值问题";
		 else if(type==2) subs[0].Text="游戏异常";
		 else if(type==3) subs[0].Text="其他问题";
		 subs[0].GameResourceId="ty_all26";
		 //时间
		 subs[1]=new DrawItem();
		 subs[1].Id="dateid_"+mIndex;
		 subs[1].SubCenterX=40;
		 subs[1].SubCenterY=27;
		 // FeedTime is reformatted to the pattern yyyy/MM/dd HH:mm.
		 subs[1].Text=Util.toFormateDate(feedback.getString("FeedTime"), "yyyy/MM/dd HH:mm");
		 subs[1].GameResourceId="ty_all22";
		 //反馈信息
		 subs[2]=new DrawItem();
		 subs[2].Id="msgid_"+mIndex;
		 subs[2].SubCenterX=-262;
		 subs[2].SubCenterY=-6;
		 String msg=feedback.getString("Message");
		 // The message is passed through Util.replaceBlank, then cut to 22 characters, so a
		 // 30-character message shows characters 0 to 21. The font resource is then chosen from
		 // the shortened text.
		 msg=Util.replaceBlank(msg);
		 if(msg.length()>22){
			msg=msg.substring(0, 22);
		 }
		 subs[2].Text=msg;
		 subs[2].GameResourceId=CardUtil.getFontRes(subs[2].Text);
		 subs[2].color=Util.colorFromHex(-9053196L);
		 
		 // Rows whose Sender is 0 get a different message colour.
		 if(feedback.getInt("Sender")==0)
			 subs[2].color=Util.colorFromHex(-133187L);
		 //红点
		 subs[3]=new DrawItem();
		 subs[3].Id="hdlydesid_"+mIndex;
		 subs[3].SubCenterX=-120;
		 subs[3].SubCenterY=30;
		 subs[3].ZCWidth=78;
		 subs[3].ZCHeight=33;
		 subs[3].GameResourceId="";
		 // NewMsg true shows the marker image; false leaves the resource empty.
		 if(feedback.getBoolean("NewMsg"))
			 subs[3].GameResourceId="feedback_fankui_xin";
		 
		 
		 subs[4]=new DrawItem();
		 subs[4].Id="hdlydesid_"+mIndex;
		 subs[4].SubCenterX=236;
		 subs[4].SubCenterY=0;
		 subs[4].ZCWidth=31;
		 subs[4].ZCHeight=60;
		 // A fixed image 236 units right of the row centre, drawn on every row.
		 subs[4].GameResourceId="tybtn_xinjian_jinru";
		
		 oneselslot.SubDraws=subs;
		 mBtnList.addItem(oneselslot);
		 mSelBtnEngine.addToDrawList(oneselslot);	 
		 mIndex++;
		
		 }catch (Exception e){
	     e.printStackTrace();
		 }
		return oneselslot;
 }
	/**
	 * removeAll also drops the bottom line added by doList, so doList must add it again after the
	 * rows.
	 */
	private void clearList(){
		mSelBtnEngine.removeAll();
		mBtnList.clearList();
		mIndex=0;
	}
	
}
