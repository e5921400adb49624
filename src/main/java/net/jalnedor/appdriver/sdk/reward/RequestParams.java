/*
 * Builds a signed GET URL for the ad server. put collects text values and drops nulls. toUrl
 * merges ConfigManager's options, these params and site_id in key order, then appends a SHA-256
 * digest of the query text followed by the setup identifier. On equal keys the later source wins:
 * params over options, and site_id over both.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.content.Context;
import android.os.Bundle;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 
 * 		広告サーバへのリクエスト（パス、パラメータ、署名付きURL）
 *
 */
final class RequestParams {

	final String path;

	private final SortedMap<String, String> params = new TreeMap<String, String>();

	/**
	 * キャンペーン取得リクエスト
	 * @param args 広告のパラメータ
	 */
	RequestParams(Bundle args) {
		this("campaign");
		// getInt gives 0 when cross_media_id is missing, so "0" is sent.
		put("cross_media_id", args.getInt("cross_media_id"));
	}

	RequestParams(String path) {
		this.path = path;
	}

	final RequestParams put(String key, Object value) {
		if (value != null) {
			// Values become text through String.valueOf, so an int 5 is sent as "5".
			params.put(key, String.valueOf(value));
		}
		return this;
	}

	final RequestParams putAll(Map<?, ?> map) {
		for (Map.Entry<?, ?> e : map.entrySet()) {
			put(String.valueOf(e.getKey()), e.getValue());
		}
		return this;
	}

	/**
	 * オプション、パラメータ、サイトID（セットアップのメディアID）をキー順に並べ、
	 * セットアップの identifier をキーにした SHA-256 の digest を付ける
	 */
	final String toUrl(Context context) throws AppDriverException {
		final ConfigManager config = ConfigManager.getInstance(context);
		// Without setup the media id is 0, and no URL is built.
		if (config.getMediaId() <= 0) {
			throw new AppDriverException("setup is need");
		}
		final SortedMap<String, String> all = new TreeMap<String, String>(config.getOptions());
		all.putAll(params);
		all.put("site_id", String.valueOf(config.getMediaId()));

		final StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : all.entrySet()) {
				query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
			}
			// The hash covers the query with its trailing '&' plus the identifier, e.g. "a=1&" and
			// identifier "x" hash "a=1&x". Values are hashed URL-encoded, and keys are not
			// encoded.
			final byte[] digest = MessageDigest.getInstance("SHA-256").digest((query + config.getIdentifier()).getBytes("UTF-8"));
			query.append("digest=");
			for (byte b : digest) {
				// Each byte becomes two lower-case hex digits, 64 characters in all.
				query.append(String.format("%02x", b & 0xff));
			}
		} catch (Exception e) {
			// Any failure here, such as an unsupported encoding or a missing algorithm, comes out
			// as AppDriverException.
			throw new AppDriverException("failed to build url", e);
		}
		return AdBase.SERVER_URL + path + "?" + query;
	}
}
