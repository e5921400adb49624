// Stand-in for Google Play services' advertising id client: the device's ad settings in shared preferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Settings file "advertising_id": "available" (false: no Play services), "id" (made on first use; empty: deleted),
 * "limit_ad_tracking".
 */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Unlike Play services' client, this reads this app's own shared preferences instead of
        // the device's ad settings, and it does not check for being called on the main thread.
        SharedPreferences settings = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        if (!settings.getBoolean("available", true)) {
            throw new GooglePlayServicesNotAvailableException();
        }
        if (!settings.contains("id")) {
            settings.edit().putString("id", UUID.randomUUID().toString()).commit();
        }
        String id = settings.getString("id", "");
        return new Info(id.length() == 0 ? null : id, settings.getBoolean("limit_ad_tracking", false));
    }

    public static final class Info {

        private final String id;

        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
