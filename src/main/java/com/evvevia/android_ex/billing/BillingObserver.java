package com.evvevia.android_ex.billing;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;

import com.cyrodor.android.asset.AssetLoader;
import com.cyrodor.text.LangStrings;

import java.lang.reflect.Method;

/**
 * Receives billing callbacks for a BillingDialogActivity and turns them into dialogs, a restore
 * request, or database work posted to mHandler.
 */
public class BillingObserver {

	/** tag for debugging. */
    private static final String TAG = "PurchaseObserver";
    
    /**  parent activity. */
    BillingDialogActivity mActivity;
    
    private BillingService mBillingService;

    private Handler mHandler;
    /** Reflection of the activity's startIntentSender method. */
    private Method mStartIntentSender;
    /** The arguments to pass to startIntentSender.*/
    private Object[] mStartIntentSenderArgs = new Object[5];
    /**
     * Parameter types of Activity.startIntentSender: the IntentSender, the fill-in Intent, then
     * flagsMask, flagsValues and extraFlags.
     */
    private static final Class<?>[] START_INTENT_SENDER_SIG = new Class<?>[] {
        IntentSender.class, Intent.class, int.class, int.class,
        int.class
    };
	/** progress dialog for showing dialog */
	ProgressDialog mProgressDialog;
	
	/** Display strings for dialogs and messages */
	private LangStrings dialogStrings;

	/**
     * Constructor.
     *
     * @param activity The parent activity
     * @param handler The Handler
     * @param billingService The Billing service
     */
    public BillingObserver(BillingDialogActivity activity, Handler handler, BillingService billingService) {
    	BillingLog.logInfo(TAG, "BillingObserver()");
    	mActivity = activity;
    	mBillingService = billingService;
    	// Runs before mHandler is set, since it only needs mActivity.
    	initCompatibilityLayer();
        mHandler = handler;
        dialogStrings = new LangStrings();
        // Dialog text is read from the ex/dlg.lang asset; restoreBilling looks up
        // "message_billing_restore" in it.
        dialogStrings.load(AssetLoader.open("ex/dlg.lang"));
    }

    /**
     * Looks up startIntentSender by reflection, so that it is only used
     * where the activity provides it.
     */
    private void initCompatibilityLayer() {
    	BillingLog.logInfo(TAG, "initCompatibilityLayer()");
        try {
            // getMethod finds only public methods, inherited ones included, whose parameters match
            // these five types exactly.
            mStartIntentSender = mActivity.getClass().getMethod("startIntentSender", START_INTENT_SENDER_SIG);
        } catch (SecurityException e) {
        	// Fall back to PendingIntent.send
        	BillingLog.logError(TAG, "SecurityException e=" + e);
            // A null method makes startBuyPageActivity fall back to PendingIntent.send.
            mStartIntentSender = null;
        } catch (NoSuchMethodException e) {
        	// No such method exception
        	BillingLog.logError(TAG, "NoSuchMethodException e=" + e);
        	mStartIntentSender = null;
        }
    }
    
    /**
     * Restore purchase information.
     */
    private void restoreBilling() {
		BillingLog.logInfo(TAG, "restoreBilling()");
		// Show progress dialog
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage(dialogStrings.getString("message_billing_restore"));
		// The user cannot cancel this dialog; onRestoreTransactionsResponse is what dismisses it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		// Requests that the inventory of this item for this user be
        // published to the purchase Observer.
    	mBillingService.restoreTransactions();
    }
	
    /**
     * Billing supported callback.
     * 
     * @param supported The supported kind
     */
    public void onBillingSupported(boolean supported) {
    	BillingLog.logInfo(TAG, "onBillingSupported() supported=" + supported);
        // Restore purchases, or report that billing is not supported
    	if(supported)
    		restoreBilling();
    	else {
    		// Dialog 100 tells that billing is not supported.
    		mActivity.showDialog(100);
    	}
    }

    /**
     * Request purchase callback.
     * 
     * @param request The request Purchase.
     * @param responseCode The response Code
     */
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
        BillingLog.logInfo("BillingObserver", "onRequestPurchaseResponse()");
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            mActivity.showDialog(102);
        } else {
        	// Dialog 103 reads the error text from the "code" key of this bundle.
        	Bundle args = new Bundle();
        	args.putString("code", responseCode.toString());
            mActivity.showDialog(103, args);
        }
    }

    /**
     * Restore transaction callback.
     * 
     * @param request The request Transaction.
     * @param responseCode The response Code
     */
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
		BillingLog.logInfo(TAG, "onRestoreTransactionsResponse()");
		// Null when no restore dialog is open, for example on a second response.
		if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
		
        // On a failed restore the dialog is only dismissed, and init_restore is left unchanged.
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            // Remember that the restore has been done
            mActivity.setInitRestore(true);
            // Check whether the purchase item is already purchased
            if(BillingUtils.isItemPurchased(mActivity, mActivity.setupLayout())) {
            	// Show confirm message
                mActivity.showDialog(102);
            }
        }
    }

    /**
     * postPurchaseStateChange.
     *
     * @param purchaseState state of purchase i.e. Purchased or Canceled
     * @param productId product id
     * @param quantity quantity
     * @param purchaseTime purchase time
     * @param developerPayload developer payload
     */
    void postPurchaseStateChange(Consts.PurchaseState purchaseState, String productId, int quantity, long purchaseTime, String developerPayload) {
    	BillingLog.logInfo(TAG,"postPurchaseStateChange() item=" + productId);
    	// The database work runs on the handler's thread, not the caller's. Quantity is not passed
    	// on.
    	mHandler.post(new PurchaseStateTask(this, purchaseState, productId, purchaseTime, developerPayload));
    }

    /**
     * Start buy pageactivity for purchase.
     * 
     * @param buyPageIntent The intent for buying page
     * @param intentFillIn The intent fill int
     */
    void startBuyPageActivity(PendingIntent buyPageIntent, Intent intentFillIn) {
    	BillingLog.logInfo(TAG, "startBuyPageActivity()");
    	if (mStartIntentSender != null) {
    		// Start the checkout page through the activity's startIntentSender
	    	try {
                // The args array is reused on every call, and all five slots are overwritten
                // before invoke.
                mStartIntentSenderArgs[0] = buyPageIntent.getIntentSender();
                mStartIntentSenderArgs[1] = intentFillIn;
                // A zero flags mask, zero flag values and zero extra flags apply the fill-in
                // intent without changing any flags.
                mStartIntentSenderArgs[2] = 0; 
                mStartIntentSenderArgs[3] = 0; 
                mStartIntentSenderArgs[4] = 0;
                mStartIntentSender.invoke(mActivity, mStartIntentSenderArgs);
	        } catch (Exception e) {
	        	BillingLog.logError(TAG, "Exception e=" + e);
	        }
	    } else {
	        // Without startIntentSender, send the pending intent directly
	    	try {
	    		buyPageIntent.send(mActivity, 0, intentFillIn);
	    	} catch (PendingIntent.CanceledException e) {
	    		BillingLog.logError(TAG, "CanceledException e=" + e);
	    	}
	    }
    }
}
