/*
 * Loads redeemable items from CatalogApi and shows them in a grid. onCreateView inflates the page,
 * resets items to an empty list and starts the request. The callback parses the JSON reply, hides
 * the progress bar and branches on the success code, then always rebuilds the ProductPickAdapter
 * from items and sets the empty view. Code 99 opens a blocking dialog that sends the user to
 * WelcomeActivity. The context from onAttach serves the request, toasts and dialogs.
 */
package com.quadadex.customer.fragments;

import app.adapters.ProductPickAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.quadadex.customer.R;
import com.quadadex.customer.WelcomeActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemableItemsFragment extends Fragment {

    ProductPickAdapter productAdapter;
    private List items;
    private TextView emptyText;
    private GridView gridView;
    private Context context;
    private ProgressBar progressBar;

    public RedeemableItemsFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_redeemable_items_page, container, false);
        gridView = view.findViewById(R.id.gridview);
        emptyText = view.findViewById(R.id.no_data);
        progressBar = view.findViewById(R.id.progress_bar);
        // A fresh empty list means any reply without items still gives the adapter a list to show.
        this.items = new ArrayList<>();
        loadItems();
        return view;
    }

    private void loadItems() {
        try {
            CatalogApi.fetchGame(context, new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException {
                    JSONObject jsonObject = new JSONObject((String) response);
                    progressBar.setVisibility(View.GONE);
                    // Code 1 means message holds comma-separated entries, so "a,b,c" becomes the
                    // three entries a, b and c.
                    if (jsonObject.getInt("success") == 1) {
                        items = Arrays.asList(jsonObject.getString("message").split(","));
                    } else if (jsonObject.getInt("success") == 100) {
                        AppUtils.showToast(context, jsonObject.getString("message"));
                    } else if (jsonObject.getInt("success") == 99) {
                        showMessageDialog(jsonObject.getString("message"));
                    } else {
                        emptyText.setText(getString(R.string.no_items_to_redeem));
                    }

                    // Runs for every code, so the grid always gets an adapter and shows the empty
                    // label when items is empty.
                    productAdapter = new ProductPickAdapter(context, items);
                    gridView.setAdapter(productAdapter);
                    gridView.setEmptyView(emptyText);
                }
            });

        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which starts WelcomeActivity and
     * finishes the host. The context must be an Activity for that cast.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(context, WelcomeActivity.class));
                        ((Activity) context).finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(getResources().getString(R.string.menu_redeemable_items));
        alert.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
