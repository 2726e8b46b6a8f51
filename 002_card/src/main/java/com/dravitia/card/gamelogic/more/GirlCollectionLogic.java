/*
 * Drives a card-collection screen: it lays out a background, a back button and header texts, then
 * runs an entry animation. When that animation ends it sends a "Card.Group" request. The reply is
 * stored in mCardGroups, fills the progress and buff texts and shows a wait overlay. The next
 * frames build a scrolling grid of card groups from the user's collection and then remove the
 * overlay. Tapping a card opens a CardInfoLogic over the screen, and the back button or a
 * main-menu choice starts the outgoing animation, after which isOver is set.
 */
package com.dravitia.card.gamelogic.more;

import android.graphics.PointF;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.ScrollView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GirlCollectionLogic extends BaseGameLogic {

	/**
	 * Holds only the full-screen background; it is left out of engs, so the scene transition does
	 * not move it.
	 */
	private GameObjectsEngine mBGEngine = null;

	private GameBtnEngine mBGEngine2 = null;

	private InfoEngine mInfoEngine = null;
	
	private CardInfoLogic mCardInfoLogic = null;
	
	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;

	private DrawItem mBg1 = null;
	
	private DrawItem mBackbtn = null;
	
	private DrawItem mRenwu = null;
	
	private ArrayList<EngineInterface> engs  = null;
	
	private ScrollView mScrollView = null;
	/**
	 * Touch-down position, compared on drag to measure vertical movement.
	 */
	private PointF downV = new PointF();
	
	private boolean isCancelClick = false;
	
	private PostEntity mPostEntity = null;
	
	/**
	 * Second half of a two-frame handshake with isShowLoading: set on the frame that draws the
	 * wait overlay, consumed on the next frame to build the list.
	 */
	private boolean isList = false;
	
	private ArrayList<CardGroup> cardcollectionlist = new ArrayList<CardGroup>();
	
	private int mIndex = 0;
	
	/**
	 * Group array from the "Card.Group" reply; null until that reply arrives, and every lookup
	 * below treats null as "nothing collected".
	 */
	private JSONArray mCardGroups = null;
	
	private GameObjectsEngine mWaitEngine = null;
	
	private boolean isShowLoading = false;
	
	/**
	 * Registers the three engines with DrawEngine for drawing. Only the panel engine, the scroll
	 * view's engine and the info texts go into engs, so only those are driven by the ScenesAnim
	 * transition.
	 */
	public GirlCollectionLogic(GameApplication mApp, SceneInterface mMain ,int scenestype) throws GameException {
		super(mApp, mMain);
		mMainMenu = new MainMenuLogic(mApp, mMain, -3);
		
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameBtnEngine();
		
		mInfoEngine = new InfoEngine();
		
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);	
	    DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
	    DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
	    
	    mScrollView = new ScrollView(320, 445, 552, 490);
	    engs = new ArrayList<EngineInterface>();
	    engs.add(mBGEngine2);
	    engs.add(mScrollView.getEngine());
	    engs.add(mInfoEngine);
	    mScenesAnim = new ScenesAnim(engs,scenestype);
	}

	@Override
	public void Initialize() {

		// Built here but registered only in showloding and removed in closeloding, so the dimmed
		// spinner appears only while the list is being prepared.
		mWaitEngine =new GameObjectsEngine();
		
		mWait = new DrawItem();
		mWait.Id = "wait_128_wait";
		mWait.GameResourceId = "waiting_wangluo9";
		mWait.Width = 157;
		mWait.Height = 185;
		mWait.WorldCenterX = 320;
		mWait.WorldCenterY = 480;
		
		mWaitBg = new DrawItem();
		mWaitBg.Id = "wait_128_bg";
		mWaitBg.GameResourceId = "bg_black";
		mWaitBg.Width = 640;
		mWaitBg.Height = 1140;
		mWaitBg.WorldCenterX = 320;
		mWaitBg.WorldCenterY = 480;
		mWaitBg.Alpha = 0.6f;
		
		mWaitEngine.addToDrawList(mWaitBg);
		mWaitEngine.addToDrawList(mWait);
		
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 320;
		mBackground.WorldCenterY = 480;
		
		mBg1 = new DrawItem();
		mBg1.Id = "morebgid";
		mBg1.GameResourceId = "arena_jingjichang_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;
		
		mBackbtn = new DrawItem();
		mBackbtn.Id = "backsel_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.EnableTouched = false;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xffffffff);
		
		mRenwu = new DrawItem();
		mRenwu.Id = "renwuid";
		mRenwu.GameResourceId = "more_gengduo_renwu";
		mRenwu.Width = 342;
		mRenwu.Height = 568;
		mRenwu.WorldCenterX = 170;
		mRenwu.WorldCenterY = 462;
		
		mBGEngine.addToDrawList(mBackground);
		
		mBGEngine2.addToDrawList(mBg1);
		mBGEngine2.addToDrawList(mRenwu);
		
		MainHeadLogic.getInstance().show();
		
		mMainMenu.show();
		
		initMore();
		
		mScenesAnim.initComing();
		
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			
			@Override
			public void doWhenDoneOuting() {
			}
			
			// Runs once the entry animation finishes; the request carries the user ID, and
			// onUpdateData matches the reply by its "Card.Group" command name. Send failures are
			// swallowed, leaving the screen without a list.
			@Override
			public void doWhenDoneComing() {
				try{
					PostEntity pe = new PostEntity("Card.Group",""+((Cardstart)mApp).USERID,"1","1");
					GirlCollectionLogic.this.sendMsg(pe);	
				}catch (Exception e) {
					
				}
			}
		});
		
	}
	
	private void initMore()
	{
		try{
			
			// Centres the title on x = 320 by starting it half its bitmap width to the left; a
			// text 200 wide starts at 220.
			mInfoEngine.setInfoText("jjc", "ty_all28","妹纸图鉴", Util.colorFromHex(0xffffffff), 
					320-CardUtil.getBitmapFontWidth("ty_all28", "妹纸图鉴")/2.0f, 787,	0, 0);
			
			String jh = "当前收集已激活效果：";
			String res = CardUtil.getFontRes(jh, 26);
			// Generated font resource ids are collected in mFontRes, as every dynamically made
			// text in this class is.
			this.mFontRes.add(res);
			mInfoEngine.setInfoText("jhxg", res,jh, Util.colorFromHex(0xff00e4ff), 
					74, 732,	0, 0);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Tracks a drag: a vertical move of more than 4 pixels from the touch-down point sets
	 * isCancelClick, and a smaller one clears it again. On touch-up it checks the back button
	 * first, then the scroll view's cards. Both engines are stepped on every call, whatever the
	 * event.
	 */
	private void stepUI(TouchEvent te,KeyEvent ke){
		if(te!=null&&te.IsTouchDown)
		{
			this.downV.x = te.TouchX;
			this.downV.y = te.TouchY;
			this.isCancelClick = false;
		}
		else if(te!=null&&te.IsTouchDragged)
		{
			if(Math.abs(this.downV.y - te.TouchY) > 4)
			{
				this.isCancelClick = true;
			}else{
				this.isCancelClick = false;
			}
		}
		else if(te!=null&&te.IsTouchUp)
		{
			ArrayList<DrawItem> t1 = mBGEngine2.TouchedUpItems(te.TouchX, te.TouchY);
			for(DrawItem di : t1){
				if(di.Id.equals(mBackbtn.Id))
				{
					
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					
					// Leaving to the main scene uses animation type 0, the same type step chooses
					// when the main menu returns Main.
					this.mWhichScene = GameStateManager.GameScene.Main;
					this.mScenesAnim.IsStartOut =true;
					this.mScenesAnim.setAnimtype(0);
					
					break;
				}
				
			}
			
			//中间scroll view
			ArrayList<DrawItem> t2 =mScrollView.getTouchUpItems(te, ke);
			for(DrawItem di:t2)
			{
				// Card tiles get ids of the form "girlcard_id_<CardID>" in addGroup, and their
				// card JSON travels in UserData, which is passed straight to the info view.
				if(di.Id.contains("girlcard_id_"))
				{
					
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					
					mCardInfoLogic = new CardInfoLogic(mApp);
					mCardInfoLogic.show((JSONObject)di.UserData, null, 100);
					break;
				}
			}
		}
		mBGEngine2.step(te, ke);
		
		mScrollView.step(te, ke);
	}
	
	 public  PostEntity getArenaPostEntity(){
			return mPostEntity;
	 }

	@Override
	public void step(TouchEvent te,KeyEvent ke) {
		try{
			
			if(isShowLoading)
			{
				isList = true;
				isShowLoading = false;
				DrawEngine.getInstance().Draw();
			}else
			{
				
				if(isList)
				{
					isList = false;
					doList();
					closeloding();
				}
				
				if(!mScenesAnim.IsComingFinish)
				{
					mScenesAnim.stepComing();
					DrawEngine.getInstance().Draw();
					return;
					
				}else if(mScenesAnim.IsStartOut) {
					
					if(mScenesAnim.stepOuting())
					{
						isOver = true;
					}
					
					DrawEngine.getInstance().Draw();
					return;	
				
				}else
				{
					// While a card info view is open it gets all input. On the frame it reports
					// isOver it is only discarded, so that frame's touch is not passed on to the
					// grid.
					if(mCardInfoLogic==null||mCardInfoLogic.isOver())
					{
						if(mCardInfoLogic!=null&&mCardInfoLogic.isOver())
							mCardInfoLogic = null;
						else{
							stepUI(te, ke);
							mMainMenu.step(te, ke);
							
							// Any menu result other than Show leaves the screen: Main slides out
							// with type 0, every other scene with type 2.
							if(mMainMenu.getResult()!=null&&mMainMenu.getResult()!=GameStateManager.GameScene.Show)
							{
								this.mWhichScene = mMainMenu.getResult();
								this.mScenesAnim.IsStartOut =true;
								if(mWhichScene == GameStateManager.GameScene.Main)
									this.mScenesAnim.setAnimtype(0);
								else
									this.mScenesAnim.setAnimtype(2);
							}
						}
									
					}else
					{
						mCardInfoLogic.step(te, ke);
					}
					
					DrawEngine.getInstance().Draw();
				}
			}
		
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Cards are grouped by walking CardCollections in order and opening a new CardGroup whenever
	 * GroupID changes. Groups are therefore runs of consecutive equal IDs; GroupIDs 3,3,5,3 give
	 * three groups (3, 5, 3). Each card's collected flag is set from the server reply before it is
	 * placed.
	 */
	private void doList() throws Exception
	{

		clearList();

		int curGroupID = 0;
		
		CardGroup cg = null;
		
		for(CardData cd : GamingScenes.UserInfo.CardCollections){
			
				//判断收集状态
				setCardCollectionState(cd);
				
				if(curGroupID!=cd.GroupID)
				{
					if(cg!=null)
					{
						cg.groupID = curGroupID;
						cardcollectionlist.add(cg);
						Log.d("zbh", "new g ");
					}
					cg = new CardGroup();
					curGroupID = cd.GroupID;
				}
				cg.carddataList.add(cd);
			
		}
		
		// The loop flushes a group only when the ID changes, so the last open group must be added
		// here.
		cg.groupID = curGroupID;
		cardcollectionlist.add(cg);
		
		// Each group becomes a title bar followed by its cards, appended in this order to the
		// scroll view.
		for(int i=0;i<cardcollectionlist.size();i++)
		{
			CardGroup ccg = cardcollectionlist.get(i);
			addGroup(ccg.groupID,ccg);
		}
		
		mScrollView.show();
	}
	
	/**
	 * Places cards in rows of four: x = i%4*130+80 gives columns at 80, 210, 340 and 470. The
	 * first card of a row (i = 0, 4, 8…) passes offset -4 to the scroll view, and the others pass
	 * the card height 118.
	 */
	private void addGroup(int groupid,CardGroup cg)
	{
		addGroupTitle(groupid);
		ArrayList<CardData> gcdList = cg.carddataList;
		
		for(int i=0;i<gcdList.size();i++)
		{
			CardData cd = gcdList.get(i);
			
			DrawItem di = new DrawItem();
			
			di.Id = "girlcard_id_" + cd.CardID;
			di.GameResourceId = "";
			
			di.Width = 112;
			di.Height = 118;
			di.ZCWidth = di.Width;
			di.ZCHeight = di.Height;
			di.WorldCenterX = i%4 * 130 + 80;
			di.WorldCenterY = di.Height / 2;
			di.EnableTouched = true;
			
			JSONObject card  = CardUtil.getCardByCardID(cd.CardID);
			di.UserData = card;
			
			CardUtil.setCardProperty(di, card);
			
			// Cards not found in any collected group are drawn at half opacity.
			if( cd.CollectState == 0)
			{
				setCardDIAlpha(di, 0.5f);
			}
			
			int offsetY = -4;
			if( i % 4 != 0)
			{
				offsetY = (int)Math.round(di.Height);
			}
			
			mScrollView.addDrawItem(di, offsetY);
			
		}
	}
	
	/**
	 * Sub-draws get the same alpha as the parent, so a composite card fades as a whole.
	 */
	private void setCardDIAlpha(DrawItem di,float alpha)
	{
		di.Alpha = alpha;
		if(di.SubDraws!=null)
		{
			for(DrawItem subdi : di.SubDraws){
				subdi.Alpha = alpha;
			}
		}
		
	}
	
	//group title
	private void addGroupTitle(int groupid)
	{
		// The bar image shows completion from the server group's "Completed" flag; a group missing
		// from the reply is drawn as incomplete. Any failure only logs, and that group gets no
		// title.
		try{
			
			JSONObject oneGroup = getCollectedCardGroup(groupid);
			
			boolean complete = false;
			
			if(oneGroup!=null)
			{
				complete =  oneGroup.getBoolean("Completed");
			}
			
			DrawItem gt  = new DrawItem();
			gt.Id = "title_id_" + groupid;
			gt.GameResourceId = complete?"girlcoll_tujian_line2":"girlcoll_tujian_line1";
			gt.Width = 544;
			gt.Height = 40;
			gt.ZCWidth = 544;
			gt.ZCHeight = 40;
			gt.WorldCenterX = 276;
			gt.WorldCenterY = gt.Height / 2 ; 
			
			DrawItem subs[] = new DrawItem[2];
			subs[0] = new DrawItem();
			subs[0].Id = "_des";
			subs[0].Text = GamingScenes.UserInfo.CardGroupCollections.get(groupid).groupName;
			Log.d("zbh", "" + subs[0].Text);
			subs[0].SubCenterX = -262;
			subs[0].SubCenterY = 9;
			
			subs[0].GameResourceId = CardUtil.getFontRes(subs[0].Text, 26);
			this.mFontRes.add(subs[0].GameResourceId);
			
			subs[1] = new DrawItem();
			subs[1].Id = "_buf";
			
			String buffs = GamingScenes.UserInfo.CardGroupCollections.get(groupid).buffs;
			
			String des = "所有妹纸生命+";
			
			// Buff strings are "type|value": type "2" reads as attack and anything else as life,
			// so "2|50" becomes "所有妹纸攻击+50".
			if(buffs.split("\\|")[0].equals("2"))
			{
				des = "所有妹纸攻击+";
			}
			
			des += buffs.split("\\|")[1];
			
			subs[1].Text = des;
			Log.d("zbh", "" + subs[1].Text);
			subs[1].GameResourceId = CardUtil.getFontRes(subs[1].Text, 22);
			this.mFontRes.add(subs[1].GameResourceId);
			// Subtracting the text width from 256 ends every buff text at the same point on the
			// bar, whatever its length.
			subs[1].SubCenterX = 256-CardUtil.getBitmapFontWidth(subs[1].GameResourceId, subs[1].Text);
			subs[1].SubCenterY = 8;
			subs[1].color = complete?Util.colorFromHex(0xff0cff00):Util.colorFromHex(0xff6adbfd);
			
			gt.SubDraws = subs;
			
			mScrollView.addDrawItem(gt, -15);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sets CollectState to 1 when the card's ID appears in any group's comma-separated "Cards"
	 * list and never resets it to 0. Empty tokens are skipped, as in the empty list "". A
	 * malformed ID stops the scan at that point and only logs.
	 */
	private void setCardCollectionState(CardData cd)
	{
		try{
			
			if(this.mCardGroups!=null)
			{
				for(int i=0;i<mCardGroups.length();i++){
					
					JSONObject group = mCardGroups.getJSONObject(i);
					if(group.has("Cards"))
					{
						String[] cardIds = group.getString("Cards").split(",");
						 for (String cardid : cardIds) {
							 if(cardid.length()>0&&cd.CardID == Integer.valueOf(cardid).intValue()){
									cd.CollectState = 1;
							}
						}
					}
				}
	
			}
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}	
	} 
	
	/**
	 * Returns the first reply group whose GroupId matches, or null when nothing matches, the reply
	 * has not arrived, or parsing fails.
	 */
	private JSONObject getCollectedCardGroup(int groupid)
	{
		try{
			if(this.mCardGroups!=null)
			{
				for(int i=0;i<mCardGroups.length();i++){
					
					JSONObject group = mCardGroups.getJSONObject(i);
					
					if(group.getInt("GroupId")==groupid)
					{
						return group;
					}
				}
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	private void clearList() {
		mIndex = 0;
		
	}

	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException  {
		
		// An "Error" key hands the code to ErrorProcess and skips all other handling.
		JSONObject resjson = resey.getResponseJSONObj();
		
		if(resjson.has("Error")){
			ErrorProcess.processGameErrorCode(resjson.getString("Error"),mApp );
		}else if(resey.getCmd().equals("Card.Group")){
			JSONObject result = resey.getResponseJSONObj();
			this.mCardGroups =result.getJSONArray("CardGroups");
			
			int ccount = 0;
			
			// Counts collected cards across groups. An empty "Cards" string is skipped because
			// splitting "" yields one empty element that would count as 1; "4,7,9" adds 3.
			for(int i=0;i<mCardGroups.length();i++){
				
				JSONObject group = mCardGroups.getJSONObject(i);
				
				if(group.has("Cards"))
				{
					String cards = group.getString("Cards");
					if(cards.length()>0)
					{
						String[] cardIds = cards.split(",");
						ccount += cardIds.length;
					}
				}
			}

			mInfoEngine.setInfoText("sjjd", "ty_all26","收集进度:", Util.colorFromHex(0xff75dbf4), 
					368, 186,	0, 0);
			
			// Shows progress as collected count over the number of cards in the user's collection,
			// e.g. "12/40".
			mInfoEngine.setInfoText("sjjdnum", "ty_all26", ccount + "/" + GamingScenes.UserInfo.CardCollections.size(), Util.colorFromHex(0xffffffff), 
					482, 186,	0, 0);
			
			String buffs = result.getString("Buffs");
			// "Buffs" is read as "life,attack": "30,20" shows 攻击+20 and 生命+30.
			String[] buff = buffs.split(",");
			
			if(buff!=null)
			{
				String buffs1 = "攻击+" + buff[1];
				String buffs2 = "生命+" + buff[0];
				String res1 = CardUtil.getFontRes(buffs1, 24);
				String res2 = CardUtil.getFontRes(buffs2, 24);
				
				this.mFontRes.add(res1);
				this.mFontRes.add(res2);
				
				mInfoEngine.setInfoText("buffs1", res1,buffs1, Util.colorFromHex(0xffffffff), 
						344, 730,	0, 0);
				
				mInfoEngine.setInfoText("buffs2", res2,buffs2, Util.colorFromHex(0xffffffff), 
						455, 730,	0, 0);
				
			}
			
			// Only arms the overlay here; step draws it on the next frame and builds the list on
			// the frame after.
			showloding();
			
			isShowLoading = true;
		}
	}

	/**
	 * Loads the "bg" atlas entries the overlay draws from and registers its engine so DrawEngine
	 * renders it.
	 */
	private void showloding()
	{
		try{
			ResourceEngine.getInstance().loadTextureAtlasResByID("bg", "loadinfo");
			ResourceEngine.getInstance().loadTextureAtlasResByID("bg", "black");
			DrawEngine.getInstance().RegisterBaseEngine(mWaitEngine);
			
		}catch(GameException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Frees the "bg" textures and unregisters the overlay engine, undoing showloding.
	 */
	private void closeloding()
	{
	
		try{
			ResourceEngine.getInstance().recycleTextureByResID("bg");
			DrawEngine.getInstance().RemoveBaseEngine(mWaitEngine);
		}catch(GameException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void doDispose() {
		
		try {
			for(CardData cd : GamingScenes.UserInfo.CardCollections){
				CardUtil.recycleHeadRes2(cd.CardID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.doDispose();
	}
	
	/**
	 * One run of consecutive same-GroupID cards; groupID is filled only when doList closes the
	 * group.
	 */
	class CardGroup
	{
		private int groupID;
		
		public ArrayList<CardData> carddataList = new ArrayList<CardData>();
		
	}
	
}
