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

	/**
	 * True when a file named su exists in any listed directory; only existence is checked, not
	 * whether the file can run.
	 */
	public static boolean isDeviceRooted() {

		List finds = new ArrayList();
		boolean isfind = false;

		{

			log("Checking for " + "su");
			String[] paths = { "/sbin/", "/system/bin/", "/system/xbin/", "/system/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/", "/data/local/xbin/", "/data/local/bin/", "/vendor/bin/" };

			log("Trying second method");

			log("Checking for " + "su");
			for (String str : paths) {
				if (new File(str + "su").exists()) {

					log("su was found here: " + str);
					finds.add(str);
					isfind = true;

				} else {

					log("su was NOT found here: " + str);

				}
			}

			Collections.reverse(finds);

			return isfind;
		}
	}

}
