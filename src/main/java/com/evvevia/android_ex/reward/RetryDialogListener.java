package com.evvevia.android_ex.reward;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
	final RewardMode mode;
	private final boolean retryOnNegative;

	RetryDialogListener(RewardMode mode, boolean retryOnNegative) {
		this.mode = mode;
		this.retryOnNegative = retryOnNegative;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == -2) { // 閉じる・もどる
			dialog.dismiss();
			if (this.retryOnNegative) {
				mode.finishReward();
			}
		}
	}
}
