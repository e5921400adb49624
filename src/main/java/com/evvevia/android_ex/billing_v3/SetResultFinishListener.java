/*
 * On the positive button it dismisses the dialog, sets RESULT_OK with an empty Intent for the
 * activity that started this one, calls setCompleted(false) on the helper, and finishes.
 */
package com.evvevia.android_ex.billing_v3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.evvevia.android_ex.ui.ExDialogWorker;

/**
 * 結果返却時に利用
 *
 */
class SetResultFinishListener implements DialogInterface.OnClickListener {
	final BillingMode activity;

	SetResultFinishListener(BillingMode activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {

			dialog.dismiss();

			Intent intent = new Intent();
			activity.setResult(Activity.RESULT_OK, intent);

			ExDialogWorker.helper.setCompleted(false);

			activity.finish();
		}
	}
}
