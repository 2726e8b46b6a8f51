/*
 * Runs the in-game chat screen. It draws a background, title, back button, announcement ticker,
 * scrolling message list, input box and send button, then polls the server for new messages on a
 * timer. Requests go out as "Chat.Get", "Chat.Send" or "Friend.Apply". Replies come back through
 * onUpdateData, where handleChatMessage splits them: announcements go to the ticker and the rest
 * become rows in the scroll view. step first plays the entry animation, then routes input either
 * to a card-info overlay or to the normal UI, then plays the exit animation. Polling starts only
 * once the entry animation ends.
 */
package com.dravitia.card.gamelogic.chat;

import android.os.Message;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.conversation.InputName;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.MedalInfoDialog;
import com.dravitia.card.dialog.PlayerInfoDialog;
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
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.AnnounceScrollBar;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.ScrollView;
import com.dravitia.card.tool.TextInput;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextInput so the main-thread edit dialog, which receives this object in a handler
 * message, can read and write mText through getText, setText and resetText.
 */
public class ChatLogic extends BaseGameLogic implements TextInput {
	private int mTextID;
	
	/**
	 * Pending message text kept in a static field. When it is non-null as the entry animation
	 * finishes, it is posted as "Chat.Send" and then cleared, so it is sent once.
	 */
	public static String NeedSendMsg = null;

	public ChatLogic(GameApplication app, SceneInterface si,
			int scenestype) throws GameException {
		super(app, si);
		mMainMenu = new MainMenuLogic(mApp, si, -3);

		// mBGEngine is registered for drawing but is not put into engs, so the ScenesAnim entry
		// and exit animation moves only the other engines while the full background stays put.
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();

		// 1.注册引擎
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);

		// 2.保存引擎
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);

		// engs grows later in initView with the ticker and scroll view engines and is handed over
		// again through setEngs, so those engines animate too.
		mScenesAnim = new ScenesAnim(engs,scenestype);
	}
	private GameObjectsEngine mBGEngine = null;

	private GameObjectsEngine mBGEngine2 = null;

	private GameBtnEngine mBtnsEngine = null;

	private InfoEngine mInfoEngine = null;

	private ArrayList<EngineInterface> engs = null;

	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;

	private DrawItem mBg1 = null;

	private DrawItem mBackbtn = null;

	private DrawItem mInput = null;

	private DrawItem mSendBtn = null;

	private CardInfoLogic mCardInfoLogic = null;
	
	private String mText = null;

	@Override
	public void Initialize() {
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 320;
		mBackground.WorldCenterY = 480;

		
		mBg1 = new DrawItem();
		mBg1.Id = "formationbg1";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;

		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);

		// 返回按钮
		mBackbtn = new DrawItem();
		mBackbtn.Id = "back_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136;
		mBackbtn.Height = 52;
		mBackbtn.WorldCenterX = 132;
		mBackbtn.WorldCenterY = 776;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xFFF1ECC4);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);
		mBackbtn.EnableTouched = true;
		mBtnsEngine.addToDrawList(mBackbtn);

		// The title font resource is kept in mFontRes together with the hint resources that
		// resetInput adds.
		String lres = CardUtil.getFontRes("聊 天", 28);
		mFontRes.add(lres);

		try {
			// 标题字
			mInfoEngine.setInfoText("guardQueenTitle", lres, "聊  天", Util
					.colorFromHex(0xFFFFFFFF), 320f
					- CardUtil.getBitmapFontWidth(lres, "聊  天") / 2f, 787, 0,
					0);
		} catch (GameException e) {
			e.printStackTrace();
		}

		MainHeadLogic.getInstance().show();

		mMainMenu.show();
		
		// initView failures are only printed, so the animation listener below is still installed
		// and polling can still start.
		try {
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {

			@Override
			public void doWhenDoneComing() {
				// A pending message is sent with the current mLastID, so the "Chat.Send" reply
				// already carries newer messages. That is why the first poll waits REFRESH_DELAY
				// instead of firing at once.
				if (NeedSendMsg != null) {
					PostEntity pe = new PostEntity("Chat.Send", ""
							+ ((Cardstart) mApp).USERID, "1", "1");

					pe.addNameValuePair("text", NeedSendMsg);
					pe.addNameValuePair("type", String.valueOf(1));
					pe.addNameValuePair("lastID", String.valueOf(mLastID));

					sendMsg(pe);
					
					NeedSendMsg = null;
					
					startSyncThread(REFRESH_DELAY);					
				} else {
					startSyncThread(0);
				}
			}

			@Override
			public void doWhenDoneOuting() {

			}

		});
	}
	  
	 @Override 
	protected void onUpdateData(ResponseEntity response) throws JSONException {
     JSONObject resjson = response.getResponseJSONObj();

		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		} else {
			try {
				if (response.getCmd().equals("Chat.Get")) {
					JSONArray messages = resjson.getJSONArray("ChatMessages");
					handleChatMessage(messages);
	
				} else if (response.getCmd().equals("Chat.Send")) {
					// A send reply is handled like a fetch, because the request carried lastID.
					// resetInput then clears mText and greys out the send button until new text
					// arrives.
					JSONArray messages = resjson.getJSONArray("ChatMessages");
					handleChatMessage(messages);
	
					// 重置输入法
					resetInput();
					
					if (resjson.has("User")) {
						JSONObject user = resjson.getJSONObject("User");
						GamingScenes.UserInfo.User = user;
					}
				} else if(response.getCmd().equals("Friend.Apply")) {
					// The friend-request confirmation is shown through the same error-dialog path
					// used for server errors.
					ErrorProcess.processGameErrorCode("已发送邀请信息，请等待对方确认通过！", mApp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counter used to make row ids and font keys unique and to alternate row backgrounds. It runs
	 * from 1 to 100 and then wraps back to 1.
	 */
	private int mIndex = 1;

	private AnnounceScrollBar mAnnounceBar = null;

	private ScrollView mScrollView = null;

	/**
	 * Builds the ticker, chat background, scroll view, input box and send button. It must run
	 * after the constructor has created engs and mScenesAnim.
	 */
	private void initView() {
		DrawItem announceIcon = new DrawItem();
		announceIcon.Id = "announceIcon";
		announceIcon.GameResourceId = "chat_liaotian_gonggao";
		announceIcon.Width = 63;
		announceIcon.Height = 28;
		announceIcon.WorldCenterX = 96;
		announceIcon.WorldCenterY = 696;
		mBGEngine2.addToDrawList(announceIcon);
		
		mAnnounceBar = new AnnounceScrollBar(356, 696, 454, 30);		
		engs.add(mAnnounceBar.getEngine());
		mAnnounceBar.show();


		DrawItem chatBg = new DrawItem();
		chatBg.Id = "chatBg";
		chatBg.GameResourceId = "chat_liaotian_bg";
		chatBg.Width = 552;
		chatBg.Height = 436;
		chatBg.WorldCenterX = 320;
		chatBg.WorldCenterY = 455;
		mBGEngine2.addToDrawList(chatBg);
		
		// 消息内容滚动栏
		mScrollView = new ScrollView(320, 455, 535, 418);
		engs.add(mScrollView.getEngine());
		mScrollView.setLimit(30);
		mScrollView.show();

		// 输入框背景
		mInput = new DrawItem();
		mInput.Id = "inputNameBG";
		mInput.GameResourceId = "chat_liaotian_shuru";
		mInput.Width = 446;
		mInput.Height = 54;
		mInput.WorldCenterX = 263;
		mInput.WorldCenterY = 192;
		mBtnsEngine.addToDrawList(mInput);
		// 发言按钮
		mSendBtn = new DrawItem();
		mSendBtn.Id = "sendMsgBtn";
		mSendBtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";
		mSendBtn.Width = 96;
		mSendBtn.Height = 51;
		mSendBtn.WorldCenterX = 546;
		mSendBtn.WorldCenterY = 192;
		mSendBtn.BtnText = "发 言";
		mSendBtn.BtnTextGameResourceID = "ty_all24";
		mSendBtn.EnableTouched = false;
		mBtnsEngine.addToDrawList(mSendBtn);
		
		// Sets the starting hint text, which depends on level, and leaves the send button
		// disabled.
		resetInput();
		
		mScenesAnim.setEngs(engs);
	}
	
	/**
	 * Builds one composite DrawItem per message. Its SubDraws hold the underlined clickable name
	 * (carrying the sender JSON), the VIP badge, an HH:mm time, the wrapped text, and any picture
	 * or link items. Positions are offsets from the row centre. The list scrolls to the end only
	 * if something was added.
	 */
	private void showNewMessages(List<JSONObject> messages) throws JSONException, GameException {
		for (JSONObject msg : messages) {
			DrawItem message = new DrawItem();		
			message.Id = "message" + mIndex;
			// Even-numbered rows get the separator image and odd ones get none, so rows alternate.
			if (mIndex % 2 == 0) {
				message.GameResourceId = "chat_liaotian_fenge";
			} else {
				message.GameResourceId = "";
			}
			
			message.Width = 550;
			message.ZCWidth = 550;
			message.WorldCenterX = 267;	
			
			ArrayList<DrawItem> subs = new ArrayList<DrawItem>();
			ArrayList<String> resList = new ArrayList<String>();
			
			// "Sender" is read as a string and parsed again as JSON. The resulting object is also
			// stored as the name item's UserData for the player dialog.
			JSONObject sender = new JSONObject(msg.getString("Sender"));
		
			subs.clear();
			resList.clear();
			
			DrawItem userName = new DrawItem();
			userName.Id = "userName" + mIndex;
			userName.GameResourceId = "";
			userName.BtnText = sender.getString("Name");
			// The font resource key is the name plus mIndex, and its resource is listed in resList
			// for the scroll view.
			String lres = CardUtil.getFontRes(userName.BtnText + mIndex, 28);
			resList.add(lres);
			userName.BtnTextGameResourceID = lres;
			userName.BtnTextColor = Util.colorFromHex(0xFF00E4FF);

			float userNameWidth = CardUtil.getBitmapFontWidth(lres, userName.BtnText);
			float userNameHeight = CardUtil.getBitmapFontHeight(lres, userName.BtnText);
			userName.ZCWidth = userNameWidth + 20;
			userName.ZCHeight = userNameHeight + 20;
			// The row is 550 wide, so -260 sits near its left edge. The name is centred half its
			// width to the right of that, so it starts at -260; a name 80 wide gets SubCenterX
			// -220.
			int offset = - 260;
			userName.SubCenterX = offset + userNameWidth / 2;
			userName.IsUnderline = true;			
			userName.UserData = sender;
			userName.SubEnableTouched = true;
			
			subs.add(userName);
			
			int vipLevel = sender.getInt("VipLevel");
			DrawItem vipIcon = new DrawItem();
			vipIcon.Id = "vipIconInChat";
			vipIcon.GameResourceId = "tybg_vip1-" + vipLevel;
			// The badge is 87 wide for levels 10 and up and 77 below. Its centre is the name's
			// right edge plus half the badge width; with the name at -220 and width 80, that gives
			// -180 + 38.5 = -141.5.
			vipIcon.ZCWidth = (vipLevel < 10) ? 77 : 87;
			vipIcon.ZCHeight = 37;
			vipIcon.SubCenterX = userName.SubCenterX + userNameWidth / 2f + vipIcon.ZCWidth / 2f;
			// At VIP level 0 the badge is fully transparent but still laid out.
			vipIcon.Alpha = (vipLevel > 0 ) ? 1 : 0;
			subs.add(vipIcon);
			
			DrawItem time = new DrawItem();
			time.Id = "messageCreateTime";
			time.Text = Util.toFormateDate(msg.getString("CreateTime"), "HH:mm");
			time.GameResourceId = "ty_all24";
			time.SubCenterX = 260 - CardUtil.getBitmapFontWidth("ty_all24", time.Text);
			subs.add(time);
			
			DrawItem text = new DrawItem();
			text.Id = "messageText";
			text.Text = msg.getString("Text");
			lres = CardUtil.getFontResForPic(text.Text + mIndex, 24);
			resList.add(lres);
			text.GameResourceId = lres;
			text.TextWrapWidth = 510;			
			text.SubCenterX = -260;
			subs.add(text);
			
			// Extra items for inline pictures and links are returned here. Each id gets message.Id
			// appended so it stays distinct between rows, while keeping the "^superlink^" marker
			// that stepScrollView matches on.
			ArrayList<DrawItem> sItemList = CardUtil.renderPicAndSuperLinkAndColorForText(
					text, lres, null, true);
			float textHeight = CardUtil.getBitmapFontWrapHeight(lres, text.Text, (int)text.TextWrapWidth);
			
			if (sItemList != null) {
				for (DrawItem i : sItemList) {
					String origId = i.Id;
					i.Id = origId + message.Id;
					
					//增大碰撞高度，不然好难点，只能点到文字才算
					i.ZCWidth += 15;
					i.ZCHeight += 30;
					
					Log.d("JaneDoe", "add: " + i.Id);
					subs.add(i);
				}
			} 
			
			// Row height is the name box plus the wrapped text height plus 30. With a name 28 high
			// (box 48) and text 60 high, the height is 138 and the centre is 69. The name then
			// sits at 69-10-24 = 35 and the text at 35-24-5 = 6.
			message.Height = userName.ZCHeight + textHeight + 30;
			message.ZCHeight = message.Height;
			message.WorldCenterY = message.Height / 2;
			
			userName.SubCenterY = message.Height / 2 - 10 - userName.ZCHeight / 2;
			vipIcon.SubCenterY = message.Height / 2 - 8 - vipIcon.ZCHeight / 2;
			time.SubCenterY = userName.SubCenterY + CardUtil.getBitmapFontHeight("ty_all24", time.Text) / 2f;
			text.SubCenterY = userName.SubCenterY - userName.ZCHeight / 2 - 5;
			
			// Must run after text.SubCenterY is set, because the inline picture and link items are
			// placed relative to the text.
			CardUtil.updatePicAndSuperLinkPositionForText(text, lres, true);
			
			DrawItem[] sub = new DrawItem[subs.size()];
			int i = 0;
			for (int len = subs.size(); i < len; ++i) {
				sub[i] = subs.get(i);
			}
			
			message.SubDraws = sub;
			
			mScrollView.addDrawItem(message, 0, resList);
			
			++mIndex;
			
			// Wraps the counter from 101 back to 1.
			if (mIndex > 100) {
				mIndex = 1;
			}				
		}
		
		if (!messages.isEmpty()) {
			mScrollView.gotoEnd(1500);
		}
	}

	/**
	 * The screen has three phases: entry animation, interactive, and exit animation. isOver is set
	 * once the exit animation reports done. Every branch still draws a frame, and exceptions are
	 * only printed.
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
					// While the card overlay is open it takes all input. The frame on which it
					// reports over only clears it, and normal handling resumes on the next frame.
					if (mCardInfoLogic != null && !mCardInfoLogic.isOver()) {
						mCardInfoLogic.step(te, ke);						
					} else if (mCardInfoLogic != null && mCardInfoLogic.isOver()) { 
						mCardInfoLogic = null;
					} else {
						stepUI(te, ke);	
						mMainMenu.step(te, ke);
						stepAnnounceBar(te, ke);
						stepScrollView(te, ke);
						
						// Any menu result other than Show starts the exit. Main uses animation
						// type 0, the same as the back button, and every other target uses 2.
						if (mMainMenu.getResult() != null
								&& mMainMenu.getResult() != GameStateManager.GameScene.Show) {
							// 退场动画-1.设置需要开始退场的动画
							mScenesAnim.IsStartOut = true;
							// 退场动画-2.设置需要动画框的类型
							mWhichScene = mMainMenu.getResult();
							if (mWhichScene == GameStateManager.GameScene.Main) {
								mScenesAnim.setAnimtype(0);
							} else {
								mScenesAnim.setAnimtype(2);
							}
						}
					}
						
					DrawEngine.getInstance().Draw();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * On touch-up, each touched row item plays the button sound. A name opens the player dialog,
	 * and a link id containing "^superlink^" goes to handleSuperLink using the JSON in UserData.
	 */
	private void stepScrollView(TouchEvent te, KeyEvent ke) {
		mScrollView.step(te, ke);
		
		if (te != null) {
			if (te.IsTouchUp) {
				ArrayList<DrawItem> list = mScrollView.getTouchUpItems(te, ke);
				for (DrawItem item : list) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					
					if (item.Id.contains("userName")) {
						showPlayerInfoDialog((JSONObject) item.UserData);
					} else if (item.Id.contains("^superlink^")) {
						handleSuperLink((JSONObject) item.UserData);
					} 
				}
			}
		}
	}
	

	/**
	 * The ticker only reacts to link items. Their UserData is passed to the same handler that chat
	 * links use.
	 */
	private void stepAnnounceBar(TouchEvent te, KeyEvent ke) {
		mAnnounceBar.step(te, ke);
		
		if (te != null) {
			if (te.IsTouchUp) {
				ArrayList<DrawItem> list = mAnnounceBar.getTouchUpItems(te, ke);
				for (DrawItem item : list) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					
					if (item.Id.contains("^superlink^")) {
						handleSuperLink((JSONObject) item.UserData);
					}
				}
			}
		}
	}
	
	/**
	 * Link Type 1 opens the player dialog from "Data". Type 2 creates mCardInfoLogic, which step
	 * then gives exclusive input until it ends. Type 3 looks up the medal by TitleID in the user's
	 * MedalInfoMap. Other types are ignored.
	 */
	private void handleSuperLink(JSONObject info) {
		try {
			int type = info.getInt("Type");
			switch (type) {
			case 1: //玩家信息
				JSONObject playerInfo = info.getJSONObject("Data");
				showPlayerInfoDialog(playerInfo);
				break;
			case 2: //卡牌信息	
				mCardInfoLogic = new CardInfoLogic(mApp);
				mCardInfoLogic.show(info.getJSONObject("Data"), null, 100);
				break;
			case 3: //称号信息
				MedalInfoDialog medalInfoDialog = new MedalInfoDialog();
				
				JSONObject data = info.getJSONObject("Data");
				int titleID = data.getInt("TitleID");	
				MedalData medalData = GamingScenes.UserInfo.MedalInfoMap.get(titleID);
				medalInfoDialog.show(medalData);
				
				break;
			default:
				break;
			}				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	private void showPlayerInfoDialog(JSONObject user) {
		PlayerInfoDialog dialog = new PlayerInfoDialog();
		
		// The final copy lets the click listener reach the user JSON. The left button sends
		// "Friend.Apply" with that user's Name, and onUpdateData confirms it.
		final JSONObject temp = user;
		dialog.setLeftBtnListener(new DialogClickListener() {
			@Override
			public void onClick() {
				// 邀请好友
				PostEntity pe = new PostEntity("Friend.Apply", ""
						+ ((Cardstart) mApp).USERID, "1", "1");
				
				try {
					pe.addNameValuePair("name", temp.getString("Name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendMsg(pe);
				
			}			
		});
		dialog.show(user);
	}
	

	/**
	 * Handles taps on the back button, the input box and the send button. mBtnsEngine.step runs
	 * after the taps, whether or not any happened.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {

		if (te != null) {
			if (te.IsTouchUp) {
				ArrayList<DrawItem> list = mBtnsEngine.TouchedUpItems(
						te.TouchX, te.TouchY);
				try {
					for (DrawItem item : list) {

						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}

						if (item.Id.contains("back_btn")) {
							mWhichScene = GameStateManager.GameScene.Main;
							mScenesAnim.IsStartOut = true; // 初始化-3.开始退场动画
							mScenesAnim.setAnimtype(0);
						} else if (item.Id.contains("inputNameBG")) {
			            	// Opening the editor is handed to the main thread through Cardstart's
			            	// handler, with this object as msg.obj. The shared ISSHOWINPUTDIALOG
			            	// flag keeps repeated taps from asking for a second dialog while one
			            	// is open.
			            	if (!Cardstart.ISSHOWINPUTDIALOG){
			                    // 通知主线程弹出输入框
			                    Message msg=new Message();
			                    msg.what=Cardstart.SHOWEDITDIALOG;
			                    msg.arg1=0;
			                    
			                    if (mText == null) mText = "";
			                    msg.obj= this;			                    
			                    ((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
			                    Cardstart.ISSHOWINPUTDIALOG = true;
			            	}
						} else if (item.Id.contains("sendMsgBtn")) {
							// Text that is too long shows an error, and continue skips sending for
							// this tap. The request carries lastID so the reply can include
							// messages newer than the last one shown.
							if (!checkInput()) {
								continue;
							}
							
							// 发送消息
							PostEntity pe = new PostEntity("Chat.Send", ""
									+ ((Cardstart) mApp).USERID, "1", "1");

							pe.addNameValuePair("text", mText);
							pe.addNameValuePair("type", String.valueOf(1));
							pe.addNameValuePair("lastID", String.valueOf(mLastID));

							sendMsg(pe);							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		mBtnsEngine.step(te, ke);
	}

	/**
	 * The polling timer is cancelled before the views are hidden, so no further "Chat.Get" goes
	 * out after disposal.
	 */
	@Override
	public void doDispose() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		
		mScrollView.hidden();
		mAnnounceBar.hidden();
		
		super.doDispose();
	}
	
	private Timer mTimer = null;
	/**
	 * Id of the newest message handled so far, starting at -1. It is written by handleChatMessage
	 * and read on the Timer thread, hence volatile. While it is still -1, the poll passes true as
	 * sendMsg's second argument.
	 */
	private volatile int mLastID = -1;
	
	/**
	 * Players below level 10 get a different hint and an untouchable input box. Either way mText
	 * is emptied and the send button is disabled.
	 */
	private void resetInput() {
		boolean canSend = true;
        if (CardUtil.getUserLevel() < 10) {
        	canSend = false;
        } 

		mInput.BtnText = (canSend) ? "请输入你要发言的内容" : "达到10级可以开始聊天哦~";
		mInput.BtnTextGameResourceID = CardUtil.getNameRes(mInput.BtnText);
		mFontRes.add(mInput.BtnTextGameResourceID);
		mInput.BtnTextPosition = 1;
		mInput.BtnTextOffsetX = 10;
		mInput.BtnTextColor = Util.colorFromHex(0xFF82A7B1);
		mInput.EnableTouched = canSend;
		mText = "";
		
		enableSendBtn(false);
    }
	
	public void setText(String text) {
		mText = text;		
	}
	
	@Override
	public void resetText() {
		if (mText != null) {
			if (mText.length() <= 0) {
				resetInput();
			} else {
				String text = null;
		    	if (InputName.getLength(mText) >= 28){
		    		String temp = mText.substring(0, InputName.getIndexToLength(mText,30));
		    		text = temp + "..";
		    	} else {
		    		text = mText;
		    	}
		    	
				mInput.BtnTextGameResourceID = CardUtil.getNameRes(text);      	    			
				mInput.BtnText = text;
				mInput.BtnTextColor = Util.colorFromHex(0xFFFFFFFF);
				
				enableSendBtn(true);
			}
		}
	}
	
    /**
     * The button image and its touchability always change together, so a grey button can never be
     * tapped.
     */
    private void enableSendBtn(boolean enable) {
        mSendBtn.GameResourceId = (enable)?"tybtn_shengji_btn_xiao":"tybtn_shengji_btn_xiao_gray";
        mSendBtn.EnableTouched = enable;
    }
	
	public String getText() {
		if (mText == null) {
			mText = "";
		}
		
		return mText;
	}
	
	/**
	 * Stores the id and returns it unchanged.
	 */
	public int setTextID(int id) {
		mTextID = id;
		
		return mTextID;
	}
	
	/**
	 * Rejects text whose InputName length is over 140 and shows an error. Null or shorter text
	 * passes.
	 */
	private boolean checkInput() {
        if (null != mText) {
            if (InputName.getLength(mText) > 70*2) {
                String badInput = "您输入的信息过长！请限制在70个中文或140个其他字符以内。";
                ErrorProcess.processGameErrorCode(badInput, mApp); 
                return false;
            }
        }

        return true;
    }

    /**
     * Polling period in milliseconds, and also the first-poll delay after a pending message is
     * sent.
     */
    private static final int REFRESH_DELAY = 5000;
	
	/**
	 * Keeps only messages whose Id is above mLastID, sorts them by ascending Id, sends Type 4 to
	 * the ticker and the rest to the scroll view, then moves mLastID to the largest Id. With
	 * mLastID 10 and Ids 13, 11, 9, it keeps 11 and 13 and sets mLastID to 13.
	 */
	private void handleChatMessage(JSONArray messages) throws JSONException {
		List<JSONObject> chatMsg = new LinkedList<JSONObject>();
		
		ArrayList<JSONObject> temp = new ArrayList<JSONObject>();
		
		int i = 0;
		JSONObject message = null;
		for (int j=0, len = messages.length(); j<len; ++j) {
			message = messages.getJSONObject(j);
			
			if (message.getInt("Id") > mLastID) {
				temp.add(message);
			}
		}
		
		//排个序，先加时间早的
		Collections.sort(temp, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject lhs, JSONObject rhs) {
				int result = 0;
				
				try {
					int lID = lhs.getInt("Id");
					int rID = rhs.getInt("Id");
					
					// Orders by plain Id subtraction; a missing Id prints the error and counts as
					// equal.
					result = lID - rID;
				} catch (JSONException e) {						
					e.printStackTrace();
				}
				
				return result;
			}});
		
		mAnnounceBar.updateCount();
		
		i = 0;
		for (int len = temp.size(); i < len; ++i) {
			message = temp.get(i);
			
			if (message.getInt("Type") == 4) {
				AnnounceScrollBar.Entry entry = new AnnounceScrollBar.Entry();
				entry.id = message.getInt("Id");
				entry.content = message.getString("Text");
				entry.level = message.getInt("Level");
				
				mAnnounceBar.addEntry(entry);
			} else {
				// 消息
				chatMsg.add(message);
			}
		}
		
		// Because temp is sorted, its last element holds the largest Id. If nothing was new,
		// mLastID stays unchanged.
		if (!temp.isEmpty()) {
			mLastID = temp.get(temp.size() - 1).getInt("Id");
		}
		
		try {
			showNewMessages(chatMsg);
		} catch (GameException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Creates a new Timer whose task first runs after delay and then every REFRESH_DELAY. Each run
	 * reads mLastID at that moment, so a poll picks up progress from earlier replies.
	 */
	private void startSyncThread(int delay) {
		mTimer = new Timer();		
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				PostEntity pe = new PostEntity("Chat.Get", ""
						+ ((Cardstart) mApp).USERID, "1", "1");
				
				pe.addNameValuePair("lastID", String.valueOf(mLastID));
				
				sendMsg(pe, (mLastID == -1) ? true : false);				
			}
		}, delay, REFRESH_DELAY);		
	}
}
