/*
 * Turns an HTTP response into a string for the billing flow. A 200 returns the body decoded as
 * UTF-8, a 404 returns "-1", and any other status returns "-97". handleResponse is the
 * ResponseHandler entry point and simply passes the response to parseResponse.
 */
package com.evvevia.android_ex.billing_v3;

import com.evvevia.android_ex.reward.RewardMode;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * HTTP通信レスポンスのハンドラークラス
 *
 */
class HttpStringResponseHandler implements ResponseHandler<String> {
	final BillingMode activity;

	HttpStringResponseHandler(BillingMode activity) {
		this.activity = activity;
	}

	/**
	 * 通信レスポンスを文字列に変換する
	 *
	 * @param response
	 * @return
	 */
	public String parseResponse(HttpResponse response) throws IOException {
		String result = "";
		HttpEntity entity = null;

		StatusLine status = response.getStatusLine();
		switch (status.getStatusCode()) {
		case HttpStatus.SC_OK:
			// As a side effect, the ticket name is set only on a 200, looked up from the app name
			// and BillingMode.itemId. itemId must therefore be set before the request is made.
			BillingMode.ticketName = RewardMode.findTicketName(
					RewardMode.getAppName(BillingMode.instance), BillingMode.itemId);

			entity = response.getEntity();
			result = EntityUtils.toString(entity, HTTP.UTF_8);
			break;
		case HttpStatus.SC_NOT_FOUND:
			result = "-1";
			break;
		default:
			// OKでもエラーでもないレスポンスの場合はとりあえずエラーとみなす
			result = "-97";
			break;
		}

		return result;
	}

	public String handleResponse(HttpResponse response) throws IOException {
		return parseResponse(response);
	}
}
