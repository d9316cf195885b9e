/*
 * Cancel-button handler for the camera rationale dialog; it only closes the dialog, so no new
 * permission request is made.
 */
package com.quadadex.customer;

import android.content.DialogInterface;

class DismissCameraRationaleListener implements DialogInterface.OnClickListener {
	final UpdateUserProfile1Activity activity;

	DismissCameraRationaleListener(UpdateUserProfile1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
