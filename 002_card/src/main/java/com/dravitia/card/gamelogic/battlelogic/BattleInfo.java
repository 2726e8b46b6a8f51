/*
 * Animates floating combat text on one draw item, anchored at ZCWorldCenterX/ZCWorldCenterY.
 * startShowInfo arms it, and stepShowUpInfo is then called repeatedly: after a delay the text pops
 * up in scale, shrinks back, then fades while it rises to 92 units above the anchor. The step
 * returns false while playing and true when idle, waiting, delayed or done. A separate miss
 * counter is armed by startShowIMiss and advanced by stepShowMissInfo.
 */
package com.dravitia.card.gamelogic.battlelogic;

import com.dravitia.card.tool.CardUtil;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.exception.GameException;

public class BattleInfo extends Action{

	private DrawItem infodi ;    //血量数字实体
	
	//冒血量数字相关逻辑字段
    private boolean isStartShowInfo; //是否在播放血量数字
	private float showInfoDelay; //冒血量数字延时       
	private float infoacc = 0,infoacc0 = 0,scaleacc = 0;	      //冒血量加速度
    /**
     * The text stops at twice this height above ZCWorldCenterY, which is 92 units.
     */
    private float infoupdisdance = 46 ;        //冒血量变化距离
    private boolean isfinishinfo ;             //是否已完成播放血量数字
    private int infotype = 1;    //冒动画类型（1 冒血量  2 miss 。。。）
    
	//冒Miss相关逻辑字段
    private boolean isStartShowMiss;      //是否在播放冒miss
	private float showMissDelay;        //冒miss延时
	
		
		public BattleInfo(DrawItem arg_infodi) {
			infodi = arg_infodi;
		}

	 
		/**
		 * Resets the motion state, then hides the item according to the type it held before, since
		 * infotype is updated last. A previous type 1 restarts at scale 0.03 and a previous type 2
		 * at 1.2; any other type keeps its scale.
		 */
		public void startShowInfo(float delay,int type) {
			
			isStartShowInfo = true;
			infoacc = 0;
			infoacc0 = 0;
			infoupdisdance = 46 ;
			isfinishinfo = false;
			
            showInfoDelay = delay;
            scaleacc = 0;
            
            if(infotype==1)//如果原类型为血量，先隐藏掉其原先的显示
            {
             infodi.TextScale=0.03f;
             infodi.Alpha = 0;
            }else if(infotype==2)//如果原类型为MISS，先隐藏掉其原先的显示
            {
             infodi.TextScale=1.2f;
             infodi.Alpha = 0;
            }
            infotype = type;
		}
	
		public boolean isStartShowInfo() {
			return isStartShowInfo;
		}


		public void setShowInfoDelay(float HurtDelay) {
			showInfoDelay = HurtDelay;
		}
		
		/**
		 * Phase one grows TextScale by a rising step (0.08, 0.16, 0.24 and so on) and clamps it at
		 * 2.0; from 0.03 that takes 7 calls. Phase two shrinks it by a slower rising step (0.008,
		 * 0.016 and so on) down to the limit. Only then does Alpha drop by 0.04*timeScale per call
		 * while the text climbs faster. The call that brings Y to 92 units above the anchor clamps
		 * it and ends the effect.
		 */
		private boolean stepInfoType1(float timeScale) //冒血量
		{
			boolean isDone = true;
			if (!isfinishinfo)
			{
			    infoacc0 +=  0.2f * timeScale;
			 	 infoacc += infoacc0;
			 	 infodi.Alpha = 1.0f;
			 	 scaleacc += 0.08f;
			 	 infodi.TextScale += scaleacc;
			 	 if(infodi.TextScale>=2.0f)
				    {
			 		 infodi.TextScale = 2.0f;
				    }
					
			 	 try {
			 			// Phase one centres the text using its own font resource; phase two takes
			 			// its measurements from "ty_hp30".
			 			infodi.WorldCenterX = infodi.ZCWorldCenterX - CardUtil.getBitmapFontWidth(infodi.GameResourceId, infodi.Text)/ 2.0f;
						infodi.WorldCenterY = infodi.ZCWorldCenterY + 30.0f + CardUtil.getBitmapFontHeight(infodi.GameResourceId, infodi.Text)/2.0f + infoacc;
					
				} catch (GameException e) {
					e.printStackTrace();
				}
				
			 	 if(infodi.TextScale>=2.0f)   //检测缩放是否达到最大,达到后将isfinishinfo标注位置为true，并且设置加速度为0
				 {
					 isfinishinfo = true;
					 scaleacc = 0;
				} 
		   }
			else{
				
				scaleacc += 0.008f;
			 	 infodi.TextScale -= scaleacc;
			 	float limit =1.1f;
			 	if(infodi.GameResourceId.equals("")) limit =0.73f;
			 	 // Until the limit is reached infoacc stays fixed, so the text holds its height
			 	 // while it shrinks.
			 	 if(infodi.TextScale<=limit)
			 	{
			 		infodi.TextScale=limit;
			 		infodi.Alpha-=0.04* timeScale;
			 	if(  infodi.Alpha<=0)    infodi.Alpha=0.0f;  
			          
				    infoacc0 +=   0.35f*timeScale;
				 	infoacc += infoacc0;
			 	}	 
					   	  
                              try {
									 infodi.WorldCenterX = infodi.ZCWorldCenterX - CardUtil.getBitmapFontWidth("ty_hp30", infodi.Text)* 0.5f;
			         		         infodi.WorldCenterY = infodi.ZCWorldCenterY  + CardUtil.getBitmapFontHeight("ty_hp30", infodi.Text)  * 0.5f + infoacc;
                              } catch (GameException e) {
		        	              e.printStackTrace();
				              }
			  
			         if(infodi.WorldCenterY>=( infodi.ZCWorldCenterY + infoupdisdance * 2.0f ))   //检测血量冒字是否到达最高处
			          {
				            infodi.WorldCenterY=infodi.ZCWorldCenterY + infoupdisdance * 2.0f;
				            infoacc=0;
				            isfinishinfo=false;
				            isStartShowInfo = false;   //标志血量冒字结束了
				            isDone = true;
			        	    return isDone;
				     }
			}
			isDone = false;
 		   return isDone;
		}
		
		/**
		 * Rises at full opacity with an acceleration of 0.1*timeScale per call. isfinishinfo flips
		 * once the text is 46 units above the anchor, but both phases move it the same way. The
		 * call that reaches 92 units clamps Y and ends the effect.
		 */
		private boolean stepInfoType2(float timeScale) //冒miss，
		{
			boolean isDone = true;
			if (!isfinishinfo)
			{
			    infoacc0 +=  0.1f * timeScale ;
			 	 infoacc += infoacc0;
			 	 infodi.Alpha = 1.0f;
			 	 try {
					infodi.WorldCenterX = infodi.ZCWorldCenterX - CardUtil.getBitmapFontWidth("ty_hp30", infodi.Text)* 0.5f;
					infodi.WorldCenterY = infodi.ZCWorldCenterY  + CardUtil.getBitmapFontHeight("ty_hp30", infodi.Text)  * 0.5f + infoacc;
				 } catch (GameException e) {
						e.printStackTrace();
				 }
			 	 
			 	 if(infodi.WorldCenterY>=( infodi.ZCWorldCenterY + infoupdisdance))   //检测MISS是否到达第一段高度
				 {
					 isfinishinfo = true;
				} 
			}
			else
			{
				 infoacc0 +=  0.1f * timeScale ;
			 	 infoacc += infoacc0;
			 	 try {
						infodi.WorldCenterX = infodi.ZCWorldCenterX - CardUtil.getBitmapFontWidth("ty_hp30", infodi.Text)* 0.5f;
						infodi.WorldCenterY = infodi.ZCWorldCenterY  + CardUtil.getBitmapFontHeight("ty_hp30", infodi.Text)  * 0.5f + infoacc;
				 } catch (GameException e) {
							e.printStackTrace();
				 }

             if(infodi.WorldCenterY>=( infodi.ZCWorldCenterY + infoupdisdance * 2.0f ))   //MISS是否到达最高处
				{
            	infodi.WorldCenterY=infodi.ZCWorldCenterY + infoupdisdance * 2.0f;
            	 isfinishinfo=false;
		         isStartShowInfo = false;   //标志血量冒字结束了
		         isDone = true;
		        	return isDone;
			}
			}
			isDone = false;
			return isDone;
		}
		
		   /**
		    * The chosen type advances only after the delay runs out, at 0.02 per call, so 0.3
		    * takes 15 calls. Types 1 and 2 both step through stepInfoType1; any other type returns
		    * false without changing the item.
		    */
		   public boolean stepShowUpInfo(float timeScale)
		     {   
			 
			boolean isDone = true;
		   if (isStartShowInfo && !IsWaitting) 
		   {
			  showInfoDelay -= 0.02;  //血量冒字延时
			  if(showInfoDelay <= 0) showInfoDelay=0;
			  if(showInfoDelay > 0)
			  {
					isDone = true; 
					return isDone;
			  }
			  
				 	switch(infotype)  //类型1是血量，类型2是miss。。。
				 	{
				 	case 1:
				 		isDone = stepInfoType1(timeScale);
				 		break;
				 	case 2:
				 		isDone = stepInfoType1(timeScale);
				 		break;
				 	default:
				 		isDone = false;
				 		break;
				 	}

		   }
		   return isDone;
	    }
		
		//////////////////////////////////////////////////////////////////////////////////////////////////
		public void startShowIMiss(float delay) {
			// UserDataFlt0 restarts at 0, and stepShowMissInfo raises it.
			isStartShowMiss = true;
			showMissDelay = delay;
			infodi.UserDataFlt0=0.0f;
		}
	
		public boolean isStartShowMiss() {
			return isStartShowMiss;
		}


		public void setShowMissDelay(float HurtDelay) {
			showMissDelay = HurtDelay;
		}
		
		/**
		 * After its delay, each unwaited call adds 0.5 to UserDataFlt0 and returns false. Nothing
		 * in this class clears isStartShowMiss.
		 */
		public boolean stepShowMissInfo(float timeScale)//冒miss动画
		{
		 boolean isDone = true;
		   if (isStartShowMiss && !IsWaitting) 
		   {
			  showMissDelay -= 0.02;  //miss冒字延时
			  if(showMissDelay <= 0) showMissDelay=0;
			  if(showMissDelay > 0)
			  {
				isDone = true; 
				return isDone;
			  }
			
			infodi.UserDataFlt0 += 0.5f;
			isDone = false;
		 }	  
 		return isDone;
		}

}
