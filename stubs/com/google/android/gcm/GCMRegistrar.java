// Stand-in for the push service client (GCMRegistrar): keeps the registration id and hands the push service's intents to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

public final class GCMRegistrar {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }

    /** The push service stand-in runs on every device. */
    public static void checkDevice(Context context) {
    }

    /** Throws when the manifest does not declare the service the push service starts. */
    public static void checkManifest(Context context) {
        try {
            context.getPackageManager().getServiceInfo(service(context, null).getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Service not declared: " + e.getMessage());
        }
    }

    public static String getRegistrationId(Context context) {
        // The library returns "" once the app's version has changed since registration; this stub
        // keeps the id across versions.
        return prefs(context).getString("regId", "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString("regId", regId).commit();
    }

    /** The push service gives the device a new registration id and sends it to the app's service. */
    public static void register(Context context, String... senderIds) {
        if (senderIds.length == 0) {
            throw new IllegalArgumentException("No sender id");
        }
        // The library asks the push service and receives an id later; this stub sends a random
        // UUID straight to the app's service.
        context.startService(service(context, GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString()));
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean("onServer", flag).commit();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean("onServer", false);
    }

    /** What the push service does with a message for this device: starts the app's service with it. */
    public static void deliverMessage(Context context, Bundle data) {
        context.startService(service(context, GCMBaseIntentService.ACTION_MESSAGE).putExtras(data));
    }

    /** The app's service, named as the push client names it: the package's GCMIntentService. */
    private static Intent service(Context context, String action) {
        String pkg = context.getPackageName();
        return new Intent(action).setComponent(new ComponentName(pkg, pkg + ".GCMIntentService"));
    }
}
