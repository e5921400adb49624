/*
 * Reads the advertising ID and its limit-ad-tracking flag from Google Play services and stores
 * them in AdIdStorage. updateAdvertisingIds drives the others: it records whether an ID is
 * available, then saves or removes the "dpid" and "output" entries. Every helper fetches the Info
 * again through AdvertisingIdClient. That call blocks, so these methods belong off the main
 * thread. Play services exceptions pass straight to the caller.
 */
package jp.co.valmedex;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import jp.co.valmedex.storage.AdIdStorage;

public class AdvertisingIdHelper {
    public static boolean updateAdvertisingIds(Context context) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException {
        boolean available;
        String dpid;
        boolean limitAdTrackingEnabled;

        // "idfa-enabled" is written on every run, true or false, before the other keys.
        AdIdStorage.put(context, "idfa-enabled", isAdvertisingIdAvailable(context));

        if (!isAdvertisingIdAvailable(context)) {
            // With no ID, values left from an earlier run are removed so readers do not see an old
            // ID.
            AdIdStorage.remove(context, "dpid");
            AdIdStorage.remove(context, "output");
            available = false;
        } else {
            dpid = getDpid(context);

            // getDpid can still return null here because it asks Play services again; the entry is
            // then removed rather than stored as null.
            if (dpid == null) {
                AdIdStorage.remove(context, "dpid");
            } else {
                AdIdStorage.put(context, "dpid", dpid);
            }

            limitAdTrackingEnabled = isLimitAdTrackingEnabled(context);
            // "output" holds the limit-ad-tracking flag, not the ID.
            AdIdStorage.put(context, "output", limitAdTrackingEnabled);
            available = true;
        }

        return available;
    }

    /**
     * Get Dpid
     *
     * @param context
     * @return Dpid. If AdvertisingId is not available, return null.
     * @throws GooglePlayServicesNotAvailableException
     * @throws GooglePlayServicesRepairableException
     * @throws IOException
     */
    public static String getDpid(Context context) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException {
        if (!isAdvertisingIdAvailable(context)) {
            return null;
        }
        return fetchAdvertisingId(context);
    }

    public static boolean isLimitAdTrackingEnabled(Context context) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException {
        boolean limitAdTrackingEnabled = false;

        // When no ID is available the result stays false, so an unavailable ID reads as tracking
        // not limited.
        if (isAdvertisingIdAvailable(context)) {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

            if (adInfo != null) {
                limitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
            }
        }
        return limitAdTrackingEnabled;
    }

    public static boolean isAdvertisingIdAvailable(Context context) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException {
        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        // Available means Play services returned an Info whose ID is non-null.
        return adInfo != null && adInfo.getId() != null;
    }

    protected static String fetchAdvertisingId(Context context) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException {
        String dpid = null;

        // Availability is checked here as well as in getDpid, so one getDpid call asks Play
        // services three times.
        if (isAdvertisingIdAvailable(context)) {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                dpid = adInfo.getId();
            }
        }

        return dpid;
    }

}
