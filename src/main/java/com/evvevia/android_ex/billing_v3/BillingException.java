/*
 * Checked exception for billing failures, with an optional message.
 */
package com.evvevia.android_ex.billing_v3;

public class BillingException extends Exception {
	public BillingException() {}
	public BillingException(String message) {
		super(message);
	}
}
