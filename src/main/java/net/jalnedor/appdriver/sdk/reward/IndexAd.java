/*
 * Index reward: shows the page at path "i", built from media_id and identifier only, in a web view
 * inside the activity, and is valid when those two pass hasUser.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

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
	public final void show(Activity activity) throws AppDriverException {
		showPage(activity);
	}

	@Override
	protected final Map buildParams(Context context) {
		return userParams(args);
	}

	@Override
	public final boolean isValid() {
		return hasUser(args);
	}
}
