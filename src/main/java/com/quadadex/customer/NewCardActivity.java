/*
 * Collects a new card's number, holder name and expiry, checks them locally on submit and
 * registers the card with CatalogApi.registerCreditCard. The number field regroups digits into
 * blocks of four as the user types. When sending, those spaces become dashes and the expiry is
 * joined as year-dash-month. On a success 1 reply the screen returns RESULT_OK with an empty
 * intent and closes; other codes show a message or the session-expired dialog.
 */
package com.quadadex.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.quadadex.customer.widget.RelativeLayoutButton;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCardActivity extends BaseActivity implements View.OnClickListener {

    private EditText cardNumberInput;
    private EditText holderNameInput;
    private EditText expiryMonthInput;
    private EditText expiryYearInput;

    private void initViews() {
        cardNumberInput = findViewById(R.id.creditCardNo);
        holderNameInput = findViewById(R.id.cardHolderNo);
        expiryMonthInput = findViewById(R.id.month);
        expiryYearInput = findViewById(R.id.year);

        RelativeLayoutButton submitButton = findViewById(R.id.submitBtnNewCard);
        submitButton.label.setText(getString(R.string.save_card_submit_btn));
        submitButton.icon.setImageResource(R.drawable.wallet_credit_card);

        cardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes spaces outside group slots (indices 4, 9, 14, ...) and any trailing
                // space, e.g. "12 34" becomes "1234"; the index advances only when nothing was
                // deleted.
                int i = 0;
                while (i < s.length()) {
                    if(' ' == s.charAt(i) && (((i+1)% 5 != 0) || (i + 1) == s.length()) ){
                        s.delete(i, i + 1);
                    } else {
                        i++;
                    }
                }

                // Inserts a space before any digit found at a slot index, e.g. "123456789" gives
                // "1234 56789" at index 4 and then "1234 5678 9" at index 9, since the loop
                // rereads the length after each insert.
                for(int boundary = 4; boundary < s.length(); boundary+=5) {
                    if("0123456789".indexOf(s.charAt(boundary)) >= 0) {
                        s.insert(boundary, " ");
                    }
                }
            }
        });

        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the first failing check sets these, and the toast at the end is anchored to that
        // field.
        EditText invalidInput = null;
        String invalidMsg = "";

        String currentYear = String.valueOf(Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR));
        String currentMonth = String.valueOf(Calendar.getInstance(Locale.getDefault()).get(
                Calendar.MONTH) + 1);

        // Zero-pads months below 10, e.g. "7" becomes "07".
        if (Integer.parseInt(currentMonth) < 10) {
            currentMonth = "0" + currentMonth;
        }
        if (cardNumberInput.getText().toString().trim().length() == 0) {
            invalidInput = cardNumberInput;
            invalidMsg = getString(R.string.new_card_card_number_invalid);
        } else if (cardNumberInput.getText().length() < 19) {
            invalidInput = cardNumberInput;
            invalidMsg = getString(R.string.new_card_card_number_malformed);
        } else if (holderNameInput.getText().toString().trim().length() == 0) {
            invalidInput = holderNameInput;
            invalidMsg = getString(R.string.new_card_card_holder_no_invalid);
        } else if (expiryMonthInput.getText().length() < 2) {
            invalidInput = expiryMonthInput;
            invalidMsg = getString(R.string.new_card_month_malformed);
        } else if (Integer.parseInt(expiryMonthInput.getText().toString()) == 0
                || Integer.parseInt(expiryMonthInput.getText().toString()) > 12) {
            invalidInput = expiryMonthInput;
            invalidMsg = getString(R.string.new_card_month_wrong);
        } else if (expiryYearInput.getText().length() < 4) {
            invalidInput = expiryYearInput;
            invalidMsg = getString(R.string.new_card_year_malformed);
        } else if (Integer.parseInt(expiryYearInput.getText().toString()) < Integer
                .parseInt(currentYear)) {
            invalidInput = expiryYearInput;
            invalidMsg = getString(R.string.new_card_already_expired);
        } else if (currentYear.equals(expiryYearInput.getText().toString())
                && (Integer.parseInt(currentMonth) > (Integer
                .parseInt(expiryMonthInput.getText().toString())))) {
            invalidInput = expiryYearInput;
            invalidMsg = getString(R.string.new_card_already_expired_month);
        } else if (TextUtils.isDigitsOnly(holderNameInput.getText()
                .toString().trim())) {
            invalidInput = holderNameInput;
            invalidMsg = getString(R.string.new_card_card_holder_wrong);
        } else {
            // Sends the number with dashes instead of spaces, e.g. "1234-5678-9012-3456", and the
            // expiry as year then month, e.g. "2027-08".
            CatalogApi.registerCreditCard(this, cardNumberInput.getText().toString().replace(" ", "-"),expiryYearInput.getText().toString() + "-" + expiryMonthInput.getText().toString(), holderNameInput.getText().toString(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException {
                    JSONObject jsonObject = new JSONObject((String) response);
                    // The server message is shown as a toast for every reply before the code is
                    // checked, so a success reply shows this message followed by the saved-card
                    // toast.
                    AppUtils.showToast(NewCardActivity.this, jsonObject.getString("message"));
                    if (jsonObject.getInt("success") == 1) {
                        AppUtils.showToast(NewCardActivity.this, NewCardActivity.this.getString(R.string.card_saved_successfully));
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else if (jsonObject.getInt("success") == 100) {
                        AppUtils.showToast(getApplicationContext(), jsonObject.getString("message"));
                    } else if (jsonObject.getInt("success") == 99) {
                        showSessionExpiredDialog(jsonObject.getString("message"));
                    } else {
                        AppUtils.showToast(NewCardActivity.this, NewCardActivity.this.getString(R.string.save_card_error));
                    }
                }
            });
            // Skips the validation toast; errors from the server are reported in the callback
            // instead.
            return;
        }
        AppUtils.showToastFromView(invalidInput, invalidMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(R.layout.activity_new_card, getString(R.string.my_card_title));
        initViews();
    }
}
