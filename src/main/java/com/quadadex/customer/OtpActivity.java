/*
 * Drives phone-number OTP verification. The number arrives as an intent extra in onCreate. The pin
 * view's completion event or the submit button posts it with the entered code to
 * CatalogApi.verifyOtp, and the resend button posts the number alone to CatalogApi.sendOtp. Both
 * replies come back as JSON strings whose integer "success" field picks the outcome: 1 succeeds,
 * 99 opens a dialog that can't be cancelled, and 0, 3 or 100 toast the server's message. A
 * successful verification stores the returned user fields in shared preferences, clears
 * notifications and restarts the task at NewHomeActivity.
 */
package com.quadadex.customer;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.catalog.api.CatalogApi;
import app.catalog.api.KeyProvider;
import app.config.Constants;
import com.quadadex.customer.databinding.ActivityOtpBinding;
import app.utils.AppUtils;
import app.utils.DebugLog;
import app.utils.ResponseCallback;
import com.quadadex.customer.widget.pinview.Pinview;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpActivity extends AppCompatActivity {
    private ActivityOtpBinding binding;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityOtpBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Read once here and reused by every sendOtp and verifyOtp request for the life of the
        // screen.
        phoneNumber = getIntent().getStringExtra(Constants.ExtraKey.PhoneNumber.name());

        initListeners();
    }

    private void initListeners() {
        attachListeners();
    }

    private void attachListeners() {
        binding.submitButton.setOnClickListener(this::onSubmitClick);
        binding.resendButton.setOnClickListener(this::onResendClick);

        // Fires when the pin view reports completion and verifies at once, without the
        // four-character check that onSubmitClick applies.
        binding.pinView.setPinViewEventListener((pinview, fromUser) -> {
            onPinCompleted(pinview, fromUser);
        });
    }

    private void onPinCompleted(Pinview pinview, boolean fromUser) {
        AppUtils.hideKeyboard(this);
        verifyOtp(binding.pinView.getValue());
    }

    private void onResendClick(View v) {
        AppUtils.hideKeyboard(this);

        resendOtp();
    }

    private void resendOtp() {
        // Clears any partly typed code so the user enters the newly sent one from scratch.
        binding.pinView.clearValue();

        try {
            JSONObject parameters = new JSONObject();
            parameters.put("phone", phoneNumber);

            CatalogApi.sendOtp(this, parameters.toString(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException {
                    // The response is parsed as a JSON string. A body that isn't JSON throws
                    // JSONException out of onResponse.
                    handleSendOtpResponse(new JSONObject((String) response));
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            // A build or encoding failure is only printed: no request is sent and the user sees
            // nothing.
            e.printStackTrace();
        }
    }

    private void onSubmitClick(View v) {
        String otp = binding.pinView.getValue();
        // Codes shorter than four characters stop here with a toast; for example "123" is rejected
        // and "1234" goes on to verifyOtp.
        if (otp.length() < 4) {
            AppUtils.showToastFromView(binding.pinView, getString(R.string.pinViewEnterOtp));
            return;
        }

        AppUtils.hideKeyboard(this);

        verifyOtp(otp);
    }

    private void verifyOtp(String otp) {
        // The caller has already read the value, so clearing the field here readies it for a retry
        // whatever the server answers.
        binding.pinView.clearValue();

        try {
            JSONObject parameters = new JSONObject();
            parameters.put("phone", phoneNumber);
            parameters.put("otp", otp);

            CatalogApi.verifyOtp(this, parameters.toString(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException {
                    handleVerifyOtpResponse(new JSONObject((String) response));
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void handleSendOtpResponse(JSONObject jsonObject) {
        DebugLog.log("Api Call", "Send Otp :- \n" + jsonObject.toString());

        try {
            String message = "";
            // Code 1 toasts the generic success string, and 0, 3 and 100 toast the server's own
            // message. Code 99 shows a dialog instead of a toast, and any other code toasts the
            // generic error. A missing "success" or "message" key throws JSONException, which is
            // only printed.
            if (jsonObject.getInt("success") == 1) {
                message = getString(R.string.success);
            } else if (jsonObject.getInt("success") == 0) {
                message = jsonObject.getString("message");
            } else if (jsonObject.getInt("success") == 3) {
                message = jsonObject.getString("message");
            } else if (jsonObject.getInt("success") == 100) {
                message = jsonObject.getString("message");
            } else if (jsonObject.getInt("success") == 99) {
                showErrorDialog(jsonObject.getString("message"));
                return;
            } else {
                message = getString(R.string.error);
            }
            AppUtils.showToast(this, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleVerifyOtpResponse(JSONObject jsonObject) {
        DebugLog.log("Api Call", "Verified Otp :- \n" + jsonObject.toString());

        try {
            // Only code 1 saves the user and leaves this screen; the other codes use the same
            // message mapping as handleSendOtpResponse.
            if (jsonObject.getInt("success") == 1) {
                saveUserAndNavigate(jsonObject);
            } else {
                String message = "";
                if (jsonObject.getInt("success") == 0) {
                    message = jsonObject.getString("message");
                } else if (jsonObject.getInt("success") == 3) {
                    message = jsonObject.getString("message");
                } else if (jsonObject.getInt("success") == 100) {
                    message = jsonObject.getString("message");
                } else if (jsonObject.getInt("success") == 99) {
                    showErrorDialog(jsonObject.getString("message"));
                    return;
                } else {
                    message = getString(R.string.error);
                }
                AppUtils.showToast(this, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveUserAndNavigate(JSONObject jsonObject) {
        JSONObject userData = null;
        try {
            // Every key read below must exist. One missing key aborts before apply, so nothing is
            // stored, no navigation happens, and the JSONException escapes wrapped in a
            // RuntimeException.
            userData = jsonObject.getJSONObject("user");
            SharedPreferences.Editor editor = AppUtils.getPrefs(this).edit();
            editor.putString("email", userData.getString("email"));
            editor.putInt("country", userData.getInt("country_id"));
            editor.putString("address", userData.getString("address"));
            editor.putString("shippingaddress", userData.getString("shippingAddress"));
            editor.putString("firstname", userData.getString("firstName"));
            editor.putString("profileqr", userData.getString("qrCode"));
            editor.putString("phone_number", userData.getString("phone_number"));
            // The "lele" preference stores the user field whose name KeyProvider supplies.
            editor.putString("lele", userData.getString(new KeyProvider().getKey()));
            editor.putString("name", userData.getString("firstName") + " " + userData.getString("lastName"));

            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // new values when NewHomeActivity starts.
            editor.apply();

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            // Navigate to Home Screen
            Intent intent = new Intent(this, NewHomeActivity.class);
            // NEW_TASK together with CLEAR_TASK removes this screen and everything beneath it, so
            // Back can't return to OTP entry.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the OK button dismisses it, and the user stays on the OTP screen
        // afterwards.
        builder.setMessage(msg).setCancelable(false).setPositiveButton("OK",
                (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getResources().getString(R.string.app_name));
        alert.show();
    }
}
