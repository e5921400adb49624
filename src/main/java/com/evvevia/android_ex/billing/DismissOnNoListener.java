/*
 * Click handler for the No button of the exit-confirm dialog; it dismisses only on
 * BUTTON_NEGATIVE.
 */
package com.evvevia.android_ex.billing;

import android.content.DialogInterface;

class DismissOnNoListener implements DialogInterface.OnClickListener{
	@Override
	public void onClick(DialogInterface dialog , int id) {
		if(id==DialogInterface.BUTTON_NEGATIVE) {
			dialog.dismiss();
		}
	}
}
