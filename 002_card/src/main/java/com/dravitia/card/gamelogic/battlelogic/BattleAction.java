/*
 * Animates one battle card by changing the DrawItem passed to the constructor: its position,
 * angle, size, alpha, light, stencil and numbered sub-draws. Each effect pairs a startX method,
 * which sets a running flag, a delay and seed values, with a stepX method that the caller invokes
 * once per frame. Each step subtracts 0.02 from the delay, does nothing while the inherited
 * IsWaitting flag is set, and returns false while the effect moves and true otherwise, including
 * while the delay still counts down. UserDataFlt1, UserDataFlt2, UserDataBln0 and the UserDataInt
 * fields are scratch state shared by several effects, and SubDraws[9] is an overlay whose resource
 * and alpha are driven by hurt, attack and skill effects. A skill attack leaves an enlarged skill
 * card on screen and sets isSkillATK; the next normal attack then ends by dismissing it through
 * doDispearSkillAtkBigCard.
 */
package com.dravitia.card.gamelogic.battlelogic;

import android.graphics.PointF;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.dravitia.card.gamelogic.data.carddata.CardData;
import com.dravitia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
import com.dravitia.game.engines.entries.DrawItem;
import com.dravitia.game.engines.singletonengine.draw.opengl.DrawEngine;
import com.dravitia.game.engines.singletonengine.resource.ResourceEngine;
import com.dravitia.game.engines.singletonengine.sound.SoundEngine;
import com.dravitia.game.exception.GameException;
import com.dravitia.game.util.Util;

/**
 * 对DrawItem动画处理
 * 
 */
public class BattleAction extends Action {
	/**
	 * 卡牌类型
	 */
	private int rank;

	/**
	 * 卡牌id
	 */
	private int cardid;
	
	/**
	 * 攻击时的技能id
	 */
	private String skillid;


	/**
	 * 受击时的技能id
	 */
	private String skillidhit;

	/**
	 * 出现、血条、死亡等动画的延时
	 */
	private float AppearDelay, BloodSlotAppearDelay, BloodAppearDelay,
			BloodAnimDelay, DieAnimDelay, BigAppearDelay;

	/**
	 * 攻击时的延时
	 */
	private float normalAttackDelay;
	/**
	 * 是否已播放攻击音效
	 */
	private boolean isATK;
	/**
	 * 普通攻击动画类型
	 */
	private int mAtkType;
	/**
	 * 受击时的延时
	 */
	private float hurtDelay;
	/**
	 * 动画过程中动画参数状态
	 */
	private int AttackA;
	/**
	 * 动画改变DrawItem的 UserDataFlt1 是Angle的人工加速度 UserDataFlt2 是Y 坐标变化的累积值
	 * UserDataBln0 标记 中间状态 或 最终状态 UserDataInt0 是分解动画的次数
	 * UserDataInt1 微振动动画的次数
	 */

	private boolean isStartAppear, isStartBloodSlotAppear,
			isStartBloodAppear, isStartRaise1, isStartNormalAttack,
			isStartRaise2, isStartHPChange, isStartHurt, isStartCrit,
			isStartDodge, isStartSkillAttack, isStartBloodAnim, isStartDie,
			isStartBigAppear, isboss, iselte;

	/**
	 * 受击类型 1 是普通的左右晃动 2 是身体颤动 3 抖动
	 */
	private int mHurtType, mHurtA;

	/**
	 * 所属的DrawItem
	 */
	private DrawItem mCardDI = null;

	/**
	 * 用户临时数据
	 */
	private boolean right = true;

	/**
	 * Scale applied on top of the rest size while the skill card is shown: a card with ZCWidth 100
	 * becomes 130 wide, or 146.25 for a boss (100 * 1.125 * 1.3). doAttack3 and stepCrit also use
	 * it, so their rest sizes stay enlarged while isSkillATK is set.
	 */
	private float renwuf = 1.3f;
	/**
	 * Growth speed added to the card width on each stepCrit call; it rises by 1.5 * fDisplace
	 * while growing, falls by 1.0 * fDisplace while shrinking, and is zeroed at each phase change.
	 */
	private float critacc = 0.0f;

	/**
	 * Extra width beyond the rest width that the crit pulse reaches before shrinking back;
	 * startCrit restores it to 50.
	 */
	private float critf = 50;

	/**
	 * Vertical speed of the dodge; its sign depends on fLeftside, and it is zeroed whenever the
	 * card is pinned at the offset or back at rest.
	 */
	private float dodacc = 0.0f;
	/**
	 * Largest vertical offset of the dodge, reset to 30 by startDodge.
	 */
	private float dodf = 30;

	/**
	 * Time the dodging card stays at its full offset; stepDodge takes 0.02 from it only on steps
	 * where the card is pinned there, so a value of 0.1 holds it about five steps.
	 */
	private float dispeartime = 0.0f;

	/**
	 * iscritfinish marks the crit shrink phase, isdodfinish the dodge return phase, isShake that
	 * the hurt shake and sound were already attempted, and isdoctcrenwu that stepCrit has moved on
	 * to doCTCRenWu.
	 */
	private boolean iscritfinish, isdodfinish, isShake, isdoctcrenwu;

	/**
	 * Growth speed of the HP bar while hpchange is not negative; it gains 0.2 * fDisplace per
	 * step, so the bar accelerates.
	 */
	private float hpacc = 0.0f;

	/**
	 * Counterpart of hpacc for losses; it grows more negative by 0.2 * fDisplace per step.
	 */
	private float hpacc2 = 0.0f;

	/**
	 * Signed HP amount from startHPChange; stepHpChange turns it into bar width as hpchange /
	 * maxhp * maxhpwidth.
	 */
	private float hpchange = 0.0f;

	/**
	 * Darkening speed used by die(); it builds up until Light reaches its floor and is zeroed
	 * there.
	 */
	private float lightacc = 0.0f;
	
	/**
	 * Set once the crit sound has been requested, so stepCrit plays it on a single step.
	 */
	private boolean isCTC;
 
	/**
	 * The card is held for the life of this action; the start and step methods that animate it
	 * dereference it, so it must not be null.
	 */
	public BattleAction(DrawItem di) {
		/**
		 * 所属的DrawItem
		 */
		mCardDI = di;

	}

	/**
	 * 获取用户数据DrawItem
	 * 
	 * @return
	 */
	public DrawItem getCardDI() {
		return mCardDI;
	}
	/**
	 * 开始受击
	 * 
	 */
	public void startHurt(float Hurtdelay, int hurttype, String skillidhit) {
		// Seeds per-type state. Type 1 starts UserDataFlt2 at 4, so dohurt1 slows from a move of 4
		// down to 0. Type 2 starts it at 0 for an accelerating bounce. Type 3 zeroes the shake
		// counter UserDataInt1. UserDataFlt1, the angle speed, is cleared for every type.
		isStartHurt = true;
		mCardDI.UserDataFlt1 = 0;
		if(hurttype == 1){
			mCardDI.UserDataFlt2 = 4.0f;// UserDataFlt2 是Y 坐标变化的累积值
		}else if(hurttype == 2){
			mCardDI.UserDataFlt2 = 0.0f;// UserDataFlt2 是Y 坐标变化的累积值
		}else if(hurttype == 3){
			mCardDI.UserDataInt1 = 0;// 微振动动画
		}
		
		// right selects the first half of types 1 and 2. mHurtA restarts the type 2 rotation.
		// Clearing isShake lets stepHurt shake the camera and play the hit sound again.
		right = true; 
		hurtDelay = Hurtdelay;
		mHurtType = hurttype;
		mHurtA = 0;
		isShake = false;
		this.skillidhit = skillidhit;
		// skillidhit must be non-null, since length() is called on it. An id longer than two
		// characters has its last character replaced by "0", so "1023" becomes "1020" and stepHurt
		// plays "sound_skill_1020_hit". Ids of one or two characters are used as given.
		if (this.skillidhit.length() > 2) {
			this.skillidhit = this.skillidhit.substring(0, this.skillidhit
					.length() - 1)
					+ "0"; 
		}
		// The overlay starts transparent with the "battle_red" resource. dohurt1 and dohurt2 ramp
		// its alpha up to 0.6 and back to 0; dohurt3 leaves it untouched.
		mCardDI.SubDraws[9].Alpha = 0.0f;
		mCardDI.SubDraws[9].GameResourceId = "battle_red";
	}

	public boolean isStartHurt() {
		return isStartHurt;
	}
	
	/**
	 * 设置受击延时
	 * @param HurtDelay
	 */
	public void setHurtDelay(float HurtDelay){
		// Replaces the remaining delay; because stepHurt only animates once the delay is not above
		// 0, a positive value set mid-effect pauses the motion again.
		this.hurtDelay = HurtDelay;
	}

	/**
	 * Hurt type 1, a diagonal knock with a tilt, in two halves selected by right. In the first
	 * half UserDataFlt2 falls by 0.5 from 4, so the card moves 3.5 + 3 + ... + 0 = 14 units over 8
	 * steps. Meanwhile the angle speed UserDataFlt1 grows 0.1 per step, giving a tilt of 3.6
	 * degrees, and the overlay climbs 0.075 per step to 0.6. isLow mirrors every direction.
	 * Returns true only on the step that ends the second half.
	 */
	private boolean dohurt1(boolean isLow) {
		boolean isstopH = false;
		if (isLow) {
			if (right) {
				mCardDI.SubDraws[9].Alpha += 0.075f;
				mCardDI.UserDataFlt1 += 0.1f;// 人工加速度
				mCardDI.AngleDgree += mCardDI.UserDataFlt1;// 累加
				mCardDI.UserDataFlt2 -= 0.5f;// 累减加速度
				mCardDI.WorldCenterX += mCardDI.UserDataFlt2;
				mCardDI.WorldCenterY -= mCardDI.UserDataFlt2;
				if (mCardDI.UserDataFlt2 <= 0.0f) {
					mCardDI.SubDraws[9].Alpha = 0.6f;
					mCardDI.UserDataFlt2 = 0.0f;
					mCardDI.UserDataFlt1 = 0;
					right = false;
				}
			} else {
				mCardDI.SubDraws[9].Alpha -= 0.075f;
				mCardDI.UserDataFlt1 += 0.1f;// 累加  人工加速度
				mCardDI.AngleDgree -= mCardDI.UserDataFlt1;// 累减
				mCardDI.UserDataFlt2 += 0.5f;
				mCardDI.WorldCenterX -= mCardDI.UserDataFlt2;// 累减
				mCardDI.WorldCenterY += mCardDI.UserDataFlt2;
				if (mCardDI.UserDataFlt2 >= 4.0f) {
					mCardDI.SubDraws[9].Alpha = 0.0f;
					mCardDI.SubDraws[9].GameResourceId = "";
					mCardDI.UserDataFlt2 = 0.0f;
					mCardDI.UserDataFlt1 = 0;
					// The second half moves 0.5 + 1 + ... + 4 = 18 units back over 8 steps, so it
					// is this snap to the stored rest position and angle 0, not the motion, that
					// puts the card back exactly.
					mCardDI.WorldCenterX = mCardDI.ZCWorldCenterX;
					mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
					mCardDI.AngleDgree = 0;
					right = true;
					isStartHurt = false;
					isstopH = true;
				}
			}
		} else {
			if (right) {
				mCardDI.SubDraws[9].Alpha += 0.075f;
				mCardDI.UserDataFlt1 += 0.1f;// 人工加速度
				mCardDI.AngleDgree -= mCardDI.UserDataFlt1;// 累减
				mCardDI.UserDataFlt2 -= 0.5f;// 累减加速度
				mCardDI.WorldCenterX -= mCardDI.UserDataFlt2;// 累减
				mCardDI.WorldCenterY += mCardDI.UserDataFlt2;
				if (mCardDI.UserDataFlt2 <= 0.0f) {
					mCardDI.SubDraws[9].Alpha = 0.6f;
					mCardDI.UserDataFlt2 = 0.0f;
					mCardDI.UserDataFlt1 = 0.0f;
					right = false;
				}
			} else {
				mCardDI.SubDraws[9].Alpha -= 0.075f;
				mCardDI.UserDataFlt1 += 0.1f;// 人工加速度
				mCardDI.AngleDgree += mCardDI.UserDataFlt1;// 累加
				mCardDI.UserDataFlt2 += 0.5f;
				mCardDI.WorldCenterX += mCardDI.UserDataFlt2;// 累加
				mCardDI.WorldCenterY -= mCardDI.UserDataFlt2;
				if (mCardDI.UserDataFlt2 >= 4.0f) {
					mCardDI.SubDraws[9].Alpha = 0.0f;
					mCardDI.SubDraws[9].GameResourceId = "";
					mCardDI.UserDataFlt2 = 0.0f;
					mCardDI.UserDataFlt1 = 0.0f;
					mCardDI.WorldCenterX = mCardDI.ZCWorldCenterX;
					mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
					mCardDI.AngleDgree = 0.0f;
					right = true;
					isStartHurt = false;
					isstopH = true;
				}
			}
		}
		return isstopH;
	}

	/**
	 * Hurt type 2 runs two tracks in the same step. mHurtA drives the rotation: the speed grows by
	 * 1 per step, so the angle goes 1, 3, 6, ... and reaches -17 degrees after 6 steps, swings to
	 * +17 after 8 more, and returns to 0 after 6 more; stage 3 then leaves it alone. right drives
	 * the bounce: UserDataFlt2 grows 1 per step, moving 1 + 2 + ... + 10 = 55 units over 10 steps,
	 * and the return half moves back over 10 more. Starting from angle 0, both tracks end on step
	 * 20. isLow sets whether the bounce first goes toward smaller or larger Y.
	 */
	private boolean dohurt2(boolean isLow) {
		if (isLow) {
			if (mHurtA == 0) {
				mCardDI.UserDataFlt1 += 1.0f;
				mCardDI.AngleDgree -= mCardDI.UserDataFlt1;// 累减
				if (mCardDI.AngleDgree <= -17) {
					mCardDI.AngleDgree = -17;
					mCardDI.UserDataFlt1 = 0.0f;
					mHurtA = 1;
				}
			} else if (mHurtA == 1) {
				mCardDI.UserDataFlt1 += 1.0f;
				mCardDI.AngleDgree += mCardDI.UserDataFlt1;// 累加
				if (mCardDI.AngleDgree >= 17) {
					mCardDI.AngleDgree = 17;
					mCardDI.UserDataFlt1 = 0;
					mHurtA = 2;
				}
			} else if (mHurtA == 2) {
				mCardDI.UserDataFlt1 += 1.0f;
				mCardDI.AngleDgree -= mCardDI.UserDataFlt1;// 累减
				if (mCardDI.AngleDgree <= 0) {
					mCardDI.AngleDgree = 0;
					mCardDI.UserDataFlt1 = 0;
					mHurtA = 3;
				}
			} 

			if (right) {
				mCardDI.SubDraws[9].Alpha += 0.06f;
				mCardDI.UserDataFlt2 += 1.0f;
				mCardDI.WorldCenterY -= mCardDI.UserDataFlt2;
				if (mCardDI.UserDataFlt2 >= 10) {
					mCardDI.SubDraws[9].Alpha = 0.6f;
					mCardDI.UserDataFlt2 = 0.0f;
					right = false;
				}
			} else {
				mCardDI.SubDraws[9].Alpha -= 0.06f;
				mCardDI.UserDataFlt2 += 1.0f;
				mCardDI.WorldCenterY += mCardDI.UserDataFlt2;
				// The return half ends on reaching the rest Y rather than on a counter, and Y is
				// snapped there, so any overshoot is dropped. mHurtA is reset so the next type 2
				// hurt starts its rotation from stage 0.
				if (mCardDI.WorldCenterY >= mCardDI.ZCWorldCenterY) {
					mCardDI.SubDraws[9].Alpha =0.0f;
					mCardDI.UserDataFlt2 = 0.0f;
					mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
					right = true;
					mHurtA = 0;
					isStartHurt = false;
					return true;
				}
			}

		} else {
			if (mHurtA == 0) {
				mCardDI.UserDataFlt1 += 1.0f;
				mCardDI.AngleDgree -= mCardDI.UserDataFlt1;// 累减
				if (mCardDI.AngleDgree <= -17) {
					mCardDI.AngleDgree = -17;
					mCardDI.UserDataFlt1 = 0.0f;
					mHurtA = 1;
				}
			} else if (mHurtA == 1) {
				mCardDI.UserDataFlt1 += 1.0f;
				mCardDI.AngleDgree += mCardDI.UserDataFlt1;// 累加
				if (mCardDI.AngleDgree >= 17) {
					mCardDI.AngleDgree = 17;
					mCardDI.UserDataFlt1 = 0.0f;
					mHurtA = 2;
				}
			} else if (mHurtA == 2) {
				mCardDI.UserDataFlt1 += 1.0f;
				mCardDI.AngleDgree -= mCardDI.UserDataFlt1;// 累减
				if (mCardDI.AngleDgree <= 0) {
					mCardDI.AngleDgree = 0;
					mCardDI.UserDataFlt1 = 0.0f;
					mHurtA = 3;
				}
			} 

			if (right) {
				mCardDI.SubDraws[9].Alpha += 0.06f;
				mCardDI.UserDataFlt2 += 1.0f;
				mCardDI.WorldCenterY += mCardDI.UserDataFlt2;
				if (mCardDI.UserDataFlt2 >= 10) {
					mCardDI.SubDraws[9].Alpha = 0.6f;
					mCardDI.UserDataFlt2 = 0;
					right = false;
				}
			} else {
				mCardDI.SubDraws[9].Alpha -= 0.06f;
				mCardDI.UserDataFlt2 += 1.0f;
				mCardDI.WorldCenterY -= mCardDI.UserDataFlt2;
				if (mCardDI.WorldCenterY <= mCardDI.ZCWorldCenterY) {
					mCardDI.SubDraws[9].Alpha = 0.0f;
					mCardDI.UserDataFlt2 = 0;
					mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
					right = true;
					mHurtA = 0;
					isStartHurt = false;
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Hurt type 3, a jitter. Each cycle takes two steps, 5 units out and 2 back; UserDataBln0
	 * chooses the half and UserDataInt1 counts cycles. After 8 cycles (16 steps) the card sits 24
	 * units away. It then returns 4 units per step, reaching rest in 6 more steps, where Y is
	 * snapped to ZCWorldCenterY. startHurt clears UserDataInt1 but not UserDataBln0, so a true
	 * value left by an unfinished effect starts the first cycle with the 2-unit half.
	 */
	private boolean dohurt3(boolean isLow) {
		if (isLow) {
			if (mCardDI.UserDataInt1 < 8) {
				if (!mCardDI.UserDataBln0) {
					mCardDI.WorldCenterY -= 5;
					mCardDI.UserDataBln0 = true;
				} else {
					mCardDI.WorldCenterY += 2;
					mCardDI.UserDataBln0 = false;
					mCardDI.UserDataInt1++;
				}
			} else {
				mCardDI.WorldCenterY += 4;
				if (mCardDI.WorldCenterY >= mCardDI.ZCWorldCenterY) {
					mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
					mCardDI.UserDataBln0 = false;
					mCardDI.UserDataInt1 = 0;
					isStartHurt = false;
					return true;
				}
			}
		} else {
			if (mCardDI.UserDataInt1 < 8) {
				if (!mCardDI.UserDataBln0) {
					mCardDI.WorldCenterY += 5;
					mCardDI.UserDataBln0 = true;
				} else {
					mCardDI.WorldCenterY -= 2;
					mCardDI.UserDataBln0 = false;
					mCardDI.UserDataInt1++;
				}
			} else {
				mCardDI.WorldCenterY -= 4;
				if (mCardDI.WorldCenterY <= mCardDI.ZCWorldCenterY) {
					mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
					mCardDI.UserDataBln0 = false;
					mCardDI.UserDataInt1 = 0;
					isStartHurt = false;
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 步进
	 * 
	 * @param origin
	 * @return 是否停止
	 */
	public boolean stepHurt(PointF origin, boolean isLow, float fDisplace) {
		// Advances the hurt effect by one frame. The default result of true is replaced only once
		// the delay has elapsed, so callers see true while idle, while waiting and during the
		// delay. Subtracting the double 0.02 is narrowed back to float, so a delay of 0.1 ends
		// after about five calls, with rounding possibly adding one.
		boolean isstopH = true;
		if ((isStartHurt) && (!IsWaitting)) {
			hurtDelay -= 0.02;
			if (hurtDelay <= 0) {
				// On the first step after the delay, the camera shakes with arguments chosen by
				// hurt type, unless a shake is already running, and then the hit sound plays. A
				// GameException from the camera skips the sound; one from the sound is caught by
				// the inner handler.
				if (!isShake) {
					try {
						//屏幕震动
						if (mHurtType == 2) {
							if(!DrawEngine.getInstance().getCamera().isShacking()){
								DrawEngine.getInstance().getCamera().startShake(4, 2);
							} 
						} else if (mHurtType == 3) {
							if(!DrawEngine.getInstance().getCamera().isShacking()){
								DrawEngine.getInstance().getCamera().startShake(3, 3);
							} 
						}else{
							if(!DrawEngine.getInstance().getCamera().isShacking()){
								DrawEngine.getInstance().getCamera().startShake(3, 1);
							} 
						}
						try {
							if(skillidhit != null)
							SoundEngine.getInstance().playSound("sound_skill_"+skillidhit+"_hit");//受击音效
						} catch (GameException e) {
							e.printStackTrace();
						}
					} catch (GameException e) {
						e.printStackTrace();
					}
					
					// Set even when an exception was caught, so shake and sound are attempted once
					// per startHurt.
					isShake = true;
				}
				hurtDelay = 0.0f;
			}
			if (!(hurtDelay > 0.0f)) {
						// The caller's origin is stored on the card on every step before the
						// movement runs. Hurt types other than 1, 2 and 3 give false here on each
						// call.
						mCardDI.Origin = origin;
						if (mHurtType == 1) {
							isstopH = dohurt1(isLow);

						} else if (mHurtType == 2) {
							isstopH = dohurt2(isLow);
						} else if (mHurtType == 3) {
							isstopH = dohurt3(isLow);
						} else {
							isstopH = false;
						}
			}
		}

		return isstopH;
	}

	/**
	 * Arms a small bob. UserDataBln0 picks the half and UserDataFlt2 holds the speed; both are
	 * cleared because other effects use the same fields.
	 */
	public void startRaise1(float Hurtdelay) {
		isStartRaise1 = true;
		this.Raise1Delay = Hurtdelay;
		mCardDI.UserDataBln0 = false;
		mCardDI.UserDataFlt2 = 0.0f;
	}

	public boolean isStartRaise1() {
		return isStartRaise1;
	}
	
	/**
	 * 设置延时
	 * @param HurtDelay
	 */
	public void setRaise1Delay(float HurtDelay){
		this.Raise1Delay = HurtDelay;
	}

	/**
	 * Delay before the bob starts, counted down 0.02 per stepRaise1 call.
	 */
	private float Raise1Delay;

	/**
	 * 步进
	 * 
	 * @return 是否停止
	 */
	public boolean stepRaise1( float fDisplace) {
		// One frame of the bob. UserDataFlt2 grows 0.5 per step, moving the card 0.5 + 1 + ... + 3
		// = 10.5 units toward larger Y over 6 steps, then 10.5 back over 6 more. At the end Y is
		// snapped to ZCWorldCenterY and true is returned.
		boolean isstopH = true;
		if ((isStartRaise1) && (!IsWaitting)) {
			Raise1Delay -= 0.02;
			if (Raise1Delay <= 0) {
				Raise1Delay = 0.0f;
				
			}
			if (!(Raise1Delay > 0.0f)) {

						if (!mCardDI.UserDataBln0) {
							mCardDI.UserDataFlt2 += 0.5f;// 累积加
							mCardDI.WorldCenterY += mCardDI.UserDataFlt2;// 累加
							if (mCardDI.UserDataFlt2 >= 3) {
								mCardDI.UserDataFlt2 = 0.0f;
								mCardDI.UserDataBln0 = true;
							}
							isstopH = false;

						} else {

							mCardDI.UserDataFlt2 += 0.5f;// 累积加
							mCardDI.WorldCenterY -= mCardDI.UserDataFlt2;// 累减
							if (mCardDI.UserDataFlt2 >= 3) {
								mCardDI.UserDataFlt2 = 0.0f;
								mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
								mCardDI.UserDataBln0 = false;
								isStartRaise1 = false;
								isstopH = true;
							}else{
								isstopH = false;
							}
						}
			 
			}
		}

		return isstopH;
	}

	/**
	 * Arms the shaking bob; it clears the same shared fields as startRaise1 and leaves the angle
	 * for stepRaise2 to toggle.
	 */
	public void startRaise2(float Hurtdelay) {
		isStartRaise2 = true;
		this.Raise2Delay = Hurtdelay;
		mCardDI.UserDataBln0 = false;
		mCardDI.UserDataFlt2 = 0.0f;
	}

	public boolean isStartRaise2() {
		return isStartRaise2;
	}
	
	/**
	 * 设置延时
	 * @param HurtDelay
	 */
	public void setRaise2Delay(float HurtDelay){
		this.Raise2Delay = HurtDelay;
	}

	/**
	 * Delay before the shaking bob starts, counted down 0.02 per stepRaise2 call.
	 */
	private float Raise2Delay;

	/**
	 * 步进
	 * 
	 * @return 是否停止
	 */
	public boolean stepRaise2( float fDisplace) {
		// Like stepRaise1, but the speed runs up to 4, so each half moves 0.5 + 1 + ... + 4 = 18
		// units over 8 steps, and the angle flips between -4 and 4 degrees on every step. The end
		// resets the angle to 0.
		boolean isstopH = true;
		if ((isStartRaise2) && (!IsWaitting)) {
			Raise2Delay -= 0.02;
			if (Raise2Delay <= 0) {
				Raise2Delay = 0.0f;
				
			}
			if (!(Raise2Delay > 0.0f)) {

						// The toggle compares floats exactly, so it only starts from an angle of
						// exactly 0, 4 or -4; any other angle stays unchanged until the final
						// reset.
						if( mCardDI.AngleDgree == 0 || mCardDI.AngleDgree == 4){
							mCardDI.AngleDgree = -4 ;
						}else if(mCardDI.AngleDgree == -4 ){
							mCardDI.AngleDgree = 4 ;
						}
						if (!mCardDI.UserDataBln0) {
							mCardDI.UserDataFlt2 += 0.5f;// 累积加
							mCardDI.WorldCenterY += mCardDI.UserDataFlt2;// 累加
							if (mCardDI.UserDataFlt2 >= 4) {
								mCardDI.UserDataFlt2 = 0.0f;
								mCardDI.UserDataBln0 = true;
							}
							isstopH = false;

						} else {

							mCardDI.UserDataFlt2 += 0.5f;// 累积加
							mCardDI.WorldCenterY -= mCardDI.UserDataFlt2;// 累减
							if (mCardDI.UserDataFlt2 >= 4) {
								mCardDI.UserDataFlt2 = 0.0f;
								mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
								mCardDI.AngleDgree = 0 ;
								mCardDI.UserDataBln0 = false;
								isStartRaise2 = false;
								isstopH = true;
							}else{
								isstopH = false;
							}
						}
			 
			}
		}

		return isstopH;
	}

	/**
	 * Arms the skill attack. Card fields are read from UserData only when it is a CardData;
	 * otherwise rank, cardid, isboss and iselte keep the values from an earlier call.
	 */
	public void startSkillAttack(float Hurtdelay) {
		isStartSkillAttack = true;
		this.skillAttackDelay = Hurtdelay;
		this.skillatkstep = 0;
		mCardDI.SubDraws[9].GameResourceId = "battle_white";
		if (mCardDI.UserData != null
				&& (mCardDI.UserData instanceof CardData)) {
			rank = ((CardData)mCardDI.UserData).rank ;
			cardid = ((CardData)mCardDI.UserData).CardID;
			isboss = ((CardData)mCardDI.UserData).isboss;
			iselte = ((CardData)mCardDI.UserData).iselite;
		}
		
		// UserDataFlt0 is zeroed and then incremented by doSkillAttak1. isSkillATK tells the next
		// normal attack to finish by dismissing the skill card instead of simply stopping.
		mCardDI.UserDataFlt0 = 0.0f;//计数
		isSkillATK = true; 
		// These sub-draws stay hidden while the skill card is shown; doDispearSkillAtkBigCard
		// makes them visible again. BackSubDraws[1] is only touched when isboss is set.
		if(isboss){
			mCardDI.BackSubDraws[1].IsDraw = false;
		}
		mCardDI.SubDraws[12].IsDraw = false;
	}

	public boolean isStartSkillAttack() {
		return isStartSkillAttack;
	}
	
	public void setSkillAttackDelay(float skillAttackDelay){
		this.skillAttackDelay = skillAttackDelay;
	}

	/**
	 * Delay before the skill attack starts, counted down 0.02 per stepSkillAttack call.
	 */
	private float skillAttackDelay;
	
	// 0 高亮卡牌 1 残影合拢 2 大卡显示
	private int skillatkstep;
	
	/**
	 * 步进
	 * 
	 * @return 是否停止
	 */
	public boolean stepSkillAttack(AnimationFilterEngine mAnimFilter,  float fDisplace) {
		// Runs doSkillAttak1 while skillatkstep is 0. As soon as that reports done, this call also
		// moves on to doShowSkillAtkBigCard, so no frame is skipped between them. Returns false
		// while either phase runs and true when doShowSkillAtkBigCard finishes.
		boolean isstopS = true;
		if ((isStartSkillAttack) && (!IsWaitting)) {
			skillAttackDelay -= 0.02;
			if (skillAttackDelay <= 0) {
				skillAttackDelay = 0.0f;
				
			}
			if (!(skillAttackDelay > 0.0f)) {
					if (skillatkstep == 0 && doSkillAttak1()) {
						skillatkstep = 1;
					}
					if(skillatkstep != 0){
						isstopS = doShowSkillAtkBigCard(mAnimFilter); 
					} else {
						isstopS = false;
					}
			}
		}

		return isstopS;
	}
	
	/**
	 * Ramps the overlay by 0.3 per step (0.3, 0.6, then 0.9 clamped to 0.8), so the setup below
	 * runs on the third step. UserData3 must be a DrawItem[] of at least five items, because
	 * doShowSkillAtkBigCard also uses index 4. blurs[0] and blurs[1] become faint copies at alpha
	 * 0.2 on the card. blurs[2] and blurs[3] are dressed with the skill look and placed 80 units
	 * left and right while still transparent. The card itself is then hidden at its rest size.
	 */
	private boolean doSkillAttak1() {
		mCardDI.UserDataFlt0+=1;
		
		mCardDI.SubDraws[9].Alpha += 0.3f;
		boolean isstopS = false;
		if (mCardDI.SubDraws[9].Alpha >= 0.8f) {
			mCardDI.SubDraws[9].Alpha = 0.8f;
			if(mCardDI.UserData3 != null && mCardDI.UserData3 instanceof DrawItem[]){
				DrawItem[] blurs = (DrawItem[]) mCardDI.UserData3;
				Util.copyDrawItem(blurs[0], mCardDI);
				Util.copyDrawItem(blurs[1], mCardDI);
				Util.copyDrawItem(blurs[2], mCardDI);
				Util.copyDrawItem(blurs[3], mCardDI);
				blurs[0].SubDraws[9].GameResourceId = "";
				blurs[1].SubDraws[9].GameResourceId = "";
				blurs[2].SubDraws[9].GameResourceId = "";
				blurs[3].SubDraws[9].GameResourceId = "";
				setCardDIAlpha(blurs[0], 0.2f);
				setCardDIAlpha(blurs[1], 0.2f);
				setCardDIAlpha(blurs[2], 0.0f);
				setCardDIAlpha(blurs[3], 0.0f);
				blurs[2].WorldCenterX = mCardDI.ZCWorldCenterX - 80.0f;
				blurs[3].WorldCenterX = mCardDI.ZCWorldCenterX + 80.0f;
				
				// A resource id built from rank replaces sub-draw 1, using the "battle_jinenge"
				// form for elite cards below rank 5, and is drawn 37 units up at 143 x 52.
				// doShowSkillAtkBigCard later applies the same dressing to the card itself.
				blurs[2].SubDraws[1].GameResourceId = "battle_jineng"+rank ;
				if(iselte && rank < 5)
				blurs[2].SubDraws[1].GameResourceId = "battle_jinenge"+rank ;
				blurs[2].SubDraws[1].ZCWidth = 143.0f;
				blurs[2].SubDraws[1].ZCHeight = 52.0f;
				blurs[2].SubDraws[1].SubCenterX = 0.0f;
				blurs[2].SubDraws[1].SubCenterY = -37.0f;
				blurs[2].SubDraws[4].GameResourceId= "";
				// loadTextureByResID is called with the card id, "atk" and the numbers 0, 0, 506,
				// 306. Sub-draw 2 then refers to "CardSkill-<cardid>_atk", drawn at 364 x 220. A
				// load failure is only printed.
				try {
					ResourceEngine.getInstance().
						loadTextureByResID("CardSkill-"+cardid, "atk", 0, 0,506, 306);
				} catch (GameException e) {
					e.printStackTrace();
				}
				blurs[3].SubDraws[2].GameResourceId= "CardSkill-"+cardid+"_atk";
				blurs[3].SubDraws[2].ZCWidth = 364.0f;
				blurs[3].SubDraws[2].ZCHeight = 220.0f;
				blurs[3].SubDraws[2].SubCenterX = 0.0f;
				blurs[3].SubDraws[2].SubCenterY = 47.0f;
				// Enlarged size with the offset set to half the added height: ZCHeight 100 gives
				// Height 130 and DrawOffsetCenterY 15 for a normal card, or 146.25 and 16.875 for
				// a boss ((146.25 - 112.5) / 2).
				if(isboss){
					blurs[3].Width = blurs[3].ZCWidth*1.125f*renwuf ;
					blurs[3].Height = blurs[3].ZCHeight*1.125f*renwuf ;
					blurs[3].DrawOffsetCenterY = (blurs[3].Height - blurs[3].ZCHeight*1.125f)/2 ;
					blurs[2].Width = blurs[2].ZCWidth*1.125f*renwuf ;
					blurs[2].Height = blurs[2].ZCHeight*1.125f*renwuf ;
					blurs[2].DrawOffsetCenterY = (blurs[2].Height - blurs[2].ZCHeight*1.125f)/2 ;
				}else{
					blurs[3].Width = blurs[3].ZCWidth*renwuf ;
					blurs[3].Height = blurs[3].ZCHeight*renwuf ;
					blurs[3].DrawOffsetCenterY = (blurs[3].Height - blurs[3].ZCHeight)/2 ;
					blurs[2].Width = blurs[2].ZCWidth*renwuf ;
					blurs[2].Height = blurs[2].ZCHeight*renwuf ;
					blurs[2].DrawOffsetCenterY = (blurs[2].Height - blurs[2].ZCHeight)/2 ;
				}
			}
			mCardDI.Width = mCardDI.ZCWidth;
			mCardDI.Height = mCardDI.ZCHeight;
			setCardDIAlpha(mCardDI,0.0f);
			isstopS = true;
		} else {
			isstopS = false;
		}
		return isstopS;
	}
	
	/**
	 * Sets the same alpha on the item and on each of its sub-draws; an item whose SubDraws is null
	 * only has its own alpha changed.
	 */
	private void setCardDIAlpha(DrawItem di,float alpha){
		di.Alpha = alpha;
		if(di.SubDraws != null){				
			for(DrawItem subdi : di.SubDraws){
				subdi.Alpha = alpha;
			}
		}
	}
	
	/**
	 * While skillatkstep is 1, the copies converge. Each moves with a speed that grows by 3 per
	 * step, covering 3, 9, 18, ..., 84 units when its UserDataFlt0 starts at 0, so 80 units take 7
	 * steps. blurs[0] and blurs[1] leave the card outward, fading 0.04 per step. blurs[2] and
	 * blurs[3] come in from 80 units away, fading in to 0.2. When blurs[3] reaches the centre, the
	 * card takes over the skill look and the frame animation starts on blurs[4]. Returns true only
	 * at the end of skillatkstep 2.
	 */
	private boolean doShowSkillAtkBigCard(AnimationFilterEngine mAnimFilter) {
		boolean isstopS = false;
		if(skillatkstep == 2){
 
			// In skillatkstep 2 the overlay fades 0.25 per step, from 0.5 to 0 in two steps, and
			// the copies stay hidden. The phase ends only once the overlay is clear and the
			// animation filter no longer returns an animation for blurs[4].Id, so the frame
			// animation's length can hold it open.
			mCardDI.SubDraws[9].Alpha -= 0.25f;
			if (mCardDI.SubDraws[9].Alpha <= 0.0f) {
				mCardDI.SubDraws[9].Alpha = 0.0f; 
			}
			
			DrawItem[] blurs = (DrawItem[]) mCardDI.UserData3;
			setCardDIAlpha(blurs[0], 0.0f);
			setCardDIAlpha(blurs[1], 0.0f);
			setCardDIAlpha(blurs[2], 0.0f);
			setCardDIAlpha(blurs[3], 0.0f);
			
			DrawItem skillatkbig = blurs[4];
			if(mCardDI.SubDraws[9].Alpha <= 0.0f ) {
				if(mAnimFilter.queryAnimationByItem(skillatkbig.Id) == null){
					// The card keeps its enlarged renwuf size after the skill attack;
					// doDispearSkillAtkBigCard brings it back to rest size later. The copies'
					// speeds are zeroed, and skillatkstep returns to 0, the state
					// doDispearSkillAtkBigCard starts from.
					setCardDIAlpha(mCardDI,1.0f);
					mCardDI.SubDraws[9].Alpha = 0.0f;
					mCardDI.SubDraws[9].GameResourceId = "";
					if(isboss){
						mCardDI.Width = mCardDI.ZCWidth*1.125f*renwuf ;
						mCardDI.Height = mCardDI.ZCHeight*1.125f*renwuf ;
						mCardDI.DrawOffsetCenterY = (mCardDI.Height - mCardDI.ZCHeight*1.125f)/2 ;
					}else{
						mCardDI.Width = mCardDI.ZCWidth*renwuf ;
						mCardDI.Height = mCardDI.ZCHeight*renwuf ;
						mCardDI.DrawOffsetCenterY = (mCardDI.Height - mCardDI.ZCHeight)/2 ;
					}
					setCardDIAlpha(blurs[0], 0.0f);
					setCardDIAlpha(blurs[1], 0.0f);
					setCardDIAlpha(blurs[2], 0.0f);
					setCardDIAlpha(blurs[3], 0.0f);
					blurs[4].GameResourceId = "";
					setCardDIAlpha(blurs[4], 0.0f);
					blurs[0].UserDataFlt0 = 0.0f;
					blurs[1].UserDataFlt0 = 0.0f;
					blurs[2].UserDataFlt0 = 0.0f;
					blurs[3].UserDataFlt0 = 0.0f;
					skillatkstep = 0;
					isStartSkillAttack = false;
					isstopS = true;
				}
			}
			
		}else{
			if(mCardDI.UserData3 != null && mCardDI.UserData3 instanceof DrawItem[]){
				DrawItem[] blurs = (DrawItem[]) mCardDI.UserData3;
				blurs[0].UserDataFlt0 += 3.0f;
				blurs[0].WorldCenterX -= blurs[0].UserDataFlt0;
				setCardDIAlpha(blurs[0], blurs[0].Alpha - 0.04f <=0.0f?0.0f:blurs[0].Alpha - 0.04f);
				if(blurs[0].WorldCenterX <= mCardDI.ZCWorldCenterX - 80.0f){
					blurs[0].WorldCenterX = mCardDI.ZCWorldCenterX - 80.0f ;
					setCardDIAlpha(blurs[0], 0.0f);
				}
				
				blurs[1].UserDataFlt0 += 3.0f;
				blurs[1].WorldCenterX += blurs[1].UserDataFlt0;
				setCardDIAlpha(blurs[1], blurs[1].Alpha - 0.04f <=0.0f?0.0f:blurs[1].Alpha - 0.04f);
				if(blurs[1].WorldCenterX >= mCardDI.ZCWorldCenterX + 80.0f){
					blurs[1].WorldCenterX = mCardDI.ZCWorldCenterX + 80.0f ;
					setCardDIAlpha(blurs[1], 0.0f);
				}
				
				blurs[2].UserDataFlt0 += 3.0f;
				blurs[2].WorldCenterX += blurs[2].UserDataFlt0;
				setCardDIAlpha(blurs[2], blurs[2].Alpha + 0.04f >=0.2f?0.2f:blurs[2].Alpha + 0.04f);
				if(blurs[2].WorldCenterX >= mCardDI.ZCWorldCenterX ){
					blurs[2].WorldCenterX = mCardDI.ZCWorldCenterX ;
					setCardDIAlpha(blurs[2], 0.2f);
				}
				
				blurs[3].UserDataFlt0 += 3.0f;
				blurs[3].WorldCenterX -= blurs[3].UserDataFlt0;
				setCardDIAlpha(blurs[3], blurs[3].Alpha + 0.04f >=0.2f?0.2f:blurs[3].Alpha + 0.04f);
				if(blurs[3].WorldCenterX <= mCardDI.ZCWorldCenterX ){
					blurs[3].WorldCenterX = mCardDI.ZCWorldCenterX ;
					setCardDIAlpha(blurs[3], 0.2f);
					
					// 残影合拢后显示技能大卡
					skillatkstep = 2;
					// The card becomes fully visible with the same sub-draw dressing that
					// doSkillAttak1 gave the copies, and its overlay is set to 0.5 with an empty
					// resource.
					setCardDIAlpha(mCardDI,1.0f);
					mCardDI.SubDraws[9].GameResourceId = "";
					mCardDI.SubDraws[9].Alpha = 0.5f;
					mCardDI.SubDraws[1].GameResourceId = "battle_jineng"+rank ;
					if(iselte && rank < 5)
					mCardDI.SubDraws[1].GameResourceId = "battle_jinenge"+rank ;
					mCardDI.SubDraws[1].ZCWidth = 143.0f;
					mCardDI.SubDraws[1].ZCHeight = 52.0f;
					mCardDI.SubDraws[1].SubCenterX = 0.0f;
					mCardDI.SubDraws[1].SubCenterY = -37.0f;
					mCardDI.SubDraws[4].GameResourceId= "";
					mCardDI.SubDraws[2].GameResourceId= "CardSkill-"+cardid+"_atk";
					mCardDI.SubDraws[2].ZCWidth = 364.0f;
					mCardDI.SubDraws[2].ZCHeight = 220.0f;
					mCardDI.SubDraws[2].SubCenterX = 0.0f;
					mCardDI.SubDraws[2].SubCenterY = 47.0f;
					
					if(isboss){
						mCardDI.Width = mCardDI.ZCWidth*1.125f*renwuf ;
						mCardDI.Height = mCardDI.ZCHeight*1.125f*renwuf ;
						mCardDI.DrawOffsetCenterY = (mCardDI.Height - mCardDI.ZCHeight*1.125f)/2 ;
					}else{
						mCardDI.Width = mCardDI.ZCWidth*renwuf ;
						mCardDI.Height = mCardDI.ZCHeight*renwuf ;
						mCardDI.DrawOffsetCenterY = (mCardDI.Height - mCardDI.ZCHeight)/2 ;
					}
					
					try { 
						// blurs[4] is centred on the card's rest position before the
						// "skillatk_animation" frame animation is registered for its id; a
						// registration error is only printed.
						blurs[4].WorldCenterX = mCardDI.ZCWorldCenterX;
						blurs[4].WorldCenterY = mCardDI.ZCWorldCenterY;
						mAnimFilter.registFrameAnimation( blurs[4].Id,
								"skillatk_animation"  );
					} catch (GameException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return isstopS;
	}

	/**
	 * isSkillATK is set by startSkillAttack and cleared when a normal attack finishes dismissing
	 * the skill card. isSkillDispear marks that the current normal attack has finished its motion
	 * and is now running that dismiss.
	 */
	private boolean isSkillATK,isSkillDispear;

	/**
	 * 开始普通攻击
	 * 
	 */
	public void startNormalAttack(float Hurtdelay, int atkTtpe,String skillid) {
		// Arms a normal attack and resets every scratch field that attack types 1, 2 and 3 use.
		mAtkType = atkTtpe;
		isStartNormalAttack = true;
		normalAttackDelay = Hurtdelay;
		AttackA = 0;
		mCardDI.UserDataFlt1 = 0;
		mCardDI.UserDataFlt2 = 0;
		mCardDI.UserDataInt0 = 0;
		mCardDI.UserDataBln0 = false;
		mCardDI.SubDraws[9].Alpha = 0.0f;
		isSkillDispear = false;
		// With a skill card on screen, the overlay gets an empty resource instead of
		// "battle_white".
		if(!isSkillATK){
			mCardDI.SubDraws[9].GameResourceId = "battle_white";
		}else{
			mCardDI.SubDraws[9].GameResourceId ="";
		}
		
		isATK = false;
		this.skillid = skillid;
		// Same id rule as in startHurt: "2015" becomes "2010", and stepNormalAttack plays
		// "sound_skill_2010". skillid must be non-null.
		if(this.skillid.length() > 2){
			this.skillid = this.skillid.substring(0,this.skillid.length()-1)+"0";
		}
	}

	public boolean isStartNormalAttack() {
		return isStartNormalAttack;
	}
	
	public void setNormalAttackDelay(float normalAttackDelay) {
		this.normalAttackDelay = normalAttackDelay;
	}

	/**
	 * Attack type 1, a single bob. UserDataFlt2 grows 0.5 per step, moving 10.5 units over 6 steps
	 * while the overlay rises 0.13 per step. It then moves 10.5 back over 6 steps while the
	 * overlay fades, and Y is snapped to rest. Without a skill card that ends the attack; with
	 * one, isSkillDispear is set and later calls run the dismiss. islower decides whether Y grows
	 * or shrinks first.
	 */
	private boolean doAttack1(boolean islower) {
		boolean isStop = false;
		if(isSkillDispear){
			// The dismiss waits 0.5 seconds of real frame time from Gdx.graphics.getDeltaTime(),
			// not the fixed 0.02 steps used elsewhere. The accumulated wait is cleared only when
			// the dismiss finishes.
			doDispearSkillAtkBigCardwaittime+=Gdx.graphics.getDeltaTime();
			if(doDispearSkillAtkBigCardwaittime > 0.5f){
				DrawItem[] blurs = (DrawItem[]) mCardDI.UserData3;
				
				// These alphas are set once, on the first frame of the dismiss, before
				// doDispearSkillAtkBigCard runs.
				if(blurs[3].UserDataFlt0 == 0.0f){
					setCardDIAlpha(blurs[2], 0.2f);
					setCardDIAlpha(blurs[3], 0.2f);
					setCardDIAlpha(mCardDI, 0.0f);
				}
				
				// Once doDispearSkillAtkBigCard reports done the skill card is gone, so isSkillATK
				// is cleared and later attacks end without a dismiss.
				if(doDispearSkillAtkBigCard()){
					isSkillATK = false;
					isStartNormalAttack = false;
					isStop = true;
				}
					
			}
			
		}
		else{
				if (islower) {
					if (!mCardDI.UserDataBln0) {
						mCardDI.UserDataFlt2 += 0.5f;
						mCardDI.WorldCenterY += mCardDI.UserDataFlt2;// 累加
						mCardDI.SubDraws[9].Alpha += 0.13f;
						if (mCardDI.UserDataFlt2 >= 3) {
							mCardDI.SubDraws[9].Alpha = 0.8f;
							mCardDI.UserDataFlt2 = 0.0f;
							mCardDI.UserDataBln0 = true;
						}
					} else {
						mCardDI.UserDataFlt2 += 0.5f;
						mCardDI.WorldCenterY -= mCardDI.UserDataFlt2;// 累减
						mCardDI.SubDraws[9].Alpha -= 0.13f;
						if (mCardDI.UserDataFlt2 >= 3) {
							mCardDI.SubDraws[9].Alpha = 0.0f;
							mCardDI.SubDraws[9].GameResourceId = "";
							mCardDI.UserDataFlt2 = 0.0f;
							mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
							mCardDI.UserDataBln0 = false;
							if(isSkillATK){ 
								isSkillDispear = true;
							}
							else{
								isStartNormalAttack = false;
								isStop = true; 
							}
						}
					}

				} else {
					 
					if (!mCardDI.UserDataBln0) {
						mCardDI.UserDataFlt2 += 0.5f;
						mCardDI.WorldCenterY -= mCardDI.UserDataFlt2;// 累减
						mCardDI.SubDraws[9].Alpha += 0.13f;
						if (mCardDI.UserDataFlt2 >= 3) {
							mCardDI.SubDraws[9].Alpha = 0.8f;
							mCardDI.UserDataFlt2 = 0.0f;
							mCardDI.UserDataBln0 = true;
						}
					} else {
						mCardDI.UserDataFlt2 += 0.5f;
						mCardDI.WorldCenterY += mCardDI.UserDataFlt2;
						mCardDI.SubDraws[9].Alpha -= 0.13f;
						if (mCardDI.UserDataFlt2 >= 3) {
							mCardDI.SubDraws[9].Alpha = 0.0f;
							mCardDI.SubDraws[9].GameResourceId = "";
							mCardDI.UserDataFlt2 = 0.0f;
							mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
							mCardDI.UserDataBln0 = false;
							if(isSkillATK){
								isSkillDispear = true;
							}else{
								isStartNormalAttack = false;
								isStop = true; 
							}
						}
					}

				}
		}
		
		return isStop;
	}

	/**
	 * Attack type 2, five fast bobs. UserDataFlt2 grows 1 per step, so each half moves 1 + 2 + 3 =
	 * 6 units in 3 steps, and the overlay changes by 0.26 per step. UserDataInt0 counts finished
	 * bobs, and the attack ends after the fifth, 30 steps in all. The skill-card dismiss works as
	 * in doAttack1.
	 */
	private boolean doAttack2(boolean islower) {
		boolean isStop = false;
		if(isSkillDispear){
			doDispearSkillAtkBigCardwaittime+=Gdx.graphics.getDeltaTime();
			if(doDispearSkillAtkBigCardwaittime > 0.5f){
				DrawItem[] blurs = (DrawItem[]) mCardDI.UserData3;
				
				if(blurs[3].UserDataFlt0 == 0.0f){
					setCardDIAlpha(blurs[2], 0.2f);
					setCardDIAlpha(blurs[3], 0.2f);
					setCardDIAlpha(mCardDI, 0.0f);
				}
				
				if(doDispearSkillAtkBigCard()){
					isSkillATK = false;
					isStartNormalAttack = false;
					isStop = true;
				}
			}
		}
		else{
				if (islower) {
					if (!mCardDI.UserDataBln0) {
						mCardDI.UserDataFlt2 += 1.0f;
						mCardDI.WorldCenterY += mCardDI.UserDataFlt2;// 累加
						mCardDI.SubDraws[9].Alpha += 0.26f;
						if (mCardDI.UserDataFlt2 >= 3) {
							mCardDI.SubDraws[9].Alpha = 0.8f;
							mCardDI.UserDataFlt2 = 0.0f;
							mCardDI.UserDataBln0 = true;
						}
					} else {
						mCardDI.UserDataFlt2 += 1.0f;
						mCardDI.WorldCenterY -= mCardDI.UserDataFlt2;// 累减
						mCardDI.SubDraws[9].Alpha -= 0.26f;
						if (mCardDI.UserDataFlt2 >= 3) {
							mCardDI.SubDraws[9].Alpha = 0.0f;
							mCardDI.SubDraws[9].GameResourceId = "";
							mCardDI.UserDataFlt2 = 0.0f;
							mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
							mCardDI.UserDataBln0 = false;
							mCardDI.UserDataInt0++;// 分解动画的次数
							if (mCardDI.UserDataInt0 >= 5) {
								// UserDataFlt0 is zeroed as the attack ends; startSkillAttack and
								// stepBigAppear use the same field.
								mCardDI.UserDataFlt0 = 0.0f;
								if(isSkillATK){
									isSkillDispear = true;
								}else{
									isStartNormalAttack = false;
									isStop = true;
								}
							}
						}
					}

				} else {

					if (!mCardDI.UserDataBln0) {
						mCardDI.UserDataFlt2 += 1.0f;
						mCardDI.WorldCenterY -= mCardDI.UserDataFlt2;// 累减
						mCardDI.SubDraws[9].Alpha += 0.26f;
						if (mCardDI.UserDataFlt2 >= 3) {
							mCardDI.SubDraws[9].Alpha = 0.8f;
							mCardDI.UserDataFlt2 = 0.0f;
							mCardDI.UserDataBln0 = true;
						}
					} else {
						mCardDI.UserDataFlt2 += 1.0f;
						mCardDI.WorldCenterY += mCardDI.UserDataFlt2;
						mCardDI.SubDraws[9].Alpha -= 0.26f;
						if (mCardDI.UserDataFlt2 >= 3) {
							mCardDI.SubDraws[9].Alpha = 0.0f;
							mCardDI.SubDraws[9].GameResourceId = "";
							mCardDI.UserDataFlt2 = 0.0f;
							mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
							mCardDI.UserDataBln0 = false;
							mCardDI.UserDataInt0++;
							if (mCardDI.UserDataInt0 >= 5) {
								mCardDI.UserDataFlt0 = 0.0f;
								if(isSkillATK){
									isSkillDispear = true;
								}else{
									isStartNormalAttack = false;
									isStop = true;
								}
							}
						}
					}

				}
		}

		return isStop;
	}

	/**
	 * Attack type 3, a squash. In AttackA 0 the speed UserDataFlt1 grows 1.5 per step up to 10.5
	 * over 7 steps. That moves the card 42 units and shrinks its height by speed - 1 each step, 35
	 * in all. AttackA 1 starts the speed at 7 and lowers it 0.5 per step to a floor of 2. Starting
	 * from the target height, height returns in 7 steps (6.5 + 6 + ... + 3.5 = 35) and Y in 10 (35
	 * + 3 + 2.5 + 2 passes 42), each clamped at its target.
	 */
	private boolean doAttack3(boolean islower) {
		if(isSkillDispear){
			doDispearSkillAtkBigCardwaittime+=Gdx.graphics.getDeltaTime();
			if(doDispearSkillAtkBigCardwaittime > 0.5f){
				DrawItem[] blurs = (DrawItem[]) mCardDI.UserData3;

				if(blurs[3].UserDataFlt0 == 0.0f){
					setCardDIAlpha(blurs[2], 0.2f);
					setCardDIAlpha(blurs[3], 0.2f);
					setCardDIAlpha(mCardDI, 0.0f);
				}

				if(doDispearSkillAtkBigCard()){
					isSkillATK = false;
					isStartNormalAttack = false;
					return true;
				}
			}
			return false;
		}

		// 攻击结束时卡牌应恢复的高度
		float targetHeight = (isSkillATK ? renwuf : 1.0f)
				* (mCardDI.ZCHeight * (mCardDI.UserDataBln3 ? 1.125f : 1.0f));
		// Example target: ZCHeight 100 with UserDataBln3 set and a skill card showing gives 1.3 *
		// 112.5 = 146.25; without either factor the target is simply ZCHeight.
		if (islower) {
			if (AttackA == 0) {
				mCardDI.UserDataFlt1 += 1.5f;
				mCardDI.WorldCenterY -= mCardDI.UserDataFlt1;
				mCardDI.Height -= mCardDI.UserDataFlt1 - 1.0f;
				mCardDI.SubDraws[9].Alpha += 0.12f;
				if (mCardDI.UserDataFlt1 >= 10.0f) {
					mCardDI.SubDraws[9].Alpha = 0.8f;
					mCardDI.UserDataFlt1 = 7.0f;
					AttackA = 1;
				}
			} else if (AttackA == 1) {
				mCardDI.UserDataFlt1 -= 0.5f;
				if (mCardDI.UserDataFlt1 <= 2.0f) {
					mCardDI.UserDataFlt1 = 2.0f;
				}
				mCardDI.WorldCenterY += mCardDI.UserDataFlt1;
				mCardDI.Height += mCardDI.UserDataFlt1;
				mCardDI.SubDraws[9].Alpha -= 0.2f;
				if (mCardDI.Height >= targetHeight) {
					mCardDI.Height = targetHeight;
				}
				if (mCardDI.WorldCenterY >= mCardDI.ZCWorldCenterY) {
					mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
				}
				// Both values are assigned exactly by the clamps above once reached, which lets
				// this end test use ==.
				if (mCardDI.WorldCenterY == mCardDI.ZCWorldCenterY
						&& mCardDI.Height == targetHeight) {
					mCardDI.SubDraws[9].Alpha = 0.0f;
					mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
					mCardDI.Height = (mCardDI.UserDataBln3 ? 1.125f : 1.0f)
							* mCardDI.ZCHeight * (isSkillATK ? renwuf : 1.0f);
					AttackA = 0;
					// Without a skill card the attack ends here; with one, the following calls
					// take the dismiss branch at the top.
					if (!isSkillATK) {
						isStartNormalAttack = false;
						return true;
					}
					isSkillDispear = true;
				}
			}
		} else {
			if (AttackA == 0) {
				mCardDI.UserDataFlt1 += 1.5f;
				mCardDI.WorldCenterY += mCardDI.UserDataFlt1;
				mCardDI.Height -= mCardDI.UserDataFlt1 - 1.0f;
				mCardDI.SubDraws[9].Alpha += 0.12f;
				if (mCardDI.UserDataFlt1 >= 10.0f) {
					mCardDI.SubDraws[9].Alpha = 0.8f;
					mCardDI.UserDataFlt1 = 7.0f;
					AttackA = 1;
				}
			} else if (AttackA == 1) {
				mCardDI.UserDataFlt1 -= 0.5f;
				if (mCardDI.UserDataFlt1 <= 2.0f) {
					mCardDI.UserDataFlt1 = 2.0f;
				}
				mCardDI.WorldCenterY -= mCardDI.UserDataFlt1;
				mCardDI.Height += mCardDI.UserDataFlt1;
				mCardDI.SubDraws[9].Alpha -= 0.2f;
				if (mCardDI.Height >= targetHeight) {
					mCardDI.Height = targetHeight;
				}
				if (mCardDI.WorldCenterY <= mCardDI.ZCWorldCenterY) {
					mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
				}
				if (mCardDI.WorldCenterY == mCardDI.ZCWorldCenterY
						&& mCardDI.Height == targetHeight) {
					mCardDI.SubDraws[9].Alpha = 0.0f;
					mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
					mCardDI.Height = (mCardDI.UserDataBln3 ? 1.125f : 1.0f)
							* mCardDI.ZCHeight * (isSkillATK ? renwuf : 1.0f);
					AttackA = 0;
					if (!isSkillATK) {
						isStartNormalAttack = false;
						return true;
					}
					isSkillDispear = true;
				}
			}
		}
		return false;
	}

	/**
	 * 普通攻击步进
	 * 
	 * @return 是否停止
	 */
	public boolean stepNormalAttack(boolean islower, float displace, float fDisplace) {
		// Advances the normal attack by one frame. It counts the delay down by 0.02, plays
		// "sound_skill_<skillid>" once when the delay elapses, then dispatches on the attack type.
		// Returns false on each call for a type other than 1, 2 or 3.
		boolean isStop = true;
		if ((isStartNormalAttack) && (!IsWaitting)) {
			normalAttackDelay -= 0.02;
			if (normalAttackDelay <= 0) {
				normalAttackDelay = 0.0f;
				if (!isATK) {
					try {
						if (skillid != null)
						SoundEngine.getInstance().playSound("sound_skill_" + skillid);//攻击音效
					} catch (GameException e) {
						e.printStackTrace();
					}
					isATK = true;
				}
			}
			if (!(normalAttackDelay > 0.0f)) {
				if (mAtkType == 1) {
					isStop = doAttack1(islower);
				} else if (mAtkType == 2) {
					isStop = doAttack2(islower);
				} else if (mAtkType == 3) {
					isStop = doAttack3(islower);
				} else {
					isStop = false;
				}
			}
		}

		return isStop;
	}

	/**
	 * Seconds of real frame time waited before the skill card dismiss starts; shared by all attack
	 * types and cleared only when doDispearSkillAtkBigCard finishes.
	 */
	private float doDispearSkillAtkBigCardwaittime;
	/**
	 * 技能大卡消失并恢复为普通卡牌
	 * @return 是否结束
	 */
	private boolean doDispearSkillAtkBigCard(){
		// Reverses doShowSkillAtkBigCard, entered with skillatkstep at 0. blurs[0] and blurs[1]
		// move from 80 units out back to the centre, fading in to 0.2. blurs[2] and blurs[3]
		// spread from the centre to 80 units out, fading away. Speeds grow 3 per step, so this
		// takes 7 steps. When blurs[3] arrives, the card gets its normal art back from
		// UserDataStr0 and UserDataStr1, at rest size, with a white overlay at 0.8. In
		// skillatkstep 2 the overlay drops 0.3 per step (0.5, 0.2, then below 0), and the third
		// step finishes the dismiss.
		if(skillatkstep == 2){
			mCardDI.SubDraws[9].Alpha -= 0.3f;
			if (mCardDI.SubDraws[9].Alpha <= 0.0f) {
				setCardDIAlpha(mCardDI,1.0f);
				mCardDI.SubDraws[9].Alpha = 0.0f;
				mCardDI.SubDraws[9].GameResourceId = "";
				// The rest size drops the renwuf factor: ZCWidth 100 gives 100, or 112.5 for a
				// boss, and the draw offset returns to 0.
				if(isboss){
					mCardDI.Width = mCardDI.ZCWidth*1.125f;
					mCardDI.Height = mCardDI.ZCHeight*1.125f;
					mCardDI.DrawOffsetCenterY = 0;
				}else{
					mCardDI.Width = mCardDI.ZCWidth;
					mCardDI.Height = mCardDI.ZCHeight;
					mCardDI.DrawOffsetCenterY = 0;
				}
				
				DrawItem[] blurs = (DrawItem[]) mCardDI.UserData3;
				
				setCardDIAlpha(blurs[0], 0.0f);
				setCardDIAlpha(blurs[1], 0.0f);
				setCardDIAlpha(blurs[2], 0.0f);
				setCardDIAlpha(blurs[3], 0.0f);
				blurs[0].UserDataFlt0 = 0.0f;
				blurs[1].UserDataFlt0 = 0.0f;
				blurs[2].UserDataFlt0 = 0.0f;
				blurs[3].UserDataFlt0 = 0.0f;
				skillatkstep = 0;
				doDispearSkillAtkBigCardwaittime = 0.0f;
				// The sub-draws hidden by startSkillAttack are shown again now that the normal
				// card is back.
				if(isboss){
					mCardDI.BackSubDraws[1].IsDraw = true;
				}
				mCardDI.SubDraws[12].IsDraw = true;
				return true;
			}
		}else{
			if(mCardDI.UserData3 != null && mCardDI.UserData3 instanceof DrawItem[]){
				DrawItem[] blurs = (DrawItem[]) mCardDI.UserData3;
				blurs[0].UserDataFlt0 += 3.0f;
				blurs[0].WorldCenterX += blurs[0].UserDataFlt0;
				setCardDIAlpha(blurs[0], blurs[0].Alpha + 0.04f >=0.2f?0.2f:blurs[0].Alpha + 0.04f);
				if(blurs[0].WorldCenterX >= mCardDI.ZCWorldCenterX ){
					blurs[0].WorldCenterX = mCardDI.ZCWorldCenterX ;
					setCardDIAlpha(blurs[0], 0.2f);
				}
				
				blurs[1].UserDataFlt0 += 3.0f;
				blurs[1].WorldCenterX -= blurs[1].UserDataFlt0;
				setCardDIAlpha(blurs[1], blurs[1].Alpha + 0.04f >=0.2f?0.2f:blurs[1].Alpha + 0.04f);
				if(blurs[1].WorldCenterX <= mCardDI.ZCWorldCenterX ){
					blurs[1].WorldCenterX = mCardDI.ZCWorldCenterX ;
					setCardDIAlpha(blurs[1], 0.2f);
				}
				
				blurs[2].UserDataFlt0 += 3.0f;
				blurs[2].WorldCenterX -= blurs[2].UserDataFlt0;
				setCardDIAlpha(blurs[2], blurs[2].Alpha - 0.04f <=0.0f?0.0f:blurs[2].Alpha - 0.04f);
				if(blurs[2].WorldCenterX <= mCardDI.ZCWorldCenterX - 80.0f){
					blurs[2].WorldCenterX = mCardDI.ZCWorldCenterX - 80.0f ;
					setCardDIAlpha(blurs[2], 0.0f);
				}
				
				blurs[3].UserDataFlt0 += 3.0f;
				blurs[3].WorldCenterX += blurs[3].UserDataFlt0;
				setCardDIAlpha(blurs[3], blurs[3].Alpha - 0.04f <=0.0f?0.0f:blurs[3].Alpha - 0.04f);
				if(blurs[3].WorldCenterX >= mCardDI.ZCWorldCenterX + 80.0f ){
					blurs[3].WorldCenterX = mCardDI.ZCWorldCenterX + 80.0f ;
					setCardDIAlpha(blurs[3], 0.0f);
					
					// 残影散开后恢复为普通卡牌
					skillatkstep = 2;
					setCardDIAlpha(mCardDI,1.0f);
					mCardDI.SubDraws[9].GameResourceId = "battle_white";
					mCardDI.SubDraws[9].Alpha = 0.8f;
					mCardDI.SubDraws[1].GameResourceId = mCardDI.UserDataStr0;
					mCardDI.SubDraws[1].ZCWidth = 120.0f;
					mCardDI.SubDraws[1].ZCHeight = 126.0f;
					mCardDI.SubDraws[1].SubCenterX = 0.0f;
					mCardDI.SubDraws[1].SubCenterY = 0.0f;
					mCardDI.SubDraws[4].GameResourceId= "battle_zhandou"+rank+"d";
					mCardDI.SubDraws[2].GameResourceId= mCardDI.UserDataStr1;
					mCardDI.SubDraws[2].ZCWidth = 120.0f;
					mCardDI.SubDraws[2].ZCHeight = 126.0f;
					mCardDI.SubDraws[2].SubCenterX = 0.0f;
					mCardDI.SubDraws[2].SubCenterY = 0.0f;
					
					if(isboss){
						mCardDI.Width = mCardDI.ZCWidth*1.125f;
						mCardDI.Height = mCardDI.ZCHeight*1.125f;
						mCardDI.DrawOffsetCenterY = 0;
					}else{
						mCardDI.Width = mCardDI.ZCWidth;
						mCardDI.Height = mCardDI.ZCHeight;
						mCardDI.DrawOffsetCenterY = 0;
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * 暴击动画
	 * 
	 */
	public void startCrit(float Hurtdelay, boolean isSkill) {
		// Arms the crit effect, resetting the pulse, the sound flag and the follow-up doCTCRenWu
		// phase; isSkill picks which sound plays.
		isStartCrit = true;
		critacc = 0.0f;
		critf = 50;
		iscritfinish = false;
		this.critDelay = Hurtdelay;
		this.isSkill = isSkill;
		isCTC = false;
		isdoctcrenwu = false;
	}

	public boolean isStartCrit() {
		return isStartCrit;
	}

	public void setCritDelay(float critDelay) {
		this.critDelay = critDelay;
	}

	/**
	 * Delay before the crit starts, counted down 0.02 per stepCrit call.
	 */
	private float critDelay;

	private boolean isSkill;

	/**
	 * One crit frame in three phases: grow, shrink, then doCTCRenWu. The rest width is ZCWidth *
	 * scale * skillScale, and height is recomputed from width so the rest aspect ratio is kept.
	 * With fDisplace 1 and a rest width of 100, the speed 1.5, 3, 4.5, ... pushes the width past
	 * 150 on step 8, where it is clamped. The shrink speed -1, -2, ... brings it back under 100 on
	 * step 10. Returns true only once doCTCRenWu finishes.
	 */
	public boolean stepCrit(float fDisplace) {
		boolean isstopC = true;
		if ((isStartCrit) && (!IsWaitting)) {
			critDelay -= 0.02;
			if (critDelay <= 0) {
				if (!isCTC) {
					try {
						if (!isSkill) {
							SoundEngine.getInstance().playSound("sound_cri");
						} else {
							SoundEngine.getInstance().playSound("sound_skill_cri");
						}
					} catch (GameException e) {
						e.printStackTrace();
					}
					isCTC = true;
				}
				critDelay = 0.0f;
			}
			if (!(critDelay > 0.0f)) {
				// UserDataBln3 adds the 1.125 factor and an active skill card adds renwuf,
				// matching the rest sizes used by the attack and skill code.
				float scale = mCardDI.UserDataBln3 ? 1.125f : 1.0f;
				float skillScale = isSkillATK ? renwuf : 1.0f;
				if (isdoctcrenwu) {
					if (doCTCRenWu()) {
						isStartCrit = false;
						// notifyWaitting is reached only when the whole crit, including
						// doCTCRenWu, has completed.
						notifyWaitting();
						return true;
					}
				} else if (!iscritfinish) {
					// 放大
					critacc += 1.5f * fDisplace;
					mCardDI.Width += critacc;
					mCardDI.Height = mCardDI.ZCHeight * scale * skillScale
							/ (skillScale * (mCardDI.ZCWidth * scale)) * mCardDI.Width;
					if (mCardDI.Width >= skillScale * (mCardDI.ZCWidth * scale) + critf) {
						mCardDI.Width = skillScale * (mCardDI.ZCWidth * scale) + critf;
						mCardDI.Height = skillScale * (mCardDI.ZCHeight * scale)
								/ (scale * mCardDI.ZCWidth * skillScale) * mCardDI.Width;
						critacc = 0.0f;
						iscritfinish = true;
					}
				} else {
					// 缩回
					critacc -= 1.0f * fDisplace;
					mCardDI.Width += critacc;
					mCardDI.Height = mCardDI.ZCHeight * scale * skillScale
							/ (skillScale * (mCardDI.ZCWidth * scale)) * mCardDI.Width;
					if (mCardDI.Width <= skillScale * (mCardDI.ZCWidth * scale)) {
						mCardDI.Width = skillScale * (mCardDI.ZCWidth * scale);
						mCardDI.Height = scale * mCardDI.ZCHeight * skillScale;
						critacc = 0.0f;
						iscritfinish = false;
						isdoctcrenwu = true;
					}
				}
				isstopC = false;
			}
		}

		return isstopC;
	}

	/**
	 * 暴击人物飞过动画
	 * 
	 * @return 是否结束
	 */
	private boolean doCTCRenWu() {
		// Moves the DrawItem held in UserData4. While its UserDataBln0 is false, it fades in by
		// 0.1 per step and drifts right by 0.6 per step. It switches once it is fully opaque and
		// at or past x 320, where x is pinned. It then fades by 0.15 per step while its rightward
		// speed grows by 1 per step, and returns true on about the seventh step, when alpha
		// reaches 0. It clears its own counters for the next crit. If UserData4 is null or not a
		// DrawItem, this returns false.
		if (mCardDI.UserData4 != null && mCardDI.UserData4 instanceof DrawItem) {
			DrawItem renwu = (DrawItem) mCardDI.UserData4;
			if (!renwu.UserDataBln0) {
				renwu.Alpha += 0.1f;
				if (renwu.Alpha >= 1.0f) {
					renwu.Alpha = 1.0f;
				}
				renwu.WorldCenterX += 0.6f;
				if (renwu.WorldCenterX >= 320.0f && renwu.Alpha == 1.0f) {
					renwu.WorldCenterX = 320.0f;
					renwu.UserDataBln0 = true;
				}
			} else {
				renwu.Alpha -= 0.15f;
				if (renwu.Alpha <= 0.0f) {
					renwu.Alpha = 0.0f;
				}
				renwu.UserDataFlt0 += 1.0f;
				renwu.WorldCenterX += renwu.UserDataFlt0;
				if (renwu.Alpha == 0.0f) {
					renwu.UserDataFlt0 = 0.0f;
					renwu.UserDataBln0 = false;
					return true;
				}
			}
		}
		return false;
	}
 
	/**
	 * 闪避动画
	 * 
	 */
	public void startDodge(float Hurtdelay, float dispeartime) {
		// Arms the dodge with its hold time dispeartime; the offset, speed and phase flag are
		// reset to their defaults.
		isStartDodge = true;
		dodacc = 0.0f;
		dodf = 30;
		isdodfinish = false;
		this.DodgeDelay = Hurtdelay;
		this.dispeartime = dispeartime;
	}

	public boolean isStartDodge() {
		return isStartDodge;
	}

	/**
	 * Dodge动画
	 * 
	 * @param DodgeDelay
	 */
	public void setDodgeDelay(float DodgeDelay) {
		this.DodgeDelay = DodgeDelay;
	}

	/**
	 * Delay before the dodge starts, counted down 0.02 per stepDodge call.
	 */
	private float DodgeDelay;

	/**
	 * One dodge frame. The card drops to alpha 0 within two steps (0.8 per step) while moving away
	 * from rest with a speed that grows by fDisplace per step. With fDisplace 1 it covers 1, 3, 6,
	 * ..., 36 units and is pinned at the 30-unit offset on step 8. It stays there until
	 * dispeartime runs out, then comes back the same way in 8 steps. On the way back alpha rises
	 * only 0.05 per step, reaching 0.4, and is set to 1 on arrival. fLeftside moves toward smaller
	 * Y; the other side mirrors it.
	 */
	public boolean stepDodge(boolean fLeftside, float fDisplace) {
		boolean isstopD = true;
		if ((isStartDodge) && (!IsWaitting)) {
			DodgeDelay -= 0.02;
			if (DodgeDelay <= 0) {
				DodgeDelay = 0.0f;

			}
			if (!(DodgeDelay > 0.0f)) {

				if (fLeftside) {
					if (!isdodfinish) {
						dodacc -= 1.0f * fDisplace;
						mCardDI.Alpha -= 0.8f;
						if (mCardDI.Alpha <= 0.0f) {
							mCardDI.Alpha = 0.0f;
						}
						mCardDI.WorldCenterY += dodacc;
						if (mCardDI.WorldCenterY <= mCardDI.ZCWorldCenterY
								- dodf) {
							mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY
									- dodf;
							dodacc = 0.0f;
							// Each held step zeroes the speed, so the next step's small move is
							// clamped again and this branch repeats until the hold time is used
							// up.
							dispeartime -= 0.02;
							if (dispeartime <= 0) {
								dispeartime = 0.0f;
								isdodfinish = true;
							}
						}
						isstopD = false;

					} else {
						dodacc += 1.0f * fDisplace;
						mCardDI.Alpha += 0.05f;
						if (mCardDI.Alpha >= 1.0f) {
							mCardDI.Alpha = 1.0f;
						}
						mCardDI.WorldCenterY += dodacc;
						if (mCardDI.WorldCenterY >= mCardDI.ZCWorldCenterY) {
							mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
							dodacc = 0.0f;
							mCardDI.Alpha = 1.0f;
							isdodfinish = false;
							isStartDodge = false;
							// notifyWaitting is reached only once the card is back at rest with
							// full alpha.
							notifyWaitting();
							isstopD = true;
						} else {
							isstopD = false;
						}
					}
				} else {
					if (!isdodfinish) {
						dodacc += 1.0f * fDisplace;
						mCardDI.Alpha -= 0.8f;
						if (mCardDI.Alpha <= 0.0f) {
							mCardDI.Alpha = 0.0f;
						}
						mCardDI.WorldCenterY += dodacc;
						if (mCardDI.WorldCenterY >= mCardDI.ZCWorldCenterY
								+ dodf) {
							mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY
									+ dodf;
							dodacc = 0.0f;
							dispeartime -= 0.02;
							if (dispeartime <= 0) {
								dispeartime = 0.0f;
								isdodfinish = true;
							}
						}
						isstopD = false;

					} else {
						dodacc -= 1.0f * fDisplace;
						mCardDI.Alpha += 0.05f;
						if (mCardDI.Alpha >= 1.0f) {
							mCardDI.Alpha = 1.0f;
						}
						mCardDI.WorldCenterY += dodacc;
						if (mCardDI.WorldCenterY <= mCardDI.ZCWorldCenterY) {
							mCardDI.WorldCenterY = mCardDI.ZCWorldCenterY;
							dodacc = 0.0f;
							mCardDI.Alpha = 1.0f;
							isdodfinish = false;
							isStartDodge = false;
							notifyWaitting();
							isstopD = true;
						} else {
							isstopD = false;
						}
					}
				}
			}
		}

		return isstopD;
	}
	/**
	 * 血量百分比变化
	 * 
	 */
	public void startHPChange(float Hurtdelay, int hpchange) {
		// Arms an HP bar change. SubDraws[8].ZCWidth is the bar width, and its UserDataFlt0 keeps
		// the width the change starts from.
		isStartHPChange = true;
		hpacc = 0.0f;
		hpacc2 = 0.0f;
		this.hpchange = hpchange;
		this.HPChangeDelay = Hurtdelay;
		this.mCardDI.SubDraws[8].UserDataFlt0 = this.mCardDI.SubDraws[8].ZCWidth;
	}

	public boolean isStartHPChange() {
		return isStartHPChange;
	}

	/**
	 * 血量百分比变化
	 * 
	 * @param DodgeDelay
	 */
	public void setHPChangeDelay(float DodgeDelay) {
		this.HPChangeDelay = DodgeDelay;
	}

	/**
	 * Delay before the bar starts changing, counted down 0.02 per stepHpChange call.
	 */
	private float HPChangeDelay;

	/**
	 * One frame of the HP bar change. The target width is the starting width plus hpchange / maxhp
	 * * maxhpwidth. With maxhp 1000, maxhpwidth 100, a start of 80 and hpchange -300, the target
	 * is 50. The width moves with a speed that grows 0.2 * fDisplace per step, so the 30-unit drop
	 * passes 50 on step 17 (0.2 * 17 * 18 / 2 = 30.6) and is snapped to 50. SubCenterX is
	 * recomputed each time so the bar's left edge stays at ZCSubCenterX - maxhpwidth / 2.
	 */
	public boolean stepHpChange( int maxhp, float maxhpwidth,  float fDisplace) {
		boolean isstopHP = true;
		if ((isStartHPChange) && (!IsWaitting)) {
			HPChangeDelay -= 0.02;
			if (HPChangeDelay <= 0) {
				HPChangeDelay = 0.0f;

			}
			if (!(HPChangeDelay > 0.0f)) {

				if (hpchange >= 0) {// 加

					hpacc += 0.2f * fDisplace;
					this.mCardDI.SubDraws[8].ZCWidth += hpacc;
					changeHPColor(maxhpwidth);
					this.mCardDI.SubDraws[8].SubCenterX = this.mCardDI.SubDraws[8].ZCSubCenterX - maxhpwidth/2 + this.mCardDI.SubDraws[8].ZCWidth/2;
					// A gain that reaches full width stops there: at the target if the target is
					// still below full, otherwise at maxhpwidth.
					if (this.mCardDI.SubDraws[8].ZCWidth >= maxhpwidth) {
						if(mCardDI.SubDraws[8].UserDataFlt0
								+ hpchange
								/ (float) maxhp * maxhpwidth < maxhpwidth ){
							this.mCardDI.SubDraws[8].ZCWidth = mCardDI.SubDraws[8].UserDataFlt0
							+ hpchange
							/ (float) maxhp * maxhpwidth;
							this.mCardDI.SubDraws[8].UserDataFlt0 = this.mCardDI.SubDraws[8].ZCWidth;
							this.mCardDI.SubDraws[8].SubCenterX = this.mCardDI.SubDraws[8].ZCSubCenterX - maxhpwidth/2 + this.mCardDI.SubDraws[8].ZCWidth/2;
							hpacc = 0.0f;
						}else{
							this.mCardDI.SubDraws[8].ZCWidth = maxhpwidth;
							this.mCardDI.SubDraws[8].UserDataFlt0 = this.mCardDI.SubDraws[8].ZCWidth;
							this.mCardDI.SubDraws[8].SubCenterX = this.mCardDI.SubDraws[8].ZCSubCenterX - maxhpwidth/2 + this.mCardDI.SubDraws[8].ZCWidth/2;
							hpacc = 0.0f;
						}
						changeHPColor(maxhpwidth);
						isStartHPChange = false;
						
						isstopHP = true;
					} else {
						if(this.mCardDI.SubDraws[8].ZCWidth >= mCardDI.SubDraws[8].UserDataFlt0
								+ hpchange
								/ (float) maxhp * maxhpwidth){
							this.mCardDI.SubDraws[8].ZCWidth = mCardDI.SubDraws[8].UserDataFlt0
							+ hpchange
							/ (float) maxhp * maxhpwidth; 
							this.mCardDI.SubDraws[8].UserDataFlt0 = this.mCardDI.SubDraws[8].ZCWidth;
							this.mCardDI.SubDraws[8].SubCenterX = this.mCardDI.SubDraws[8].ZCSubCenterX - maxhpwidth/2 + this.mCardDI.SubDraws[8].ZCWidth/2;
							hpacc = 0.0f;
							changeHPColor(maxhpwidth);
							isStartHPChange = false;
							isstopHP = true;
						}else{
							isstopHP = false;
						}
						
						
					}
				} else if (hpchange < 0) {// 减

					hpacc2 -= 0.2f * fDisplace;
					this.mCardDI.SubDraws[8].ZCWidth += hpacc2;
					changeHPColor(maxhpwidth);
					this.mCardDI.SubDraws[8].SubCenterX = this.mCardDI.SubDraws[8].ZCSubCenterX - maxhpwidth/2 + this.mCardDI.SubDraws[8].ZCWidth/2;
					// A loss that reaches zero width stops at the target if it is still above 0,
					// and then starts the death wipe only when UserDataInt3 is 0 or less.
					// Otherwise the bar is emptied and startDie(0.6) is called. In both death
					// cases notifyWaitting follows.
					if (this.mCardDI.SubDraws[8].ZCWidth <= 0) {
						if(mCardDI.SubDraws[8].UserDataFlt0
								+ hpchange
								/ (float) maxhp * maxhpwidth > 0 ){
							this.mCardDI.SubDraws[8].ZCWidth = mCardDI.SubDraws[8].UserDataFlt0
							+ hpchange
							/ (float) maxhp * maxhpwidth;
							this.mCardDI.SubDraws[8].UserDataFlt0 = this.mCardDI.SubDraws[8].ZCWidth;
							this.mCardDI.SubDraws[8].SubCenterX = this.mCardDI.SubDraws[8].ZCSubCenterX - maxhpwidth/2 + this.mCardDI.SubDraws[8].ZCWidth/2;
							hpacc2 = 0.0f;
							
							if(mCardDI.UserDataInt3 <= 0){
								Log.d("zbh", "hpdie1~~~~");
								startDie(0.6f);
								notifyWaitting(); 
							}
							
						}else{
							this.mCardDI.SubDraws[8].ZCWidth = 0;
							this.mCardDI.SubDraws[8].UserDataFlt0 = this.mCardDI.SubDraws[8].ZCWidth;
							this.mCardDI.SubDraws[8].SubCenterX = this.mCardDI.SubDraws[8].ZCSubCenterX - maxhpwidth/2 + this.mCardDI.SubDraws[8].ZCWidth/2;
							hpacc2 = 0.0f;
							
							Log.d("zbh", "hpdie~~~~");
							startDie(0.6f);
							notifyWaitting(); 
						}
						changeHPColor(maxhpwidth);
						isStartHPChange = false;
						isstopHP = true; 
					} else {
						// A loss that stops above zero ends at the target without starting the
						// death wipe.
						if (this.mCardDI.SubDraws[8].ZCWidth <= mCardDI.SubDraws[8].UserDataFlt0
								+ hpchange
								/ (float) maxhp * maxhpwidth){
							this.mCardDI.SubDraws[8].ZCWidth = mCardDI.SubDraws[8].UserDataFlt0
							+ hpchange
							/ (float) maxhp * maxhpwidth;
							this.mCardDI.SubDraws[8].UserDataFlt0 = this.mCardDI.SubDraws[8].ZCWidth;
							this.mCardDI.SubDraws[8].SubCenterX = this.mCardDI.SubDraws[8].ZCSubCenterX - maxhpwidth/2 + this.mCardDI.SubDraws[8].ZCWidth/2;
							hpacc2 = 0.0f;
							changeHPColor(maxhpwidth);
							isStartHPChange = false;
							isstopHP = true;
						}else{
							isstopHP = false;
						} 
						
						
					}

				}

			}
		}

		return isstopHP;
	}
	
	/**
	 * Picks the bar resource from the fill ratio: 0.75 and up gives "battle_blood1", 0.5 to below
	 * 0.75 "battle_blood2", 0.25 to below 0.5 "battle_blood3", and anything lower "battle_blood4".
	 * For example, a width of 50 out of 100 gives "battle_blood2".
	 */
	private void changeHPColor( float maxwidth){
		if(this.mCardDI.SubDraws[8].ZCWidth / maxwidth >= 0.75  ){
			this.mCardDI.SubDraws[8].GameResourceId = "battle_blood1";
		}else if(this.mCardDI.SubDraws[8].ZCWidth / maxwidth >= 0.5  &&
				this.mCardDI.SubDraws[8].ZCWidth / maxwidth < 0.75 ){
			this.mCardDI.SubDraws[8].GameResourceId = "battle_blood2";
		}else if(this.mCardDI.SubDraws[8].ZCWidth / maxwidth >= 0.25  &&
				this.mCardDI.SubDraws[8].ZCWidth / maxwidth < 0.5 ){
			this.mCardDI.SubDraws[8].GameResourceId = "battle_blood3";
		}else{
			this.mCardDI.SubDraws[8].GameResourceId = "battle_blood4";
		}
	}
	
	
	/**
	 * Darkens the card by lowering Light with a speed that grows 0.01 * fDisplace per call. From a
	 * Light of 1 with fDisplace 1 it drops 0.01, 0.03, 0.06, ... and reaches the 0.5 floor on the
	 * tenth call. Unlike the step methods, it has no start flag, delay or IsWaitting check.
	 */
	public boolean die(float fDisplace){
		lightacc += 0.01f * fDisplace;
		mCardDI.Light -= lightacc;
		boolean isstopDie ;
		if(mCardDI.Light <= 0.5){
			mCardDI.Light = 0.5f;
			lightacc  = 0.0f;
			isstopDie =  true;
		}else{
			isstopDie =  false;
		}
		return isstopDie;
	}
	
	/***
	 * 开始出现动画
	 */
	public void startAppear(float Hurtdelay) {
		// stepAppear only adds to the current alphas, so the length of the fade depends on where
		// they start.
		isStartAppear = true;
		this.AppearDelay = Hurtdelay;
	}

	public boolean isStartAppear() {
		return isStartAppear;
	}

	/**
	 * Fades the card and sub-draws 1 to 6, 10 and 11 in at 0.08 per step; from 0 the card passes 1
	 * on step 13 (1.04) and is clamped. Sub-draws 7 and 8 are faded by stepBloodSlotAppear and
	 * stepBloodAppear, and overlay 9 is left alone. The end is decided by the card's own alpha,
	 * and each listed sub-draw is set to 1 at that point.
	 */
	public boolean stepAppear() {

		boolean isstopA = true;

		if ((isStartAppear) && (!IsWaitting)) {
			AppearDelay -= 0.02;

			if (AppearDelay <= 0) {
				AppearDelay = 0.0f;

			}
			if (!(AppearDelay > 0.0f)) {
				mCardDI.Alpha += 0.08f;
				this.mCardDI.SubDraws[1].Alpha +=0.08f;
				this.mCardDI.SubDraws[2].Alpha +=0.08f;
				this.mCardDI.SubDraws[3].Alpha +=0.08f;
				this.mCardDI.SubDraws[4].Alpha +=0.08f;
				this.mCardDI.SubDraws[5].Alpha +=0.08f;
				this.mCardDI.SubDraws[6].Alpha +=0.08f;
				this.mCardDI.SubDraws[10].Alpha +=0.08f;
				this.mCardDI.SubDraws[11].Alpha +=0.08f;
				if (mCardDI.Alpha >= 1.0f) {
					mCardDI.Alpha = 1.0f; 
					this.mCardDI.SubDraws[1].Alpha = 1.0f;
					this.mCardDI.SubDraws[2].Alpha = 1.0f;
					this.mCardDI.SubDraws[3].Alpha = 1.0f;
					this.mCardDI.SubDraws[4].Alpha = 1.0f;
					this.mCardDI.SubDraws[5].Alpha = 1.0f;
					this.mCardDI.SubDraws[6].Alpha = 1.0f;
					this.mCardDI.SubDraws[10].Alpha = 1.0f;
					this.mCardDI.SubDraws[11].Alpha = 1.0f;

					isStartAppear = false;

					isstopA = true;

				} else {
					isstopA = false;
				}
			}
		}

		return isstopA;
	}

	/**
	 * Arms the fade-in of sub-draw 7, run by stepBloodSlotAppear.
	 */
	public void startBloodSlotAppear(float Hurtdelay) {
		isStartBloodSlotAppear = true;
		this.BloodSlotAppearDelay = Hurtdelay;
	}

	public boolean isStartBloodSlotAppear() {
		return isStartBloodSlotAppear;
	}

	/**
	 * Fades sub-draw 7 in at 0.08 per step, which takes 13 steps from 0 to full.
	 */
	public boolean stepBloodSlotAppear() {

		boolean isstopBS = true;

		if ((isStartBloodSlotAppear) && (!IsWaitting)) {
			BloodSlotAppearDelay -= 0.02;

			if (BloodSlotAppearDelay <= 0) {
				BloodSlotAppearDelay = 0.0f;

			}
			if (!(BloodSlotAppearDelay > 0.0f)) {
				mCardDI.SubDraws[7].Alpha += 0.08f;
				if (mCardDI.SubDraws[7].Alpha >= 1.0f) {
					mCardDI.SubDraws[7].Alpha = 1.0f;

					isStartBloodSlotAppear = false;

					isstopBS = true;

				} else {
					isstopBS = false;
				}
			}
		}

		return isstopBS;
	}

	/**
	 * Arms the fade-in of the HP bar, sub-draw 8, run by stepBloodAppear.
	 */
	public void startBloodAppear(float Hurtdelay) {
		isStartBloodAppear = true;
		this.BloodAppearDelay = Hurtdelay;
	}

	public boolean isStartBloodAppear() {
		return isStartBloodAppear;
	}

	/**
	 * Fades sub-draw 8 in at 0.08 per step, which takes 13 steps from 0 to full.
	 */
	public boolean stepBloodAppear() {

		boolean isstopB = true;

		if ((isStartBloodAppear) && (!IsWaitting)) {
			BloodAppearDelay -= 0.02;

			if (BloodAppearDelay <= 0) {
				BloodAppearDelay = 0.0f;

			}
			if (!(BloodAppearDelay > 0.0f)) {
				mCardDI.SubDraws[8].Alpha += 0.08f;
				if (mCardDI.SubDraws[8].Alpha >= 1.0f) {
					mCardDI.SubDraws[8].Alpha = 1.0f;

					isStartBloodAppear = false;

					isstopB = true;

				} else {
					isstopB = false;
				}
			}
		}

		return isstopB;
	}

	/**
	 * Current size of the entrance zoom; it starts at 800 and stepBigAppear pushes it down toward
	 * the rest size.
	 */
	private float StartBigWidth = 800, StartBigHeight = 800;

	/**
	 * Resets the zoom size to 800 but not mCardDI.UserDataFlt0, which stepBigAppear uses as the
	 * shrink speed, so the timing below assumes that field is 0 when the zoom starts.
	 */
	public void startBigAppear(float Hurtdelay) {
		isStartBigAppear = true;
		StartBigWidth = 800;
		StartBigHeight = 800;
		this.BigAppearDelay = Hurtdelay;
	}

	public boolean isStartBigAppear() {
		return isStartBigAppear;
	}

	/**
	 * Zoom entrance. The alpha of the card and sub-draws 1 to 6 and 10 rises 0.1 per step, while
	 * width and height shrink by a speed growing 12 per step (12, 36, 72, ..., 792 over 11 steps).
	 * For a ZCHeight of 133 the height clamps on step 11 (800 - 792 = 8). That step plays the
	 * entrance sound and shakes the camera unless it is already shaking. It still returns false;
	 * the next call returns true because isStartBigAppear has been cleared.
	 */
	public boolean stepBigAppear() {

		boolean isstopB = true;

		if ((isStartBigAppear) && (!IsWaitting)) {
			BigAppearDelay -= 0.02;

			if (BigAppearDelay <= 0) {
				BigAppearDelay = 0.0f;

			}
			if (!(BigAppearDelay > 0.0f)) {
				mCardDI.Alpha += 0.1f;
				this.mCardDI.SubDraws[1].Alpha +=0.1f;
				this.mCardDI.SubDraws[2].Alpha +=0.1f;
				this.mCardDI.SubDraws[3].Alpha +=0.1f;
				this.mCardDI.SubDraws[4].Alpha +=0.1f;
				this.mCardDI.SubDraws[5].Alpha +=0.1f;
				this.mCardDI.SubDraws[6].Alpha +=0.1f;
				this.mCardDI.SubDraws[10].Alpha +=0.1f;
				if (mCardDI.Alpha >= 1.0f) {
					mCardDI.Alpha = 1.0f; 
					this.mCardDI.SubDraws[1].Alpha = 1.0f;
					this.mCardDI.SubDraws[2].Alpha = 1.0f;
					this.mCardDI.SubDraws[3].Alpha = 1.0f;
					this.mCardDI.SubDraws[4].Alpha = 1.0f;
					this.mCardDI.SubDraws[5].Alpha = 1.0f;
					this.mCardDI.SubDraws[6].Alpha = 1.0f;
					this.mCardDI.SubDraws[10].Alpha = 1.0f;

				}

				mCardDI.UserDataFlt0 += 12.0f;
				StartBigWidth -= mCardDI.UserDataFlt0;
				StartBigHeight -= mCardDI.UserDataFlt0;
				mCardDI.Width = StartBigWidth;
				mCardDI.Height = StartBigHeight;
				if (mCardDI.Width <= mCardDI.ZCWidth) {
					mCardDI.Width = mCardDI.ZCWidth;
				}
				if (mCardDI.Height <= mCardDI.ZCHeight) {
					mCardDI.Height = mCardDI.ZCHeight;
					try {
						SoundEngine.getInstance().playSound("sound_entrance");
					} catch (GameException e) {
						e.printStackTrace();
					}
					try {
						if (!DrawEngine.getInstance().getCamera().isShacking()) {
							DrawEngine.getInstance().getCamera().startShake(4, 1);
						}
					} catch (GameException e) {
						e.printStackTrace();
					}

					isStartBigAppear = false;
				}

				isstopB = false;
			}
		}

		return isstopB;
	}

	/**
	 * Arms the HP bar fill, run by stepBloodAnim.
	 */
	public void startBloodAnim(float Hurtdelay) {
		isStartBloodAnim = true;
		this.BloodAnimDelay = Hurtdelay;
	}

	public boolean isStartBloodAnim() {
		return isStartBloodAnim;
	}

	/**
	 * Grows the HP bar by 4 units per step up to curmaxhpwidth, keeping its left edge at
	 * ZCSubCenterX - maxhpwidth / 2; filling from 0 to 100 takes 25 steps. The clamp assigns
	 * curmaxhpwidth exactly, which makes the == end test hold. A bar already wider than
	 * curmaxhpwidth is cut down to it on the first step.
	 */
	public boolean stepBloodAnim(float maxhpwidth, float curmaxhpwidth, AnimationFilterEngine mAnimFilter) {

		boolean isstopBA = true;

		if ((isStartBloodAnim) && (!IsWaitting)) {
			BloodAnimDelay -= 0.02;

			if (BloodAnimDelay <= 0) {
				BloodAnimDelay = 0.0f;

			}
			if (!(BloodAnimDelay > 0.0f)) {
				 
				mCardDI.SubDraws[8].ZCWidth += 4.0f;
				if (mCardDI.SubDraws[8].ZCWidth >= curmaxhpwidth) {
					mCardDI.SubDraws[8].ZCWidth = curmaxhpwidth;
				}
				mCardDI.SubDraws[8].SubCenterX = mCardDI.SubDraws[8].ZCSubCenterX - maxhpwidth/2 + mCardDI.SubDraws[8].ZCWidth / 2;
				if (mCardDI.SubDraws[8].ZCWidth == curmaxhpwidth) {
					isStartBloodAnim = false;

					isstopBA = true;

				} else {
					isstopBA = false;
				}
			}
		}

		return isstopBA;
	}

	/**
	 * Arms the death wipe. The stencil resource is cleared so nothing is masked during the delay.
	 * The stencil is sized 152 x 158 when UserDataBln3 is set, or 145 x 133 otherwise, and centred
	 * on the card's rest position.
	 */
	public void startDie(float Hurtdelay) {
		isStartDie = true;
		this.DieAnimDelay = Hurtdelay;
		mCardDI.StencilRes = null;
		if(mCardDI.UserDataBln3){
			mCardDI.StencilWidth= 152.0f;
			mCardDI.StencilHeight = 158.0f;
		}else{
			mCardDI.StencilWidth= 145.0f;
			mCardDI.StencilHeight = 133.0f;
		}
		
				
		mCardDI.StencilWorldCenterX = mCardDI.ZCWorldCenterX;
		mCardDI.StencilWorldCenterY = mCardDI.ZCWorldCenterY;
	}

	public boolean isStartDie() {
		return isStartDie;
	}

	/**
	 * Once the delay ends, the "mask_masksq" stencil is applied and its height shrinks 5.8 per
	 * step. Its centre is recomputed as ZCWorldCenterY - full / 2 + height / 2, so the edge at
	 * ZCWorldCenterY - full / 2 stays fixed. The half-height uses integer division, 66 for 133 and
	 * 79 for 158. A height of 133 takes 23 steps and 158 takes 28.
	 */
	public boolean stepDie() {
		boolean isstopD = true;

		if ((isStartDie) && (!IsWaitting)) {
			DieAnimDelay -= 0.02;
			if (DieAnimDelay <= 0) {
				DieAnimDelay = 0.0f;
				mCardDI.StencilRes = "mask_masksq";// 遮罩
			}
			if (!(DieAnimDelay > 0.0f)) {
				mCardDI.StencilHeight -= 5.8f;
				mCardDI.StencilWorldCenterY = mCardDI.ZCWorldCenterY -  ( mCardDI.UserDataBln3 ? 158 :133)/2 + mCardDI.StencilHeight/2;
				if (mCardDI.StencilHeight <= 0.0f) {
					mCardDI.StencilHeight = 0.0f;
					isstopD = true;
					isStartDie  = false;
				} else {
					isstopD = false;
				}
			} else {

				isstopD = true;
			}
		}

		return isstopD;
	}

}
