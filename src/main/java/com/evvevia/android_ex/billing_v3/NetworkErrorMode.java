/*
 * Activity shown when the network is unreachable: it reuses the ExDialogWorker layout, hides the
 * content area and offers Retry and Cancel buttons identified by view tags. Retry finishes with
 * the helper marked not canceled when isNetworkConnected reports a connection, and otherwise shows
 * the superclass dialog 1. Cancel and the back key both open exit-confirm dialog 101. Its Yes goes
 * to RetryClickListener, which may open the non-cancelable dialog 108, whose only button finishes
 * as canceled. Localized text lives in static fields that loadStrings refills from ex/dlg.lang on
 * every onCreate.
 */
package com.evvevia.android_ex.billing_v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.cyrodor.android.asset.AssetLoader;
import com.cyrodor.android.core.ResourceIds;
import com.cyrodor.text.LangStrings;
import com.evvevia.android_ex.ui.ExDialogWorker;

public class NetworkErrorMode extends ExDialogWorker {

	/**
	 * Set to this in onCreate; RetryClickListener reads it for SharedPreferences and RewardMode.
	 */
	Activity activity = null;

	/**
	 * These fields are static, so all instances share them, and each onCreate overwrites them
	 * through loadStrings.
	 */
	private static LangStrings language;

	private static String confirmTitle;
	private static String infoTitle;
	private static String backTitle;
	private static String addButtonMessage;
	private static String yesButton;
	private static String noButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// bindViews must run before loadStrings and showRetryButtons, since both use the bound
		// views and the language table.
		setContentView(ResourceIds.Layout.exDialog);
		this.bindViews();
		
		this.loadStrings();
		this.showRetryButtons();

		// webView and productUrl are not declared here and come from ExDialogWorker.
		webView.loadUrl(productUrl);
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		// Only the three bound buttons are handled; clicks on any other view are ignored rather
		// than passed to super.
		if (!v.equals(primaryButton) && !v.equals(secondaryButton) && !v.equals(tertiaryButton)) {
			return;
		}
		String tag = (String) v.getTag();
		// An untagged button is ignored; the tags are assigned in showRetryButtons.
		if (TextUtils.isEmpty(tag)) {
			return;
		}

		if (tag.equals("dialog_button_retry")) {
			// With a connection, the helper is marked not canceled before finish; without one,
			// dialog 1 is left to the superclass onCreateDialog.
			if (isNetworkConnected(this)) {
				ExDialogWorker.helper.setCanceled(false);

				finish();

			}  else {
				showDialog(1);
			}
		} else if (tag.equals("dialog_button_cancel")) {
			showDialog(101);
		} else {
			super.onClick(v);
		}
	}
	

	void loadStrings() {
		DebugLog.logInfo("NetworkErrorMode", "NetworkErrorInit()");

		// AssetLoader.init must precede the open call on the next lines.
		AssetLoader.init(this);
		language = new LangStrings();
		language.load(AssetLoader.open("ex/dlg.lang"));

		confirmTitle = language.getString("dialog_title_confirm");
		infoTitle = language.getString("reward:dialog_title_info");
		backTitle = language.getString("dialog_msg_back_title");
		addButtonMessage = language.getString("reward:dialog_message_add_button");
		yesButton = language.getString("dialog_button_yes");
		noButton = language.getString("dialog_button_no");
	}

	Dialog createExitConfirmDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(confirmTitle);
		dialog.setMessage(backTitle);
		dialog.setPositiveButton(yesButton, new RetryClickListener(this));
		dialog.setNegativeButton(noButton, new NetworkErrorCancelListener(this));

		return dialog.create();
	}

	Dialog createAddButtonDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(infoTitle);
		dialog.setMessage(addButtonMessage);
		// Not cancelable, so the only way out is Yes, which finishes the activity through
		// NetworkErrorExitListener.
		dialog.setCancelable(false);

		dialog.setPositiveButton(yesButton , new NetworkErrorExitListener(this));

		return dialog.create();
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog ret = null;

		// Activity's managed dialogs call this once per id and then reuse the result, so each
		// dialog's strings are read when it is first shown.
		switch (id) {
		case 101:
			ret = createExitConfirmDialog();
			break;

		case 108:
			ret = createAddButtonDialog();
			break;
		default:
			ret = super.onCreateDialog(id);
			break;
		}

		return (ret);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;

		// The back key never reaches super here: it opens dialog 101 and the method returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(101);

		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return (ret);
	}

	private void showRetryButtons() {
		contentLayout.setVisibility(View.GONE);
		buttonLayout.setVisibility(View.VISIBLE);

		// These tags must equal the literals compared in onClick; the cancel label reuses its tag
		// string as the language key.
		primaryButton.setTag("dialog_button_retry");
		secondaryButton.setTag("dialog_button_cancel");
		primaryButton.setText(language.getString("reward:dialog_button_retry"));
		secondaryButton.setText(language.getString("dialog_button_cancel"));
	}
}
