/*
 * Click handler for the OK button of the purchase-error dialog; it dismisses only on
 * BUTTON_POSITIVE.
 */
package com.evvevia.android_ex.billing;

import android.content.DialogInterface;

class DismissOnOkListener implements DialogInterface.OnClickListener{
	@Override
	public void onClick(DialogInterface dialog , int id) {
		if(id==DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
		}
	}
}
