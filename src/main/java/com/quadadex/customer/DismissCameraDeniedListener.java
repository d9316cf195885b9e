/*
 * Cancel-button handler for the camera dialog shown when no rationale is offered; it only closes
 * that dialog.
 */
package com.quadadex.customer;

import android.content.DialogInterface;

class DismissCameraDeniedListener implements DialogInterface.OnClickListener {
	final UpdateUserProfile1Activity activity;

	DismissCameraDeniedListener(UpdateUserProfile1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
