/*
 * Drives the reward screen of the app: it reads the offer-wall settings from a comma-separated
 * config string, asks a remote HTTP service for the user's points and ticket list, pushes the
 * results into a WebView page as JavaScript calls, and exchanges points for a ticket on request.
 * Almost all state is static and shared between the UI thread, the WebView's JavaScript bridge
 * thread and a polling thread. onCreate stores the activity, loads the UI strings and starts the
 * advertising-ID task. The polling thread started in onStart waits until that ID exists before it
 * signals the handler. Small SharedPreferences helpers under the "REWARD" file record whether the
 * screen was opened and closed normally, and which fees were reached.
 */
package com.evvevia.android_ex.reward;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.cyrodor.android.asset.AssetLoader;
import com.cyrodor.android.core.ResourceIds;
import com.cyrodor.text.LangStrings;
import com.evvevia.android_ex.billing_v3.BillingMode;
import com.evvevia.android_ex.billing_v3.DebugLog;
import com.evvevia.android_ex.ui.ExDialogWorker;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import jp.co.CAReward_Ack.DpidInfo;
import jp.co.CAReward_Media.CARMIntent;
import jp.co.valmedex.AdListenerBase;

import net.jalnedor.appdriver.sdk.reward.AppDriverManager;
import net.metaps.sdk.Factory;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardMode extends ExDialogWorker implements Runnable, AdListenerBase.OnReadyListener {

	/**
	 * Ticket id taken from the "purchase_item" intent extra, matched against "ticket_id" in the
	 * ticket info and sent with an exchange; in list mode loadUserData overwrites it with each
	 * ticket id in turn, so afterwards it holds the last one.
	 */
	protected static String purchaseItem2 = "";
	/**
	 * Result of the last points request: zero or more is a real balance, and any negative value
	 * (-2, -98, -99) means the fetch failed.
	 */
	static int userPoint = 0;
	/**
	 * Points needed for the current ticket; it keeps its last value when no ticket in the list
	 * matches purchaseItem2.
	 */
	static int requiredPoints = 0;
	static String ticketName = "";
	static int lastError = -1;
	/**
	 * Raw parsed reply of the points request, returned through getMyStamp and copied into
	 * userPoint.
	 */
	static int myStamp = -1;
	static int lastEvent = -1;
	/**
	 * Parsed reply of the exchange request, with the same failure codes as myStamp.
	 */
	static int stampUsedResult = -1;
	/**
	 * Last reply body of the reward-flag request, or "-98" or "-99" when the request failed.
	 */
	static String rewardFlag = "-1";
	/**
	 * One of the MODE_ constants, read from the "reward_start_mode" intent extra; it picks the
	 * layout, the buttons and whether loadUserData builds one target ticket or a full list.
	 */
	static int startMode = 0;
	/**
	 * JavaScript URL built up by loadUserData: point script first, then target-ticket or list
	 * script appended.
	 */
	static String pendingScript = "";

	/**
	 * Sent as the "id_ptn" form field alongside the advertising ID.
	 */
	public static int idPattern = 4;
	
	static String statusCode = "-1";
	/**
	 * Set only when onCreate has to finish at once in normal mode because helper is null.
	 */
	public static boolean launchFailed = false;

	/**
	 * Null until the advertising-ID task posts its result, then a 32-character hex digest or "-1";
	 * volatile because the UI thread writes it and the polling thread reads it.
	 */
	public static volatile String adId = null;
	/**
	 * Set once an offer-wall SDK has been launched; while true the back key no longer closes the
	 * screen.
	 */
	public static boolean sdkLaunched = false;


	/**
	 * Comma-separated list of "TAG@field1@field2..." entries read by parseAppSdkIds; when null
	 * that method shows the maintenance dialog instead.
	 */
	public static String sdkConfig = "";
	/**
	 * The fields from here to carApiKey are filled only by parseAppSdkIds, by tag and field
	 * position, and stay empty for tags missing from sdkConfig.
	 */
	public static String greeId = "";
	public static String greeUrl = "";
	public static String greeSecret = "";
	public static String appDriverSlotId = "";
	public static String appDriverId = "";
	public static String appDriverKey = "";
	public static String metapsSlot = "";
	public static String metapsAppId = "";
	public static String metapsKey = "";
	public static String carOwnerId = "";
	public static String carMediaId = "";
	public static String carAppKey = "";
	public static String carApiKey = "";

	/**
	 * Start modes: normal shows the three-button reward layout; close and alt show the shared
	 * two-button layout, and close also notifies helper when the screen finishes.
	 */
	static int MODE_NORMAL = 0;
	static int MODE_CLOSE = 1;
	static int MODE_ALT = 2;

	/**
	 * Client kept between startCaRewardSdk and onSDKReady, which reads its dpid state.
	 */
	private static DpidInfo caRewardClient = null;
	/**
	 * User id passed to startCaRewardSdk and sent later as the "user_id" extra.
	 */
	private static String strUserId = null;

	/**
	 * The labels and messages from here to maintenanceMessage are filled only by initLangStrings,
	 * so no dialog builder may run before it.
	 */
	private static String buttonOkLabel; //ok
	private static String buttonYesLabel; //yes
	private static String buttonNoLabel; //no
	private static String visitorIdCopyLabel; //copy
	private static String buttonBackLabel; //back
	private static String confirmTitle; //title_confirm
	private static String resultTitle; //title_result
	private static String visitorIdTitle; //title_visitor_id
	private static String infoTitle; //title_info
	static String progressMessage;
	private static String exchangeOkMessage;
	private static String exchangeNgMessage;
	private static String exchangeConfirmMessage; //exchange_confirm_message
	private static String questionMessage;
	static String askIdMessage;
	static String visitorIdCopyMessage;
	private static String maintenanceMessage;

	/**
	 * At most one progress dialog exists; showProgress creates it and dismissProgress clears it.
	 */
	static ProgressDialog progressDialog;

	/**
	 * Receives the "FirstStart", "Resume", "DialogStart" and "DialogEnd" string messages; assigned
	 * in onCreate before onStart starts the polling thread that uses it.
	 */
	public static Handler handler = null;

	/**
	 * Last created instance; the static helpers use it as their Context, so they need onCreate to
	 * have run.
	 */
	public static Activity activity = null;

	

	/**
	 * Current polling thread; run keeps looping only while this still points at its own thread.
	 */
	private volatile Thread pollThread;

	/**
	 * Set in onCreate and cleared once run has sent "FirstStart".
	 */
	private volatile boolean firstStartPending = false;

	/**
	 * Set on every onResume and cleared once run has sent "Resume".
	 */
	private volatile boolean resumePending = false;

	/**
	 * Sets up the SDK with the id and key parsed from config, then shows its reward index for slot
	 * appDriverSlotId with str as the user key.
	 */
	public static void startAppDriverSdk(String str) {

		DebugLog.logInfo("RewardMode", "startSDKAppDriver()");

		sdkLaunched = true;

		// Both stay 0 when parsing fails; driverId is parsed first, so a non-numeric driver id
		// also leaves slotId at 0.
		int slotId = 0;
		int driverId = 0;
		try {
			driverId = Integer.parseInt(appDriverId);
			slotId = Integer.parseInt(appDriverSlotId);
		} catch (Exception e) {
			// ignore
		}

		AppDriverManager.getInstance().setup(activity, driverId,
				appDriverKey);

		AppDriverManager.getInstance().showIndexReward(activity, slotId,
				str);

	}

	/**
	 * str carries the launch app id in its first 32 characters and the key in the rest, so it must
	 * be at least 32 characters long or substring throws.
	 */
	public static void startMetapsSdk(String str) {

		DebugLog.logInfo("RewardMode", "startSDKMetaps()");

		sdkLaunched = true;

		String launchAppId = str.substring(0, 32);
		String launchKey = str.substring(32);
		try {
			net.metaps.sdk.Factory.launchOfferWall(activity, launchAppId,
					launchKey);
		} catch (Exception e) {
			// ignore
		}
		
	}

	/**
	 * A non-numeric greeId leaves the box id at 0 before the SDK call.
	 */
	public static void startGreeSdk(String str) {

		DebugLog.logInfo("RewardMode", "startSDKGREE()");

		sdkLaunched = true;

		int greeBoxId = 0;
		try {
			greeBoxId = Integer.parseInt(greeId);
		} catch (Exception e) {
			// ignore
		}
		net.gree.reward.sdk.a.a(activity, greeBoxId, str);

		
	}

	/**
	 * Starts the dpid lookup; the result comes back later through onSDKReady, which opens the
	 * offer activity.
	 */
	public static void startCaRewardSdk(String str) {

		DebugLog.logInfo("RewardMode", "startSDKCAReward()");

		strUserId = str;

		// activity is always a RewardMode, which implements OnReadyListener, so the cast hands
		// this screen in as the ready callback.
		caRewardClient = DpidInfo.create(activity,
				(AdListenerBase.OnReadyListener) activity);

		caRewardClient.start();

		
	}

	/**
	 * Splits sdkConfig on commas, then each entry on "@": field 0 is the tag, later fields go to
	 * that tag's static strings by position. Example: "GREE@12@u@s,APPDRIVER@3@7@k" sets
	 * greeId=12, greeUrl=u, greeSecret=s, appDriverSlotId=3, appDriverId=7, appDriverKey=k.
	 * Unknown tags and extra fields are skipped, and a repeated tag overwrites the earlier values.
	 * It must run before initRewardSdk and the start methods, which read these fields.
	 */
	public void parseAppSdkIds(Context context) {

		DebugLog.logInfo("RewardMode", "setAppSDKId()");

		if (sdkConfig != null) {

			int pos = 0;
			int marker = 0;

			// marker is -1 on the last entry, which ends the loop after that entry is read to the
			// end of the string.
			do {

				marker = sdkConfig.indexOf(",", pos);

				String fragment = "";
				if (marker < 0) {
					fragment = sdkConfig.substring(pos, sdkConfig.length());
				} else {
					fragment = sdkConfig.substring(pos, marker);
				}

				String sdkTag = "";
				int fieldIndex = 0;
				int sep = 0;
				int start = 0;

				// Each entry is "TAG@value1@value2@..."
				do {
					sep = fragment.indexOf("@", start);

					String token = "";
					if (sep < 0) {
						token = fragment.substring(start, fragment.length());
					} else {
						token = fragment.substring(start, sep);
					}

					// Only the first token of an entry has start 0, so the tag is fixed for the
					// rest of the entry; an empty config yields one empty tag that matches
					// nothing.
					if (start == 0) {
						sdkTag = token;
					}

					if (sdkTag.equals("GREE")) {
						switch (fieldIndex) {
						case 1:
							greeId = token;
							break;
						case 2:
							greeUrl = token;
							break;
						case 3:
							greeSecret = token;
							break;
						}
					} else if (sdkTag.equals("APPDRIVER")) {
						switch (fieldIndex) {
						case 1:
							appDriverSlotId = token;
							break;
						case 2:
							appDriverId = token;
							break;
						case 3:
							appDriverKey = token;
							break;
						}
					} else if (sdkTag.equals("METAPS")) {
						switch (fieldIndex) {
						case 1:
							metapsSlot = token;
							break;
						case 2:
							metapsAppId = token;
							break;
						case 3:
							metapsKey = token;
							break;
						}
					} else if (sdkTag.equals("CAREWARD")) {
						// This tag has four fields, with the api key before the app key.
						switch (fieldIndex) {
						case 1:
							carOwnerId = token;
							break;
						case 2:
							carMediaId = token;
							break;
						case 3:
							carApiKey = token;
							break;
						case 4:
							carAppKey = token;
							break;
						}
					}

					// When sep is -1 this resets start to 0, but the loop ends right after, so the
					// reset has no effect.
					start = sep + 1;
					fieldIndex++;

				} while (sep >= 0);

				pos = marker + 1;

			} while (marker >= 0);

		} else {
			// A null config opens managed dialog 107, the maintenance notice.
			showDialog(107);
		}
		
	}

	/**
	 * Failures are shown to the user as a long toast instead of being thrown.
	 */
	final void reportInstall() {

		DebugLog.logInfo("RewardMode", "sdkPayedCall()");

		try {
			Factory.runInstallReport();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Reads metapsAppId, greeUrl and greeSecret, so parseAppSdkIds must have filled them first; a
	 * failing initialize call is ignored and the second call still runs.
	 */
	final void initRewardSdk() {

		DebugLog.logInfo("RewardMode", "rewardSDKInit()");

		try {
			Factory.initialize(this, null, metapsAppId, 0);
		} catch (Exception e) {
			// ignore
		}

		// SDKinit
		net.gree.reward.sdk.a.a(greeUrl, greeSecret, false);

	}

	/**
	 * Nulling the field lets the next showProgress create a fresh dialog.
	 */
	public static void dismissProgress() {

		if (RewardMode.progressDialog != null) {

			RewardMode.progressDialog.dismiss();
			RewardMode.progressDialog = null;

		}

		
	}

	/**
	 * Does nothing when a dialog is already showing, so a new message will not replace the old
	 * one.
	 */
	public static void showProgress(String str) {

		if (RewardMode.progressDialog == null) {

			RewardMode.progressDialog = new ProgressDialog(activity);
			RewardMode.progressDialog.setMessage(str);
			RewardMode.progressDialog.setCancelable(false);
			RewardMode.progressDialog.show();

		}

		
	}

	/**
	 * Loads the dialog strings file from assets, hands it to BillingMode for its error texts, and
	 * copies the reward keys into the static labels; it must run before
	 * showProgress(progressMessage) and any dialog.
	 */
	void initLangStrings() {

		DebugLog.logInfo("RewardMode", "sdmInit()");

		AssetLoader.init(this);

		langStrings = new LangStrings();
		langStrings.load(AssetLoader.open("ex/dlg.lang"));
		BillingMode.loadErrorStrings(langStrings);

		resultTitle = langStrings.getString("reward:dialog_title_result");
		confirmTitle = langStrings.getString("dialog_title_confirm");
		visitorIdTitle = langStrings.getString("reward:dialog_title_visitor_id");
		infoTitle = langStrings.getString("reward:dialog_title_info");
		progressMessage = langStrings.getString("reward:dialog_prog_comm");
		askIdMessage = langStrings.getString("reward:dialog_message_ask_id");
		visitorIdCopyMessage = langStrings
				.getString("reward:dialog_message_visitor_id_copy");
		exchangeOkMessage = langStrings.getString("reward:dialog_message_exchange_ok");
		exchangeNgMessage = langStrings.getString("reward:dialog_message_exchange_ng");
		exchangeConfirmMessage = langStrings
				.getString("reward:dialog_message_exchange_confirm");
		questionMessage = langStrings.getString("reward:dialog_message_question");
		maintenanceMessage = langStrings.getString("reward:dialog_message_maint");

		visitorIdCopyLabel = langStrings
				.getString("reward:dialog_button_visitor_id_copy");
		buttonOkLabel = langStrings.getString("dialog_button_ok");
		buttonYesLabel = langStrings.getString("dialog_button_yes");
		buttonNoLabel = langStrings.getString("dialog_button_no");
		buttonBackLabel = langStrings.getString("dialog_button_back");
		
	}

	/**
	 * The view tags set here are what onClick switches on, so tags and handlers must change
	 * together.
	 */
	private void setupLayout() {

		DebugLog.logInfo("RewardMode", "setLayout()");

		// Normal mode offers exchange, cancel and the walls list; the other modes hide the content
		// and offer only the walls list and cancel.
		if (startMode == MODE_NORMAL) {

			tripleLayout.setVisibility(View.VISIBLE);

			reYesButton.setTag("dialog_button_exchange");
			reCancelButton.setTag("dialog_button_cancel");
			rewardButton.setTag("dialog_button_coupon");

			reYesButton.setText(langStrings
					.getString("reward:dialog_button_ticket_exchange"));
			reCancelButton.setText(langStrings.getString("dialog_button_cancel"));
			rewardButton.setText(langStrings.getString("reward:dialog_button_walls_list"));

		} else {

			contentLayout.setVisibility(View.GONE);
			footerLayout.setVisibility(View.VISIBLE);

			primaryButton.setTag("dialog_button_coupon");
			secondaryButton.setTag("dialog_button_cancel");

			primaryButton.setText(langStrings.getString("reward:dialog_button_walls_list"));
			secondaryButton.setText(langStrings.getString("dialog_button_cancel"));

		}

		
	}

	/**
	 * Callback from the dpid client started in startCaRewardSdk; it marks an SDK as launched and
	 * opens the offer activity with ids, keys and user id from config.
	 */
	@Override
	public void onSDKReady() {

		sdkLaunched = true;

		Intent carIntent = new Intent(activity, CARMIntent.class);
		carIntent.putExtra("m_id", carMediaId);
		carIntent.putExtra("m_owner_id", carOwnerId);
		carIntent.putExtra("user_id", strUserId);
		carIntent.putExtra("url", "http://car.mobadme.jp/spg/spnew/"
				+ carOwnerId + "/" + carMediaId + "/index.php");
		carIntent.putExtra("api_key", carApiKey);
		carIntent.putExtra("app_key", carAppKey);
		carIntent.putExtra("loading_msg", "Now Loading...");
		// The dpid and deviceout extras are added only when the client reports state 1.
		if (caRewardClient.getDpidState() == 1) {
			carIntent.putExtra("dpid", caRewardClient.getDpid());
			carIntent.putExtra("deviceout", caRewardClient.getDeviceOut());
		}
		carIntent.putExtra("from_id", "FROM_ID");
		startActivity(carIntent);

	}

	/**
	 * Maintenance notice shown for id 107 when no SDK config is present.
	 */
	Dialog createMaintenanceDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(infoTitle);

		builder.setMessage(maintenanceMessage);

		builder.setCancelable(false);

		builder.setPositiveButton(buttonYesLabel,
				new ConfirmDialogListener(this));

		return builder.create();

	}

	/**
	 * Managed network-error dialog for ids 1 and 2; finishOnClose is false for id 1 and true for
	 * id 2 and is handed to the button listener.
	 */
	private Dialog createNetworkErrorDialog(boolean finishOnClose) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(langStrings.getString("dialog_title_network_error"));

		builder.setMessage(langStrings.getString("dialog_msg_network_error"));

		builder.setCancelable(false);

		builder.setNegativeButton(langStrings.getString("dialog_button_ok"),
				new RetryDialogListener(this, finishOnClose));

		return builder.create();

	}

	/**
	 * Unmanaged variant shown at once from onClick; its listener gets false, as for dialog id 1.
	 */
	private void showNetworkErrorDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(langStrings.getString("dialog_title_network_error"));

		builder.setMessage(langStrings.getString("dialog_msg_network_error"));

		builder.setNegativeButton(langStrings.getString("dialog_button_ok"),
				new RetryDialogListener(this, false));

		builder.setCancelable(false);

		builder.create().show();

	}

	/**
	 * Result dialog for id 109; the message is the item name followed by the success text.
	 */
	private Dialog createExchangedTicketDialog(String item_name) {

		DebugLog.logInfo("RewardMode", "createExchangedTicketDialog() "
				+ "item_name=" + item_name);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(resultTitle);
		builder.setMessage(item_name + exchangeOkMessage);
		builder.setCancelable(false);
		builder.setPositiveButton(buttonOkLabel, new DismissDialogListener(this));

		return builder.create();
		
	}

	/**
	 * Unlike the success dialog this one does not call setCancelable(false), so it keeps the
	 * builder's default.
	 */
	private Dialog createNotExchangedTicketDialog(String item_name) {

		DebugLog.logInfo("RewardMode", "createNotExchangedTicketDialog() "
				+ "item_name=" + item_name);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(resultTitle);
		builder.setMessage(item_name + exchangeNgMessage);
		builder.setPositiveButton(buttonOkLabel, new DismissDialogListener(this));

		return builder.create();
		
	}

	/**
	 * Dialog for id 111 that shows the given visitor id as its message.
	 */
	private Dialog createShowVisitorIdDialog(String visitor_id) {

		DebugLog.logInfo("RewardMode", "createShowVisitorIdDialog() "
				+ "visitor_id=" + visitor_id);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(confirmTitle);
		builder.setMessage(visitor_id);
		builder.setCancelable(false);
		builder.setPositiveButton(buttonOkLabel, new DismissDialogListener(this));

		return builder.create();
		
	}

	/**
	 * Records in preferences that the reward screen was opened, writing 1 only when the stored
	 * value is still 0.
	 */
	void handleRewardFlag(Context context) {

		DebugLog.logInfo("RewardMode", "onRewardFlag()");

		if (RewardMode.getRewardOpened(context) == 0) {
			RewardMode.putRewardOpened(1);
		}

	}

	/**
	 * Blocking: it makes two network requests, so it must not run on the UI thread. It fetches the
	 * point balance and ticket info, then builds one JavaScript URL and loads it into the page.
	 * Normal mode adds the target ticket and enables exchange only when the balance covers its
	 * cost; other modes add the full ticket list. A negative balance loads the fixed failure
	 * script instead.
	 */
	void loadUserData() {

		DebugLog.logInfo("RewardMode", "getUserData()");

		String appName = RewardMode.getAppName(this);

		userPoint = getMyStamp();
		String ticketInfo = findTicketInfo(appName);

		if (userPoint >= 0) {

			// Example: a balance of 120 gives "javascript:setUserPoint(120);".
			pendingScript = RewardMode.buildScript(1, "" + userPoint);

			if (startMode == MODE_NORMAL) {

				try {
					// A failed fetch returns "-98" or "-99", which is not a JSON array, so the
					// exception is swallowed and requiredPoints and ticketName keep their old
					// values.
					JSONArray jsonArr = new JSONArray(ticketInfo);

					int index = 0;
					while (index < jsonArr.length()) {

						JSONObject entry = jsonArr.getJSONObject(index);
						if (entry.getString("ticket_id").equals(
								RewardMode.purchaseItem2)) {
							RewardMode.requiredPoints = Integer.parseInt(entry
									.getString("required_points"));
							RewardMode.ticketName = entry
									.getString("ticket_name");
						}
						index++;

					}
				} catch (JSONException ignored) {
				}

				// Example: ticket "Gift" costing 100 appends
				// "javascript:setTargetTicket('Gift@100');" after the point script.
				if (RewardMode.requiredPoints >= 0) {
					pendingScript += RewardMode.buildScript(2,
							RewardMode.ticketName + "@"
									+ RewardMode.requiredPoints);
					// Views are touched on the UI thread; the page's refresh runs this on its own.
					runOnUiThread(() -> {
						try {
							// Example: 120 points against a cost of 100 enables exchange, while
							// 150 disables it.
							if (RewardMode.requiredPoints <= RewardMode.userPoint
									&& RewardMode.requiredPoints >= 0
									&& RewardMode.userPoint >= 0) {
								reYesButton.setEnabled(true);
							} else {
								reYesButton.setEnabled(false);
							}
						} catch (Exception ignored) {
						}
					});
				}

			} else {

				// Built as "name@points" items joined by commas, e.g. "A@50,?@-30", read by the
				// page's setTicketList.
				String ticketList = "";

				try {

					JSONArray jsonArr = new JSONArray(ticketInfo);

					int listPos = 0;
					int index = 0;

					while (index < jsonArr.length()) {

						JSONObject entry = jsonArr.getJSONObject(index);
						if (entry.getString("ticket_id").equals(
								RewardMode.purchaseItem2)) {
							RewardMode.requiredPoints = Integer.parseInt(entry
									.getString("required_points"));
							RewardMode.ticketName = entry
									.getString("ticket_name");
						}

						String itemId = entry.getString("ticket_id");
						RewardMode.purchaseItem2 = itemId;
						int reqPt = Integer.parseInt(entry
								.getString("required_points"));

						if (listPos > 0) {
							ticketList += ",";
						}

						// A ticket already bought through billing is sent with negated points,
						// e.g. 30 becomes -30.
						if (BillingMode.isPurchased(this,
								RewardMode.purchaseItem2)) {
							reqPt = -reqPt;
						}

						// A name is fetched from the server only for tickets whose fee is marked
						// reached; others show questionMessage in place of a name.
						if (RewardMode.isFeeAttained(
								RewardMode.purchaseItem2, this)) {
							ticketList += RewardMode.findTicketName(appName,
									RewardMode.purchaseItem2)
									+ "@"
									+ reqPt;
						} else {
							ticketList += RewardMode.questionMessage + "@"
									+ reqPt;
						}

						index++;
						listPos++;

					}

				} catch (JSONException ignored) {
				}

				pendingScript += RewardMode.buildScript(3, ticketList);

			}

			// A final copy is needed for the lambda, because pendingScript is a static field that
			// later calls can change.
			final String script = pendingScript;
			runOnUiThread(() -> webView.loadUrl(script));

		} else {
			// the page shows the failed fetch
			runOnUiThread(() -> webView.loadUrl(RewardMode.buildScript(0, "")));
		}
		
	}

	/**
	 * Asks the user to confirm swapping requiredPoints for ticketName; the message is the ticket
	 * name followed by the confirm text formatted with the points and the name. Yes goes to
	 * RewardDialogClickListener, No to a non-finishing RetryDialogListener.
	 */
	void confirmExchange() {

		DebugLog.logInfo("RewardMode", "putExchangeTicket()");

		AlertDialog.Builder builder = new AlertDialog.Builder(
				RewardMode.activity);

		builder.setTitle(confirmTitle);
		builder.setMessage(RewardMode.ticketName
				+ String.format(exchangeConfirmMessage,
						RewardMode.requiredPoints, RewardMode.ticketName));
		builder.setPositiveButton(buttonYesLabel, new RewardDialogClickListener(this));
		builder.setNegativeButton(buttonNoLabel, new RetryDialogListener(this, false));
		builder.setCancelable(false);
		builder.create().show();
		
	}

	/**
	 * Builds the javascript: URL the page runs. Type 1 inserts str unescaped, because it is always
	 * a number from userPoint. Types 2 and 3 escape it first. Type 0 and any other value give a
	 * fixed one-item failure list and zero points.
	 */
	public static String buildScript(int type, String str) {

		String scr = "";

		switch (type) {

		default:
			scr = "javascript:setTicketList('\u30c7\u30fc\u30bf\u53d6\u5f97\u5931\u6557@0," + "@0," + "@0');"
					+ "setUserPoint(0);";
			break;
		case 1:
			scr = "javascript:setUserPoint(" + str + ");";
			break;
		case 2:
			scr = "javascript:setTargetTicket('" + escapeScriptArg(str) + "');";
			break;
		case 3:
			scr = "javascript:setTicketList('" + escapeScriptArg(str) + "');";
			break;
		}

		return scr;
		
	}

	// Keeps quotes in the text from ending the script's string literal.
	private static String escapeScriptArg(String str) {

		// Null passes through, and string concatenation in buildScript then inserts the text
		// "null".
		if (str == null) {
			return null;
		}

		// Backslashes are doubled before quotes are escaped, so the added backslashes are not
		// doubled again; e.g. O'Neil\x becomes O\'Neil\\x.
		return str.replace("\\", "\\\\").replace("'", "\\'");

	}

	/**
	 * Posts the advertising ID, id pattern and app name to the points endpoint and parses the
	 * reply body as an int. Protocol errors give -98, I/O errors -99 and a non-numeric body -2.
	 * Both the field and the return value get the result.
	 */
	private int getMyStamp() {

		DebugLog.logInfo("RewardMode",
				"getMyStamp() " + "myAdId:" + RewardMode.adId + " "
						+ "idPattern:" + RewardMode.idPattern + " "
						+ "app_id:" + RewardMode.getAppName(this));

		String str = "";

		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http");
		builder.encodedAuthority("api.reward-service.example/");
		// String.format only joins the endpoint file name onto the fixed path; the other endpoints
		// below build their URLs the same way.
		builder.path(String.format("/reward/api/v2/%s", "find_user_point.php"));
		HttpPost httpPost = new HttpPost(builder.build().toString());
		httpPost.setHeader("User-Agent", "Android");
		DefaultHttpClient client = new DefaultHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("myAdId", RewardMode.adId));
		params.add(new BasicNameValuePair("id_ptn", RewardMode.idPattern + ""));
		params.add(new BasicNameValuePair("app_id", RewardMode.getAppName(this)));

		try {

			httpPost.setEntity(new UrlEncodedFormEntity(params));
			str = client.execute(httpPost, new ModeResponseHandler(this));

		} catch (ClientProtocolException ex) {

			str = "-98";

		} catch (IOException ex) {

			str = "-99";

		} finally {

			// The connection manager is shut down in every case, because each call creates its own
			// client.
			client.getConnectionManager().shutdown();

		}

		try {

			RewardMode.myStamp = Integer.parseInt(str);

		} catch (NumberFormatException nfe) {

			RewardMode.myStamp = -2;

		}

		return RewardMode.myStamp;

	}

	/**
	 * Returns the raw reply body as the ticket's name, or "-98" or "-99" on failure; nothing is
	 * parsed or checked.
	 */
	public static String findTicketName(String app_id, String ticket_id) {

		DebugLog.logInfo("RewardMode",
				"findTicketName() " + "app_id=" + app_id + " " + "ticket_id=" + ticket_id);

		String str = "";

		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http");
		builder.encodedAuthority("api.reward-service.example/");
		builder.path(String.format("/reward/api/v2/%s", "find_ticket_name.php"));
		HttpPost httpPost = new HttpPost(builder.build().toString());
		httpPost.setHeader("User-Agent", "Android");
		DefaultHttpClient client = new DefaultHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_id", app_id));
		params.add(new BasicNameValuePair("ticket_id", ticket_id));

		try {

			httpPost.setEntity(new UrlEncodedFormEntity(params));
			str = client.execute(httpPost, new PlainResponseHandler());

		} catch (ClientProtocolException ex) {

			str = "-98";

		} catch (IOException ex) {

			str = "-99";

		} finally {

			client.getConnectionManager().shutdown();

		}

		return str;

	}

	/**
	 * Returns the ticket list JSON text for the app, or "-98" or "-99"; loadUserData parses it as
	 * an array of objects with ticket_id, required_points and ticket_name.
	 */
	public static String findTicketInfo(String app_id) {

		DebugLog.logInfo("RewardMode", "findTicketInfo() " + "app_id="
				+ app_id);

		String str = "";
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http");
		builder.encodedAuthority("api.reward-service.example/");
		builder.path(String.format("/reward/api/v2/%s", "find_ticket_info.php"));
		HttpPost httpPost = new HttpPost(builder.build().toString());
		httpPost.setHeader("User-Agent", "Android");
		DefaultHttpClient client = new DefaultHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_id", app_id));

		try {

			httpPost.setEntity(new UrlEncodedFormEntity(params));
			str = client.execute(httpPost, new SimpleStringResponseHandler());

		} catch (ClientProtocolException ex) {

			str = "-98";

		} catch (IOException ex) {

			str = "-99";

		} finally {

			client.getConnectionManager().shutdown();

		}

		return str;

	}

	/**
	 * Blocking exchange request carrying app, advertising ID, id pattern, the required point count
	 * and the ticket id; it needs requiredPoints and purchaseItem2 already set by loadUserData,
	 * and it parses the reply with the same -98, -99 and -2 codes as getMyStamp.
	 */
	final int sendStampUsed() {

		DebugLog.logInfo("RewardMode", "sendStampUsed()");

		String str = "";

		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http");
		builder.encodedAuthority("api.reward-service.example/");
		builder.path(String.format("/reward/api/v2/%s", "exchange_ticket.php"));
		HttpPost httpPost = new HttpPost(builder.build().toString());
		httpPost.setHeader("User-Agent", "Android");
		DefaultHttpClient client = new DefaultHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_id", RewardMode.getAppName(this)));
		params.add(new BasicNameValuePair("myAdId", RewardMode.adId));
		params.add(new BasicNameValuePair("id_ptn", RewardMode.idPattern + ""));
		params.add(new BasicNameValuePair("req_count", RewardMode.requiredPoints + ""));
		params.add(new BasicNameValuePair("ticket_id", RewardMode.purchaseItem2 + ""));

		try {

			httpPost.setEntity(new UrlEncodedFormEntity(params));
			str = client.execute(httpPost, new RewardResponseHandler(this));

		} catch (ClientProtocolException ex) {

			str = "-98";

		} catch (IOException ex) {

			str = "-99";

		} finally {

			client.getConnectionManager().shutdown();

		}

		try {

			RewardMode.stampUsedResult = Integer.parseInt(str);

		} catch (NumberFormatException nfe) {

			RewardMode.stampUsedResult = -2;

		}

		return RewardMode.stampUsedResult;

	}

	/**
	 * Returns the lowercase hex MD5 of input, 32 characters, or "" if MD5 is unavailable and
	 * "unknownID" for null.
	 */
	public static String md5Hex(String input) {

		if (input != null) {

			MessageDigest messageDigest = null;

			try {

				messageDigest = MessageDigest.getInstance("MD5");

			} catch (Exception e) {

				e.printStackTrace();
				return "";

			}

			// Each char is cut to its low 8 bits, so this matches a real byte encoding only for
			// characters up to U+00FF.
			char[] chars = input.toCharArray();
			byte[] bytes = new byte[chars.length];

			for (int i = 0; i < chars.length; i++) {

				bytes[i] = (byte) chars[i];

			}

			bytes = messageDigest.digest(bytes);
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < bytes.length; i++) {

				// Masking with 0xff turns a signed byte such as -1 into 255; values below 16 get a
				// leading zero, so 0x0a prints as "0a" and not "a".
				int bt = bytes[i] & 0xff;
				if (bt < 16) {
					sb.append("0");
				}

				sb.append(Integer.toHexString(bt));

			}

			return sb.toString();

		}

		return "unknownID";
		
	}

	/**
	 * Reads the flag written by putLastTimeState and defaults to true when it was never stored.
	 */
	public static boolean getLastTimeState(Context context) {

		DebugLog.logInfo("RewardMode", "getLastTimeState()");

		SharedPreferences prefs = context.getSharedPreferences("REWARD",
				Context.MODE_PRIVATE);
		return prefs.getBoolean(
				"LastTimeState", true);
		
	}

	/**
	 * Blocking: it stores the reply body in rewardFlag and returns it, or "-98" or "-99" on
	 * failure.
	 */
	public static String checkRewardFlag(Context context) {

		DebugLog.logInfo("RewardMode", "checkRewardFlag()");

		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http");
		builder.encodedAuthority("api.reward-service.example/");
		builder.path(String.format("/reward/api/v2/%s", "find_reward_flag.php"));
		HttpPost httpPost = new HttpPost(builder.build().toString());
		httpPost.setHeader("User-Agent", "Android");
		DefaultHttpClient client = new DefaultHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_id", RewardMode.getAppName(context)));

		try {

			httpPost.setEntity(new UrlEncodedFormEntity(params));
			RewardMode.rewardFlag = client.execute(httpPost,
					new Utf8ResponseHandler());

		} catch (ClientProtocolException ex) {

			RewardMode.rewardFlag = "-98";

		} catch (IOException ex) {

			RewardMode.rewardFlag = "-99";

		} finally {

			client.getConnectionManager().shutdown();

		}

		return RewardMode.rewardFlag;
		
	}

	/**
	 * A fee counts as reached when the preference under api_key holds api_key itself, which is
	 * what putFeeAttainment2 writes; a missing key reads as "-1".
	 */
	public static boolean isFeeAttained(String api_key, Context context) {

		DebugLog.logInfo("RewardMode", "isFeeAttainment()");

		SharedPreferences sharedPref2 = context.getSharedPreferences("REWARD",
				0);
		String kw = sharedPref2.getString(api_key,"-1");
		return kw.equals(api_key);
		
	}

	/**
	 * 0 stores false (written when a normal-mode screen opens) and any other value stores true
	 * (written by finishReward), so false left in storage means the screen was never closed
	 * through finishReward.
	 */
	public static void putLastTimeState(int state) {

		DebugLog.logInfo("RewardMode", "putLastTimeState()");

		SharedPreferences prefs = activity.getSharedPreferences(
				"REWARD", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		if (state == 0) {
			editor.putBoolean(
					"LastTimeState", false);
		} else {
			editor.putBoolean(
					"LastTimeState", true);
		}

		editor.commit();
		
	}

	/**
	 * Returns the stored open flag, 0 when it was never written; handleRewardFlag raises it to 1.
	 */
	public static int getRewardOpened(Context context) {

		DebugLog.logInfo("RewardMode", "getRewardOpened()");

		SharedPreferences prefs = context.getSharedPreferences("REWARD",
				Context.MODE_PRIVATE);
		return prefs.getInt("Reward_Flag", 0);
		
	}

	/**
	 * Marks the fee as reached by storing the key under its own name, the form isFeeAttained
	 * checks for.
	 */
	public static void putFeeAttainment2(String api_key, Context context) {

		DebugLog.logInfo("RewardMode", "putFeeAttainment()");

		SharedPreferences sharedPref2 = context.getSharedPreferences("REWARD",
				0);
		SharedPreferences.Editor editor2 = sharedPref2.edit();
		editor2.putString(api_key, api_key);
		editor2.commit();
		
	}

	/**
	 * Uses the static activity, so it needs onCreate to have run first.
	 */
	public static void putRewardOpened(int state) {

		DebugLog.logInfo("RewardMode", "putRewardOpened()");

		SharedPreferences prefs = activity.getSharedPreferences(
				"REWARD", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("Reward_Flag", state);

		editor.commit();
		
	}

	public static String getAppName(Context context) {
		DebugLog.logInfo("RewardMode", "getAppName()");
		// Takes the package name after its last dot, e.g. "com.example.game" gives "game"; with no
		// dot lastIndexOf returns -1 and the whole name is kept.
		return context.getPackageName().substring(context.getPackageName().lastIndexOf(".") + 1);
	}

	/**
	 * Returns true whenever an active network is connected, whatever its type, and false when
	 * there is no active network.
	 */
	public static boolean isOnline(Context context) {

		boolean rtn = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();

		if (info != null) {
			if (info.isConnected()) {
				if (info.getTypeName().equals("WIFI")) {
					rtn = true;
				} else if (info.getTypeName().equals("mobile")) {
					rtn = true;
				} else {
					rtn = true;
				}
			}
		}

		return rtn;
		
	}

	/**
	 * Methods the page's JavaScript calls through the WebView bridge, which runs them off the UI
	 * thread.
	 */
	class JavascriptInterface {

		@android.webkit.JavascriptInterface
		public void log(String param) {

			DebugLog.logInfo("RewardMode", param);

		}

		@android.webkit.JavascriptInterface
		public void showUserIdDialog() {

			DebugLog.logInfo("RewardMode", "JavascriptInterface showUserIdDialog()");

			// The old text ClipboardManager is passed to the copy listener together with the view
			// holding the id text.
			ClipboardManager cm = (ClipboardManager) RewardMode.activity
					.getSystemService(Context.CLIPBOARD_SERVICE);

			TextView idView = new TextView(RewardMode.activity);
			// askIdMessage is a format string that takes the hashed advertising ID.
			idView.setText(String.format(RewardMode.askIdMessage, RewardMode.adId));
			idView.setTextSize(24.0F);
			idView.setGravity(Gravity.CENTER);

			new AlertDialog.Builder(RewardMode.activity)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(RewardMode.visitorIdTitle)
					.setView(idView)
					.setPositiveButton(RewardMode.visitorIdCopyLabel,
							new CopyClickListener(this, cm, idView))
					.setNegativeButton(RewardMode.buttonBackLabel,
							new DismissClickListener(this))
					.show();

		}

		/**
		 * Runs loadUserData right on the bridge thread, between a "DialogStart" and a "DialogEnd"
		 * message, so the handler gets the start before the network calls and the end after they
		 * finish.
		 */
		@android.webkit.JavascriptInterface
		public void refresh() {

			DebugLog.logInfo("RewardMode", "JavascriptInterface refresh()");

			Message msg = Message.obtain();
			msg.obj = new String("DialogStart");
			RewardMode.handler.sendMessage(msg);

			loadUserData();

			Message endMsg = Message.obtain();
			endMsg.obj = new String("DialogEnd");
			RewardMode.handler.sendMessage(endMsg);

		}

		@android.webkit.JavascriptInterface
		public void showWebpageDialog(String url) {

			DebugLog.logInfo("RewardMode", "JavascriptInterface showWebpageDialog()");

			// Hands the page's URL to helper unchanged.
			helper.openWebpage(url);

		}

	}

	/**
	 * Fetches the advertising ID off the UI thread and publishes its hash in adId, which the
	 * polling thread waits for before it sends any message.
	 */
	public class AdvertisingIdTask extends AsyncTask {

		protected String defaultId;
		private Context context;

		public AdvertisingIdTask(Context context) {

			// Published when no ID can be read, so adId always ends up non-null and polling can go
			// on.
			this.defaultId = "-1";
			this.context = context;

		}

		protected String fetchAdvertisingId(Void... params) {

			String adId = null;

			try {

				AdvertisingIdClient.Info adInfo = AdvertisingIdClient
						.getAdvertisingIdInfo(context);
				// Null is returned when the user limits ad tracking or the lookup throws; both
				// lead to "-1".
				if (!adInfo.isLimitAdTrackingEnabled()) {
					adId = adInfo.getId();
				}

			} catch (Exception e) {
				// ignored
			}

			return adId;

		}

		protected void applyAdvertisingId(String adId) {

			if (adId != null) {

				// Only the MD5 hex of the ID is kept and sent to the server, never the ID itself.
				RewardMode.adId = md5Hex(adId);

			} else {

				RewardMode.adId = this.defaultId;

			}

		}

		/**
		 * Raw AsyncTask signatures, so these overrides cast and delegate to the typed helpers.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return fetchAdvertisingId((Void[]) params);
		}

		/**
		 * Runs on the UI thread after doInBackground, so adId is written there.
		 */
		@Override
		protected void onPostExecute(Object adId) {
			applyAdvertisingId((String) adId);
		}

	}

	/**
	 * Reads the ticket id and start mode from the intent, then builds the layout for that mode.
	 * Strings are loaded before showProgress uses progressMessage. The ID task and handler are set
	 * up before onStart starts the polling thread. Without helper the screen finishes at once.
	 */
	@Override
	public void onCreate(Bundle bundle) {

		super.onCreate(bundle);

		DebugLog.logInfo("RewardMode", "onCreate()");

		Intent intent = getIntent();
		RewardMode.purchaseItem2 = intent.getStringExtra("purchase_item");
		RewardMode.startMode = intent.getIntExtra("reward_start_mode",
				RewardMode.MODE_NORMAL);
		RewardMode.activity = this;

		// Consumed by run, which sends "FirstStart" once adId is known.
		firstStartPending = true;

		if (RewardMode.helper != null) {
			
			// Close and alt modes share the generic dialog layout; normal mode uses the reward
			// layout with its own view binding.
			if (startMode == MODE_CLOSE || startMode == MODE_ALT) {
				panelSide = 0;
				setContentView(ResourceIds.Layout.exDialog);
				bindViews();
			} else {
				panelSide = 1;
				setContentView(ResourceIds.getId("layout.reward_ex_dialog_reward"));
				bindRewardViews();
			}
			
			setupLayout();

			// Only normal mode records an unfinished open; finishReward later stores true.
			if (startMode != MODE_CLOSE && startMode != MODE_ALT) {
				RewardMode.putLastTimeState(0);
			}

			initLangStrings();

			RewardMode.showProgress(progressMessage);

			new RewardMode.AdvertisingIdTask(this).execute(new Void[0]);

			RewardMode.handler = new RewardMessageHandler(this);

		} else {

			if (RewardMode.startMode == RewardMode.MODE_NORMAL) {

				RewardMode.launchFailed = true;

			}

			finish();

		}

		
	}

	@Override
	public void onStart() {

		super.onStart();

		DebugLog.logInfo("RewardMode", "onStart()");

		// A new thread each time; any earlier thread sees pollThread change and leaves its loop.
		pollThread = new Thread(this);
		if (pollThread != null)
			pollThread.start();

		
	}

	@Override
	protected void onResume() {

		super.onResume();

		DebugLog.logInfo("RewardMode", "onResume()");

		try {
			// Exchange starts disabled on every resume until loadUserData checks the balance
			// again; the catch covers layouts where this button is absent.
			reYesButton.setEnabled(false);
		} catch (Exception e) {
			// ignore
		}

		// Asks the polling thread to send "Resume", after "FirstStart" when both are pending.
		resumePending = true;

		
	}

	@Override
	public void onStop() {

		super.onStop();

		DebugLog.logInfo("RewardMode", "onStop()");

		if (pollThread != null)
			pollThread = null;
		
	}

	/**
	 * Back never reaches the superclass handling; it closes the screen only while no SDK has been
	 * launched and otherwise does nothing here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!RewardMode.sdkLaunched) {
				finishReward();
			}

			return false;

		}
		
		return super.onKeyDown(keyCode, event);
		
	}

	@Override
	public void onClick(View view) {

		DebugLog.logInfo("RewardMode", "onClick");

		String tagName = null;

		if (view != null) {

			// Tags come from setupLayout: coupon opens the wall list dialog, cancel finishes,
			// exchange asks for confirmation; both network actions first check connectivity.
			tagName = (String) view.getTag();

			if (!TextUtils.isEmpty(tagName)) {
				if (tagName.equals("dialog_button_coupon")) {
					if (RewardMode.isOnline(RewardMode.this)) {
						showDialog(0);
					} else {
						showNetworkErrorDialog();
					}
				} else if (tagName.equals("dialog_button_cancel")) {
					finishReward();
				} else if (tagName.equals("dialog_button_exchange")) {
					if (RewardMode.isOnline(RewardMode.this)) {
						confirmExchange();
					} else {
						showNetworkErrorDialog();
					}
				}
			}

		}
		
	}

	/**
	 * Stores the closed state, tells helper the screen closed in close mode only, and finishes the
	 * static activity.
	 */
	void finishReward() {

		DebugLog.logInfo("RewardMode", "onfinish()");

		RewardMode.putLastTimeState(1);

		if (RewardMode.startMode == RewardMode.MODE_CLOSE) {
			helper.notifyRewardClosed(true);
		}

		RewardMode.activity.finish();

	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logInfo("RewardMode", "onPause()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logInfo("RewardMode", "onDestroy()");
	}

	/**
	 * Managed dialog ids: 0 is the wall list, 1 and 2 are network errors that keep or finish the
	 * screen, and 107 is maintenance; any other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog rtn = null;

		switch (id) {

		case 0:
			rtn = new RewardListDialog(this);
			break;
		case 1:
			rtn = createNetworkErrorDialog(false);
			break;
		case 2:
			rtn = createNetworkErrorDialog(true);
			break;
		case 107:
			rtn = createMaintenanceDialog();
			break;
		default:
			rtn = null;

		}

		return rtn;
		
	}

	/**
	 * Ids 109 to 111 read their text from args, so they must be shown with a Bundle holding the
	 * named key; other ids fall back to the one-argument method.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		Dialog rtn = null;

		switch (id) {
		case 109:
			rtn = createExchangedTicketDialog(args.getString("item_name"));
			break;
		case 110:
			rtn = createNotExchangedTicketDialog(args.getString("item_name"));
			break;
		case 111:
			rtn = createShowVisitorIdDialog(args.getString("visitor_id"));
			break;
		default:
			rtn = onCreateDialog(id);

		}

		return rtn;
		
	}

	/**
	 * Busy-polls without sleeping until adId is set and at least 1000 ms have passed since the
	 * thread started. It then sends "FirstStart" if pending, and on a later pass "Resume" if
	 * pending. Once both are cleared it clears pollThread, which ends the loop. A resume that
	 * arrives later is handled only by the next thread that onStart starts.
	 */
	@Override
	public void run() {

		long pollStart = -1;
		long pollNow = -1;

		pollStart = System.currentTimeMillis();

		// A thread that onStop let go, or that a later onStart replaced, ends here.
		while (pollThread == Thread.currentThread()) {

			pollNow = System.currentTimeMillis();

			// The else-if order sends at most one message per pass, so on first launch
			// "FirstStart" always goes before "Resume".
			if (pollNow - pollStart > 1000 && firstStartPending == true
					&& adId != null) {
				Message msg = Message.obtain();
				msg.obj = new String("FirstStart");
				RewardMode.handler.sendMessage(msg);
				firstStartPending = false;
			} else if (pollNow - pollStart > 1000 && resumePending == true
					&& adId != null) {
				Message msg = Message.obtain();
				msg.obj = new String("Resume");
				RewardMode.handler.sendMessage(msg);
				resumePending = false;
			} else if (pollNow - pollStart > 1000 && firstStartPending == false
					&& resumePending == false && adId != null) {
				pollThread = null;
			}

		}
	}

}
