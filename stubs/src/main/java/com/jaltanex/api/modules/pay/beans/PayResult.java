package com.jaltanex.api.modules.pay.beans;

// Stand-in for the jaltanex platform SDK: the answer of API.payUI.

public class PayResult {
	/** 1 = paid, 0 = not paid. The stand-in never takes a payment. */
	public int result;
}
