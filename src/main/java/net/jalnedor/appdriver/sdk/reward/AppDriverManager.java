/*
 * Entry point of the reward SDK, kept as a lazy singleton. setup stores configuration through
 * ConfigManager on the calling thread and hands the rest to SetupTask on a new background thread.
 * showIndexReward packs a Bundle and hands it to BillingListeners on another background thread.
 * SetupTask calls saveIntentParams to keep click data from the link that opened the Activity.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.Executors;

import net.jalnedor.appdriver.sdk.SetupOptions;

/**
 * 
 * 		広告取得処理実装クラス
 *
 */
public final class AppDriverManager {

	private static AppDriverManager instance = null;

	/**
	 * コンストラクタ
	 */
	private AppDriverManager() {
	}

	/**
	 * インスタンス取得
	 * @return instance
	 */
	public static synchronized AppDriverManager getInstance() {
		// synchronized keeps two threads from creating separate instances on first use.
		if (instance == null) {
			instance = new AppDriverManager();
		}
		return instance;
	}
	
	/**
	 * アプリドライバーSDK実行　セットアップ
	 */
	private void setupWithConfig(final Activity activity, final int mediaId, final String identifier, final int requestCode, final SetupOptions options) {
		try{
			// ConfigManager gets the application context, which outlives the Activity.
			Context context = activity.getApplicationContext();
			
			if (options != null) {
				// ConfigManager.setup runs before getInstance so the extra parameters land in the
				// newly configured instance; without options the mode is 0.
				ConfigManager.setup(context, mediaId, identifier, options.mode, requestCode);
				ConfigManager.getInstance(context).set(options.secondExtraParam);
				ConfigManager.getInstance(context).set(options.firstExtraParam);
				ConfigManager.getInstance(context).set(options.thirdExtraParam);
			} else {
				ConfigManager.setup(context, mediaId, identifier, 0, requestCode);
			}
			
			// Each call gets its own single-thread executor; failures inside the task are logged
			// there, not here.
			Executors.newSingleThreadExecutor().execute(new SetupTask(this, context, activity));
			
		} catch (AppDriverException ae) {
			// Setup failures are logged and swallowed, since both catches cover Throwable, so
			// setup never throws to the host app.
			Log.e("appdriver-log", "AppDriver SDK setup failed", ae);
		} catch (Throwable e) {
			Log.e("appdriver-log", "AppDriver SDK internal error", e);
		}
	}
	
	/**
	 * アプリドライバーSDK実行 リワード表示処理
	 */
	private void runReward(final Activity activity, final Bundle bundle) {
		Executors.newSingleThreadExecutor().execute(new BillingListeners(this, activity, bundle));
	}

	/**
	 * intentのURLからクリック情報を取得して格納
	 */
	final void saveIntentParams(final Activity activity) {
		// Only an Activity opened through a link has data; otherwise nothing is stored.
		Uri uri = activity.getIntent().getData();
		
		if (uri != null) {
			Inventory inv = new Inventory(activity);
			// クリックIDを格納
			inv.put("click_id", uri.getQueryParameter("click_id"));

			// 広告のID情報を格納
			inv.put("identifier", uri.getQueryParameter("cookie_identifier"));
			inv.put("user", uri.getQueryParameter("user"));
			inv.put("advertisement", uri.getQueryParameter("advertisement"));
		}
	}
	
	/**
	 * アプリドライバーSDK実行 
	 * パラメータなしでの実行
	 */
	public final void setup(final Activity activity, final int mediaId, final String identifier) {
		this.setupWithConfig(activity, mediaId, identifier, 0, null);
	}
	
	/**
	 * アプリドライバーSDK実行 
	 * オプション（実行モードなど）付きでの実行
	 */
	public final void setup(final Activity activity, final int mediaId, final String identifier, final SetupOptions options) {
		this.setupWithConfig(activity, mediaId, identifier, 0, options);
	}
	
	/**
	 * インデックスリワードの取得
	 */
	public final void showIndexReward(final Activity activity, final int mediaId, final String identifier) {
	
		final Bundle bundle = new Bundle();
		bundle.putInt("media_id", mediaId);
		bundle.putString("identifier", identifier);
		// The enum name travels as a string; RewardActivity turns it back into a Purchase with
		// valueOf.
		bundle.putString("requestType", Purchase.REWARD_INDEX_I.name());

		this.runReward(activity, bundle);
	}
}
