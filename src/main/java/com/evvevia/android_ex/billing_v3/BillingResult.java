/*
 * A store response code with its message. Only code 0 is success; every other code, negative ones
 * included, counts as failure. toString gives e.g. "BillingResult: OK (response 0)".
 */
package com.evvevia.android_ex.billing_v3;

/**
 * 3.x課金処理結果: the store's response code (0 is success) and its message.
 */
public class BillingResult {
	int response;
	String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() { return response; }
	public String getMessage() { return message; }
	public boolean isSuccess() { return response == 0; }
	public boolean isFailure() { return !isSuccess(); }

	@Override
	public String toString() {
		return "BillingResult: " + message + " (response " + response + ")";
	}
}
