/*
 * Runs the AppDriver reward flow under Robolectric against a local HTTP server that ServerRule
 * starts on demand. setup sends an analytics or a ping request depending on SetupOptions.mode, and
 * showIndexReward starts RewardActivity for a result. RewardActivity turns the request type and
 * extras of its Intent into a WebView page, a browser Intent or a dialog fragment. Asynchronous
 * steps are awaited with PromotionTest.waitFor. Every expected URL lists its parameters sorted by
 * name with the digest last, so a new parameter falls into alphabetical place.
 */
package net.jalnedor.appdriver.sdk.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PromotionTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;

import net.jalnedor.appdriver.sdk.RequestCodes;
import net.jalnedor.appdriver.sdk.SetupOptions;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import server.ServerRule;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppDriverTest {

	/**
	 * Prefix every expected ad URL must start with; the server side records requests by path and
	 * query only, as the "/analytics" and "/ping" checks show.
	 */
	private static final String SERVER = "http://ads.jalnedor.example/";

	/** The ad server's stand-in (the test hosts file maps its name here). */
	@Rule
	public final ServerRule server = new ServerRule();

	/**
	 * Host activity launched fresh in setUp; every test hands it to setup and showIndexReward.
	 */
	private Activity activity;

	@Before
	public void setUp() {
		// The query of this launch URI reappears, sorted, in the first test's analytics request:
		// advertisement=a1, click_id=c1, cookie_identifier=k1, user=u1.
		Uri launch = Uri.parse("boku://start?click_id=c1&cookie_identifier=k1&user=u1&advertisement=a1");
		activity = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, launch)).setup().get();
	}

	/** The requests the ad server has had, once there are n. */
	private List<String> requests(int n) throws Exception {
		// Polls until at least n requests are recorded and returns them all, so get(n - 1) is the
		// nth; start() starts the server only on its first call, so calling it twice per poll does
		// no harm.
		return waitFor(() -> server.start().adRequests().size() >= n ? server.start().adRequests() : null);
	}

	/**
	 * Builds a RewardActivity Intent: requestType is the Purchase constant's name, and extras are
	 * key/value pairs, Integer values stored with putInt and all others with putString. For
	 * example, reward(REWARD_INDEX_I, "media_id", 7) gives requestType "REWARD_INDEX_I" and int
	 * media_id 7. An odd number of extras runs past the array's end.
	 */
	private static Intent reward(Purchase type, Object... extras) {
		Bundle bundle = new Bundle();
		bundle.putString("requestType", type.name());
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				bundle.putInt((String) extras[i], (Integer) extras[i + 1]);
			} else {
				bundle.putString((String) extras[i], (String) extras[i + 1]);
			}
		}
		return new Intent().putExtras(bundle);
	}

	/** The URL loaded into the first WebView under the view. */
	private static String loadedUrl(View view) throws Exception {
		// Follows the first child at each level down to a WebView; a view on that path that is not
		// a ViewGroup fails the cast, and an empty group yields null and then a
		// NullPointerException.
		while (!(view instanceof WebView)) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		WebView page = (WebView) view;
		// The page may load after the activity's setup returns, so the last loaded URL is awaited
		// rather than read once.
		return waitFor(() -> shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void setupRunsItsTasksByMode() throws Exception {
		StandInServer ads = server.start();
		SetupOptions options = new SetupOptions();
		// Mode 2 must send the analytics request with firstExtraParam merged among its parameters;
		// mode 1 below sends a ping instead.
		options.mode = 2;
		options.firstExtraParam = "lang=ja";
		AppDriverManager.getInstance().setup(activity, 5, "key", options);
		String analytics = requests(1).get(0);
		// The URL is the assertion message, so a mismatch prints it; "lang=ja" sits in sorted
		// place between cookie_identifier and site_id.
		assertTrue(analytics, analytics.startsWith("/analytics?advertisement=a1&click_id=c1&cookie_identifier=k1&lang=ja&site_id=5&user=u1&digest="));

		// The server answers the next ping with "0", which ConfigManager must take as the server
		// being unavailable.
		ads.set("ads.ping", "0");
		options.mode = 1;
		AppDriverManager.getInstance().setup(activity, 5, "key", options);
		assertTrue(requests(2).get(1).startsWith("/ping?"));
		// waitFor needs a non-null value, so the check maps "not available" to true and keeps
		// polling while the server still counts as available.
		waitFor(() -> ConfigManager.getInstance(activity).isServerAvailable() ? null : true);

		// the server answered "not available": the reward screen is not opened
		AppDriverManager.getInstance().showIndexReward(activity, 7, "user-1");
		// showIndexReward works asynchronously; its "canceled" log line is awaited before checking
		// that nothing was started for a result.
		waitFor(() -> ShadowLog.getLogsForTag("appdriver-log").stream().anyMatch(l -> l.msg.contains("canceled")) ? true : null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// Only the first setup sent analytics: the mode 1 setup added a ping and no second
		// analytics request.
		assertEquals(1, ads.adRequests().stream().filter(r -> r.startsWith("/analytics")).count());
	}

	@Test
	public void showIndexRewardReachesRewardActivity() throws Exception {
		// No server runs in this test; it checks only the started Intent and the URL handed to the
		// WebView.
		AppDriverManager.getInstance().setup(activity, 5, "key");
		AppDriverManager.getInstance().showIndexReward(activity, 7, "user-1");
		// The start is asynchronous, so it is awaited; the request code must be
		// RequestCodes.REWARD and the type the index kind.
		ShadowActivity.IntentForResult started = waitFor(() -> shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(RewardActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(RequestCodes.REWARD, started.requestCode);
		assertEquals("REWARD_INDEX_I", started.intent.getStringExtra("requestType"));

		// The captured Intent is replayed into a real RewardActivity; its page URL carries
		// identifier and media_id from showIndexReward, site_id 5 from setup and version 3.0, then
		// the digest.
		RewardActivity screen = Robolectric.buildActivity(RewardActivity.class, started.intent).setup().get();
		String url = loadedUrl(screen.findViewById(android.R.id.content));
		assertTrue(url, url.startsWith(SERVER + "i?identifier=user-1&media_id=7&site_id=5&version=3.0&digest="));
		// By the end of its setup the screen has set RESULT_FIRST_USER (1) as its result.
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).getResultCode());

		// With media_id but no identifier the index request is invalid, and the screen finishes at
		// once.
		RewardActivity invalid = Robolectric.buildActivity(RewardActivity.class, reward(Purchase.REWARD_INDEX_I, "media_id", 7)).setup().get();
		assertTrue(invalid.isFinishing());
	}

	@Test
	public void adKindsValidityAndUrls() throws Exception {
		AppDriverManager.getInstance().setup(activity, 5, "key");
		// media_id with identifier makes both the index and the retrieve kinds valid. An empty
		// bundle is invalid, as is a click bundle without campaign_id or a dialog whose
		// orientation is "up"; the dialog with "portrait" below is accepted.
		Bundle user = reward(Purchase.REWARD_INDEX_I, "media_id", 7, "identifier", "user-1").getExtras();
		assertTrue(new IndexAd(user).isValid() && new RetrieveAd(user).isValid());
		assertFalse(new IndexAd(new Bundle()).isValid());
		assertFalse(new ClickAd(user).isValid());
		assertFalse(new CrossWallAd(new Bundle()).isValid());
		assertFalse(new SiDialogAd(reward(Purchase.REWARD_INTERSTATIAL_SI, "cross_media_id", 3, "orientation", "up").getExtras()).isValid());

		// Inventory keeps click_id for the activity, and the retrieve URL then includes it, sorted
		// ahead of identifier and media_id.
		new Inventory(activity).put("click_id", "c1");
		assertTrue(new RetrieveAd(user).getUrl(activity).startsWith(SERVER + "r?click_id=c1&identifier=user-1&media_id=7&"));

		RewardActivity click = Robolectric.buildActivity(RewardActivity.class,
				reward(Purchase.REWARD_CLICK_C, "media_id", 7, "identifier", "user-1", "campaign_id", 9)).setup().get();
		// A click kind opens the browser with ACTION_VIEW at the c endpoint instead of a page, and
		// the screen finishes itself.
		Intent browser = shadowOf(click).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith(SERVER + "c?campaign_id=9&identifier=user-1&media_id=7&"));
		assertTrue(click.isFinishing());

		// The cross wall first asks the server for campaigns at /campaign, so the server must be
		// running before the screen is built.
		server.start();
		RewardActivity wall = Robolectric.buildActivity(RewardActivity.class, reward(Purchase.REWARD_CROSSWALL_XI, "cross_media_id", 3)).setup().get();
		String url = loadedUrl(wall.findViewById(android.R.id.content));
		assertTrue(requests(1).get(0).startsWith("/campaign?cross_media_id=3&site_id=5&digest="));
		// The regex accepts campaign_id 11-12 or 12-11, so the order of the two ids is not fixed;
		// dialog=1 appears though the Intent never set it.
		assertTrue(url, url.matches(SERVER + "xi\\?campaign_id=(11-12|12-11)&cross_media_id=3&dialog=1&site_id=5&version=3.0&digest=.*"));

		RewardActivity dialog = Robolectric.buildActivity(RewardActivity.class,
				reward(Purchase.REWARD_INTERSTATIAL_SI, "cross_media_id", 3, "orientation", "portrait")).setup().get();
		// The interstitial is an AdDialogFragment under the tag "dialog", and its WebView is
		// searched from the fragment's own view.
		AdDialogFragment fragment = (AdDialogFragment) dialog.getSupportFragmentManager().findFragmentByTag("dialog");
		url = loadedUrl(fragment.getView());
		// The dialog page's width is 55% of the screen width, truncated to int: on a
		// 320-pixel-wide screen, 320 * 0.55 gives 176.
		int width = (int) (dialog.getResources().getDisplayMetrics().widthPixels * 0.55);
		assertTrue(url, url.matches(SERVER + "si\\?campaign_id=1[12]&cross_media_id=3&dialog=1&orientation=portrait&site_id=5&version=3.0&width=" + width + "&digest=.*"));
	}
}
