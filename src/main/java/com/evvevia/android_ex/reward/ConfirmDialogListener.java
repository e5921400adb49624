/*
 * Handles clicks on a confirmation dialog. Only the positive button acts: it dismisses the dialog,
 * clears the shared helper's active flag, and then ends the reward flow through
 * RewardMode.finishReward.
 */
package com.evvevia.android_ex.reward;

import android.content.DialogInterface;

import com.evvevia.android_ex.ui.ExDialogWorker;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final RewardMode mode;

	ConfirmDialogListener(RewardMode mode) {
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// OK
			dialog.dismiss();
			ExDialogWorker.helper.setActive(false);
			mode.finishReward();
		}
	}
}
