/*
 * Binds the ad dialog's WebView to its Activity. When the base client reports it took over a link,
 * the Activity finishes; any page load error is logged with the ad's type and also finishes it.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

/**
 * 
 * 		広告ダイアログのWebViewClient（広告先を開いたら、または読み込み失敗で閉じる）
 *
 */
final class SiDialogWebViewClient extends AdWebViewClient {

	private final SiDialogAd ad;

	SiDialogWebViewClient(SiDialogAd ad, Activity activity) {
		super(activity);
		this.ad = ad;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A true result means the base client handled the URL, so the WebView does not load it
		// itself. The same value is passed back.
		final boolean opened = super.shouldOverrideUrlLoading(view, url);
		if (opened) {
			activity.finish();
		}
		return opened;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.e("appdriver-log", ad.type + " load failed: " + description);
		activity.finish();
	}
}
