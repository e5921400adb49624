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
			String uri = this.loader.owner.getUrl(this.loader.activity);

			this.loader.webView.loadUrl(uri);
		} catch (AppDriverException ae) {
			Log.e("appdriver-log", "failed to load cross wall view", ae);
		}
	}
}
