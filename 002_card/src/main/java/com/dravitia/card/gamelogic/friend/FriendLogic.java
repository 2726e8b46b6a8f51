/*
 * Runs the friend screen: it builds a background, a title and header buttons, then chooses one of
 * three layouts from the user's BindingState and the friend array. A BindingState of 0 gives a
 * prompt with three bind buttons, an array of at most one entry gives an invite prompt, and a
 * longer array gives a scrollable list with one row per entry. The constructor registers the draw
 * engines, and Initialize builds the items and starts the entry animation. When that animation
 * ends, FriendBound.Get is requested if no array was passed in. step runs once per frame and
 * routes touches by mUIType, while onUpdateData applies server replies by rebuilding the layout or
 * refreshing row buttons. Leaving sets mWhichScene and starts the exit animation; isOver is set
 * when that animation finishes or directly on a Battle.Grab reply.
 */
package com.dravitia.card.gamelogic.friend;

import android.graphics.PointF;
import android.os.Message;
import android.util.Log;

import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager.GameScene;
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

public class FriendLogic extends BaseGameLogic {
	/**
	 * Static, so the scene the back button returns to is shared by every instance; it stays Main
	 * unless other code assigns it.
	 */
	public static GameScene FormGameScene = GameScene.Main;
	private GameObjectsEngine mBGEngine = null;
	/**
	 * Holds the inner panel; unlike mBGEngine it is placed in engs, so it moves with the scene
	 * animation while the full-screen background stays put.
	 */
	private GameObjectsEngine mBGEngine2= null;
	private GameBtnEngine mBtnsEngine = null;
	/**
	 * Holds the list rows; clearList empties it.
	 */
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;
	private MainMenuLogic mMainMenu = null;
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBackbtn = null;
	private DrawItem mSelbtn = null;
	/**
	 * Created only when BindingState is 0; step's glint loop reads it only while isGlint is true.
	 */
	private DrawItem[] mBindBtn = null;
	private DrawItem  mInvite = null;
	/**
	 * Friend entries, from the constructor or from server replies; an entry whose ID is 0 fills
	 * the rank and price values in the header and gets its row buttons disabled.
	 */
	private JSONArray mFriendBounds = null;
	/**
	 * Running row counter, used in item Ids and to alternate row backgrounds; clearList resets it
	 * to 0.
	 */
	private int mIndex = 0;
	private UIList mFriendList = null;
	private ArrayList<EngineInterface> engs = null;
	private ArrayList<JSONObject> jcardlist = new ArrayList<JSONObject>();
	private PointF downV = new PointF();
	/**
	 * Set when a touch moves more than 8 units vertically after going down, so the release is
	 * treated as a scroll rather than a row click.
	 */
	private boolean isCancelClick=false;
	/**
	 * While non-null and not over, it takes all list-mode input in place of the list.
	 */
	private CardInfoLogic mCardInfoLogic = null;
	/**
	 * mJReward and mJBattleReport are filled only by a Battle.Grab reply and exposed through the
	 * getters.
	 */
	private JSONObject mJReward = null;
	private JSONObject mJBattleReport = null;
	/**
	 * Stays 0 until a layout is chosen, so while FriendBound.Get is pending step runs list mode
	 * over an empty list.
	 */
	private int mUIType; //0列表，1绑定，2邀请好友
	private boolean isGlint;
	/**
	 * jfriends may be null; the list is then requested once the entry animation ends. engs leaves
	 * out mBGEngine, so the full-screen background is not animated by ScenesAnim.
	 */
	public FriendLogic(GameApplication app, SceneInterface mf,
			JSONArray jfriends, int scenestype) throws GameException {
		super(app, mf);
		mFriendBounds = jfriends;
		mMainMenu = new MainMenuLogic(mApp, mf, 5);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		engs=new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);
		mScenesAnim=new ScenesAnim(engs,scenestype);
	}

	@Override
	public void Initialize() {
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640f;
		mBackground.Height = 1140f;
		mBackground.WorldCenterX = 320f;
		mBackground.WorldCenterY = 480f;

		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "friend_jingjichang_bg";
		mBg1.Width = 596f;
		mBg1.Height = 665f;
		mBg1.WorldCenterX = 320f;
		mBg1.WorldCenterY = 475f;
		
		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);

		mBackbtn = new DrawItem();
		mBackbtn.Id = "back_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136f;
		mBackbtn.Height = 52f;
		mBackbtn.WorldCenterX = 132f;
		mBackbtn.WorldCenterY = 776f;
		mBackbtn.EnableTouched = false;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xfff1ecc4);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(0xff5be1ff);

		mSelbtn = new DrawItem();
		mSelbtn.Id = "equ_btn";
		mSelbtn.GameResourceId = "tybtn_btn_top_tongyong_R";
		mSelbtn.Width = 136f;
		mSelbtn.Height = 52f;
		mSelbtn.WorldCenterX = 508f;
		mSelbtn.WorldCenterY = 776f;
		mSelbtn.EnableTouched = true;
		mSelbtn.BtnTextGameResourceID = "ty_all28";
		mSelbtn.BtnText = "邀请";
		mSelbtn.BtnTextColor = Util.colorFromHex(0xfff1ecc4);
		mSelbtn.BtnDownTextColor = Util.colorFromHex(0xff5be1ff);
		mBtnsEngine.addToDrawList(mSelbtn);

		// Each row built in addOneSelSlot takes its stencil size and center from this list, so
		// rows are clipped to the list area.
		mFriendList = new UIList(570f, 520f, 320f, 422f, 128f, 560f, false);

		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		
		// Must run after mFriendList and mBg1 exist, because the list layout adds rows to
		// mFriendList and the other layouts change mBg1's resource.
		initFormation();
		mScenesAnim.initComing();
		// The listener is attached after initComing; its completion callback is where a missing
		// friend array gets requested.
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			
			@Override
			public void doWhenDoneOuting() {
			}
			
			@Override
			public void doWhenDoneComing() {
				try{
					// Requests the array only for bound users who were given none; the reply
					// arrives in onUpdateData as FriendBound.Get. Any exception from reading
					// BindingState is swallowed, so no request is sent.
					if(GamingScenes.UserInfo.User.getInt("BindingState")!=0&&mFriendBounds==null){
						PostEntity pe = new PostEntity("FriendBound.Get",""+ ((Cardstart) mApp).USERID,
								"1", "1");
						sendMsg(pe);
					}
				}catch(Exception e){}
			}
		});
	}

	private void initFormation() {
		try {
			// Centers the title on x 320 by subtracting half its bitmap width; a width of 100
			// gives x 270.
			mInfoEngine.setInfoText("jl", "ty_all28", "好    友", Util.colorFromHex(0xffffffff), 320f-(CardUtil.getBitmapFontWidth("ty_all28", "好    友")/2), 787f, 0f, 0f);
			// BindingState 0 chooses the bind layout; otherwise the list or invite layout is built
			// now if the array is already known, or later from the FriendBound.Get reply.
			if(GamingScenes.UserInfo.User.getInt("BindingState")==0){
				mUIType=1;
				mInfoEngine.setInfoText("wbdinfo", "ty_all26", "想知道哪些朋友也在玩爱妹大作战吗?立即绑定社交平台和好友一起互动吧!", Util.colorFromHex(0xffffffff), 118f, 605f,438f, 0f, 0f);
				mBindBtn=new DrawItem[3];
				for (int i = 0; i < mBindBtn.length; i++) {
					mBindBtn[i] = new DrawItem();
					mBindBtn[i].Id = "bindbtn_" + i;
					mBindBtn[i].GameResourceId = "friend_yaoqing_tubiao" + (i + 1);
					mBindBtn[i].Width = 86f;
					mBindBtn[i].Height = 87f;
					mBindBtn[i].ZCWidth=86f;
					mBindBtn[i].ZCHeight=87f;
					// Spaces the three buttons 157 apart, giving x 166, 323 and 480.
					mBindBtn[i].WorldCenterX = 166 + i*157;
					mBindBtn[i].WorldCenterY = 440f;
					mBindBtn[i].BtnText = "立即绑定";
					mBindBtn[i].BtnTextGameResourceID = "ty_all26";
					mBindBtn[i].BtnTextOffsetY=-63f;
					mBindBtn[i].EnableTouched = true;
					mBindBtn[i].BtnTextColor = Util.colorFromHex(0xff7fe5ff);
					mBtnsEngine.addToDrawList(mBindBtn[i]);
					// Removes the invite button (Id equ_btn) so this layout offers only the bind
					// buttons.
					mBtnsEngine.removeDrawItem("equ_btn");
				}
				mBg1.GameResourceId="tybg_meizhi_zhongjian_bg";
			}else{
				if(mFriendBounds!=null)
				   doBindFriendUI();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds rows in array order; clearing first restarts mIndex at 0 so row Ids stay unique.
	 */
	private void doList() throws Exception {
		clearList();
		for (int j = 0; j < mFriendBounds.length(); j++) {
			JSONObject friend = mFriendBounds.getJSONObject(j);
			addOneSelSlot(friend);
		}
	}

	/**
	 * Builds one row of 13 sub-items positioned relative to the row center and returns it. If any
	 * key read throws, the error is printed and the half-built item is returned without being
	 * added, because addItem, addToDrawList and the mIndex increment come last.
	 */
	private DrawItem addOneSelSlot(JSONObject friend) {
		DrawItem oneselslot = new DrawItem();
		try {
			if(friend.getInt("ID")==0){
				mInfoEngine.setInfoText("wdpm", "ty_all24", ""+friend.getInt("Rank"), Util.colorFromHex(0xffffffff), 200f, 726f, 0f, 0f);
				mInfoEngine.setInfoText("wdlevel", "ty_all24", ""+friend.getInt("InvitePrice"), Util.colorFromHex(0xffffffff), 434f, 726f, 0f, 0f);
			}
			oneselslot.Id = "rewardselslotidMT_" + mIndex;
			// Even rows have no background graphic and odd rows get a separator, so indexes
			// 0,1,2,3 alternate none, separator, none, separator.
			if (mIndex % 2 == 0)
				oneselslot.GameResourceId = "";
			else
				oneselslot.GameResourceId = "tybg_jiangli_fenge";
			oneselslot.Width = 560f;
			oneselslot.Height = 128f;
			oneselslot.ZCWidth=560f;
			oneselslot.ZCHeight=128f;
			oneselslot.WorldCenterX = 320f;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mFriendList.getmListWidth();
			oneselslot.StencilHeight = mFriendList.getmListHeight();
			oneselslot.StencilWorldCenterX = mFriendList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mFriendList.getListWorldCenterY();
			// step uses UserData to load the icon and name lazily, and updateTLBtn uses it to
			// match rows by ID.
			oneselslot.UserData=friend;
			DrawItem[] subs=null;
			subs = new DrawItem[13];
			subs[0] = new DrawItem();
			subs[0].Id = "lineid_"+mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = 0f;
			subs[0].SubCenterY = 53f;
			subs[0].ZCWidth = 544f;
			subs[0].ZCHeight = 6f;
			
			subs[1] = new DrawItem();
			subs[1].Id = "numid"+mIndex;
			// Ranks above 4 reuse graphic 4 and print the number over it: Rank 7 gives paiming4
			// with text 7, Rank 2 gives paiming2 with no text, and Rank 4 gives paiming4 with text
			// 4.
			int rankres=friend.getInt("Rank");
			if(friend.getInt("Rank")>4){
				rankres=4;
			}
			subs[1].GameResourceId = "friend_jingjichang_paiming"+rankres;
			if(friend.getInt("Rank")<4)
				subs[1].BtnText = "";
			else
				subs[1].BtnText = ""+friend.getInt("Rank");
			subs[1].BtnTextGameResourceID = "ty_all28";
			subs[1].SubCenterX = -240f;
			subs[1].SubCenterY = 0f;
			subs[1].ZCWidth = 95f;
			subs[1].ZCHeight = 80f;	
			
			subs[2] = new DrawItem();
			subs[2].Id = "iconid_"+mIndex;
			// Left empty here; step fills it from getFriendRes the first time the row is drawn.
			subs[2].GameResourceId = "";
			subs[2].SubCenterX = -145f;
			subs[2].SubCenterY = 0f;
			subs[2].ZCWidth=86f;
			subs[2].ZCHeight=86f;
			subs[2].SubEnableTouched=true;
			subs[2].UserData=friend;
			subs[2].UserDataInt3=mIndex;
			
			subs[3] = new DrawItem();
			subs[3].Id = "icongid"+mIndex;
			subs[3].GameResourceId = "tybg_haoyou_touxiang_bg2";
			subs[3].ZCWidth = 96f;
			subs[3].ZCHeight = 96f;
			subs[3].SubCenterX = -145f;
			subs[3].SubCenterY = 0f;
			
			subs[4] = new DrawItem();
			subs[4].Id = "rewardcontentid";
			subs[4].Text = CardUtil.getFriendName(friend);
			mFontRes.add( subs[4].Text);
			// The name's resource is also left empty for step to fill from getFriendName.
			subs[4].GameResourceId = "";
			subs[4].SubCenterX = -86f;
			subs[4].SubCenterY = 43f;
			
			subs[5] = new DrawItem();
			subs[5].Id = "rewarddesid";
			subs[5].Text ="Lv."+ friend.getInt("Level");
			subs[5].GameResourceId = "ty_all18";
			subs[5].SubCenterX = -185f;
			subs[5].SubCenterY = -25f;
			subs[5].OutlineColor = Color.BLACK;
			
			subs[6] = new DrawItem();
			subs[6].Id = "rewarddesid";
			subs[6].Text = "身价:"+friend.getInt("InvitePrice");
			subs[6].GameResourceId = "ty_all24";
			subs[6].SubCenterX = -86f;
			subs[6].SubCenterY = -22f;
			subs[6].color = Util.colorFromHex(0xff7ce4ff);
			
			
			subs[7] = new DrawItem();
			subs[7].Id = "qm_"+mIndex;
			// Both branches leave the graphic empty; CanGrab decides only whether the item takes
			// touches.
			if (friend.getBoolean("CanGrab")) {
				subs[7].GameResourceId = "";
				subs[7].SubEnableTouched = true;
			} else {
				subs[7].GameResourceId = "";
				subs[7].SubEnableTouched = false;
			}
			subs[7].SubCenterX = 25f;
			subs[7].SubCenterY = 0f;
			subs[7].ZCWidth = 96f;
			subs[7].ZCHeight = 78f;
			subs[7].BtnTextGameResourceID = "ty_all24";
			subs[7].BtnTextOffsetY=-12f;
			
			// UserDataInt0 carries the friend ID for the click handlers; an ID of 0 then switches
			// the item off.
			subs[7].UserDataInt0=friend.getInt("ID");
			if(friend.getInt("ID")==0){
				subs[7].SubEnableTouched=false;
				subs[7].GameResourceId="";
			}
			
			subs[8] = new DrawItem();
			subs[8].Id = "ztl_"+mIndex;
			// CanSend sets graphic, touch and label together; doClick matches Ids containing ztl
			// to send FriendBound.SendAP, and updateTLBtn rewrites these same three fields.
			if (friend.getBoolean("CanSend")) {
				subs[8].GameResourceId = "tybtn_shengji_btn_xiao";
				subs[8].SubEnableTouched = true;
				subs[8].BtnText = "赠体力";
			} else {
				subs[8].GameResourceId = "tybtn_shengji_btn_xiao_gray";
				subs[8].SubEnableTouched = false;
				subs[8].BtnText = "已赠送";
			}
			subs[8].SubCenterX = 120f;
			subs[8].SubCenterY = 0f;
			subs[8].ZCWidth = 101f;
			subs[8].ZCHeight = 60f;
			subs[8].BtnTextGameResourceID = "ty_all24";
			subs[8].BtnTextOffsetY=1f;
			subs[8].UserDataInt0=friend.getInt("ID");
			if(friend.getInt("ID")==0){
				subs[8].SubEnableTouched = false;
				subs[8].GameResourceId = "";
				subs[8].BtnText ="";
			}
			
			subs[9] = new DrawItem();
			subs[9].Id = "ltl_"+mIndex;
			// CanGet sets graphic and touch; the label is fixed. doClick matches ltl to request
			// FriendBound.GetAP.
			if (friend.getBoolean("CanGet")) {
				subs[9].GameResourceId = "tybtn_shengji_btn_xiao";
				subs[9].SubEnableTouched = true;
			} else {
				subs[9].GameResourceId = "tybtn_shengji_btn_xiao_gray";
				subs[9].SubEnableTouched = false;
			}
			subs[9].SubCenterX = 227f;
			subs[9].SubCenterY = 0f;
			subs[9].ZCWidth = 101f;
			subs[9].ZCHeight = 60f;
			subs[9].BtnText ="收体力";
			subs[9].BtnTextGameResourceID = "ty_all24";
			subs[9].BtnTextOffsetY=1f;
			subs[9].UserDataInt0=friend.getInt("ID");
			if(friend.getInt("ID")==0){
				subs[9].SubEnableTouched = false;
				subs[9].GameResourceId = "";
				subs[9].BtnText="";
			}
			
			subs[10] = new DrawItem();
			subs[10].Id = "huizhangicone_"+mIndex;
			// The medal icon resource is built from TitleID.
			subs[10].GameResourceId = "tybg_huizhang-"+friend.getInt("TitleID");
			subs[10].SubCenterX = -66f;
			subs[10].SubCenterY = -3f;
			subs[10].ZCWidth = 36f;
			subs[10].ZCHeight = 32f;
			
			subs[11] = new DrawItem();
			subs[11].Id = "huizhang_"+mIndex;
			// With no MedalData for this TitleID the medal text is empty.
			MedalData md= GamingScenes.UserInfo.MedalInfoMap.get(friend.getInt("TitleID"));
			if(md!=null){
				// Names longer than 4 characters become the first 3 plus "..", so "ABCDEF" becomes
				// "ABC..". Only this row's text is shortened; the shared MedalData keeps the full
				// name.
				String medalName=md.name;
				if(medalName.length()>4)
					medalName=medalName.substring(0,3)+"..";
				subs[11].Text=medalName;
				// The text color is looked up by the medal's star count in MedalData.colormap.
				subs[11].color=Util.colorFromHex(MedalData.colormap.get((md.star)));
			}else{
				subs[11].Text="";
		    }
			// Registers a size-24 font resource for the medal text in mFontRes.
			String fontRes=CardUtil.getFontRes(subs[11].Text, 24);
			mFontRes.add(fontRes);
			subs[11].GameResourceId = fontRes;
			subs[11].SubCenterX = -42f;
			subs[11].SubCenterY = 9f;
			
			subs[12] = new DrawItem();
			subs[12].Id = "sjicon_"+mIndex;
			subs[12].GameResourceId = "tybg_sj"+friend.getInt("PlatformID")+"s";
			// Places the platform icon after the name: x = -86 + name width + 28, so a 60-wide
			// name gives x 2.
			subs[12].SubCenterX = subs[4].SubCenterX+CardUtil.getBitmapFontWidth(subs[4].Text,subs[4].Text)+28;
			subs[12].SubCenterY = 34f;
			subs[12].ZCWidth = 45f;
			subs[12].ZCHeight = 25f;
			// Type 1 hides the platform icon with zero alpha; it stays in the sub-item array.
			if(friend.getInt("Type")==1)
				subs[12].Alpha=0f;
			oneselslot.SubDraws = subs;
			// The row is added to both the list, which scrolls and clips it, and mSelBtnEngine,
			// which draws it and reports touches.
			mFriendList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oneselslot;
	}

	/**
	 * Removes every row from the engine and the list, and restarts Ids at 0.
	 */
	private void clearList() {
		jcardlist.clear();
		mSelBtnEngine.removeAll();
		mFriendList.clearList();
		mIndex = 0;
	}

	/**
	 * List-mode input: a release is checked against the header buttons first and then against the
	 * rows. Both engines step on every call, whatever the event.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> btnets = mBtnsEngine.TouchedUpItems(te.TouchX,
					te.TouchY);

			for (int i = 0; i < btnets.size(); i++) {
				DrawItem et = btnets.get(i);
					if (et.Id.equals(mBackbtn.Id)) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						// break stops after the first header button, so one release causes at most
						// one scene change.
						mWhichScene = FormGameScene;
						mScenesAnim.IsStartOut=true;
						mScenesAnim.setAnimtype(2);
						break;
					}else if(et.Id.equals(mSelbtn.Id)){
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						mWhichScene = GameScene.Invite;
						mScenesAnim.IsStartOut=true;
						mScenesAnim.setAnimtype(2);
						break;
					}
			}
			
			// A row click needs a release that was not a drag and a list that reports its area;
			// otherwise the row engine still gets the release position and the result is
			// discarded.
			if(!isCancelClick&&mFriendList.isListArea()){
				try {
					doClick(te);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				mSelBtnEngine.TouchedUpItems(te.TouchX,te.TouchY);
			}
		} else if (te != null && te.IsTouchDown) {
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		} else if (te != null && te.IsTouchDragged) {
			// Only vertical movement counts: from a down at y 300, a drag to 309 (9 > 8) cancels
			// the click, while 306 does not. Dragging back within 8 clears the flag again.
			if (Math.abs((downV.y - te.TouchY)) > 8) {
				isCancelClick = true;
			} else {
				isCancelClick = false;
			}
		}

		mBtnsEngine.step(te, ke);
		mSelBtnEngine.step(te, ke);
	}

	/**
	 * Per frame: the entry animation blocks everything else, then the exit animation does, then
	 * glint, main menu and mode input run. Each path ends with one Draw call unless a
	 * GameException is thrown first.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			if(!mScenesAnim.IsComingFinish){
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
				return;
			}
			if (mScenesAnim.IsStartOut) {
				// mWhichScene is already set when the exit starts; isOver becomes true once
				// stepOuting reports it has finished.
				if(mScenesAnim.stepOuting())
					isOver=true;
				DrawEngine.getInstance().Draw();
				return;
			}
			// Sub-draw 0 of each bind button fades in and out by 0.05 per frame, about 20 frames
			// each way, and UserDataInt0 counts finished cycles. At 3 cycles the sub-draws are
			// dropped, and clearing isGlint stops the effect for all buttons from the next frame.
			if(isGlint){
				for (int i = 0; i < mBindBtn.length; i++) {
					if(mBindBtn[i].SubDraws!=null){
						if(mBindBtn[i].SubDraws[0].UserDataInt0>=3){
							mBindBtn[i].SubDraws=null;
							isGlint=false;
							continue;
						}
						if(!mBindBtn[i].SubDraws[0].UserDataBln4){
							mBindBtn[i].SubDraws[0].Alpha+=0.05;
							if(mBindBtn[i].SubDraws[0].Alpha>=1){
								mBindBtn[i].SubDraws[0].Alpha=1;
								mBindBtn[i].SubDraws[0].UserDataBln4=true;
							}
						}else{
							mBindBtn[i].SubDraws[0].Alpha-=0.05;
							if(mBindBtn[i].SubDraws[0].Alpha<=0){
								mBindBtn[i].SubDraws[0].Alpha=0;
								mBindBtn[i].SubDraws[0].UserDataBln4=false;
								mBindBtn[i].SubDraws[0].UserDataInt0++;
							}
						}
					}
				}
			}
			
			mMainMenu.step(te, ke);
			// A menu result other than Show leaves the screen: Main uses animation type 0 and
			// others use 2. Choosing Friend, this screen, resets the result to Show and cancels
			// any exit.
			if (mMainMenu.getResult() != null
					&& mMainMenu.getResult() != GameScene.Show) {
				mWhichScene = mMainMenu.getResult();
				if (mWhichScene != GameScene.Friend) {
					mScenesAnim.IsStartOut=true;
					if(mWhichScene==GameScene.Main)
						mScenesAnim.setAnimtype(0);
					else
						mScenesAnim.setAnimtype(2);
				} else {
					mWhichScene = GameScene.Show;
					mScenesAnim.IsStartOut=false;
				}
			}
			
			if(mUIType==0){
				// The card info overlay takes priority; once it reports over it is cleared, and
				// list input resumes on the next frame.
				if(mCardInfoLogic!=null&&!mCardInfoLogic.isOver()){
					mCardInfoLogic.step(te, ke);
				}else if (mCardInfoLogic!=null&&mCardInfoLogic.isOver()) {
					mCardInfoLogic = null;
				}else{
					stepUI(te, ke);
				mFriendList.stepList(te, ke);
				// Only rows being drawn load their icon and name, and the empty-string check means
				// each row loads them once.
				for (DrawItem di : mFriendList.getUIItemList()) {
					if(di.IsDraw){
						if(di.SubDraws[2].GameResourceId!=null&&di.SubDraws[2].GameResourceId.length()<=0){
							di.SubDraws[2].GameResourceId=CardUtil.getFriendRes((JSONObject)di.UserData);
						}
						if(di.SubDraws[4].GameResourceId!=null&&di.SubDraws[4].GameResourceId.length()<=0){
							di.SubDraws[4].GameResourceId=CardUtil.getFriendName((JSONObject)di.UserData);
							mFontRes.add( di.SubDraws[4].GameResourceId);
						}
					}
				}
				}
			}else if(mUIType==1){
				// Bind mode: a release on a bind button posts a message to the app handler with
				// mInterface as its object. Index 0, 1 and 2 send SinaWeiboAuth, TXWeiboAuth and
				// RenrenAuth respectively.
				if (te != null && te.IsTouchUp) {
					ArrayList<DrawItem> btnets = mBtnsEngine.TouchedUpItems(te.TouchX,
							te.TouchY);

					for (int i = 0; i < btnets.size(); i++) {
						DrawItem et = btnets.get(i);
							if (et.Id.equals(mBackbtn.Id)) {
								try {
									SoundEngine.getInstance().playSound("sound_btn");
								} catch (GameException e) {
									e.printStackTrace();
								}
								mWhichScene = FormGameScene;
								mScenesAnim.IsStartOut=true;
								mScenesAnim.setAnimtype(2);
								break;
							}else if(et.Id.equals(mSelbtn.Id)){
								mWhichScene = GameScene.Invite;
								mScenesAnim.IsStartOut=true;
								mScenesAnim.setAnimtype(2);
								break;
							}
							// Runs for each touched item that is not a header button and stops at
							// the first bind button whose Id matches.
							for(int j=0;j<mBindBtn.length;j++){
								Log.d("friendlog","dddddddddffffffffff "+et.Id);
								if(mBindBtn[j].Id.equals(et.Id)){
									if(j==0){
										Message msg=new Message();
										msg.what=Cardstart.SinaWeiboAuth;
										msg.obj=mInterface;
										((Cardstart)mApp).myHandler.sendMessage(msg);
										Log.d("friendlog","dddddddddffffffffff00000 ");
									}else if(j==1){
										Message msg=new Message();
										msg.what=Cardstart.TXWeiboAuth;
										msg.obj=mInterface;
										((Cardstart)mApp).myHandler.sendMessage(msg);
									}else if(j==2){
										Message msg=new Message();
										msg.what=Cardstart.RenrenAuth;
										msg.obj=mInterface;
										((Cardstart)mApp).myHandler.sendMessage(msg);
									}
									break;
								}
							}
					}
				}
				mBtnsEngine.step(te, ke);
			}else if(mUIType==2){
				if (te != null && te.IsTouchUp) {
					ArrayList<DrawItem> btnets = mBtnsEngine.TouchedUpItems(te.TouchX,
							te.TouchY);

					// only the first touched button is handled
					if (btnets.size() > 0) {
						DrawItem et = btnets.get(0);
					
							if (et.Id.equals(mBackbtn.Id)) {
								try {
									SoundEngine.getInstance().playSound("sound_btn");
								} catch (GameException e) {
									e.printStackTrace();
								}
								mWhichScene = FormGameScene;
								mScenesAnim.IsStartOut=true;
								// Back uses animation type 1 in this mode, against 2 in the
								// others; both invite buttons lead to the Invite scene.
								mScenesAnim.setAnimtype(1);
							}else if(et.Id.equals(mSelbtn.Id)){
								mWhichScene = GameScene.Invite;
								mScenesAnim.IsStartOut=true;
								mScenesAnim.setAnimtype(2);
							}else if(et.Id.equals(mInvite.Id)){
								mWhichScene = GameScene.Invite;
								mScenesAnim.IsStartOut=true;
								mScenesAnim.setAnimtype(2);
							}
					}
				}
				mBtnsEngine.step(te, ke);
			}
			DrawEngine.getInstance().Draw();
			
		} catch (GameException e) {
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Only the first item the row engine reports is handled, because of the break at the end of
	 * the loop. Items are matched by Id substring, so ztl_3 or ltl_3 each map to their request
	 * with the friend ID taken from UserDataInt0.
	 */
	private void doClick(TouchEvent te) throws Exception {
		ArrayList<DrawItem> theads = mSelBtnEngine.TouchedUpItems(te.TouchX,
				te.TouchY);
		if (theads != null) {
			for (DrawItem t : theads) {
				if(t.Id.contains("iconid_")){
				}else if (t.Id.contains("ztl")) {
					//赠体力
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					int friendid=t.UserDataInt0;
					PostEntity pe = new PostEntity("FriendBound.SendAP",
							""+((Cardstart)mApp).USERID,
							"1", "1");
					pe.addNameValuePair("fid", ""+friendid);
					sendMsg(pe);
				}else if (t.Id.contains("ltl")) {
					//领体力
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					int friendid=t.UserDataInt0;
					// A full stamina bar shows a toast instead of sending the request: with AP 50
					// and APLimit 50, no request is sent.
					if(GamingScenes.UserInfo.User.getInt("AP")>=GamingScenes.UserInfo.User.getInt("APLimit")){
						Message msg = new Message();
						msg.what = Cardstart.SHOWDTOAST;
						msg.obj = "当前体力充沛哦~";
						msg.arg1 =0;
						((Cardstart) mApp).myHandler.sendMessage(msg);
					}else{
					PostEntity pe = new PostEntity("FriendBound.GetAP",
							""+((Cardstart)mApp).USERID,
							"1", "1");
					pe.addNameValuePair("fid", ""+friendid);
					sendMsg(pe);
					}
				} 
				break;
			}
		}
	}

	/**
	 * Expects mFriendBounds to be non-null; both callers supply it. More than one entry gives the
	 * list layout, and 0 or 1 entries give the invite layout.
	 */
	private void doBindFriendUI() throws Exception{
		if(mFriendBounds.length()>1){
			mUIType=0;
			mInfoEngine.setInfoText("pm", "ty_all24", "我的排名 :", Util.colorFromHex(0xff7ce4ff), 80f, 726f, 0f, 0f);
			mInfoEngine.setInfoText("level", "ty_all24", "身价 :", Util.colorFromHex(0xff7ce4ff), 374f, 726f, 0f, 0f);
			doList();
		}else{
			mUIType=2;
			mInfoEngine.setInfoText("yq", "ty_all26", "你暂时还没有好友加入游戏,赶快邀请好友一起互动吧!", Util.colorFromHex(0xffffffff), 170f, 605f, 325f, 0f, 0f);
			mInvite=new DrawItem();
			mInvite.Id="yq_id";
			mInvite.GameResourceId="tybtn_tanchu_btn_tongyong";
			mInvite.Width = 180f;
			mInvite.Height = 55f;
			mInvite.WorldCenterX=320f;
			mInvite.WorldCenterY=436f;
			mInvite.BtnText="立即邀请";
			mInvite.BtnTextGameResourceID="ty_all24";
			mInvite.EnableTouched=true;
			mInvite.BtnTextOffsetY=3f;
			mBtnsEngine.addToDrawList(mInvite);
			// The invite button is removed and mInvite takes its role in this layout.
			mBtnsEngine.removeDrawItem("equ_btn");
			mBg1.GameResourceId="tybg_meizhi_zhongjian_bg";
		}
	}
	
	/**
	 * Null unless a Battle.Grab reply carried Reward.
	 */
	public JSONObject getJReward() {
		return mJReward;
	}
	
	public JSONObject getJBattleReport() {
		return mJBattleReport;
	}

	/**
	 * A reply with an Error key goes only to ErrorProcess. Otherwise the command name picks the
	 * handler, and any exception is printed, so fields assigned before a failing read keep their
	 * new values.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		} else {
			try {
				if (resey.getCmd().equals("FriendBound.Get")) {
					// Rebuilds the layout from the new array; in list mode doList clears the old
					// rows first.
					mFriendBounds=resey.getResponseJSONObj().getJSONArray("FriendBounds");
					doBindFriendUI();
				}else if (resey.getCmd().equals("User.Binding")) {
					JSONObject result=resey.getResponseJSONObj();
					Log.d("friendlog","bind~~~~~~~~~~~~~~~~~~~~");
					// Replaces the shared User with the server's copy, then leaves for the Invite
					// scene.
					GamingScenes.UserInfo.User=result.getJSONObject("User");
					
					mWhichScene = GameScene.Invite;
					mScenesAnim.IsStartOut=true;
					mScenesAnim.setAnimtype(2);
				}else if (resey.getCmd().equals("Battle.Grab")) {
					JSONObject result=resey.getResponseJSONObj();
					// Keeps the current User as OldUser before the grab results are stored.
					GamingScenes.UserInfo.OldUser=GamingScenes.UserInfo.User;
					if(result.has("Cards")){
						JSONArray jobjscd = result.getJSONArray("Cards");
						GamingScenes.UserInfo.CardList = jobjscd;
						// Rebuilds CardsMap from the returned cards, keyed by the card ID as a
						// string, so ID 12 is stored under "12".
						GamingScenes.UserInfo.CardsMap.clear();
						JSONObject jobj;
						for (int i = 0; i < jobjscd.length(); i++) {
							jobj = jobjscd.getJSONObject(i);
							GamingScenes.UserInfo.CardsMap.put(
									String.valueOf(jobj.getInt("ID")), jobj);
						}
					}
					if(result.has("Reward")){
					mJReward=result.getJSONObject("Reward");
					}
					mJBattleReport=result.getJSONObject("BattleReport");
					GamingScenes.UserInfo.GrabReturn=result.getJSONArray("FriendBounds");
					mWhichScene = GameScene.Battle;
					// Ends the screen at once, without the exit animation, with Battle as the next
					// scene.
					isOver=true;
				}else if (resey.getCmd().equals("FriendBound.SendAP")) {
					JSONObject result=resey.getResponseJSONObj();
					mFriendBounds=result.getJSONArray("FriendBounds");
					// Only button states are refreshed from the new array; rows are not rebuilt.
					updateTLBtn();
					if(result.has("Titles"))
						GamingScenes.UserInfo.Medals = result.getJSONArray("Titles");
					Message msg = new Message();
					msg.what = Cardstart.SHOWDTOAST;
					msg.obj = "成功赠送好友5点体力!";
					msg.arg1 =0;
					((Cardstart) mApp).myHandler.sendMessage(msg);
				}else if (resey.getCmd().equals("FriendBound.GetAP")) {
					JSONObject result=resey.getResponseJSONObj();
					GamingScenes.UserInfo.User=result.getJSONObject("User");
					// The header is refreshed after User is replaced, so it shows the new stamina.
					MainHeadLogic.getInstance().initUserInfo(false);
					mFriendBounds=result.getJSONArray("FriendBounds");
					updateTLBtn();
					Message msg = new Message();
					msg.what = Cardstart.SHOWDTOAST;
					msg.obj = "成功获得好友送的5点体力!";
					msg.arg1 =0;
					((Cardstart) mApp).myHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For each entry, finds the row with the same nonzero ID and rewrites the send and collect
	 * buttons. Entries with no row are skipped, nothing happens when there are no rows, and the
	 * collect label is left unchanged.
	 */
	private void updateTLBtn() throws JSONException {
		if(mFriendList.getUIItemList().size()>0){
		for (int i = 0; i < mFriendBounds.length(); i++) {
			JSONObject friend = mFriendBounds.getJSONObject(i);
			int j=0;
			JSONObject fd=null;
			DrawItem di=null;
			for (; j < mFriendList.getUIItemList().size(); j++) {
				di = mFriendList.getUIItemList().get(j);
				fd=(JSONObject)di.UserData;
				if (fd.getInt("ID") == friend.getInt("ID")&&fd.getInt("ID")!=0) {
					// 赠体力判断
					if (friend.getBoolean("CanSend")) {
						di.SubDraws[8].GameResourceId = "tybtn_shengji_btn_xiao";
						di.SubDraws[8].SubEnableTouched = true;
						di.SubDraws[8].BtnText = "赠体力";
					} else {
						di.SubDraws[8].GameResourceId = "tybtn_shengji_btn_xiao_gray";
						di.SubDraws[8].SubEnableTouched = false;
						di.SubDraws[8].BtnText = "已赠送";
					}
					// 收体力判断
					if (friend.getBoolean("CanGet")) {
						di.SubDraws[9].GameResourceId = "tybtn_shengji_btn_xiao";
						di.SubDraws[9].SubEnableTouched = true;
					} else {
						di.SubDraws[9].GameResourceId = "tybtn_shengji_btn_xiao_gray";
						di.SubDraws[9].SubEnableTouched = false;
					}
					break;
				}
			}
		}
		}
	}
}
