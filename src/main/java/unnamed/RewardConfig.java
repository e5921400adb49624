/*
 * Holds process-wide SDK settings in static fields, filled from the application's manifest
 * meta-data and then read or overridden through static accessors. loadFromManifest returns at once
 * when a site ID is already set, so a first load with a site ID, or a setSiteId call, keeps those
 * values in place until a setter changes them. reset clears only the media ID, counter and session
 * token, and leaves the site ID, key and modes as they are.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

import net.gree.reward.sdk.RewardUtils;

public final class RewardConfig {

	private static String TAG = "AcmeAdsRewardConfig";

	/**
	 * Your SITE ID
	 */
	private static String siteId;

	/**
	 * Your SITE KEY
	 */
	private static String siteKey;

	/**
	 * Your TEST MODE : enable or disable
	 */
	private static boolean testMode = false;

	/**
	 * system mode: develop or production
	 */
	private static boolean developMode = false;

	/**
	 * Your Media ID
	 */
	private static int mediaId = 0;

	private static String sessionToken;

	private static String adSource;

	private static int counter = 0;

	private static int timeoutMillis = 10 * 1000;

	private static int retryCount = 0;

	private static Market market;

	// ----- public

	public static String getSiteId() {

		return siteId;
	}

	public static void setMediaId(int pMediaId) {

		mediaId = pMediaId;
	}

	public static void loadFromManifest(Context pContext) {

		// A non-null site ID marks the settings as loaded, and if the read below leaves it null,
		// every later call reads the manifest again.
		if (siteId != null) {

			return;
		}

		PackageManager packageManager = pContext.getPackageManager();
		try {

			ApplicationInfo appinfo = packageManager.getApplicationInfo(pContext.getPackageName(), PackageManager.GET_META_DATA);
			if (appinfo.metaData == null) {

				// Having no meta-data at all goes to the same catch as a missing package, so no
				// setting is changed.
				throw new PackageManager.NameNotFoundException();
			}

			developMode = RewardUtils.getMetaDataBoolean(appinfo, "DEVELOP_MODE");

			testMode = RewardUtils.getMetaDataBoolean(appinfo, "TEST_MODE");

			siteId = RewardUtils.getMetaDataString(appinfo, "SITE_ID");
			siteKey = RewardUtils.getMetaDataString(appinfo, "SITE_KEY");

			String strMarket = RewardUtils.getMetaDataString(appinfo, "MARKET");
			if (strMarket != null && !strMarket.equalsIgnoreCase("")) {
				// The name is read in any case; an unlisted name only logs and leaves the market.
				try {
					market = Enum.valueOf(Market.class, strMarket.toUpperCase(Locale.US));
				} catch (IllegalArgumentException e) {

					RewardUtils.logException(TAG, "MARKET", e);
				}
			}

			// A media ID set earlier through setMediaId takes precedence over the manifest value.
			if (mediaId == 0) {

				String strMediaId = RewardUtils.getMetaDataString(appinfo, "MEDIA_ID");
				if (strMediaId != null) {

					// Example: the meta-data string "42" gives media ID 42.
					mediaId = Integer.parseInt(strMediaId);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {

			RewardUtils.logException(TAG, "getApplicationInfo", e);
		}
	}

	public static void setSiteId(String pSiteId) {

		siteId = pSiteId;
	}

	public static void setTestMode(boolean pTestMode) {

		testMode = pTestMode;
	}

	public static String getSiteKey() {

		return siteKey;
	}

	public static void setSiteKey(String pSiteKey) {

		siteKey = pSiteKey;
	}

	public static void setSessionToken(String pSessionToken) {

		sessionToken = pSessionToken;
	}

	public static boolean isTestMode() {

		return testMode;
	}

	public static boolean isDevelopMode() {

		return developMode;
	}

	public static int getMediaId() {

		return mediaId;
	}

	public static String getAdSource() {

		return adSource;
	}

	public static void reset() {

		mediaId = 0;
		counter = 0;
		sessionToken = null;
	}

}
