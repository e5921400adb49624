/*
 * Lists the reward walls offered for this app and starts the chosen one. The constructor sizes the
 * window and wires the cancel button. loadWalls then fetches a comma-separated list on a worker
 * thread while the constructor waits, parses it into static parallel arrays and per-network SDK
 * numbers, and binds the titles to a RewardWallAdapter. A tapped row goes through
 * WallItemClickListener to startSdk, which matches the position against those numbers. Because the
 * arrays, numbers and appContext are static, the last dialog built determines what startSdk and
 * the adapter see.
 */
package com.evvevia.android_ex.reward;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.cyrodor.android.core.ResourceIds;
import com.evvevia.android_ex.billing_v3.BillingMode;
import com.evvevia.android_ex.billing_v3.DebugLog;
import com.evvevia.android_ex.ui.ExDialogWorker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RewardListDialog extends Dialog {

	/**
	 * Parallel arrays indexed by row position and read by RewardWallAdapter. They stay null until
	 * loadWalls gets a non-negative wall count.
	 */
	public static String[] wallTitles = null;
	public static String[] wallNetworks = null;
	public static int[] wallAmounts = null;
	public static int[] wallStars = null;
	public static String[] wallNotes = null;

	private ListView wallListView;
	private static Context appContext = null;

	/**
	 * Last raw reply or error code from fetchRewardList; it is "-1" before any request.
	 */
	static String lastResponse = "-1";

	/**
	 * Per-network SDK numbers taken from the amount field of matching rows. startSdk compares them
	 * with the 1-based row position. Each stays 0 until a row for its network is parsed, and
	 * values from an earlier list persist.
	 */
	public static int greeSdkNo = 0;
	public static int appDriverSdkNo = 0;
	public static int caRewardSdkNo = 0;
	public static int metapsSdkNo = 0;
	public static int adcropsSdkNo = 0;

	public RewardListDialog(Context context) {
		super(context);
		// Stored before anything else because fetchRewardList and resizeWindow read appContext
		// rather than taking a parameter.
		appContext = context;

		setContentView(ResourceIds.getId("layout.reward_walls_list"));
		setTitle(ExDialogWorker.langStrings.getString("reward:dialog_title_walls_list"));

		resizeWindow();

		Button buttonCancel = (Button) findViewById(ResourceIds
		        .getId("id.reward_walls_list_buttonCancel"));
		buttonCancel.setText(ExDialogWorker.langStrings.getString("dialog_button_cancel"));
		buttonCancel.setOnClickListener(new CancelButtonListener(this));

		// Runs inside the constructor, so the list is filled, or the error alert shown, before the
		// caller can show the dialog.
		loadWalls();
	}

	public static String fetchRewardList() {
		DebugLog.logInfo("RewardListDialog", "GetRewardList()");
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme("http");
		uriBuilder.encodedAuthority("app.example/");
		// Produces the path /reward/api/v2/find_reward_list.php over plain http.
		uriBuilder.path(String.format("/reward/api/v%s/%s", "2",
		        "find_reward_list.php"));
		HttpPost httpPost = new HttpPost(uriBuilder.build().toString());
		httpPost.setHeader("User-Agent", "Android");

		DefaultHttpClient httpClient = new DefaultHttpClient();

		List<NameValuePair> postValues = new ArrayList<NameValuePair>();
		String appId = appContext.getPackageName();
		// Sends only the last segment of the package name as app_id, e.g. "a.b.game" gives "game".
		// A name without a dot is sent whole, because lastIndexOf returns -1.
		appId = appId.substring(appId.lastIndexOf(".") + 1);
		postValues.add(new BasicNameValuePair("app_id", appId));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(postValues));
			// StringResponseHandler maps 200 to the body, 404 to "-1" and any other status to
			// "-97". Transport failures become "-98" or "-99", so every outcome is a string whose
			// last comma field loadWalls can read as a count.
			lastResponse = httpClient.execute(httpPost,
			        new StringResponseHandler());
		} catch (ClientProtocolException e) {
			lastResponse = "-98";
		} catch (IOException e) {
			lastResponse = "-99";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return lastResponse;
	}

	static void startSdk(int index) {
		DebugLog.logInfo("RewardListDialog", "startSDK() sdk_no=" + index);
		// Rows are 0-based but SDK numbers are compared 1-based, e.g. the first row, index 0,
		// matches SDK number 1.
		int mode = index + 1;

		String config = RewardMode.adId + "@" + 1 + "@" + 4 + "@"
		        + RewardMode.getAppName(RewardMode.activity) + "@" + 1 + "@"
		        + 1;

		// Checked in this order, so if two networks share a number the earlier branch wins. A
		// position matching none of the four numbers shows the error alert.
		if (mode == greeSdkNo) {
			RewardMode.startGreeSdk(config);
		} else if (mode == appDriverSdkNo) {
			RewardMode.startAppDriverSdk(config);
		} else if (mode == caRewardSdkNo) {
			RewardMode.startCaRewardSdk(config);
		} else if (mode == metapsSdkNo) {
			RewardMode.startMetapsSdk(config);
		} else {
			RewardListDialog.showErrorAlert();
		}
	}

	public static void showErrorAlert() {
		// Built on RewardMode.activity rather than this dialog's context, using texts from
		// BillingMode. It cannot be cancelled with back or an outside touch, only closed with its
		// button.
		AlertDialog.Builder alert = new AlertDialog.Builder(RewardMode.activity);
		alert.setTitle(BillingMode.errorDialogTitle);
		alert.setMessage(BillingMode.errorDialogMessage);
		alert.setPositiveButton(BillingMode.errorDialogButton, new ErrorAlertListener());
		alert.setCancelable(false);
		alert.create().show();
	}

	/**
	 * E.g. 1080x1920 portrait gives 1080, and 1920x1080 landscape gives 1080/2*3 = 1620. The
	 * division comes first, so an odd height of 1081 also gives 1620.
	 */
	private void resizeWindow() {
		// resize window
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		// portrait: full width; landscape: 3:2 of the height
		int dialogWidth = dm.heightPixels > dm.widthPixels ? dm.widthPixels
		        : dm.heightPixels / 2 * 3;
		Window win = this.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = dialogWidth;
		win.setAttributes(lp);
	}

	private void loadWalls() {
		// Android refuses network calls on the UI thread: the list is fetched on its own thread,
		// and the dialog waits for it.
		FutureTask<String> fetch = new FutureTask<String>(RewardListDialog::fetchRewardList);
		// The worker thread runs fetchRewardList, and get() then blocks the calling thread until
		// it returns.
		new Thread(fetch).start();
		String rewardList;
		try {
			// Any failure of the fetch or the wait, including an interruption, becomes "-99", so
			// the count parse below still sees a negative number.
			rewardList = fetch.get();
		} catch (Exception e) {
			rewardList = "-99";
		}

		// The wall count is the text after the last comma, e.g. a reply ending ",3" gives 3. An
		// error code with no comma is parsed whole. The field must be an integer, or parseInt
		// throws out of the constructor.
		int wallCount = Integer.parseInt(rewardList.substring(rewardList
		        .lastIndexOf(",") + 1));
		// negative values are error codes from fetchRewardList()
		if (wallCount < 0) {
			RewardListDialog.showErrorAlert();
			return;
		}

		// The arrays are replaced before parsing, so a parse failure below leaves them allocated
		// with only the rows read so far filled in.
		wallTitles = new String[wallCount];
		wallNetworks = new String[wallCount];
		wallAmounts = new int[wallCount];
		wallStars = new int[wallCount];
		wallNotes = new String[wallCount];

		try {
			int start = 0;
			// Rows are consecutive groups of four comma-terminated fields: network, amount (used
			// as the SDK number), star count and note, with the count closing the reply. E.g.
			// "GREE,2,3,Hi,1" gives one row with network GREE, SDK number 2, 3 stars and note Hi.
			for (int i = 0; i < wallCount; i++) {
				// Titles are not read from the reply. Each is the localized list title followed by
				// the 1-based row number.
				wallTitles[i] = ExDialogWorker.langStrings.getString("reward:dialog_title_walls_list")
				        + (i + 1);
				wallNetworks[i] = rewardList.substring(start,
				        rewardList.indexOf(",", start));
				int netStart = rewardList.indexOf(",", start) + 1;
				wallAmounts[i] = Integer.parseInt(rewardList.substring(netStart,
				        rewardList.indexOf(",", netStart)));
				int amountStart = rewardList.indexOf(",", netStart) + 1;
				wallStars[i] = Integer.parseInt(rewardList.substring(
				        amountStart, rewardList.indexOf(",", amountStart)));
				int starStart = rewardList.indexOf(",", amountStart) + 1;
				wallNotes[i] = rewardList.substring(starStart,
				        rewardList.indexOf(",", starStart));
				// start now points just past the note's comma, at the next row's network field.
				start = rewardList.indexOf(",", starStart) + 1;

				// turn escaped \n sequences into line breaks
				while (wallNotes[i].indexOf("\\n") >= 0) {
					wallNotes[i] = wallNotes[i].substring(0,
					        wallNotes[i].indexOf("\\n"))
					        + "\n"
					        + wallNotes[i]
					                .substring(wallNotes[i].indexOf("\\n") + 2);
				}
				// A known network name sets its SDK number from the amount field, and unknown
				// names set nothing. If a network appears twice, the later row wins.
				if (wallNetworks[i].equals("GREE")) {
					greeSdkNo = wallAmounts[i];
				} else if (wallNetworks[i].equals("AppDriver")) {
					appDriverSdkNo = wallAmounts[i];
				} else if (wallNetworks[i].equals("CAReward")) {
					caRewardSdkNo = wallAmounts[i];
				} else if (wallNetworks[i].equals("Metaps")) {
					metapsSdkNo = wallAmounts[i];
				} else if (wallNetworks[i].equals("Adcrops")) {
					adcropsSdkNo = wallAmounts[i];
				}
			}
			// The adapter receives only the titles and reads notes and stars from the static
			// arrays by position, so those arrays must stay in step with wallTitles.
			RewardWallAdapter adapter = new RewardWallAdapter(appContext,
			        ResourceIds.getId("layout.reward_walls_list_item"),
			        Arrays.asList(RewardListDialog.wallTitles));
			this.wallListView = (ListView) findViewById(ResourceIds
			        .getId("id.reward_walls_list_listView"));
			this.wallListView.setAdapter(adapter);
			this.wallListView
			        .setOnItemClickListener(new WallItemClickListener(this));
		} catch (Exception ex) {
			// Any parse failure, such as a missing comma making indexOf return -1 so substring
			// throws, shows the error alert instead of a list.
			RewardListDialog.showErrorAlert();
		}
	}

}
