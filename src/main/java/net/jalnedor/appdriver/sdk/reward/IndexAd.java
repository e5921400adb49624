package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 
 * 		インデックスリワード（広告一覧）
 *
 */
public final class IndexAd extends AdBase implements AdShowable {

	final Bundle args;

	public IndexAd(Bundle args) {
		super(Purchase.REWARD_INDEX_I, "i");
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
		return sm;
	}

	@Override
	public final boolean isValid() {
		return hasUser(args);
	}
}
