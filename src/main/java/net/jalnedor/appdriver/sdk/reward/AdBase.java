/*
 * Base of the showable ads. Each subclass supplies its Purchase type, a server path and
 * buildParams. buildUrl merges those params with the API version into a RequestParams, which adds
 * options and site_id, signs them and prefixes the server address. resolveUrl is the override
 * point behind the final getUrl, and showPage loads that URL in an AdWebView that replaces the
 * activity's content. userParams and hasUser give subclasses the shared media_id and identifier
 * pair and its check, both read from the same Bundle.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 
 * 		広告の基底クラス（広告サーバのURL組み立て）
 *
 */
public abstract class AdBase {

	/**広告サーバ*/
	static final String SERVER_URL = "http://ads.jalnedor.example/";

	final Purchase type;

	final String path;

	protected AdBase(Purchase type, String path) {
		this.type = type;
		this.path = path;
	}

	/**
	 * 広告サーバのAPIバージョン
	 */
	protected String getVersion() {
		return "3.0";
	}

	/**
	 * 広告のURL（署名付き）
	 */
	protected String resolveUrl(Context context) throws AppDriverException {
		return buildUrl(context);
	}

	protected abstract Map buildParams(Context context);

	public final String getUrl(Context context) throws AppDriverException {
		return resolveUrl(context);
	}

	/**
	 * 広告のパラメータとバージョンで署名付きURLを作る
	 */
	protected final String buildUrl(Context context) throws AppDriverException {
		// version is put after the subclass params, so a "version" from buildParams is
		// overwritten.
		return new RequestParams(path).putAll(buildParams(context)).put("version", getVersion()).toUrl(context);
	}

	/**
	 * 広告ページをWebViewで表示する
	 */
	protected final void showPage(Activity activity) throws AppDriverException {
		final WebView webView = new AdWebView(activity);
		webView.setWebViewClient(new AdWebViewClient(activity));
		// The web view replaces the layout before loading, so if getUrl throws, the blank view
		// stays shown.
		activity.setContentView(webView);
		webView.loadUrl(getUrl(activity));
	}

	/**
	 * メディアIDとユーザー識別子のパラメータ
	 */
	static SortedMap<String, String> userParams(Bundle args) {
		SortedMap<String, String> sm = new TreeMap<String, String>();
		// getInt gives 0 for a missing media_id, sent as "0"; a null identifier is later dropped
		// by RequestParams.put.
		sm.put("media_id", String.valueOf(args.getInt("media_id")));
		sm.put("identifier", args.getString("identifier"));
		return sm;
	}

	/**
	 * メディアIDとユーザー識別子のチェック
	 */
	static boolean hasUser(Bundle args) {
		if (args == null) {
			Log.e("appdriver-log", "no enough parameters");
			return false;
		}
		// Zero also covers a missing key, since getInt defaults to 0.
		if (args.getInt("media_id") <= 0) {
			Log.e("appdriver-log", "media ID is need");
			return false;
		}
		final String identifier = args.getString("identifier");
		if (identifier == null || identifier.length() == 0) {
			Log.e("appdriver-log", "identifier is need");
			return false;
		}
		return true;
	}
}
