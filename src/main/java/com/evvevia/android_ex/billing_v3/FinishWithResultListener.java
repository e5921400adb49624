/*
 * On the positive button it dismisses the dialog, calls setCompleted(true) on the shared helper,
 * and finishes the activity. No activity result is set here.
 */
package com.evvevia.android_ex.billing_v3;

import android.content.DialogInterface;

import com.evvevia.android_ex.ui.ExDialogWorker;

/**
 * 「OK」ボタン押下で、Activityを終了する
 * 
 */
class FinishWithResultListener implements DialogInterface.OnClickListener {
	final BillingMode activity;

	FinishWithResultListener(BillingMode activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {

			dialog.dismiss();
			ExDialogWorker.helper.setCompleted(true);
			activity.finish();
		}
	}
}
