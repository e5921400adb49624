/*
 * Reports whether a file named su exists in any of a fixed list of system and data directories.
 * isDeviceRooted checks every path and returns true if at least one of them holds such a file.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RootChecker {

	private static String TAG = "AcmeReward";

	public static boolean rooted = false;

	public static void log(String message) {

		if ((message != null) && (!message.equals(""))) {

		}

	}

	public static boolean isDeviceRooted() {

		List finds = new ArrayList();
		boolean found = false;

		{

			log("Checking for " + "su");
			String[] paths = { "/sbin/", "/system/bin/", "/system/xbin/", "/system/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/", "/data/local/xbin/", "/data/local/bin/", "/vendor/bin/" };

			log("Trying second method");

			log("Checking for " + "su");
			for (String dir : paths) {
				// Each directory ends with a slash, so appending "su" gives a full path such as
				// /system/xbin/su.
				if (new File(dir + "su").exists()) {

					log("su was found here: " + dir);
					finds.add(dir);
					found = true;

				} else {

					log("su was NOT found here: " + dir);

				}
			}

			Collections.reverse(finds);

			return found;
		}
	}

}
