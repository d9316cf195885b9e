/*
 * OK-button handler for the camera rationale dialog: requests CAMERA again through the activity's
 * launcher, whose answer returns to showCameraPermissionDialog, then closes the dialog.
 */
package com.quadadex.customer;

import android.Manifest;
import android.content.DialogInterface;

class GrantCameraPermissionListener implements DialogInterface.OnClickListener {
	final UpdateUserProfile1Activity activity;

	GrantCameraPermissionListener(UpdateUserProfile1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateUserProfile1Activity.getCameraPermissionLauncher(activity).launch(Manifest.permission.CAMERA);
		dialog.dismiss();
	}
}
