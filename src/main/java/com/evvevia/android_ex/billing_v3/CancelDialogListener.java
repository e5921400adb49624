/*
 * Dismisses the dialog only when the negative button is clicked. Other buttons are ignored, and
 * the stored activity is never used.
 */
package com.evvevia.android_ex.billing_v3;

import android.content.DialogInterface;

/**
 * キャンセルボタン押下時に、ダイアログを破棄する
 *
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
	final BillingMode activity;

	CancelDialogListener(BillingMode activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			dialog.dismiss();
		}
	}
}
