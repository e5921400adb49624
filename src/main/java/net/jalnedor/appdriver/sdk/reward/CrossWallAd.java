/*
 * Cross-wall reward ad. show fills the Activity with a WebView, then CrossWallLoader, on a
 * background thread, sends the ad request and loads the page URL back on the main thread. The URL
 * comes from AdBase through resolveUrl and buildUrl, which use buildParams. args is the Intent
 * extras Bundle from RewardActivity.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * 
 * 		クロスリワード実装クラス
 *
 */
public final class CrossWallAd extends AdBase implements AdShowable {

	final Bundle args;

	public CrossWallAd(Bundle args) {
		super(Purchase.REWARD_CROSSWALL_XI, "xi");
		this.args = args;
	}

	@Override
	protected final String getVersion() {
		return "3.0";	//バージョン設定
	}

	@Override
	protected final String resolveUrl(final Context context) throws AppDriverException {
		return buildUrl(context);
	}

	@Override
	public final void show(Activity activity) {
		final FrameLayout layout = new FrameLayout(activity);
		final WebView webView = new AdWebView(activity);
		//WebViewにカスタマイズしたWebViewClientをセット
		webView.setWebViewClient(new AdWebViewClient(activity));	

		layout.addView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activity.setContentView(layout);
		// 別スレッドで通信処理を行う
		Executors.newSingleThreadExecutor().execute(new CrossWallLoader(this, activity, webView));
	}

	@Override
	protected final Map buildParams(Context context) {
		// TreeMap keeps parameter names sorted, so the built query always has the same key order.
		SortedMap<String, String> sm = new TreeMap<String, String>();
		sm.put("cross_media_id", String.valueOf(args.getInt("cross_media_id")));
		sm.put("dialog", "1");
		
		// キャンペーンID取得処理
		final List<String> campaignIds = new CampaignIds(context).load();

		String cid = "";
		// キャンペーンIDをランダムに最大2つ取得し、"-"で連結する
		if (campaignIds.size() > 0) {
			// Picks up to two distinct IDs: from [a, b, c], removing index 1 and then index 0 of
			// [a, c] gives "b-a"; one ID is sent alone; none leaves "". Because remove is used,
			// load must return a modifiable list.
			final Random rand = new Random();
			cid = campaignIds.remove(rand.nextInt(campaignIds.size()));
			if (campaignIds.size() > 0) {
				cid += "-" + campaignIds.remove(rand.nextInt(campaignIds.size()));
			}
		}
		// campaign_id is sent even when empty.
		sm.put("campaign_id", cid);

		return sm;
	}

	@Override
	public final boolean isValid() {
		if (this.args != null) {
			// Bundle.getInt returns 0 for a missing key, so an absent cross_media_id also fails
			// here.
			if (this.args.getInt("cross_media_id") <= 0) {
				Log.e("appdriver-log", "media ID is need");
			} else {
				return true;
			}
		} else {
			Log.e("appdriver-log", "no enough parameters");
		}
		return false;
	}
}
