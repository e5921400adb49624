package com.evvevia.android_ex.billing;

import com.evvevia.android_ex.billing.Consts.PurchaseState;

/**
 * Passes a purchase state change to the registered observer.
 */
class PurchaseNotifier implements Runnable {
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
     * @param purchaseState
     * @param productId
     * @param purchaseTime
     * @param developerPayload
     */
    PurchaseNotifier(PurchaseState purchaseState, String productId, long purchaseTime, String developerPayload) {
			this.purchaseState = purchaseState;
			this.productId = productId;
			this.purchaseTime = purchaseTime;
			this.developerPayload = developerPayload;
    }

	public void run() {
		BillingLog.logInfo("BillingHandler",  "sBillingObserver null? = " + String.valueOf((null == BillingHandler.observer))); 
		// If the observer was unregistered in the meantime, the change is dropped and nothing is
		// stored.
		if(null != BillingHandler.observer){
			BillingLog.logInfo("BillingHandler", "sBillingObserver.postPurchaseStateChange()");
			// Quantity is always passed as 0 here, and postPurchaseStateChange does not forward
			// it.
			BillingHandler.observer.postPurchaseStateChange(purchaseState, productId, 0, purchaseTime, developerPayload);
		}
	}				
}
