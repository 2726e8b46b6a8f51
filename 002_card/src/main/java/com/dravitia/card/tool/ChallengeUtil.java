/*
 * Picks and shows the dialog for a stage whose challenge count has run out. checkState reads the
 * stage's Rbtms count and BuyPrice, chooses one of four ChallengeState values, fills the M and T
 * letters of that state's template in the shared BUY_TIPS map, and stores count and stageID in
 * static fields. showDialog must follow it: it builds the dialog from the filled template and the
 * stored values, then restores every template.
 */
package com.dravitia.card.tool;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.dialog.BaseDialog;
import com.dravitia.card.dialog.BuyDialog;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gamelogic.GameLogic;
import com.dravitia.card.refactor.GameStateManager;

import java.util.EnumMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeUtil {
	/**
	 * Text template for each state; this map is shared and mutable, edited in place by
	 * replaceStateInfo and reset by restoreBuyTips.
	 */
	private static final EnumMap<ChallengeState, String> BUY_TIPS = new EnumMap<ChallengeState, String>(
			ChallengeState.class);
	
	/**
	 * Last Rbtms value and stage ID read by checkState; showDialog and the buy click listener read
	 * them later, so the listener sends whatever stageID the latest positive-count check stored.
	 */
	private static int count = -1;
	private static int stageID = -1;

	static {
		BUY_TIPS.put(ChallengeState.BUY,
				"\u5f53\u524d\u6311\u6218\u6b21\u6570\u5df2\u7528\u5b8c,\u662f\u5426\u82b1\u8d39/Z$M$\u989d\u5916\u8d2d\u4e70\u4e00\u6b21$T$\u526f\u672c\u6311\u6218\u6b21\u6570?");
		BUY_TIPS.put(ChallengeState.SHOWPRIVILEGE,
				"\u4eca\u65e5\u53ef\u8d2d\u4e70\u6311\u6218\u6b21\u6570\u5df2\u7528\u5b8c,\u6210\u4e3a\u9ad8\u7ea7VIP\u53ef\u4eab\u53d7\u66f4\u591a\u7279\u6743");
		BUY_TIPS.put(ChallengeState.RECHARGE,
				"\u6311\u6218\u6b21\u6570\u5df2\u7528\u5b8c,\u82b1\u8d39/Z$M$\u53ef\u989d\u5916\u8d2d\u4e70\u4e00\u6b21$T$\u526f\u672c\u6311\u6218\u6b21\u6570\u3002\u4f46\u662f\u94bb\u77f3\u4e0d\u591f\u54e6\uff0c\u662f\u5426\u7acb\u5373\u5145\u503c\uff1f");
		BUY_TIPS.put(ChallengeState.USEUP,
				"\u4eca\u65e5\u53ef\u8d2d\u4e70\u6311\u6218\u6b21\u6570\u5df2\u7528\u5b8c,\u4f11\u606f\u4f11\u606f\u5427\u3002");
	}

	/**
	 * A positive Rbtms leads to BUY when CardUtil reports that BuyPrice can be paid, else
	 * RECHARGE; zero or less leads to USEUP at the highest VIP level, else SHOWPRIVILEGE. Returns
	 * null if a JSON key is missing.
	 */
	public static ChallengeState checkState(JSONObject stageInstanceInfo,
			JSONObject stageData) {
		ChallengeState ret = null;
		try {
			count = stageInstanceInfo.getInt("Rbtms");
			if (count > 0) {
				int buyPrice = stageData.getInt("BuyPrice");
				boolean isDiamondEnough = CardUtil.isCoinEnoughToBuy(buyPrice);
				ret = isDiamondEnough ? ChallengeState.BUY
						: ChallengeState.RECHARGE;

				replaceStateInfo(ret, "M", String.valueOf(buyPrice));
				// Name needs at least two characters; a shorter one makes substring throw
				// StringIndexOutOfBoundsException, which the JSONException catch does not handle.
				replaceStateInfo(ret, "T",
						stageData.getString("Name").substring(0, 2));
				
				stageID = stageData.getInt("StageID");
			} else {
				if (CardUtil.isMaxVipLevel()) {
					ret = ChallengeState.USEUP;
				} else {
					ret = ChallengeState.SHOWPRIVILEGE;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Replaces every match of replaceParam, read as a regex, in the stored template and writes the
	 * result back. A BuyPrice of 50 turns every M into 50. A second checkState before
	 * restoreBuyTips finds those letters already replaced.
	 */
	private static void replaceStateInfo(ChallengeState state,
			String replaceParam, String content) {
		BUY_TIPS.put(state,
				BUY_TIPS.get(state).replaceAll(replaceParam, content));
	}

	public static void showDialog(ChallengeState state, GameLogic gameLogic) {
		BaseDialog dialog;
		// BUY and RECHARGE use a BuyDialog showing the stored count; RECHARGE relabels the right
		// button and wires it to APUtil's recharge listener.
		if (state == ChallengeState.BUY || state == ChallengeState.RECHARGE) {
			dialog = new BuyDialog(BUY_TIPS.get(state), count);
			if (state == ChallengeState.RECHARGE) {
				((BuyDialog) dialog).setRightBtnText("\u5145 \u503c");
				dialog.setRightBtnListener(APUtil.createRechargeBtnListener(gameLogic));
			}else{
				// The purchase request goes through the current game state's GameLogic, not the
				// gameLogic argument, and carries the stageID that is stored when the click
				// happens.
				dialog.setRightBtnListener(new DialogClickListener() {
					@Override
					public void onClick() {
						try {
							PostEntity pe = new PostEntity(
									"InstanceActivity.BuySkillTimes",
									"" + ((Cardstart) Cardstart.mApp).USERID, "1", "1");
							pe.addNameValuePair("stageID",
									String.valueOf(stageID));
							GameStateManager
									.getInstance()
									.getCurrentState()
									.getGameLogic()
									.sendMsg(pe);
						} catch (Exception err) {
							err.printStackTrace();
						}
					}
				});
			}
		} else {
			// USEUP and SHOWPRIVILEGE use a ConfirmDialog; only SHOWPRIVILEGE passes 1 and gets a
			// relabelled cancel button that opens the recharge listener with true.
			boolean isShowPrivilege = ChallengeState.SHOWPRIVILEGE == state;
			dialog = new ConfirmDialog(BUY_TIPS.get(state),
					isShowPrivilege ? 1 : 0, null);
			if(isShowPrivilege){
				((ConfirmDialog)dialog).setCanCelBtnText("\u67e5\u770bVIP");
				dialog.setLeftBtnListener(APUtil.createRechargeBtnListener(gameLogic, true));
			}
		}
		
		dialog.show();
		
		// Runs after show, so the dialog already holds its text; the reset brings back the M and T
		// letters for the next checkState.
		restoreBuyTips();
	}
	
	/**
	 * Must repeat the strings of the static initializer, since it rewrites all four entries to
	 * their unfilled form.
	 */
	private static void restoreBuyTips(){
		BUY_TIPS.put(ChallengeState.BUY,
				"\u5f53\u524d\u6311\u6218\u6b21\u6570\u5df2\u7528\u5b8c,\u662f\u5426\u82b1\u8d39/Z$M$\u989d\u5916\u8d2d\u4e70\u4e00\u6b21$T$\u526f\u672c\u6311\u6218\u6b21\u6570?");
		BUY_TIPS.put(ChallengeState.SHOWPRIVILEGE,
				"\u4eca\u65e5\u53ef\u8d2d\u4e70\u6311\u6218\u6b21\u6570\u5df2\u7528\u5b8c,\u6210\u4e3a\u9ad8\u7ea7VIP\u53ef\u4eab\u53d7\u66f4\u591a\u7279\u6743");
		BUY_TIPS.put(ChallengeState.RECHARGE,
				"\u6311\u6218\u6b21\u6570\u5df2\u7528\u5b8c,\u82b1\u8d39/Z$M$\u53ef\u989d\u5916\u8d2d\u4e70\u4e00\u6b21$T$\u526f\u672c\u6311\u6218\u6b21\u6570\u3002\u4f46\u662f\u94bb\u77f3\u4e0d\u591f\u54e6\uff0c\u662f\u5426\u7acb\u5373\u5145\u503c\uff1f");
		BUY_TIPS.put(ChallengeState.USEUP,
				"\u4eca\u65e5\u53ef\u8d2d\u4e70\u6311\u6218\u6b21\u6570\u5df2\u7528\u5b8c,\u4f11\u606f\u4f11\u606f\u5427\u3002");
	}

	private static enum ChallengeState {
		BUY, RECHARGE, SHOWPRIVILEGE, USEUP;
	}
}
