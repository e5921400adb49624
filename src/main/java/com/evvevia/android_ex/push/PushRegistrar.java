/*
 * Registers the device with GCM and reports the registration ID to the push server.
 * checkRegistration starts GCM registration when no ID is stored. PushService.onRegistered later
 * passes the ID to register, which posts it with the app name and records in GCMRegistrar whether
 * the server accepted it. lastResult keeps the latest result string: the response body, "-1" or
 * "-97" from the handler, or "-98" and "-99" for protocol and I/O failures.
 */
package com.evvevia.android_ex.push;

import android.content.Context;
import android.net.Uri;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public final class PushRegistrar {
	private final static String SERVER_URL = "and.vendor.example/push";
	private final static String GCM_CODE = "YOUR_GCM_SENDER_ID";
	
	public static String lastResult = "";
	
	public static String register(Context context, String deviceId){
		
		String appName = "";
		try {
			String pkg = context.getPackageName();
			// The app name is the last segment of the package name, so "a.b.game" gives "game"; if
			// this throws, an empty name is sent.
			appName = pkg.substring(context.getPackageName().lastIndexOf(".") + 1);
		} catch (Exception e){}
		
        Uri.Builder builderURL = new Uri.Builder();
		builderURL.scheme("http");
		builderURL.encodedAuthority(SERVER_URL);
		builderURL.path("message_register.php");
		builderURL.appendQueryParameter("deviceId", deviceId);
		builderURL.appendQueryParameter("appName", appName);
		// deviceId and appName travel in the query string, and the POST body is empty.
		HttpPost httppostRequest = new HttpPost(builderURL.build().toString());
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String returnMsg;
		ResponseHandler<String> responseHandler = new RegisterResponseHandler();
		try {
			returnMsg = httpclient.execute(httppostRequest, responseHandler);
			// the handler answers "-1" or "-97" for an error status
			GCMRegistrar.setRegisteredOnServer(context, !returnMsg.startsWith("-"));
			return lastResult = returnMsg;
		} catch (ClientProtocolException e) {
			returnMsg = "-98";
		} catch (IOException e) {
			returnMsg = "-99";
		} finally {
            // Runs on success and on failure; each call creates its own client and shuts it down
            // here.
            httpclient.getConnectionManager().shutdown();
        }
		return lastResult = returnMsg;
	}
	
	public static void checkRegistration(Context context){
		if (SERVER_URL != null && GCM_CODE != null) {
	        GCMRegistrar.checkDevice(context);
	        GCMRegistrar.checkManifest(context);
	        final String regId = GCMRegistrar.getRegistrationId(context);
	        // GCMRegistrar returns an empty string when no ID is stored; the new ID arrives later
	        // through PushService.onRegistered.
	        if (regId.equals("")) {
	            GCMRegistrar.register(context, GCM_CODE);
	        }
       }		
	}
	
}
