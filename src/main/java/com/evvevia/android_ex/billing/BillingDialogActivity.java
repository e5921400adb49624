package com.evvevia.android_ex.billing;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.cyrodor.android.core.ResourceIds;
import com.evvevia.android_ex.ui.ExDialogWorker;

public class BillingDialogActivity extends ExDialogWorker{

	/**
	 * Sets up the purchase layout and its buttons.
	 */
	private void setupPurchaseLayout() {
		BillingLog.logInfo("BillingMode", "setLayout()");
		
		// Hides the content layout and shows the purchase layout. The button tags set below drive
		// onClick.
		contentLayout.setVisibility(View.GONE);
		footerLayout.setVisibility(View.VISIBLE);
		
		primaryButton.setTag("dialog_button_purchase");
		secondaryButton.setTag("dialog_button_cancel");
        primaryButton.setText(langStrings.getString("dialog_button_purchase"));
        secondaryButton.setText(langStrings.getString("dialog_button_cancel"));
		
		webView.loadUrl(productUrl);
	}
	
	/**
	 * Returns the id of the item to purchase.
	 */
	public String setupLayout() {
		BillingLog.logInfo("BillingMode", "getPurchaseItemID() purchaseItemID=" + purchaseItem);
		return purchaseItem;
	}
	
	/**
	 * Using for check set init restore
	 */
	public void setInitRestore(boolean bInitRestore) {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(
				"init_restore", bInitRestore);
		// commit writes synchronously to the activity's private preferences under "init_restore".
		editor.commit();
	}

	@Override
	public void onClick(View view) {
		/* Is a button clicked */
		if(view != null) {
			if (view.equals(primaryButton) || view.equals(secondaryButton) || view.equals(tertiaryButton)) {
				final String tag = (String)view.getTag();
				/* Does some action have attached to it */
				if(!TextUtils.isEmpty(tag)) {
					// Cancel asks for confirmation with dialog 101 instead of closing; purchase asks the
					// market while online. Any other tag goes to ExDialogWorker.
					if (tag.equals("dialog_button_cancel")) {
						showDialog(101);
					} else if (tag.equals("dialog_button_purchase") && isNetworkConnected(this)) {
						BillingUtils.openBilling(purchaseItem);
					} else {
					 	super.onClick(view);
					}
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Set the content id */
		setContentView(ResourceIds.Layout.exDialog);
		BillingLog.logInfo("BillingMode", "onCreate()");
		
		// Views must be bound before setupPurchaseLayout uses them.
		bindViews();
		// set up the purchase layout
		setupPurchaseLayout();
		// start billing service
		BillingUtils.init(this);
		
		/* Check network available */
		if (!isNetworkConnected(BillingDialogActivity.this)) {
			// There is no case for dialog 1 here, so it falls to the superclass.
			showDialog(1);
		}
	}

	@Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
		switch(id) {
			case 100:
				dialog = BillingUtils.createNotSupportedDialog();
				break;

			case 102:
				dialog = BillingUtils.createPurchaseSuccessDialog();
				break;
		
			case 101:
				dialog = BillingUtils.createExitConfirmDialog();
				break;
				
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
	
	@Override
    protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch(id) {
			/* Purchase error dialog gets the error code from the bundle */
			case 103:
				// args must carry "code". BillingObserver puts it there when showing 103.
				dialog = BillingUtils.createPurchaseErrorDialog(args.getString("code"));
				break;
	
			default:
				// Falls back to the one-argument version, so 101 and 102 also work when shown with
				// a bundle.
				dialog = onCreateDialog(id);
				break;
		}
		return dialog;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BillingLog.logInfo("BillingMode", "onDestroy()");
		// Pairs with BillingUtils.init in onCreate.
		BillingUtils.close();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch(keyCode) {
			/* Back button was pressed */
			case KeyEvent.KEYCODE_BACK:
				/* Show exit confirm dialog */
				BillingDialogActivity.this.showDialog(101);
				// Back is not passed to super; it only opens the exit confirmation.
				handled = false;
				break;

			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BillingLog.logInfo("BillingMode", "onPause()");
		// Pairs with register in onResume.
		BillingUtils.unregister();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BillingLog.logInfo("BillingMode", "onResume()");
		// Billing support is checked on every resume while online. Without a connection the
		// purchase button stays disabled.
		BillingUtils.register();
		/* Check network available */
		if (isNetworkConnected(BillingDialogActivity.this)) {
			// Find out if billing is supported
			BillingUtils.isBillingSupported();
			primaryButton.setEnabled(true);
		} else {
			/* disable purchase button */
			primaryButton.setEnabled(false);
		}
	}
}
