/*
 * Interstitial reward ad shown as a dialog over RewardActivity. show builds a transparent WebView
 * in a FrameLayout, hands it to AdDialogFragment, then starts SiDialogLoader on a background
 * thread to fetch and load the page. buildParams turns the Bundle from RewardActivity into sorted
 * query parameters: one random campaign ID, the orientation and a scaled ad size. isValid must
 * pass before show: cross_media_id must be positive and orientation must be exactly "landscape" or
 * "portrait".
 */
package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * 
 * 			広告ダイアログ表示処理クラス
 *
 */
public final class SiDialogAd extends AdBase implements AdShowable {

	Bundle args = null;

	/**
	 * コンストラクタ
	 * @param args パラメータ
	 */
	public SiDialogAd(Bundle args) {
		super(Purchase.REWARD_INTERSTATIAL_SI, "si");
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
		public final void show(Activity activity) {
			final FrameLayout layout = new FrameLayout(activity);
			layout.setBackgroundColor(Color.TRANSPARENT);
			final WebView webView = new AdWebView(activity);
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			String version = Build.VERSION.RELEASE;

			// Sets the initial zoom to 100 percent; 3.x releases override it to 1 below.
			webView.setInitialScale(100); 

			// 端末バージョンごとの初期設定
			if ( version.startsWith("3.") ) {
				webView.setInitialScale(1);
			}

			// Build.VERSION.RELEASE is compared as text, so only these two exact releases get the
			// dark grey background, while startsWith("3.") matches every 3.x release.
			if (version.equals("4.0.3") || version.equals("4.0.4")) {
				webView.setBackgroundColor(android.graphics.Color.DKGRAY); 
			}

			//WebViewにカスタマイズしたWebViewClientをセット
			webView.setWebViewClient(new SiDialogWebViewClient(this, activity));	
			
			final FrameLayout.LayoutParams matchParentLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			
		      //orientation 情報取得
			final String orientation = CampaignIds.normalizeOrientation(args.getString("orientation"));

		      // On 3.x, and on 4.4 in landscape, the WebView wraps its content centred
		      // horizontally; elsewhere it fills the layout.
		      FrameLayout.LayoutParams viewLp = null;
			if (version.startsWith("3.")) {
				viewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			} else if ((version.startsWith("4.4")) && "landscape".equals(orientation)) {
				viewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			} else {
				viewLp = matchParentLp;
			}
			layout.addView(webView, viewLp);
			
			// 既存の"dialog"タグのFragmentを取得して処理する
			final RewardActivity rewardActivity = (RewardActivity) activity;
			// rewardActivity is a cast of the Activity passed to show, which throws
			// ClassCastException unless show is called from RewardActivity.
			final FragmentTransaction transaction = rewardActivity.getSupportFragmentManager().beginTransaction();
	        Fragment previous = rewardActivity.getSupportFragmentManager().findFragmentByTag("dialog");
	        // Removing an earlier "dialog" fragment in the same transaction keeps two dialogs from
	        // stacking when show runs again.
	        if (previous != null) {
	        	transaction.remove(previous);
	        }
	        // The back-stack entry lets the transaction be popped, though the dialog's own
	        // back-key handling finishes the Activity.
	        transaction.addToBackStack(null);
	       
			//ダイアログ表示
			AdDialogFragment newFragment = new AdDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("style",  DialogFragment.STYLE_NO_TITLE);
			// Layout and arguments must be set before show, because AdDialogFragment reads them in
			// onCreate and onCreateView.
			newFragment.setContentLayout(layout);
			newFragment.setArguments(bundle);
			newFragment.show(transaction, "dialog");

			// 別スレッドで通信処理を行う
			Executors.newSingleThreadExecutor().execute(new SiDialogLoader(this, activity, webView));
		}

 
	@Override
	protected final Map buildParams(Context context) {
		// パラメータをMapで設定する
		SortedMap<String, String> sm = new TreeMap<String, String>();
		sm.put("cross_media_id", String.valueOf(args.getInt("cross_media_id")));
		sm.put("dialog", "1");
		
		// キャンペーンIDの取得
		String cid = "";
		final List<String> campaignIds = new CampaignIds(context).load();
		// キャンペーンIDをランダムに1つ取得する
		if (campaignIds.size() > 0) {
			final Random rand = new Random();
			// get leaves the list intact, unlike CrossWallAd, and at most one ID is sent.
			cid = campaignIds.get(rand.nextInt(campaignIds.size()));
		}
		// campaign_id is left out when no ID was picked, rather than sent empty.
		if ((cid != null) && (!"".equals(cid))) {
			sm.put("campaign_id", cid);
		}
		
		//表示する広告の画面の向きをセット（横、縦をセット）
		final String orientation = CampaignIds.normalizeOrientation(args.getString("orientation"));
		sm.put("orientation", orientation);

		//画面のwidthとheight情報をセット
		double scale = 0.55;
		// Size is 0.55 of the relevant screen side: a 1080-pixel landscape height gives (int)(1080
		// * 0.55) = 594, and a 720-pixel portrait width gives 396.
		int width = args.getInt("width");
		int height = args.getInt("height");
		int scaledSize;

		// 縮小サイズの指定
		String version = Build.VERSION.RELEASE;
		//　横の場合
		if ("landscape".equals(orientation)) {
			scaledSize = (int) (height * scale);
		// A zero size, for example when height was missing and getInt returned 0, returns the map
		// without any size parameter.
		if(scaledSize == 0){ 
			return sm; 
		}else {
			if ( version.startsWith("4.4")) {
				// On 4.4 the height is 0.8 of the screen instead, written from a double, so 1080
				// gives "864.0".
				sm.put("height", String.valueOf(height * 0.8));
				
			} else {
				sm.put("height", String.valueOf(scaledSize));
			}
		}
			//　縦の場合
		} else if ("portrait".equals(orientation)) {
			scaledSize = (int) (width * scale);
			if(scaledSize ==0){ 
				return sm; 
			}else {
				sm.put("width", String.valueOf(scaledSize));
			}
		}

		return sm;
	}

	@Override
	public final boolean isValid() {
		
		boolean flag = true;
		
		if (this.args != null) {

			if (this.args.getInt("cross_media_id") <= 0) {
				Log.e("appdriver-log", "media ID is need");
				flag = false;
			}
			//縦・横表示が指定されているかチェック
			final String orientation = args.getString("orientation");
			// Orientation is checked on the raw value, before normalizeOrientation, so null or any
			// other string fails.
			if ((orientation == null) || ((!orientation.equals("landscape")) && (!orientation.equals("portrait")))){
				Log.e("appdriver-log", "orientation can not be : " + orientation);
				// Checks go on after a failure so every problem is logged in one pass.
				flag = false;
			}

		} else {
			Log.e("appdriver-log", "no enough parameters");
			flag = false;
		}
		
		return flag;
	}
}
