/*
 * Shows a customer's bill status, fetched from CatalogApi.fetchCustomerBill as soon as the view is
 * created, behind a progress bar. The response's "success" code chooses the outcome. Codes 1, 2
 * and 0 set the status text to paid, unpaid-bill and unpaid-status strings. Code 100 toasts the
 * server message, and 99 shows a blocking alert that restarts at WelcomeActivity. Any other code
 * leaves the text unchanged.
 */
package com.quadadex.customer.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quadadex.customer.R;
import com.quadadex.customer.WelcomeActivity;

import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgressStatusFragment extends Fragment {

    private View rootView;
    private Context context;
    private TextView statusText;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_progress_status, container, false);
        statusText = rootView.findViewById(R.id.customer_status);
        progressBar = rootView.findViewById(R.id.progressbar);

        // The request starts while the view is being created and depends on onAttach having set
        // context first.
        try {
            // If the request call itself throws JSONException or UnsupportedEncodingException, the
            // trace is printed and the view is still returned. In that case no callback runs, so
            // the progress bar stays visible.
            CatalogApi.fetchCustomerBill(context, new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException {
                    JSONObject object = new JSONObject((String) response);
                    // The progress bar is hidden before any branch is checked, so even an
                    // unrecognised code removes the spinner.
                    progressBar.setVisibility(View.GONE);
                    // Each branch calls getInt again. A response without "success" throws
                    // JSONException here, after the spinner is already hidden.
                    if (object.getInt("success") == 1) {
                        statusText.setText(getString(R.string.paid_bill));
                    } else if (object.getInt("success") == 2) {
                        statusText.setText(getString(R.string.unpaid_bill));
                    } else if (object.getInt("success") == 0) {
                        statusText.setText(getString(R.string.unpaid_status));
                    } else if (object.getInt("success") == 100) {
                        AppUtils.showToast(context, object.getString("message"));
                    } else if (object.getInt("success") == 99) {
                        showAlert(object.getString("message"));
                    }
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The OK button starts WelcomeActivity and finishes the host. This requires the attached
     * context to be an Activity.
     */
    private void showAlert(String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int id) {
                        startActivity(new Intent(context, WelcomeActivity.class));
                        ((Activity) context).finish();
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.setTitle(getResources().getString(R.string.alert));
        alert.show();
    }

}
