/*
 * Shows one recurrent order, fetched by the id in the "recurrentOrderId" intent extra, and lets
 * the user delete it after confirming. onCreate sets the layout, binds the views, then starts the
 * fetch. Both the fetch and the delete reply through a callback carrying a JSON string whose
 * "success" code picks the branch: 1 is success, 100 toasts the server message, 99 opens the
 * session-expired dialog, and any other code falls to a generic path. A successful fetch stores
 * the parsed RecurrentOrder, and the delete menu item reads its reference id. A successful delete
 * returns RESULT_OK and closes the screen.
 */
package com.quadadex.customer;

import app.adapters.OrderItemAdapter;
import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadadex.customer.models.RecurrentOrder;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RecurrentOrderDetailActivity extends BaseActivity {

    private TextView emptyText;
    private TextView billingAddressText;
    private TextView shippingAddressText;
    private TextView createdAtText;
    private TextView amountText;
    private TextView dateRangeText;
    private TextView selectedDayText;
    private ListView itemList;
    private ScrollView contentScroll;
    /**
     * Written only in loadOrderDetail's success branch, right before the views are filled from it,
     * and read by the delete menu action.
     */
    private RecurrentOrder recurrentOrder;
    /**
     * This class only ever hides it, as the first step of each response callback, whatever the
     * success code.
     */
    private ProgressBar progressBar;

    /**
     * Asks for confirmation before deleting the order with the given reference id.
     */
    private void showConfirmDialog(String title, String message, String referenceId) {
        // Builds a Yes/No dialog. Only the positive button sends the delete request.
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
        confirmDialog.setTitle(title);
        confirmDialog.setMessage(message);
        confirmDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface confirmDialog, int which) {
                // The dialog is closed before the request is sent, so it is not left on screen
                // while the asynchronous delete runs.
                confirmDialog.dismiss();
                try{
                    // The reply arrives later in onResponse as a JSON string. The request is keyed
                    // by the reference id passed in, which comes from the loaded order.
                    CatalogApi.wipeRepeatOrder(RecurrentOrderDetailActivity.this, referenceId, new ResponseCallback() {
                        @Override
                        public void onResponse(Object result) throws JSONException {
                            JSONObject apiResponse = new JSONObject((String) result);
                            progressBar.setVisibility(View.GONE);
                            // getInt throws JSONException when "success" is missing, and
                            // onResponse declares that exception rather than catching it.
                            if (apiResponse.getInt("success") == 1) {
                                AppUtils.showToast(RecurrentOrderDetailActivity.this, apiResponse.getString("message"));
                                // RESULT_OK is set before finish so the launching activity
                                // receives it when this screen closes.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // Code 100 shows the server's own message, using the application
                                // context, and leaves the screen open.
                                if (apiResponse.getInt("success") == 100) {
                                    AppUtils.showToast(getApplicationContext(), apiResponse.getString("message"));

                                }else if(apiResponse.getInt("success") == 99){
                                    // Code 99 passes the server message to
                                    // showSessionExpiredDialog.
                                    showSessionExpiredDialog(apiResponse.getString("message"));
                                } else {
                                    // Any other code shows the app's generic service_error text
                                    // and ignores the server message.
                                    AppUtils.showToast(RecurrentOrderDetailActivity.this, getString(R.string.service_error));
                                }
                            }
                        }
                    });
                }catch(UnsupportedEncodingException ioe){
                    // An encoding failure while building the request is only logged. No request
                    // goes out, and the user sees nothing.
                    ioe.printStackTrace();
                }
            }
        });
        confirmDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface confirmDialog, int which) {
                // The No button only closes the dialog. The order and the screen stay as they
                // were.
                confirmDialog.dismiss();
            }
        });

        AlertDialog alert = confirmDialog.create();
        alert.show();
    }

    /**
     * Fetches one order by id and fills the detail views from the reply. The work happens
     * asynchronously in the callback, not before this method returns.
     */
    private void loadOrderDetail(String orderId) {
        try {
            CatalogApi.fetchSpecificRepeatOrder(this, orderId, new ResponseCallback() {
                @Override
                public void onResponse(Object result) throws JSONException {
                    JSONObject apiResponse = new JSONObject((String) result);
                    /*order list parsing*/
                    progressBar.setVisibility(View.GONE);
                    if (apiResponse.getInt("success") == 1) {
                        // On success the content is shown and the empty message hidden before
                        // parsing. Views are then filled one by one.
                        contentScroll.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        try {
                            // The "orderList" object is mapped into RecurrentOrder. A mapping
                            // IOException is logged and shows the empty message over the unfilled
                            // views.
                            recurrentOrder = AppUtils.getObjectMapper().readValue(apiResponse.getJSONObject("orderList").toString(), new TypeReference<RecurrentOrder>() {
                            });

                            // An empty billing address is shown as the pickup label instead of a
                            // blank line.
                            if (recurrentOrder.getBillingAddress().equals("")) {
                                billingAddressText.setText(getString(R.string.order_billing_pickup));
                            } else {
                                billingAddressText.setText(recurrentOrder.getBillingAddress());
                            }

                            // The shipping address uses the same rule and the same pickup label as
                            // billing.
                            if (recurrentOrder.getShippingAddress().equals("")) {
                                shippingAddressText.setText(getString(R.string.order_billing_pickup));
                            } else {
                                shippingAddressText.setText(recurrentOrder.getShippingAddress());
                            }

                            // The amount arrives as a string and is parsed to a double before
                            // formatting, with the currency code appended after a space. For
                            // example, "12.5" with "USD" gives formatCurrency(12.5) followed by "
                            // USD".
                            amountText.setText(getString(R.string.order_amount, AppUtils.formatCurrency(Double.parseDouble(recurrentOrder.getOrderAmount())) + " " + recurrentOrder.getCurrency()));

                            createdAtText.setText(getString(R.string.order_created_at, AppUtils.formatDate(recurrentOrder.getCreated_at())));
                            // Start and end dates are formatted separately and fill the two
                            // placeholders of one string resource.
                            dateRangeText.setText(getString(R.string.order_date_range,AppUtils.formatDate(recurrentOrder.getOrder_start_date()), AppUtils.formatDate(recurrentOrder.getOrder_end_date())));
                            selectedDayText.setText(getString(R.string.order_selected_days,recurrentOrder.getSelected_day()));
                            // The adapter receives the order's currency along with its items.
                            OrderItemAdapter adapter = new OrderItemAdapter(RecurrentOrderDetailActivity.this, recurrentOrder.getOrderItems(), recurrentOrder.getCurrency());
                            itemList.setAdapter(adapter);
                        } catch (IOException e) {
                            e.printStackTrace();
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The failure codes are handled as in the delete callback, except for the
                        // last branch.
                        if (apiResponse.getInt("success") == 100) {
                            AppUtils.showToast(getApplicationContext(), apiResponse.getString("message"));
                        }else if(apiResponse.getInt("success") == 99){
                            showSessionExpiredDialog(apiResponse.getString("message"));
                        } else {
                            // Any other code shows both the empty message and the content scroll.
                            emptyText.setVisibility(View.VISIBLE);
                            contentScroll.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

        } catch (UnsupportedEncodingException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Looks up ids in the layout that onCreate passes to setupToolbar, so it must run after that
     * call. It must also run before loadOrderDetail, whose callback uses these fields.
     */
    private void initViews() {
        emptyText = findViewById(R.id.empty_text);
        billingAddressText = findViewById(R.id.billing_address_text);
        shippingAddressText = findViewById(R.id.shipping_address_text);
        createdAtText = findViewById(R.id.order_date_text);
        amountText = findViewById(R.id.order_amount_text);
        dateRangeText = findViewById(R.id.date_range);
        selectedDayText = findViewById(R.id.selected_days);
        itemList = findViewById(R.id.items_list);
        contentScroll = findViewById(R.id.content_scroll);
        progressBar = findViewById(R.id.progressBar);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(R.layout.activity_recurrent_order_detail, getString(R.string.title_activity_order_detail));

        // getStringExtra returns null when the extra is absent, and that null is passed on to the
        // fetch unchanged.
        String orderId = getIntent().getStringExtra("recurrentOrderId");
        initViews();
        loadOrderDetail(orderId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_repeat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // recurrentOrder is only assigned after a successful load, so delete does nothing until
        // the details are loaded. The delete uses the order's reference id, not the intent id.
        if (item.getItemId() == R.id.action_delete_repeat_order && recurrentOrder != null) {
            showConfirmDialog(getString(R.string.confirm_delete_recurrent), getString(R.string.confirm_message), recurrentOrder.getReference_id());
        }
        // The toolbar home item closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Returns true for every item, so no menu selection reaches the superclass handler.
        return true;
    }
}
