package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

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
	protected final String getVersion() {
		return "3.0";
	}

	@Override
	protected final String resolveUrl(Context context) throws AppDriverException {
		return buildUrl(context);
	}

	@Override
	public final void show(Activity activity) throws AppDriverException {
		showPage(activity);
	}

	@Override
	protected final Map buildParams(Context context) {
		SortedMap<String, String> sm = new TreeMap<String, String>();
		sm.put("media_id", String.valueOf(args.getInt("media_id")));
		sm.put("identifier", args.getString("identifier"));
		// 起動時のURLで保存したクリックID
		final String clickId = new Inventory(context).get("click_id");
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
