/*
 * Static helper that ties the billing flow to one BillingDialogActivity. init creates the handler,
 * worker and observer, loads localized dialog text from ex/dlg.lang, and stores the activity used
 * by later dialogs and listeners. After that, callers register the observer with BillingHandler,
 * start purchases through the worker and check purchase state in BillingDatabase. They also build
 * AlertDialogs whose button listeners finish the stored activity. close unregisters the observer
 * and then closes the worker.
 */
package com.evvevia.android_ex.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.cyrodor.android.asset.AssetLoader;
import com.cyrodor.android.billing.store.PublicKeyHolder;
import com.cyrodor.text.LangStrings;

/**
 * Static holder for the billing dialogs, the worker and the observer. init must run before any
 * other method, because every field starts null.
 */
public class BillingUtils {

	/**
	 * Created once by init from the handler and the worker, and handed to BillingHandler by
	 * register and unregister.
	 */
	private static BillingObserver billingObserver = null;
	private static BillingService billingWorker = null;
	private static Handler handler = null;
	/**
	 * Package-private so the dialog listeners can finish it; every dialog builder here also uses
	 * it as its context.
	 */
	static BillingDialogActivity activity;
	
	/**
	 * Text table from ex/dlg.lang; the static strings below are read from it once in init and are
	 * not refreshed afterwards.
	 */
	private static LangStrings language;
	
	private static String titleError;
	private static String titleConfirm;
	private static String titleCancel;
	private static String msgBackTitle;
	private static String buttonOk;
	private static String buttonYes;
	private static String buttonNo;

	private static String messageNotSupport;
	
	private static String msgPurchaseSuccess;

	private static String msgUserCanceled;
	private static String msgBillingUnavailable;
	private static String itemUnavailableMessage;
	private static String msgDeveloperError;
	private static String msgError;
	private static String msgServiceUnavailable;
	
	public static void init(BillingDialogActivity _activity) {
		BillingLog.logInfo("BillingUtils" , "init()");
		
		activity = _activity;
		
		// The no-argument Handler binds to the calling thread's Looper, so init must run on a
		// thread that has one, normally the UI thread.
		handler = new Handler();
		billingWorker = new BillingService();
		// The worker is initialized before the observer is given it.
		billingWorker.init(activity);
		// AssetLoader.init has to come before the AssetLoader.open call that loads the language
		// table.
		AssetLoader.init(_activity);
		billingObserver = new BillingObserver(activity , handler ,billingWorker);
		
		language = new LangStrings();
		language.load(AssetLoader.open("ex/dlg.lang"));
		
		titleError = language.getString("dialog_title_error");
		titleConfirm = language.getString("dialog_title_confirm");
		titleCancel = language.getString("dialog_title_cancel");
		msgBackTitle = language.getString("dialog_msg_back_title");
		buttonOk = language.getString("dialog_button_ok");
		buttonYes = language.getString("dialog_button_yes");
		buttonNo = language.getString("dialog_button_no");

		messageNotSupport = language.getString("message_not_support");
		
		msgPurchaseSuccess = language.getString("dialog_msg_purchase_success");

		msgUserCanceled = language.getString("message_result_user_canceled");
		msgBillingUnavailable = language.getString("message_result_billing_unavailable");
		itemUnavailableMessage = language.getString("message_result_item_unavailable");
		msgDeveloperError = language.getString("message_result_developer_error");
		msgError = language.getString("message_result_error");
		msgServiceUnavailable = language.getString("message_result_service_unavailable");
	}
	
	public static boolean isBillingSupported() {
		BillingLog.logInfo("BillingUtils" , "check()");

		boolean ret = true;
		
		// When the worker reports no support, an error dialog with itemUnavailableMessage as its
		// text is shown at once and false is returned.
		if(!billingWorker.isSupported()) {
			Dialog dialog = createErrorDialog(titleError , itemUnavailableMessage);
			dialog.show();
			ret = false;
		}

		BillingLog.logInfo("BillingWorker", "suported=" + ret);
		return ret;
	}
	
	/**
	 * The purchase button: asks the market to buy the item.
	 */
	public static void openBilling(String item_id) {
		billingWorker.requestPurchase(item_id, null);
	}

	public static boolean isItemPurchased(Context context , String item_id) {
		boolean ret = false;
		
		// A new database handle is opened and closed on every call, so no result is cached between
		// checks.
		BillingDatabase db = new BillingDatabase(context);
		ret = db.queryPurchase2(item_id);
		db.close();

		BillingLog.logInfo("BillingUtils", "isBillingStatus() item_id=" + item_id + " ret=" + ret);
		return ret;
	}

	public static void register() {
		BillingLog.logInfo("BillingUtils", "register()");
		
		// register and unregister must receive the same observer instance, which init creates
		// once.
		BillingHandler.register(billingObserver);
	}
	
	public static void unregister() {
		BillingLog.logInfo("BillingUtils" , "unregister()");

		BillingHandler.unregister(billingObserver);
	}

	public static void close() {
		BillingLog.logInfo("BillingUtils", "close()");
		
		// Unregistering first stops observer callbacks before the worker is closed.
		unregister();
		
		billingWorker.close();
	}
	
	public static String getPublicKey2() {
		BillingLog.logInfo("BillingUtils" ,"getPublicKey()");
		
		// Nothing is cached; every call decodes the key again from the two PublicKeyHolder fields.
		String ret = PublicKeyHolder.decode(PublicKeyHolder.first, PublicKeyHolder.second);
		
		return ret;
	}
	
	public static Dialog createExitConfirmDialog() {
		Dialog ret = null;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(titleConfirm);
		builder.setMessage(msgBackTitle);
		// Yes finishes the stored activity through ExitOnYesListener, while No only dismisses the
		// dialog.
		builder.setPositiveButton(buttonYes , new ExitOnYesListener());
		builder.setNegativeButton(buttonNo , new DismissOnNoListener());
		
		ret = builder.create();
		
		return(ret);
	}
	
	public static Dialog createPurchaseSuccessDialog() {
		BillingLog.logInfo("BillingUtils", "createPurchaseSuccessDialog()");
		
		Dialog ret = null;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(titleConfirm);
		builder.setMessage(msgPurchaseSuccess);
		// OK returns RESULT_OK to the caller and finishes the activity through
		// PurchaseSuccessListener.
		builder.setPositiveButton(buttonOk , new PurchaseSuccessListener());
		
		ret = builder.create();
		
		return(ret);
	}
	
	public static Dialog createPurchaseErrorDialog(String code) {
		// code must be non-null, because equals is called on it.
		BillingLog.logInfo("BillingUtils", "createPurchaseErrorResultDialog() code=" + code);
		
		Dialog ret = null;
		String msg = null;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The alert icon and error title are defaults; only RESULT_USER_CANCELED replaces them
		// with the info icon and the cancel title.
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(titleError);
		
		if(code.equals("RESULT_USER_CANCELED")) {
			msg = msgUserCanceled;
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(titleCancel);
		}
		else if(code.equals("RESULT_BILLING_UNAVAILABLE")) {
			msg = msgBillingUnavailable;
		}
		else if(code.equals("RESULT_ITEM_UNAVAILABLE")) {
			msg = itemUnavailableMessage;
		}
		else if(code.equals("RESULT_DEVELOPER_ERROR")) {
			msg = msgDeveloperError;
		}
		else if(code.equals("RESULT_ERROR")) {
			msg = msgError;
		}
		else if(code.equals("RESULT_SERVICE_UNAVAILABLE")) {
			msg = msgServiceUnavailable;
		}
		else {
			// Unknown codes fall back to msgError. For example, "RESULT_ITEM_UNAVAILABLE" gets the
			// error title with itemUnavailableMessage, while "FOO" gets the error title with
			// msgError.
			msg = msgError;
		}
		
		builder.setMessage(msg);
		
		builder.setPositiveButton(buttonOk , new DismissOnOkListener());
		
		ret = builder.create();
		
		return(ret);
	}
		
	/** Billing is not supported (dialog 100). */
	public static Dialog createNotSupportedDialog() {
		return createErrorDialog(titleError , messageNotSupport);
	}

	private static Dialog createErrorDialog(String title , String msg) {
		Dialog ret = null;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The dialog is not cancelable, so the back key does not close it. OK has no listener and
		// relies on AlertDialog dismissing after any button click.
		builder.setTitle(title)
			.setIcon(android.R.drawable.stat_sys_warning)
			.setMessage(msg)
			.setCancelable(false)
			.setPositiveButton(buttonOk , null);
		ret = builder.create();
		
		return(ret);
	}
}
