/*
 * Shows a four-option career picker over a dimmed screen with a portrait, and reports a 1-based
 * choice once the choose button is pressed. The constructor loads the career atlas and the
 * portrait texture and builds every item, shifting each y by the screen's scaled offset; show()
 * only registers the three engines. step() moves the selection frame and rewrites the name and
 * description when an icon is tapped. When the button is pressed, it sets the result and
 * unregisters the engines. Callers poll getResult(), which recycles the atlas and fonts once the
 * value is nonzero, then read getChooseIndex().
 */
package com.dravitia.card.dialog;

import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

import java.util.ArrayList;

public class CareerChooseDialog extends BaseDialog {
	// 返回结果,0表示未点击按钮，1表示已选择
	private int result = -1;
	// 弹出框基本元素放此引擎
	private GameObjectsEngine mDialogEg = null;
	// 弹出框的按钮放置引擎
	private GameBtnEngine mDialogBtnEg = null;
	// 绘制label的引擎
	private InfoEngine mInfoEngine = null;
	// 黑色的背景
	private DrawItem mblackbg = null;
	private DrawItem mChooseBg = null;
	// 纹理信息
	private ArrayList<String> mFontRes = null;
	// 当前选中的职业
	private int mChooseIndex = 1;
	/**
	 * A world-space offset subtracted from every y below so the layout follows the screen's
	 * vertical scale offset.
	 */
	private float y = 0f;

	public CareerChooseDialog() {
		try {
			loadResource();
			// Computed after loadResource in the same try, so a load failure leaves y at 0 and the
			// layout unshifted.
			y = DrawEngine.getInstance().getScaleOffsetY()
					/ DrawEngine.getInstance().getScaleY();
		} catch (GameException e) {
			e.printStackTrace();
		}
		mFontRes = new ArrayList<String>();
		mDialogEg = new GameObjectsEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mblackbg = new DrawItem();
		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640;
		mblackbg.Height = 1140;
		mblackbg.WorldCenterX = mblackbg.Width / 2;
		mblackbg.WorldCenterY = 480;
		mblackbg.Alpha = 0.3f;
		mDialogEg.addToDrawList(mblackbg);

		DrawItem careerGirl = new DrawItem();
		careerGirl.Id = "careerChooseGirl";
		careerGirl.GameResourceId = "renwu3_talk";
		careerGirl.Width = 640;
		careerGirl.Height = 834;
		careerGirl.WorldCenterX = 640 / 2;
		careerGirl.WorldCenterY = 417 - y;
		mDialogEg.addToDrawList(careerGirl);

		DrawItem careerBg = new DrawItem();
		careerBg.Id = "careerBg";
		careerBg.GameResourceId = "career_biaoqing_bgs";
		careerBg.Width = 625;
		careerBg.Height = 333;
		careerBg.WorldCenterX = 640 / 2;
		careerBg.WorldCenterY = 167 - y;
		mDialogEg.addToDrawList(careerBg);

		String title = "为你的角色卡选择职业：";
		String titleRes = CardUtil.getFontRes(title);
		mFontRes.add(titleRes);
		mInfoEngine.setInfoText("careerChooseTitle", titleRes, title,
				Util.colorFromHex(0xffffa23f), 50, 305 - y,
				0, 0);
		// 四个职业图标
		for (int i = 1; i <= 4; i++) {
			DrawItem career = new DrawItem();
			career.Id = "careerIcon" + i;
			career.GameResourceId = "career_zhiye" + i;
			career.Width = 106;
			career.Height = 107;
			// Icons are 106 wide with 32-wide gaps, giving centres at 116, 254, 392 and 530;
			// UserDataInt0 stores the 1-based index that step() reads back.
			career.WorldCenterX = (i - 1) * (106 + 32) + 116;
			career.WorldCenterY = 220 - y;
			career.EnableTouched = true;
			career.UserDataInt0 = i;
			mDialogBtnEg.addToDrawList(career);
		}
		// 选中框
		mChooseBg = new DrawItem();
		mChooseBg.Id = "chooseBg";
		mChooseBg.GameResourceId = "career_zhiye_sel";
		mChooseBg.Width = 119;
		mChooseBg.Height = 120;
		// Uses the icons' spacing formula, so the frame, 13 larger each way, surrounds the
		// selected icon.
		mChooseBg.WorldCenterX = (mChooseIndex - 1) * (106 + 32) + 116;
		mChooseBg.WorldCenterY = 220 - y;
		mDialogBtnEg.addToDrawList(mChooseBg);
		showCareerDes(mChooseIndex);
		// 选择按钮
		DrawItem chooseBtn = new DrawItem();
		chooseBtn.Id = "careerChooseBtn";
		chooseBtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
		chooseBtn.Width = 134;
		chooseBtn.Height = 55;
		chooseBtn.WorldCenterX = 516;
		chooseBtn.WorldCenterY = 86 - y;
		chooseBtn.EnableTouched = true;
		chooseBtn.BtnText = "选  择";
		chooseBtn.BtnTextGameResourceID = "ty_all26";
		mDialogBtnEg.addToDrawList(chooseBtn);
	}

	/**
	 * Runs on every selection, reusing the careerName and careerDes keys and appending new font
	 * ids to mFontRes, so every description shown is recycled in doDispose.
	 */
	private void showCareerDes(int career) {
		String name = CardUtil.getCareerName(career);
		String des = CardUtil.getCareerDescribe(career);
		// 职业名称
		String nameRes = CardUtil.getFontRes(name, 26);
		mFontRes.add(nameRes);
		mInfoEngine.setInfoText("careerName", nameRes, name,
				Util.colorFromHex(0xffffa23f), 58, 154 - y,
				0, 0);
		// 职业描述
		des = "\b\b\b" + des;
		String desRes = CardUtil.getFontRes(des, 24);
		mFontRes.add(desRes);
		mInfoEngine.setInfoText("careerDes", desRes, des, Util.colorFromHex(0xffffffff),
				58, 149 - y, 369, 0, 0);
	}

	private void loadResource() throws GameException {
		for (int i = 1; i <= 4; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("career",
					"zhiye" + i);
		}
		ResourceEngine.getInstance().loadTextureAtlasResByID("career",
				"zhiye_sel");
		ResourceEngine.getInstance().loadTextureAtlasResByID("career",
				"biaoqing_bgs");
		// The portrait is loaded outside the "career" atlas, and doDispose recycles only that
		// atlas and the fonts.
		ResourceEngine.getInstance().loadTextureByResID("renwu3", "talk",
				0, 0, 640, 834);
	}

	/** 显示弹出框 */
	@Override
	public void show() {
		// 初始化之前，清空上一次的结果
		result = 0;
		try {
			// 注册到引擎中去，开始显示
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.show();
	}

	/** 每一步进行触控检测 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchDown) {// touchdown不产生结果
		} else if (te != null && te.IsTouchUp) {// touchup产生结果
			ArrayList<DrawItem> ts = mDialogBtnEg.TouchedUpItems(te.TouchX,
					te.TouchY);
			if (ts != null && ts.size() > 0) {
				DrawItem et = ts.get(0);
				try {
					SoundEngine.getInstance().playSound("sound_btn");
				} catch (GameException e) {
					e.printStackTrace();
				}
				// Prefix matching covers careerIcon1 through careerIcon4.
				if (et.Id.contains("careerIcon")) {
					mChooseIndex = et.UserDataInt0;
					mChooseBg.WorldCenterX = (mChooseIndex - 1)
							* (106 + 32) + 116;
					showCareerDes(mChooseIndex);
				} else if (et.Id.contains("careerChooseBtn")) {

					// Only this button ends the dialog; with no cancel path, the result goes from
					// 0 straight to 1.
					result = 1;
					try {
						// 从引擎中去除资源
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The button engine is stepped every frame with the raw events, including null ones.
		mDialogBtnEg.step(te, ke);
	}

	public int getChooseIndex() {
		return mChooseIndex;
	}

	@Override
	public int getResult() {
		// 获取结果后，执行资源的释放
		if (result != 0) {
			// Recycling runs on every call with a nonzero result; mChooseIndex remains readable
			// afterwards.
			doDispose();
		}
		return result;
	}

	/** 资源释放 */
	private void doDispose() {
		try {
			ResourceEngine.getInstance().recycleTexturePackByResID("career");
			for (String str : mFontRes) {
				ResourceEngine.getInstance().recycleBMFontByResID(str);
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
}
