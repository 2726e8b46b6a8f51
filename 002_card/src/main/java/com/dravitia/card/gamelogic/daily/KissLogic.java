/*
 * Runs an interactive screen for consecutive kissing, where the player taps a kiss button to raise
 * a streak counter and claims a gift once the server offers one. The constructor registers three
 * drawing engines with the shared DrawEngine, and Initialize lays out the items and starts the
 * entry animation. Once that animation finishes, the screen sends "Kiss.Get". Every frame, step
 * moves through three phases in turn: entering, interactive, then leaving. Replies to "Kiss.Get",
 * "Kiss.Kiss" and "Kiss.GetRewards" all arrive in onUpdateData and pass through updateKiss, which
 * sets the button state, the progress text and the gift-animation flag. That flag then decides
 * what a tap on the gift does.
 */
package com.dravitia.card.gamelogic.daily;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.CommonDialog;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.data.boss.PCardData;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.data.carddata.SkillData;
import com.dravitia.card.gamelogic.data.itemdata.CloseItemData;
import com.dravitia.card.gamelogic.data.itemdata.ItemData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.UserInfoUtil;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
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
 * 连续亲吻
 */
public class KissLogic extends BaseGameLogic {
	
	/**
	 * Holds only the full-screen background. It is left out of engs, so the scene transition
	 * leaves it still while the panel engine and the text engine animate.
	 */
	private GameObjectsEngine mBGEngine = null;
	/**
	 * Holds the panel, the back button, the kiss button and the gift icon, and it is the only
	 * engine whose items are hit-tested in stepUI.
	 */
	private GameBtnEngine mBGEngine2 = null;
	private InfoEngine mInfoEngine = null;
	
	/**主菜单*/
	private MainMenuLogic mMainMenu = null;
	/**主界面背景*/
	private DrawItem mBackground = null;
	/**中间背景*/
	private DrawItem mBg1 = null;
	/**返回*/
	private DrawItem mBackbtn = null;
	
	/**
	 * Engines handed to ScenesAnim; only these move during the entry and exit transitions.
	 */
	private ArrayList<EngineInterface> engs = null;
	
	/**
	 * Target taken from the server's SerialCount. It stays -1 until the first reply, so a gift tap
	 * before then puts -1 in the hint text.
	 */
	private int mNextGetCount = -1; 
	
	private DrawItem mGiftIcon = null;
	private DrawItem mKissBtn = null;
	
	private AnimationFilterEngine mAnimationFilterEngine = null;
	/**
	 * True only while the latest reply contained KissRewards. A gift tap claims the reward only
	 * when this is true, and step keeps the gift animation looping only while it is true.
	 */
	private boolean mIsShowGiftAnim = false;

	public KissLogic(GameApplication p_application,
			SceneInterface p_Scene, int scenestype) throws GameException {
		super(p_application, p_Scene);
		this.mMainMenu = new MainMenuLogic(this.mApp, p_Scene, 2);
		this.mBGEngine = new GameObjectsEngine();
		this.mBGEngine2 = new GameBtnEngine();
		this.mInfoEngine = new InfoEngine();
		
		DrawEngine.getInstance().RegisterBaseEngine(this.mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(this.mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(this.mInfoEngine);
		
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mInfoEngine);
		// The transition object is built here so that Initialize can call initComing on it.
		this.mScenesAnim = new ScenesAnim(engs,scenestype);
	}

	@Override
	public void Initialize() {
		//初始化相关信息
        mBackground = new DrawItem();
        mBackground.Id = "formationbg";
        mBackground.GameResourceId = "tybg_bg";
        mBackground.Width = 640;
        mBackground.Height = 1140;
        mBackground.WorldCenterX = 320;
        mBackground.WorldCenterY = 480;
        
        mBg1 = new DrawItem();
        mBg1.Id = "morebgid";
        mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
        mBg1.Width = 596;
        mBg1.Height = 665;
        mBg1.WorldCenterX = 320;
        mBg1.WorldCenterY = 475;
        
        mBGEngine.addToDrawList(mBackground);
        mBGEngine2.addToDrawList(mBg1);
        
        mBackbtn = new DrawItem();
        mBackbtn.Id = "backsel_btn";
        mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
        mBackbtn.Width = 136;
        mBackbtn.Height = 52;
        mBackbtn.WorldCenterX = 132;
        mBackbtn.WorldCenterY = 776;
        mBackbtn.EnableTouched = true;
        mBackbtn.BtnTextGameResourceID = "ty_all28";
        mBackbtn.BtnText = "\u8fd4\u56de";
        mBackbtn.BtnTextColor = Util.colorFromHex(0xFFFFFFFF);
        mBGEngine2.addToDrawList(mBackbtn);
        
        MainHeadLogic.getInstance().show();
        this.mMainMenu.show();
        
        // Must run after the background and the back button are added, so the panel, gift and kiss
        // button are queued after them in mBGEngine2.
        init();
        
        this.mScenesAnim.initComing();
        
        mScenesAnim.setScenesAnimListener(new ScenesAnimListener(){

			@Override
			public void doWhenDoneComing() {
				// Sent only when the entry animation completes, so the first state reply is never
				// handled while the screen is still sliding in.
				PostEntity pe = new PostEntity("Kiss.Get",
						""+((Cardstart) mApp).USERID, "1", "1");
				sendMsg(pe);
			}
			@Override
			public void doWhenDoneOuting() {
			}
        	
        });
	}
	
	private void init(){
		String title = "\u4eb2\u543b\u5154\u7f8e\u9171";
		String res = CardUtil.getFontRes(title,28);
		mFontRes.add(res);
		try {
			// Centres the title on x = 320, half of the 640-wide background: a title 200 pixels
			// wide starts at 320 - 100 = 220.
			mInfoEngine.setInfoText("kissTitle", res, title, Util.colorFromHex(0xFFFFFFFF), 
					320 - CardUtil.getBitmapFontWidth(res, title)/2f, 790, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DrawItem view = new DrawItem();
		view.Id = "kiss_view";
		view.GameResourceId = "kiss_huodong3_bg";
		view.Width = 572;
		view.Height = 608;
		view.WorldCenterX = 320;
		view.WorldCenterY = 454;
		
		mBGEngine2.addToDrawList(view);
		
		mGiftIcon = new DrawItem();
		mGiftIcon.Id = "gift_icon";
		mGiftIcon.GameResourceId = "kiss_13";
		mGiftIcon.Width = 175;
		mGiftIcon.Height = 175;
		mGiftIcon.WorldCenterX = 463;
		mGiftIcon.WorldCenterY = 472;
		mGiftIcon.EnableTouched = true;
		mBGEngine2.addToDrawList(mGiftIcon);
		
		mKissBtn = new DrawItem();
		mKissBtn.Id = "kiss_btn";
		mKissBtn.GameResourceId = "tybtn_qinmidu_btn";
		mKissBtn.Width = 126;
		mKissBtn.Height = 63;
		mKissBtn.WorldCenterX = 463;
		mKissBtn.WorldCenterY = 281;
		mKissBtn.EnableTouched = true;
		mKissBtn.BtnText = "\u4eb2\u4e00\u4e0b";
		mKissBtn.BtnTextGameResourceID = CardUtil.getFontRes(mKissBtn.BtnText,24);
		// Each generated font resource is recorded in the inherited mFontRes list, as every text
		// item in this class is.
		mFontRes.add(mKissBtn.BtnTextGameResourceID);
		
		mBGEngine2.addToDrawList(mKissBtn);
		
		String tip = "\u8fde\u7eed\u4eb2\u543b\uff1a";
		res = CardUtil.getFontRes(tip, 24);
		mFontRes.add(res);
		mInfoEngine.setInfoText("kissTips", res, tip, Util.colorFromHex(0xFFB96D00), 385, 246, 0, 0);
		mInfoEngine.getDrawFont("kissTips").IsOutLine = false;
	}
	
	private void updateKiss(JSONObject resjson) {
		try {
			// Read before any other field, so if CurrentCount is missing the target is still
			// updated even though the button and the text are not.
			mNextGetCount = resjson.getInt("SerialCount");
			boolean canKiss = false;
			// A missing CanKiss counts as false, which leaves the button grey and not touchable.
			if(resjson.has("CanKiss") && resjson.getBoolean("CanKiss")) {
				canKiss = true;
			} 
			int curCount = resjson.getInt("CurrentCount");
			// Only the presence of KissRewards matters here; its value is never read.
			boolean canGetGift = resjson.has("KissRewards");
			
			mKissBtn.GameResourceId = canKiss?"tybtn_qinmidu_btn" : "tybtn_qinmidu_btn_gray";
			// Turning off EnableTouched is what keeps kiss taps away once the server refuses; the
			// grey image alone does not block them.
			mKissBtn.EnableTouched = canKiss;
			
			// Progress is shown as current/target, so CurrentCount 3 and SerialCount 7 display
			// "3/7".
			mInfoEngine.setInfoText("kissProgress", "ty_all24", curCount+"/"+mNextGetCount, Util.colorFromHex(0xFFFF7C00), 505, 246, 0, 0);
			mInfoEngine.getDrawFont("kissProgress").IsOutLine = false;
			// A reply without KissRewards clears the flag, but any animation already registered
			// keeps running until it ends on its own, because step only re-registers it while the
			// flag is set.
			if(canGetGift) {
				showGiftAnim();
			} else {
				mIsShowGiftAnim = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void showGiftAnim() {
		try {
			// The filter engine is created and registered with DrawEngine the first time a gift is
			// shown; later calls reuse it.
			if(mAnimationFilterEngine == null) {
				mAnimationFilterEngine = new AnimationFilterEngine();
				DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);
			}
			mAnimationFilterEngine.registFrameAnimation(mGiftIcon.Id, "kiss_gift_animation");
			mIsShowGiftAnim = true;
		} catch (GameException e) {
			e.printStackTrace();
		}
		
	}
	
	private void stepUI(TouchEvent te, KeyEvent ke) {
		// 只在抬起时处理点击
		if(te != null && !te.IsTouchDown && te.IsTouchUp) {
			// Every item under the release point is returned, and the loop can act on more than
			// one of them.
			ArrayList<DrawItem> touchedItems = mBGEngine2.TouchedUpItems(te.TouchX, te.TouchY);
			for(DrawItem di : touchedItems) {
				if (di.Id.equals(mBackbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mWhichScene = GameStateManager.GameScene.Daily;
					mScenesAnim.IsStartOut = true;
					this.mScenesAnim.setAnimtype(2);
					break;//返回有效点击区域，不处理别的图块点击
				} else if (di.Id.equals(mKissBtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					
					PostEntity pe = new PostEntity("Kiss.Kiss",
							""+((Cardstart) mApp).USERID, "1", "1");
					sendMsg(pe);
				} else if(di.Id.equals(mGiftIcon.Id)) {
					// Claims the reward only while the server has reported one; otherwise it shows
					// a hint built from mNextGetCount.
					if(mIsShowGiftAnim) {
						PostEntity pe = new PostEntity("Kiss.GetRewards",
								""+((Cardstart) mApp).USERID, "1", "1");
						sendMsg(pe);
					} else {
						ErrorProcess.processGameErrorCode("\u8fde\u7eed\u4eb2\u543b\u59b9\u7eb8"+mNextGetCount+"\u5929\uff0c\u6709\u795e\u79d8\u5956\u52b1\u54e6~", mApp);
					}
				}
			}
		}
		// Runs on every interactive frame, including frames with no touch, so the button engine
		// always advances.
		mBGEngine2.step(te, ke);
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// Phase one: the entry animation runs until IsComingFinish; no input is handled during
			// it.
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else if (mScenesAnim.IsStartOut) {
				// Phase two: once the exit animation reports it is done, isOver is set, and
				// mWhichScene tells the caller which screen to open next.
				if (mScenesAnim.stepOuting()) {
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
			} else {
				// The animation is registered again when the query for the gift returns null,
				// which keeps it repeating for as long as the flag stays set.
				if(mIsShowGiftAnim && mAnimationFilterEngine.queryAnimationByItem(mGiftIcon.Id) == null) {
					mAnimationFilterEngine.registFrameAnimation(mGiftIcon.Id, "kiss_gift_animation");
				}
				if(mAnimationFilterEngine != null) {
					// The animation advances by a fixed 0.01 each frame, whatever the real frame
					// time.
					mAnimationFilterEngine.Step(0.01f);
				}
				stepUI(te, ke);
				// 主菜单
				this.mMainMenu.step(te, ke);
				// A null result or Show means the menu asked to stay on this screen; any other
				// scene starts the exit. Main uses transition type 0 and every other scene uses
				// type 2, the same type the back button uses.
				if (this.mMainMenu.getResult() != null
						&& this.mMainMenu.getResult() != GameStateManager.GameScene.Show) {
					mWhichScene = this.mMainMenu.getResult();
					mScenesAnim.IsStartOut = true;
					if (mWhichScene == GameStateManager.GameScene.Main)
						this.mScenesAnim.setAnimtype(0);
					else
						this.mScenesAnim.setAnimtype(2);
				}
				DrawEngine.getInstance().Draw();
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();

		// An Error key takes priority, and none of the command branches run for that reply.
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(
					resjson.getString("Error"), mApp);
		} else {
			if (resey.getCmd().equals("Kiss.Get")) {
				updateKiss(resjson);
			} else if (resey.getCmd().equals("Kiss.Kiss")) {
				updateKiss(resjson);
			} else if (resey.getCmd().equals("Kiss.GetRewards")) {
				// The state refresh runs first, so the counter and the gift flag reflect the claim
				// before the dialog opens.
				updateKiss(resjson);
				// Inventory is updated from the top-level arrays, while the dialog reads the
				// separate Rewards object. A missing Rewards makes getJSONObject throw, and
				// onUpdateData passes that JSONException on to its caller.
				if(resjson.has("Cards"))
					UserInfoUtil.addCards(resjson.getJSONArray("Cards"));
				if(resjson.has("PCards"))
					UserInfoUtil.addPCards(resjson.getJSONArray("PCards"));
				if(resjson.has("SkillChips"))
					UserInfoUtil.addSkillChips(resjson.getJSONArray("SkillChips"));
				if(resjson.has("CardChips"))
					UserInfoUtil.addCardChips(resjson.getJSONArray("CardChips"));
				if(resjson.has("CloseItems"))
					UserInfoUtil.addCloseItems(resjson.getJSONArray("CloseItems"));
				showRewardDialog(resjson.getJSONObject("Rewards"));
			}
		}
	}

	private void showRewardDialog(JSONObject reward) throws JSONException {
		CommonDialog dialog = new CommonDialog(1);

		DrawItem tip = new DrawItem();
		tip.Id = "rewardTips";
		tip.Text = "\u606d\u559c\uff0c\u60a8\u83b7\u5f97\u4e86\uff1a";
		tip.GameResourceId = CardUtil.getFontRes(tip.Text);
		mFontRes.add(tip.GameResourceId);
		tip.WorldCenterX = -194f;
		tip.WorldCenterY = 102f;
		dialog.addDrawItem(tip);
		// Horizontal slot for the next reward. The first reward drawn sits at -170, and every
		// reward after it is placed at 60.
		int x = -170;
		JSONArray info = null;
		if (reward.has("Cards")) {
			info = reward.getJSONArray("Cards");
			if (info.length() > 0) {
				JSONObject card = info.getJSONObject(0);
				DrawItem rewardIcon = new DrawItem();
				rewardIcon.Id = "cardRewardIcon";
				rewardIcon.Width = 112f;
				rewardIcon.Height = 118f;
				rewardIcon.ZCWidth = 112f;
				rewardIcon.ZCHeight = 118f;
				rewardIcon.WorldCenterX = x;
				rewardIcon.WorldCenterY = 0f;
				// A five-slot sub-draw array with only the first slot set here;
				// CardUtil.setSubCardProperty fills the slots from the card JSON.
				DrawItem[] subs = new DrawItem[5];
				subs[0] = new DrawItem();
				subs[0].Id = "headid_";
				subs[0].GameResourceId = "";
				subs[0].SubCenterX = 0;
				subs[0].SubCenterY = 0;
				subs[0].ZCWidth = 112f;
				subs[0].ZCHeight = 118f;
				CardUtil.setSubCardProperty(subs, card, 0);
				rewardIcon.SubDraws = subs;
				dialog.addDrawItem(rewardIcon);
				CardData data = GamingScenes.UserInfo.CardInfoMap.get(card
						.getInt("CardID"));
				
				DrawItem text = new DrawItem();
				text.Id = "cardRewardText";
				// Only the first card's name is shown, with the array length as the count, so
				// three cards of any kinds read as "<first name> x3".
				text.Text = data.Name + " x" + info.length();
				text.GameResourceId = CardUtil.getFontRes(text.Text);
				mFontRes.add(text.GameResourceId);
				// The label starts just right of the icon and is raised by half its height: at x =
				// -170 it sits at -170 + 112 + 5 = -53, y = 59.
				text.WorldCenterX = x + rewardIcon.Width + 5;
				text.WorldCenterY = 0 + rewardIcon.Height / 2.f;
				dialog.addDrawItem(text);
				x = 60;
			}
		}
		if (reward.has("FitItems")) {
			info = reward.getJSONArray("FitItems");
			if (info.length() > 0) {
				int id = info.getJSONObject(0).getInt("FitItemID");
				DrawItem rewardIcon = new DrawItem();
				rewardIcon.Id = "fitItemRewardIcon";
				rewardIcon.Width = 96f;
				rewardIcon.Height = 96f;
				// The icon resource is the prefix plus the numeric id, so the art must exist under
				// that exact name.
				rewardIcon.GameResourceId = "item_daoju" + id;
				rewardIcon.WorldCenterX = x;
				rewardIcon.WorldCenterY = 9f;
				dialog.addDrawItem(rewardIcon);
				
				ItemData data = GamingScenes.UserInfo.FitItemsInfoMap.get(id);
				DrawItem text = new DrawItem();
				text.Id = "fitItemRewardText";
				text.Text = data.name + " x" + info.length();
				text.GameResourceId = CardUtil.getFontRes(text.Text);
				mFontRes.add(text.GameResourceId);
				text.WorldCenterX = x + rewardIcon.Width + 5;
				// With the icon at x = 60, the label is drawn at 60 + 96 + 5 = 161, y = 9 + 48 =
				// 57.
				text.WorldCenterY = 9 + rewardIcon.Height / 2.f;
				dialog.addDrawItem(text);
				x = 60;
			}
		}
		if (reward.has("SkillChips")) {
			info = reward.getJSONArray("SkillChips");
			if (info.length() > 0) {
				String id = info.getJSONObject(0).getString("SkillID");
				DrawItem rewardIcon = new DrawItem();
				rewardIcon.Id = "skillChipRewardIcon";
				rewardIcon.Width = 96f;
				rewardIcon.Height = 96f;
				rewardIcon.GameResourceId = "item_jineng_xinpian" + id;
				rewardIcon.WorldCenterX = x;
				rewardIcon.WorldCenterY = 9f;
				dialog.addDrawItem(rewardIcon);
				
				SkillData data = GamingScenes.UserInfo.SkillInfoMap.get(id);
				DrawItem text = new DrawItem();
				text.Id = "skillChipRewardText";
				text.Text = data.name + " x" + info.length();
				text.GameResourceId = CardUtil.getFontRes(text.Text);
				mFontRes.add(text.GameResourceId);
				text.WorldCenterX = x + rewardIcon.Width + 5;
				text.WorldCenterY = 9 + rewardIcon.Height / 2.f;
				dialog.addDrawItem(text);
				x = 60;
			}
		}
		if (reward.has("PCards")) {
			info = reward.getJSONArray("PCards");
			if (info.length() > 0) {
				String id = info.getJSONObject(0).getString("PCardID");
				DrawItem rewardIcon = new DrawItem();
				rewardIcon.Id = "pcardRewardIcon";
				rewardIcon.Width = 96f;
				rewardIcon.Height = 96f;
				rewardIcon.GameResourceId = "item_" + id;
				rewardIcon.WorldCenterX = x;
				rewardIcon.WorldCenterY = 9f;
				dialog.addDrawItem(rewardIcon);
				
				PCardData data = GamingScenes.UserInfo.PCardInfoMap.get(id);
				DrawItem text = new DrawItem();
				text.Id = "pcardRewardText";
				text.Text = data.Name + " x" + info.length();
				text.GameResourceId = CardUtil.getFontRes(text.Text);
				mFontRes.add(text.GameResourceId);
				text.WorldCenterX = x + rewardIcon.Width + 5;
				text.WorldCenterY = 9 + rewardIcon.Height / 2.f;
				dialog.addDrawItem(text);
				x = 60;
			}
		}
		if (reward.has("CloseItems")) {
			info = reward.getJSONArray("CloseItems");
			if (info.length() > 0) {
				int id = info.getJSONObject(0).getInt("ItemID");
				DrawItem rewardIcon = new DrawItem();
				rewardIcon.Id = "closeItemRewardIcon";
				rewardIcon.Width = 96f;
				rewardIcon.Height = 96f;
				rewardIcon.GameResourceId = "item_qinmidaoju" + id;
				rewardIcon.WorldCenterX = x;
				rewardIcon.WorldCenterY = 9f;
				dialog.addDrawItem(rewardIcon);
				
				CloseItemData data = GamingScenes.UserInfo.closeItemInfoMap.get(id);
				DrawItem text = new DrawItem();
				text.Id = "closeItemRewardText";
				text.Text = data.name + " x" + info.length();
				text.GameResourceId = CardUtil.getFontRes(text.Text);
				mFontRes.add(text.GameResourceId);
				text.WorldCenterX = x + rewardIcon.Width + 5;
				text.WorldCenterY = 9 + rewardIcon.Height / 2.f;
				dialog.addDrawItem(text);
			}
		}
		
		// The dialog is shown only after every reward category has been checked, so all items are
		// added before it appears.
		dialog.setRightBtnText("\u9886 \u53d6");
		dialog.show();
	}
}
