/*
 * Runs the mail screen: it lists the player's letters in a scrolling UIList, opens a MailBodyLogic
 * over the list when a row is tapped, and can empty the mailbox after a confirmation dialog.
 * Initialize builds the fixed items and starts the entry animation, and Letter.Get is sent only
 * once that animation finishes. onUpdateData turns each letter reply into rows through doList.
 * step routes each frame to, in order, the entry animation, the exit animation, an open mail body,
 * or the list. On each letter reply the letters array, the shared GamingScenes.UserInfo and the
 * header's mail display are updated together.
 */
package com.dravitia.card.gamelogic.mail;

import android.graphics.PointF;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.BaseDialog;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gameengine.ScenesAnimListener;
import com.dravitia.card.gamelogic.data.boss.BossInfoData;
import com.dravitia.card.gamelogic.data.guardQueen.GqItemData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailLogic extends BaseGameLogic {

	private GameObjectsEngine mBGEngine = null;
	private GameBtnEngine mBtnsEngine = null;
	/**
	 * mSelBtnEngine draws the inner panel mBg1, the letter rows and the list's bottom line, and
	 * mBtnsEngine holds the clear-all button.
	 */
	private GameBtnEngine mSelBtnEngine = null;
	private InfoEngine mInfoEngine = null;

	private MainMenuLogic mMainMenu = null;

	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;

	private DrawItem mBackbtn = null;
	private DrawItem mDeleteAllBtn = null;

	private MailBodyLogic mMailBodyLogic = null;

	/**
	 * Letters array from the last Letter.Get, Letter.Read or Letter.Delete reply; addOneSelSlot
	 * reads each element as one letter object.
	 */
	private JSONArray mLetters = null;

	/**
	 * Count of rows added since the last clearList; it numbers the row Ids and picks the
	 * alternating row background.
	 */
	private int mIndex = 0;

	private UIList mMailUIList = null;

	/**
	 * Engines handed to ScenesAnim; while a mail body is open this refers to the body's own list
	 * instead.
	 */
	private ArrayList<EngineInterface> engs = null;

	public MailLogic(GameApplication app, SceneInterface sceneInterface, int scenestype) throws GameException {
		super(app, sceneInterface);
		mMainMenu = new MainMenuLogic(mApp, sceneInterface, -3);
		mBGEngine = new GameObjectsEngine();
		mBtnsEngine = new GameBtnEngine();
		mSelBtnEngine = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		// 绘图注册方法
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		// engs leaves out mBGEngine, so the background is not given to ScenesAnim while the other
		// three engines are.
		engs = new ArrayList<EngineInterface>();
		engs.add(mSelBtnEngine);
		engs.add(mBtnsEngine);
		engs.add(mInfoEngine);
		mScenesAnim = new ScenesAnim(engs, scenestype);
	}

	public void Initialize() {

		// Items use world coordinates of a 640-wide layout; for example the back button, centred
		// at x=132 with width 136, spans 64 to 200.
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

		// The background goes to mBGEngine but mBg1 goes to mSelBtnEngine, which is why clearList
		// adds mBg1 back after removeAll.
		mBGEngine.addToDrawList(mBackground);
		mSelBtnEngine.addToDrawList(mBg1);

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
		mBackbtn.BtnTextColor = Util.colorFromHex(0xfff1ecc4);
		mBackbtn.BtnDownTextColor = Util.colorFromHex(0xff5be1ff);

		// 清除按钮
		mDeleteAllBtn = new DrawItem();
		mDeleteAllBtn.Id = "equ_btn";
		mDeleteAllBtn.GameResourceId = "tybtn_tanchu_btn_tongyong";
		mDeleteAllBtn.Width = 181;
		mDeleteAllBtn.Height = 55;
		mDeleteAllBtn.WorldCenterX = 320;
		mDeleteAllBtn.WorldCenterY = 187;
		mDeleteAllBtn.EnableTouched = true;
		mDeleteAllBtn.BtnTextGameResourceID = "ty_all28";
		mDeleteAllBtn.BtnText = "清  空";
		mDeleteAllBtn.BtnTextOffsetY = 3;
		mDeleteAllBtn.BtnTextColor = Util.colorFromHex(0xffffffff);

		// Only the clear-all button is added here; doList removes it with removeAll when a reply
		// holds no letters, and only Initialize adds it.
		mBtnsEngine.addToDrawList(mDeleteAllBtn);

		// The row size 104 by 565 matches the height and width that addOneSelSlot gives each slot.
		mMailUIList = new UIList(570, 492, 320, 476, 104, 565, false);

		MainHeadLogic.getInstance().show();
		mMainMenu.show();

		initFormation();

		// Letter.Get is sent from doWhenDoneComing, so the list stays empty until the entry
		// animation ends; any exception while sending is dropped without a trace.
		mScenesAnim.initComing();
		mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {

			@Override
			public void doWhenDoneOuting() {
			}

			@Override
			public void doWhenDoneComing() {
				try {
					PostEntity pe = new PostEntity("Letter.Get", ((Cardstart) mApp).USERID + "", "1", "1");
					sendMsg(pe);
				} catch (Exception e) {
				}
			}
		});
	}

	private void initFormation() {
		try {
			// Centres the title on x=320 by subtracting half its bitmap-font width, so a text 112
			// wide starts at 264.
			mInfoEngine.setInfoText("szsjsn", "ty_all28", "系统信件", Util.colorFromHex(0xffffffff), 320 - CardUtil.getBitmapFontWidth("ty_all28", "系统信件") / 2f, 787, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void doList() throws Exception {
		// clearList resets mIndex to 0, so rebuilt rows restart their Ids and alternating
		// backgrounds from the first row.
		clearList();
		for (int j = 0; j < mLetters.length(); j++) {
			JSONObject letter = mLetters.getJSONObject(j);
			addOneSelSlot(letter);
		}
		// An empty array shows the "tsmy" notice and removes the clear-all button; a non-empty
		// array removes the notice.
		if (mLetters.length() <= 0) {
			mInfoEngine.setInfoText("tsmy", "ty_all28", "当前没有信件", Util.colorFromHex(0xffffffff), 320 - CardUtil.getBitmapFontWidth("ty_all28", "当前没有邮件") / 2f, 690, 490, 0, 0);
			mBtnsEngine.removeAll();
		} else {
			mInfoEngine.removeInfoText("tsmy");
		}
		// The bottom line is added again after every rebuild because clearList's removeAll drops
		// it together with the rows.
		mSelBtnEngine.addToDrawList(mMailUIList.getBottomLine());

	}

	/**
	 * Builds one touchable row, clipped by a stencil to the list area, with six sub-items; it
	 * stores the letter JSON in UserData and the title in UserDataStr0 for doClick. If any JSON
	 * read throws, the row is still returned but is never added to the list or engine, and mIndex
	 * stays unchanged.
	 */
	private DrawItem addOneSelSlot(JSONObject mail) {
		DrawItem oneselslot = new DrawItem();
		try {
			oneselslot.Id = "mailselslotidMT_" + mIndex;
			// Even rows get no background resource and odd rows get the divider, so rows 0, 1, 2
			// and 3 go blank, divider, blank, divider.
			if (mIndex % 2 == 0) {
				oneselslot.GameResourceId = "";
			} else {
				oneselslot.GameResourceId = "tybg_jiangli_fenge";
			}
			oneselslot.Width = 565;
			oneselslot.Height = 104;

			oneselslot.ZCWidth = 565;
			oneselslot.ZCHeight = 104;

			oneselslot.WorldCenterX = 320;
			oneselslot.StencilRes = "mask_masksq";
			oneselslot.StencilWidth = mMailUIList.getmListWidth();
			oneselslot.StencilHeight = mMailUIList.getmListHeight();
			oneselslot.StencilWorldCenterX = mMailUIList.getListWorldCenterX();
			oneselslot.StencilWorldCenterY = mMailUIList.getListWorldCenterY();

			oneselslot.EnableTouched = true;

			oneselslot.UserData = mail;

			DrawItem subs[] = new DrawItem[6];

			// 最左边的新邮件或者已读邮件的标示
			subs[0] = new DrawItem();
			subs[0].Id = "mailid_" + mIndex;
			boolean isread = mail.getBoolean("IsRead");
			subs[0].GameResourceId = isread ? "mail_xinjian_yidu" : "mail_xinjian_weidu";
			subs[0].SubCenterX = -240;
			subs[0].SubCenterY = 0;
			subs[0].ZCWidth = 66;
			subs[0].ZCHeight = 74;

			// 右边进入箭头
			subs[1] = new DrawItem();
			subs[1].Id = "goiconid_" + mIndex;
			subs[1].GameResourceId = "mail_xinjian_jinru";
			subs[1].SubCenterX = 261;
			subs[1].SubCenterY = 0;
			subs[1].ZCWidth = 31;
			subs[1].ZCHeight = 60;

			// 邮件标题
			subs[2] = new DrawItem();
			subs[2].Id = "titleid";
			// The title depends on Type: 4 or less comes from LetterInfoMap, 5 and 6 from the boss
			// and guard-queen name maps plus a suffix, 7 and 9 are fixed text, and 10 uses the
			// title sent by the server. Type 8 or anything above 10 leaves the title empty.
			int type = mail.getInt("Type");
			String title = "";
			if (type <= 4) {
				title = GamingScenes.UserInfo.LetterInfoMap.get(type).title;
			} else if (type == 5) {
				BossInfoData data = GamingScenes.UserInfo.bossInfoDataMap.get(mail.getJSONObject("BossBody").getInt("BossID"));
				title = data.name + "结算";
			} else if (type == 6) {
				GqItemData data = GamingScenes.UserInfo.guardQueenItemMap.get(mail.getJSONObject("GuardQueenBody").getInt("ItemID"));
				title = data.name + "结算";
			} else if (type == 7) {
				title = "爱的试炼排名奖励";
			} else if (type == 9) {
				title = "被抢啦~";
			} else if (type == 10) {
				title = mail.getJSONObject("FreeContentBody").getString("Title");
			}
			subs[2].Text = title;
			// A font resource is built for each text and recorded in the inherited mFontRes list,
			// so the title and the sender each add one entry per row.
			String fontRes = CardUtil.getFontRes(title + "_", 24);
			mFontRes.add(fontRes);
			subs[2].GameResourceId = fontRes;
			oneselslot.UserDataStr0 = title;
			subs[2].SubCenterX = -186;
			subs[2].SubCenterY = 26;
			subs[2].color = Util.colorFromHex(0xffffffff);

			// 寄邮件的人
			subs[3] = new DrawItem();
			subs[3].Id = "senderid";
			subs[3].Text = mail.getString("Sender");
			fontRes = CardUtil.getFontRes(subs[3].Text + "_", 24);
			mFontRes.add(fontRes);
			subs[3].GameResourceId = fontRes;
			subs[3].SubCenterX = -186;
			subs[3].SubCenterY = -5;
			subs[3].color = Util.colorFromHex(0xff7ce4ff);

			// 邮件的时间
			subs[4] = new DrawItem();
			subs[4].Id = "dataid";
			// SendTime is reformatted to year/month/day and drawn with the fixed ty_all26 font, so
			// no font resource is built per row for it.
			subs[4].Text = Util.toFormateDate(mail.getString("SendTime"), "yyyy/MM/dd");
			subs[4].GameResourceId = "ty_all26";
			subs[4].SubCenterX = 64;
			subs[4].SubCenterY = 10;
			subs[4].color = Util.colorFromHex(0xffffffff);

			// 升降品级图表
			subs[5] = new DrawItem();
			subs[5].Id = "sjiconid";
			// Only Type 1 and 2 letters get an up or down icon; other types get an empty resource.
			if (mail.getInt("Type") == 1) {
				subs[5].GameResourceId = "mail_xinjian_shangsheng";
			} else if (mail.getInt("Type") == 2) {
				subs[5].GameResourceId = "mail_xinjian_xiajiang";
			} else {
				subs[5].GameResourceId = "";
			}
			subs[5].SubCenterX = 0;
			subs[5].SubCenterY = 13;
			subs[5].ZCWidth = 25;
			subs[5].ZCHeight = 31;

			oneselslot.SubDraws = subs;
			oneselslot.UserDataBln0 = false;

			// The row goes to the UIList for layout and scrolling and to mSelBtnEngine for drawing
			// and touch, and clearList empties both together.
			mMailUIList.addItem(oneselslot);
			mSelBtnEngine.addToDrawList(oneselslot);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oneselslot;
	}

	private void clearList() {
		// removeAll also drops mBg1 and the bottom line, so mBg1 is added back here and doList
		// adds the line back.
		mSelBtnEngine.removeAll();
		mSelBtnEngine.addToDrawList(mBg1);
		mMailUIList.clearList();
		mIndex = 0;
	}

	/**
	 * Position of the last touch-down; its vertical part decides whether a drag cancels the tap.
	 */
	private PointF downV = new PointF();
	// 当滑动列表时关闭点击事件
	private boolean isCancelClick = false;

	/**
	 * On touch-up the fixed buttons are checked first, then a tap on a row opens that mail unless
	 * the finger moved; touch-down and drag only track that movement. Both engines are stepped on
	 * every call.
	 */
	private void stepUI(TouchEvent te, KeyEvent ke) {
		if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> btnets = mBtnsEngine.TouchedUpItems(te.TouchX, te.TouchY);
			int i = 0;
			for (i = 0; i < btnets.size(); i++) {
				DrawItem et = btnets.get(i);
				if (et.Id.equals(mBackbtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					// Leaving sets the target scene and starts the exit animation; step sets
					// isOver once stepOuting reports it has finished.
					mWhichScene = GameStateManager.GameScene.Main;

					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(0);
					break;
				} else if (et.Id.equals(mDeleteAllBtn.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					String content = "确定删除所有邮件?";
					BaseDialog dialog = new ConfirmDialog(content, 1, null);
					dialog.show();
					// Letter.Empty is sent only from the dialog's right button; the item refresh
					// after it goes out with the no-lock variant.
					dialog.setRightBtnListener(new DialogClickListener() {

						@Override
						public void onClick() {
							try {
								PostEntity pe = new PostEntity("Letter.Empty", ((Cardstart) mApp).USERID + "", "1", "1");
								sendMsg(pe);
								PostEntity pe2 = new PostEntity("User.RefreshItem", ((Cardstart) mApp).USERID + "", "1", "1");
								sendMsgNoLock(pe2);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					break;
				}
			}
			// A row opens only if the finger has not dragged more than 8 pixels since touch-down
			// and the UIList reports the list area; otherwise the rows still receive the touch-up
			// without opening a mail.
			if (!isCancelClick && mMailUIList.isListArea()) {
				try {
					doClick(te);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
			}
		} else if (te != null && te.IsTouchDown) {
			downV.x = te.TouchX;
			downV.y = te.TouchY;
			isCancelClick = false;
		} else if (te != null && te.IsTouchDragged) {
			// For example, a touch-down at y=400 followed by a drag to y=409 gives 9 > 8 and
			// cancels the tap; horizontal movement is ignored.
			if (Math.abs(downV.y - te.TouchY) > 8) {
				isCancelClick = true;
			}
		}
		mBtnsEngine.step(te, ke);
		mSelBtnEngine.step(te, ke);
	}

	/**
	 * Each frame runs only one of the entry animation, the exit animation, or the screen itself;
	 * while either animation runs, input and the main menu are skipped. Every path ends with a
	 * draw.
	 */
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
				return;
			}
			if (mScenesAnim.IsStartOut) {
				boolean isover = mScenesAnim.stepOuting();
				if (isover) {
					isOver = true;
				}
				DrawEngine.getInstance().Draw();
				return;
			}
			// A body result of 0 keeps the mail open and stepping, and 1 closes it; any other
			// result, or no body at all, steps the list.
			if (mMailBodyLogic != null && mMailBodyLogic.getResult() == 0) {
				mMailBodyLogic.Step(te, ke);
			} else if (mMailBodyLogic != null && mMailBodyLogic.getResult() == 1) {
				mMailBodyLogic.remove();
				mMailBodyLogic = null;

				mSelBtnEngine.IsNoNeedToDraw = false;
				mBtnsEngine.IsNoNeedToDraw = false;
				mInfoEngine.IsNoNeedToDraw = false;

				// At this point engs refers to the list from mMailBodyLogic.getEngs(), so clear()
				// empties that list before refilling it with this screen's three engines and
				// handing it back to ScenesAnim.
				engs.clear();
				engs.add(mSelBtnEngine);
				engs.add(mBtnsEngine);
				engs.add(mInfoEngine);
				mScenesAnim.setEngs(engs);
			} else {
				stepUI(te, ke);
				mMailUIList.stepList(te, ke);
			}
			// The main menu steps on every frame that gets past the animations, even while a mail
			// is open; a result other than null, Show or Mail leaves this screen with exit type 0
			// for Main and 2 for any other scene.
			mMainMenu.step(te, ke);
			if (mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show && mMainMenu.getResult() != GameStateManager.GameScene.Mail) {
				mWhichScene = mMainMenu.getResult();
				mScenesAnim.IsStartOut = true;
				if (mWhichScene == GameStateManager.GameScene.Main) {
					mScenesAnim.setAnimtype(0);
				} else {
					mScenesAnim.setAnimtype(2);
				}
			}
			DrawEngine.getInstance().Draw();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	private void doClick(TouchEvent te) throws Exception {
		// Only the first touched row is used, even if several report the touch-up.
		ArrayList<DrawItem> theads = mSelBtnEngine.TouchedUpItems(te.TouchX, te.TouchY);
		if (theads != null) {
			// 只处理第一个被点中的邮件
			Iterator<DrawItem> iterator = theads.iterator();
			if (iterator.hasNext()) {
				DrawItem t = iterator.next();
				try {
					SoundEngine.getInstance().playSound("sound_btn");
				} catch (GameException e) {
					e.printStackTrace();
				}
				// The body gets the row title from UserDataStr0 and the letter JSON from UserData,
				// both set in addOneSelSlot.
				mMailBodyLogic = new MailBodyLogic(mApp, mInterface, t.UserDataStr0);
				addChild(mMailBodyLogic);
				mMailBodyLogic.show((JSONObject) t.UserData);

				// The list engines are hidden rather than removed, so closing the body in step
				// only has to clear these flags.
				mSelBtnEngine.IsNoNeedToDraw = true;
				mBtnsEngine.IsNoNeedToDraw = true;
				mInfoEngine.IsNoNeedToDraw = true;
				MainHeadLogic.getInstance().show();
				mMainMenu.show();
				engs = null;
				// ScenesAnim now works on the body's engines, so an exit started while the mail is
				// open animates the body.
				engs = mMailBodyLogic.getEngs();
				mScenesAnim.setEngs(engs);

				// 向后台发送已经阅读的消息
				JSONObject mail = (JSONObject) t.UserData;
				// Letter.Read is sent only for unread letters, and its reply replaces the letter
				// list and rebuilds the rows; Types 1, 5, 7 and 10 also request an item refresh.
				if (!mail.getBoolean("IsRead")) {
					try {
						PostEntity pe = new PostEntity("Letter.Read", ((Cardstart) mApp).USERID + "", "1", "1");
						pe.addNameValuePair("id", mail.getInt("ID") + "");
						sendMsgNoLock(pe);
						int type = mail.getInt("Type");
						if (type == 1 || type == 5 || type == 7 || type == 10) {
							PostEntity pe2 = new PostEntity("User.RefreshItem", ((Cardstart) mApp).USERID + "", "1", "1");
							sendMsgNoLock(pe2);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Passes false as the second argument of sendMsg, unlike the one-argument sendMsg used for
	 * Letter.Get and Letter.Empty.
	 */
	private void sendMsgNoLock(PostEntity pe) {
		sendMsg(pe, false);
	}

	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		JSONObject resjson = resey.getResponseJSONObj();
		// A reply with an Error key goes to ErrorProcess, and no command branch runs.
		if (resjson.has("Error")) {
			ErrorProcess.processGameErrorCode(resjson.getString("Error"), mApp);
		} else {
			try {
				// 邮箱得到邮件列表
				if (resey.getCmd().equals("Letter.Get")) {
					JSONObject result = resey.getResponseJSONObj();
					Log.d("MailDebug", result.toString());
					// Letter.Get, Letter.Read and Letter.Delete each replace mLetters, copy it to
					// UserInfo.Letters, refresh the header's mail display and rebuild the rows.
					mLetters = result.getJSONArray("Letters");
					GamingScenes.UserInfo.Letters = mLetters;
					MainHeadLogic.getInstance().updateMail();
					doList();
				}
				// 阅读邮件
				else if (resey.getCmd().equals("Letter.Read")) {
					mLetters = resey.getResponseJSONObj().getJSONArray("Letters");
					GamingScenes.UserInfo.Letters = mLetters;
					MainHeadLogic.getInstance().updateMail();
					doList();
				}
				// 清除全部邮件
				else if (resey.getCmd().equals("Letter.Empty")) {
					// Emptying sets the shared letters to null and clears the rows without a
					// rebuild, so mLetters keeps its previous array.
					GamingScenes.UserInfo.Letters = null;
					MainHeadLogic.getInstance().updateMail();
					clearList();
				}
				// 删除邮件
				else if (resey.getCmd().equals("Letter.Delete")) {
					mLetters = resey.getResponseJSONObj().getJSONArray("Letters");
					GamingScenes.UserInfo.Letters = mLetters;
					MainHeadLogic.getInstance().updateMail();
					doList();
					// A Delete reply is also passed on to an open mail body.
					if (mMailBodyLogic != null) {
						mMailBodyLogic.updateData(resey);
					}
				}
				// 各种刷新资源
				else if (resey.getCmd().equals("User.RefreshItem")) {
					JSONObject result = resey.getResponseJSONObj();
					// 刷新人物信息
					if (result.has("User")) {
						GamingScenes.UserInfo.User = result.getJSONObject("User");
						MainHeadLogic.getInstance().initUserInfo(false);
					}
					if (result.has("Cards")) {
						JSONArray jobjscd = result.getJSONArray("Cards");
						GamingScenes.UserInfo.CardList = jobjscd;
						// CardsMap is cleared and rebuilt, keyed by card ID as text, so cards
						// missing from the reply are dropped.
						GamingScenes.UserInfo.CardsMap.clear();
						for (int i = 0; i < jobjscd.length(); i++) {
							JSONObject jobj = jobjscd.getJSONObject(i);
							GamingScenes.UserInfo.CardsMap.put(jobj.getInt("ID") + "", jobj);
						}
					}
					if (result.has("FitItems")) {
						JSONArray jobjsfp = result.getJSONArray("FitItems");
						// FitItemsMap is not cleared: entries are added or overwritten by
						// FitItemID, and entries missing from the reply stay.
						for (int i = 0; i < jobjsfp.length(); i++) {
							JSONObject jobj = jobjsfp.getJSONObject(i);
							GamingScenes.UserInfo.FitItemsMap.put(jobj.getInt("FitItemID"), jobj);
						}
					}
					if (result.has("SkillChips")) {
						// Skill chips, PCards and card chips each replace their whole array.
						GamingScenes.UserInfo.Skillchips = result.getJSONArray("SkillChips");
					}
					if (result.has("PCards")) {
						GamingScenes.UserInfo.PCardList = result.getJSONArray("PCards");
					}
					if (result.has("CardChips")) {
						GamingScenes.UserInfo.CardChipList = result.getJSONArray("CardChips");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
