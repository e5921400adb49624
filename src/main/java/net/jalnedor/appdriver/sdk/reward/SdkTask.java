/*
 * Runs child tasks in the order they were added, giving each this task's Context when it is added.
 * A Throwable from one child is logged and the rest still run.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 		SDKタスク（追加されたタスクを順に実行する）
 *
 */
class SdkTask implements Runnable {

	Context context;

	private final List<SdkTask> tasks = new ArrayList<SdkTask>();

	SdkTask(Context context) {
		this.context = context;
	}

	final void addTask(SdkTask task) {
		task.context = context;
		tasks.add(task);
	}

	@Override
	public void run() {
		for (SdkTask task : tasks) {
			try {
				task.run();
			} catch (Throwable e) {
				Log.e("appdriver-log", "AppDriver SDK task failed", e);
			}
		}
	}
}
