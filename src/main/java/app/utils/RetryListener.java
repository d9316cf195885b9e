/*
 * Handles the Retry button of RequestTask's failure dialog: unless the task's activity is
 * destroyed, it dismisses the dialog and calls AppUtils.requestWithRetry with the task's context,
 * path, body, loading flag and callback.
 */
package app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

class RetryListener implements DialogInterface.OnClickListener {
    private final AlertDialog.Builder builder;
    private final RequestTask task;

    RetryListener(RequestTask requestTask,AlertDialog.Builder builder) {
        this.task=requestTask;
        this.builder=builder;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (((Activity) task.context).isDestroyed()){return;}
        if (dialog!=null && !((Activity)task.context).isFinishing() && builder.create().isShowing()){
            dialog.dismiss();
        }
        // Goes through requestWithRetry, so connectivity is tested again and a fresh RequestTask
        // runs.
        AppUtils.requestWithRetry(task.context, task.path, task.body, task.showLoading, task.callback);
    }
}
