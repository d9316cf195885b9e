/*
 * Runs a two-step verification form. The user enters a name, phone number and code, and the email
 * and country are read from preferences. requestCode sends these through CatalogApi.putPointShift.
 * On success it opens a dialog asking for the code that was sent, and registerMember checks that
 * code. Only when registerMember succeeds does submitDetails repeat the putPointShift call with a
 * different step argument. A "success" value of 99 at any step shows a blocking alert that sends
 * the user to RegisterActivity. The context saved in onAttach is used for every request, toast and
 * dialog.
 */
package com.quadadex.customer.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quadadex.customer.R;
import com.quadadex.customer.RegisterActivity;
import com.quadadex.customer.widget.RelativeLayoutButton;
import com.facebook.FacebookSdk;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalog.api.CatalogApi;
import app.catalog.api.KeyProvider;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

public class VerificationCodeFragment extends Fragment {
    private View rootView;
    private Context context;
    private LinearLayout contentLayout;
    private RelativeLayoutButton submitButton;
    private ProgressBar progressBar;
    private RelativeLayout animatedLayout;
    private EditText nameField;
    private EditText phoneField;
    private EditText codeField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_verification, container, false);
        progressBar = rootView.findViewById(R.id.progressbar);
        contentLayout = rootView.findViewById(R.id.content_layout);
        animatedLayout = rootView.findViewById(R.id.verification_layout);
        // The slide-down animation is loaded with the Facebook SDK's application context rather
        // than this fragment's context, then started on the verification layout.
        slideAnimation = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.slide_down);
        animatedLayout.startAnimation(slideAnimation);
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        nameField = rootView.findViewById(R.id.name_field);
        phoneField = rootView.findViewById(R.id.phone_field);
        codeField = rootView.findViewById(R.id.code_field);
        submitButton = rootView.findViewById(R.id.button);
        submitButton.icon.setImageResource(R.drawable.nav_icon);
        submitButton.label.setText(getString(R.string.verify));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndRequestCode();
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The name, phone and code fields are checked in that order, and the first empty one shows a
     * toast on that field. The code is trimmed, so spaces alone count as empty. requestCode runs
     * only when all three have content.
     */
    private void validateAndRequestCode() {
        if (nameField.getText().length() == 0)
            AppUtils.showToastFromView(nameField, getString(R.string.enter_points));
        else if (phoneField.getText().length() == 0)
            AppUtils.showToastFromView(phoneField, getString(R.string.enter_phone_number));
        else if (codeField.getText().toString().trim().length() == 0)
            AppUtils.showToastFromView(codeField, getString(R.string.wrong_code));
        else
            requestCode();
    }

    /**
     * Holds the animation loaded in onCreateView; it is package-private.
     */
    Animation slideAnimation;

    public void requestCode() {
        try {
            // An unset "country" preference is sent as "-1", and an unset email as an empty
            // string. requestCode passes "2" in the step position, where submitDetails later
            // passes "1"; all other arguments are built the same way.
            CatalogApi.putPointShift(context, AppUtils.getPrefs(context).getString("email", ""), String.valueOf(AppUtils.getPrefs(context).getInt("country", -1)), nameField.getText().toString(),
                    phoneField.getText().toString(), "2", codeField.getText().toString(), new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) throws JSONException {
                            JSONObject object = new JSONObject((String) response);
                            // Success opens a non-cancelable code dialog. Its message is formatted
                            // with the response's "recipientName", and getString throws if that
                            // field is absent.
                            if (object.getInt("success") == 1) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                // Get the layout inflater
                                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View view = inflater.inflate(R.layout.dialog_code_verify, null);
                                builder.setView(view);
                                builder.setCancelable(false);
                                final EditText codeInput = view.findViewById(R.id.code_verification_field);
                                TextView messageText = view.findViewById(R.id.message);
                                messageText.setText(getString(R.string.verify_msg, object.getString("recipientName")));
                                builder.setTitle(getString(R.string.alert));
                                // No listener is given for the positive button, so it can be
                                // replaced after show(). A listener set through the builder would
                                // close the dialog even when the code input is empty.
                                builder.setPositiveButton(R.string.submit, null);
                                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                                final AlertDialog dialog = builder.create();
                                dialog.show();
                                // getButton returns the button only after show() has created it.
                                // Replacing its click listener keeps the dialog open until a
                                // request is actually made.
                                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                positiveButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (codeInput.getText().length() == 0)
                                            AppUtils.showToastFromView(codeInput, getString(R.string.enter_code));
                                        else {
                                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                            // Closes the soft keyboard before the request so it
                                            // does not stay over the screen behind the dialog.
                                            imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                                            try {
                                                // Sends the stored email and the typed code. The
                                                // dialog, not the form, supplies the code here.
                                                CatalogApi.registerMember(context, AppUtils.getPrefs(context).getString("email", ""), codeInput.getText().toString(), new ResponseCallback() {
                                                    @Override
                                                    public void onResponse(Object response) throws JSONException {
                                                        JSONObject object = new JSONObject((String) response);
                                                        // The checks for 0, 2, 3 and 1 are separate ifs, and
                                                        // only one can match a given value. The 100 and 99
                                                        // checks that follow form their own chain. Any other
                                                        // value matches nothing, and the dialog is only
                                                        // dismissed.
                                                        if (object.getInt("success") == 0)
                                                            AppUtils.showToast(context, getString(R.string.wrong_password_olo));
                                                        if (object.getInt("success") == 2)
                                                            AppUtils.showToast(context, getString(R.string.code_exp));

                                                        if (object.getInt("success") == 3)
                                                            AppUtils.showToast(context, getString(R.string.account_locked));

                                                        if (object.getInt("success") == 1) {
                                                            JSONObject info = object.getJSONObject("user");
                                                            SharedPreferences.Editor editor = AppUtils.getPrefs(context).edit();
                                                            // Reads the user field named by KeyProvider's key
                                                            // and stores it under "lele". If that field is
                                                            // missing, getString throws before the dialog is
                                                            // dismissed and before submitDetails runs.
                                                            editor.putString("lele", info.getString(new KeyProvider().getKey()));
                                                            editor.apply();
                                                            dialog.dismiss();
                                                            // The second putPointShift call reads the form
                                                            // fields again now. Any edits made while the dialog
                                                            // was open are the ones sent.
                                                            submitDetails();
                                                        }
                                                        if (object.getInt("success") == 100)
                                                            AppUtils.showToast(context, object.getString("message"));
                                                        else if (object.getInt("success") == 99) {
                                                            showAlert(object.getString("message"));
                                                        }
                                                        // Runs after every handled response, so a wrong,
                                                        // expired or locked code also closes the dialog, and
                                                        // a new code needs another requestCode. On success
                                                        // the dialog was already dismissed at the earlier
                                                        // call, and this second dismiss has no further
                                                        // effect.
                                                        dialog.dismiss();
                                                    }
                                                });
                                            } catch (JSONException | UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            } else if (object.getInt("success") == 0)
                                AppUtils.showToast(context, object.getString("message"));
                            else if (object.getInt("success") == 99) {
                                showAlert(object.getString("message"));
                            } else {
                                // Any value other than 1, 0 or 99 reaches this generic error,
                                // including 100, which only the registerMember callback handles
                                // with the server message.
                                AppUtils.showToast(context, getString(R.string.generic_error));
                            }
                        }
                    });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void submitDetails() {
        try {
            // Repeats the requestCode arguments but with "1" in the step position, using the
            // current field contents and preferences.
            CatalogApi.putPointShift(context, AppUtils.getPrefs(context).getString("email", ""), String.valueOf(AppUtils.getPrefs(context).getInt("country", -1)), nameField.getText().toString(),
                    phoneField.getText().toString(), "1", codeField.getText().toString(), new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) throws JSONException {
                            JSONObject object = new JSONObject((String) response);
                            // Clearing the three fields on success means the next submit must
                            // start from empty input and fail validation until it is filled again.
                            if (object.getInt("success") == 1) {
                                nameField.setText("");
                                phoneField.setText("");
                                codeField.setText("");
                                AppUtils.showToast(context, object.getString("message"));
                            } else if (object.getInt("success") == 0)
                                AppUtils.showToast(context, object.getString("message"));
                            else if (object.getInt("success") == 99) {
                                showAlert(object.getString("message"));
                            } else {
                                AppUtils.showToast(context, getString(R.string.generic_error));
                            }

                        }
                    });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable alert whose OK starts RegisterActivity and finishes the host. The
     * stored context must be an Activity for that cast to work.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int id) {
                        startActivity(new Intent(context, RegisterActivity.class));
                        ((Activity) context).finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(getResources().getString(R.string.alert));
        alert.show();
    }
}
