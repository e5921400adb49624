/*
 * Process-wide SDK configuration. setup validates its values and replaces the singleton. Before
 * setup, getInstance gives an empty one whose media id 0 makes load and RequestParams.toUrl
 * refuse. Options are name=value pairs sent with every request. serverAvailable is the only
 * persisted value: load reads it and save writes it.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 
 * 		SDK設定（セットアップ値、オプション、サーバ状態）
 *
 */
final class ConfigManager {

	private static ConfigManager instance = null;

	private final Context context;

	private int mediaId = 0;

	private String identifier = null;

	private int mode = 0;

	private int requestCode = 0;

	private boolean serverAvailable = true;

	private final SortedMap<String, String> options = new TreeMap<String, String>();

	private ConfigManager(Context context) {
		this.context = context;
	}

	/**
	 * セットアップ値の設定
	 */
	static synchronized void setup(Context context, int mediaId, String identifier, int mode, int requestCode) throws AppDriverException {
		// Checked before the instance is replaced, so a failed setup keeps the previous
		// configuration.
		if (mediaId <= 0 || identifier == null || identifier.length() == 0) {
			throw new AppDriverException("media ID and identifier are need");
		}
		// The application context, so the singleton does not hold an activity.
		final ConfigManager config = new ConfigManager(context.getApplicationContext());
		config.mediaId = mediaId;
		config.identifier = identifier;
		config.mode = mode;
		config.requestCode = requestCode;
		// Replacing the instance drops options and server state set on the previous one.
		instance = config;
	}

	static synchronized ConfigManager getInstance(Context context) {
		if (instance == null) {
			// Fresh values: media id 0, so requests fail until setup.
			instance = new ConfigManager(context.getApplicationContext());
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("appdriver_config", Context.MODE_PRIVATE);
	}

	/**
	 * オプション "名前=値" の設定
	 */
	final void set(String option) {
		if (option != null && option.indexOf('=') > 0) {
			// Splits at the first '=', so "a=b=c" maps a to "b=c". A leading '=' or no '=' is
			// ignored, and a repeated name replaces the earlier value.
			options.put(option.substring(0, option.indexOf('=')), option.substring(option.indexOf('=') + 1));
		}
	}

	/**
	 * 保存されたサーバ状態の読み込み
	 */
	final void load() throws AppDriverException {
		if (mediaId <= 0) {
			throw new AppDriverException("setup is need");
		}
		// true when nothing has been saved yet.
		serverAvailable = prefs().getBoolean("server_available", true);
	}

	final void save() {
		prefs().edit().putBoolean("server_available", serverAvailable).commit();
	}

	final int getMode() {
		return mode;
	}

	final int getMediaId() {
		return mediaId;
	}

	final String getIdentifier() {
		return identifier;
	}

	final SortedMap<String, String> getOptions() {
		// The live map, so changes made through it affect every later request.
		return options;
	}

	final boolean isServerAvailable() {
		return serverAvailable;
	}

	final void setServerAvailable(boolean available) {
		serverAvailable = available;
	}
}
