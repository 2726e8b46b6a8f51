/*
 * Scene state that owns one `BaseGameLogic`, made by the subclass, and feeds it input through two
 * synchronized queues. Touch callbacks queue `TouchEvent`s, or pass them to an open dialog, and
 * `update` queues server responses. Each `step` hands the logic at most one touch and one
 * response. `isDone`, `toWhichScene`, pause and resume delegate to the logic.
 */
package com.dravitia.card.refactor;

import android.util.Log;

import com.dravitia.card.LoadingLogic;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.conversation.ConversationManager;
import com.dravitia.card.dialog.DialogManager;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.gamescene.SceneInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class GameState implements SceneInterface {
	private GameStateManager.GameScene mScene;
	protected BaseGameLogic mLogic;

	protected List<TouchEvent> mTouchEventList;
	protected List<ResponseEntity> mResponseEntityList;

	public GameState(GameStateManager.GameScene scene, HashMap<String, Object> param, boolean needToLoad) {
		Log.d("TonyZhang", scene.name() + " created.......");

		this.mScene = scene;
		this.mTouchEventList = Collections.synchronizedList(new LinkedList<TouchEvent>());
		this.mResponseEntityList = Collections.synchronizedList(new LinkedList<ResponseEntity>());

		// A failure while loading is only printed; the logic is still created.
		if (needToLoad) {
			try {
				this.loadResource();
			} catch (GameException e) {
				e.printStackTrace();
			}
		}

		// This runs inside the superclass constructor, so a subclass's own field initializers have
		// not yet run when `createGameLogic` is called.
		this.mLogic = this.createGameLogic(param, this);
	}

	public BaseGameLogic getGameLogic(){
		return this.mLogic;
	}
	
	public GameStateManager.GameScene toWhichScene(){
		return this.mLogic.toWhichScene();
	}
	
	public GameStateManager.GameScene getScene() {
		return this.mScene;
	}

	abstract protected BaseGameLogic createGameLogic(HashMap<String, Object> param, SceneInterface sceneInterface);

	abstract protected void loadResource() throws GameException;

	abstract protected void recycleResource() throws GameException;

	@Override
	public void dispose() {
		Log.d("TonyZhang", mScene.name() + " disposed.......");

		this.mLogic.doDispose();
	}

	@Override
	public boolean isDone() {
		return this.mLogic.isOver();
	}

	public boolean keyDown(int keyCode) {
		return false;
	}

	public boolean keyTyped(char keyChar) {
		return false;
	}

	public boolean keyUp(int keyCode) {
		return false;
	}

	@Override
	public void pause() {
		this.mLogic.pause();
	}

	public void resume() {
		this.mLogic.resume();
	}

	@Override
	public void sensorChanged(float x, float y, float z) {
        
	}

	public void clear(){
		this.mTouchEventList.clear();
	}

	@Override
	public void step() {	//处理一个touch事件和一个服务器响应
		if(this.checkTouchEnable() ){
			TouchEvent te = null;
			if(this.mTouchEventList.size() > 0){
				te = this.mTouchEventList.remove(0);
				
			}
			if(ConversationManager.ISSHOW){
				ConversationManager.step(te, null);
				te = null;
			}
			this.mLogic.step(te, null);
		}
	
		// Responses are drained regardless of the touch gate, one per call: three queued responses
		// take three steps.
		if(this.mResponseEntityList.size() > 0){
			this.mLogic.UpdateData(this.mResponseEntityList.remove(0));
		}
	}

	@Override
	public boolean touchDown(int x, int y, int pointer) {	//添加touch事件
		boolean handled =  false;
		
		if(this.checkTouchEnable() ){
			TouchEvent te = new TouchEvent();
			te.IsTouchDown = true;
			te.IsTouchUp = false;
			te.IsTouchDragged = false;
			te.TouchX = x;
			te.TouchY = y;
			
	
			Log.d("TonyZhang", "addTouchDown------------" + this.mScene.name());
	
			// While a dialog is shown, the touch goes to `DialogManager` and not to this scene's
			// queue.
			if(DialogManager.getInstance().isDialogShow()){
				DialogManager.getInstance().addTouchEvent(te);
			}else{	
				this.mTouchEventList.add(te);
			}
			handled = true;
		}
		
		return handled;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		boolean handled =  false;
		if(this.checkTouchEnable()){
			TouchEvent te = new TouchEvent();
			te.IsTouchDown = false;
			te.IsTouchUp = false;
			te.IsTouchDragged = true;
			te.TouchX = x;
			te.TouchY = y;
	
			// A drag is kept only when the scene queue is empty, so repeated drags collapse while
			// other events wait. The check looks at the scene queue even when a dialog would take
			// the event.
			if (this.mTouchEventList.size() <= 0) {
				if(DialogManager.getInstance().isDialogShow()){
					DialogManager.getInstance().addTouchEvent(te);
				}else{
					this.mTouchEventList.add(te);
				}
			}
			
			handled = true;
		}
		
		return handled;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer) {
		boolean handled =  false;
		if(this.checkTouchEnable() ){
			TouchEvent te = new TouchEvent();
			te.IsTouchDown = false;
			te.IsTouchUp = true;
			te.IsTouchDragged = false;
			te.TouchX = x;
			te.TouchY = y;
			if(DialogManager.getInstance().isDialogShow()){
				DialogManager.getInstance().addTouchEvent(te);
			}else{
				this.mTouchEventList.add(te);
			}
	
			handled = true;
		}
		
		return handled;
	}

	/**
	 * Objects that are not `ResponseEntity` are dropped without notice.
	 */
	public void update(Object obj) {
		if (obj instanceof ResponseEntity) {
			ResponseEntity res = (ResponseEntity)obj;
			this.mResponseEntityList.add(res);
		}
	}
	
	@Override
	public boolean zoom(float x, float y){
		return false;
	}
	
	/**
	 * Touch is enabled only when nothing is loading and the logic's `initialize` has finished.
	 */
	private boolean checkTouchEnable(){
		return !LoadingLogic.getInstance().isLoading() && this.mLogic.hasInitialized();
	}
}
