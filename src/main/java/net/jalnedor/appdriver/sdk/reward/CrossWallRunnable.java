/*
 * Loads the cross-wall ad URL into the loader's WebView on the main thread; if the URL cannot be
 * built, the error is logged and the WebView stays empty.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.util.Log;

/**
 * 
 * クロスリワード
 *
 */
final class CrossWallRunnable implements Runnable {
	
	private CrossWallLoader loader;
	
	/**
	 * コンストラクタ
	 * @param loader CrossWallLoader
	 */
	CrossWallRunnable(CrossWallLoader loader) {
		this.loader = loader;
	}
	@Override
	public final void run() {
		try {
			this.loader.webView.loadUrl(this.loader.owner.getUrl(this.loader.activity));
		} catch (AppDriverException ae) {
			Log.e("appdriver-log", "failed to load cross wall view", ae);
		}
	}
}
