package com.evvevia.android_ex.reward;

import android.content.DialogInterface;
import android.os.Bundle;

import com.evvevia.android_ex.billing_v3.BillingConstants;
import com.evvevia.android_ex.billing_v3.PurchaseDatabase;

/** Reward dialog button click listener. */
class RewardDialogClickListener implements DialogInterface.OnClickListener
{
	/** Outer class's instance. */
	final RewardMode owner;

	/**
	 * Constructor.
	 * @param mode RewardMode instance
	 */
	RewardDialogClickListener(final RewardMode mode)
	{
		owner = mode;
	}
 
	/** On click listener. */
	@Override
    public void onClick(DialogInterface dialog, int which)
    {                                                          
		// When this check fails, no stamp request is sent and the database is untouched; only
		// dialog 1 is shown.
		if (RewardMode.isOnline(RewardMode.activity))
		{
			// Mark the stamp as used.
			int	res = owner.sendStampUsed();

			// Only a result of 1 records the purchase and shows dialog 109. Any other value shows
			// dialog 110 without a database write. User data is reloaded in both cases.
			if (res == 1)
			{
				// DB write
				PurchaseDatabase db = new PurchaseDatabase(RewardMode.activity);
				// A new database instance is opened for each successful click and closed right
				// after the single write.
				db.updatePurchase3("fromReward", RewardMode.purchaseItem2, BillingConstants.PurchaseState.PURCHASED, 0, "fromReward");
				db.close();

				// UI changes
				owner.loadUserData();

				// Now Dispatching: "ticket get" dialog (id 109)
            	Bundle dialogArgs = new Bundle();
            	dialogArgs.putString("item_name", RewardMode.ticketName);
   				RewardMode.activity.showDialog(109, dialogArgs);
			}
			else
			{
				// UI changes
				owner.loadUserData();

				// Now Dispatching: "no ticket" dialog (id 110)
            	Bundle dialogArgs = new Bundle();
            	dialogArgs.putString("item_name", RewardMode.ticketName);
	            RewardMode.activity.showDialog(110, dialogArgs);
			}
		}
		else
		{
			// Now Dispatching: "no network" dialog
			owner.showDialog(1);
		}
	}
}
