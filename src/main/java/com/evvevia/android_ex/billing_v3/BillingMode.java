/*
 * The 3.x purchase screen. onCreate sets up the shared dialog layout, records the item and mode,
 * and creates the BillingHandler that drives billing through messages. onResume sends it
 * "SetupBilling" once, and setup runs through BillingIabHelper with a SetupFinishedListener.
 * Static fields (instance, billingHelper, handler, itemId and the flags) are shared with the
 * listeners and with openBilling, so only the latest screen is current. Purchase states live in
 * PurchaseDatabase. Dialogs are numbered ids, built in onCreateDialog and filled per showing in
 * onPrepareDialog.
 */
package com.evvevia.android_ex.billing_v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cyrodor.android.core.ResourceIds;
import com.cyrodor.text.LangStrings;
import com.evvevia.android_ex.ui.ExDialogWorker;

/**
 * 3.x課金画面: the product page with the purchase and cancel buttons. On start it sets up the
 * store's billing (BillingHandler) and restores the item if the store says it is owned.
 */
public class BillingMode extends ExDialogWorker {

	/** Request codes of the store's purchase flow and of the network error screen. */
	static final int PURCHASE_REQUEST = 10001;
	static final int NETWORK_ERROR_REQUEST = 2;

	/** The running purchase screen, or null. */
	public static BillingMode instance = null;
	/**
	 * Made anew by each setupBilling and used by openBilling and queryInventory, so both need
	 * setup to have run; null before the first setup.
	 */
	static BillingIabHelper billingHelper = null;
	/**
	 * Replaced by each onCreate with a BillingHandler bound to that screen.
	 */
	static Handler handler = null;

	/** Item being bought (intent's purchase_item, or openBilling's), and its reward ticket name. */
	static String itemId = null;
	static String ticketName = "";
	/** Password of AesCipher's key: Security sets it to the key it is given. */
	static String keyPassword = "";

	/**
	 * Cleared by onBillingFailed.
	 */
	static boolean purchased = false;
	/**
	 * Reset to true at the start of each setupBilling.
	 */
	static boolean billingSupported = true;
	static boolean restoreRequested = false;

	/** The purchase button, enabled once billing is set up. */
	static Button sharedBuyButton;
	Button buyButton;
	/** The intent's "mode": 1 when BillingController.purchase opened this screen. */
	int layoutType;
	/**
	 * onResume posts setup only while both are false, so later resumes do not start a second
	 * setup.
	 */
	boolean setupPending = false;
	boolean setupDone = false;
	boolean dialogShowing = false;

	/** Strings of the error alert that RewardListDialog shows. */
	public static String errorDialogTitle, errorDialogMessage, errorDialogButton;

	/** The error alert's strings, which the reward walls list shows too. */
	public static void loadErrorStrings(LangStrings strings) {
		errorDialogTitle = strings.getString("dialog_title_error");
		errorDialogMessage = strings.getString("message_result_error");
		errorDialogButton = strings.getString("dialog_button_ok");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so openBilling and the listeners find this screen while it starts.
		instance = this;
		setContentView(ResourceIds.Layout.exDialog);
		bindViews();

		contentLayout.setVisibility(View.GONE);
		footerLayout.setVisibility(View.VISIBLE);
		// onClick tells the cancel button by this tag; the button texts come from the same keys.
		primaryButton.setTag("dialog_button_purchase");
		secondaryButton.setTag("dialog_button_cancel");
		primaryButton.setText(langStrings.getString("dialog_button_purchase"));
		secondaryButton.setText(langStrings.getString("dialog_button_cancel"));
		primaryButton.setEnabled(false);
		// sharedBuyButton lets static code reach this screen's button.
		buyButton = sharedBuyButton = primaryButton;

		loadErrorStrings(langStrings);

		itemId = purchaseItem;
		layoutType = getIntent().getIntExtra("mode", 0);
		restoreRequested = true;
		// Must exist before onResume posts the setup message to it.
		handler = new BillingHandler(this);

		webView.loadUrl(productUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!setupDone && !setupPending) {
			// Set before posting, so a resume that comes before setup finishes does not post
			// again.
			setupPending = true;
			Message msg = Message.obtain();
			msg.obj = "SetupBilling";
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer screen may already have replaced instance and billingHelper; only the current
		// screen clears them, so a newer screen's helper is not disposed.
		if (instance == this) {
			instance = null;
			if (billingHelper != null) {
				billingHelper.dispose();
			}
		}
	}

	/** Sets up the store's billing; false when the store does not support it. */
	boolean setupBilling() {
		billingSupported = true;
		billingHelper = new BillingIabHelper(this);
		billingHelper.startSetup(new SetupFinishedListener(this));
		// The flag is read right after startSetup, so it shows a change only if one was made
		// before startSetup returned.
		return billingSupported;
	}

	/** Offline: opens the network error screen, whose cancel closes this one too. */
	void checkConnection() {
		if (!isNetworkConnected(this)) {
			Intent intent = new Intent(this, NetworkErrorMode.class);
			intent.putExtra("product_url", productUrl);
			startActivityForResult(intent, NETWORK_ERROR_REQUEST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes only for the network error screen, and only when helper.canceled is set;
		// resultCode is not consulted.
		if (requestCode == NETWORK_ERROR_REQUEST && helper.canceled) {
			finish();
		}
	}

	/** Asks the store which items the user owns (restore). */
	void queryInventory() {
		billingHelper.queryInventory(new InventoryQueryListener());
	}

	/** The reward's button is announced (reward flag 2), as the network error screen does. */
	void openReward() {
		SharedPreferences.Editor editor = getSharedPreferences("REWARD", Context.MODE_PRIVATE).edit();
		editor.putInt("Reward_Flag", 2);
		editor.commit();
	}

	/** The purchase button (through BillingUtils.openBilling): buys on this screen, or opens it. */
	public static void openBilling(String item_id) {
		// With a screen running, this buys at once through the shared helper with an empty
		// payload. Otherwise it starts a new BillingMode with the item as purchase_item, which
		// that screen's onCreate copies into itemId.
		itemId = item_id;
		if (instance != null) {
			billingHelper.launchPurchaseFlow(instance, item_id, PURCHASE_REQUEST, new PurchaseFinishedHandler(), "");
		} else {
			Activity activity = helper.getActivity();
			Intent intent = new Intent(activity, BillingMode.class);
			intent.putExtra("purchase_item", item_id);
			activity.startActivity(intent);
		}
	}

	/** Billing gave no item: setup failed, the store has none, or the restore failed. */
	static void onBillingFailed() {
		purchased = false;
	}

	static void savePurchase(String sku, String orderId, BillingConstants.PurchaseState state, long time, String payload) {
		// Uses instance as the context, so a screen must be running; the database is closed after
		// each update.
		PurchaseDatabase db = new PurchaseDatabase(instance);
		db.updatePurchase3(orderId, sku, state, time, payload);
		db.close();
	}

	/** The key the purchase states are stored with: the device's id, as the older billing keys them. */
	public static String getSecurityKey(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The purchase check: the item's stored state is PURCHASED. */
	public static boolean isItemPurchased(Context context, String item_id) {
		// Opens and closes the database on each call.
		PurchaseDatabase db = new PurchaseDatabase(context);
		boolean ret = db.isPurchased(item_id);
		db.close();
		return ret;
	}

	/**
	 * The same check under a second name.
	 */
	public static boolean isPurchased(Context context, String item_id) {
		return isItemPurchased(context, item_id);
	}

	public String getPurchaseItemId() {
		return itemId;
	}

	public void clearPurchaseItem() {
		itemId = null;
	}

	@Override
	public void onClick(View view) {
		// Only the secondary button with the cancel tag asks for confirmation (101); every other
		// click goes to ExDialogWorker.
		if (view != null && view.equals(secondaryButton) && TextUtils.equals((String) view.getTag(), "dialog_button_cancel")) {
			showDialog(101);
		} else {
			super.onClick(view);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks the same confirmation instead of closing, and the key is not passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(101);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * title, yes and no are string keys looked up in langStrings, while message is already text. A
	 * null no gives a single-button alert, and since the alert is not cancelable only its buttons
	 * close it.
	 */
	private Dialog alert(String title, String message, String yes, DialogInterface.OnClickListener onYes,
			String no, DialogInterface.OnClickListener onNo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(langStrings.getString(title));
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(langStrings.getString(yes), onYes);
		if (no != null) {
			builder.setNegativeButton(langStrings.getString(no), onNo);
		}
		return builder.create();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each id is built once by showDialog and then reused, which is why 103 and 109 get their
		// text in onPrepareDialog.
		switch (id) {
		case 100: // the store does not support billing
			return alert("dialog_title_error", langStrings.getString("message_not_support"), "dialog_button_ok", new DialogDismissListener(this), null, null);
		case 101: // leave without buying?
			return alert("dialog_title_confirm", langStrings.getString("dialog_msg_back_title"), "dialog_button_yes", new ConfirmExitListener(this), "dialog_button_no", new CancelDialogListener(this));
		case 102: // bought
			return alert("dialog_title_confirm", langStrings.getString("dialog_msg_purchase_success"), "dialog_button_ok", new SetResultFinishListener(this), null, null);
		case 103: // the restore failed (onPrepareDialog)
			return alert("dialog_title_error", "", "dialog_button_ok", new DialogDismissListener(this), null, null);
		case 108: // the reward's button has been added
			return alert("reward:dialog_title_info", langStrings.getString("reward:dialog_message_add_button"), "dialog_button_ok", new FinishWithResultListener(this), null, null);
		case 109: // restored (onPrepareDialog)
			return alert("dialog_title_confirm", "", "dialog_button_ok", new FinishDialogListener(this), null, null);
		case 110: // billing could not be set up: retry?
			return alert("dialog_title_error", langStrings.getString("dialog_msg_billing_retry"), "dialog_button_yes", new RetryBillingListener(this), "dialog_button_no", new CancelDialogListener(this));
		default:
			return super.onCreateDialog(id);
		}
	}

	/** 103 and 109 are shown with the store's code or the restored items, each time anew. */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		// args must be the Bundle passed to showDialog: its int "code" is formatted into the
		// restore error text for 103, and for 109 its "restoreItem" text is put before the success
		// text.
		if (id == 103) {
			((AlertDialog) dialog).setMessage(String.format(langStrings.getString("dialog_msg_restore_error"), args.getInt("code")));
		} else if (id == 109) {
			((AlertDialog) dialog).setMessage(args.getString("restoreItem") + langStrings.getString("dialog_msg_restore_success"));
		}
	}
}
