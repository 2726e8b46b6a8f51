/*
 * Runs the arena screen. It builds the background, the title labels, an exchange button and a
 * scrolling list of ranked opponents, then drives them each frame through step. Arena data comes
 * either from the constructor or from an Arena.Get request sent once the entry animation finishes.
 * onUpdateData and updateArena turn that JSON into list rows via doList and addOneSelSlot. Tapping
 * a row's challenge button builds a Battle.Pvp request that other code reads with
 * getArenaPostEntity; the server's reply either refreshes the list after a rank change or hands
 * reward and report data to the battle scene.
 */
package com.dravitia.card.gamelogic.arena;

import android.graphics.PointF;
import android.util.Log;

import com.badlogic.gdx.graphics.Color;
import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.battlelogic.BattleResult;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.APUtil;
import com.dravitia.card.tool.CardUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArenaLogic extends BaseGameLogic {

	/**
	 * Rank and points from the last arena data shown, published statically; both stay -1 until
	 * updateArena first reads them.
	 */
	public static int CURRENT_RANK = -1;
	public static int CURRENT_POINT = -1;

	private GameObjectsEngine mBGEngine = null;
	private GameObjectsEngine mBGEngine2 = null;
	private InfoEngine mInfoEngine = null;
	private GameBtnEngine mSelBtnEngine = null;
	private GameBtnEngine mBtnsEngine = null;
	private MainMenuLogic mMainMenu = null;
	private DrawItem mBackground = null;

	private DrawItem mBg1 = null;
	private DrawItem mExchangebtn = null;

	/**
	 * Opponent entries from the arena JSON's ArenaPlayers array; doList builds one list row per
	 * entry.
	 */
	private JSONArray mAPlayers = null;

	private UIList mPlayerList = null;

	private ConfirmDialog mCFDialog = null;

	private ArrayList<EngineInterface> engs = null;

	/**
	 * Touch-down position, compared against later drag events to tell a scroll from a tap.
	 */
	private PointF downV = new PointF();

	/**
	 * Set once a drag moves more than 8 pixels vertically from the touch-down point; a touch-up
	 * then skips row clicks, so scrolling the list does not start a challenge.
	 */
	private boolean isCancelClick = false;

	/**
	 * Battle.Pvp request prepared by doClick and read back through getArenaPostEntity; null until
	 * a challenge request is built.
	 */
	private PostEntity mPostEntity = null;

	/**
	 * Running row counter used to make sub-item ids unique and to alternate row backgrounds; reset
	 * by clearList.
	 */
	private int mIndex = 0;
	
	/**
	 * Arena state JSON with Rank, Point, AP and ArenaPlayers; null means the screen fetches it
	 * with Arena.Get after the entry animation.
	 */
	private JSONObject mJArena = null;

	/**
	 * Filled only by a Battle.Pvp reply without a rank change, for the battle scene to read
	 * through getJReward and getJBattleReport.
	 */
	private JSONObject mJReward = null;
	
	private JSONObject mJBattleReport = null;
	
	
	/**
	 * 构造资源
	 * 
	 * @throws GameException
	 */
	public ArenaLogic(GameApplication app, SceneInterface mf, JSONObject arena,
			int scenestype) throws GameException {
		super(app, mf);

		mJArena = arena;
		
		mMainMenu = new MainMenuLogic(mApp, mf, 3);

		mBGEngine = new GameObjectsEngine();
		mBGEngine2 = new GameObjectsEngine();
		mInfoEngine = new InfoEngine();

		mBtnsEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();

		// All five engines are registered for drawing, but mBGEngine is left out of engs below, so
		// the ScenesAnim is given only the other four and does not move the full-screen
		// background.
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);

		engs = new ArrayList<EngineInterface>();

		engs.add(mBGEngine2);
		engs.add(mSelBtnEngine);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);

		mScenesAnim = new ScenesAnim(engs, scenestype);
	}

	@Override
	public void Initialize() {

		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640f;
		mBackground.Height = 1140f;
		mBackground.WorldCenterX = 320;
		mBackground.WorldCenterY = 480;

		mBg1 = new DrawItem();
		mBg1.Id = "arenabg1";
		mBg1.GameResourceId = "arena_jingjichang_bg";
		mBg1.Width = 596;
		mBg1.Height = 665;
		mBg1.WorldCenterX = 320;
		mBg1.WorldCenterY = 475;

		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);

		mExchangebtn = new DrawItem();
		mExchangebtn.Id = "";
		mExchangebtn.GameResourceId = "tybtn_btn_top_tongyong_R";
		mExchangebtn.Width = 136;
		mExchangebtn.Height = 52;
		mExchangebtn.WorldCenterX = 508;
		mExchangebtn.WorldCenterY = 776;
		mExchangebtn.EnableTouched = true;
		mExchangebtn.BtnTextGameResourceID = "ty_all28";
		mExchangebtn.BtnText = "兑 换";
		mExchangebtn.BtnTextColor = Util.colorFromHex(0xFFF1ECC4);
		mExchangebtn.BtnDownTextColor = Util.colorFromHex(0xFF5BE1FF);
		mBtnsEngine.addToDrawList(mExchangebtn);

		mPlayerList = new UIList(570, 520, 320f, 422f, 116f, 560, false);

		MainHeadLogic.getInstance().show();

		mMainMenu.show();

		initArena();

		// 开始进入动画
		mScenesAnim.initComing();
		// Data loading waits for the entry animation. With no arena passed in, an Arena.Get
		// request is sent and the reply lands in onUpdateData; otherwise the passed-in arena fills
		// the list at once.
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {
			@Override
			public void doWhenDoneOuting() {
			}

			@Override
			public void doWhenDoneComing() {
				try {
					if (mJArena == null) {
						PostEntity pe = new PostEntity("Arena.Get",
								((Cardstart) mApp).USERID + "", "1", "1");
						sendMsg(pe);
					} else {
						mAPlayers = mJArena.getJSONArray("ArenaPlayers");
						updateArena();
					}
				} catch (Exception e) {
				}
			}
		});

	}

	private void initArena() {
		try {
			// The title is centred on x = 320 by subtracting half its bitmap-font width.
			mInfoEngine.setInfoText("jjc", "ty_all28", "竞技场", Util
					.colorFromHex(0xFFFFFFFF), 320 - CardUtil
					.getBitmapFontWidth("ty_all28", "竞技场") / 2, 787, 0, 0);

			mInfoEngine.setInfoText("pm", "ty_all24", "我的排名 :", Util
					.colorFromHex(0xFF7CE4FF), 80, 730, 0, 0);

			mInfoEngine.setInfoText("sxtl", "ty_all24", "挑战所需体力 :", Util
					.colorFromHex(0xFF7CE4FF), 374, 730, 0, 0);

			// 如果升级了解锁竞技场,NewLevel 赋为-1
			if (BattleResult.NewLevel == 13) {
				BattleResult.NewLevel = -1;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stepUI(TouchEvent te, KeyEvent ke) {

		// A new touch records its start point and clears the drag flag.
		if (te != null && te.IsTouchDown) {
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		} else if (te != null && te.IsTouchUp) {

			// 判断用户是否拖动过
			if (mPlayerList != null && !isCancelClick
					&& mPlayerList.isListArea()) {
				try {
					doClick(te);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			}

			// The exchange button is tested on every touch-up, after any row click. Its Id is
			// empty, so any touched item in mBtnsEngine with an empty Id matches; mExchangebtn is
			// the only item this class adds there.
			ArrayList<DrawItem> btnets = mBtnsEngine.TouchedUpItems(te.TouchX,
					te.TouchY);

			for (int i = 0; i < btnets.size(); i++) {
				DrawItem et = btnets.get(i);
				if (et.Id.equals(mExchangebtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					mWhichScene = GameStateManager.GameScene.ArenaExchange;
					mScenesAnim.IsStartOut = true;
					break;
				}
			}

		} else if (te != null && te.IsTouchDragged) {
			// Only vertical movement counts. For example, a drag from y 400 to 409 cancels the
			// click, while one to 407 does not.
			if (Math.abs(downV.y - te.TouchY) > 8f) {
				isCancelClick = true;
			}
		}

		// Both button engines are stepped every frame, with or without a touch, after the touch
		// handling above.
		mSelBtnEngine.step(te, ke);
		mBtnsEngine.step(te, ke);
	}

	public PostEntity getArenaPostEntity() {
		return mPostEntity;
	}

	// 只处理第一个被点中的项
	private void doClick(TouchEvent te) throws Exception {

		ArrayList<DrawItem> at = mSelBtnEngine.TouchedUpItems(te.TouchX,
				te.TouchY);
		for (DrawItem di : at) {
			// Only sub-items whose Id contains tzbtn_id, the challenge buttons built in
			// addOneSelSlot, start a battle.
			if (di.Id.contains("tzbtn_id")) {

				try {
					SoundEngine.getInstance().playSound("sound_btn");
				} catch (GameException e) {
					e.printStackTrace();
				}

				// 如果体力不足就弹出体力恢复面板
				try {
					// Below 12 AP, APUtil shows its dialog, passing this logic, and no request is
					// built.
					if (GamingScenes.UserInfo.AP < 12) {
						APUtil.showDialog(APUtil.checkState(), this);
					} else {
						PostEntity pe = new PostEntity("Battle.Pvp",
								((Cardstart) mApp).USERID + "", "1", "1");
						// The attacker rank comes from the arena JSON; the defender's ID and Rank
						// come from the player JSON stored as UserData on the button. A missing
						// key throws and is caught below, so the tap then does nothing.
						int atkrank = mJArena.getInt("Rank");
						pe.addNameValuePair("attackerRank", atkrank + "");

						JSONObject defp = (JSONObject) di.UserData;
						pe.addNameValuePair("defenderID", defp.getInt("ID")
								+ "");
						pe.addNameValuePair("defenderRank", defp
								.getInt("Rank") + "");

						mPostEntity = pe;
						
						// The sender marks the request as coming from the arena. The next scene is
						// Position, reached once the exit animation ends.
						mPostEntity.mSender = GameStateManager.GameScene.Arena.name();
						mWhichScene = GameStateManager.GameScene.Position;

						mScenesAnim.IsStartOut = true;
					}
				} catch (Exception e) {
				}
			}
			break;
		}
	}

	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			// 是不是刚进来 播放动画
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			} else {
				// 是不是退出呢 播放消失动画
				if (mScenesAnim.IsStartOut) {
					// isOver is raised only after stepOuting reports the exit animation finished,
					// so the next scene is taken from mWhichScene at that point.
					if (mScenesAnim.stepOuting()) {
						isOver = true;
					}
					DrawEngine.getInstance().Draw();
				} else {

					stepUI(te, ke);

					// The list is stepped only when it has rows.
					if (mPlayerList.getUIItemList().size() > 0) {
						mPlayerList.stepList(te, ke);
					}

					mMainMenu.step(te, ke);

					// Any menu result other than Show leaves the screen: Main uses exit animation
					// type 0, and every other target uses type 2.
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
		} catch (GameException e) {
			Log.d("eeee", e.getMessage());
			e.printStackTrace();
		}
	}

	private void doList() throws Exception {

		// Rebuilding starts from an empty list, so repeated updates do not stack rows.
		clearList();

		JSONObject player;
		boolean isSelf;
		int selfIndex = -1;
		for (int j = 0; j < mAPlayers.length(); j++) {

			player = mAPlayers.getJSONObject(j);
			// The own row is found by comparing each player's ID with the logged-in user's ID;
			// selfIndex is 1-based.
			if (player.getInt("ID") == GamingScenes.UserInfo.User.getInt("ID")) {
				isSelf = true;
			} else {
				isSelf = false;
			}

			if (isSelf) {
				selfIndex = j + 1;
			}
			
			addOneSelSlot(player, isSelf);
		}

		// When the user's own row is past the third, every row is shifted by one 116-pixel row
		// height for each position beyond three. For example, an own row fifth gives (5 - 3) * 116
		// = 232.
		if (selfIndex > 3) {
			int offsetY = (selfIndex - 3) * 116;
			for (DrawItem re : mPlayerList.getUIItemList()) {
				re.WorldCenterY += offsetY;
			}
		}
	}

	private DrawItem addOneSelSlot(JSONObject player, boolean isSelf) {
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "rewardselslotidMT_" + mIndex;
			// 每隔一行把背景设为其他颜色
			if (mIndex % 2 == 0) {
				oneselslot.GameResourceId = "";
			} else {
				oneselslot.GameResourceId = "tybg_jiangli_fenge";
			}

			// The own-row background overrides the alternating one.
			if (isSelf) {
				oneselslot.GameResourceId = "arena_jingjichang_ziji";
			}

			oneselslot.Width = 560f;
			oneselslot.Height = 116f;
			oneselslot.ZCWidth = 560;
			oneselslot.ZCHeight = 116;
			oneselslot.WorldCenterX = 320;
			// 添加遮罩
			oneselslot.StencilRes = "mask_masksq";
			// The stencil covers the whole list area, so rows are clipped to the list while it
			// scrolls.
			oneselslot.StencilWidth = mPlayerList.getmListWidth();
			oneselslot.StencilHeight = mPlayerList.getmListHeight();
			oneselslot.StencilWorldCenterX = mPlayerList
					.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mPlayerList
					.getListWorldCenterY();

			oneselslot.UserData = player;

			DrawItem sub[] = new DrawItem[10];
			sub[0] = new DrawItem();
			sub[0].Id = "lineid_" + mIndex;
			sub[0].GameResourceId = "";
			sub[0].SubCenterX = 0f;
			sub[0].SubCenterY = 53f;
			sub[0].ZCWidth = 544;
			sub[0].ZCHeight = 6;

			sub[1] = new DrawItem();
			sub[1].Id = "numid" + mIndex;
			// Ranks above 4 share the icon for 4. The number is printed as text only for rank 4
			// and up, so ranks 1 to 3 show their icon alone. For example, rank 7 gives
			// arena_jingjichang_paiming4 with the text 7.
			int rankres = player.getInt("Rank");
			if (player.getInt("Rank") > 4)
				rankres = 4;
			sub[1].GameResourceId = "arena_jingjichang_paiming" + rankres;
			if (player.getInt("Rank") < 4) {
				sub[1].BtnText = "";
			} else {
				sub[1].BtnText = player.getInt("Rank") + "";
			}
			sub[1].BtnTextGameResourceID = "ty_all28";
			sub[1].SubCenterX = -240f;
			sub[1].SubCenterY = 0f;
			sub[1].ZCWidth = 95;
			sub[1].ZCHeight = 80;

			sub[2] = new DrawItem();
			sub[2].Id = "iconid" + mIndex;
			sub[2].GameResourceId = "";
			sub[2].SubCenterX = -156f;
			sub[2].SubCenterY = 0f;
			sub[2].ZCWidth = 90;
			sub[2].ZCHeight = 90;

			sub[3] = new DrawItem();
			sub[3].Id = "rewardcontentid";
			// An Fname longer than five characters is cut to five plus an ellipsis and wrapped in
			// parentheses, giving Name(ABCDE...) Lv.N; an empty Fname adds nothing.
			String fname = player.getString("Fname");
			if (fname.length() > 5) {
				fname = fname.substring(0, 5);
				fname = fname + "...";
			}
			if (fname.length() > 0) {
				fname = "(" + fname + ")";
			}
			sub[3].Text = player.getString("Name") + fname + " Lv."
					+ player.getInt("Level");
			// Each generated font resource is recorded in mFontRes, inherited from the base class.
			String fontRes = CardUtil.getFontRes(sub[3].Text);
			mFontRes.add(fontRes);
			sub[3].GameResourceId = fontRes;
			sub[3].SubCenterX = -180f;
			sub[3].SubCenterY = 39f;
			sub[3].OutlineColor = Color.BLACK;

			sub[4] = new DrawItem();
			sub[4].Id = "zl_id";
			sub[4].Text = "战力:" + player.getInt("Power");
			sub[4].GameResourceId = "ty_all24";
			sub[4].SubCenterX = -180f;
			sub[4].SubCenterY = 12f;

			sub[5] = new DrawItem();
			sub[5].Id = "gold_id";
			sub[5].Text = "每小时获得" + player.getInt("MPoint") + "积分";
			sub[5].GameResourceId = CardUtil.getFontRes(sub[5].Text, 24);
			mFontRes.add(sub[5].GameResourceId);
			sub[5].SubCenterX = -180f;
			sub[5].SubCenterY = -16f;
			sub[5].color = Util.colorFromHex(0xFF75DBF4);

			sub[6] = new DrawItem();
			sub[6].Id = "hzicone_" + mIndex;

			sub[6].GameResourceId = "tybg_huizhang-" + player.getInt("TitleID");
			sub[6].ZCWidth = 36;
			sub[6].ZCHeight = 32;
			sub[6].SubCenterX = -20;
			sub[6].SubCenterY = 0;

			sub[7] = new DrawItem();
			sub[7].Id = "hzwz_" + mIndex;
			// The medal name and colour come from the user's medal map keyed by TitleID; an
			// unknown TitleID leaves the text empty and uncoloured.
			MedalData md = GamingScenes.UserInfo.MedalInfoMap.get(player
					.getInt("TitleID"));

			if (md != null) {
				sub[7].Text = md.name;
				sub[7].color = Util.colorFromHex(MedalData.colormap
						.get(md.star));
			} else {
				sub[7].Text = "";
			}

			fontRes = CardUtil.getFontRes(sub[7].Text, 24);
			mFontRes.add(fontRes);
			sub[7].GameResourceId = fontRes;
			sub[7].SubCenterX = 2;
			sub[7].SubCenterY = 12;

			sub[8] = new DrawItem();
			sub[8].Id = "tzbtn_id_" + mIndex;

			sub[8].GameResourceId = "tybtn_shengji_btn_xiao";
			sub[8].SubEnableTouched = true;

			sub[8].SubCenterX = 225f;
			sub[8].SubCenterY = 0f;
			sub[8].ZCWidth = 100;
			sub[8].ZCHeight = 55;

			sub[8].BtnText = "挑战";
			sub[8].BtnTextGameResourceID = "ty_all24";
			sub[8].BtnTextOffsetY = 2f;

			sub[8].UserData = player;

			// When CanAtk is false, the challenge button loses its image, text and touch, so
			// doClick cannot fire for that row.
			if (!player.getBoolean("CanAtk")) {
				sub[8].GameResourceId = "";
				sub[8].SubEnableTouched = false;
				sub[8].BtnText = "";
			}

			sub[9] = new DrawItem();
			sub[9].Id = "defeated_" + mIndex;
			sub[9].GameResourceId = "ty_all22";
			sub[9].Text = "曾打败你";
			sub[9].SubCenterX = 173f;
			sub[9].SubCenterY = 38f;
			sub[9].color = Util.colorFromHex(0xFFFFA34A);
			// A row flagged Defeated shows the label and moves the challenge button down to y -15
			// to make room for it.
			if (player.getBoolean("Defeated")) {
				sub[9].Alpha = 1f;
				sub[8].SubCenterY = -15f;
			} else {
				sub[9].Alpha = 0f;
			}

			// The row goes into both the scrolling list and mSelBtnEngine, which supplies the
			// touch hits. An exception before this point skips the row without advancing mIndex.
			oneselslot.SubDraws = sub;
			mPlayerList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return oneselslot;
	}

	private void clearList() {
		mSelBtnEngine.removeAll();
		mPlayerList.clearList();
		// Resetting mIndex restarts ids and the background alternation at zero.
		mIndex = 0;
	}

	private void updateArena() {

		try {
			if (mJArena != null) {
				// Each getInt throws on a missing key, and the catch below ends the update at that
				// point, before the labels and list are touched.
				mJArena.getInt("Power");
				int point = mJArena.getInt("Point");
				int rak = mJArena.getInt("Rank");
				CURRENT_RANK = rak;
				CURRENT_POINT = point;
				int ap = mJArena.getInt("AP");

				// The values sit at y 730 beside the labels drawn in initArena.
				mInfoEngine.setInfoText("pmnb", "ty_all24", rak + "", Util
						.colorFromHex(0xFFFFFFFF), 200, 730, 0, 0);
				mInfoEngine.setInfoText("sxtlnb", "ty_all24", ap + "", Util
						.colorFromHex(0xFFFFFFFF), 540, 730, 0, 0);

				doList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();

		// 先检测有没有服务端逻辑错误
		if (resjson.has("Error")) {
			// 以错误码方式处理
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		} else {
			if (resey.getCmd().equals("Arena.Get")) {
				mJArena = resey.getResponseJSONObj().getJSONObject("Arena");
				mAPlayers = mJArena.getJSONArray("ArenaPlayers");
				updateArena();
			}else if (resey.getCmd().equals("User.BuyAP")) {
				
				JSONObject result = resey.getResponseJSONObj();
				if (result.has("User")) {
					GamingScenes.UserInfo.User = result.getJSONObject("User");
					MainHeadLogic.getInstance().initUserInfo(true);
				}
			}  else if (resey.getCmd().equals("Battle.Pvp")) {
				JSONObject result = resey.getResponseJSONObj();

				// With RankChanged set, the stored arena and players are replaced now, but the
				// list is redrawn only when the dialog's right button is pressed.
				boolean ischange = result.getBoolean("RankChanged");
				
				if (ischange) {
					mCFDialog = new ConfirmDialog("排名已变化", 0, "changeconfirm");
					
					mCFDialog.show();
					
					mCFDialog.setRightBtnListener(new DialogClickListener(){

						@Override
						public void onClick() {
							if (mCFDialog.getID().equals("changeconfirm")) {
								updateArena();
							}
						}
						
					});
					
					mJArena = result.getJSONObject("Arena");
					mAPlayers = mJArena.getJSONArray("ArenaPlayers");
					
					
				} else {

					// The previous user record is kept in OldUser before the new one is installed.
					GamingScenes.UserInfo.OldUser = GamingScenes.UserInfo.User;
					GamingScenes.UserInfo.User = null;
					GamingScenes.UserInfo.User = result.getJSONObject("User");

					MainHeadLogic.getInstance().initUserInfo(true);

					mJReward = result.getJSONObject("Reward");
					mJBattleReport = result.getJSONObject("BattleReport");
					
					// The arena returned with the battle is stored for the battle scene and is not
					// shown here.
					GamingScenes.UserInfo.PvpReturnArena = result.getJSONObject("Arena");
					
					mWhichScene = GameStateManager.GameScene.Battle;
					// isOver is set directly, so this switch to Battle skips the exit animation
					// used by the other scene changes.
					isOver = true;
				}
			}
		}
	}
	
	public JSONObject getJReward() {
		return mJReward;
	}
	
	public ArrayList<EngineInterface> getEngs() {
		return engs;
	}

	public JSONObject getJBattleReport() {
		return mJBattleReport;
	}
	
	/**
	 * 直接跳转到某个场景
	 * 
	 * @param to
	 */
	@Override
	public void setToWhichScene(GameStateManager.GameScene to) {
		// Starting the exit animation before delegating makes a direct jump play the same exit
		// animation as the other scene changes.
		mScenesAnim.IsStartOut = true;
		super.setToWhichScene(to);
	}
}
