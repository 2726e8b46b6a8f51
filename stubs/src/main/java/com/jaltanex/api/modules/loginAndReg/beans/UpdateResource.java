package com.jaltanex.api.modules.loginAndReg.beans;

// Stand-in for the jaltanex platform SDK: one file of a client's or the server's file list.

public class UpdateResource {
	/** Path in the "/_aimei/..." form of the client's list. */
	public String fileName;
	/** Lowercase hex MD5 of the file. */
	public String MD5;
	/** Where the file can be downloaded; set only on entries the server offers. */
	public String resUrl;

	public UpdateResource() {
	}
}
