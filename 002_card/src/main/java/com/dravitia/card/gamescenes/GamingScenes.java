package com.dravitia.card.gamescenes;

import android.app.ActivityManager;
import android.content.Context;

import com.badlogic.gdx.ApplicationListener;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.battlelogic.OneAConfig;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.interfaces.SensorInterface;
import com.dravitia.game.engines.interfaces.TouchInterface;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;
import com.dravitia.game.util.ScreenObserver;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GamingScenes implements ApplicationListener, TouchInterface, SensorInterface {
	
	private static GameApplication mApp = null;
	
	static public int mScreenW;
	static public int mScreenH;
	private SceneInterface mScene = null;
	
	private boolean mIsDestroyed = false;
	private String deviceId = null;
	
	private boolean isFirst;
	private boolean mIsShowLoading;  // 是否显示loading界面
	private boolean mIsShowLoadingToRender;  // 切换loading界面
	
	private GameStateManager mManager = null;
	private HashMap<String, Object> mParam = null;
	
	private boolean mHasClear = true;
	
	public static HashMap<String, OneAConfig> mActionConfigMap = null;
	
	
	private GameObjectsEngine mWaitEngine = null;
	private DrawItem mWait = null;
	private DrawItem mWaitBg = null;
	private int mLevel;
	
	private ScreenObserver mScreenObserver = null;
	
	public GamingScenes(GameApplication args) {
		// mApp is static, so every new instance replaces the application used by all instances.
		mApp = args;
			mManager = GameStateManager.getInstance();
			mParam = new HashMap<String, Object>();
			mWaitEngine = new GameObjectsEngine();
			
			mWait = new DrawItem();
			mWait.Id = "wait_128_wait";
			mWait.GameResourceId = "waiting_wangluo9";
			mWait.Width = 157f;
			mWait.Height = 185f;
			mWait.WorldCenterX = 320f;
			mWait.WorldCenterY = 480f;
			
			mWaitBg = new DrawItem();
			mWaitBg.Id = "wait_128_bg";
			mWaitBg.GameResourceId = "bg_black";
			mWaitBg.Width = 640f;
			// The background is centred at (320, 480), so it spans x 0..640 and y -90..1050.
			mWaitBg.Height = 1140f;
			mWaitBg.WorldCenterX = 320f;
			mWaitBg.WorldCenterY = 480f;
			mWaitBg.Alpha = 0.6f;
			mWaitEngine.addToDrawList(mWaitBg);
			mWaitEngine.addToDrawList(mWait);

			// The static map is recreated on each construction, so configs loaded by an earlier
			// instance are dropped. It must exist before readAnimationConfig runs, because that
			// method fills it.
			mActionConfigMap = new HashMap<String, OneAConfig>();
			readAnimationConfig();
	}

	/**
	 * 读取动作配置信息
	 */
	private void readAnimationConfig() {
		// Any failure (a missing asset, bad XML, a non-numeric delay or type, an empty element) is
		// only printed. It stops the loop, so entries already added stay and the rest are skipped.
		try {
			DocumentBuilder mDocumentBuilder = DocumentBuilderFactory
					.newInstance().newDocumentBuilder();
			InputStream is = mApp.getAssets().open(
					"scripts/animationconfig/animconfig.xml");
			
			Document doc = mDocumentBuilder.parse(is);
			Element root = doc.getDocumentElement();
			NodeList skills = root.getChildNodes();
			for (int i = 0; i < skills.getLength(); i++) {
				Node skill = skills.item(i);
				// Whitespace text nodes between elements are skipped, so only element children
				// become configs.
				if (skill.getNodeType() == Node.ELEMENT_NODE) {
					NodeList nl = skill.getChildNodes();
					OneAConfig oneAconfig = new OneAConfig();
					for (int j = 0; j < nl.getLength(); j++) {
						Node child = nl.item(j);
						if (child.getNodeType() == Node.ELEMENT_NODE) {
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
								// Integer.valueOf throws NumberFormatException on non-numeric or
								// padded text. That ends parsing through the catch below.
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
					// Keyed by skillid, so a later duplicate id replaces the earlier entry. A
					// skill without a skillid child is stored under the null key.
					mActionConfigMap.put(oneAconfig.skillid, oneAconfig);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	
	private boolean isShowing() {
		String packageName = mApp.getPackageName();  
		
		ActivityManager am = (ActivityManager)mApp.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single top task is checked. The test is a substring match of the package name
		// against the top activity's component string.
		List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);  
		if(appTask != null && appTask.size() > 0) {
			if(appTask.get(0).topActivity.toString().contains(packageName)){
				return true;
			}
		}
		
		return false;
	}
	
	private void initParam() {
		// Cleared first so values left by a previous scene do not leak in. Keys with null values
		// are still present in the map.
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
	
	private void showloding() {
		try {
			// The textures are loaded before the wait engine is registered and drawn. A
			// GameException is only printed, and the loading view may not appear.
			ResourceEngine.getInstance().loadTextureAtlasResByID("bg", "loadinfo");
			ResourceEngine.getInstance().loadTextureAtlasResByID("bg", "black");
			
			DrawEngine.getInstance().RegisterBaseEngine(mWaitEngine);
			DrawEngine.getInstance().Draw();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
	
	private void closeLoading() {
		try {
			DrawEngine.getInstance().ClearBaseEngine();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}
}
