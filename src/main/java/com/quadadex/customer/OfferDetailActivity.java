/*
 * Shows one catalog offer and the member's purchases of it, and lets the member clear the offer.
 * onCreate reads the offer and country ids, wires the two buttons and calls loadOffer, whose
 * callback hands the parsed JSON to showOffer to fill the header, purchase list and free button.
 * Both buttons go through clearOffer with the same ids. A success reply there calls loadOffer
 * again, so the screen is redrawn from fresh server data rather than patched locally.
 */
package com.quadadex.customer;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.OfferDetailAdapter;
import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.quadadex.customer.models.CatalogOffer;
import com.quadadex.customer.models.OfferDetail;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one offer (extras "offerId" as a String and "country_id") and the member's purchases of it.
 */
public class OfferDetailActivity extends BaseActivity {

    /**
     * Parsed from a String extra in onCreate; Integer.parseInt throws NumberFormatException when
     * the extra is absent or not numeric, so callers must send digits, e.g. "42".
     */
    private int offerId;
    private int countryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(R.layout.activity_offer_detail, getString(R.string.offer_detail_title));

        offerId = Integer.parseInt(getIntent().getStringExtra("offerId"));
        // -1 when the extra is absent; it is passed unchanged to the fetch and to both clear
        // requests.
        countryId = getIntent().getIntExtra("country_id", -1);
        findViewById(R.id.offer_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearOffer(false);
            }
        });
        findViewById(R.id.offer_free).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearOffer(true);
            }
        });
        loadOffer();
    }

    private void loadOffer() {
        try {
            // The response arrives as a String and is parsed here; the catch below covers only
            // JSONException raised while the request is set up.
            CatalogApi.fetchSpecificOffer(this, offerId, countryId, new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException, IOException {
                    showOffer(new JSONObject((String) response));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showOffer(JSONObject data) throws JSONException, IOException {
        // Hidden before the status is read, so the spinner goes away for every status code.
        findViewById(R.id.offer_progress).setVisibility(View.GONE);
        // Status 1 fills the screen; 100 and 99 leave the content hidden but keep the screen open;
        // any other value shows a generic toast and closes it.
        if (data.getInt("success") == 1) {
            CatalogOffer offer = AppUtils.getObjectMapper().readValue(data.getJSONObject("offer").toString(), CatalogOffer.class);
            // The anonymous TypeReference keeps the List<OfferDetail> element type, which Jackson
            // needs to build OfferDetail objects instead of maps.
            List<OfferDetail> details = AppUtils.getObjectMapper().readValue(data.getJSONArray("offerDetail").toString(), new TypeReference<List<OfferDetail>>() {
            });
            AppUtils.loadImage((ImageView) findViewById(R.id.offer_image), offer.getOfferImage());
            ((TextView) findViewById(R.id.offer_title)).setText(Html.fromHtml(offer.getOfferTitle()));
            ((TextView) findViewById(R.id.offer_dates)).setText(getString(R.string.offer_start_end, AppUtils.formatDate(offer.getOfferStartDate()), AppUtils.formatDate(offer.getOfferEndDate())));
            ((TextView) findViewById(R.id.offer_description)).setText(Html.fromHtml(offer.getOfferDescription()));

            ListView listView = findViewById(R.id.offer_detail_list);
            // getString throws JSONException when purchaseFlag, currency_code or freeOfferFlag is
            // missing, and offer_content then stays hidden.
            listView.setAdapter(new OfferDetailAdapter(this, details, data.getString("purchaseFlag"), data.getString("currency_code"), false, data.getString("freeOfferFlag")));
            listView.setEmptyView(findViewById(R.id.offer_detail_empty));
            // Only the exact, case-sensitive string "Yes" shows the free button; "yes" or "Y" hide
            // it.
            findViewById(R.id.offer_free).setVisibility(data.getString("freeOfferFlag").equals("Yes") ? View.VISIBLE : View.GONE);
            findViewById(R.id.offer_content).setVisibility(View.VISIBLE);
        } else if (data.getInt("success") == 100) {
            AppUtils.showToast(getApplicationContext(), data.getString("message"));
        } else if (data.getInt("success") == 99) {
            showSessionExpiredDialog(data.getString("message"));
        } else {
            AppUtils.showToast(this, getString(R.string.parsing_data));
            finish();
        }
    }

    /**
     * Buys one of the offer's product from the wallet (pickOfferClearance), or takes the free product once it is
     * earned (offerClearance), then shows the offer again.
     */
    private void clearOffer(boolean free) {
        try {
            JSONObject sendObj = new JSONObject();
            sendObj.put("email", AppUtils.getPrefs(this).getString("email", ""));
            sendObj.put("country_id", countryId);
            sendObj.put("offerId", offerId);
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException {
                    JSONObject result = new JSONObject((String) response);
                    // 99 is checked first and returns, so an expired session shows only the dialog
                    // and no toast.
                    if (result.getInt("success") == 99) {
                        showSessionExpiredDialog(result.getString("message"));
                        return;
                    }
                    // The server message is shown for every other status, failures included, but
                    // only status 1 reloads the offer to refresh purchases and the free button.
                    AppUtils.showToast(getApplicationContext(), result.getString("message"));
                    if (result.getInt("success") == 1) {
                        loadOffer();
                    }
                }
            };
            if (free) {
                CatalogApi.clearOffer(this, sendObj, callback);
            } else {
                // Only the paid request carries a quantity of one and pay_option "0"; the free
                // request sends just email, country_id and offerId.
                sendObj.put("qty", 1);
                sendObj.put("pay_option", "0");
                CatalogApi.clearPickOffer(this, sendObj, callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
