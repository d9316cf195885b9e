/*
 * Lists the cart items held in the local database and offers a checkout button that opens the cart
 * detail screen. onCreate binds the views and installs an empty list. onResume, which runs after
 * it, calls reloadCart to read the items through DBAdapter and rebuild the adapter. The checkout
 * button is hidden while the list is empty. When the detail screen returns RESULT_OK under request
 * code 1, this activity passes RESULT_OK on to its own caller and closes.
 */
package com.quadadex.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.adapters.CartListAdapter;
import app.utils.AppUtils;

import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.widget.RelativeLayoutButton;

import java.util.ArrayList;
import java.util.List;

public class CartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the button of the most recently created cart screen can be reached through the
     * class rather than an instance.
     */
    public static   RelativeLayoutButton checkoutButton;

    private Context context;
    private ProgressBar progressBar;
    private DBAdapter dbAdapter;
    private List cartItems;
    private ListView listView;

    @Override
    protected void onResume() {
        super.onResume();
        reloadCart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setupToolbar(R.layout.activity_cart, getString(R.string.title_cart));
        progressBar = findViewById(R.id.loading);
        dbAdapter = new DBAdapter(context);
        listView = findViewById(R.id.cart_list);

        checkoutButton = findViewById(R.id.bt_proceed);
        checkoutButton.label.setText(getString(R.string.checkout));
        checkoutButton.icon.setImageResource(R.drawable.ic_checkout);
        checkoutButton.setOnClickListener(this);

        // The list is always empty at this point, so the button starts hidden until reloadCart in
        // onResume fills the list.
        cartItems = new ArrayList();
        if (cartItems.size() == 0) {
            checkoutButton.setVisibility(View.GONE);
        }

        CartListAdapter adapter = new CartListAdapter(context, cartItems);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.emptyView));
    }

    public void reloadCart() {
        progressBar.setVisibility(View.GONE);


        // The database is open only around the single read and is closed right after it.
        dbAdapter.open();

        cartItems = dbAdapter.getCartItems();

        dbAdapter.close();

        checkoutButton.setVisibility((cartItems.size() == 0) ? View.GONE : View.VISIBLE);

        CartListAdapter adapter = new CartListAdapter(context, cartItems);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openCartDetail passes, so only a completed checkout from the
        // detail screen closes the cart.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
    }

    private void openCartDetail() {
        Intent detail = new Intent(context, CartDetailActivity.class);
        startActivityForResult(detail, 1);
    }

    @Override
    public void onClick(View view) {
        if (view == checkoutButton) {
            // Checkout opens the detail screen only when items exist. Otherwise a toast anchored
            // to the button reports the empty cart.
            if (cartItems != null && cartItems.size() > 0) {
                openCartDetail();
                return;
            }
            AppUtils.showToastFromView(checkoutButton, getString(R.string.cart_empty));
        }
    }
}
