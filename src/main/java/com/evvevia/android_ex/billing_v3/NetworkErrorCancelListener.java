/*
 * No-button handler for NetworkErrorMode's exit-confirm dialog: on BUTTON_NEGATIVE it only
 * dismisses, leaving the activity open with its retry buttons.
 */
package com.evvevia.android_ex.billing_v3;

import android.content.DialogInterface;

class NetworkErrorCancelListener implements DialogInterface.OnClickListener {
	final NetworkErrorMode owner;

	NetworkErrorCancelListener(NetworkErrorMode mode) {
		owner = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		if (id == DialogInterface.BUTTON_NEGATIVE) {

			dialog.dismiss();
		}
		return;
	}
}
