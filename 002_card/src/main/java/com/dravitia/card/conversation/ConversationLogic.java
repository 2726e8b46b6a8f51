/*
 * Runs a scripted dialogue: step() is called repeatedly with the latest touch and key events,
 * loads the lines stored in Conversation.mConversationMap for the ID given to show(), and animates
 * each line over many calls by changing the alpha, light and x offset of sub-draws on three panel
 * DrawItems (left, right, centre). Each panel sits in its own GameObjectsEngine registered with
 * DrawEngine. Conversation.mPreTalkMap keeps the last line shown at each position, and that entry
 * decides whether a line slides a new speaker in, swaps out the previous one, or only refreshes
 * text on the same speaker. Fonts holding just the characters a line needs are generated per line
 * and kept under "cover_talk" and "cover_name". Name changes, user sync and the story-played
 * record go to the server through the app's UIHandler with sceneInterface attached; its update()
 * stores the response and queues this object so onUpdateResponse() handles it afterwards.
 */
package com.dravitia.card.conversation;

import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Message;
import android.util.Log;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.Cardstart;
import com.dravitia.card.LoadingLogic;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.commu.ResponseListener;
import com.dravitia.card.dialog.DialogManager;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements ResponseListener so sceneInterface.update can add this instance to
 * GamingScenes.UserInfo.PostResponseMsgList and have onUpdateResponse run from that list.
 */
public class ConversationLogic implements ResponseListener{
	/**
	 * Conversation ID last passed to show(); step() compares it with "0000" for the name prompt
	 * and uses it as the preference key and "sid" value once the conversation ends.
	 */
	private String	mConverID;

	/**
	 * Lines of the current conversation, fetched from Conversation.mConversationMap in show();
	 * while it is null, step() skips the line-loading and animation branch and only the
	 * name-prompt branches can act.
	 */
	private ArrayList<TalkData>		mConverList;
	/**
	 * Set to true when mTalkIndex runs past the end of the list; no code in this class sets it
	 * back to false, including show().
	 */
	private boolean					mIsConverFinish;
	/**
	 * Index of the next line to load. step() increments it as soon as a line is loaded, so while a
	 * line animates or waits for a touch it already points one past that line.
	 */
	private int						mTalkIndex;
	/**
	 * True from the moment a line is loaded until a touch release ends its wait; while false, the
	 * next step() call loads the line at mTalkIndex.
	 */
	private boolean					mIsCurTalkStart;
	/**
	 * Set when the current line's transition reports done; step() then does nothing but watch for
	 * a touch release.
	 */
	private boolean					mIsWaitingForNext;
	/**
	 * Line being shown. The name-update response edits its text, so it has to be the same object
	 * that step() later takes from mConverList.
	 */
	private TalkData				mCurTalk;
	/**
	 * Left panel: sub-draw 0 is the talk box, 1 the figure, 2 the expression, 3 the text. The
	 * animation methods address sub-draws by these indexes, so the order must not change.
	 */
	private DrawItem				mLeftConver = null;
	/**
	 * Right panel with the same sub-draw layout as the left one, the figure and expression
	 * mirrored with FlipX.
	 */
	private DrawItem				mRightConver = null;
	/**
	 * Centre panel with a different layout: 0 figure, 1 expression, 2 talk box, 3 text, 4 speaker
	 * name.
	 */
	private DrawItem				mCenterConver = null;
	/**
	 * One engine per panel so changeToTop and changeToBack can change their relative registration
	 * order with DrawEngine.
	 */
	private GameObjectsEngine		mLeftEngine = null;
	private GameObjectsEngine		mRightEngine = null;
	private GameObjectsEngine		mCenterEngine = null;
	/**
	 * Holds the half-transparent black backdrop; only the two-argument show() with isBlack true
	 * registers it.
	 */
	private GameObjectsEngine		mBlackEngine = null;
	/**
	 * Name-entry prompt. While non-null, getResult() 0 means it is still open and receives input,
	 * and 1 means a name was confirmed; step() sets this field back to null after handling the
	 * result.
	 */
	private InputName				mInputName = null;
	/**
	 * FreeType generator for the "fz" font. It stays null if the lookup in the constructor throws,
	 * and the font generation in setEnterInit and setFrontInit would then fail inside their own
	 * catch blocks.
	 */
	private FreeTypeFontGenerator	mFontGtor = null;
	private GameObjectsEngine		mWaitEngine = null;
	private DrawItem				mWait = null;
	private DrawItem				mWaitBg = null;
	private DrawItem				mBlackBg = null;
	/**
	 * Phase flags for the transitions in stepCenter and stepLeftOrRight. They keep their values
	 * between step() calls, which lets one transition span many frames, and are cleared together
	 * when a line's transition completes. What each flag stands for changes with the case: in the
	 * no-previous-line side case, for example, enterDone marks the dimming of the other side.
	 */
	private boolean 				middleDone;
	private boolean 				backDone;
	private boolean 				enterDone;
	/**
	 * One-time-setup flags for gotoFront, gotoBack and enter: the first call of each runs its
	 * setup (fonts, textures, draw order) and sets the flag, and the caller clears it when that
	 * animation reports done so the next use sets up again.
	 */
	private boolean 				middleInit;
	private boolean 				backInit;
 	private boolean 				enterInit;
 	/**
 	 * Set by remove(); isRemove() exposes it.
 	 */
 	private boolean 				isremove;
 	/**
 	 * Set by onUpdateResponse when the name change fails, so the next step() reopens the name
 	 * prompt.
 	 */
 	private boolean 				isreshow = false;
 	/**
 	 * Latest response passed to sceneInterface.update. It is a single slot, so a second response
 	 * arriving before onUpdateResponse runs replaces the first.
 	 */
 	private ResponseEntity 			mResponseEntity = null;

	/**
	 * Builds every draw item up front. The panels begin with empty resource ids and fully
	 * transparent talk boxes; setEnterInit fills in textures and fonts when a line first enters.
	 */
	public ConversationLogic(){
		try{
			// If this throws, the exception is only printed and mFontGtor stays null.
			mFontGtor = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz");
		}catch(GameException e){
			e.printStackTrace();
		}
		
		mWaitEngine = new GameObjectsEngine();
		mBlackEngine = new GameObjectsEngine();
		
		mLeftConver = new DrawItem();
		mLeftConver.Id = "leftc_id";
		mLeftConver.GameResourceId = "";
		mLeftConver.Width = 640 ;
		mLeftConver.Height = 719 ;
		mLeftConver.ZCWidth = 640;
		mLeftConver.ZCHeight = 719;
		mLeftConver.WorldCenterX = 320f;
		try {
			// 359.5 is half of the 719 height. With a scale offset of 0 the panel centre is at
			// 359.5, so its bottom edge is at y 0; a nonzero offset moves it down by offsetY
			// divided by scaleY.
			mLeftConver.WorldCenterY = 359.5f - DrawEngine.getInstance().getScaleOffsetY()/DrawEngine.getInstance().getScaleY();
			Log.d("talkdbg", "dd  " + DrawEngine.getInstance().getScaleOffsetY());
		} catch (GameException e) {
			e.printStackTrace();
		}

		// Sub-draw indexes here are fixed positions that gotoBack, gotoFront, enter and exit rely
		// on: 0 box, 1 figure, 2 expression, 3 text.
		DrawItem[] mLeftSubDraw = new DrawItem[4];
		mLeftSubDraw[0] = new DrawItem();
		mLeftSubDraw[0].Id = "talkkuang_id";
		mLeftSubDraw[0].GameResourceId = "talk_biaoqing_bg";
		mLeftSubDraw[0].ZCWidth = 612;
		mLeftSubDraw[0].ZCHeight = 218;
		mLeftSubDraw[0].SubCenterX = 0.0f;
		// The talk box rests 235 below the panel centre and starts transparent until enter or
		// gotoFront fades it in.
		mLeftSubDraw[0].SubCenterY = -235.0f;
		// The box starts transparent so it is hidden until the first line fades it in.
		mLeftSubDraw[0].Alpha = 0f;
		mLeftSubDraw[1] = new DrawItem();
		mLeftSubDraw[1].Id = "girl_id";
		mLeftSubDraw[1].GameResourceId = "";
		mLeftSubDraw[1].ZCWidth = 640;
		mLeftSubDraw[1].ZCHeight = 719;
		mLeftSubDraw[1].SubCenterX = 0.0f;
		mLeftSubDraw[1].SubCenterY = 0.0f;
		mLeftSubDraw[2] = new DrawItem();
		mLeftSubDraw[2].Id = "biaoqing_id";
		mLeftSubDraw[2].GameResourceId = "";
		mLeftSubDraw[2].ZCWidth = 79;
		mLeftSubDraw[2].ZCHeight = 68;
		mLeftSubDraw[2].SubCenterX = 0.0f;
		mLeftSubDraw[2].SubCenterY = 0.0f;
		mLeftSubDraw[3] = new DrawItem();
		mLeftSubDraw[3].Id = "wenzi_id";
		mLeftSubDraw[3].Text = "";
		mLeftSubDraw[3].GameResourceId = "";
		// SubCenterX is the animated offset and ZCSubCenterX the resting one; enter slides the
		// text toward the resting value and clamps there, and exit measures its end point from it.
		mLeftSubDraw[3].SubCenterX = -69.0f;
		mLeftSubDraw[3].SubCenterY = -155.0f;
		mLeftSubDraw[3].ZCSubCenterX = -69.0f;
		mLeftSubDraw[3].ZCSubCenterY = -155.0f;
		mLeftSubDraw[3].TextWrapWidth = 355.0f;
		mLeftConver.SubDraws = mLeftSubDraw;

		mLeftEngine = new GameObjectsEngine();
		mLeftEngine.addToDrawList(mLeftConver);

		mRightConver = new DrawItem();
		mRightConver.Id = "rightc_id";
		mRightConver.GameResourceId = "";
		mRightConver.Width = 640 ;
		mRightConver.Height = 719 ;
		mRightConver.ZCWidth = 640;
		mRightConver.ZCHeight = 719;
		mRightConver.WorldCenterX = 320f;
		try {
			mRightConver.WorldCenterY = 359.5f - DrawEngine.getInstance().getScaleOffsetY()/DrawEngine.getInstance().getScaleY();
		} catch (GameException e) {
			e.printStackTrace();
		}

		// Same index layout as the left panel; the right text rests at -273 with a 545 wrap width
		// instead of -69 and 355.
		DrawItem[] mRightSubDraw = new DrawItem[4];
		mRightSubDraw[0] = new DrawItem();
		mRightSubDraw[0].Id = "talkkuang_id";
		mRightSubDraw[0].GameResourceId = "talk_biaoqing_bg";
		mRightSubDraw[0].ZCWidth = 612;
		mRightSubDraw[0].ZCHeight = 218;
		mRightSubDraw[0].SubCenterX = 0.0f;
		mRightSubDraw[0].SubCenterY = -235.0f;
		mRightSubDraw[0].Alpha = 0f;
		mRightSubDraw[1] = new DrawItem();
		mRightSubDraw[1].Id = "girl_id";
		mRightSubDraw[1].GameResourceId = "";
		mRightSubDraw[1].ZCWidth = 640;
		mRightSubDraw[1].ZCHeight = 719;
		mRightSubDraw[1].SubCenterX = 0.0f;
		mRightSubDraw[1].SubCenterY = 0.0f;
		// The figure and expression are mirrored so the same texture faces the other way on the
		// right side.
		mRightSubDraw[1].FlipX = true;
		mRightSubDraw[2] = new DrawItem();
		mRightSubDraw[2].Id = "biaoqing_id";
		mRightSubDraw[2].GameResourceId = "";
		mRightSubDraw[2].ZCWidth = 79;
		mRightSubDraw[2].ZCHeight = 68;
		mRightSubDraw[2].SubCenterX = 0.0f;
		mRightSubDraw[2].SubCenterY = 0.0f;
		mRightSubDraw[2].FlipX = true;
		mRightSubDraw[3] = new DrawItem();
		mRightSubDraw[3].Id = "wenzi_id";
		mRightSubDraw[3].Text = "";
		mRightSubDraw[3].GameResourceId = "";
		mRightSubDraw[3].SubCenterX = -273.0f;
		mRightSubDraw[3].SubCenterY = 40.0f;
		mRightSubDraw[3].ZCSubCenterX = -273.0f;
		mRightSubDraw[3].ZCSubCenterY = 40.0f;
		mRightSubDraw[3].TextWrapWidth = 545.0f;
		mRightConver.SubDraws = mRightSubDraw;

		mRightEngine = new GameObjectsEngine();
		mRightEngine.addToDrawList(mRightConver);

		mCenterConver = new DrawItem();
		mCenterConver.Id = "centerc_id";
		mCenterConver.GameResourceId = "";
		mCenterConver.Width = 640 ;
		mCenterConver.Height = 834;
		mCenterConver.ZCWidth = 640;
		mCenterConver.ZCHeight = 834;
		mCenterConver.WorldCenterX = 320f;
		try {
			// Height is an int here, so 834 / 2 gives exactly 417 before the offset correction is
			// subtracted.
			mCenterConver.WorldCenterY = mCenterConver.Height /2 - DrawEngine.getInstance().getScaleOffsetY()/DrawEngine.getInstance().getScaleY();
		} catch (GameException e) {
			e.printStackTrace();
		}

		// Centre layout differs from the side panels: 0 figure, 1 expression, 2 box, 3 text, 4
		// name. The position-3 branches of the animation methods use these indexes.
		DrawItem[] mCenterSubDraw = new DrawItem[5];
		mCenterSubDraw[0] = new DrawItem();
		mCenterSubDraw[0].Id = "girl_id";
		mCenterSubDraw[0].GameResourceId = "";
		mCenterSubDraw[0].ZCWidth = 640;
		mCenterSubDraw[0].ZCHeight = 834;
		mCenterSubDraw[0].SubCenterX = 0.0f;
		mCenterSubDraw[0].SubCenterY = 0.0f;
		mCenterSubDraw[1] = new DrawItem();
		mCenterSubDraw[1].Id = "biaoqing_id";
		mCenterSubDraw[1].GameResourceId = "";
		mCenterSubDraw[1].ZCWidth = 83;
		mCenterSubDraw[1].ZCHeight = 72;
		mCenterSubDraw[1].SubCenterX = 0.0f;
		mCenterSubDraw[1].SubCenterY = 0.0f;
		mCenterSubDraw[2] = new DrawItem();
		mCenterSubDraw[2].Id = "talkkuang_id";
		mCenterSubDraw[2].GameResourceId = "talk_biaoqing_bg";
		mCenterSubDraw[2].ZCWidth = 625;
		mCenterSubDraw[2].ZCHeight = 249;
		mCenterSubDraw[2].SubCenterX = 0.0f;
		// The centre box rests 285 below the panel centre, lower than the 235 used by the side
		// panels because this panel is 834 high instead of 719.
		mCenterSubDraw[2].SubCenterY = -285.0f;
		mCenterSubDraw[2].Alpha = 0f;
		mCenterSubDraw[3] = new DrawItem();
		mCenterSubDraw[3].Id = "wenzi_id";
		mCenterSubDraw[3].Text = "";
		mCenterSubDraw[3].GameResourceId = "";
		mCenterSubDraw[3].SubCenterX = -273.0f;
		mCenterSubDraw[3].SubCenterY = -235.0f;
		mCenterSubDraw[3].ZCSubCenterX = -273.0f;
		mCenterSubDraw[3].ZCSubCenterY = -235.0f;
		mCenterSubDraw[3].TextWrapWidth = 566.0f;
		// Speaker name line, shown only on the centre panel; setEnterInit and setFrontInit set its
		// text to the name followed by a colon.
		mCenterSubDraw[4] = new DrawItem();
		mCenterSubDraw[4].Id = "name_id";
		mCenterSubDraw[4].Text = "";
		mCenterSubDraw[4].GameResourceId = "";
		mCenterSubDraw[4].SubCenterX = -273.0f;
		mCenterSubDraw[4].SubCenterY = -196.0f;
		mCenterSubDraw[4].ZCSubCenterX = -273.0f;
		mCenterSubDraw[4].ZCSubCenterY = -196.0f;
		mCenterConver.SubDraws = mCenterSubDraw;

		mCenterEngine = new GameObjectsEngine();
		mCenterEngine.addToDrawList(mCenterConver);
	    
		// Waiting spinner over a 0.6-alpha background, both added to mWaitEngine; the background
		// goes in first, ahead of the spinner in that engine's draw list.
		mWait = new DrawItem();
		mWait.Id = "wait_128_wait";
		mWait.GameResourceId = "waiting_wangluo9";
		mWait.Width = 157;
		mWait.Height = 185;
		mWait.WorldCenterX = 320;
		mWait.WorldCenterY = 480;
	    
		mWaitBg = new DrawItem();
		mWaitBg.Id = "waitconver_128_bg";
		mWaitBg.GameResourceId = "talk_black";
		mWaitBg.Width = 640;
		mWaitBg.Height = 1140;
		mWaitBg.WorldCenterX = 320;
		mWaitBg.WorldCenterY = 480;
		mWaitBg.Alpha = 0.6f;
		mWaitEngine.addToDrawList(mWaitBg);
		mWaitEngine.addToDrawList(mWait);
		
		// Full-screen black layer at 0.5 alpha for the variant of show() that asks for a dark
		// backdrop.
		mBlackBg = new DrawItem();
		mBlackBg.Id = "tyblack_128_bg";
		mBlackBg.GameResourceId = "tybg_black";
		mBlackBg.Width = 640;
		mBlackBg.Height = 1140;
		mBlackBg.WorldCenterX = 320;
		mBlackBg.WorldCenterY = 480;
		mBlackBg.Alpha = 0.5f;
		mBlackEngine.addToDrawList(mBlackBg);
	}

	/**
	 * Starts a conversation without the black backdrop. The whole call is skipped while a dialog
	 * is showing, which leaves the earlier conversation ID and list in place. The flags
	 * mIsCurTalkStart, mIsWaitingForNext and mIsConverFinish keep their current values.
	 */
	public void show(String converID) {
		if(!DialogManager.getInstance().isDialogShow()){
			try {
				mConverID = converID;
				// The panels are registered centre, right, left; changeToTop and changeToBack
				// reorder them later as speakers change.
				DrawEngine.getInstance().RegisterBaseEngine(mCenterEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mRightEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mLeftEngine);
				mConverList = Conversation.mConversationMap.get(converID);
				// Clearing the previous-line map makes the first line at each position take the
				// enter path instead of comparing against a line from an earlier conversation.
				Conversation.mPreTalkMap.clear();
				mTalkIndex = 0;
			} catch (GameException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same as show(String) except that, when isBlack is true, the backdrop engine is registered
	 * before the three panel engines.
	 */
	public void show(String converID, boolean isBlack) {
		if(!DialogManager.getInstance().isDialogShow()){
			try {
				mConverID = converID;
				Log.d("talkdbg", "ccccccccccccccccccccc " + mConverID);
				if(isBlack){
					DrawEngine.getInstance().RegisterBaseEngine(mBlackEngine);
				}
				DrawEngine.getInstance().RegisterBaseEngine(mCenterEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mRightEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mLeftEngine);
				mConverList = Conversation.mConversationMap.get(converID);
				Conversation.mPreTalkMap.clear();
				mTalkIndex = 0;
			} catch (GameException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getConverID(){
		return mConverID;
	}

	/**
	 * Tears the conversation down: it unregisters all four engines (the black one even if it was
	 * never registered), calls GamingScenes.recycleTalk, releases both generated fonts and sets
	 * isremove. Any exception is printed and the rest of the steps are skipped.
	 */
	public void remove() {
		try {
			DrawEngine.getInstance().RemoveBaseEngine(mBlackEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mCenterEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mRightEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mLeftEngine);
			GamingScenes.recycleTalk();
			ResourceEngine.getInstance().recycleBMFontByResID("cover_talk");
			ResourceEngine.getInstance().recycleBMFontByResID("cover_name");
			isremove = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isRemove(){
		return isremove;
	}
	
	/**
	 * Hides the conversation by moving the three panels to x 2000 while their engines stay
	 * registered; only the black backdrop is unregistered. Nothing in this class moves the panels
	 * back to 320.
	 */
	public void hide() {
		try {
			DrawEngine.getInstance().RemoveBaseEngine(mBlackEngine);
			mCenterConver.WorldCenterX = 2000;
			mLeftConver.WorldCenterX = 2000;
			mRightConver.WorldCenterX = 2000;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isIsConverFinish(){
		return mIsConverFinish;
	}
	
	/**
	 * Counts the request in LoadingLogic before posting it, which the reduceSendCount in
	 * onUpdateResponse balances. Attaching sceneInterface is what routes the response back to
	 * update().
	 */
	private void sendMsg(PostEntity pe) {
		LoadingLogic.getInstance().increaseSendCount();
		pe.setSceneInterface(sceneInterface);
		Message msg = new Message();
		msg.obj = pe;
		((Cardstart) Cardstart.mApp).UIHandler.sendMessage(msg);
	}
	/**
	 * Same as sendMsg but without increasing the send count. Only the User.PlayStory request uses
	 * it, matching onUpdateResponse, which skips reduceSendCount for that command.
	 */
	private void sendMsgUnlock(PostEntity pe) {
		pe.setSceneInterface(sceneInterface);
		Message msg = new Message();
		msg.obj = pe;
		((Cardstart) Cardstart.mApp).UIHandler.sendMessage(msg);
	}
	/**
	 * Handles the response stored by sceneInterface.update. Every call except for User.PlayStory
	 * reduces the loading send count. An error field or a non-200 status on the name update sets
	 * isreshow, so the next step() reopens the name input.
	 */
	@Override
	public void onUpdateResponse() {
		try {
			// A null entity also reduces the count, so a call with no stored response still
			// releases one pending send.
			if (mResponseEntity == null || !"User.PlayStory".equals(mResponseEntity.getCmd())) {
				LoadingLogic.getInstance().reduceSendCount();
			}
			if (mResponseEntity != null) {
				Log.d("talkdbg", mResponseEntity.getStatusCode() + " " + mResponseEntity.getResponseValue());
				if (mResponseEntity.getStatusCode() == 200) {
					JSONObject resjson = mResponseEntity.getResponseJSONObj();

					// Even a 200 response can carry an "Error" field; it goes to the game error
					// handler instead of the command-specific handling below.
					if (resjson.has("Error")) {
						ErrorProcess.processGameErrorCode(
								resjson.getString("Error"), Cardstart.mApp);
						if ("Role.UpdateName".equals(mResponseEntity.getCmd())) {
							isreshow = true;
						}
					} else if (mResponseEntity.getCmd().equals("Role.UpdateName")) {
						Log.d("talkdbg", "update name");
						// The nickname was already set in step() before the request. This replaces
						// "role" in mCurTalk, which step() pointed at the line at mTalkIndex, the
						// next line to be loaded, so that line shows the new name.
						mCurTalk.text = mCurTalk.text.replace("role",GamingScenes.UserAccountInfo.Nickname);
						// A successful rename is followed by a User.Sync request, counted through
						// sendMsg, so the local user data is refreshed.
						PostEntity pe1 = new PostEntity(
								"User.Sync",
								((Cardstart) Cardstart.mApp).USERID + "", "1", "1");
						sendMsg(pe1);
					} else if (mResponseEntity.getCmd().equals("User.Sync")) {
						// Replaces the cached user JSON with the "User" object from the sync
						// response.
						GamingScenes.UserInfo.User = (mResponseEntity
								.getResponseJSONObj()).getJSONObject("User");
						Log.d("talkdbg", "refresh syn");
					}else if (mResponseEntity.getCmd().equals("User.PlayStory")) {
						Log.d("talkdbg", "userplay syn");
					}
				}else{
					// Any status other than 200 goes to the server error handler; a failed rename
					// also sets isreshow so the prompt reopens.
					ErrorProcess.processServerErrorCode(Cardstart.mApp);
					if ("Role.UpdateName".equals(mResponseEntity.getCmd())) {
						isreshow = true;
					}
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Drives the conversation by one frame. The branches are checked in a fixed order: a name
	 * prompt being open or just confirmed comes first, then waiting for a touch, then loading or
	 * animating a line. Only one branch acts per call, so while the prompt is open the dialogue
	 * does not advance.
	 */
	public void step(TouchEvent te,KeyEvent ke) {
		// A rename rejected by the server reopens the prompt on the next frame.
		if (isreshow) {
			mInputName = new InputName(null,1,null);
			mInputName.show();
			isreshow = false;
		}
		// While the prompt is open, touches and keys go only to it.
		if (mInputName!= null && mInputName.getResult() == 0) {
			mInputName.step(te, ke);
		} else if (mInputName!= null && mInputName.getResult() == 1) {
			// Name confirmed: clearing both flags makes the next call load the line at mTalkIndex.
			// For "0000", where the prompt opens after the second line, mTalkIndex is 2, so
			// mCurTalk becomes the third line and the rename response can edit that line's text
			// before it is shown.
			mIsWaitingForNext = false;
			mIsCurTalkStart = false;
			mCurTalk = mConverList.get(mTalkIndex);
			Log.d("talkdbg", "pppp  " + mCurTalk.text);
			// The nickname is stored locally before the server answers; a rejected rename sets
			// isreshow and the prompt comes back.
			GamingScenes.UserAccountInfo.Nickname = mInputName.getName(); 
			try {
				PostEntity pe = new PostEntity("Role.UpdateName",
						((Cardstart) Cardstart.mApp).USERID + "", "1", "1",
						1);
				pe.addNameValuePair("name", mInputName.getName());
				// Sent through sendMsg, so it counts as a pending send until onUpdateResponse
				// reduces it.
				sendMsg(pe);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mInputName = null;
		}else if(mIsWaitingForNext){
			// Only a touch release advances; touch down or drag leaves the line waiting.
			if(te != null && te.IsTouchUp){
				// In conversation "0000", releasing a touch after the second line (mTalkIndex
				// already 2) opens the name prompt instead of advancing. mIsWaitingForNext stays
				// true, so the advance happens in the confirmed-name branch above.
				if(mConverID.equals("0000")&&mTalkIndex == 2){
					mInputName = new InputName(null,1,null);
					mInputName.show();
				}else{
					mIsWaitingForNext = false;
					mIsCurTalkStart = false;
				}
			}
		}
		else if(mConverList != null){
			if(!mIsCurTalkStart){
				if(mTalkIndex < mConverList.size()){
					mCurTalk = mConverList.get(mTalkIndex);
					// Text uses the bare token "role"; below, the speaker name uses "{role}". The
					// replacement changes the TalkData object in the list itself.
					if(mCurTalk.text.contains("role")){
						mCurTalk.text = mCurTalk.text.replace("role",GamingScenes.UserAccountInfo.Nickname);
					}
					if(mCurTalk.name.contains("{role}")){
						// An empty nickname, or one equal to "Player" followed by the user ID,
						// puts the fixed string in place of the placeholder; any other nickname is
						// used as it is.
						if(GamingScenes.UserAccountInfo.Nickname.length() > 0){
							if(GamingScenes.UserAccountInfo.Nickname.equals("Player" + ((Cardstart) Cardstart.mApp).USERID)){
								mCurTalk.name = mCurTalk.name.replace("{role}","你");
							}else{
								mCurTalk.name = mCurTalk.name.replace("{role}",GamingScenes.UserAccountInfo.Nickname);
							}
						}else{
							mCurTalk.name = mCurTalk.name.replace("{role}","你");
						}
					}
					// The line is marked started and the index advanced before any animation runs,
					// so the else branch below animates mCurTalk on the following calls.
					mIsCurTalkStart = true;
					mTalkIndex +=1;
				}else{
					// Past the last line. For an empty list this happens on the first call after
					// show().
					mIsConverFinish = true;
					// Conversation IDs containing "guide" are not recorded and send no PlayStory
					// request.
					if(!mConverID.contains("guide")){
						SharedPreferences pre = Cardstart.mApp.getSharedPreferences("talkinfo", 0);
						// The key is the conversation ID joined directly with the user ID, for
						// example "0000" and user 42 give "000042". commit() writes synchronously.
						pre.edit().putBoolean(mConverID + ((Cardstart) Cardstart.mApp).USERID, true).commit();
						// Sent through sendMsgUnlock with the conversation ID as "sid";
						// onUpdateResponse only logs its reply.
						PostEntity pe2 = new PostEntity("User.PlayStory", ((Cardstart) Cardstart.mApp).USERID + "","1","1");
						pe2.addNameValuePair("sid", mConverID);
						sendMsgUnlock(pe2);
					}
					 // mIsCurTalkStart stays false here, so each later step() call on this
					 // instance runs this end branch again.
					 ConversationManager.ISSHOW = false;
				}
			}else{
				if(mCurTalk != null){
					// Position 3 is the centre panel; every other position value goes through
					// stepLeftOrRight, which handles 1 and 2.
					if(mCurTalk.position == 3){
						if(stepCenter()){
							Log.d("talkdbg", "end one c talk~");
							mIsWaitingForNext = true;
						}
					}else{
						if(stepLeftOrRight()){
							Log.d("talkdbg", "end one talk~");
							mIsWaitingForNext = true;
						}
					}
				}
				
			}
		}
	}

	/**
	 * Advances the centre transition by one call and returns true once it is complete; all
	 * progress is kept in the phase flags, so it has to be called again while it returns false.
	 * The previous centre line picks the case: same speaker only refreshes text and expression
	 * with gotoFront, a different speaker is faded by exitforanother before enter brings in the
	 * new one, and no previous line goes straight to enter. The side panels are not changed.
	 */
	private boolean stepCenter(){
		boolean done = true;
		TalkData mPretalk = Conversation.mPreTalkMap.get(mCurTalk.position);
		if(mPretalk != null){
			if(mPretalk.who == mCurTalk.who){
				//直接进入
				backDone = true;
				
				// The centre has no dim-back step, so backDone is forced true and only gotoFront
				// is awaited.
				if(backDone && !middleDone && gotoFront(mCurTalk)){
					middleInit = false;
					middleDone = true;
				}
				if(backDone && middleDone){
					backDone = false;
					middleDone = false;
					return done;
				}
			}else{
				// The old speaker's figure, text and name fade first; enter starts only after
				// middleDone is set.
				if(!middleDone && exitforanother(mPretalk)){
					middleDone = true;
				}
				if(middleDone){
					backDone = true;
					
					if(backDone && !enterDone && enter(mCurTalk)){
						enterInit = false;
						enterDone = true;
					}
				}
				if(middleDone && backDone && enterDone){
					middleDone = false;
					backDone = false;
					enterDone = false;
					// The map is updated only when a different speaker entered; the same-speaker
					// path keeps the stored line, which has the same speaker anyway.
					Conversation.mPreTalkMap.put(mCurTalk.position, mCurTalk);
					return done;
				}
			}
		}else{
			// With no earlier centre line both flags are preset, so the only thing awaited is
			// enter, whose completion sets middleDone.
			backDone = true;
			enterDone = true;
			
			if(enterDone && backDone && !middleDone && enter(mCurTalk)){
				enterInit = false;
				middleDone = true;
			}
			if(backDone && middleDone && enterDone){
				backDone = false;
				middleDone = false;
				enterDone = false;
				Conversation.mPreTalkMap.put(mCurTalk.position, mCurTalk);
				return done;
			}
		}
		return false;
	}
	
	
	/**
	 * Advances a left or right transition by one call and returns true once it is complete. Same
	 * speaker at this position: dim the opposite side if it has a stored line, then gotoFront the
	 * current one. Different speaker: exit the old one, then dim the opposite side, then enter the
	 * new one. No earlier line here: fade out any centre line, dim the opposite side, then enter.
	 */
	private boolean stepLeftOrRight(){
		boolean done = true;
		TalkData mPretalk = Conversation.mPreTalkMap.get(mCurTalk.position);
		if(mPretalk != null){
			if(mPretalk.who == mCurTalk.who){
				// The opposite side is dimmed before this speaker brightens again; the dimmed
				// state persists until that side speaks.
				TalkData mPretalkOther = getPerOtherside();
				if(mPretalkOther != null){
					if(!backDone && gotoBack(mPretalkOther)){
						backInit = false;
						backDone = true;
					}
				}else{
					// Nothing is stored for the opposite side, so there is nothing to dim.
					backDone = true;
				}
				if(backDone && !middleDone && gotoFront(mCurTalk)){
					middleInit = false;
					middleDone = true;
				}
				if(backDone && middleDone){
					backDone = false;
					middleDone = false;
					return done;
				}
			}else{
				// The previous speaker at this position slides out first; the dim and enter steps
				// wait on middleDone.
				if(!middleDone && exit(mPretalk)){
					middleDone = true;
				}
				if(middleDone){
					TalkData mPretalkOther = getPerOtherside();
					if(mPretalkOther != null){
						if(!backDone && gotoBack(mPretalkOther)){
							backInit = false;
							backDone = true;
						}
					}else{
						backDone = true;
					}

					if(backDone && !enterDone && enter(mCurTalk)){
						enterInit = false;
						enterDone = true;
					}
				}
				if(middleDone && backDone && enterDone){
					middleDone = false;
					backDone = false;
					enterDone = false;
					Conversation.mPreTalkMap.put(mCurTalk.position, mCurTalk);
					return done;
				}
			}
		}else{
			// A centre line and a side line are not shown at once here: a stored centre line fades
			// out first and is dropped from the map so later side lines skip this step.
			TalkData mPretalkCenter = Conversation.mPreTalkMap.get(3);
			if(mPretalkCenter != null){
				if(!backDone && exit(mPretalkCenter)){
					Conversation.mPreTalkMap.remove(Integer.valueOf(3));
					backDone = true;
				}
			}else{
				backDone = true;
			}
			
			TalkData mPretalkOther = getPerOtherside();
			if(mPretalkOther != null){
				// In this case enterDone marks the opposite side's dimming, and entry completion
				// is tracked by middleDone. The centre exit and this dimming advance in the same
				// calls, and enter begins only when both are done.
				if(!enterDone && gotoBack(mPretalkOther)){
					backInit = false;
					enterDone = true;
				}
			}else{
				enterDone = true;
			}
			if(enterDone && backDone && !middleDone && enter(mCurTalk)){
				enterInit = false;
				middleDone = true;
			}
			if(backDone && middleDone && enterDone){
				backDone = false;
				middleDone = false;
				enterDone = false;
				Conversation.mPreTalkMap.put(mCurTalk.position, mCurTalk);
				Log.d("talkdbg", "eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeed");
				return done;
			}
		}
		return false;
	}

	
	/**
	 * Returns the stored line for the opposite side panel: position 1 looks up 2, and any other
	 * position, 2 included, looks up 1.
	 */
	private TalkData getPerOtherside(){
		int otherside = 1;
		if(mCurTalk.position == 1){
			otherside = 2;
		}
		return Conversation.mPreTalkMap.get(otherside);
	}

	
	/**
	 * Dims a speaker and pushes it 50 outward, returning true once all values reach their limits.
	 * The first call reorders the engines through changeToBack. For the left panel, Light falls
	 * from 1.0 to 0.7 in 0.05 steps (about six calls, the clamp absorbing float rounding), alpha
	 * falls 0.2 per call to 0 in five, and x moves 15 per call to -50 in four, so the slowest
	 * value sets the length. The clamps make the exact equality tests reachable.
	 */
	private boolean gotoBack(TalkData td){
		boolean done = true;
		if(!backInit){
			changeToBack(td.position);
			backInit = true;
		}
		if(td.position == 1){
			mLeftConver.SubDraws[0].Alpha -= 0.2;
			if(mLeftConver.SubDraws[0].Alpha <= 0.0f){
				mLeftConver.SubDraws[0].Alpha = 0.0f;
			}
			mLeftConver.SubDraws[3].Alpha -= 0.2;
			if(mLeftConver.SubDraws[3].Alpha <= 0.0f){
				mLeftConver.SubDraws[3].Alpha = 0.0f;
			}
			
			mLeftConver.SubDraws[1].Light -= 0.05;
			if(mLeftConver.SubDraws[1].Light <= 0.7){
				mLeftConver.SubDraws[1].Light = 0.7f;
			}
			mLeftConver.SubDraws[1].SubCenterX -= 15;
			if(mLeftConver.SubDraws[1].SubCenterX <= -50.0f){
				mLeftConver.SubDraws[1].SubCenterX = -50.0f;
			}
			
			mLeftConver.SubDraws[2].Light -= 0.05;
			if(mLeftConver.SubDraws[2].Light <= 0.7){
				mLeftConver.SubDraws[2].Light = 0.7f;
			}
			
			mLeftConver.SubDraws[2].SubCenterX -= 15;
			if(mLeftConver.SubDraws[2].SubCenterX <= mLeftConver.SubDraws[2].ZCSubCenterX - 50){
				mLeftConver.SubDraws[2].SubCenterX = mLeftConver.SubDraws[2].ZCSubCenterX - 50;
			}
			
			if(mLeftConver.SubDraws[0].Alpha == 0.0f && mLeftConver.SubDraws[3].Alpha == 0.0f 
					&& mLeftConver.SubDraws[1].Light == 0.7f && mLeftConver.SubDraws[2].Light == 0.7f
					&& mLeftConver.SubDraws[1].SubCenterX == -50.0f 
					&& mLeftConver.SubDraws[2].SubCenterX == mLeftConver.SubDraws[2].ZCSubCenterX - 50){
				Log.d("talkdbg", "step back end~~~~~~~~");
				return done;
			}
		}else if(td.position == 2){
			mRightConver.SubDraws[0].Alpha -= 0.2;
			if(mRightConver.SubDraws[0].Alpha <= 0.0f){
				mRightConver.SubDraws[0].Alpha = 0.0f;
			}
			mRightConver.SubDraws[3].Alpha -= 0.2;
			if(mRightConver.SubDraws[3].Alpha <= 0.0f){
				mRightConver.SubDraws[3].Alpha = 0.0f;
			}
			mRightConver.SubDraws[1].Light -= 0.05;
			if(mRightConver.SubDraws[1].Light <= 0.7){
				mRightConver.SubDraws[1].Light = 0.7f;
			}
			mRightConver.SubDraws[1].SubCenterX += 15;
			if(mRightConver.SubDraws[1].SubCenterX >= 50.0f){
				mRightConver.SubDraws[1].SubCenterX = 50.0f;
			}
			
			mRightConver.SubDraws[2].Light -= 0.05;
			if(mRightConver.SubDraws[2].Light <= 0.7){
				mRightConver.SubDraws[2].Light = 0.7f;
			}
			
			mRightConver.SubDraws[2].SubCenterX += 15;
			if(mRightConver.SubDraws[2].SubCenterX >= mRightConver.SubDraws[2].ZCSubCenterX + 50){
				mRightConver.SubDraws[2].SubCenterX = mRightConver.SubDraws[2].ZCSubCenterX + 50;
			}
			if(mRightConver.SubDraws[0].Alpha == 0.0f && mRightConver.SubDraws[3].Alpha == 0.0f 
					&& mRightConver.SubDraws[1].Light == 0.7f && mRightConver.SubDraws[2].Light == 0.7f
					&& mRightConver.SubDraws[1].SubCenterX == 50.0f 
					&& mRightConver.SubDraws[2].SubCenterX == mRightConver.SubDraws[2].ZCSubCenterX + 50){
				return done;
			}
		}else if(td.position == 3){
			mCenterConver.SubDraws[2].Alpha -= 0.2;
			if(mCenterConver.SubDraws[2].Alpha <= 0.0f){
				mCenterConver.SubDraws[2].Alpha = 0.0f;
			}
			mCenterConver.SubDraws[3].Alpha -= 0.2;
			if(mCenterConver.SubDraws[3].Alpha <= 0.0f){
				mCenterConver.SubDraws[3].Alpha = 0.0f;
			}
			mCenterConver.SubDraws[0].Light -= 0.05;
			if(mCenterConver.SubDraws[0].Light <= 0.7){
				mCenterConver.SubDraws[0].Light = 0.7f;
			}
			mCenterConver.SubDraws[1].Light -= 0.05;
			if(mCenterConver.SubDraws[1].Light <= 0.7){
				mCenterConver.SubDraws[1].Light = 0.7f;
			}
			if(mCenterConver.SubDraws[2].Alpha == 0.0f && mCenterConver.SubDraws[3].Alpha == 0.0f
					&& mCenterConver.SubDraws[0].Light == 0.7f && mCenterConver.SubDraws[1].Light == 0.7f){
				return done;
			}
		}
		return false;
	}
	
	/**
	 * Slides a speaker fully off its side and returns true once the positions and alphas reach
	 * their limits; Light is lowered but is not part of the completion test. Left example from
	 * resting positions: the figure goes 0 to -620 at 70 per call, eight calls reach -560 and the
	 * ninth clamps; the box goes 0 to -440 at 40 per call in eleven; the text goes to its resting
	 * x minus 440, also in eleven.
	 */
	private boolean exit(TalkData td){
		boolean done = true;
		if(td.position == 1){
			mLeftConver.SubDraws[0].Alpha -= 0.2;
			if(mLeftConver.SubDraws[0].Alpha <= 0.0f){
				mLeftConver.SubDraws[0].Alpha = 0.0f;
			}
			mLeftConver.SubDraws[0].SubCenterX -= 40;
			if(mLeftConver.SubDraws[0].SubCenterX <= -440.0f){
				mLeftConver.SubDraws[0].SubCenterX = -440.0f;
			}
			
			mLeftConver.SubDraws[3].Alpha -= 0.2;
			if(mLeftConver.SubDraws[3].Alpha <= 0.0f){
				mLeftConver.SubDraws[3].Alpha = 0.0f;
			}
			mLeftConver.SubDraws[3].SubCenterX -= 40;
			if(mLeftConver.SubDraws[3].SubCenterX <= mLeftConver.SubDraws[3].ZCSubCenterX - 440.0f){
				mLeftConver.SubDraws[3].SubCenterX = mLeftConver.SubDraws[3].ZCSubCenterX - 440.0f;
			}
			
			mLeftConver.SubDraws[1].Light -= 0.05;
			if(mLeftConver.SubDraws[1].Light <= 0.7){
				mLeftConver.SubDraws[1].Light = 0.7f;
			}
			mLeftConver.SubDraws[1].SubCenterX -= 70;
			if(mLeftConver.SubDraws[1].SubCenterX <= -620.0f){
				mLeftConver.SubDraws[1].SubCenterX = -620.0f;
			}
			
			mLeftConver.SubDraws[2].Light -= 0.05;
			if(mLeftConver.SubDraws[2].Light <= 0.7){
				mLeftConver.SubDraws[2].Light = 0.7f;
			}
			mLeftConver.SubDraws[2].SubCenterX -= 70;
			if(mLeftConver.SubDraws[2].SubCenterX <= mLeftConver.SubDraws[2].ZCSubCenterX - 620){
				mLeftConver.SubDraws[2].SubCenterX = mLeftConver.SubDraws[2].ZCSubCenterX - 620;
			}
			
			if(mLeftConver.SubDraws[0].Alpha == 0.0f && mLeftConver.SubDraws[3].Alpha == 0.0f 
					&& mLeftConver.SubDraws[1].SubCenterX == -620.0f 
					&& mLeftConver.SubDraws[2].SubCenterX == mLeftConver.SubDraws[2].ZCSubCenterX - 620){
				Log.d("talkdbg", "step exit left end~~~~~~~~");
				return done;
			}
			
		}else if(td.position == 2){
			// Right exit mirrors the left: offsets increase toward +440 and +620.
			mRightConver.SubDraws[0].Alpha -= 0.2;
			if(mRightConver.SubDraws[0].Alpha <= 0.0f){
				mRightConver.SubDraws[0].Alpha  = 0.0f;
			}
			mRightConver.SubDraws[0].SubCenterX += 40;
			if(mRightConver.SubDraws[0].SubCenterX >= 440.0f){
				mRightConver.SubDraws[0].SubCenterX = 440.0f;
			}
			
			mRightConver.SubDraws[3].Alpha -= 0.2;
			if(mRightConver.SubDraws[3].Alpha <= 0.0f){
				mRightConver.SubDraws[3].Alpha = 0.0f;
			}
			mRightConver.SubDraws[3].SubCenterX += 40;
			if(mRightConver.SubDraws[3].SubCenterX >= mRightConver.SubDraws[3].ZCSubCenterX + 440.0f){
				mRightConver.SubDraws[3].SubCenterX = mRightConver.SubDraws[3].ZCSubCenterX + 440.0f;
			}
			mRightConver.SubDraws[1].Light -= 0.05;
			if(mRightConver.SubDraws[1].Light <= 0.7){
				mRightConver.SubDraws[1].Light = 0.7f;
			}
			mRightConver.SubDraws[1].SubCenterX += 70;
			if(mRightConver.SubDraws[1].SubCenterX >= 620.0f){
				mRightConver.SubDraws[1].SubCenterX = 620.0f;
			}
			
			mRightConver.SubDraws[2].Light -= 0.05;
			if(mRightConver.SubDraws[2].Light <= 0.7){
				mRightConver.SubDraws[2].Light = 0.7f;
			}
			mRightConver.SubDraws[2].SubCenterX += 70;
			if(mRightConver.SubDraws[2].SubCenterX >= mRightConver.SubDraws[2].ZCSubCenterX + 620){
				mRightConver.SubDraws[2].SubCenterX = mRightConver.SubDraws[2].ZCSubCenterX + 620;
			}

			if(mRightConver.SubDraws[0].Alpha == 0.0f && mRightConver.SubDraws[3].Alpha == 0.0f 
					&& mRightConver.SubDraws[1].SubCenterX == 620.0f
					&& mRightConver.SubDraws[2].SubCenterX == mRightConver.SubDraws[2].ZCSubCenterX + 620){
				Log.d("talkdbg", "step exit right end~~~~~~~~");
				return done;
			}

		}else if(td.position == 3){
			mCenterConver.SubDraws[2].Alpha -= 0.1;
			if(mCenterConver.SubDraws[2].Alpha <= 0.0f){
				mCenterConver.SubDraws[2].Alpha = 0.0f;
			}
			mCenterConver.SubDraws[3].Alpha -= 0.1;
			if(mCenterConver.SubDraws[3].Alpha <= 0.0f){
				mCenterConver.SubDraws[3].Alpha = 0.0f;
			}
			mCenterConver.SubDraws[4].Alpha -= 0.1;
			if(mCenterConver.SubDraws[4].Alpha <= 0.0f){
				mCenterConver.SubDraws[4].Alpha = 0.0f;
			}
			mCenterConver.SubDraws[0].Light -= 0.1;
			if(mCenterConver.SubDraws[0].Light <= 0.7){
				mCenterConver.SubDraws[0].Light = 0.7f;
			}
			mCenterConver.SubDraws[0].Alpha -= 0.1;
			if(mCenterConver.SubDraws[0].Alpha <= 0.0f){
				mCenterConver.SubDraws[0].Alpha = 0.0f;
			}
			mCenterConver.SubDraws[1].Light -= 0.1;
			if(mCenterConver.SubDraws[1].Light <= 0.7){
				mCenterConver.SubDraws[1].Light = 0.7f;
			}
			mCenterConver.SubDraws[1].Alpha -= 0.1;
			if(mCenterConver.SubDraws[1].Alpha <= 0.0f){
				mCenterConver.SubDraws[1].Alpha = 0.0f;
			}
			
			if(mCenterConver.SubDraws[2].Alpha == 0.0f && mCenterConver.SubDraws[3].Alpha == 0.0f && mCenterConver.SubDraws[4].Alpha == 0.0f
					&& mCenterConver.SubDraws[0].Alpha == 0.0f && mCenterConver.SubDraws[1].Alpha == 0.0f){
				return done;
			}
		}
		return false;
	}
	
	/**
	 * Fades the centre figure, expression, text and name like the centre case of exit but leaves
	 * the box (index 2) visible, so the talk box stays on screen while the next centre speaker
	 * enters. Any position other than 3 returns false.
	 */
	private boolean exitforanother(TalkData td){
		boolean done = true;
		if(td.position == 3){
			mCenterConver.SubDraws[3].Alpha -= 0.1;
			if(mCenterConver.SubDraws[3].Alpha <= 0.0f){
				mCenterConver.SubDraws[3].Alpha = 0.0f;
			}
			mCenterConver.SubDraws[4].Alpha -= 0.1;
			if(mCenterConver.SubDraws[4].Alpha <= 0.0f){
				mCenterConver.SubDraws[4].Alpha = 0.0f;
			}
			mCenterConver.SubDraws[0].Light -= 0.1;
			if(mCenterConver.SubDraws[0].Light <= 0.7){
				mCenterConver.SubDraws[0].Light = 0.7f;
			}
			mCenterConver.SubDraws[0].Alpha -= 0.1;
			if(mCenterConver.SubDraws[0].Alpha <= 0.0f){
				mCenterConver.SubDraws[0].Alpha = 0.0f;
			}
			mCenterConver.SubDraws[1].Light -= 0.1;
			if(mCenterConver.SubDraws[1].Light <= 0.7){
				mCenterConver.SubDraws[1].Light = 0.7f;
			}
			mCenterConver.SubDraws[1].Alpha -= 0.1;
			if(mCenterConver.SubDraws[1].Alpha <= 0.0f){
				mCenterConver.SubDraws[1].Alpha = 0.0f;
			}
			
			if(mCenterConver.SubDraws[4].Alpha == 0.0f && mCenterConver.SubDraws[3].Alpha == 0.0f
					&& mCenterConver.SubDraws[0].Alpha == 0.0f && mCenterConver.SubDraws[1].Alpha == 0.0f){
				return done;
			}
		}
		return false;
	}
	
	/**
	 * Sets the centre text, figure and expression to transparent in one call instead of fading
	 * them.
	 */
	private boolean dispearRenwuP3(){
		mCenterConver.SubDraws[3].Alpha = 0.0f;
		mCenterConver.SubDraws[0].Alpha = 0.0f;
		mCenterConver.SubDraws[1].Alpha = 0.0f;
		return true;
	}
	
	/**
	 * Shows the centre speaker immediately: reloads its resources from mCurTalk, moves the centre
	 * engine to the end of the registration order and sets full alpha in one call.
	 */
	private boolean appearRenwuP3(){
		setEnterInit(mCurTalk);
		changeToTop(3);
		mCenterConver.SubDraws[3].Alpha = 1.0f;
		mCenterConver.SubDraws[0].Alpha = 1.0f;
		mCenterConver.SubDraws[1].Alpha = 1.0f;
		return true;
	}
	
	/**
	 * Brings the same speaker back to its resting state. The first call runs setFrontInit, which
	 * swaps only the text font and expression without reloading the figure, and moves this panel's
	 * engine to the end of the registration order. Left example from the dimmed state: x -50 to 0
	 * at 15 per call in four calls, Light 0.7 to 1.0 at 0.05 in about six, box and text alpha 0.2
	 * per call.
	 */
	private boolean gotoFront(TalkData td){
		boolean done = true;
		if(!middleInit){
			setFrontInit(td);
			changeToTop(td.position);
			middleInit = true;
		}
		if(td.position == 1){
			mLeftConver.SubDraws[0].Alpha += 0.2;
			if(mLeftConver.SubDraws[0].Alpha >= 1.0f){
				mLeftConver.SubDraws[0].Alpha = 1.0f;
			}
			mLeftConver.SubDraws[3].Alpha += 0.2;
			if(mLeftConver.SubDraws[3].Alpha >= 1.0f){
				mLeftConver.SubDraws[3].Alpha = 1.0f;
			}
			
			mLeftConver.SubDraws[1].Light += 0.05;
			if(mLeftConver.SubDraws[1].Light >= 1.0f){
				mLeftConver.SubDraws[1].Light = 1.0f;
			}
			mLeftConver.SubDraws[1].SubCenterX += 15;
			if(mLeftConver.SubDraws[1].SubCenterX >= 0.0f){
				mLeftConver.SubDraws[1].SubCenterX = 0.0f;
			}
			
			mLeftConver.SubDraws[2].Light += 0.05;
			if(mLeftConver.SubDraws[2].Light >= 1.0f){
				mLeftConver.SubDraws[2].Light = 1.0f;
			}
			
			mLeftConver.SubDraws[2].SubCenterX += 15;
			if(mLeftConver.SubDraws[2].SubCenterX >= mLeftConver.SubDraws[2].ZCSubCenterX){
				mLeftConver.SubDraws[2].SubCenterX = mLeftConver.SubDraws[2].ZCSubCenterX;
			}
			
			if(mLeftConver.SubDraws[0].Alpha == 1.0f && mLeftConver.SubDraws[3].Alpha == 1.0f 
					&& mLeftConver.SubDraws[1].Light == 1.0f && mLeftConver.SubDraws[2].Light == 1.0f
					&& mLeftConver.SubDraws[1].SubCenterX == 0
					&& mLeftConver.SubDraws[2].SubCenterX == mLeftConver.SubDraws[2].ZCSubCenterX){
				return done;
			}
		}else if(td.position == 2){
			mRightConver.SubDraws[0].Alpha += 0.2;
			if(mRightConver.SubDraws[0].Alpha >= 1.0f){
				mRightConver.SubDraws[0].Alpha = 1.0f;
			}
			mRightConver.SubDraws[3].Alpha += 0.2;
			if(mRightConver.SubDraws[3].Alpha >= 1.0f){
				mRightConver.SubDraws[3].Alpha = 1.0f;
			}
			mRightConver.SubDraws[1].Light += 0.05;
			if(mRightConver.SubDraws[1].Light >= 1.0f){
				mRightConver.SubDraws[1].Light = 1.0f;
			}
			mRightConver.SubDraws[1].SubCenterX -= 15;
			if(mRightConver.SubDraws[1].SubCenterX <= 0.0f){
				mRightConver.SubDraws[1].SubCenterX = 0.0f;
			}
			
			mRightConver.SubDraws[2].Light += 0.05;
			if(mRightConver.SubDraws[2].Light >= 1.0f){
				mRightConver.SubDraws[2].Light = 1.0f;
			}
			
			mRightConver.SubDraws[2].SubCenterX -= 15;
			if(mRightConver.SubDraws[2].SubCenterX <= mRightConver.SubDraws[2].ZCSubCenterX){
				mRightConver.SubDraws[2].SubCenterX = mRightConver.SubDraws[2].ZCSubCenterX;
			}
			if(mRightConver.SubDraws[0].Alpha == 1.0f && mRightConver.SubDraws[3].Alpha == 1.0f 
					&& mRightConver.SubDraws[1].Light == 1.0f && mRightConver.SubDraws[2].Light == 1.0f
					&& mRightConver.SubDraws[1].SubCenterX == 0f
					&& mRightConver.SubDraws[2].SubCenterX == mRightConver.SubDraws[2].ZCSubCenterX){
				return done;
			}
		}else if(td.position == 3){
			mCenterConver.SubDraws[2].Alpha += 0.1;
			if(mCenterConver.SubDraws[2].Alpha >= 1.0f){
				mCenterConver.SubDraws[2].Alpha = 1.0f;
			}
			mCenterConver.SubDraws[3].Alpha += 0.1;
			if(mCenterConver.SubDraws[3].Alpha >= 1.0f){
				mCenterConver.SubDraws[3].Alpha = 1.0f;
			}
			mCenterConver.SubDraws[4].Alpha += 0.1;
			if(mCenterConver.SubDraws[4].Alpha >= 1.0f){
				mCenterConver.SubDraws[4].Alpha = 1.0f;
			}
			mCenterConver.SubDraws[0].Light += 0.1;
			if(mCenterConver.SubDraws[0].Light >= 1.0f){
				mCenterConver.SubDraws[0].Light = 1.0f;
			}
			mCenterConver.SubDraws[1].Light += 0.1;
			if(mCenterConver.SubDraws[1].Light >= 1.0f){
				mCenterConver.SubDraws[1].Light = 1.0f;
			}
			if(mCenterConver.SubDraws[2].Alpha == 1.0f && mCenterConver.SubDraws[3].Alpha == 1.0f 
					&& mCenterConver.SubDraws[0].Light == 1.0f && mCenterConver.SubDraws[1].Light == 1.0f){
				return done;
			}
		}
		return false;
	}
	
	/**
	 * Slides a new speaker in from the position setEnterInit placed it at and returns true once
	 * all four x offsets sit at rest; only positions are tested, the alphas reach 1 sooner. The
	 * setup reads mCurTalk, which every caller also passes as td. Left example: box -440 to 0 at
	 * 40 per call takes eleven calls; text -544 to its resting -69 is 475, so eleven calls reach
	 * -104 and the twelfth clamps, making twelve calls in all.
	 */
	private boolean enter(TalkData td){
		boolean done = true;
		if(!enterInit){
			setEnterInit(mCurTalk);
			changeToTop(td.position);
			enterInit = true;
		}
		if(td.position == 1){
			mLeftConver.SubDraws[0].Alpha += 0.2;
			if(mLeftConver.SubDraws[0].Alpha >= 1.0f){
				mLeftConver.SubDraws[0].Alpha = 1.0f;
			}
			mLeftConver.SubDraws[0].SubCenterX += 40;
			if(mLeftConver.SubDraws[0].SubCenterX >= 0.0f){
				mLeftConver.SubDraws[0].SubCenterX = 0.0f;
			}
			
			mLeftConver.SubDraws[3].Alpha += 0.2;
			if(mLeftConver.SubDraws[3].Alpha >= 1.0f){
				mLeftConver.SubDraws[3].Alpha = 1.0f;
			}
			mLeftConver.SubDraws[3].SubCenterX += 40;
			if(mLeftConver.SubDraws[3].SubCenterX >= mLeftConver.SubDraws[3].ZCSubCenterX){
				mLeftConver.SubDraws[3].SubCenterX = mLeftConver.SubDraws[3].ZCSubCenterX;
			}
			
			mLeftConver.SubDraws[1].Light += 0.1;
			if(mLeftConver.SubDraws[1].Light >= 1.0f){
				mLeftConver.SubDraws[1].Light = 1.0f;
			}
			mLeftConver.SubDraws[1].SubCenterX += 70;
			if(mLeftConver.SubDraws[1].SubCenterX >= 0.0f){
				mLeftConver.SubDraws[1].SubCenterX = 0.0f;
			}
			
			mLeftConver.SubDraws[2].Light += 0.1;
			if(mLeftConver.SubDraws[2].Light >= 1.0f){
				mLeftConver.SubDraws[2].Light = 1.0f;
			}
			mLeftConver.SubDraws[2].SubCenterX += 70;
			if(mLeftConver.SubDraws[2].SubCenterX >= mLeftConver.SubDraws[2].ZCSubCenterX){
				mLeftConver.SubDraws[2].SubCenterX = mLeftConver.SubDraws[2].ZCSubCenterX;
			}
			if(mLeftConver.SubDraws[0].SubCenterX == 0.0f 
					&& mLeftConver.SubDraws[3].SubCenterX == mLeftConver.SubDraws[3].ZCSubCenterX
					&& mLeftConver.SubDraws[1].SubCenterX == 0.0f
					&& mLeftConver.SubDraws[2].SubCenterX == mLeftConver.SubDraws[2].ZCSubCenterX){
				Log.d("talkdbg", "step enter left end~~~~~~~~");
				return done;
			}
		}else if(td.position == 2){
			mRightConver.SubDraws[0].Alpha += 0.2;
			if(mRightConver.SubDraws[0].Alpha >= 1.0f){
				mRightConver.SubDraws[0].Alpha = 1.0f;
			}
			mRightConver.SubDraws[0].SubCenterX -= 40;
			if(mRightConver.SubDraws[0].SubCenterX <= 0.0f){
				mRightConver.SubDraws[0].SubCenterX = 0.0f;
			}
			mRightConver.SubDraws[3].Alpha += 0.2;
			if(mRightConver.SubDraws[3].Alpha >= 1.0f){
				mRightConver.SubDraws[3].Alpha = 1.0f;
			}
			mRightConver.SubDraws[3].SubCenterX -= 40;
			if(mRightConver.SubDraws[3].SubCenterX <= mRightConver.SubDraws[3].ZCSubCenterX){
				mRightConver.SubDraws[3].SubCenterX = mRightConver.SubDraws[3].ZCSubCenterX;
			}
			mRightConver.SubDraws[1].Light += 0.1;
			if(mRightConver.SubDraws[1].Light >= 1.0f){
				mRightConver.SubDraws[1].Light = 1.0f;
			}
			mRightConver.SubDraws[1].SubCenterX -= 70;
			if(mRightConver.SubDraws[1].SubCenterX <= 0.0f){
				mRightConver.SubDraws[1].SubCenterX = 0.0f;
			}
			
			mRightConver.SubDraws[2].Light += 0.1;
			if(mRightConver.SubDraws[2].Light >= 1.0f){
				mRightConver.SubDraws[2].Light = 1.0f;
			}
			mRightConver.SubDraws[2].SubCenterX -= 70;
			if(mRightConver.SubDraws[2].SubCenterX <= mRightConver.SubDraws[2].ZCSubCenterX){
				mRightConver.SubDraws[2].SubCenterX = mRightConver.SubDraws[2].ZCSubCenterX;
			}
			if(mRightConver.SubDraws[0].SubCenterX == 0.0f 
					&& mRightConver.SubDraws[3].SubCenterX == mRightConver.SubDraws[3].ZCSubCenterX
					&& mRightConver.SubDraws[1].SubCenterX == 0.0f
					&& mRightConver.SubDraws[2].SubCenterX == mRightConver.SubDraws[2].ZCSubCenterX){
				Log.d("talkdbg", "step enter right end~~~~~~~~");
				return done;
			}
		}else if(td.position == 3){
			mCenterConver.SubDraws[2].Alpha += 0.1;
			if(mCenterConver.SubDraws[2].Alpha >= 1.0f){
				mCenterConver.SubDraws[2].Alpha = 1.0f;
			}
			mCenterConver.SubDraws[3].Alpha += 0.1;
			if(mCenterConver.SubDraws[3].Alpha >= 1.0f){
				mCenterConver.SubDraws[3].Alpha = 1.0f;
			}
			mCenterConver.SubDraws[4].Alpha += 0.1;
			if(mCenterConver.SubDraws[4].Alpha >= 1.0f){
				mCenterConver.SubDraws[4].Alpha = 1.0f;
			}
			mCenterConver.SubDraws[0].Light += 0.1;
			if(mCenterConver.SubDraws[0].Light >= 1.0f){
				mCenterConver.SubDraws[0].Light = 1.0f;
			}
			mCenterConver.SubDraws[0].Alpha += 0.1;
			if(mCenterConver.SubDraws[0].Alpha >= 1.0f){
				mCenterConver.SubDraws[0].Alpha = 1.0f;
			}
			mCenterConver.SubDraws[1].Light += 0.1f;
			if(mCenterConver.SubDraws[1].Light >= 1.0f){
				mCenterConver.SubDraws[1].Light = 1.0f;
			}
			mCenterConver.SubDraws[1].Alpha += 0.1;
			if(mCenterConver.SubDraws[1].Alpha >= 1.0f){
				mCenterConver.SubDraws[1].Alpha = 1.0f;
			}
			if(mCenterConver.SubDraws[2].Alpha == 1.0f && mCenterConver.SubDraws[3].Alpha == 1.0f
					&& mCenterConver.SubDraws[4].Alpha == 1.0f && mCenterConver.SubDraws[0].Alpha == 1.0f
					&& mCenterConver.SubDraws[1].Alpha == 1.0f){
				return done;
			}
		}
		return false;
	}
	
	/**
	 * Loads everything a newly entering speaker needs and places the side sub-draws at their
	 * off-screen start offsets. The previous "cover_talk" font is recycled before a new one is
	 * generated, so one font exists per resource ID. Its character set is the line text plus "lv"
	 * and the digits, with repeats removed by Util.removerepeatedchar, so the font holds only
	 * glyphs the line can use. Exceptions are printed and stop the setup where they occur.
	 */
	private void setEnterInit(TalkData td){
		try {
			if(td.position == 1){
				ResourceEngine.getInstance().recycleBMFontByResID("cover_talk");
				BitmapFont bfont = mFontGtor.generateFont(Util.getFontSize(32), Util.removerepeatedchar(td.text + "lv0123456789"), false);
				bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				// Stores the ratio 0.8125 for "cover_talk" in Util.mfontsizemap, next to the font
				// added on the following line.
				Util.mfontsizemap.put("cover_talk",0.8125f);
				ResourceEngine.getInstance().addFontResource("cover_talk", bfont);
				// The colour setup is applied to the text sub-draw before its resource ID is
				// switched to the new font.
				CardUtil.setSpecialColor(mLeftConver.SubDraws[3], td.text);
				mLeftConver.SubDraws[3].GameResourceId = "cover_talk";
				// Loads the figure texture for this speaker; it is then referenced as "renwu" +
				// who + "_talk", the load ID joined with "_talk".
				ResourceEngine.getInstance().loadTextureByResID("renwu" + td.who,
						"talk", 0, 0, 640,719);
				mLeftConver.SubDraws[1].GameResourceId = "renwu" + td.who + "_talk";
				// Start offsets: figure at -620, expression at its resting x minus 620, box at
				// -440, text at -544. enter moves each toward its resting value and clamps there.
				mLeftConver.SubDraws[1].SubCenterX = -620;
				
				mLeftConver.SubDraws[2].GameResourceId = "talk_renwu" + td.who + "_biaoqing" + td.expression;
				// getExpressionPoint gives the resting offset; subtracting 620 starts the
				// expression as far out as the figure so the two slide in together.
				mLeftConver.SubDraws[2].SubCenterX = getExpressionPoint(1,td.who).x - 620;
				mLeftConver.SubDraws[2].SubCenterY = getExpressionPoint(1,td.who).y;
				mLeftConver.SubDraws[2].ZCSubCenterX = getExpressionPoint(1,td.who).x;
				mLeftConver.SubDraws[2].ZCSubCenterY = getExpressionPoint(1,td.who).y;
				mLeftConver.SubDraws[2].ZCWidth = getExpressSize(td.who).x;
				mLeftConver.SubDraws[2].ZCHeight = getExpressSize(td.who).y;
				
				mLeftConver.SubDraws[0].SubCenterX = -440;
				mLeftConver.SubDraws[3].SubCenterX = -544;
			}else if(td.position == 2){
				ResourceEngine.getInstance().recycleBMFontByResID("cover_talk");
				BitmapFont bfont = mFontGtor.generateFont(Util.getFontSize(32), Util.removerepeatedchar(td.text + "lv0123456789"), false);
				bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put("cover_talk",0.8125f);
				ResourceEngine.getInstance().addFontResource("cover_talk", bfont);
				CardUtil.setSpecialColor(mRightConver.SubDraws[3], td.text);
				mRightConver.SubDraws[3].GameResourceId = "cover_talk";
				ResourceEngine.getInstance().loadTextureByResID("renwu" + td.who,
						"talk", 0, 0, 640,719);
				mRightConver.SubDraws[1].GameResourceId = "renwu" + td.who + "_talk";
				mRightConver.SubDraws[1].SubCenterX = 620;
				
				mRightConver.SubDraws[2].GameResourceId = "talk_renwu" + td.who + "_biaoqing" + td.expression;
				mRightConver.SubDraws[2].SubCenterX = 620 + getExpressionPoint(2,td.who).x;
				mRightConver.SubDraws[2].SubCenterY = getExpressionPoint(2,td.who).y;
				mRightConver.SubDraws[2].ZCSubCenterX = getExpressionPoint(2,td.who).x;
				mRightConver.SubDraws[2].ZCSubCenterY = getExpressionPoint(2,td.who).y;
				mRightConver.SubDraws[2].ZCWidth = getExpressSize(td.who).x;
				mRightConver.SubDraws[2].ZCHeight = getExpressSize(td.who).y;
				
				mRightConver.SubDraws[0].SubCenterX = 440;
				mRightConver.SubDraws[3].SubCenterX = 200;
			}else if(td.position == 3){
				ResourceEngine.getInstance().recycleBMFontByResID("cover_talk");
				// The centre text charset also includes "."; the name charset below adds ":"
				// because the name is shown with a trailing colon.
				BitmapFont bfont = mFontGtor.generateFont(Util.getFontSize(32), Util.removerepeatedchar(td.text + ".lv0123456789"), false);
				bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put("cover_talk",0.8125f);
				ResourceEngine.getInstance().addFontResource("cover_talk", bfont);
				CardUtil.setSpecialColor(mCenterConver.SubDraws[3], td.text);
				mCenterConver.SubDraws[3].GameResourceId = "cover_talk";
				
				ResourceEngine.getInstance().recycleBMFontByResID("cover_name");
				BitmapFont bfont1 = mFontGtor.generateFont(Util.getFontSize(32), Util.removerepeatedchar(td.name + ":.lv0123456789"), false);
				bfont1.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put("cover_name",0.9375f);
				ResourceEngine.getInstance().addFontResource("cover_name", bfont1);
				mCenterConver.SubDraws[4].Text = td.name + ":";
				mCenterConver.SubDraws[4].GameResourceId = "cover_name";
				mCenterConver.SubDraws[4].color = Util.colorFromHex(0xffffa23f);
				// Passing true makes getRenWuRes load the centre figure texture; for speakers it
				// has no entry for, the figure gets an empty resource ID.
				mCenterConver.SubDraws[0].GameResourceId = getRenWuRes(td.who, true);
				
				mCenterConver.SubDraws[1].GameResourceId = "talk_renwu" + td.who + "_biaoqing" + td.expression;
				mCenterConver.SubDraws[1].SubCenterX = getExpressionPoint(3,td.who).x;
				mCenterConver.SubDraws[1].SubCenterY = getExpressionPoint(3,td.who).y;
				mCenterConver.SubDraws[1].ZCSubCenterX = getExpressionPoint(3,td.who).x;
				mCenterConver.SubDraws[1].ZCSubCenterY = getExpressionPoint(3,td.who).y;
				mCenterConver.SubDraws[1].ZCWidth = getExpressSize(td.who).x;
				mCenterConver.SubDraws[1].ZCHeight = getExpressSize(td.who).y;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Used when the same speaker talks again: regenerates the text font for the new line and swaps
	 * the expression; for the centre it also rebuilds the name font and label. The figure, its
	 * position and its texture are left unchanged.
	 */
	private void setFrontInit(TalkData td){
		try {
			if(td.position == 1){
				ResourceEngine.getInstance().recycleBMFontByResID("cover_talk");
				BitmapFont bfont = mFontGtor.generateFont(Util.getFontSize(32), Util.removerepeatedchar(td.text + "lv0123456789"), false);
				bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put("cover_talk",0.8125f);
				ResourceEngine.getInstance().addFontResource("cover_talk", bfont);
				CardUtil.setSpecialColor(mLeftConver.SubDraws[3], td.text);
				mLeftConver.SubDraws[3].GameResourceId = "cover_talk";
				mLeftConver.SubDraws[2].GameResourceId = "talk_renwu" + td.who + "_biaoqing" + td.expression;
				
			}else if(td.position == 2){
				ResourceEngine.getInstance().recycleBMFontByResID("cover_talk");
				BitmapFont bfont = mFontGtor.generateFont(Util.getFontSize(32), Util.removerepeatedchar(td.text + "lv0123456789"), false);
				bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put("cover_talk",0.8125f);
				ResourceEngine.getInstance().addFontResource("cover_talk", bfont);
				CardUtil.setSpecialColor(mRightConver.SubDraws[3], td.text);
				mRightConver.SubDraws[3].GameResourceId = "cover_talk";

				mRightConver.SubDraws[2].GameResourceId = "talk_renwu" + td.who + "_biaoqing" + td.expression;
				
			}else if(td.position == 3){
				ResourceEngine.getInstance().recycleBMFontByResID("cover_talk");
				BitmapFont bfont = mFontGtor.generateFont(Util.getFontSize(32), Util.removerepeatedchar(td.text + "lv0123456789"), false);
				bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put("cover_talk",0.8125f);
				ResourceEngine.getInstance().addFontResource("cover_talk", bfont);
				CardUtil.setSpecialColor(mCenterConver.SubDraws[3], td.text);
				mCenterConver.SubDraws[3].GameResourceId = "cover_talk";
				
				ResourceEngine.getInstance().recycleBMFontByResID("cover_name");
				BitmapFont bfont1 = mFontGtor.generateFont(Util.getFontSize(32), Util.removerepeatedchar(td.name + ":.lv0123456789"), false);
				bfont1.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put("cover_name",0.9375f);
				ResourceEngine.getInstance().addFontResource("cover_name", bfont1);
				mCenterConver.SubDraws[4].Text = td.name + ":";
				mCenterConver.SubDraws[4].GameResourceId = "cover_name";
				mCenterConver.SubDraws[4].color = Util.colorFromHex(0xffffa23f);

				mCenterConver.SubDraws[1].GameResourceId = "talk_renwu" + td.who + "_biaoqing" + td.expression;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the expression offset relative to the panel centre for a speaker. Speakers without a
	 * case get (0, 0) from the fresh PointF. Speakers 4 and 5 mirror x between left (pos 1) and
	 * right (pos 2); other cases use the same point on every side. For speaker 2, x is set only
	 * for the centre, so on the sides it stays 0.
	 */
	private PointF getExpressionPoint(int pos,int who){
		PointF point = new PointF();
		switch (who) {
		case 3:
			point.x = -19.5f;
			point.y = 201.5f;
			break;
		case 4:
			if(pos==1){
				point.x = -220.0f;
			}else if(pos==2){
				point.x = 220.0f;
			}
			point.y = -47.5f;
			break;
		case 5:
			if(pos==1){
				point.x = -161.5f;
			}else if(pos==2){
				point.x = 161.5f;
			}
			point.y = -60.5f;
			break;
		case 11:
			point.x = -0.5f;
			point.y = 278.5f;
			break;
		case 18:
			point.x = 63.5f;
			point.y = 135.5f;
			break;
		case 2:
			
			point.y = 29;
			if(pos == 3){
				point.x = -10.5f;
			}
			break;
		default:
			break;
		}
		Log.d("talkdbg", "pf " + point.x + " " + point.y);
		return point;
	}
	
	/**
	 * Returns the expression width and height for a speaker; speakers without a case get 0 by 0.
	 */
	private PointF getExpressSize(int who){
		PointF point = new PointF();
		switch (who) {
		case 3:
			point.x = 151;
			point.y = 147;
			break;
		case 4:
			point.x = 98;
			point.y = 91;
			break;
		case 5:
			point.x = 87;
			point.y = 88;
			break;
		case 11:
			point.x = 213;
			point.y = 274;
			break;
		case 18:
			point.x = 117;
			point.y = 127;
			break;
		default:
			break;
		}
		return point;
	}
	
	/**
	 * Removes all three panel engines and registers them again with the given position's engine
	 * first; for position 1 the new order is left, centre, right. Exceptions are ignored without
	 * logging.
	 */
	private void changeToBack(int position){
		try {
			if(position == 1){
				DrawEngine.getInstance().RemoveBaseEngine(mLeftEngine);
				DrawEngine.getInstance().RemoveBaseEngine(mRightEngine);
				DrawEngine.getInstance().RemoveBaseEngine(mCenterEngine);
				
				DrawEngine.getInstance().RegisterBaseEngine(mLeftEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mCenterEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mRightEngine);
				
			}else if(position == 2){
				DrawEngine.getInstance().RemoveBaseEngine(mLeftEngine);
				DrawEngine.getInstance().RemoveBaseEngine(mRightEngine);
				DrawEngine.getInstance().RemoveBaseEngine(mCenterEngine);
				
				DrawEngine.getInstance().RegisterBaseEngine(mRightEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mCenterEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mLeftEngine);
				
			}else if(position == 3){
				DrawEngine.getInstance().RemoveBaseEngine(mLeftEngine);
				DrawEngine.getInstance().RemoveBaseEngine(mRightEngine);
				DrawEngine.getInstance().RemoveBaseEngine(mCenterEngine);
				
				DrawEngine.getInstance().RegisterBaseEngine(mCenterEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mLeftEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mRightEngine);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Removes one panel engine and registers it again, putting it after the other two in the
	 * registration order; exceptions are ignored.
	 */
	private void changeToTop(int position){
		try {
			if(position == 1){
				DrawEngine.getInstance().RemoveBaseEngine(mLeftEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mLeftEngine);
			}else if(position == 2){
				DrawEngine.getInstance().RemoveBaseEngine(mRightEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mRightEngine);
			}else if(position == 3){
				DrawEngine.getInstance().RemoveBaseEngine(mCenterEngine);
				DrawEngine.getInstance().RegisterBaseEngine(mCenterEngine);
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Returns the figure resource ID without loading its texture.
	 */
	public static String getRenWuRes(int who) throws GameException{
		return getRenWuRes(who, false);
	}
	/**
	 * Maps a speaker number to its figure resource ID. The returned ID is always the load ID
	 * followed by "_talk", the same form setEnterInit uses for side figures. When needload is true
	 * the texture is loaded first: speakers 3, 11, 18 and 25 use the 640 by 834 region at (0, 0),
	 * and the listed numeric IDs use 175, 0, 560, 730. Speakers 2, 26 and any number without a
	 * case return an empty string and load nothing.
	 */
	public static String getRenWuRes(int who,boolean needload) throws GameException{
		String s = "";
		switch (who) {
		case 2:
			s = "";
			break;
		case 3:
		case 11:
		case 18:
		case 25:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("renwu" + who,
						"talk", 0, 0, 640,834);
			}
			s = "renwu" + who + "_talk";
			break;
		case 4:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("3112",
						"talk", 175, 0, 560,730);
			}
			s = "3112_talk";
			break;
		case 5:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("4140",
						"talk", 175, 0, 560,730);
			}
			s =  "4140_talk";
			break;
		case 6:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("3106",
						"talk", 175, 0, 560,730);
			}
			s =  "3106_talk";
			break;
		case 7:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("5125",
						"talk", 175, 0, 560,730);
			}
			s = "5125_talk";
			break;
		case 8:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("5115",
						"talk", 175, 0, 560,730);
			}
			s =  "5115_talk";
			break;
		case 9:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("3107",
						"talk", 175, 0, 560,730);
			}
			s =  "3107_talk";
			break;
		case 10:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("4130",
						"talk", 175, 0, 560,730);
			}
			s =  "4130_talk";
			break;
		case 12:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("4231",
						"talk", 175, 0, 560,730);
			}
			s =  "4231_talk";
			break;
		case 13:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("4139",
						"talk", 175, 0, 560,730);
			}
			s =  "4139_talk";
			break;
		case 14:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("3105",
						"talk", 175, 0, 560,730);
			}
			s =  "3105_talk";
			break;
		case 15:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("4116",
						"talk", 175, 0, 560,730);
			}
			s =  "4116_talk";
			break;
		case 16:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("5135",
						"talk", 175, 0, 560,730);
			}
			s =  "5135_talk";
			break;
		case 17:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("5222",
						"talk", 175, 0, 560,730);
			}
			s = "5222_talk";
			break;
		case 19:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("5123",
						"talk", 175, 0, 560,730);
			}
			s =  "5123_talk";
			break;
		case 20:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("5121",
						"talk", 175, 0, 560,730);
			}
			s =  "5121_talk";
			break;
		case 21:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("3108",
						"talk", 175, 0, 560,730);
			}
			s =  "3108_talk";
			break;
		case 22:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("5120",
						"talk", 175, 0, 560,730);
			}
			s =  "5120_talk";
			break;
		case 23:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("5228",
						"talk", 175, 0, 560,730);
			}
			s =  "5228_talk";
			break;
		case 24:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("4131",
						"talk", 175, 0, 560,730);
			}
			s =  "4131_talk";
			break;
		case 26:
			break;
		case 27:
			if(needload){
				ResourceEngine.getInstance().loadTextureByResID("5246",
						"talk", 175, 0, 560,730);
			}
			s =  "5246_talk";
			break;
		default:
			break;
		}
		return s;
	}
	
	/**
	 * Response hook attached to each PostEntity sent from this class. Only update() does anything;
	 * the touch, key, lifecycle and step methods are empty or return false.
	 */
	private SceneInterface sceneInterface = new SceneInterface() {

		public void update(Object obj) {
			if (obj != null && obj instanceof ResponseEntity) {
				try {
					// The response is stored and this object queued instead of handled here, so
					// onUpdateResponse runs later when that list is processed.
					mResponseEntity = (ResponseEntity) obj;
					GamingScenes.UserInfo.PostResponseMsgList.add(ConversationLogic.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public boolean touchUp(int x, int y, int pointer) {
			return false;
		}

		@Override
		public boolean touchDragged(int x, int y, int pointer) {
			return false;
		}

		@Override
		public boolean touchDown(int x, int y, int pointer) {
			return false;
		}

		@Override
		public void step() {

		}

		@Override
		public void sensorChanged(float x, float y, float z) {

		}

		public void resume() {

		}

		@Override
		public void pause() {

		}
		
		@Override
		public boolean isDone() {
			return false;
		}

		@Override
		public void dispose() {

		}

		@Override
		public boolean zoom(float initialDistance, float distance) {
			return false;
		}

		public boolean keyDown(int keycode) {
			return false;
		}

		public boolean keyTyped(char character) {
			return false;
		}

		public boolean keyUp(int keycode) {
			return false;
		}
	};
}
