/*
 * Shows a new product's promotional page only when it is worth prompting for. ProductDownloadTask
 * gets a package-name suffix, either from the name passed to execute or by downloading productUrl.
 * Its onPostExecute then decides whether to load the product page or finish the activity. The
 * decision reads and writes the saved package name and a per-suffix prompt count kept by
 * ExDialogWorker, so one product is offered at most three times unless forceInstall is set.
 * onCreate calls setContentView and bindViews before touching the inherited buttons and webView.
 */
package com.evvevia.android_ex.promotion;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyrodor.android.core.ResourceIds;
import com.evvevia.android_ex.ui.ExDialogWorker;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NewProductInfoMode extends ExDialogWorker {

	/**
	 * Static, so every instance shares it. Once PromotionWorker.forceNewProduct sets it to true,
	 * it overrides the installed-package and prompt-count checks for the rest of the process,
	 * because nothing here resets it.
	 */
	public static boolean forceInstall = false;

	class ProductDownloadTask extends AsyncTask<String, Object, Boolean> {

		private Context context = null;
		private String content = "";
		private String baseUrl = null;

		public ProductDownloadTask(Context context) {
			this.context = context;
			// Keeps everything up to and including the last slash, e.g. "a/b/list" gives "a/b/",
			// to which onPostExecute appends the suffix. A productUrl with no slash gives
			// lastIndexOf -1, so the base is empty.
			this.baseUrl = productUrl.substring(0,
			        productUrl.lastIndexOf("/") + 1);
		}

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean success = false;
			String contentString = "";
			if (params.length > 0) {
				contentString = params[0];
			}

			// An empty or missing product name triggers the download; a non-empty one skips the
			// network and is used as the suffix directly.
			if (TextUtils.isEmpty(contentString)) {
				String url = productUrl;
				HttpGet httpGet = new HttpGet(url);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				try {
					httpGet.setHeader("Connection", "Keep-Alive");
					HttpResponse response;
					response = httpClient.execute(httpGet);
					// A non-200 status leaves content empty, which onPostExecute handles like a
					// failure by falling back to the saved package name.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						this.content = EntityUtils.toString(
						        response.getEntity(), "UTF-8");
					}
					success = true;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Runs on both the success and exception paths, so the client's connections
					// are released either way.
					httpClient.getConnectionManager().shutdown();
				}
			} else {
				this.content = contentString;
				success = true;
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// content is the product's package name suffix
			if (!success || TextUtils.isEmpty(this.content)) {
				// A failed or empty download falls back to the suffix saved by the last prompt.
				this.content = getSavedPackageName(context);
			}

			int count = 0;
			if (TextUtils.isEmpty(this.content)) {
				// With neither a fetched nor a saved suffix there is nothing to show, so the
				// activity closes.
				finish();
			} else {
				Boolean shouldInstall = false;
				if (isPackageInstalled(context, "com.evvevia.android."
				        + this.content)) {
					shouldInstall = false;
				} else if (getSavedPackageName(context).equals(this.content)) {
					// Same product as last time: count is how often it was already shown. Counts
					// 0, 1 and 2 allow another prompt, so a product is prompted at most three
					// times.
					count = getPromptValue(context, this.content);
					if (count < 3) {
						shouldInstall = true;
					} else {
						shouldInstall = false;
					}
				} else {
					// A different product starts from count 0, so it is prompted and then stored
					// with count 1.
					shouldInstall = true;
				}

				if (forceInstall || shouldInstall) {
					// Records the suffix and the incremented count before loading, e.g. a stored
					// count of 2 becomes 3, which blocks the next prompt.
					setSavedPackageName(context, this.content);
					setPromptValue(context, this.content, ++count);
					// E.g. base "a/b/" and suffix "x" load "a/b/x?new=1".
					webView.loadUrl(this.baseUrl + this.content + "?new=1");
					productName = this.content;
				} else {
					finish();
				}
			}
		}
	}

	private void setupLayout() {
		this.contentLayout.setVisibility(View.GONE);
		this.footerLayout.setVisibility(View.VISIBLE);
		this.primaryButton.setTag("dialog_button_install");
		this.secondaryButton.setTag("dialog_button_close");
		this.primaryButton.setText(langStrings.getString("dialog_button_install"));
		this.secondaryButton.setText(langStrings.getString("dialog_button_close"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.Layout.exDialog);
		this.bindViews();
		this.setupLayout();

		// productName is the inherited field. When it is empty, the task downloads the suffix
		// itself.
		new ProductDownloadTask(this).execute(productName);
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
