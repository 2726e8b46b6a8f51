package com.jaltanex.api.modules.loginAndReg.beans;

// Stand-in for the jaltanex platform SDK: the answer of API.loginUI.

public class LoginResult {
	/** 1 = signed in. */
	public int result;
	/** The token the game sends to its server's SDKVerify. */
	public String tokenId;
	public String msg;

	@Override
	public String toString() {
		return "LoginResult{result=" + result + ", tokenId=" + tokenId + ", msg=" + msg + "}";
	}
}
