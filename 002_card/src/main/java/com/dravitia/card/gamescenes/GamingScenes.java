/*
 * Runs a card game as a libGDX ApplicationListener. Each render frame steps the sound engine,
 * handles at most one queued server response and one queued UI message, and steps the current
 * scene. Once that scene reports done, render disposes it and asks GameStateManager for the next
 * scene, passing a shared parameter map that initParam rebuilds. Leaving certain screens for a
 * battle first draws a dimmed waiting overlay for two frames before the costly switch, and create,
 * pause, resume and dispose drive the singleton script, draw, resource and sound engines. The long
 * run of static load/recycle pairs registers or drops texture-atlas regions by pack ID. The nested
 * UserInfo and UserAccountInfo hold static session state, and UserAccountInfo reads mApp when its
 * class first loads, so a GamingScenes must be constructed before anything touches it.
 */
package com.dravitia.card.gamescenes;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dravitia.card.Cardstart;
import com.dravitia.card.LoadingLogic;
import com.dravitia.card.OpenActivity;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseListener;
import com.dravitia.card.conversation.ConversationLogic;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.dialog.DialogManager;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.battlelogic.OneAConfig;
import com.dravitia.card.gamelogic.daily.DailyActivityLogic;
import com.dravitia.card.gamelogic.data.boss.BossInfoData;
import com.dravitia.card.gamelogic.data.boss.PCardData;
import com.dravitia.card.gamelogic.data.cardchitaskdata.CardchiptaskData;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamelogic.data.carddata.CardGroupData;
import com.dravitia.card.gamelogic.data.carddata.FateCardData;
import com.dravitia.card.gamelogic.data.carddata.SkillData;
import com.dravitia.card.gamelogic.data.carddata.TipsData;
import com.dravitia.card.gamelogic.data.formationdata.FormationData;
import com.dravitia.card.gamelogic.data.guardQueen.GqBuffData;
import com.dravitia.card.gamelogic.data.guardQueen.GqInstanceData;
import com.dravitia.card.gamelogic.data.guardQueen.GqItemData;
import com.dravitia.card.gamelogic.data.guardQueen.GqStageData;
import com.dravitia.card.gamelogic.data.imRaid.ImInstanceData;
import com.dravitia.card.gamelogic.data.imRaid.ImStageData;
import com.dravitia.card.gamelogic.data.imdata.DateSceneData;
import com.dravitia.card.gamelogic.data.imdata.IMData;
import com.dravitia.card.gamelogic.data.imdata.ImTypeData;
import com.dravitia.card.gamelogic.data.imdata.UnburdenData;
import com.dravitia.card.gamelogic.data.instancedata.InstanceData;
import com.dravitia.card.gamelogic.data.instancedata.StageData;
import com.dravitia.card.gamelogic.data.itemdata.CloseItemData;
import com.dravitia.card.gamelogic.data.itemdata.ItemData;
import com.dravitia.card.gamelogic.data.itemdata.UnburdenItemData;
import com.dravitia.card.gamelogic.data.letterdata.LetterData;
import com.dravitia.card.gamelogic.data.medaldata.MedalData;
import com.dravitia.card.gamelogic.data.starconditiondata.StarConditionData;
import com.dravitia.card.gamelogic.data.taskdata.GiftData;
import com.dravitia.card.gamelogic.data.taskdata.TaskData;
import com.dravitia.card.gamelogic.data.universalFragmentData.UniFragmentData;
import com.dravitia.card.gamelogic.data.userdata.VipData;
import com.dravitia.card.gamelogic.guardQueen.DefendActivityLogic;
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
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.SensorInterface;
import com.dravitia.game.engines.interfaces.TouchInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.script.ScriptsEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.ScreenObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 此类包含所有独立游戏部分的场景(GameScene)实例，并对它们进行管理和切换。
 */
public class GamingScenes implements ApplicationListener, TouchInterface, SensorInterface {
	
	/**
	 * Application object set by the constructor and shared by every instance method and by the
	 * static initializer of UserAccountInfo. Several methods cast it to Cardstart, so the object
	 * passed in must be a Cardstart or those casts throw ClassCastException.
	 */
	private static GameApplication mApp = null;
	
	/**
	 * Screen size in pixels, taken in create(). The two values are swapped when needed so that
	 * mScreenW is never larger than mScreenH. The touch handlers pass them to the screen-to-game
	 * coordinate conversion.
	 */
	static public int mScreenW;
	static public int mScreenH;
	/**
	 * Scene that render steps and that touch, zoom and sensor events go to. It stays null until
	 * the first render frame builds a GameLoad, and after that only the transition block in render
	 * replaces it. While it is null, the input handlers return false and do nothing.
	 */
	private SceneInterface mScene = null;
	
	/**
	 * Set by the first dispose() call. It keeps dispose from tearing the engines down twice and
	 * makes pause() skip every engine call after teardown.
	 */
	private boolean mIsDestroyed = false;
	private String deviceId = null;
	
	/**
	 * True from create() until the end of the first resume() that gets past the engine calls. That
	 * resume is the one the system delivers right after start-up, and it sends no sync requests.
	 */
	private boolean isFirst;
	/**
	 * Set when the overlay has been shown for a pending transition and cleared once the transition
	 * finishes. The frame after the overlay appears finds the same finished scene, and this flag
	 * stops render from showing the overlay a second time.
	 */
	private boolean mIsShowLoading;  // 是否显示loading界面
	/**
	 * When true, the next render frame redraws what the draw engine already holds instead of
	 * stepping dialogs and the scene, and then resets the flag.
	 */
	private boolean mIsShowLoadingToRender;  // 切换loading界面
	
	/**
	 * Singleton whose changeState builds the next scene from a GameScene value and mParam.
	 */
	private GameStateManager mManager = null;
	/**
	 * Parameter map reused for every transition. initParam clears it and refills the defaults,
	 * then the branch for the scene that just finished overwrites the keys the next scene needs.
	 */
	private HashMap<String, Object> mParam = null;
	
	/**
	 * Cleared after each transition so that the next frame calls clear() once on the newly built
	 * scene. It starts true so that the first GameLoad is never cleared.
	 */
	private boolean mHasClear = true;
	
	/**
	 * Skill animation settings keyed by skillid and filled by readAnimationConfig. The field is
	 * static and each constructor assigns it a fresh map, so the last constructed instance decides
	 * its content.
	 */
	public static HashMap<String, OneAConfig> mActionConfigMap = null;
	
	
	/**
	 * Draw engine that holds only the overlay background and spinner. showloding registers it with
	 * DrawEngine as the base engine while a battle transition runs.
	 */
	private GameObjectsEngine mWaitEngine = null;
	private DrawItem mWait = null;
	private DrawItem mWaitBg = null;
	private int mLevel;
	
	private ScreenObserver mScreenObserver = null;
	
	/**
	 * Stores the app, builds the two overlay items once, and reads the animation config. Nothing
	 * else is set up here: screen size and engines wait for create().
	 */
	public GamingScenes(GameApplication args) {
		mApp = args;
			mManager = GameStateManager.getInstance();
			mParam = new HashMap<String, Object>();
			mWaitEngine = new GameObjectsEngine();
			
			// The overlay spinner is centred at (320, 480), which is half of the 640x960 design
			// size that create() passes to DrawEngine.Initialize.
			mWait = new DrawItem();
			mWait.Id = "wait_128_wait";
			mWait.GameResourceId = "waiting_wangluo9";
			mWait.Width = 157f;
			mWait.Height = 185f;
			mWait.WorldCenterX = 320f;
			mWait.WorldCenterY = 480f;
			
			// Dimming layer, 640 wide and 1140 tall, taller than the 960 design height, drawn at
			// 60% alpha. It is added to the draw list before the spinner.
			mWaitBg = new DrawItem();
			mWaitBg.Id = "wait_128_bg";
			mWaitBg.GameResourceId = "bg_black";
			mWaitBg.Width = 640f;
			mWaitBg.Height = 1140f;
			mWaitBg.WorldCenterX = 320f;
			mWaitBg.WorldCenterY = 480f;
			mWaitBg.Alpha = 0.6f;
			mWaitEngine.addToDrawList(mWaitBg);
			mWaitEngine.addToDrawList(mWait);

			// The map must exist before readAnimationConfig puts into it. It is replaced here on
			// every construction rather than cleared.
			mActionConfigMap = new HashMap<String, OneAConfig>();
			readAnimationConfig();
	}

	/**
	 * 读取动作配置信息
	 */
	private void readAnimationConfig() {
		// Parses scripts/animationconfig/animconfig.xml from the assets. Each element child of the
		// root becomes one OneAConfig, and each recognised child element copies its first text
		// node into the matching field; unknown element names are ignored. Any exception ends the
		// whole read: a missing asset, an empty element (null first child), or a non-numeric
		// integer field. Entries already put stay in the map, and the stream is closed in finally.
		InputStream is = null;
		try {
			DocumentBuilder mDocumentBuilder = DocumentBuilderFactory
					.newInstance().newDocumentBuilder();
			is = mApp.getAssets().open(
					"scripts/animationconfig/animconfig.xml");
			
			Document doc = mDocumentBuilder.parse(is);
			Element root = doc.getDocumentElement();
			NodeList skills = root.getChildNodes();
			// Only ELEMENT_NODE children count, so whitespace text nodes between elements are
			// skipped by the type test. This applies to both levels.
			for (int i = 0; i < skills.getLength(); i++) {
				Node skill = skills.item(i);
				if (skill.getNodeType() == Node.ELEMENT_NODE) {
					NodeList nl = skill.getChildNodes();
					OneAConfig oneAconfig = new OneAConfig();
					for (int j = 0; j < nl.getLength(); j++) {
						Node child = nl.item(j);
						if (child.getNodeType() == Node.ELEMENT_NODE) {
							// getFirstChild() returns null for an empty element such as
							// <skillid/>. The following getNodeValue then throws, which stops the
							// whole read.
							if (child.getNodeName().equals("skillid")) {
								oneAconfig.skillid = String.valueOf(child
										.getFirstChild().getNodeValue());
							} else if (child.getNodeName().equals("atkanim")) {
								oneAconfig.atkanim = String.valueOf(child
										.getFirstChild().getNodeValue());
							} else if (child.getNodeName().equals("islocus")) {
								oneAconfig.islocus = String.valueOf(child
										.getFirstChild().getNodeValue());
							} else if (child.getNodeName()
									.equals("locusdelay")) {
								// Integer.valueOf does not trim, so text such as "120" gives 120
								// while " 120" with a space throws NumberFormatException and ends
								// the read. The same holds for hurtdelay, bufdelay, atktype and
								// hurttype.
								oneAconfig.locusdelay = Integer
										.valueOf(child.getFirstChild()
												.getNodeValue());
							} else if (child.getNodeName().equals("hurtanim")) {
								oneAconfig.hurtanim = String.valueOf(child
										.getFirstChild().getNodeValue());
							} else if (child.getNodeName().equals("hurtdelay")) {
								oneAconfig.hurtdelay = Integer.valueOf(child
										.getFirstChild().getNodeValue());
							} else if (child.getNodeName().equals("bufanim")) {
								oneAconfig.bufanim = String.valueOf(child
										.getFirstChild().getNodeValue());
							} else if (child.getNodeName().equals("bufdelay")) {
								oneAconfig.bufdelay = Integer.valueOf(child
										.getFirstChild().getNodeValue());
							} else if (child.getNodeName().equals("atkanim1")) {
								oneAconfig.atkanim1 = String.valueOf(child
										.getFirstChild().getNodeValue());
							} else if (child.getNodeName().equals("islocus1")) {
								oneAconfig.islocus1 = String.valueOf(child
										.getFirstChild().getNodeValue());
							} else if (child.getNodeName().equals("hurtanim1")) {
								oneAconfig.hurtanim1 = String.valueOf(child
										.getFirstChild().getNodeValue());
							} else if (child.getNodeName().equals("atktype")) {
								oneAconfig.atktype = Integer.valueOf(child
										.getFirstChild().getNodeValue());
							} else if (child.getNodeName().equals("hurttype")) {
								oneAconfig.hurttype = Integer.valueOf(child
										.getFirstChild().getNodeValue());
							}
						}
					}
					// Keyed by skillid, so a later element with the same skillid replaces the
					// earlier entry.
					mActionConfigMap.put(oneAconfig.skillid, oneAconfig);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		

	}
	
	/**
	 * Returns true when the top activity of the most recently started task, as reported by
	 * ActivityManager.getRunningTasks(1), has a component string containing this app's package
	 * name. It returns false for a null or empty task list.
	 */
	private boolean isShowing() {
		String packageName = mApp.getPackageName();  
		
		ActivityManager am = (ActivityManager)mApp.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);  
		if(appTask != null && appTask.size() > 0) {
			if(appTask.get(0).topActivity.toString().contains(packageName)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Resets every shared parameter before each transition. The defaults are SceneAnimType 1,
	 * ToWhere 4, FubenID -1, StageID and AreaID 0, the two flags false, and every other key null
	 * apart from App. render calls it right after disposing the old scene, so a value set for one
	 * scene never reaches the next unless that transition sets it again.
	 */
	private void initParam() {
		mParam.clear();
		mParam.put("App", mApp);
		mParam.put("SceneAnimType", 1);
		mParam.put("Arean", null);
		mParam.put("SkillID", null);
		mParam.put("StageID", 0);
		mParam.put("AreaID", 0);
		mParam.put("Battle", null);
		mParam.put("Reward", null);
		mParam.put("StarReward", null);
		mParam.put("ToWhere", 4);
		mParam.put("BossItem", null);
		mParam.put("Feedbacks", null);
		mParam.put("Feedback", null);
		mParam.put("NewFeedback", null);
		mParam.put("Friends", null);
		mParam.put("FubenID", -1);
		mParam.put("NeedRefresh", false);
		mParam.put("ArenaPostEntity", null);
		mParam.put("DailyFresh", false);
	}
	
	/**
	 * Loads the two overlay regions from the "bg" pack, makes the overlay engine the draw engine's
	 * base engine, and draws a frame at once so the overlay is visible before the slow transition.
	 * A GameException is printed here, and the caller still marks the overlay as shown.
	 */
	private void showloding() {
		try {
			ResourceEngine.getInstance().loadTextureAtlasResByID("bg", "loadinfo");
			ResourceEngine.getInstance().loadTextureAtlasResByID("bg", "black");
			
			DrawEngine.getInstance().RegisterBaseEngine(mWaitEngine);
			DrawEngine.getInstance().Draw();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the base engine that showloding registered with DrawEngine. A GameException is
	 * printed, not thrown.
	 */
	private void closeLoading() {
		try {
			DrawEngine.getInstance().ClearBaseEngine();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

    /**
     * Called once per frame. The order is: sound step, header step, at most one queued response,
     * at most one queued message, create the first scene if needed, clear a newly built scene,
     * step or redraw, handle a finished scene, then step the guide. The overlay frame of a
     * transition returns early and skips the guide step.
     */
    public void render() { // 这个方法不断执行
        try {
            // The sound engine steps every frame, including overlay frames on which the scene
            // itself is not stepped.
            SoundEngine.getInstance().step();
        } catch (GameException e1) {
            e1.printStackTrace();
        }

        if (MainHeadLogic.getInstance() != null)
            MainHeadLogic.getInstance().step();
        // Takes the oldest response with remove(0), so three queued responses are delivered over
        // three frames. An exception from onUpdateResponse is printed, and that response is not
        // retried because it was already removed.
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
        // Takes one item per frame in first-in order, and its type picks the handling: a
        // JSONObject builds a head image, a TextInput is reset, and a String is a named command.
        // Any exception is printed and the item is dropped.
        if (UserInfo.MsgList.size() > 0) {
            try {
                Object ob = UserInfo.MsgList.remove(0);
                if (ob instanceof JSONObject && ob != null) {
                    JSONObject job = (JSONObject) ob;
                    // The texture is built inside render, on the thread that owns libGDX's GL
                    // context. The region is the 256x256 square at the texture's top-left corner
                    // and is registered under the same imgid, so later lookups use that id. A JSON
                    // object without "imgid" throws JSONException and is dropped.
                    Texture tt = new Texture(CardUtil.getHeadImageFile(job.getString("imgid")), Pixmap.Format.RGBA8888, false);
                    tt.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    TextureRegion head = new TextureRegion(tt, 0, 0, 256, 256);
                    ResourceEngine.getInstance().addTextureRegionResource(job.getString("imgid"), head);
                } else if (ob instanceof TextInput && ob != null) {
                    TextInput cd = (TextInput) ob;
                    cd.resetText();
                } else if (ob instanceof String && ob != null) {
                    String name = (String) ob;
                    // The "user" command reloads the header's user info, then refreshes the view
                    // of the current scene if it is a recharge, raid, heti or daily scene. Other
                    // scenes get only the header refresh.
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
                        // Login-result commands are only acted on while the login scene is
                        // current. Otherwise they are consumed and ignored.
                        if (mScene != null && mScene instanceof GameLogin) {
                            ((GameLogin) mScene).onSDKLoginSuccess();
                        }
                    } else if (name.equals("SDKLoginFail")) {
                        if (mScene != null && mScene instanceof GameLogin) {
                            ((GameLogin) mScene).onSDKLoginFail();
                        }
                    } else if (name.equals("PlatformUnBindDialog")) {
                        // Shows a confirm dialog with a fixed message. Its right button sends a
                        // User.Sync request for the current USERID through CardUtil.sendMsg.
                        ConfirmDialog dialog = new ConfirmDialog("因密码变更或其他原因，您的游戏账号已解除该社交平台的绑定，建议您查看下社交平台的绑定情况。", 0, null);
                        dialog.setRightBtnListener(new DialogClickListener() {
                            @Override
                            public void onClick() {
                                PostEntity pe = new PostEntity("User.Sync",
                                        "" + ((Cardstart) mApp).USERID, "1", "1");
                                CardUtil.sendMsg(pe);
                            }
                        });
                        dialog.show();
                    } else if (name.equals("SDKLoginOut")) {
                        // When the state manager reports Login as the current scene, mScene is
                        // cast to GameLogin and its logic is told about the logout, so the cast
                        // relies on mScene matching the manager's current state. Any other
                        // GameState scene instead clears the header title resources and asks its
                        // logic to head for the Login scene.
                        if (GameStateManager.getInstance().getCurrentState().getScene() == GameScene.Login) {
                            ((LoginLogic) ((GameLogin) mScene).getGameLogic()).onSDKLogout();
                        } else if (mScene instanceof GameState) {
                            if (MainHeadLogic.getInstance() != null)
                                MainHeadLogic.getInstance().clearTitleRes();
                            ((GameState) mScene).getGameLogic().setToWhichScene(GameStateManager.GameScene.Login);
                        }
                    } else if (name.equals("momo")) {
                        // Scans UserInfo.Lotteries and copies Seconds into MoCD only for LotteryID
                        // 1, at index 0; other IDs are ignored. A null Lotteries throws inside the
                        // try, so the command is dropped after printing.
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

        // The first frame also sets the app's ISMAIN and ISGAMING flags to false.
        if (mScene == null) { // 第一次执行，载入场景
            mScene = new GameLoad(mApp, mScreenW, mScreenH);
            mApp.ISMAIN = false;
            mApp.ISGAMING = false;
        }

        // Runs on the frame after a transition: clear() is called on the scene that changeState
        // just returned, before its first step. Scenes that are not a GameState skip the call, but
        // the flag is reset either way.
        if (!mHasClear) {
            if (mScene instanceof GameState) {
                ((GameState) mScene).clear();
            }

            mHasClear = true;
        }

        // On a normal frame, dialogs, the scene and the loading logic all step. On the overlay's
        // second frame, none of them step and only a redraw happens, so the finished scene is not
        // stepped again.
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

        // Transition block. It decides whether to show the overlay first, then disposes the
        // finished scene, loads what the next one needs, fills mParam and switches scenes.
        if (mScene.isDone()) { // 当前场景已经运行完毕。
            // The overlay is wanted when a GamePosition targets any of the seven battle scenes,
            // when a GameArena targets Battle, or when any GameBattle finishes. All other
            // transitions happen in the same frame the scene reports done.
            boolean isneedshowload = false;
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

            // Two-frame handshake. Frame A shows the overlay, sets both flags and returns. Frame B
            // only redraws and clears mIsShowLoadingToRender, then finds the scene still done with
            // mIsShowLoading already true, so it falls through to the real transition. If anything
            // other than a GameException escapes here, the transition runs at once in frame A.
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

            // The old scene is disposed before anything is loaded for the next one. The branches
            // below still call getters on this disposed scene (toWhichScene, getWitchSenes,
            // getReward and others), so those values must survive dispose().
            mScene.dispose();
            try {
                Log.d("res", "pre textureatlas: " + ResourceEngine.getInstance().getMemoryAtlasIDs());
                Log.d("res", "pre texture: " + ResourceEngine.getInstance().getMemoryTextureIDs());
                // mParam is reset here, before any branch writes the keys the next scene needs.
                initParam();
                // Leaving GameLoad loads seven texture packs by ID and the masksq region, then
                // opens Login. loadLogin later draws from the "open" and "loginloading" packs
                // loaded here.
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
                    // First-run check: if the talkinfo preference "0000" + USERID is false or
                    // missing, the player goes to OpenGirl. Otherwise the header is initialised
                    // and the main scene opens.
                    SharedPreferences talkinfo = mApp.getSharedPreferences("talkinfo", Activity.MODE_PRIVATE);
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
                    // Leaving OpenGirl loads the talk atlas and the zhandou1 background region
                    // (575x1024 from the origin). It then builds Battle through the three-argument
                    // changeState with false, and starts conversation "0000" on the new battle
                    // scene.
                    loadTalk();
                    ResourceEngine.getInstance().loadTextureByResID("zhandou1", "bg", 0, 0, 575,
                            1024);
                    mScene = mManager.changeState(GameScene.Battle, mParam, false);
                    ((GameBattle) mScene).showConversation("0000");
                } else if (mScene instanceof GameBattle) {
                    // ws, read from the finished battle, selects the next scene; for example 2
                    // leads to Arena, 3 to Friend, 7 to BossBattle, 5 to Position and 4 to another
                    // Battle.
                    int ws = ((GameBattle) mScene).getWitchSenes();
                    if (MainHeadLogic.getInstance() != null)
                        MainHeadLogic.getInstance().updateView();
                    // The talk atlas and the "cover_talk" font are recycled unless ws is 4, the
                    // branch that goes straight into another battle.
                    if (ws != 4) {
                        recycleTalk();
                        ResourceEngine.getInstance().recycleBMFontByResID("cover_talk");
                    }
                    // For ws 1 or 1000, area 1000 leads to Daily. Otherwise the CheckPoint test
                    // below picks between the main scene and the raid list.
                    if (ws == 1 || ws == 1000) {
                        int arid = ((GameBattle) mScene).getAreaID();
                        if (arid == 1000) {
                            mScene = mManager.changeState(GameScene.Daily, mParam);
                        } else {
                            // UserInfo sets CheckPoint to 1010 by default and in resetUserInfo, so
                            // with that value this test is false and the raid path is taken.
                            if (UserInfo.CheckPoint < (1010)) { // 新手引导时进入主界面
                                MainHeadLogic.Init(mApp);
                                MainHeadLogic.getInstance().initUserInfo(false);
                                mScene = mManager.changeState(GameScene.Main, mParam);
                            } else { // 返回副本
                                // ws 1 returns to the raid list with the battle's area as FubenID,
                                // while ws 1000 passes -1. For example, with area 7, ws 1 gives
                                // FubenID 7 and ws 1000 gives -1. Either way the Fuben scene is
                                // told it is returning from a battle.
                                if (ws == 1000) arid = -1;
                                mParam.put("FubenID", arid);
                                mScene = mManager.changeState(GameScene.Fuben, mParam);
                                ((GameFuben) mScene).setReturnFromBattle(true);
                            }
                        }
                    } else if (ws == 2) {
                        // Arena, Friend and BossBattle get back the data that was parked in
                        // UserInfo before the battle started.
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
                        // ws 5 reopens Position with the same stage and area the battle used.
                        mParam.put("StageID", ((GameBattle) mScene).getStageID());
                        mParam.put("AreaID", ((GameBattle) mScene).getAreaID());
                        mScene = mManager.changeState(GameScene.Position, mParam);
                    } else if (ws == 4) {
                        // ws 4 loads the VS and battle atlases and keeps the battle report. Areas
                        // 1002, 1003 and 1004 keep their id and use the zhandou10 background; any
                        // other area becomes 1 and uses zhandou1. For example, 1003 gives AreaID
                        // 1003 with zhandou10, and 57 gives AreaID 1 with zhandou1. StageID is 1
                        // and ToWhere is 1000.
                        loadBattleVS();
                        loadBattle();
                        JSONObject battlereport = ((GameBattle) mScene).getBattleReport();
                        int areaid = ((GameBattle) mScene).getAreaID();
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
                    // General case: the target comes from toWhichScene, the finished scene copies
                    // its outgoing data into mParam, and changeState opens the target.
                    GameScene mWhichScene = ((GameState) mScene).toWhichScene();
                    if (mScene instanceof GameMain) {
                        // Only leaving the main scene sets SceneAnimType 0; every other transition
                        // keeps the default 1 from initParam.
                        mParam.put("SceneAnimType", 0);
                    } else if (mScene instanceof GameFeedback) {
                        mParam.put("Feedback", ((GameFeedback) mScene).getFeedback());
                    } else if (mScene instanceof GameFeedbackDetail) {
                        mParam.put("NewFeedback", ((GameFeedbackDetail) mScene).getFeedback());
                    } else if (mScene instanceof GameNewFeedback) {
                        mParam.put("Feedback", ((GameNewFeedback) mScene).getFeedback());
                    } else if (mScene instanceof GameDaily) {
                        // Daily passes its boss item, target stage and area, and skill ID, and
                        // sets DailyFresh to true.
                        mParam.put("BossItem", ((GameDaily) mScene).getBossitem());
                        mParam.put("DailyFresh", true);
                        mParam.put("StageID", ((GameDaily) mScene).toStage());
                        mParam.put("AreaID", ((GameDaily) mScene).toArea());
                        mParam.put("SkillID", ((GameDaily) mScene).getSkillID());
                    } else if (mScene instanceof GameBossBattle) {
                        // The boss scenes hand over their post entity and boss item so that the
                        // battle or ranking scene can use them.
                        mParam.put("ArenaPostEntity", ((GameBossBattle) mScene).getPostEntity());
                        mParam.put("BossItem", ((GameBossBattle) mScene).getBossItem());
                    } else if (mScene instanceof GameBossRank) {
                        mParam.put("BossItem", ((GameBossRank) mScene).getBossItem());
                    } else if (mScene instanceof GameFriend) {
                        // Leaving Friend sets StageID -101, AreaID -1 and ToWhere -1, and the same
                        // report object is stored under both Battle and Reward.
                        mParam.put("StageID", -101);
                        mParam.put("AreaID", -1);
                        mParam.put("Battle", ((GameFriend) mScene).getJBattleReport());
                        mParam.put("Reward", ((GameFriend) mScene).getJBattleReport()); // 这里的含义比较混乱，传递给position中的battlereport含义应为战斗奖励
                        mParam.put("ToWhere", -1);
                    } else if (mScene instanceof GameFuben) {
                        // Leaving the raid list passes the stage and area the player picked.
                        mParam.put("StageID", ((GameFuben) mScene).toStage());
                        mParam.put("AreaID", ((GameFuben) mScene).toArea());
                    } else if (mScene instanceof GamePosition) {
                        // Leaving Position: a plain Battle uses the chosen stage and area. Each
                        // special battle gets a fixed negative StageID (BattleOfBoss -105,
                        // GuardQueen -108, Pvp -100, Grab -110, NewYear -120, ImRaid -130) and a
                        // random area. Reward, battle report and star reward are read from the
                        // scene for every target.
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
                            // Math.random()*24+1 lies in [1, 25), and rounding gives 1 to 25; for
                            // example 0.52 gives 13.48, which rounds to 13. Areas 1 and 25 each
                            // cover only half-width intervals, so they come up half as often as
                            // the others.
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
                            // A target that is not a battle leaves toBattle false and sg at 0,
                            // takes the area from the scene, and loads no background.
                            toBattle = false;
                            ar = ((GamePosition) mScene).toArea();
                        }
                        // The same area value is written to both AreaID and FubenID, whichever
                        // target is chosen.
                        mParam.put("StageID", sg);
                        mParam.put("AreaID", ar);
                        mParam.put("FubenID", ar);
                        mParam.put("Battle", battle);
                        mParam.put("Reward", reward);
                        mParam.put("StarReward", starreward);
                        mParam.put("ToWhere", -1);
                        // BossItem always comes from UserInfo.CurBossItem and Friends is always an
                        // empty JSONArray, whichever target was chosen.
                        mParam.put("BossItem", UserInfo.CurBossItem);// 偷懒
                        mParam.put("Friends", new JSONArray());// 偷懒
                        if (toBattle) {
                            // 区域超过25时循环使用背景图，最大为25
                            int ar2 = ar - 25;
                            // Worked examples: area 12 uses zhandou12, area 30 gives 30-25=5 and
                            // uses zhandou5, and area 60 gives 35, capped to zhandou25. Since ar
                            // is above 25 whenever ar2 is used, ar2 is at least 1.
                            if (ar2 > 25) ar2 = 25;
                            ResourceEngine.getInstance().loadTextureByResID("zhandou" + (ar <= 25 ? ar : ar2),
                                    "bg", 0, 0, 575, 1024);
                        }
                    } else if (mScene instanceof GameArena) {
                        // Arena and the event screens all pass StageID and AreaID -1, and put
                        // their post entity under ArenaPostEntity for the next scene.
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
                    // The target read above goes to changeState unchanged.
                    mScene = mManager.changeState(mWhichScene, mParam);
                }
                // After any transition, the code requests garbage collection and clears
                // mIsShowLoading so the next battle transition can show the overlay again. It logs
                // the loaded resource IDs and arms the one-time clear() of the new scene. A
                // GameException from any load or changeState skips these steps.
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

        // The guide steps last, after any scene change. It is skipped on the overlay's first frame
        // because of the early return.
        if (GuideActionLogic.getIns() != null) {
            GuideActionLogic.getIns().step();
        }
    }

	/**
	 * 写配置
	 */
	public static void WriteSettings(GameApplication context, String fName, String szData) {
		// Writes szData to the app-private file fName using the platform default charset.
		// openFileOutput with MODE_PRIVATE replaces any existing content. Errors are printed, not
		// thrown, and the writer is closed before the stream.
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;
		try {
			File f = context.getFileStreamPath(fName);
			if (!f.exists()) {
				f.createNewFile();
			}
			
			fOut=context.openFileOutput(fName, Context.MODE_PRIVATE);
			osw = new OutputStreamWriter(fOut);
			osw.write(szData);
			osw.flush();
		} catch (Exception e) {
				e.printStackTrace();
		}finally {
				try {
					if (osw != null) {
						osw.close();
					}
					if (fOut != null) {
						fOut.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	
	public static String ReadSettings(GameApplication context, String fName, int maxlen) {
		FileInputStream fin = null;
		InputStreamReader isr = null;
		char[]inputBuffer=new char[maxlen];
		String szData = null;
		
		File f = context.getFileStreamPath(fName);
		if (f.exists()) {
			try {
				fin = context.openFileInput(fName);
				isr = new InputStreamReader(fin);
				isr.read(inputBuffer);
				szData = new String(inputBuffer);
				Log.d("ReadSettings",fName+":"+szData);
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				try {
					if (isr != null) {
						isr.close();
					}
					if (fin != null) {
						fin.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return szData;
	}
	
	
	/**
	 * 显示屏触摸按下事件
	 */
	public boolean touchDown(int x, int y,int pointer) {
		try {
			if (mScene != null){
				PointF lPos = com.dravitia.game.util.Util.converScreenXYToGameXY(x, y, mScreenW, mScreenH);
					int tx = (int)((lPos.x-DrawEngine.getInstance().getScaleOffsetX())/DrawEngine.getInstance().getScaleX());
					int ty = (int)((lPos.y-DrawEngine.getInstance().getScaleOffsetY())/DrawEngine.getInstance().getScaleY());
					// Only the x scale decides the path, and both axes follow it. Example with
					// offset 40 and scale 1.5: a game x of 400 becomes (400-40)/1.5 = 240. With
					// scale 1, the division is skipped and the result is the same, 400-40 = 360.
					if (DrawEngine.getInstance().getScaleX() != 1) {
						mScene.touchDown(tx, ty,pointer);
					}else {
						mScene.touchDown((int)(lPos.x-DrawEngine.getInstance().getScaleOffsetX()), (int)(lPos.y-DrawEngine.getInstance().getScaleOffsetY()),pointer);
					}
				return true;
			}
		}
		catch(GameException e) {
			return true;
		}
		return false;
	}

	/**
	 * 显示屏触消事件
	 */
	public boolean touchUp(int x, int y,int pointer) {
		try {
			if (mScene != null){
				PointF lPos = com.dravitia.game.util.Util.converScreenXYToGameXY(x, y, mScreenW, mScreenH);
					int tx = (int)((lPos.x-DrawEngine.getInstance().getScaleOffsetX())/DrawEngine.getInstance().getScaleX());
					int ty = (int)((lPos.y-DrawEngine.getInstance().getScaleOffsetY())/DrawEngine.getInstance().getScaleY());
					if (DrawEngine.getInstance().getScaleX() != 1) {
						mScene.touchUp(tx,ty,pointer);
					}else {
						mScene.touchUp((int)(lPos.x-DrawEngine.getInstance().getScaleOffsetX()), (int)(lPos.y-DrawEngine.getInstance().getScaleOffsetY()),pointer);
					}
				return true;
			}
		}
		catch(GameException e) {
			return true;
		}
		return false;
	}
	
	/**
	 * 显示屏拖拽事件
	 */
	public boolean touchDragged(int x, int y,int pointer) {
		try {
			if (mScene != null){
				PointF lPos = com.dravitia.game.util.Util.converScreenXYToGameXY(x, y, mScreenW, mScreenH);
					int tx = (int)((lPos.x-DrawEngine.getInstance().getScaleOffsetX())/DrawEngine.getInstance().getScaleX());
					int ty = (int)((lPos.y-DrawEngine.getInstance().getScaleOffsetY())/DrawEngine.getInstance().getScaleY());
					if (DrawEngine.getInstance().getScaleX() != 1) {
						mScene.touchDragged(tx,ty,pointer);
					}else {
						mScene.touchDragged((int)(lPos.x-DrawEngine.getInstance().getScaleOffsetX()), (int)(lPos.y-DrawEngine.getInstance().getScaleOffsetY()),pointer);
					}
				return true;
			}
		}
		catch(GameException e) {
			return true;
		}
		return false;
	}
	
	/**
	 * Forwards zoom ratios to the scene unchanged. It returns false only when no scene exists yet.
	 */
	public boolean zoom(float ratio_x,float ratio_y) {
		if (mScene != null) {
			mScene.zoom(ratio_x,ratio_y);
			return true;
		}
		return false;
	}
	
	/**
	 * Only logs. The screen size is read once in create() and is not updated here.
	 */
	public  void resize(int width, int height) {
		Log.d("GamingScenes", "surfaceChanged");
	}

	/**
	 * Takes the screen size in portrait orientation, initialises the script and sound engines once
	 * per process, and sets up the draw engine for a 640x960 design size. It then either starts
	 * the opening video activity or initialises the resource engine. The first render frame builds
	 * the first scene afterwards.
	 */
	public  void create() {
		Log.d("zbh", "surfaceCreated " + Gdx.graphics.getWidth() + " " + Gdx.graphics.getHeight());
		mScreenW = Gdx.graphics.getWidth();
		mScreenH = Gdx.graphics.getHeight();
		
		// Forces portrait order: a 1920x1080 surface gives mScreenW 1080 and mScreenH 1920.
		if(mScreenW > mScreenH){
			int temp = mScreenH;
			mScreenH = mScreenW;
			mScreenW = temp;
		}
		// getInstance() serves as a check: it throws GameException when the script engine has not
		// been initialised, and that is the only way init() runs. A later create() in the same
		// process skips init().
		try{
            ScriptsEngine.getInstance();
        }catch(GameException e){
            init();
        }
		
		try {
			DrawEngine.Initialize(640,960,mScreenW,mScreenH,false);
			// The openvideo preference "first" defaults to true. When it is true, OpenActivity is
			// started and the resource engine is not initialised here. Otherwise the resource
			// engine is initialised with the draw engine's scale factors.
			boolean openfirst = mApp.getSharedPreferences("openvideo", Context.MODE_PRIVATE).getBoolean("first", true);
			
			if (openfirst) {
				Intent intent = new Intent(mApp,OpenActivity.class);
				mApp.startActivity(intent);
				Log.d("open", "openvideo~~~~~~~~~");
			}else {
				ResourceEngine.Initialize(mApp.getApplication(),DrawEngine.getInstance().getScaleX(),DrawEngine.getInstance().getScaleY());
			}
			
			
			// isFirst makes the next resume() skip its sync requests, and LoginLogic.HasLoaded is
			// reset for the login scene.
			isFirst = true;
			LoginLogic.HasLoaded = false;
		} catch (GameException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Initialises the script engine from scripts/configs, then the sound engine. It applies the
	 * music and sound switches from the gamesetting preferences, both of which default to on, and
	 * loads the animation scripts. The first exception stops the remaining steps and is printed.
	 */
	private void init() {
		try {
			ScriptsEngine.Initialize(mApp.getApplication(),"scripts/configs","config1");
			SoundEngine.Initialize(mApp.getApplication(), false);
			SharedPreferences settings = mApp.getSharedPreferences("gamesetting", Context.MODE_PRIVATE);
			boolean music = settings.getBoolean("music", true);
			boolean sound = settings.getBoolean("sound", true);
				if (music) {
					SoundEngine.getInstance().setOnMusic(true);
				}else {
					SoundEngine.getInstance().setOnMusic(false);	
				}
				
				if (sound) {
					SoundEngine.getInstance().setOnSound(true);
				}else {
					SoundEngine.getInstance().setOnSound(false);
				}
				ScriptsEngine.getInstance().loadAnimScrips();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs once, guarded by mIsDestroyed. It recycles all resources, disposes the script, draw,
	 * resource and sound engines, unbinds the app's service, sends APIOUT to the app's handler,
	 * and exits the libGDX app. The flag is set first, so if a step throws, the later steps are
	 * skipped on every later call as well.
	 */
	public  void dispose() {
		Log.d("zbh", "surfaceDispose");
		try {
			if (!mIsDestroyed) {
				mIsDestroyed = true;
				ResourceEngine.getInstance().recycleAll();
				ScriptsEngine.getInstance().Dispose();
				DrawEngine.getInstance().Dispose();
				ResourceEngine.getInstance().Dispose();
				SoundEngine.getInstance().Dispose();
				((Cardstart)mApp).unbindServiceRun();
				((Cardstart)mApp).myHandler.sendEmptyMessage(Cardstart.APIOUT);
				Gdx.app.exit();
			}
		} catch (GameException e) {
			Log.e(e.function,e.message);

		}
	}

	/**
	 * The back key, on its first press and not on auto-repeat, requests garbage collection and
	 * asks the app's handler to show the exit dialog. Every key returns false.
	 */
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if(keycode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			System.gc();
	        ((Cardstart) mApp).myHandler.sendEmptyMessage(Cardstart.SHOWEXITDIALOG);
			
			return false;
		}
		return false;
	}
	/**
	 * Accuracy changes are ignored.
	 */
	public void accuracyChanged(int accuracy) {
	}

	/**
	 * Forwards accelerometer values to the scene when one exists.
	 */
	public void sensorChanged(float indexX, float indexY, float indexZ) {
		if (mScene != null) {
			mScene.sensorChanged(indexX,indexY,indexZ);
		}
	}

	/**
	 * Pauses the script, draw and resource engines, then the scene, then requests garbage
	 * collection. It does nothing after dispose().
	 */
	public  void pause() {
		try {
			Log.d("zbh", "surfacePause");
			if (!mIsDestroyed) {
				
				ScriptsEngine.getInstance().Pause();
				DrawEngine.getInstance().Pause();
				ResourceEngine.getInstance().Pause();
				
				if (mScene != null) {
					mScene.pause();
				}
				
				System.gc();
			}
		} catch (GameException e) {
			Log.e(e.function,e.message);
		}
	}

	/**
	 * Unlocks SDK login, then resumes the engines. Except on the first resume after create(), it
	 * sends server requests that refresh the data the current scene shows.
	 */
	public  void resume() {
		Log.d("zbh", "surfaceResume");
		
		UserAccountInfo.SDKLoginLocked = false;
		
		try {
			ScriptsEngine.getInstance().Resume();
			DrawEngine.getInstance().Resume();
			ResourceEngine.getInstance().Resume();

		}catch(GameException e) {
			// If an engine fails to resume, the method returns before isFirst is cleared, so the
			// next successful resume still counts as the first and sends no sync.
			Log.e(e.function,e.message);
			return;
		}
		if (!isFirst) {
			// Momo, boss-battle and recharge scenes receive User.Sync with themselves as the
			// listener. Every other scene except login uses CardUtil's shared listener. With no
			// scene, nothing is sent.
			if (mScene != null && (mScene instanceof GameMoMo || mScene instanceof GameBossBattle || mScene instanceof GameRecharge)) {
				PostEntity pe = new PostEntity("User.Sync",((Cardstart)mApp).USERID+"","1","1");
				sendMsg(pe,mScene);
			}else if(mScene != null && !(mScene instanceof GameLogin)){
				PostEntity pe = new PostEntity("User.Sync",((Cardstart)mApp).USERID+"","1","1");
				sendMsg(pe);
			}
			// A raid-list scene with a running countdown also asks for timers, sent through the
			// scene logic's own sendMsg with false. The momo and guard-queen checks below follow
			// the same pattern with their own request names and conditions.
			if (mScene != null && mScene instanceof GameFuben && RaidLogic.HasCountDown) {
				PostEntity pe = new PostEntity("User.GetTimers",((Cardstart)mApp).USERID+"","1","1");
				((GameState)mScene).getGameLogic().sendMsg(pe,false);
			}
			
			if (mScene != null && mScene instanceof GameMoMo && MoMoLogic.HasCountDown) {
				PostEntity pe = new PostEntity("Lottery.Get",((Cardstart)mApp).USERID+"","1","1");
				sendMsg(pe);
			}
			
			if (mScene != null && mScene instanceof GameGuardQueen && DefendActivityLogic.CoolSeconds > 0) {
				PostEntity pe = new PostEntity("GuardQueen.Get",((Cardstart)mApp).USERID+"","1","1");
				((GameState)mScene).getGameLogic().sendMsg(pe,false);
			}
			Log.d("zbh", "syn Resume");
		}
		Log.d("zbh", "surfaceResume2");
		isFirst= false;
	}
	
	/**
	 * Sets CardUtil.listener as the response listener and posts the request as a Message to
	 * Cardstart's UIHandler, so the request is handled on that handler's thread, not on the render
	 * thread.
	 */
	private void sendMsg(PostEntity pe) {
		pe.setSceneInterface(CardUtil.listener);
		Message msg = new Message();
		msg.obj = pe;
		((Cardstart)mApp).UIHandler.sendMessage(msg);
	}
	
	/**
	 * Same as the one-argument sendMsg, except that the given scene receives the response.
	 */
	private void sendMsg(PostEntity pe,SceneInterface sf) {
		pe.setSceneInterface(sf);
		Message msg = new Message();
		msg.obj = pe;
		((Cardstart)mApp).UIHandler.sendMessage(msg);
	}
	
	/**
	 * Registers the login screen's regions from the "open" and "loginloading" packs, which render
	 * loads when leaving GameLoad. recycleLogin drops both whole packs.
	 */
	public static void loadLogin() throws GameException{
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","fuwuqi_bg1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","fuwuqi_bg2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","fuwuqi_hot");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","fuwuqi_line");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","fuwuqi_new");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","loading_btn");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","loading_jindu0");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","loading_jindu1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("open","loading_jindu2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("loginloading","loading");
	}
	
	public static void recycleLogin() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("open");
		ResourceEngine.getInstance().recycleTexturePackByResID("loginloading");
	}
	
	/**
	 * Loads zhujiemian_btn1 through zhujiemian_btn13, the main screen's other regions, and jiesuo1
	 * through jiesuo7 from "unlockanim". recycleMain drops both packs.
	 */
	public static void loadMain() throws GameException{
		for (int i = 1; i <= 13; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhujiemian_btn"+i);
		}
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_changyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_changyong@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_kapai_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_kapai_suoding_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_zhanzhen_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_jiangli");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_zhenxing2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_zhenxing3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_zhenxing5");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_zhenxing6");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_kuaijie");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_liaotian");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_libao");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_kuanian");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_zaixian");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_xianshi1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_xianshi2");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_xianshi1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("main","zhuye_xianshi2");
		
		for (int i = 1; i < 8; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("unlockanim", "jiesuo"+i);
		}
	}
	
	public static void recycleMain() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("main");
		ResourceEngine.getInstance().recycleTexturePackByResID("unlockanim");
	}
	
	/**
	 * Loads regions from two packs, "formation" and "zhanzhen". recycleFormation drops both packs,
	 * so nothing loaded here survives it.
	 */
	public static void loadFormation()throws GameException {
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen_zhongjian_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen_guding");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen_sel");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen_suoding");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen_huadong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen5");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhanzhen6");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhuye_kapai_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhuye_zhanzhen_btn");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","zhuye_zhanzhen_btn@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","btn_top_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","btn_top_tongyong@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","tubiao_gong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","tubiao_xue");
		ResourceEngine.getInstance().loadTextureAtlasResByID("formation","tubiao_xing");

		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen000");
		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen001");
		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen002");
		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen003");
		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen004");
		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen_moren");
		ResourceEngine.getInstance().loadTextureAtlasResByID("zhanzhen", "zhanzhen_sel");
		
	}

	/**
	 * 回收阵型
	 * @throws GameException
	 */
	public static void recycleFormation() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("formation");
		ResourceEngine.getInstance().recycleTexturePackByResID("zhanzhen");
	}

	/**
	 * loadGirl and recycleGirl have empty bodies, so calling them has no effect.
	 */
	public static void loadGirl() throws GameException {
	}
	
	public static void recycleGirl() throws GameException {
	}
	
	/**
	 * Loads the upgrade screen's regions plus CardDetail-white from "whitecard". recycleUpdate
	 * also drops "kpsj", a pack that is not loaded here.
	 */
	public static void loadUpdate() throws GameException {
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
				"shengji_dongtai0");
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
				"shengji_dongtai1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
				"shengji_zhuka_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
						"shengji_zhuka_bgs");
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
				"zhuye_kapai_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
				"shengji_exp");
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
				"shengji_jingyan1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("update",
				"shengji_jingyan2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("whitecard","CardDetail-white");
	}

	public static void recycleUpdate() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("update");
		ResourceEngine.getInstance().recycleTexturePackByResID("kpsj");
		ResourceEngine.getInstance().recycleTexturePackByResID("whitecard");
	}

	/**
	 * Clears everything a battle may have loaded: zhandou1 to zhandou29 textures with their "_bg"
	 * regions, magic0 to magic50 and magic100, buff2 to buff8, the battle result textures, and two
	 * ranges of skill textures.
	 */
	public static void recycleBatlle() throws GameException {
		for (int i = 1; i <= 29; i++) {
			ResourceEngine.getInstance().recycleTextureByResID("zhandou" + i);
			ResourceEngine.getInstance().removeTextureRegionByGameResID("zhandou" + i + "_bg");
		}
		
		for (int i = 0; i < 51; i++) {
			ResourceEngine.getInstance().recycleTexturePackByResID("magic" + i);
		}
		ResourceEngine.getInstance().recycleTexturePackByResID("magic100");
		for (int i = 2; i < 9; i++) {
			ResourceEngine.getInstance().recycleTexturePackByResID("buff" + i);
		}
		// The two CardSkill ranges cover 1103 to 5246 (4144 IDs) and 11101 to 14135 (3035 IDs).
		// Each ID gets one texture recycle and one region removal, 14358 calls in all, whether or
		// not the ID was ever loaded.
		for (int i = 1103; i <5247; i++) {
			ResourceEngine.getInstance()
					.recycleTextureByResID("CardSkill-" + i);
			ResourceEngine.getInstance().removeTextureRegionByGameResID("CardSkill-" + i+"_atk");
		}
		for (int i = 11101; i <14136; i++) {
			ResourceEngine.getInstance()
					.recycleTextureByResID("CardSkill-" + i);
			ResourceEngine.getInstance().removeTextureRegionByGameResID("CardSkill-" + i+"_atk");
		}
		ResourceEngine.getInstance().recycleTexturePackByResID("smoke0");
		ResourceEngine.getInstance().recycleTexturePackByResID("battle");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlereport");
		ResourceEngine.getInstance().recycleTexturePackByResID("battledie");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlectc");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlectcl");
		ResourceEngine.getInstance().recycleTexturePackByResID("xue");
		ResourceEngine.getInstance().recycleTexturePackByResID("levelupd");
		ResourceEngine.getInstance().recycleTexturePackByResID("levelupZ");
		ResourceEngine.getInstance().recycleTexturePackByResID("wind");
		ResourceEngine.getInstance().recycleTexturePackByResID("winZ");
		ResourceEngine.getInstance().recycleTexturePackByResID("faild");
		ResourceEngine.getInstance().recycleTexturePackByResID("failZ");
		
		ResourceEngine.getInstance().recycleTextureByResID("zhandoushengli");
		ResourceEngine.getInstance().removeTextureRegionByGameResID("zhandoushengli_sl");
		ResourceEngine.getInstance().recycleTextureByResID("zhandoushengji");
		ResourceEngine.getInstance().removeTextureRegionByGameResID("zhandoushengji_sj");
		ResourceEngine.getInstance().recycleTextureByResID("zhandoushibai");
		ResourceEngine.getInstance().removeTextureRegionByGameResID("zhandoushibai_sb");
	}
	
	/**
	 * Lighter cleanup than recycleBatlle. It keeps the zhandou backgrounds, the CardSkill
	 * textures, the "battle" pack and the three result textures, and drops the effect, buff and
	 * report packs.
	 */
	public static void recycleBatlle2() throws GameException {
		for (int i = 0; i < 51; i++) {
			ResourceEngine.getInstance().recycleTexturePackByResID("magic" + i);
		}
		ResourceEngine.getInstance().recycleTexturePackByResID("magic100");
		for (int i = 2; i < 9; i++) {
			ResourceEngine.getInstance().recycleTexturePackByResID("buff" + i);
		}
		ResourceEngine.getInstance().recycleTexturePackByResID("smoke0");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlereport");
		ResourceEngine.getInstance().recycleTexturePackByResID("battledie");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlectc");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlectcl");
		ResourceEngine.getInstance().recycleTexturePackByResID("xue");
		ResourceEngine.getInstance().recycleTexturePackByResID("levelupd");
		ResourceEngine.getInstance().recycleTexturePackByResID("levelupZ");
		ResourceEngine.getInstance().recycleTexturePackByResID("wind");
		ResourceEngine.getInstance().recycleTexturePackByResID("winZ");
		ResourceEngine.getInstance().recycleTexturePackByResID("faild");
		ResourceEngine.getInstance().recycleTexturePackByResID("failZ");
	}
	
	/**
	 * Lighter still than recycleBatlle2: it also keeps the buff packs and "battlereport", and
	 * drops only the magic and effect packs.
	 */
	public static void recycleBatlle3() throws GameException {
		for (int i = 0; i < 51; i++) {
			ResourceEngine.getInstance().recycleTexturePackByResID("magic" + i);
		}
		ResourceEngine.getInstance().recycleTexturePackByResID("magic100");
		ResourceEngine.getInstance().recycleTexturePackByResID("smoke0");
		ResourceEngine.getInstance().recycleTexturePackByResID("battledie");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlectc");
		ResourceEngine.getInstance().recycleTexturePackByResID("battlectcl");
		ResourceEngine.getInstance().recycleTexturePackByResID("xue");
		ResourceEngine.getInstance().recycleTexturePackByResID("levelupd");
		ResourceEngine.getInstance().recycleTexturePackByResID("levelupZ");
		ResourceEngine.getInstance().recycleTexturePackByResID("wind");
		ResourceEngine.getInstance().recycleTexturePackByResID("winZ");
		ResourceEngine.getInstance().recycleTexturePackByResID("faild");
		ResourceEngine.getInstance().recycleTexturePackByResID("failZ");
	}

	/**
	 * Loads the report regions first, then the battle UI regions, zdfd-0 to zdfd-9, 5 attacker and
	 * 17 target effect frames from "magic1", and 16 death frames. Render calls it together with
	 * loadBattleVS before starting a ws 4 battle.
	 */
	public static void loadBattle() throws GameException {
		loadBattleReport();// 战报
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"bloodslot");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle", "blood");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle", "white");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle", "red");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle", "black");

		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"bloodslot");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"blood1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"blood2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"blood3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"blood4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"blood5");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou5");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandoue3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandoue4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandouf1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandouf2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandouf3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandouf4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandouf5");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandoufe3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandoufe4");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou1d");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou2d");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou3d");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou4d");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou5d");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle", "shade");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle", "comu");
		
		//boss提示
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_boss1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_boss2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_boss3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"jineng1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"jineng2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"jineng3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"jineng4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"jineng5");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"jinenge3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"jinenge4");
		//速度
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_sudu1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_sudu2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_sudu3");
		
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_sudu1@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_sudu2@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
				"zhandou_sudu3@down");
		
		for (int i = 0; i < 10; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("battle",
					"zdfd-" + i);
		}
		for (int i = 0; i < 5; i++) {// 攻击者特效
			ResourceEngine.getInstance().loadTextureAtlasResByID("magic1",
					"magic1_attack_0-" + i);
		}
		for (int i = 0; i < 17; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("magic1",
					"magic1_attacked_0-" + i);
		}
		for (int i = 0; i < 16; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("battledie",
					"dead_0-" + i);
		}
	}

	/**
	 * Loads the shared regions from "tybg" and "mask", then calls loadMainHead, loadMainMenu,
	 * loadWaiting and loadGuideAnim. recycleTyBg drops "tybg", "mainhead" and "mainmenu" but
	 * leaves "mask", "waiting" and "guideanim" loaded.
	 */
	public static void loadTyBg() throws GameException {
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"zhuye_yemian1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"zhuye_yemian2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"zhuye_you");

		for (int i = 1; i <= 3; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
					"haoyou_tubiao" + i);
		}
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"haoyou_sousuo");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"haoyou_touxiang_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"haoyou_touxiang_bg2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "black");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "white");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "red");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "comu");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "bg");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"zhongjian_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"meizhi_zhongjian_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"liebiao_xuanze_sel_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"liebiao_xuanze_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"liebiao_guding_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tubiao_youxibi");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tanchu_bg_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tanchu_bg_tongyong@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "line");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"xiangqing_gong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"xiangqing_xue");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tubiao_xue");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"xiangqing_xue");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tubiao_xing");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tubiao_gong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"jiangli_fenge");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"shangcheng_tubiao");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tubiao_tili");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"liebiaodi_fengexian");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("mask", "masksq");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mask",
				"maskcircle");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mask",
				"circleconver");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mask",
				"yindao_zhezhao");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mask",
				"yindao_zhezhao2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"yaoqing_biankuang");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"tujian_yinying");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"jineng_tanchukuang_new");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"jingjichang_paiming1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"jingjichang_paiming2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"jingjichang_paiming3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"jingjichang_paiming4");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "a1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "a2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "a3s");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "c1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "c2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "c3s");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "d1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "d2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "d3s");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "f1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "f2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "f3s");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "h1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "h2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "h3s");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "i1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "i2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "i3s");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "r1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "r2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg", "r3s");

		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"fuben_liebiao");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"fuben_liebiao@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"fuben_liebiao_gray");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg","yindao_jineng");
		
		//升级别的s
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"sj1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"sj2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"sj3s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"xueqiu");
		
		
		//加载小技能
		for (int i = 1; i <= 20; i++) {
			
			// Region names are plain concatenation without padding: i=3, j=2 gives
			// "jineng1_xinpian032", and i=12, j=4 gives "jineng1_xinpian0124", so 100 regions are
			// loaded.
			for (int j = 0; j < 5; j++) {
				ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
						"jineng1_xinpian0"+i+j);
			}
		}
		//加载徽章
		for (int i = 1; i <= 23; i++) {
			// Each pair loads two names, for example i=12, j=3 gives "huizhang-123" and
			// "huizhang123", for 230 calls in all. Since j is always a single digit, no two (i, j)
			// pairs produce the same name.
			for (int j = 1; j <=5; j++){
				ResourceEngine.getInstance().loadTextureAtlasResByID("tybg","huizhang-"+i+j);
				ResourceEngine.getInstance().loadTextureAtlasResByID("tybg","huizhang"+i+j);
			}			
		}
		
		// Loads vip1-0 through vip1-13, 14 regions.
		for (int i = 0; i <= 13; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
					"vip1-" + i);
		}
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"zhuye_qinmidu");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"leixing1s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"leixing2s");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"kapai_xingxing1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"kapai_xingxing2");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"zuanshi");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybg",
				"jingbi");

		loadMainHead();// 主场景的头像
		loadMainMenu();
		loadWaiting();
		loadGuideAnim();
	}

	public static void recycleTyBg() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("tybg");
		ResourceEngine.getInstance().recycleTexturePackByResID("mainhead");
		ResourceEngine.getInstance().recycleTexturePackByResID("mainmenu");
	}

	public static void recycleTyBtn() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("tybtn");
	}

	/**
	 * Loads the shared button regions from "tybtn", which render loads as a pack when leaving
	 * GameLoad. recycleTyBtn drops that whole pack.
	 */
	public static void loadTyBtn() throws GameException {
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"huodong_zuanshi");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"qinmidu_btn");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"qinmidu_btn@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"qinmidu_btn_gray");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"btn_top_tongyong_L");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"btn_top_tongyong_L@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"btn_top_tongyong_R");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"btn_top_tongyong_R@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"liebiao_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"liebiao_tongyong@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"liebiao_tongyong_guding");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"zhuye_zhanzhen_btn");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"zhuye_zhanzhen_btn_gray");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"zhuye_zhanzhen_btn@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"tanchu_btn_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"tanchu_btn_tongyong@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"tanchu_btn_tongyong_gray");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shengji_btn_xiao");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shengji_btn_xiao@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shengji_btn_xiao_gray");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"xiangqing_guanbi");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"xiangqing_guanbi@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"xiangqing_jiantou1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"xiangqing_jiantou2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shezhi_huadong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shezhi_huadong3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"xinjian_jinru");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"jineng_tanchukuang_huadong1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"jineng_tanchukuang_huadong2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"jineng_tanchukuang_huadong3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"jineng_tanchukuang_shuliang");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shangcheng_jia");
		ResourceEngine.getInstance()
				.loadTextureAtlasResByID("tybtn", "shangcheng_jia_gray");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shangcheng_jia@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shangcheng_jian");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shangcheng_jian_gray");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shangcheng_jian@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("tybtn",
				"shangcheng_shurukuang");
	};
	
	/**
	 * 加载主界面头部
	 * 
	 * @throws GameException
	 */
	public static void loadMainHead() throws GameException {
		// 加载贴图
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainhead",
				"zhujie_top_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainhead",
				"zhujie_top_jindu");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainhead",
				"zhujie_top_jingyan");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainhead",
				"zhujie_top_tili");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainhead",
				"zhujiemian_youjian");
		ResourceEngine.getInstance()
				.loadTextureAtlasResByID("mainhead", "mailcount");
	}

	/**
	 * 加载主界面-底部
	 * 
	 * @throws GameException
	 */
	public static void loadMainMenu() throws GameException {
		// 加载主界面下方的菜单
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_suoding");
		// Loads the bottom menu's regions into "mainmenu", which recycleTyBg drops along with
		// "tybg".
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhujie_btn_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_nav0");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_zhuye_sel1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_zhuye_sel2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_nav1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_nav2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_nav3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_nav4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhuye_btn_nav5");
		ResourceEngine.getInstance().loadTextureAtlasResByID("mainmenu",
				"zhujiemian_youjian");
	}

	/**
	 * 合体贴图
	 * 
	 * @throws GameException
	 */
	public static void loadHeti() throws GameException {
		// Loads the heti screen's regions plus CardDetail-white from the "whitecard" pack.
		ResourceEngine.getInstance().loadTextureAtlasResByID("heti",
				"heti_daoju_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("heti",
				"heti_renwu");
		ResourceEngine.getInstance().loadTextureAtlasResByID("heti",
				"heti_zhuka_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("heti",
				"heti_zhuka_bgs");
		
		//伙伴大图
		ResourceEngine.getInstance().loadTextureAtlasResByID("whitecard","CardDetail-white");
	}

	/**
	 * Also drops heti1bg, heti2bg, heti3bg and hetiitem, which are not loaded here. It drops
	 * "whitecard" too, the same pack that loadUpdate and loadChipschoose fill.
	 */
	public static void recycleHeti() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("heti");
		ResourceEngine.getInstance().recycleTexturePackByResID("whitecard");
		ResourceEngine.getInstance().recycleTexturePackByResID("heti2bg");
		ResourceEngine.getInstance().recycleTexturePackByResID("heti1bg");
		ResourceEngine.getInstance().recycleTexturePackByResID("heti3bg");
		ResourceEngine.getInstance().recycleTexturePackByResID("hetiitem");
	}
	
	/**
	 * 果汁动画
	 * 
	 * @throws GameException
	 */
	public static void loadJuice() throws GameException {
		// The juice screen's regions all come from the "juice" pack, which recycleJuice drops
		// whole.
		ResourceEngine.getInstance().loadTextureAtlasResByID("juice",
				"huodong1_tili1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("juice",
				"huodong1_tili2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("juice",
				"huodong2_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("juice",
				"huodong2_wenzi1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("juice",
				"huodong2_wenzi2");
	}

	public static void recycleJuice() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("juice");
	}

	/**
	 * 接吻画面
	 * 
	 * @throws GameException
	 */
	public static void loadKiss() throws GameException {
		ResourceEngine.getInstance().loadTextureAtlasResByID("kiss",
				"huodong3_bg");
		// The kiss frames are registered under the bare names "1" to "13" inside the "kiss" pack.
		for (int i = 1; i <= 13; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("kiss",
					i + "");
		}
	}

	public static void recycleKiss() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("kiss");
	}

	/**
	 * Loads item icons: biaobaidaoju1 to 4, qinmidaoju1 to 3, the a/c/d/f/h/i/r 1 to 3 series,
	 * daoju1 to 25 and daoju101 to 109, and 100 chip icons.
	 */
	public static void loadItem() throws GameException {
		for (int i = 1; i <= 4; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("item",
					"biaobaidaoju" + i);
		}
		for (int i = 1; i <= 3; i++) {// 亲密度道具
			ResourceEngine.getInstance().loadTextureAtlasResByID("item",
					"qinmidaoju" + i);
		}
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"a1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"a2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"a3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"c1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"c2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"c3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"d1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"d2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"d3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"f1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"f2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"f3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"h1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"h2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"h3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"i1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"i2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"i3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"r1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"r2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"r3");
		for (int i = 1; i <= 25; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("item",
					"daoju" + i);
		}
		for (int i = 101; i <= 109; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("item",
					"daoju" + i);
		}
		for (int i = 1; i <= 20; i++) {
			for (int j = 0; j < 5; j++) {
				// The prefix here is "jineng_xinpian0", different from "jineng1_xinpian0" in
				// loadTyBg and loadhead; i=7, j=0 gives "jineng_xinpian070".
				ResourceEngine.getInstance().loadTextureAtlasResByID("item",
						"jineng_xinpian0" + i + j);
			}
		}
		// 碎片
		ResourceEngine.getInstance().loadTextureAtlasResByID("item",
				"fragment");
	}

	/**
	 * Loads qinmidu plus qinmidu1 to qinmidu26 and the report's other regions into "battlereport".
	 * loadBattle calls it first.
	 */
	public static void loadBattleReport() throws GameException {
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"qinmidu");
		for (int i = 1; i <= 26; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
					"qinmidu" + i);
		}
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"shengji_dongtai1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"shengji_dongtai2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"shengji_dongtai3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"zhujie_top_jindu");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"zhujie_top_jingyan");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"zhujie_top_tili");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"tubiao_youxibi");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"tubiao_tili");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"shangcheng_tubiao");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"shengji_exp");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"xing");

		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"tanchu_bg_tongyong");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"yaoqing_biankuang");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"yindao_jineng");

		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"anniu");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"anniu@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("battlereport",
				"anniu_gray");

	}

	/***************************************************************************
	 * 副本相关
	 **************************************************************************/
	/**
	 * 副本
	 * 
	 * @throws GameException
	 */
	public static void loadFuben() throws GameException {
		// The raid list regions all come from the "fuben" pack, which recycleFuben drops whole.
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_btn_zhandou");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_btn_zhandou@down");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_xing1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_xing2");

		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_liebiao_xiala0");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_liebiao_xiala1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_liebiao_xiala2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"fuben_liebiao_xiala3");

		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"nixi_tubiao1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"nixi_tubiao2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"nixi_tubiao3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("fuben",
				"nixi_tubiao4");
	}

	public static void recycleFuben() throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("fuben");
	}

	/**
	 * 卡牌属性相关
	 * 
	 * @throws GameException
	 */
	public static void loadhead() throws GameException {
		// Loads the card property regions into "cardprop", including 100 chip names built like
		// those in loadTyBg. No recycle method for "cardprop" is defined here.
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "5");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "f1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "f2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "f3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "f4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "f5");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "e3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "e4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "fe3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "fe4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "hua1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop", "hua2");
		for (int i = 1; i <= 20; i++) {
			for (int j = 0; j < 5; j++) {
				ResourceEngine.getInstance().loadTextureAtlasResByID("cardprop",
						"jineng1_xinpian0" + i + j);
			}
		}
	}
	
	/**
	 * 加载竞技场相关资源
	 * 
	 * @throws GameException
	 */
	public static void loadArena() throws GameException {
		// Loads the arena regions into "arena". recycleArena, recycleArenaExchange and
		// recycleGirlCollection all drop that whole pack, including the background that
		// loadArenaExchange and loadGirlCollection put there.
		ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
				"jingjichang_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
				"jingjichang_paiming1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
				"jingjichang_paiming2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
				"jingjichang_paiming3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
				"jingjichang_paiming4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
				"jingjichang_ziji");
	}
	public static void recycleArena() throws GameException{
		ResourceEngine.getInstance().recycleTexturePackByResID("arena");
	}

	public static void loadArenaExchange() throws GameException{
		ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
				"jingjichang_bg");
	}
	
	public static void recycleArenaExchange() throws GameException{
		ResourceEngine.getInstance().recycleTexturePackByResID("arena");
	}
	
	/**
	 * 加载商城
	 * @throws GameException
	 */
	public static void loadShop() throws GameException{
		
		// The shop's five regions come from the "shop" pack, which recycleShop drops whole.
		ResourceEngine.getInstance().loadTextureAtlasResByID("shop", "shangcheng_momo");
		ResourceEngine.getInstance().loadTextureAtlasResByID("shop", "shangcheng_tili");
		ResourceEngine.getInstance().loadTextureAtlasResByID("shop", "shangcheng_vip");
		ResourceEngine.getInstance().loadTextureAtlasResByID("shop", "yindao_zhezhao1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("shop", "shangcheng_shouchong");
	}

	public static void recycleShop() throws GameException{
		ResourceEngine.getInstance().recycleTexturePackByResID("shop");
	}
	
	/***************************************************************************
	 * 技能
	 **************************************************************************/
	public static void loadSkillMain () throws GameException {
		// Loads jineng_bg0 through jineng_bg4 and jineng_weikaiqi into "chipMain".
		for (int i = 0; i <= 4; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("chipMain",
					"jineng_bg" + i);
		}
		ResourceEngine.getInstance().loadTextureAtlasResByID("chipMain",
				"jineng_weikaiqi");
	}
	
	public static void recycleSkillMain () throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("chipMain");
	}
	
	/***************************************************************************
	 * 新年BOSS
	 **************************************************************************/
	public static void loadNewYearRaid () throws GameException {
		//新年BOSS
		ResourceEngine.getInstance().loadTextureAtlasResByID("newYearRaid",
				"fuben_top_yuandan");
		// The new-year raid regions all come from the "newYearRaid" pack, which recycleNewYearRaid
		// drops whole.
		ResourceEngine.getInstance().loadTextureAtlasResByID("newYearRaid",
				"fuben_yuandan_jindu1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("newYearRaid",
				"fuben_yuandan_jindu2");
		
		ResourceEngine.getInstance().loadTextureAtlasResByID("newYearRaid",
				"fuben_yuandan_xue1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("newYearRaid",
				"fuben_yuandan_xue2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("newYearRaid",
				"fuben_yuandan_xue3");
	}
	
	public static void recycleNewYearRaid () throws GameException {
		ResourceEngine.getInstance().recycleTexturePackByResID("newYearRaid");
	}
	
	/***************************************************************************
	 * 摸摸
	 **************************************************************************/
	/**
	 * 摸摸
	 * @throws GameException
	 */
	public static void loadMomo() throws GameException {
		
		// Loads the momo screen's regions: xiangqing-xing0 to 5, kapai_momokuang1 to 5 and
		// momo_bichu1 to 6, plus the fixed names.
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"combo2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"combo4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_bg");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_btn1");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_btn2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_btn3");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_btn4");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_btn5");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_btn6");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
				"momo_buff");
		for (int i = 0; i <= 5; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
					"xiangqing-xing" + i);
		}
		for (int i = 1; i <= 5; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
					"kapai_momokuang" + i);
		}
		for (int i = 1; i <= 6; i++) {
			ResourceEngine.getInstance().loadTextureAtlasResByID("momo",
					"momo_bichu" + i);
		}
	}

	public static void recycleMomo() throws GameException{
		// Drops "momo" together with five other packs that loadMomo does not fill, one of them
		// "heti2bg", which recycleHeti also drops.
		ResourceEngine.getInstance().recycleTexturePackByResID("momo");
		ResourceEngine.getInstance().recycleTexturePackByResID("momokp");
		ResourceEngine.getInstance().recycleTexturePackByResID("momohb");
		ResourceEngine.getInstance().recycleTexturePackByResID("momoxx");
		ResourceEngine.getInstance().recycleTexturePackByResID("momonew");
		ResourceEngine.getInstance().recycleTexturePackByResID("heti2bg");
	}
	
	/**
	 * 摸摸动画+确认
	 * @throws GameException
	 */
	public static void loadMomoAnim() throws GameException {
		// Loads two regions into "momoanim", and recycleMomoAnim drops that pack.
		ResourceEngine.getInstance().loadTextureAtlasResByID("momoanim",
				"momokuang2");
		ResourceEngine.getInstance().loadTextureAtlasResByID("momoanim",
				"queren");
	}

/**
 * Static helpers that load and recycle texture atlases for individual game screens through
 * the resource engine.
 */
    /**
     * 主页动画资源
     */
    public static void recycleMomoAnim() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("momoanim");
    }

    /**
     * 奖励
     *
     * @throws GameException
     */
    public static void loadReward() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("reward",
                "jiangli_bangding");
        ResourceEngine.getInstance().loadTextureAtlasResByID("reward",
                "jiangli_fenxiang");
        ResourceEngine.getInstance().loadTextureAtlasResByID("reward",
                "jiangli_jinxingzhong");
        ResourceEngine.getInstance().loadTextureAtlasResByID("reward",
                "jiangli_wancheng");
        // "jiangli00" + i for i from 1 to 9 gives jiangli001 to jiangli009; a tenth entry would be
        // named jiangli0010.
        for (int i = 1; i <= 9; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID("reward",
                    "jiangli00" + i);
        }

        ResourceEngine.getInstance().loadTextureAtlasResByID("reward",
                "jiangli_yiwancheng");
    }

    public static void recycleReward() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("reward");
    }

    /**
     * 背景信息
     *
     * @throws GameException
     */
    public static void loadBG() throws GameException {
        // Loads the same two "bg" regions that showloding loads for the overlay. recycleBG drops
        // the whole "bg" pack.
        ResourceEngine.getInstance().loadTextureAtlasResByID("bg",
                "black");
        ResourceEngine.getInstance().loadTextureAtlasResByID("bg",
                "loadinfo");
    }

    public static void recycleBG() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("bg");
    }

    /**
     * 好友
     *
     * @throws GameException
     */
    public static void loadFriend() throws GameException {
        // The friend screen's regions all come from the "friend" pack, which recycleFriend drops
        // whole.
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "jingjichang_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "yaoqing_tubiao1");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "yaoqing_tubiao2");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "yaoqing_tubiao3");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "jingjichang_paiming1");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "jingjichang_paiming2");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "jingjichang_paiming3");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "friend", "jingjichang_paiming4");
    }

    public static void recycleFriend() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("friend");
    }

    /**
     * 邀请好友
     *
     * @throws GameException
     */
    public static void loadInvite() throws GameException {
        // The invite screen's regions all come from the "invite" pack, which recycleInvite drops
        // whole.
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "haoyou_fenxiang_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_shuru_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_shuru_shanchu");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_tubiao1");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_tubiao1s");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_tubiao2");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_tubiao2s");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_tubiao3");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_tubiao3s");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "invite", "yaoqing_tubiao4");
    }

    public static void recycleInvite() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("invite");
    }

    /**
     * 兵临城下
     *
     * @throws GameException
     */
    public static void loadImRaid() throws GameException {
        // Loads a single region into "imRaid", and recycleImRaid drops that pack.
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "imRaid", "huodong12_top");
    }

    public static void recycleImRaid() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "imRaid");
    }

    /**
     * 战阵
     *
     * @throws GameException
     */
    public static void loadPosition() throws GameException {
        // The formation screen's regions all come from the "position" pack, which recyclePosition
        // drops whole.
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhanzhen");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhanzhen_guding");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhanzhen_haoyou");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhanzhen_suoding");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhanzhen_tiaozheng");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhanzhen_haoyou@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhuye_duixing");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "position", "zhuye_huizhang");
    }

    public static void recyclePosition() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "position");
    }

    /**
     * 邮箱
     *
     * @throws GameException
     */
    public static void loadMail() throws GameException {
        // The mail screen's regions all come from the "mail" pack, which recycleMail drops whole.
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "mail", "xinjian_jinru");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "mail", "xinjian_shangsheng");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "mail", "xinjian_weidu");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "mail", "xinjian_xiajiang");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "mail", "xinjian_yidu");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "mail", "jingjichang_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "mail", "xinjian_fengexian");
    }

    public static void recycleMail() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("mail");
    }

    /**
     * 技能碎片
     *
     * @throws GameException
     */
    public static void loadChips() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chips", "jineng_tanchukuang_huadong1");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chips", "jineng_tanchukuang_huadong2");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chips", "jineng_tanchukuang_huadong3");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chips", "jineng_tanchukuang_shuliang");
        // Loads jinengzhuanhuan1 through jinengzhuanhuan21 after the four fixed "chips" regions.
        for (int i = 1; i <= 21; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID(
                    "chips", "jinengzhuanhuan" + i);
        }
    }

    public static void recycleChips() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("chips");
    }

    /**
     * 聊天
     *
     * @throws GameException
     */
    public static void loadChat() throws GameException {
        // The chat screen's regions all come from the "chat" pack, which recycleChat drops whole.
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chat", "liaotian_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chat", "liaotian_fenge");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chat", "liaotian_gonggao");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chat", "liaotian_shuru");
    }

    public static void recycleChat() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("chat");
    }

    /**
     * 技能选择
     *
     * @throws GameException
     */
    public static void loadChipschoose() throws GameException {
        // Loads the chip-choosing screen's regions plus CardDetail-white from "whitecard".
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chipschoose", "jineng_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chipschoose", "jineng_bgs");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chipschoose", "jineng_tubiao_hui");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chipschoose", "jineng_tubiao_liang");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "chipschoose", "jineng_zhuka_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "whitecard", "CardDetail-white");
    }

    public static void recycleChipschoose() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "chipschoose");
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "whitecard");
        // Besides its own packs, the recycle call here also drops "heti3bg", which recycleHeti
        // drops as well.
        ResourceEngine.getInstance().recycleTexturePackByResID("heti3bg");

    }

    /**
     * 徽章
     *
     * @throws GameException
     */
    public static void loadMedal() throws GameException {

        // The medal screen's regions all come from the "medal" pack, which recycleMedal drops
        // whole.
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "medal", "huizhang_line");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "medal", "huizhang_fengexian");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "medal", "huizhang_jindu1");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "medal", "huizhang_jindu2");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "medal", "huizhang_peidai");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "medal", "huizhang_zhandouli");
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "medal", "mailcount");
    }

    public static void recycleMedal() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "medal");
    }

    /**
     * 剧情对话
     *
     * @throws GameException
     */
    public static void loadTalk() throws GameException {
        // Loads the conversation portrait and frame regions into "talk". Render loads them before
        // the opening battle, and recycleTalk drops them when a battle ends without going straight
        // into another one.
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "biaoqing_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing5");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing6");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing7");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing8");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing11");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing14");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu3_biaoqing17");

        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing5");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing6");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing8");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing11");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing14");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing16");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing17");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu11_biaoqing18");

        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu18_biaoqing5");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu18_biaoqing6");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu18_biaoqing8");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu18_biaoqing11");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu18_biaoqing14");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "renwu18_biaoqing17");

        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "tanchukuang_mingcheng");
        ResourceEngine.getInstance().loadTextureAtlasResByID("talk", "black");

    }

    public static void recycleTalk() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("talk");
        // For each of indices 1 to 26, an entry with an underscore is split at its last
        // underscore. For example "x_y_z" recycles texture "x_y" and removes region "x_y_z";
        // entries that are empty or have no underscore are skipped.
        for (int i = 1; i < 27; i++) {
            String res = ConversationLogic.getRenWuRes(i);
            if (res.length() > 0 && res.contains("_")) {
                int index = res.lastIndexOf("_");
                ResourceEngine.getInstance().recycleTextureByResID(
                        res.substring(0, index));
                ResourceEngine.getInstance()
                        .removeTextureRegionByGameResID(res);
            }
        }
    }

    public static void recycleTalkRenWu() throws GameException {
        // Same per-portrait cleanup as in recycleTalk, but the "talk" pack itself stays loaded.
        for (int i = 1; i < 27; i++) {
            String res = ConversationLogic.getRenWuRes(i);
            if (res.length() > 0 && res.contains("_")) {
                int index = res.lastIndexOf("_");
                ResourceEngine.getInstance().recycleTextureByResID(
                        res.substring(0, index));
                ResourceEngine.getInstance()
                        .removeTextureRegionByGameResID(res);
            }
        }
    }

    /**
     * 网络加载
     *
     * @throws GameException
     */
    public static void loadWaiting() throws GameException {
        // Loads wangluo1 through wangluo10 into "waiting".
        for (int i = 1; i <= 10; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID("waiting",
                    "wangluo" + i);
        }
    }

    public static void recycleWaiting() throws GameException {
        for (int i = 1; i <= 10; i++) {
            ResourceEngine.getInstance().recycleTexturePackByResID("waiting");
        }
    }

    /**
     * 更多按钮
     *
     * @throws GameException
     */
    public static void loadMore() throws GameException {
        // Loads gengduo_btn1 through gengduo_btn5 into "more".
        for (int i = 1; i <= 5; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID(
                    "more", "gengduo_btn" + i);
        }
    }

    public static void recycleMore() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "more");
    }

    /**
     * 技能图鉴
     */
    public static void loadSkillCollection() throws GameException {
        // Loads a divider and zhiye1 through zhiye4 into "skillCollection".
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "skillCollection", "huizhang_fengexian");
        for (int i = 1; i <= 4; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID(
                    "skillCollection", "zhiye" + i);
        }
    }

    public static void recycleSkillCollection() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "skillCollection");
    }

    /**
     * 主页按钮动画
     */
    public static void loadMomoBtnAnim() throws GameException {
        // Loads btn_chongzhi1 through btn_chongzhi22 into "momobtnanim".
        for (int i = 1; i <= 22; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID(
                    "momobtnanim", "btn_chongzhi" + i);
        }
    }

    public static void recycleMomoBtnAnim() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "momobtnanim");
    }

    /**
     * 骑士图鉴
     */
    public static void loadGirlCollection() throws GameException {
        // Loads three regions into "girlcoll" and the background into "arena".
        // recycleGirlCollection drops both packs.
        ResourceEngine.getInstance().loadTextureAtlasResByID("girlcoll",
                "tujian_line1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("girlcoll",
                "tujian_line2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("girlcoll",
                "tujian_yinying");
        ResourceEngine.getInstance().loadTextureAtlasResByID("arena",
                "jingjichang_bg");

    }

    public static void recycleGirlCollection() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("girlcoll");
        ResourceEngine.getInstance().recycleTexturePackByResID("arena");
    }


    /**
     * 技能碎片图鉴
     *
     * @throws GameException
     */
    public static void loadItemCollection() throws GameException {
        // Loads a single divider region into "itemcoll", and recycleItemCollection drops that
        // pack.
        ResourceEngine.getInstance().loadTextureAtlasResByID(
                "itemcoll", "huizhang_fengexian");
    }

    public static void recycleItemCollection() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID(
                "itemcoll");
    }

    public static void loadFeedBack() throws GameException {
        // The feedback screen's regions all come from the "feedback" pack, which recycleFeedBack
        // drops whole.
        ResourceEngine.getInstance().loadTextureAtlasResByID("feedback",
                "fankui_neirong");
        ResourceEngine.getInstance().loadTextureAtlasResByID("feedback",
                "fankui_xin");
        ResourceEngine.getInstance().loadTextureAtlasResByID("feedback",
                "fankui_xuanze");
        ResourceEngine.getInstance().loadTextureAtlasResByID("feedback",
                "fankui_xuanze_sel");
        ResourceEngine.getInstance().loadTextureAtlasResByID("feedback",
                "fankui_xuanze_suoding");
    }

    public static void recycleFeedBack() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("feedback");
    }

    public static void loadAccount() throws GameException {
        // The account screen's regions all come from the "account" pack, which recycleAccount
        // drops whole.
        ResourceEngine.getInstance().loadTextureAtlasResByID("account",
                "shezhi_bangdingzhanghao");
        ResourceEngine.getInstance().loadTextureAtlasResByID("account",
                "shezhi_qiehuanzhanghao");
        ResourceEngine.getInstance().loadTextureAtlasResByID("account",
                "shezhi_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("account",
                "shezhi_hot");
        ResourceEngine.getInstance().loadTextureAtlasResByID("account",
                "shezhi_new");
    }

    public static void recycleAccount() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("account");
    }

    /**
     * loadCodeExchange and recycleCodeExchange have empty bodies, so calling them has no effect.
     */
    public static void loadCodeExchange() throws GameException {

    }

    public static void recycleCodeExchange() throws GameException {

    }

    public static void loadDateImg() throws GameException {
        // The date screen's regions all come from the "date" pack, which recycleDateImg drops
        // whole.
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "qinmidu_bg1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "qinmidu_bg1s");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "huodong6_duihua0");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "huodong6_duihua1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "huodong6_xinxi");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "huodong6_yuehui_bg0");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "qinmidu_btn1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "qinmidu_btn1@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "qinmidu_yiyuehui");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "vip_jiesuo1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "vip_jiesuo2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "yuehui_huadong1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("date", "yuehui_huadong2");
    }

    public static void recycleDateImg() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("date");
    }

    public static void loadFirstGift() throws GameException {
        // Loads libao1 through libao5 plus two fixed regions into "firstGift".
        for (int i = 1; i <= 5; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID(
                    "firstGift", "libao" + i);
        }
        ResourceEngine.getInstance().loadTextureAtlasResByID("firstGift", "libao_biaoti");
        ResourceEngine.getInstance().loadTextureAtlasResByID("firstGift", "libao_shouchongfanbei");

    }

    public static void recycleFirstGift() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("firstGift");
    }

    public static void loadGuideAnim() throws GameException {
        // Loads yindao-1 through yindao-11 into "guideanim". loadTyBg calls it, but recycleTyBg
        // does not drop the pack.
        for (int i = 1; i <= 11; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID("guideanim",
                    "yindao-" + i);
        }
    }

    public static void recycleGuideAnim() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("guideanim");
    }

    public static void loadUnlockAnim() throws GameException {
        // Loads the same seven jiesuo frames into "unlockanim" that loadMain loads.
        for (int i = 1; i <= 7; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID("unlockanim",
                    "jiesuo" + i);
        }
    }

    public static void recycleUnlockAnim() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("unlockanim");
    }

    public static void loadGuardQueen() throws GameException {
        // Loads the guard-queen regions, nvwang_jiangli1 to 13 and nvwang_paihang1 to 4 into
        // "guardQueen". recycleGuardGueen drops that pack.
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_paiming_line");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_shengli");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_shibai");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang4");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_paiming1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_paiming2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_paiming3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_paiming4");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "tubiao_youxibi");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_jiesuan_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                "nvwang_jiesuan_bg2");
        for (int i = 1; i <= 13; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                    "nvwang_jiangli" + i);
        }
        for (int i = 1; i <= 4; i++) {
            ResourceEngine.getInstance().loadTextureAtlasResByID("guardQueen",
                    "nvwang_paihang" + i);
        }

    }

    public static void recycleGuardGueen() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("guardQueen");
    }

    public static void loadActivity() throws GameException
    {
        // Loads boss1 to 4 and huodong_tubiao1 to 15 into "activity", three headers into
        // "dailyhead", and then the boss regions. recycleActivity drops the same three packs.
        for(int i=1;i<=4;i++)
        {
            ResourceEngine.getInstance().loadTextureAtlasResByID("activity","boss"+i);
        }
        for(int i=1;i<=15;i++)
        {
            ResourceEngine.getInstance().loadTextureAtlasResByID("activity","huodong_tubiao"+i);
        }
        ResourceEngine.getInstance().loadTextureAtlasResByID("dailyhead","huodong9_top");
        ResourceEngine.getInstance().loadTextureAtlasResByID("dailyhead","huodong10_top");
        ResourceEngine.getInstance().loadTextureAtlasResByID("dailyhead","huodong11_top");
        loadBoss();
    }
    public static void recycleActivity() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("activity");
        ResourceEngine.getInstance().recycleTexturePackByResID("dailyhead");
        recycleBoss();
    }
    public static void loadBoss() throws GameException {
        // The boss regions all come from the "boss" pack, which recycleBoss drops whole.
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_xuetiao0");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_xuetiao1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_xuetiao2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_xuetiao3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_xuetiao4");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_renwu0");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_xiaoguo");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_chenggong");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_shijian");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_zuihou");
        ResourceEngine.getInstance().loadTextureAtlasResByID("boss","boss_jiesuan");
    }
    public static void recycleBoss() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("boss");
    }
    public static void loadBattleVS() throws GameException {
        // Loads the fixed VS regions and vs-0 through vs-37 (38 frames) into "battlevs".
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","beijing-0");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_bg1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_bg2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_bg3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_bg4");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_bg5");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_vs1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_vs2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_vs3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","zhandou_vs4");
        for(int i=0;i<=37;i++)
        {
            ResourceEngine.getInstance().loadTextureAtlasResByID("battlevs","vs-"+i);
        }
    }
    public static void recycleBattleVS() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("battlevs");
    }
    public static void loadRecharge() throws GameException {
        // Loads vip2-0 through vip2-13 and vip-tequan1 through vip-tequan20, plus the fixed
        // recharge regions.
        ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","chongzhi_shouchong");
        ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","chongzhitiao1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","chongzhitiao2");

        ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","vip-chakan");
        ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","vip-wenzi");
        ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","vip-tequan");
        for(int i=0;i<=13;i++)
        {
            ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","vip2-"+i);
        }
        for(int i=1;i<=20;i++)
        {
            ResourceEngine.getInstance().loadTextureAtlasResByID("recharge","vip-tequan"+i);
        }
    }
    public static void recycleRecharge() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("recharge");
    }
    public static void loadBall() throws GameException {
        // The ball screen's regions all come from the "ball" pack, which recycleBall drops whole.
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","huodong14_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","huodong14_suipian_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","huodong15_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","shuijingqiu_renwu1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","shuijingqiu_renwu2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","shuijingqiu_renwu3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","shuijingqiu_renwu4");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","shuijingqiu_1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","shuijingqiu_2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("ball","yuandan_guangmang");
    }
    public static void recycleBall() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("ball");
    }

    public static void loadGrab() throws GameException {
        // Loads two regions into "grab", and recycleGrab drops that pack.
        ResourceEngine.getInstance().loadTextureAtlasResByID("grab","jingjichang_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("grab","replace");
    }
    public static void recycleGrab() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("grab");
    }

    public static void loadFragment() throws GameException {
        // Loads three regions into "fragment", and recycleFragment drops that pack.
        ResourceEngine.getInstance().loadTextureAtlasResByID("fragment","suipian_wanneng");
        ResourceEngine.getInstance().loadTextureAtlasResByID("fragment","suipian_wanneng_sel");
        ResourceEngine.getInstance().loadTextureAtlasResByID("fragment","suipian_weicouqi");
    }
    public static void recycleFragment() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("fragment");
    }

    /**
     * Releases the head image of every card in UserInfo.CardList by its CardID. A null list does
     * nothing, and any exception silently stops the loop at that card.
     */
    public static void recycleAllSmallCard(){
        try {
            if (UserInfo.CardList != null)
                for (int i = 0; i < UserInfo.CardList.length(); i++) {
                    CardUtil.recycleHeadRes2(UserInfo.CardList.getJSONObject(i).getInt("CardID"));
                }
        }catch (Exception e){}
    }

    /**
     * Loads the card detail regions into "carddetail", and recycleCardDetail drops that pack.
     */
    public static void loadCardDetail() throws GameException {
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","qinmidu");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing_gong");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing_xue");

        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-c1");   //产地
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-d1");   //类型
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-f1");   //分数条
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-i1");   //位置条
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-r1");   //人气
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-xing0");  //星级
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-xing1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-xing2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-xing3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-xing4");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-xing5");

        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-zhenying1");//阵营
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-zhenying2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-zhenying3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-zhenying4");

        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","kapai_biankuang_jingying1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","kapai_biankuang_jingying2");

        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","liaotian");   //聊天

        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-fenge1");   //分割条
        ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","xiangqing-fenge2");

        // Loads 100 skill icons; i=15, j=3 gives "jineng0153".
        for(int i=1;i<=20;i++)
            for(int j=0;j<5;j++)
                ResourceEngine.getInstance().loadTextureAtlasResByID("carddetail","jineng0"+i+j);
    }
    public static void recycleCardDetail() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("carddetail");
    }
    public static void loadOpenGirl() throws GameException {
        // Loads three regions into "opengirl", and recycleOpenGirl drops that pack.
        ResourceEngine.getInstance().loadTextureAtlasResByID("opengirl","girl3-1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("opengirl","girl3-2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("opengirl","girl3-4");
    }
    public static void recycleOpenGirl() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("opengirl");
    }
    public static void loadNewYearGift() throws GameException {
        // Loads jiangli1 to jiangli12 and eight fixed regions into "newyeargift". The names reach
        // 12 here, while loadReward's pattern gives jiangli001 to jiangli009 in another pack.
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli4");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli5");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli6");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli7");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli8");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli9");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli10");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli11");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","jiangli12");

        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_xue");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_baiguang");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_btn1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_btn1@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_btn2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_btn2@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("newyeargift","yuandan_guangmang");
    }
    public static void recycleNewYearGift() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("newyeargift");
    }
    public static void loadRankList() throws GameException {
        // The ranking screen's regions all come from the "paihangbang" pack, which recycleRankList
        // drops whole.
        ResourceEngine.getInstance().loadTextureAtlasResByID("paihangbang","paihangbang_bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("paihangbang","paihangbang_line1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("paihangbang","paihangbang_line2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("paihangbang","paihangbang_mingpian");
        ResourceEngine.getInstance().loadTextureAtlasResByID("paihangbang","paihangbang_zongbang");
    }
    public static void recycleRankList() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("paihangbang");
    }
    public static void loadQmShop() throws GameException {
        // Loads four regions into "qmshop", and recycleQmShop drops that pack.
        ResourceEngine.getInstance().loadTextureAtlasResByID("qmshop","bg");
        ResourceEngine.getInstance().loadTextureAtlasResByID("qmshop","huodong5_huode1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("qmshop","huodong5_huode2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("qmshop","huodong5_huode3");
    }
    public static void recycleQmShop() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("qmshop");
    }

    public static void loadMeteor() throws GameException {
        // Loads a single region into "meteor", and recycleMeteor drops that pack.
        ResourceEngine.getInstance().loadTextureAtlasResByID("meteor","bg");
    }
    public static void recycleMeteor() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("meteor");
    }

    public static void loadImmission() throws GameException {
        // Loads six regions into "immission", and recycleImmission drops that pack.
        ResourceEngine.getInstance().loadTextureAtlasResByID("immission","huodong13_top");
        ResourceEngine.getInstance().loadTextureAtlasResByID("immission","huodong13_btn1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("immission","huodong13_btn2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("immission","huodong13_tubiao1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("immission","huodong13_tubiao2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("immission","huodong13_tubiao3");
    }
    public static void recycleImmission() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("immission");
    }

    public static void loadLove() throws GameException {
        // Loads the affection screen's regions, including huodong-1 through huodong-17 from the
        // loop below. recycleLove drops the whole "love" pack.
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "biaobai_bg1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "biaobai_btn");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "biaobai_btn_sel");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "biaobai_bumanzu");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "biaobai_manzu");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_bg1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_bg1s");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_biaobai");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_biaobai_guding");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_biaobai@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_duihua1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_duihua3");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_songliwu");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_songliwu@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_songliwu_guding");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "songliwu_bg1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "songliwu_dianji");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "songliwu_fenge");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "songliwu_jiacheng");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "tubiao_qinmi");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "xuanliwu_bg2");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "xuanliwu_bg1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "xuanliwu_huadong");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "xuanliwu_huadong@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_btn1");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "qinmidu_btn1@down");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "lianai_buff");
        ResourceEngine.getInstance().loadTextureAtlasResByID("love", "lianai_buff_sel");

        ResourceEngine.getInstance().loadTextureAtlasResByID("love","huodong6_xinxi");

        ResourceEngine.getInstance().loadTextureAtlasResByID("love","xiangqing-c1");   //产地
        ResourceEngine.getInstance().loadTextureAtlasResByID("love","xiangqing-d1");   //类型
        ResourceEngine.getInstance().loadTextureAtlasResByID("love","xiangqing-f1");   //分数条
        ResourceEngine.getInstance().loadTextureAtlasResByID("love","xiangqing-i1");   //位置条
        ResourceEngine.getInstance().loadTextureAtlasResByID("love","xiangqing-r1");   //人气
        ResourceEngine.getInstance().loadTextureAtlasResByID("love","xiangqing-a1");   //人气底纹
        ResourceEngine.getInstance().loadTextureAtlasResByID("love","xiangqing-h1");   //lv底纹


        for(int i=1;i<18;i++)
        {
            ResourceEngine.getInstance().loadTextureAtlasResByID("love", "huodong-" + i);
        }
    }
    public static void recycleLove() throws GameException {
        ResourceEngine.getInstance().recycleTexturePackByResID("love");
    }

    /**
     * Returns true once render has built the first scene. It does not query SoundEngine itself.
     */
    public boolean isSoundEngineLoaded() {
        return mScene!=null;
    }
    /**
     * Static SDK and account state for the login flow. resume() sets SDKLoginLocked back to false
     * every time.
     */
    public static class UserAccountInfo{
        public static boolean SDKLoginLocked=false;
        public static String SDKTokenId=null;//SDK返回的Token
        public static String SDKNNuid=null;//SDK登录返回的用户ID
        public static String SDKChannelId=null;//SDK登录返回的渠道号
        public static String SDKRegisterTime=null;//SDK登录返回的注册时间
        public static String SDKInfo=null;//SDK登录返回的信息
        public static String SDKState=null;
        public static long Timestamp;
        public static String GameVersion="";
        public static String Nickname="";
        public static String Token=null;
        public static JSONObject Role=null;//角色信息
        public static JSONObject Account=null;//账号消息
        public static JSONObject Server=null;//服务器消息
        public static JSONArray Messages=null;//消息列表
        /**
         * This initializer runs when the class first loads and reads mApp. If no GamingScenes has
         * been constructed by then, mApp is null and class loading fails.
         */
        public static SharedPreferences Useracount=mApp.getSharedPreferences("useraccount", mApp.MODE_PRIVATE);//存储公共信息

    }

	/** Static session state of the logged-in user. */
	public static class UserInfo{
		public static JSONObject UserPropLibrary = null;
		public static JSONArray CardGroup = null;
		public static  int ActionPoint = 0;
		public static  float ActionPointResum = 0;
		public static int SurpriseCurFightID = 0;
		public static boolean ArenaBuynoTell = false;//竞技场购买是否需要提醒
		public static int FubenAP = 0;//副本行动点
		public static boolean Pendingcharge = false;
		public static int roleID = 0;
		public static String cardnames = null;
		public static JSONArray Servers = null;
		/**
		 * The volatile fields make a replaced array or object reference visible to other threads.
		 * They do not cover changes made inside an array or object that is already shared.
		 */
		public static volatile JSONObject User = null;
		public static JSONArray Tasks = null;
		public static volatile JSONArray Letters = null;
		public static volatile JSONArray Lotteries = null;
		public static JSONArray Skillchips = null;
		public static JSONArray Medals = null;
		public static JSONArray Feedbacks = null;
		public static JSONObject OldUser = null;

		public static JSONObject DefaultFormation = null;
		public static HashMap<String,JSONObject> FormationsMap = new HashMap<String,JSONObject>();
		public static JSONArray FormationsList = null;

		public static HashMap<String, JSONObject> CardsMap = new HashMap<String, JSONObject>();
		public static HashMap<String, JSONObject> OldCardsMap = new HashMap<String, JSONObject>();
		public static JSONArray CardList = null;
		public static HashMap<String, JSONObject> EquipmentsMap = new HashMap<String, JSONObject>();

		public static SparseArray<JSONObject> FitItemsMap = new SparseArray<JSONObject>();
		public static SparseArray<ItemData> FitItemsInfoMap = new SparseArray<ItemData>();

		public static volatile JSONArray ActiveInstanceList = null;
		public static volatile JSONArray InstanceList = null;
		public static SparseArray<JSONObject> InstanceMap = new SparseArray<JSONObject>();
		public static SparseArray<InstanceData> InstanceInfoMap = new SparseArray<InstanceData>();
		public static SparseArray<StageData> StageInfoMap = new SparseArray<StageData>(); 
		public static LinkedHashMap<Integer, CardData> CardInfoMap = new LinkedHashMap<Integer, CardData>();
		public static LinkedHashMap<String, SkillData> SkillInfoMap = new LinkedHashMap<String, SkillData>();
		public static SparseArray<TaskData> TaskInfoMap = new SparseArray<TaskData>();
		public static SparseArray<FormationData> FormationInfoMap = new SparseArray<FormationData>();
		public static SparseArray<StarConditionData> StarCtInfoMap = new SparseArray<StarConditionData>();
		public static SparseArray<LetterData> LetterInfoMap = new SparseArray<LetterData>();
		public static SparseArray<MedalData> MedalInfoMap = new SparseArray<MedalData>();

		public static HashMap<String, PCardData> PCardInfoMap = new HashMap<String, PCardData>();

		public static JSONObject PvpReturnArena = null;
		public static JSONArray GrabReturn = null;

		public static float AP = -1;    //体力值,-1表示尚未赋值
		public static float APRESUME = -1;  //体力恢复值,-1表示尚未赋值
		public static float APRESUMEG = -1;	//公会体力
		/**
		 * Three timer slots. render's "momo" command writes only index 0, from LotteryID 1.
		 */
		public static float[] MoCD = new float[3];
    	/**
    	 * Both queues are drained by render, one item per frame from the front. resetUserInfo
    	 * replaces them with new lists, so anything still queued at that moment is discarded.
    	 */
    	public static ArrayList<Object> MsgList = new ArrayList<Object>();  //需展示到地图任务栏的内容列表
    	public static ArrayList<Object> PostResponseMsgList = new ArrayList<Object>();
		public static JSONObject Announcement = null;

		public static SparseArray<GqInstanceData> guardQueenInstanceMap = new SparseArray<GqInstanceData>();
		public static SparseArray<GqItemData> guardQueenItemMap = new SparseArray<GqItemData>();
		public static SparseArray<GqStageData> guardQueenStageMap = new SparseArray<GqStageData>();
		public static SparseArray<GqBuffData> guardQueenBuffMap = new SparseArray<GqBuffData>();
		public static JSONObject GuardQueenInfo = null;

		public static JSONArray BossBattleList = null;
		public static JSONObject CurBossItem = null;
		public static JSONObject NewBossItem = null;
		public static JSONObject BossReward = null;
		public static JSONObject BossRReward = null;
		public static JSONObject BossKReward = null;
		public static SparseArray<BossInfoData> bossInfoDataMap = new SparseArray<BossInfoData>();
		public static JSONObject BossCReward = null;
		public static JSONObject EReward = null;
		public static JSONObject LuckReward = null;
        public static JSONObject RReward = null;
		public static boolean UseReplace = false;   //强化卡牌是否使用替身符

		public static volatile JSONArray PCardList = null;

		public static JSONArray CloseItemList = null;
		public static SparseArray<CloseItemData> closeItemInfoMap = new SparseArray<CloseItemData>();

		public static JSONArray UnburdenItemList = null;
		public static SparseArray<UnburdenItemData> unburdenItemInfoMap = new SparseArray<UnburdenItemData>();
		public static SparseArray<TipsData> tipsMap = new SparseArray<TipsData>();

		public static boolean ISNEWDAIILY = false;
		public static boolean ISNewPrayOpen = false;

		public static SparseBooleanArray bossBattleStatusMap = new SparseBooleanArray();
		public static SparseArray<ArrayList<VipData>> vipdataMap = new SparseArray<ArrayList<VipData>>();

		public static JSONArray CardChipList = null;
		public static SparseArray<CardchiptaskData> cardchitaskdataMap = new SparseArray<CardchiptaskData>();
		public static int MAX_BATTLE_SPEED = 1;		//战斗倍速
		public static int CURRENT_BATTLE_SPEED = 1;	//当前战斗倍速

		public static JSONObject GrabInfo = null;
		public static JSONArray CanGrabFragmentList = null;
		public static JSONArray GameFriends = null;
		public static JSONArray BoundFriends = null;

		public static SparseArray<List<String>> CardCareerSkillMap = new SparseArray<List<String>>();
		public static List<CardData> CardCollections = new ArrayList<CardData>();
		public static HashMap<Integer, CardGroupData> CardGroupCollections = new HashMap<Integer, CardGroupData>();

		/**
		 * render compares this value with 1010 to choose between the main scene and the raid list
		 * after a battle; resetUserInfo restores 1010.
		 */
		public static int CheckPoint = 1010;
		public static String guideUrl = null;
		public static String protocolUrl = null;

		public static SparseArray<FateCardData> FateCardDataMap = new SparseArray<FateCardData>();
		public static SparseArray<GiftData> FirstGiftDataMap = new SparseArray<GiftData>();
		public static JSONArray firstGifts = null;

		public static JSONObject OnLineGift = null;
		public static float LastSecondsForOnlineGift = 0;

		public static SparseArray<String> OnLineGiftDesMap = new SparseArray<String>();

		public static JSONObject UserExtend = null;
		public static JSONArray OActivities = null;

		public static SparseArray<ImInstanceData> ImInstanceInfoMap = new SparseArray<ImInstanceData>();	
		public static SparseArray<ImStageData> ImStageInfoMap = new SparseArray<ImStageData>(); 
		public static HashMap<Integer, IMData> IMMissionMap = new HashMap<Integer, IMData>();
		public static SparseArray<DateSceneData> DateSceneInfoMap = new SparseArray<DateSceneData>(); 
		public static SparseArray<ImTypeData> ImTypeInfoMap = new SparseArray<ImTypeData>(); 

		public static SparseArray<UnburdenData> UnburdenInfoMap = new SparseArray<UnburdenData>();	

		public static JSONArray UniversalFragmentList = null;
		public static SparseArray<UniFragmentData> UniFragmentInfoMap = new SparseArray<UniFragmentData>();

		/** Resets the session state; Servers and User are kept. */
		public static void resetUserInfo(){
			UserPropLibrary = null;
			CardGroup = null;
			ActionPoint = 0;
			ActionPointResum = 0;
			SurpriseCurFightID = 0;
			ArenaBuynoTell = false;
			FubenAP = 0;
			Pendingcharge = false;
			roleID = 0;
			cardnames = null;
			Tasks = null;
			Letters = null;
			Lotteries = null;
			Skillchips = null;
			Medals = null;
			Feedbacks = null;
			OldUser = null;

			DefaultFormation = null;
			FormationsMap = new HashMap<String,JSONObject>();
			FormationsList = null;

			CardsMap = new HashMap<String, JSONObject>();
			OldCardsMap = new HashMap<String, JSONObject>();
			CardList = null;
			EquipmentsMap = new HashMap<String, JSONObject>();

			FitItemsMap = new SparseArray<JSONObject>();
			FitItemsInfoMap = new SparseArray<ItemData>();

			ActiveInstanceList = null;
			InstanceList = null;
			InstanceMap = new SparseArray<JSONObject>();
			InstanceInfoMap = new SparseArray<InstanceData>();
			StageInfoMap = new SparseArray<StageData>(); 
			CardInfoMap = new LinkedHashMap<Integer, CardData>();
			SkillInfoMap = new LinkedHashMap<String, SkillData>();
			TaskInfoMap = new SparseArray<TaskData>();
			FormationInfoMap = new SparseArray<FormationData>();
			StarCtInfoMap = new SparseArray<StarConditionData>();
			LetterInfoMap = new SparseArray<LetterData>();
			MedalInfoMap = new SparseArray<MedalData>();

			PCardInfoMap = new HashMap<String, PCardData>();

			PvpReturnArena = null;
			GrabReturn = null;

			AP = -1;    //体力值,-1表示尚未赋值
			APRESUME = -1;  //体力恢复值,-1表示尚未赋值
			APRESUMEG = -1;
			MoCD = new float[3];
			MsgList = new ArrayList<Object>();  //需展示到地图任务栏的内容列表
			PostResponseMsgList = new ArrayList<Object>();
			Announcement = null;

			guardQueenInstanceMap = new SparseArray<GqInstanceData>();
			guardQueenItemMap = new SparseArray<GqItemData>();
			guardQueenStageMap = new SparseArray<GqStageData>();
			guardQueenBuffMap = new SparseArray<GqBuffData>();
			GuardQueenInfo = null;

			BossBattleList = null;
			CurBossItem = null;
			NewBossItem = null;
			BossReward = null;
			BossRReward = null;
			BossKReward = null;
			bossInfoDataMap = new SparseArray<BossInfoData>();
			BossCReward = null;
			EReward = null;
			LuckReward = null;
            RReward = null;
			UseReplace = false;   //强化卡牌是否使用替身符

			PCardList = null;

			CloseItemList = null;
			UnburdenItemList = null;
			closeItemInfoMap = new SparseArray<CloseItemData>();
			unburdenItemInfoMap = new SparseArray<UnburdenItemData>();
			tipsMap = new SparseArray<TipsData>();

			ISNEWDAIILY = false;
			ISNewPrayOpen = false;

			bossBattleStatusMap = new SparseBooleanArray();
			vipdataMap = new SparseArray<ArrayList<VipData>>();


			CardChipList = null;
			cardchitaskdataMap = new SparseArray<CardchiptaskData>();
			MAX_BATTLE_SPEED = 1;		//战斗倍速
			CURRENT_BATTLE_SPEED = 1;	//当前战斗倍速

			GrabInfo = null;
			CanGrabFragmentList = null;
			GameFriends = null;
			BoundFriends = null;

			CardCareerSkillMap = new SparseArray<List<String>>();
			CardCollections = new ArrayList<CardData>();
			CardGroupCollections = new HashMap<Integer, CardGroupData>();

			CheckPoint = 1010;
			guideUrl = null;
			protocolUrl = null;

			FateCardDataMap = new SparseArray<FateCardData>();
			FirstGiftDataMap = new SparseArray<GiftData>();
			firstGifts = null;

			OnLineGift = null;	
			LastSecondsForOnlineGift = 0;

			OnLineGiftDesMap = new SparseArray<String>();

			UserExtend = null;
			OActivities = null;

			ImInstanceInfoMap = new SparseArray<ImInstanceData>();	
			ImStageInfoMap = new SparseArray<ImStageData>(); 
			IMMissionMap = new HashMap<Integer, IMData>();
			DateSceneInfoMap = new SparseArray<DateSceneData>(); 
			ImTypeInfoMap = new SparseArray<ImTypeData>(); 

			UnburdenInfoMap = new SparseArray<UnburdenData> ();	

			UniversalFragmentList = null;
			UniFragmentInfoMap = new SparseArray<UniFragmentData>();
		}
	}
}
