/*
 * Runs the leaderboard screen, which has a summary of five boards, each showing its leader, and a
 * detail view for each board, with all data fetched from the server. Initialize builds the
 * backgrounds and starts the entry animation. When that animation finishes, the screen either
 * requests "Rank.Total" or redraws from the cached summary. onUpdateData routes each response by
 * its command name to updateRankList, showRankDetail, a CardInfoLogic view or a RankListDialog.
 * step runs every frame: it drives the entry and exit animations, hands input to an open card
 * view, or otherwise runs the list, the buttons and the main menu, then draws. Every switch
 * between summary and detail goes through resetView, which clears the shared engines and the row
 * counters mIndex and mSelfIndex before the new view is built.
 */
package com.dravitia.card.gamelogic.ranklist;

import android.graphics.PointF;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.dialog.RankListDialog;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankListLogic extends BaseGameLogic {

    /**
     * Summary array from the last "Rank.Total" response, one element per board. It is kept so the
     * entry callback and the back button can redraw the summary without a new request.
     */
    private JSONArray ranklist = null;

    /**
     * Holds only the full-screen backdrop. It is neither cleared by resetView nor handed to
     * ScenesAnim, so it stays put across view switches and animations.
     */
    private GameObjectsEngine mBGEngine = null;
    /**
     * Panel backgrounds of the current view; cleared on every view switch.
     */
    private GameObjectsEngine mBGEngine2 = null;
    /**
     * Text labels, each set under a string id through setInfoText; cleared on every view switch.
     */
    private InfoEngine mInfoEngine = null;
    /**
     * Summary click areas and check buttons, the back button, and the self-info touch items;
     * stepUI hit-tests these.
     */
    private GameBtnEngine mBtnsEngine = null;
    /**
     * Holds only the detail rows, which are also given to mList for scrolling; stepList hit-tests
     * these.
     */
    private GameBtnEngine mSelBtnEngine = null;

    /**
     * mBg1 and mBg2 are kept as fields so updateRankList can put them back after resetView has
     * removed them.
     */
    private DrawItem mBackground = null;
    private DrawItem mBg1 = null;
    private DrawItem mBg2 = null;

    /**
     * Non-null while a card detail view is open; step sends all input to it and skips this
     * screen's own input.
     */
    private CardInfoLogic mCardInfoLogic = null;
    /**
     * Shared menu whose getResult tells step when to leave this scene and which scene comes next.
     */
    private MainMenuLogic mMainMenu = null;

    /**
     * Engines passed to ScenesAnim for the entry and exit animations; mBGEngine is left out.
     */
    private ArrayList<EngineInterface> engs = null;

    /**
     * Touch-down point and the drag flag. A vertical drag of more than 8 units after touch-down
     * turns the following release into a scroll rather than a row tap.
     */
    private PointF downV = new PointF();
    private boolean isCancelClick = false;

    /**
     * Index of the next detail row. It builds the row ids "rankDetail_N" and picks the alternating
     * row background; resetView sets it back to 0.
     */
    private int mIndex = 0;
    /**
     * Scrolling list for the detail rows; each row reads its width, height and center back for its
     * stencil.
     */
    private UIList mList = new UIList(
            529, 456, 320, 458, 71, 529,
            false);
    /**
     * WorldCenterY that row 0 had right after it was added to mList, or -1 before any row exists;
     * the self-info tap uses it to undo scrolling.
     */
    private float mFirstY = -1;

    /**
     * Position of the player's own entry in the sorted detail list, or -1 when the player is not
     * on the board.
     */
    private int mSelfIndex = -1;

    /**
     * Creates the engines and registers all five with DrawEngine in a fixed order, then builds
     * ScenesAnim over engs. This must run before Initialize, which fills these engines and sets
     * the animation listener.
     */
    public RankListLogic(GameApplication app, SceneInterface scenes, int scenestype)
            throws GameException {
        super(app, scenes);
        mMainMenu = new MainMenuLogic(mApp, scenes, -3);
        mBGEngine = new GameObjectsEngine();
        mBGEngine2 = new GameObjectsEngine();
        mInfoEngine = new InfoEngine();
        mBtnsEngine = new GameBtnEngine();
        mSelBtnEngine = new GameBtnEngine();

        DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
        DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
        DrawEngine.getInstance().RegisterBaseEngine(mBtnsEngine);
        DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
        DrawEngine.getInstance().RegisterBaseEngine(mSelBtnEngine);

        engs = new ArrayList<EngineInterface>();
        engs.add(mBtnsEngine);
        engs.add(mBGEngine2);
        engs.add(mInfoEngine);
        engs.add(mSelBtnEngine);

        mScenesAnim = new ScenesAnim(engs, scenestype);

    }

    /**
     * Any response carrying "Error" goes only to ErrorProcess, and the command is not handled.
     * Otherwise the command name selects the view to build. Each detail command maps to one
     * RankType, and "Card.Info" opens a card view with 100 as its last argument.
     */
    @Override
    protected void onUpdateData(ResponseEntity resey) throws JSONException {
        JSONObject resjson = resey.getResponseJSONObj();
        if (resjson.has("Error")) {
            ErrorProcess.processGameErrorCode(
                    resjson.getString("Error"), mApp);
        } else {
            if (resey.getCmd().equals("Rank.Total")) {
                ranklist = resey.getResponseJSONObj().getJSONArray("Ranks");
                updateRankList();

            } else if (resey.getCmd().equals("Card.Info")) {
                mCardInfoLogic = new CardInfoLogic(mApp);
                mCardInfoLogic.show(
                        resjson.getJSONObject("Card"), null, 100);
            } else if (resey.getCmd().equals("Rank.Level")) {
                showRankDetail(RankType.等级榜,
                        resjson.getJSONArray("Ranks"));
            } else if (resey.getCmd().equals("Rank.Card")) {
                showRankDetail(RankType.妹纸榜,
                        resjson.getJSONArray("Ranks"));
            } else if (resey.getCmd().equals("Rank.Power")) {
                showRankDetail(RankType.战力榜,
                        resjson.getJSONArray("Ranks"));
            } else if (resey.getCmd().equals("Rank.CardIll")) {
                showRankDetail(RankType.图鉴榜,
                        resjson.getJSONArray("Ranks"));
            } else if (resey.getCmd().equals("Rank.Title")) {
                showRankDetail(RankType.徽章榜,
                        resjson.getJSONArray("Ranks"));
            }

            // This is a separate if rather than part of the chain above, but a command matches
            // only one string, so at most one branch runs per response.
            if (resey.getCmd().equals("User.Info")) {
                JSONObject result;
                result = resey.getResponseJSONObj();
                showDialog(result);
            }
        }

    }

    /**
     * Last dialog opened for a "User.Info" response; each response replaces it with a new one.
     */
    RankListDialog dialog;

    private void showDialog(JSONObject userInfo) {
        dialog = new RankListDialog(userInfo);
        dialog.show();
    }

    /**
     * Builds the backdrop and the summary panel, shows the head bar and the menu, and starts the
     * entry animation. Loading or rendering the summary waits for doWhenDoneComing, so nothing is
     * requested before the animation ends.
     */
    @Override
    public void Initialize() {

        mBackground = new DrawItem();
        mBackground.Id = "formationbg";
        mBackground.GameResourceId = "tybg_bg";
        mBackground.Width = 640;
        mBackground.Height = 1140;
        mBackground.WorldCenterX = 320;
        mBackground.WorldCenterY = 480;
        // Only here is mBackground added, to the engine that resetView never clears, so it
        // persists for the whole screen.
        mBGEngine.addToDrawList(mBackground);

        mBg1 = new DrawItem();
        mBg1.Id = "paihangbangbg1";
        mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
        mBg1.Width = 596;
        mBg1.Height = 665;
        mBg1.WorldCenterX = 320;
        mBg1.WorldCenterY = 475;

        mBg2 = new DrawItem();
        mBg2.Id = "paihangbangbg2";
        mBg2.GameResourceId = "paihangbang_paihangbang_zongbang";
        mBg2.Width = 535;
        mBg2.Height = 578;
        mBg2.WorldCenterX = 320;
        mBg2.WorldCenterY = 450;

        mBGEngine2.addToDrawList(mBg1);
        mBGEngine2.addToDrawList(mBg2);

        MainHeadLogic.getInstance().show();
        mMainMenu.show();

        mScenesAnim.initComing();
        mScenesAnim.setScenesAnimListener(new ScenesAnimListener() {

            @Override
            public void doWhenDoneOuting() {
            }

            @Override
            public void doWhenDoneComing() {
                try {
                    setTitle("排行榜");
                    // On the first entry there is no cached summary, so "Rank.Total" is requested.
                    // Its response comes back through onUpdateData, which stores ranklist and
                    // calls updateRankList.
                    if (ranklist == null) {
                        PostEntity pe = new PostEntity(
                                "Rank.Total",
                                ((Cardstart) mApp).USERID + "", "1",
                                "1");
                        sendMsg(pe);
                    } else {
                        updateRankList();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新显示排行榜
     */
    protected void updateRankList() {
        // Rebuilds the summary view from ranklist. resetView runs first so that any detail rows,
        // back button and self-info items are removed, and the title is then set again because the
        // label engine was cleared.
        resetView();
        setTitle("排行榜");
        // Rebuilds the item only if Initialize has not created it yet. The same check follows for
        // mBg2.
        if (mBg1 == null) {
            mBg1 = new DrawItem();
            mBg1.Id = "paihangbangbg1";
            mBg1.GameResourceId = "tybg_meizhi_zhongjian_bg";
            mBg1.Width = 596;
            mBg1.Height = 665;
            mBg1.WorldCenterX = 320;
            mBg1.WorldCenterY = 475;
        }
        // resetView has just cleared mBGEngine2, so this check by id normally fails and the panel
        // is re-added; it also stops a second copy being added.
        if(!mBGEngine2.isContainsDrawItem("paihangbangbg1")) {
            mBGEngine2.addToDrawList(mBg1);
        }
        if (mBg2 == null) {
            mBg2 = new DrawItem();
            mBg2.Id = "paihangbangbg2";
            mBg2.GameResourceId = "paihangbang_paihangbang_zongbang";
            mBg2.Width = 535;
            mBg2.Height = 578;
            mBg2.WorldCenterX = 320;
            mBg2.WorldCenterY = 450;
        }
        if(!mBGEngine2.isContainsDrawItem("paihangbangbg2")) {
            mBGEngine2.addToDrawList(mBg2);
        }

        try {
            String num1 = "NO.1";
            // One shared "NO.1" font resource serves the label next to every board.
            String num1Res = CardUtil.getFontRes(num1, 30);
            mFontRes.add(num1Res);
            if (null != ranklist) {
                // Each element describes one board. Its "Type" value from 1 to 5 picks a fixed
                // slot: Type 1 at y 565, 2 at 680, 3 at 450, 4 at 335 and 5 at 220. In each slot
                // the board name is drawn 38 above and the player name 10 below the slot's y, so
                // Type 1 puts them at 603 and 555. For any other Type no labels are set and both
                // touch items keep their default WorldCenterY, but they are still added.
                for (int i = 0; i < ranklist.length(); i++) {
                    JSONObject rank = ranklist.getJSONObject(i);
                    int type = rank.getInt("Type");
                    String rankName = rank.getString("Name");
                    String playerName = rank.getString("Player");

                    String rankNameRes = CardUtil.getFontRes(rankName, 29);
                    String playerNameRes = CardUtil.getFontRes(playerName, 29);
                    mFontRes.add(rankNameRes);
                    mFontRes.add(playerNameRes);

                    // Invisible touch region, with an empty resource, over the board's labels. Its
                    // UserData is the board's JSON, so stepUI can read "UserID" and request that
                    // leader's profile.
                    final DrawItem clickArea = new DrawItem();
                    clickArea.Id = "clickareaid_" + type;
                    clickArea.GameResourceId = "";
                    clickArea.EnableTouched = true;
                    clickArea.Width = 385;
                    clickArea.Height = 116;
                    clickArea.WorldCenterX = 250;
                    clickArea.UserData = rank;

                    // "Check" button for the board. Its UserData is the RankType that stepUI uses
                    // to choose the detail request command.
                    final DrawItem di = new DrawItem();
                    di.Id = "check_" + type;
                    di.GameResourceId = "tybtn_shengji_btn_xiao";
                    di.EnableTouched = true;
                    di.Width = 120;
                    di.Height = 55;
                    di.BtnText = "查 看";
                    di.BtnTextGameResourceID = "ty_all28";
                    di.BtnTextOffsetY = 2;
                    di.WorldCenterX = 510;
                    switch (type) {

                        case 1:
                            mInfoEngine.setInfoText("paihangbang_levelRank",
                                    rankNameRes, rankName,
                                    Util.colorFromHex(0xffffab48), 200, 603,
                                    0, 0);
                            mInfoEngine.setInfoText("paihangbang_levelRankP",
                                    playerNameRes, playerName,
                                    Util.colorFromHex(0xffffffff), 280, 555, 0,
                                    0);
                            clickArea.WorldCenterY = 565;
                            di.WorldCenterY = 565;
                            di.UserData = RankType.等级榜;
                            break;
                        case 2:
                            mInfoEngine.setInfoText("paihangbang_powerRank",
                                    rankNameRes, rankName,
                                    Util.colorFromHex(0xffffab48), 200, 718, 0,
                                    0);
                            mInfoEngine.setInfoText("paihangbang_powerRankP",
                                    playerNameRes, playerName,
                                    Util.colorFromHex(0xffffffff), 280, 670, 0,
                                    0);
                            clickArea.WorldCenterY = 680;
                            di.WorldCenterY = 680;
                            di.UserData = RankType.战力榜;
                            break;
                        case 3:
                            mInfoEngine.setInfoText("paihangbang_cardRank",
                                    rankNameRes, rankName,
                                    Util.colorFromHex(0xffffab48), 200, 488, 0,
                                    0);
                            mInfoEngine.setInfoText("paihangbang_cardRankP",
                                    playerNameRes, playerName,
                                    Util.colorFromHex(0xffffffff), 280, 440, 0,
                                    0);
                            clickArea.WorldCenterY = 450;
                            di.WorldCenterY = 450;
                            di.UserData = RankType.妹纸榜;
                            break;
                        case 4:
                            mInfoEngine
                                    .setInfoText("paihangbang_cardIllRank",
                                            rankNameRes, rankName,
                                            Util.colorFromHex(0xffffab48), 200,
                                            373, 0, 0);
                            mInfoEngine.setInfoText("paihangbang_cardIllRankP",
                                    playerNameRes, playerName,
                                    Util.colorFromHex(0xffffffff), 280, 325, 0,
                                    0);
                            clickArea.WorldCenterY = 335;
                            di.WorldCenterY = 335;
                            di.UserData = RankType.图鉴榜;
                            break;
                        case 5:
                            mInfoEngine.setInfoText("paihangbang_titleRank",
                                    rankNameRes, rankName,
                                    Util.colorFromHex(0xffffab48), 200, 258, 0,
                                    0);
                            mInfoEngine.setInfoText("paihangbang_titleRankP",
                                    playerNameRes, playerName,
                                    Util.colorFromHex(0xffffffff), 280, 210, 0,
                                    0);
                            clickArea.WorldCenterY = 220;
                            di.WorldCenterY = 220;
                            di.UserData = RankType.徽章榜;
                            break;
                    }
                    // The NO.1 label is placed by array position i, not by Type. i from 0 to 4
                    // gives y 670, 555, 440, 325 and 210, which are the player-name heights of the
                    // slots for Types 2, 1, 3, 4 and 5 in that order.
                    mInfoEngine
                            .setInfoText("paihangbang_num1_" + i, num1Res,
                                    num1, Util.colorFromHex(0xffffc263), 190,
                                    670 - i * 115, 0, 0);

                    mBtnsEngine.addToDrawList(clickArea);
                    mBtnsEngine.addToDrawList(di);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs one of three phases each frame: the entry animation until IsComingFinish, then the exit
     * animation once IsStartOut is set, and otherwise the interactive screen. Each phase ends with
     * a Draw call.
     */
    @Override
    public void step(TouchEvent te, KeyEvent ke) {

        try {
            /** 是否触发加载动画 */
            if (!mScenesAnim.IsComingFinish) {
                mScenesAnim.stepComing();
                DrawEngine.getInstance().Draw();

            } else {
                if (mScenesAnim.IsStartOut) {
                    // isOver is set only when stepOuting reports that the exit animation is
                    // complete.
                    if (mScenesAnim.stepOuting()) {
                        isOver = true;
                    }
                    DrawEngine.getInstance().Draw();

                } else {
                    // While a card view is open it receives every event, so the list, buttons and
                    // menu do not react.
                    if (mCardInfoLogic != null
                            && !mCardInfoLogic.isOver()) {
                        mCardInfoLogic.step(te, ke);
                    } else if (mCardInfoLogic != null
                            && mCardInfoLogic.isOver()) {
                        // A finished card view is dropped on this frame. That frame skips list and
                        // button input, and normal input resumes on the next one.
                        mCardInfoLogic = null;
                    } else {
                        // stepList runs before stepUI, and both see the same touch event, so a
                        // release can hit a row and a summary button in the same frame.
                        stepList(te, ke);
                        stepUI(te, ke);

                        mMainMenu.step(te, ke);
                        // A result of Show means "stay here". Any other scene starts the exit
                        // animation, using type 0 when returning to Main and type 2 for every
                        // other target.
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
                    }
                    DrawEngine.getInstance().Draw();
                }
            }
        } catch (GameException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            Log.d("RankList", "JSONException");
            e.printStackTrace();
        }

    }

    /**
     * Handles a touch release over mBtnsEngine items and plays the button sound for each touched
     * item. The labelled block lets the back, check and click-area actions stop after the first
     * match, while the girl and self-info actions do not break and the loop goes on to later
     * items. Exceptions inside the loop are printed and swallowed.
     */
    private void stepUI(TouchEvent te, KeyEvent ke) throws JSONException {

        if (te != null) {
            if (te.IsTouchUp) {
                ArrayList<DrawItem> bts = null;
                PostEntity pe = null;
                touchdone:
                {
                    bts = mBtnsEngine.TouchedUpItems(te.TouchX, te.TouchY);

                    try {
                        for (DrawItem item : bts) {
                            try {
                                SoundEngine.getInstance().playSound(
                                        "sound_btn");
                            } catch (GameException e) {
                                e.printStackTrace();
                            }
                            // Goes back to the summary from the cached ranklist; no request is
                            // sent.
                            if (item.Id.contains("back_btn")) {
                                updateRankList();
                                break touchdone;
                            }
                            if (item.Id.contains("check_")) {

                                // Turns the button's RankType into the detail request. Its
                                // response is shown by onUpdateData through showRankDetail.
                                switch (((RankType) item.UserData)) {
                                    case 战力榜:
                                        pe = new PostEntity(
                                                "Rank.Power",
                                                ((Cardstart) mApp).USERID + "",
                                                "1", "1");
                                        break;
                                    case 等级榜:
                                        pe = new PostEntity(
                                                "Rank.Level",
                                                ((Cardstart) mApp).USERID + "",
                                                "1", "1");
                                        break;
                                    case 妹纸榜:
                                        pe = new PostEntity(
                                                "Rank.Card",
                                                ((Cardstart) mApp).USERID + "",
                                                "1", "1");
                                        break;
                                    case 徽章榜:
                                        pe = new PostEntity(
                                                "Rank.Title",
                                                ((Cardstart) mApp).USERID + "",
                                                "1", "1");
                                        break;
                                    case 图鉴榜:
                                        pe = new PostEntity(
                                                "Rank.CardIll",
                                                ((Cardstart) mApp).USERID + "",
                                                "1", "1");
                                        break;
                                }
                                if (pe != null) {
                                    sendMsg(pe);
                                }
                                break touchdone;
                            }
                            // Looks up the card in the locally held CardsMap by the ID that
                            // showSelfInfo stored in UserDataInt0. If the card is not there, an
                            // error is shown instead of the card view.
                            if (item.Id.contains("mySuperGirl")) {
                                JSONObject card = GamingScenes.UserInfo.CardsMap.get(String.valueOf(item.UserDataInt0));
                                if (card == null) {
                                    ErrorProcess.processGameErrorCode(
                                            "找不到该卡牌！", mApp);
                                } else {
                                    mCardInfoLogic = new CardInfoLogic(mApp);
                                    mCardInfoLogic.show(card, null, -1);
                                }
                            }
                            // Scrolls the list to bring the player's row into view. First resetY =
                            // mFirstY - first.WorldCenterY undoes the current scroll of row 0.
                            // Then, for own rows past index 3, it adds one 71-unit row height per
                            // extra row. For example, mSelfIndex 6 with row 0 unscrolled gives 0 +
                            // 3 * 71 = 213, added to every row's Y. Row 0 exists here because rows
                            // are added before showSelfInfo creates this item.
                            if (item.Id.contains("selfInfoClick")) {
                                DrawItem first = mSelBtnEngine.getDrawItem("rankDetail_0");
                                float resetY = mFirstY - first.WorldCenterY;
                                if (mSelfIndex > 3) {
                                    resetY += (mSelfIndex + 1 - 4) * 71;
                                }
                                for (DrawItem di : mList.getUIItemList()) {
                                    di.WorldCenterY = di.WorldCenterY + resetY;
                                }
                            }
                            // Requests the board leader's profile by "UserID"; the "User.Info"
                            // response opens a RankListDialog.
                            if (item.Id.contains("clickareaid_")) {
                                JSONObject rank = (JSONObject) item.UserData;
                                int userID = rank.getInt("UserID");
                                PostEntity pe_userinfo = new PostEntity(
                                        "User.Info",
                                        ((Cardstart) mApp).USERID + "", "1",
                                        "1");
                                pe_userinfo.addNameValuePair("id",
                                        userID + "");
                                sendMsg(pe_userinfo);
                                break touchdone;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The button engine steps on every frame, with or without a touch, after the hit handling
        // above.
        mBtnsEngine.step(te, ke);
    }

    /**
     * Scrolls the list first, then tells a tap from a drag. Touch-down records the point and
     * clears the flag, and any drag of more than 8 units vertically from it sets the flag. A
     * release then counts as a tap only if the flag is clear and mList reports the touch inside
     * its area. For example, down at y 400 and dragged to 405 is still a tap, while dragged to 410
     * is not.
     */
    private void stepList(TouchEvent te, KeyEvent ke) {
        mList.stepList(te, ke);

        if (te != null) {
            if (te.IsTouchDown) {
                this.downV.x = te.TouchX;
                this.downV.y = te.TouchY;
                isCancelClick = false;
            } else if (te.IsTouchDragged) {
                if (Math.abs(this.downV.y - te.TouchY) > 8) {
                    isCancelClick = true;
                }

            } else if (te.IsTouchUp) {
                ArrayList<DrawItem> at = mSelBtnEngine.TouchedUpItems(te.TouchX,
                        te.TouchY);
                if (!isCancelClick && mList.isListArea()) {
                    try {
                        for (DrawItem item : at) {
                            try {
                                SoundEngine.getInstance().playSound(
                                        "sound_btn");
                            } catch (GameException e) {
                                e.printStackTrace();
                            }
                            PostEntity pe;
                            // Entries carrying "CName" are card entries, so the request is
                            // "Card.Info" with the owner's UserID and the card ID. Any other entry
                            // requests the player's profile with "User.Info".
                            if (item.Id.contains("rankDetail_")) {
                                JSONObject info = (JSONObject) item.UserData;
                                if (info.has("CName")) {
                                    pe = new PostEntity(
                                            "Card.Info",
                                            ((Cardstart) mApp).USERID + "", "1",
                                            "1");
                                    pe.addNameValuePair("cUserID",
                                            info.getInt("UserID") + "");
                                    pe.addNameValuePair("id",
                                            info.getInt("ID") + "");
                                    sendMsg(pe);

                                } else {

                                    pe = new PostEntity(
                                            "User.Info",
                                            ((Cardstart) mApp).USERID + "", "1",
                                            "1");
                                    pe.addNameValuePair("id",
                                            info.getInt("UserID") + "");
                                    sendMsg(pe);

                                }
                                // Only the first touched row is acted on.
                                break;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        mSelBtnEngine.step(te, ke);

    }

    /**
     * Centers the title on x = 320 by moving it left by half its rendered width, always at y 790
     * under the single id "rankListTitle". For example, a width of 112 gives x = 264.
     */
    private void setTitle(String title) {
        String res = CardUtil.getFontRes(title, 28);
        mFontRes.add(res);
        try {
            mInfoEngine.setInfoText("rankListTitle", res, title,
                    Util.colorFromHex(0xffffffff),
                    320 - CardUtil.getBitmapFontWidth(res, title) * 0.5f,
                    790, 0, 0);
        } catch (GameException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears every engine except the backdrop's, empties the scroll list and resets the row
     * counters, so a rebuilt view starts its ids again at "rankDetail_0". doDispose is called
     * last.
     */
    private void resetView() {
        mBGEngine2.Reset();
        mInfoEngine.Reset();
        mBtnsEngine.Reset();
        mSelBtnEngine.Reset();
        mList.clearList();
        mIndex = 0;
        mSelfIndex = -1;
        doDispose();
    }

    /**
     * Back button, created only in the detail view; stepUI recognizes it because its id contains
     * "back_btn".
     */
    private void createBackBtn() {
        DrawItem backBtn = new DrawItem();
        backBtn.Id = "back_btn";
        backBtn.GameResourceId = "tybtn_btn_top_tongyong_L";

        backBtn.Width = 136;
        backBtn.Height = 52;

        backBtn.WorldCenterX = 132;
        backBtn.WorldCenterY = 770;
        backBtn.BtnTextGameResourceID = "ty_all28";
        backBtn.BtnText = "返回";
        backBtn.BtnTextColor = Util.colorFromHex(0xfff1ecc4);
        backBtn.BtnDownTextColor = Util.colorFromHex(0xff5be1ff);

        backBtn.EnableTouched = true;

        mBtnsEngine.addToDrawList(backBtn);
    }

    /**
     * Builds a detail view: the title from the enum constant's name, the back button, the panel,
     * and three column headers at y 720. It then adds one row per entry sorted by "Rank". The
     * first entry whose UserID matches the current player gets a self-info strip, and if none
     * matches, a centered tip appears at y 188.
     */
    private void showRankDetail(RankType type, JSONArray info) {
        resetView();
        setTitle(type.name());
        createBackBtn();

        DrawItem bg = new DrawItem();
        bg.Id = "rankDetailBg";
        bg.GameResourceId = "paihangbang_paihangbang_bg";
        bg.Width = 596;
        bg.Height = 665;
        bg.WorldCenterX = 320;
        bg.WorldCenterY = 472;
        mBGEngine2.addToDrawList(bg);
        int i = 0;
        // For every RankType both helpers return three elements, so tips and posX index together.
        String[] tips = getRankTips(type);
        int[] posX = getRankTipsPosX(type);
        for (i = 0; i < tips.length; i++) {
            String res = CardUtil.getFontRes(tips[i], 28);
            mFontRes.add(res);
            mInfoEngine.setInfoText("rankTipsRow" + i, res, tips[i], Util
                    .colorFromHex(0xffffffff), posX[i], 720, 0, 0);
        }

        try {
            int len;
            // Entries are copied into a List because a JSONArray cannot be sorted with
            // Collections.sort.
            List<JSONObject> temp = new ArrayList<JSONObject>();
            for (i = 0, len = info.length(); i < len; i++) {
                temp.add(info.getJSONObject(i));
            }
            // 按排名从小到大排序
            Collections.sort(temp, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    // Orders by ascending "Rank"; for example, ranks 3 and 1 give 2, so rank 1
                    // comes first. If either entry lacks "Rank", the pair compares as equal.
                    int i = 0;
                    try {
                        int rankL = lhs.getInt("Rank");
                        int rankR = rhs.getInt("Rank");
                        i = rankL - rankR;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return i;
                }
            });
            for (i = 0, len = temp.size(); i < len; i++) {
                JSONObject rankInfo = temp.get(i);
                addOneSelSlotRankDetail(rankInfo, type);
                // The mSelfIndex < 0 test means only the first matching entry is used, even if the
                // player's UserID appears more than once.
                if ((rankInfo.getInt("UserID") == Integer
                        .parseInt(((Cardstart) mApp).USERID)) && mSelfIndex < 0) {
                    // 显示自己的排名
                    showSelfInfo(rankInfo, type);
                    mSelfIndex = i;
                }
            }
            if (mSelfIndex < 0) {
                String tip = "当前未上榜，请继续努力";
                String res = CardUtil.getFontRes(tip, 28);
                mFontRes.add(res);
                try {
                    mInfoEngine.setInfoText("noOnBoardTip", res, tip,
                            Util.colorFromHex(0xffffffff),
                            (320 - CardUtil.getBitmapFontWidth(res, tip) * .5f),
                            188, 0, 0);
                } catch (GameException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one scrolling row with four sub-draws: the rank icon or number, the name, an optional
     * second name, and the value column. An exception anywhere is caught and printed, and then the
     * row is not added and mIndex does not advance.
     */
    private void addOneSelSlotRankDetail(JSONObject info, RankType type) {
        DrawItem oneselslot = new DrawItem();
        try {
            int rank = info.getInt("Rank");
            // Rows alternate backgrounds, with an empty resource on even indexes and a striped
            // line on odd ones.
            oneselslot.Id = "rankDetail_" + mIndex;
            // 间隔换背景条
            oneselslot.GameResourceId = (mIndex & 1) == 0 ? "" :
                    "paihangbang_paihangbang_line1";
            oneselslot.Width = 529;
            oneselslot.Height = 71;
            oneselslot.ZCWidth = 529;
            oneselslot.ZCHeight = 71;
            oneselslot.WorldCenterX = 320;

            // Each row gets a stencil matching the list's own rectangle, with the same width,
            // height and center as mList.
            oneselslot.StencilRes = "mask_masksq";
            oneselslot.StencilWidth = mList.getmListWidth();
            oneselslot.StencilHeight = mList.getmListHeight();
            oneselslot.StencilWorldCenterX = mList.getListWorldCenterX();
            oneselslot.StencilWorldCenterY = mList.getListWorldCenterY();
            oneselslot.EnableTouched = true;
            oneselslot.UserData = info;

            DrawItem[] subs = new DrawItem[4];
            subs[0] = new DrawItem();
            subs[0].Id = "rankIcon_" + mIndex;
            // Ranks 1 to 3 use an image chosen by appending the rank, so rank 2 uses
            // "tybg_jingjichang_paiming2". Higher ranks are drawn as text at x = -205 minus half
            // the text width, so a 30-unit-wide "15" sits at -220.
            if (rank <= 3) {
                subs[0].SubCenterX = -205;
                subs[0].SubCenterY = 0;
                subs[0].GameResourceId = "tybg_jingjichang_paiming" + rank;
                subs[0].ZCWidth = 95;
                subs[0].ZCHeight = 80;
            } else {

                subs[0].Text = String.valueOf(rank);
                subs[0].GameResourceId = "ty_all28";
                subs[0].SubCenterX = -205
                        - CardUtil.getBitmapFontWidth(
                        subs[0].GameResourceId, subs[0].Text) / 2;
                subs[0].SubCenterY = 13;
            }

            subs[1] = new DrawItem();
            subs[2] = new DrawItem();
            subs[1].Id = "rankRow2" + mIndex;
            subs[2].Id = "rankRow2sub" + mIndex;
            // 妹纸榜 rows show two lines: the card name in the color that MedalData.colormap gives
            // for "StarLevel", and the owner's name in a smaller font below. Every other type
            // shows one larger name line.
            if (type == RankType.妹纸榜) {
                subs[1].Text = info.getString("CName");
                subs[1].GameResourceId = CardUtil.getFontRes(subs[1].Text, 28);
                mFontRes.add(subs[1].GameResourceId);
                subs[1].SubCenterX = -102;
                subs[1].SubCenterY = 27;
                subs[1].color = Util.colorFromHex(MedalData.colormap
                        .get(info.getInt("StarLevel")).intValue());

                subs[2].Text = info.getString("Name");
                subs[2].GameResourceId = CardUtil.getFontRes(
                        subs[2].Text, 22);
                mFontRes.add(subs[2].GameResourceId);
                subs[2].SubCenterX = -95;
                subs[2].SubCenterY = -8;
            } else {
                subs[1].Text = info.getString("Name");
                subs[1].GameResourceId = CardUtil.getFontRes(subs[1].Text, 32);
                mFontRes.add(subs[1].GameResourceId);
                subs[1].SubCenterX = -102;
                subs[1].SubCenterY = 15;
            }

            subs[3] = new DrawItem();
            subs[3].Id = "rankRow3：" + mIndex;
            // The value column depends on the board. For 图鉴榜 it shows "Num" over the number of
            // local CardCollections entries, so Num 42 with 120 entries reads "42/120".
            switch (type) {
                case 战力榜:
                    subs[3].Text = String.valueOf(info.getInt("Power"));
                    break;
                case 等级榜:
                    subs[3].Text = "Lv." + String.valueOf(info.getInt("Level"));
                    break;
                case 妹纸榜:
                    subs[3].Text = String.valueOf(info.getInt("Power"));
                    break;
                case 徽章榜:
                    subs[3].Text = info.getInt("Num") + "%";
                    break;
                case 图鉴榜:
                    subs[3].Text = info.getInt("Num") + "/"
                            + GamingScenes.UserInfo.CardCollections.size();
                    break;
            }
            subs[3].GameResourceId = "ty_all28";
            // Same half-width offset as the rank number, around 188 instead; a 60-unit-wide value
            // gives 158.
            subs[3].SubCenterX = 188
                    - CardUtil.getBitmapFontWidth(subs[3].GameResourceId,
                    subs[3].Text) / 2;
            subs[3].SubCenterY = 12;
            oneselslot.SubDraws = subs;
            mList.addItem(oneselslot);
            // mFirstY is read after mList.addItem, so it records whatever Y the list gave row 0.
            if (mIndex == 0) {
                mFirstY = oneselslot.WorldCenterY;
            }
            // The row goes both into mList, which scrolls it, and into mSelBtnEngine, which
            // hit-tests it in stepList.
            mSelBtnEngine.addToDrawList(oneselslot);
            mIndex++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the player's own standing for the board. It adds an invisible "selfInfoClick" strip at
     * y 175, whose tap scrolls to the player's row, then two labels at y 188 whose x positions
     * differ per type. Each label is written with '$' markers and then passed to
     * CardUtil.setSpecialColor with a yellow color.
     */
    private void showSelfInfo(JSONObject info, RankType type) throws JSONException {
        {
            DrawItem item = new DrawItem();
            item.Id = "selfInfoClick";
            item.GameResourceId = "";
            item.Width = 529;
            item.Height = 66;
            item.WorldCenterX = 320;
            item.WorldCenterY = 175;
            item.EnableTouched = true;
            mBtnsEngine.addToDrawList(item);
        }

        switch (type) {
            case 战力榜: {
                /** 显示自己的排名、战力 */
                String text = "$我的排名: $" + info.getInt("Rank");
                String res = CardUtil.getFontRes(text, 28);
                mFontRes.add(res);
                mInfoEngine.setInfoText("selfInfo1", res, text, Util
                        .colorFromHex(0xffffffff), 78, 188, 0, 0);
                CardUtil.setSpecialColor(mInfoEngine.getDrawFont("selfInfo1"),
                        text, Util.colorFromHex(0xffffe42f));

                text = "$我的战力: $" + info.getInt("Power");
                res = CardUtil.getFontRes(text, 28);
                mFontRes.add(res);
                mInfoEngine.setInfoText("selfInfo2", res, text, Util
                        .colorFromHex(0xffffffff), 343, 188, 0, 0);
                CardUtil.setSpecialColor(mInfoEngine.getDrawFont("selfInfo2"),
                        text, Util.colorFromHex(0xffffe42f));
                break;
            }
            case 等级榜: {
                /** 显示自己的排名、等级 */
                String text = "$我的排名: $" + info.getInt("Rank");
                String res = CardUtil.getFontRes(text, 28);
                mFontRes.add(res);
                mInfoEngine.setInfoText("selfInfo1", res, text, Util
                        .colorFromHex(0xffffffff), 76, 188, 0, 0);
                CardUtil.setSpecialColor(mInfoEngine.getDrawFont("selfInfo1"),
                        text, Util.colorFromHex(0xffffe42f));

                text = "$我的等级: $" + info.getInt("Level");
                res = CardUtil.getFontRes(text, 28);
                mFontRes.add(res);
                mInfoEngine.setInfoText("selfInfo2", res, text, Util
                        .colorFromHex(0xffffffff), 382, 188, 0, 0);
                CardUtil.setSpecialColor(mInfoEngine.getDrawFont("selfInfo2"),
                        text, Util.colorFromHex(0xffffe42f));
                break;
            }
            // The card name becomes a touchable "mySuperGirl" item exactly as wide as its text. It
            // sits 15 units right of the end of the rank label: with label width 180 and name
            // width 100, its center is 51 + 180 + 15 + 50 = 296. Its UserDataInt0 holds the card
            // ID for the CardsMap lookup in stepUI.
            case 妹纸榜: {
                /** 显示自己的排名、战力和上榜的妹纸 */
                String text = "$我的排名: $" + info.getInt("Rank");
                String res = CardUtil.getFontRes(text, 28);
                mFontRes.add(res);
                mInfoEngine.setInfoText("selfInfo1", res, text, Util
                        .colorFromHex(0xffffffff), 51, 188, 0, 0);
                CardUtil.setSpecialColor(mInfoEngine.getDrawFont("selfInfo1"),
                        text, Util.colorFromHex(0xffffe42f));
                float x = 51;
                try {
                    x += CardUtil.getBitmapFontWidth(res, mInfoEngine
                            .getDrawFont("selfInfo1").Text);
                } catch (GameException e1) {
                    e1.printStackTrace();
                }
                text = "$战力: $" + info.getInt("Power");
                res = CardUtil.getFontRes(text, 28);
                mFontRes.add(res);
                mInfoEngine.setInfoText("selfInfo2", res, text, Util
                        .colorFromHex(0xffffffff), 450, 188, 0, 0);
                CardUtil.setSpecialColor(mInfoEngine.getDrawFont("selfInfo2"),
                        text, Util.colorFromHex(0xffffe42f));

                text = info.getString("CName");
                res = CardUtil.getFontRes(text, 28);
                mFontRes.add(res);

                DrawItem girl = new DrawItem();
                girl.Id = "mySuperGirl";
                girl.GameResourceId = "";
                try {
                    girl.Width = CardUtil.getBitmapFontWidth(res, text);
                } catch (GameException e) {
                    e.printStackTrace();
                }
                girl.Height = 50;
                girl.WorldCenterX = x + 15 + girl.Width * .5f;
                girl.WorldCenterY = 178;
                girl.BtnTextGameResourceID = res;
                girl.BtnText = text;
                girl.BtnTextColor = Util.colorFromHex(MedalData.colormap
                        .get(info.getInt("StarLevel")).intValue());
                girl.UserDataInt0 = info.getInt("ID");
                mBtnsEngine.addToDrawList(girl);
                break;
            }
            case 徽章榜: {
                /** 显示自己的排名、徽章 */
                String text = "$我的排名: $" + info.getInt("Rank");
                String res = CardUtil.getFontRes(text, 28);
                mFontRes.add(res);
                mInfoEngine.setInfoText("selfInfo1", res, text, Util
                        .colorFromHex(0xffffffff), 75, 188, 0, 0);
                CardUtil.setSpecialColor(mInfoEngine.getDrawFont("selfInfo1"),
                        text, Util.colorFromHex(0xffffe42f));

                text = "$徽章收集完成度: $" + info.getInt("Num") + "%";
                res = CardUtil.getFontRes(text, 28);
                mFontRes.add(res);
                mInfoEngine.setInfoText("selfInfo2", res, text, Util
                        .colorFromHex(0xffffffff), 300, 188, 0, 0);
                CardUtil.setSpecialColor(mInfoEngine.getDrawFont("selfInfo2"),
                        text, Util.colorFromHex(0xffffe42f));
                break;
            }
            case 图鉴榜: {
                /** 显示自己的排名、图鉴完成度 */
                String text = "$我的排名: $" + info.getInt("Rank");
                String res = CardUtil.getFontRes(text, 28);
                mFontRes.add(res);
                mInfoEngine.setInfoText("selfInfo1", res, text, Util
                        .colorFromHex(0xffffffff), 75, 188, 0, 0);
                CardUtil.setSpecialColor(mInfoEngine.getDrawFont("selfInfo1"),
                        text, Util.colorFromHex(0xffffe42f));

                text = "$图鉴完成度: $" + info.getInt("Num")
                        + "/" + GamingScenes.UserInfo.CardCollections.size();
                res = CardUtil.getFontRes(text, 28);
                mFontRes.add(res);
                mInfoEngine.setInfoText("selfInfo2", res, text, Util
                        .colorFromHex(0xffffffff), 300, 188, 0, 0);
                CardUtil.setSpecialColor(mInfoEngine.getDrawFont("selfInfo2"),
                        text, Util.colorFromHex(0xffffe42f));

                break;
            }
        }

    }

    /**
     * Column header texts for the detail view, always three, drawn at y 720 by showRankDetail.
     */
    private String[] getRankTips(RankType type) {
        String[] tips = null;
        switch (type) {
            case 战力榜:
                tips = new String[]{"排名", "玩家昵称", "玩家战力"};
                break;
            case 等级榜:
                tips = new String[]{"排名", "玩家昵称", "玩家等级"};
                break;
            case 妹纸榜:
                tips = new String[]{"排名", "妹纸名称", "妹纸战力"};
                break;
            case 徽章榜:
                tips = new String[]{"排名", "玩家昵称", "徽章收集完成度"};
                break;
            case 图鉴榜:
                tips = new String[]{"排名", "玩家昵称", "图鉴完成度"};
                break;
        }
        return tips;
    }

    /**
     * Header x positions, matching getRankTips by index. Only the third column moves, to 385 for
     * 徽章榜 and 420 for 图鉴榜.
     */
    private int[] getRankTipsPosX(RankType type) {
        int[] posX = null;
        switch (type) {
            case 战力榜:
                posX = new int[]{87, 214, 463};
                break;
            case 等级榜:
                posX = new int[]{87, 214, 463};
                break;
            case 妹纸榜:
                posX = new int[]{87, 214, 463};
                break;
            case 徽章榜:
                posX = new int[]{87, 214, 385};
                break;
            case 图鉴榜:
                posX = new int[]{87, 214, 420};
                break;
        }
        return posX;
    }

    /**
     * Board kinds. name() is shown as the detail title, and stepUI and onUpdateData map each
     * constant to and from its server command.
     */
    private enum RankType {
        战力榜, 等级榜, 妹纸榜, 徽章榜, 图鉴榜
    }
}
