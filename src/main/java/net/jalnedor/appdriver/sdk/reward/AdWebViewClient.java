/*
 * URLs starting with AdBase.SERVER_URL stay in the web view, because returning false lets it load
 * them. Every other URL goes to an ACTION_VIEW intent, and returning true keeps the web view from
 * loading it as well.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 
 * 		広告WebViewClient（広告サーバのページはWebView内、広告先はブラウザで開く）
 *
 */
class AdWebViewClient extends WebViewClient {

	final Activity activity;

	AdWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(AdBase.SERVER_URL)) {
			return false;
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
