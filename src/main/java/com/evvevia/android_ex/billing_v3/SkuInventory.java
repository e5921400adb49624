/*
 * Holds product details and purchases keyed by SKU id, filled through package-private put methods
 * and read through lookups.
 */
package com.evvevia.android_ex.billing_v3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuInventory {
	Map<String, SkuDetails> skus = new HashMap<String, SkuDetails>();
	Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	
	SkuInventory() {}
	
	void putPurchase(Purchase p) {
		// A second purchase with the same SKU replaces the first.
		purchases.put(p.getSku(), p);
	}
	
	void putSku(SkuDetails sku) {
		skus.put(sku.getProductId(), sku);
	}

	public SkuDetails getSku(String sku) {
		// Returns null for a SKU that was never added.
		return skus.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
	
	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	/**
	 * The order of the returned ids follows HashMap iteration and is not fixed.
	 */
	List<String> getPurchaseIdsByType(String purchaseType) {
		List<String> pIds = new ArrayList<String>();
		for (Purchase purchase : purchases.values()) {
			if (purchase.getItemType().equals(purchaseType)) {
				pIds.add(purchase.getSku());
			}
		}
		return pIds;
	}
}
