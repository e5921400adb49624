// Stand-in for the offer-wall SDK net.metaps.sdk: keeps what it is given (app id, walls opened, install reports) so a run can read it.
package net.metaps.sdk;

import android.app.Activity;

public class Factory {

    public static String appId = null;

    public static String wallApp = null;

    public static String wallKey = null;

    public static int installReports = 0;

    public static void initialize(Activity activity, Object receiver, String applicationId, int mode) {
        appId = applicationId;
    }

    public static void launchOfferWall(Activity activity, String app, String key) {
        wallApp = app;
        wallKey = key;
    }

    public static void runInstallReport() {
        installReports++;
    }
}
