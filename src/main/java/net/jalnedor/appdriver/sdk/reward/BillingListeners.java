/*
 * Runs the ping synchronously through the task from SdkTaskFactory, then posts RewardStartTask to
 * the UI thread. That task gets the ConfigManager singleton, in which PingTask has already set the
 * server state.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 
 * 		リワード表示スレッド（サーバの疎通確認後、UIスレッドで画面を開く）
 *
 */
final class BillingListeners implements Runnable {

	final Activity activity;

	final Bundle bundle;

	BillingListeners(AppDriverManager manager, Activity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	@Override
	public final void run() {
		final Context context = activity.getApplicationContext();
		final SdkTask task = new SdkTaskFactory(context).create(context);
		task.addTask(new PingTask());
		task.run();

		activity.runOnUiThread(new RewardStartTask(this, ConfigManager.getInstance(context)));
	}
}
