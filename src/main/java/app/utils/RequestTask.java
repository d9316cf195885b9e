/*
 * Runs one JSON POST off the UI thread for AppUtils.requestWithRetry and reports back on the UI
 * thread. doInBackground calls AppUtils.fetchJson and sets failed[0] when the result is empty or
 * the call throws. onPostExecute then either logs and passes the non-empty body to the callback,
 * or clears the flag and shows a non-cancelable error dialog. Its OK button sends "TIME_OUT" to
 * the callback, and its Retry button, through RetryListener, starts requestWithRetry again. The
 * context must be an Activity, since every UI step casts it.
 */
package app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quadadex.customer.R;

import org.json.JSONObject;

/**
 * An AsyncTask instance can execute only once, so each retry builds a new task through
 * requestWithRetry.
 */
class RequestTask extends AsyncTask<Void, Void, String> {
    final Context context;
    final boolean showLoading;
    final LoadingDialog loading;
    /**
     * The caller's one-element arrays: result holds the reply, and failed marks a failed attempt
     * until onPostExecute clears it.
     */
    final String[] result;
    final String path;
    final String body;
    final boolean[] failed;
    final ResponseCallback callback;

    RequestTask(final Context context,boolean showLoading,final LoadingDialog loading,final String[] result,final String path,final String body,final boolean[] failed,final ResponseCallback callback) {
        this.context = context;
        this.showLoading=showLoading;
        this.loading=loading;
        this.result=result;
        this.path=path;
        this.body=body;
        this.failed=failed;
        this.callback=callback;
    }

    @Override
    protected String doInBackground(Void... strings) {
        try {
            result[0] = AppUtils.fetchJson(path, body);
            if (TextUtils.isEmpty(result[0])) {
                // An empty or null reply, which includes any status other than 200, counts as a
                // failure.
                failed[0] = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed[0] = true;
        }
        return result[0];
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The loading dialog is shown only while the activity is not finishing; a failing show is
        // caught and printed.
        if (!((Activity)context).isFinishing()){
            if (showLoading){
                try{
                    loading.show();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (!failed[0]){
            try {
                JSONObject jsonObject = new JSONObject(s);
                DebugLog.log("DataResponse",jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (loading.isShowing() && showLoading ) {
                // If the loading dialog is still up after the activity was destroyed, return
                // without touching the UI or calling back.
                if (((Activity)context).isDestroyed()){return;};
            }
            if (!((Activity)context).isFinishing() && loading.isShowing()){
                loading.dismiss();
            }
            try {
                if (s!=null && AppUtils.isNotEmpty(s)){
                    callback.onResponse(s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Cleared first so the shared flag reads false before the error dialog appears.
            failed[0] = false;
            if (loading.isShowing() && showLoading ) {
                if (((Activity)context).isDestroyed()){return;};
            }
            if (!((Activity)context).isFinishing() && loading.isShowing()){
                loading.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.network_error_title));
            builder.setMessage(context.getString(R.string.request_failed_message));
            // Not cancelable, so the user must pick OK or Retry.
            builder.setCancelable(false);
            builder.setPositiveButton(context.getString(R.string.dialog_ok),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (((Activity)context).isDestroyed()){return;}
                    if (dialog!=null && !((Activity)context).isFinishing() && builder.create().isShowing()){
                        dialog.dismiss();
                    }
                    try {
                        // The string "TIME_OUT" tells the callback that the attempt failed,
                        // whatever the cause.
                        callback.onResponse("TIME_OUT");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // RetryListener takes this task to read its arguments for the next attempt.
            RetryListener listener = new RetryListener(this, builder);
            builder.setNegativeButton(context.getString(R.string.retry),listener);
            if (!((Activity)context).isFinishing()){
                if (!builder.create().isShowing()){
                    builder.create().show();
                }
            }
        }
    }
}
