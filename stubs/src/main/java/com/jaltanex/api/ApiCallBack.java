package com.jaltanex.api;

// Stand-in for the jaltanex platform SDK: the callback the game hands to API.initApi.

import com.jaltanex.api.modules.loginAndReg.beans.LoginResult;
import com.jaltanex.api.modules.loginAndReg.beans.UpdateClientResult;
import com.jaltanex.api.modules.pay.beans.PayResult;

public interface ApiCallBack {

	void onSdkInited(boolean state, String msg);

	void onCheckedNewVersion(UpdateClientResult updateClientResult);

	void onLoginFinish(LoginResult loginResult);

	void onLoginOut();

	void onPayDone(PayResult payResult);
}
