// Stand-in for the reward SDK's entry net.gree.reward.sdk.a: keeps its site settings and the wall it is asked to open, so a run can read them.
package net.gree.reward.sdk;

import android.app.Activity;

public class a {

    public static String siteUrl = null;

    public static String siteKey = null;

    public static int boxId = -1;

    public static String user = null;

    /** Site settings. */
    public static void a(String url, String key, boolean test) {
        siteUrl = url;
        siteKey = key;
    }

    /** Opens the wall of a box for a user. */
    public static void a(Activity activity, int box, String userParams) {
        boxId = box;
        user = userParams;
    }
}
