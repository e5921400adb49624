/*
 * Carries a BillingResult as a checked exception. Every constructor ends in the last one, which
 * uses the result's message as the exception message and keeps the result for getResult; the cause
 * may be null.
 */
package com.evvevia.android_ex.billing_v3;

/**
 * 3.x例外処理
 *
 */
public class BillingResultException extends Exception {
	BillingResult result;

	public BillingResultException(int response, String message) {
		this(new BillingResult(response, message));
	}

	public BillingResultException(int response, String message, Exception e) {
		this(new BillingResult(response, message), e);
	}

	public BillingResultException(BillingResult r) {
		this(r, null);
	}

	public BillingResultException(BillingResult r, Exception e) {
		super(r.getMessage(), e);
		result = r;
	}

	public BillingResult getResult() {
		return result;
	}
}
