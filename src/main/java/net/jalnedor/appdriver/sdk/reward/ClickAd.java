/*
 * Click reward: the signed URL for path "c", with media_id, identifier and campaign_id, is opened
 * through ACTION_VIEW. isValid adds a positive campaign_id to the shared user check.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.SortedMap;

/**
 * 
 * 		クリックリワード（キャンペーンをブラウザで開く）
 *
 */
public final class ClickAd extends AdBase implements AdShowable {

	final Bundle args;

	public ClickAd(Bundle args) {
		super(Purchase.REWARD_CLICK_C, "c");
		this.args = args;
	}

	@Override
	public final void show(Activity activity) throws AppDriverException {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl(activity))));
		// If getUrl throws, the exception leaves before this line, so the activity is not
		// finished.
		activity.finish();
	}

	@Override
	protected final Map buildParams(Context context) {
		SortedMap<String, String> sm = userParams(args);
		// A missing campaign_id reads as 0, which isValid rejects.
		sm.put("campaign_id", String.valueOf(args.getInt("campaign_id")));
		return sm;
	}

	@Override
	public final boolean isValid() {
		if (!hasUser(args)) {
			return false;
		}
		if (args.getInt("campaign_id") <= 0) {
			Log.e("appdriver-log", "campaign ID is need");
			return false;
		}
		return true;
	}
}
