/*
 * Holds the result of one request: its HTTP status code, raw response text and the command it
 * answered. The status starts at -1 and the text at null until they are set.
 */
package com.dravitia.card.commu;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseEntity {

	private int statusCode = -1;

	private String responseValue = null;
	
	private String cmd = null;
	
	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getResponseValue() {
		return responseValue;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setResponseValue(String responseJsonStr) {
		this.responseValue = responseJsonStr;
	}

	public void setStatusCode(int httpStatusCode) {
		this.statusCode = httpStatusCode;
	}

	/**
	 * Parses only when the status is exactly 200 and text is present. Any other status, missing
	 * text or malformed JSON returns null, and the return value alone cannot tell these cases
	 * apart.
	 */
	public JSONObject getResponseJSONObj() {
		JSONObject responseJSONObj = null;
		
		if (statusCode == 200 && this.responseValue != null) {
				try {
					responseJSONObj = new JSONObject(responseValue);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		
		return responseJSONObj;
	}
	
	/**
	 * Parses any given string regardless of status; null or invalid JSON returns null.
	 */
	public JSONObject toJSONObj(String str)
	{
		JSONObject responseJSONObj = null;
		try {
			if(str != null)
			responseJSONObj = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return responseJSONObj;
	}
}
