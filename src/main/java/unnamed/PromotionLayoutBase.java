/*
 * Shows a promotion either in an external browser or in an embedded WebView, each time using a
 * signed URL. The constructor loads the site ID, key and media ID from RewardConfig, and the
 * setters can override them before show(). For WebView display, show() asks AdvertisingIdManager
 * for the advertising ID when it is supported, and both callback outcomes post a LoadUrlTask to
 * the main thread. That task loads the URL from buildUrl, which adds the ID if one was obtained.
 * This class never assigns webView or progressBar, yet show() in WebView mode and onPageFinished
 * use them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import net.gree.reward.sdk.RewardUtils;

import java.util.SortedMap;

/**
 * Base class for layout of promotion views
 *
 */
public abstract class PromotionLayoutBase extends LinearLayout implements AdvertisingIdManager.AdvertisingIdCallback {

	Context context;
	protected String siteId;
	protected String siteKey;
	protected int mediaId = 0;
	protected String identifier = "";
	protected WebView webView;
	protected ProgressBar progressBar;
	protected String itemIdentifier = "";
	protected int itemPrice = 0;
	protected String itemName = "";
	protected String itemImage = "";
	protected int campaignId = 0;
	/**
	 * Open a click campaign in browser
	 */
	protected boolean clickCampaign = false;
	/**
	 * Stays null until show() requests an ID, and buildUrl adds idfa only once this is set, so an
	 * ID stored by another layout is ignored until then.
	 */
	private AdvertisingIdManager advertisingIdManager;

	public PromotionLayoutBase(Context context) {

		super(context);
		this.context = context;

		// init runs during construction, so setSiteId, setSiteKey and setMediaId called later
		// override the manifest values.
		this.init();

	}

	@SuppressWarnings("deprecation")
	private void loadUrlOnMainThread() {

		// Callbacks can arrive on a background thread, and the WebView has to be driven from the
		// main thread, so loading is posted to the main looper.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new LoadUrlTask(this));

	}

	/**
	 * Adds the identifier and media ID to RewardUtils' default parameters, then signs the URL with
	 * the site key. Example: with campaignId 5 and base "i", it adds campaign_id=5 and switches
	 * the base to "r". With base "c" it adds the ID and keeps "c". With campaignId 0, neither
	 * change happens.
	 */
	protected String buildUrl(String pBaseUrl) {

		SortedMap params = RewardUtils.getDefaultParams(this.context);

		// The key names are lowercased, so they go in as "identifier", "media_id" and
		// "campaign_id".
		params.put("IDENTIFIER".toLowerCase(), this.identifier);

		params.put("MEDIA_ID".toLowerCase(), String.valueOf(this.mediaId));

		if (this.campaignId != 0 && (pBaseUrl.equals("i") || pBaseUrl.equals("c"))) {

			params.put("CAMPAIGN_ID".toLowerCase(), String.valueOf(this.campaignId));

			if (pBaseUrl.equals("i")) {

				pBaseUrl = "r";

			}

		}

		if (this.advertisingIdManager != null && AdvertisingIdManager.getAdvertisingId() != null) {
			params.put("idfa".toLowerCase(), String.valueOf(AdvertisingIdManager.getAdvertisingId()));
		}

		return RewardUtils.buildSignedUrl(RewardUtils.buildBaseUrl(pBaseUrl, this.siteId), params, this.siteKey);

	}

	@Override
	public void onAdvertisingIdFailure() {

		// With no ID, the page still loads, only without the idfa parameter.
		this.loadUrlOnMainThread();

	}

	public void onPageFinished(WebView pView, String pUrl) {

		this.progressBar.setVisibility(GONE);

	}

	@Override
	public void onAdvertisingIdReceived(AdvertisingIdClient.Info pInfo) {

		this.loadUrlOnMainThread();

	}

	protected void logMissingParam(String pParamName, String pValue) {

		if (pValue == null || pValue.equals("")) {

			RewardUtils.log("AcmeRewardPromotionLayoutBase", pParamName + " is null or empty.");

		}

	}

	public void show() {

		super.setVisibility(VISIBLE);

		this.logMissingParam("SITE_KEY", this.siteKey);
		this.logMissingParam("SITE_ID", this.siteId);
		// A media ID of 0 counts as missing.
		this.logMissingParam("MEDIA_ID", this.mediaId == 0 ? null : String.valueOf(this.mediaId));
		this.logMissingParam("IDENTIFIER", this.identifier);

		// Click campaigns skip the WebView and the ID lookup, so the browser URL carries idfa only
		// if this layout requested an ID earlier.
		if (this.clickCampaign == true) {

			String url = this.buildUrl("c");

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));

			this.context.startActivity(intent);

		} else {

			this.webView.setWebViewClient(new PromotionWebViewClient(this));

			this.webView.getSettings().setBuiltInZoomControls(false);

			this.webView.getSettings().setJavaScriptEnabled(true);

			this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

			if (RewardUtils.isAdvertisingIdSupported() == true) {

				this.advertisingIdManager = new AdvertisingIdManager(this.context, this);
				// This may call back synchronously on this thread when an ID is already stored.
				this.advertisingIdManager.requestAdvertisingId();

			} else {

				this.onAdvertisingIdFailure();

			}

		}

	}

	protected void onPageStarted(WebView pView, String pUrl) {

	}

	protected void init() {

		RewardConfig.loadFromManifest(this.context);

		this.siteId = RewardConfig.getSiteId();
		this.siteKey = RewardConfig.getSiteKey();

		if (this.mediaId == 0) {
			this.mediaId = RewardConfig.getMediaId();
		}
	}

	public boolean getClickCampaign() {

		return this.clickCampaign;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back first steps through the WebView history, and only passes to the default
				// handling when the WebView is absent, hidden or has no history.
				if ((this.webView != null) && (this.webView.getVisibility() == View.VISIBLE) && (this.webView.canGoBack())) {
					this.webView.goBack();
					result = true;
				} else {
					result = super.onKeyDown(keyCode, event);
				}
				break;

			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	public void setCampaignId(int pCampaignId) {

		this.campaignId = pCampaignId;

	}

	public void setClickCampaign(boolean pClickCampaign) {

		this.clickCampaign = pClickCampaign;

	}

	/**
	 * The new context is used by later buildUrl, browser launches and close clicks, while the
	 * LinearLayout keeps the context it was built with.
	 */
	public void setContext(Context pContext) {

		Log.d("AcmeRewardPromotionLayoutBase", "context has been changed");

		this.context = pContext;

	}

	public void setIdentifier(String pIdentifier) {

		this.identifier = pIdentifier;

	}

	public void setItemIdentifier(String pItemIdentifier) {

		this.itemIdentifier = pItemIdentifier;

	}

	public void setItemImage(String pItemImage) {

		this.itemImage = pItemImage;

	}

	public void setItemName(String pItemName) {

		this.itemName = pItemName;

	}

	public void setItemPrice(int pItemPrice) {

		this.itemPrice = pItemPrice;

	}

	public void setMediaId(int pMediaId) {

		this.mediaId = pMediaId;

	}

	public void setSiteId(String pSiteId) {

		this.siteId = pSiteId;

	}

	public void setSiteKey(String pSiteKey) {

		this.siteKey = pSiteKey;

	}

	public class CloseClickListener implements View.OnClickListener {

		private PromotionLayoutBase layout;

		public CloseClickListener() {

			this.layout = PromotionLayoutBase.this;

		}

		@Override
		public void onClick(View v) {

			// The layout's context must be an Activity, otherwise this cast throws
			// ClassCastException.
			Activity activity = (Activity) this.layout.context;
			activity.finish();

		}

	}

}
