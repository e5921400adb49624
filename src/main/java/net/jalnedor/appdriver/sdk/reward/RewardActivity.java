/*
 * Hosts one reward ad: onCreate reads the request type from the Intent extras, builds the matching
 * AdShowable, and either shows it or finishes. The result stays RESULT_CANCELED unless show
 * returns normally, in which case it becomes RESULT_FIRST_USER.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

public class RewardActivity extends FragmentActivity {

	/**
	 * スクリーンの向き指定
	 * @param orientation 縦・横指定
	 */
	private void applyOrientation(final String orientation) {
		// A null orientation leaves the current setting; any value other than "landscape" means
		// portrait.
		if (orientation != null) {
			if ("landscape".equals(orientation)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set first so that every early finish reports a cancel.
		setResult(RESULT_CANCELED);

		AdShowable showable = null;
		final Bundle extras = this.getIntent().getExtras();

		// リクエストタイプ取得
		final Purchase type = Purchase.valueOf(extras.getString("requestType"));
		final String orientation = extras.getString("orientation");

		// type came from Purchase.valueOf, so requestType must be the exact name of a Purchase
		// constant, as AppDriverManager writes it.
		switch (type){
			case REWARD_INDEX_I:
				showable = new IndexAd(extras);
				break;
			case REWARD_CLICK_C:
				showable = new ClickAd(extras);
				break;
			case REWARD_RETRIEVE_R:
				showable = new RetrieveAd(extras);
				break;
			case REWARD_CROSSWALL_XI:
				showable = new CrossWallAd(extras);
				applyOrientation(orientation);
				break;
			case REWARD_INTERSTATIAL_SI:
				//縦、横それぞれの画面の領域を取得
				extras.putInt("width", this.getResources().getDisplayMetrics().widthPixels);
				// Screen size in pixels, used by SiDialogAd.buildParams, which scales it to size
				// the dialog.
				extras.putInt("height", this.getResources().getDisplayMetrics().heightPixels);
	
				showable = new SiDialogAd(extras);
				applyOrientation(orientation);
				break;
			default:
				showable = null;
		}

		try{
			if (showable == null || !showable.isValid()){
				finish();
				
			} else { 
				showable.show(this);
				setResult(RESULT_FIRST_USER);
			}
		} catch (AppDriverException ae) {
			Log.e("appdriver-log", "reward show failed", ae);
			finish();
			
		} catch (Throwable e) {
			// Any other error is caught too, so a failing ad closes this Activity instead of the
			// host app.
			Log.e("appdriver-log", "AppDriver SDK internal error", e);
			finish();
		}
	}
}
