/*
 * Shows an announcement panel that lays a native Android WebView over the game's drawn scene, with
 * a single confirm button. The constructor loads the dialog's textures into the webview pack,
 * builds the backdrop, panel and button items, then posts loadWebView to the app handler. That
 * task adds a full-screen LinearLayout to the activity, sizes the WebView to sit inside the panel
 * and loads an announcement page built from the account server address. show registers the draw
 * engines, and step sets the result to 1 when the button is released. getResult then frees fonts
 * and textures and posts removeWebView to tear down the native views.
 */
package com.dravitia.card.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.CommuConfig;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.engines.advanceengine.info.InfoEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;

import java.util.ArrayList;

public class WebViewDialog  extends BaseDialog
{
	/**
	 * show moves this to 0 and a button release to 1.
	 */
	private int result = -1;// -1:未显示，0:未点击，1:确定
	private GameObjectsEngine mDialogEg = null;
	private GameBtnEngine mDialogBtnEg = null;
	private InfoEngine mInfoEngine = null;
	
	private DrawItem mblackbg = null;
	private DrawItem mdialogbg = null;
	
	private DrawItem mOK = null;
	
	private ArrayList<String> mFontRes = null;
	
	/**
	 * Created by the posted loadWebView task and destroyed in removeWebView; null until that task
	 * has run.
	 */
	private WebView mWebView = null;
	private LinearLayout mLayout;


	
	public WebViewDialog()
	{
		try {
			// The pack is named webview, so the items below refer to these textures with a
			// webview_ prefix; doDispose recycles the whole pack.
			ResourceEngine.getInstance().loadTextureAtlasResByID("webview", "gonggao_bg");
			ResourceEngine.getInstance().loadTextureAtlasResByID("webview", "tanchu_btn_tongyong");
			ResourceEngine.getInstance().loadTextureAtlasResByID("webview", "tanchu_btn_tongyong_down");

		} catch (GameException e1) {
			e1.printStackTrace();
		}
		
		
		mFontRes = new ArrayList<String>();
		mDialogEg = new GameObjectsEngine();
		mDialogBtnEg = new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mblackbg = new DrawItem();
		mdialogbg = new DrawItem();
		mOK = new DrawItem();
		
		mblackbg.Id = "dialog_bbg";
		mblackbg.GameResourceId = "tybg_black";
		mblackbg.Width = 640;
		mblackbg.Height = 1140;
		mblackbg.WorldCenterX = 320;
		mblackbg.WorldCenterY = 480;
		// Lighter 50% dim layer behind the announcement panel.
		mblackbg.Alpha = 0.50f;
		
		mdialogbg.Id = "dialog_bg";
		mdialogbg.GameResourceId = "webview_gonggao_bg";
		mdialogbg.Width = 615;
		mdialogbg.Height = 713;
		mdialogbg.WorldCenterX = 320;
		mdialogbg.WorldCenterY = 445;
		
		mDialogEg.addToDrawList(mblackbg);
		mDialogEg.addToDrawList(mdialogbg);
		
		mOK.Id = "dialogok";
		mOK.GameResourceId = "webview_tanchu_btn_tongyong";
		mOK.Width = 181;
		mOK.Height = 55;
		mOK.WorldCenterX = 320;
		mOK.WorldCenterY = 140;
		mOK.EnableTouched = true;
		mOK.BtnText = "确 定";
		// The label gets a font generated for its own text, recorded so doDispose can recycle it.
		mOK.BtnTextGameResourceID = CardUtil.getFontRes(mOK.BtnText, 28);
		mFontRes.add(this.mOK.BtnTextGameResourceID);

		mOK.BtnTextOffsetY = 2;
		
		mDialogBtnEg.addToDrawList(mOK);
		
		((Cardstart)Cardstart.mApp).myHandler.post(new Runnable(){

			@Override
			public void run()
			{
				try {
					// Deferred to the app handler, as removeWebView is; failures are only printed.
					loadWebView();
				} catch (GameException e) {
					e.printStackTrace();
				}
				
			}});
	}
	
	private void loadWebView() throws GameException
	{
		// The layout fills the activity, so the WebView's margins position it in screen pixels.
		this.mLayout = new LinearLayout(Cardstart.mApp);
		Cardstart.mApp.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		mWebView = new WebView(Cardstart.mApp);
		mLayout.addView(mWebView);
		LinearLayout.LayoutParams linearParams =(LinearLayout. LayoutParams) mWebView.getLayoutParams(); 
		// Both dimensions scale by scaleX, keeping the 542 by 515 world size in proportion.
		linearParams.width = Math.round(542 * DrawEngine.getInstance().getScaleX());
		linearParams.height = Math.round(515 * DrawEngine.getInstance().getScaleX());
		// Centers the view horizontally on the screen.
		linearParams.leftMargin = Math.round(DrawEngine.getInstance().getScreenWidth() - linearParams.width)/2;
		// World y 448 counts up from the bottom and is converted to a top-down edge: with scale 1,
		// no offset and a 640 by 960 screen, width 542 and height 515 give left margin 49 and top
		// margin 960 - 448 - 257 = 255.
		linearParams.topMargin = Math.round(DrawEngine.getInstance().getScreenHeight() - (448 * DrawEngine.getInstance().getScaleY() + DrawEngine.getInstance().getScaleOffsetY()) - linearParams.height/2);
		mWebView.setLayoutParams(linearParams);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setJavaScriptEnabled(true);
		

		String AnnounceUrl = null;
		try
		{
			AnnounceUrl = CommuConfig.getInstance().accountServerURL;
			// Drops the last path segment of the account server address so the announcement path
			// hangs off its parent; an address without a slash makes substring throw, and no page
			// loads.
			AnnounceUrl = AnnounceUrl.substring(0, AnnounceUrl.lastIndexOf('/'));
			
			SharedPreferences ServerID = Cardstart.mApp.getSharedPreferences("server", Context.MODE_PRIVATE);
			// Server id saved under the server preferences, 0 when none has been stored.
			int ServerID_Now = ServerID.getInt("serverID", 0);
			AnnounceUrl = AnnounceUrl + "/Message/ListForClient/Server/" + ServerID_Now; 
			Log.d("DevLog", "AnnounceUrl:" + AnnounceUrl);
		}
		catch(Exception e){
			// Any failure, such as a missing server address, leaves the WebView empty.
			AnnounceUrl = null;
		}
		if(AnnounceUrl != null)
		{
			mWebView.loadUrl(AnnounceUrl);
		}
	}
	
	
	/**
	 * Exposes the panel and button items so callers can adjust them after construction.
	 */
	public DrawItem getDialogbg()
	{
		return mdialogbg;
	}
	
	public DrawItem getOK()
	{
		return mOK;
	}
	
	@Override
	public void show()
	{
		// Set to 0 before registering so the dialog counts as shown and not yet answered.
		this.result = 0;
		try
		{
		DrawEngine.getInstance().RegisterBaseEngine(mDialogEg);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mDialogBtnEg);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		super.show();
	}
	
	@Override
	public void step(TouchEvent te, KeyEvent ke)
	{
		// Touch-down is ignored; only a release on the button selects it.
		if (te != null && te.IsTouchDown) {
			
		} else if (te != null && te.IsTouchUp) {
			ArrayList<DrawItem> at = mDialogBtnEg.TouchedUpItems(te.TouchX, te.TouchY);
			if (at != null && at.size() > 0) {
				if (at.get(0).Id.equals(this.mOK.Id)) {
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					result = 1;
					try{
					DrawEngine.getInstance().RemoveBaseEngine(mDialogEg);
					DrawEngine.getInstance().RemoveBaseEngine(mInfoEngine);
					DrawEngine.getInstance().RemoveBaseEngine(mDialogBtnEg);
					}catch(Exception e){e.printStackTrace();}
				}
			}
		}
		// Every event is still passed to the button engine, including the one that closed the
		// dialog.
		mDialogBtnEg.step(te, ke);

	}

	@Override
	public int getResult()
	{
		// Any value other than 0, including -1 before show, triggers disposal.
		if(result != 0)
		{
			doDispose();
		}
		return result;
	}
	
	/**
	 * Runs on the UI thread like loadWebView. The WebView is removed, and mLayout is detached from
	 * the activity.
	 */
	private void removeWebView()
	{
		((Cardstart)Cardstart.mApp).myHandler.post(new Runnable(){

			@Override
			public void run()
			{
				
				// The null checks cover a loadWebView that failed before it created the views.
				if(mWebView != null)
				{
					mLayout.removeView(mWebView);
					mWebView.destroy();
				}
				if(mLayout != null && mLayout.getParent() != null)
				{
					((ViewGroup) mLayout.getParent()).removeView(mLayout);
				}
				
			}});
	}
	
	/**
	 * Recycles every tracked font, then the webview texture pack, then posts removal of the native
	 * views; a failing recycle skips the steps after it.
	 */
	private void doDispose()
	{
		 try{
			 for(String res : this.mFontRes)
				 ResourceEngine.getInstance().recycleBMFontByResID(res);
			 
             ResourceEngine.getInstance().recycleTexturePackByResID("webview");
             removeWebView();
		 }catch(GameException ex){
			 ex.printStackTrace();
		 }
	}
}
