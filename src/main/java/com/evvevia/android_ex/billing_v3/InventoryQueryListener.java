/*
 * Handles the result of a restore inventory query. If the query succeeds and the current item is
 * owned, every in-app purchase is saved as PURCHASED, their titles are joined into one display
 * string, and dialog 109 shows that string. Otherwise an error path runs. restoreRequested is
 * always cleared at the end, on every path.
 */
package com.evvevia.android_ex.billing_v3;

import android.os.Bundle;

/**
 * インベントリ読み込み完了時の処理実装を行う。
 * 
 */
class InventoryQueryListener implements BillingIabHelper.InventoryQueryFinishedListener {

	@Override
	public void onInventoryQueried(BillingResult result, SkuInventory inv) {
		if (result.isSuccess()) {
			// アイテムの所持チェック
			if (inv.hasPurchase(BillingMode.itemId)) {

				String item_name = "";

				for (String key : inv
						.getPurchaseIdsByType("inapp")) {

					BillingMode.savePurchase(
							key, inv.getPurchase(key).getOrderId(),
							BillingConstants.PurchaseState.PURCHASED, inv.getPurchase(key).getPurchaseTime(),
							inv.getPurchase(key)
									.getDeveloperPayload());
					// Each title is cut at its first space and wrapped in 【】. For example, "Gold
					// Pack" adds 【Gold】, while a title with no space, such as "Gold", is added
					// whole as 【Gold】.
					if (inv.getSku(key).getTitle().indexOf(" ") >= 0){
						item_name = item_name
							+ ("\u3010" + inv.getSku(key).getTitle().substring(0,
								inv.getSku(key).getTitle().indexOf(" ")) + "\u3011");
					}
					else{
						item_name = item_name
							+ ("\u3010" + inv.getSku(key).getTitle() + "\u3011");
					}
				}
				// item_name starts as an empty string and is never null, so the restore dialog is
				// always shown once the item is owned.
				if (item_name != null) {
					Bundle msgBundle = new Bundle();
					msgBundle.putString("restoreItem", item_name);

					// 復元完了
					BillingMode.instance.showDialog(109, msgBundle);
				}
			} else {
				BillingMode.onBillingFailed();
			}
		} else {
			// When the query fails, the response code is passed to dialog 103 under "code" before
			// the failure is reported.
			Bundle msgBundle = new Bundle();
			msgBundle.putInt("code", result.getResponse());
			// 復元失敗
			BillingMode.instance.showDialog(103, msgBundle);

			BillingMode.onBillingFailed();
		}
		// Update the UI.
		BillingMode.restoreRequested = false;

		DebugLog.logInfo("BillingMode", "Initial inventory query finished; enabling main UI.");
	}
}
