/*
 * Runs after billing setup. A failure shows dialog 100 and sets billingSupported to false. A
 * success queries the inventory, but only when a restore has been requested.
 */
package com.evvevia.android_ex.billing_v3;

/**
 * 課金セットアップ完了時の処理
 *
 */
class SetupFinishedListener implements BillingIabHelper.OnSetupFinishedListener {
	final BillingMode activity;

	SetupFinishedListener(BillingMode activity) {
		this.activity = activity;
	}

	@Override
	public void onSetupFinished(BillingResult result) {
		if (!result.isSuccess()) {
			// Oh noes, there was a problem.
			activity.showDialog(100);
			BillingMode.billingSupported = false;
			return;
		}

		if (BillingMode.restoreRequested) {
			// 所持アイテム一覧を取得する
			activity.queryInventory();
		}
	}
}
