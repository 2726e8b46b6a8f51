/*
 * Runs a scrolling pick list of the player's cards, or in mode 5 of the property cards in
 * PCardList, and writes each pick into draw items the caller owns: a main card slot, an array of
 * material slots and an update button. The constructor builds the static art. show() snapshots the
 * material slots, registers four draw engines and fills the list. Step() then sends each touch to
 * an open CardInfoLogic popup, or else to list scrolling, row taps and the back and OK buttons.
 * mType, fixed at construction, selects the filter, sort order, row layout and pick rules; the
 * caller polls getResult() and calls remove() to unregister the engines and recycle collected
 * fonts.
 */
package com.dravitia.card.gamelogic.update;

import android.graphics.PointF;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.GameLogic;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamelogic.medal.MedalLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.guide.GuideArea;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.UI.UIList;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardSelLogic implements GameLogic {
	/**
	 * Gold cost last computed by getBreakNeedGold(), the selected row count times a per-material
	 * rate; public static and overwritten on every call.
	 */
	public static int COIN=0;
	/**
	 * Limit bonus of the filled material slots last computed by getPLimitSum(), without the main
	 * card's P3Cap added.
	 */
	public static int BREAKNUM=0;
	protected GameApplication mApp = null;
	private SceneInterface msf = null;
	private int mIsSend = 0;
	/**
	 * Mode fixed at construction. Modes 0, 2, 3, 4 and 6 pick one main card, modes 1 and 7 fill
	 * material slots with cards, and mode 5 fills them with property cards; nearly every branch
	 * below tests it.
	 */
	private int mType;
	/**
	 * Card detail popup opened by tapping a row's head icon; while it is non-null and not over,
	 * Step() gives it all input.
	 */
	private CardInfoLogic mCardInfoLogic = null;
	private GameObjectsEngine mBGEngine = null;
	private GameBtnEngine mBtnEngine = null;
	/**
	 * Holds every list row plus the list bottom line; clearList() empties it before each rebuild.
	 */
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;
	private DrawItem mBg1 = null;
	/**
	 * Row counter used in row and head Ids and as the head's index into jcardlist; clearList()
	 * resets it to 0.
	 */
	private int mIndex = 0;
	private DrawItem mBackbtn = null;
	private DrawItem mOKbtn = null;
	private UIList mCardList = null;
	/**
	 * Player cards that pass the current mode's filter in order(), sorted by ComparatorCard.
	 */
	private ArrayList<JSONObject> mCardlistD = null;
	/**
	 * Property cards copied from PCardList and sorted by ComparatorPCard; filled only in mode 5.
	 */
	private ArrayList<JSONObject> mCardlistP = null;
	/**
	 * Result the caller polls: -1 before show(), 0 while picking, 1 once a pick is final or the
	 * list is closed, 2 while the card detail popup is open.
	 */
	private int mResult = -1;
	/**
	 * Caller-owned main card slot; its UserData is the chosen card JSONObject or null, and the
	 * cost, limit and property-room methods read it.
	 */
	private DrawItem mMainCard = null;
	/**
	 * Caller-owned material slots; a slot counts as empty when its UserData is null, and new picks
	 * go into the first empty one.
	 */
	private DrawItem[] mMainMats = null;
	/**
	 * Caller-owned background behind the main card; its image changes between the empty and filled
	 * look when the main card is picked or cleared.
	 */
	private DrawItem mMainSlot = null;
	private int mUsedDP = -1;
	/**
	 * Caller-owned action button that this class enables or grays as picks change.
	 */
	private DrawItem mUpdatebtn = null;
	private Vector2 mReBound = null;
	/**
	 * Engines registered by show(), handed out through getEngs().
	 */
	private ArrayList<EngineInterface> engs = null;
	/**
	 * Bitmap font resource ids created for texts drawn here; doDispose() recycles each one.
	 */
	private ArrayList<String> mFontRes = null;
	/**
	 * Font ids owned by the caller, given through setMainFontRes(); show() drops the main card
	 * name from it.
	 */
	private ArrayList<String> mMainFontRes = null;

	private int mSelCount;

	/**
	 * References to each material slot's UserData, image id and SubDraws array as they stood when
	 * show() ran; the back button writes them back so leaving with back restores the slots.
	 */
	private MainMatInfo[] mTempMats;
	/**
	 * Cards in the same order as the rows that were added, handed to CardInfoLogic so a head's
	 * UserDataInt3 indexes the right card.
	 */
	private ArrayList<JSONObject> jcardlist = new ArrayList<JSONObject>();

	/**
	 * Builds the background, back button and OK button and sizes the list; nothing is drawn until
	 * show() registers the engines. Exceptions are only printed, so a failure leaves later fields
	 * null.
	 */
	public CardSelLogic(GameApplication app, SceneInterface sf, int type) {
		try {
			mApp = app;
			msf = sf;
			mFontRes = new ArrayList<String>();
			mType = type;
			engs = new ArrayList<EngineInterface>();
			mBGEngine = new GameObjectsEngine();
			mBtnEngine = new GameBtnEngine();
			mSelBtnEngine = new GameBtnEngine();
			mInfoEngine = new InfoEngine();
			mBg1 = new DrawItem();
			mBg1.Id = "mainheadbgid";
			mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
			mBg1.Width = 596;
			mBg1.Height = 665;
			mBg1.WorldCenterX = 320;
			mBg1.WorldCenterY = 475;

			mBGEngine.addToDrawList(mBg1);

			mBackbtn = new DrawItem();
			mBackbtn.Id = "cardbacksel_btn";
			mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
			mBackbtn.Width = 136;
			mBackbtn.Height = 52;
			mBackbtn.WorldCenterX = 132;
			mBackbtn.WorldCenterY = 776;
			mBackbtn.EnableTouched = true;
			mBackbtn.BtnTextGameResourceID = "ty_all28";
			mBackbtn.BtnText = "返回";
			mBackbtn.BtnTextColor = Util.colorFromHex(0xFFF1ECC4);
			mBackbtn.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);

			// The OK button starts disabled and gray; stepListClick() enables it once at least one
			// row is selected.
			mOKbtn = new DrawItem();
			mOKbtn.Id = "cardok_btn";
			mOKbtn.GameResourceId = "tybtn_shengji_btn_xiao";
			mOKbtn.Width = 149;
			mOKbtn.Height = 55;
			mOKbtn.WorldCenterX = 528;
			mOKbtn.WorldCenterY = 187;
			mOKbtn.EnableTouched = true;
			mOKbtn.BtnTextGameResourceID = "ty_all28";
			mOKbtn.BtnText = "确 定";
			mOKbtn.BtnTextOffsetY = 2;
			mOKbtn.BtnTextColor = Util.colorFromHex(0xFFFFFFFF);
			mOKbtn.EnableTouched = false;
			mOKbtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";

			mBtnEngine.addToDrawList(mBackbtn);
			// Only modes 1, 5 and 7, which pick several items, get an OK button; the single-pick
			// modes set mResult to 1 as soon as a main card is tapped.
			if (mType == 1 || mType == 5 || mType == 7) {
				mBtnEngine.addToDrawList(mOKbtn);
			}

			mReBound = new Vector2();
			mReBound.x = 50;
			mReBound.y = 50;

			// Single-pick modes set no texts at y 200 to 204 in initUserInfo(), and their list is
			// taller (524 against 492) and centred lower (y 468 against 476).
			float listHeight = 492;
			if (mType == 0 || mType == 4 || mType == 2 || mType == 3 || mType == 6) {
				listHeight = 524;
			}

			float listY = 476;
			if (mType == 0 || mType == 4 || mType == 2 || mType == 3 || mType == 6) {
				listY = 468;
			}
			// Width 570 and x centre 320 frame the 565-wide rows that the add methods centre at x
			// 320.
			mCardList = new UIList(570, listHeight, 320, listY, 128, 565, false);
			mCardlistD = new ArrayList<JSONObject>();
			mCardlistP = new ArrayList<JSONObject>();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the title and, per mode, the cost and count labels; show() calls it every time the list
	 * opens, so the labels reflect the slots at that moment.
	 */
	private void initUserInfo() {
		try {
			if (mType == 2) {
				// Titles are centred on x 320 by subtracting half the bitmap font width: a title
				// 160 wide starts at x 240.
				mInfoEngine.setInfoText("szsjsn", "ty_all26", "选择合体妹纸", Util.colorFromHex(0xFFFFFFFF), 320 - (CardUtil.getBitmapFontWidth("ty_all26",
						"选择合体妹纸") / 2.0F), 787, 0, 0);
			} else if (mType == 3) {
				mInfoEngine.setInfoText("jnsj", "ty_all26", "选择妹纸", Util.colorFromHex(0xFFFFFFFF), 320 - (CardUtil.getBitmapFontWidth("ty_all26",
						"选择妹纸") / 2.0F), 787, 0, 0);
			} else {
				if (mType == 0) {
					mInfoEngine.setInfoText("szsjsn", "ty_all26", "选择升级妹纸", Util.colorFromHex(0xFFFFFFFF), 320 - (CardUtil.getBitmapFontWidth("ty_all26",
							"选择升级妹纸") / 2.0F), 787, 0, 0);
				}
				if (mType == 4) {
					mInfoEngine.setInfoText("szqhsn", "ty_all26", "选择强化妹纸", Util.colorFromHex(0xFFFFFFFF), 320 - (CardUtil.getBitmapFontWidth("ty_all26", "选择强化妹纸") / 2.0F),
							787, 0, 0);
				} else if (mType == 6) {
					// Fonts made by getFontRes() go into mFontRes so doDispose() recycles them.
					String txt = "选择突破妹纸";
					String fontRes22 = CardUtil.getFontRes(txt, 26);
					mFontRes.add(fontRes22);
					mInfoEngine.setInfoText("sztpmz", fontRes22, txt, Util.colorFromHex(0xFFFFFFFF), 320 - (CardUtil.getBitmapFontWidth(fontRes22, txt) / 2.0F),
							787, 0, 0);
				} else if (mType == 1) {
					mInfoEngine.setInfoText("szsjsn", "ty_all28", "选择材料卡", Util.colorFromHex(0xFFFFFFFF), 250, 787, 0, 0);
					// Gold and total exp are computed from the materials already in the slots;
					// doClickSelSlot() rewrites the same ids xhjb and zjy after each pick.
					mInfoEngine.setInfoText("xhjb", "ty_all26", "消耗金币:" + getUpdateNeedGold(getExp()), Util.colorFromHex(0xFF5BE1FF), 80, 204, 0, 0);
					mInfoEngine.setInfoText("zjy", "ty_all26", "总经验:" + getExp(), Util.colorFromHex(0xFF5BE1FF), 285, 204, 0, 0);
				} else if (mType == 7) {
					mInfoEngine.setInfoText("szsjsn", "ty_all28", "选择材料卡", Util.colorFromHex(0xFFFFFFFF), 250, 787, 0, 0);
					// Only the labels are set here; show() writes the values under ids xhjbn and
					// mjsxn after doList() has run.
					mInfoEngine.setInfoText("xhjb", "ty_all24", "消耗金币:", Util.colorFromHex(0xFF5BE1FF), 50, 200, 0, 0);
					String txt = "每阶上限:";
					String fontRes22 = CardUtil.getFontRes(txt, 24);
					mFontRes.add(fontRes22);
					mInfoEngine.setInfoText("mjsx", fontRes22, txt, Util.colorFromHex(0xFF5BE1FF), 255, 200, 0, 0);
				} else if (mType == 5) {
					mInfoEngine.setInfoText("szsjsn", "ty_all28", "选择属性卡", Util.colorFromHex(0xFFFFFFFF), 250, 787, 0, 0);
					// The count value under id sxksln is written by show() and
					// doPCardClickSelSlot().
					mInfoEngine.setInfoText("sxksl", "ty_all26", "属性卡数量:", Util.colorFromHex(0xFF6AD7FF), 55, 204, 0, 0);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the caller's main card, material slots, update button and main slot, snapshots the
	 * slots, registers the four engines and fills the list for the mode. The main card's name font
	 * is recycled first and its entry removed from mMainFontRes, so that list no longer names a
	 * recycled font. Any exception is printed and the rest of the setup is skipped.
	 */
	public void show(MainMenuLogic mml, DrawItem maincard, DrawItem[] mainmats, DrawItem updatebtn, DrawItem mainslot) {
		try {
			mMainCard = maincard;
			if (mMainCard != null && mMainCard.UserData != null) {
				String name = CardUtil.getCardName40((JSONObject) mMainCard.UserData, null);
				if (mMainFontRes != null) {
					for (String res : mMainFontRes) {
						if (res.equals(name)) {
							mMainFontRes.remove(name);
							break;
						}
					}
				}
				// Recycled whether or not the name was found in mMainFontRes.
				ResourceEngine.getInstance().recycleBMFontByResID(name);
			}
			mMainMats = mainmats;
			if (mainmats != null) {
				// The snapshot holds references to each slot's UserData, image id and SubDraws
				// array as they are now; the back button in stepUI() copies them back.
				mTempMats = new MainMatInfo[mainmats.length];
				for (int k = 0, len = mainmats.length; k < len; k++) {
					mTempMats[k] = new MainMatInfo();
					mTempMats[k].userdata = mainmats[k].UserData;
					mTempMats[k].gameResourceId = mainmats[k].GameResourceId;
					mTempMats[k].subDraws = mainmats[k].SubDraws;
				}

			}

			mUpdatebtn = updatebtn;
			mMainSlot = mainslot;
			// 0 means picking is in progress.
			mResult = 0;
			initUserInfo();
			// The same four engines are unregistered by remove().
			DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			engs.add(mBGEngine);
			engs.add(mSelBtnEngine);
			engs.add(mBtnEngine);
			engs.add(mInfoEngine);

			// Property mode zeroes the per-level counters so doPCardList() can recount the
			// property cards already in the material slots.
			if (mType != 5) {
				doList();

				if (mType == 7) {
					mInfoEngine.setInfoText("xhjbn", "ty_all24", "" + getBreakNeedGold(), Util.colorFromHex(0xFFFFFFFF), 160, 200, 0, 0);
					// Shows the limit sum out of 250, the cap that disableSel(), doClickSelSlot()
					// and the OK check enforce; getPLimitSum() needs the main card's UserData set.
					mInfoEngine.setInfoText("mjsxn", "ty_all24", "" + getPLimitSum() + "/250", Util.colorFromHex(0xFFFFFFFF), 365, 200, 0, 0);
				}
			} else {
				mP1cardSelCount = 0;
				mP2cardSelCount = 0;
				mP3cardSelCount = 0;
				doPCardList();
				mInfoEngine.setInfoText("sxksln", "ty_all26", "" + getSelectCount() + "/" + GamingScenes.UserInfo.PCardList.length(),
						Util.colorFromHex(0xFFFFFFFF), 195, 204, 0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<EngineInterface> getEngs() {
		return engs;
	}

	/**
	 * Fills mCardlistD from the player's CardList and sorts it. Single-pick modes drop card types
	 * 3 and 4, mode 4 also needs StarLevel above 1 and mode 6 at least 5; mode 7 needs StarLevel 4
	 * or more with no type filter; mode 1 drops type 4 and cards whose Engaging flag is set; any
	 * other mode drops type 4.
	 */
	private void order() throws Exception {
		for (int j = 0; j < GamingScenes.UserInfo.CardList.length(); j++) {
			JSONObject cards = GamingScenes.UserInfo.CardList.getJSONObject(j);
			// A card with no CardInfoMap entry makes this throw, which ends the list build and is
			// printed by show().
			int cardtype = GamingScenes.UserInfo.CardInfoMap.get(cards.getInt("CardID")).cardtype;
			if (mType == 0 || mType == 2 || mType == 3 || mType == 4 || mType == 6) {
				if (mType == 4) {
					if (cardtype != 4 && cardtype != 3 && cards.getInt("StarLevel") > 1) {
						mCardlistD.add(cards);
					}
				} else if (mType == 6) {
					if (cardtype != 4 && cardtype != 3 && cards.getInt("StarLevel") >= 5) {
						mCardlistD.add(cards);
					}
				} else {
					if (cardtype != 4 && cardtype != 3) {
						mCardlistD.add(cards);
					}
				}
			} else if (mType == 7) {
				if (cards.getInt("StarLevel") >= 4) {
					mCardlistD.add(cards);
				}
			} else if (mType == 1) {
				if (cardtype != 4) {
					if (!cards.getBoolean("Engaging")) {
						mCardlistD.add(cards);
					}
				}
			} else {
				if (cardtype != 4) {
					mCardlistD.add(cards);
				}
			}
		}
		// ComparatorCard also reads mType, so the sort follows the same mode as the filter.
		ComparatorCard com = new ComparatorCard();
		Collections.sort(mCardlistD, com);
	}

	/**
	 * Copies every property card without filtering and sorts them highest level first.
	 */
	private void orderP() throws Exception {
		for (int j = 0; j < GamingScenes.UserInfo.PCardList.length(); j++) {
			JSONObject cards = GamingScenes.UserInfo.PCardList.getJSONObject(j);
			mCardlistP.add(cards);
		}
		ComparatorPCard com = new ComparatorPCard();
		Collections.sort(mCardlistP, com);
	}

	/**
	 * Rebuilds the list in two passes so already chosen cards come first. Pass one adds rows for
	 * the current main card (single-pick modes) or for cards already in the material slots (modes
	 * 1 and 7) and marks them selected; pass two adds each remaining card not yet listed. The main
	 * card itself is never added in pass two, so in modes 1 and 7 it cannot be picked as its own
	 * material.
	 */
	private void doList() throws Exception {
		clearList();
		order();
		for (int j = 0; j < mCardlistD.size(); j++) {
			JSONObject cards = mCardlistD.get(j);
			if (mType == 0 || mType == 2 || mType == 3 || mType == 4 || mType == 6) {
				// mMainCard must be non-null here; the card whose ID equals the main card's
				// becomes a selected row.
				if (mMainCard.UserData != null && ((JSONObject) mMainCard.UserData).getInt("ID") == cards.getInt("ID")) {
					DrawItem one = addOneSelSlot(cards);
					one.SubDraws[5].GameResourceId = "tybtn_liebiao_tongyong@down";
					one.UserDataBln0 = true;
				}
			} else if (mType == 1 || mType == 7) {
				// Modes 1 and 7 need mMainMats set; a material flagged SelfCard gets no
				// preselected row.
				for (DrawItem di : mMainMats) {
					if (di.UserData != null) {
						if (((JSONObject) di.UserData).getInt("ID") == cards.getInt("ID")) {
							if (!cards.getBoolean("SelfCard")) {
								DrawItem one = addOneSelSlot(cards);
								one.SubDraws[5].GameResourceId = "tybtn_liebiao_tongyong@down";
								one.SubDraws[6].GameResourceId = "tybg_liebiao_xuanze_sel_tongyong";
								one.UserDataBln0 = true;
							}
						}
					}
				}
			}
		}
		// A linear scan by ID over the rows already added keeps pass two from duplicating pass
		// one; for n cards that is up to n×n comparisons.
		for (int j = 0; j < mCardlistD.size(); j++) {
			JSONObject cards = mCardlistD.get(j);
			int ids = cards.getInt("ID");
			boolean has = false;
			for (int i = 0; i < mCardList.getUIItemList().size(); i++) {
				DrawItem di = mCardList.getUIItemList().get(i);
				int id = ((JSONObject) di.UserData).getInt("ID");
				if (ids == id) {
					has = true;
					break;
				}
			}

			if (!has) {
				if (mMainCard.UserData == null || ((JSONObject) mMainCard.UserData).getInt("ID") != ids) {
					if (mType == 1) {
						// Cards on the default formation or flagged SelfCard are not offered as
						// materials.
						if (isOnFormation(ids) || cards.getBoolean("SelfCard")) {
						} else {
							addOneSelSlot(cards);
						}
					} else if (mType == 7) {
						if (isOnFormation(ids) || cards.getBoolean("SelfCard")) {
						} else {
							addOneSelSlot(cards);
						}
					} else {
						addOneSelSlot(cards);
					}
				}
			}
		}
		// Added after all rows; clearList() removes it together with the rows.
		mSelBtnEngine.addToDrawList(mCardList.getBottomLine());
		// Grays unselected rows at once when the material limit is already reached on entry.
		if (mType == 1 || mType == 7) {
			disableSel();
		}
	}

	/**
	 * Same two-pass build as doList() for property cards: pass one adds rows for property cards
	 * already in the material slots, marks them selected and counts them per level; pass two adds
	 * the rest unless the main card has no room left at that card's level. mMainCard.UserData must
	 * be set, since pass two reads its P1 to P3 amounts and caps.
	 */
	private void doPCardList() throws Exception {
		clearList();
		orderP();
		for (int j = 0; j < mCardlistP.size(); j++) {
			JSONObject pcard = mCardlistP.get(j);
			for (DrawItem di : mMainMats) {
				if (di.UserData != null) {
					JSONObject ppcard = ((JSONObject) di.UserData);
					if (ppcard.getInt("ID") == pcard.getInt("ID")) {
						DrawItem one = addOnePCardSelSlot(pcard);
						one.GameResourceId = "tybg_fuben_liebiao@down";
						one.SubDraws[4].GameResourceId = "tybg_liebiao_xuanze_sel_tongyong";
						one.UserDataBln0 = true;
						// The level is the second character of PCardID read as a number, so an id
						// whose second character is 2 counts toward mP2cardSelCount; a non-digit
						// there throws out of the build.
						int level = Integer.valueOf(pcard.getString("PCardID").substring(1, 2));
						if (level == 1) {
							mP1cardSelCount++;
						} else if (level == 2) {
							mP2cardSelCount++;
						} else if (level == 3) {
							mP3cardSelCount++;
						}

					}
				}
			}
		}
		for (int j = 0; j < mCardlistP.size(); j++) {
			JSONObject pcard = mCardlistP.get(j);
			int ids = pcard.getInt("ID");
			boolean has = false;
			for (int i = 0; i < mCardList.getUIItemList().size(); i++) {
				DrawItem di = mCardList.getUIItemList().get(i);
				JSONObject card = (JSONObject) di.UserData;
				int id = card.getInt("ID");
				if (ids == id) {
					has = true;
					break;
				}
			}

			if (!has) {
				JSONObject card = (JSONObject) mMainCard.UserData;
				int p1count = card.getInt("P1Amount");
				int p1limit = card.getInt("P1Cap");
				int p2count = card.getInt("P2Amount");
				int p2limit = card.getInt("P2Cap");
				int p3count = card.getInt("P3Amount");
				int p3limit = card.getInt("P3Cap");
				// Room per level is cap minus amount: with P1Cap 10 and P1Amount 10, remainP1 is 0
				// and unselected level 1 cards are left out of the list.
				int remainP1 = p1limit - p1count;
				int remainP2 = p2limit - p2count;
				int remainP3 = p3limit - p3count;
				boolean isfull = false;
				int level = Integer.valueOf(pcard.getString("PCardID").substring(1, 2));
				if (remainP1 <= 0 && level == 1) {
					isfull = true;
				}
				if (remainP2 <= 0 && level == 2) {
					isfull = true;
				}
				if (remainP3 <= 0 && level == 3) {
					isfull = true;
				}

				if (!isfull) {

					addOnePCardSelSlot(pcard);

				}
			}
		}
		mSelBtnEngine.addToDrawList(mCardList.getBottomLine());
		// -1 matches no level, so building the list shows no limit message.
		disableSelForPCard(-1);
	}

	/**
	 * Scans the Grids of DefaultFormation for a positive Card_ID equal to cid; zero or negative
	 * Card_ID entries never match. A JSON error is printed and reported as false.
	 */
	private boolean isOnFormation(int cid) {
		try {
			JSONArray gs = GamingScenes.UserInfo.DefaultFormation.getJSONArray("Grids");
			for (int j = 0; j < gs.length(); j++) {
				int id = gs.getJSONObject(j).getInt("Card_ID");
				if (id > 0) {
					if (cid == id) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds one card row of 24 sub draw slots: CardUtil.setSubCardProperty() fills the first ones
	 * and returns the offset add, and this method fills add+1 to add+19. Other methods address the
	 * row button as SubDraws[5] and the check mark as SubDraws[6], which equal add+1 and add+2
	 * only when add is 4. The row is returned even when it is not added to the list.
	 */
	private DrawItem addOneSelSlot(JSONObject card) {
		DrawItem oneselslot = new DrawItem();
		try {

			oneselslot.Id = "cardselslotidMT_" + mIndex;
			oneselslot.GameResourceId = "";
			oneselslot.Width = 565;
			oneselslot.Height = 125;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 125;
			oneselslot.WorldCenterX = 320;
			oneselslot.StencilRes = "mask_masksq";
			// Rows are clipped by a stencil of the list's size and position, so scrolled rows are
			// cut at the list edges.
			oneselslot.StencilWidth = mCardList.getmListWidth();
			oneselslot.StencilHeight = mCardList.getmListHeight();
			oneselslot.StencilWorldCenterX = mCardList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mCardList.getListWorldCenterY();
			oneselslot.UserData = card;
			oneselslot.UserDataBln0 = false;

			DrawItem[] subs = new DrawItem[24];
			subs[0] = new DrawItem();
			subs[0].Id = "headid_" + mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = -223;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 112;
			subs[0].ZCHeight = 118;

			// Touchable head; doClick() matches its headid Id and opens CardInfoLogic at index
			// UserDataInt3, which equals this row's place in jcardlist because both advance
			// together at the end of this method.
			subs[0].SubEnableTouched = true;
			subs[0].UserData = card;
			subs[0].UserDataInt3 = mIndex;
			int add = CardUtil.setSubCardProperty(subs, card, 0);

			subs[add + 1] = new DrawItem();
			// Touchable row button; doClick() matches the cardselslotid substring and reaches the
			// row through FatherDraw.
			subs[add + 1].Id = "cardselslotid_" + mIndex;
			subs[add + 1].GameResourceId = "tybtn_liebiao_tongyong";
			subs[add + 1].SubCenterX = 4;
			subs[add + 1].SubCenterY = -3;
			subs[add + 1].ZCWidth = 565;
			subs[add + 1].ZCHeight = 125;
			int i = card.getInt("P1Amount") + card.getInt("P2Amount") + card.getInt("P3Amount");
			subs[add + 1].SubEnableTouched = true;
			subs[add + 1].FatherDraw = oneselslot;
			subs[add + 1].UserData = card;

			subs[add + 2] = new DrawItem();
			subs[add + 2].Id = "selid";
			subs[add + 2].GameResourceId = "tybg_liebiao_xuanze_tongyong";
			subs[add + 2].SubCenterX = 240;
			subs[add + 2].SubCenterY = 7;
			subs[add + 2].ZCWidth = 58;
			subs[add + 2].ZCHeight = 54;

			// Single-pick modes show no empty check box, and doClickSelSlot() keeps their mark
			// blank as well.
			if (mType == 2 || mType == 0 || mType == 3 || mType == 4 || mType == 6) {
				subs[add + 2].GameResourceId = "";
			}

			subs[add + 3] = new DrawItem();
			subs[add + 3].Id = "nameid";
			CardData cd = GamingScenes.UserInfo.CardInfoMap.get(card.getInt("CardID"));
			// Without CardInfoMap data only the level is shown; otherwise modes 0, 1 and 2 show
			// the name alone and modes 3, 4, 6 and 7 append the level.
			if (cd == null) {
				subs[add + 3].Text = "  Lv." + card.getInt("Level");
			} else {
				if (mType == 2 || mType == 0 || mType == 1) {
					subs[add + 3].Text = CardUtil.getCardName(card, subs[add + 3]);
				} else if (mType == 4 || mType == 3 || mType == 6 || mType == 7) {
					subs[add + 3].Text = CardUtil.getCardName(card, subs[add + 3]) + "  Lv." + card.getInt("Level");
				}
			}
			Log.d("zbh", card.getInt("ID") + " " + subs[add + 1].Text + " ~~");
			subs[add + 3].SubCenterX = -145;
			subs[add + 3].SubCenterY = 34;

			subs[add + 4] = new DrawItem();

			subs[add + 4].Id = "hpid";
			subs[add + 4].Text = "" + card.getInt("HP");
			subs[add + 4].GameResourceId = "ty_all22";
			subs[add + 4].SubCenterX = -119;
			subs[add + 4].SubCenterY = -3;
			subs[add + 4].color = Util.colorFromHex(0xFFF1ECC4);

			subs[add + 5] = new DrawItem();

			subs[add + 5].Id = "atkid";
			subs[add + 5].Text = "" + card.getInt("ATK");
			subs[add + 5].GameResourceId = "ty_all22";
			subs[add + 5].SubCenterX = -23;
			subs[add + 5].SubCenterY = -3;
			subs[add + 5].color = Util.colorFromHex(0xFFF1ECC4);

			subs[add + 6] = new DrawItem();

			subs[add + 6].Id = "dpid";
			subs[add + 6].GameResourceId = null;
			subs[add + 6].SubCenterX = 64;
			subs[add + 6].SubCenterY = 1;
			subs[add + 6].color = Util.colorFromHex(0xFFF1ECC4);

			if (mType == 1) {
				subs[add + 6].Id = "expid";
				subs[add + 6].GameResourceId = "ty_all22";
				// Material exp is AllExp scaled by MedalLogic.ExpUp and truncated, the same value
				// getExp() sums.
				subs[add + 6].Text = "" + (int) (card.getInt("AllExp") * MedalLogic.ExpUp);
				subs[add + 6].SubCenterX = 121;
				subs[add + 6].SubCenterY = 34;
				subs[add + 6].color = Util.colorFromHex(0xFFFFFFFF);
			} else if (mType == 0 || mType == 3) {
				subs[add + 6].Id = "levelidid";
				subs[add + 6].GameResourceId = "ty_all22";
				subs[add + 6].Text = "等级  " + card.getInt("Level") + "/" + card.getInt("LevelCap");
				// Right-aligned at x 240 by subtracting the text width; a card that has reached
				// LevelCap shows the text in red instead of green.
				subs[add + 6].SubCenterX = 240 - CardUtil.getBitmapFontWidth("ty_all22", subs[add + 6].Text);
				subs[add + 6].SubCenterY = 34;
				subs[add + 6].color = Util.colorFromHex(0xFF75C206);
				if (card.getInt("Level") >= card.getInt("LevelCap")) {
					subs[add + 6].color = Util.colorFromHex(0xFFF73811);
				}

				subs[add + 6].IsOutLine = false;
			} else if (mType == 2) {
				subs[add + 6].Id = "levelidid";
				subs[add + 6].GameResourceId = "ty_all22";
				subs[add + 6].Text = "等级  " + card.getInt("Level") + "/" + card.getInt("LevelCap");
				// Mode 2 right-aligns at x 233 in outlined white and switches to green once Level
				// reaches LevelCap.
				subs[add + 6].SubCenterX = 233 - CardUtil.getBitmapFontWidth("ty_all22", subs[add + 6].Text);
				subs[add + 6].SubCenterY = 34;
				subs[add + 6].color = Util.colorFromHex(0xFFFFFFFF);
				subs[add + 6].IsOutLine = true;
				if (card.getInt("Level") >= card.getInt("LevelCap")) {
					subs[add + 6].color = Util.colorFromHex(0xFF75C206);
				}
			} else if (mType == 4 || mType == 6) {
				subs[add + 6].color = Util.colorFromHex(0xFFFFFFFF);
				subs[add + 6].Id = "levelidid";
				subs[add + 6].GameResourceId = "ty_all22";
				// Total property amount over total cap; the text with its $-wrapped part goes to
				// setSpecialColor() in red when the amounts reach the caps and in green otherwise.
				subs[add + 6].Text = "属性卡 $" + (card.getInt("P1Amount") + card.getInt("P2Amount") + card.getInt("P3Amount")) + "/"
						+ (card.getInt("P1Cap") + card.getInt("P2Cap") + card.getInt("P3Cap")) + "$";
				subs[add + 6].SubCenterX = 253 - CardUtil.getBitmapFontWidth("ty_all22", subs[add + 6].Text);
				subs[add + 6].SubCenterY = 34;
				subs[add + 6].IsOutLine = true;
				if ((card.getInt("P1Amount") + card.getInt("P2Amount") + card.getInt("P3Amount")) >= (card.getInt("P1Cap") + card.getInt("P2Cap") + card
						.getInt("P3Cap"))) {
					CardUtil.setSpecialColor(subs[add + 6], subs[add + 6].Text, Util.colorFromHex(0xFFF73811));
				} else {
					CardUtil.setSpecialColor(subs[add + 6], subs[add + 6].Text, Util.colorFromHex(0xFF75C206));
				}
			} else if (mType == 7) {
				// limit bonus this material adds, from its star level, level and IM level
				int breakNum = (int) (0.16 * card.getInt("StarLevel") * card.getInt("StarLevel") * card.getInt("StarLevel")
						* ((card.getInt("Level") / 150) + 1) + card.getInt("IMLevel") * 2);
				// StarLevel 5, Level 160 and IMLevel 3 give 0.16×125 = 20, times (160/150 + 1) = 2
				// by integer division is 40, plus 3×2 = 6, so the row shows 46; getPLimitSum()
				// sums the same formula.
				subs[add + 6].Id = "upperlimitid";
				subs[add + 6].GameResourceId = "ty_all22";
				subs[add + 6].Text = "增加上限:" + breakNum;
				subs[add + 6].SubCenterX = 90;
				subs[add + 6].SubCenterY = 34;
				subs[add + 6].color = Util.colorFromHex(0xFFFFFFFF);
			}

			subs[add + 7] = new DrawItem();

			subs[add + 7].Id = "hpicon";
			subs[add + 7].GameResourceId = "tybg_tubiao_xue";
			subs[add + 7].SubCenterX = -132;
			subs[add + 7].SubCenterY = -13;
			subs[add + 7].ZCWidth = 28;
			subs[add + 7].ZCHeight = 29;

			subs[add + 8] = new DrawItem();

			subs[add + 8].Id = "atkicon";
			subs[add + 8].GameResourceId = "tybg_tubiao_gong";
			subs[add + 8].SubCenterX = -36;
			subs[add + 8].SubCenterY = -13;
			subs[add + 8].ZCWidth = 28;
			subs[add + 8].ZCHeight = 29;

			// A card with SkillID gets its skill name, in a generated font recorded in mFontRes,
			// and its skill icon; modes 4 and 6 right-align the name at x 253 and place the icon
			// 25 to its left. Without SkillID both slots still get empty draw items, so every
			// index from add+1 to add+19 is filled.
			if (card.has("SkillID")) {
				subs[add + 10] = new DrawItem();

				subs[add + 10].Id = "skilnameid";
				// A SkillID missing from SkillInfoMap throws here; the catch below prints it and
				// the row is never added to the list.
				subs[add + 10].Text = GamingScenes.UserInfo.SkillInfoMap.get(card.getString("SkillID")).name;
				String fontRes22 = CardUtil.getFontRes(subs[add + 10].Text, 22);
				mFontRes.add(fontRes22);
				subs[add + 10].GameResourceId = fontRes22;
				subs[add + 10].SubCenterX = 80;
				if (mType == 4 || mType == 6) {
					subs[add + 10].SubCenterX = 253 - CardUtil.getBitmapFontWidth(fontRes22, subs[add + 10].Text);
				}
				subs[add + 10].SubCenterY = -3;
				subs[add + 10].color = Util.colorFromHex(0xFFF1ECC4);

				subs[add + 9] = new DrawItem();

				subs[add + 9].Id = "skillicon";
				subs[add + 9].GameResourceId = "tybg_jineng1_xinpian" + card.getString("SkillID");
				subs[add + 9].SubCenterX = 60;
				if (mType == 4 || mType == 6) {
					subs[add + 9].SubCenterX = subs[add + 10].SubCenterX - 25;
				}
				subs[add + 9].SubCenterY = -13;
				subs[add + 9].ZCWidth = 40;
				subs[add + 9].ZCHeight = 40;
			} else {
				subs[add + 9] = new DrawItem();

				subs[add + 9].Id = "skillicon";
				subs[add + 9].GameResourceId = "";
				subs[add + 9].SubCenterX = 40;
				if (mType == 4 || mType == 6) {
					subs[add + 9].SubCenterX = 40;
				}
				subs[add + 9].SubCenterY = -13;
				subs[add + 9].ZCWidth = 34;
				subs[add + 9].ZCHeight = 30;

				subs[add + 10] = new DrawItem();

				subs[add + 10].Id = "skilnameid";
				subs[add + 10].Text = "";
				subs[add + 10].SubCenterX = 59;
				subs[add + 10].SubCenterY = -3;
				subs[add + 10].color = Util.colorFromHex(0xFFF1ECC4);
			}

			// Seven star icons step 28 px leftward from x 190 (233 in mode 2): the first sits at
			// 190 and the seventh at 190 − 6×28 = 22.
			for (int k = add + 11; k < add + 18; k++) {
				subs[k] = new DrawItem();
				subs[k].Id = "rank_" + k;
				subs[k].GameResourceId = "tybg_tubiao_xing";
				subs[k].SubCenterX = 190 - ((k - (add + 11)) * 28);
				if (mType == 2) {
					subs[k].SubCenterX = 233 - ((k - (add + 11)) * 28);
				}

				subs[k].SubCenterY = 24;
				subs[k].ZCWidth = 28;
				subs[k].ZCHeight = 29;
				if ((k - (add + 10)) <= card.getInt("StarLevel")) {
					subs[k].Alpha = 0;
				} else {
					subs[k].Alpha = 0;
				}
			}

			subs[add + 18] = new DrawItem();
			subs[add + 18].Id = "hetitabid";
			subs[add + 18].Text = "";
			subs[add + 18].GameResourceId = "ty_all22";
			subs[add + 18].SubCenterX = 166;
			subs[add + 18].SubCenterY = 34;
			subs[add + 18].color = Util.colorFromHex(0xFF2EB019);
			subs[add + 18].IsOutLine = false;
			// Mode 2 sorts each card into one case: CanFit false sets UserDataBln2 and the row is
			// not listed; Level below LevelCap sets UserDataBln3 and an orange level; hasFitItem()
			// true leaves both flags clear; anything else sets UserDataBln4 and a green level.
			// Except in the first case UserDataBln1 stays true, which doClickSelSlot() requires to
			// pick the card.
			if (mType == 2) {
				oneselslot.UserDataBln1 = true;
				oneselslot.UserDataBln3 = false;
				oneselslot.UserDataBln4 = false;
				Log.d("zbh", "~~canfit " + card.getInt("ID") + " " + card.getBoolean("CanFit"));
				if (!card.getBoolean("CanFit")) {
					subs[add + 18].Text = "无法合体";
					subs[add + 18].color = Util.colorFromHex(0xFFFF720B);
					oneselslot.UserDataBln1 = false;
					oneselslot.UserDataBln2 = true;
				} else if (card.getInt("Level") < card.getInt("LevelCap")) {
					subs[add + 18].Text = "";
					subs[add + 18].color = Util.colorFromHex(0xFFFF720B);
					oneselslot.UserDataBln1 = true;
					subs[add + 6].color = Util.colorFromHex(0xFFFF720B);
					oneselslot.UserDataBln3 = true;
				} else if (hasFitItem(card)) {
					subs[add + 18].Text = "";
				} else {
					subs[add + 18].Text = "";
					subs[add + 18].color = Util.colorFromHex(0xFFFF720B);
					oneselslot.UserDataBln1 = true;
					subs[add + 6].color = Util.colorFromHex(0xFF75C206);
					oneselslot.UserDataBln4 = true;
				}
			}

			subs[add + 19] = new DrawItem();
			subs[add + 19].Id = "expicon";
			subs[add + 19].GameResourceId = "update_shengji_exp";
			subs[add + 19].SubCenterX = 89;
			subs[add + 19].SubCenterY = 24;
			subs[add + 19].ZCWidth = 47;
			subs[add + 19].ZCHeight = 24;

			if (mType != 1) {
				subs[add + 19].GameResourceId = "";
			}

			oneselslot.SubDraws = subs;
			// Rows of mode 2 cards that cannot fit are built but not listed, and neither jcardlist
			// nor mIndex advances for them.
			if (mType == 2 && oneselslot.UserDataBln2) {
				return oneselslot;
			}
			// jcardlist, the list, the draw engine and mIndex advance together, which keeps head
			// indexes aligned with jcardlist.
			jcardlist.add(card);
			mCardList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oneselslot;
	}

	/**
	 * True when each FitMCards requirement has at least one other owned card of that CardID with
	 * Level at or above the need and the same EliteLevel, excluding the card itself and friend
	 * images; true as well when there is no FitMCards.
	 */
	private static boolean hasMatCards(JSONObject card) throws JSONException {
		if (card.has("FitMCards")) {
			JSONArray matcards = card.getJSONArray("FitMCards");
			for (int i = 0; i < matcards.length(); i++) {
				JSONObject matcard = matcards.getJSONObject(i);
				int needcardid = matcard.getInt("CardID");
				int needlevel = matcard.getInt("Level");
				int needelitelevel = matcard.getInt("EliteLevel");
				if (getCardIDCount(needcardid, needlevel, needelitelevel, card.getInt("ID")) <= 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Fit check for mode 2 rows: the material cards must be present and every id in the
	 * comma-separated FitItemIDs must have a positive Amount in FitItemsMap. An id that does not
	 * parse or has no FitItemsMap entry makes this throw.
	 */
	public static boolean hasFitItem(JSONObject card) throws JSONException {
		if (hasMatCards(card)) {
			if (card.has("FitItemIDs")) {
				String fkstr = card.getString("FitItemIDs");
				String[] fks = fkstr.split(",");
				for (int i = 0; i < fks.length; i++) {
					int fitid = Integer.valueOf(fks[i]);
					int count = GamingScenes.UserInfo.FitItemsMap.get(fitid).getInt("Amount");
					if (count <= 0) {
						return false;
					}
				}
				return true;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Lays out the fit requirements in the material slots: every slot is reset first, then the
	 * FitItemIDs items fill slots from 0 and the FitMCards cards fill the slots after them. With
	 * two item ids and three material cards, slots 0 and 1 show items and slots 2 to 4 show cards,
	 * so mMainMats must hold at least items plus cards.
	 */
	private void setFit(JSONObject card) throws JSONException {
		for (int j = 0; j < mMainMats.length; j++) {
			mMainMats[j].GameResourceId = "";
			mMainMats[j].Width = 96;
			mMainMats[j].Height = 101.759995f;
			mMainMats[j].ZCWidth = mMainMats[j].Width;
			mMainMats[j].ZCHeight = mMainMats[j].Height;
			mMainMats[j].SubDraws = null;
			mMainMats[j].UserDataBln4 = true;
			mMainMats[j].UserDataInt4 = 0;
			mMainMats[j].BtnText = null;
			mMainMats[j].BtnTextGameResourceID = "";
		}
		int index = 0;
		if (card.has("FitItemIDs")) {
			String fkstr = card.getString("FitItemIDs");
			String[] fts = fkstr.split(",");

			index = fts.length;
			for (int j = 0; j < fts.length; j++) {
				int fitid = Integer.valueOf(fts[j]);
				Log.d("zbh", "dao " + fitid);
				mMainMats[j].GameResourceId = "item_daoju" + fitid;
				mMainMats[j].Width = 96;
				mMainMats[j].Height = 101.759995f;
				mMainMats[j].SubDraws = null;
				int count = GamingScenes.UserInfo.FitItemsMap.get(fitid).getInt("Amount");
				if (count < 0) {
					count = 0;
				}
				// Owned count over the single one needed, a negative count shown as 0; green when
				// at least one is owned, red otherwise.
				mMainMats[j].BtnText = count + "/1";
				mMainMats[j].BtnTextGameResourceID = "ty_all22";
				mMainMats[j].BtnTextOffsetY = -28;
				mMainMats[j].BtnTextPosition = 2;
				mMainMats[j].BtnTextOffsetX = -10;
				if (count > 0) {
					mMainMats[j].BtnTextColor = Util.colorFromHex(0xFF2AFF00);
				} else {
					mMainMats[j].BtnTextColor = Util.colorFromHex(0xFFFF3C00);
				}
			}
		}
		if (card.has("FitMCards")) {
			JSONArray matcards = card.getJSONArray("FitMCards");
			for (int i = 0; i < matcards.length(); i++) {
				JSONObject matcard = matcards.getJSONObject(i);
				int needcardid = matcard.getInt("CardID");
				int needlevel = matcard.getInt("Level");
				int needelitelevel = matcard.getInt("EliteLevel");
				mMainMats[index + i].GameResourceId = "";
				Log.d("zbh", "needid " + needcardid);
				mMainMats[index + i].Width = 96;
				mMainMats[index + i].Height = 101.759995f;
				// The requirement object itself is kept in UserData4 of the slot.
				mMainMats[index + i].UserData4 = matcard;

				CardUtil.setCardProperty(mMainMats[index + i], CardUtil.getCardByCardID(needcardid, false, needelitelevel));
				// The count leaves out the card being fitted, by passing its ID.
				int count = getCardIDCount(needcardid, needlevel, needelitelevel, card.getInt("ID"));
				if (count < 0) {
					count = 0;
				}
				mMainMats[index + i].BtnText = count + "/1";
				mMainMats[index + i].BtnTextGameResourceID = "ty_all22";
				mMainMats[index + i].BtnTextOffsetY = -28;
				mMainMats[index + i].BtnTextPosition = 2;
				mMainMats[index + i].BtnTextOffsetX = -10;
				if (count > 0) {
					mMainMats[index + i].BtnTextColor = Util.colorFromHex(0xFF2AFF00);
				} else {
					mMainMats[index + i].BtnTextColor = Util.colorFromHex(0xFFFF3C00);
				}
			}
		}
	}

	/**
	 * Builds one property card row with five sub draws; the row itself is touchable and doClick()
	 * matches its pcardselidMT_ Id. SubDraws[4] is the check mark that doPCardClickSelSlot() and
	 * disableSelForPCard() switch between normal, selected and fixed images.
	 */
	private DrawItem addOnePCardSelSlot(JSONObject pcard) {
		DrawItem oneselslot = new DrawItem();
		try {
			String pcardid = pcard.getString("PCardID");

			oneselslot.Id = "pcardselidMT_" + mIndex;
			oneselslot.GameResourceId = "tybg_fuben_liebiao";
			oneselslot.Width = 565;
			oneselslot.Height = 125;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 125;
			oneselslot.WorldCenterX = 320;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mCardList.getmListWidth();
			oneselslot.StencilHeight = mCardList.getmListHeight();
			oneselslot.StencilWorldCenterX = mCardList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mCardList.getListWorldCenterY();
			oneselslot.UserData = pcard;
			oneselslot.UserDataBln0 = false;
			oneselslot.EnableTouched = true;

			DrawItem[] subs = new DrawItem[5];
			subs[0] = new DrawItem();
			subs[0].Id = "pcardid_" + mIndex;
			subs[0].GameResourceId = "item_" + pcardid;
			subs[0].SubCenterX = -217;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 99;
			subs[0].ZCHeight = 99;

			subs[0].SubEnableTouched = true;
			subs[0].UserData = pcard;
			subs[0].UserDataInt3 = mIndex;

			subs[1] = new DrawItem();
			subs[1].Id = "nameid";
			String name = GamingScenes.UserInfo.PCardInfoMap.get(pcardid).Name;
			subs[1].Text = name;
			// The name font comes from getFontRes() and is recorded in mFontRes for doDispose().
			String fontRes22 = CardUtil.getFontRes(name + "_");
			mFontRes.add(fontRes22);
			subs[1].GameResourceId = fontRes22;
			subs[1].SubCenterX = -145;
			subs[1].SubCenterY = 32;

			subs[2] = new DrawItem();
			subs[2].Id = "xgid";
			subs[2].Text = "效果:";
			subs[2].GameResourceId = "ty_all24";
			subs[2].SubCenterX = -145;
			subs[2].SubCenterY = -8;
			subs[2].color = Util.colorFromHex(0xFF6AD7FF);

			subs[3] = new DrawItem();
			subs[3].Id = "xgdesid";
			// Effect description followed by the value rounded to one decimal by formatDouble().
			subs[3].Text = GamingScenes.UserInfo.PCardInfoMap.get(pcardid).Des + "+" + formatDouble(pcard.getDouble("Value"));
			fontRes22 = CardUtil.getFontRes(subs[3].Text, 24);
			mFontRes.add(fontRes22);
			subs[3].GameResourceId = fontRes22;
			subs[3].SubCenterX = -82;
			subs[3].SubCenterY = -8;
			subs[3].color = Util.colorFromHex(0x0FFFFFFF);

			subs[4] = new DrawItem();
			subs[4].Id = "selid";
			subs[4].GameResourceId = "tybg_liebiao_xuanze_tongyong";
			subs[4].SubCenterX = 240;
			subs[4].SubCenterY = 7;
			subs[4].ZCWidth = 58;
			subs[4].ZCHeight = 54;

			oneselslot.SubDraws = subs;
			mCardList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oneselslot;
	}

	/**
	 * Rounds to one decimal by adding 0.5 to ten times the value and truncating: 3.14 gives
	 * (int)31.9 = 31, so 3.1; 3.16 gives (int)32.1 = 32, so 3.2.
	 */
	private double formatDouble(double num) {
		return ((int) (num * 10 + 0.5)) / 10.0;
	}

	/**
	 * Resets everything built for the list, including mIndex, so row Ids and head indexes restart
	 * at 0; doList() and doPCardList() call it before each rebuild.
	 */
	private void clearList() {
		jcardlist.clear();
		mSelBtnEngine.removeAll();
		mCardList.clearList();
		mCardlistD.clear();
		mCardlistP.clear();
		mIndex = 0;
	}

	/**
	 * Marks the pick finished, unregisters the four engines that show() registered and recycles
	 * the collected fonts; any exception is swallowed.
	 */
	public void remove() {
		try {
			mResult = 1;
			DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mBtnEngine);

			DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
			doDispose();
		} catch (Exception e) {
		}

	}

	@Override
	public void updateData(Object obj) {
	}

	/**
	 * Handles row taps with drag rejection. Touch down stores the point, and a drag more than 10
	 * px vertically from it cancels the tap; touch up then either selects through doClick() or,
	 * when cancelled or outside the list area, only releases pressed items. After each touch up
	 * the row images are restored and OK is enabled only when a row is selected and, in mode 7,
	 * the gold and limit checks pass.
	 */
	private void stepListClick(TouchEvent te, KeyEvent ke) {
		try {
			if (te != null && te.IsTouchUp) {
				if (isCancelClick || !mCardList.isListArea()) {
					mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				} else {
					doClick(te);
				}

				if (mType != 5) {
					// Card rows restore the row button images, property rows the row background
					// itself.
					restoreSelButtonImages();
				} else {
					restorePCardRowImages();
				}
				if (getSelectCount() <= 0) {
					mOKbtn.EnableTouched = false;
					mOKbtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";
				} else {

					mOKbtn.EnableTouched = true;
					mOKbtn.GameResourceId = "tybtn_shengji_btn_xiao";
					if (mType == 7) {
						// Mode 7 grays OK when the break cost exceeds the user's Gold or the limit
						// sum has reached 250.
						if (getBreakNeedGold() > GamingScenes.UserInfo.User.getInt("Gold") || getPLimitSum() >= 250) {
							mOKbtn.EnableTouched = false;
							mOKbtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";
						}
					}
				}

			} else if (te != null && te.IsTouchDown) {
				downV.x = te.TouchX;
				downV.y = te.TouchY;
				isCancelClick = false;
			} else if (te != null && te.IsTouchDragged) {
				// A drag from y 400 to y 412 moves 12 px and cancels the tap; a later drag back to
				// y 405 clears the cancel again, since only the latest drag point is compared.
				if (Math.abs(downV.y - te.TouchY) > 10) {
					isCancelClick = true;
				} else {
					isCancelClick = false;
				}
			}
			// The engine is stepped with every event, including those handled above.
			mSelBtnEngine.step(te, ke);
			if (te != null) {
				// For touches left of x 160, a band that holds the head icons at x 41 to 153 (320
				// − 223 ± 56), unselected rows lose any @down button image and every row button's
				// Down flag is cleared.
				if (te.TouchX < 160) {
					if (mType != 5) {
						for (DrawItem one : mCardList.getUIItemList()) {
							if (!one.UserDataBln0) {
								if (one.SubDraws[5].GameResourceId.contains("@down")) {
									one.SubDraws[5].GameResourceId = one.SubDraws[5].GameResourceId.substring(0, one.SubDraws[5].GameResourceId
											.indexOf("@"));
								}
							}
							one.SubDraws[5].Down = false;

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the back and OK buttons. Back writes each material slot back from the snapshot taken
	 * in show(), enables the update button only if some slot still holds a card, and finishes; OK
	 * keeps the current picks and finishes. Both redraw the main card when one is set.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		try {
			if (te != null && te.IsTouchUp) {
				ArrayList<DrawItem> at = mBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				for (DrawItem di : at) {
					if (di.Id.equals(mBackbtn.Id)) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						if (mMainMats != null) {
							boolean isclear = true;
							for (int k = 0, len = mMainMats.length; k < len; k++) {
								// mTempMats has the same length as mMainMats because show() built
								// it from the same array.
								mMainMats[k].UserData = mTempMats[k].userdata;
								mMainMats[k].GameResourceId = mTempMats[k].gameResourceId;
								mMainMats[k].SubDraws = mTempMats[k].subDraws;
								if (mMainMats[k].UserData != null) {
									isclear = false;
								}
							}
							if (isclear) {
								if (mUpdatebtn != null) {
									mUpdatebtn.EnableTouched = false;
									mUpdatebtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
								}
							} else {
								if (mUpdatebtn != null) {
									mUpdatebtn.EnableTouched = true;
									mUpdatebtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
								}
							}

						}
						mResult = 1;
						if (mMainCard.UserData != null)
							CardUtil.setCardDetail((JSONObject) mMainCard.UserData, mMainCard);
						break;
					} else if (di.Id.equals(mOKbtn.Id)) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						// While the guide is showing, checkpoint 3070 moves to 3080 and the guide
						// overlay is removed.
						if (GuideArea.isShow) {
							if (GamingScenes.UserInfo.CheckPoint == 3070) {
								GamingScenes.UserInfo.CheckPoint = 3080;
							}
							GuideActionLogic.getIns().remove();
						}
						mResult = 1;
						if (mMainCard.UserData != null)
							CardUtil.setCardDetail((JSONObject) mMainCard.UserData, mMainCard);
						break;
					}
				}
			}

			mBtnEngine.step(te, ke);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Per-frame entry. While a CardInfoLogic popup is open it gets all input; on the frame after
	 * it reports over, it is dropped, mResult goes from 2 back to 0 and no other input is handled.
	 * Otherwise the list scrolls (only when it has rows), then row taps, then the buttons are
	 * processed.
	 */
	public void Step(TouchEvent te, KeyEvent ke) {

		if (mCardInfoLogic != null && !mCardInfoLogic.isOver()) {
			mCardInfoLogic.step(te, ke);
		} else if (mCardInfoLogic != null && mCardInfoLogic.isOver()) {
			mCardInfoLogic = null;
			mResult = 0;
		} else {
			if (mCardList.getUIItemList().size() > 0) {
				mCardList.stepList(te, ke);
			}
			stepListClick(te, ke);
			stepUI(te, ke);
		}
	}

	/**
	 * Sends a touch up to the first touched item that matches: a head opens CardInfoLogic over
	 * jcardlist and sets mResult to 2, a card row button toggles that card, and a property row
	 * toggles that property card.
	 */
	private void doClick(TouchEvent te) throws Exception {
		ArrayList<DrawItem> theads = mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);

		if (theads != null) {
			for (DrawItem t : theads) {
				if (t.Id.contains("headid")) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}

					mCardInfoLogic = new CardInfoLogic(mApp);
					mCardInfoLogic.show((JSONObject) t.UserData, jcardlist, t.UserDataInt3);
					mResult = 2;
					break;
				} else if (t.Id.contains("cardselslotid")) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					doClickSelSlot(t);
					// Guide checkpoints move 3040 to 3050, 3060 to 3070 and 6040 to 6050, checked
					// in sequence so each value moves at most one step. Afterwards a checkpoint of
					// 3070 shows the next guide step, even when the guide was not showing.
					if (GuideArea.isShow) {
						if (GamingScenes.UserInfo.CheckPoint == 3040) {
							GamingScenes.UserInfo.CheckPoint = 3050;
						}
						if (GamingScenes.UserInfo.CheckPoint == 3060) {
							GamingScenes.UserInfo.CheckPoint = 3070;
						}
						if (GamingScenes.UserInfo.CheckPoint == 6040) {
							GamingScenes.UserInfo.CheckPoint = 6050;
						}
						GuideActionLogic.getIns().remove();
					}
					if (GamingScenes.UserInfo.CheckPoint == 3070) {
						GuideActionLogic.getIns().showGuid3070();
					}

					break;
				} else if (t.Id.contains("pcardselidMT_")) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					doPCardClickSelSlot(t);
					break;
				}

			}
		}
	}

	/**
	 * Toggles the row whose button was tapped. An unselected row in a single-pick mode becomes the
	 * only selected row and sets the main card; in modes 1 and 7 it is added as a material if the
	 * limits allow. A selected row is cleared, and the main card or its material slot with it.
	 * Labels and row images are refreshed for modes 1 and 7 afterwards.
	 */
	private void doClickSelSlot(DrawItem t) throws Exception {
		if (!t.FatherDraw.UserDataBln0) {
			if (mType == 0 || mType == 2 || mType == 3 || mType == 4 || mType == 6) {
				for (int j = 0; j < mCardList.getUIItemList().size(); j++) {
					mCardList.getUIItemList().get(j).UserDataBln0 = false;
					mCardList.getUIItemList().get(j).SubDraws[6].GameResourceId = "";
				}
				// In mode 2 only rows with UserDataBln1 can become the main card; picking one lays
				// out its fit requirements through setFit() and copies the row's Bln3 and Bln4
				// flags onto the update button. The loop above has already cleared every other
				// mark, even when the tapped row is not accepted.
				if (mType == 2) {
					if (t.FatherDraw.UserDataBln1) {
						t.FatherDraw.SubDraws[5].GameResourceId = "tybtn_liebiao_tongyong@down";
						t.FatherDraw.SubDraws[6].GameResourceId = "";
						t.FatherDraw.UserDataBln0 = true;
						JSONObject card = (JSONObject) t.FatherDraw.UserData;
						mMainCard.UserData = card;
						CardUtil.setCardDetail(card, mMainCard);
						mMainSlot.GameResourceId = "heti_heti_zhuka_bgs";
						setFit(card);
						mUpdatebtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
						mUpdatebtn.EnableTouched = true;
						mUpdatebtn.UserDataBln3 = t.FatherDraw.UserDataBln3;
						mUpdatebtn.UserDataBln4 = t.FatherDraw.UserDataBln4;
						Log.d("zbh", "rrrrrrrrrrrrrrrrrrrrrrrrrrr  " + t.FatherDraw.UserDataBln4);
						mResult = 1;
					}
				} else {
					// Picking a main card in modes 0, 3, 4 and 6 also empties every filled
					// material slot and sets mResult to 1.
					t.FatherDraw.SubDraws[5].GameResourceId = "tybtn_liebiao_tongyong@down";
					t.FatherDraw.SubDraws[6].GameResourceId = "tybg_liebiao_xuanze_sel_tongyong";
					t.FatherDraw.UserDataBln0 = true;
					JSONObject card = (JSONObject) t.FatherDraw.UserData;
					mMainCard.UserData = card;
					CardUtil.setCardDetail(card, mMainCard);
					if (mType == 0 || mType == 4 || mType == 6) {
						mMainSlot.GameResourceId = "update_shengji_zhuka_bgs";
					}
					if (mMainMats != null) {
						for (int j = 0; j < mMainMats.length; j++) {
							if (mMainMats[j].UserData != null) {
								mMainMats[j].UserData = null;
								mMainMats[j].GameResourceId = "";
								mMainMats[j].SubDraws = null;
							}
						}
					}
					mResult = 1;
				}
			} else if ((mType == 1 || mType == 7) && getSelectCount() < 6
					&& (mType != 7 || getBreakNeedGold() <= GamingScenes.UserInfo.User.getInt("Gold") && getPLimitSum() < 250)) {
				// Reached only with fewer than six rows selected and, in mode 7, when the cost of
				// the current selection is within Gold and the limit sum is under 250; the card
				// goes into the first empty material slot.
				t.FatherDraw.SubDraws[5].GameResourceId = "tybtn_liebiao_tongyong@down";
				t.FatherDraw.SubDraws[6].GameResourceId = "tybg_liebiao_xuanze_sel_tongyong";
				t.FatherDraw.UserDataBln0 = true;
				JSONObject card = (JSONObject) t.FatherDraw.UserData;
				for (int j = 0; j < mMainMats.length; j++) {
					if (mMainMats[j].UserData == null) {
						mMainMats[j].UserData = card;
						mMainMats[j].GameResourceId = "";
						CardUtil.setCardProperty(mMainMats[j], card);
						if (mMainCard.UserData != null) {
							mUpdatebtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
							mUpdatebtn.EnableTouched = true;
						}
						break;
					}
				}

				if (mType == 1) {

					// Gold and total exp are recomputed from the slots after the pick.
					mInfoEngine.setInfoText("xhjb", "ty_all26", "消耗金币:" + getUpdateNeedGold(getExp()), Util.colorFromHex(0xFF5BE1FF), 80, 204, 0,
							0);
					mInfoEngine.setInfoText("zjy", "ty_all26", "总经验:" + getExp(), Util.colorFromHex(0xFF5BE1FF), 285, 204, 0, 0);
				} else if (mType == 7) {

					// Mode 7 values turn red when the cost exceeds Gold or the limit sum reaches
					// 250.
					if (getBreakNeedGold() > GamingScenes.UserInfo.User.getInt("Gold")) {
						mInfoEngine.setInfoText("xhjbn", "ty_all24", "" + getBreakNeedGold(), Util.colorFromHex(0xFFFF0000), 160, 200, 0, 0);
					} else {
						mInfoEngine.setInfoText("xhjbn", "ty_all24", "" + getBreakNeedGold(), Util.colorFromHex(0xFFFFFFFF), 160, 200, 0, 0);
					}

					if (getPLimitSum() >= 250) {
						mInfoEngine.setInfoText("mjsxn", "ty_all24", "" + getPLimitSum() + "/250", Util.colorFromHex(0xFFFF0000), 365, 200, 0, 0);
					} else {
						mInfoEngine.setInfoText("mjsxn", "ty_all24", "" + getPLimitSum() + "/250", Util.colorFromHex(0xFFFFFFFF), 365, 200, 0, 0);
					}
				}
			}

			if (mType == 1 || mType == 7) {
				disableSel();
			}
		} else {
			// Deselect restores the normal button and empty check box, or no check box in
			// single-pick modes.
			t.FatherDraw.SubDraws[5].GameResourceId = "tybtn_liebiao_tongyong";
			t.FatherDraw.SubDraws[6].GameResourceId = "tybg_liebiao_xuanze_tongyong";
			if (mType == 2 || mType == 0 || mType == 3 || mType == 4 || mType == 6) {
				t.FatherDraw.SubDraws[6].GameResourceId = "";
			}
			t.FatherDraw.UserDataBln0 = false;
			// Deselecting the main card clears it, its slot background, every material slot and
			// the update button.
			if (mType == 0 || mType == 2 || mType == 3 || mType == 4 || mType == 6) {
				mMainCard.UserData = null;
				mMainCard.GameResourceId = "";
				if (mType == 0 || mType == 4 || mType == 6) {
					mMainSlot.GameResourceId = "update_shengji_zhuka_bg";
				} else if (mType == 2) {
					mMainSlot.GameResourceId = "heti_heti_zhuka_bg";
				}
				mMainCard.SubDraws = null;
				mUpdatebtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
				mUpdatebtn.EnableTouched = false;
				if (mMainMats != null) {
					for (int j = 0; j < mMainMats.length; j++) {
						mMainMats[j].UserData = null;
						mMainMats[j].GameResourceId = "";
						mMainMats[j].SubDraws = null;
						mMainMats[j].BtnText = "";
						mMainMats[j].BtnTextGameResourceID = "";
					}
				}
			} else {
				// Empties the material slot holding this card's ID; the update button goes gray
				// when no rows stay selected or no main card is set.
				for (int j = 0; j < mMainMats.length; j++) {
					if (mMainMats[j].UserData != null) {
						int matcardid = ((JSONObject) mMainMats[j].UserData).getInt("ID");
						int selcardid = ((JSONObject) t.FatherDraw.UserData).getInt("ID");
						if (matcardid == selcardid) {
							mMainMats[j].UserData = null;
							mMainMats[j].GameResourceId = "";
							mMainMats[j].SubDraws = null;
							if (mMainCard.UserData != null) {
								if (getSelectCount() > 0) {
									break;
								} else {
									mUpdatebtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
									mUpdatebtn.EnableTouched = false;
									break;
								}
							} else {
								mUpdatebtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
								mUpdatebtn.EnableTouched = false;
								break;
							}
						}
					}
				}

				if (mType == 1) {
					mInfoEngine.setInfoText("xhjb", "ty_all26", "消耗金币:" + getUpdateNeedGold(getExp()), Util.colorFromHex(0xFF5BE1FF), 80, 204, 0,
							0);
					mInfoEngine.setInfoText("zjy", "ty_all26", "总经验:" + getExp(), Util.colorFromHex(0xFF5BE1FF), 285, 204, 0, 0);
				} else if (mType == 7) {

					if (getBreakNeedGold() > GamingScenes.UserInfo.User.getInt("Gold")) {
						mInfoEngine.setInfoText("xhjbn", "ty_all24", "" + getBreakNeedGold(), Util.colorFromHex(0xFFFF0000), 160, 200, 0, 0);
					} else {
						mInfoEngine.setInfoText("xhjbn", "ty_all24", "" + getBreakNeedGold(), Util.colorFromHex(0xFFFFFFFF), 160, 200, 0, 0);
					}

					if (getPLimitSum() >= 250) {
						mInfoEngine.setInfoText("mjsxn", "ty_all24", "" + getPLimitSum() + "/250", Util.colorFromHex(0xFFFF0000), 365, 200, 0, 0);
					} else {
						mInfoEngine.setInfoText("mjsxn", "ty_all24", "" + getPLimitSum() + "/250", Util.colorFromHex(0xFFFFFFFF), 365, 200, 0, 0);
					}
				}
				disableSel();

			}
		}
	}

	/**
	 * Property cards that may be chosen at once: 6, or fewer when the main card has less room
	 * left; PLimit 10 and PAmount 7 give 3. A JSON error keeps 6.
	 */
	private int getMaxSelForPCard() {
		int max = 6;

		try {
			JSONObject card = (JSONObject) mMainCard.UserData;
			int pcount = card.getInt("PAmount");
			int plimit = card.getInt("PLimit");

			int all = plimit - pcount;
			if (all < max) {
				max = all;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return max;
	}

	/**
	 * Toggles a property card row: a pick fills the first empty material slot and raises that
	 * level's counter, a deselect empties the matching slot and lowers the counter (never below
	 * 0). The count label and gray states are refreshed after either.
	 */
	private void doPCardClickSelSlot(DrawItem t) throws Exception {
		// Gray rows are at a limit and ignore taps.
		if (!t.GameResourceId.equals("tybg_fuben_liebiao_gray")) {
			int level = 0;
			if (!t.UserDataBln0) {
				// A new pick is refused once the selected count reaches getMaxSelForPCard(); level
				// then stays 0.
				if (getSelectCount() < getMaxSelForPCard()) {
					t.GameResourceId = "tybtn_fuben_liebiao@down";
					t.SubDraws[4].GameResourceId = "tybg_liebiao_xuanze_sel_tongyong";
					t.UserDataBln0 = true;
					JSONObject pcard = (JSONObject) t.UserData;
					for (int j = 0; j < mMainMats.length; j++) {
						if (mMainMats[j].UserData == null) {
							mMainMats[j].UserData = pcard;
							mMainMats[j].GameResourceId = "item_" + pcard.getString("PCardID");
							if (mMainCard.UserData != null) {
								mUpdatebtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
								mUpdatebtn.EnableTouched = true;
							}
							break;
						}
					}

					level = Integer.valueOf(pcard.getString("PCardID").substring(1, 2));

					if (level == 1) {
						mP1cardSelCount++;
					} else if (level == 2) {
						mP2cardSelCount++;
					} else if (level == 3) {
						mP3cardSelCount++;
					}
				}
			} else {

				t.GameResourceId = "tybtn_fuben_liebiao";
				t.SubDraws[4].GameResourceId = "tybg_liebiao_xuanze_tongyong";
				t.UserDataBln0 = false;
				for (int j = 0; j < mMainMats.length; j++) {
					if (mMainMats[j].UserData != null) {
						int matcardid = ((JSONObject) mMainMats[j].UserData).getInt("ID");
						int selcardid = ((JSONObject) t.UserData).getInt("ID");
						if (matcardid == selcardid) {
							mMainMats[j].UserData = null;
							mMainMats[j].GameResourceId = "";
							mMainMats[j].SubDraws = null;
							if (mMainCard.UserData != null) {
								if (getSelectCount() > 0) {
									break;
								} else {
									mUpdatebtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
									mUpdatebtn.EnableTouched = false;
									break;
								}
							} else {
								mUpdatebtn.GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
								mUpdatebtn.EnableTouched = false;
								break;
							}
						}
					}

				}
				// The level is read again from the row's own card so the matching counter is
				// lowered.
				level = Integer.valueOf(((JSONObject) t.UserData).getString("PCardID").substring(1, 2));
				if (level == 1) {
					mP1cardSelCount--;
					if (mP1cardSelCount < 0) {
						mP1cardSelCount = 0;
					}
				} else if (level == 2) {
					mP2cardSelCount--;
					if (mP2cardSelCount < 0) {
						mP2cardSelCount = 0;
					}
				} else if (level == 3) {
					mP3cardSelCount--;
					if (mP3cardSelCount < 0) {
						mP3cardSelCount = 0;
					}
				}
			}

			// Shows selected count over the player's total property cards.
			mInfoEngine.setInfoText("sxksln", "ty_all26", "" + getSelectCount() + "/" + GamingScenes.UserInfo.PCardList.length(), Util.colorFromHex(0xFFFFFFFF),
					195, 204, 0, 0);
			// level is 0 when a pick was refused, so no limit message is shown then.
			disableSelForPCard(level);
		}
	}

	/**
	 * Switches unselected rows to the fixed images when six rows are selected or, in mode 7, the
	 * limit sum has reached 250 or the cost exceeds Gold; otherwise back to the normal images.
	 * Selected rows are never touched here.
	 */
	private void disableSel() throws JSONException {
		if (getSelectCount() >= 6 || (mType == 7 && getPLimitSum() >= 250) || (mType == 7 && getBreakNeedGold() > GamingScenes.UserInfo.User.getInt("Gold"))) {
			for (DrawItem di : mCardList.getUIItemList()) {
				if (!di.UserDataBln0) {
					di.SubDraws[5].GameResourceId = "tybtn_liebiao_tongyong_guding";
					di.SubDraws[6].GameResourceId = "tybg_liebiao_guding_tongyong";
				}
			}
		} else {
			for (DrawItem di : mCardList.getUIItemList()) {
				if (!di.UserDataBln0) {
					di.SubDraws[5].GameResourceId = "tybtn_liebiao_tongyong";
					di.SubDraws[6].GameResourceId = "tybg_liebiao_xuanze_tongyong";
				}
			}
		}
	}

	/**
	 * Grays unselected property rows: all of them at six selections, otherwise per level when that
	 * level's selected count reaches the main card's remaining room, and ungrays them when it does
	 * not. sellevel names the level just tapped so only that level's limit message is shown.
	 */
	private void disableSelForPCard(int sellevel) {
		if (getSelectCount() >= 6) {
			for (DrawItem di : mCardList.getUIItemList()) {
				if (!di.UserDataBln0) {
					di.GameResourceId = "tybg_fuben_liebiao_gray";
					di.SubDraws[4].GameResourceId = "tybg_liebiao_guding_tongyong";
				}
			}
		} else if (mMainCard.UserData != null) {
			if (mMainCard.UserData instanceof JSONObject) {
				try {
					JSONObject card = (JSONObject) mMainCard.UserData;
					int p1count = card.getInt("P1Amount");
					int p1limit = card.getInt("P1Cap");
					int p2count = card.getInt("P2Amount");
					int p2limit = card.getInt("P2Cap");
					int p3count = card.getInt("P3Amount");
					int p3limit = card.getInt("P3Cap");
					int remainP1 = p1limit - p1count;
					int remainP2 = p2limit - p2count;
					int remainP3 = p3limit - p3count;

					// With P1Cap 20 and P1Amount 18, remainP1 is 2; after two level 1 picks
					// mP1cardSelCount is 2, so unselected level 1 rows turn gray and tapping a
					// level 1 card shows the limit message.
					if (mP1cardSelCount >= remainP1) {
						for (DrawItem di : mCardList.getUIItemList()) {
							JSONObject pcard = (JSONObject) di.UserData;
							int level = Integer.valueOf(pcard.getString("PCardID").substring(1, 2));
							if (!di.UserDataBln0 && level == 1) {

								di.GameResourceId = "tybg_fuben_liebiao_gray";
								di.SubDraws[4].GameResourceId = "tybg_liebiao_guding_tongyong";
							}
						}
						if (sellevel == 1) {
							ErrorProcess.processGameErrorCode("初级属性卡已达到上限！", mApp);
						}
					} else {
						for (DrawItem di : mCardList.getUIItemList()) {
							JSONObject pcard = (JSONObject) di.UserData;
							int level = Integer.valueOf(pcard.getString("PCardID").substring(1, 2));
							if (!di.UserDataBln0 && level == 1) {

								di.GameResourceId = "tybg_fuben_liebiao";
								di.SubDraws[4].GameResourceId = "tybg_liebiao_xuanze_tongyong";
							}
						}
					}
					if (mP2cardSelCount >= remainP2) {
						for (DrawItem di : mCardList.getUIItemList()) {
							JSONObject pcard = (JSONObject) di.UserData;
							int level = Integer.valueOf(pcard.getString("PCardID").substring(1, 2));
							if (!di.UserDataBln0 && level == 2) {

								di.GameResourceId = "tybg_fuben_liebiao_gray";
								di.SubDraws[4].GameResourceId = "tybg_liebiao_guding_tongyong";
							}
						}
						if (sellevel == 2) {
							ErrorProcess.processGameErrorCode("中级属性卡已达到上限！", mApp);
						}
					} else {
						for (DrawItem di : mCardList.getUIItemList()) {
							JSONObject pcard = (JSONObject) di.UserData;
							int level = Integer.valueOf(pcard.getString("PCardID").substring(1, 2));
							if (!di.UserDataBln0 && level == 2) {

								di.GameResourceId = "tybg_fuben_liebiao";
								di.SubDraws[4].GameResourceId = "tybg_liebiao_xuanze_tongyong";
							}
						}
					}

					if (mP3cardSelCount >= remainP3) {
						for (DrawItem di : mCardList.getUIItemList()) {
							JSONObject pcard = (JSONObject) di.UserData;
							int level = Integer.valueOf(pcard.getString("PCardID").substring(1, 2));
							if (!di.UserDataBln0 && level == 3) {

								di.GameResourceId = "tybg_fuben_liebiao_gray";
								di.SubDraws[4].GameResourceId = "tybg_liebiao_guding_tongyong";
							}
						}
						if (sellevel == 3) {
							ErrorProcess.processGameErrorCode("高级属性卡已达到上限！", mApp);
						}
					} else {
						for (DrawItem di : mCardList.getUIItemList()) {
							JSONObject pcard = (JSONObject) di.UserData;
							int level = Integer.valueOf(pcard.getString("PCardID").substring(1, 2));
							if (!di.UserDataBln0 && level == 3) {

								di.GameResourceId = "tybg_fuben_liebiao";
								di.SubDraws[4].GameResourceId = "tybg_liebiao_xuanze_tongyong";
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Sums AllExp times MedalLogic.ExpUp, each truncated to int, over the filled material slots; a
	 * JSON error returns the sum reached so far.
	 */
	private int getExp() {
		int getExp = 0;
		try {
			for (int i = 0; i < mMainMats.length; i++) {
				if (mMainMats[i].UserData != null) {
					int allexp = (int) (((JSONObject) mMainMats[i].UserData).getInt("AllExp") * MedalLogic.ExpUp);
					getExp += allexp;
				}
			}

		} catch (Exception e) {

		}
		return getExp;
	}

	/**
	 * Gold equals exp times (2 + (Level − 45)/45) raised to 0.5 + StarLevel/10, truncated. Level
	 * 90 and StarLevel 5 give 3 to the power 1.0, so 1000 exp costs 3000. Without a main card it
	 * returns 0.
	 */
	private int getUpdateNeedGold(int getExp) {

		try {
			if (mMainCard != null && mMainCard.UserData != null) {
				JSONObject ct = (JSONObject) mMainCard.UserData;
				return (int) (Math.pow(2 + (ct.getInt("Level") - 45.0) / 45.0, 0.5 + (ct.getInt("StarLevel") / 10.0)) * (getExp));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Cost per selected row depends on the main card's total caps, and the total is stored in
	 * COIN. Caps summing to 500 fall in the 441 to 600 band, so three selected rows cost 3 × 70000
	 * = 210000; a total above 750 sets no rate and the cost is 0.
	 */
	private int getBreakNeedGold() {
		int m = 0;
		int matsCount = getSelectCount();
		try {
			if (mMainCard != null && mMainCard.UserData != null) {
				JSONObject ct = (JSONObject) mMainCard.UserData;
				int allCapCount = ct.getInt("P1Cap") + ct.getInt("P2Cap") + ct.getInt("P3Cap");
				if (allCapCount <= 440) {
					m = 50000;
				} else if (allCapCount > 440 && allCapCount <= 600) {
					m = 70000;
				} else if (allCapCount > 600 && allCapCount <= 750) {
					m = 100000;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		COIN=matsCount * m;
		return COIN;
	}

	/**
	 * Sums the per-material limit bonus over the filled slots (same formula as the row text),
	 * stores that sum in BREAKNUM and returns it plus the main card's P3Cap; callers compare the
	 * result with 250.
	 */
	private int getPLimitSum() throws JSONException {
		int pLimitSum = 0;
		try {
			for (int i = 0; i < mMainMats.length; i++) {
				if (mMainMats[i].UserData != null) {
					JSONObject cardmat = (JSONObject) mMainMats[i].UserData;
					int breakNum = (int) (0.16 * cardmat.getInt("StarLevel") * cardmat.getInt("StarLevel") * cardmat.getInt("StarLevel")
							* ((cardmat.getInt("Level") / 150) + 1) + cardmat.getInt("IMLevel") * 2);
					pLimitSum += breakNum;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BREAKNUM=pLimitSum;
		// Read outside the try, so a main card whose UserData is null makes this throw a
		// NullPointerException to the caller.
		int p3Cap = ((JSONObject) mMainCard.UserData).getInt("P3Cap");
		return pLimitSum + p3Cap;
	}

	/**
	 * Set by a vertical drag of more than 10 px and cleared by touch down; a cancelled touch up
	 * does not select.
	 */
	private boolean isCancelClick = false;
	/**
	 * Point of the last touch down, measured against by drags.
	 */
	private PointF downV = new PointF();

	private void restoreSelButtonImages() {
		for (int i = 0; i < mCardList.getUIItemList().size(); i++) {
			mCardList.getUIItemList().get(i).SubDraws[5].Down = false;
			if (mCardList.getUIItemList().get(i).UserDataBln0) {
				mCardList.getUIItemList().get(i).SubDraws[5].GameResourceId = "tybtn_liebiao_tongyong@down";
			} else {
				if (!mCardList.getUIItemList().get(i).SubDraws[5].GameResourceId.equals("tybtn_liebiao_tongyong_guding")) {
					mCardList.getUIItemList().get(i).SubDraws[5].GameResourceId = "tybtn_liebiao_tongyong";
				}
			}
		}
	}

	/**
	 * Same as restoreSelButtonImages() for property rows, whose background is the button, leaving
	 * gray rows gray.
	 */
	private void restorePCardRowImages() {
		for (int i = 0; i < mCardList.getUIItemList().size(); i++) {
			mCardList.getUIItemList().get(i).Down = false;
			if (mCardList.getUIItemList().get(i).UserDataBln0) {
				mCardList.getUIItemList().get(i).GameResourceId = "tybg_fuben_liebiao@down";
			} else {
				if (!mCardList.getUIItemList().get(i).GameResourceId.equals("tybg_fuben_liebiao_gray")) {
					mCardList.getUIItemList().get(i).GameResourceId = "tybg_fuben_liebiao";
				}
			}
		}
	}

	/**
	 * Counts rows whose UserDataBln0 selection flag is set; the six-item limit, the costs and the
	 * OK button all derive from this count rather than from the material slots.
	 */
	private int getSelectCount() {
		int c = 0;
		for (int i = 0; i < mCardList.getUIItemList().size(); i++) {
			if (mCardList.getUIItemList().get(i).UserDataBln0) {
				c++;
			}
		}
		return c;
	}

	public int getResult() {
		return mResult;
	}

	/**
	 * Counts owned cards with the given CardID, Level at least level, EliteLevel equal to
	 * elitelevel, an ID other than id and no FriendImageID; a JSON error keeps the count reached
	 * so far.
	 */
	private static int getCardIDCount(int cardid, int level, int elitelevel, int id) {
		int count = 0;
		try {
			for (int i = 0; i < GamingScenes.UserInfo.CardList.length(); i++) {
				JSONObject cardd = GamingScenes.UserInfo.CardList.getJSONObject(i);
				if (cardd.getInt("CardID") == cardid && cardd.getInt("Level") >= level && cardd.getInt("EliteLevel") == elitelevel
						&& cardd.getInt("ID") != id && !cardd.has("FriendImageID")) {
					Log.d("zbh", "~~~fit  ~~ " + cardid);
					count++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Recycles every font recorded in mFontRes; a GameException stops the loop at that font and is
	 * printed.
	 */
	@Override
	public void doDispose() {
		try {

			for (String res : mFontRes) {
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
		} catch (GameException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public void doReset() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	/**
	 * Orders cards per mode; any JSON error or missing map entry compares as equal. Modes without
	 * a branch compare every pair as equal, and Collections.sort is stable, so CardList order is
	 * kept.
	 */
	class ComparatorCard implements Comparator<JSONObject> {
		public int compare(JSONObject paramT1, JSONObject paramT2) {
			int c = 0;
			try {
				// Modes 0, 3 and 4: formation cards first, then higher DP, lower card type, higher
				// Level and lower CardID. A formation card with DP 10 comes before a free card
				// with DP 50.
				if (mType == 0 || mType == 3 || mType == 4) {
					int id0 = paramT1.getInt("ID");
					int id1 = paramT2.getInt("ID");
					int rank0 = paramT1.getInt("DP");
					int rank1 = paramT2.getInt("DP");
					int level0 = paramT1.getInt("Level");
					int level1 = paramT2.getInt("Level");
					int cardtype0 = GamingScenes.UserInfo.CardInfoMap.get(paramT1.getInt("CardID")).cardtype;
					int cardtype1 = GamingScenes.UserInfo.CardInfoMap.get(paramT2.getInt("CardID")).cardtype;
					int card0 = paramT1.getInt("CardID");
					int card1 = paramT2.getInt("CardID");

					boolean onFormation0 = isOnFormation(id0);
					boolean onFormation1 = isOnFormation(id1);
					if (onFormation0 && !onFormation1) {
						return -1;
					} else if (!onFormation0 && onFormation1) {
						return 1;
					} else if (rank0 == rank1) {

						if (cardtype0 == cardtype1) {
							if (level0 == level1) {
								c = card0 - card1;
							} else {
								c = level1 - level0;
							}
						} else {

							c = cardtype0 - cardtype1;
						}

					} else {
						if (rank1 == rank0) {
							c = card0 - card1;
						} else {

							c = rank1 - rank0;
						}
					}
				} else if (mType == 6) {

					int pAmount0 = paramT1.getInt("P1Amount") + paramT1.getInt("P2Amount") + paramT1.getInt("P3Amount");
					int pAmount1 = paramT2.getInt("P1Amount") + paramT2.getInt("P2Amount") + paramT2.getInt("P3Amount");
					int id0 = paramT1.getInt("ID");
					int id1 = paramT2.getInt("ID");
					int rank0 = paramT1.getInt("DP");
					int rank1 = paramT2.getInt("DP");
					int level0 = paramT1.getInt("Level");
					int level1 = paramT2.getInt("Level");
					int cardtype0 = GamingScenes.UserInfo.CardInfoMap.get(paramT1.getInt("CardID")).cardtype;
					int cardtype1 = GamingScenes.UserInfo.CardInfoMap.get(paramT2.getInt("CardID")).cardtype;
					int card0 = paramT1.getInt("CardID");
					int card1 = paramT2.getInt("CardID");
					boolean onFormation0 = isOnFormation(id0);
					boolean onFormation1 = isOnFormation(id1);
					// Mode 6 puts cards whose total property amount is in [240, 750) first, then
					// within each group orders by ascending amount, with the mode 0 order for
					// ties. Amounts 300 and 100 put 300 first; amounts 300 and 260 put 260 first.
					if (pAmount0 >= 240 && pAmount0 < 750) {
						if (pAmount1 >= 240 && pAmount1 < 750) {
							if (pAmount0 == pAmount1) {
								if (onFormation0 && !onFormation1) {
									return -1;
								} else if (!onFormation0 && onFormation1) {
									return 1;
								} else if (rank0 == rank1) {

									if (cardtype0 == cardtype1) {
										if (level0 == level1) {
											c = card0 - card1;
										} else {
											c = level1 - level0;
										}
									} else {

										c = cardtype0 - cardtype1;
									}

								} else {
									if (rank1 == rank0) {
										c = card0 - card1;
									} else {

										c = rank1 - rank0;
									}
								}
							} else {
								c = pAmount0 - pAmount1;
							}
						} else {

							return -1;
						}
					} else {
						if (pAmount1 >= 240 && pAmount1 < 750) {
							return 1;
						}

						if (pAmount0 == pAmount1) {
							if (onFormation0 && !onFormation1) {
								return -1;
							} else if (!onFormation0 && onFormation1) {
								return 1;
							} else if (rank0 == rank1) {

								if (cardtype0 == cardtype1) {
									if (level0 == level1) {
										c = card0 - card1;
									} else {
										c = level1 - level0;
									}
								} else {

									c = cardtype0 - cardtype1;
								}

							} else {
								if (rank1 == rank0) {
									c = card0 - card1;
								} else {

									c = rank1 - rank0;
								}
							}
						} else {

							c = pAmount0 - pAmount1;
						}
					}

				} else if (mType == 2) {
					// Mode 2: cards at LevelCap first, then formation cards, then higher DP, lower
					// card type, higher Level and lower CardID.
					boolean maxlevel0 = false;
					boolean maxlevel1 = false;
					if (paramT1.getInt("Level") >= paramT1.getInt("LevelCap")) {
						maxlevel0 = true;
					}
					if (paramT2.getInt("Level") >= paramT2.getInt("LevelCap")) {
						maxlevel1 = true;
					}
					int cardtype0 = GamingScenes.UserInfo.CardInfoMap.get(paramT1.getInt("CardID")).cardtype;
					int cardtype1 = GamingScenes.UserInfo.CardInfoMap.get(paramT2.getInt("CardID")).cardtype;
					int card0 = paramT1.getInt("CardID");
					int card1 = paramT2.getInt("CardID");
					if (maxlevel0 ^ maxlevel1) {
						if (maxlevel0) {
							return -1;
						} else {
							return 1;
						}
					} else {
						boolean inFormation0 = isOnFormation(paramT1.getInt("ID"));
						boolean inFormation1 = isOnFormation(paramT2.getInt("ID"));
						if (inFormation0 ^ inFormation1) {
							if (inFormation0) {
								return -1;
							} else {
								return 1;
							}
						} else {
							int rank0 = paramT1.getInt("DP");
							int rank1 = paramT2.getInt("DP");
							int level0 = paramT1.getInt("Level");
							int level1 = paramT2.getInt("Level");
							if (rank0 == rank1) {
								if (cardtype0 == cardtype1) {
									if (level0 == level1) {
										c = card0 - card1;
									} else {
										c = level1 - level0;
									}
								} else {
									c = cardtype0 - cardtype1;
								}
							} else {
								if (rank1 == rank0) {
									c = card0 - card1;
								} else {
									c = rank1 - rank0;
								}
							}
						}
					}
				} else if (mType == 1 || mType == 7) {
					int cardtype0 = GamingScenes.UserInfo.CardInfoMap.get(paramT1.getInt("CardID")).cardtype;
					int cardtype1 = GamingScenes.UserInfo.CardInfoMap.get(paramT2.getInt("CardID")).cardtype;

					int rank0 = paramT1.getInt("DP");
					int rank1 = paramT2.getInt("DP");
					int level0 = paramT1.getInt("Level");
					int level1 = paramT2.getInt("Level");
					int card0 = paramT1.getInt("CardID");
					int card1 = paramT2.getInt("CardID");

					// Modes 1 and 7: card type 3 first, then lower DP, higher card type, lower
					// Level and lower CardID.
					if (cardtype0 == 3 && cardtype1 != 3) {
						return -1;
					} else if (cardtype0 != 3 && cardtype1 == 3) {
						return 1;
					} else if (rank0 == rank1) {

						if (cardtype0 == cardtype1) {
							if (level0 == level1) {
								c = card0 - card1;
							} else {
								c = level0 - level1;
							}
						} else {
							c = cardtype1 - cardtype0;
						}

					} else {
						if (rank1 == rank0) {
							c = card0 - card1;
						} else {
							c = rank0 - rank1;
						}
					}
				}
			} catch (Exception ex) {
			}
			return c;
		}

	}

	/**
	 * Orders property cards by their PCardInfoMap Level, highest first; errors compare as equal.
	 */
	class ComparatorPCard implements Comparator<JSONObject> {
		public int compare(JSONObject paramT1, JSONObject paramT2) {
			int c = 0;
			try {

				int level0 = GamingScenes.UserInfo.PCardInfoMap.get(paramT1.getString("PCardID")).Level;

				int level1 = GamingScenes.UserInfo.PCardInfoMap.get(paramT2.getString("PCardID")).Level;

				c = level1 - level0;

			} catch (Exception ex) {
			}
			return c;
		}

	}

	/**
	 * Holds one material slot's fields for the snapshot in mTempMats.
	 */
	static class MainMatInfo {
		public Object userdata;
		public String gameResourceId;
		public DrawItem[] subDraws;
	}

	/**
	 * Caller's font list; show() removes the main card's name font from it before recycling that
	 * font.
	 */
	public void setMainFontRes(ArrayList<String> fontRes) {
		mMainFontRes = fontRes;
	}

	/**
	 * Selected property cards per level, compared by disableSelForPCard() with the main card's
	 * remaining room at that level.
	 */
	private int mP1cardSelCount;
	private int mP2cardSelCount;
	private int mP3cardSelCount;

	/**
	 * Always false; the caller tracks completion through getResult().
	 */
	@Override
	public boolean isOver() {
		return false;
	}
}
