/*
 * Dismisses the dialog it belongs to, whichever button was pressed.
 */
package com.evvevia.android_ex.reward;

import android.content.DialogInterface;

/** The walls list's error alert: its button closes the alert. */
class ErrorAlertListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
