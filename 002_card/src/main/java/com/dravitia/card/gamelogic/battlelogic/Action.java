/*
 * Battle effect base: notifyWaitting clears IsWaitting on each listed action, skipping nulls, then
 * empties the list.
 */
package com.dravitia.card.gamelogic.battlelogic;

import java.util.ArrayList;

public abstract class Action {
	public boolean IsWaitting = false;
	public ArrayList<Action> BeenWaittingActionList = new ArrayList<Action>();

	protected void notifyWaitting(){	//运动结束时通知其它等待此动画播放完毕之后才开始动作的做动作
		for (Action act : BeenWaittingActionList){
			if (act != null)
				act.IsWaitting = false;	
		}
		
		BeenWaittingActionList.clear();
	}
}
