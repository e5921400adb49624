/*
 * Shows a single product's page in the shared dialog layout. The content area is hidden and the
 * footer holds install and back buttons. onCreate loads productUrl straight into the webView.
 */
package com.evvevia.android_ex.promotion;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.android.core.ResourceIds;
import com.evvevia.android_ex.ui.ExDialogWorker;

public class ProductInfoMode extends ExDialogWorker {

	private void setupLayout() {
		this.contentLayout.setVisibility(View.GONE);
		this.footerLayout.setVisibility(View.VISIBLE);
		this.primaryButton.setTag("dialog_button_install");
		this.secondaryButton.setTag("dialog_button_back");
		this.primaryButton.setText(langStrings.getString("dialog_button_install"));
		this.secondaryButton.setText(langStrings.getString("dialog_button_back"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.Layout.exDialog);
		this.bindViews();
		this.setupLayout();

		// Unlike NewProductInfoMode, there is no installed-package or prompt-count check here, so
		// the page is always loaded.
		webView.loadUrl(productUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
