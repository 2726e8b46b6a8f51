/*
 * Relays platform SDK callbacks. Init and update-check results become messages to
 * LauncherActivity's static handler. Login and logout results are written by reflection into
 * static fields and the MsgList of game classes loaded by name through ClassManager.
 */
package com.dravitia.card;

import android.os.Message;
import android.util.Log;

import com.dravitia.card.commu.ErrorProcess;
import com.jaltanex.api.ApiCallBack;
import com.jaltanex.api.modules.loginAndReg.beans.LoginResult;
import com.jaltanex.api.modules.loginAndReg.beans.UpdateClientResult;
import com.jaltanex.api.modules.pay.beans.PayResult;

import java.util.ArrayList;

public class NNPlatfomeCallback implements ApiCallBack {

	public static boolean ISINITED=false;
	@Override
	public void onSdkInited(boolean state, String msg)
	{
		Log.e("Nigel","onSdkInited:"+state+",msg:"+msg);
		// ISINITED is only ever set true here, but the launcher is sent APIINIT whether or not
		// init succeeded.
		if(state)
    		ISINITED=true;
		LauncherActivity.myHandler.sendEmptyMessage(LauncherActivity.APIINIT);
	}

	@Override
	public void onCheckedNewVersion(UpdateClientResult updateClientResult){
		Log.e("Nigel","onCheckedNewVersion:"+updateClientResult.toString());
		// A result of 0 sends UPDATEERROR and 1 sends UPDATE, both carrying the result object. Any
		// other value sends nothing.
		if(updateClientResult.result==0)
		{
			Message msg=new Message();
			msg.what=LauncherActivity.UPDATEERROR;
			msg.obj=updateClientResult;
			LauncherActivity.myHandler.sendMessage(msg);
		}
		if(updateClientResult.result==1)
		{
			Message msg=new Message();
			msg.what=LauncherActivity.UPDATE;
			msg.obj=updateClientResult;
			LauncherActivity.myHandler.sendMessage(msg);
		}
	}

	@Override
	public void onLoginFinish(LoginResult loginResult){
		Log.e("Nigel","onLoginFinish,loginResult:"+loginResult);
		Class<?> UserAccountInfoC=ClassManager.getClassByClassName("com.dravitia.card.gamescenes.GamingScenes$UserAccountInfo");
	    Class<?> UserInfoC=ClassManager.getClassByClassName("com.dravitia.card.gamescenes.GamingScenes$UserInfo");
		// On success the token is stored in SDKTokenId and "SDKVerify" is queued on MsgList.
		// Otherwise the SDK message goes to error processing with the game activity as context.
		if (loginResult.result ==1) {	
				try{
				UserAccountInfoC.getDeclaredField("SDKTokenId").set(null,loginResult.tokenId);
				((ArrayList<String>)(UserInfoC.getDeclaredField("MsgList").get(null))).add("SDKVerify");
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}		
		}
		else{
			ErrorProcess.processGameErrorCode(loginResult.msg,Cardstart.mApp);
		}	 
		try
		{
			// SDKLoginLocked is cleared after both success and failure, so the lock never stays
			// set once a login result arrives.
			UserAccountInfoC.getDeclaredField("SDKLoginLocked").setBoolean(null,false);
		}catch (Exception e1)
		{
			e1.printStackTrace();
		}	
	}

	@Override
	public void onLoginOut() {
		Class<?> UserInfoC=ClassManager.getClassByClassName("com.dravitia.card.gamescenes.GamingScenes$UserInfo");
		try
		{
			((ArrayList<String>)(UserInfoC.getDeclaredField("MsgList").get(null))).add("SDKLoginOut");
		}
		catch (Exception itemex)
		{
			itemex.printStackTrace();
		}
	}

	@Override
	public void onPayDone(PayResult payResult){
		
	}
	
}
