/*
 * Keeps the server's comma-separated campaign answer as one string in its own preferences file.
 * save trims it and commits; load splits on commas and returns the trimmed non-empty pieces. For
 * example " 12, ,34 " gives [12, 34], and nothing saved gives an empty list.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 		キャンペーンID（サーバ応答のカンマ区切りを保存）
 *
 */
final class CampaignIds {

	private final SharedPreferences prefs;

	CampaignIds(Context context) {
		this.prefs = context.getSharedPreferences("appdriver_campaign", Context.MODE_PRIVATE);
	}

	/**
	 * @return 保存されたキャンペーンID（変更できるリスト）
	 */
	final List<String> load() {
		final List<String> ids = new ArrayList<String>();
		for (String id : prefs.getString("ids", "").split(",")) {
			if (id.trim().length() > 0) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	final void save(String ids) {
		prefs.edit().putString("ids", ids.trim()).commit();
	}

	/**
	 * 画面の向き："landscape" 以外は "portrait"
	 */
	static String normalizeOrientation(String orientation) {
		return "landscape".equals(orientation) ? "landscape" : "portrait";
	}
}
