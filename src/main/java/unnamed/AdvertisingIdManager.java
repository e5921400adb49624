/*
 * Looks up the Google Play advertising ID and passes the outcome to a callback.
 * requestAdvertisingId reuses a stored result, starts a background thread when called on the main
 * thread, or fetches inline on any other thread. fetchAdvertisingIdInfo stores the result in a
 * static field shared by every instance, and notifyListener reports success or failure based on
 * that field. A failed lookup stores null, so a later request tries the lookup again.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

@SuppressWarnings("unused")
public class AdvertisingIdManager {

	private AdvertisingIdCallback listener;
	/**
	 * Static, so one successful lookup serves every manager and the static getAdvertisingId.
	 */
	private static AdvertisingIdClient.Info advertisingIdInfo;
	private Context context;

	public AdvertisingIdManager(Context pContext, AdvertisingIdCallback pListener) {

		this.listener = pListener;
		this.context = pContext;

	}

	public static String getAdvertisingId() {

		return (advertisingIdInfo != null) ? advertisingIdInfo.getId() : null;

	}

	public final void requestAdvertisingId() {

		// A stored result means no new lookup, and the listener runs right away on the caller's
		// thread.
		if (advertisingIdInfo != null) {

			notifyListener();

		} else if (Looper.myLooper() == Looper.getMainLooper()) {

			// The lookup blocks, so it is moved off the main thread, and the callback then runs on
			// that new thread.
			new AdvertisingIdFetchThread(this).start();

		} else {

			fetchAdvertisingIdInfo();
			notifyListener();

		}

	}

	protected final AdvertisingIdClient.Info fetchAdvertisingIdInfo() {

		AdvertisingIdClient.Info advertisingIdInfo = null;
		try {

			advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);

		} catch (GooglePlayServicesNotAvailableException e) {

			Log.e("AdvertisingIdManager", "GooglePlayServicesNotAvailableException" + e);

		} catch (IOException e) {

			Log.e("AdvertisingIdManager", "IOException" + e);

		} catch (IllegalStateException e) {

			Log.e("AdvertisingIdManager", "IllegalStateException" + e);

		} catch (GooglePlayServicesRepairableException e) {

			Log.e("AdvertisingIdManager", "GooglePlayServicesRepairableException" + e);

		}

		// Each caught failure leaves the local value null, and that null replaces any result
		// stored earlier.
		AdvertisingIdManager.advertisingIdInfo = advertisingIdInfo;

		return advertisingIdInfo;

	}

	void notifyListener() {

		if (advertisingIdInfo != null) {

			this.listener.onAdvertisingIdReceived(advertisingIdInfo);

		} else {

			this.listener.onAdvertisingIdFailure();

		}

	}

	public interface AdvertisingIdCallback {

		void onAdvertisingIdReceived(AdvertisingIdClient.Info pInfo);

		void onAdvertisingIdFailure();

	}

}
