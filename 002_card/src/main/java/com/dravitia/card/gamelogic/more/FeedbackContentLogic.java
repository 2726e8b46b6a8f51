/*
 * Shows the details of one feedback thread: the constructor pulls the "Details" array and "Type"
 * out of the given JSON and registers four draw engines, Initialize lays out the background,
 * buttons, category title and one scrolling block of text per detail, and step drives the scene in
 * three phases (incoming animation, user input, outgoing animation). The back and reply buttons
 * and the shared main menu each pick the next scene in mWhichScene and start the outgoing
 * animation, after which isOver is set. Server replies arrive through onUpdateData, which can hide
 * or show the reply button.
 */
package com.dravitia.card.gamelogic.more;

import android.util.Log;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.UI.UIScrollView;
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

/**
 * 反馈详情场景的执行管理类
 *
 */
public class FeedbackContentLogic extends BaseGameLogic {

	/**
	 * Category code read from the feedback's "Type"; initMore maps 1, 2 and 3 to a title label and
	 * leaves the title empty for any other value.
	 */
	private int mType;
	
	private GameObjectsEngine mBGEngine = null;
	private GameBtnEngine mBGEngine2 = null;
	private InfoEngine mInfoEngine = null;
	
	private InfoEngine mContenEngine = null;
	
	/**
	 * 主菜单显示处理
	 */
	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;

	private DrawItem mBackbtn = null;
	private DrawItem mReplaybtn = null;

	private UIScrollView mBtnList = null;

	private SceneInterface msf = null;

	private ArrayList<EngineInterface> engs = null;

	
	/**
	 * Entries of the "Details" array; stays null if the constructor's JSON lookups throw, and
	 * Initialize then builds no list at all.
	 */
	private JSONArray mfbs = null;

	private JSONObject mFeedback = null;

	
	private PostEntity mPostEntity = null;

	/**
	 * A missing "Details" or "Type" key is only logged, so construction still succeeds with mfbs
	 * null and mType 0. mBGEngine is registered for drawing but left out of the list given to
	 * ScenesAnim, so only the other three engines take part in the scene animation.
	 */
	public FeedbackContentLogic(GameApplication app,JSONObject feedback,SceneInterface mf,int scenestype) throws GameException {
		super(app,mf);
		try {
			mfbs = feedback.getJSONArray("Details");
			mType = feedback.getInt("Type");
			mFeedback  = feedback;
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMainMenu = new MainMenuLogic(mApp,mf,5);

		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameBtnEngine();
		mInfoEngine = new InfoEngine();

		mContenEngine = new InfoEngine();
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mContenEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);

		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mContenEngine);
		engs.add(mInfoEngine);

		mScenesAnim = new ScenesAnim(engs,scenestype);
	}

	@Override
	public void Initialize() {
		/////背景处理/////
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 320;
		mBackground.WorldCenterY = 480;

		/////bg1处理/////
		mBg1 = new DrawItem();
		mBg1.Id = "morebgid";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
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
		mBackbtn.EnableTouched = true;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(-1L);

		mReplaybtn = new DrawItem();
		mReplaybtn.Id = "clear_btn";
		mReplaybtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mReplaybtn.Width = 181;
		mReplaybtn.Height = 55;
		mReplaybtn.WorldCenterX = 320;
		mReplaybtn.WorldCenterY = 190;
		mReplaybtn.EnableTouched = true;
		mReplaybtn.BtnTextGameResourceID= "ty_all28";
		mReplaybtn.BtnText = "回  复";
		mReplaybtn.EnableTouched = true;		

		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		mBGEngine2.addToDrawList(mReplaybtn);
		mBGEngine2.addToDrawList(mBackbtn);
		
		// This local list holds only the content engine and is what the scroll view moves, so the
		// buttons and title stay fixed while the detail text scrolls.
		ArrayList<EngineInterface> engs = new ArrayList<EngineInterface>();
		engs.add(mContenEngine);
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		initMore();
		float mrheight = 0.0f;
		
		// With no details, mBtnList stays null; step checks for that before stepping the list.
		if(mfbs != null && mfbs.length()>0){
			try {
				mBtnList = new UIScrollView(engs,588,476,320,482,708,mrheight,false);
				JSONObject m_jj = null;
				DrawItem info1 = null;
				DrawItem info2 = null;
				DrawItem info3 = null;
				
				DrawItem info4 = null;
				
				String feedbackstring = "";
				// Each detail takes three lines at 30 units apart: date, sender name and wrapped
				// message. mrheight adds up the height used so far. Example: if the first message
				// wraps to 40, item 0 sits at 708, 678 and 648, then mrheight becomes 40 + 90 =
				// 130.
				for(int i = 0 ; i < mfbs.length();i++){
					m_jj = mfbs.getJSONObject(i);
					// A "history" header goes before the second entry only, which moves that
					// entry's three lines down another 30 and makes its step 120 instead of 90.
					if(i == 1){    
						info4 = new DrawItem();
						info4.Id = "info4_"+i;
						info4.GameResourceId = "feedbackinfo";
						info4.Text =  "-----历史记录-----";
						info4.WorldCenterX = 66 ;
						info4.WorldCenterY = 708 - mrheight;
						info4.OpositeCoefficientX = 0;
						info4.OpositeCoefficientY =0;
						
						// Every text item is clipped by a stencil the size and position of the
						// scroll view, so lines scrolled outside the list area are hidden.
						info4.StencilRes = "mask_masksq";
						info4.StencilWidth = mBtnList.getmListWidth();
						info4.StencilHeight = mBtnList.getmListHeight();
						info4.StencilWorldCenterX = mBtnList.getListWorldCenterX();
						info4.StencilWorldCenterY = mBtnList.getListWorldCenterY();
						feedbackstring += info4.Text;
						mContenEngine.addFontDraw(info4);
					}
					info1 = new DrawItem();
					info1.Id = "info1_"+i;
					info1.GameResourceId = "feedbackinfo";
					info1.Text = Util.toFormateDate(m_jj.getString("FeedTime"), "yyyy-MM-dd HH:mm");
					info1.WorldCenterX = 66 ;
					info1.WorldCenterY = 708 -(i==1?30:0)-mrheight;
					info1.OpositeCoefficientX = 0;
					info1.OpositeCoefficientY =0;
					
					info1.StencilRes = "mask_masksq";
					info1.StencilWidth = mBtnList.getmListWidth();
					info1.StencilHeight = mBtnList.getmListHeight();
					info1.StencilWorldCenterX = mBtnList.getListWorldCenterX();
					info1.StencilWorldCenterY = mBtnList.getListWorldCenterY();
					
					info2 = new DrawItem();
					info2.Id = "info2_"+i;
					info2.GameResourceId = "feedbackinfo";
					info2.Text = "<"+m_jj.getString("Name")+">写道:";
					info2.WorldCenterX = 66 ;
					info2.WorldCenterY = 708  -(i==1?60:30)-mrheight;
					info2.OpositeCoefficientX = 0;
					info2.OpositeCoefficientY =0;
					
					info2.StencilRes = "mask_masksq";
					info2.StencilWidth = mBtnList.getmListWidth();
					info2.StencilHeight = mBtnList.getmListHeight();
					info2.StencilWorldCenterX = mBtnList.getListWorldCenterX();
					info2.StencilWorldCenterY = mBtnList.getListWorldCenterY();
					
					info3 = new DrawItem();
					info3.Id = "info3_"+i;
					info3.GameResourceId = "feedbackinfo";
					info3.Text = m_jj.getString("Message");
					info3.TextWrapWidth = 508;
					info3.WorldCenterX = 66 ;
					info3.WorldCenterY = 708  -(i==1?90:60) - mrheight;
					info3.OpositeCoefficientX = 0;
					info3.OpositeCoefficientY =0;
					info3.color = Util.colorFromHex(-9053196L);
					// Entries whose "Sender" is 0 are drawn in a different color from all the
					// others.
					if(m_jj.getInt("Sender") == 0){
						info3.color = Util.colorFromHex(-133187L);
					}
					info3.StencilRes = "mask_masksq";
					info3.StencilWidth = mBtnList.getmListWidth();
					info3.StencilHeight = mBtnList.getmListHeight();
					info3.StencilWorldCenterX = mBtnList.getListWorldCenterX();
					info3.StencilWorldCenterY = mBtnList.getListWorldCenterY();
					
					mrheight += CardUtil.getBitmapFontWrapHeight("ty_all26",info3.Text,508);
					feedbackstring += info1.Text;
					feedbackstring += info2.Text;
					feedbackstring += info3.Text;
					mContenEngine.addFontDraw(info1);
					mContenEngine.addFontDraw(info2);
					mContenEngine.addFontDraw(info3);
					
					mrheight += 30*(i==1?4:3);
				}

				// This turns the total height used into the lowest y the content reaches, which
				// the scroll view takes as its bottom limit. Example: 130 used gives 578.
				mrheight = 708 - mrheight;
				mBtnList.setMbottom(mrheight);
				// The "feedbackinfo" font that every item above refers to is generated here, only
				// after all the texts are known. Its glyph set is the joined texts plus the
				// header, digits and a few Latin characters, passed through removerepeatedchar, so
				// any text shown later in this font must use only those characters.
				FreeTypeFontGenerator m_rFontGtor = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz");
				BitmapFont m_RFont1 =  m_rFontGtor.generateFont(Util.getFontSize(32),Util.removerepeatedchar(new StringBuilder(String.valueOf(feedbackstring)).append("历史记录-lv0123456789").toString()),false);
				m_RFont1.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				ResourceEngine.getInstance().addFontResource("feedbackinfo", m_RFont1);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
		}
		// Starts the incoming animation, which step runs until IsComingFinish is set.
		mScenesAnim.initComing();

	}

	/**
	 * Centers the category title on x = 320 by subtracting half its measured width. Example: a
	 * width of 112 gives x = 264.
	 */
	private void initMore(){
		try{
			String jjcstr = "";
			if(mType == 1){
				jjcstr = "充值问题";
			}else if(mType ==2){
				jjcstr = "游戏异常";
			}else if(mType==3){
				jjcstr = "其他问题";
			}
			mInfoEngine.setInfoText("jjc", "ty_all28", jjcstr, Util.colorFromHex(-1L),
					320-CardUtil.getBitmapFontWidth("ty_all28", jjcstr)/2, 787, 0, 0);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Reacts only when a touch is released. It checks the items in the button engine under that
	 * point. The first back or reply button found plays the click sound, stores the next scene and
	 * starts the outgoing animation; break skips the rest of the list. mBGEngine2.step runs on
	 * every call, touched or not.
	 */
	private void stepUI(TouchEvent te,KeyEvent ke){
		if (te != null && te.IsTouchDown) {
		} else if (te != null && te.IsTouchUp) {

			ArrayList<DrawItem> tdrawitem = mBGEngine2.TouchedUpItems(te.TouchX, te.TouchY);

			for (DrawItem di : tdrawitem) {
				if (di.Id.equals(mBackbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mWhichScene = GameStateManager.GameScene.Feedback;
					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(2);
					break;
				}
				if (di.Id.equals(mReplaybtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mWhichScene = GameStateManager.GameScene.NewFeedback;
					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(2);
					break;
				}
			}
		}

		mBGEngine2.step(te,ke);

	}
	
	public JSONObject getmFeedback() {
		return mFeedback;
	}

	public PostEntity getArenaPostEntity() {
		return mPostEntity;
	}
	/**
	 * Input is handled only once the incoming animation has finished and no outgoing one has
	 * begun. Draw is called in all three phases so the frame is always rendered. A GameException
	 * in any phase is logged and the frame is skipped.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {

			if (mScenesAnim.IsComingFinish == false) {

				mScenesAnim.stepComing();

				DrawEngine.getInstance().Draw();

			} else {

				if (mScenesAnim.IsStartOut) {

					// isOver is set only when stepOuting reports that the outgoing animation is
					// complete, so mWhichScene must already be set by then.
					if (mScenesAnim.stepOuting()) {
						isOver = true;
					}

					DrawEngine.getInstance().Draw();

				} else {					

					stepUI(te, ke);

					// the list only exists when the feedback has details
					if (mBtnList != null) {
						mBtnList.step(te, ke);
					}
					mMainMenu.step(te,ke);
					// A null result or GameScene.Show means the menu chose nothing, so the scene
					// stays. Choosing Main uses animation type 0 and any other scene uses type 2.
					if(mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show ){
						mWhichScene =  mMainMenu.getResult();
						mScenesAnim.IsStartOut = true;
						if(mWhichScene == GameStateManager.GameScene.Main){
							mScenesAnim.setAnimtype(0);
						}else{
							mScenesAnim.setAnimtype(2);
						}
					}
					DrawEngine.getInstance().Draw();

				}

			}

		} catch (GameException e) {
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * A reply holding an "Error" key goes to ErrorProcess and changes nothing else. "Feedback.Get"
	 * replaces the user's stored Feedbacks and hides the reply button with two hint lines if the
	 * list is empty, or shows it again otherwise. "Feedback.Empty" stores the returned list and
	 * always hides the button.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {

		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error")) {
			String errorstr = resjson.getString("Error");
			ErrorProcess.processGameErrorCode(errorstr, mApp);
			return;
		} else {

			try {
				if (resey.getCmd().equals("Feedback.Get")) {
					GamingScenes.UserInfo.Feedbacks = resey.getResponseJSONObj()
							.getJSONArray("Feedbacks");
					if (GamingScenes.UserInfo.Feedbacks.length() <= 0) {
						mInfoEngine.setInfoText("wfk1","ty_all26",
								"如果您在游戏中任何问题或意见，请点击右上",Util.colorFromHex(-9053196L),
								320-CardUtil.getBitmapFontWidth("ty_all26","如果您在游戏中任何问题或意见，请点击右上")/2,567,0,0);
						mInfoEngine.setInfoText("wfk2", "ty_all26", "角按钮反馈给我们，感谢您的支持！", Util.colorFromHex(-9053196L),
								320-CardUtil.getBitmapFontWidth("ty_all26","角按钮反馈给我们，感谢您的支持！")/2,513,0,0);
						// Hiding takes three steps: disabling touch stops presses, and zero alpha
						// on both the button and its text makes it invisible.
						mReplaybtn.EnableTouched = false;
						mReplaybtn.Alpha = 0.0F;
						mReplaybtn.BtnTextColorA = 0.0f;
					}
					else
					{
						mReplaybtn.EnableTouched = true;
						mReplaybtn.Alpha = 1.0f;
						mReplaybtn.BtnTextColorA = 1.0f;
					}
				}else if(resey.getCmd().equals("Feedback.Empty")){
					GamingScenes.UserInfo.Feedbacks = resey.getResponseJSONObj()
							.getJSONArray("Feedbacks");
					mInfoEngine.setInfoText("wfk1","ty_all26",
							"如果您在游戏中任何问题或意见，请点击右上",Util.colorFromHex(-9053196L),
							320-CardUtil.getBitmapFontWidth("ty_all26","如果您在游戏中任何问题或意见，请点击右上")/2,567,0,0);
					mInfoEngine.setInfoText("wfk2", "ty_all26", "角按钮反馈给我们，感谢您的支持！", Util.colorFromHex(-9053196L),
							320-CardUtil.getBitmapFontWidth("ty_all26","角按钮反馈给我们，感谢您的支持！")/2,513,0,0);
					mReplaybtn.EnableTouched = false;
					mReplaybtn.Alpha = 0.0F;
					mReplaybtn.BtnTextColorA = 0.0f;
				}
				return;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
	}

}
