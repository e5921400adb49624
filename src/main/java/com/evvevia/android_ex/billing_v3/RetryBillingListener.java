/*
 * On the positive button it dismisses the dialog, disposes the shared billing helper first, and
 * then runs setupBilling on the activity again. Other buttons do nothing.
 */
package com.evvevia.android_ex.billing_v3;

import android.content.DialogInterface;

/**
 * [はい]ボタン押下時に課金を再セットアップするlistener
 *
 */
class RetryBillingListener implements DialogInterface.OnClickListener {
	final BillingMode activity;

	RetryBillingListener(BillingMode activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
			BillingMode.billingHelper.dispose();
			activity.setupBilling();
		}
	}
}
