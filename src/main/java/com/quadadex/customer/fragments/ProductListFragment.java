/*
 * Shows the products of one subcategory in a list and opens a detail screen for a tapped product.
 * newInstance stores the category and country id in the fragment arguments, and onCreate reads
 * them back. onAttach keeps the host context, which the loader and the click handler both use
 * later. onCreateView inflates the layout and starts a single fetch. The callback handles the JSON
 * reply by its success code and keeps the currency code for the click handler.
 */
package com.quadadex.customer.fragments;

import app.adapters.ProductListAdapter;
import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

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
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.quadadex.customer.ProductDetailActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.WelcomeActivity;
import com.quadadex.customer.models.SubCategory;
import com.quadadex.customer.models.CatalogProduct;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.Serializable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListFragment extends Fragment {
    private ListView listView;
    private ProgressBar progressBar;

    private ProductListAdapter adapter;

    private int pageNumber = 1;
    private SubCategory category;
    private List products;


    int countryId;
    private Context context;
    View rootView;
    /**
     * Stays null until a reply with success code 1 arrives, and is then attached to each clicked
     * product.
     */
    private String currencyCode=null;

    public ProductListFragment() {
    }

    /**
     * The values go into the argument Bundle, so they are restored when the system recreates the
     * fragment; the category is stored with putSerializable.
     */
    public static ProductListFragment newInstance(int sectionNumber, SubCategory category2, int countryId) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putInt("position", sectionNumber);
        args.putSerializable("category",category2);
        args.putInt("country_id",countryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = (SubCategory) getArguments().getSerializable("category");
        // Falls back to 0 when the argument is missing.
        countryId = getArguments().getInt("country_id",0);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_list, container, false);

        listView = rootView.findViewById(R.id.productList);
        progressBar=rootView.findViewById(R.id.progressBar);

        // Pagination stays hidden because the whole list comes from one request.
        rootView.findViewById(R.id.pagination).setVisibility(View.GONE);

        // Starts empty each time the view is built and is replaced by the parsed list when a load
        // succeeds.
        products = new ArrayList();
        loadProducts();



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CatalogProduct product2=(CatalogProduct) parent.getAdapter().getItem(position);

                Intent i = new Intent(context, ProductDetailActivity.class);
                // Copies the currency code from the last successful load onto the clicked item
                // before the detail screen opens.
                product2.setCurrency(currencyCode);
                i.putExtra("product",(Serializable)products.get(position));
                i.putExtra("country_id",countryId);
                startActivity(i);
            }
        });

        return rootView;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The framework calls onAttach before onCreateView, so the context is set by the time
        // loadProducts and the click handler use it.
        this.context = context;
    }


    private void loadProducts()  {
        try {
            CatalogApi.fetchCategoryByProduct(context, category.getCategoryParentid(), countryId, category.getCategoryId(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException, IOException {
                    JSONObject data = new JSONObject((String) response);
                    // The spinner is hidden for every success code, including the error codes.
                    progressBar.setVisibility(View.GONE);
                    // success codes: 1 = list loaded, 100 = message only, 99 = message then back to the welcome screen
                    if (data.getInt("success") == 1) {
                        rootView.findViewById(R.id.emptyElement).setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // The TypeReference keeps the generic element type, so Jackson builds
                        // CatalogProduct objects instead of plain maps.
                        products = AppUtils.getObjectMapper().readValue(data.getJSONArray("productList").toString(), new TypeReference<List<CatalogProduct>>() {
                        });
                        currencyCode=data.getString("currency_code");
                        // The adapter receives an empty string rather than null when the currency
                        // is absent.
                        adapter = new ProductListAdapter(context, products,countryId,(currencyCode!=null)?currencyCode:"");
                        listView.setAdapter(adapter);
                        // The empty view then appears automatically whenever the adapter has no
                        // rows.
                        listView.setEmptyView(rootView.findViewById(R.id.emptyElement));

                    } else if (data.getInt("success") == 100) {
                        AppUtils.showToast(context,data.getString("message"));
                    }else if (data.getInt("success") == 99) {
                        showErrorDialog(data.getString("message"));
                    }  else {
                        // Any other code, such as 0, hides the list and shows the empty
                        // placeholder.
                        rootView.findViewById(R.id.emptyElement).setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            // Exceptions thrown while sending the request are only logged, so the spinner keeps
            // showing.
            e.printStackTrace();
        }
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog cannot be cancelled, so OK is the only way to dismiss it. Pressing OK opens
        // the welcome screen and then finishes the host activity through the stored context.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent=new Intent(context,WelcomeActivity.class);
                        startActivity(intent);
                        ((Activity)context).finish();
                    }
                });
        AlertDialog alert = builder.create();
        // The app name is used as the dialog title.
        alert.setTitle(getResources().getString(R.string.app_name));
        alert.show();
    }
}
