/*
 * Opens RewardActivity with the BillingListeners Bundle when ConfigManager reports the server
 * available, asking for a result under RequestCodes.REWARD; otherwise it only logs. The activity
 * and bundle are read from the BillingListeners it was given.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.content.Intent;
import android.util.Log;

import net.jalnedor.appdriver.sdk.RequestCodes;

final class RewardStartTask implements Runnable {
	private BillingListeners task;
	private ConfigManager settings;
	
	RewardStartTask(BillingListeners task, ConfigManager settings) {
		this.task = task;
		this.settings = settings;
	}
	@Override
	public final void run() {
		if (this.settings.isServerAvailable() ) {			
			Intent intent = new Intent(this.task.activity, RewardActivity.class);
			intent.putExtras(this.task.bundle);
			this.task.activity.startActivityForResult(intent, RequestCodes.REWARD);
			Log.i("appdriver-log", "AppDriver SDK reward end");
		} else {
			Log.i("appdriver-log", "AppDriver SDK reward canceled as server unavailable");
		}
	}
}
