/*
 * Purchase controller that answers isPurchased from a local cache backed by
 * BillingMode.isItemPurchased and starts purchases by launching the BillingMode activity for a
 * result. finishPurchase reads the pending item id from its own BillingMode instance, records it
 * when the result is false, and always clears it.
 */
package com.evvevia.android_ex.billing_v3;

import android.content.Intent;

import com.cyrodor.android.core.WorkerHost;
import com.cyrodor.android.billing.store.BillingBase;

import java.util.HashMap;

public class BillingController extends BillingBase {

	private BillingMode billingMode = new BillingMode();
	private HashMap<String, Boolean> ownedItems= new HashMap<String, Boolean>();
	private HashMap<String, Boolean> completedItems= new HashMap<String, Boolean>();

	public BillingController(WorkerHost parent) {
		super(parent);
	}

	@Override
	public boolean isPurchased(String item_id) {
		boolean ret = false;

		// Only true answers are cached. An item that reports false is queried again on every call;
		// once it reports true, later calls skip the lookup.
		if(!ownedItems.containsKey(item_id)) {
			ret = BillingMode.isItemPurchased(host.getActivity(), item_id);
			if(ret) {
				ownedItems.put(item_id, true);
			}
		}
		else {
			ret = true;
		}

		return(ret);
	}

	@Override
	public void purchase(String item_id , String item_nm , String url) {
		beforePurchase();
		
		Intent intent = new Intent(host.getActivity().getApplicationContext(), BillingMode.class);
		// The extras carry mode 1, the item id and the URL, and the result comes back with request
		// code 0.
		intent.putExtra("mode", 1);
		intent.putExtra("purchase_item", item_id);
		intent.putExtra("product_url" , url);

		host.getActivity().startActivityForResult(intent, 0);		
	}

	@Override
	public void finishPurchase(boolean ret) {
		String item_id = billingMode.getPurchaseItemId();
		
		if(ret==false && item_id!=null) {
			completedItems.put(item_id, true);
		}
		
		billingMode.clearPurchaseItem();
	}
	

}
