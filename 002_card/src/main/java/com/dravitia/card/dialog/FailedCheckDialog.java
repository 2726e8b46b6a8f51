/*
 * Builds a modal screen that compares two sides of a JSON report: a dimmed backdrop, a header with
 * each side's label and Power, one card panel per army entry in a left and a right column, and one
 * OK button. The constructor loads atlas regions and builds the fixed items. show registers the
 * three engines and adds the card panels. step handles release on OK and draws the frame itself.
 * getResult frees the atlas and every generated font once the result is nonzero, which
 * DialogManager checks on each of its steps.
 */
package com.dravitia.card.dialog;

import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.data.carddata.SkillData;
import com.dravitia.card.gamescenes.GamingScenes;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FailedCheckDialog extends BaseDialog {

	/**
	 * Starts at -1 and becomes 0 only in show, so getResult returns nonzero, and disposes, until
	 * the dialog is shown.
	 */
	private int result = -1;
	/**
	 * Every font resource made by CardUtil.getFontRes is recorded here so doDispose can recycle
	 * each one.
	 */
	private ArrayList<String> mFontRes = null;
	private GameObjectsEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;
	private InfoEngine mInfoEngine = null;
	private DrawItem mblackbg = null;
	private DrawItem mcheckBg = null;
	private DrawItem mOK = null;
	private JSONObject mAttacker = null;
	private JSONObject mDefender = null;

	private enum Type {
		Attacker, Defender
	}

	/**
	 * Any exception here, such as a missing report key, is printed and swallowed, so members
	 * assigned after the failing statement stay null.
	 */
	public FailedCheckDialog(JSONObject report) {
		try {
			loadResource();
			mAttacker = report.getJSONObject("Attacker");
			mDefender = report.getJSONObject("Defender");
			mFontRes = new ArrayList<String>();
			this.mDialogEg = new GameObjectsEngine();
			this.mDialogBtnEg = new GameBtnEngine();
			this.mInfoEngine = new InfoEngine();
			this.mblackbg = new DrawItem();
			this.mblackbg.Id = "dialog_bbg";
			this.mblackbg.GameResourceId = "tybg_black";
			this.mblackbg.Width = 640;
			this.mblackbg.Height = 1140;
			this.mblackbg.WorldCenterX = 320;
			this.mblackbg.WorldCenterY = 480;
			this.mblackbg.Alpha = 0.5f;
			this.mDialogEg.addToDrawList(mblackbg);

			mcheckBg = new DrawItem();
			mcheckBg.Id = "mcheckBgId";
			mcheckBg.GameResourceId = "failedlook_duibi_bg0";
			mcheckBg.Width = 557;
			mcheckBg.Height = 115;
			mcheckBg.WorldCenterX = 320;
			mcheckBg.WorldCenterY = 930;
			this.mDialogEg.addToDrawList(mcheckBg);

			mOK = new DrawItem();
			mOK.Id = "dialogok";
			mOK.GameResourceId = "failedlook_momo_btn1";
			mOK.Width = 142;
			mOK.Height = 56;
			mOK.WorldCenterX = 320;
			mOK.WorldCenterY = 30;
			mOK.EnableTouched = true;
			mOK.BtnTextGameResourceID = "ty_all28";
			mOK.BtnText = "确 定";
			mOK.BtnTextOffsetY = 2;
			mDialogBtnEg.addToDrawList(mOK);
			initCheck();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each label is centered on its column by subtracting half its bitmap width from the column
	 * center, 160 on the left and 480 on the right; a 120-wide label starts at x = 100 on the
	 * left.
	 */
	private void initCheck() throws Exception {
		String check_m = "我方妹纸";
		String check_o = "敌方妹纸";
		String power_m = "战力：" + mAttacker.getInt("Power");
		String power_o = "战力：" + mDefender.getInt("Power");
		String res = CardUtil.getFontRes(check_m, 30);
		mFontRes.add(res);
		mInfoEngine.setInfoText("check_m", res, check_m, Util.colorFromHex(-1),
				160 - CardUtil.getBitmapFontWidth(res, check_m) / 2, 950, 0, 0);
		res = CardUtil.getFontRes(check_o, 30);
		mFontRes.add(res);
		mInfoEngine.setInfoText("check_o", res, check_o, Util.colorFromHex(-1),
				480 - CardUtil.getBitmapFontWidth(res, check_o) / 2, 950, 0, 0);
		res = CardUtil.getFontRes(power_m, 30);
		mFontRes.add(res);
		mInfoEngine.setInfoText("power_m", res, power_m,
				Util.colorFromHex(-1), 160 - CardUtil.getBitmapFontWidth(res, power_m) / 2, 915,
				0, 0);
		res = CardUtil.getFontRes(power_o, 30);
		mFontRes.add(res);
		mInfoEngine.setInfoText("power_o", res, power_o,
				Util.colorFromHex(-1), 480 - CardUtil.getBitmapFontWidth(res, power_o) / 2, 915,
				0, 0);
	}

	@Override
	public void show() {
		// Resetting the result to 0 keeps DialogManager stepping this dialog instead of popping
		// it.
		result = 0;
		try {
			DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
			// Each side's index restarts at 0 so that both columns fill from the same top row.
			int index = 0;
			for (JSONObject o : getOrderedCardList(Type.Attacker)) {
				showMine(o, index++);
			}
			index = 0;
			for (JSONObject o : getOrderedCardList(Type.Defender)) {
				showOther(o, index++);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.show();
	}

	/**
	 * Returns one side's army entries sorted by ascending Position; an unknown type or an empty
	 * array gives an empty list.
	 */
	private List<JSONObject> getOrderedCardList(Type type) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray cards = null;
		if (type == Type.Attacker) {
			cards = mAttacker.getJSONArray("AttackerArmy");
		} else if (type == Type.Defender) {
			cards = mDefender.getJSONArray("DefenderArmy");
		}
		if (cards != null) {
			int len = cards.length();
			for (int i = 0; i < len; i++) {
				// Entries that have an FCard key are left out of the comparison.
				if (!cards.getJSONObject(i).has("FCard"))
					list.add(cards.getJSONObject(i));
			}
			Collections.sort(list, new Comparator<JSONObject>() {

				@Override
				public int compare(JSONObject lhs, JSONObject rhs) {
					// A pair whose Position cannot be read compares as equal, keeping the sort
					// from failing.
					int i = 0;
					try {
						int posL = lhs.getInt("Position");
						int posR = rhs.getInt("Position");
						i = posL - posR;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return i;
				}
			});
			return list;
		} else {
			return list;
		}
	}

	public void showMine(JSONObject card, int location) throws Exception {

		DrawItem mCardsBg = new DrawItem();
		mCardsBg.Id = "mCardsBgm_" + location;
		mCardsBg.GameResourceId = "failedlook_duibi";
		mCardsBg.Width = 303;
		mCardsBg.Height = 154;
		mCardsBg.ZCWidth = 303;
		mCardsBg.ZCHeight = 154;
		mCardsBg.WorldCenterX = 165;
		// Rows are stacked 160 units apart from y = 800: location 0 is at 800, 1 at 640 and 2 at
		// 480.
		mCardsBg.WorldCenterY = 800 - location * 160;
		setCheckSub(Type.Attacker, card, location, mCardsBg);
		this.mDialogEg.addToDrawList(mCardsBg);
	}

	public void showOther(JSONObject card, int location) throws Exception {

		DrawItem mCardsBg = new DrawItem();
		mCardsBg.Id = "mCardsBgo_" + location;
		mCardsBg.GameResourceId = "failedlook_duibi_bg2";
		mCardsBg.Width = 303;
		mCardsBg.Height = 154;
		mCardsBg.ZCWidth = 303;
		mCardsBg.ZCHeight = 154;
		mCardsBg.WorldCenterX = 480;
		mCardsBg.WorldCenterY = 800 - location * 160;
		setCheckSub(Type.Defender, card, location, mCardsBg);
		this.mDialogEg.addToDrawList(mCardsBg);
	}

	/**
	 * Builds the sub-items of one card panel: a head image, the items added by
	 * CardUtil.setSubCardProperty, then nine items at offsets add+1 to add+9. For these to fit in
	 * the 14-slot array, add must be at most 4, and slots past add+9 stay null. Career and skill
	 * are looked up in GamingScenes.UserInfo by CardID and SkillID; a missing entry throws, which
	 * ends panel building in show.
	 */
	private void setCheckSub(Type type, JSONObject card, int location,
			DrawItem di) throws Exception {
		SkillData skill;
		String name_card = card.getString("Name");
		String cardlevel = "Lv." + card.getInt("Level");
		int hp = card.getInt("CardHP");
		int atk = card.getInt("ATK");
		int career = GamingScenes.UserInfo.CardInfoMap.get(
				card.getInt("CardID")).Career;
		String name_career = CardUtil.getCareerName(career);
		skill = GamingScenes.UserInfo.SkillInfoMap.get(card
				.getString("SkillID"));
		String name_skill = skill.name;
		// TODO 等级没加
		DrawItem[] subs = new DrawItem[14];
		subs[0] = new DrawItem();
		subs[0].Id = "mheadid_" + location;
		subs[0].GameResourceId = "";
		subs[0].SubCenterX = -100;
		subs[0].SubCenterY = 20;
		subs[0].ZCWidth = 84;
		subs[0].ZCHeight = 88;
		// The return value is the last slot index the helper used, so the items below start right
		// after it.
		int add = CardUtil.setSubCardProperty(subs, card, 0);
		subs[add + 1] = new DrawItem();
		subs[add + 1].Id = "cardname_id";
		subs[add + 1].Text = name_card;
		subs[add + 1].GameResourceId = CardUtil.getFontRes(subs[add + 1].Text,
				22);
		mFontRes.add(subs[add + 1].GameResourceId);
		subs[add + 1].SubCenterX = -40;
		subs[add + 1].SubCenterY = 55;
		subs[add + 1].color = Util.colorFromHex(-1);

		subs[add + 2] = new DrawItem();
		subs[add + 2].Id = "cardlevel_id";
		subs[add + 2].Text = cardlevel;
		subs[add + 2].GameResourceId = CardUtil.getFontRes(subs[add + 2].Text,
				20);
		mFontRes.add(subs[add + 2].GameResourceId);
		// Places the level just past the name: the name sits at -40, so with a 100-wide name the
		// level lands at 68.
		subs[add + 2].SubCenterX = CardUtil.getBitmapFontWidth(
				subs[add + 1].GameResourceId, name_card) - 32;
		subs[add + 2].SubCenterY = 55;
		subs[add + 2].color = Util.colorFromHex(-1);

		subs[add + 3] = new DrawItem();
		subs[add + 3].Id = "hp_id";
		subs[add + 3].Text = "" + hp;
		subs[add + 3].GameResourceId = "ty_all22";
		subs[add + 3].SubCenterX = -10;
		subs[add + 3].SubCenterY = 25;
		subs[add + 3].color = Util.colorFromHex(-5904897);

		subs[add + 4] = new DrawItem();
		subs[add + 4].Id = "atk_id";
		subs[add + 4].Text = "" + atk;
		subs[add + 4].GameResourceId = "ty_all22";
		subs[add + 4].SubCenterX = -10;
		subs[add + 4].SubCenterY = -8;
		subs[add + 4].color = Util.colorFromHex(-5904897);

		subs[add + 5] = new DrawItem();
		subs[add + 5].Id = "craeername_id";
		subs[add + 5].Text = name_career;
		subs[add + 5].GameResourceId = CardUtil.getFontRes(subs[add + 5].Text,
				22);
		mFontRes.add(subs[add + 5].GameResourceId);
		subs[add + 5].SubCenterX = -100;
		subs[add + 5].SubCenterY = -40;
		subs[add + 5].color = Util.colorFromHex(-5904897);
		subs[add + 6] = new DrawItem();
		subs[add + 6].Id = "skillname_id";
		subs[add + 6].Text = name_skill;
		// The font resource is requested for the skill name with "_" appended, while the displayed
		// Text has no underscore.
		subs[add + 6].GameResourceId = CardUtil.getFontRes(subs[add + 6].Text
				+ "_", 22);
		mFontRes.add(subs[add + 6].GameResourceId);
		subs[add + 6].SubCenterX = -10;
		subs[add + 6].SubCenterY = -40;
		subs[add + 6].color = Util.colorFromHex(-5904897);
		// This slot carries only an Id; for the right-hand column it also gets the color override
		// below.
		subs[add + 7] = new DrawItem();
		subs[add + 7].Id = "skilllevel_id";
		subs[add + 8] = new DrawItem();
		subs[add + 8].Id = "career_icon";
		subs[add + 8].GameResourceId = "skillCollection_zhiye" + career;
		subs[add + 8].ZCWidth = 30;
		subs[add + 8].ZCHeight = 30;
		subs[add + 8].SubCenterX = -120;
		subs[add + 8].SubCenterY = -48;
		subs[add + 9] = new DrawItem();
		subs[add + 9].Id = "skill_icon";
		// The icon name is built from skill.skillid the same way the tybg regions are named in
		// loadResource.
		subs[add + 9].GameResourceId = "tybg_jineng1_xinpian" + skill.skillid;
		subs[add + 9].SubCenterX = -27;
		subs[add + 9].SubCenterY = -48;
		subs[add + 9].ZCWidth = 30;
		subs[add + 9].ZCHeight = 30;
		// Right-hand panels recolor the stat, career, skill and skill-level text, so the two
		// columns differ by color as well as by background.
		if (type == Type.Defender) {
			subs[add + 3].color = Util.colorFromHex(-8254);
			subs[add + 4].color = Util.colorFromHex(-8254);
			subs[add + 5].color = Util.colorFromHex(-8254);
			subs[add + 6].color = Util.colorFromHex(-8254);
			subs[add + 7].color = Util.colorFromHex(-8254);
		}
		di.SubDraws = subs;
	}

	/**
	 * Loads every region the panels may need in advance, because which career and skill icons
	 * appear depends on the report. The nested loop loads 20 × 5 = 100 skill regions, from
	 * "jineng1_xinpian010" to "jineng1_xinpian0204".
	 */
	private void loadResource() throws GameException {

		ResourceEngine.getInstance().loadTextureAtlasResByID("failedlook",
				"duibi_bg0");
		ResourceEngine.getInstance().loadTextureAtlasResByID("failedlook",
				"duibi_bg2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("failedlook",
				"duibi");
		ResourceEngine.getInstance().loadTextureAtlasResByID("failedlook",
				"momo_btn1");
		for (int i = 1; i <= 4; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID(
					"skillCollection", "zhiye" + i);
		}
		ResourceEngine.getInstance()
				.loadTextureAtlasResByID("tybg", "black");
		for (int i = 1; i <= 20; i++) {
			for (int j = 0; j < 5; j++) {
				ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
						"jineng1_xinpian0" + i + j);
			}
		}
		
	}

	/**
	 * Disposal runs on every call that sees a nonzero result, not only the first.
	 */
	@Override
	public int getResult() {
		if (result != 0) {
			doDispose();
		}
		return result;
	}

	/**
	 * Frees the failedlook pack and the skill collection, then each recorded font.
	 */
	private void doDispose() {
		try {
			ResourceEngine.getInstance().recycleTexturePackByResID("failedlook");
			GamingScenes.recycleSkillCollection();
			for (String res : mFontRes) {
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		// A touch-down is ignored; only a release over OK closes the dialog.
		if (te != null && te.IsTouchDown) {

		} else if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> at = this.mDialogBtnEg.TouchedUpItems(
					te.TouchX, te.TouchY);
			if (at != null && at.size() > 0) {
				// Only the first touched item is checked against the OK button.
				if (at.get(0).Id.equals(mOK.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// Setting result to 1 makes DialogManager remove this dialog on its next step
					// and run the listener registered for result 1.
					result = 1;

					try {
						DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
						DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
						DrawEngine.getInstance()
								.RemoveBaseEngine(mDialogBtnEg);
					} catch (GameException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The button engine is stepped on every frame, including frames without a touch, where te
		// is null.
		mDialogBtnEg.step(te, ke);
		try {
			// This dialog draws the frame itself each step, while DialogManager is stepping it.
			DrawEngine.getInstance().Draw();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
}
