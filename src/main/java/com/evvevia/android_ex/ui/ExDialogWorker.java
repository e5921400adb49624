package com.evvevia.android_ex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyrodor.android.asset.AssetLoader;
import com.cyrodor.android.core.ResourceIds;
import com.cyrodor.text.LangStrings;
import com.evvevia.android_ex.ExController;
import com.evvevia.android_ex.billing_v3.BillingUtils;

/** Dialog shower class. */
public class ExDialogWorker extends Activity implements View.OnClickListener
{
	/** Controller notified in onCreate. */
	public static ExController helper = null;

	/** Web view. */
	public WebView webView;
	/** Layouts. */
	protected LinearLayout topLayout, contentLayout, footerLayout;
	/** Button panel layout. */
	protected FrameLayout buttonLayout;
	/** Button. */
	public Button primaryButton;
	/** Button. */
	protected Button secondaryButton;
	/** Button. */
	protected Button tertiaryButton;

	/** Some strings for the UI. */
	public static LangStrings langStrings	= null;

	/** Reward button row. */
	protected static LinearLayout tripleLayout;
	/** Reward dialog buttons. */
	protected static Button rewardButton, reCancelButton;
	/** Reward dialog "yes" button. */
	public static Button reYesButton;

	/** Button panel mode used for the landscape panel width. */
	protected int panelSide;
	/** Billing item ID, product name and product page URL. */
	protected String purchaseItem = "", productName = "", productUrl="";

	/** Version number. */
	protected final int version = 1;

	/**
	 * Setup for the final WebView size.
	 */
	private void setupLayout()
	{
		// size WebView and button layout
		Display	display = this.getWindowManager().getDefaultDisplay();
		// Width and height swap with rotation. Taking min and max makes the sizes independent of
		// orientation: 720x1280 or 1280x720 both give sizeShort 720 and sizeLong 1280.
		int		dheight = display.getHeight();
		int		dwidth = display.getWidth();
		int		sizeShort = Math.min(dwidth, dheight);
		int		sizeLong = Math.max(dwidth, dheight);
		// Square WebView, sizeShort on each side. It is applied only in the landscape branch.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeShort, sizeShort);

		switch (this.getResources().getConfiguration().orientation)
		{
		case Configuration.ORIENTATION_PORTRAIT:
		{
			// In portrait no params are applied, so the views keep the sizes from the layout
			// resource.
			@SuppressWarnings("unused")			
			LinearLayout.LayoutParams contentsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(sizeShort * 0.2));
			break;
		}
		case Configuration.ORIENTATION_LANDSCAPE:
		{		
			LinearLayout.LayoutParams bparams;

		    // panelSide 0 gives a panel 40% of the short side; any other value gives 30% of the
		    // long side. For 720x1280 that is 288 versus 384 pixels.
		    if (panelSide == 0) bparams = new LinearLayout.LayoutParams((int)(sizeShort * 0.4), LinearLayout.LayoutParams.FILL_PARENT);
			else bparams = new LinearLayout.LayoutParams((int)(sizeLong * 0.3), LinearLayout.LayoutParams.FILL_PARENT);
	
			// buttonLayout and webView must already be bound, or these calls throw
			// NullPointerException. Orientations other than portrait and landscape leave the
			// layout untouched.
			buttonLayout.setLayoutParams(bparams);
			webView.setLayoutParams(params);
			break;
		}
		}
	}

	/** 
	 * Set 'this dialog has been exec'ed' value in the shared preference.
	 * @param context the Activity's Context
	 * @param packageName the package name is the shared preference key.
	 * @param promptValue the value to be stored in the preference.
	 */
	public static void setPromptValue(Context context, String packageName, int promptValue)
	{
		// Prompt values and the saved package name share the private "PromPref" file. Prompt
		// values are keyed by package name, while setSavedPackageName uses the fixed key
		// "packageName".
		SharedPreferences settings = context.getSharedPreferences("PromPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// commit() writes synchronously on the calling thread.
		editor.putInt(packageName, promptValue).commit();
	}

	/** 
	 * Create AlertDialog "dialog_msg_network_error".
	 * @return AlertDialog with "dialog_msg_network_error" 
	 */
	private Dialog createErrorDialog()
	{
		// langStrings is static and is loaded in setupWebView; dialog 1 must not be created before
		// that runs.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Dialog properties.
		builder.setTitle(langStrings.getString("dialog_title_network_error"));
		builder.setMessage(langStrings.getString("dialog_msg_network_error"));

		// Button callbacks.
		builder.setNegativeButton(langStrings.getString("dialog_button_ok"), new CancelClickListener(this));

		return builder.create();
	}

	/**
	 * Check if installed 
	 * @param context the Activity's Context
	 * @param packageName the package name to be checked.
	 * @return true if installed otherwise false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName)
	{
	   PackageManager pm = context.getPackageManager();
	   boolean  installed  = false;

	   try
	   {
	      // Only the NameNotFoundException matters here: an unknown package throws it, and the
	      // returned info is ignored.
	      pm.getApplicationInfo(packageName, 0);
	      installed = true;
	   }
	   catch (PackageManager.NameNotFoundException e){ installed = false; }

	   return installed;
	}

	/** 
	 * Get 'promotional dialog has been exec'ed' value in the shared preferences.
	 * @param context the Activity's Context
	 * @param packageName the package name is the shared preference key.
	 * @return int value stored in the preference, or 0 if there were no such prefs.
	 */
	public static int getPromptValue(Context context, String packageName)
	{
		SharedPreferences settings = context.getSharedPreferences("PromPref", Context.MODE_PRIVATE);

		// Returns 0 both when nothing was stored and when 0 was stored.
		return settings.getInt(packageName, 0);
    }

	/** 
	 * Set a dialog's package name in the shared preferences.
	 * @param context the Activity's Context
	 * @param packageName the packageName to be stored in the preference.
	 */
	public static void setSavedPackageName(Context context, String packageName)
	{
		SharedPreferences settings = context.getSharedPreferences("PromPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("packageName", packageName).commit();
	} 

	/**
	 * Check whether there is a connected active network.
	 * @param cxt the Context
	 * @return true if the active network is connected.
	 */
	public static boolean isNetworkConnected(Context cxt)
	{
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null)
		{
			if (ni.isConnected())
			{
				// Every connected type yields true, so any connected active network counts. No
				// active network (null) or a disconnected one gives false.
				if (ni.getTypeName().equals("WIFI")) result=true;
				else if (ni.getTypeName().equals("mobile")) result=true;
				else result=true;
	
			}
			else result=false;
		}
		return result;

	}

	/** 
	 * Get a dialog's package name in the shared preferences.
	 * @param context the Activity's Context
	 * @return the package name stored in the prefs, or "" if there were no such prefs.
	 */
	public static String getSavedPackageName(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("PromPref", Context.MODE_PRIVATE);

		// Returns "" when nothing has been saved yet.
		return settings.getString("packageName", "");
	} 

	// OnClickListener implementation

	/** On click listener routes custom actions based on tag name */
	@Override
	public void onClick(View view)
	{
		// Only the three dialog buttons are handled. Clicks from other views, including the reward
		// buttons bound in bindRewardViews, fall outside this check.
		if ((view != null) && (view.equals(primaryButton) || view.equals(secondaryButton) || view.equals(tertiaryButton)))
		{
    		// Tags must be Strings or this cast throws. A null or empty tag is ignored.
    		String tagName = (String) view.getTag();

    		if (!TextUtils.isEmpty(tagName))
    		{
    			// These tags do nothing at this level; subclasses such as WebpageMode act on them
    			// first.
    			if (tagName.equals("dialog_button_ok") || tagName.equals("dialog_button_yes") 
    					|| tagName.equals("dialog_button_no"))
    			{
    				// do nothing;
    			}
    			else if (tagName.equals("dialog_button_install"))
    			{
        			// productName is appended as-is; a missing extra yields "null" in the id.
        			// startActivity throws if no app handles the market scheme.
        			Uri market = Uri.parse("market://details?id=com.evvevia.android." + productName);
	                startActivity(new Intent(Intent.ACTION_VIEW, market));
	
    			}
    			else if (tagName.equals("dialog_button_close"))
    			{
    				finish();
    			}
                else if (tagName.equals("dialog_button_purchase"))
                {
                	// With no connected network, billing is not opened and dialog 1 shows the
                	// network error instead.
                	if (isNetworkConnected(this))
                	{
                		BillingUtils.openBilling(purchaseItem);
                	}
                	// network error dialog
    				else showDialog(1);
                }
    			else if (tagName.equals("dialog_button_cancel"))
                {
                	finish();
				}
    			else if (tagName.equals("dialog_button_back"))
                {
                	finish();
                }
    		}
    	}
    }
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// helper is notified before the intent extras below are read.
		if (helper != null)
		 {
			helper.onDialogCreate();
	    }
		// retrieve parameters
		Intent i = getIntent();
	    // getStringExtra returns null for a missing extra, replacing the "" defaults.
	    purchaseItem = i.getStringExtra("purchase_item");
	    productName = i.getStringExtra("product_name");
	    productUrl = i.getStringExtra("product_url");

	    // Locks the activity to the orientation it started in, so the sizes from setupLayout keep
	    // matching. Any non-portrait value locks to landscape.
	    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    else this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/** On dialog creation. */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		// Only id 1 builds a dialog. Other ids return null, which Activity.showDialog rejects with
		// an exception.
		switch (id)
		{
			// network error dialog
			case 1:
			{
				dialog = createErrorDialog();
	            break;
			}
		}
		return dialog;
	}

	/** On destroy, release the WebView. */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Clients are detached so late callbacks, such as ErrorWebClient touching primaryButton,
		// stop reaching this activity.
		if (webView != null)
		{
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
		// The reward views are static: they are let go with the screen that bound them.
		if (reYesButton != null && reYesButton.getContext() == this)
		{
			tripleLayout = null;
			rewardButton = reYesButton = reCancelButton = null;
		}
	}

	/** On pause. */
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/** On resume. */
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/** Bind the dialog's layouts, buttons and WebView, then set up the WebView. */
	protected void bindViews()
	{
		topLayout = (LinearLayout) findViewById(ResourceIds.Id.layoutRoot);
		buttonLayout = (FrameLayout) findViewById(ResourceIds.Id.layoutButton);
		contentLayout = (LinearLayout) findViewById(ResourceIds.Id.layoutSingle);
		footerLayout = (LinearLayout) findViewById(ResourceIds.Id.layoutDouble);
		webView = (WebView) findViewById(ResourceIds.Id.webView);
		primaryButton = (Button) findViewById(ResourceIds.Id.buttonPositive);
		secondaryButton = (Button) findViewById(ResourceIds.Id.buttonNegative);
		tertiaryButton = (Button) findViewById(ResourceIds.Id.buttonSingle);
		// All three buttons route through this activity's onClick, which subclasses override.
		primaryButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
		tertiaryButton.setOnClickListener(this);
		setupWebView();
	}

	/** Bind the reward dialog's layouts, buttons and WebView, then set up the WebView. */
	protected void bindRewardViews()
	{
		// IDs are resolved by name at runtime; a missing view makes the listener calls below
		// throw. These fields are static and hold the views of the most recently bound instance
		// until it is destroyed.
		tripleLayout = (LinearLayout) findViewById(ResourceIds.getId("id.reward_ex_dialog_reward_layoutTriple"));
		buttonLayout = (FrameLayout) findViewById(ResourceIds.getId("id.reward_ex_dialog_reward_layoutButton"));
		rewardButton = (Button) findViewById(ResourceIds.getId("id.reward_ex_dialog_reward_buttonREWARD"));
		reYesButton = (Button) findViewById(ResourceIds.getId("id.reward_ex_dialog_reward_buttonReYES"));
		reCancelButton = (Button) findViewById(ResourceIds.getId("id.reward_ex_dialog_reward_buttonReCANCEL"));
		webView = (WebView) findViewById(ResourceIds.getId("id.reward_ex_dialog_reward_webViewReward"));
		rewardButton.setOnClickListener(this);
		reYesButton.setOnClickListener(this);
		reCancelButton.setOnClickListener(this);
		setupWebView();
	}

	/** Configure the WebView, load the UI strings and size the layout. */
	protected void setupWebView()
	{
		// configure page
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 8 * 1024 * 1024 = 8,388,608 bytes.
		webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.setVerticalScrollbarOverlay(true);
	    webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new ErrorWebClient());

		// get resource strings
		AssetLoader.init(this);
		// Reloaded on every setup, replacing the static instance shared by all instances and used
		// by createErrorDialog and ErrorWebClient.
		langStrings = new LangStrings();
		langStrings.load(AssetLoader.open("ex/dlg.lang"));

		// Needs the views bound by bindViews or bindRewardViews, which is why setup runs at the
		// end of those methods.
		setupLayout();

	    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    else this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// default result
		setResult(Activity.RESULT_CANCELED, new Intent());
	}

	/** Show a webpage that describes network error. */
	private class ErrorWebClient extends WebViewClient
	{
	    @Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// Replaces the failed page with the localized network error text.
			view.loadData("<h1 style='background-color:gray;color:white;font-size:1.5em;padding:0.2em 0;text-align:center;'>"
					+ langStrings.getString("dialog_title_network_error") + "</h1><p style='font-size:1.2em;'>"
					+ langStrings.getString("dialog_msg_network_error") + "</p>", "text/html; charset=utf-8", "UTF-8");
			// Nothing in this class re-enables the button afterwards; the reward dialog binds none.
			if (primaryButton != null) primaryButton.setEnabled(false);
		}
	}
}
