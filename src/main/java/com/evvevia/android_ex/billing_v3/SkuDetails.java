/*
 * Parses one product's JSON into fields. The constructor throws JSONException on malformed JSON,
 * and optString turns any missing key into an empty string.
 */
package com.evvevia.android_ex.billing_v3;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	String productId;
	String type;
	String price;
	String title;
	String description;


	String json;
	String itemType;

	public SkuDetails(String itemType, String element) throws JSONException {
		// itemType comes from the caller and is kept apart from the JSON "type" field.
		this.itemType = itemType;
		json = element;

		JSONObject o = new JSONObject(json);
		productId = o.optString("productId");
		type = o.optString("type");
		price = o.optString("price");
		title = o.optString("title");
		description = o.optString("description");
	}
	public String getProductId() { return productId; }
	public String getTitle() { return title; }

	@Override
	public String toString() {
		// Shows the raw JSON exactly as it was passed in.
		return "SkuDetails:" + json;
	}
}
