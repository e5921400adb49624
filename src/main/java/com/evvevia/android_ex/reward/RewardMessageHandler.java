/*
 * Runs RewardMode's work on this handler's thread, choosing the action by comparing message.obj
 * with fixed strings. The actions are first-start setup, reloading the reward page on resume,
 * showing or dismissing the progress dialog, and asking for the user id. Any other value is
 * ignored.
 */
package com.evvevia.android_ex.reward;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class RewardMessageHandler extends Handler {
	final RewardMode mode;

	RewardMessageHandler(RewardMode mode) {
		this.mode = mode;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.obj.equals("FirstStart")) {
			// Runs in this order: the reward flag is handled and the SDK ids parsed before
			// initRewardSdk. MODE_ALT then also opens dialog 107.
			this.mode.handleRewardFlag(RewardMode.activity);
			this.mode.parseAppSdkIds(RewardMode.activity);
			this.mode.initRewardSdk();
			if (RewardMode.startMode == RewardMode.MODE_ALT) {
				this.mode.showDialog(107);
			}

		} else if (message.obj.equals("Resume")) {
			// WebView の JavaScript interface を登録/更新
			this.mode.webView.addJavascriptInterface(
			        this.mode.new JavascriptInterface(), "android");
			// WebView にロード
			this.mode.webView.loadUrl(String.format(
			        "https://app.example/reward/html/%s.html", new Object[] {
				        "index"
				}));

			// Called after the page load has been requested, on every "Resume" message.
			this.mode.reportInstall();

		} else if (message.obj.equals("DialogStart")) {
			// show progress dialog
			RewardMode.showProgress(RewardMode.progressMessage);
		} else if (message.obj.equals("DialogEnd")) {
			// complete; dismiss progress dialog
			RewardMode.dismissProgress();
			// Cleared together with dismissing the progress dialog, once the SDK step has ended.
			RewardMode.sdkLaunched = false;
		} else if (message.obj.equals("UserIdDialog")) {
			Bundle bundleVisitorId = new Bundle();
			// adId is substituted into the askIdMessage format, and the result is passed to dialog
			// 111 under the visitor_id key.
			bundleVisitorId.putString("visitor_id",
			        String.format(RewardMode.askIdMessage,
			                new Object[] { RewardMode.adId }));
			RewardMode.activity.showDialog(111, bundleVisitorId);
		}
	}

}
