/*
 * Shows a reward page and builds its request parameters from the Bundle given at construction;
 * both show and isValid depend on those same arguments.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.SortedMap;

/**
 * 
 * 		リトリーブリワード（起動元クリックの成果ページ）
 *
 */
public final class RetrieveAd extends AdBase implements AdShowable {

	final Bundle args;

	public RetrieveAd(Bundle args) {
		super(Purchase.REWARD_RETRIEVE_R, "r");
		this.args = args;
	}

	@Override
	public final void show(Activity activity) throws AppDriverException {
		showPage(activity);
	}

	@Override
	protected final Map buildParams(Context context) {
		SortedMap<String, String> sm = userParams(args);
		// 起動時のURLで保存したクリックID
		final String clickId = new Inventory(context).get("click_id");
		// The click_id key is sent only when a value was saved through Inventory. With nothing
		// saved, the key is left out rather than sent empty.
		if (clickId != null) {
			sm.put("click_id", clickId);
		}
		return sm;
	}

	@Override
	public final boolean isValid() {
		return hasUser(args);
	}
}
