/*
 * Shows the user's order history, fetched fresh each time the view is created. onCreateView hides
 * the list header, starts the CatalogApi order request and sets a click listener that opens
 * OrderHistoryDetailActivity for the tapped order. The response callback maps orderList into Order
 * objects when success is 1, shows a toast for 100, and shows a blocking dialog that goes back to
 * WelcomeActivity for 99. After any of these it hides the progress bar and binds the list, which
 * may be empty, with an empty view.
 */
package com.quadadex.customer.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.adapters.OrderAdapter;
import app.catalog.api.CatalogApi;
import app.utils.ResponseCallback;

import com.quadadex.customer.OrderHistoryDetailActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.WelcomeActivity;
import com.quadadex.customer.models.Order;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.utils.AppUtils;

public class OrderHistoryFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView, so the request, the callback and the dialog
     * can use it.
     */
    private Context context;
    private ListView listView;
    private View rootView;
    int pageNumber = 1;
    /**
     * Replaced only on success 1; for any other status the empty list created in onCreateView is
     * bound.
     */
    private List orders;
    private OrderAdapter adapter;
    private ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.menu_item_list_view, container, false);
        listView = rootView.findViewById(R.id.lv_category);
        LinearLayout contentLayout = rootView.findViewById(R.id.list_header);
        progressBar = rootView.findViewById(R.id.progress);
        contentLayout.setVisibility(View.GONE);
        // Created before the request so that the adapter gets a non-null list even when the reply
        // is not a success.
        orders = new ArrayList();

        try {
            fetchOrderHistory();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Order order = (Order) parent.getAdapter().getItem(position);
                Intent intent = new Intent(context, OrderHistoryDetailActivity.class);
                // The id is passed as getOrderId returns it; the detail activity reads it under
                // the key orderId.
                intent.putExtra("orderId", order.getOrderId());
                startActivity(intent);

            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void fetchOrderHistory() throws UnsupportedEncodingException {

        // No country or page number is sent, and the results arrive only through the callback.
        CatalogApi.fetchPickCatalogOrder(context, new ResponseCallback() {
            @Override
            public void onResponse(Object object) throws JSONException, IOException {
                JSONObject jsonObject = new JSONObject((String) object);

                // Statuses other than 1, 99 and 100 fall through with no message and still reach
                // the binding below.
                if (jsonObject.getInt("success") == 1) {
                    orders = AppUtils.getObjectMapper().readValue(jsonObject.getJSONArray("orderList").toString(), new TypeReference<List<Order>>() {
                    });
                } else if(jsonObject.getInt("success") == 100){
                    AppUtils.showToast(context,jsonObject.getString("message"));
                }else if (jsonObject.getInt("success") == 99) {
                    showErrorDialog(jsonObject.getString("message"));
                }
                // Runs after every status, even while the 99 dialog is showing, so the spinner
                // never stays visible once a reply arrives.
                progressBar.setVisibility(View.GONE);
                adapter = new OrderAdapter(context, orders);
                listView.setAdapter(adapter);
                // The ListView shows this view whenever the adapter has no orders, for example
                // after a 100 or 99 reply.
                View emptyView = rootView.findViewById(R.id.emptyView);
                listView.setEmptyView(emptyView);
            }
        });

    }


    private void showErrorDialog(String message) {
        // The builder uses getActivity(), while the OK handler starts WelcomeActivity from the
        // attached context and then finishes that context as an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(context, WelcomeActivity.class));
                ((Activity) context).finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.setTitle(getResources().getString(R.string.alert_label));
        alert.show();
    }

}
