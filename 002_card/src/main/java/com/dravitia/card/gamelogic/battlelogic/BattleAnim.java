/*
 * Drives one battle effect sprite through three separately started modes: a one-shot frame
 * animation, a looping buff animation that cycles through a skill list, and a projectile move
 * toward an end point. Each start method arms a flag and a delay, and the matching step method is
 * then called repeatedly. Every step counts its delay down by 0.02 per call and skips all work
 * while IsWaitting is set. Steps return false while the effect is playing and true when it is
 * idle, waiting, delayed or finished. Finishing the one-shot or the move releases queued actions
 * through notifyWaitting.
 */
package com.dravitia.card.gamelogic.battlelogic;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
import com.dravitia.game.engines.entries.DrawItem;

import java.util.ArrayList;

public class BattleAnim extends Action{

		private DrawItem animdi ;    //动画实体
		private AnimationFilterEngine animfilter = null; //动画引擎
	    private String animId0; //动画id
	    private ArrayList<String> mSkillIDList = null;
	    private int mSkillIndex = 0;

		//动画相关逻辑字段
	    private float animDelay;     //动画延时 
	    private boolean isStartAnim; //是否在播动画
	    private boolean isStartAnimMark; //是否开始动画标记
		
	    private float animLoopDelay; //animloop 延时 
	    private boolean isStartAnimLoop; //是否在播animloop
    	private boolean isPreStop ;


	    // 移动、抛射动画相关
	    private boolean isStartMove;   //是否开始移动
	    private boolean isStartMoveMark; //移动动画开始标记
	    private float moveDelay;  //移动延时
	    private float sx,sy,ex,ey;  //起点、终点坐标
	    private float acc = 0;      //加速度
	    private int framecount;   //帧计数
	    /**
	     * Any value other than 4 snaps the sprite onto (ex, ey) and stops at once on arrival.
	     */
	    private int moveaniType = 1;  //移动动画类型，4 为到达终点后淡出消失
	    private boolean isdispear;
	    
		/**
		 * Types 1 and 2 take anim as the animation id, but only when skillid is non-null. Type 3
		 * keeps the skill list and scans it, so the id ends up as the bufanim of the last skill
		 * whose bufanim is not "-1", or stays null if there is none.
		 */
		public BattleAnim(DrawItem arg_infodi,DrawItem arg_infodi1,String skillid, ArrayList<String> skilllist ,int type ,String anim,AnimationFilterEngine arg_animfilter ) {
			animdi = arg_infodi;
			animfilter = arg_animfilter ;
            if(type==1)
            { if(skillid!=null) animId0 = anim;
            }else if(type==2)
            {
            	if(skillid!=null) animId0 = anim;
            }else if(type==3){
				if(skilllist!=null)
				{
					mSkillIDList = skilllist;
					for(int i=0; i<skilllist.size(); i++)
					{
						String skill = skilllist.get(i);
						// Every skill in the list needs an entry in GamingScenes.mActionConfigMap,
						// or this lookup throws a NullPointerException.
						if(!GamingScenes.mActionConfigMap.get(skill).bufanim.equals("-1"))
						{	
							String bufanim = GamingScenes.mActionConfigMap.get(skill).bufanim;
							
							animId0 = GamingScenes.mActionConfigMap.get(skill).bufanim;
						}
					}
				}
            }
							  
			
		}

		
	 public ArrayList<String> getSkillIDList() {
		return mSkillIDList;
	}


	public void setSkillIDList(ArrayList<String> mSkillIDList) {
		this.mSkillIDList = mSkillIDList;
	}


	/**
	 * Clearing isStartAnimMark lets the next stepOneAnim register the animation afresh.
	 */
	public void startAnim(float delay) {//标记开始播放动画，传入动画延时
			isStartAnim = true;
			isStartAnimMark = false;
			animDelay = delay;
		}
		
		public boolean isStartAnim() {
			return isStartAnim;
		}

		
		public void setAnimDelay(float AnimDelay) {
			animDelay = AnimDelay;
		}

		
		/**
		 * Two phases: the first call past the delay registers animId0 on the sprite and sets
		 * isStartAnimMark. A later call that finds no animation on the sprite while the mark is
		 * set treats it as played, clears both flags, releases waiters and returns true. The delay
		 * falls by 0.02 per call whatever timeScale is, so a delay of 0.5 takes 25 calls.
		 */
		public boolean stepOneAnim(float timeScale){    //递增动画
			boolean isDone = true;
			
			if (isStartAnim && !IsWaitting){   
				
				animDelay -= 0.02;  //动画延时  
				 if(animDelay <= 0) animDelay=0;
				// From here until the animation ends the step reports not done, including the call
				// that registers it.
				if (!(animDelay>0))
				{		
					isDone = false;
					try {
					  if(animfilter!=null)
					  {
						  if (animfilter.queryAnimationByItem(animdi.Id)==null && !isStartAnimMark)
						  {   animfilter.registFrameAnimation(animdi.Id,animId0);//注册动画      
		                      animfilter.setAnimationTimeRate(animdi.Id, animId0, timeScale);//动画播放速度加速
							  isStartAnimMark = true; //标志
						  }
						  else  if (animfilter.queryAnimationByItem(animdi.Id)==null && isStartAnimMark) //当动画播放完毕时
						  {
							  isStartAnimMark = false;
							  isStartAnim = false;
							  this.notifyWaitting();
							  isDone = true;
						  }
					  }
					  
					
					} catch (Exception e) {
						 Log.d("zbh","dooneanim "+e.getMessage());
						e.printStackTrace();
					}
						
					
				}
				 
			}else
				 isDone = true;
			
			
			return isDone;
		}
		
		//////////////////////////////////////////////////////////////////////////////////////////////////////////
		public void startAnimLoop(float delay) //开始animloop
	    {
		    // mSkillIndex starts at -1 so the first rotation in stepAnimLoop picks index 0, and
		    // Alpha starts at 0 so the loop fades in.
		    isStartAnimLoop = true;
		    isPreStop = false;
		    mSkillIndex = -1;
			animLoopDelay = delay;//延时
			animdi.Alpha=0.0f;
			Log.d("zbh","start~~~~~~~  animloop");
			
	    }
		public void stopAnimLoop() //停止animloop
	    {
		    // Only requests the stop; stepAnimLoop then fades Alpha to zero before it clears
		    // isStartAnimLoop.
		    isPreStop = true;
		}
		public boolean isStartAnimLoop() {   //判断是不是在loop播动画
			return isStartAnimLoop;
		}
		
		public void setAnimLoopDelay(float AnimDelay) {
			animLoopDelay = AnimDelay;
		}

		
		/**
		 * Each active call moves Alpha 0.05 toward 1, or toward 0 after stopAnimLoop, so a full
		 * fade takes 20 calls. When the fade-out reaches zero the sprite's resource id is blanked
		 * and the loop flag cleared. Separately, whenever the sprite has no animation, the next
		 * skill's bufanim is registered.
		 */
		public boolean stepAnimLoop(float timeScale){    //循环播放buf动画
			boolean isDone = true;
			
			if (isStartAnimLoop && !IsWaitting){   
			
				animLoopDelay -= 0.02;  //动画延时
				 if(animLoopDelay <= 0) animLoopDelay=0;
				if (!(animLoopDelay>0))
				{
				
					isDone = false;
					try {
					  if(animfilter!=null)
					  {
						  if(isPreStop) //如果已经标记要退出播放，则逐渐透明化，透明后置start标记为false
						  {
							      animdi.Alpha=animdi.Alpha-(float)0.05;
								  if (animdi.Alpha<=0.0f) //当当前动画透明化后，停止动画，置start 标志为false
								  {
								         animdi.Alpha=0.0f;
								         animdi.GameResourceId="";
										 isStartAnimLoop = false;
										 isPreStop = false;
								  } 
								  
						  }else{
							     animdi.Alpha=animdi.Alpha+(float)0.05;
								  if (animdi.Alpha>=1.0f) //淡入到完全不透明为止
								  {
								         animdi.Alpha=1f;
								  }	 
						  
						  }						  
						  
							  
						  // mSkillIDList must be non-null here, which holds for type 3 or after
						  // setSkillIDList; an empty list skips rotation.
						  if (animfilter.queryAnimationByItem(animdi.Id)==null && mSkillIDList.size()>0)
						  {   
							  //当前动画播完后依次轮换到下一个技能的buf动画
							  String skillId ;
							  // With three skills the index runs -1, 0, 1, 2, 0, 1 and so on.
							  mSkillIndex +=1;
							  if(mSkillIndex>=mSkillIDList.size()) mSkillIndex=0;
							  skillId = mSkillIDList.get(mSkillIndex);
								  animId0 = GamingScenes.mActionConfigMap.get(skillId).bufanim;
								  animfilter.registFrameAnimation(animdi.Id,animId0);//注册动画      
								  animfilter.setAnimationTimeRate(animdi.Id, animId0, timeScale);//动画播放速度加速
						  }
						  
					  }
					  
					
					} catch (Exception e) {
						e.printStackTrace();
					}
						
					
				}
				 
			}
			
			
			return isDone;
		  
		    
		}
		
		/**
		 * Resets acc to 5, the frame counter to 0 and the arrival mark, so stepMovedAnim fades in
		 * again from hidden. The start point is used only to work out the direction; the sprite's
		 * position is not set here, so it must already sit at the start.
		 */
		public void startMovedAnim(float delay ,float asx ,float asy ,float aex ,float aey ,int type)
		{
			isStartMove = true;
			isStartMoveMark = false;
			moveDelay = delay;
			sx=asx;sy=asy;ex=aex;ey=aey;
			framecount = 0;
			acc = 5;
			moveaniType = type;
			isdispear = false;
		}
		public boolean isStartMovedAnim() {
			return isStartMove;
		}
		
		public void setMovedAnimDelay(float moveDelay) {
			this.moveDelay = moveDelay;
		}

		/**
		 * Each active call after the delay fades the sprite in, keeps its frame animation
		 * registered, then pushes it along the start-to-end direction with a speed that grows by
		 * 1.2*timeScale per call. Arrival is judged on the Y axis only. The sprite then either
		 * snaps to the end or, for type 4, fades out by 0.1 per call; it then unregisters its
		 * animation, releases waiters and returns true.
		 */
		public boolean stepMovedAnim(float timeScale){    //击中动画
			double ad=0;
			float disx=0,disy=0;
			
			float angle;
		 
			boolean isDone = true;

			if (isStartMove && !IsWaitting){  
				
				moveDelay -= 0.02;
				 if(moveDelay <= 0) moveDelay=0;
			    if (moveDelay>0)
			    {
			    	isDone = true; 
			    	return isDone;
				}
							  
				// Once arrival has been handled the move stays finished until startMovedAnim
				// clears this mark.
				if (isStartMoveMark) {
					 isDone = true;
					 return isDone;
				}
				
				//前几帧逐步淡入
				framecount += 1;
				// Frames 1 to 10 keep the sprite invisible and frames 11 to 13 step Alpha through
				// 0.3, 0.5 and 0.8. Later frames show it fully with AnimAlphaOn, unless a type 4
				// fade-out has begun.
				if(framecount<=10)
				{
					animdi.Alpha = 0.0f;
					animdi.AnimAlphaOn = false;
				}
				else if(framecount==11)
				{
					animdi.Alpha = 0.3f;
					animdi.AnimAlphaOn = false;
				}
				else if(framecount==12)
				{
					animdi.Alpha = 0.5f;
					animdi.AnimAlphaOn = false;
				}
				else if(framecount==13)
				{
					animdi.Alpha = 0.8f;
					animdi.AnimAlphaOn = false;
				}else if(!isdispear){
					animdi.Alpha = 1.0f;
				    animdi.AnimAlphaOn = true;
				}
				
				
				try {
				  if((animfilter!=null))
				  {
					  // Re-registers the frame animation whenever the sprite has none, so a short
					  // animation repeats for the whole flight.
					  if (animfilter.queryAnimationByItem(animdi.Id)==null)
					  {   animfilter.registFrameAnimation(animdi.Id,animId0);//注册动画      
                           animfilter.setAnimationTimeRate(animdi.Id, animId0, timeScale);//动画播放速度加速
						
					  }
				  }
				  
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			
			//-------------------------------------------------
		    disx = ex-sx;
		    disy = ey-sy;

		    // atan only covers -PI/2 to PI/2, so paths pointing left add PI below. Example: from
		    // (0,0) to (-10,10), atan(-1) = -PI/4, and with disx < 0 the angle becomes 3PI/4, up
		    // and to the left. A vertical path divides by zero to an infinity, giving PI/2 or
		    // -PI/2; a zero-length path uses 0.
		    ad = (disx==0 && disy==0) ? 0 : Math.atan(disy/disx);
		    angle = (float)ad;
		
		    
		    if(disx>=0)
		    {
		    	angle = (float)ad;
		    	
		    }
		    else
		    {
		    	angle = (float)(Math.PI + ad);
		    }
			 
			// acc starts at 5, so at timeScale 1 the first call moves 6.2 units along the angle
			// when the frame took 0.016 s, and twice that at 0.032 s.
			acc += 1.2f * timeScale;
			float deltaTime = Gdx.graphics.getDeltaTime(); //获取时间差
			// Capping the frame time at 0.04 s keeps one slow frame from carrying the sprite far
			// past the end point.
			if (deltaTime >= 0.04f) 
			{
				deltaTime = 0.04f;
			}
		    animdi.WorldCenterX += acc * Math.cos(angle) / 0.016f * deltaTime;
		    animdi.WorldCenterY += acc * Math.sin(angle) / 0.016f * deltaTime;
		 	//-------------------------------------
					 	  
		    animdi.AngleDgree = (float)-Math.toDegrees(angle) +90.0f;
		    
		    
			// Arrival is tested only on Y in the direction of travel: upward or level paths finish
			// once Y reaches ey, downward ones once Y falls to ey. The rotation set just above is
			// 90 minus the angle in degrees, so a straight-up path gives 0 and a rightward one 90.
			if(disy>=0)
            {
			
				if(animdi.WorldCenterY>=ey)
				{          			
					// Alpha falls 0.1 per call from 1, so about ten calls pass before the move
					// ends, and the sprite keeps moving during them.
					if(moveaniType==4)
					{
						isdispear = true;
					    animdi.AnimAlphaOn = false;
					    animdi.Alpha -= 0.1;
					    if(animdi.Alpha<=0)
					    {
					    	animdi.Alpha = 0f;
							
							acc = 5;
							isStartMoveMark = true;
							 animfilter.unregistFrameAnimation(animdi.Id);
							 
					    	this.notifyWaitting();
							
							isStartMove = false; //当当前动画透明化后，停止动画，置start 标志为false
							isDone = true;
							
							framecount = 0;
							return isDone;
						}	
						
					}else{
						
					
						// Snapping to the exact end point removes any overshoot from the last
						// step.
						animdi.WorldCenterX = ex;
						animdi.WorldCenterY = ey;
						
						acc = 5;
						isStartMoveMark = true;
						 animfilter.unregistFrameAnimation(animdi.Id);
						 
					    this.notifyWaitting();
						
						isStartMove = false; //到达终点后停止动画，置start 标志为false
						isDone = true;
						
						framecount = 0;
						return isDone;
					}
				}
			
            }
			else
			{
				
				// Mirror of the branch above, for downward paths.
				if(animdi.WorldCenterY<=ey)
				{
					if(moveaniType==4)
					{
						isdispear = true;
					    animdi.AnimAlphaOn = false;
					    animdi.Alpha -= 0.1;
					    if(animdi.Alpha<=0)
					    {
					    	animdi.Alpha = 0f;
							
							acc = 5;
							isStartMoveMark = true;
							 animfilter.unregistFrameAnimation(animdi.Id);
							this.notifyWaitting();
							
							isStartMove = false; //当当前动画透明化后，停止动画，置start 标志为false
							isDone = true;
							
							framecount = 0;
							return isDone;
						}	
						
					}else{
						
					
						animdi.WorldCenterX = ex;
						animdi.WorldCenterY = ey;
						
						acc = 5;
						isStartMoveMark = true;
						 animfilter.unregistFrameAnimation(animdi.Id);
							this.notifyWaitting();
						
						isStartMove = false; //到达终点后停止动画，置start 标志为false
						isDone = true;
						
						framecount = 0;
						return isDone;
					}
				}
			}
			// Still in flight, so report not done.
			isDone = false;
		  }
			else
			{
				isDone = true;
			}

			return isDone;
		}

}
