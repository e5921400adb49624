// Stand-in for the store's in-app billing v3 service: answers unpaid; only recordPurchase (a test's call) makes an item owned.
package com.evvevia.android_ex.billing_v3;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class BillingIabHelper {

	public interface OnSetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	public interface InventoryQueryFinishedListener {
		void onInventoryQueried(BillingResult result, SkuInventory inv);
	}

	public interface PurchaseFinishedListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;

	/** Items the user owns in this store: only recordPurchase adds one. */
	private static final Set<String> owned = new HashSet<String>();

	public BillingIabHelper(Context context) {
	}

	/** A test's own call: the user has bought sku; the next purchase flow or query reports it owned. */
	public static synchronized void recordPurchase(String sku) {
		owned.add(sku);
	}

	/** A test's own call: the store as a new user finds it, nothing owned. */
	public static synchronized void reset() {
		owned.clear();
	}

	public void startSetup(OnSetupFinishedListener listener) {
		listener.onSetupFinished(new BillingResult(RESULT_OK, "Setup successful."));
	}

	public void queryInventory(InventoryQueryFinishedListener listener) {
		SkuInventory inv = new SkuInventory();
		try {
			for (String sku : ownedItems()) {
				inv.putPurchase(new Purchase("inapp", json("orderId", "order." + sku, "productId", sku, "developerPayload", "")));
				inv.putSku(new SkuDetails("inapp", json("productId", sku, "title", sku)));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onInventoryQueried(new BillingResult(RESULT_OK, "Inventory refresh successful."), inv);
	}

	/** Ends at once: bought when the item was recorded, else canceled by the user. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String payload) {
		if (!ownedItems().contains(sku)) {
			listener.onPurchaseFinished(new BillingResult(RESULT_USER_CANCELED, "User canceled."), null);
			return;
		}
		try {
			listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Success"), new Purchase("inapp",
					json("orderId", "order." + sku, "productId", sku, "developerPayload", payload)));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void dispose() {
	}

	private static synchronized Set<String> ownedItems() {
		return new HashSet<String>(owned);
	}

	/** The store's JSON of name/value pairs, with the purchase time of now. */
	private static String json(String... pairs) throws JSONException {
		JSONObject o = new JSONObject().put("purchaseTime", System.currentTimeMillis());
		for (int i = 0; i < pairs.length; i += 2) {
			o.put(pairs[i], pairs[i + 1]);
		}
		return o.toString();
	}
}
