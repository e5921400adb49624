/*
 * Performs PromotionWorker's blocking fetch: a single GET of the given URL. On status 200 it puts
 * the UTF-8 body in owner.fetchedContent and sets owner.needsInstall to true; any exception sets
 * needsInstall to false. The finally block always counts down owner.fetchLatch, so hasNewProduct
 * is released however the request ends.
 */
package com.evvevia.android_ex.promotion;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class UrlFetcher implements Runnable {
	final PromotionWorker owner;
	private final String url;

	UrlFetcher(PromotionWorker owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void run() {
		HttpGet httpGet = new HttpGet(this.url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpParams params = httpClient.getParams();
			// Both the connect timeout and the socket-read timeout are 4000 ms, so a stalled
			// server ends in an IOException rather than leaving the caller blocked.
			HttpConnectionParams.setConnectionTimeout(params, 4000);
			HttpConnectionParams.setSoTimeout(params, 4000);
			httpGet.setHeader("Connection", "Keep-Alive");
			HttpResponse response = httpClient.execute(httpGet);
			// A non-200 status writes nothing, so fetchedContent and needsInstall keep their
			// earlier values.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				this.owner.fetchedContent = EntityUtils.toString(
				        response.getEntity(), "UTF-8");
				this.owner.needsInstall = true;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			this.owner.needsInstall = false;
		} catch (IOException e) {
			e.printStackTrace();
			this.owner.needsInstall = false;
		} catch (Exception e) {
			e.printStackTrace();
			this.owner.needsInstall = false;
		} finally {
			httpClient.getConnectionManager().shutdown();
			// countDown comes after the owner's fields are written, which lets the waiting thread
			// read them.
			this.owner.fetchLatch.countDown();
		}
	}
}
