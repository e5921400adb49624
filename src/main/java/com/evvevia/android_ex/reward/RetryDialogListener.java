/*
 * Reacts only to the negative button by dismissing the dialog. When built with finishOnNegative
 * true it also ends the reward flow through RewardMode.finishReward; with false, only the dialog
 * closes.
 */
package com.evvevia.android_ex.reward;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
	final RewardMode mode;
	private final boolean finishOnNegative;

	RetryDialogListener(RewardMode mode, boolean finishOnNegative) {
		this.mode = mode;
		this.finishOnNegative = finishOnNegative;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE) { // 閉じる・もどる
			dialog.dismiss();
			if (this.finishOnNegative) {
				mode.finishReward();
			}
		}
	}
}
