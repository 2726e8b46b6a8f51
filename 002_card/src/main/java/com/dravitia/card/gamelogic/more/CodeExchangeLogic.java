/*
 * A scene for redeeming an activation code. It draws a background, an input field, an exchange
 * button and a back button, and gets the code through an edit dialog that the main activity shows.
 * It posts the code to the server and writes the reply into the shared user data in GamingScenes.
 * The constructor registers three engines with DrawEngine, and Initialize must run before step
 * because step and the text callbacks use the items it creates. step plays the enter animation,
 * then handles touches and the main menu, then plays the exit animation until isOver is set.
 */
package com.dravitia.card.gamelogic.more;

import android.os.Message;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.conversation.InputName;
import com.dravitia.card.dialog.ConfirmDialog;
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
 * Implements TextInput and passes itself as the message object, so the dialog side can read and
 * write the code through getText, setText and resetText.
 */
public class CodeExchangeLogic extends BaseGameLogic implements TextInput{
	
	private GameObjectsEngine mBGEngine = null;
	private GameBtnEngine mBGEngine2 = null;
	private InfoEngine mInfoEngine = null;
	private MainMenuLogic mMainMenu = null;
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBackbtn = null;
	/**
	 * The field's BtnText shows either the grey placeholder or the entered code in white.
	 */
	private DrawItem mInput;
	/**
	 * The raw code. It is null until getText or a dialog request sets it, and empty means nothing
	 * was entered.
	 */
	private String mText;
	private int mTextID;
	/**
	 * Holds only the button engine and the info engine, so the full-screen background in mBGEngine
	 * is not part of the enter or exit animation.
	 */
	private ArrayList<EngineInterface> engs = null;
	
	public CodeExchangeLogic(GameApplication app, SceneInterface mf,int scenestype)
			throws GameException {
		super(app, mf);
		// Stepped inside this scene's step; a non-null result other than Show switches this scene
		// out.
		mMainMenu = new MainMenuLogic(mApp, mf, -3);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mInfoEngine);
		// Builds the enter and exit animation over engs, using the caller's scenestype.
		mScenesAnim = new ScenesAnim(engs,scenestype);
	}

	@Override
	public void Initialize() {
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640;
		mBackground.Height = 1140;
		mBackground.WorldCenterX = 640/2;
		// Height 1140 centred at 480 spans y from -90 to 1050, overhanging a 960-high world by 90
		// at each edge.
		mBackground.WorldCenterY = 960/2;
		
		mBg1 = new DrawItem();
		mBg1.Id = "morebgid";
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 640/2;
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
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor = Util.colorFromHex(0xFFFFFFFF);
		
		mInput = new DrawItem();
		mInput.Id = "inputNameBG";
		mInput.GameResourceId = "tybg_haoyou_sousuo";
		mInput.Width = 390;
		mInput.Height = 60;
		mInput.WorldCenterX = 268;
		mInput.WorldCenterY = 613;
		// 文本提示
		mInput.BtnText = "请输入激活码";
		// Builds a font resource for this exact string at size 24 and records it in mFontRes. The
		// same is done each time the shown text changes.
		mInput.BtnTextGameResourceID = CardUtil.getFontRes(mInput.BtnText, 24);
		mFontRes.add(mInput.BtnTextGameResourceID);
		mInput.BtnTextPosition = 1;
		mInput.BtnTextOffsetX = 10;
		mInput.BtnTextColor = Util.colorFromHex(0xFF82A7B1);
		mInput.EnableTouched = true;

		mBGEngine2.addToDrawList(mInput);
		
		DrawItem exchangeBtn = new DrawItem();
		exchangeBtn.Id = "code_exchange_btn";
		exchangeBtn.GameResourceId = "tybtn_shengji_btn_xiao";
		exchangeBtn.Width = 101;
		exchangeBtn.Height = 60;
		exchangeBtn.WorldCenterX = 520;
		exchangeBtn.WorldCenterY = 613;
		// 文本提示
		exchangeBtn.BtnText = "兑 换";
		exchangeBtn.BtnTextGameResourceID = "ty_all24";
		exchangeBtn.EnableTouched = true;
		
		mBGEngine2.addToDrawList(exchangeBtn);
		
		mBGEngine2.addToDrawList(mBackbtn);
		
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		initMore();
		// Starts the enter animation; step ignores touches until IsComingFinish.
		mScenesAnim.initComing();
	}
	
	private void initMore()
	{
		try{
			String title = "激活码兑换";
			String res = CardUtil.getFontRes(title, 28);
			mFontRes.add(res);
			// Centres the title on x = 320 by subtracting half its bitmap width; a 140-wide title
			// starts at x = 250.
			mInfoEngine.setInfoText("codeExchangeTitle", res, title, Util.colorFromHex(0xFFFFFFFF),
					320.0F - CardUtil.getBitmapFontWidth(res, title) / 2.0F, 787, 0, 0);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void stepUI(TouchEvent te, KeyEvent ke) {
		// Acts only on release events, so one tap triggers one action.
		if (te != null && !te.IsTouchDown && te.IsTouchUp) {
			ArrayList<DrawItem> at = mBGEngine2.TouchedUpItems(
					te.TouchX, te.TouchY);
			for (DrawItem di : at) {
				// The back button targets the More scene with animation type 2, and break skips
				// any other item hit by the same release.
				if (di.Id.equals(mBackbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mWhichScene = GameStateManager.GameScene.More;
					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(2);
					break;
				}
				if (di.Id.contains("inputNameBG"))
				{
					// The shared flag stops a second dialog from opening while one is showing; it
					// is set only after the message is sent.
					if(Cardstart.ISSHOWINPUTDIALOG)
					{
						continue;
					}
					Message msg = new Message();
					// show the input dialog on the main activity
					msg.what = Cardstart.SHOWEDITDIALOG;
					msg.arg1 = 0;
					// Makes sure the dialog side never reads a null code.
					if(mText == null)
					{
						mText = "";
					}
					msg.obj = CodeExchangeLogic.this;
					((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
					Cardstart.ISSHOWINPUTDIALOG = true;
				}
				else if(di.Id.contains("code_exchange_btn"))
				{
					// An empty code shows an error and puts the placeholder back. A valid code is
					// sent under the command that onUpdateData matches.
					if(checkInput())
					{
						PostEntity pe = new PostEntity("ExchangeCode.Exchange", ((Cardstart) mApp).USERID + "",
								"1", "1");
						pe.addNameValuePair("code", mText);
						sendMsg(pe);
					}else
					{
						resetInput();
					}
				}
			}
		}
		// The button engine is stepped every frame, with or without a touch.
		mBGEngine2.step(te, ke);
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// Three phases: enter animation, then interactive UI, then exit animation; every
			// branch draws once per frame.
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
					stepUI(te, ke);

					mMainMenu.step(te, ke);
					// A Main result uses animation type 0 and all other targets use type 2; a Show
					// result keeps the scene open.
					if (mMainMenu.getResult() != null
							&& !(mMainMenu.getResult() == GameStateManager.GameScene.Show)) {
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
		} catch (GameException e) {
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}
		
	}
	/**
	 * Restores the grey placeholder and clears the code to an empty string rather than null.
	 */
	private void resetInput() {
		mInput.BtnText = "请输入激活码";
		mInput.BtnTextColor = Util.colorFromHex(0xFF82A7B1);
		mInput.BtnTextGameResourceID = CardUtil.getFontRes(mInput.BtnText, 24);
		mFontRes.add(mInput.BtnTextGameResourceID);
		mText = "";
	}

	public void setText(String text) {
		mText = text;
	}

	/**
	 * Called after text entry. Null changes nothing and empty restores the placeholder. Otherwise
	 * the code is cut to 28 units as InputName measures them and shown in white.
	 */
	@Override
	public void resetText() {
		if(mText == null)
			return;
		if (mText.length() <= 0) {
			resetInput();
		} else {
			if (InputName.getLength(mText) >= 28) {
				mText = mText.substring(0, InputName.getIndexToLength(mText, 28));
			}
			mInput.BtnTextGameResourceID = CardUtil.getFontRes(mText, 24);
			mFontRes.add(mInput.BtnTextGameResourceID);
			mInput.BtnText = mText;
			mInput.BtnTextColor = Util.colorFromHex(0xFFFFFFFF);
		}

	}

	/**
	 * Replaces a null code with an empty one, so callers never get null.
	 */
	public String getText() {
		if(mText == null)
		{
			mText = "";
		}
		return mText;
	}

	public int setTextID(int id) {
		mTextID = id;
		return mTextID;
	}
	
	/**
	 * Rejects a null or empty code and shows the error prompt; the code's content is not checked
	 * here.
	 */
	private boolean checkInput() {
		if(mText == null || mText.length() <= 0) {
			ErrorProcess.processGameErrorCode("请输入激活码！", mApp);
			return false;
		}
		return true;
	}


	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject result = resey.getResponseJSONObj();
		// A reply with an Error key only shows that error, and no user data is changed.
		if (result.has("Error")) {
			ErrorProcess.processGameErrorCode(result.getString("Error"), mApp);
		} else {
			try {
				if (resey.getCmd().equals("ExchangeCode.Exchange")) {
					// The success text joins the returned Name and the returned Text with blanks
					// removed.
					String text = result.getString("Name") + "兑换成功！您获得了："+Util.replaceBlank(result.getString("Text"));
					ConfirmDialog dialog = new ConfirmDialog(text, 0, null);
					dialog.show();
					// Clears the field after a successful exchange.
					resetInput();
					if(result.has("User"))
					{
						GamingScenes.UserInfo.User = result.getJSONObject("User");
						MainHeadLogic.getInstance().initUserInfo(false);
					}
					if(result.has("Cards")) {
						JSONArray jobjscd = result.getJSONArray("Cards");
						GamingScenes.UserInfo.CardList = jobjscd;
						// CardsMap is emptied and rebuilt from the returned list, keyed by the
						// card ID as a string. FitItemsMap below is not cleared; entries with the
						// same FitItemID are replaced.
						GamingScenes.UserInfo.CardsMap.clear();
						for (int i = 0; i < jobjscd.length(); i++) {
							JSONObject jobj = jobjscd.getJSONObject(i);
							GamingScenes.UserInfo.CardsMap.put(String.valueOf(jobj.getInt("ID")), jobj);
						}
					}
					if(result.has("FitItems")) {
						JSONArray jobjsfp = result.getJSONArray("FitItems");
						for (int i = 0; i < jobjsfp.length(); i++) {
							JSONObject jobj = jobjsfp.getJSONObject(i);
							GamingScenes.UserInfo.FitItemsMap.put(jobj.getInt("FitItemID"), jobj);
						}
					}
					if(result.has("SkillChips")) {
						GamingScenes.UserInfo.Skillchips = result.getJSONArray("SkillChips");
					}
					if(result.has("PCards")) {
						GamingScenes.UserInfo.PCardList = result.getJSONArray("PCards");
					}
					if(result.has("CardChips")) {
						GamingScenes.UserInfo.CardChipList = result.getJSONArray("CardChips");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
