/*
 * Works out whether the player can buy stamina (AP) from the user JSON and shows the matching
 * dialog. checkState picks an APState and writes the current price into the shared tip text, and
 * showDialog then shows a bind, buy or info dialog built from that text. showDialog resets the
 * tips to their templates afterwards, so each checkState should be followed by showDialog or
 * restoreBuyTips. The recharge listeners send the active logic toward the recharge scene.
 */
package com.dravitia.card.tool;

import android.os.Message;

import com.dravitia.card.Cardstart;
import com.dravitia.card.commu.PostEntity;
import com.dravitia.card.dialog.BaseDialog;
import com.dravitia.card.dialog.BindForApDialog;
import com.dravitia.card.dialog.BuyDialog;
import com.dravitia.card.dialog.ConfirmDialog;
import com.dravitia.card.dialog.DialogClickListener;
import com.dravitia.card.gamelogic.GameLogic;
import com.dravitia.card.gamelogic.raid.ActiveStageSelLogic;
import com.dravitia.card.gamelogic.raid.StageSelLogic;
import com.dravitia.card.gamelogic.recharge.RechargeLogic;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.refactor.BaseGameLogic;
import com.dravitia.card.refactor.GameStateManager;
import com.dravitia.card.refactor.GameStateManager.GameScene;

import java.util.EnumMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APUtil {

	/**体力购买提示*/
	public static final EnumMap<APState,String> BUY_AP_TIPS = 
			new EnumMap<APState,String>(APState.class);
	static {
		BUY_AP_TIPS.put(APState.FULL, "您现在体力充沛，不用购买体力哦。");
		BUY_AP_TIPS.put(APState.BUY, "当前体力不足,是否花费/Z$M$购买一次体力？");
		BUY_AP_TIPS.put(APState.RECHARGE, "体力不足，花费/Z$M$可购买一次体力。但是钻石不够哦，是否立即充值？");
		BUY_AP_TIPS.put(APState.SHOWPRIVILEGE, "今日可购买体力的次数已用完，成为高级VIP可获得更多特权");
		BUY_AP_TIPS.put(APState.USEUP, "今日可购买体力的次数已用完，休息休息吧。");
	}
	
	/**
	 * With AP 80 and APLimit 100, the state is not FULL. If APRts is 2 and APPrice is 50 but coins
	 * fall short, the state is RECHARGE with 50 in its text. If APRts is 0, the result is USEUP at
	 * max VIP level and SHOWPRIVILEGE below it. A JSON read error leaves the result null.
	 */
	public static APState checkState() {
		JSONObject User = GamingScenes.UserInfo.User;
		APState state = null;
		try {
			// Only exact equality counts as full, so AP above APLimit still goes on to the
			// purchase checks.
			if (User.getInt("AP") == User.getInt("APLimit")) {
				state = APState.FULL;
			} else {
				int count = User.getInt("APRts");
				if (count > 0) {
					int price = User.getInt("APPrice");
					if (!CardUtil.isCoinEnoughToBuy(price)) {
						state = APState.RECHARGE;
					} else {
						state = APState.BUY;
					}
					// replaceAll swaps every "M" in the template for the price, so price 50 gives
					// "$50$". After this no "M" remains, so a second call before restoreBuyTips
					// keeps the first price.
					replaceStateInfo(state, "M", String.valueOf(price));
				} else {
					if (CardUtil.isMaxVipLevel()) {
						state = APState.USEUP;
					} else {
						state = APState.SHOWPRIVILEGE;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}
	
	private static void replaceStateInfo(APState state,String regularExpression,String replacement) {
		BUY_AP_TIPS.put(state, BUY_AP_TIPS.get(state).replaceAll(regularExpression, replacement));
	}
	
	/**
	 * Returns the Complete flag of the first task whose TaskID is 704, and false if no such task
	 * exists or the JSON cannot be read.
	 */
	private static boolean hasSharedToSocialPlatform() {
		JSONArray tasks = GamingScenes.UserInfo.Tasks;
		try {
			int len = tasks.length();
			for (int i = 0;i < len;i++) {
				JSONObject task = tasks.getJSONObject(i);
				if (704 == task.getInt("TaskID")) {
					return task.getBoolean("Complete");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static void showDialog(APState state,final GameLogic logic) {
		BaseDialog dialog = null;
		// This path is taken only when stamina is not full, the current scene is not Shop and
		// module 1 has not been triggered. getCurrentState is read only when state is not FULL,
		// and it must be non-null by then.
		if (state != APState.FULL && GameStateManager.getInstance().getCurrentState().getScene() 
				!= GameScene.Shop && !ModuleLockTool.hasBeenTriggered(1)) {
			if (!CardUtil.isBoundToSocialPlatform()) {
				// The three buttons each post a different auth message to the app handler, with
				// CardUtil.listener as the payload.
				dialog = new BindForApDialog();
				dialog.setBtnListener(1, new DialogClickListener() {
					@Override
					public void onClick() {
						Message msg = new Message();
						msg.what = Cardstart.SinaWeiboAuth;
						msg.obj = CardUtil.listener;
	        			((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
					}
				});
				dialog.setBtnListener(2, new DialogClickListener() {
					@Override
					public void onClick() {
						Message msg = new Message();
						msg.what = Cardstart.TXWeiboAuth;
						msg.obj = CardUtil.listener;
	        			((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
					}
				});
				dialog.setBtnListener(3, new DialogClickListener() {
					@Override
					public void onClick() {
						Message msg = new Message();
						msg.what = Cardstart.RenrenAuth;
						msg.obj = CardUtil.listener;
	        			((Cardstart) Cardstart.mApp).myHandler.sendMessage(msg);
					}
				});
			} else {
				if (!hasSharedToSocialPlatform()) {
					// A bound account that has not shared requests share content instead of
					// showing any dialog, and resets the tips before returning early.
					PostEntity pe = new PostEntity("Share.GetContent",
							""+((Cardstart) Cardstart.mApp).USERID, "1", "1");
					pe.addNameValuePair("Type", 1+"");
					CardUtil.sendMsg(pe);	
					restoreBuyTips();
					return;
				}
			}
		}
		// Still null when the gate above was not met, or when the account is bound and has already
		// shared.
		if (dialog == null) {
			if (state == APState.BUY || state == APState.RECHARGE) {
				// Stays -1 if APRts cannot be read.
				int count = -1;
				try {
					count = GamingScenes.UserInfo.User.getInt("APRts");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog = new BuyDialog(BUY_AP_TIPS.get(state), count);
				if (state == APState.RECHARGE) {
					((BuyDialog)dialog).setRightBtnText("充 值");
					// In the RECHARGE case the right button leads to recharge rather than buying.
					dialog.setRightBtnListener(createRechargeBtnListener(logic));
				} else {
					dialog.setRightBtnListener(new DialogClickListener() {
						@Override
						public void onClick() {
							try {
								PostEntity pe = new PostEntity("User.BuyAP",
										""+((Cardstart) Cardstart.mApp).USERID, "1", "1");
				    			// The buy request goes through the logic of whatever state is
				    			// current when the button is pressed, and any error is only
				    			// printed.
				    			GameStateManager.getInstance().getCurrentState()
				    					.getGameLogic().sendMsg(pe);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} else {
				// FULL, SHOWPRIVILEGE and USEUP all end here in a confirm dialog; only
				// SHOWPRIVILEGE gets an extra button that opens recharge with privileges shown.
				boolean forShowPrivilege = state == APState.SHOWPRIVILEGE;
				dialog = new ConfirmDialog(BUY_AP_TIPS.get(state), forShowPrivilege ? 1 : 0, null);
				if (forShowPrivilege) {
					((ConfirmDialog)dialog).setCanCelBtnText("查看VIP");
					dialog.setLeftBtnListener(createRechargeBtnListener(logic, true));
				}
			}
		}
		dialog.show();
		// The reset runs after show, so the next checkState starts from clean templates again.
		restoreBuyTips();
	}
	
	private static void restoreBuyTips() {
		BUY_AP_TIPS.put(APState.FULL, "您现在体力充沛，不用购买体力哦。");
		BUY_AP_TIPS.put(APState.BUY, "当前体力不足,是否花费/Z$M$购买一次体力？");
		BUY_AP_TIPS.put(APState.RECHARGE, "体力不足，花费/Z$M$可购买一次体力。但是钻石不够哦，是否立即充值？");
		BUY_AP_TIPS.put(APState.SHOWPRIVILEGE, "今日可购买体力的次数已用完，成为高级VIP可获得更多特权");
		BUY_AP_TIPS.put(APState.USEUP, "今日可购买体力的次数已用完，休息休息吧。");
	}
	
	/**
	 * How the scene changes depends on the logic type: BaseGameLogic switches to Recharge, and the
	 * two stage-select logics get result 5. Any other type gets no scene change, but the
	 * ShowPrivilege flag is still set.
	 */
	public static DialogClickListener createRechargeBtnListener(final GameLogic logic, final boolean showPrivilege) {
		return new DialogClickListener() {
			@Override
			public void onClick() {
				if (logic instanceof BaseGameLogic) {
					((BaseGameLogic)logic).setToWhichScene(GameScene.Recharge);
				} else if (logic instanceof ActiveStageSelLogic) {
					((ActiveStageSelLogic)logic).setResult(5);
				} else if (logic instanceof StageSelLogic) {
					((StageSelLogic)logic).setResult(5);
				}
				RechargeLogic.ShowPrivilege = showPrivilege;
			}
		};
	}
	
	/**
	 * Plain recharge, with privileges not shown.
	 */
	public static DialogClickListener createRechargeBtnListener(final GameLogic logic) {
		return createRechargeBtnListener(logic,false);
	}
	
	/**
	 * Possible results of checkState, each paired with a tip text in BUY_AP_TIPS.
	 */
	public enum APState {
		FULL,
		BUY,
		RECHARGE,
		SHOWPRIVILEGE,
		USEUP,
	}
}
