package com.jaltanex.api.modules.loginAndReg.beans;

// Stand-in for the jaltanex platform SDK: the answer of API.updateClientVersion.

import java.util.ArrayList;

public class UpdateClientResult {
	/** 0 = the check failed, 1 = the check succeeded. */
	public int result;
	public String failedReason;
	public String version;
	public boolean forcedUpdate;
	public String updateUrl;
	public String resVersion;
	/** The files whose name or MD5 differ from the client's list. */
	public ArrayList<UpdateResource> resUrl;

	@Override
	public String toString() {
		return "UpdateClientResult{result=" + result + ", failedReason=" + failedReason
				+ ", version=" + version + ", forcedUpdate=" + forcedUpdate + ", updateUrl="
				+ updateUrl + ", resVersion=" + resVersion + ", resUrl="
				+ (resUrl == null ? "null" : resUrl.size() + " files") + "}";
	}
}
