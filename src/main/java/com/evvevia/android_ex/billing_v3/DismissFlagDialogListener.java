/*
 * Works like ClearFlagDialogListener: the positive button sets dialogShowing to false and then
 * dismisses the dialog. Any other button is ignored.
 */
package com.evvevia.android_ex.billing_v3;

import android.content.DialogInterface;

/**
 * [OK]ボタン押下時にフラグを解除してダイアログを閉じる
 *
 */
class DismissFlagDialogListener implements DialogInterface.OnClickListener {
	final BillingMode activity;

	DismissFlagDialogListener(BillingMode activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {

			activity.dialogShowing = false;

			dialog.dismiss();
		}
	}
}
