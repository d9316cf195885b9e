/*
 * Shows the details of one past order. It reads an order id and a back-navigation flag from the
 * launching intent, binds the views, and asks the catalog API for that order. On a success code of
 * 1, the first order in the reply is mapped to an Order and fills the addresses, totals, points,
 * payment, date, status and item list. Other codes can show a toast or a session-expired dialog.
 * The back key and the toolbar home button then either restart the home screen as a fresh task or
 * simply close.
 */
package com.quadadex.customer;

import app.adapters.CartItemAdapter;
import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.quadadex.customer.models.Order;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

public class OrderHistoryDetailActivity extends BaseActivity {

    private TextView billingView, shippingView, dateView, amountView, pointsView, paymentView, statusView;
    private ListView itemsList;
    private Order order;
    private ScrollView scrollView;
    /**
     * Set once in onCreate from the "isBackHome" extra, which defaults to false when absent; both
     * back paths branch on it.
     */
    private Boolean backToHome;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(R.layout.activity_order_view, getString(R.string.order_b));
        backToHome = getIntent().getBooleanExtra("isBackHome", false);
        String orderId = getIntent().getStringExtra("orderId");

        bindViews();
        // Views are bound first because the response callback writes straight into them.
        loadOrderDetail(orderId);
    }

    private void loadOrderDetail(String orderId) {
        try {
            // The encoding exception caught below is only printed, so in that case the progress
            // bar stays visible and the scroll view stays in its layout state.
            CatalogApi.fetchPickSpecificOrder(OrderHistoryDetailActivity.this, orderId, new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException, IOException {
                    JSONObject respObj = new JSONObject((String)response);
                    // The progress bar is hidden for every reply, but the scroll view is shown
                    // only when the success code is 1.
                    progressBar.setVisibility(View.GONE);
                    if (respObj.getInt("success") == 1) {
                        scrollView.setVisibility(View.VISIBLE);
                        // Only element 0 of the orderDetail array is read; Jackson maps its JSON
                        // text onto Order through the TypeReference.
                        order = AppUtils.getObjectMapper().readValue(respObj.getJSONArray("orderDetail").getJSONObject(0).toString(), new TypeReference<Order>(){});

                        // An empty address string shows the "none" resource instead of a blank
                        // field.
                        if(order.getBillingAddress().equals("")) {
                            billingView.setText(getString(R.string.none_));
                        } else {
                            billingView.setText(order.getBillingAddress());
                        }

                        if(order.getShippingAddress().equals("")) {
                            shippingView.setText(getString(R.string.none_));
                        } else {
                            shippingView.setText(order.getShippingAddress());
                        }

                        if(AppUtils.isNotEmpty(order.getOrderAmount())) {
                            // The amount text is parsed as a double, formatted, and followed by a
                            // space and the currency code, so "12.5" with currency "X" shows
                            // formatCurrency(12.5) + " X" inside the template; a missing amount
                            // shows "-".
                            amountView.setText(getString(R.string.total_amount_rm, AppUtils.formatCurrency(Double.parseDouble(order.getOrderAmount())) + " " + order.getCurrency()));
                        }else{
                            amountView.setText(getString(R.string.total_amount_rm, "-"));
                        }

                        if(AppUtils.isNotEmpty(order.getPointneed())) {
                            // Uses the same pattern as the amount, but without a currency suffix.
                            pointsView.setText(getString(R.string.points_amount, AppUtils.formatCurrency(Double.parseDouble(order.getPointneed()))));
                        } else {
                         pointsView.setText(getString(R.string.points_amount, "-"));
                        }

                        if (AppUtils.isNotEmpty(order.getPay_option())) {
                            // Options "-1" and "0" hide the payment line; any other value shows
                            // it, yet only "1", "2" and "3" set a label, so other values keep the
                            // text the view already had.
                            if(order.getPay_option().equalsIgnoreCase("-1") || order.getPay_option().equalsIgnoreCase("0"))
                                paymentView.setVisibility(View.GONE);
                            else
                                paymentView.setVisibility(View.VISIBLE);
                            if (order.getPay_option().equalsIgnoreCase("1")) {
                                paymentView.setText(getString(R.string.payment_r, getString(R.string.visa)));
                            } else if (order.getPay_option().equalsIgnoreCase("2")) {
                                paymentView.setText(getString(R.string.payment_r, getString(R.string.paypal)));
                            } else if (order.getPay_option().equalsIgnoreCase("3")) {
                                paymentView.setText(getString(R.string.payment_r, getString(R.string.fpx)));
                            }
                        } else {
                            paymentView.setVisibility(View.GONE);
                        }
                        // Html.fromHtml lets markup in the date template render instead of
                        // appearing as raw tags.
                        dateView.setText(Html.fromHtml(getString(R.string.date_r, AppUtils.formatDate(order.getOrderDate()))));
                        statusView.setText(order.getOrderStatus());

                        // The adapter is attached only for a non-empty item list, so an empty or
                        // null list leaves the ListView without an adapter.
                        if(order.getOrderItems()!=null && order.getOrderItems().size()>0) {
                            CartItemAdapter adapter = new CartItemAdapter(OrderHistoryDetailActivity.this, order.getOrderItems(), order.getCurrency(), true);
                            itemsList.setAdapter(adapter);
                        }

                    } else {
                        // Codes other than 1, 100 and 99 change nothing beyond hiding the progress
                        // bar.
                        if (respObj.getInt("success") == 100) {
                            AppUtils.showToast(getApplicationContext(),
                                    respObj.getString("message"));
                        } else if (respObj.getInt("success") == 99) {
                            showSessionExpiredDialog(respObj.getString("message"));
                        }
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view the response callback fills; onCreate calls it after setupToolbar and
     * before the request is sent.
     */
    private void bindViews() {
        billingView = findViewById(R.id.txtBillAddress);
        shippingView = (TextView) findViewById(R.id.txtShipAddress);
        dateView = (TextView) findViewById(R.id.txtOrderDate);
        amountView = (TextView) findViewById(R.id.txtOrderAmount);
        pointsView = (TextView) findViewById(R.id.txtOrderPoints);
        paymentView = (TextView) findViewById(R.id.txtOrderPayment);
        statusView = (TextView) findViewById(R.id.txtOrderStatus);
        itemsList = findViewById(R.id.listViewO);

        scrollView = findViewById(R.id.scrollView);
        progressBar = findViewById(R.id.progressBar);
    }

    /**
     * Overriden method onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With the flag set, the home activity starts with NEW_TASK and CLEAR_TASK, so the
        // existing task is cleared and home becomes the only screen; otherwise this screen just
        // finishes.
        if (backToHome) {
            Intent i = new Intent(this, NewHomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            finish();
        }
    }

    /**
     * Overriden method onOptionsItemSelected() for action bar items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button mirrors the back-key branching and returns true to mark the event
        // as handled; other items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (backToHome) {
                    Intent i = new Intent(this, NewHomeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
