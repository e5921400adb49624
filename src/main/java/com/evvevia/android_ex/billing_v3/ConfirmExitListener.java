/*
 * On the positive button it either opens the reward flow and shows dialog 108, or marks the shared
 * dialog helper as completed and finishes the activity.
 */
package com.evvevia.android_ex.billing_v3;

import android.content.DialogInterface;

import com.evvevia.android_ex.reward.RewardMode;
import com.evvevia.android_ex.ui.ExDialogWorker;

/**
 * [はい]押下時に呼び出されるlistener
 *
 */
class ConfirmExitListener implements DialogInterface.OnClickListener {
	final BillingMode activity;

	ConfirmExitListener(BillingMode activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The reward path runs only when getRewardOpened returns neither 0 nor 2. Either of
			// those two values ends the activity instead.
			if ((RewardMode.getRewardOpened(BillingMode.instance) != 0)
					&& (RewardMode.getRewardOpened(BillingMode.instance) != 2)) {
				activity.openReward();
				activity.showDialog(108);
			} else {
				ExDialogWorker.helper.setCompleted(true);
				activity.finish();
			}
		}
	}
}
