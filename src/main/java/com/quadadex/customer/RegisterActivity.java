/*
 * Collects a new member's details, checks them and sends them to the registration service.
 * onCreate reads the two mode flags, prefills or hides fields for them, and starts the country and
 * restaurant requests, which fill the two spinners when they answer. Submitting runs
 * onSubmitClick's checks in order, then register builds one JSON request. handleRegisterResponse
 * either stores the returned user and restarts at the home screen, sends an unverified number on
 * to OTP entry, or shows a message. The country spinner must be filled before a submit can pass,
 * since its selected item is checked and then cast.
 */
package com.quadadex.customer;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.fasterxml.jackson.core.type.TypeReference;
import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.models.Country;
import com.quadadex.customer.models.Restaurant;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalog.api.CatalogApi;
import app.catalog.api.KeyProvider;
import app.config.Constants;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

/**
 * Registration form, with or without a receipt (EXTRA_WITH_RECEIPT), or prefilled from a social
 * account (EXTRA_SOCIAL_SIGNUP). Opening it fills the countries table and cache slot 6.
 */
public class RegisterActivity extends BaseActivity {

    EditText firstNameField, lastNameField, emailField, phoneField, passwordField, confirmPasswordField, receiptField;
    Spinner countrySpinner, restaurantSpinner;
    /**
     * withReceipt adds the receipt layout plus the restaurant and receipt checks and fields;
     * socialSignup hides the password layout, skips both password checks and sends social fields
     * with an empty password.
     */
    boolean withReceipt, socialSignup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(R.layout.activity_register, getString(R.string.register_title));

        withReceipt = getIntent().getBooleanExtra(Constants.EXTRA_WITH_RECEIPT, false);
        socialSignup = getIntent().getBooleanExtra(Constants.EXTRA_SOCIAL_SIGNUP, false);

        firstNameField = findViewById(R.id.reg_first_name);
        lastNameField = findViewById(R.id.reg_last_name);
        emailField = findViewById(R.id.reg_email);
        phoneField = findViewById(R.id.reg_phone);
        passwordField = findViewById(R.id.reg_password);
        confirmPasswordField = findViewById(R.id.reg_confirm_password);
        receiptField = findViewById(R.id.reg_receipt_number);
        countrySpinner = findViewById(R.id.reg_country);
        restaurantSpinner = findViewById(R.id.reg_restaurant);

        if (socialSignup) {
            firstNameField.setText(getIntent().getStringExtra("firstname"));
            lastNameField.setText(getIntent().getStringExtra("lastname"));
            emailField.setText(getIntent().getStringExtra("email"));
            findViewById(R.id.reg_password_layout).setVisibility(View.GONE);
        }
        if (withReceipt) {
            findViewById(R.id.reg_receipt_layout).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.reg_submit).setOnClickListener(v -> onSubmitClick());

        // Both requests run at the same time and either may answer first; until loadCountries
        // answers, the country spinner has no selection and submitting stops at the country check.
        loadCountries();
        loadRestaurants();
    }

    private void loadCountries() {
        CatalogApi.fetchPickCountry(this, new ResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException, IOException {
                JSONObject jsonObject = new JSONObject((String) response);
                if (jsonObject.getInt("success") == 1) {
                    // The raw response goes to NewHomeActivity.saveCountries, and the list it
                    // returns feeds the spinner, which shows each Country's toString text.
                    List<Country> countries = NewHomeActivity.saveCountries(RegisterActivity.this, response);
                    countrySpinner.setAdapter(new ArrayAdapter<Country>(RegisterActivity.this, android.R.layout.simple_spinner_dropdown_item, countries));
                } else if (jsonObject.getInt("success") == 99) {
                    showSessionExpiredDialog(jsonObject.getString("message"));
                } else {
                    // Any status other than 1 or 99 shows the server's message and leaves the
                    // spinner empty.
                    AppUtils.showToast(RegisterActivity.this, jsonObject.getString("message"));
                }
            }
        });
    }

    private void loadRestaurants() {
        try {
            CatalogApi.fetchCatalogRestaurant(this, false, new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException, IOException {
                    JSONObject jsonObject = new JSONObject((String) response);
                    if (jsonObject.getInt("success") == 1) {
                        DBAdapter dbAdapter = new DBAdapter(RegisterActivity.this);
                        dbAdapter.open();
                        // The raw response is stored in cache slot 6 before it is parsed; the
                        // adapter is opened just for this write and closed right after.
                        dbAdapter.saveCachedData(6, (String) response);
                        dbAdapter.close();
                        List<Restaurant> restaurants = AppUtils.getObjectMapper().readValue(jsonObject.getJSONArray("restaurantList").toString(), new TypeReference<List<Restaurant>>() {
                        });
                        restaurantSpinner.setAdapter(new ArrayAdapter<Restaurant>(RegisterActivity.this, android.R.layout.simple_spinner_dropdown_item, restaurants));
                    } else if (jsonObject.getInt("success") == 99) {
                        showSessionExpiredDialog(jsonObject.getString("message"));
                    } else {
                        // Unlike the country request, a failure here shows a fixed string, not the
                        // server message.
                        AppUtils.showToast(RegisterActivity.this, getString(R.string.failed_to_get_restaurants));
                    }
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void onSubmitClick() {
        // The email is trimmed and the password is not, so leading or trailing spaces count toward
        // its length and must match the confirmation.
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString();
        // Checks run in order and only the first failure is shown, anchored to its field. For
        // example, a phone entry of " 1234567 " trims to 7 characters and stops at the
        // minimum-length check, so later fields are not checked yet.
        if (firstNameField.getText().toString().trim().length() == 0) {
            AppUtils.showToastFromView(firstNameField, getString(R.string.error_first_name));
        } else if (lastNameField.getText().toString().trim().length() == 0) {
            AppUtils.showToastFromView(lastNameField, getString(R.string.error_last_name));
        } else if (email.length() == 0) {
            AppUtils.showToastFromView(emailField, getString(R.string.email_field));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            AppUtils.showToastFromView(emailField, getString(R.string.invalid_email));
        } else if (phoneField.getText().toString().trim().length() == 0) {
            AppUtils.showToastFromView(phoneField, getString(R.string.error_phone));
        } else if (phoneField.getText().toString().trim().length() < 8) {
            AppUtils.showToastFromView(phoneField, getString(R.string.error_phone_min_length));
        } else if (!socialSignup && password.length() < 6) {
            AppUtils.showToastFromView(passwordField, getString(R.string.error_password_min_length));
        } else if (!socialSignup && !password.equals(confirmPasswordField.getText().toString())) {
            AppUtils.showToastFromView(confirmPasswordField, getString(R.string.error_password_mismatched));
        } else if (countrySpinner.getSelectedItem() == null) {
            AppUtils.showToastFromView(countrySpinner, getString(R.string.country_label));
        } else if (withReceipt && restaurantSpinner.getSelectedItem() == null) {
            AppUtils.showToastFromView(restaurantSpinner, getString(R.string.choose_restaurant));
        } else if (withReceipt && receiptField.getText().toString().trim().length() == 0) {
            AppUtils.showToastFromView(receiptField, getString(R.string.error_receipt_number));
        } else {
            AppUtils.hideKeyboard(this);
            try {
                // Social sign-up sends an empty password whatever the hidden field holds.
                register(email, socialSignup ? "" : password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void register(String email, String password) throws JSONException {
        JSONObject sendObj = new JSONObject();
        sendObj.put("firstName", firstNameField.getText().toString().trim());
        sendObj.put("lastName", lastNameField.getText().toString().trim());
        sendObj.put("email", email);
        sendObj.put("phoneNumber", phoneField.getText().toString().trim());
        sendObj.put("password", password);
        // The cast relies on the spinner holding Country items from loadCountries; the restaurant
        // cast below likewise relies on loadRestaurants.
        sendObj.put("country_id", ((Country) countrySpinner.getSelectedItem()).getCountry_id());
        if (withReceipt) {
            sendObj.put("restaurant_id", ((Restaurant) restaurantSpinner.getSelectedItem()).getRestaurantId());
            sendObj.put("receipt_no", receiptField.getText().toString().trim());
        }
        if (socialSignup) {
            sendObj.put("social_type", getIntent().getStringExtra("social_type"));
            sendObj.put("fb_id", getIntent().getStringExtra("fb_id"));
            // Facebook gives the birthday as MM/dd/yyyy; the server keeps dob as dd-MM-yyyy.
            String birthday = getIntent().getStringExtra("birthday");
            if (birthday != null) {
                try {
                    // For example "07/25/1990" parses and is rewritten as "25-07-1990". If parsing
                    // fails, dob is left out and the request is still sent.
                    sendObj.put("dob", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(birthday)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // device_type is always 1 from here; the language falls back to "en" and the token to an
        // empty string when preferences have none.
        sendObj.put("device_type", 1);
        sendObj.put("lang_flag", AppUtils.getPrefs(this).getString("user_language", "en"));
        sendObj.put("token", AppUtils.getPrefs(this).getString("token", ""));

        // The same endpoint serves plain and social sign-up; the social fields above are the only
        // difference in the payload.
        CatalogApi.registerMemberWithFacebook(this, sendObj.toString(), new ResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException {
                handleRegisterResponse(new JSONObject((String) response));
            }
        });
    }

    /**
     * 1 stores the user and goes home; 3 with an unverified number goes to OtpActivity (the server
     * sends the first code itself); 99 shows the session dialog; anything else shows the message.
     */
    private void handleRegisterResponse(JSONObject jsonObject) throws JSONException {
        if (jsonObject.getInt("success") == 1) {
            saveUserAndNavigate(jsonObject.getJSONObject("user"));
        } else if (jsonObject.getInt("success") == 3 && jsonObject.getInt("isContactVerify") == 0) {
            AppUtils.showToast(this, getString(R.string.mobile_no_verification_otp_msg));
            startActivity(new Intent(this, OtpActivity.class).putExtra(Constants.ExtraKey.PhoneNumber.name(), jsonObject.getString("phoneNumber")));
            // finish removes the form so Back from OTP entry does not return to it.
            finish();
        } else if (jsonObject.getInt("success") == 99) {
            showSessionExpiredDialog(jsonObject.getString("message"));
        } else if (jsonObject.has("message")) {
            AppUtils.showToast(this, jsonObject.getString("message"));
        } else {
            AppUtils.showToast(this, getString(R.string.error));
        }
    }

    private void saveUserAndNavigate(JSONObject userObject) throws JSONException {
        // Nothing is written until apply at the end, so a missing key throws JSONException first
        // and no partial user is stored.
        SharedPreferences.Editor prefsEditor = AppUtils.getPrefs(this).edit();
        prefsEditor.putString("email", userObject.getString("email"));
        prefsEditor.putInt("country", userObject.getInt("country_id"));
        prefsEditor.putString("address", userObject.getString("address"));
        prefsEditor.putString("shippingaddress", userObject.getString("shippingAddress"));
        prefsEditor.putString("firstname", userObject.getString("firstName"));
        prefsEditor.putString("profileqr", userObject.getString("qrCode"));
        prefsEditor.putString("phone_number", userObject.getString("phone_number"));
        // The value is read from the field whose name KeyProvider supplies and stored under the
        // preference key "lele".
        prefsEditor.putString("lele", userObject.getString(new KeyProvider().getFieldName()));
        prefsEditor.putString("name", userObject.getString("firstName") + " " + userObject.getString("lastName"));
        prefsEditor.apply();

        // Clears every notification this app is showing before the home screen opens.
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();

        Intent intent = new Intent(this, NewHomeActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from home cannot reach this
        // form or earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
