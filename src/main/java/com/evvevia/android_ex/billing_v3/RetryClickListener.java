/*
 * Yes handler of NetworkErrorMode's exit-confirm dialog that branches on
 * RewardMode.getRewardOpened. For 0 or 2 it finishes the activity as canceled; otherwise it stores
 * Reward_Flag 2 in the REWARD preferences and opens dialog 108.
 */
package com.evvevia.android_ex.billing_v3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evvevia.android_ex.reward.RewardMode;
import com.evvevia.android_ex.ui.ExDialogWorker;

class RetryClickListener implements DialogInterface.OnClickListener {
	final NetworkErrorMode owner;

	RetryClickListener(NetworkErrorMode mode) {
		owner = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		if (id == DialogInterface.BUTTON_POSITIVE
							&& (RewardMode.getRewardOpened(owner.activity) == 0 || RewardMode.getRewardOpened(owner.activity) == 2)) {
			ExDialogWorker.helper.setCanceled(true);
			owner.finish();

		} else if (id == DialogInterface.BUTTON_POSITIVE
        || id == DialogInterface.BUTTON_POSITIVE
				&& RewardMode.getRewardOpened(owner.activity) == 1) {

			// Any positive click whose reward value is neither 0 nor 2 lands here, because &&
			// binds tighter than || and the condition reduces to id == BUTTON_POSITIVE.
			SharedPreferences.Editor editor = owner.activity.getSharedPreferences("REWARD", Context.MODE_PRIVATE).edit();
			editor.putInt("Reward_Flag", 2);

			editor.commit();
			owner.showDialog(108);
		}
		return;
	}
}
