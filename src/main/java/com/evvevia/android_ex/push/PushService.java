/*
 * Base GCM intent service that handles registration, unregistration and incoming messages, while
 * subclasses supply the notification icon, the app name and the activity to open. Each incoming
 * message, or a notice that messages were deleted on the GCM server, first posts a receive log
 * carrying the app name. Only when that post answers "1" does it show a notification. Tapping the
 * notification opens the subclass activity in "NewProductInfoMode" with a fixed product list URL,
 * which ExActivity loads as a promotion. Registration hands the ID to PushRegistrar.register, and
 * unregistration clears the registered-on-server flag.
 */
package com.evvevia.android_ex.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public abstract class PushService extends GCMBaseIntentService {
	/**
	 * Latest postReceiveLog result: the body, "-1", "-97", "-98" or "-99".
	 */
	public static String lastResult = ""; 
	
	public PushService(){
		// Same literal as PushRegistrar.GCM_CODE, so the two must change together.
		super("YOUR_GCM_SENDER_ID");
	}
	
	public abstract int getIconResId();
	public abstract int getAppNameResId();
	public abstract Class<?> getActivityClass();
	
    @Override
    protected void onRegistered(Context context, String registrationId) {
		// The result string is not used here; register records it in its own lastResult and in
		// GCMRegistrar.
		PushRegistrar.register(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        GCMRegistrar.setRegisteredOnServer(context, false);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
    	String message = intent.getStringExtra("message");
    	notifyMessage(context, message);
    }

    
    @Override
    protected void onDeletedMessages(Context context, int total) {
    	// The fixed text "DELETE_GCM_SERVER" becomes the notification text.
    	notifyMessage(context, "DELETE_GCM_SERVER");
    }

	@Override
    public void onError(Context context, String errorId) {
    }

	@Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }
	
	private String postReceiveLog(Context context){
		Uri.Builder builderURL = new Uri.Builder();
		String path;
		path = String.format("/push/%s", "put_receivelog.php");
		builderURL.scheme("http");
		builderURL.encodedAuthority("and.vendor.example");
		builderURL.path(path);
		HttpPost httppostRequest = new HttpPost(builderURL.build().toString());
		httppostRequest.setHeader("User-Agent", "Android");
		DefaultHttpClient httpclient = new DefaultHttpClient();
		List<NameValuePair> postparams = new ArrayList<NameValuePair>();

		String pkg = context.getPackageName();
		// As in PushRegistrar.register, app_id is the last segment of the package name, here sent
		// as a form-encoded body.
		String appName = pkg.substring(context.getPackageName().lastIndexOf(".") + 1);
		postparams.add(new BasicNameValuePair("app_id", appName));
		
		String returnMsg = "";
		ResponseHandler<String> responseHandler = new PushResponseHandler(this);
		try {
			// The form entity can throw UnsupportedEncodingException, an IOException, which ends
			// in the "-99" branch.
			httppostRequest.setEntity(new UrlEncodedFormEntity(postparams));
			returnMsg = httpclient.execute(httppostRequest, responseHandler);
			lastResult = returnMsg;
		} catch (ClientProtocolException e) {
			lastResult = "-98";
		} catch (IOException e) {
			lastResult = "-99";
		} finally {
            httpclient.getConnectionManager().shutdown();
        }
		return lastResult;
	}
	
    private void notifyMessage(Context context, String message) {
    	String result = postReceiveLog(context);
    	// the notification is shown only when the receive log post answers "1"
    	if (result.equals("1")){
            int icon = getIconResId();
    		long when = System.currentTimeMillis();
    		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    		Notification notification = new Notification(icon, message, when);
            String title = context.getString(getAppNameResId());
            
    		Intent pushIntent = new Intent(context, getActivityClass());
    		pushIntent.putExtra("mode", "NewProductInfoMode");
    		pushIntent.putExtra("product_url", "http://and.vendor.example/list/new_work.txt");
    		// If the target activity is already at the top of its task, that instance is reused;
    		// otherwise any activities above it are cleared.
    		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
    		pushIntent.setFlags(flags);
            
    		// Request code 0 with no flags returns an existing matching PendingIntent unchanged,
    		// which works here because the extras never differ.
    		PendingIntent fullIntent = PendingIntent.getActivity(context, 0, pushIntent, 0);
            
    		notification.setLatestEventInfo(context, title, message, fullIntent);
    		// Removes the notification once it is tapped.
    		notification.flags |= Notification.FLAG_AUTO_CANCEL;
    		// A fixed notification ID of 0 makes each new message replace the previous
    		// notification instead of adding another.
    		notificationManager.notify(0, notification);
    	}
    }
	
	
}
