/*
 * Maps the HTTP response of the registration post to the string PushRegistrar.register returns.
 * register treats any result starting with "-" as not registered on the server.
 */
package com.evvevia.android_ex.push;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

class RegisterResponseHandler implements ResponseHandler<String> {
	RegisterResponseHandler(){
	}
	
	// body on 200, "-1" on 404, "-97" otherwise
	public String toResultString(HttpResponse response) throws IOException {
		String s;
        switch (response.getStatusLine().getStatusCode()){
            case HttpStatus.SC_OK:
            	// UTF-8 applies only when no charset is declared; a body that itself starts with
            	// "-" also counts as not registered.
            	s = EntityUtils.toString(response.getEntity(), "UTF-8");
            	break;
            case HttpStatus.SC_NOT_FOUND:
            	s = "-1";
            	break;
            default:
            	s = "-97";
            	break;
        }
        return s;
    }
   
	/**
	 * DefaultHttpClient.execute calls this, and its value becomes register's result and
	 * lastResult.
	 */
	public String handleResponse(HttpResponse response) throws IOException {
		return toResultString(response);
	}
}
