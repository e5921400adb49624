/*
 * Base for a store's purchase flow: subclasses answer isPurchased, start purchase and report its
 * end through finishPurchase, all using the host given at construction.
 */
package com.cyrodor.android.billing.store;

import com.cyrodor.android.core.WorkerHost;

/** Store purchases: the purchase check, the purchase screen and its end. */
public abstract class BillingBase {

    protected WorkerHost host;

    public BillingBase(WorkerHost parent) {
        host = parent;
    }

    public abstract boolean isPurchased(String itemId);

    public abstract void purchase(String itemId, String itemName, String url);

    public abstract void finishPurchase(boolean canceled);

    /** Marks the host active before the purchase screen starts. */
    protected void beforePurchase() {
        // Sets the host's active flag, so the controller shows a screen is up while the purchase
        // screen runs.
        host.setActive(true);
    }
}
