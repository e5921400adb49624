/*
 * Has the same effect as FinishActivityListener: the positive button dismisses the dialog, calls
 * setCompleted(false) on the shared helper, and finishes the activity.
 */
package com.evvevia.android_ex.billing_v3;

import android.content.DialogInterface;

import com.evvevia.android_ex.ui.ExDialogWorker;

/**
 * 完了した場合、ActivityをFinish
 *
 */
class FinishDialogListener implements DialogInterface.OnClickListener {
	final BillingMode activity;

	FinishDialogListener(BillingMode activity) {
		this.activity = activity;

	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
			ExDialogWorker.helper.setCompleted(false);

			activity.finish();
		}
	}
}
