/*
 * Background job for CrossWallAd: it sends the ad request first, then posts CrossWallRunnable to
 * the main thread, because the WebView may only be touched there.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * 
 *  　  クロスリワード 処理スレッド
 *
 */
final class CrossWallLoader implements Runnable{

	final WebView webView;

	final Activity activity;

	final CrossWallAd owner;

	CrossWallLoader(CrossWallAd owner, Activity activity, WebView webView) {
		this.owner = owner;
		this.activity = activity;
		this.webView = webView;
	}

	/**
	 * スレッド処理
	 */
	@Override
	public final void run() {
		// Runs before the post, so the request is sent before the page load is queued.
		new AdRequestTask(activity, new RequestParams(owner.args)).execute();

		new Handler(Looper.getMainLooper()).post(new CrossWallRunnable(this));
	}
}
