/*
 * Builds a scrollable skill catalogue screen with one titled section for each of careers 1 to 4,
 * and opens a SkillDetail dialog when a skill icon is tapped. The constructor registers the
 * background, button and text engines with the shared DrawEngine. Initialize lays out the fixed
 * items and fills mScrollView. step then runs the incoming animation first. After that it either
 * forwards input to an open dialog, or handles the back button, scroll taps and the main menu.
 * Choosing a destination stores it in mWhichScene and starts the outgoing animation, and isOver is
 * set once that animation finishes.
 */
package com.dravitia.card.gamelogic.more;

import android.util.Log;

import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.commu.ResponseEntity;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gameengine.ScenesAnim;
import com.dravitia.card.gamelogic.data.carddata.SkillData;
import com.dravitia.card.gamelogic.mainmenulogic.MainHeadLogic;
import com.dravitia.card.gamelogic.mainmenulogic.MainMenuLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.ScrollView;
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
import java.util.List;

import org.json.JSONException;

public class SkillCollectionLogic extends BaseGameLogic {

	private GameObjectsEngine mBGEngine = null;
	private GameBtnEngine mBGEngine2 = null;
	private InfoEngine mInfoEngine = null;
	private MainMenuLogic mMainMenu = null;
	private DrawItem mBackground = null;
	private DrawItem mBg1 = null;
	private DrawItem mBackbtn = null;

	private ScrollView mScrollView = null;
	
	private ArrayList<EngineInterface> engs = null;
	
	private SkillDetail mSkillDetail = null;
	
	private PostEntity mPostEntity = null;
	
	/**
	 * mBGEngine is registered for drawing but left out of engs, so the full-screen background
	 * stays still while the other engines play the ScenesAnim transition chosen by animtyp.
	 */
	public SkillCollectionLogic(GameApplication app, SceneInterface ownerscene,int animtyp) throws GameException {
		super(app, ownerscene);
		mMainMenu = new MainMenuLogic(mApp, ownerscene, 5);
		mBGEngine = new GameObjectsEngine();
		mBGEngine2=new GameBtnEngine();
		mInfoEngine = new InfoEngine();
		mScrollView = new ScrollView(295, 447, 588, 546);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mBGEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		
		engs = new ArrayList<EngineInterface>();
		engs.add(mBGEngine2);
		engs.add(mInfoEngine);
		engs.add(mScrollView.getEngine());
		
		mScenesAnim = new ScenesAnim(engs, animtyp);
	}

	@Override
	public void Initialize()  {
		mBackground = new DrawItem();
		mBackground.Id = "formationbg";
		mBackground.GameResourceId = "tybg_bg";
		mBackground.Width = 640.0f;
		mBackground.Height = 1140.0f;
		mBackground.WorldCenterX = 320.0f;
		mBackground.WorldCenterY = 480.0f;
		
		mBg1 = new DrawItem();
		mBg1.Id = "morebgid";
		mBg1.GameResourceId="tybg_meizhi_zhongjian_bg";
		mBg1.Width = 596.0f;
		mBg1.Height = 665.0f;
		mBg1.WorldCenterX = 320.0f;
		mBg1.WorldCenterY = 475f;
		

		mBackbtn = new DrawItem();
		mBackbtn.Id = "backsel_btn";
		mBackbtn.GameResourceId = "tybtn_btn_top_tongyong_L";
		mBackbtn.Width = 136f;
		mBackbtn.Height=52f;
		mBackbtn.WorldCenterX = 132.0f;
		mBackbtn.WorldCenterY = 776.0f;
		mBackbtn.EnableTouched = true;
		mBackbtn.BtnTextGameResourceID = "ty_all28";
		mBackbtn.BtnText = "返回";
		mBackbtn.BtnTextColor= Util.colorFromHex(0xffffffff);
		
		mBGEngine.addToDrawList(mBackground);
		mBGEngine2.addToDrawList(mBg1);
		MainHeadLogic.getInstance().show();
		mMainMenu.show();
		initMore();

		mScenesAnim.initComing();
	}
	private void initMore(){
		try {
			// The heading is centred on x=320 by subtracting half its bitmap-font width; a width
			// of 112 gives x=264.
			mInfoEngine.setInfoText("jjc",
					"ty_all28", "技能图鉴",
					Util.colorFromHex(0xffffffff),
					320.0f-CardUtil.getBitmapFontWidth("ty_all28", "技能图鉴")/2, 787.0f,0, 0);
			// If initContent throws, the back button and mScrollView.show() in it are skipped, but
			// Initialize still goes on to initComing.
			initContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stepUI(TouchEvent te, KeyEvent ke) {
		// Touch-down is ignored; items react only on touch-up.
		if (te != null && te.IsTouchDown) {
		}else if(te!=null&&te.IsTouchUp){
			ArrayList<DrawItem> touchedUpItems = mBGEngine2.TouchedUpItems(te.TouchX, te.TouchY);
			for (DrawItem di : touchedUpItems) {
				if(di.Id.equals(mBackbtn.Id)){
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) { e.printStackTrace(); }
					// The back button returns to SkillMain using outgoing animation type 2, and
					// break stops scanning the other touched items.
					mWhichScene = GameStateManager.GameScene.SkillMain;
					mScenesAnim.IsStartOut = true;
					mScenesAnim.setAnimtype(2);
					break;
				}
			}
			ArrayList<DrawItem> at=mScrollView.getTouchUpItems(te, ke);
			// only the first touched item is considered
			Iterator<DrawItem> iterator = at.iterator();
			if (iterator.hasNext()) {
				DrawItem di = iterator.next();
				// Only skill icons have ids containing "skillid_"; the shade, name and career
				// title items use other ids and do nothing when tapped.
				if(di.Id.contains("skillid_")){
					try {
						SoundEngine.getInstance().playSound("sound_btn");
					} catch (GameException e) { e.printStackTrace(); }
					// A new dialog is built on every tap, and while mSkillDetail is non-null, step
					// sends input to it instead of this screen.
					mSkillDetail = new SkillDetail(null, 1, null);
					mSkillDetail.show((SkillData) di.UserData);
				}
			}
		}
		// Both engines are stepped every frame, whether or not there was a touch.
		mBGEngine2.step(te, ke);
		mScrollView.step(te, ke);
	}
	
	public PostEntity getArenaPostEntity(){
		return mPostEntity;
	}
	
	@Override
	public void step(TouchEvent te, KeyEvent ke) {
		try {
			if (!mScenesAnim.IsComingFinish) {
				mScenesAnim.stepComing();
				DrawEngine.getInstance().Draw();
			}else if (mScenesAnim.IsStartOut){
				if (mScenesAnim.stepOuting())
					isOver = true;
				DrawEngine.getInstance().Draw();
			} else {
				// Result 0 means the dialog is open. Result 1 means OK was pressed, so the
				// reference is dropped and the catalogue takes input again from the next frame on;
				// no stepUI runs on the frame where it is cleared.
				if(mSkillDetail != null && mSkillDetail.getResult() == 0){
					mSkillDetail.step(te, ke);
				}else if(mSkillDetail != null && mSkillDetail.getResult() == 1){
					mSkillDetail = null;
				}else{
					stepUI(te, ke);
					mMainMenu.step(te, ke);
					// A null result or Show keeps this screen. Main leaves with animation type 0,
					// and any other scene with type 2.
					if(mMainMenu.getResult() != null && mMainMenu.getResult() != GameStateManager.GameScene.Show){
						mWhichScene = mMainMenu.getResult();
						mScenesAnim.IsStartOut = true;
						if(mWhichScene==GameStateManager.GameScene.Main){
							mScenesAnim.setAnimtype(0);
						}else{
							mScenesAnim.setAnimtype(2);
						}
						
					}
				}
				DrawEngine.getInstance().Draw();
			}
		} catch (GameException e1) {
			Log.d("eeee", e1.getMessage());
			e1.printStackTrace();
		}
	}
	
	private void initContent() throws Exception{
		// Careers 1 to 4 are used as keys into CardCareerSkillMap. A missing key gives a null
		// list, which throws in showCareerSkillInfo and is caught by initMore.
		for(int i = 1; i <= 4; i++){
			addCareerTitle(i);
			showCareerSkillInfo(GamingScenes.UserInfo.CardCareerSkillMap.get(i));
		}
		// The back button is added only after all scroll content has been built.
		mBGEngine2.addToDrawList(mBackbtn);
		mScrollView.show();
	}
	
	/**
	 * Builds one career header bar. Its icon and caption are sub-draws placed relative to the bar
	 * centre; the first career is added with offset 0 and later ones with -20.
	 */
	private void addCareerTitle(int career){
		DrawItem careertitle = new DrawItem();
		careertitle.Id = "careerTitle" + career;
		careertitle.GameResourceId = "skillCollection_huizhang_fengexian";
		careertitle.Width = 525f;
		careertitle.Height = 50f;
		careertitle.ZCWidth = careertitle.Width;
		careertitle.ZCHeight = careertitle.Height;
		careertitle.WorldCenterX = 310f;
		careertitle.WorldCenterY = careertitle.Height / 2;
		
		DrawItem[] titles = new DrawItem[2];
		
		titles[0] = new DrawItem();
		titles[0].Id = "careerIcon" + career;
		titles[0].GameResourceId = "skillCollection_zhiye" + career;
		titles[0].SubCenterX = -231f;
		titles[0].SubCenterY = 0;
		titles[0].ZCWidth = 56f;
		titles[0].ZCHeight = 50f;
		
		titles[1] = new DrawItem();
		titles[1].Id = "careerTips" + career;
		titles[1].Text = CardUtil.getCareerName(career) + "职业技能";
		String res = CardUtil.getFontRes(titles[1].Text, 30);
		titles[1].GameResourceId = res;
		// The generated font id is recorded in mFontRes along with the skill-name fonts.
		mFontRes.add(res);
		titles[1].SubCenterX = -205f;
		titles[1].SubCenterY = 12f;
		
		careertitle.SubDraws = titles;
		
		mScrollView.addDrawItem(careertitle, career == 1 ? 0 : -20);
	}
	
	/**
	 * Adds one 525x132 row per skill id. The row holds that skill's name and all five of its level
	 * icons. The first row after a header gets offset -10 and the rest get 0.
	 */
	private void showCareerSkillInfo(List<String> skillids){
		boolean b = false;
		for(String id : skillids){
			String name = GamingScenes.UserInfo.SkillInfoMap.get(id).name;
			// The display name is cut before its last "Lv", so "FireLv3" becomes "Fire". A name
			// without "Lv" makes substring throw.
			name =name.substring(0, name.lastIndexOf("Lv"));
			DrawItem content = new DrawItem();
			content.Id = "skillContent" + id;
			content.GameResourceId = "";
			content.Width = 525f;
			content.Height = 132f;
			content.ZCWidth = content.Width;
			content.ZCHeight = content.Height;
			content.WorldCenterX = 320f;
			content.WorldCenterY = content.Height / 2;
			
			// Slots 0 to 9 hold five pairs of shadow and icon, and slot 10 holds the name text.
			DrawItem[] skillinfos = new DrawItem[11];
			for(int i = 0; i < 5; i++){
				// The id's last character is replaced by 0 to 4, so id "abc3" loads abc0 through
				// abc4. This relies on a single trailing level digit.
				SkillData ccsub = GamingScenes.UserInfo.SkillInfoMap.get(id.substring(0, id.length() - 1) + i);
				
				skillinfos[i*2+0] = new DrawItem();
				skillinfos[i*2+0].Id = "shadeid_";
				skillinfos[i*2+0].GameResourceId = "tybg_tujian_yinying";
				// Five columns 110 apart: x = -222, -112, -2, 108, 218.
				skillinfos[i*2+0].SubCenterX = i * 110 - 222;
				skillinfos[i*2+0].SubCenterY = -57f;
				skillinfos[i*2+0].ZCWidth = 113;
				skillinfos[i*2+0].ZCHeight = 7;
				
				skillinfos[i*2+1] = new DrawItem();
				skillinfos[i*2+1].Id = "skillid_" + ccsub.skillid + "_id";
				skillinfos[i*2+1].SubCenterX = i * 110 - 222;
				skillinfos[i*2+1].SubCenterY = -8f;
				skillinfos[i*2+1].ZCWidth = 96;
				skillinfos[i*2+1].ZCHeight = 96;
				// The tapped icon carries its SkillData, which stepUI passes to SkillDetail.show.
				skillinfos[i*2+1].UserData = ccsub;
				skillinfos[i*2+1].SubEnableTouched = true;
				skillinfos[i*2+1].GameResourceId = "item_jineng_xinpian" + ccsub.skillid;
				
			}
			skillinfos[10] = new DrawItem();
			skillinfos[10].Id = "skillnameid_";
			skillinfos[10].SubCenterX = -263f;
			skillinfos[10].SubCenterY = 68f;
			skillinfos[10].Text = name;
			String fontRes = CardUtil.getFontRes(name, 26);
			mFontRes.add(fontRes);
			skillinfos[10].GameResourceId = fontRes;
			skillinfos[10].color = Util.colorFromHex(0xffffdb94);
			content.SubDraws = skillinfos;
			int offset = b ? 0 : -10;
			mScrollView.addDrawItem(content, offset);
			b = true;
		}
	}

	/**
	 * No server response is handled; all content comes from GamingScenes.UserInfo.
	 */
	@Override
	protected void onUpdateData(ResponseEntity resey) throws JSONException {}

}
