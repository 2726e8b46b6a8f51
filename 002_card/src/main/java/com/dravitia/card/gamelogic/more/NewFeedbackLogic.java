/*
 * Builds and runs a screen for writing a new feedback message or replying to an existing one, then
 * sending it to the server. The constructor registers four drawing engines and gives three of them
 * to a scene animation; Initialize lays out the panel, buttons, three topic selectors and labels,
 * and loadtext builds a scrollable text area with a bitmap font made from the characters it will
 * draw. step plays the entry animation, then runs input through stepUI, the scroll view and the
 * main menu each frame, then plays the exit animation until isOver is set. Text comes back through
 * setText and resetText after a tap on the text area posts a message to the activity's handler,
 * and onUpdateData handles the server's answer to a submit.
 */
package com.dravitia.card.gamelogic.more;

import android.os.Message;
import android.util.Log;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.Cardstart;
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
import com.dravitia.card.tool.TextInput;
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

import org.json.JSONException;
import org.json.JSONObject;

public class NewFeedbackLogic extends BaseGameLogic implements TextInput {
	/**
	 * Holds only the full-screen background; it is not in engs, so the scene animation does not
	 * move it on entry or exit.
	 */
	private GameObjectsEngine mBGEngine = null;
	/**
	 * Holds the panel and every touchable item; stepUI hit-tests only this engine, so a new button
	 * must be added here to react to taps.
	 */
	private GameBtnEngine mBGEngine2= null;
	private InfoEngine mInfoEngine = null;
	/**
	 * Holds the scrolling text items; every loadtext call clears and refills it.
	 */
	private InfoEngine mContenEngine= null;
	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;
	
	private DrawItem mBg1;
	private DrawItem mBackbtn;
	private DrawItem mNewFeed;
	private DrawItem mSubmitbtn;
	
	/**
	 * The three topic selectors; selecting index i sets mtype to i + 1.
	 */
	private DrawItem[] mBtns = null;
	private ArrayList<EngineInterface> engs = null;
	private JSONObject mFeedback =null;
	private  UIScrollView mBtnList  = null; 
	/**
	 * Topic sent with Feedback.Add, 1 to 3; it starts at 3 to match the third selector, which
	 * Initialize draws as selected.
	 */
	private int mtype=3;
	private PostEntity mPostEntity=null;
	/**
	 * Stays null until the input area is first tapped or setText is called; resetText only
	 * rebuilds the text area when this is non-null.
	 */
	private String mText=null;

	public NewFeedbackLogic(GameApplication app,JSONObject feedback,
			SceneInterface mf, int scenestype) throws GameException {
		super(app, mf);
		// The main menu is created here and stepped each frame; its result can end this screen.
		mMainMenu = new MainMenuLogic(mApp, mf, 5);

		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameBtnEngine();
		mInfoEngine=new InfoEngine();
		mContenEngine=new InfoEngine();
		mFeedback=feedback;
		// Engines are registered here, before Initialize adds any items to them.
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mContenEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		// Only these three engines are animated by ScenesAnim; the background engine is left out.
		engs=new ArrayList<EngineInterface>();
    	engs.add(mBGEngine2);
    	engs.add(mContenEngine);
		engs.add(mInfoEngine);

		mScenesAnim=new ScenesAnim(engs, scenestype);
	}

	@Override
	public void Initialize() {
		mBackground=new DrawItem();
		mBackground.Id="formationbg";
		mBackground.GameResourceId="tybg_bg";
		mBackground.Width=640;
		mBackground.Height=1140;
		mBackground.WorldCenterX=320;
		mBackground.WorldCenterY=480;
		
		mBg1=new DrawItem();
		mBg1.Id="morebgid";
		mBg1.GameResourceId="tybg_meizhi_zhongjian_bg";
		mBg1.Width=596;
		mBg1.Height=665;
		mBg1.WorldCenterX=320;
		mBg1.WorldCenterY=475;
		
		// The background goes to mBGEngine and the panel to mBGEngine2, so only the panel takes
		// part in the scene animation.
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
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xFFFFFFFF);

		mSubmitbtn = new DrawItem();
		mSubmitbtn.Id = "clear_btn";
		mSubmitbtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mSubmitbtn.Width = 181;
		mSubmitbtn.Height = 55;
		mSubmitbtn.WorldCenterX = 320;
		mSubmitbtn.WorldCenterY = 190;
		mSubmitbtn.EnableTouched = true;
		mSubmitbtn.BtnTextGameResourceID = "ty_all28";
		mSubmitbtn.BtnText = "提  交";
		
		
		mNewFeed = new DrawItem();
		mNewFeed.Id = "feed_btn";
		mNewFeed.GameResourceId = "feedback_fankui_neirong";
		mNewFeed.Width = 528;
		mNewFeed.Height = 334;
		mNewFeed.WorldCenterX = 320;
		mNewFeed.WorldCenterY = 413;
		mNewFeed.EnableTouched = true;
		
		
		
		
		// Each selector is 183 units right of the one before, giving X centers of 80, 263 and 446;
		// BtnTextOffsetX draws the label to the right of the icon.
		mBtns = new DrawItem[3];
		for (int i = 0; i < mBtns.length; i++) {
			mBtns[i] = new DrawItem();
			mBtns[i].Id = "tilte_id_" + i;
			mBtns[i].GameResourceId = "feedback_fankui_xuanze";
			
			// The third selector starts selected, matching the initial mtype of 3.
			if(i==2){
				mBtns[i].GameResourceId = "feedback_fankui_xuanze_sel";
			}
			mBtns[i].Width = 40;
			mBtns[i].Height = 41;
			mBtns[i].WorldCenterX = 80 + i * 183;
			mBtns[i].WorldCenterY = 650;

			String text = "";
			if (i == 0) {
				text = "充值问题";
			} else if (i == 1) {
				text = "游戏异常";
			} else if (i == 2) {
				text = "其他问题";
			}
			mBtns[i].BtnText = text;
			mBtns[i].BtnTextGameResourceID = "ty_all26";

			mBtns[i].BtnTextOffsetX = 77;
			mBtns[i].EnableTouched = true;
			mBGEngine2.addToDrawList(mBtns[i]);
		}
		
		// When replying, the topic comes from the feedback's Type: that selector is shown
		// selected, the other two get a third image, and all three lose touch so the topic cannot
		// change. A Type outside 1 to 3 leaves the default, touchable selectors; a missing Type
		// throws JSONException, which is printed and also leaves the defaults.
		if(mFeedback!=null){
			try {
				int type = mFeedback.getInt("Type");
				if(type==1){
					mBtns[0].GameResourceId = "feedback_fankui_xuanze_sel";
					mBtns[1].GameResourceId = "feedback_fankui_xuanze_suoding";
					mBtns[2].GameResourceId = "feedback_fankui_xuanze_suoding";
					mBtns[0].EnableTouched = false;
					mBtns[1].EnableTouched = false;
					mBtns[2].EnableTouched = false;
				}else if(type==2){
					mBtns[0].GameResourceId = "feedback_fankui_xuanze_suoding";
					mBtns[1].GameResourceId = "feedback_fankui_xuanze_sel";
					mBtns[2].GameResourceId = "feedback_fankui_xuanze_suoding";
					mBtns[0].EnableTouched = false;
					mBtns[1].EnableTouched = false;
					mBtns[2].EnableTouched = false;
				}else if(type==3){
					mBtns[0].GameResourceId = "feedback_fankui_xuanze_suoding";
					mBtns[1].GameResourceId = "feedback_fankui_xuanze_suoding";
					mBtns[2].GameResourceId = "feedback_fankui_xuanze_sel";
					mBtns[0].EnableTouched = false;
					mBtns[1].EnableTouched = false;
					mBtns[2].EnableTouched = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}

		

		// These are added after the selectors, and stepUI relies on finding all of them in
		// mBGEngine2 when a touch ends.
		mBGEngine2.addToDrawList(mSubmitbtn);
		mBGEngine2.addToDrawList(mBackbtn);
		mBGEngine2.addToDrawList(mNewFeed);
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		initMore();
		
		// Starts the entry animation that step advances until IsComingFinish is set.
		mScenesAnim.initComing();
	}
	/**
	 * Writes the title and the two field labels, then builds the text area; any exception,
	 * including one from loadtext, is printed and not rethrown.
	 */
	private void initMore(){
		try {
		String title="新反馈";
		if(mFeedback!=null){
			title="回复";
		}
		// Centers the title on x = 320: a title 56 units wide starts at 320 - 28 = 292.
		float ww=320-CardUtil.getBitmapFontWidth("ty_all28", title)/2.0f;
		mInfoEngine.setInfoText("jjc", "ty_all28", title, Util.colorFromHex(0xFFFFFFFF), ww, 787, 0, 0);
		
	    ww=60;
		mInfoEngine.setInfoText("jjc1", "ty_all26", "反馈主题:",Util.colorFromHex(0xFF75DBF4),ww, 704, 0,0);
		mInfoEngine.setInfoText("jjc2", "ty_all26", "我有话要说:",Util.colorFromHex(0xFF75DBF4),ww, 614, 0,0);
		this.loadtext();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Rebuilds the whole scroll area from mText and mFeedback; resetText calls it again after each
	 * text change, so it starts by clearing the content engine.
	 */
	private void loadtext() throws Exception{
		mContenEngine.Reset();
		// len2 is the top Y of the content and off the height used so far; the scroll view is
		// created with bottom len1 and fixed by setMbottom once the content height is known.
		float len1=0.0f;
		float len2=558.0f;
		float off=0.0f;
	
		 String mt="";
	     ArrayList<EngineInterface> egs = new  ArrayList<EngineInterface>();
	     egs.add(mContenEngine);
		mBtnList = new UIScrollView(egs, 535, 334, 320, 413, len2, len1,false);
	     JSONObject details=mFeedback;
	     DrawItem mm00=new DrawItem();
         mm00.Id="info00_";
         mm00.GameResourceId="feedbackinfo";
         // Shows the typed text, or the placeholder prompt when there is none yet.
         if(mText!=null&&mText.length()>0){
        	 mm00.Text =mText;
         }else{
        	 mm00.Text ="请输入反馈信息（1500字以内）";
         }
         mm00.WorldCenterX = 66;
         mm00.WorldCenterY =len2-off ;
         mm00.OpositeCoefficientX=0;
         mm00.OpositeCoefficientY=0;
         mm00.TextWrapWidth=496;
         // Each item is clipped to the scroll view's rectangle through these stencil fields, so
         // text scrolled past the edge is hidden.
         mm00.StencilRes="mask_masksq";
         mm00.StencilWidth=mBtnList.getmListWidth();
         mm00.StencilHeight=mBtnList.getmListHeight();
         mm00.StencilWorldCenterX=mBtnList.getListWorldCenterX();
         mm00.StencilWorldCenterY=mBtnList.getListWorldCenterY();
         mm00.color=Util.colorFromHex(0xFF4B7F97);
         // off grows by the wrapped input height plus a 60 unit gap; for a wrapped height of 30,
         // off becomes 90 and the history heading sits at 558 - 90 = 468.
         off+=CardUtil.getBitmapFontWrapHeight("ty_all26", mm00.Text,496)+60;
		// In reply mode the history follows: heading at the current offset, then the time, the
		// sender line and the message 30, 60 and 90 units below it.
		if (details != null) {
	            
	            DrawItem mm0=new DrawItem();
	            mm0.Id="info0_";
	            mm0.GameResourceId="feedbackinfo";
	            mm0.Text ="-----历史记录-----";
	            mm0.WorldCenterX = 66;
	            mm0.WorldCenterY =len2-off ;
	            mm0.OpositeCoefficientX=0;
	            mm0.OpositeCoefficientY=0;
	            mm0.TextWrapWidth=486;
	            mm0.StencilRes="mask_masksq";
	            mm0.StencilWidth=mBtnList.getmListWidth();
	            mm0.StencilHeight=mBtnList.getmListHeight();
	            mm0.StencilWorldCenterX=mBtnList.getListWorldCenterX();
	            mm0.StencilWorldCenterY=mBtnList.getListWorldCenterY();
	            
	            DrawItem mm1=new DrawItem();
	            mm1.Id="info1_";
	            mm1.GameResourceId="feedbackinfo";
	            mm1.Text =Util.toFormateDate(details.getString("FeedTime"), "yyyy-MM-dd HH:mm");
	            mm1.WorldCenterX = 66;
	            mm1.WorldCenterY =len2-off-30 ;
	            mm1.OpositeCoefficientX=0;
	            mm1.OpositeCoefficientY=0;
	            mm1.StencilRes="mask_masksq";
	            mm1.StencilWidth=mBtnList.getmListWidth();
	            mm1.StencilHeight=mBtnList.getmListHeight();
	            mm1.StencilWorldCenterX=mBtnList.getListWorldCenterX();
	            mm1.StencilWorldCenterY=mBtnList.getListWorldCenterY();
	            
	            
	            
	            DrawItem mm2=new DrawItem();
	            mm2.Id="info2_";
	            mm2.GameResourceId="feedbackinfo";
	            // Only the Name of the first entry in Details is shown.
	            mm2.Text ="<"+details.getJSONArray("Details").getJSONObject(0).getString("Name")+">写道:";
	            mm2.WorldCenterX = 66;
	            mm2.WorldCenterY =len2-off-60;
	            mm2.OpositeCoefficientX=0;
	            mm2.OpositeCoefficientY=0;
	            mm2.StencilRes="mask_masksq";
	            mm2.StencilWidth=mBtnList.getmListWidth();
	            mm2.StencilHeight=mBtnList.getmListHeight();
	            mm2.StencilWorldCenterX=mBtnList.getListWorldCenterX();
	            mm2.StencilWorldCenterY=mBtnList.getListWorldCenterY();
	            
	            
	            DrawItem mm3=new DrawItem();
	            mm3.Id="info3_";
	            mm3.GameResourceId="feedbackinfo";
	            mm3.Text =details.getString("Message");
	            mm3.TextWrapWidth=486;
	            
	            
	           
	            
	            
	            mm3.WorldCenterX = 66;
	            mm3.WorldCenterY =len2-off-90 ;
	            mm3.OpositeCoefficientX=0;
	            mm3.OpositeCoefficientY=0;
	            mm3.color=Util.colorFromHex(0xFF75DBF4);
	            // A Sender of 0 draws the message in a second color, so the two kinds of sender
	            // can be told apart.
	            if(details.getInt("Sender")==0){
	            	mm3.color=Util.colorFromHex(0xFFFDF7BD);
	            }
	            
	            mm3.StencilRes="mask_masksq";
	            mm3.StencilWidth=mBtnList.getmListWidth();
	            mm3.StencilHeight=mBtnList.getmListHeight();
	            mm3.StencilWorldCenterX=mBtnList.getListWorldCenterX();
	            mm3.StencilWorldCenterY=mBtnList.getListWorldCenterY();
	           
	            // The message's wrapped height is added so that the bottom sits below the last
	            // line.
	            off+=CardUtil.getBitmapFontWrapHeight("ty_all26", mm3.Text,496);
	            // mt collects every drawn text, because the font built below only has glyphs for
	            // the characters in it.
	            mt+=mm00.Text;
	            mt+=mm0.Text;
	            mt+=mm1.Text;
	            mt+=mm2.Text;
	            mt+=mm3.Text;
	            mContenEngine.addFontDraw(mm00);
	            mContenEngine.addFontDraw(mm0);
	            mContenEngine.addFontDraw(mm1);
	            mContenEngine.addFontDraw(mm2);
	            mContenEngine.addFontDraw(mm3);
	            // The extra 90 covers the three fixed 30 unit lines above the message. With an
	            // input height of 30 and a message height of 60, off = 90 + 60 + 90 = 240, giving
	            // a bottom of 558 - 240 = 318.
	            off+=90;
	            len2=len2-off;
	            mBtnList.setMbottom(len2); 
	            
	            // A new font is generated on every call from the "fz" generator, using the
	            // deduplicated characters of mt plus the prompt, heading and digits, and
	            // registered as "feedbackinfo", the resource id all content items use. If a
	            // getString or getInt above throws, this step is skipped and the exception goes up
	            // to the caller.
	            FreeTypeFontGenerator mFontGtor = ResourceEngine.getInstance()
						.getFreeTypeFontGenerator("fz");
	            BitmapFont bfont1 = mFontGtor
						.generateFont(Util.getFontSize(32),
								Util.removerepeatedchar(mt+"请输入反馈信息（1500字以内）历史记录-lv0123456789"),false);
				bfont1.getRegion().getTexture()
						.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				ResourceEngine.getInstance().addFontResource("feedbackinfo", bfont1);
	          
		} else {
	            // Without a feedback only the input item is drawn, so the bottom is just 558 minus
	            // its height and gap.
	            mt+=mm00.Text;
	            mContenEngine.addFontDraw(mm00);
	            len2=len2-off;
	            mBtnList.setMbottom(len2); 
	            FreeTypeFontGenerator mFontGtor = ResourceEngine.getInstance()
						.getFreeTypeFontGenerator("fz");
	            BitmapFont bfont1 = mFontGtor
						.generateFont(Util.getFontSize(32),
								Util.removerepeatedchar(mt+"请输入反馈信息（1500字以内）lv0123456789"),false);
				bfont1.getRegion().getTexture()
						.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				ResourceEngine.getInstance().addFontResource("feedbackinfo", bfont1);
			
		}
         
	}

	/**
	 * Runs one frame in three phases: entry animation, normal interaction, and exit animation,
	 * which sets isOver when it ends.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else {
				if (mScenesAnim.IsStartOut) {
					if (mScenesAnim.stepOuting()) {
						isOver = true;
					}
					DrawEngine.getInstance().Draw();
				} else {
					// stepUI runs before the scroll view and the main menu, so a tap on this
					// screen's buttons is handled first in the same frame.
					stepUI(te, ke);
					mBtnList.step(te, ke);
					mMainMenu.step(te, ke);
					// Any result other than null or Show leaves the screen, with animation type 0
					// for the Main scene and 2 for any other.
					if (mMainMenu.getResult() != null
							&& mMainMenu.getResult() != GameStateManager.GameScene.Show) {
						mWhichScene = mMainMenu.getResult();
						mScenesAnim.IsStartOut = true;
						if (mWhichScene == GameStateManager.GameScene.Main) {
							mScenesAnim.setAnimtype(0);
						} else {
							mScenesAnim.setAnimtype(2);
						}
					}
					DrawEngine.getInstance().Draw();
				}
			}
		} catch (GameException exc) {
			Log.d("eeee", exc.getMessage());
			exc.printStackTrace();
		}

	}

	/**
	 * Acts only on an event that is a touch-up and not a touch-down; only the first matching item
	 * is handled because each branch breaks out of the loop. mBGEngine2.step still runs on every
	 * call.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		if (te != null && !te.IsTouchDown && te.IsTouchUp) {
			ArrayList<DrawItem> touched = mBGEngine2.TouchedUpItems(te.TouchX,
					te.TouchY);

			for (DrawItem di : touched) {
				if (di.Id.equals(mBackbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// Back returns to the feedback detail when replying and to the feedback list
					// otherwise.
					if(mFeedback!=null){
						mWhichScene=GameStateManager.GameScene.FeedbackDetail;
					}else{
						mWhichScene=GameStateManager.GameScene.Feedback;
					}
					
					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(2);
					break;
				}
				
				if (di.Id.equals(mNewFeed.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// asks the activity to open the text input dialog for this screen
					Message msg = new Message();
					msg.what = Cardstart.SHOWFEEDBACKDIALOG;
					// Setting an empty string here makes mText non-null, so resetText will rebuild
					// the text area after the dialog returns.
					if(mText==null){
						mText="";
					}
			 
					// The activity gets this object so that it can call setText and resetText on
					// it.
					msg.obj =this;
					((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
					break;
					
					
				}
				
				if (di.Id.equals(mSubmitbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					try {
					// A reply sends Feedback.Reply with the feedback's ID and the text; a new
					// feedback sends Feedback.Add with mtype and the text. Empty text only shows
					// an error. A JSONException from a missing ID is printed, and the later break
					// ends the loop.
					if(mText!=null&&mText.length()>0){
						if(mFeedback!=null){
						PostEntity pe=new PostEntity("Feedback.Reply", ""+((Cardstart)mApp).USERID,"1","1");
						pe.addNameValuePair("id", ""+mFeedback.getInt("ID"));
						pe.addNameValuePair("message",mText);
						sendMsg(pe);
						break;
						}
						PostEntity pe=new PostEntity("Feedback.Add", ""+((Cardstart)mApp).USERID,"1","1");
						pe.addNameValuePair("type", ""+mtype);
						pe.addNameValuePair("message", mText);
						sendMsg(pe);
						break;
						
					}else{
						ErrorProcess.processGameErrorCode("请输入反馈信息", mApp);
						break;
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				}

				// 充值问题
				if (di.Id.equals(mBtns[0].Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mBtns[0].GameResourceId = "feedback_fankui_xuanze_sel";
					mBtns[1].GameResourceId = "feedback_fankui_xuanze";
					mBtns[2].GameResourceId = "feedback_fankui_xuanze";
					
					mtype=1;
					break;
				}

				// 游戏异常
				if (di.Id.equals(mBtns[1].Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mBtns[0].GameResourceId = "feedback_fankui_xuanze";
					mBtns[1].GameResourceId = "feedback_fankui_xuanze_sel";
					mBtns[2].GameResourceId = "feedback_fankui_xuanze";
					mtype=2;
					break;
				}

				// 其他问题
				if (di.Id.equals(mBtns[2].Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mBtns[0].GameResourceId = "feedback_fankui_xuanze";
					mBtns[1].GameResourceId = "feedback_fankui_xuanze";
					mBtns[2].GameResourceId = "feedback_fankui_xuanze_sel";
					mtype=3;
					break;
				}

			}

		}
		mBGEngine2.step(te, ke);
	}
	public JSONObject getFeedback(){
		return mFeedback;
	}
	public PostEntity getArenaPostEntity(){
		return mPostEntity;
	}
	/**
	 * An Error key takes priority and is shown as an error. Both success commands replace the
	 * shared UserInfo.Feedbacks list with the returned array and leave for the feedback list scene
	 * with animation type 2; any other command is ignored.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson=resey.getResponseJSONObj();
		if(resjson.has("Error")){
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		}else if(resey.getCmd().equals("Feedback.Add")){
			GamingScenes.UserInfo.Feedbacks=resey.getResponseJSONObj().getJSONArray("Feedbacks");
			mWhichScene=GameStateManager.GameScene.Feedback;
			mScenesAnim.IsStartOut = true;
			mScenesAnim.setAnimtype(2);
		}else if(resey.getCmd().equals("Feedback.Reply")){
			GamingScenes.UserInfo.Feedbacks=resey.getResponseJSONObj().getJSONArray("Feedbacks");
			mWhichScene=GameStateManager.GameScene.Feedback;
			mScenesAnim.IsStartOut = true;
			mScenesAnim.setAnimtype(2);
		}
	}
	/**
	 * Stores the text without redrawing it; resetText must follow for the change to appear.
	 */
	public void setText(String te){
		mText=te;
	}

	@Override
	public void resetText() {
		if(mText!=null){
			try {
				loadtext();
			} catch (Exception e) {
			}
		}

	}
	public String getText() {

		return mText;
	}
	/**
	 * Ignores the id and returns 0.
	 */
	public int setTextID(int id){
		return 0;
	}
	
}
