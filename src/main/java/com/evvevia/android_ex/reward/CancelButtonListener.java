/*
 * Holds the RewardListDialog it dismisses; clicking any view it is set on closes that list.
 */
package com.evvevia.android_ex.reward;

import android.view.View;

/** The walls list's cancel button: closes the list. */
class CancelButtonListener implements View.OnClickListener {
	final RewardListDialog dialog;

	CancelButtonListener(RewardListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
