package com.evvevia.android_ex.billing;

import com.evvevia.android_ex.billing.Consts.PurchaseState;

/**
 * Stores or removes a purchase state change in the database.
 */
class PurchaseStateTask implements Runnable {
	/** Observer from activity */
	final BillingObserver observer;
	/** purchase state */
	private final PurchaseState purchaseState;
	/** product id */
	private final String productId;
	/** purchase time */
    private final long purchaseTime;
    /** developer payload */
    private final String developerPayload;
    
    /**
     * Constructor
     * @param observer
     * @param purchaseState
     * @param productId
     * @param purchaseTime
     * @param developerPayload
     */
	PurchaseStateTask(BillingObserver observer, PurchaseState purchaseState,
			String productId, long purchaseTime, String developerPayload) {
		this.observer = observer;
		this.purchaseState = purchaseState;
		this.productId = productId;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}

	public void run() {
		BillingLog.logInfo("PurchaseObserver", "run()");
		// A new database is opened for each change and closed at the end of run.
		BillingDatabase database = new BillingDatabase(observer.mActivity);
		// Check to see if state is PURCHASED
		if (purchaseState == PurchaseState.PURCHASED) {
			// orderId is passed as an empty string, and updatePurchase2 does not store it.
			database.updatePurchase2("", productId, purchaseState, purchaseTime, developerPayload);
			BillingLog.logInfo("PurchaseObserver", "updatePurchase() item=" + productId + " state=" + purchaseState);
		} else {
			// Any state other than PURCHASED removes the product's row, so queryPurchase2 then
			// returns false.
			database.deletePurchase2(productId);
			BillingLog.logInfo("PurchaseObserver", "deletePurchase() item=" + productId);
		}
		database.close();
	}
}
