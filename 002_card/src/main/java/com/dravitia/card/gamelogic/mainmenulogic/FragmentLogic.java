/*
 * Runs the card-fragment screen, which has two views built into one shared UIList: the fragment
 * list with synthesis buttons and the decompose list of eligible cards. After the entry animation
 * it sends CardChip.Get. Taps on list buttons send CardChip.Synthesis or CardChip.Decompose.
 * onUpdateData writes each reply into the shared GamingScenes.UserInfo and rebuilds the current
 * view from it. step routes each frame through the scene animation, an optional card-detail
 * overlay and then the buttons and list. The "use universal pieces first" flag is loaded from
 * SharedPreferences and written back on dispose.
 */
package com.dravitia.card.gamelogic.mainmenulogic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;

import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.CommonDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.data.universalFragmentData.UniFragmentData;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.UserInfoUtil;
import com.dravitia.game.UI.UIList;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Switching views always goes through resetView and then a rebuild of the list, so item ids are
 * only unique within the view currently shown.
 */
public class FragmentLogic extends BaseGameLogic {

	/**
	 * Holds only the full-screen background. It is registered for drawing but is not put in engs,
	 * so it is not handed to ScenesAnim.
	 */
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private GameBtnEngine mBtnsEngine = null;
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;

	/**
	 * Engines handed to ScenesAnim for the coming and outing transitions; mBGEngine is
	 * deliberately not among them.
	 */
	private ArrayList<EngineInterface> engs = null;

	/**
	 * Header menu shared with other scenes. step reads its getResult to decide when and where this
	 * scene leaves.
	 */
	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	/**
	 * Non-null while a card-detail overlay is open. step gives it all input until it reports
	 * isOver, then drops it.
	 */
	private CardInfoLogic mCardInfoLogic = null;
	/**
	 * Replaced each time either view is built. Every slot copies its stencil rectangle from the
	 * list, so a slot must be added after the list it belongs to exists.
	 */
	private UIList mList = null;

	/**
	 * Suffix for slot and sub-item ids and the value stored in UserDataInt3. Each detail rebuild
	 * resets it to 0, and each slot that is added successfully increments it.
	 */
	private int mIndex = 0;
	/**
	 * Field initializers run before the constructor body, so Cardstart.mApp must already be set
	 * when this class is constructed.
	 */
	private SharedPreferences mFragmentConfig = Cardstart.mApp
			.getSharedPreferences("FragmentConfig", Context.MODE_PRIVATE);
	/**
	 * Defaults to false when never saved. UniFirstBtn toggles it, each synthesis request sends it
	 * as "upUp", and doDispose persists it.
	 */
	private boolean mUniFirst = mFragmentConfig.getBoolean("UniFirst", false);
	/**
	 * CardID of the last synthesis request. The success dialog uses it to find the card and its
	 * name when the reply arrives. It is -1 until a synthesis button is tapped.
	 */
	private int mCurrentSynFragmentID = -1;
	/**
	 * Owned-card "ID" (not CardID) of the last decompose request. The decompose reply removes this
	 * card from the user's cards.
	 */
	private int mCurDecomposeID = -1;

	public FragmentLogic(GameApplication app, SceneInterface si, int scenestype)
			throws GameException {
		super(app, si);
		mMainMenu = new MainMenuLogic(mApp, si, -3);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		// All five engines are registered so that DrawEngine.Draw in step renders them.
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		// mBGEngine is not added here, so ScenesAnim never sees it.
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mBtnsEngine);
		engs.add(mSelBtnEngine);
		engs.add(mInfoEngine);
		this.mScenesAnim = new ScenesAnim(engs, scenestype);
	}

	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		} else {
			try {
				JSONArray cardArray;
				int i;
				// Synthesis consumes chips, universal pieces and gold and adds a card. The whole
				// card list is therefore replaced, while the chip list is replaced only when the
				// reply includes it.
				if (resey.getCmd().equals("CardChip.Synthesis")) {
					GamingScenes.UserInfo.User = resjson.getJSONObject("User");
					if (resjson.has("CardChips"))
						GamingScenes.UserInfo.CardChipList = resjson.getJSONArray("CardChips");
					cardArray = resjson.getJSONArray("Cards");
					GamingScenes.UserInfo.CardList = cardArray;
					GamingScenes.UserInfo.UniversalFragmentList = resjson
							.getJSONArray("UniversalPieces");
					// CardsMap is cleared before it is refilled, so cards missing from the new
					// list do not linger. It is keyed by the string form of each card's "ID".
					GamingScenes.UserInfo.CardsMap.clear();
					for (i = 0; i < cardArray.length(); i++) {
						JSONObject cardObj = cardArray.getJSONObject(i);
						GamingScenes.UserInfo.CardsMap.put(
								String.valueOf(cardObj.getInt("ID")), cardObj);
					}
					// Refreshes the shared header from the new User object before the dialog
					// opens.
					MainHeadLogic.getInstance().initUserInfo(false);
					showSynthesisSuccessDialog();
				} else if (resey.getCmd().equals("CardChip.Get")) {
					GamingScenes.UserInfo.User = resjson.getJSONObject("User");
					GamingScenes.UserInfo.CardChipList = resjson
							.getJSONArray("CardChips");
					showAllFragmentDetail();
				} else if (resey.getCmd().equals("CardChip.Decompose")) {
					JSONObject ret = resjson.getJSONArray("UPieces")
							.getJSONObject(0);
					UserInfoUtil.addUniCardChip(ret);
					UserInfoUtil.removeCard(mCurDecomposeID);
					showDecomposeDetail();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	@Override
	public void doDispose() {
		// commit writes synchronously, so the flag is stored before the base class disposes the
		// scene.
		mFragmentConfig.edit().putBoolean("UniFirst", mUniFirst).commit();
		super.doDispose();
	}
	/**
	 * Builds the result dialog for the last synthesis: a tip line, the card head drawn through
	 * CardUtil.setSubCardProperty, and the card name with "x1". Its right button rebuilds the
	 * fragment list from the already-updated UserInfo. Every generated font resource is recorded
	 * in mFontRes, as elsewhere in this class.
	 */
	private void showSynthesisSuccessDialog() {
		CommonDialog dialog = new CommonDialog(1);
		dialog.setTitle("合成成功");
		DrawItem tipItem = new DrawItem();
		tipItem.Id = "finishtips";
		tipItem.Text = "碎片合成成功！您获得了 :";
		tipItem.GameResourceId = CardUtil.getFontRes(tipItem.Text);
		mFontRes.add(tipItem.GameResourceId);
		tipItem.WorldCenterX = -184;
		tipItem.WorldCenterY = 85;
		dialog.addDrawItem(tipItem);

		JSONObject card = CardUtil.getCardByCardID(mCurrentSynFragmentID);
		DrawItem head = new DrawItem();
		head.Id = "dateGirlHeadImg";
		head.GameResourceId = "";
		head.WorldCenterX = -130;
		head.WorldCenterY = -6;
		head.Width = 89;
		head.Height = 98;
		head.ZCWidth = head.Width;
		head.ZCHeight = head.Height;
		dialog.addDrawItem(head);

		// Only index 0 is created here; CardUtil.setSubCardProperty receives the array with index
		// 0 and the card to fill in the head.
		DrawItem[] subs = new DrawItem[5];
		subs[0] = new DrawItem();
		subs[0].Id = "girlheadBg";
		subs[0].GameResourceId = "";
		subs[0].SubCenterX = 0;
		subs[0].SubCenterY = 0;
		subs[0].ZCWidth = head.ZCWidth;
		subs[0].ZCHeight = head.ZCHeight;
		subs[0].SubEnableTouched = true;
		subs[0].UserData = card;

		CardUtil.setSubCardProperty(subs, card, 0);

		head.SubDraws = subs;

		// Looks up the static card data by the same CardID, because the display name comes from
		// CardInfoMap rather than from the owned-card JSON.
		CardData data = GamingScenes.UserInfo.CardInfoMap.get(mCurrentSynFragmentID);
		String text = data.Name + "x1";
		DrawItem infoItem = new DrawItem();
		infoItem.Id = "finishInfoImLevelName";
		infoItem.Text = text;
		infoItem.GameResourceId = CardUtil.getFontRes(infoItem.Text);
		mFontRes.add(infoItem.GameResourceId);
		infoItem.WorldCenterX = -73;
		infoItem.WorldCenterY = 29;
		infoItem.color = Util.colorFromHex(0xFFFFFFFF);
		dialog.addDrawItem(infoItem);
		// The listener is set before show is chained, so it is in place before the dialog appears.
		dialog.setRightBtnListener(new DialogClickListener() {
			
			@Override
			public void onClick() {
				try {
					showAllFragmentDetail();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).show();
	}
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
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		init();
		this.mScenesAnim.initComing();
		this.mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			@Override
			public void doWhenDoneOuting() {
			}
			@Override
			public void doWhenDoneComing() {
				try {
					// USERID + "" turns the numeric id into the string PostEntity takes.
					PostEntity pe = new PostEntity("CardChip.Get", ((Cardstart) mApp).USERID
							+ "", "1", "1");
					sendMsg(pe);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A JSON failure while building the first view is printed rather than aborting Initialize, so
	 * the animation and the Get request still start.
	 */
	private void init() {
		try {
			showAllFragmentView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches to the decompose view: it clears the top buttons and texts, sets the title, adds
	 * the back button at the top left, and creates a list whose geometry differs from the fragment
	 * view's.
	 */
	private void showDecomposeView() throws JSONException {
		resetView();
		setTitle("分  解");

		DrawItem backBtn = new DrawItem();
		backBtn.Id = "back_btn";
		backBtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		backBtn.Width = 136;
		backBtn.Height = 52;
		backBtn.WorldCenterX = 132;
		backBtn.WorldCenterY = 776;
		backBtn.BtnTextGameResourceID = "ty_all28";
		backBtn.BtnText = "返回";
		backBtn.BtnTextColor = Util.colorFromHex(0xfff1ecc4);
		backBtn.BtnDownTextColor = Util.colorFromHex(0xff5be1ff);
		backBtn.EnableTouched = true;
		mBtnsEngine.addToDrawList(backBtn);

		mList = new UIList(570, 536, 320, 466, 126, 565, false);
		mList.clearList();
		showDecomposeDetail();
	}

	/**
	 * Also called after a decompose reply. It clears the slots and rebuilds one slot per eligible
	 * card. It then adds the list's bottom line and the two universal-piece counts at y 181.
	 */
	private void showDecomposeDetail() throws JSONException {
		mSelBtnEngine.removeAll();
		mList.clearList();
		mIndex = 0;
		
		List<JSONObject> cardList = getOrderedCardList();
		for(JSONObject o : cardList) {
			addOneSelSlotDecompose(o);
		}
		
		
		mSelBtnEngine.addToDrawList(mList.getBottomLine());
		// The first count is placed at x 78 and the second at x 356. The ids 1 and 2 are the same
		// universal-piece keys used throughout this class.
		int x = 78;
		for (int i = 1; i <= 2; i++) {
			// The count is wrapped in "$" markers, the form of text that CardUtil.setSpecialColor
			// is given together with white throughout this class.
			String text = GamingScenes.UserInfo.UniFragmentInfoMap.get(i).name + ": $"
					+ getUniversalFragmentCount(i) + "$";
			String res = CardUtil.getFontRes(text, 26);
			mFontRes.add(res);
			mInfoEngine.setInfoText("uniCount" + i, res, text,
					Util.colorFromHex(0xff00e4ff), x, 181, 0, 0);
			DrawItem item = mInfoEngine.getDrawFont("uniCount" + i);
			CardUtil.setSpecialColor(item, text, Color.WHITE);
			x = 356;
		}
	}

	/**
	 * Keeps cards of rank 4 or higher whose type is neither 3 nor 4, that are not on the formation
	 * and are not "Engaging". It sorts them by DP ascending, then Level ascending, then CardID
	 * descending. For example, two cards with DP 100 at levels 5 and 3 put the level-3 card first.
	 * If reading a card fails, the list gathered so far is returned unsorted.
	 */
	private List<JSONObject> getOrderedCardList() {
		List<JSONObject> list = new ArrayList<JSONObject>();	
		try {
			for(int i = 0; i < GamingScenes.UserInfo.CardList.length(); i++) {
				JSONObject cards = GamingScenes.UserInfo.CardList.getJSONObject(i);
				CardData data = GamingScenes.UserInfo.CardInfoMap.get(cards.getInt("CardID"));
				int cardtype = data.cardtype;
				int star = data.rank;
				if(cardtype!=4&&
					cardtype!=3&&
					!CardUtil.isOnFormation(cards.getInt("ID"))&&
					star>=4&&!cards.getBoolean("Engaging")
					) {
					list.add(cards);
				}
			}
			Collections.sort(list, new Comparator<JSONObject>() {

				@Override
				public int compare(JSONObject lhs, JSONObject rhs) {
					// A pair whose fields cannot be read compares as equal (0).
					int i = 0;
					try {
						int dpL = lhs.getInt("DP");
						int dpR = rhs.getInt("DP");
						if(dpL==dpR) {
							int levelL = lhs.getInt("Level");
							int levelR = rhs.getInt("Level");
							if(levelL==levelR) {
								int cardidL = lhs.getInt("CardID");
								int cardidR = rhs.getInt("CardID");
								i = cardidR-cardidL;
							}else {
								i = levelL-levelR;
							}
						}else {
							i = dpL-dpR;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return i;
				}
			});
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds one decompose row with 13 sub-items. Index 0 is the touchable card head, 6 the row
	 * background, 7 the name and level, 8 the decompose yield and 10 the button. Entries 5, 9, 11
	 * and 12 get only ids. The button stores the owned-card "ID" in UserDataInt0 for stepList. Any
	 * exception skips the row without advancing mIndex.
	 */
	private void addOneSelSlotDecompose(JSONObject card) {
		DrawItem oneselslot = new DrawItem();
		try {
			int cardid = card.getInt("CardID");
			oneselslot.Id = "cardselslotidMT_" + mIndex;
			oneselslot.GameResourceId = "";
			oneselslot.Width = 565;
			oneselslot.Height = 125;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 125;
			oneselslot.WorldCenterX = 320;
			// The stencil is set to the list's rectangle so that rows scrolled past the list edge
			// are masked.
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();

			DrawItem[] subs = new DrawItem[13];
			subs[0] = new DrawItem();
			subs[0].Id = "headid_" + mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = -223;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 112;
			subs[0].ZCHeight = 118;
			subs[0].SubEnableTouched = true;
			subs[0].UserData = card;
			subs[0].UserDataInt3 = mIndex;
			CardUtil.setSubCardProperty(subs, card, 0);
			// Rank 4 maps to universal piece 1 and rank 5 to piece 2. The row shows how many of
			// that piece this card yields.
			int universalID = getUniversalFragmentID(cardid);
			UniFragmentData data = GamingScenes.UserInfo.UniFragmentInfoMap.get(universalID);
			subs[5] = new DrawItem();
			subs[5].Id = "doNothing";
			subs[6] = new DrawItem();
			subs[6].Id = "cardselslotid_" + mIndex;
			subs[6].GameResourceId = "tybtn_liebiao_tongyong";
			subs[6].SubCenterX = 4;
			subs[6].SubCenterY = -3;
			subs[6].ZCWidth = 565;
			subs[6].ZCHeight = 125;
			subs[6].UserDataBln0 = false;
			subs[6].FatherDraw = oneselslot;
			
			subs[7] = new DrawItem();
			subs[7].Id = "cardname" + mIndex;
			subs[7].Text = GamingScenes.UserInfo.CardInfoMap.get(cardid).Name+"  Lv."+card.getInt("Level");
			String fontRes = CardUtil.getFontRes(subs[7].Text, 28);
			mFontRes.add(fontRes);
			subs[7].GameResourceId = fontRes;
			subs[7].SubCenterX = -155;
			subs[7].SubCenterY = 34;
			
			
			subs[8] = new DrawItem();
			subs[8].Id = "canDecomposeCount:" + mIndex;
			subs[8].Text = "可分解" + data.name + ": $"
					+ getDecomposeCount(data, card) + "$";
			subs[8].color = Util.colorFromHex(0xff00e4ff);
			CardUtil.setSpecialColor(subs[8], subs[8].Text, Color.WHITE);
			subs[8].GameResourceId = CardUtil
					.getFontRes(subs[8].Text, 24);
			mFontRes.add(subs[8].GameResourceId);
			subs[8].SubCenterX = -155;
			subs[8].SubCenterY = -12;
			
			subs[9] = new DrawItem();
			subs[9].Id = "nUniversalFragmentCanUse:" + mIndex;
			subs[11] = new DrawItem();
			subs[12] = new DrawItem();
			subs[12].Id = "needGoldIcon" + mIndex;
			subs[11].Id = "needGlodCount" + mIndex;

			subs[10] = new DrawItem();
			subs[10].Id = "decomposeBtn" + mIndex;
			subs[10].SubCenterX = 212;
			subs[10].SubCenterY = 0;
			subs[10].ZCWidth = 105;
			subs[10].ZCHeight = 55;
			subs[10].BtnText = "分 解";
			subs[10].BtnTextGameResourceID = CardUtil.getFontRes(subs[10].BtnText, 24);
			mFontRes.add(subs[10].BtnTextGameResourceID);
			subs[10].GameResourceId = "tybtn_shengji_btn_xiao";
			subs[10].UserDataInt0 = card.getInt("ID");
			subs[10].SubEnableTouched = true;
			oneselslot.SubDraws = subs;
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the yield by EliteLevel: 0 gives commonAmount, 1 gives juniorAmount and 2 gives
	 * seniorAmount. Any other level, or a missing field, yields 0.
	 */
	private int getDecomposeCount(UniFragmentData data, JSONObject card) {
		try {
			int eLevel = card.getInt("EliteLevel");
			switch(eLevel) {
			case 0:
				return data.commonAmount;
			case 1:
				return data.juniorAmount;
			case 2:
				return data.seniorAmount;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Switches to the fragment view: it clears the top buttons and texts, sets the title, puts the
	 * decompose button at the top right, creates the list and fills it.
	 */
	private void showAllFragmentView() throws JSONException {
		resetView();
		setTitle("碎  片");
		DrawItem decomposeBtn = new DrawItem();
		decomposeBtn.Id = "DecomposeBtn";
		decomposeBtn.GameResourceId = "tybtn_btn_top_tongyong_R";
		decomposeBtn.Width = 136;
		decomposeBtn.Height = 52;
		decomposeBtn.WorldCenterX = 508;
		decomposeBtn.WorldCenterY = 776;
		decomposeBtn.EnableTouched = true;
		decomposeBtn.BtnText = "拆 解";
		decomposeBtn.BtnTextGameResourceID = CardUtil.getFontRes(decomposeBtn.BtnText, 28);
		mFontRes.add(decomposeBtn.BtnTextGameResourceID);
		mBtnsEngine.addToDrawList(decomposeBtn);

		mList = new UIList(570, 508, 320, 490, 126, 565, false);
		mList.clearList();
		showAllFragmentDetail();
	}

	/**
	 * Gold cost of synthesizing a card from its rank: 50000 for rank 4, 200000 for rank 5, and 0
	 * for any other rank.
	 */
	private int getNeedGold(int cardid) {
		int starLevel = GamingScenes.UserInfo.CardInfoMap.get(cardid).rank;
		int needGold = 0;
		switch (starLevel) {
		case 4:
			needGold = 50000;
			break;
		case 5:
			needGold = 200000;
			break;
		}
		return needGold;
	}

	/**
	 * Universal piece usable for a card: 1 for rank 4, 2 for rank 5, and 0 otherwise, which
	 * matches no piece in the count lookup.
	 */
	private int getUniversalFragmentID(int cardid) {
		int starLevel = GamingScenes.UserInfo.CardInfoMap.get(cardid).rank;
		int id = 0;
		switch (starLevel) {
		case 4:
			id = 1;
			break;
		case 5:
			id = 2;
			break;
		}
		return id;
	}

	/**
	 * Linear scan of the user's universal pieces. It returns the Amount of the first entry whose
	 * PieceID matches, or 0 when none matches or a field cannot be read.
	 */
	private int getUniversalFragmentCount(int id) {
		JSONArray arr = GamingScenes.UserInfo.UniversalFragmentList;
		try {
			for (int i = 0, len = arr.length(); i < len; i++) {
				JSONObject o = arr.getJSONObject(i);
				if (id == o.getInt("PieceID")) {
					return o.getInt("Amount");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Also called after a Get reply and from the success dialog. It clears the slots and adds the
	 * bottom controls and the two fixed universal-piece rows. Then it adds one row per chip with a
	 * positive Amount, in sorted order. When there is nothing to show, it centers a single tip
	 * text instead.
	 */
	private void showAllFragmentDetail() throws JSONException {
		mSelBtnEngine.removeAll();
		mList.clearList();
		mIndex = 0;
		JSONArray temp = GamingScenes.UserInfo.CardChipList;
		JSONArray temp2 = GamingScenes.UserInfo.UniversalFragmentList;
		// && binds tighter than ||, so this reads (chips non-empty) or (universal pieces
		// non-empty).
		if (temp != null && temp.length() > 0 || temp2 != null
				&& temp2.length() > 0) {
			showBottomView();
			addExpFragmentOnStar4();
			addExpFragmentOnStar5();
			ArrayList<JSONObject> tempList = new ArrayList<JSONObject>();
			// Chips with Amount 0 are dropped, so a fully spent chip gets no row.
			for (int i = 0, len = temp.length(); i < len; i++) {
				if(temp.getJSONObject(i).getInt("Amount") > 0)
					tempList.add(temp.getJSONObject(i));
			}
			Collections.sort(tempList, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject lhs, JSONObject rhs) {
					int i = 0;
					try {
						float l = (float) lhs.getInt("Amount")
								/ lhs.getInt("SynAmount");
						float r = (float) rhs.getInt("Amount")
								/ rhs.getInt("SynAmount");
						if (l == r || (l > 1 && r > 1)) {
							int cardidL = lhs.getInt("CardID");
							int cardidR = rhs.getInt("CardID");
							int starL = GamingScenes.UserInfo.CardInfoMap
									.get(cardidL).rank;
							int starR = GamingScenes.UserInfo.CardInfoMap
									.get(cardidR).rank;
							if (starL == starR) {
								i = cardidR - cardidL;
							} else {
								i = starR - starL;
							}
						} else {
							i = r - l > 0 ? 1 : -1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return i;
				}
			});
			for (int i = 0, len = tempList.size(); i < len; i++) {
				addOneSelSlotFragment(tempList.get(i));
			}
			mSelBtnEngine.addToDrawList(mList.getBottomLine());
		} else {
			String res = CardUtil.getFontRes("您还没有获得任何碎片", 24);
			mFontRes.add(res);
			try {
				// The x position centers the tip around 320 by subtracting half its measured
				// width.
				mInfoEngine.setInfoText("noCardChipTips", res, res,
						Util.colorFromHex(0xffffffff),
						320 - CardUtil.getBitmapFontWidth(res, res) / 2, 560, 0,
						0);
			} catch (GameException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws the universal-first toggle, with its image reflecting mUniFirst, and its label. It
	 * also draws the two universal-piece counts, right-aligned to x 580 by subtracting each text's
	 * measured width, at y 215 and then 183. These reuse the "uniCount" ids of the decompose view,
	 * which is safe because both views start with resetView.
	 */
	private void showBottomView() {
		DrawItem btn = new DrawItem();
		btn.Id = "UniFirstBtn";
		btn.GameResourceId = mUniFirst ? "fragment_suipian_wanneng_sel"
				: "fragment_suipian_wanneng";
		btn.Width = 49;
		btn.Height = 49;
		btn.WorldCenterX = 82;
		btn.WorldCenterY = 186;
		btn.EnableTouched = true;
		mBtnsEngine.addToDrawList(btn);
		
		String text = "优先使用万能碎片";
		String res = CardUtil.getFontRes(text, 26);
		mFontRes.add(res);
		mInfoEngine.setInfoText("unifirstTip", res, text,
				Util.colorFromHex(0xff00e4ff), 110, 198,
				0, 0);

		int y = 215;
		for (int i = 1; i <= 2; i++) {
			String text1 = GamingScenes.UserInfo.UniFragmentInfoMap.get(i).name + ": $"
					+ getUniversalFragmentCount(i) + "$";
			String res1 = CardUtil.getFontRes(text1, 26);
			mFontRes.add(res1);
			mInfoEngine.setInfoText("uniCount" + i, res1, text1,
					Util.colorFromHex(0xff00e4ff), 110, y, 0, 0);
			DrawItem item = mInfoEngine.getDrawFont("uniCount" + i);
			CardUtil.setSpecialColor(item, text1, Color.WHITE);
			try {
				item.WorldCenterX = 580 - CardUtil.getBitmapFontWidth(res1, item.Text);
			} catch (GameException e) {
				e.printStackTrace();
			}
			y -= 32;
		}
	}

	/**
	 * Fixed first row that synthesizes card 4101 from universal piece 1 alone. It needs 4 pieces
	 * and 10000 gold, and can be synthesized when at least 4 are held. The button data set in
	 * createRightSub sends this CardID with piece 1.
	 */
	private void addExpFragmentOnStar4() {
		boolean canSyn = false;
		DrawItem oneselslot = new DrawItem();
		int cardid = 4101;
		try {
			oneselslot.Id = "cardselslotidMT_" + mIndex;
			oneselslot.GameResourceId = "";
			oneselslot.Width = 565;
			oneselslot.Height = 125;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 125;
			oneselslot.WorldCenterX = 320;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();

			JSONObject card = CardUtil.getCardByCardID(cardid);
			DrawItem[] subs = new DrawItem[13];
			subs[0] = new DrawItem();
			subs[0].Id = "headid_" + mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = -223;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 112;
			subs[0].ZCHeight = 118;
			subs[0].SubEnableTouched = true;
			subs[0].UserData = card;
			subs[0].UserDataInt3 = mIndex;
			// The four-argument setSubCardProperty with true is the form used for every
			// fragment-view head.
			CardUtil.setSubCardProperty(subs, card, 0, true);
			
			int synAmount = 4;
			int needGold = 10000;
			boolean isGoldEnough = CardUtil.isGoldEnoughToBuy(needGold);
			int universalID = 1;
			int nUniverCount = getUniversalFragmentCount(universalID);
			if (nUniverCount >= synAmount)
				canSyn = true;

			subs[6] = new DrawItem();
			subs[6].Id = "cardselslotid_" + mIndex;
			subs[6].GameResourceId = "tybtn_liebiao_tongyong";
			subs[6].SubCenterX = 4;
			subs[6].SubCenterY = -3;
			subs[6].ZCWidth = 565;
			subs[6].ZCHeight = 125;
			subs[6].UserDataBln0 = false;
			subs[6].FatherDraw = oneselslot;

			subs[7] = new DrawItem();
			subs[7].Id = "cardname" + mIndex;
			subs[7].Text = GamingScenes.UserInfo.CardInfoMap.get(card.getInt("CardID"))
					.Name;
			String fontRes = CardUtil.getFontRes(subs[7].Text, 28);
			mFontRes.add(fontRes);
			subs[7].GameResourceId = fontRes;
			subs[7].SubCenterX = -155;
			subs[7].SubCenterY = 34;
			

			subs[8] = new DrawItem();
			subs[8].Id = "hadFragmentCount:" + mIndex;
			subs[8].Text = GamingScenes.UserInfo.UniFragmentInfoMap.get(universalID).name
					+ ": $" + nUniverCount + "/"+ synAmount +"$";
			subs[8].color = Util.colorFromHex(0xff00e4ff);
			CardUtil.setSpecialColor(subs[8], subs[8].Text, Color.WHITE);
			subs[8].GameResourceId = CardUtil.getFontRes(subs[8].Text,
					24);
			mFontRes.add(subs[8].GameResourceId);
			subs[8].SubCenterX = -155;
			subs[8].SubCenterY = -5;

			subs[9] = new DrawItem();
			subs[9].Id = "nUniversalFragmentCanUse:" + mIndex;
			createRightSub(subs, canSyn, needGold, isGoldEnough,cardid,universalID);
			oneselslot.SubDraws = subs;
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Second fixed row, shown with card 4101 and universal piece 2. It needs 2 pieces and 5000
	 * gold, and can be synthesized when at least 2 are held.
	 */
	private void addExpFragmentOnStar5() {
		boolean canSyn = false;
		DrawItem oneselslot = new DrawItem();
		int cardid = 4101;
		try {
			oneselslot.Id = "cardselslotidMT_" + mIndex;
			oneselslot.GameResourceId = "";
			oneselslot.Width = 565;
			oneselslot.Height = 125;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 125;
			oneselslot.WorldCenterX = 320;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();

			JSONObject card = CardUtil.getCardByCardID(cardid);
			DrawItem[] subs = new DrawItem[13];
			subs[0] = new DrawItem();
			subs[0].Id = "headid_" + mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = -223;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 112;
			subs[0].ZCHeight = 118;
			subs[0].SubEnableTouched = true;
			subs[0].UserData = card;
			subs[0].UserDataInt3 = mIndex;
			CardUtil.setSubCardProperty(subs, card, 0, true);
			
			int synAmount = 2;
			int needGold = 5000;
			boolean isGoldEnough = CardUtil.isGoldEnoughToBuy(needGold);
			int universalID = 2;
			int nUniverCount = getUniversalFragmentCount(universalID);
			if (nUniverCount >= synAmount)
				canSyn = true;

			subs[6] = new DrawItem();
			subs[6].Id = "cardselslotid_" + mIndex;
			subs[6].GameResourceId = "tybtn_liebiao_tongyong";
			subs[6].SubCenterX = 4;
			subs[6].SubCenterY = -3;
			subs[6].ZCWidth = 565;
			subs[6].ZCHeight = 125;
			subs[6].UserDataBln0 = false;
			subs[6].FatherDraw = oneselslot;

			subs[7] = new DrawItem();
			subs[7].Id = "cardname" + mIndex;
			subs[7].Text = GamingScenes.UserInfo.CardInfoMap.get(card.getInt("CardID"))
					.Name;
			String fontRes = CardUtil.getFontRes(subs[7].Text, 28);
			mFontRes.add(fontRes);
			subs[7].GameResourceId = fontRes;
			subs[7].SubCenterX = -155;
			subs[7].SubCenterY = 34;
			

			subs[8] = new DrawItem();
			subs[8].Id = "hadFragmentCount:" + mIndex;
			subs[8].Text = GamingScenes.UserInfo.UniFragmentInfoMap.get(universalID).name
					+ ": $" + nUniverCount + "/"+ synAmount +"$";
			subs[8].color = Util.colorFromHex(0xff00e4ff);
			CardUtil.setSpecialColor(subs[8], subs[8].Text, Color.WHITE);
			subs[8].GameResourceId = CardUtil.getFontRes(subs[8].Text,
					24);
			mFontRes.add(subs[8].GameResourceId);
			subs[8].SubCenterX = -155;
			subs[8].SubCenterY = -5;

			subs[9] = new DrawItem();
			subs[9].Id = "nUniversalFragmentCanUse:" + mIndex;
			createRightSub(subs, canSyn, needGold, isGoldEnough,cardid,universalID);
			oneselslot.SubDraws = subs;
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one chip row. The card's own chip count plus the usable universal pieces decide
	 * whether synthesis is possible, and the card's rank sets the gold cost and which universal
	 * piece applies. Any exception skips the row without advancing mIndex.
	 */
	private void addOneSelSlotFragment(JSONObject item) {
		DrawItem oneselslot = new DrawItem();
		try {
			int cardid = item.getInt("CardID");
			oneselslot.Id = "cardselslotidMT_" + mIndex;
			oneselslot.GameResourceId = "";
			oneselslot.Width = 565;
			oneselslot.Height = 125;
			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 125;
			oneselslot.WorldCenterX = 320;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mList.getmListWidth();
			oneselslot.StencilHeight = mList.getmListHeight();
			oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();

			JSONObject card = CardUtil.getCardByCardID(cardid);
			DrawItem[] subs = new DrawItem[13];
			subs[0] = new DrawItem();
			subs[0].Id = "headid_" + mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = -223;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 112;
			subs[0].ZCHeight = 118;
			subs[0].SubEnableTouched = true;
			subs[0].UserData = card;
			subs[0].UserDataInt3 = mIndex;
			CardUtil.setSubCardProperty(subs, card, 0, true);
			
			int amount = item.getInt("Amount");
			int synAmount = item.getInt("SynAmount");
			int needGold = getNeedGold(cardid);
			boolean isGoldEnough = CardUtil.isGoldEnoughToBuy(needGold);
			int universalID = getUniversalFragmentID(cardid);
			int nUniverCount = getUniversalFragmentCount(universalID);
			// at most half of the required pieces may be universal ones
			int nUniCanUse;
			if (nUniverCount > synAmount / 2)
				nUniCanUse = synAmount / 2;
			else
				nUniCanUse = nUniverCount;

			// Example: SynAmount 10, Amount 6 and 8 universal pieces. The cap is 10/2 = 5, so 6 +
			// 5 = 11 ≥ 10 and synthesis is possible. With SynAmount 5 the integer cap is 2.
			boolean canSyn = amount + nUniCanUse >= synAmount;

			subs[6] = new DrawItem();
			subs[6].Id = "cardselslotid_" + mIndex;
			subs[6].GameResourceId = "tybtn_liebiao_tongyong";
			subs[6].SubCenterX = 4;
			subs[6].SubCenterY = -3;
			subs[6].ZCWidth = 565;
			subs[6].ZCHeight = 125;
			subs[6].UserDataBln0 = false;
			subs[6].FatherDraw = oneselslot;

			subs[7] = new DrawItem();
			subs[7].Id = "cardname" + mIndex;
			subs[7].Text = GamingScenes.UserInfo.CardInfoMap.get(card.getInt("CardID"))
					.Name;
			String fontRes = CardUtil.getFontRes(subs[7].Text, 28);
			mFontRes.add(fontRes);
			subs[7].GameResourceId = fontRes;
			subs[7].SubCenterX = -155;
			subs[7].SubCenterY = 43;

			subs[8] = new DrawItem();
			subs[8].Id = "hadFragmentCount:" + mIndex;
			subs[8].Text = "碎片数量: $" + amount + "/"
					+ synAmount + "$";
			subs[8].color = Util.colorFromHex(0xff00e4ff);
			CardUtil.setSpecialColor(subs[8], subs[8].Text, Color.WHITE);
			// This row uses the fixed ty_all24 font resource rather than a generated one, so
			// nothing is added to mFontRes.
			subs[8].GameResourceId = "ty_all24";
			subs[8].SubCenterX = -155;
			subs[8].SubCenterY = 9;

			subs[9] = new DrawItem();
			subs[9].Id = "nUniversalFragmentCanUse:" + mIndex;
			subs[9].Text = "可用" + GamingScenes.UserInfo.UniFragmentInfoMap.get(universalID).name
					+ ": $" + nUniCanUse + "$";
			subs[9].color = Util.colorFromHex(0xff00e4ff);
			CardUtil.setSpecialColor(subs[9], subs[9].Text, Color.WHITE);
			subs[9].GameResourceId = CardUtil
					.getFontRes(subs[9].Text, 24);
			mFontRes.add(subs[9].GameResourceId);
			subs[9].SubCenterX = -155;
			subs[9].SubCenterY = -21;

			createRightSub(subs, canSyn, needGold, isGoldEnough,cardid,universalID);
			oneselslot.SubDraws = subs;
			mList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the right side of a row (sub-items 10 to 12). If synthesis is possible, it shows a
	 * button with the gold cost and an icon above it. The button is touchable and carries cardid
	 * and universalID in UserDataInt0/1 only when gold suffices; otherwise it is grayed and the
	 * cost is colored differently. If synthesis is not possible, it shows a 122x90 placeholder
	 * image, vertically centered, with no touch data.
	 */
	private void createRightSub(DrawItem[] subs, boolean canSyn, int needGold,
			boolean isGoldEnough,int cardid,int universalID) throws GameException {
		subs[11] = new DrawItem();
		subs[12] = new DrawItem();
		subs[12].Id = "needGoldIcon" + mIndex;
		subs[11].Id = "needGlodCount" + mIndex;

		subs[10] = new DrawItem();
		subs[10].Id = "synFragmentBtn" + mIndex;
		subs[10].SubCenterX = 212;
		subs[10].SubCenterY = -20;
		if (canSyn) {
			subs[10].ZCWidth = 105;
			subs[10].ZCHeight = 55;
			subs[10].BtnText = "合 成";
			subs[10].BtnTextGameResourceID = "ty_all24";
			subs[11].Text = String.valueOf(needGold);
			subs[11].GameResourceId = "ty_all24";
			// The cost text plus the 49-wide icon are centered over the button as one group. For
			// example, a text width of 60 gives w = 109, so the icon center is 212 - 54.5 + 24.5 =
			// 182 and the text center is 212 - 54.5 + 43 = 200.5.
			float w = CardUtil
					.getBitmapFontWidth(subs[11].GameResourceId, subs[11].Text)
					+ 49;
			subs[11].SubCenterX = subs[10].SubCenterX - w / 2 + 43;
			subs[11].SubCenterY = 35;

			subs[12].GameResourceId = "tybg_tubiao_youxibi";
			subs[12].ZCWidth = 49;
			subs[12].ZCHeight = 37;
			subs[12].SubCenterX = subs[10].SubCenterX - w / 2 + subs[12].ZCWidth
					/ 2;
			subs[12].SubCenterY = 25;
			if (isGoldEnough) {
				subs[10].GameResourceId = "tybtn_shengji_btn_xiao";
				subs[10].UserDataInt0 = cardid;
				subs[10].UserDataInt1 = universalID;
				subs[11].color = Util.colorFromHex(0xff00e4ff);
			} else {
				subs[10].GameResourceId = "tybtn_shengji_btn_xiao_gray";
				subs[11].color = Util.colorFromHex(0xffff7e37);
			}
			subs[10].SubEnableTouched = isGoldEnough;
		} else {
			subs[10].GameResourceId = "fragment_suipian_weicouqi";
			subs[10].ZCWidth = 122;
			subs[10].ZCHeight = 90;
			subs[10].SubCenterY = 0;
		}
	}

	/**
	 * Clears the text, top-button and list-row engines before a view switch. Both background
	 * engines are left as they are, and only mBg1's image is restored.
	 */
	private void resetView() {
		mInfoEngine.Reset();
		mBtnsEngine.Reset();
		mSelBtnEngine.Reset();
		mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
	}

	/**
	 * Centers the title on x 320 using its measured width in ty_all28.
	 */
	private void setTitle(String title) {
		try {
			mInfoEngine.setInfoText("titleText", "ty_all28", title,
					Util.colorFromHex(0xffffffff),
					320 - CardUtil
							.getBitmapFontWidth("ty_all28", title)
							/ 2, 790, 0, 0);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			if (!this.mScenesAnim.IsComingFinish) {
				this.mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else if (this.mScenesAnim.IsStartOut) {
				if (this.mScenesAnim.stepOuting()) {
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
			} else {
				if (mCardInfoLogic != null && !mCardInfoLogic.isOver()) {
					mCardInfoLogic.step(te, ke);
				} else if (mCardInfoLogic != null && mCardInfoLogic.isOver()) {
					mCardInfoLogic = null;
				} else {
					stepUI(te, ke);
					stepList(te, ke);
					mMainMenu.step(te, ke);
					// Any menu result other than Show starts leaving. Going to Main uses animation
					// type 0 and every other target uses 2.
					if (mMainMenu.getResult() != null
							&& mMainMenu.getResult() != GameStateManager.GameScene.Show) {
						this.mScenesAnim.IsStartOut = true;
						mWhichScene = mMainMenu.getResult();

						if (mWhichScene == GameStateManager.GameScene.Main) {
							this.mScenesAnim.setAnimtype(0);
						} else {
							this.mScenesAnim.setAnimtype(2);
						}
					}
				}
				DrawEngine.getInstance().Draw();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On touch up, it checks the top buttons under the finger and acts on the first one
	 * recognized. Sound plays for each item examined up to that point. mBtnsEngine.step runs every
	 * frame regardless, so button press states keep updating.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> list = mBtnsEngine.TouchedUpItems(
					te.TouchX, te.TouchY);
			try {
				for (DrawItem item : list) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// The toggle changes only the in-memory flag and the image. The next synthesis
					// request reads the flag, and doDispose saves it.
					if (item.Id.contains("UniFirstBtn")) {
						if (mUniFirst) {
							item.GameResourceId = "fragment_suipian_wanneng";			
						} else {
							item.GameResourceId = "fragment_suipian_wanneng_sel";
						}
						mUniFirst = !mUniFirst;
						break;
					} else if (item.Id.equals("DecomposeBtn")) {
						showDecomposeView();
						break;
					} else if (item.Id.equals("back_btn")) {
						showAllFragmentView();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mBtnsEngine.step(te, ke);
	}
	/**
	 * Touch-down position, used to tell taps from scrolls.
	 */
	private PointF downV = new PointF();
	/**
	 * Set once a drag moves more than 8 units vertically from the down point, for example down at
	 * y 400 and dragged to y 409. The following touch up is then treated as a scroll, not a tap.
	 */
	private boolean isCancelClick = false;
	/**
	 * Scrolls the list first, then handles taps on rows. A touch up acts only when the touch was
	 * not cancelled by dragging and the list reports the touch in its area. A head opens the
	 * card-detail overlay, a synthesis button posts cardID, pieceID and upUp, and a decompose
	 * button posts cardIDs.
	 */
	private void stepList(TouchEvent te, KeyEvent ke) {
		mList.stepList(te, ke);
		if (te != null && te.IsTouchDown) {
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		} else if (te != null && te.IsTouchDragged) {
			if(Math.abs(downV.y-te.TouchY)>8)
				isCancelClick = true;
		} else if (te != null && te.IsTouchUp) {
			if (!isCancelClick&& mList.isListArea()) {
				ArrayList<DrawItem> list = mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				try {
					for (DrawItem item : list) {
						try {
							SoundEngine.getInstance().playSound("sound_btn");
						} catch (GameException e) {
							e.printStackTrace();
						}
						if (item.Id.contains("headid_")) {
							mCardInfoLogic = new CardInfoLogic(mApp);
							mCardInfoLogic.show((JSONObject) item.UserData, null, 100);
							break;
						} else if (item.Id.contains("synFragmentBtn")) {
							PostEntity pe = new PostEntity(
									"CardChip.Synthesis",
									((Cardstart) mApp).USERID + "", "1", "1");
							pe.addNameValuePair("cardID",
									String.valueOf(item.UserDataInt0));
							pe.addNameValuePair("pieceID",
									String.valueOf(item.UserDataInt1));
							pe.addNameValuePair("upUp",
									String.valueOf(mUniFirst));
							// Stored before sending so that the reply handler's success dialog can
							// find the synthesized card.
							mCurrentSynFragmentID = item.UserDataInt0;
							sendMsg(pe);
							break;
						}else if (item.Id.contains("decomposeBtn")) {
							// Stored before sending because the decompose reply removes the card
							// by this owned-card ID.
							mCurDecomposeID = item.UserDataInt0;
							PostEntity pe = new PostEntity("CardChip.Decompose", ((Cardstart) mApp).USERID + "", "1", "1");
							pe.addNameValuePair("cardIDs", String.valueOf(mCurDecomposeID));
							sendMsg(pe);
							break;
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		mSelBtnEngine.step(te, ke);
	}
}
