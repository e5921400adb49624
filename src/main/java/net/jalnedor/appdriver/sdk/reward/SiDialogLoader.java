/*
 * Prepares a dialog ad on whatever thread runs it. It first executes an AdRequestTask with the
 * owner's arguments, then posts to the main looper the loading of the owner's URL into the
 * WebView, because Android requires WebView calls to be made on the UI thread.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

/**
 * 
 *  　  広告ダイアログ 処理スレッド（キャンペーン取得後にページを読み込む）
 *
 */
final class SiDialogLoader implements Runnable {

	final SiDialogAd owner;

	final Activity activity;

	final WebView webView;

	SiDialogLoader(SiDialogAd owner, Activity activity, WebView webView) {
		this.owner = owner;
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public final void run() {
		new AdRequestTask(activity, new RequestParams(owner.args)).execute();

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					webView.loadUrl(owner.getUrl(activity));
				} catch (AppDriverException ae) {
					Log.e("appdriver-log", "failed to load dialog view", ae);
				}
			}
		});
	}
}
