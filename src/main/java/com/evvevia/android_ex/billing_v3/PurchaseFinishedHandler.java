/*
 * Receives the outcome of a purchase. On failure it disposes the billing helper and posts
 * "ResetupBilling" to BillingMode.handler so that setup runs again. On success it marks the
 * purchase as made, saves it as PURCHASED, and shows dialog 102.
 */
package com.evvevia.android_ex.billing_v3;

import android.os.Message;

/**
 * 課金終了通知を受け取る
 *
 */
class PurchaseFinishedHandler implements BillingIabHelper.PurchaseFinishedListener {

	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase) {
		DebugLog.logInfo("BillingMode", "Purchase finished: " + result
				+ ", purchase: " + purchase);

		if (result.isFailure()) {
			BillingMode.billingHelper.dispose();
			Message msg = Message.obtain();
			msg.obj = new String("ResetupBilling");
			BillingMode.handler.sendMessage(msg);
			return;
		}

		BillingMode.purchased = true;
		BillingMode.savePurchase(purchase.getSku(),
				purchase.getOrderId(),
				BillingConstants.PurchaseState.PURCHASED, purchase.getPurchaseTime(),
				purchase.getDeveloperPayload());

		// 課金処理完了
		BillingMode.instance.showDialog(102);
	}
}
