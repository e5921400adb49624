/*
 * Yes handler for NetworkErrorMode's non-cancelable add-button dialog, id 108. On BUTTON_POSITIVE
 * it dismisses, marks ExDialogWorker.helper canceled and finishes the owning activity.
 */
package com.evvevia.android_ex.billing_v3;

import android.content.DialogInterface;

import com.evvevia.android_ex.ui.ExDialogWorker;

class NetworkErrorExitListener implements DialogInterface.OnClickListener{
	final NetworkErrorMode owner;

	NetworkErrorExitListener(NetworkErrorMode mode) {
		owner = mode;
	}

	@Override
	public void onClick(DialogInterface dialog , int id) {
		if(id==DialogInterface.BUTTON_POSITIVE) {
			if(id==DialogInterface.BUTTON_POSITIVE) {
				dialog.dismiss();
				ExDialogWorker.helper.setCanceled(true);
				owner.finish();
			}
		}
	}
}
