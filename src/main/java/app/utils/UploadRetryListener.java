/*
 * Handles the Retry button of UploadTask's failure dialog: unless the task's activity is
 * destroyed, it dismisses the dialog and repeats the upload with every field stored in the task.
 */
package app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

class UploadRetryListener implements DialogInterface.OnClickListener {
    private final AlertDialog.Builder builder;
    private final UploadTask task;

    UploadRetryListener(UploadTask uploadTask,AlertDialog.Builder builder) {
        this.task=uploadTask;
        this.builder=builder;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (((Activity) task.context).isDestroyed()){return;}
        if (dialog!=null && !((Activity)task.context).isFinishing() && builder.create().isShowing()){
            dialog.dismiss();
        }
        // uploadUserProfile retests connectivity and builds a new UploadTask, since an AsyncTask
        // runs only once.
        AppUtils.uploadUserProfile(task.context, task.uri, task.path, task.file, task.firstName, task.lastName, task.email, task.dob, task.phoneNumber, task.address, task.shippingAddress, task.countryId, task.password, task.langFlag, task.restaurantId, task.favProduct, task.countryCode, task.showLoading, task.callback);

    }
}
