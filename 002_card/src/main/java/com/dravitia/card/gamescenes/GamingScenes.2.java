package com.dravitia.card.gamescenes;
import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dravitia.card.Cardstart;
import com.dravitia.card.LoadingLogic;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseListener;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.DialogManager;
import com.dravitia.card.gamelogic.daily.DailyActivityLogic;
import com.dravitia.card.gamelogic.heti.HetiLogic;
import com.dravitia.card.gamelogic.loginlogic.LoginLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.momo.MoMoLogic;
import com.dravitia.card.gamelogic.raid.RaidLogic;
import com.dravitia.card.gamelogic.recharge.RechargeLogic;
import com.dravitia.card.gamescenes.scenes.GameAccount;
import com.dravitia.card.gamescenes.scenes.GameArena;
import com.dravitia.card.gamescenes.scenes.GameBattle;
import com.dravitia.card.gamescenes.scenes.GameBossBattle;
import com.dravitia.card.gamescenes.scenes.GameBossRank;
import com.dravitia.card.gamescenes.scenes.GameDaily;
import com.dravitia.card.gamescenes.scenes.GameFeedback;
import com.dravitia.card.gamescenes.scenes.GameFeedbackDetail;
import com.dravitia.card.gamescenes.scenes.GameFriend;
import com.dravitia.card.gamescenes.scenes.GameFuben;
import com.dravitia.card.gamescenes.scenes.GameGuardQueen;
import com.dravitia.card.gamescenes.scenes.GameHeti;
import com.dravitia.card.gamescenes.scenes.GameImRaid;
import com.dravitia.card.gamescenes.scenes.GameLoad;
import com.dravitia.card.gamescenes.scenes.GameLogin;
import com.dravitia.card.gamescenes.scenes.GameMain;
import com.dravitia.card.gamescenes.scenes.GameMoMo;
import com.dravitia.card.gamescenes.scenes.GameNewFeedback;
import com.dravitia.card.gamescenes.scenes.GameNewYearRaid;
import com.dravitia.card.gamescenes.scenes.GameOpenGirl;
import com.dravitia.card.gamescenes.scenes.GamePosition;
import com.dravitia.card.gamescenes.scenes.GameQiangNiMei;
import com.dravitia.card.gamescenes.scenes.GameRecharge;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameState;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.refactor.GameStateManager.GameScene;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.TextInput;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.interfaces.SensorInterface;
import com.dravitia.game.engines.interfaces.TouchInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 此类包含所有独立游戏部分的场景(GameScene)实例，并对它们进行管理和切换。
 */
public class GamingScenes implements ApplicationListener, TouchInterface, SensorInterface {

    public static int mScreenW;
    public static int mScreenH;

    private static GameApplication mApp = null;
    private boolean mIsShowLoading;
    private boolean mIsShowLoadingToRender;
    private SceneInterface mScene = null; //当前游戏场景
    private GameStateManager mManager = null;
    /**
     * One map is reused across switches and filled by the branch for the scene being left.
     */
    private HashMap<String, Object> mParam = null;
    private boolean mHasClear = true;

    /**
     * Runs once per frame in this order: sound, head bar, one queued response, one queued message,
     * the scene step or the loading draw, a scene switch if the scene is done, and the guide step.
     */
    public void render() { // 这个方法不断执行
        try {
            // A sound error is only logged, so the frame still renders.
            SoundEngine.getInstance().step();
        } catch (GameException e1) {
            e1.printStackTrace();
        }

        if (MainHeadLogic.getInstance() != null)
            MainHeadLogic.getInstance().step();
        // At most one queued response and one queued message are handled per frame, so a burst of
        // N messages takes N frames to drain. Each entry is removed before it is handled, so one
        // that throws is logged and dropped.
        if (UserInfo.PostResponseMsgList.size() > 0) {
            try {
                Object ob = UserInfo.PostResponseMsgList.remove(0);
                if (ob instanceof ResponseListener && ob != null) {
                    ResponseListener rl = (ResponseListener) ob;
                    rl.onUpdateResponse();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (UserInfo.MsgList.size() > 0) {
            try {
                Object ob = UserInfo.MsgList.remove(0);
                if (ob instanceof JSONObject && ob != null) {
                    JSONObject job = (JSONObject) ob;
                    // The head image file becomes a 256x256 region at the texture's top-left
                    // corner. It is registered under the same imgid string that located the file.
                    Texture tt = new Texture(CardUtil.getHeadImageFile(job.getString("imgid")), Pixmap.Format.RGBA8888, false);
                    tt.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    TextureRegion head = new TextureRegion(tt, 0, 0, 256, 256);
                    ResourceEngine.getInstance().addTextureRegionResource(job.getString("imgid"), head);
                } else if (ob instanceof TextInput && ob != null) {
                    TextInput cd = (TextInput) ob;
                    cd.resetText();
                } else if (ob instanceof String && ob != null) {
                    String name = (String) ob;
                    if (name.equals("user")) {
                        MainHeadLogic.getInstance().initUserInfo(true);
                        if (mScene != null && mScene instanceof GameRecharge) {
                            BaseGameLogic logic = ((GameRecharge) mScene).getGameLogic();
                            ((RechargeLogic) logic).initView();
                        } else if (mScene != null && mScene instanceof GameFuben) {
                            BaseGameLogic logic = ((GameFuben) mScene).getGameLogic();
                            ((RaidLogic) logic).updateViewOnShareForAp();
                        } else if (mScene != null && mScene instanceof GameHeti) {
                            BaseGameLogic logic = ((GameHeti) mScene).getGameLogic();
                            ((HetiLogic) logic).updateViewOnShareForAp();
                        } else if (mScene != null && mScene instanceof GameDaily) {
                            BaseGameLogic logic = ((GameDaily) mScene).getGameLogic();
                            ((DailyActivityLogic) logic).updateViewOnShareForAp();
                        }
                    } else if (name.equals("SDKVerify")) {
                        if (mScene != null && mScene instanceof GameLogin) {
                            ((GameLogin) mScene).onSDKLoginSuccess();
                        }
                    } else if (name.equals("SDKLoginFail")) {
                        if (mScene != null && mScene instanceof GameLogin) {
                            ((GameLogin) mScene).onSDKLoginFail();
                        }
                    } else if (name.equals("PlatformUnBindDialog")) {
                        ConfirmDialog dialog = new ConfirmDialog("因密码变更或其他原因，您的游戏账号已解除该社交平台的绑定，建议您查看下社交平台的绑定情况。", 0, null);
                        dialog.setRightBtnListener(new DialogClickListener() {
                            @Override
                            public void onClick() {
                                // The right button sends User.Sync for the current user ID.
                                PostEntity pe = new PostEntity("User.Sync",
                                        "" + ((Cardstart) mApp).USERID, "1", "1");
                                CardUtil.sendMsg(pe);
                            }
                        });
                        dialog.show();
                    } else if (name.equals("SDKLoginOut")) {
                        // The login scene reacts through its own logic. Any other GameState clears
                        // the head title resources and sets Login as its logic's target scene.
                        if (GameStateManager.getInstance().getCurrentState().getScene() == GameScene.Login) {
                            ((LoginLogic) ((GameLogin) mScene).getGameLogic()).onSDKLogout();
                        } else if (mScene instanceof GameState) {
                            if (MainHeadLogic.getInstance() != null)
                                MainHeadLogic.getInstance().clearTitleRes();
                            ((GameState) mScene).getGameLogic().setToWhichScene(GameStateManager.GameScene.Login);
                        }
                    } else if (name.equals("momo")) {
                        // Only the lottery with LotteryID 1 updates the cooldown table, at index
                        // lid - 1 = 0. Lotteries with other IDs are read and ignored.
                        for (int i = 0; i < UserInfo.Lotteries.length(); i++) {
                            JSONObject lottery = UserInfo.Lotteries.getJSONObject(i);
                            int lid = lottery.getInt("LotteryID");
                            if (lid == 1) {
                                UserInfo.MoCD[lid - 1] = lottery.getInt("Seconds");
                                Log.d("zbh", "momo0cd:" + UserInfo.MoCD[lid - 1]);
                            }
                        }
                        if (mScene != null && mScene instanceof GameMoMo) {
                            ((MoMoLogic) ((GameMoMo) mScene).getGameLogic()).updateMomoNew();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The first frame has no scene yet, so it starts with GameLoad and marks the app as
        // neither in main nor in game.
        if (mScene == null) { // 第一次执行，载入场景
            mScene = new GameLoad(mApp, mScreenW, mScreenH);
            mApp.ISMAIN = false;
            mApp.ISGAMING = false;
        }

        // mHasClear is set false only at the end of a scene switch, so clear() runs once on the
        // newly entered scene, one frame after it was created. A scene that is not a GameState is
        // skipped, but the flag is still reset.
        if (!mHasClear) {
            if (mScene instanceof GameState) {
                ((GameState) mScene).clear();
            }

            mHasClear = true;
        }

        // The frame right after showloding() does one plain Draw() with no dialog step, scene step
        // or loading logic. This puts the loading screen on screen once before the blocking
        // resource loads of the switch.
        if (!mIsShowLoadingToRender) {
            DialogManager.getInstance().step();
            mScene.step(); // 下一帧的渲染数据
            LoadingLogic.getInstance().show();
        } else {
            mIsShowLoadingToRender = false;
            try {
                DrawEngine.getInstance().Draw(); // 执行渲染

            } catch (GameException e) {
                e.printStackTrace();
            }
        }

        if (mScene.isDone()) { // 当前场景已经运行完毕。
            boolean isneedshowload = false;
            // Only moves into a battle get a loading screen. From GamePosition that is any battle
            // kind, from GameArena only Battle, and from GameBattle every exit, including returns
            // to non-battle scenes.
            if (mScene instanceof GamePosition) {
                GameScene mWhichScene = ((GamePosition) mScene).toWhichScene();
                if (mWhichScene != null && (mWhichScene == GameScene.Battle || mWhichScene == GameScene.BattleOfBoss ||
                        mWhichScene == GameScene.BattleOfGuardQueen || mWhichScene == GameScene.BattleOfPvp || mWhichScene == GameScene.BattleOfGrab || mWhichScene == GameScene.BattleOfNewYear || mWhichScene == GameScene.BattleOfImRaid)) { // 需要从关卡进入战斗
                    isneedshowload = true;
                }
            } else if (mScene instanceof GameArena) {
                GameScene mWhichScene = ((GameArena) mScene).toWhichScene();
                if (mWhichScene != null && mWhichScene == GameScene.Battle) { // 需要从关卡进入战斗
                    isneedshowload = true;
                }
            } else if (mScene instanceof GameBattle) {
                isneedshowload = true;
            }

            // Entering a battle takes two passes through this block. This frame only calls
            // showloding(), sets both flags and returns before dispose(), so the switch, the guide
            // step and the rest of the frame are skipped. Once isDone() is true on a later frame,
            // mIsShowLoading lets it through, and the heavy switch runs while the loading screen
            // is already on screen. If showloding() throws, neither flag is set and the switch
            // happens in this same frame with no loading screen.
            if (isneedshowload && !mIsShowLoading) {
                try {
                    showloding();
                    mIsShowLoading = true;
                    mIsShowLoadingToRender = true;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The finished scene is disposed before the next one is built. The resource IDs logged
            // before and after show what the switch left loaded.
            mScene.dispose();
            try {
                Log.d("res", "pre textureatlas: " + ResourceEngine.getInstance().getMemoryAtlasIDs());
                Log.d("res", "pre texture: " + ResourceEngine.getInstance().getMemoryTextureIDs());
                initParam();
                // These packs and the masksq atlas are loaded before Login is created, so they are
                // in memory when it starts.
                if (mScene instanceof GameLoad) {
                    ResourceEngine.getInstance().loadPack("loginloading", "data/game/loginloading.pack");
                    ResourceEngine.getInstance().loadPack("open", "data/game/open.pack");
                    ResourceEngine.getInstance().loadPack("waiting", "data/game/waiting.pack");
                    ResourceEngine.getInstance().loadPack("bg", "data/game/bg.pack");
                    ResourceEngine.getInstance().loadPack("mask", "data/game/mask.pack");
                    ResourceEngine.getInstance().loadPack("tybg", "data/game/tybg.pack");
                    ResourceEngine.getInstance().loadPack("tybtn", "data/game/tybtn.pack");
                    ResourceEngine.getInstance().loadTextureAtlasResByID("mask", "masksq");
                    mScene = mManager.changeState(GameScene.Login, mParam);
                } else if (mScene instanceof GameLogin) {
                    SharedPreferences talkinfo = mApp.getSharedPreferences("talkinfo", Activity.MODE_PRIVATE);
                    // The flag key is "0000" + USERID, so USERID 42 gives "000042". While that
                    // flag is false, the player goes to OpenGirl, which leads to a battle showing
                    // conversation "0000". Only when the flag is true does login go on to Main.
                    // This code never writes the flag.
                    if (!talkinfo.getBoolean("0000" + ((Cardstart) mApp).USERID, false)) {
                        mScene = mManager.changeState(GameScene.OpenGirl, mParam);
                    } else {
                        MainHeadLogic.Init(mApp);
                        MainHeadLogic.getInstance().initUserInfo(false);
                        mScene = mManager.changeState(GameScene.Main, mParam);
                    }
                } else if (((GameState) mScene).toWhichScene() == GameScene.Login) {
                    mScene = mManager.changeState(GameScene.Login, mParam);
                } else if (mScene instanceof GameAccount) {
                    GameScene mWhichScene = ((GameState) mScene).toWhichScene();
                    // From the account scene, More is entered directly. Any other target follows
                    // the same intro-or-Main rule as after login, but clears the head title
                    // resources first.
                    if (mWhichScene != null && mWhichScene == GameScene.More) {
                        mScene = mManager.changeState(mWhichScene, mParam);
                    } else {
                        SharedPreferences talkinfo = mApp.getSharedPreferences("talkinfo", Activity.MODE_PRIVATE);
                        if (!talkinfo.getBoolean("0000" + ((Cardstart) mApp).USERID, false)) {
                            mScene = mManager.changeState(GameScene.OpenGirl, mParam);
                        } else {
                            MainHeadLogic.Init(mApp);
                            MainHeadLogic.getInstance().clearTitleRes();
                            MainHeadLogic.getInstance().initUserInfo(false);
                            mScene = mManager.changeState(GameScene.Main, mParam);
                        }
                    }
                } else if (mScene instanceof GameOpenGirl) {
                    loadTalk();
                    ResourceEngine.getInstance().loadTextureByResID("zhandou1", "bg", 0, 0, 575,
                            1024);
                    // The intro battle uses background zhandou1 and opens conversation "0000", the
                    // same string that prefixes the talkinfo flag key.
                    mScene = mManager.changeState(GameScene.Battle, mParam, false);
                    ((GameBattle) mScene).showConversation("0000");
                } else if (mScene instanceof GameBattle) {
                    // ws picks where a finished battle goes next. Code 4 chains straight into
                    // another battle and is the only code that keeps the talk resources and the
                    // cover_talk font loaded.
                    int ws = ((GameBattle) mScene).getWitchSenes();
                    if (MainHeadLogic.getInstance() != null)
                        MainHeadLogic.getInstance().updateView();
                    if (ws != 4) {
                        recycleTalk();
                        ResourceEngine.getInstance().recycleBMFontByResID("cover_talk");
                    }
                    // Area 1000 returns to Daily. While CheckPoint is below 1010 (the guide), the
                    // player goes back to Main. After that the battle returns to Fuben, with
                    // FubenID -1 when ws is 1000.
                    if (ws == 1 || ws == 1000) {
                        int arid = ((GameBattle) mScene).getAreaID();
                        if (arid == 1000) {
                            mScene = mManager.changeState(GameScene.Daily, mParam);
                        } else {
                            if (UserInfo.CheckPoint < (1010)) { // 新手引导时进入主界面
                                MainHeadLogic.Init(mApp);
                                MainHeadLogic.getInstance().initUserInfo(false);
                                mScene = mManager.changeState(GameScene.Main, mParam);
                            } else { // 返回副本
                                if (ws == 1000) arid = -1;
                                mParam.put("FubenID", arid);
                                mScene = mManager.changeState(GameScene.Fuben, mParam);
                                ((GameFuben) mScene).setReturnFromBattle(true);
                            }
                        }
                    } else if (ws == 2) {
                        mParam.put("Arean", UserInfo.PvpReturnArena);
                        mScene = mManager.changeState(GameScene.Arena, mParam);
                    } else if (ws == 3) {
                        mParam.put("Friends", UserInfo.GrabReturn);
                        mScene = mManager.changeState(GameScene.Friend, mParam);
                    } else if (ws == 7) {
                        mParam.put("BossItem", UserInfo.NewBossItem);
                        mScene = mManager.changeState(GameScene.BossBattle, mParam);
                    } else if (ws == 8) {
                        mScene = mManager.changeState(GameScene.GuardQueen, mParam);
                    } else if (ws == 9) {
                        mScene = mManager.changeState(GameScene.QiangNiMei, mParam);
                    } else if (ws == 10) {
                        mScene = mManager.changeState(GameScene.NewYearRaid, mParam);
                    } else if (ws == 5) {
                        mParam.put("StageID", ((GameBattle) mScene).getStageID());
                        mParam.put("AreaID", ((GameBattle) mScene).getAreaID());
                        mScene = mManager.changeState(GameScene.Position, mParam);
                    } else if (ws == 4) {
                        loadBattleVS();
                        loadBattle();
                        JSONObject battlereport = ((GameBattle) mScene).getBattleReport();
                        int areaid = ((GameBattle) mScene).getAreaID();
                        // Areas 1002 to 1004 use background zhandou10. Every other area is
                        // rewritten to 1 and uses zhandou1, so the next battle also receives
                        // AreaID 1.
                        if (areaid == 1002 || areaid == 1003 || areaid == 1004) {
                            ResourceEngine.getInstance().loadTextureByResID("zhandou10", "bg", 0, 0, 575,
                                    1024);
                        } else {
                            areaid = 1;
                            ResourceEngine.getInstance().loadTextureByResID("zhandou1", "bg", 0, 0, 575,
                                    1024);
                        }
                        Log.d("battle", "Start battle.................." + areaid);
                        mParam.put("StageID", 1);
                        mParam.put("AreaID", areaid);
                        mParam.put("Battle", battlereport);
                        mParam.put("ToWhere", 1000);
                        mScene = mManager.changeState(GameScene.Battle, mParam);
                    } else if (ws == 11) {
                        mScene = mManager.changeState(GameScene.MoMo, mParam);
                    } else if (ws == 12) {
                        mScene = mManager.changeState(GameScene.Daily, mParam);
                    } else if (ws == 13) {
                        mScene = mManager.changeState(GameScene.GuardQueen, mParam);
                    } else if (ws == 14) {
                        mScene = mManager.changeState(GameScene.ImRaid, mParam);
                    }
                } else {
                    GameScene mWhichScene = ((GameState) mScene).toWhichScene();
                    if (mScene instanceof GameMain) {
                        mParam.put("SceneAnimType", 0);
                    } else if (mScene instanceof GameFeedback) {
                        mParam.put("Feedback", ((GameFeedback) mScene).getFeedback());
                    } else if (mScene instanceof GameFeedbackDetail) {
                        mParam.put("NewFeedback", ((GameFeedbackDetail) mScene).getFeedback());
                    } else if (mScene instanceof GameNewFeedback) {
                        mParam.put("Feedback", ((GameNewFeedback) mScene).getFeedback());
                    } else if (mScene instanceof GameDaily) {
                        mParam.put("BossItem", ((GameDaily) mScene).getBossitem());
                        mParam.put("DailyFresh", true);
                        mParam.put("StageID", ((GameDaily) mScene).toStage());
                        mParam.put("AreaID", ((GameDaily) mScene).toArea());
                        mParam.put("SkillID", ((GameDaily) mScene).getSkillID());
                    } else if (mScene instanceof GameBossBattle) {
                        mParam.put("ArenaPostEntity", ((GameBossBattle) mScene).getPostEntity());
                        mParam.put("BossItem", ((GameBossBattle) mScene).getBossItem());
                    } else if (mScene instanceof GameBossRank) {
                        mParam.put("BossItem", ((GameBossRank) mScene).getBossItem());
                    } else if (mScene instanceof GameFriend) {
                        // Friend battles use stage -101, area -1 and ToWhere -1.
                        mParam.put("StageID", -101);
                        mParam.put("AreaID", -1);
                        mParam.put("Battle", ((GameFriend) mScene).getJBattleReport());
                        mParam.put("Reward", ((GameFriend) mScene).getJBattleReport()); // 这里的含义比较混乱，传递给position中的battlereport含义应为战斗奖励
                        mParam.put("ToWhere", -1);
                    } else if (mScene instanceof GameFuben) {
                        mParam.put("StageID", ((GameFuben) mScene).toStage());
                        mParam.put("AreaID", ((GameFuben) mScene).toArea());
                    } else if (mScene instanceof GamePosition) {
                        int ar;
                        int sg = 0;
                        JSONObject reward = ((GamePosition) mScene).getReward();
                        JSONObject battle = ((GamePosition) mScene).getBattlReport();
                        JSONObject starreward = ((GamePosition) mScene).getStarReward();
                        boolean toBattle = true;
                        if (mWhichScene == GameScene.Battle) {
                            sg = ((GamePosition) mScene).toStage();
                            ar = ((GamePosition) mScene).toArea();
                        } else if (mWhichScene == GameScene.BattleOfBoss) {
                            // Battles without an area of their own get a random background area in
                            // 1..25: Math.round(random * 24 + 1). The ends 1 and 25 are half as
                            // likely as the other values; random 0.5 gives round(13.0) = 13. Each
                            // battle kind gets its own fixed negative stage ID, and non-battle
                            // targets keep sg at 0.
                            ar = (int) Math.round(Math.random() * (25 - 1) + 1);
                            sg = -105;
                        } else if (mWhichScene == GameScene.BattleOfGuardQueen) {
                            ar = (int) Math.round(Math.random() * (25 - 1) + 1);
                            sg = -108;
                        } else if (mWhichScene == GameScene.BattleOfPvp) {
                            ar = (int) Math.round(Math.random() * (25 - 1) + 1);
                            sg = -100;
                        } else if (mWhichScene == GameScene.BattleOfGrab) {
                            ar = (int) Math.round(Math.random() * (25 - 1) + 1);
                            sg = -110;
                        } else if (mWhichScene == GameScene.BattleOfNewYear) {
                            ar = (int) Math.round(Math.random() * (25 - 1) + 1);
                            sg = -120;
                        } else if (mWhichScene == GameScene.BattleOfImRaid) {
                            ar = (int) Math.round(Math.random() * (25 - 1) + 1);
                            sg = -130;
                        } else {
                            toBattle = false;
                            ar = ((GamePosition) mScene).toArea();
                        }
                        mParam.put("StageID", sg);
                        mParam.put("AreaID", ar);
                        // FubenID always carries the same value as AreaID.
                        mParam.put("FubenID", ar);
                        mParam.put("Battle", battle);
                        mParam.put("Reward", reward);
                        mParam.put("StarReward", starreward);
                        mParam.put("ToWhere", -1);
                        mParam.put("BossItem", UserInfo.CurBossItem);// 偷懒
                        mParam.put("Friends", new JSONArray());// 偷懒
                        if (toBattle) {
                            // 区域超过25时循环使用背景图，最大为25
                            int ar2 = ar - 25;
                            if (ar2 > 25) ar2 = 25;
                            ResourceEngine.getInstance().loadTextureByResID("zhandou" + (ar <= 25 ? ar : ar2),
                                    "bg", 0, 0, 575, 1024);
                        }
                    } else if (mScene instanceof GameArena) {
                        mParam.put("StageID", -1);
                        mParam.put("AreaID", -1);
                        mParam.put("ArenaPostEntity", ((GameArena) mScene).getArenaPostEntity());
                    } else if (mScene instanceof GameGuardQueen) {
                        mParam.put("StageID", -1);
                        mParam.put("AreaID", -1);
                        mParam.put("ArenaPostEntity", ((GameGuardQueen) mScene).getPostEntity());
                    } else if (mScene instanceof GameQiangNiMei) {
                        mParam.put("StageID", -1);
                        mParam.put("AreaID", -1);
                        mParam.put("ArenaPostEntity", ((GameQiangNiMei) mScene).getPostEntity());
                    } else if (mScene instanceof GameNewYearRaid) {
                        mParam.put("StageID", -1);
                        mParam.put("AreaID", -1);
                        mParam.put("ArenaPostEntity", ((GameNewYearRaid) mScene).getPostEntity());
                    } else if (mScene instanceof GameImRaid) {
                        mParam.put("StageID", -1);
                        mParam.put("AreaID", -1);
                        mParam.put("ArenaPostEntity", ((GameImRaid) mScene).getPostEntity());
                    }
                    mScene = mManager.changeState(mWhichScene, mParam);
                }
                // Runs after every successful switch. Setting mHasClear false makes the next frame
                // call clear() on the new scene.
                System.gc();
                mIsShowLoading = false;
                Log.d("res", "now textureatlas: " + ResourceEngine.getInstance().getMemoryAtlasIDs());
                Log.d("res", "now texture: " + ResourceEngine.getInstance().getMemoryTextureIDs());
                Log.d("res", "now bitmapfont: " + ResourceEngine.getInstance().getMemoryBitmapFontIDs());
                mHasClear = false;
            } catch (GameException e) {
                e.printStackTrace();
            }
        }

        if (GuideActionLogic.getIns() != null) {
            GuideActionLogic.getIns().step();
        }
    }
}
