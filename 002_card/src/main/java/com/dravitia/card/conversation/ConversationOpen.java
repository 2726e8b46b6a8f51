package com.dravitia.card.conversation;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

import java.util.ArrayList;

/**
 * Plays the opening story of the OpenGirl scene, the same way ConversationLogic plays a
 * conversation (show, step once per frame, isIsConverFinish, remove), but with the scene's own art:
 * the talk pack is not loaded there. Each line shows the picture "opengirl_girl" + who + "-" +
 * expression (pack opengirl: girl3-1, girl3-2, girl3-4) on black, with the speaker's name and the
 * line on a dark band at the bottom. A line fades in; a tap after that shows the next one.
 */
public class ConversationOpen {
	private ArrayList<TalkData>		mConverList;
	private boolean					mIsConverFinish;
	private int						mTalkIndex;
	private boolean					mIsCurTalkStart;
	private boolean					mIsWaitingForNext;
	private TalkData				mCurTalk;
	private FreeTypeFontGenerator	mFontGtor = null;
	private GameObjectsEngine		mEngine = null;
	private DrawItem				mBlackBg = null;
	private DrawItem				mGirl = null;
	private DrawItem				mTextBg = null;
	private DrawItem				mName = null;
	private DrawItem				mText = null;

	public ConversationOpen() {
		try {
			mFontGtor = ResourceEngine.getInstance().getFreeTypeFontGenerator("fz");
		} catch (GameException e) {
			e.printStackTrace();
		}
		mEngine = new GameObjectsEngine();

		mBlackBg = new DrawItem();
		mBlackBg.Id = "open_black_bg";
		mBlackBg.GameResourceId = "tybg_black";
		mBlackBg.Width = 640;
		mBlackBg.Height = 1140;
		mBlackBg.WorldCenterX = 320;
		mBlackBg.WorldCenterY = 480;
		mEngine.addToDrawList(mBlackBg);

		mGirl = new DrawItem();
		mGirl.Id = "open_girl";
		mGirl.GameResourceId = "";
		mGirl.Width = 640;
		mGirl.Height = 960;
		mGirl.WorldCenterX = 320;
		mGirl.WorldCenterY = 480;
		mGirl.Alpha = 0f;
		mEngine.addToDrawList(mGirl);

		mTextBg = new DrawItem();
		mTextBg.Id = "open_text_bg";
		mTextBg.GameResourceId = "tybg_black";
		mTextBg.Width = 640;
		mTextBg.Height = 250;
		mTextBg.WorldCenterX = 320;
		mTextBg.WorldCenterY = 125;
		mTextBg.Alpha = 0.6f;
		mEngine.addToDrawList(mTextBg);

		// Text items are placed by their top-left corner.
		mName = new DrawItem();
		mName.Id = "open_name";
		mName.Text = "";
		mName.GameResourceId = "";
		mName.WorldCenterX = 47;
		mName.WorldCenterY = 230;
		mName.color = Util.colorFromHex(0xffffa23f);
		mEngine.addToDrawList(mName);

		mText = new DrawItem();
		mText.Id = "open_text";
		mText.Text = "";
		mText.GameResourceId = "";
		mText.WorldCenterX = 47;
		mText.WorldCenterY = 185;
		mText.TextWrapWidth = 546;
		mEngine.addToDrawList(mText);
	}

	/**
	 * Shows the conversation converID of Conversation.mConversationMap. If it is not in the map,
	 * step() does not advance (as in ConversationLogic).
	 */
	public void show(String converID) {
		try {
			DrawEngine.getInstance().RegisterBaseEngine(mEngine);
		} catch (GameException e) {
			e.printStackTrace();
		}
		mConverList = Conversation.mConversationMap.get(converID);
		mTalkIndex = 0;
	}

	public boolean isIsConverFinish() {
		return mIsConverFinish;
	}

	/**
	 * Called once per frame: waits for a tap after a shown line, starts the next line, or fades the
	 * current line in. After the last line the conversation is finished.
	 */
	public void step(TouchEvent te, KeyEvent ke) {
		if (mIsWaitingForNext) {
			if (te != null && te.IsTouchUp) {
				mIsWaitingForNext = false;
				mIsCurTalkStart = false;
			}
		} else if (mConverList != null) {
			if (!mIsCurTalkStart) {
				if (mTalkIndex < mConverList.size()) {
					mCurTalk = mConverList.get(mTalkIndex);
					setTalk(mCurTalk);
					mIsCurTalkStart = true;
					mTalkIndex += 1;
				} else {
					mIsConverFinish = true;
				}
			} else if (stepEnter()) {
				mIsWaitingForNext = true;
			}
		}
	}

	/**
	 * Makes the fonts of the line and its name, and sets the picture. The picture fades in again
	 * only when it changes.
	 */
	private void setTalk(TalkData td) {
		try {
			ResourceEngine.getInstance().recycleBMFontByResID("cover_talk");
			BitmapFont bfont = mFontGtor.generateFont(Util.getFontSize(32), Util.removerepeatedchar(td.text + ".lv0123456789"), false);
			bfont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			Util.mfontsizemap.put("cover_talk", 0.8125f);
			ResourceEngine.getInstance().addFontResource("cover_talk", bfont);
			CardUtil.setSpecialColor(mText, td.text);
			mText.GameResourceId = "cover_talk";
			mText.Alpha = 0f;

			// A line without a speaker name (narration) shows no name.
			ResourceEngine.getInstance().recycleBMFontByResID("cover_name");
			if (td.name != null && td.name.length() > 0) {
				BitmapFont bfont1 = mFontGtor.generateFont(Util.getFontSize(32), Util.removerepeatedchar(td.name + ":.lv0123456789"), false);
				bfont1.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Util.mfontsizemap.put("cover_name", 0.9375f);
				ResourceEngine.getInstance().addFontResource("cover_name", bfont1);
				mName.Text = td.name + ":";
			} else {
				mName.Text = "";
			}
			mName.GameResourceId = "cover_name";
			mName.Alpha = 0f;

			String girl = "opengirl_girl" + td.who + "-" + td.expression;
			if (!girl.equals(mGirl.GameResourceId)) {
				mGirl.GameResourceId = girl;
				mGirl.Alpha = 0f;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One frame of the fade-in, 0.1 alpha per frame; true once the picture, the name and the
	 * line are fully shown.
	 */
	private boolean stepEnter() {
		mGirl.Alpha += 0.1f;
		if (mGirl.Alpha >= 1.0f) {
			mGirl.Alpha = 1.0f;
		}
		mName.Alpha += 0.1f;
		if (mName.Alpha >= 1.0f) {
			mName.Alpha = 1.0f;
		}
		mText.Alpha += 0.1f;
		if (mText.Alpha >= 1.0f) {
			mText.Alpha = 1.0f;
		}
		return mGirl.Alpha == 1.0f && mName.Alpha == 1.0f && mText.Alpha == 1.0f;
	}

	/**
	 * Takes the story off the screen and releases its two fonts. The opengirl pack is released by
	 * the scene (GameOpenGirl.recycleResource).
	 */
	public void remove() {
		try {
			DrawEngine.getInstance().RemoveBaseEngine(mEngine);
			ResourceEngine.getInstance().recycleBMFontByResID("cover_talk");
			ResourceEngine.getInstance().recycleBMFontByResID("cover_name");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
