// Stand-in for the market app's billing service (older store billing): answers unpaid; only a test's own call (pay, refund, setSupported) changes that.
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class MarketBillingService {

	/** The app's side, told what the market's broadcasts tell: response codes and purchase state changes. */
	public interface Receiver {
		void onResponseCode(long requestId, int responseCode);

		void onPurchaseStateChanged(String orderId, String productId, int purchaseState, long purchaseTime, String developerPayload);
	}

	/** The market's numbers (response codes, purchase states). */
	public static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_BILLING_UNAVAILABLE = 3;
	public static final int PURCHASED = 0, REFUNDED = 2;

	private static boolean supported = true;
	/** Items a test has paid for: the next purchase request of each goes through. */
	private static final HashSet<String> paid = new HashSet<String>();
	/** Items the user owns, with their order ids. */
	private static final HashMap<String, String> owned = new HashMap<String, String>();
	/** Items refunded, with the order ids of their refunded orders. */
	private static final HashMap<String, String> refunded = new HashMap<String, String>();
	private static Receiver receiver;
	private static long lastRequestId = 0;

	/** A test's own call: whether this device's market supports billing. */
	public static synchronized void setSupported(boolean value) {
		supported = value;
	}

	/** A test's own call: the user pays when the purchase of productId is next requested. */
	public static synchronized void pay(String productId) {
		paid.add(productId);
	}

	/** A test's own call: an owned item is refunded, and the bound app is told (an app bound later hears it at its restore). */
	public static synchronized void refund(String productId) {
		String orderId = owned.remove(productId);
		if (orderId != null) {
			refunded.put(productId, orderId);
			notifyState(orderId, productId, REFUNDED, "");
		}
	}

	/** Binds the app's side; the last one bound receives the answers. */
	public static synchronized MarketBillingService bind(Receiver app) {
		receiver = app;
		return new MarketBillingService();
	}

	public static synchronized void unbind(Receiver app) {
		if (receiver == app) {
			receiver = null;
		}
	}

	public int checkBillingSupported() {
		synchronized (MarketBillingService.class) {
			return supported ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
		}
	}

	/** The checkout ends unpaid (user canceled) unless a test paid for the item. */
	public long requestPurchase(final String productId, final String developerPayload) {
		synchronized (MarketBillingService.class) {
			final long id = ++lastRequestId;
			if (paid.remove(productId)) {
				owned.put(productId, "order." + id);
				refunded.remove(productId);
				notifyState("order." + id, productId, PURCHASED, developerPayload);
				respond(id, RESULT_OK);
			} else {
				respond(id, RESULT_USER_CANCELED);
			}
			return id;
		}
	}

	/** Tells the state of every order (owned items, refunded ones), then the request's response. */
	public long restoreTransactions() {
		synchronized (MarketBillingService.class) {
			long id = ++lastRequestId;
			for (String productId : new ArrayList<String>(refunded.keySet())) {
				notifyState(refunded.get(productId), productId, REFUNDED, "");
			}
			for (String productId : new ArrayList<String>(owned.keySet())) {
				notifyState(owned.get(productId), productId, PURCHASED, "");
			}
			respond(id, RESULT_OK);
			return id;
		}
	}

	/** Answers arrive later on the main thread, as the market's broadcasts do. */
	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	private static void respond(final long requestId, final int code) {
		final Receiver app = receiver;
		post(new Runnable() {
			public void run() {
				if (app != null) app.onResponseCode(requestId, code);
			}
		});
	}

	private static void notifyState(final String orderId, final String productId, final int state, final String payload) {
		final Receiver app = receiver;
		final long time = System.currentTimeMillis();
		post(new Runnable() {
			public void run() {
				if (app != null) app.onPurchaseStateChanged(orderId, productId, state, time, payload);
			}
		});
	}
}
