/*
 * Background half of AppDriverManager setup. It reloads and saves ConfigManager. When the mode is
 * not 0, it stores the launch link's click data and runs the mode's tasks on another background
 * thread.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.Executors;

final class SetupTask implements Runnable {

	private AppDriverManager manager;
	
	private Context context;
	
	private Activity activity;
	
	SetupTask(final AppDriverManager manager, final Context context, final Activity activity) {
		this.manager = manager;
		this.context = context;
		this.activity = activity;
	}
	@Override
	public final void run() {
		Log.i("appdriver-log", "AppDriver SDK setup start");
		try {
			ConfigManager.getInstance(context).load();
			// Saved straight after load so values given during setup are persisted.
			ConfigManager.getInstance(context).save();
			
			if (ConfigManager.getInstance(context).getMode() != 0) {
				manager.saveIntentParams(activity);

				SdkTaskFactory factory = new SdkTaskFactory(context);
				Context appContext = factory.contextRef.get();
				// The factory's context reference can return null, in which case no task runs.
				if (appContext != null) {
					SdkTask task = factory.create(appContext);
					int mode = ConfigManager.getInstance(appContext).getMode();
					
					// Mode is a bit set: 2 adds AnalyticsTask and 1 adds PingTask, so mode 3 adds
					// both, analytics first. A negative mode passes the earlier non-zero check but
					// lands in the warning branch.
					if (mode > 0) {
						// otherwise, execution on indicated mode
						if ((mode & 2) == 2) {
							task.addTask(new AnalyticsTask());
						}
						if ((mode & 1) == 1) {
							task.addTask(new PingTask());
						}
						Executors.newSingleThreadExecutor().execute(task);
					} else {
						Log.w("appdriver-log", "can not execute under indicated mode");
					}
				}
				Log.i("appdriver-log", "AppDriver SDK setup end");
			}
		} catch (AppDriverException ae) {
			Log.e("appdriver-log", "AppDriver SDK setup failed", ae);
		} catch (Throwable e) {
			Log.e("appdriver-log", "AppDriver SDK internal error", e);
		}
	}

}
