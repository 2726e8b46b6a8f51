package com.dravitia.card.commu;

import android.os.Message;
import android.widget.Toast;

import com.dravitia.card.Cardstart;
import com.dravitia.game.application.GameApplication;

/**
 * 发生错误,统一弹出错误提示. The text goes to Cardstart.myHandler as message SHOWDTOAST (4), so it
 * may be called from any thread; the handler shows it as a short toast on the main thread.
 */
public class ErrorProcess {

	// 网络请求失败时的提示
	private static final String SERVER_ERROR_TEXT = "网络异常,请稍后再试";

	/**
	 * Shows msg as it is: a server "Error" text or the game's own text (successes too).
	 */
	public static void processGameErrorCode(String msg, GameApplication app) {
		showToast(msg, app);
	}

	/**
	 * For a request that got no answer or a status other than 200.
	 */
	public static void processServerErrorCode(GameApplication app) {
		showToast(SERVER_ERROR_TEXT, app);
	}

	private static void showToast(String text, GameApplication app) {
		Message msg = new Message();
		msg.what = Cardstart.SHOWDTOAST;
		msg.obj = text;
		msg.arg1 = Toast.LENGTH_SHORT;
		((Cardstart) app).myHandler.sendMessage(msg);
	}
}
