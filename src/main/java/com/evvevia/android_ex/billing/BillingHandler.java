package com.evvevia.android_ex.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evvevia.android_ex.billing.BillingService.RequestPurchase;
import com.evvevia.android_ex.billing.BillingService.RestoreTransactions;
import com.evvevia.android_ex.billing.Consts.PurchaseState;
import com.evvevia.android_ex.billing.Consts.ResponseCode;

/**
 * Forwards billing responses to the registered BillingObserver.
 */
public class BillingHandler {
	
    /** Observer from activity */
    static BillingObserver observer;

    /**
     * Response to purchase request.
     * 
     * @param buyPageIntent The buy page intent
     * @param intentFillIn The intent fill int
     */
	public static void buyPageIntentResponse(PendingIntent buyPageIntent, Intent intentFillIn) {
		BillingLog.logInfo("BillingHandler", "buyPageIntentResponse()");
        // Responses that arrive while no observer is registered, such as while the activity is
        // paused, are dropped.
        if (observer != null) {
            observer.startBuyPageActivity(buyPageIntent, intentFillIn);
        }
    }

    /**
     * Response to purchase state changed.
     * 
     * @param context The context
     * @param purchaseState The purchase state
     * @param productId The product id
     * @param orderId The order id
     * @param purchaseTime The purchase time
     * @param developerPayload The developer payload
     */
    public static void purchaseResponse(final Context context,
    		final PurchaseState purchaseState, final String productId, final String orderId,
    		final long purchaseTime, final String developerPayload) {
    	// The observer is not checked here; PurchaseNotifier checks it on the new thread. context
    	// and orderId are only logged.
    	BillingLog.logInfo("BillingHandler", "purchaseResponse()"
    							+ " purchaseState=" + purchaseState
    							+ " productId=" + productId
    							+ " orderId=" + orderId
    							+ " developerPayload=" + developerPayload);

    	// Complete the purchase in a background thread
        new Thread(new PurchaseNotifier(purchaseState, productId,
        		 purchaseTime, developerPayload)).start();
    }

    /**
     * Response to Purchase Request.
     * 
     * @param context The context
     * @param request The purchase request
     * @param responseCode The response code
     */
    public static void requestPurchaseResponse(Context context,
            RequestPurchase request, ResponseCode responseCode) {
    	BillingLog.logInfo("BillingHandler", "responseCodeReceived()");
    	// Dropped when no observer is registered.
    	if (observer != null) {
    		observer.onRequestPurchaseResponse(request, responseCode);
    	}
    }

    /**
     * Response to RestoreTransactions Request.
     * 
     * @param context The context
     * @param request The purchase request
     * @param responseCode The response code
     */
	public static void restoreTransactionsResponse(Context context,
	            RestoreTransactions request, ResponseCode responseCode) {
		BillingLog.logInfo("BillingHandler", "responseCodeReceived()");
		if (observer != null) {
    		observer.onRestoreTransactionsResponse(request, responseCode);
    	}
	}

	/**
	 * Unregister observer.
	 * 
	 * @param billingObserver The observer to unregister.
	 */
	public static synchronized void unregister(BillingObserver billingObserver) {
		BillingLog.logInfo("BillingHandler", "unregister()");
		// Clears whichever observer is set. The argument is not compared with it.
		observer = null;
	}
	
	/**
	 * Register observer
	 * 
	 * @param billingObserver The observer that want to listen.
	 */
	public static synchronized void register(BillingObserver billingObserver) {
		BillingLog.logInfo("BillingHandler", "register()");
		// Replaces any earlier observer, so only one receives callbacks at a time.
		observer = billingObserver;
	}
	
	/**
	 * Response to checkBillingSupported Request.
	 * @param result The result of support
	 */
	public static void checkBillingSupportedResponse(boolean result) {
		BillingLog.logInfo("BillingHandler","checkBillingSupportedResponse()");
		if (observer != null) {
    		observer.onBillingSupported(result);
    	}
	}
}
