/*
 * Loads the layout's first page, built from base "i", into its WebView; it is meant to be posted
 * to the main thread's handler.
 */
package unnamed;

final class LoadUrlTask implements Runnable {

	private PromotionLayoutBase layout;

	LoadUrlTask(PromotionLayoutBase pLayout) {

		this.layout = pLayout;

	}

	@Override
	public final void run() {

		this.layout.webView.loadUrl(this.layout.buildUrl("i"));

	}

}
