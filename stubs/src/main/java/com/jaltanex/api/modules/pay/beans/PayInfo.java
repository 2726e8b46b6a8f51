package com.jaltanex.api.modules.pay.beans;

// Stand-in for the jaltanex platform SDK: what the game hands to API.payUI.

public class PayInfo {
	/** Pay into the game (the only kind the game asks for). */
	public static final int TO_GAME = 1;

	public int roleId;
	public String nnUid;
	public String roleName;
	public String serverId;
	public String serverName;
	public String token;
	public int payId;
	public int payType;
}
