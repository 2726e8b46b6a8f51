/*
 * Shows a guide screen, drawn through engine layers as a background, a centered panel, a back
 * button and a title, with an Android WebView laid over the panel that loads a guide URL. The
 * constructor registers three engines with the shared DrawEngine and gives two of them to a scene
 * animation. Initialize fills the draw lists and posts WebView creation to the UI thread. step
 * plays the entry animation, then handles the back button and the main menu, then plays the exit
 * animation. Leaving posts WebView removal to the UI thread, and the exit animation only advances
 * after that task has set webViewClear.
 */
package com.dravitia.card.gamelogic.more;

import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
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

import org.json.JSONException;

public class GonglueLogic extends BaseGameLogic 
{
	private GameObjectsEngine mBGEngine=null;
	private GameBtnEngine mBGEngine2=null;
	private InfoEngine mInfoEngine=null;
	
	private MainMenuLogic mMainMenu = null;//主菜单

	private DrawItem mBackground=null;
	private DrawItem mBg1=null;
	private DrawItem mBackbtn=null;
	/**
	 * Only the button layer and the text layer go into this list for ScenesAnim; the background
	 * engine is left out of it.
	 */
	private ArrayList<EngineInterface> engs = null;

	public GonglueLogic(GameApplication mApp,SceneInterface mf,int scenestype) throws GameException
	{
		super(mApp, mf);
		
		mMainMenu = new MainMenuLogic(mApp, mf,-3);
		mBGEngine=new GameObjectsEngine();
		mBGEngine2=new GameBtnEngine();
		mInfoEngine=new InfoEngine();
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);//背景层，一张背景
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);//游戏控制层
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);//文字层
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mInfoEngine);
		mScenesAnim= new ScenesAnim(engs, scenestype);
		
		
	}

	@Override
	public void Initialize()
	{
		mBackground=new DrawItem();
		mBackground.Id="formationbg";
		mBackground.GameResourceId="tybg_bg";
		mBackground.Width=640;
		mBackground.Height=1140;
		mBackground.WorldCenterX=320;
		mBackground.WorldCenterY=480;
		
		
		mBg1=new DrawItem();
		mBg1.Id="morebgid";
		mBg1.GameResourceId="tybg_meizhi_zhongjian_bg";
		mBg1.Width=596;
		mBg1.Height=665;
		mBg1.WorldCenterX=320;
		mBg1.WorldCenterY=475;
		
		
		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		
		
		
		
		mBackbtn=new DrawItem();
		mBackbtn.Id="backsel_btn";
		mBackbtn.GameResourceId="tybtn_btn_top_tongyong_L";
		mBackbtn.Width=136;
		mBackbtn.Height=52;
		mBackbtn.WorldCenterX=132;
		mBackbtn.WorldCenterY=776;
		mBackbtn.EnableTouched=true;
		mBackbtn.BtnTextGameResourceID="ty_all28";
		mBackbtn.BtnText="返回";
		mBackbtn.BtnTextColor=Util.colorFromHex(0xffffffff);
		mBGEngine2.addToDrawList(mBackbtn);
		
		//初始化mainhead，update head nickname
		MainHeadLogic.getInstance().show();
		mMainMenu.show();//初始化mainmenu
		initMore();

		
		// Called last, once every item is already in its draw list.
		mScenesAnim.initComing();
	}
	
	
	private void initMore(){
		try
		{
			
			// The x position centers the title on x=320 by subtracting half its bitmap-font width;
			// a width of 112 gives x=264.
			mInfoEngine.setInfoText("jjc","ty_all28","游戏攻略",Util.colorFromHex(0xffffffff),
					320-CardUtil.getBitmapFontWidth("ty_all28","游戏攻略")/2,787,0f,0f);
			
			// the WebView has to be created on the UI thread
			((Cardstart)this.mApp).myHandler.post( new Runnable() {
				
				@Override
				public void run() {
					try {
						// A GameException thrown here is only printed, so the screen stays up
						// without a WebView.
						loadWebView();
					} catch (GameException e) {
						e.printStackTrace();
					}
				}
			});
			
	        
	        
	        
			
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private LinearLayout mLayout ;
	private WebView mWebView = null;
    /**
     * Runs on the UI thread through the handler. It puts a full-screen LinearLayout over the
     * activity content and places a WebView inside it, sized and positioned from design units
     * scaled to the screen.
     */
    private void loadWebView() throws GameException{
          
          mLayout = new LinearLayout(mApp);
          ((Cardstart)this.mApp).addContentView(mLayout, new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
          
          mWebView = new WebView(mApp);
          mLayout.addView(mWebView);
          
          LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
          // Width and height both use scaleX, so the 550:580 shape is kept whatever the vertical
          // scale; with scaleX 1.5 the view is 825 by 870 pixels.
          linearParams.width = (int)Math.round(550*DrawEngine.getInstance().getScaleX());  // 控件的宽设成550（按缩放比例）
          linearParams.height = (int)Math.round(580*DrawEngine.getInstance().getScaleX()); // 控件的高设成580（按缩放比例）
          
          // Centers the view horizontally: a 1080-wide screen with width 825 gives (1080-825)/2 =
          // 127.
          linearParams.leftMargin =  Math.round(DrawEngine.getInstance().getScreenWidth()-linearParams.width)/2;
          // The view's center is placed 450 design units, scaled by scaleY plus the offset, above
          // the bottom edge, then moved up by half the height; height 1920, scaleY 1.5, offset 0
          // and height 870 give 1920-675-435 = 810.
          linearParams.topMargin = Math.round(DrawEngine.getInstance().getScreenHeight() - (450*DrawEngine.getInstance().getScaleY()+DrawEngine.getInstance().getScaleOffsetY()) - linearParams.height/2) ; 
                  
          mWebView.setLayoutParams(linearParams);
          // The alpha byte is zero, so the WebView background is fully transparent.
          mWebView.setBackgroundColor(0x000000); 
          mWebView.getSettings().setJavaScriptEnabled(true);
          mWebView.loadUrl(GamingScenes.UserInfo.guideUrl);
    } 
    
    
    
	private void stepUI(TouchEvent te, KeyEvent ke)
	{
		ArrayList<DrawItem> dis;
		// Only a touch-up that is not also a touch-down is hit-tested, and the loop stops at the
		// first matching item.
		if(te!=null && !te.IsTouchDown && te.IsTouchUp)
		{
			dis=mBGEngine2.TouchedUpItems(te.TouchX, te.TouchY);
			for(DrawItem di:dis)
			{
				if(di.Id.equals(mBackbtn.Id))
				{
                    //音效
     				try {
     					SoundEngine.getInstance().playSound("sound_btn");
     				} catch (GameException e) {
     					e.printStackTrace();
     				}
					mWhichScene = GameStateManager.GameScene.More;
					mScenesAnim.IsStartOut = true;
					removeWebView();
					mScenesAnim.setAnimtype(2);
					break;
				}
			}
		}
		// The button layer steps on every frame, whether or not a tap happened.
		mBGEngine2.step(te, ke);
	}
	
	@Override
	public void step(TouchEvent te, KeyEvent ke) 
	{
		try
		{
			// No input reaches stepUI or the menu until the entry animation has finished.
			if(!mScenesAnim.IsComingFinish)
			{
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			}
			else
			{
				if(mScenesAnim.IsStartOut)
				{
					// leave only after the WebView has been removed
					if(webViewClear&&mScenesAnim.stepOuting())
						isOver = true;
					DrawEngine.getInstance().Draw();
				}
				else
				{
					stepUI(te,ke);
					mMainMenu.step(te,ke);
					// A null result or Show keeps the screen open; any other scene starts the
					// exit, with animation type 0 for Main and 2 otherwise.
					if(mMainMenu.getResult()!=null && 
							mMainMenu.getResult()!=GameStateManager.GameScene.Show)
					{
						mWhichScene=mMainMenu.getResult();
						mScenesAnim.IsStartOut = true;
						removeWebView();
						if(mWhichScene == GameStateManager.GameScene.Main)
							mScenesAnim.setAnimtype(0);
						else
							mScenesAnim.setAnimtype(2);
					}
					DrawEngine.getInstance().Draw();
				}
			}
		}
		catch(GameException ge)
		{
			Log.d("eeee",ge.getMessage());
			ge.printStackTrace();
		}
	}
	
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {
		
	}
	
	/**
	 * Runs on the UI thread through the handler. It takes the WebView out of the layout and
	 * destroys it, then detaches the layout from its parent, and only then sets webViewClear.
	 */
	private void removeWebView(){
		((Cardstart)this.mApp).myHandler.post( new Runnable() {
			
			@Override
			public void run() {
				if(mWebView != null){
					mLayout.removeView(mWebView);
					mWebView.destroy();
					
				}
				if(mLayout != null && mLayout.getParent() instanceof ViewGroup){
					((ViewGroup)mLayout.getParent()).removeView(mLayout);
				}
				webViewClear = true;
			}
		});
	}
	
	/**
	 * Volatile because the Runnable posted to the handler writes it, while step reads it on the
	 * thread that runs the game loop.
	 */
	private volatile boolean webViewClear = false;
}
