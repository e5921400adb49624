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
			layout.setBackgroundColor(Color.alpha(0));
			final WebView v = new AdWebView(activity);
			v.setBackgroundColor(Color.alpha(0));
			v.setHorizontalScrollBarEnabled(false);
			v.setVerticalScrollBarEnabled(false);
			String version = Build.VERSION.RELEASE;

			v.setInitialScale(100); 

			// 端末バージョンごとの初期設定
			if ( version.startsWith("3.") ) {
				v.setInitialScale(1);
			}

			if (version.equals("4.0.3") || version.equals("4.0.4")) {
				v.setBackgroundColor(android.graphics.Color.DKGRAY); 
			}

			//WebViewにカスタマイズしたWebViewClientをセット
			v.setWebViewClient(new SiDialogWebViewClient(this, activity));	
			
			final FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			
		      //orientation 情報取得
			final String orientation = CampaignIds.normalizeOrientation(args.getString("orientation"));

		      FrameLayout.LayoutParams viewLp = null;
			if (version.startsWith("3.")) {
				viewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			} else if ((version.startsWith("4.4")) && "landscape".equals(orientation)) {
				viewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			} else {
				viewLp = llp;
			}
			layout.addView(v, viewLp);
			
			// 既存の"dialog"タグのFragmentを取得して処理する
			final RewardActivity fa = (RewardActivity) activity;
			final FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
	        Fragment previous = fa.getSupportFragmentManager().findFragmentByTag("dialog");
	        if (previous != null) {
	        	ft.remove(previous);
	        }
	        ft.addToBackStack(null);
	       
			//ダイアログ表示
			AdDialogFragment newFragment = new AdDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("style",  DialogFragment.STYLE_NO_TITLE);
			newFragment.setContentLayout(layout);
			newFragment.setArguments(bundle);
			newFragment.show(ft, "dialog");

			// 別スレッドで通信処理を行う
			Executors.newSingleThreadExecutor().execute(new SiDialogLoader(this, activity, v));
		}

 
	@Override
	protected final Map buildParams(Context context) {
		// パラメータをMapで設定する
		SortedMap<String, String> sm = new TreeMap<String, String>();
		sm.put("cross_media_id", String.valueOf(args.getInt("cross_media_id")));
		sm.put("dialog", "1");
		
		// キャンペーンIDの取得
		String cid = "";
		final CampaignIds ca = new CampaignIds(context);
		final List<String> campaignIds = ca.load();
		// キャンペーンIDをランダムに1つ取得する
		if (campaignIds.size() > 0) {
			final Random rand = new Random();
			cid = campaignIds.get(rand.nextInt(campaignIds.size()));
		}
		if ((cid != null) && (!"".equals(cid))) {
			sm.put("campaign_id", cid);
		}
		
		//表示する広告の画面の向きをセット（横、縦をセット）
		final String orientation = CampaignIds.normalizeOrientation(args.getString("orientation"));
		sm.put("orientation", orientation);

		//画面のwidthとheight情報をセット
		double alpha = 0.55;//scale
		int width = args.getInt("width");
		int height = args.getInt("height");
		int dp;

		// 縮小サイズの指定
		String version = Build.VERSION.RELEASE;
		//　横の場合
		if ("landscape".equals(orientation)) {
			dp = (int) (height * alpha);
		if(dp == 0){ 
			return sm; 
		}else {
			if ( version.startsWith("4.4")) {
				sm.put("height", String.valueOf(height * 0.8));
				
			} else {
				sm.put("height", String.valueOf(dp));
			}
		}
			//　縦の場合
		} else if ("portrait".equals(orientation)) {
			dp = (int) (width * alpha);
			if(dp ==0){ 
				return sm; 
			}else {
				sm.put("width", String.valueOf(dp));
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
			if ((orientation == null) || ((!orientation.equals("landscape")) && (!orientation.equals("portrait")))){
				Log.e("appdriver-log", "orientation can not be : " + orientation);
				flag = false;
			}

		} else {
			Log.e("appdriver-log", "no enough parameters");
			flag = false;
		}
		
		return flag;
	}
}
