/*
 * Base for the promotion worker: subclasses check for and show new products and the product list,
 * using the host passed in. prepareLaunch marks the host active before a screen and reset clears
 * that flag again, so the two bracket a screen's run.
 */
package com.cyrodor.android.core.promotion;

import com.cyrodor.android.core.WorkerHost;

/** Promotion of the maker's other titles: the new product check and its screens. */
public abstract class PromotionWorkerBase {

    protected WorkerHost host;

    public PromotionWorkerBase(WorkerHost parent) {
        host = parent;
    }

    public abstract boolean hasNewProduct(String productName);

    public abstract void forceNewProduct();

    public abstract void showNewProduct(String productUrl);

    public abstract void showProductList(String productUrl);

    /** Marks the host active before a promotion screen starts. */
    protected void prepareLaunch() {
        host.setActive(true);
    }

    /** Leaves the host idle, as before any screen ran. */
    public void reset() {
        // Clears only the active flag; the host's other flags keep their values.
        host.setActive(false);
    }

    /** Shows the new product whose page is at the given URL, as a pushed message asks. */
    public void load(String productUrl) {
        // Forwards the same URL to the subclass's showNewProduct.
        showNewProduct(productUrl);
    }
}
