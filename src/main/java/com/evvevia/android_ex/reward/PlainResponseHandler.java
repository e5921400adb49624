package com.evvevia.android_ex.reward;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/** Handler that turns an HTTP response into its body string or an error code string. */
class PlainResponseHandler implements ResponseHandler<String>
{
	/**
	 * Response status code transition.
	 * @param response HTTP response
	 * @return the body on 200, "-1" on 404, "-97" otherwise
	 * @throws IOException if the body cannot be read
	 */
	public String toBodyString(final HttpResponse response) throws IOException
	{
		String str = "";
		// Any status other than 200 or 404 maps to "-97", so a body that is literally "-1" or
		// "-97" cannot be told apart from an error.
		switch(response.getStatusLine().getStatusCode())
		{
		case HttpStatus.SC_OK:
		{
			HttpEntity	entity = response.getEntity();
			// "UTF-8" is only the fallback when the entity names no charset. Read failures surface
			// as IOException.
			str = EntityUtils.toString(entity, "UTF-8");
			break;
		}
		case HttpStatus.SC_NOT_FOUND:
		{
			str = "-1";
			break;
		}
		default:
		{
			str = "-97";
			break;
		}
		}
		return str;
	}

	// ResponseHandler<String> implementation

	/** @return response body as string. */
	public String handleResponse(final HttpResponse response) throws IOException
	{
		return toBodyString(response);
	}
}
