/*
 * Settings-button handler for the photo-access dialog shown without a rationale: opens this app's
 * system details screen through the activity, then closes the dialog.
 */
package com.quadadex.customer;

import android.content.DialogInterface;

class OpenMediaSettingsListener implements DialogInterface.OnClickListener {
	final UpdateUserProfile1Activity activity;

	OpenMediaSettingsListener(UpdateUserProfile1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateUserProfile1Activity.openSettings(activity);
		dialog.dismiss();
	}
}
