/*
 * Dismisses the dialog only when the positive button is clicked. The stored activity reference is
 * never used.
 */
package com.evvevia.android_ex.billing_v3;

import android.content.DialogInterface;

/**
 * [OK]押下時にダイアログを閉じる
 *
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
	final BillingMode activity;

	DialogDismissListener(BillingMode activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
		}
	}
}
