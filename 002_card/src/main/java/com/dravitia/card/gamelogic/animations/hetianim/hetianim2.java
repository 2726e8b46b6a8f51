/*
 * Moves its item by 10 per call toward (320,480) and grows it by 10 toward 320x480, clamping each
 * value once reached; stepAnimation returns false on every call, so it never reports completion.
 */
package com.dravitia.card.gamelogic.animations.hetianim;

import com.dravitia.card.gamelogic.animations.animationmanager.AnimationAction;
import com.dravitia.game.engines.entries.DrawItem;

public class hetianim2 extends AnimationAction {
	
	private int step;

	public hetianim2(DrawItem di) {
		super(di);
		step=0;
	}

	@Override
	public boolean stepAnimation() {
		if(step==0){
			mDrawItem.WorldCenterX-=10;
			mDrawItem.WorldCenterY-=10;
			mDrawItem.Width+=10;
			mDrawItem.Height+=10;
			
			if(mDrawItem.WorldCenterX<=320) mDrawItem.WorldCenterX=320;
			if(mDrawItem.WorldCenterY<=480) mDrawItem.WorldCenterY=480;
			if(mDrawItem.Width>=320) mDrawItem.Width=320;
			if(mDrawItem.Height>=480) mDrawItem.Height=480;
		}
		return false;
	}

}
