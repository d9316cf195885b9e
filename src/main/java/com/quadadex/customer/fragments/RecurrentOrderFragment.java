/*
 * Lists the customer's recurrent orders fetched from the catalog API and opens a detail screen for
 * the tapped one. Loading starts in onCreateView and runs again when the detail screen returns
 * RESULT_OK for request 101. The response callback parses the JSON reply and branches on its
 * success code: it binds a new adapter, shows a toast, opens a blocking dialog or shows the empty
 * view. The dialog's OK button opens the welcome activity and finishes the host. The context saved
 * in onAttach is used for the API call, the adapters, the intents and the dialog.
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

import com.quadadex.customer.R;
import com.quadadex.customer.RecurrentOrderDetailActivity;
import com.quadadex.customer.WelcomeActivity;
import com.quadadex.customer.models.RecurrentOrder;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.RecurringOrderAdapter;
import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

public class RecurrentOrderFragment extends Fragment {
    /**
     * Holds the parsed orders after a successful reply; until then it is an empty list.
     */
    private List recurrentOrders;
    private Context context;
    private ListView listView;
    private ProgressBar progressBar;
    private View rootView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.rootView = inflater.inflate(R.layout.fragment_recurrent_order, container, false);
        this.listView = this.rootView.findViewById(R.id.listView);
        LinearLayout toolbarloading = this.rootView.findViewById(R.id.toolbarloading);
        this.progressBar = this.rootView.findViewById(R.id.loading);
        // Only the toolbar loader is hidden here; the progress bar stays visible until the
        // response arrives.
        toolbarloading.setVisibility(View.GONE);
        this.recurrentOrders = new ArrayList();
        try {
            // The exception is only logged, and the view is still returned with no list data.
            loadRecurrentOrders();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The item comes from the adapter, so the position matches the list bound in the
                // response callback.
                RecurrentOrder recurrentOrder = (RecurrentOrder) parent.getAdapter().getItem(position);
                Intent intent = new Intent(RecurrentOrderFragment.this.context, RecurrentOrderDetailActivity.class);
                // The detail screen receives the order's reference id under the key
                // recurrentOrderId.
                intent.putExtra("recurrentOrderId", recurrentOrder.getReference_id());
                // Started from the fragment so that the result with code 101 reaches this
                // fragment's onActivityResult.
                RecurrentOrderFragment.this.startActivityForResult(intent, 101);
            }
        });
        return this.rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the detail screen leaves the list as it is.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                loadRecurrentOrders();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadRecurrentOrders() throws UnsupportedEncodingException {
        try {
            CatalogApi.fetchCatalogRepeatOrder(this.context, new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException, IOException {
                    // Hidden before parsing, so the spinner goes away even if the reply is not
                    // valid JSON.
                    RecurrentOrderFragment.this.progressBar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject((String) response);
                    // Success codes: 1 binds the orders, 100 shows the server message as a toast,
                    // 99 shows it in a dialog that leads to the welcome screen, and any other
                    // value shows the empty view.
                    if (jsonObject.getInt("success") == 1) {
                        // The TypeReference keeps the element type, so Jackson builds
                        // RecurrentOrder objects from the orderList array instead of plain maps.
                        RecurrentOrderFragment.this.recurrentOrders = AppUtils.getObjectMapper().readValue(jsonObject.getJSONArray("orderList").toString(), new TypeReference<List<RecurrentOrder>>() {
                        });
                        RecurringOrderAdapter adapter = new RecurringOrderAdapter(RecurrentOrderFragment.this.context, RecurrentOrderFragment.this.recurrentOrders);
                        RecurrentOrderFragment.this.listView.setAdapter(adapter);
                        RecurrentOrderFragment.this.listView.setVisibility(View.VISIBLE);
                        // Registering the empty view lets the ListView switch it on and off with
                        // the adapter's contents.
                        RecurrentOrderFragment.this.listView.setEmptyView(RecurrentOrderFragment.this.rootView.findViewById(R.id.emptyView));
                        RecurrentOrderFragment.this.rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
                    } else if (jsonObject.getInt("success") == 100) {
                        AppUtils.showToast(RecurrentOrderFragment.this.context, jsonObject.getString("message"));
                    } else if (jsonObject.getInt("success") == 99) {
                        RecurrentOrderFragment.this.showMessageDialog(jsonObject.getString("message"));
                    } else {
                        // For example a success value of 0 hides the list and shows only the empty
                        // view.
                        RecurrentOrderFragment.this.listView.setVisibility(View.GONE);
                        RecurrentOrderFragment.this.rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // Not cancelable, so OK is the only way out, and OK always leaves this screen.
        builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The cast on the next line assumes the saved context is the host Activity.
                RecurrentOrderFragment.this.startActivity(new Intent(RecurrentOrderFragment.this.context, WelcomeActivity.class));
                ((Activity) RecurrentOrderFragment.this.context).finish();
            }
        });
        AlertDialog alert = builder.create();
        // The title is set on the built dialog, not on the builder.
        alert.setTitle(getResources().getString(R.string.alert_dialog_title));
        alert.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the asynchronous callback and the dialog, which both need a context outside the
        // lifecycle methods.
        this.context = context;
    }
}
