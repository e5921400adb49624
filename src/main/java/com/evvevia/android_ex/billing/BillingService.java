/*
 * Connects the app to the market's billing service through MarketBillingService, which init binds.
 * requestPurchase and restoreTransactions each wrap their call in a BillingRequest. Its run sends
 * the request and files it under the id the market returns. When onResponseCode later arrives with
 * that id, the request is taken out of the map and passes the code, turned into a ResponseCode, to
 * BillingHandler. Purchase state changes go straight to BillingHandler. init must come first, and
 * after close every request and isSupported return false.
 */
package com.evvevia.android_ex.billing;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;
import com.evvevia.android_ex.billing.Consts.PurchaseState;
import com.evvevia.android_ex.billing.Consts.ResponseCode;

import java.util.HashMap;

/**
 * The app's side of the market's billing service: sends the billing requests, and hands the market's
 * answers to BillingHandler.
 */
public class BillingService implements MarketBillingService.Receiver {

	private Context context;
	private MarketBillingService market;
	/** Requests sent, by the id the market gave them, until their response code arrives. */
	private final HashMap<Long, BillingRequest> sentRequests = new HashMap<Long, BillingRequest>();

	/** A request to the market; its response code goes to BillingHandler. */
	abstract class BillingRequest {
		/** False when the market cannot be reached. */
		boolean run() {
			if (market == null) {
				return false;
			}
			// send() runs before put, so the id the market returns becomes the key; a repeated id
			// replaces the earlier request.
			sentRequests.put(send(), this);
			return true;
		}

		abstract long send();

		abstract void responseCodeReceived(ResponseCode responseCode);
	}

	/** Buys an item. */
	public class RequestPurchase extends BillingRequest {
		public final String productId;
		public final String developerPayload;

		public RequestPurchase(String productId, String developerPayload) {
			this.productId = productId;
			this.developerPayload = developerPayload;
		}

		long send() {
			return market.requestPurchase(productId, developerPayload);
		}

		void responseCodeReceived(ResponseCode responseCode) {
			BillingHandler.requestPurchaseResponse(context, this, responseCode);
		}
	}

	/** Asks the market for the state of every item the user owns. */
	public class RestoreTransactions extends BillingRequest {
		long send() {
			return market.restoreTransactions();
		}

		void responseCodeReceived(ResponseCode responseCode) {
			BillingHandler.restoreTransactionsResponse(context, this, responseCode);
		}
	}

	public void init(Context context) {
		this.context = context;
		market = MarketBillingService.bind(this);
	}

	/**
	 * Asks the market whether it supports billing; its answer goes to BillingHandler. False when the
	 * market cannot be reached.
	 */
	public boolean isSupported() {
		if (market == null) {
			return false;
		}
		// RESULT_OK's ordinal is 0 by Consts' order. The answer goes to BillingHandler before this
		// returns, so true only means the market was asked.
		BillingHandler.checkBillingSupportedResponse(market.checkBillingSupported() == ResponseCode.RESULT_OK.ordinal());
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		return new RequestPurchase(productId, developerPayload).run();
	}

	public boolean restoreTransactions() {
		return new RestoreTransactions().run();
	}

	public void close() {
		MarketBillingService.unbind(this);
		// With market null, later run and isSupported calls return false instead of using the
		// unbound service.
		market = null;
	}

	public void onResponseCode(long requestId, int responseCode) {
		// remove makes each code handled once; an id never sent, or already answered, is ignored.
		BillingRequest request = sentRequests.remove(requestId);
		if (request != null) {
			// The int indexes ResponseCode by position, so 3 gives RESULT_BILLING_UNAVAILABLE; a
			// code outside 0 to 6 throws ArrayIndexOutOfBoundsException.
			request.responseCodeReceived(ResponseCode.values()[responseCode]);
		}
	}

	public void onPurchaseStateChanged(String orderId, String productId, int purchaseState, long purchaseTime, String developerPayload) {
		// purchaseState is also an index, e.g. 2 gives REFUNDED; values outside 0 to 2 throw
		// before BillingHandler is called.
		BillingHandler.purchaseResponse(context, PurchaseState.values()[purchaseState], productId, orderId, purchaseTime, developerPayload);
	}
}
