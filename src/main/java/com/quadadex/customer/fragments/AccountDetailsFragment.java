/*
 * Shows a contact form whose name, phone and email fields are prefilled from stored preferences.
 * Submitting validates the fields and, once every check passes, sends them with the typed code
 * through CatalogApi.contactUs. The response's numeric "success" field picks the outcome. A value
 * of 1 shows a thank-you toast and returns the host activity to its home screen. A value of 100
 * shows the server's message, 99 shows a blocking alert that restarts at WelcomeActivity, and any
 * other value shows a generic error. The context stored in onAttach is used for preferences,
 * toasts and the alert.
 */
package com.quadadex.customer.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.quadadex.customer.NewHomeActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.WelcomeActivity;
import com.quadadex.customer.widget.RelativeLayoutButton;

import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailsFragment extends Fragment implements View.OnClickListener {
    private LinearLayout rootLayout;
    private Context context;
    private EditText firstNameField;
    private EditText codeField;
    private EditText emailField;
    private EditText phoneField;
    RelativeLayoutButton submitButton;
    private static List items;
    /**
     * Opens the clicked view's tag as a URI with ACTION_VIEW. The tag must be a String, or the
     * cast throws ClassCastException.
     */
    View.OnClickListener linkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse((String) view.getTag())));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so its fields survive a
        // rotation instead of being rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_account_details, container, false);
        firstNameField = rootView.findViewById(R.id.register_name);
        codeField = rootView.findViewById(R.id.contact_us_code);
        emailField = rootView.findViewById(R.id.register_email);
        phoneField = rootView.findViewById(R.id.register_phone);
        rootLayout = rootView.findViewById(R.id.main_container);
        submitButton = rootView.findViewById(R.id.button);
        submitButton.icon.setImageResource(R.drawable.nav_icon);
        submitButton.label.setText(getString(R.string.contact_us_submit));
        items = new ArrayList();
        // Relies on onAttach having stored the context before the view is built.
        SharedPreferences sharedPreferences = AppUtils.getPrefs(context);
        // Each preference defaults to an empty string, so a field simply starts blank when nothing
        // was stored under its key.
        firstNameField.setText(sharedPreferences.getString("firstname", ""));
        phoneField.setText(sharedPreferences.getString("phone_number", ""));
        emailField.setText(sharedPreferences.getString("email", ""));
        submitButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // Checks run top to bottom, and the first failure shows a toast anchored to the
            // offending field and sends nothing. The phone length must be 8 to 15 characters
            // inclusive: 7 characters is rejected, while 8 and 15 pass. The code is trimmed first,
            // so a code made only of spaces counts as empty.
            if (firstNameField.getText().length() == 0)
                AppUtils.showToastFromView(firstNameField, getString(R.string.name_field));
            else if (emailField.getText().length() == 0)
                AppUtils.showToastFromView(emailField, getString(R.string.email_field));
            else if (!Pattern.matches(String.valueOf(android.util.Patterns.EMAIL_ADDRESS), emailField.getText().toString()))
                AppUtils.showToastFromView(emailField, getString(R.string.invalid_email));
            else if (phoneField.getText().length() == 0)
                AppUtils.showToastFromView(phoneField, getString(R.string.enter_phone_number));
            else if (phoneField.getText().length() < 8 || phoneField.getText().length() > 15)
                AppUtils.showToastFromView(phoneField, getString(R.string.phone_length_invalid));
            else if (codeField.getText().toString().trim().length() == 0)
                AppUtils.showToastFromView(codeField, getString(R.string.wrong_code));
            else if (TextUtils.isDigitsOnly(codeField.getText()))
                AppUtils.showToastFromView(codeField, getString(R.string.message_digits_only));
            else
                CatalogApi.contactUs(context, emailField.getText().toString(), phoneField.getText().toString(), firstNameField.getText().toString(), codeField.getText().toString(), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) throws JSONException {
                        // The response is cast to String and parsed as JSON. A missing or
                        // non-numeric "success" makes getInt throw JSONException, which onResponse
                        // declares.
                        JSONObject object = new JSONObject((String) response);
                        // On success the host activity is cast to NewHomeActivity before openHome
                        // is called, so this fragment must be hosted by that activity.
                        if (object.getInt("success") == 1) {
                            AppUtils.showToast(context, getString(R.string.contact_us_success));
                            ((NewHomeActivity) getActivity()).openHome();
                        } else if (object.getInt("success") == 100)
                            AppUtils.showToast(context, object.getString("message"));
                        else if (object.getInt("success") == 99) {
                            showAlert(object.getString("message"));
                        } else {
                            AppUtils.showToast(context, getString(R.string.error_msg));
                        }

                    }
                });
        }
    }

    /**
     * Builds a non-cancelable alert whose only button starts WelcomeActivity and then finishes the
     * current screen. That finish call casts the stored context to Activity, so the fragment must
     * be attached to an Activity.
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
