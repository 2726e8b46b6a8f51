/*
 * Runs the invite-a-friend screen: the constructor lays out a background, a wait overlay, a back
 * button and a scrolling list, and show() registers the draw engines and posts a friend-bound
 * request through the app's UI handler. When updateData receives the reply, it copies the friends
 * into mFriend, sorts them by invite price (highest first) and builds one clipped list row per
 * friend. Step sends input either to an open card-info popup or to list scrolling and stepUI,
 * which record the user's choice in mResult for the caller to read through getResult and
 * getInvitedFirend. remove() unregisters the four engines and doDispose recycles the font
 * resources that rows created and recorded in mFontRes.
 */
package com.dravitia.card.gamelogic.changeposition;

import android.graphics.PointF;
import android.os.Message;
import android.util.Log;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dravitia.card.Cardstart;
import com.dravitia.card.LoadingLogic;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.GameLogic;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.UI.UIList;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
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

public class AskFriendLogic implements GameLogic {

	private FreeTypeFontGenerator mFontGtor = null;
	protected GameApplication mApp = null;
	private SceneInterface mSceneInterface = null;
	private int mIsSend = 0;
	private CardInfoLogic mCardInfoLogic = null;
	private DrawItem mCard = null;
	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mWaitEngine = null;

	private GameBtnEngine mBtnEngine = null;

	private GameBtnEngine mSelBtnEngine = null;

	private InfoEngine mInfoEngine = null;

	/**
	 * Raw FriendBounds array from the latest reply; order() copies it into mFriend before the rows
	 * are built.
	 */
	private JSONArray mFriendBounds = null;

	private DrawItem mBg1 = null;
	/**
	 * Running row counter, used in sub-item ids, row striping and the headid_ UserDataInt3;
	 * clearList resets it to 0.
	 */
	private int mIndex = 0;
	private DrawItem mBackbtn = null;
	private DrawItem mSellbtn = null;
	private DrawItem mWait = null;
	private DrawItem mWaitBg = null;
	/**
	 * Outcome code read by the caller: -1 before show, 0 while idle, 1 back pressed, 2 an invite
	 * button pressed (friend in mInvitedFirend), 3 the card-info popup is open, 4 no request sent
	 * because BindingState is 0 or FriendBound.Get returned fewer than two entries.
	 */
	private int mResult = -1;
	private int mUsedDP = -1;
	private UIList mGirlUIList = null;
	private ArrayList<JSONObject> mFriend = null;
	private ArrayList<JSONObject> mCardSellList = null;
	/**
	 * One entry per built row, in row order: the friend's SelfCard or null. CardInfoLogic.show
	 * receives it, so it must stay aligned with the rows, and clearList empties it together with
	 * them.
	 */
	private ArrayList<JSONObject> jcardlist = new ArrayList<JSONObject>();
	/**
	 * Position of the last touch-down, the reference point for drag detection in stepUI.
	 */
	private PointF downV = new PointF();

	/**
	 * Set once a drag moves more than 8 units vertically from the touch-down, so the release that
	 * ends a scroll is not taken as a tap on a row.
	 */
	private boolean isCancelClick = false;

	/**
	 * Friend JSON of the row whose invite button was last tapped; exposed through getInvitedFirend
	 * when mResult is 2.
	 */
	private JSONObject mInvitedFirend = null;

	@SuppressWarnings("deprecation")
	public AskFriendLogic(GameApplication app,
			SceneInterface sceneInterface) {
		// Any exception is printed and swallowed, so a failure leaves the fields after it null.
		try {
			mApp = app;
			mSceneInterface = sceneInterface;
			// Created before initUserInfo and before any row is built, because addOneSelSlot
			// appends to it and doDispose iterates it.
			mFontRes = new ArrayList<String>();
			mBGEngine = new GameObjectsEngine();
			mWaitEngine = new GameObjectsEngine();
			mBtnEngine = new GameBtnEngine();
			mSelBtnEngine = new GameBtnEngine();
			mInfoEngine = new InfoEngine();
			mWait = new DrawItem();
			mWait.Id = "wait_128_wait";
			mWait.GameResourceId = "waiting_wangluo9";
			mWait.Width = 157f;
			mWait.Height = 185f;
			mWait.WorldCenterX = 320f;
			mWait.WorldCenterY = 480f;

			mWaitBg = new DrawItem();
			mWaitBg.Id = "wait_128_bg";
			mWaitBg.GameResourceId = "tybg_black";
			mWaitBg.Width = 640f;
			mWaitBg.Height = 1140f;
			// A 640-wide overlay centred at x=320 spans the full layout width; alpha 0.6 dims
			// whatever is behind it.
			mWaitBg.WorldCenterX = 640f / 2;
			mWaitBg.WorldCenterY = 480f;
			mWaitBg.Alpha = 0.6f;

			mWaitEngine.addToDrawList(mWaitBg);
			mWaitEngine.addToDrawList(mWait);

			mBg1 = new DrawItem();
			mBg1.Id = "mainheadbgid";
			mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
			mBg1.Width = 596;
			mBg1.Height = 665;
			mBg1.WorldCenterX = 320f;
			mBg1.WorldCenterY = 475f;

			mBGEngine.addToDrawList(mBg1);

			mBackbtn = new DrawItem();
			mBackbtn.Id = "backsel_btn";
			mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
			mBackbtn.Width = 136f;
			mBackbtn.Height = 52f;
			mBackbtn.WorldCenterX = 132f;
			mBackbtn.WorldCenterY = 776f;
			mBackbtn.EnableTouched = true;
			mBackbtn.BtnTextGameResourceID = "ty_all28";
			mBackbtn.BtnText = "返回";
			mBackbtn.BtnTextColor = Util.colorFromHex(0xffffffff);

			mSellbtn = new DrawItem();
			mSellbtn.Id = "sell_btn";
			mSellbtn.GameResourceId = "tybtn_shengji_btn_xiao_gray";
			mSellbtn.Width = 149f;
			mSellbtn.Height = 70f;
			mSellbtn.WorldCenterX = 528f;
			mSellbtn.WorldCenterY = 187f;
			mSellbtn.EnableTouched = false;
			mSellbtn.BtnTextGameResourceID = "ty_all26";
			mSellbtn.BtnText = "出 售";
			mSellbtn.BtnTextOffsetX = 3f;
			mSellbtn.BtnTextOffsetY = 1f;
			mSellbtn.BtnTextColor = Util.colorFromHex(0xffcccccc);

			mBtnEngine.addToDrawList(mBackbtn);

			// Rows built in addOneSelSlot are 565 by 126 and copy this list's size and centre as
			// their stencil, so drawing is clipped to the list area.
			mGirlUIList = new UIList(570f, 492f, 320f, 476f, 126f, 565f, false);
			mFriend = new ArrayList<JSONObject>();
			mCardSellList = new ArrayList<JSONObject>();
			mCard = new DrawItem();
			initUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initUserInfo() {
		try {

			// Centres the title on x=320 by subtracting half of its rendered width; a width of 112
			// would put its left edge at 264.
			mInfoEngine.setInfoText("zzszsnxz", "ty_all28", "邀请好友",
					Util.colorFromHex(0xffffffff),
					320f - CardUtil.getBitmapFontWidth("ty_all28", "邀请好友") / 2f,
					787f, 0f, 0f);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show() {
		try {
			// Cleared to 0 first, so an earlier result is not seen again after the screen is
			// reopened.
			mResult = 0;
			DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
			// At checkpoint 10040 the story request is sent whatever the binding state; otherwise
			// an unbound user gets result 4 and no request goes out.
			if (GamingScenes.UserInfo.CheckPoint == 10040) {
				PostEntity pe = new PostEntity("FriendBound.GetForStory", ""
						+ ((Cardstart) mApp).USERID, "1", "1");
				sendMsg(pe);
			} else {
				if (GamingScenes.UserInfo.User.getInt("BindingState") == 0) {
					mResult = 4;
				} else {
					PostEntity pe = new PostEntity("FriendBound.Get", ""
							+ ((Cardstart) mApp).USERID, "1", "1");
					sendMsg(pe);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends every entry of mFriendBounds to mFriend, then sorts. It relies on clearList having
	 * emptied mFriend first; otherwise entries would appear twice.
	 */
	private void order() throws Exception {
		for (int j = 0; j < mFriendBounds.length(); j++) {
			JSONObject friends = mFriendBounds.getJSONObject(j);
			mFriend.add(friends);
			Log.d("zbh", "affffffffffas~ ");
		}
		ComparatorCard comparator = new ComparatorCard();
		Collections.sort(mFriend, comparator);
	}

	/**
	 * Rebuilds the list from scratch. Friends with ID 0 get no row. An exception partway through
	 * stops the remaining rows, but the list's bottom line is still added.
	 */
	private void doList() throws Exception {
		clearList();
		order();
		try {
			for (int j = 0; j < mFriend.size(); j++) {
				JSONObject friend = mFriend.get(j);
				if (friend.getInt("ID") == 0) {
					continue;
				}
				addOneSelSlot(friend);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSelBtnEngine.addToDrawList(mGirlUIList.getBottomLine());

	}

	/**
	 * Builds one list row: a 565 by 126 slot whose SubDraws hold the head, invite button, price,
	 * name, HP/ATK and skill items. The slot is clipped to the list's stencil.
	 */
	private DrawItem addOneSelSlot(JSONObject friend) {
		DrawItem oneselslot = new DrawItem();
		try {

			oneselslot.Id = "cardselslotidMT_" + mIndex;
			// Even rows have no background image and odd rows use the divider image, which gives
			// alternating rows.
			if (mIndex % 2 == 0) {
				oneselslot.GameResourceId = "";
			} else {
				oneselslot.GameResourceId = "tybg_jiangli_fenge";
			}
			oneselslot.Width = 565f;
			oneselslot.Height = 126f;
			oneselslot.ZCWidth = 565f;
			oneselslot.ZCHeight = 126f;
			oneselslot.WorldCenterX = 320f;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mGirlUIList.getmListWidth();
			oneselslot.StencilHeight = mGirlUIList.getmListHeight();
			oneselslot.StencilWorldCenterX = mGirlUIList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mGirlUIList.getListWorldCenterY();

			int add = 0;
			DrawItem[] subs = null;
			// Indexes up to add+10 are written later. Without a SelfCard, add stays 0, so 11 slots
			// suffice; with one, the 15 slots hold only while setSubCardProperty returns at most
			// 4.
			if (friend.has("SelfCard")) {
				subs = new DrawItem[15];
				jcardlist.add(friend.getJSONObject("SelfCard"));
			} else {
				subs = new DrawItem[11];
				jcardlist.add(null);
			}

			subs[0] = new DrawItem();
			subs[0].Id = "headid_" + mIndex;
			subs[0].GameResourceId = "";
			subs[0].SubCenterX = -220f;
			subs[0].SubCenterY = -3f;
			subs[0].ZCWidth = 108f;
			subs[0].ZCHeight = 114f;
			subs[0].SubEnableTouched = true;
			subs[0].UserData = friend;
			subs[0].UserDataInt3 = mIndex;

			// The offset returned here moves every later sub-item index, so the button, price and
			// stat items follow whatever card items were placed at the front.
			if (friend.has("SelfCard")) {
				add = CardUtil.setSubCardProperty(subs,
						friend.getJSONObject("SelfCard"), add);
			} else {
				subs[0].GameResourceId = CardUtil.getFriendRes(friend);
				subs[0].ZCWidth = 102f;
				subs[0].ZCHeight = 102f;
			}

			subs[add + 1] = new DrawItem();
			subs[add + 1].Id = "btnid_" + mIndex;
			subs[add + 1].GameResourceId = "tybtn_tanchu_btn_tongyong";
			subs[add + 1].SubCenterX = 195f;
			subs[add + 1].SubCenterY = -22f;
			subs[add + 1].ZCWidth = 151F;
			subs[add + 1].ZCHeight = 58f;
			// A remaining count of 0 or below shows the grey button and disables touch, so only
			// friends with invites left can produce result 2.
			int remain = friend.getInt("RemainInviteTimes");
			subs[add + 1].BtnText = "剩余" + remain + "次";
			subs[add + 1].BtnTextGameResourceID = "ty_all24";
			if (remain <= 0) {
				subs[add + 1].SubEnableTouched = false;
				subs[add + 1].GameResourceId = "tybtn_tanchu_btn_tongyong_gray";
			} else {
				subs[add + 1].SubEnableTouched = true;
				subs[add + 1].GameResourceId = "tybtn_tanchu_btn_tongyong";
			}

			subs[add + 1].UserData = friend;
			subs[add + 1].BtnTextOffsetY = 3f;

			subs[add + 2] = new DrawItem();
			subs[add + 2].Id = "coiniconid_" + mIndex;
			subs[add + 2].GameResourceId = "tybg_tubiao_youxibi";
			subs[add + 2].SubCenterX = 160f;
			subs[add + 2].SubCenterY = 35f;
			subs[add + 2].ZCWidth = 49f;
			subs[add + 2].ZCHeight = 37f;

			subs[add + 3] = new DrawItem();
			subs[add + 3].Id = "sjid_" + mIndex;
			subs[add + 3].Text = "" + friend.getInt("InvitePrice");
			subs[add + 3].GameResourceId = "ty_all24";
			subs[add + 3].SubCenterX = 188f;
			subs[add + 3].SubCenterY = 45f;
			subs[add + 3].color = Util.colorFromHex(0xfffff6bd);

			subs[add + 4] = new DrawItem();
			subs[add + 4].Id = "nameid";
			// With a SelfCard, the level is appended to the name; level 12 gives "name  Lv.12".
			String level = "";
			if (friend.has("SelfCard")) {
				level = "  Lv."
						+ friend.getJSONObject("SelfCard").getInt("Level");
			}
			subs[add + 4].Text = CardUtil.getFriendName(friend) + level;
			subs[add + 4].GameResourceId = CardUtil.getFriendName(friend);
			subs[add + 4].SubCenterX = -145f;
			subs[add + 4].SubCenterY = 40f;

			subs[add + 5] = new DrawItem();
			subs[add + 5].Id = "hpid";
			if (friend.has("SelfCard")) {
				subs[add + 5].Text = ""
						+ friend.getJSONObject("SelfCard").getString("HP");
			} else {
				subs[add + 5].Text = "";
			}
			subs[add + 5].GameResourceId = "ty_all22";
			subs[add + 5].SubCenterX = -119f;
			subs[add + 5].SubCenterY = 0f;
			subs[add + 5].color = Util.colorFromHex(0xffffffff);

			subs[add + 6] = new DrawItem();
			subs[add + 6].Id = "atkid";
			if (friend.has("SelfCard")) {
				subs[add + 6].Text = ""
						+ friend.getJSONObject("SelfCard").getString("ATK");
			} else {
				subs[add + 6].Text = "";
			}
			subs[add + 6].GameResourceId = "ty_all22";
			subs[add + 6].SubCenterX = -23f;
			subs[add + 6].SubCenterY = 0f;
			subs[add + 6].color = Util.colorFromHex(0xffffffff);

			subs[add + 7] = new DrawItem();
			subs[add + 7].Id = "hpicon";
			subs[add + 7].GameResourceId = "tybg_xiangqing_xue";
			subs[add + 7].SubCenterX = -132f;
			subs[add + 7].SubCenterY = -10f;
			subs[add + 7].ZCWidth = 34f;
			subs[add + 7].ZCHeight = 30f;

			subs[add + 8] = new DrawItem();
			subs[add + 8].Id = "atkicon";
			subs[add + 8].GameResourceId = "tybg_tubiao_gong";
			subs[add + 8].SubCenterX = -36f;
			subs[add + 8].SubCenterY = -10f;
			subs[add + 8].ZCWidth = 28f;
			subs[add + 8].ZCHeight = 29f;

			if (friend.has("SelfCard")) {
				JSONObject card = friend.getJSONObject("SelfCard");
				if (card.has("SkillID")) {
					subs[add + 9] = new DrawItem();
					subs[add + 9].Id = "skillicon";
					subs[add + 9].GameResourceId = "tybg_jineng1_xinpian"
							+ card.getString("SkillID");
					subs[add + 9].SubCenterX = -132f;
					subs[add + 9].SubCenterY = -39f;
					subs[add + 9].ZCWidth = 40f;
					subs[add + 9].ZCHeight = 40f;

					subs[add + 10] = new DrawItem();
					subs[add + 10].Id = "skilnameid";
					subs[add + 10].Text = GamingScenes.UserInfo.SkillInfoMap
							.get(card.getString("SkillID")).name;
					// The generated font resource is recorded in mFontRes so doDispose can recycle
					// it when the screen is removed.
					String skillName = CardUtil.getFontRes(subs[add + 10].Text,
							22);
					mFontRes.add(skillName);
					subs[add + 10].GameResourceId = skillName;
					subs[add + 10].SubCenterX = -111f;
					subs[add + 10].SubCenterY = -30f;
					subs[add + 10].color = Util.colorFromHex(0xff52e3f6);
				} else {
					subs[add + 9] = new DrawItem();
					subs[add + 9].Id = "skillicon";
					subs[add + 9].GameResourceId = "";
					subs[add + 9].SubCenterX = -132f;
					subs[add + 9].SubCenterY = -39f;
					subs[add + 9].ZCWidth = 40f;
					subs[add + 9].ZCHeight = 40f;

					subs[add + 10] = new DrawItem();
					subs[add + 10].Id = "skilnameid";
					subs[add + 10].Text = "";
					subs[add + 10].SubCenterX = -111f;
					subs[add + 10].SubCenterY = -30f;
					subs[add + 10].color = Util.colorFromHex(0xff52e3f6);
				}
			} else {
				subs[add + 9] = new DrawItem();
				subs[add + 9].Id = "skillicon";
				subs[add + 9].GameResourceId = "";
				subs[add + 9].SubCenterX = -132f;
				subs[add + 9].SubCenterY = -39f;
				subs[add + 9].ZCWidth = 40f;
				subs[add + 9].ZCHeight = 40f;

				subs[add + 10] = new DrawItem();
				subs[add + 10].Id = "skilnameid";
				subs[add + 10].Text = "";
				subs[add + 10].SubCenterX = -111f;
				subs[add + 10].SubCenterY = -30f;
				subs[add + 10].color = Util.colorFromHex(0xff52e3f6);
			}

			// Without a SelfCard, add is 0, so subs[1] is turned from the invite button into an
			// untouchable frame at the head's position. The price, stat and skill visuals are
			// blanked, and subs[5] becomes an orange notice line. This row can therefore never
			// yield an invite.
			if (!friend.has("SelfCard")) {
				subs[add + 1].GameResourceId = "tybg_haoyou_touxiang_bg2";
				subs[add + 1].BtnText = null;
				subs[add + 1].ZCWidth = 118f;
				subs[add + 1].ZCHeight = 118f;
				subs[add + 1].SubCenterX = -220f;
				subs[add + 1].SubCenterY = -3f;
				subs[add + 1].SubEnableTouched = false;
				subs[add + 2].GameResourceId = "";
				subs[add + 3].Text = null;
				subs[add + 3].GameResourceId = "";
				subs[add + 5].Text = "";
				subs[add + 6].Text = "";
				subs[add + 7].GameResourceId = "";
				subs[add + 8].GameResourceId = "";
				subs[add + 9].GameResourceId = "";
				subs[add + 10].GameResourceId = "";
				subs[add + 5].Text = "该好友还未获得主角卡！";
				subs[add + 5].GameResourceId = CardUtil.getFontRes(
						subs[add + 5].Text, 22);
				mFontRes.add(subs[add + 5].GameResourceId);
				subs[add + 5].SubCenterX = -145f;
				subs[add + 5].SubCenterY = 0f;
				subs[add + 5].color = Util.colorFromHex(0xffff720b);
			}
			oneselslot.SubDraws = subs;
			// The row goes into the list for scrolling and clipping, and into mSelBtnEngine for
			// drawing and hit testing.
			mGirlUIList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return oneselslot;
	}

	/**
	 * Resets every piece of per-list state together, so row ids, jcardlist and mFriend start again
	 * from index 0.
	 */
	private void clearList() {
		jcardlist.clear();
		mSelBtnEngine.removeAll();
		mGirlUIList.clearList();
		mFriend.clear();
		mIndex = 0;

	}

	/**
	 * Exceptions from unregistering or disposing are ignored without logging.
	 */
	public void remove() {
		try {
			DrawEngine.getInstance().RemoveBaseEngine(mBGEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mSelBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mBtnEngine);
			DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
			doDispose();
		} catch (Exception e) {

		}
	}

	/**
	 * On touch-up, it first checks the back button. List taps are then handled only when the
	 * gesture was not a drag and the touch is inside the list area.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		try {
			if (te != null && te.IsTouchUp) {
				ArrayList<DrawItem> at = mBtnEngine.TouchedUpItems(te.TouchX,
						te.TouchY);
				if (at != null && at.size() > 0 && at.get(0).Id.equals(mBackbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mResult = 1;
				} 
				// Only the first item returned for the release is examined. Its Id prefix, set in
				// addOneSelSlot, tells an invite button from a head.
				if (!isCancelClick && mGirlUIList.isListArea()) {
					ArrayList<DrawItem> eat = mSelBtnEngine.TouchedUpItems(
							te.TouchX, te.TouchY);
					// only the first touched item is handled
					Iterator<DrawItem> iterator = eat.iterator();
					if (iterator.hasNext()) {
						DrawItem di = iterator.next();
						if (di.Id.contains("btnid_")) {
							try {
								SoundEngine.getInstance().playSound("sound_btn");
							} catch (GameException e) {
								e.printStackTrace();
							}
							mInvitedFirend = (JSONObject) di.UserData;
							try {
								Log.d("zbh", "~ " + mInvitedFirend.getInt("ID"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mResult = 2;
						} else if (di.Id.contains("headid_")) {
							try {
								SoundEngine.getInstance().playSound("sound_btn");
							} catch (GameException e) {
								e.printStackTrace();
							}
							JSONObject friend = (JSONObject) di.UserData;
							// A head tap opens the card popup only for friends with a SelfCard;
							// for others, it just plays the sound.
							if (friend.has("SelfCard")) {
								mCardInfoLogic = new CardInfoLogic(mApp);
								mCard.UserData = friend.getJSONObject("SelfCard");
								mCardInfoLogic.show(
										friend.getJSONObject("SelfCard"),
										jcardlist, 100);
								mResult = 3;
							}
						}
					}
				} else {
					// Outside the list area or after a drag, the release is still passed to
					// mSelBtnEngine, but any touched items are ignored.
					mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
				}
			} else if (te != null && te.IsTouchDown) {
				downV.x = te.TouchX;
				downV.y = te.TouchY;
				isCancelClick = false;
			} else if (te != null && te.IsTouchDragged
					&& Math.abs(downV.y - te.TouchY) > 8) {
				isCancelClick = true;
			}
			// Both button engines are stepped on every call, whatever branch above was taken.
			mBtnEngine.step(te, ke);
			mSelBtnEngine.step(te, ke);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While a card-info popup is open, it alone gets the input. On the first Step after the popup
	 * ends, the result returns to 0 and the popup is dropped. Only then do list scrolling and
	 * stepUI resume.
	 */
	public void Step(TouchEvent te, KeyEvent ke) {

		if (mCardInfoLogic != null && !mCardInfoLogic.isOver()) {
			mCardInfoLogic.step(te, ke);
		} else if (mCardInfoLogic != null && mCardInfoLogic.isOver()) {
			mResult = 0;
			mCardInfoLogic = null;
		} else {
			mGirlUIList.stepList(te, ke);
			stepUI(te, ke);
		}

	}

	/**
	 * Font resource ids generated for skill names and the no-card notice, recycled one by one in
	 * doDispose.
	 */
	private ArrayList<String> mFontRes;

	@Override
	public void doDispose() {
		try {
			for (String res : mFontRes) {
				ResourceEngine.getInstance().recycleBMFontByResID(res);
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doReset() {

	}

	/**
	 * Increments the loading send count, which updateData decrements when a ResponseEntity
	 * arrives. The request is then posted as a Message to the app's UIHandler with this scene
	 * attached.
	 */
	private void sendMsg(PostEntity pe) {
		LoadingLogic.getInstance().increaseSendCount();
		pe.setSceneInterface(mSceneInterface);
		Message msg = new Message();
		msg.obj = pe;
		((Cardstart) mApp).UIHandler.sendMessage(msg);
	}

	public JSONObject getInvitedFirend(){
		return mInvitedFirend;
	}
	
	public int getResult() {
		return mResult;
	}

	/**
	 * Sorts by InvitePrice, highest first: for prices 50 and 30, 30 - 50 = -20, so the 50 friend
	 * comes first. A missing or unreadable price makes the pair compare as equal.
	 */
	class ComparatorCard implements Comparator<JSONObject> {

		@Override
		public int compare(JSONObject arg0, JSONObject arg1) {
			try {
				int rank0 = arg0.getInt("InvitePrice");
				int rank1 = arg1.getInt("InvitePrice");
				return rank1 - rank0;
			} catch (Exception e) {

			}
			return 0;
		}
	}

	/**
	 * Always false; the caller tracks progress through getResult instead.
	 */
	@Override
	public boolean isOver() {
		return false;
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	/**
	 * Only a ResponseEntity is handled, and each one decrements the loading count whatever its
	 * status. A 200 reply with an Error key goes to the game error handler; a non-200 status goes
	 * to the server error handler.
	 */
	@Override
	public void updateData(Object re) {
		if (re != null) {
			if (re instanceof ResponseEntity) {
				LoadingLogic.getInstance().reduceSendCount();
				try {
					ResponseEntity resey = (ResponseEntity) re;
					if (resey.getStatusCode() == 200) {
						JSONObject resjson = resey.getResponseJSONObj();
						if (resjson.has("Error")) {
							ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
						}else{
							if (resey.getCmd().equals("FriendBound.Get")) {
								mFriendBounds = resey.getResponseJSONObj().getJSONArray("FriendBounds");
								// FriendBound.Get needs more than one entry to build the list;
								// with one or none, the result becomes 4. The story variant always
								// builds the list and then, at checkpoint 10040, shows the guide.
								if(mFriendBounds.length() > 1){
									doList();
								}else{
									mResult = 4;
								}
							}else if (resey.getCmd().equals("FriendBound.GetForStory")) {
								mFriendBounds = resey.getResponseJSONObj().getJSONArray("FriendBounds");
								doList();
								if (GamingScenes.UserInfo.CheckPoint == 10040) {
									GuideActionLogic.getIns().showGuid10040();
								}
							} 
						}
					} else {
						ErrorProcess.processServerErrorCode(mApp);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("zbh", "ex " + e.getMessage());

				}
			}
		}
	}
}
