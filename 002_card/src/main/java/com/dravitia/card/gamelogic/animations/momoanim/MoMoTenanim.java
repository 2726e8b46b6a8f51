/*
 * Shows a full-screen reveal of ten new cards using its own button engine and animation engine.
 * The constructor loads resources and builds every draw item. show registers both engines with
 * DrawEngine, step then runs once per frame, and remove unregisters them and recycles card
 * resources. Phase 0 slides the top five cards down and the bottom five up in a staggered chain,
 * and phase 1 brings in the OK panel. Phase 2 runs the tab and star animations, opens a
 * CardInfoLogic for a tapped card and feeds it frames until it is over, and calls remove on a
 * confirm tap.
 */
package com.dravitia.card.gamelogic.animations.momoanim;

import com.dravitia.card.Cardstart;
import com.dravitia.card.gameengine.GameBtnEngine;
import com.dravitia.card.gamelogic.cardinfo.CardInfoLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.CutData;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.events.KeyEvent;
import com.dravitia.game.events.TouchEvent;
import com.dravitia.game.exception.GameException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoMoTenanim {
	private DrawItem mBg=null;
	private DrawItem[] mNewCards=null;
	private DrawItem[] mNewTabs=null;
	private DrawItem mOK=null;
	private DrawItem mXingXing=null;
	
	/**
	 * Expected to hold exactly ten objects, each with CardID, StarLevel, SLCap and New: init reads
	 * indexes 0 to 9, and step indexes the ten tabs up to the array's length.
	 */
	private JSONArray mNewCardsData=null;
	
	private GameBtnEngine mGameObjectsEngine=null;
	 
	private AnimationFilterEngine mAnimationFilterEngine=null;
	
	/**
	 * Non-null while a card detail popup exists; step clears it one frame after the popup reports
	 * over.
	 */
	private CardInfoLogic mCardInfoLogic=null;
	
	/**
	 * Phase of step: 0 while cards slide in, 1 while the OK panel enters, 2 once the overlay is
	 * interactive.
	 */
	private int step;
	
	/**
	 * True from show until remove.
	 */
	private boolean isshow;
	

	public MoMoTenanim(JSONArray datas){
		mNewCardsData=datas;
		
		mGameObjectsEngine=new GameBtnEngine();
		mAnimationFilterEngine=new AnimationFilterEngine();
		
		step=0;
		
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void init() throws Exception{
		//资源加载
		for(int i=0;i<=24;i++){
			// The bounds are inclusive, so 25 frames of the first atlas and 29 of the second are
			// loaded.
			ResourceEngine.getInstance().loadTextureAtlasResByID("momonew", "new-"+i);
		}
		for(int i=0;i<=28;i++){
			ResourceEngine.getInstance().loadTextureAtlasResByID("momoxx", "xx-"+i);
		}
		
		GamingScenes.loadMomoAnim();		
		
		//背景
		mBg=new DrawItem();
		mBg.Id="bg_id";
		mBg.GameResourceId="tybg_black";
		mBg.Width=640;
		mBg.Height=1140;
		mBg.WorldCenterX=320;
		mBg.WorldCenterY=480;
		mBg.Alpha=0.85f;
		mGameObjectsEngine.addToDrawList(mBg);
		
		//抽到的所有卡牌
		mNewCards=new DrawItem[10];
		mNewTabs=new DrawItem[10];
		for(int i=0;i<mNewCards.length;i++){
			JSONObject cN=mNewCardsData.getJSONObject(i);
			int cardid=cN.getInt("CardID");
			int rank=cN.getInt("StarLevel");
			int slcap=cN.getInt("SLCap");
			
			// When there is no cut data for the card, a default chip rectangle of 243, 241, 128,
			// 480 is used.
			CutData cd=CardUtil.GirlCardcutMap.get(cardid);
			
			//tab
			mNewTabs[i]=new DrawItem();
			mNewTabs[i].Id="tab_id"+i;
			// Cards form two rows of five 128-wide columns: index 7 gives X 2*128+64 = 320 and
			// resting Y 720-480 = 240, and its tab sits 135 lower, at Y 105.
			mNewTabs[i].WorldCenterX=i%5*128+64;
			mNewTabs[i].WorldCenterY=720-i/5*480-135;
			mNewTabs[i].GameResourceId="";
			
			mNewCards[i]=new DrawItem();
			mNewCards[i].Id="newcard_id"+i;
			
			if(cd==null){
				mNewCards[i].GameResourceId=CardUtil.LoadGirlCardChipRes(cardid, 243, 241, 128, 480,false);
			}else{
				mNewCards[i].GameResourceId=CardUtil.LoadGirlCardChipRes(cardid, cd.cx, cd.cy, cd.w, cd.h,false);
			}
			
			
			mNewCards[i].Width=128;
			mNewCards[i].Height=480;
			
			mNewCards[i].ZCWidth=128;
			mNewCards[i].ZCHeight=480;
			
			mNewCards[i].WorldCenterX=i%5*128+64;
			mNewCards[i].WorldCenterY=720-i/5*480;
			
			// Per-card slide speed, consumed by doAnimForOne and starting at 220.
			mNewCards[i].UserDataFlt0=220;
			
			mNewCards[i].EnableTouched=true;
			// The card's JSON is kept here so a tap can pass it to CardInfoLogic.
			mNewCards[i].UserData=cN;
			
			//子图 框 星星
			DrawItem subkuang=new DrawItem();
			subkuang.Id="subkuang_id";
			subkuang.GameResourceId="momo_kapai_momokuang"+rank;
			subkuang.ZCWidth=128;
			subkuang.ZCHeight=480;
			subkuang.SubCenterX=0;
			subkuang.SubCenterY=0;
			// The bottom row's frame is flipped on both axes, and its stars sit on the opposite
			// side of the card.
			if(i>=5){
				subkuang.FlipX=true;
				subkuang.FilpY=true;
			}
			
			//五个星星
			
			int sub_size=6;
			DrawItem[] xingxingsubs=new DrawItem[sub_size];
			xingxingsubs[0]=subkuang;
			// Sub-draw 0 is the frame and sub-draws 1 to 5 are stars. Star n uses the xing0
			// resource when n is within StarLevel, otherwise the StarLevel-suffixed one, and is
			// blanked beyond SLCap. For example, with StarLevel 3 and SLCap 4, stars 1 to 3 use
			// xing0, star 4 uses xing3 and star 5 shows nothing.
			for(int j=1;j<sub_size;j++){
				int ii=j-1;
				
				xingxingsubs[j]=new DrawItem();
				xingxingsubs[j].Id="xjngjd"+j;
				xingxingsubs[j].ZCWidth=20;
				xingxingsubs[j].ZCHeight=20;
				if(i<5){
					xingxingsubs[j].SubCenterX=-52;
					xingxingsubs[j].SubCenterY=222-ii*22;
				}else{
					xingxingsubs[j].SubCenterX=52;
					xingxingsubs[j].SubCenterY=-135-ii*22;
				}
				
				if(ii+1<=rank){
					xingxingsubs[j].GameResourceId="momo_xiangqing-xing"+0;
				}else{
					xingxingsubs[j].GameResourceId="momo_xiangqing-xing"+rank;
				}
				
				if(ii+1>slcap){
					xingxingsubs[j].GameResourceId="";
				}
			}
			
			// Cards start 580 away from their resting Y, the top row at 1300 and the bottom row at
			// -340, and phase 0 slides them back.
			if(i>=5){
				mNewCards[i].WorldCenterY-=580;
			}else{
				mNewCards[i].WorldCenterY+=580;
			}
			
			mNewCards[i].SubDraws=xingxingsubs;
			
			if(mGameObjectsEngine!=null)
				this.mGameObjectsEngine.addToDrawList(mNewCards[i]);
		}
		
		//OK
		mOK=new DrawItem();
		mOK.Id="ok_id";
		mOK.GameResourceId="momoanim_momokuang2";
		mOK.Width=640;
		mOK.Height=100;
		mOK.ZCWidth=640;
		mOK.ZCHeight=378;
		// The OK panel starts at X -320, transparent and 100 tall; phase 1 brings it to X 320,
		// alpha 1 and its ZCHeight of 378.
		mOK.WorldCenterX=-320;
		mOK.WorldCenterY=480;
		mOK.Alpha=0;
		
		DrawItem[] soksubs=new DrawItem[1];
		DrawItem soksub0=new DrawItem();
		soksub0.Id="oksub_id";
		soksub0.GameResourceId="momoanim_queren";
		soksub0.ZCWidth=155;
		soksub0.ZCHeight=55;
		soksub0.SubCenterX=0;
		soksub0.SubCenterY=-10;
		// Only this sub-item takes touches, and step matches it by the Id oksub_id.
		soksub0.SubEnableTouched=true;
		soksubs[0]=soksub0;
		
		mOK.SubDraws=soksubs;
		
		this.mGameObjectsEngine.addToDrawList(mOK);
		
		//tab
		for(int j=0;j<mNewTabs.length;j++){
			this.mGameObjectsEngine.addToDrawList(mNewTabs[j]);
		}
		
		//星星动画
		mXingXing=new DrawItem();
		mXingXing.Id="xingxing_id";
		mXingXing.GameResourceId="";
		mXingXing.WorldCenterX=320;
		mXingXing.WorldCenterY=480;
		this.mGameObjectsEngine.addToDrawList(mXingXing);
		
	}
	
	public void remove(){
		try {
			// The flag is cleared first, so isShow turns false even if a later step throws.
			isshow=false;
			
			DrawEngine.getInstance().RemoveBaseEngine(mGameObjectsEngine);
			DrawEngine.getInstance().RemoveAnimEngine(mAnimationFilterEngine);
			
			// Card resources are recycled for every data entry.
			for(int i=0;i<mNewCardsData.length();i++){
				CardUtil.recycleGirlCardChipRes(mNewCardsData.getJSONObject(i).getInt("CardID"));
				CardUtil.recycleCardRes(mNewCardsData.getJSONObject(i));
			}
			
			GamingScenes.recycleMomoAnim();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isShow(){
		return isshow;
	}
	
	
	public void show(){
		try {
			isshow=true;
			
			DrawEngine.getInstance().RegisterBaseEngine(mGameObjectsEngine);
			DrawEngine.getInstance().RegisterFilterEngine(mAnimationFilterEngine);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Speed drops by 40 per call, to a floor of 20, before the move. A top card from Y 1300
	 * therefore moves 180, 140, 100, 60, then 20 per call, and lands at 720 on the ninth call.
	 * Returns true once the card is clamped.
	 */
	private boolean doAnimForOne(DrawItem di,int i){
		if(i<5){
			//上5个从上往下
			di.UserDataFlt0-=40;
			if(di.UserDataFlt0<=20) di.UserDataFlt0=20;
			
			di.WorldCenterY-=di.UserDataFlt0;
			if(di.WorldCenterY<=720){
				di.WorldCenterY=720;
				
				return true;
			}
		}else{
			//下5个从下往上
			di.UserDataFlt0-=40;
			if(di.UserDataFlt0<=20) di.UserDataFlt0=20;
			
			di.WorldCenterY+=di.UserDataFlt0;
			if(di.WorldCenterY>=240){
				di.WorldCenterY=240;
				
				return true;
			}
		}
		
		return false;
	}
	
	public void step(TouchEvent te,KeyEvent ke){
		try {
			//第一阶段
			if(step==0){
				// Top cards chain from left to right: card i moves only once card i-1 is at Y 800
				// or less, which card 0 reaches on its fifth call.
				for(int i=0;i<5;i++){
					if(i==0||(i-1>=0&&mNewCards[i-1].WorldCenterY<=800)){
						doAnimForOne(mNewCards[i], i);
					}
				}
				// Bottom cards chain from index 9 down to 5: card j moves once card j+1 is at Y
				// 160 or more.
				for(int j=9;j>4;j--){
					if(j==9||(j+1<=9&&mNewCards[j+1].WorldCenterY>=160)){
						doAnimForOne(mNewCards[j], j);
					}
				}
			}
			
			//转第二阶段
			if(step==0&&mNewCards[0].WorldCenterY==720&&mNewCards[1].WorldCenterY==720&&mNewCards[2].WorldCenterY==720&&mNewCards[3].WorldCenterY==720&&mNewCards[4].WorldCenterY==720
					&&mNewCards[5].WorldCenterY==240&&mNewCards[6].WorldCenterY==240&&mNewCards[7].WorldCenterY==240&&mNewCards[8].WorldCenterY==240&&mNewCards[9].WorldCenterY==240){
				// Reached only when every card sits exactly at its clamped resting Y; the OK
				// panel's slide speed is seeded at 40.
				step=1;
				mOK.UserDataFlt0=40;
			}
			
			//第二阶段
			if(step==1){
				// A New card's tab animation is registered again whenever none is active for that
				// tab, so it keeps replaying.
				for(int i=0;i<mNewCardsData.length();i++){
					if(mNewCardsData.getJSONObject(i).getBoolean("New")&&mAnimationFilterEngine.queryAnimationByItem(mNewTabs[i].Id)==null){
						mAnimationFilterEngine.registFrameAnimation(mNewTabs[i].Id,"momonewmini_animation");
					}
				}
				
				// The animation engine advances by a fixed 0.02 per frame.
				this.mAnimationFilterEngine.Step(0.02f);
				
				mOK.Alpha+=0.06f;
				if(mOK.Alpha>=1) mOK.Alpha=1;
				
				mOK.Height+=20;
				if(mOK.Height>=mOK.ZCHeight) mOK.Height=mOK.ZCHeight;
				
				// Speed grows by 20 before each move: from X -320 the panel moves 60, 80, 100,
				// 120, 140 and clamps at 320 on the sixth call. Height needs 14 calls and alpha
				// needs 17, so alpha decides when phase 2 begins.
				mOK.UserDataFlt0+=20;
				mOK.WorldCenterX+=mOK.UserDataFlt0;
				if(mOK.WorldCenterX>=320) mOK.WorldCenterX=320;
				
				if(mOK.Alpha==1&&mOK.Height==mOK.ZCHeight&&mOK.WorldCenterX==320)
					step=2;
			}
			
			//第三阶段 弹窗
			if(step==2){
				// While the popup is open and not over, it alone gets the frame's events; the
				// overlay neither animates nor takes touches.
				if(mCardInfoLogic!=null&&!mCardInfoLogic.isOver()){
					mCardInfoLogic.step(te, ke);
				}else{
					// Reached when there is no popup or it is over. An over popup is only cleared
					// here, so the overlay resumes on the next frame.
					if(mCardInfoLogic==null||!mCardInfoLogic.isOver()){
						//tab
						for(int i=0;i<mNewCardsData.length();i++){
							if(mNewCardsData.getJSONObject(i).getBoolean("New")&&mAnimationFilterEngine.queryAnimationByItem(mNewTabs[i].Id)==null){
								mAnimationFilterEngine.registFrameAnimation(mNewTabs[i].Id,"momonewmini_animation");
							}
						}
						
						//星星动画
						if(mAnimationFilterEngine.queryAnimationByItem(mXingXing.Id)==null){
							mAnimationFilterEngine.registFrameAnimation(mXingXing.Id,"momoxx_animation");
						}
						
						this.mAnimationFilterEngine.Step(0.02f);
						
						
						// The confirm tap is checked first and wins over a card tap in the same
						// touch-up.
						if(te!=null&&te.IsTouchUp){
							boolean isok=false;
							ArrayList<DrawItem> touch=this.mGameObjectsEngine.TouchedUpItems(te.TouchX,te.TouchY);
							for(DrawItem di:touch){
								if(di.Id.equals("oksub_id")){
									isok=true;
									
									try {
										SoundEngine.getInstance().playSound("sound_btn");
									} catch (GameException e) {
										e.printStackTrace();
									}
									
									remove();
									break;
								}
							}
							
							if(!isok){
								for(DrawItem di:touch){
									if(di.Id.contains("newcard_id")){									
										try {
											SoundEngine.getInstance().playSound("sound_btn");
										} catch (GameException e) {
											e.printStackTrace();
										}
										
										// A fresh CardInfoLogic is built for each tapped card and
										// shown with that card's JSON.
										mCardInfoLogic=new CardInfoLogic(Cardstart.mApp);
										mCardInfoLogic.show((JSONObject)di.UserData, null,-1);
										mCardInfoLogic.setNotNeedDipose(true);
										break;
									}
								}
							}
							
							
						}
						
						// The button engine steps only on frames where the overlay itself runs.
						mGameObjectsEngine.step(te, ke);
					}else{
						mCardInfoLogic=null;
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
