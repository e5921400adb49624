/*
 * Runs billing setup from messages posted to this Handler, choosing the action by the string in
 * msg.obj. "SetupBilling" clears setupPending, checks the connection, runs setup, and then enables
 * or disables the buy button. If setup fails it also shows dialog 110 and reports the failure.
 * "ResetupBilling" only runs setup again and ignores its result.
 */
package com.evvevia.android_ex.billing_v3;

import android.os.Handler;
import android.os.Message;

/**
 * ダイアログ表示を含む処理を非同期で実行する
 *
 */
class BillingHandler extends Handler {

	final BillingMode activity;

	BillingHandler(BillingMode activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		// msg.obj must not be null, because calling equals on null throws.
		if (msg.obj.equals("SetupBilling")) {
			activity.setupPending = false;
			activity.checkConnection();

			// initial setup
			if (activity.setupBilling()) {
				activity.setupDone = true;
				// When layoutType is 1 the static shared button is used; any other value uses this
				// activity's own button.
				if (activity.layoutType == 1) {
					BillingMode.sharedBuyButton.setEnabled(true);
				} else {
					activity.buyButton.setEnabled(true);
				}

			} else {
				if (activity.layoutType == 1) {
					BillingMode.sharedBuyButton.setEnabled(false);
				} else {
					activity.buyButton.setEnabled(false);
				}
				activity.showDialog(110);
				BillingMode.onBillingFailed();
			}

		} else if (msg.obj.equals("ResetupBilling")) {

			activity.setupBilling();
		}
	}
}
