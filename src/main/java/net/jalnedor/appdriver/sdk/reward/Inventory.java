/*
 * String values in a private preferences file, each write committed at once. put with null removes
 * the key, so a null from get means either never set or removed.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 		起動時のクリック情報の保存
 *
 */
final class Inventory {

	private final SharedPreferences prefs;

	Inventory(Context context) {
		this.prefs = context.getSharedPreferences("appdriver_inventory", Context.MODE_PRIVATE);
	}

	final void put(String key, String value) {
		if (value == null) {
			remove(key);
		} else {
			prefs.edit().putString(key, value).commit();
		}
	}

	final String get(String key) {
		return prefs.getString(key, null);
	}

	final void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
