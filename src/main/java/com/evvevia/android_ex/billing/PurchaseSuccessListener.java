/*
 * OK handler of the purchase-success dialog that reports success to the caller, marks the helper
 * not canceled and finishes BillingUtils.activity.
 */
package com.evvevia.android_ex.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.evvevia.android_ex.ui.ExDialogWorker;

class PurchaseSuccessListener implements DialogInterface.OnClickListener{
	@Override
	public void onClick(DialogInterface dialog , int id) {
		if(id==DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
			// setResult has to run before finish, because a result set after finish is not
			// delivered to the caller.
			BillingUtils.activity.setResult(Activity.RESULT_OK , new Intent());
			ExDialogWorker.helper.setCanceled(false);
			
			BillingUtils.activity.finish();
		}
	}
}
