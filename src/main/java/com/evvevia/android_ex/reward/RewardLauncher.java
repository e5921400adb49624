/*
 * Host-facing entry to the reward feature. hasReward reports whether a reward is available.
 * showReward either opens a web link or starts RewardMode in one of its start modes, and
 * startRewardWithItem launches RewardMode for a named purchase item. Settings reach RewardMode
 * through its static fields.
 */
package com.evvevia.android_ex.reward;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyrodor.android.core.WorkerHost;
import com.cyrodor.android.core.reward.RewardWorkerBase;

public class RewardLauncher extends RewardWorkerBase {

	private static String firstModeValue = "1";
	static String purchaseItemKey = "purchase_item";
	/**
	 * Only ever switched on. Once hasReward has seen a positive opened count, it keeps returning
	 * true for this instance.
	 */
	boolean rewardAvailable = false;

	public RewardLauncher(WorkerHost parent) {
		super(parent);
	}

	public static void startRewardWithItem(String itemName,
	        Context context) {
		// start reward mode activity
		Intent intent = new Intent(context, RewardMode.class);
		intent.putExtra("mode", 6);
		intent.putExtra(purchaseItemKey, itemName);
		intent.putExtra("reward_start_mode", RewardMode.MODE_NORMAL);
		context.startActivity(intent);
	}

	public void setRewardMessage(String msg) {
		RewardMode.sdkConfig = msg;
	}

	@Override
	public boolean hasReward() {
		boolean paramReward = (RewardMode.getRewardOpened(host.getActivity()) > 0);
		if (paramReward)
			this.rewardAvailable = true;

		return this.rewardAvailable;
	}

	@Override
	public void showReward() {
		String value = RewardMode.checkRewardFlag(host.getActivity());
		// Any flag value containing "http" is treated as a link and opened with ACTION_VIEW. A
		// failure to start it, such as no app handling the intent, is ignored.
		if (value.contains("http")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
				host.getActivity().startActivity(intent);
			} catch (Exception e) {
				// nop
			}
		} else {
			// start reward mode activity
			prepareLaunch();
			Intent intent = new Intent(host.getActivity(), RewardMode.class);
			// A flag equal to "1" starts RewardMode in MODE_CLOSE; every other non-link value
			// starts it in MODE_ALT.
			if (value.equals(firstModeValue)) {
				intent.putExtra("reward_start_mode", RewardMode.MODE_CLOSE);
			} else {
				intent.putExtra("reward_start_mode", RewardMode.MODE_ALT);
			}
			host.getActivity().startActivity(intent);
		}
	}
}
