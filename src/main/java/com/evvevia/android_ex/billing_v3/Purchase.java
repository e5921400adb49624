/*
 * Parses one purchase's JSON at construction, keeping both the fields and the raw text, which
 * toString shows after the item type. Text that is not a JSON object makes the constructor throw
 * JSONException, while absent fields are read through optString and optLong. The store's productId
 * is kept as sku.
 */
package com.evvevia.android_ex.billing_v3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's record of one purchase, read from its JSON (orderId, productId, purchaseTime,
 * developerPayload). Missing fields become empty strings or 0.
 */
public class Purchase {
	String itemType;
	String orderId;
	String sku;
	long purchaseTime;
	String developerPayload;
	String json;

	public Purchase(String itemType, String element) throws JSONException {
		this.itemType = itemType;
		// Kept as received, so toString shows the store's own text.
		json = element;

		JSONObject o = new JSONObject(json);
		orderId = o.optString("orderId");
		sku = o.optString("productId");
		purchaseTime = o.optLong("purchaseTime");
		developerPayload = o.optString("developerPayload");
	}
	public String getItemType() { return itemType; }
	public String getOrderId() { return orderId; }
	public String getSku() { return sku; }
	public long getPurchaseTime() { return purchaseTime; }
	public String getDeveloperPayload() { return developerPayload; }

	@Override
	public String toString() {
		return "Purchase(" + itemType + "):" + json;
	}
}
