/*
 * Handles taps on RewardListDialog's rows and dismisses the dialog in both cases. When a network
 * is connected it starts the SDK for the tapped position through startSdk; otherwise RewardMode's
 * activity shows dialog 1.
 */
package com.evvevia.android_ex.reward;

import android.view.View;
import android.widget.AdapterView;

import com.evvevia.android_ex.ui.ExDialogWorker;

class WallItemClickListener implements AdapterView.OnItemClickListener {
	final RewardListDialog dialog;

	WallItemClickListener(RewardListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ExDialogWorker.isNetworkConnected(RewardMode.activity)) {
			this.dialog.dismiss();
			RewardListDialog.startSdk(position);
		} else {
			this.dialog.dismiss();
			RewardMode.activity.showDialog(1);
		}
	}
}
