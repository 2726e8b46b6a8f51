/*
 * Plays a battle intro: a wide background scrolls while attacker portraits slide in one at a time
 * from the left and defender portraits from the right, trailed by ghost copies, until both rows
 * sit centred; a frame animation then switches sequence and a white overlay fades in and out. show
 * reads both armies from the battle report, builds the draw items and registers two object engines
 * and an animation filter engine with DrawEngine. step runs once per frame, and isFinish turns
 * true when both rows are placed and the flash has ended. show must run first, since it creates
 * mCardIds, which step and remove iterate.
 */
package com.dravitia.card.gamelogic.battlelogic;

import android.util.Log;

import com.dravitia.card.gameengine.GameObjectsEngine;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.CutData;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BattleVSAnim {
	private DrawItem mBG=null;
	private DrawItem mWhite=null;
	private DrawItem mVSAnim=null;
	
	/**
	 * Attacker portraits (lower row) and defender portraits (upper row) in army order; the list
	 * index is the order in which cards slide in, and each card's UserData4 holds its three ghost
	 * copies.
	 */
	private ArrayList<DrawItem> mLowerList=null;
	private ArrayList<DrawItem> mUpperList=null;
	
	/**
	 * mEngine draws background, portraits, ghosts and the VS item; mEngineW holds only the white
	 * overlay, so the overlay stays on screen after step removes mEngine at peak white.
	 */
	private GameObjectsEngine mEngine=null;
	private GameObjectsEngine mEngineW=null;
	
	/**
	 * Frame animation engine for mVSAnim, advanced by a fixed amount from step.
	 */
	private AnimationFilterEngine mAnimVSEngine=null;
	
	private boolean mIsFinish;
	
	/**
	 * Army sizes, copied in show; isShowVS compares them to choose which row's progress triggers
	 * the second VS sequence.
	 */
	private int atkcount=1;
	private int defcount=1;
	
	public BattleVSAnim()
	{
		
		mEngine=new GameObjectsEngine();
		mEngineW=new GameObjectsEngine();
		
		mAnimVSEngine=new AnimationFilterEngine();
	
		mBG=new DrawItem();
		mBG.Id="battlevsbg";
		mBG.GameResourceId="battlevs_beijing-0";
		// Centred at half its width, so the left edge starts at 0; step scrolls it left and wraps
		// it back.
		mBG.Width = 89600;
		mBG.Height = 1140;
		mBG.WorldCenterX = mBG.Width / 2;
		mBG.WorldCenterY = 480;
		
		mWhite=new DrawItem();
		mWhite.Id="battlevswhitebg";
		mWhite.GameResourceId="battle_white";
		mWhite.Width =  640;
		mWhite.Height = 1140;
		mWhite.WorldCenterX = 640 / 2;
		mWhite.WorldCenterY = 480;
		// Starts invisible; step raises Alpha only once the VS animation reaches its trigger
		// frame.
		mWhite.Alpha=0;
		
		mVSAnim=new DrawItem();
		mVSAnim.Id="vsanim_id";
		// step reads this item's GameResourceId to detect the animation frame that starts the
		// white flash.
		mVSAnim.WorldCenterX=320;
		mVSAnim.WorldCenterY=480;
		
		
		
		mLowerList=new ArrayList<DrawItem>();
		mUpperList=new ArrayList<DrawItem>();
	}
	
	/**
	 * Set by step when the white overlay has faded back to 0; one of the three conditions for
	 * mIsFinish.
	 */
	boolean isWhiteEnd=false;
	public void show(JSONObject mBattleReport)
	{
		try{
			mEngine.addToDrawList(mBG);
			
			JSONObject attacker1=null;
			JSONArray attackerarmy=null;
			
			// getJSONObject and getJSONArray throw when a key is missing, so a report without
			// either army ends show in the catch, with only what was already added to mEngine.
			attacker1=mBattleReport.getJSONObject("Attacker");
			attackerarmy=attacker1.getJSONArray("AttackerArmy");
					
			JSONObject defender1=null;
			JSONArray defenderarmy=null;
			defender1=mBattleReport.getJSONObject("Defender");
			defenderarmy=defender1.getJSONArray("DefenderArmy");
			
			atkcount = attackerarmy.length();
			defcount = defenderarmy.length();
			
			mLowerList.clear();
			mUpperList.clear();
			
			mCardIds=new ArrayList<Integer>();
			
			DrawItem cur=null;
			DrawItem cursub=null;
			JSONObject temp=null;
			for(int i=0;i<attackerarmy.length();i++)
			{
				temp=attackerarmy.getJSONObject(i);
				int tempid=temp.getInt("CardID");
				
				// getInt throws if StarLevel is missing or not numeric, so such an entry aborts
				// the rest of show.
				temp.getInt("StarLevel");
				
				Log.d("zbh", "cardid~~ "+tempid);
				CutData cutdata=CardUtil.GirlCardcutMap.get(tempid);
				cur=new DrawItem();
				cur.Id="lowerhead_id"+i;
				
				// Friend entries and cards without cut data get no portrait chip; their look comes
				// from the sub-items filled by checkSpecialCard.
				if(temp.has("FriendImageID")||cutdata==null)
				{
					cur.GameResourceId="";
				}else 
					cur.GameResourceId=CardUtil.LoadGirlCardChipRes(tempid,cutdata.cx, cutdata.cy, cutdata.w, cutdata.h);
				
					
				cur.ZCWidth=128;
				// With a horizontal scale offset the height is fixed at 480; otherwise friend
				// entries use 570 and other cards a height derived from the screen ratio.
				if(DrawEngine.getInstance().getScaleOffsetX()>0)
				{
					cur.ZCHeight=480;
				}else{
					
					if(temp.has("FriendImageID"))
					{
						cur.ZCHeight=570;
					}else cur.ZCHeight=640*(DrawEngine.getInstance().getScreenHeight()/DrawEngine.getInstance().getScreenWidth())/2;
				}
				cur.Width=128;
				cur.Height=cur.ZCHeight;
				// In both cases the attacker card's vertical span ends exactly where the matching
				// defender span starts, e.g. non-friend attackers span 0 to h and defenders h to
				// 2h before the shared offset is subtracted.
				if(temp.has("FriendImageID"))
				{
					cur.WorldCenterY=640*(DrawEngine.getInstance().getScreenHeight()/DrawEngine.getInstance().getScreenWidth())/2-DrawEngine.getInstance().getScaleOffsetY()/DrawEngine.getInstance().getScaleX()-cur.ZCHeight/2;
				}else
					cur.WorldCenterY=cur.ZCHeight/2-DrawEngine.getInstance().getScaleOffsetY()/DrawEngine.getInstance().getScaleX();
				// Attacker cards start off screen to the left, 128 apart, so index 0 is nearest
				// and arrives first.
				cur.WorldCenterX=-230-i*128;
				
				cursub=new DrawItem();
				// cursub is a 98x98 sub-item offset 99 in Y, used for a friend's player image;
				// rank spans the card and carries the frame chosen by checkSpecialCard.
				cursub.Id="forPlayerImgUse_attacker";
				cursub.GameResourceId="";
				cursub.ZCWidth=98;
				cursub.ZCHeight=98;
				cursub.SubCenterX=0;
				cursub.SubCenterY=99;
				
				
				DrawItem rank=new DrawItem();
				rank.Id="atksub_id"+i;
				
				// Friend entries get an image and a frame; cards with cut data get no frame; cards
				// without cut data get a frame by card type.
				if(temp.has("FriendImageID"))
				{
					checkSpecialCard(tempid,new DrawItem[]{cursub,rank},temp);
				}else{
					
					if(cutdata!=null)
					{
								rank.GameResourceId = "";
					}else {
						checkSpecialCard(tempid,new DrawItem[]{cursub,rank},null);
					}
					
				}
				
				rank.ZCWidth=128;
				if(DrawEngine.getInstance().getScaleOffsetX()>0)
				{
					rank.ZCHeight=480;
				}else{ rank.ZCHeight=640*(DrawEngine.getInstance().getScreenHeight()/DrawEngine.getInstance().getScreenWidth())/2;
				}
				// Friend frames override the height chosen above with the same 480/570 rule used
				// for friend portraits.
				if(temp.has("FriendImageID"))
				{
					if(DrawEngine.getInstance().getScaleOffsetX()>0)
					{
						rank.ZCHeight=480;
					}else rank.ZCHeight=570;
				}
				
				rank.SubCenterX=0;
				rank.SubCenterY=0;
				cur.SubDraws=new DrawItem[]{cursub,rank};
				
				Log.d("zbh", "vs rank aaa "+rank.GameResourceId);
				
				
				DrawItem blur0=new DrawItem();
				DrawItem blur1=new DrawItem();
				DrawItem blur2=new DrawItem();
				
				// The three ghosts start as copies of the finished card, then get their own ids,
				// lower alpha and positions 20, 52 and 126 behind it on the side it comes from.
				Util.copyDrawItem(blur0, cur);
				Util.copyDrawItem(blur1, cur);
				Util.copyDrawItem(blur2, cur);
				
				blur0.Id="lowerheadblur_0"+i;
				blur1.Id="lowerheadblur_1"+i;
				blur2.Id="lowerheadblur_2"+i;
				
				CardUtil.setCardDIAlpha(blur0,0.4f);
				CardUtil.setCardDIAlpha(blur1,0.3f);
				CardUtil.setCardDIAlpha(blur2,0.2f);
				
				blur0.WorldCenterX=cur.WorldCenterX-20;
				blur1.WorldCenterX=cur.WorldCenterX-52;
				blur2.WorldCenterX=cur.WorldCenterX-126;
				// UserData4 links the card to its ghosts so stepAtk can move and fade them with
				// it.
				cur.UserData4=new DrawItem[]{blur0,blur1,blur2};
				
				mLowerList.add(cur);
				
				// Ghosts go into the draw list farthest first and the card last.
				mEngine.addToDrawList(blur2);
				mEngine.addToDrawList(blur1);
				mEngine.addToDrawList(blur0);
				mEngine.addToDrawList(cur);
				mCardIds.add(tempid);
			}
			
			
			for(int i=0;i<defenderarmy.length();i++)
			{
				temp=defenderarmy.getJSONObject(i);
				int tempid=temp.getInt("CardID");
				
				temp.getInt("StarLevel");
				
				CutData cutdata=CardUtil.GirlCardcutMap.get(tempid);
				cur=new DrawItem();
				cur.Id="upperhead_id"+i;
				
				if(temp.has("FriendImageID")||cutdata==null)
				{
					cur.GameResourceId="";
				}else 
					cur.GameResourceId=CardUtil.LoadGirlCardChipRes(tempid,cutdata.cx, cutdata.cy, cutdata.w, cutdata.h);
				
				cur.ZCWidth=128;
				if(DrawEngine.getInstance().getScaleOffsetX()>0)
				{
					cur.ZCHeight=480;
				}else{
					
					if(temp.has("FriendImageID"))
					{
						cur.ZCHeight=570;
					}else cur.ZCHeight=640*(DrawEngine.getInstance().getScreenHeight()/DrawEngine.getInstance().getScreenWidth())/2;
				}
				cur.Width=128;
				cur.Height=cur.ZCHeight;
				// Defender cards start off screen to the right, 128 apart, and slide left, so
				// index 0 arrives first.
				cur.WorldCenterX=870+i*128;
				
				if(temp.has("FriendImageID"))
				{
					cur.WorldCenterY=640*(DrawEngine.getInstance().getScreenHeight()/DrawEngine.getInstance().getScreenWidth())/2-DrawEngine.getInstance().getScaleOffsetY()/DrawEngine.getInstance().getScaleX()+cur.ZCHeight/2;
				}else cur.WorldCenterY=cur.ZCHeight/2*3-DrawEngine.getInstance().getScaleOffsetY()/DrawEngine.getInstance().getScaleX();
				
				cursub=new DrawItem();
				cursub.Id="forPlayerImgUse_defender";
				cursub.GameResourceId="";
				cursub.ZCWidth=98;
				cursub.ZCHeight=98;
				cursub.SubCenterX=0;
				cursub.SubCenterY=99;
				
				
				DrawItem rank=new DrawItem();
				rank.Id="defsub_id"+i;
				
				if(temp.has("FriendImageID"))
				{
					checkSpecialCard(tempid,new DrawItem[]{cursub,rank},temp);
				}else{
					
					if(cutdata!=null)
					{
						rank.GameResourceId = "";
					}else {
						checkSpecialCard(tempid,new DrawItem[]{cursub,rank},null);
					}
					
				}
							
				rank.ZCWidth=128;
				if(DrawEngine.getInstance().getScaleOffsetX()>0)
				{
					rank.ZCHeight=480;
				}else{ rank.ZCHeight=640*(DrawEngine.getInstance().getScreenHeight()/DrawEngine.getInstance().getScreenWidth())/2;
				}
				if(temp.has("FriendImageID"))
				{
					if(DrawEngine.getInstance().getScaleOffsetX()>0)
					{
						rank.ZCHeight=480;
					}else rank.ZCHeight=570;
				}
				rank.SubCenterX=0;
				rank.SubCenterY=0;
				
				cur.SubDraws=new DrawItem[]{cursub,rank};
				
				Log.d("zbh", "vs rank  ddd "+rank.GameResourceId);
				
				
				DrawItem blur0=new DrawItem();
				DrawItem blur1=new DrawItem();
				DrawItem blur2=new DrawItem();
				
				Util.copyDrawItem(blur0, cur);
				Util.copyDrawItem(blur1, cur);
				Util.copyDrawItem(blur2, cur);
				
				blur0.Id="upperheadblur_0"+i;
				blur1.Id="upperheadblur_1"+i;
				blur2.Id="upperheadblur_2"+i;
				
				CardUtil.setCardDIAlpha(blur0,0.4f);
				CardUtil.setCardDIAlpha(blur1,0.3f);
				CardUtil.setCardDIAlpha(blur2,0.2f);
				
				// Ghosts trail on the right, the side the defender comes from.
				blur0.WorldCenterX=cur.WorldCenterX+20;
				blur1.WorldCenterX=cur.WorldCenterX+52;
				blur2.WorldCenterX=cur.WorldCenterX+126;
				cur.UserData4=new DrawItem[]{blur0,blur1,blur2};
				mUpperList.add(cur);
				
				mEngine.addToDrawList(blur2);
				mEngine.addToDrawList(blur1);
				mEngine.addToDrawList(blur0);
				mEngine.addToDrawList(cur);
				
				
				mCardIds.add(tempid);
			}
			
			mEngine.addToDrawList(mVSAnim);
			
			 // mEngineW is registered empty; step adds the white overlay to it later.
			 DrawEngine.getInstance().RegisterBaseEngine(mEngine);
			 DrawEngine.getInstance().RegisterBaseEngine(mEngineW);
			 DrawEngine.getInstance().RegisterFilterEngine(mAnimVSEngine);
		
			 // step re-registers this first sequence whenever it has finished, until the second
			 // sequence is switched in.
			 mAnimVSEngine.registFrameAnimation(mVSAnim.Id, "vs_animation");
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills a portrait's two sub-items: rank[0] is the player-image slot and rank[1] the frame.
	 * For a friend entry the image comes from CardUtil.getCardRes and the frame from Sex: 0 gives
	 * vs1, 1 gives vs2, other values clear it, each returning at once; without Sex the frame is
	 * vs1 and the card-type check still runs. That check looks the card up in CardInfoMap and uses
	 * vs3 for type 3 and vs4 for type 4, leaving other types' frame unchanged. Anything thrown
	 * clears the frame.
	 */
	private void checkSpecialCard(int cardcharaId,DrawItem[] rank,JSONObject user)
	{
		DrawItem sub = rank[1];
        try
        {
        	if (user != null)
        	{
        		if (user.has("FriendImageID"))
        		{
        			rank[0].GameResourceId = CardUtil.getCardRes(user);
        			if (user.has("Sex"))
                    {
                        switch(user.getInt("Sex"))
                        {
                            case 0:
                                sub.GameResourceId = "battlevs_zhandou_vs1";
                                return;
                            case 1:
                                sub.GameResourceId = "battlevs_zhandou_vs2";
                                return;
                            default:
                                sub.GameResourceId = "";
                                return;
                        }
                    }
        			else
        			{
        				sub.GameResourceId = "battlevs_zhandou_vs1";
        			}
        		}
        	}
        	
       
            CardData cardinfo = GamingScenes.UserInfo.CardInfoMap.get(cardcharaId);
            if (cardinfo.cardtype == 3)
            {
                sub.GameResourceId = "battlevs_zhandou_vs3";
            }
            else if(cardinfo.cardtype == 4)
            {
                sub.GameResourceId = "battlevs_zhandou_vs4";
            }
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
            sub.GameResourceId = "";
        }
	}
	
	/**
	 * Card ids from both armies, collected by show; each is passed to
	 * CardUtil.recycleGirlCardChipRes.
	 */
	private ArrayList<Integer> mCardIds=null;
	/**
	 * Unregisters all three engines and recycles portrait chips; an exception is printed, not
	 * rethrown, so steps after the failing call are skipped.
	 */
	public void remove()
	{
		 try{
			 mLowerList.clear();
			 mUpperList.clear();
			 DrawEngine.getInstance().RemoveBaseEngine(mEngine);
			 DrawEngine.getInstance().RemoveBaseEngine(mEngineW);
			 
			 DrawEngine.getInstance().RemoveAnimEngine(mAnimVSEngine);
			 
			 for (int id : mCardIds) {
				CardUtil.recycleGirlCardChipRes(id); 
			}
		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 }
	}
	
	
	
	
	private int step=0;
	/**
	 * Index of the card currently sliding in each row; cards before it are already placed, and it
	 * advances only after a card finishes its settle cycle.
	 */
	private int uperIndex=0;
	private int lowerIndex=0;
	public void step()
	{
		// Scrolls 1000 per frame; the wrap fires once the right edge reaches 640, i.e. centre at
		// most 640-44800 = -44160, about 89 frames after a reset.
		mBG.WorldCenterX-=1000;
		
		if(mBG.WorldCenterX<=640-mBG.Width / 2)
			mBG.WorldCenterX=mBG.Width / 2;
		
		
		boolean isdeffinish=stepDef();
		boolean isatkfinish=stepAtk();
			
		// This animation frame starts the flash; UserDataBln0 marks the flash active and
		// UserDataBln1 marks the fade-out phase.
		if(mVSAnim.GameResourceId.equals("battlevs_vs-30"))
		{
			mEngineW.addToDrawList(mWhite);
			mWhite.UserDataBln0=true;
			
		}
		if(mWhite.UserDataBln0)
		{
			if(!mWhite.UserDataBln1)
			{
				// Alpha accelerates: the increment grows by 0.01 each frame, so from 0 alpha runs
				// 0.01, 0.03, 0.06, ... and after n frames is 0.01*n(n+1)/2, reaching 1.05 at
				// frame 14, clamped to 1.
				mWhite.UserDataFlt0=mWhite.UserDataFlt0+0.01f;
				mWhite.Alpha=mWhite.Alpha+mWhite.UserDataFlt0;
				if(mWhite.Alpha>=1)
				{
					mWhite.Alpha=1;
					mWhite.UserDataBln1=true;
					mWhite.UserDataFlt0=0;
					
					// At full white the portraits, background and VS item are taken off screen and
					// chips recycled, while mEngineW keeps the overlay drawn for the fade-out.
					try{
						mLowerList.clear();
						mUpperList.clear();
						
						 DrawEngine.getInstance().RemoveBaseEngine(mEngine);
						 
						 DrawEngine.getInstance().RemoveAnimEngine(mAnimVSEngine);
						 
						 for (int id : mCardIds) {
							CardUtil.recycleGirlCardChipRes(id); 
						}
					 }catch(Exception e)
					 {
						 e.printStackTrace();
					 }
				}
			}else {
				// The fade-out restarts the increment from 0, so it also takes 14 frames to reach
				// 0.
				mWhite.UserDataFlt0=mWhite.UserDataFlt0+0.01f;
				mWhite.Alpha=mWhite.Alpha-mWhite.UserDataFlt0;
				if(mWhite.Alpha<=0)
				{
					mWhite.Alpha=0;
					mWhite.UserDataBln1=false;
					mWhite.UserDataBln0=false;
					isWhiteEnd=true;
				}
				
			}
			
		}
		
		// Animation time advances a fixed 0.02 per call, independent of real frame time.
		mAnimVSEngine.Step(0.02f);
		
		try {
			// Until the second sequence is chosen, the first one is re-registered whenever it has
			// finished, so it loops.
			if(!isshowvs)if(mAnimVSEngine.queryAnimationByItem(mVSAnim.Id)==null)
			{
				mAnimVSEngine.registFrameAnimation(mVSAnim.Id,"vs_animation");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A row reports done only when its index passes the list end, so an empty army counts as
		// done at once.
		if(isdeffinish&&isatkfinish&&isWhiteEnd)
		{
			mIsFinish=true;
		}
		step++;
	}
	//upper
	private boolean stepDef()
	{
		// Moves the defender row by one frame and returns true once every defender is placed.
		// Slots are 128 apart and centred on 320: 3 cards give firstx 192 and slots 192, 320, 448;
		// 2 cards give 256 and 384.
		boolean isfinish=false;
		int count=mUpperList.size();
		
		boolean is2x=count%2==0?true:false;
		int firstx;
		if(is2x)
		{
			firstx=256-(count-2)/2*128;
		}else firstx=320-(count-1)/2*128;
		
		if(uperIndex>=count||uperIndex<0)
		{
			isfinish=true;
			return isfinish;
		}

		DrawItem upergirl=mUpperList.get(uperIndex);
		
		// State 0 is the slide: each frame adds 15 to UserDataFlt0 and moves by 200 minus it, so
		// from 0 the steps are 185, 170, 155, ... and never less than 20. Ghosts move with the
		// card and gain 0.04 alpha.
		if(upergirl.UserDataInt3==0)
		{
			upergirl.UserDataFlt0=upergirl.UserDataFlt0+15;
			float x=200-upergirl.UserDataFlt0;
			
			 x=x<=20?20:x;
			upergirl.WorldCenterX=upergirl.WorldCenterX-x;
			
			DrawItem[] blurs=(DrawItem[])upergirl.UserData4;
			for(int i=0;i<blurs.length;i++)
			{
				CardUtil.setCardDIAlpha(blurs[i], blurs[i].Alpha+0.04f);
				blurs[i].WorldCenterX=blurs[i].WorldCenterX-x;
			}
			
			// Each ghost jumps to a fixed level once it passes its threshold and stays pinned:
			// ghost 0 goes 0.4, 0.44, 0.48, 0.52 and then holds 0.6; ghost 1 holds 0.5 and ghost 2
			// holds 0.4.
			if(blurs[0].Alpha>=0.5f)
			{
				CardUtil.setCardDIAlpha(blurs[0], 0.6f);
			}
			if(blurs[1].Alpha>=0.4f)
			{
				CardUtil.setCardDIAlpha(blurs[1], 0.5f);
			}
			if(blurs[2].Alpha>=0.3f)
			{
				CardUtil.setCardDIAlpha(blurs[2], 0.4f);
			}
			
			
			
		}
		
		// On reaching or passing its slot the card hides its ghosts and settles over the next
		// frames: slot-30, slot+17, slot, then one held frame before the next card starts. Each
		// transition calls doUperForPre so placed cards jolt in step; the exact equality checks
		// hold because these positions are assigned directly.
		if(upergirl.UserDataInt3==0&&upergirl.WorldCenterX<=uperIndex*128+firstx)
		{
			DrawItem[] blurs=(DrawItem[])upergirl.UserData4;
			for(int i=0;i<blurs.length;i++)
			{
				CardUtil.setCardDIAlpha(blurs[i], 0);
			}
			
			doUperForPre(uperIndex,firstx);
			upergirl.WorldCenterX=uperIndex*128+firstx-30;
			upergirl.UserDataInt3=1;
		}else if(upergirl.UserDataInt3==1&&upergirl.WorldCenterX==uperIndex*128+firstx-30)
		{
			doUperForPre(uperIndex,firstx);
			upergirl.WorldCenterX=uperIndex*128+firstx+17;
			upergirl.UserDataInt3=2;
		}else if(upergirl.UserDataInt3==2&&upergirl.WorldCenterX==uperIndex*128+firstx+17)
		{
			doUperForPre(uperIndex,firstx);
			upergirl.WorldCenterX=uperIndex*128+firstx;
			upergirl.UserDataInt3=3;
		}else if(upergirl.UserDataInt3==3)
		{
			doUperForPre(uperIndex,firstx);
			upergirl.WorldCenterX=uperIndex*128+firstx;
			upergirl.UserDataInt3=0;
			uperIndex++;
			
			// After each placement isShowVS may switch the VS item to its second sequence;
			// isshowvs limits this to once.
			if(!isshowvs)if(isShowVS())
			{
				Log.d("zbh", "show vs~~~~~~~~~~~~~");
				isshowvs=true;
				try {
					mAnimVSEngine.unregistFrameAnimation(mVSAnim.Id);
					mAnimVSEngine.registFrameAnimation(mVSAnim.Id, "vs2_animation");
				} catch (GameException e) {
					e.printStackTrace();
				}
			}
		}
		
		return isfinish;
		
	}
	/**
	 * Once set, step stops looping the first sequence and neither row switches sequences again.
	 */
	private boolean isshowvs=false;
	/**
	 * Drives each already placed defender through the arriving card's settle cycle: at rest it
	 * jumps to slot-30, then slot+17, then the slot, then back to rest. Called once per state
	 * change of the arriving card, so the whole row moves together.
	 */
	private void doUperForPre(int curIndex,float firstx)
	{
		for(int i=0;i<curIndex;i++)
		{

			DrawItem upergirl=mUpperList.get(i);
			
			if(upergirl.UserDataInt3==0)
			{
				upergirl.WorldCenterX=i*128+firstx-30;
				upergirl.UserDataInt3=1;
			}else if (upergirl.UserDataInt3==1&&upergirl.WorldCenterX==i*128+firstx-30) {
				upergirl.WorldCenterX=i*128+firstx+17;
				upergirl.UserDataInt3=2;
			}else if(upergirl.UserDataInt3==2&&upergirl.WorldCenterX==i*128+firstx+17)
			{
				upergirl.WorldCenterX=i*128+firstx;
				upergirl.UserDataInt3=3;
			}else if(upergirl.UserDataInt3==3)
			{
				upergirl.WorldCenterX=i*128+firstx;
				upergirl.UserDataInt3=0;
			}
		
		}
	}
	/**
	 * Attacker mirror of doUperForPre: slots run leftwards from firstx and the offsets are +30 and
	 * -17, so the jolt points the other way.
	 */
	private void doLowerForPre(int curIndex,float firstx)
	{
		for(int i=0;i<curIndex;i++)
		{

			DrawItem lowergirl=mLowerList.get(i);
			
			if(lowergirl.UserDataInt3==0)
			{
				lowergirl.WorldCenterX=firstx-i*128+30;
				lowergirl.UserDataInt3=1;
			}else if (lowergirl.UserDataInt3==1&&lowergirl.WorldCenterX==firstx-i*128+30) {
				lowergirl.WorldCenterX=firstx-i*128-17;
				lowergirl.UserDataInt3=2;
			}else if(lowergirl.UserDataInt3==2&&lowergirl.WorldCenterX==firstx-i*128-17)
			{
				lowergirl.WorldCenterX=firstx-i*128;
				lowergirl.UserDataInt3=3;
			}else if(lowergirl.UserDataInt3==3)
			{
				lowergirl.WorldCenterX=firstx-i*128;
				lowergirl.UserDataInt3=0;
			}
		
		}
	}
	//lower
	private boolean stepAtk()
	{
		// Attacker counterpart of stepDef. Slots run right to left from firstx, centred on 320: 3
		// cards give 448, 320, 192 and 2 cards give 384, 256. The card moves right and arrives
		// once its centre reaches firstx - lowerIndex*128.
		boolean isfinish=false;
		
		int count=mLowerList.size();
		
		boolean is2x=count%2==0?true:false;
		int firstx;
		if(is2x)
		{
			firstx=384+(count-2)/2*128;
		}else firstx=320+(count-1)/2*128;
		
		if(lowerIndex>=count||lowerIndex<0)
		{
			isfinish=true;
			return isfinish;
		}

		DrawItem lowergirl=mLowerList.get(lowerIndex);
		
		if(lowergirl.UserDataInt3==0)
		{
			lowergirl.UserDataFlt0=lowergirl.UserDataFlt0+15;
			float x=200-lowergirl.UserDataFlt0;
			
			 x=x<=20?20:x;
			lowergirl.WorldCenterX=lowergirl.WorldCenterX+x;
			
			DrawItem[] blurs=(DrawItem[])lowergirl.UserData4;
			for(int i=0;i<blurs.length;i++)
			{
				CardUtil.setCardDIAlpha(blurs[i], blurs[i].Alpha+0.04f);
				blurs[i].WorldCenterX=blurs[i].WorldCenterX+x;
				
				Log.d("battle",blurs[i].Id+" "+blurs[i].Alpha+" "+blurs[i].WorldCenterX);
			}
			
			if(blurs[0].Alpha>=0.5f)
			{
				CardUtil.setCardDIAlpha(blurs[0], 0.6f);
			}
			if(blurs[1].Alpha>=0.4f)
			{
				CardUtil.setCardDIAlpha(blurs[1], 0.5f);
			}
			if(blurs[2].Alpha>=0.3f)
			{
				CardUtil.setCardDIAlpha(blurs[2], 0.4f);
			}
		}

		if(lowergirl.UserDataInt3==0&&lowergirl.WorldCenterX>=firstx-lowerIndex*128)
		{
			DrawItem[] blurs=(DrawItem[])lowergirl.UserData4;
			for(int i=0;i<blurs.length;i++)
			{
				CardUtil.setCardDIAlpha(blurs[i], 0);
			}
			
			doLowerForPre(lowerIndex,firstx);
			lowergirl.WorldCenterX=firstx-lowerIndex*128+30;
			lowergirl.UserDataInt3=1;
		}else if(lowergirl.UserDataInt3==1&&lowergirl.WorldCenterX==firstx-lowerIndex*128+30)
		{
			doLowerForPre(lowerIndex,firstx);
			lowergirl.WorldCenterX=firstx-lowerIndex*128-17;
			lowergirl.UserDataInt3=2;
		}else if(lowergirl.UserDataInt3==2&&lowergirl.WorldCenterX==firstx-lowerIndex*128-17)
		{
			doLowerForPre(lowerIndex,firstx);
			lowergirl.WorldCenterX=firstx-lowerIndex*128;
			lowergirl.UserDataInt3=3;
		}else if(lowergirl.UserDataInt3==3)
		{
			doLowerForPre(lowerIndex,firstx);
			lowergirl.WorldCenterX=firstx-lowerIndex*128;
			lowergirl.UserDataInt3=0;
			lowerIndex++;
			
			if(!isshowvs)if(isShowVS())
			{
				Log.d("zbh", "show vs~~~~~~~~~~~~~");
				isshowvs=true;
				try {
					mAnimVSEngine.unregistFrameAnimation(mVSAnim.Id);
					mAnimVSEngine.registFrameAnimation(mVSAnim.Id, "vs2_animation");
				} catch (GameException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		return isfinish;
		
	}
	/**
	 * Follows the row with more cards (attackers on a tie) and returns true once its index reaches
	 * its count minus one, when its last card starts sliding; e.g. 3 attackers against 2 defenders
	 * trigger after the second attacker is placed. It also sets isshowvs.
	 */
	private boolean isShowVS()
	{
		if(atkcount>=defcount)
		{
			if(lowerIndex>=atkcount-1)
			{
				isshowvs=true;
				return true;
			}
		}else if(uperIndex>=defcount-1)
		{
			isshowvs=true;
			return true;
		}
		
		return false;
	}
	
	/**
	 * True once both rows are placed and the white flash has faded out; set in step and never
	 * cleared.
	 */
	public boolean isFinish()
	{
		return mIsFinish;
	}
	
}
