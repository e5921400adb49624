package com.evvevia.android_ex.reward;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/** Handler that turns an HTTP response into its body string or an error code string. */
class RewardResponseHandler implements ResponseHandler<String>
{
	/** Outer class's instance. */
	final RewardMode owner;

	/** 
	 * Constructor.
	 * @param mode RewardMode instance
	 */
	RewardResponseHandler(final RewardMode mode)
	{
		owner = mode;
	}

	/**
	 * Response status code transition.
	 * @param response HTTP response
	 * @return the body on 200, "-1" on 404, "-97" otherwise
	 * @throws IOException if the body cannot be read
	 */
	public String toBodyString(final HttpResponse response) throws IOException
	{		
		String str = "";
		// Only 200 and 404 are told apart; every other status, including other 2xx codes and
		// redirects, becomes "-97". Callers must therefore treat "-1" and "-97" as error markers,
		// not as body text.
		switch(response.getStatusLine().getStatusCode())
		{
		case HttpStatus.SC_OK:
		{
			HttpEntity	entity = response.getEntity();

			// Decoded as UTF-8 unless the entity declares its own charset. A failed read throws
			// IOException out of handleResponse.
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
