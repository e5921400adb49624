/*
 * Tests PromotionLayoutBase, AdvertisingIdManager and RewardConfig under Robolectric, and holds
 * the waitFor polling helper. A small Layout subclass supplies the WebView and ProgressBar that
 * the base class works with. The advertising id test steers each outcome through the
 * "advertising_id" preferences ("available", "id"), so its steps must run in order: first a failed
 * fetch, then a successful one, then a cached answer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.gree.reward.sdk.RewardUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper until the check gives a value (also used by AppDriverTest). */
	public static <T> T waitFor(Callable<T> check) throws Exception {
		// 500 rounds with a 10 ms sleep each bound the wait at about 5 seconds plus the time the
		// checks and the looper work take; past that, the AssertionError fails the test.
		for (int i = 0; i < 500; i++) {
			// Idling the main looper runs the tasks posted to it, such as callbacks and page
			// loads, which Robolectric otherwise leaves pending.
			shadowOf(Looper.getMainLooper()).idle();
			T value = check.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Sets the base class's webView and progressBar after the base init, giving the test plain
	 * views whose loads and visibility the shadows can read.
	 */
	static class Layout extends PromotionLayoutBase {

		Layout(Context context) {
			super(context);
		}

		@Override
		protected void init() {
			super.init();
			webView = new WebView(getContext());
			progressBar = new ProgressBar(getContext());
		}
	}

	@Test
	public void advertisingIdCallbackOnAndOffTheMainThread() throws Exception {
		SharedPreferences device = activity.getSharedPreferences("advertising_id", 0);
		// With "available" false, the fetch is expected to fail.
		device.edit().putBoolean("available", false).commit();
		// Each callback adds two entries, the thread it ran on and then its result; the list is
		// synchronized since callbacks may arrive from another thread.
		final List<Object> calls = Collections.synchronizedList(new ArrayList<Object>());
		AdvertisingIdManager manager = new AdvertisingIdManager(activity, new AdvertisingIdManager.AdvertisingIdCallback() {
			public void onAdvertisingIdReceived(AdvertisingIdClient.Info pInfo) {
				calls.addAll(Arrays.asList(Thread.currentThread(), pInfo));
			}

			public void onAdvertisingIdFailure() {
				calls.addAll(Arrays.asList(Thread.currentThread(), "failure"));
			}
		});
		manager.fetchAdvertisingIdInfo(); // a failed fetch clears the id kept by earlier tests
		// Asked on a worker thread, the failure callback runs on that same worker, and no id is
		// kept afterwards.
		Thread worker = new Thread(manager::requestAdvertisingId);
		worker.start();
		worker.join();
		assertEquals(Arrays.asList(worker, "failure"), calls);
		assertNull(AdvertisingIdManager.getAdvertisingId());

		calls.clear();
		device.edit().putBoolean("available", true).putString("id", "ad-7").commit();
		// Asked from the main thread with an id available, the answer comes from another thread,
		// so the test waits for both entries before comparing threads.
		manager.requestAdvertisingId();
		waitFor(() -> calls.size() == 2 ? calls : null);
		assertNotSame(Thread.currentThread(), calls.get(0));
		assertEquals("ad-7", ((AdvertisingIdClient.Info) calls.get(1)).getId());

		calls.clear();
		manager.requestAdvertisingId(); // cached: answered at once on the caller's thread
		assertSame(Thread.currentThread(), calls.get(0));
	}

	@Test
	public void showLoadsTheSignedPageOrOpensTheClickCampaign() throws Exception {
		final Layout layout = new Layout(activity);
		// The loaded URL must carry these two values plus media_id 100, which this test never
		// sets, and the cached advertising id as idfa.
		layout.setIdentifier("user-1");
		layout.setCampaignId(7);
		layout.show();
		String url = waitFor(() -> shadowOf(layout.webView).getLastLoadedUrl());
		assertTrue(url, url.startsWith(RewardUtils.buildBaseUrl("r", "test-site") + "?"));
		assertTrue(url, url.contains("identifier=user-1") && url.contains("media_id=100") && url.contains("campaign_id=7")
				&& url.contains("idfa=" + AdvertisingIdManager.getAdvertisingId()) && url.contains("&digest="));
		// The test fires onPageFinished on the client itself, after which the progress bar must be
		// GONE.
		shadowOf(layout.webView).getWebViewClient().onPageFinished(layout.webView, url);
		assertEquals(View.GONE, layout.progressBar.getVisibility());

		// With the click flag set, show() opens the browser at the c endpoint with campaign_id 7
		// instead of loading the WebView.
		layout.setClickCampaign(true);
		layout.show();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith(RewardUtils.buildBaseUrl("c", "test-site") + "?"));
		assertTrue(browser.getDataString().contains("campaign_id=7"));
	}

	@Test
	public void readsAMarketNameInAnyCase() {
		// Puts MARKET="google" into the app's manifest meta-data; resetting the site id to null
		// makes the next layout resolve it again and arrive at "test-site".
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData
				.putString("MARKET", "google");
		RewardConfig.setSiteId(null);
		new Layout(activity);
		assertEquals("test-site", RewardConfig.getSiteId());
	}
}
