/*
 * Runs a screen with three sub-views: the fragments that can be grabbed today, the users who hold
 * one chosen fragment, and every owned fragment with the replacement fragment and synthesis
 * buttons. Each show method resets the engines and draws the title and top buttons. It then either
 * posts a request, whose reply reaches onUpdateData, or draws rows at once from data cached in
 * GamingScenes.UserInfo and CanGrabUserMap. step feeds touches to the list rows and the top
 * buttons only once the entry animation has finished, and the back button pops earlier views from
 * mViewList. The static GrabID keeps the view to reopen after the scene is left for battle or
 * recharge, and getPostEntity hands over the stored battle request.
 */
package com.dravitia.card.gamelogic.daily;

import android.graphics.PointF;
import android.util.Log;
import android.util.SparseArray;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.BaseDialog;
import com.dravitia.card.dialog.BuyDialog;
import com.dravitia.card.dialog.BuyReplaceFragmentDialog;
import com.dravitia.card.dialog.CommonDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamelogic.recharge.RechargeLogic;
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
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢你妹逻辑
 */
public class QiangNiMeiLogic extends BaseGameLogic {
	/**
	 * Read by init on entry. -1 opens the grabbable fragment list, -2 opens the all-fragments
	 * view, and any other value is a fragment id whose user list opens directly. init sets it back
	 * to -1 after either special case. It is set before the scene is left for battle or recharge,
	 * so the next entry resumes there.
	 */
	public static int GrabID=-1;;
	/**
	 * Users list per fragment id, filled from RobCardChip.GetUsers replies. Only non-empty replies
	 * are stored, so a fragment with no users is requested again on its next press. Being static,
	 * entries survive leaving and re-entering this scene.
	 */
	public static SparseArray<JSONArray> CanGrabUserMap = new SparseArray<JSONArray>(); 
	/** 子界面：可抢夺的碎片列表、全部碎片列表、可抢夺碎片的玩家列表*/
	private enum SubView{ CanGrabFragment, AllFragment, CanGrabUsers } 
	/**
	 * Holds only the full background; this engine is not in engs, so it is not handed to
	 * ScenesAnim.
	 */
	private GameObjectsEngine mBGEngine = null; 		//背景特效引擎
	/**
	 * Holds the middle panel mBg1, whose image resetView and showCanGrabFragment swap per view.
	 */
	private GameObjectsEngine mBGEngine2 = null; 		//背景特效引擎
	private GameBtnEngine mBtnsEngine = null; 			//按钮引擎
	/**
	 * Holds the list rows; every detail method calls removeAll on it before rebuilding.
	 */
	private GameBtnEngine mSelBtnEngine = null; 		//滑动列表引擎
	private InfoEngine mInfoEngine = null; 				//信息引擎
	/**
	 * Engines given to ScenesAnim for the entry and exit transitions: the panel, top buttons, rows
	 * and text.
	 */
	private ArrayList<EngineInterface> engs = null; 	//特效引擎数组(绘制特效用)
	private MainMenuLogic mMainMenu = null; 			//主菜单对象
	private DrawItem mBackground = null; 				//组件-背景
	private DrawItem mBg1 = null; 						//组件-背景1
	private DrawItem mBackbtn = null;					//组件-返回按钮
	private DrawItem mFragmentBtn = null; 				//组件-碎片按钮，跳转到全部碎片列表
	private CardInfoLogic mCardInfoLogic = null;
	/**
	 * Rebuilt by each show method with that view's geometry. Rows read its size and centre for
	 * their stencil masks, so rows must be added after it is rebuilt.
	 */
	private UIList mList = null;
	/**
	 * Row counter appended to each row's DrawItem ids to keep them distinct and stored in
	 * UserDataInt3 of head items. Each detail method resets it to 0, and each added row increments
	 * it.
	 */
	private int mIndex = 0; 
	/** 之前的子界面，返回按钮依次返回 */
	private LinkedList<SubView> mViewList = null; 
	/**
	 * Pushed onto mViewList when moving forward, so back can return to it. After a
	 * RobCardChip.BuyTimes reply it also decides which detail view to redraw.
	 */
	private SubView mCurrentView = null; 
	/**
	 * Set only when a grab-user button passes checkGrabCount; it is never sent from here.
	 */
	private PostEntity mPost;                           //保存的Post对象
	/** 当前抢夺碎片的id*/
	private int mCurrentGrabFragmentID = -1; 
	/**
	 * Card id of the latest synthesis request, read by the CardChip.Synthesis reply to name the
	 * new card in the toast.
	 */
	private int mCurrentSynFragmentID = -1; 
	/**
	 * Touch-down point; stepList compares drag positions against it to tell a scroll from a tap.
	 */
	private PointF downV = new PointF();
	/**
	 * Becomes true once a drag moves more than 8 px vertically, so the following touch-up is not
	 * taken as a tap.
	 */
	private boolean isCancelClick = false;
	//================================================================================

	public QiangNiMeiLogic(GameApplication app, SceneInterface si,int scenestype) throws GameException {
		super(app, si);
		mViewList = new LinkedList<QiangNiMeiLogic.SubView>();
		mMainMenu = new MainMenuLogic(mApp, si, -3);

		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();

		// All five engines are registered with the shared DrawEngine, which step asks to Draw on
		// every frame.
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);

		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mBtnsEngine);
		engs.add(mSelBtnEngine);
		engs.add(mInfoEngine);
		// scenestype is passed straight to ScenesAnim together with the animated engines.
		mScenesAnim = new ScenesAnim(engs,scenestype);
	}
	/** 发送post请求后，接收到服务器回传的消息处理 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		// An Error key marks a failed request: the message goes to ErrorProcess, and none of the
		// command branches below run.
		if(resjson.has("Error")){
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);			
			// Code is read only inside this branch; if it is missing, getInt throws and the
			// JSONException leaves this method.
			if(resjson.getInt("Code") == 100011){ //错误代码100011时重新请求可抢夺碎片列表
				showCanGrabFragment(true);
			}
		}else{
			// Each branch matches the reply's command name. An exception inside a branch is
			// printed and swallowed, so the rest of that branch is skipped.
			try {
				if(resey.getCmd().equals("RobCardChip.GetRob")){//请求可抢夺碎片回调					
						// The reply carries only card ids. Each id is resolved to a full card
						// object so the rows can draw its head and name.
						JSONArray cardIDs = resjson.getJSONArray("CardIDs");
						JSONArray cardList = new JSONArray();
						for (int i = 0, len=cardIDs.length(); i < len; i++) {
							cardList.put(i,CardUtil.getCardByCardID(cardIDs.getInt(i)));
						} 		
						GamingScenes.UserInfo.CanGrabFragmentList =cardList;
						// GrabInfo supplies RemainTimes, RemainBuyTimes and BuyPrice, which are
						// read by checkGrabCount and the remaining-times label.
						GamingScenes.UserInfo.GrabInfo = resjson.getJSONObject("Daily");
						Log.d("DevLog", "CanGrabFragmentListInfo:"+GamingScenes.UserInfo.CanGrabFragmentList.toString());
						try {
							showCanGrabFragmentDetail();
						} catch (JSONException e) {
							e.printStackTrace();
						}					
				}else if(resey.getCmd().equals("RobCardChip.GetUsers")){//请求可抢夺该碎片玩家回调
					JSONArray users = resjson.getJSONArray("Users");
					// An empty list is not cached. showCanGrabUserDetail then shows the no-users
					// tip, and a later press asks the server again.
					if(users.length()>0){
						CanGrabUserMap.put(mCurrentGrabFragmentID,users);
					}
					// Redraws even when the list is empty, so the previous fragment's rows are
					// cleared.
					showCanGrabUserDetail();
				}else if(resey.getCmd().equals("RobCardChip.CancelRC")){//取消替身碎片
					GamingScenes.UserInfo.User = resjson.getJSONObject("User");
					showAllFragmentDetail();
				}else if(resey.getCmd().equals("RobCardChip.UseRC")){//使用替身碎片
					GamingScenes.UserInfo.User = resjson.getJSONObject("User");
					showAllFragmentDetail();
				}else if(resey.getCmd().equals("RobCardChip.BuyRC")){//购买替身碎片
					GamingScenes.UserInfo.User = resjson.getJSONObject("User");
					// MainHeadLogic rebuilds the header from the User object just stored.
					MainHeadLogic.getInstance().initUserInfo(false);
					showAllFragmentDetail();
				}else if(resey.getCmd().equals("RobCardChip.BuyTimes")){//购买抢夺次数
					GamingScenes.UserInfo.GrabInfo = resjson.getJSONObject("Daily");
					GamingScenes.UserInfo.User = resjson.getJSONObject("User");
					MainHeadLogic.getInstance().initUserInfo(false);
					// Only the two views that show the remaining-times label are redrawn; on the
					// all-fragments view nothing redraws.
					if(mCurrentView == SubView.CanGrabFragment){
						showCanGrabFragmentDetail();
					}else if(mCurrentView == SubView.CanGrabUsers){
						showCanGrabUserDetail();
					}
				}else if(resey.getCmd().equals("CardChip.Synthesis")){ //碎片合成
					GamingScenes.UserInfo.User = resjson.getJSONObject("User");
					GamingScenes.UserInfo.CardChipList = resjson.getJSONArray("CardChips");
					JSONArray jobjscd = resjson.getJSONArray("Cards");
					GamingScenes.UserInfo.CardList = jobjscd;
					// CardsMap is cleared and refilled, keyed by the string form of each card's
					// ID, so it matches the new CardList exactly.
					GamingScenes.UserInfo.CardsMap.clear();
					for(int i=0;i<jobjscd.length();i++){
						JSONObject jobj = jobjscd.getJSONObject(i);
						GamingScenes.UserInfo.CardsMap.put(String.valueOf(jobj.getInt("ID")), jobj);
					}
					MainHeadLogic.getInstance().initUserInfo(false);
					showAllFragmentDetail();
					// mCurrentSynFragmentID was set when the dialog's confirm button sent the
					// request, so the toast names the card that was built from rank and Name.
					CardData data = GamingScenes.UserInfo.CardInfoMap.get(mCurrentSynFragmentID);
					String toast = "合成成功！您获得了一张"+data.rank+"星"+data.Name+"！";
					// The success text goes through the same ErrorProcess call that shows server
					// error strings.
					ErrorProcess.processGameErrorCode(toast, mApp);
				}else if(resey.getCmd().equals("CardChip.Get")){ //获取全部碎片
					GamingScenes.UserInfo.User = resjson.getJSONObject("User");
					GamingScenes.UserInfo.CardChipList = resjson.getJSONArray("CardChips");
					showAllFragmentDetail();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}

	@Override
	public void Initialize() {
		
		// Sizes and centres are in the 640-wide world space used throughout this screen, with
		// horizontal centre 320.
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 320;
		mBackground.WorldCenterY = 480;
		
		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId ="tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;
		
		// The two backgrounds go to separate engines; only mBg1's engine takes part in the scene
		// animation.
		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();

		//过场动画开始
		init();
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			
			@Override
			public void doWhenDoneOuting() {
				
			}
			
			@Override
			public void doWhenDoneComing() {
				if(mViewList.isEmpty()){ //没有之前的子界面时请求可抢夺碎片数据
					try {
						// On an ordinary entry, init has already drawn whatever
						// CanGrabFragmentList was cached, and this GetRob reply redraws it with
						// fresh data. Entries restored from GrabID push a view onto mViewList, so
						// they skip this request.
						PostEntity pe = new PostEntity("RobCardChip.GetRob", ((Cardstart) mApp).USERID+"", "1", "1");
						sendMsg(pe);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 初始化界面，根据GrabID显示对应的子界面
	 */
	private void init(){
		try {
			// -2 is set only by the recharge button of the replacement-fragment purchase dialog.
			if(GrabID==-2){
				mCurrentGrabFragmentID = -1;
				// CanGrabFragment is pushed so that back from the restored view returns to the
				// grabbable list instead of leaving the scene.
				mViewList.add(SubView.CanGrabFragment);
				showAllFragment();
				GrabID =-1;
			}else if(GrabID!=-1){
				mCurrentGrabFragmentID = GrabID;
				mViewList.add(SubView.CanGrabFragment);
				// needUpdate is false, so users come from CanGrabUserMap cached before leaving; an
				// uncached id shows the no-users tip.
				showCanGrabUsers(false);
				GrabID =-1;
			}else{
				// GrabID is already -1 here and stays so.
				showCanGrabFragment(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清空屏幕，显示全部碎片列表界面
	 */
	private void showAllFragment() throws JSONException{
		resetView();
		setTitle("碎  片");
		createBackBtn();
		mCurrentView = SubView.AllFragment;
		
		// The list is built with this view's geometry. No rows are drawn until the CardChip.Get
		// reply calls showAllFragmentDetail.
		mList = new UIList(570f,524f,320f,468f,126f,565f,false);;
		mList.clearList();
		
							
		PostEntity pe = new PostEntity("CardChip.Get", ((Cardstart) mApp).USERID+"", "1", "1");
		sendMsg(pe);
	}
	
	/**
	 * 全部碎片列表界面：
	 * 第一行为替身碎片，其后为数量大于0的卡牌碎片，每行包含卡牌头像、选中框、卡牌名称、已有数量、合成按钮
	 */
	private void showAllFragmentDetail() throws JSONException{
		// Runs again after every replacement or synthesis reply, so it clears the rows and
		// restarts mIndex before rebuilding.
		mSelBtnEngine.removeAll();
		mList.clearList();
		mIndex = 0;		
		addReplaceFragment(); //替身碎片单独显示在列表第一行
		
		JSONArray temp = GamingScenes.UserInfo.CardChipList;
		ArrayList<JSONObject> tempList = new ArrayList<JSONObject>();
		for (int i = 0, len = temp.length(); i < len; i++) {
			// Chips with zero Amount are skipped. The replacement row is added first regardless.
			if(temp.getJSONObject(i).getInt("Amount")>0){
				tempList.add(temp.getJSONObject(i));
			}
		}
		
		//按已有数量与合成所需数量的比例降序排序
		Collections.sort(tempList, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject lhs, JSONObject rhs) {

				int result = 0;
				try {
					// Example: 30 of 40 gives 0.75 and 10 of 20 gives 0.5, so the first sorts
					// higher. Equal ratios, or a JSON error, return 0, and because
					// Collections.sort is stable those rows keep server order.
					float l =  (float)lhs.getInt("Amount")/lhs.getInt("SynAmount");
					float r =  (float)rhs.getInt("Amount")/rhs.getInt("SynAmount");
					if(l < r){
						result = 1;
					}else if(l > r){
						result = -1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return result;
			}
		});
		
		for (int i = 0, len = tempList.size(); i < len; i++) {			
			addOneSelSlotFragment(tempList.get(i));
		}
	}
	
	/**
	 * 显示替身碎片信息
	 */
	private void addReplaceFragment(){
		DrawItem oneselslot = new DrawItem();
		try {
			// The ids share prefixes with the card rows. This row always takes mIndex 0 because it
			// is added right after the reset.
			oneselslot.Id = "cardselslotidMT_"+mIndex;
			oneselslot.GameResourceId = "";
			oneselslot.Width = 565f;
			oneselslot.Height = 125f;
			oneselslot.ZCWidth = 565f;
			oneselslot.ZCHeight = 125f;
			oneselslot.WorldCenterX = 320f;
			// The stencil copies the list's size and centre, so every row is masked to the same
			// list area.
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
			
			DrawItem[] subs = new DrawItem[7];
			// UseRC drives three things: whether the in-use tip shows, the button label, and the
			// button's UserDataBln0.
			boolean useReplace = GamingScenes.UserInfo.User.getBoolean("UseRC");
			
			subs[0] = new DrawItem();
			subs[0].Id = "replaceFragmentIcon"+mIndex;
			subs[0].GameResourceId = "grab_replace";
			subs[0].SubCenterX = -223f;
			subs[0].SubCenterY = 0f;
			subs[0].ZCWidth = 119.84f;
			subs[0].ZCHeight = 126.26f;
		
			subs[1] = new DrawItem();
			subs[1].Id = "cardselslotid_"+mIndex;
			subs[1].GameResourceId = "tybtn_liebiao_tongyong";
			subs[1].SubCenterX = 4f;
			subs[1].SubCenterY = -3f;
			subs[1].ZCWidth = 565f;
			subs[1].ZCHeight = 125f;
			subs[1].UserDataBln0 = false;
			subs[1].FatherDraw = oneselslot;

			subs[2] = new DrawItem();
			subs[2].Id = "cardname"+mIndex;
			subs[2].Text = "替身碎片";
			subs[2].GameResourceId = "ty_all28";
			subs[2].SubCenterX = -155f;
			subs[2].SubCenterY = 30f;
			
			subs[3] = new DrawItem();
			subs[3].Id = "UseReplaceTips:"+mIndex;
			subs[3].Text = "(正在使用)";
			subs[3].GameResourceId = "ty_all24";
			// The tip starts at the title's x plus the title's measured bitmap-font width, so it
			// follows the title text.
			subs[3].SubCenterX = subs[2].SubCenterX + CardUtil.getBitmapFontWidth(subs[2].GameResourceId, subs[2].Text);
			subs[3].SubCenterY = 26f;
			subs[3].color = Util.colorFromHex(0xFF2AFF00);
			// Alpha 0 hides the tip when the replacement is not in use; the item is still present.
			subs[3].Alpha = useReplace?1:0;
			
			subs[4] = new DrawItem();
			subs[4].Id = "hadFragmentCountTips:"+mIndex;
			subs[4].Text = "已有碎片数量";
			subs[4].GameResourceId = "ty_all24";
			subs[4].color = Util.colorFromHex(0xFF53E9F8);
			subs[4].SubCenterX = -155f;
			subs[4].SubCenterY = -5f;
			
			int rCount = GamingScenes.UserInfo.User.getInt("RCAmount");
			subs[5] = new DrawItem();
			subs[5].Id = "hadFragmentCount:"+mIndex;
			subs[5].Text = String.valueOf(rCount);
			subs[5].GameResourceId = "ty_"+"all24";
			// x is the label's x plus the label's width plus 10. The width is measured with
			// subs[5]'s font, which is the same ty_all24 the label uses.
			subs[5].SubCenterX = subs[4].SubCenterX + CardUtil.getBitmapFontWidth(subs[5].GameResourceId, subs[4].Text) + 10f;
			subs[5].SubCenterY = subs[4].SubCenterY;
			
			subs[6] = new DrawItem();
			subs[6].Id = "useReplaceBtn"+mIndex;
			subs[6].GameResourceId = "tybtn_shengji_btn_xiao";
			subs[6].SubCenterX = 218f;
			subs[6].SubCenterY = 0;
			subs[6].ZCWidth = 105f;
			subs[6].ZCHeight = 55f;
			// Example: UseRC false with RCAmount 0 gives the buy label. stepList sends CancelRC
			// when UserDataBln0 is true, otherwise it rechecks RCAmount to choose UseRC or the
			// purchase dialog.
			subs[6].BtnText = useReplace?"撤 销":(rCount>0?"使 用":"购 买");
			subs[6].BtnTextGameResourceID = "ty_all24";
			subs[6].SubEnableTouched = true;
			subs[6].UserDataBln0 = useReplace;

			oneselslot.SubDraws = subs;

			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//添加一条碎片记录信息
	private void addOneSelSlotFragment(JSONObject item)
	{
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "cardselslotidMT_"+mIndex;
			oneselslot.GameResourceId = "";
			oneselslot.Width = 565f;
			oneselslot.Height = 125f;
			oneselslot.ZCWidth = 565f;
			oneselslot.ZCHeight = 125f;
			oneselslot.WorldCenterX = 320f;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
			
			// Full card object for the chip's CardID; it feeds the head item and the name lookup.
			JSONObject card = CardUtil.getCardByCardID(item.getInt("CardID"));
			DrawItem[] subs = new DrawItem[11];

			subs[0] = new DrawItem();
			subs[0].Id = "headid_"+mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = -223f;
			subs[0].SubCenterY = 0f;
			subs[0].ZCWidth = 112f;
			subs[0].ZCHeight = 118f;
			subs[0].SubEnableTouched = true;
			subs[0].UserData = card;
			subs[0].UserDataInt3 = mIndex;
			// Sub-items 1 to 5 are not assigned in this method; the array is passed with start
			// index 0 to CardUtil.setSubCardProperty.
			CardUtil.setSubCardProperty(subs,card,0,true);
			
			subs[6] = new DrawItem();
			subs[6].Id = "cardselslotid_"+mIndex;
			subs[6].GameResourceId = "tybtn_liebiao_tongyong";
			subs[6].SubCenterX = 4f;
			subs[6].SubCenterY = -3f;
			subs[6].ZCWidth = 565f;
			subs[6].ZCHeight = 125f;
			subs[6].UserDataBln0 = false;
			subs[6].FatherDraw = oneselslot;

			subs[7] = new DrawItem();
			subs[7].Id = "cardname"+mIndex;
			// A card missing from CardInfoMap throws here. The catch then skips the row entirely,
			// because addItem comes later.
			subs[7].Text = GamingScenes.UserInfo.CardInfoMap.get(card.getInt("CardID")).Name;
			String fontRes = CardUtil.getFontRes(subs[7].Text,28);
			// Font resource names are collected in mFontRes, a field from BaseGameLogic.
			mFontRes.add(fontRes);
			subs[7].GameResourceId = fontRes;
			subs[7].SubCenterX = -155f;
			subs[7].SubCenterY = 30f;
			
			subs[8] = new DrawItem();
			subs[8].Id = "hadFragmentCountTips:"+mIndex;
			subs[8].Text = "已有碎片数量";
			subs[8].GameResourceId = "ty_all24";
			subs[8].color = Util.colorFromHex(0xFF53E9F8);
			subs[8].SubCenterX = -155f;
			subs[8].SubCenterY = -5f;
			
			subs[9] = new DrawItem();
			subs[9].Id = "hadFragmentCount:"+mIndex;
			int amount = item.getInt("Amount");
			int synAmount = item.getInt("SynAmount");
			// Example: Amount 40 and SynAmount 40 make canSyn true, which picks the first color
			// and button image and makes the button touchable. 12 of 40 picks the other color and
			// the _gray image, and sets SubEnableTouched false.
			boolean canSyn = amount >= synAmount?true:false;
			subs[9].Text = amount+"/"+synAmount;
			subs[9].GameResourceId = "ty_"+"all24";
			subs[9].SubCenterX = subs[8].SubCenterX + CardUtil.getBitmapFontWidth(subs[9].GameResourceId, subs[8].Text) + 10f;
			subs[9].SubCenterY = subs[8].SubCenterY;
			subs[9].color = canSyn?Util.colorFromHex(0xFF2AFF00):Util.colorFromHex(0xFFFF5400);
			
			subs[10] = new DrawItem();
			subs[10].Id = "synFragmentBtn"+mIndex;
			if(canSyn){
				subs[10].GameResourceId = "tybtn_shengji_btn_xiao";
			}
			else{
				subs[10].GameResourceId = "tybtn_shengji_btn_xiao_gray";
			}
			subs[10].SubCenterX = 218f;
			subs[10].SubCenterY = 0;
			subs[10].ZCWidth = 105f;
			subs[10].ZCHeight = 55f;
			subs[10].BtnText = "合 成";
			subs[10].BtnTextGameResourceID = "ty_all24";
			subs[10].SubEnableTouched = canSyn;
			// The card id travels in UserDataInt0 to showSynFragmentDialog when the button is
			// tapped.
			subs[10].UserDataInt0 = card.getInt("CardID");
			
			oneselslot.SubDraws = subs;
			
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清空屏幕，显示可抢夺此碎片的玩家列表
	 * @param needUpdate 是否向服务器请求可抢夺该碎片的玩家列表
	 */
	private void showCanGrabUsers(boolean needUpdate) throws JSONException{
		resetView();
		setTitle("抢你妹");
		createBackBtn();
		createFragmentBtn();
		mCurrentView = SubView.CanGrabUsers;
		
		// Geometry differs from the other two views; rows here are 117 high.
		mList = new UIList(570f,524f,320f,468f,121f,570f,false);;
		mList.clearList();
		// Only the static labels are set here; the values next to them are written by
		// showCanGrabUserDetail.
		mInfoEngine.setInfoText("fragmentsCountTips:", "ty_all24","已有碎片数量", Util.colorFromHex(0xFF5BE1FF), 62f, 186f, 0f, 0f);
		mInfoEngine.setInfoText("canGrabTimesTips:", "ty_all24","剩余抢夺次数", Util.colorFromHex(0xFF5BE1FF), 400f, 186f, 0f, 0f);	
		
		// needUpdate sends GetUsers for mCurrentGrabFragmentID; its reply caches the list and
		// draws the rows. Otherwise the cached list is drawn now.
		if(needUpdate){
			PostEntity pe = new PostEntity("RobCardChip.GetUsers", ((Cardstart) mApp).USERID+"", "1", "1");
			pe.addNameValuePair("cardID", String.valueOf(mCurrentGrabFragmentID));
			sendMsg(pe);
		}else{
			showCanGrabUserDetail();
		}
	}

	/**
	 * 显示可抢夺该碎片玩家
	 */
	private void showCanGrabUserDetail() throws JSONException{
		mSelBtnEngine.removeAll();
		mList.clearList();
		mIndex = 0;		
		
		JSONArray temp = CanGrabUserMap.get(mCurrentGrabFragmentID);
		// A null or empty list shows one tip centred at 320, placed at 320 minus half its measured
		// width, and adds no bottom line.
		if(temp==null || temp.length()<=0){
			String tips = "当前没有玩家拥有该碎片";
			String res = CardUtil.getFontRes(tips, 24);
			mFontRes.add(res);
			try {
				mInfoEngine.setInfoText("noCanGrabUserTips", res, tips, Util.colorFromHex(0xFFFFFFFF),
						320 - CardUtil.getBitmapFontWidth(res, tips)/2, 560, 0, 0);
			} catch (GameException e) {
				e.printStackTrace();
			}
		}else{
			Log.d("DevLog", temp.toString());
			ArrayList<JSONObject> tempList = new ArrayList<JSONObject>();
			for (int i = 0, len = temp.length(); i < len; i++) {
				tempList.add(temp.getJSONObject(i));
			}

			//NPC排在前面
			Collections.sort(tempList, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject lhs, JSONObject rhs) {

					int result = 0;
					try {
						// Returns -1 when only lhs is an NPC, 1 when only rhs is, and 0 otherwise.
						// The stable sort keeps server order within each group.
						if (lhs.getBoolean("IsNpc")) {
							result = rhs.getBoolean("IsNpc") ? 0 : -1;
						} else if(rhs.getBoolean("IsNpc")){
							result = 1;
						}else{
							result = 0;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return result;
				}
			});

			for (int i = 0, len = tempList.size(); i < len; i++) {
				addOneSelSlotCanGrabUser(tempList.get(i));
			}
			mSelBtnEngine.addToDrawList(mList.getBottomLine());
		}
		
		// Without a chip record for this fragment, the label reads 0/40.
		int amount =0, synAmount =40;
		JSONObject fragmentInfo = findFragmentInfo(mCurrentGrabFragmentID);
		if(fragmentInfo != null){
			amount = fragmentInfo.getInt("Amount");
			synAmount = fragmentInfo.getInt("SynAmount");
		}
		String text = amount+"/"+synAmount;
		mInfoEngine.setInfoText("fragmentsCount:", "ty_all24",text, Util.colorFromHex(0xFFFFFFFF), 208f, 186f, 0f, 0f);	
		
		int remainTimes = GamingScenes.UserInfo.GrabInfo.getInt("RemainTimes");
		int color = 0xFFFFFFFF;
		// A positive RemainTimes keeps the first color; zero or less switches the number to a
		// second color.
		if(remainTimes>0){
			color = 0xFFFFFFFF;
		}else{
			color = 0xFFFF720B;
		}
		mInfoEngine.setInfoText("canGrabCount", "ty_all24",String.valueOf(remainTimes), Util.colorFromHex(color), 550f, 186f, 0f, 0f);	

	}

	/**
	 * 添加一条玩家记录信息
	 * @param user 玩家信息JSONObject
	 */
	private void addOneSelSlotCanGrabUser(JSONObject user)
	{
		DrawItem oneselslot = new DrawItem();
		try {
			// isNPC selects the row's description text and extra colors further down.
			boolean isNPC = user.getBoolean("IsNpc");
			oneselslot.Id = "cardselslotidMT_"+mIndex;
			oneselslot.GameResourceId = "tybg_fuben_liebiao";
			oneselslot.Width = 563f;
			oneselslot.Height = 117f;
			oneselslot.ZCWidth = 563f;
			oneselslot.ZCHeight = 117f;
			oneselslot.WorldCenterX = 320f;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
			
			DrawItem[] subs = new DrawItem[6];
			
			subs[0] = new DrawItem();
			subs[0].Id = "userName_"+mIndex;
			subs[0].Text = user.getString("DefName");
			String fontRes = CardUtil.getFontRes(subs[0].Text,26);
			mFontRes.add(fontRes);
			subs[0].GameResourceId = fontRes;
			subs[0].SubCenterX = -259f;
			subs[0].SubCenterY = 40f;
			
			subs[1] = new DrawItem();
			subs[1].Id = "userLevel_"+mIndex;
			subs[1].Text = " Lv."+user.getInt("DefUserLevel");
			subs[1].GameResourceId = "ty_"+"all24";
			// The level follows the name: the name's x plus its measured width in its own font,
			// plus 8.
			subs[1].SubCenterX = subs[0].SubCenterX + CardUtil.getBitmapFontWidth(fontRes, subs[0].Text) + 8f;
			subs[1].SubCenterY = 40f;
			
			subs[2] = new DrawItem();
			subs[2].Id = "userPowerTips："+mIndex;
			subs[2].Text = "战斗力";
			subs[2].GameResourceId = "ty_all24";
			subs[2].SubCenterX = subs[0].SubCenterX;
			subs[2].SubCenterY = 8f;
			subs[2].color = Util.colorFromHex(0xFF5BE1FF);
			
			subs[3] = new DrawItem();
			subs[3].Id = "userPowerCount"+mIndex;
			subs[3].Text = " "+user.getInt("DefPower");
			subs[3].GameResourceId = "ty_"+"all24";
			// The power value sits after the label: the label's x plus its width plus 5.
			subs[3].SubCenterX = subs[2].SubCenterX + CardUtil.getBitmapFontWidth(subs[3].GameResourceId, subs[2].Text) + 5f;
			subs[3].SubCenterY = subs[2].SubCenterY;
		
			subs[4] = new DrawItem();
			subs[4].Id = "grabDescribe_"+mIndex;
			// NPC rows and player rows get different description strings.
			if(isNPC){
				subs[4].Text = "抢夺此NPC100%获得碎片";
			}else{
				subs[4].Text = "抢夺此玩家50%获得碎片";
			}
			fontRes = CardUtil.getFontRes(subs[4].Text,24);
			mFontRes.add(fontRes);
			subs[4].GameResourceId = fontRes;
			subs[4].SubCenterX = subs[0].SubCenterX;
			subs[4].SubCenterY = -20f;
			subs[4].color = Util.colorFromHex(0xFF5BE1FF);

			subs[5] = new DrawItem();
			subs[5].Id = "grabUserBtn"+mIndex;
			subs[5].GameResourceId = "tybtn_shengji_btn_xiao";
			subs[5].SubCenterX = 218f;
			subs[5].SubCenterY = 0;
			subs[5].ZCWidth = 105f;
			subs[5].ZCHeight = 55f;
			subs[5].BtnText = "抢 夺";
			subs[5].BtnTextGameResourceID = "ty_all24";
			subs[5].SubEnableTouched = true;
			// The user's ID rides in UserDataInt0 and becomes the id parameter of
			// RobCardChip.Battle.
			subs[5].UserDataInt0 = user.getInt("ID");
			
			// NPC rows override the colors of the name, the level, the power label and the
			// description.
			if(isNPC){
				subs[0].color = Util.colorFromHex(0xFFFFAB2A);
				subs[1].color = Util.colorFromHex(0xFFFFAB2A);
				subs[2].color = Util.colorFromHex(0xFFF6FF00);
				subs[4].color = Util.colorFromHex(0xFFF6FF00);
				
			}
			
			oneselslot.SubDraws = subs;
			
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 清空屏幕，显示可抢夺碎片列表界面
	 * @param needUpdate 是否向服务器请求可抢夺碎片列表
	 */
	private void showCanGrabFragment(boolean needUpdate) throws JSONException{
		resetView();
		setTitle("抢你妹");
		createBackBtn();
		createFragmentBtn();
		mCurrentView = SubView.CanGrabFragment;
		
		// This view's list is shorter (483) and centred lower (441), leaving room for the heading
		// at y 730.
		mList = new UIList(570f,483f,320f,441f,135f,570f,false);;
		mList.clearList();
		// Swaps the panel image for this view only; resetView restores the default when another
		// view opens.
		mBg1.GameResourceId = "grab_jingjichang_bg";
		try {
			mInfoEngine.setInfoText("qiangnimeiTips", "ty_all28", "今日可抢夺的碎片", 
					Util.colorFromHex(0xFFF4D499), 320-CardUtil.getBitmapFontWidth("ty_all28", "今日可抢夺的碎片")/2, 730, 0, 0);

			mInfoEngine.setInfoText("canGrabTimesTips:", "ty_all24","剩余抢夺次数", Util.colorFromHex(0xFF5BE1FF), 400f, 186f, 0f, 0f);	
		} catch (GameException e) {
			e.printStackTrace();			
		}
	
		
		if(needUpdate){
			PostEntity pe = new PostEntity("RobCardChip.GetRob", ((Cardstart) mApp).USERID+"", "1", "1");
			sendMsg(pe);
		}else{
			// needUpdate false draws from the list already cached in UserInfo.
			showCanGrabFragmentDetail();
		}
	}

	private void showCanGrabFragmentDetail() throws JSONException{
		mSelBtnEngine.removeAll();
		mList.clearList();
		mIndex = 0;		
		JSONArray temp = GamingScenes.UserInfo.CanGrabFragmentList;
		// A null list, meaning nothing has been fetched yet, draws no rows and leaves the
		// remaining-times value unset.
		if(temp != null){
			for (int i = 0, len = temp.length(); i < len; i++) {
				JSONObject item = temp.getJSONObject(i);
				addOneSelSlotCanGrabFragment(item);
			}			
			mSelBtnEngine.addToDrawList(mList.getBottomLine());
			
			// Uses the same color rule as the user view: above 0 keeps the first color, otherwise
			// the second.
			int remainTimes = GamingScenes.UserInfo.GrabInfo.getInt("RemainTimes");
			int color = 0xFFFFFFFF;
			if(remainTimes>0){
				color = 0xFFFFFFFF;
			}else{
				color = 0xFFFF720B;
			}
			mInfoEngine.setInfoText("canGrabCount", "ty_all24",String.valueOf(remainTimes), Util.colorFromHex(color), 550f, 186f, 0f, 0f);	
		}
	}

	//添加一条碎片记录信息
	private void addOneSelSlotCanGrabFragment(JSONObject card)
	{
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "cardselslotidMT_"+mIndex;
			oneselslot.GameResourceId = "";
			oneselslot.Width = 565f;
			oneselslot.Height = 125f;
			oneselslot.ZCWidth = 565f;
			oneselslot.ZCHeight = 125f;
			oneselslot.WorldCenterX = 320f;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
			
			DrawItem[] subs = new DrawItem[11];

			subs[0] = new DrawItem();
			subs[0].Id = "headid_"+mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = -223f;
			subs[0].SubCenterY = 2f;
			subs[0].ZCWidth = 112f;
			subs[0].ZCHeight = 125f;
			subs[0].SubEnableTouched = true;
			subs[0].UserData = card;
			subs[0].UserDataInt3 = mIndex;
			CardUtil.setSubCardProperty(subs,card,0,true);
			
			subs[6] = new DrawItem();
			subs[6].Id = "cardselslotid_"+mIndex;
			subs[6].GameResourceId = "tybtn_liebiao_tongyong";
			subs[6].SubCenterX = 4f;
			subs[6].SubCenterY = -3f;
			subs[6].ZCWidth = 565f;
			subs[6].ZCHeight = 125f;
			subs[6].UserDataBln0 = false;
			subs[6].FatherDraw = oneselslot;

			subs[7] = new DrawItem();
			subs[7].Id = "cardname"+mIndex;
			subs[7].Text = GamingScenes.UserInfo.CardInfoMap.get(card.getInt("CardID")).Name;
			String fontRes = CardUtil.getFontRes(subs[7].Text,28);
			mFontRes.add(fontRes);
			subs[7].GameResourceId = fontRes;
			subs[7].SubCenterX = -162f;
			subs[7].SubCenterY = 30f;
			
			subs[8] = new DrawItem();
			subs[8].Id = "hadFragmentCountTips:"+mIndex;
			subs[8].Text = "已有碎片数量";
			subs[8].GameResourceId = "ty_all24";
			subs[8].color = Util.colorFromHex(0xFF53E9F8);
			subs[8].SubCenterX = -162f;
			subs[8].SubCenterY = -5f;
			
			// Counts come from the owned chip list; a card with no chip record shows 0/40.
			int amount = 0, synAmount = 40;
			JSONObject fragmentInfo = findFragmentInfo(card.getInt("CardID"));
			if(fragmentInfo != null){
				amount = fragmentInfo.getInt("Amount");
				synAmount = fragmentInfo.getInt("SynAmount");
			}

			subs[9] = new DrawItem();
			subs[9].Id = "hadFragmentCount:"+mIndex;
			subs[9].Text = amount+"/"+synAmount;
			subs[9].GameResourceId = "ty_"+"all24";
			subs[9].SubCenterX = subs[8].SubCenterX + CardUtil.getBitmapFontWidth(subs[9].GameResourceId, subs[8].Text) + 10f;
			subs[9].SubCenterY = subs[8].SubCenterY;

			
			subs[10] = new DrawItem();
			subs[10].Id = "grabFragmentBtn"+mIndex;
			subs[10].GameResourceId = "tybtn_shengji_btn_xiao";
			subs[10].SubCenterX = 218f;
			subs[10].SubCenterY = 0;
			subs[10].ZCWidth = 105f;
			subs[10].ZCHeight = 55f;
			subs[10].BtnText = "抢 夺";
			subs[10].BtnTextGameResourceID = "ty_all24";
			subs[10].SubEnableTouched = true;
			// The card id becomes mCurrentGrabFragmentID when this button is tapped.
			subs[10].UserDataInt0 = card.getInt("CardID");
			
			oneselslot.SubDraws = subs;
			
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets text, top buttons and rows, but not the two background engines. mBg1 gets its default
	 * image back, which showCanGrabFragment then overrides.
	 */
	private void resetView() {
		mInfoEngine.Reset();
		mBtnsEngine.Reset();
		mSelBtnEngine.Reset();
		mBg1.GameResourceId ="tybg_meizhi_zhongjian_bg";
	}
	
	/**
	 * 根据卡牌id查找对应碎片信息
	 * @param cardID 卡牌id
	 * @return 碎片信息
	 */
	private JSONObject findFragmentInfo(int cardID){
		// Linear search returning the first chip whose CardID matches. An entry that fails to
		// parse is skipped, and null comes back when nothing matches.
		JSONArray temp = GamingScenes.UserInfo.CardChipList;
		for (int i = 0, len = temp.length(); i < len; i++) {
			try {
				JSONObject fragment = temp.getJSONObject(i);
				if(fragment.getInt("CardID") == cardID){
					return fragment;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	private void setTitle(String title){
		try {
			// Centred horizontally at 320 by subtracting half the measured title width.
			mInfoEngine.setInfoText("titleText", "ty_all28", title, Util.colorFromHex(0xFFFFFFFF), 320 - CardUtil.getBitmapFontWidth("ty_all28", title)/2, 787f, 0, 0);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	private void createBackBtn(){
		// A new item is created on every call; each show method has reset mBtnsEngine just before.
		mBackbtn = new DrawItem();
		mBackbtn.Id = "back_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.BtnTextGameResourceID ="ty_"+"all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xFFF1ECC4);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);
		mBackbtn.EnableTouched = true;	
		mBtnsEngine.addToDrawList(mBackbtn);
	}
	
	private void createFragmentBtn(){
		// stepUI finds this button by comparing against mFragmentBtn.Id.
		mFragmentBtn = new DrawItem();
		mFragmentBtn.Id = "showFragmentBtn";
		mFragmentBtn.GameResourceId = "tybtn_btn_top_tongyong_R";
		mFragmentBtn.Width = 136;
		mFragmentBtn.Height = 52;
		mFragmentBtn.WorldCenterX = 508;
		mFragmentBtn.WorldCenterY = 776;
		mFragmentBtn.BtnTextGameResourceID ="ty_"+"all28";
		mFragmentBtn.BtnText = "碎片";
		mFragmentBtn.BtnTextColor = Util.colorFromHex(0xFFF1ECC4);
		mFragmentBtn.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);
		mFragmentBtn.EnableTouched = true;	
		mBtnsEngine.addToDrawList(mFragmentBtn);		
	}

	@Override
	public void step(TouchEvent te,KeyEvent ke) {
		// Per frame: the entry animation first, then the exit animation, then any card-info
		// overlay, then normal input. Draw runs on every path.
		try{
			if(!mScenesAnim.IsComingFinish){
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
				return;
			}
			if(mScenesAnim.IsStartOut){//开始过场动画
				if(mScenesAnim.stepOuting()){
					// isOver becomes true once stepOuting reports that the exit animation has
					// finished.
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
				return;
			}
			// While card info is open it takes all input. On the frame it reports over, this only
			// nulls it, so list input resumes on the next frame.
			if(mCardInfoLogic!=null && !mCardInfoLogic.isOver()){
				mCardInfoLogic.step(te, ke);
			}else if( null != mCardInfoLogic && mCardInfoLogic.isOver()){
				mCardInfoLogic = null;
			}else{				
				stepList(te, ke);
				stepUI(te,ke);
				//mainmenu方法
				mMainMenu.step(te, ke);
				// Any main-menu result other than Show starts the exit toward that scene. Main
				// uses animation type 0, and any other target uses type 2.
				if(null!=mMainMenu.getResult()&&mMainMenu.getResult()!=GameStateManager.GameScene.Show){
					mScenesAnim.IsStartOut = true;
					mWhichScene = mMainMenu.getResult();
					if(mWhichScene==GameStateManager.GameScene.Main){
						mScenesAnim.setAnimtype(0);
					}else{
						mScenesAnim.setAnimtype(2);
					}
				}	
			}
			DrawEngine.getInstance().Draw();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void stepList(TouchEvent te, KeyEvent ke){
		mList.stepList(te, ke);
		// Example: down at y 400 and a drag to y 409 differs by 9 > 8, so the next touch-up is
		// ignored as a tap.
		if(te!=null && te.IsTouchDown){
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		}else if(te!=null && te.IsTouchDragged){
			if(Math.abs(downV.y - te.TouchY)>8f){
				isCancelClick = true;
			}
		}else if(te!=null && te.IsTouchUp && !isCancelClick){
			// Taps outside the list area are ignored even if they hit a row item.
			if(mList.isListArea()) {// 判断点击位置是否在列表范围内
				ArrayList<DrawItem> list = mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				try {
					// The button sound plays for each item until one matches a known id; break
					// stops after the first match.
					for (DrawItem item : list) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						
						//跳转到可抢玩家列表
						if(item.Id.contains("grabFragmentBtn")){
							// When checkGrabCount returns false it has already shown a dialog, so
							// the view stays unchanged.
							if(checkGrabCount()){
								mViewList.add(mCurrentView);
								mCurrentGrabFragmentID = item.UserDataInt0;
								// Requests users from the server only when CanGrabUserMap has no
								// list for this fragment.
								showCanGrabUsers(CanGrabUserMap.get(mCurrentGrabFragmentID)!= null?false:true);
							}
							break;	
						}else if(item.Id.contains("headid_")){
							mCardInfoLogic = new CardInfoLogic(mApp);
							mCardInfoLogic.show((JSONObject)item.UserData,null,100);
							break;
						}else if(item.Id.contains("grabUserBtn")){
							if(checkGrabCount()){
								// The battle request is not sent here. It is stored with this
								// scene's name as sender, GrabID keeps the fragment so re-entry
								// reopens its users, and the exit to Position starts.
								mPost = new PostEntity("RobCardChip.Battle", ((Cardstart) mApp).USERID+"", "1", "1");
								mPost.addNameValuePair("id", String.valueOf(item.UserDataInt0));
								mPost.mSender = GameStateManager.GameScene.QiangNiMei.name();
								mWhichScene = GameStateManager.GameScene.Position;
								GrabID = mCurrentGrabFragmentID;
								mScenesAnim.IsStartOut = true;
							}
							break;
						}else if(item.Id.contains("synFragmentBtn")){
							showSynFragmentDialog(item.UserDataInt0);
							break;
						}else if(item.Id.contains("useReplaceBtn")){
							// UserDataBln0 mirrors UseRC from when the row was built: true cancels
							// the replacement.
							if(item.UserDataBln0){
								PostEntity pe = new PostEntity("RobCardChip.CancelRC", ((Cardstart) mApp).USERID+"", "1", "1");
								sendMsg(pe);
							}else{
								if(GamingScenes.UserInfo.User.getInt("RCAmount") <=0){
									showBuyReplaceFragmentDialog();
								}else{
									PostEntity pe = new PostEntity("RobCardChip.UseRC", ((Cardstart) mApp).USERID+"", "1", "1");
									sendMsg(pe);
								}
							}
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
	
	private void showSynFragmentDialog(int cardID) throws JSONException, GameException{
		int userGold = GamingScenes.UserInfo.User.getInt("Gold");
		int needGold =0;
		int starLevel = GamingScenes.UserInfo.CardInfoMap.get(cardID).rank;
		// Example: rank 4 needs 50000 gold and rank 5 needs 200000. Any other rank leaves needGold
		// at 0, so enough is always true.
		switch(starLevel){
		case 4:
			needGold = 50000;
			break;
		case 5:
			needGold = 200000;
			break;
		}
		
		boolean enough = userGold >= needGold;
		
		CommonDialog dialog = new CommonDialog(2);
		String text;
		if(enough){
			text = "合成该妹纸需要消耗金币" + "\b"+needGold;
		}else{
			// The shortfall version wraps the amount in $ marks, and this text is passed to
			// setSpecialColor below.
			text = "合成该妹纸需要消耗金币$" + "\b"+needGold+"$";
		}
		DrawItem item = new DrawItem();
		item.Id = "dialogContent1";
		item.Text = text;
		String res = CardUtil.getFontRes(text);
		mFontRes.add(res);
		if(!enough){
			CardUtil.setSpecialColor(item, text, Util.colorFromHex(0xFFFF470E));
		}
		item.GameResourceId = res;
		float offSet = 0f;
		// The text is centred on the dialog's x origin by shifting it left by half its width;
		// offSet keeps that left edge for placing the icon.
		item.WorldCenterX = offSet = - CardUtil.getBitmapFontWidth(res, item.Text)/2;
		item.WorldCenterY = 28f;
		dialog.addDrawItem(item);
		
		DrawItem goldIcon = new DrawItem();
		goldIcon.Id = "dialogContentIcon1";
		goldIcon.GameResourceId = "tybg_tubiao_youxibi";
		goldIcon.Width = 42;
		goldIcon.Height = 31;
		// The icon sits after the measured width of the prefix text, moved right by half its own
		// width and back by 8.
		goldIcon.WorldCenterX = offSet + CardUtil.getBitmapFontWidth(res, "合成该妹纸需要消耗金币") + goldIcon.Width/2 - 8;
		goldIcon.WorldCenterY = 18;
		dialog.addDrawItem(goldIcon);

		// Only with enough gold does the confirm button send CardChip.Synthesis; otherwise it is
		// disabled.
		if(enough){
			dialog.setRightBtnListener(new DialogClickListener() {
								
				@Override
				public void onClick() {
					PostEntity pe = new PostEntity("CardChip.Synthesis", ((Cardstart) mApp).USERID+"","1", "1");
					pe.addNameValuePair("cardID", String.valueOf(cardID));
					// Stored before sending so the reply's toast can look up this card.
					mCurrentSynFragmentID = cardID;
					sendMsg(pe);
				}
			});
		}else{
			dialog.setRightBtnEnable(false);
		}
		dialog.show();

	}

	/**
	 * Returns true only when RemainTimes is above 0. Otherwise it shows one of four dialogs (no
	 * purchases left below max VIP, no purchases left at max VIP, enough coin to buy, not enough
	 * coin) and returns false.
	 */
	private boolean checkGrabCount() throws JSONException, GameException{
		JSONObject grabInfo = GamingScenes.UserInfo.GrabInfo;
		final int count = grabInfo.getInt("RemainTimes");
		if(count<=0){
			final int remainBuyTimes = grabInfo.getInt("RemainBuyTimes");
			grabInfo.getInt("BuyTimesLimit");
			BaseDialog dialog;
			if(remainBuyTimes<=0){
				if(!CardUtil.isMaxVipLevel()){
					dialog = new CommonDialog(2);
					DrawItem item = new DrawItem();
					item.Id = "dialogcontent1";
					item.Text = "今日可购买抢夺次数已用完,成为高级VIP可享受更多特权";
					String res = CardUtil.getFontRes(item.Text);
					mFontRes.add(res);
					item.GameResourceId = res;
					item.WorldCenterX = -223f;
					item.WorldCenterY = 60f;
					item.TextWrapWidth = 450;
					((CommonDialog) dialog).addDrawItem(item);
					
					((CommonDialog) dialog).setLeftBtnText("查看VIP");
					((CommonDialog) dialog).setLeftBtnListener(new DialogClickListener() {
						@Override
						public void onClick() {
							mWhichScene = GameStateManager.GameScene.Recharge;
							mScenesAnim.IsStartOut = true;
							RechargeLogic.ShowPrivilege = true;
							// The VIP button leaves for Recharge with ShowPrivilege set, and
							// GrabID keeps the current fragment so re-entry resumes there.
							GrabID = mCurrentGrabFragmentID;
						}
					}).show();
				}else{
					dialog = new CommonDialog(1);
					DrawItem item = new DrawItem();
					item.Id = "dialogcontent1";
					item.Text = "今日可购买抢夺次数已用完，休息休息吧。";		
					String res = CardUtil.getFontRes(item.Text);
					mFontRes.add(res);
					item.GameResourceId = res;
					item.WorldCenterX = -CardUtil.getBitmapFontWidth(res, item.Text)/2;
					item.WorldCenterY = 28f;
					((CommonDialog) dialog).addDrawItem(item);
					
					dialog.show();
				}
			}else {
				int price = grabInfo.getInt("BuyPrice");
				// Coin is compared with BuyPrice to choose between the buy dialog and the recharge
				// dialog.
				if(GamingScenes.UserInfo.User.getInt("Coin")>=price){
					dialog = new BuyDialog("当前抢夺次数已用完,是否花费/Z"+price+"额外购买一次",remainBuyTimes);
					((BuyDialog) dialog).setRightBtnListener(new DialogClickListener() {						
						@Override
						public void onClick() {
							PostEntity pe = new PostEntity("RobCardChip.BuyTimes", ((Cardstart) mApp).USERID+"","1", "1");
							// The BuyTimes reply updates GrabInfo and redraws whichever view shows
							// the count.
							sendMsg(pe);
						}
					}).show();
				}else{
					dialog = new BuyDialog("抢夺次数已用完,花费/Z"+price+"可购买一次抢夺次数。但是钻石不够哦,是否立即充值？",remainBuyTimes);
					((BuyDialog) dialog).setRightBtnListener(new DialogClickListener() {						
						@Override
						public void onClick() {
							mWhichScene = GameStateManager.GameScene.Recharge;
							mScenesAnim.IsStartOut = true;
							mScenesAnim.setAnimtype(2);
							// Before leaving for Recharge, GrabID keeps the fragment; it is -1
							// when pressed from the fragment list, so that list reopens.
							GrabID = mCurrentGrabFragmentID;
						}
					}).show();
				}
			}
			return false;
		}else{
			return true;
		}
	}
	
	private void showBuyReplaceFragmentDialog() throws GameException{
		// Price of one replacement fragment; if the user cannot afford even one, the recharge
		// dialog is shown instead.
		int price = BuyReplaceFragmentDialog.getPrice(1);
		if(CardUtil.isCoinEnoughToBuy(price)){
			BuyReplaceFragmentDialog dialog = new BuyReplaceFragmentDialog();
			dialog.setRightBtnListener(new DialogClickListener() {				
				@Override
				public void onClick() {
					int count = dialog.getCount();
					// A count of 0 sends nothing.
					if(count>0){
						PostEntity pe = new PostEntity("RobCardChip.BuyRC", ((Cardstart) mApp).USERID+"","1", "1");
						pe.addNameValuePair("amount", String.valueOf(count));
						sendMsg(pe);		
					}
				}
			}).show();
		}else{
			BuyDialog dialog = new BuyDialog("花费/Z"+price+"可购买一个替身碎片。但是钻石不够哦,是否立即充值？",-1);		
			dialog.setRightBtnText("充值");
			dialog.setRightBtnListener(new DialogClickListener() {						
				@Override
				public void onClick() {
					mWhichScene = GameStateManager.GameScene.Recharge;
					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(2);
					// -2 makes init reopen the all-fragments view after recharge.
					GrabID = -2;
				}
			}).show();
		}
	}
	
	private void stepUI(TouchEvent te, KeyEvent ke){
		if(te!=null && te.IsTouchUp){
			ArrayList<DrawItem> list = mBtnsEngine.TouchedUpItems(te.TouchX, te.TouchY);
			try{
				for(DrawItem bt : list){
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					
					if (bt.Id.contains("back_btn")) {
						// With no earlier view, back leaves for Daily. Otherwise the last pushed
						// view is popped and redrawn.
						if(mViewList.isEmpty()){
							mWhichScene = GameStateManager.GameScene.Daily;
							mScenesAnim.IsStartOut = true;
						}else{
							switch(mViewList.removeLast()){
							case CanGrabFragment:
								// Clearing the fragment id keeps a later Recharge exit from saving
								// this fragment in GrabID.
								mCurrentGrabFragmentID = -1;
								showCanGrabFragment(false);
								break;
							case AllFragment:
								// The all-fragments view always fetches CardChip.Get again.
								showAllFragment();
								break;
							case CanGrabUsers:
								showCanGrabUsers(false);
								break;
							}
						}
						break;
					}else if(bt.Id.equals(mFragmentBtn.Id)){
						// The current view is pushed so back returns here from the all-fragments
						// view.
						mViewList.add(mCurrentView);
						showAllFragment();
						break;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else if(te!=null && te.IsTouchDown){
								
		}else if(te!=null && te.IsTouchDragged){

		}
		// The engine steps on every frame, including when there is no touch.
		mBtnsEngine.step(te, ke);
	}

	/**
	 * 用户点击抢夺后保存的请求，传递到PositionScene
	 * @return 抢夺战斗请求的PostEntity对象
	 */
	public PostEntity getPostEntity()
	{
		// Null until a grab-user button has passed checkGrabCount; the value is kept after that.
		return mPost;
	}

}
