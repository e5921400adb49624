/*
 * Maps a 200 to the UTF-8 body, a 404 to "-1" and any other status to "-97".
 * RewardListDialog.fetchRewardList uses it, and its loadWalls reads these codes from the reply's
 * last comma field as a negative count.
 */
package com.evvevia.android_ex.reward;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

class StringResponseHandler implements ResponseHandler<String> {
	public String parseResponse(HttpResponse response) throws IOException {
		String result = "";
		switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				result = EntityUtils.toString(
				        response.getEntity(), "UTF-8");
				break;
			case HttpStatus.SC_NOT_FOUND:
				result = "-1";
				break;
			default:
				result = "-97";
				break;
		}
		return result;
	}

	@Override
	public String handleResponse(HttpResponse response) throws IOException {
		return parseResponse(response);
	}
}
