package app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Retry handler for UploadTask's failure dialog. It resubmits the upload with every field the task
 * held.
 */
class UploadRetryListener implements DialogInterface.OnClickListener {
    private final AlertDialog.Builder builder;
    private final UploadTask outer;

    UploadRetryListener(UploadTask uploadTask,AlertDialog.Builder builder) {
        this.outer=uploadTask;
        this.builder=builder;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (((Activity) outer.context).isDestroyed()){return;}
        if (dialog!=null && !((Activity)outer.context).isFinishing() && builder.create().isShowing()){
            dialog.dismiss();
        }
        AppUtils.uploadUserProfile(outer.context, outer.uri, outer.path, outer.file, outer.firstName, outer.lastName, outer.email, outer.dob, outer.phoneNumber, outer.address, outer.shippingAddress, outer.countryId, outer.password, outer.langFlag, outer.restaurantId, outer.favProduct, outer.countryCode, outer.showLoading, outer.callback);

    }
}
