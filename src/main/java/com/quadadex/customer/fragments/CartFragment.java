/*
 * Shows the cart held in the local database as a list, with a checkout button that opens the cart
 * detail screen. The list is read from the database when the view is built and again on every
 * resume, and each read swaps in a new adapter and hides the button when the cart is empty. The
 * context saved in onAttach feeds the database and list adapters. A checkout that returns
 * RESULT_OK sends the user back to the category screen or the home activity, depending on which
 * activity hosts the fragment.
 */
package com.quadadex.customer.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.quadadex.customer.CartDetailActivity;
import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.NewHomeActivity;
import com.quadadex.customer.ProductDetailActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.widget.RelativeLayoutButton;

import java.util.ArrayList;
import java.util.List;

import app.adapters.CartListAdapter;
import app.utils.AppUtils;

public class CartFragment extends Fragment implements View.OnClickListener {
    /**
     * This fragment's own button, so each cart view's clicks and refreshes reach its own.
     */
    public RelativeLayoutButton checkoutButton;
    private DBAdapter db;
    /**
     * Points to this fragment once the view is built, so checkout is started from the fragment and
     * its result comes back here.
     */
    CartFragment fragment;
    private Context context;
    /**
     * Replaced on every refresh by the list the database returns; onClick treats null the same as
     * empty.
     */
    private List cartItems;
    private ListView listView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.activity_cart, container, false);
        this.progressBar = rootView.findViewById(R.id.loading);
        // Uses the context from onAttach, which runs before onCreateView.
        this.db = new DBAdapter(this.context);
        this.fragment = this;
        this.listView = rootView.findViewById(R.id.cart_list);
        checkoutButton = rootView.findViewById(R.id.bt_proceed);
        checkoutButton.label.setText(getString(R.string.checkout));
        checkoutButton.icon.setImageResource(R.drawable.ic_checkout);
        checkoutButton.setOnClickListener(this);
        this.cartItems = new ArrayList();
        refreshCartItems();
        if (this.cartItems.size() == 0) {
            checkoutButton.setVisibility(View.GONE);
        }
        CartListAdapter adapter = new CartListAdapter(this.context, this.cartItems);
        this.listView.setAdapter(adapter);
        // The ListView shows this view in place of rows whenever the adapter has no items.
        this.listView.setEmptyView(rootView.findViewById(R.id.emptyView));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads so that cart changes made while another screen was in front show up on return.
        refreshCartItems();
    }

    public void refreshCartItems() {
        // The database read below is synchronous, so there is no loading state to show.
        this.progressBar.setVisibility(View.GONE);
        // The adapter is opened only for the single read and closed straight after it.
        this.db.open();
        this.cartItems = this.db.getCartItems();
        this.db.close();
        if (this.cartItems.size() == 0) {
            checkoutButton.setVisibility(View.GONE);
        } else {
            checkoutButton.setVisibility(View.VISIBLE);
        }
        // A new adapter is built for the new list rather than updating the old one.
        CartListAdapter adapter = new CartListAdapter(this.context, this.cartItems);
        this.listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the checkout request code; other results leave the screen as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // On the home activity the category fragment replaces the cart in place.
            if (getActivity() instanceof NewHomeActivity) {
                ((NewHomeActivity) getActivity()).showFragment(new CategoryFragment(), "Category");
                return;
            } else if (getActivity() instanceof ProductDetailActivity) {
                Intent intent = new Intent(requireActivity(), NewHomeActivity.class);
                // Returns to an existing home activity instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            } else {
                return;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v == checkoutButton) {
            // With no items the button only shows a toast, so an empty cart never reaches the
            // detail screen.
            if (this.cartItems == null || (this.cartItems != null && this.cartItems.size() <= 0)) {
                AppUtils.showToastFromView(checkoutButton, getString(R.string.cart_empty));
            } else {
                openCartDetail();
            }
        }
    }

    private void openCartDetail() {
        Intent intent = new Intent(this.context, CartDetailActivity.class);
        // Started from the fragment rather than the activity, so the result with request code 1
        // comes back to this fragment's onActivityResult.
        this.fragment.startActivityForResult(intent, 1);
    }
}
