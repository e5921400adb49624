/*
 * Runs the advertising ID lookup off the main thread, then reports success or failure to the
 * manager's listener from this background thread.
 */
package unnamed;

import android.util.Log;

final class AdvertisingIdFetchThread extends Thread {

	private AdvertisingIdManager manager;

	AdvertisingIdFetchThread(AdvertisingIdManager pManager) {

		this.manager = pManager;

	}

	@Override
	public final void run() {

		// The fetch must finish first, because notifyListener reads the static result that the
		// fetch stores.
		manager.fetchAdvertisingIdInfo();
		manager.notifyListener();

		Log.w("AdvertisingIdManager", manager.getClass().getSimpleName() + " avoid using this class on main thread.");

	}
}
