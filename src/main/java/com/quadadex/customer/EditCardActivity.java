/*
 * Lets the user edit a saved card passed in the intent extra "creditcard". The fields are
 * prefilled with a masked number, the holder name and the expiry split from its "year-month" form,
 * then validated on submit and sent to CatalogApi.improveCardInfo together with the card id. The
 * number field regroups digits into blocks of four as the user types, and it clears its masked
 * text when it gains focus so a new number is typed from scratch. A server reply with success 1
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.quadadex.customer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.quadadex.customer.models.CreditCard;
import com.quadadex.customer.widget.RelativeLayoutButton;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The card being edited; its id identifies the record on save. It is not null-checked, so the
     * activity needs the extra to be present.
     */
    private CreditCard card;
    private EditText cardNumberInput;
    private EditText holderNameInput;
    private EditText expiryMonthInput;
    private EditText expiryYearInput;

    private void initViews() {
        card = (CreditCard) getIntent().getSerializableExtra("creditcard");

        cardNumberInput = findViewById(R.id.creditCardNo);
        holderNameInput = findViewById(R.id.cardHolderNo);
        expiryMonthInput = findViewById(R.id.month);
        expiryYearInput = findViewById(R.id.year);

        RelativeLayoutButton submitButton = findViewById(R.id.submitBtnNewCard);
        submitButton.label.setText(getString(R.string.save_card_submit_btn));
        submitButton.icon.setImageResource(R.drawable.check);
        // The mask keeps only the last four characters of the stored number, e.g. a number ending
        // in 4242 yields the pattern "xxxx-xxxx-xxxx-4242"; the stored number needs at least four
        // characters for the substring.
        String mask = card.getCardNumber();
        mask = AppUtils.applyMaskFormat(mask, "xxxx-xxxx-xxxx-" + mask.substring(mask.length()-4, mask.length()));
        cardNumberInput.setText(mask);
        holderNameInput.setText(card.getCardHolderName());
        // Expiry is stored as year-dash-month, e.g. "2027-08" puts 2027 in the year field and 08
        // in the month field.
        expiryYearInput.setText(card.getExpiry().split("-")[0]);
        expiryMonthInput.setText(card.getExpiry().split("-")[1]);

        submitButton.setOnClickListener(this);

        cardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first pass drops each space that is not at a group slot (indices 4, 9, 14,
                // ...) and any trailing space; i stays put after a delete because the next
                // character shifts into index i.
                int i = 0;
                while (i < s.length()) {
                    if(' ' == s.charAt(i) && (((i+1)% 5 != 0) || (i + 1) == s.length()) ){
                        s.delete(i, i + 1);
                    } else {
                        i++;
                    }
                }

                // The second pass puts a space before any digit sitting at a slot index, e.g.
                // "12345" becomes "1234 5". These edits make the watcher fire again on the changed
                // text, and that run finds nothing more to change.
                for(int boundary = 4; boundary < s.length(); boundary+=5) {
                    if("0123456789".indexOf(s.charAt(boundary)) >= 0) {
                        s.insert(boundary, " ");
                    }
                }
            }
        });

        cardNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Entering the field while it shows the masked number clears it, so a new number
                // is typed in full; a number already typed stays when the field loses focus.
                if (hasFocus && cardNumberInput.getText().toString().contains("x")) {
                    cardNumberInput.setText("");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The first failed check in the chain below decides the field and the message, and the
        // toast is shown next to that field.
        EditText invalidInput = null;
        String invalidMsg = "";

        String currentYear = String.valueOf(Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR));
        String currentMonth = String.valueOf(Calendar.getInstance(Locale.getDefault()).get(
                Calendar.MONTH) + 1);

        // Pads the month to two digits, e.g. March gives "3" and then "03"; later checks compare
        // it as a number.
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

            // Spaces become dashes, so "1234 5678 9012 3456" is sent as "1234-5678-9012-3456"; the
            // expiry goes in the same year-month form that initViews reads.
            String cardNumber = cardNumberInput.getText().toString().replace(" ", "-");
            String expiry = expiryYearInput.getText().toString() + "-" + expiryMonthInput.getText().toString();
            String holderName = holderNameInput.getText().toString();

            CatalogApi.improveCardInfo(this, card.getId(), cardNumber, expiry, holderName, new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException {
                    JSONObject jsonObject = new JSONObject((String) response);
                    // success 1 saves and closes, 100 shows the server message, 99 goes to
                    // showSessionExpiredDialog, and anything else shows a generic error.
                    if (jsonObject.getInt("success") == 1) {
                        AppUtils.showToast(EditCardActivity.this, EditCardActivity.this.getString(R.string.card_saved_successfully));
                        setResult(RESULT_OK);
                        finish();
                    } else if (jsonObject.getInt("success") == 100) {
                        AppUtils.showToast(getApplicationContext(), jsonObject.getString("message"));
                    } else if (jsonObject.getInt("success") == 99) {
                        showSessionExpiredDialog(jsonObject.getString("message"));
                    } else {
                        AppUtils.showToast(EditCardActivity.this, EditCardActivity.this.getString(R.string.save_card_error));
                    }
                }
            });
            // Returning here skips the error toast below, which runs only when a check failed.
            return;
        }
        AppUtils.showToastFromView(invalidInput, invalidMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(R.layout.activity_new_card, getString(R.string.edit_card));
        initViews();
    }
}
