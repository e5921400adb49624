/*
 * Shows the product list page in the dialog's content area with only a close button, and lets the
 * page's script open a product. Both onClickBanner overloads are exposed to the page under the
 * name "android". Each starts ProductInfoMode with the product name, and the two-argument form
 * also passes the product URL.
 */
package com.evvevia.android_ex.promotion;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cyrodor.android.core.ResourceIds;
import com.evvevia.android_ex.ui.ExDialogWorker;

public class ProductListMode extends ExDialogWorker {

	private class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void onClickBanner(String productName) {
			// start Product Info activity
			Intent intent = new Intent(ProductListMode.this,
			        ProductInfoMode.class);
			intent.putExtra("product_name", productName);
			startActivity(intent);
		}

		@android.webkit.JavascriptInterface
		public void onClickBanner(String productName, String productUrl) {
			Uri uri = Uri.parse(productUrl);
			String newPromo = uri.getQueryParameter("new");
			// start Product Info activity
			Intent intent = new Intent(ProductListMode.this,
			        ProductInfoMode.class);
			intent.putExtra("product_name", productName);
			// The full URL, query included, is passed on unchanged as product_url.
			intent.putExtra("product_url", productUrl);
			startActivity(intent);
		}
	}

	private void setupLayout() {
		this.contentLayout.setVisibility(View.VISIBLE);
		this.footerLayout.setVisibility(View.GONE);
		this.tertiaryButton.setTag("dialog_button_close");
		this.tertiaryButton.setText(langStrings.getString("dialog_button_close"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.Layout.exDialog);
		this.bindViews();
		this.setupLayout();

		// Registered before loadUrl, so the interface is already in place when the page's script
		// first runs.
		webView.addJavascriptInterface(new JavascriptInterface(), "android");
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
