/*
 * Answers the host's question of whether a new product should be promoted, and launches the
 * promotion activities. hasNewProduct blocks the calling thread until UrlFetcher, on its own
 * thread, has filled fetchedContent and needsInstall and counted down fetchLatch. It then applies
 * the same installed-package and three-prompt rules as NewProductInfoMode. The show methods start
 * NewProductInfoMode or ProductListMode for a result.
 */
package com.evvevia.android_ex.promotion;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyrodor.android.core.WorkerHost;
import com.cyrodor.android.core.promotion.PromotionWorkerBase;
import com.evvevia.android_ex.ui.ExDialogWorker;

import java.util.concurrent.CountDownLatch;

public class PromotionWorker extends PromotionWorkerBase {

	/**
	 * A new latch is made for each hasNewProduct call. UrlFetcher counts it down exactly once, in
	 * its finally block.
	 */
	CountDownLatch fetchLatch;
	/**
	 * Written by the fetch thread and read after await. The latch's countDown/await pair makes
	 * those writes visible to this thread.
	 */
	boolean needsInstall = false;
	String fetchedContent = "";

	public PromotionWorker(WorkerHost parent) {

		super(parent);
	}

	@Override
	public boolean hasNewProduct(String productName) {
		this.fetchLatch = new CountDownLatch(1);
		// The productName argument is used as the URL to fetch.
		Runnable r = new UrlFetcher(this, productName);
		new Thread(r).start();

		try {
			// Waits with no timeout of its own; the fetcher's 4000 ms connect and read limits
			// bound the request. An interrupt falls through with whatever the fetcher has written
			// so far.
			this.fetchLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (this.needsInstall) {
			try {
				// If getApplicationInfo succeeds, the package is installed and no prompt is
				// needed. NameNotFoundException means it is missing.
				host.getActivity()
				        .getPackageManager()
				        .getApplicationInfo("com.evvevia.android."
				                + this.fetchedContent, 0);
				this.needsInstall = false;
			} catch (PackageManager.NameNotFoundException e) {
				this.needsInstall = true;
			}
		}

		if (this.needsInstall) {
			// A product seen before is offered again only while its stored prompt count is below
			// 3. A new product is always offered.
			if (ExDialogWorker.getSavedPackageName(host.getActivity()).equals(this.fetchedContent)) {
				if (ExDialogWorker.getPromptValue(host.getActivity(), this.fetchedContent) < 3) {
					this.needsInstall = true;
				} else {
					this.needsInstall = false;
				}
			} else {
				this.needsInstall = true;
			}
		}

		return this.needsInstall;
	}

	@Override
	public void forceNewProduct() {
		// Only sets the static flag. It takes effect when NewProductInfoMode's task next makes its
		// decision.
		NewProductInfoMode.forceInstall = true;
	}

	@Override
	public void showNewProduct(String productUrl) {
		// start New Product Info activity
		prepareLaunch();
		Intent intent = new Intent(host.getActivity(), NewProductInfoMode.class);
		intent.putExtra("mode", 3);
		intent.putExtra("product_url", productUrl);
		host.getActivity().startActivityForResult(intent, 0);
	}

	@Override
	public void showProductList(String productUrl) {
		// start Product List activity
		Intent intent = new Intent(host.getActivity(), ProductListMode.class);
		intent.putExtra("mode", 2);
		intent.putExtra("product_url", productUrl);
		host.getActivity().startActivityForResult(intent, 0);
	}

}
