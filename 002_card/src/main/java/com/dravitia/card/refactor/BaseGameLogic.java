/*
 * Base class for a scene's game logic, which sends requests and handles server responses. The
 * constructor resets the draw engine, registers the loading logic and builds a waiting overlay.
 * `sendMsg` posts a `PostEntity` to the application's UI handler and, when locking, raises the
 * loading send count; `UpdateData` lowers that count once for each `ResponseEntity`. A 200
 * response updates shared titles and tasks, then reaches the subclass through `updateData` →
 * `onUpdateData`; other statuses open dialogs or the error handler. `initialize`,
 * `setToWhichScene` and `doDispose` mark when the scene is ready, when it ends and what it frees.
 */
package com.dravitia.card.refactor;

import android.os.Message;
import android.util.Log;

import com.dravitia.card.Cardstart;
import com.dravitia.card.LoadingLogic;
import com.dravitia.card.commu.ErrorProcess;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.conversation.ConversationLogic;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gamelogic.GameLogic;
import com.dravitia.card.gamelogic.loginlogic.LoginLogic;
import com.dravitia.card.gamelogic.reward.RewardLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.guide.GuideActionLogic;
import com.dravitia.card.guide.GuideArea;
import com.dravitia.card.refactor.GameStateManager.GameScene;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.application.GameApplication;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseGameLogic implements GameLogic {
    protected final GameApplication mApp;
    /**
     * Private engine that holds only the two waiting-overlay items built in `initWaiting`.
     */
    private final GameObjectsEngine mWaitEngine;
    protected final SceneInterface mInterface;

    protected ConversationLogic mConversationLogic;

    protected DrawItem mWait = null;
    protected DrawItem mWaitBg = null;

    protected ScenesAnim mScenesAnim = null;

    protected boolean isOver = false;

    protected ArrayList<GameLogic> mChildList;
    protected ArrayList<String> mFontRes;
    protected ArrayList<String> mImgRes;

	protected GameStateManager.GameScene mWhichScene;
	
	private boolean hasInitialized = false;

    /**
     * Resets the shared `DrawEngine` and registers `LoadingLogic` before anything else; the
     * waiting items are built before the resource lists exist.
     */
    public BaseGameLogic(GameApplication app, SceneInterface sceneInterface) throws GameException {
        this.mConversationLogic = null;

        this.mApp = app;
        this.mWaitEngine = new GameObjectsEngine();
        this.mInterface = sceneInterface;

        DrawEngine.getInstance().Reset();

        LoadingLogic.getInstance().register();

        initWaiting();

        mChildList = new ArrayList<GameLogic>();

        mFontRes = new ArrayList<String>();
        mImgRes = new ArrayList<String>();
    }

	public void UpdateData(Object obj) {
		if (obj != null && obj instanceof ResponseEntity) {
			// Lowers the loading send count for every response, whatever its status, balancing the
			// raise in `sendMsg(pe, true)`.
			LoadingLogic.getInstance().reduceSendCount();

			try {
				ResponseEntity resey = (ResponseEntity) obj;

				if (resey.getStatusCode() == 200) {
					JSONObject result = resey.getResponseJSONObj();

					// If "Error" is present but "Code" is missing, `getInt` throws and the outer
					// catch only prints it. For this code the normal handling is skipped; the
					// dialog's right button sends a "User.Sync" request carrying the user id.
					if (result.has("Error") && result.getInt("Code") == 1300010) {
						ConfirmDialog dialog = new ConfirmDialog("因密码变更或其他原因，您的游戏账号已解除该社交平台的绑定，建议您查看下社交平台的绑定情况。", 0, null);
						dialog.setRightBtnListener(new DialogClickListener(){
							@Override
							public void onClick() {
								 PostEntity pe=new PostEntity("User.Sync",
										 	"" + ((Cardstart) mApp).USERID, "1", "1");
								 CardUtil.sendMsg(pe);
						    }
						}).show();
					} else {
						// Titles and tasks are stored before the subclass sees the response, so
						// `onUpdateData` can read the updated `GamingScenes.UserInfo`.
						handleTitle(result);
						handleTask(result);

						updateData(resey);
					}
				} else if(GameStateManager.getInstance().getCurrentState().getScene()!=GameScene.Login&&
						RewardLogic.CurMission!=null){
					// A non-200 reply outside the Login scene, while a mission is set, shows the
					// timeout dialog unless it answers a background command; confirming it returns
					// to Login with `FromConTimeOut` set.
					if (!isBackPost(resey)) {
						if(GuideArea.isShow) GuideActionLogic.getIns().remove();
						ConfirmDialog dialog = new ConfirmDialog("网络请求超时，请重新登录游戏。", 0, null);
                        dialog.setRightBtnListener(new DialogClickListener(){
                            @Override
                            public void onClick() {
                            	LoginLogic.FromConTimeOut=true;
                            	BaseGameLogic.this.setToWhichScene(GameStateManager.GameScene.Login);
                            }
                        }).show();
						
					}
				}else if (!isBackPost(resey)) {
					ErrorProcess.processServerErrorCode(mApp);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only for the three polling commands, whose failures are ignored. A null command throws
	 * here, and `UpdateData` catches that.
	 */
	public final boolean isBackPost(ResponseEntity resey){
		String cmd = resey.getCmd();
		return (cmd.equals("User.Sync")||cmd.equals("Letter.Get")
				||cmd.equals("Chat.Get"));
	}
	protected final void handleTitle(JSONObject result) throws JSONException{
		if (result.has("Titles")) {
			GamingScenes.UserInfo.Medals = result.getJSONArray("Titles");
		}
	}

	protected final void handleTask(JSONObject result)throws JSONException{
		if(result.has("Tasks")){
			GamingScenes.UserInfo.Tasks = result.getJSONArray("Tasks");
			try{
				JSONArray tasks = GamingScenes.UserInfo.Tasks;
				// Picks a mission only when none is set, and only from the first task. For
				// example, a first task with ID 901 becomes `CurMission` with "Complete" set to
				// true, ID 905 becomes the mission unchanged, and ID 911 or 850 leaves
				// `CurMission` null.
				if(RewardLogic.CurMission==null&&tasks!=null&&tasks.length()>0){
					JSONObject ftask = tasks.getJSONObject(0);
					int id = ftask.getInt("TaskID");
					if(id>900&&id!=911){
						RewardLogic.CurMission = ftask;
						if(id==901) RewardLogic.CurMission.put("Complete", true);
					}
				}
			}catch( Exception e){
				e.printStackTrace();
			}
		}  
	}


    /**
     * A non-`ResponseEntity` argument throws `ClassCastException` in the cast; it is caught and
     * printed, so `onUpdateData` is not called.
     */
    @Override
    public void updateData(Object obj) {
        try {
            ResponseEntity resey = (ResponseEntity) obj;
            onUpdateData(resey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    protected void onConnectTimeOut() { }

    abstract protected void onUpdateData(ResponseEntity resp) throws JSONException;


    /**
     * With `isLock` the loading send count is raised; the matching response lowers it in
     * `UpdateData`. The entity carries this logic's scene interface before being handed to
     * `Cardstart.UIHandler`.
     */
    public final void sendMsg(PostEntity pe,boolean isLock) {
    	if(isLock) LoadingLogic.getInstance().increaseSendCount();
        pe.setSceneInterface(mInterface);
 		pe.setGameServerChanged(true);
        Message msg = new Message();
        msg.obj = pe;
        ((Cardstart) mApp).UIHandler.sendMessage(msg);
    }
    
    /**
     * The default form always locks.
     */
    public final void sendMsg(PostEntity pe){
    	this.sendMsg(pe, true);
    }

    @Override
    public void doDispose() {
		try{
			
			// Children are disposed first, then fonts, then images. A `GameException` skips the
			// remaining recycling and leaves the remaining lists uncleared.
			for (GameLogic logic : mChildList) {
	            if (logic != null)
	                logic.doDispose();
	        }
	        mChildList.clear();
	        
			for (String id : mFontRes) {
	            ResourceEngine.getInstance().recycleBMFontByResID(id);
	        }
	        mFontRes.clear();
	        
	        for (String id : mImgRes) {
	            Log.d("TonyZhang", "removeImgRes:" + id);
	            // The texture ID is the text before the last underscore: "hero_3" recycles texture
	            // "hero" and removes region "hero_3". An ID without "_" makes `substring(0, -1)`
	            // throw, and the `GameException` catch does not handle that exception.
	            int index = id.lastIndexOf("_");
	            String texId = id.substring(0, index);
	            ResourceEngine.getInstance().recycleTextureByResID(texId);
	            ResourceEngine.getInstance().removeTextureRegionByGameResID(id);
	        }
	        mImgRes.clear();
			
		}catch(GameException e){
			e.printStackTrace();
		}
    }

    @Override
    public void doReset() { }

    public List<String> getFontResList() {
        return mFontRes;
    }

    public List<String> getImgResList() {
        return mImgRes;
    }

    public void addChild(GameLogic logic) {
        mChildList.add(logic);
    }

    @Override
    public boolean isOver() {
        return isOver;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    public final void addImgRes(String resID) {
        mImgRes.add(resID);
    }

    public final void addFontRes(String resID) {
        mFontRes.add(resID);
    }

    /**
     * Both items are centred at (320, 480). The black background is 640 by 1140 at alpha 0.6 and
     * is added to the draw list before the 171 by 40 wait item.
     */
    private void initWaiting() {
        mWait = new DrawItem();
        mWait.Id = "wait_128_wait";
        mWait.GameResourceId = "";
        mWait.Width = 171f;
        mWait.Height = 40f;
        mWait.WorldCenterX = 320f;
        mWait.WorldCenterY = 480f;

        mWaitBg = new DrawItem();
        mWaitBg.Id = "wait_128_bg";
        mWaitBg.GameResourceId = "bg_black";
        mWaitBg.Width = 1280f / 2;
        mWaitBg.Height = 1140f;
        mWaitBg.WorldCenterX = 320f;
        mWaitBg.WorldCenterY = 480f;
        mWaitBg.Alpha = 0.6f;

        mWaitEngine.addToDrawList(mWaitBg);
        mWaitEngine.addToDrawList(mWait);
    }


    public abstract void Initialize();
    /**
     * The flag is set only after the subclass `Initialize` returns; `GameState` ignores touches
     * until then.
     */
    public void initialize(){
    	this.Initialize();
    	this.hasInitialized = true;
    }
    
    public GameScene toWhichScene(){
    	return this.mWhichScene;
    }
    
    public boolean hasInitialized(){
    	return this.hasInitialized;
    }
    
    /**
     * With animation requested and a `ScenesAnim` present, only the out-animation is started and
     * `isOver` stays as it was. Otherwise `isOver` becomes true at once, and `GameState.isDone`
     * reports that.
     */
    public void setToWhichScene(GameScene scene, boolean needAnim){
    	this.mWhichScene = scene;
    	
    	if(needAnim && (this.mScenesAnim != null)){
    		this.mScenesAnim.IsStartOut = true;
    	}
    	else{
    		this.isOver = true;
    	}
    }
    
    public void setToWhichScene(final GameScene scene) {
    	this.setToWhichScene(scene, true);
	}

    abstract public void step(final TouchEvent touchEvent,
			final KeyEvent keyEvent);
    
    
}
