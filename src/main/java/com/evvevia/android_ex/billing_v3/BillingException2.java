package com.evvevia.android_ex.billing_v3;

/**
 * 3.x例外処理
 *
 */
public class BillingException2 extends Exception {
	BillingResult result;

	public BillingException2(int response, String message) {
		this(new BillingResult(response, message));
	}

	public BillingException2(int response, String message, Exception e) {
		this(new BillingResult(response, message), e);
	}

	public BillingException2(BillingResult r) {
		this(r, null);
	}

	public BillingException2(BillingResult r, Exception e) {
		super(r.getMessage(), e);
		result = r;
	}

	public BillingResult getResult() {
		return result;
	}
}
