package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import java.util.Map;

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

	protected abstract String getVersion();

	protected abstract String resolveUrl(Context context) throws AppDriverException;

	protected abstract Map buildParams(Context context);

	public final String getUrl(Context context) throws AppDriverException {
		return resolveUrl(context);
	}

	/**
	 * 広告のパラメータとバージョンで署名付きURLを作る
	 */
	protected final String buildUrl(Context context) throws AppDriverException {
		return new RequestParams(path).putAll(buildParams(context)).put("version", getVersion()).toUrl(context);
	}

	/**
	 * 広告ページをWebViewで表示する
	 */
	protected final void showPage(Activity activity) throws AppDriverException {
		final WebView v = new AdWebView(activity);
		v.setWebViewClient(new AdWebViewClient(activity));
		activity.setContentView(v);
		v.loadUrl(getUrl(activity));
	}

	/**
	 * メディアIDとユーザー識別子のチェック
	 */
	static boolean hasUser(Bundle args) {
		if (args == null) {
			Log.e("appdriver-log", "no enough parameters");
			return false;
		}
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
