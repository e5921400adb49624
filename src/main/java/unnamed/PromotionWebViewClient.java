/*
 * Forwards each page start and finish of a WebView to the PromotionLayoutBase given at
 * construction. The default WebViewClient handling always runs first, and the layout must not be
 * null because both callbacks dereference it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands page start and finish back to the promotion layout.
 */
final class PromotionWebViewClient extends WebViewClient {

	private PromotionLayoutBase layout;

	PromotionWebViewClient(PromotionLayoutBase pLayout) {

		this.layout = pLayout;

	}

	@Override
	public final void onPageStarted(WebView pView, String pUrl, Bitmap pFavicon) {

		super.onPageStarted(pView, pUrl, pFavicon);
		this.layout.onPageStarted(pView, pUrl);

	}

	@Override
	public final void onPageFinished(WebView pView, String pUrl) {

		super.onPageFinished(pView, pUrl);
		this.layout.onPageFinished(pView, pUrl);

	}

}
