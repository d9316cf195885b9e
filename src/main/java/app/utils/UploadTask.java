/*
 * Runs the profile upload for AppUtils.uploadUserProfile off the UI thread and reports back on it,
 * following the same steps as RequestTask. doInBackground calls AppUtils.uploadMultipart and sets
 * failed[0] when the reply is empty or the call throws. onPostExecute either passes a non-empty
 * reply to the callback, or clears the flag and shows a non-cancelable error dialog. Its OK button
 * sends "TIME_OUT" to the callback, and its Retry button, through UploadRetryListener, calls
 * uploadUserProfile again with every stored field. The context is cast to Activity, so it must be
 * one.
 */
package app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quadadex.customer.R;

import java.io.File;

import org.json.JSONObject;

/**
 * Keeps every upload argument as a field so that UploadRetryListener can repeat the same call.
 */
class UploadTask extends AsyncTask<Void, Void, String> {
    final Uri uri;
    final Context context;
    final boolean showLoading;
    final LoadingDialog loading;
    final String[] result;
    final String path;
    /**
     * postMultipart only checks this for null; the image bytes come from uri.
     */
    final File file;
    final String firstName;
    final String lastName;
    final String email;
    final String dob;
    final String phoneNumber;
    final String address;
    final String shippingAddress;
    final int countryId;
    final String password;
    final String langFlag;
    final String restaurantId;
    final String favProduct;
    final String countryCode;
    final boolean[] failed;
    final ResponseCallback callback;

    UploadTask(final Context context, boolean showLoading, final LoadingDialog loading, final String[] result, final Uri uri, final String path, final File file, final String firstName, final String lastName, final String email, final String dob, final String phoneNumber, final String address, final String shippingAddress, final int countryId, final String password, final String langFlag, final String restaurantId, final String favProduct, final String countryCode, final boolean[] failed, final ResponseCallback callback) {
        this.context = context;
        this.uri=uri;
        this.showLoading=showLoading;
        this.loading=loading;
        this.result=result;
        this.path=path;
        this.file=file;
        this.firstName=firstName;
        this.lastName=lastName;
        this.email=email;
        this.dob=dob;
        this.phoneNumber=phoneNumber;
        this.address=address;
        this.shippingAddress=shippingAddress;
        this.countryId=countryId;
        this.password=password;
        this.langFlag=langFlag;
        this.restaurantId=restaurantId;
        this.favProduct=favProduct;
        this.countryCode=countryCode;
        this.failed=failed;
        this.callback=callback;
    }

    @Override
    protected String doInBackground(Void... strings) {
        try {
            result[0] = AppUtils.uploadMultipart(context, uri, path, file, firstName, lastName, email, dob, phoneNumber, address, shippingAddress, countryId, password, langFlag, restaurantId, favProduct, countryCode);
            if (TextUtils.isEmpty(result[0])) {
                // Failure covers the null from a non-200 status as well as an empty body.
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

        // Unlike RequestTask, show is not wrapped in a catch, and the dialog's animation starts
        // right after it.
        if (!((Activity)context).isFinishing()){
            if (showLoading){
                loading.show();
                loading.startAnimation();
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
                // A destroyed activity ends the method before dismissing or calling back.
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
            // Reset so the caller's shared flag is false before the error dialog appears.
            failed[0]=false;
            if (loading.isShowing() && showLoading ) {
                if (((Activity)context).isDestroyed()){return;};
            }
            if (!((Activity)context).isFinishing() && loading.isShowing()){
                loading.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.network_error_title));
            builder.setMessage(context.getString(R.string.request_failed_message));
            // Not cancelable: OK or Retry must be chosen.
            builder.setCancelable(false);
            builder.setPositiveButton(context.getString(R.string.dialog_ok),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (((Activity)context).isDestroyed()){return;}
                    if (dialog!=null && !((Activity)context).isFinishing() && builder.create().isShowing()){
                        dialog.dismiss();
                    }
                    try {
                        // Same "TIME_OUT" string as RequestTask.
                        callback.onResponse("TIME_OUT");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The listener reads this task's fields to rebuild the upload.
            UploadRetryListener listener = new UploadRetryListener(this, builder);
            builder.setNegativeButton(context.getString(R.string.retry),listener);
            if (!((Activity)context).isFinishing()){
                if (!builder.create().isShowing()){
                    builder.create().show();
                }
            }
        }
    }
}
