/*
 * Builds and submits an order from the locally stored cart. onCreate loads the cart rows once,
 * sums the total and builds the weekday checkboxes. Clicks open the pickers for time, dates and
 * restaurant; the restaurant list is fetched on first use and reused after that. placeOrder
 * validates the form, adds a recurring block when asked, and passes everything to
 * CatalogApi.putOrder. A success reply empties the cart tables, may open the order detail screen
 * and finishes with RESULT_OK, while a reply of 99 shows the session-expired dialog.
 */
package com.quadadex.customer;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.models.CatalogProduct;
import com.quadadex.customer.models.Restaurant;
import com.quadadex.customer.models.Topping;
import com.quadadex.customer.widget.RelativeLayoutButton;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

/**
 * Checkout of the cart table: pickup or delivery, address, restaurant, time and an optional
 * recurring schedule, sent with putOrder. A placed order clears the cart and returns RESULT_OK.
 */
public class CartDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pattern of the start and end dates; it matches the two-digit day, two-digit month,
     * four-digit year text that the date picker writes.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Read once in onCreate, so later changes to the cart table are not seen until the screen is
     * created again.
     */
    private List<CatalogProduct> cartItems;
    /**
     * Accumulated from zero in onCreate and sent unchanged with the order.
     */
    private double totalAmount;
    /**
     * Null until the first successful fetch; after that the picker reuses it without calling the
     * server.
     */
    private List<Restaurant> restaurants;
    /**
     * Stays null until a restaurant is picked, and placeOrder refuses to continue without one.
     */
    private Restaurant selectedRestaurant;

    private RadioButton deliveryRadio;
    private EditText addressInput;
    private TextView restaurantText, timeText, startDateText, endDateText;
    private CheckBox recurringCheck, todayCheck;
    private LinearLayout recurringLayout, daysLayout;
    private RelativeLayoutButton placeOrderButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(R.layout.activity_cart_detail, getString(R.string.checkout));

        // These lookups depend on setupToolbar having set the activity layout just above.
        deliveryRadio = findViewById(R.id.deliveryRadio);
        addressInput = findViewById(R.id.addressInput);
        restaurantText = findViewById(R.id.restaurantText);
        timeText = findViewById(R.id.timeText);
        recurringCheck = findViewById(R.id.recurringCheck);
        recurringLayout = findViewById(R.id.recurringLayout);
        startDateText = findViewById(R.id.startDateText);
        endDateText = findViewById(R.id.endDateText);
        daysLayout = findViewById(R.id.daysLayout);
        todayCheck = findViewById(R.id.todayCheck);
        placeOrderButton = findViewById(R.id.placeOrderButton);
        placeOrderButton.icon.setImageResource(R.drawable.ic_checkout);

        String shippingAddress = AppUtils.getPrefs(this).getString("shippingaddress", "");
        // A saved shipping address wins; the account address fills the field only when the
        // shipping address is empty.
        addressInput.setText(shippingAddress.isEmpty() ? AppUtils.getPrefs(this).getString("address", "") : shippingAddress);

        DBAdapter dbAdapter = new DBAdapter(this);
        // The database is opened only for this read and closed straight after.
        dbAdapter.open();
        cartItems = dbAdapter.getCartItems();
        dbAdapter.close();

        // Same sum the server charges: (price + toppings) × qty per row.
        for (CatalogProduct item : cartItems) {
            // For example, a price of 100 with toppings of 20 and 30 and a qty of 2 adds (100 + 20
            // + 30) × 2 = 300.
            int unitPrice = item.getProductPrice();
            for (Topping topping : item.getToppings()) {
                unitPrice += topping.getToppingPrice();
            }
            // The product is computed in int and only then widened into the double total.
            totalAmount += unitPrice * item.getQty();
        }
        ((TextView) findViewById(R.id.totalText)).setText(getString(R.string.checkout_total, AppUtils.formatCurrency(totalAmount),
                cartItems.size() > 0 ? cartItems.get(0).getCurrency() : ""));

        // One checkbox per weekday; child i is Date.getDay() i (0 = Sunday), as containsWeekday and the server expect.
        String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();
        // getWeekdays leaves index 0 empty and puts Sunday at Calendar.SUNDAY (1), so i from 0 to
        // 6 reads Sunday through Saturday.
        for (int i = 0; i < 7; i++) {
            CheckBox day = new CheckBox(this);
            day.setText(weekdays[Calendar.SUNDAY + i]);
            daysLayout.addView(day);
        }

        // Unchecking only hides the recurring fields. Their values stay, but placeOrder ignores
        // them while the box is off.
        recurringCheck.setOnCheckedChangeListener((button, checked) -> recurringLayout.setVisibility(checked ? View.VISIBLE : View.GONE));
        restaurantText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        placeOrderButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == restaurantText) {
            chooseRestaurant();
        } else if (view == timeText) {
            Calendar now = Calendar.getInstance();
            // 24-hour picker, so 9 h 5 min is written as 09:05; if it is never used, whatever text
            // the time field already holds is sent.
            new TimePickerDialog(this, (picker, hour, minute) -> timeText.setText(String.format(Locale.US, "%02d:%02d", hour, minute)),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
        } else if (view == startDateText || view == endDateText) {
            final TextView target = (TextView) view;
            Calendar now = Calendar.getInstance();
            // The picker's month is zero-based, so the third month arrives as 2 and is written as
            // 03, giving the dd/MM/yyyy text that DATE_FORMAT expects.
            new DatePickerDialog(this, (picker, year, month, day) -> target.setText(String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year)),
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
        } else if (view == placeOrderButton) {
            // Any JSON or date-parsing failure inside placeOrder is reported with the
            // missing-dates message.
            try {
                placeOrder();
            } catch (JSONException | ParseException e) {
                AppUtils.showToast(this, getString(R.string.checkout_no_dates));
            }
        }
    }

    private void chooseRestaurant() {
        // Reuses the list fetched earlier, so the server is asked at most once per successful
        // fetch.
        if (restaurants != null) {
            showRestaurantPicker();
            return;
        }
        try {
            CatalogApi.fetchCatalogRestaurant(this, true, new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException, IOException {
                    JSONObject json = new JSONObject((String) response);
                    // 1 carries restaurantList, 99 means the session has ended, and any other
                    // value shows the server message or a fallback text.
                    if (json.getInt("success") == 1) {
                        restaurants = AppUtils.getObjectMapper().readValue(json.getJSONArray("restaurantList").toString(), new TypeReference<List<Restaurant>>() {
                        });
                        showRestaurantPicker();
                    } else if (json.getInt("success") == 99) {
                        showSessionExpiredDialog(json.getString("message"));
                    } else {
                        AppUtils.showToast(CartDetailActivity.this, json.optString("message", getString(R.string.failed_to_get_restaurants)));
                    }
                }
            });
        } catch (JSONException | IOException e) {
            // Request errors are only printed, and the user sees no message.
            e.printStackTrace();
        }
    }

    private void showRestaurantPicker() {
        // ArrayAdapter uses each Restaurant's toString as the text of its row.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.choose_restaurant))
                .setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, restaurants), (dialog, which) -> {
                    selectedRestaurant = restaurants.get(which);
                    restaurantText.setText(selectedRestaurant.getRestaurantName());
                })
                .show();
    }

    private void placeOrder() throws JSONException, ParseException {
        boolean delivery = deliveryRadio.isChecked();
        String address = addressInput.getText().toString().trim();
        // The checks run in order (empty cart, missing delivery address, no restaurant); the first
        // one that fails shows a toast and stops the order.
        if (cartItems.size() == 0) {
            AppUtils.showToast(this, getString(R.string.cart_empty));
            return;
        }
        if (delivery && address.isEmpty()) {
            AppUtils.showToast(this, getString(R.string.error_shipping_address));
            return;
        }
        if (selectedRestaurant == null) {
            AppUtils.showToast(this, getString(R.string.choose_restaurant));
            return;
        }

        // Without recurrence, recurring is sent as null and orderToday stays 1.
        JSONObject recurring = null;
        int orderToday = 1;
        if (recurringCheck.isChecked()) {
            JSONArray days = new JSONArray();
            // The index of each ticked box is its weekday number, so ticking Monday and Friday
            // gives days [1, 5].
            for (int i = 0; i < daysLayout.getChildCount(); i++) {
                if (((CheckBox) daysLayout.getChildAt(i)).isChecked()) {
                    days.put(i);
                }
            }
            String startDate = startDateText.getText().toString();
            String endDate = endDateText.getText().toString();
            if (days.length() == 0) {
                AppUtils.showToast(this, getString(R.string.checkout_no_days));
                return;
            }
            if (startDate.isEmpty() || endDate.isEmpty()) {
                AppUtils.showToast(this, getString(R.string.checkout_no_dates));
                return;
            }
            // A result of 0 from AppUtils.isPastDate rejects the start date with the past-date
            // message.
            if (AppUtils.isPastDate(startDate, DATE_FORMAT) == 0) {
                AppUtils.showToast(this, getString(R.string.checkout_past_date));
                return;
            }
            // AppUtils.containsWeekday checks the date range against the chosen day numbers; a
            // false result stops the order.
            if (!AppUtils.containsWeekday(startDate, endDate, days)) {
                AppUtils.showToast(this, getString(R.string.checkout_days_not_in_range));
                return;
            }
            recurring = new JSONObject();
            recurring.put("startDate", startDate);
            recurring.put("endDate", endDate);
            recurring.put("days", days);
            // Only with recurrence does the today box decide orderToday; otherwise it stays 1.
            orderToday = todayCheck.isChecked() ? 1 : 0;
        }

        // The account address is always sent, but the typed address is sent only with delivery,
        // and delivery itself goes as 1 or 0.
        CatalogApi.putOrder(this, recurring, timeText.getText().toString(), selectedRestaurant.getRestaurantId(),
                AppUtils.getPrefs(this).getString("address", ""), delivery ? address : "", totalAmount, delivery ? 1 : 0, orderToday,
                cartItems, new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) throws JSONException {
                        JSONObject json = new JSONObject((String) response);
                        if (json.getInt("success") == 1) {
                            // Both cart tables are emptied before leaving, so the cart read next
                            // time starts empty.
                            DBAdapter dbAdapter = new DBAdapter(CartDetailActivity.this);
                            dbAdapter.open();
                            dbAdapter.clearCart();
                            dbAdapter.close();
                            AppUtils.showToast(CartDetailActivity.this, json.getString("message"));
                            // The detail screen opens only when the reply carries a non-empty
                            // orderId, and isBackHome is passed along to it.
                            if (json.optString("orderId").length() > 0) {
                                Intent intent = new Intent(CartDetailActivity.this, OrderHistoryDetailActivity.class);
                                intent.putExtra("orderId", json.getString("orderId"));
                                intent.putExtra("isBackHome", true);
                                startActivity(intent);
                            }
                            // RESULT_OK is set whether or not the detail screen was opened.
                            setResult(RESULT_OK);
                            finish();
                        } else if (json.getInt("success") == 99) {
                            showSessionExpiredDialog(json.getString("message"));
                        } else {
                            AppUtils.showToast(CartDetailActivity.this, json.optString("message", getString(R.string.service_error)));
                        }
                    }
                });
    }
}
