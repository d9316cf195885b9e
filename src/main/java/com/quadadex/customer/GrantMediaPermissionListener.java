/*
 * OK-button handler for the photo-access rationale dialog: requests READ_MEDIA_IMAGES again
 * through the activity's launcher, whose answer returns to showMediaPermissionDialog, then closes
 * the dialog.
 */
package com.quadadex.customer;

import android.Manifest;
import android.content.DialogInterface;

class GrantMediaPermissionListener implements DialogInterface.OnClickListener {
	final UpdateUserProfile1Activity activity;

	GrantMediaPermissionListener(UpdateUserProfile1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateUserProfile1Activity.getMediaPermissionLauncher(activity).launch(Manifest.permission.READ_MEDIA_IMAGES);
		dialog.dismiss();
	}
}
