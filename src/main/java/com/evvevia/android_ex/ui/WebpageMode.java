package com.evvevia.android_ex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.cyrodor.android.asset.AssetLoader;
import com.cyrodor.android.core.ResourceIds;
import com.cyrodor.text.LangStrings;
import com.evvevia.android_ex.billing_v3.DebugLog;

/** Webpage shower class. */
public class WebpageMode extends ExDialogWorker
{
	/**
	 * Set in onCreate to the most recently created instance, cleared when it is destroyed.
	 */
	static Activity hostActivity = null;	

	// variables
	private static LangStrings pageStrings = null;

	/**
	 * Show the content row, hide the footer and make the third button an "OK" button.
	 */
	// Called from onCreate.
	private void setupOkButton()
	{
		contentLayout.setVisibility(View.VISIBLE);
		footerLayout.setVisibility(View.GONE);
		tertiaryButton.setTag("dialog_button_ok");
		tertiaryButton.setText(pageStrings.getString("dialog_button_ok"));
	}

	/**
	 * Load the UI strings.
	 */
	void initLangStrings()
	{
		DebugLog.logInfo("WebviewMode", "sdmInit()");
		AssetLoader.init(this);
		pageStrings = new LangStrings();
		pageStrings.load(AssetLoader.open("ex/dlg.lang"));

	}
	
	/** OnClickListener implementation */
    @Override
	public void onClick(View view)
    {
    	// Only the tertiary button is handled here. Primary and secondary clicks are not passed on
    	// to ExDialogWorker.onClick, while other tertiary tags are.
    	if ((view != null) && view.equals(tertiaryButton))
    	{
    		String tagName = (String) view.getTag();
    		
    		if (!TextUtils.isEmpty(tagName))
    		{
    			if (tagName.equals("dialog_button_ok"))
    			{
    				finish();
    			}
    			else { super.onClick(view); }
   		}
    	}   
    }

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.exDialog);

		// FINISH SETUP
		bindViews();
		// Loads the same strings file again into pageStrings; bindViews has already loaded the
		// shared langStrings.
		initLangStrings();

		// Must follow bindViews and initLangStrings, since it uses the bound views and
		// pageStrings.
		setupOkButton();
		 
		hostActivity = WebpageMode.this;

		// PROCESS
		webView.loadUrl(productUrl);
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (hostActivity == this) hostActivity = null;
	}

	/** Back key closes the page. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Back finishes the activity and returns false, reporting the key event as not consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			finish();
			return false;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
    	}
    }

    @Override
	protected void onPause()
	{
		super.onPause();
    }

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
