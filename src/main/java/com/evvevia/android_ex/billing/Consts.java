/*
 * The market's numbers become these constants by ordinal, as in ResponseCode.values()[code].
 * Reordering or inserting constants changes what every number means.
 */
package com.evvevia.android_ex.billing;

/**
 * The market billing's answers, in the order of the numbers the market gives them.
 */
public class Consts {

	/** Response code of a billing request. */
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR
	}

	/** State of a purchase. */
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED
	}
}
