/*
 * Reacts only to the positive button, dismissing the dialog and ending the reward flow. Unlike
 * ConfirmDialogListener, it leaves the helper's active flag alone.
 */
package com.evvevia.android_ex.reward;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final RewardMode mode;

	DismissDialogListener(RewardMode mode) {
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
			mode.finishReward();

		}
	}
}
