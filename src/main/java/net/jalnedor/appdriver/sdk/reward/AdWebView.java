/*
 * A WebView with JavaScript turned on from construction, for the ad server's pages.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.content.Context;
import android.webkit.WebView;

/**
 * 
 * 		広告表示用WebView
 *
 */
final class AdWebView extends WebView {

	AdWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}
}
