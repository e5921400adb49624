/*
 * Yes handler of the exit-confirm dialog: on BUTTON_POSITIVE it dismisses, marks
 * ExDialogWorker.helper canceled and finishes the activity that BillingUtils.init stored.
 */
package com.evvevia.android_ex.billing;

import android.content.DialogInterface;

import com.evvevia.android_ex.ui.ExDialogWorker;

class ExitOnYesListener implements DialogInterface.OnClickListener{
	@Override
	public void onClick(DialogInterface dialog , int id) {
		if(id==DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
			ExDialogWorker.helper.setCanceled(true);
			BillingUtils.activity.finish();
		}
	}
}
